/*
 * Holds per-novel reader state in memory, keyed by novel id: chapters, bought chapters, intro,
 * statistics, the user's collection info, read tickets and their counts, plus the counters of the
 * ad reading task. getChapterList fetches chapters and, for a logged-in user, the bought list,
 * then caches both and flags bought chapters through updateChapters. The update methods change
 * cached chapters in place and then hand each registered ChapterObserver a copy of the list.
 * Callers share this state by going through getInstance.
 */
package com.midafen.novel.manager;

import android.text.TextUtils;

import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.bean.NovelBuyChapterBean;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.midafen.novel.network.NovelCall;
import com.midafen.novel.ui.read.interfaces.ChapterObservable;
import com.midafen.novel.ui.read.interfaces.ChapterObserver;
import com.solmetec.library.ad.factory.adfliter.AdDataSource;
import com.solmetec.library.ad.factory.adfliter.MkzAdFactory;
import com.solmetec.library.ad.factory.adfliter.NovelReadVideoAd;
import com.solmetec.library.base.bean.ReadTicket;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.network.BaseNetAccessStrategy;
import com.solmetec.library.utils.BaseUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * function :小说信息的管理类，用于读取信息、广告加载等操作
 */
public class NovelInfoManager implements ChapterObservable {

    private static NovelInfoManager novelInfoManager;

    /**
     * Builds the instance on the first call and returns that same object afterwards; the
     * constructor is public, so an instance made directly keeps its own separate caches.
     */
    public static NovelInfoManager getInstance() {
        if (novelInfoManager == null) {
            novelInfoManager = new NovelInfoManager();
        }
        return novelInfoManager;
    }

    /**
     * Observers are notified in the order they were added; an observer added twice gets each
     * update twice, and remove drops only one of its entries.
     */
    private List<ChapterObserver> mChapterObservers = new ArrayList<>();
    /**
     * Holds the live lists that the update methods edit in place.
     */
    private Map<String, List<NovelChapter>> mChaptersMap = new HashMap<>();
    private Map<String, List<NovelBuyChapterBean>> mBuyChaptersMap = new HashMap<>();
    private Map<String, NovelIntroBean> mNovelIntroBeanMap = new HashMap<>();
    private Map<String, NovelStatisticsBean> mNovelStatisticsBeanMap = new HashMap<>();
    private Map<String, MyNovelInfo> mMyNovelInfoMap = new HashMap<>();
    /**
     * Only the value "2" counts as finished in isAdFinish; null does not.
     */
    private String ad_status;
    private int total;//广告阅读章节任务需要完成的总任务数
    private int read_count;//广告阅读章节已完成的章节数

    public NovelInfoManager() {

    }

    /**
     * Bought lists, intros, statistics, collection info and the ad fields are kept.
     */
    public void clearChapters() {
        //章节缓存里面数据
        mChaptersMap.clear();
        //清空阅读券数据
        mNovelReadTicketMap.clear();
        //清空阅读券可用数量数据
        mNovelReadTicketCountMap.clear();
    }

    public NovelStatisticsBean getNovelStatisticsBean(String nid) {
        return mNovelStatisticsBeanMap.get(nid);
    }

    public void setNovelStatisticsBean(String nid, NovelStatisticsBean item) {
        mNovelStatisticsBeanMap.put(nid, item);
    }

    /**
     * 获取章节信息
     */
    public List<NovelChapter> getChapters(String nid) {
        // A missing entry yields a new empty list that is not stored; a cached list is returned
        // itself, so edits to it change the cache.
        List<NovelChapter> list = mChaptersMap.get(nid);
        return list == null ? new ArrayList<>() : list;
    }

    public void setChapterInfo(List<NovelChapter> chapterInfo, String nid) {
        // Stored as a copy, so later changes to the caller's list do not reach the cache, though
        // the chapter objects are shared.
        List<NovelChapter> list = new ArrayList<>(chapterInfo);
        mChaptersMap.put(nid, list);
    }

    public void setmBuyChapters(String nid, List<NovelBuyChapterBean> mBuyChapters) {
        mBuyChaptersMap.put(nid, mBuyChapters);
    }


    public NovelIntroBean getNovelIntroBean(String nid) {
        return mNovelIntroBeanMap.get(nid);
    }

    public void setNovelIntroBean(String nid, NovelIntroBean novelIntroBean) {
        mNovelIntroBeanMap.put(nid, novelIntroBean);
    }

    private Map<String, List<ReadTicket>> mNovelReadTicketMap = new HashMap<>();//阅读券信息

    public void setNovelReadTicketList(String storyId, List<ReadTicket> tickets) {
        mNovelReadTicketMap.put(storyId, tickets);
    }

    public List<ReadTicket> getNovelReadTicketListByStroyId(String storyId) {
        return mNovelReadTicketMap.get(storyId);
    }

    private Map<String, Integer> mNovelReadTicketCountMap = new HashMap<>();//阅读可用券数量信息

    public void setNovelReadTicketCount(String storyId, int ticketCount) {
        mNovelReadTicketCountMap.put(storyId, ticketCount);
    }

    public int getNovelReadTicketCountByStroyId(String storyId) {
        // A missing or null count yields 0.
        if (mNovelReadTicketCountMap.size() > 0) {
            Integer ticketCount = mNovelReadTicketCountMap.get(storyId);
            return ticketCount == null ? 0 : ticketCount;
        }
        return 0;
    }

    /**
     * Returns at once for a logged-out user. A load with getAdData(null) starts only when the data
     * source holds neither portrait nor landscape video ads.
     */
    public void getNovelReadVideoAd() {
        if (TextUtils.isEmpty(BaseUserManager.mUid)) {
            return;
        }
        AdDataSource adDataSource = MkzAdFactory.creatAdData(NovelReadVideoAd.ID);
        List portraitAdvert = adDataSource.getPortraitAdverts();
        List landscapea = adDataSource.getLandscapeAdverts();
        if (portraitAdvert.size() == 0 && landscapea.size() == 0) {
            adDataSource = MkzAdFactory.creatAdData(NovelReadVideoAd.ID);
            adDataSource.getAdData(null);
        }
    }

    /**
     * With no cached info there is nothing to change, yet with notify true observers are still
     * called, receiving null.
     */
    public void updateMyNovelInfo(String nid, boolean isCollect, boolean notify) {
        MyNovelInfo myNovelInfo = getMyNovelInfo(nid);
        if (myNovelInfo != null) {
            myNovelInfo.setIs_collection(isCollect ? "1" : "0");
        }
        if (notify) {
            notifyMyNovelInfo(nid, myNovelInfo);
        }
    }

    public void setMyNovelInfo(String nid, MyNovelInfo info) {
        mMyNovelInfoMap.put(nid, info);
    }

    public MyNovelInfo getMyNovelInfo(String nid) {
        return mMyNovelInfoMap.get(nid);
    }

    /**
     * Probes the cached list with a chapter holding only each bought id, so a match depends on
     * NovelChapter.equals comparing by chapter id. Flags are set here, never cleared. Both lists
     * for nid must already be cached, as getChapterList does first.
     */
    public void updateChapters(String nid, boolean notify) {
        List<NovelChapter> list = mChaptersMap.get(nid);
        List<NovelBuyChapterBean> chapters = mBuyChaptersMap.get(nid);
        for (int i = 0; i < chapters.size(); i++) {
            NovelChapter c1 = new NovelChapter();
            c1.setChapter_id(chapters.get(i).getChapter_id());
            int index = list.indexOf(c1);
            if (index != -1) {
                list.get(index).setHasBought(true);
            }
        }
        if (notify) {
            notifyall(nid, list);
        }
    }

    /**
     * Caches a copy of list but notifies observers with list itself.
     */
    public void updateAllChapters(List<NovelChapter> list, String nid) {
        setChapterInfo(list, nid);
        notifyall(nid, list);
    }

    /**
     * Needs a cached list for nid; observers are notified even when c is not found.
     */
    public void updateBuystaus(String nid, NovelChapter c) {
        List<NovelChapter> list = mChaptersMap.get(nid);
        int index = list.indexOf(c);
        if (index != -1) {
            list.get(index).setHasBought(true);
        }
        notifyall(nid, list);
    }

    public void updateChapterContent(String nid, String content, NovelChapter c) {
        List<NovelChapter> list = mChaptersMap.get(nid);
        int index = list.indexOf(c);
        if (index != -1) {
            list.get(index).setContent(content);
        }
        notifyall(nid, list);
    }

    /**
     * Unlike the two methods above, returns without notifying when the list or c is missing.
     */
    public void updateChapterAbort(String nid, String abort, NovelChapter c) {
        List<NovelChapter> list = mChaptersMap.get(nid);
        if (list == null || c == null) {
            return;
        }
        int index = list.indexOf(c);
        if (index != -1) {
            list.get(index).setAbort(abort);
        }
        notifyall(nid, list);
    }

    @Override
    public void add(ChapterObserver observer) {
        mChapterObservers.add(observer);
    }

    @Override
    public void remove(ChapterObserver observer) {
        mChapterObservers.remove(observer);
    }

    @Override
    public void notifyall(String nid, List<NovelChapter> list) {
        // Each observer gets its own copy, so changing its size leaves the cache alone, but the
        // chapter objects are shared. Adding or removing observers inside a callback can throw
        // ConcurrentModificationException from this loop.
        for (ChapterObserver observer : mChapterObservers) {
            observer.updateChapter(nid, new ArrayList<>(list));
        }
    }

    @Override
    public void notifyStatistics(String nid, NovelStatisticsBean statistic) {
        for (ChapterObserver observer : mChapterObservers) {
            observer.updateStatistics(nid, statistic);
        }
    }


    @Override
    public void notifyMyNovelInfo(String nid, MyNovelInfo item) {
        for (ChapterObserver observer : mChapterObservers) {
            observer.updateMyNovelInfo(nid, item);
        }
    }

    /**
     * 是否完成广告任务
     */
    public boolean isAdFinish() {
        // Reads only the status string, independent of the read counters.
        return "2".equals(ad_status);
    }

    /**
     * 广告任务是否完成
     */
    public boolean isAdReadCountFinish() {
        return read_count >= total;
    }

    /**
     * 获取剩余可以观看的章节
     */
    public int getRemainAdReadCount() {
        // Example: total 5 and read_count 3 give 2; read_count 7 gives -2 while
        // isAdReadCountFinish is already true.
        return total - read_count;
    }

    /**
     * 广告任务完成状态
     */
    public void setAd_status(String ad_status) {
        this.ad_status = ad_status;
    }

    public int getAd_TotalCount() {
        return total;
    }

    public void setAd_TotalCount(int total) {
        this.total = total;
    }

    public int getAd_ReadCount() {
        return read_count;
    }

    public void setAd_ReadCount(int read_count) {
        this.read_count = read_count;
    }

    /**
     * 获取章节数据
     */
    public Observable<List<NovelChapter>> getChapterList(String nid) {
        String headers = BaseNetAccessStrategy.getRequestNetHeader(0, 0);
        Observable<List<NovelChapter>> chapterObservable = NovelCall.obtain().getNovelChapters(nid, headers);
        // Without a login the chapter stream is returned as is and nothing is cached.
        if (TextUtils.isEmpty(BaseUserManager.mUid)) {
            return chapterObservable;
        } else {
            Observable<List<NovelBuyChapterBean>> bookChapters = NovelCall.obtain().chapterUserBuy(nid, BaseUserManager.mUid, BaseUserManager.mSign);
            // zip waits for one result from each request, then caches chapters and bought list,
            // flags bought chapters without notifying, and emits the cached list; an error in
            // either request ends the stream with that error.
            return Observable.zip(chapterObservable, bookChapters,
                    (chapterInfos, novelBuyChapterBeans) -> {
                        getInstance().setChapterInfo(chapterInfos, nid);
                        getInstance().setmBuyChapters(nid, novelBuyChapterBeans);
                        getInstance().updateChapters(nid, false);
                        return mChaptersMap.get(nid);
                    });
        }
    }

    /**
     * 是否开启视频广告
     */
    public boolean isVideoAdShow(String nid) {
        // Defaults to true when no intro is cached; isReadTicketShow below follows the same rule.
        NovelIntroBean novelIntroBean = NovelInfoManager.getInstance().getNovelIntroBean(nid);
        if (novelIntroBean != null) {
            return novelIntroBean.isSupportAd();
        }
        return true;
    }

    /**
     * 是否开启阅读券
     */
    public boolean isReadTicketShow(String nid) {
        NovelIntroBean novelIntroBean = NovelInfoManager.getInstance().getNovelIntroBean(nid);
        if (novelIntroBean != null) {
            return novelIntroBean.isSupportReadTicket();
        }
        return true;
    }

}
