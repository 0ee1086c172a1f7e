/*
 * Keeps the local reading-history table of novel records in a greenDAO session, capped at
 * MAX_COUNT rows. One lazily built instance holds the session, and the static helpers reach it
 * through getInstance. Most methods start from getAllRecord, which is ordered by read time newest
 * first, so the last element is always the oldest row; the save methods delete from that end when
 * the cap is reached. Paging, merging, batch updating and batch deletion each load that full list,
 * then write back or delete through the same DAO, mostly in one transaction.
 */
package com.midafen.google.novel.read;

import com.solmetec.library.dao.DaoSession;
import com.solmetec.library.dao.NovelRecordBeanDao;
import com.solmetec.library.greendao_bean.NovelRecordBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzDbHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 小说本地仓库，处理相关业务逻辑
 *
 */

public class NovelRepository {


  private static final String TAG = "CollBookManager";
  /**
   * 单例对象
   */
  private static volatile NovelRepository sInstance;

  /**
   * Created once in the private constructor; the static helpers also use it directly through
   * getInstance().
   */
  DaoSession mSession;

  /**
   * Number of records per page in getPageRecordList; it is public and not final, so a change by
   * any caller affects every later page.
   */
  public static int PAGE_SIZE = 10;
  /**
   * Upper bound on stored rows, checked by both save methods; reaching it makes them delete the
   * oldest rows before inserting.
   */
  private int MAX_COUNT=1000;

  /**
   * 获得单例对象
   *
   * @return
   */


  public static NovelRepository getInstance() {
    // Double-checked locking: the outer check skips the lock once the instance exists, the inner
    // check stops two threads that both saw null from each building one, and volatile makes the
    // finished object visible to other threads.
    if (sInstance == null) {
      synchronized (NovelRepository.class) {
        if (sInstance == null) {
          sInstance = new NovelRepository();
        }
      }
    }
    return sInstance;
  }

  private NovelRepository() {
    //数据库支持类

    mSession = MkzDbHelper.createSession();
  }

  /**
   * 保存上次阅读记录
   */
  public void saveNovelRecord(NovelRecordBean readRecordBean) {
    // Loads every row only to count them and to find the oldest, which is the last entry of the
    // descending list.
    List<NovelRecordBean> list = getAllRecord();
    if (list.size() < MAX_COUNT) {
      mSession.getNovelRecordBeanDao().insertOrReplace(readRecordBean);
    } else {
      // At the cap, for example 1000 stored rows, the oldest row's Object_id is deleted first;
      // deleting by id removes every row carrying that id, not just one.
      deleteNovelRecord(list.get(list.size()-1).getObject_id());
      mSession.getNovelRecordBeanDao().insertOrReplace(readRecordBean);
    }
  }


  /**
   * 获得阅读记录
   *
   * @return
   */
  public NovelRecordBean getNovelRecord(String bookId) {
    NovelRecordBean recordBean = null;
    try {
      // greenDAO's unique() returns null when nothing matches and throws when more than one row
      // matches; that exception is caught, so the caller gets null in both cases.
      recordBean = mSession.getNovelRecordBeanDao().queryBuilder().where(NovelRecordBeanDao.Properties.Object_id.eq(bookId)).unique();
    }catch (Exception e){
      e.printStackTrace();
    }

    return recordBean;
  }

  /**
   * Unlike getNovelRecord, this returns every row with the Object_id, oldest read time first, and
   * lets query exceptions propagate.
   */
  public List<NovelRecordBean> getNovelRecordList(String bookId) {
    List<NovelRecordBean> recordBeanList =
            mSession.getNovelRecordBeanDao().queryBuilder().where(NovelRecordBeanDao.Properties.Object_id.eq(bookId)).orderAsc(
                    NovelRecordBeanDao.Properties.ReadTime).list();

    return recordBeanList;
  }

  /**
   * 获取所有阅读记录
   *
   * @return
   */
  public List<NovelRecordBean> getAllRecord() {
    return mSession.getNovelRecordBeanDao().queryBuilder().orderDesc(
            NovelRecordBeanDao.Properties.ReadTime).list();
  }


  /**
   * Same ordering as getAllRecord, but rows whose ChapterTitle is null are left out.
   */
  public List<NovelRecordBean> getAllEffectiveRecord() {
    return mSession.getNovelRecordBeanDao().queryBuilder()
            .where(NovelRecordBeanDao.Properties.ChapterTitle.isNotNull())
            .orderDesc(NovelRecordBeanDao.Properties.ReadTime).list();
  }


  /**
   * 分页
   * @param lastReadTime
   * @return
   */
  public static List<NovelRecordBean> getPageRecordList(long lastReadTime){
    // Cursor paging on read time, where the cursor is the read time of the last item the caller
    // already has. Example with PAGE_SIZE 10 and 25 records: 0 gives indexes 0 to 9; passing index
    // 9's read time finds the first strictly older row, say index 10, and gives 10 to 19; the next
    // call gives 20 to 24.
    int pageSize = PAGE_SIZE;
    List<NovelRecordBean> totalRecord = NovelRepository.getInstance().getAllRecord();

    // Null, not an empty list, both when there are no records and when no record is older than the
    // cursor, so callers must check for null.
    if(CollectionUtils.isEmpty(totalRecord)){
      return null;
    }
    int start = -1;
    int end = -1;
    if(lastReadTime == 0){
      if(totalRecord.size() > pageSize){
        return totalRecord.subList(0,pageSize);
      }else {
        return totalRecord.subList(0,totalRecord.size());
      }

    }else {
      // Strictly less than, so rows sharing the cursor's read time count as already seen and are
      // skipped.
      for(int i = 0; i<totalRecord.size(); i++){
           if(totalRecord.get(i).getReadTime() < lastReadTime){
             start = i;
             end = start + pageSize ;
             break;
           }
      }
    }

    if(start == -1 || end == -1) return null;

    if(totalRecord.size() > end){
      // subList returns a view backed by the list just loaded, not an independent copy.
      return totalRecord.subList(start,end);
    }else {
      return totalRecord.subList(start,totalRecord.size());
    }



  }

  /**
   * 合并数据 (本地加数据库)
   * @param bookRecords
   * @param dbRecords
   */
  public static void mergeRecord(List<NovelRecordBean> bookRecords, List<NovelRecordBean> dbRecords){

    List<NovelRecordBean> recordBeans=new ArrayList<>();

    // Collapsing both lists into a HashSet writes beans that are equal by NovelRecordBean's equals
    // and hashCode only once; either list may be null or empty.
    Set<NovelRecordBean> set = new HashSet<>();

    if(CollectionUtils.isNotEmpty(dbRecords)){
      set.addAll(dbRecords);
    }

    if(CollectionUtils.isNotEmpty(bookRecords)){
      set.addAll(bookRecords);
    }



    Iterator<NovelRecordBean> it = set.iterator();
    while (it.hasNext()){
      recordBeans.add(it.next());
    }


    // All merged beans are upserted in a single transaction.
    NovelRepository.getInstance().mSession.getNovelRecordBeanDao().insertOrReplaceInTx(recordBeans);


  }

  /**
   * 修改书籍的拼时间
   * @param objectId
   * @param time
   */
  public static void modifyLookTime(String objectId, long time){
    // Only the first record whose Object_id matches is changed, but every loaded record is then
    // written back through saveReadRecordAll; a null objectId throws at equals.
    List<NovelRecordBean> records = NovelRepository.getInstance().getAllRecord();
    if(CollectionUtils.isEmpty(records)){
      return ;
    }

    for(NovelRecordBean record: records){
      if(objectId.equals(record.getObject_id())){
        record.setLook_time(time);
        break;
      }
    }

    NovelRepository.getInstance().saveReadRecordAll(records);


  }


  /**
   * 根据拿到的数据更新本地数据
   * @param bookRecords
   */
  public static void updateRecord(List<NovelRecordBean> bookRecords){
    // Nothing is written unless both lists are non-empty. Local records with a matching Object_id
    // get every listed field copied from the incoming record; incoming records with no local match
    // are dropped, and the whole local list is written back in one transaction.
    List<NovelRecordBean> novelRecordBeans = getInstance().getAllRecord();
    //如果本地历史没数据
    if(CollectionUtils.isEmpty(novelRecordBeans) ||
            CollectionUtils.isEmpty(bookRecords)){
      return;
    }

   for(NovelRecordBean newRecord:bookRecords) {
     for (NovelRecordBean record : novelRecordBeans) {
       // equals is called on the stored record's id, so that id must not be null.
       if (record.getObject_id().equals(newRecord.getObject_id())) {

         record.setTitle(newRecord.getTitle());
         record.setChapter_id(newRecord.getChapter_id());
         record.setChapterTitle(newRecord.getChapterTitle());
         record.setNumber(newRecord.getNumber());
         record.setPage_id(newRecord.getPage_id());
         record.setCover(newRecord.getCover());
         record.setCover_lateral(newRecord.getCover_lateral());
         record.setLastChapterTitle(newRecord.getLastChapterTitle());
         record.setLastChapterId(newRecord.getLastChapterId());
         record.setLastChapterStartTime(newRecord.getLastChapterStartTime());
         record.setStatus(newRecord.getStatus());
         record.setReadTime(newRecord.getReadTime());
         record.setType(newRecord.getType());
         record.setFinish(newRecord.getFinish());
         record.setUid(newRecord.getUid());
         record.setLook_time(newRecord.getLook_time());
         break;
       }
     }
   }

    getInstance().mSession.getNovelRecordBeanDao().insertOrReplaceInTx(novelRecordBeans);

  }


  /**
   * 批量保存阅读记录
   *
   * @param recordBeanList
   */
  public void saveReadRecordAll(List<NovelRecordBean> recordBeanList) {
    // Example: 995 stored and 10 incoming gives 1005, not below 1000, so needDeleteCount is 5 and
    // the last five rows of the descending list, the oldest, are deleted by Object_id before the
    // upsert. The i<list.size() bound stops the loop when fewer rows exist than need deleting.
    List<NovelRecordBean> list = getAllRecord();
    if (list.size()+recordBeanList.size() < MAX_COUNT) {
      mSession.getNovelRecordBeanDao().insertOrReplaceInTx(recordBeanList);
    } else {
      int needDeleteCount = (list.size()+recordBeanList.size()-MAX_COUNT);
      // 从最旧的记录开始删除
      for (int i=0;i<needDeleteCount && i<list.size();i++){
        deleteNovelRecord(list.get(list.size()-1-i).getObject_id());
      }
      mSession.getNovelRecordBeanDao().insertOrReplaceInTx(recordBeanList);
    }
  }


  /**
   * 删除所偶有阅读记录
   */
  public void delectAllRecord() {
    //清除所有的阅读记录
    mSession.getNovelRecordBeanDao().deleteAll();
  }

  /**
   * 根据ID删除对应的阅读记录
   */
  public void deleteNovelRecord(String id) {
    mSession.getNovelRecordBeanDao().queryBuilder().where(NovelRecordBeanDao.Properties.Object_id.eq(id)).buildDelete()
            .executeDeleteWithoutDetachingEntities();
  }


  /**
   * 批量删除记录
   * @param set
   */
  public void deleteRecordIdsSet(Set<String > set){

    // The set is copied into a list so the list-based deletion can be reused.
    if(set == null || set.isEmpty()){
      return;
    }

    deleteRecordIdList(new ArrayList<String>(set));

  }


  /**
   * 删除图书
   * @param idList
   */
  public void deleteRecordIdList(List<String > idList){
    if(CollectionUtils.isEmpty(idList)){
      return;
    }
    // Ids are matched against loaded rows instead of deleting by query, so ids with no stored row
    // are simply ignored.
    List<NovelRecordBean> novelRecordBeans = getInstance().getAllRecord();
    if(CollectionUtils.isEmpty(novelRecordBeans)){
      return;
    }
    List<NovelRecordBean> delList = new ArrayList<>();
    for(NovelRecordBean novelRecordBean: novelRecordBeans){
      for(String id:idList){
        if(id.equals(novelRecordBean.getObject_id())){
          delList.add(novelRecordBean);
          break;
        }
      }
    }

    NovelRepository.getInstance().deleteRecord(delList);
  }

  /**
   * 删除对应的已经勾选的记录列表
   */
  public void deleteRecord(List<NovelRecordBean> mCheckedRecordList) {
    // All given entities are deleted in one transaction.
    mSession.getNovelRecordBeanDao().deleteInTx(mCheckedRecordList);
  }





}
