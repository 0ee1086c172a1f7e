/*
 * Implements RouteDataChangeCallback on top of NovelRepository: reading progress is stored as a
 * NovelRecordBean and read back either as Gson JSON of chapter data or as a chapter id. It also
 * decides whether reading-page adverts may be shown, from the advert weights and the user's purify
 * data.
 */
package com.midafen.google.novel.read;

import com.google.gson.Gson;
import com.midafen.google.business.user.UserManager;
import com.solmetec.library.base.bean.PurifyUseBean;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.greendao_bean.NovelRecordBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.listener.RouteDataChangeCallback;

import java.util.List;

public class RouteDataChangeImp implements RouteDataChangeCallback {
    @Override
    public String getNovelReadRecord(String comic_id) {
      // Stays an empty string, not null, when the book has no stored record; otherwise the record
      // is converted to NovelChapter and serialized with Gson.
      String json = "";
      NovelRecordBean novelRecordBean = NovelRepository.getInstance().getNovelRecord(comic_id);
        if(novelRecordBean != null){
          NovelChapter novelChapter = novelRecordBean.convertToNovelChapter();
            json = new Gson().toJson(novelChapter);

        }

        return json;
    }

    @Override
    public void saveNovelReadRecord(
            String chapter_title, String number, String chapter_id, String status,
            String title, String object_id,String coverUrl,String coverLateral,String lastChapterId,long lastChapterStartTime,String lastChapterTitle,String finish,
            String uid,int page_id) {
      NovelRecordBean novelRecordBean = new NovelRecordBean();
      novelRecordBean.setChapterTitle(chapter_title);
      novelRecordBean.setNumber(number);
      novelRecordBean.setChapter_id(chapter_id);
      novelRecordBean.setStatus(status);
      novelRecordBean.setTitle(title);
      novelRecordBean.setObject_id(object_id);
      novelRecordBean.setCover(coverUrl);
      novelRecordBean.setCover_lateral(coverLateral);
      novelRecordBean.setLastChapterId(lastChapterId);
      novelRecordBean.setLastChapterStartTime(lastChapterStartTime);
      novelRecordBean.setLastChapterTitle(lastChapterTitle);
      novelRecordBean.setFinish(finish);
      // Read time is stored in Unix seconds rather than milliseconds, and type 401 is the same
      // value as NovelConst.NOVEL_TYPE.
      novelRecordBean.setReadTime(System.currentTimeMillis() / 1000);
      novelRecordBean.setType(String.valueOf(401));
      novelRecordBean.setUid(uid);
      novelRecordBean.setPage_id(page_id);
        // Going through saveNovelRecord means that at the row cap the oldest record is deleted
        // before this one is stored.
        NovelRepository.getInstance().saveNovelRecord(novelRecordBean);
    }

    @Override
    public String getReadcordChapterIdByStoryId(String storyId) {// 根据作品id获取阅读到的章节id

      NovelRecordBean recordBean = NovelRepository.getInstance().getNovelRecord(storyId);
        String object_id = "";
        // A missing record is replaced by a new empty bean, so the returned chapter id is whatever
        // that new bean holds by default.
        if (recordBean == null) {
          recordBean = new NovelRecordBean();
        }
        object_id = recordBean.getChapter_id();
        return object_id;
    }


  /**
   * true :显示 false:不显示
   *
   * @param readAdverts
   * @return
   */
  @Override
  public boolean isCanShowAd(List<ReadAdvert> readAdverts) {
    // True only when the list is non-empty, at least one advert has a non-zero weight, and the
    // user has no purify data or type 1 is not available on it. Example: weights 0 and 0 give
    // false; 0 and 3 with no purify data give true.
    PurifyUseBean purifyUseBean = UserManager.getInstance().getFundInfo().getPurifyUseBean();
    return readAdverts.size() > 0 && !isAllWeigetZero(readAdverts) && (purifyUseBean == null || !purifyUseBean
            .isTypeAvailable(1));
  }

  public boolean isAllWeigetZero(List<ReadAdvert> readAdverts) {
    // Also returns true for an empty list, because the loop never runs.
    for (int i = 0; i < readAdverts.size(); i++) {
      int weight = readAdverts.get(i).getWeight();
      if (weight != 0) {
        return false;
      }
    }
    return true;
  }





}
