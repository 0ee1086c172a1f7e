/*
 * Drives a chapter-by-chapter comic reader. For each chapter it asks the model whether the chapter
 * may be read, then either fetches its pages or builds a one-page price placeholder, numbers the
 * pages and hands them to the view. It also loads neighbouring chapters as the reader moves, and
 * unlocks paid chapters by gold purchase, read ticket or finished advert. It maps taps and volume
 * keys to scrolling, page turns or the menu, and prefetches upcoming images. All shared state
 * lives in the ReadPresenterData object: the firstIndex..lastIndex window over chapterInfoList,
 * the per-chapter loading and failure flags, and the page-URL and requested-id collections.
 * Requests run on the io scheduler with a 30-second timeout, and most results come back on the
 * main thread through the view's viewAvoidStateLoss transformer. setDanmakuPresenter must be
 * called before any chapter pages load, because every successful unlock or page load calls into
 * it.
 */
package com.midafen.google.business.read;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.github.mivaza.BigImageViewer;
import com.midafen.google.BaseConfig;
import com.midafen.google.MkzApplication;
import com.midafen.google.bean.ChapterBuyResult;
import com.midafen.google.bean.ChapterStatusInfo;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.bean.ReadCheckBean;
import com.solmetec.library.base.bean.ReadTicket;
import com.midafen.google.bean.task.ReadTicketListResult;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.main.bookshelf.BuyComicListFragment;
import com.midafen.google.business.read.danmaku.DanmakuContract;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.MkzUtils;
import com.solmetec.library.ad.factory.adfliter.AdDataSource;
import com.solmetec.library.ad.factory.adfliter.MkzAdFactory;
import com.solmetec.library.ad.factory.adfliter.ReadFeedAd;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class ReadPresenter implements ReadContract.Presenter {

    /**
     * Seconds passed to every timeout(...) call; when it expires the request's error callback runs
     * with a timeout error.
     */
    private static final int REQUEST_TIMEOUT = 30;

    /**
     * One slot shared by clickBuyChapter, updateInfoWhenAfterLogin and useReadTicket. Each call
     * overwrites it, so any later dismissDialog acts on the most recently shown dialog. adFinish
     * also dismisses whatever dialog is held here, without showing its own.
     */
    private Dialog progressDialog;

    private ReadContract.Model model;
    private ReadContract.View readView;

    /**
     * Shared state holder returned by getData. Almost every method reads or writes its chapter
     * window (firstIndex, lastIndex and their ids), its loading and failure flags, or its URL and
     * id collections.
     */
    private ReadPresenterData readData;

    /**
     * Kept apart from readData.isAutoBuy. This value changes only when the setAutoBuy request in
     * clickBuyChapter succeeds, and getAutoBuy returns it. readData.isAutoBuy changes whenever a
     * chapter is bought or the server reports an automatic purchase.
     */
    private boolean autoBuy;

    private DanmakuContract.Presenter danmakuPresenter;

    private UserManager userManager;

    /**
     * Used when no chapter list is known yet. Both window ids start at the given chapter, and
     * loadFirstData later fetches the list and setPageData turns that id into an index.
     */
    public ReadPresenter(ReadContract.Model model, ReadContract.View readView, ReadPresenterData readData, String lastChapterId) {
        this.model = model;
        this.readView = readView;
        this.readData = readData;
         //当前是否自动购买
        autoBuy = readData.isAutoBuy;
        readData.lastChapterId = lastChapterId;
        readData.firstChapterId = lastChapterId;
        userManager = UserManager.getInstance();

        getCurrentGold();
    }

    /**
     * Used when the chapter list is already known. setData resolves the starting id to an index
     * immediately, so loadFirstData can skip the chapter-list request.
     */
    public ReadPresenter(ReadContract.Model model, ReadContract.View readView, ReadPresenterData readData, List<ChapterInfo> chapterInfoList, String lastChapterId, List<ComicBean> recommendList) {
        this.model = model;
        this.readView = readView;
        this.readData = readData;
        autoBuy = readData.isAutoBuy;
        readData.lastChapterId = lastChapterId;
        readData.firstChapterId = lastChapterId;
        userManager = UserManager.getInstance();

        setData(chapterInfoList, recommendList);
        getCurrentGold();
    }

    /**
     * 设置章节列表并更新章节缓存信息
     */
    private void setData(List<ChapterInfo> chapterInfoList, List<ComicBean> recommendList) {
        // The list is stored as given, not copied, so the caller and readData share the same
        // ChapterInfo objects.
        readData.chapterInfoList = chapterInfoList;
        MkzUtils.updateChapterCacheInfo(chapterInfoList, readData.comicId);
        // Linear search for firstChapterId, which must be non-null because equals is called on it.
        // A match collapses the window to that single chapter. With no match, firstIndex and
        // lastIndex keep whatever readData already held.
        int size = chapterInfoList.size();
        for(int i = 0; i < size; i++) {
            ChapterInfo chapterInfo = chapterInfoList.get(i);
            if(readData.firstChapterId.equals(chapterInfo.getChapterId())) {
                readData.firstIndex = i;
                readData.lastIndex = i;
                break;
            }
        }
        readData.recommendList = recommendList;
    }

    @Override
    public void setDanmakuPresenter(DanmakuContract.Presenter danmakuPresenter) {
        this.danmakuPresenter = danmakuPresenter;
    }

    @Override
    public DanmakuContract.Presenter getDanmakuPresenter() {
        return danmakuPresenter;
    }

    @Override
    public ReadPresenterData getData() {
        return readData;
    }

    @Override
    public void loadFirstData() {
        // State 0 is set before any request. Every later success or failure path replaces it, with
        // 1 or 3 respectively.
        readView.setState(0);

        // With no chapter list, the ticket cache decides the request path. If the network is up
        // and there is no cached ticket list, or its count is 0, or it belongs to another comic
        // id, loadPageInfo is used. Otherwise, when offline or when tickets exist for this comic,
        // the request is subscribed inline. Both paths end in setPageData.
        if (CollectionUtils.isEmpty(readData.chapterInfoList)) {
            //网络正常且没有本漫画可用的阅读券时，直接加载章节列表
            if (NetworkUtils.isNetworkAvailable(MkzApplication.getInstance()) && (UserManager.getInstance().getReadTicketList() == null
                    || UserManager.getInstance().getReadTicketList().getCount() == 0 || !UserManager.getInstance().getReadTicketList().getComicId().equals(readData.comicId))) {
                loadPageInfo(true);
            } else {
                model.getChapterList(true, readData.comicBean).compose(readView.viewAvoidStateLoss()).timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<ChapterInfo>>() {
                            @Override
                            public void call(List<ChapterInfo> chapterInfoList) {
                                setPageData(chapterInfoList, false);
                            }

                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                readView.setState(3);
                            }
                        });
            }
        } else {
            // With a list already present, the window restarts at lastIndex and lastReadPageId, so
            // getPageIndex can reopen the page the reader was on.
            int lastIndex = readData.lastIndex;
            //已有章节列表，直接加载页面
            readData.firstIndex = readData.lastIndex;
            getPageList(readData.chapterInfoList.get(lastIndex), readData.lastReadPageId, true, readData.isAutoBuy, false, false, false);
        }

        //推荐列表
        if (readData.recommendList == null) {
            model.getRecommendList().timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS).compose(readView.viewAvoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ComicBeanNoCountResult>() {
                        @Override
                        public void call(ComicBeanNoCountResult comicBeanNoCountResult) {
                            // Keeps the result of getDataList(10) and then lets the view redraw
                            // the recommendation area.
                            readData.recommendList = comicBeanNoCountResult.getDataList(10);
                            readView.changeRecommendView();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * 加载章节列表并设置页面数据
     *
     * @param isRefresh 是否刷新
     */
    public void loadPageInfo(final boolean isRefresh) {
        // Requests the full chapter list. An error sets view state 3. A list goes to setPageData,
        // which replaces readData.chapterInfoList and loads the window's chapter.
        model.getChapterList(true, readData.comicBean).compose(readView.viewAvoidStateLoss()).timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ChapterInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        readView.setState(3);
                    }

                    @Override
                    public void onNext(List<ChapterInfo> chapterInfoList) {
                        setPageData(chapterInfoList, true);
                    }
                });
    }

    /**
     * 设置章节列表数据，然后提交到页面更新内容列表
     */
    public void setPageData(final List<ChapterInfo> chapterInfoList, final boolean isRefresh) {
        // The model saves its chapter buy-status changes before the new list, and its cache info,
        // replace the old one.
        model.saveChangeChapterBuyStatus();
        MkzUtils.updateChapterCacheInfo(chapterInfoList, readData.comicId);
        readData.chapterInfoList = chapterInfoList;
        // The list must hold at least one entry. Its first chapter is the fallback whenever the
        // remembered chapter cannot be used.
        ChapterInfo chapterInfo = readData.chapterInfoList.get(0);
        // Resolves where reading resumes. If either window id is null, or firstChapterId is not in
        // the new list, both indices reset to 0 and both ids take the first chapter's id. For
        // example, with ids [a, b, c] and firstChapterId "b", the window becomes 1..1 and chapter
        // b loads; with firstChapterId "z", it becomes 0..0 and chapter a loads.
        if (readData.firstChapterId == null || readData.lastChapterId == null) {
            readData.firstIndex = 0;
            readData.lastIndex = 0;
            readData.lastChapterId = chapterInfo.getChapterId();
            readData.firstChapterId = chapterInfo.getChapterId();
        } else {
            int index = findIndex(readData.firstChapterId, chapterInfoList);
            if (index == -1) {
                readData.firstIndex = 0;
                readData.lastIndex = 0;
                readData.lastChapterId = chapterInfo.getChapterId();
                readData.firstChapterId = chapterInfo.getChapterId();
            } else {
                readData.lastIndex = index;
                readData.firstIndex = index;
                chapterInfo = readData.chapterInfoList.get(index);
            }
        }

        // Loaded as a first load, so the whole page list is replaced. lastReadPageId lets
        // getPageIndex restore the page position.
        getPageList(chapterInfo, readData.lastReadPageId, true, readData.isAutoBuy, false, false, false);
    }

    /**
     * Returns the index of the first chapter whose id equals chapterID, or -1 if there is none.
     * TextUtils.equals tolerates null ids on either side.
     */
    private int findIndex(String chapterID, List<ChapterInfo> chapterInfoList) {
        int size = chapterInfoList.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(chapterInfoList.get(i).getChapterId(), chapterID)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void loadChapter(int chapterCursor) {
        // Jumping to a chapter collapses the window to that single chapter. A null page id makes
        // getPageIndex open page 1. chapterCursor must be a valid index into chapterInfoList.
        readData.lastIndex = chapterCursor;
        readData.firstIndex = chapterCursor;
        ChapterInfo chapterInfo = readData.chapterInfoList.get(chapterCursor);
        readData.lastChapterId = chapterInfo.getChapterId();
        readData.firstChapterId = chapterInfo.getChapterId();
        readView.setState(0);
        getPageList(chapterInfo, null, false, readData.isAutoBuy, false, false, false);
    }

    /**
     * Builds a one-page list that stands in for a chapter that cannot be read yet. It holds the
     * chapter's title, price, vip flag and id, as page 1 of 1. Because it has no image, addIndex
     * records an empty URL list for this chapter. The status request lets the view learn about an
     * unshelved chapter or its advert and coupon settings.
     */
    private void showFeePage(int index, ChapterInfo chapterInfo, boolean isNext, boolean isPre, boolean isScroll) {
        List<ChapterPage> list = new ArrayList<>();
        ChapterPage chapterPage = new ChapterPage();
        chapterPage.setPageIndex(1);
        chapterPage.setChapterIndex(index);
        chapterPage.setTotalPageCount(1);
        chapterPage.setTitle(chapterInfo.getTitle());
        chapterPage.setPrice(chapterInfo.getPrice());
        chapterPage.setVip(chapterInfo.isVip());
        chapterPage.setChapterId(chapterInfo.getChapterId());
        list.add(chapterPage);
        getChapterStatusInfo(chapterInfo.getChapterId());
        updatePageList(index, 1, list, isNext, isPre, isScroll);
    }

    /**
     * Shared exit for every chapter load. addIndex first stamps the pages with their indices, and
     * then the view receives them in one of three ways: prepended for isPre, appended for isNext,
     * or as a full replacement with a starting page. isPre is checked first, so it wins if both
     * flags are set.
     */
    private void updatePageList(int chapterCursor, int pageCursor, List<ChapterPage> list, boolean isNext, boolean isPre, boolean isScroll) {
        if (isPre) {
            if (!isScroll) {
                readView.setState(1);
            }

            addIndex(list, chapterCursor);
            // The loading flag is cleared before the view update so that a scroll triggered by the
            // new pages can start the next previous-chapter load.
            readData.isLoadingPreChapter = false;
            readView.updatePageList(list, false, isScroll);
        } else if (isNext) {
            if (!isScroll) {
                readView.setState(1);
            }

            addIndex(list, chapterCursor);
            readData.isLoadingNextChapter = false;
            // If a tap asked to show the next chapter while a scroll-started load was running
            // (isShowNextChapter), the view gets false for the scroll flag. That tap is then
            // handled like a tap-started load.
            readView.updatePageList(list, true, isScroll && !readData.isShowNextChapter);
        } else {
            addIndex(list, chapterCursor);
            readView.setState(1);
            readView.updateFirstPageList(list, pageCursor);
        }
    }

    /**
     * Entry point for every chapter load. chapterIndex and the fee are worked out before the
     * request. The fee therefore reflects the user's vip state at that moment and is used if the
     * server reports an automatic purchase. A successful readCheck leads to getPageListNoFee with
     * the returned key/value pair as request parameters; an unsuccessful one leads to the fee
     * placeholder.
     */
    private void getPageList(final ChapterInfo chapterInfo, final String pageId, final boolean isFirst, final boolean isAutoBuy, final boolean isNext, final boolean isPre, final boolean isScroll) {
        List<ChapterInfo> chapterList = getChapterList();
        // indexOf relies on ChapterInfo.equals against the current list. This index is used only
        // by showFeePage; the free-page path looks the chapter up again by id.
        final int chapterIndex = chapterList.indexOf(chapterInfo);
        final int finalFee = getNeedFee(chapterInfo);
        //当前章节是否可以阅读
        model.readCheck(chapterInfo.getChapterId(), readData.comicId).timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS).compose(readView.viewAvoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReadCheckBean>() {
                    @Override
                    public void call(ReadCheckBean checkBean) {
                        //章节可以阅读
                        if (checkBean.isSuccess()) {
                            Map<String, String> map = new HashMap<>();
                            map.put(checkBean.getKey(), checkBean.getValue());
                            getPageListNoFee(chapterInfo, pageId, isFirst, isAutoBuy, isNext, isPre, isScroll, map);

                            //后台已自动购买该章节
                            if ("1".equals(checkBean.getBuy_status())) {
                                readView.showToast(readView.getContext().getString(com.midafen.novel.R.string.mkz_read_buy_auto_tip));
                                readData.isAutoBuy = true;
                                BuyComicListFragment.changeBuyList();

                                //更新用户的金币数量
                                userManager.saveGold(readView.getContext(), (userManager.getFundInfo().getGold() - finalFee));
                                readView.notifyBalanceChange();
                                readData.hasChangeChapterList = true;
                                chapterInfo.setHasBought(true);
                            }
                        } else {
                            //章节收费展示购买框
                            showFeePage(chapterIndex, chapterInfo, isNext, isPre, isScroll);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //断网时直接获取数据
                        if (NetworkUtils.isNetworkAvailable(MkzApplication.getInstance())) {
                            if (isNext) {
                                readData.isLoadingNextChapter = false;
                            } else if (isPre) {
                                readData.isLoadingPreChapter = false;
                            }
                            readView.setState(3);
                        } else {
                            Map<String, String> map = new HashMap<>();
                            getPageListNoFee(chapterInfo, pageId, isFirst, isAutoBuy, isNext, isPre, isScroll, map);
                        }
                    }
                });
    }

    /**
     * 信息流广告处理
     *
     * @param list 页面的内容数据
     */
    public void addFeedAdData(List<ChapterPage> list, int chapterIndex) {
        if (!CollectionUtils.isEmpty(list)) {
            ChapterPage chapterPage = new ChapterPage();
            AdDataSource adDataSource = MkzAdFactory.creatAdData(ReadFeedAd.ID);
            List<ReadAdvert> readAdvertList = adDataSource.getPortraitAdverts();
            if (readAdvertList != null && adDataSource.isCanShowAd(readAdvertList)) {
                //广告页标识
                chapterPage.setPageId("isad");
                chapterPage.setChapterIndex(chapterIndex);
                list.add(chapterPage);
            }
        }
    }

    //调用网络接口获取一章数据不带金额，则是获取章节数据信息
    private void getPageListNoFee(final ChapterInfo chapterInfo, final String pageId, final boolean isFirst, final boolean isAutoBuy, final boolean isNext, final boolean isPre, final boolean isScroll, Map<String, String> map) {
        // Does nothing while no chapter list is loaded, so no danmaku, status or page request is
        // made.
        if(getChapterList() != null){
            // Found by id: a chapter list reload (after a purchase) replaces the ChapterInfo objects.
            final int chapterCursor = findIndex(chapterInfo.getChapterId(), getChapterList());
            Ln.d("DataOpt1", "getPageListNoFee=" + chapterInfo.getShowNumber());
            //弹幕的接口
            danmakuPresenter.getTalkInfo(readData.comicId, chapterInfo.getChapterId());
            //获取章节的状态信息
            getChapterStatusInfo(chapterInfo.getChapterId());
            model.getFreePageList(chapterInfo.getChapterId(), map).timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS).compose(readView.viewAvoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<ChapterPage>>() {
                        @Override
                        public void call(List<ChapterPage> list) {
                            // A non-empty result gets the advert page and is pushed to the view. A
                            // successful next or previous load also clears that direction's
                            // failure flag, so a later failure inserts a fresh placeholder instead
                            // of taking the early return below.
                            if (!CollectionUtils.isEmpty(list)) {
                                addFeedAdData(list, chapterCursor);
                                // getPageIndex runs after the advert has been appended. Because
                                // the advert goes last, the 1-based position of every real page
                                // stays the same.
                                updatePageList(chapterCursor, getPageIndex(list, pageId), list, isNext, isPre, isScroll);
                                if (isNext) {
                                    readData.isNextChapterLoadFail = false;
                                    //正常收起加载下一章与标记
                                    readView.showLoadNextView();
                                } else if (isPre) {
                                    //正常收起加载上一章与标记
                                    readData.isPreChapterLoadFail = false;
                                    readView.showLoadPreView();
                                }
                            } else {
                                readView.setState(3);
                            }
                            // A first load reaches state 1 here as well as inside updatePageList;
                            // an empty first result has already set state 3 above.
                            if (isFirst && !CollectionUtils.isEmpty(list)) {
                                readView.setState(1);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed first load only sets state 3. A failed next or previous
                            // load inserts a "dummy" placeholder page only when neither failure
                            // flag is already set. If either flag is set, it clears the loading
                            // flag and shows the failure view without inserting a second
                            // placeholder. For example, the first failed next load adds a
                            // placeholder and sets isNextChapterLoadFail; if reloadNextChapter
                            // then fails too, only the failure view is refreshed. Any exception
                            // thrown while handling this is caught and printed.
                            try {
                                if (isFirst) {
                                    readView.setState(3);
                                } else {
                                    if (readData.isNextChapterLoadFail || readData.isPreChapterLoadFail) {
                                        if (isNext) {
                                            //异常收起加载下一章，之前在加载状态为true，需要重置，以便用户可以继续点击下一章加载
                                            readData.isLoadingNextChapter = false;
                                            //异常收起加载下一章
                                            readView.showLoadNextFailView();
                                        } else if (isPre) {
                                            readData.isLoadingPreChapter = false;
                                            //异常收起加载上一章
                                            readView.showLoadPreFailView();
                                        }
                                        return;
                                    }
                                    //保证页面UI不出现异常，放置一个占位的ChapterPage
                                    ChapterPage chapterPage = new ChapterPage();
                                    // The placeholder has no image and no chapter id set, so
                                    // addIndex records it as a one-page chapter with an empty URL
                                    // list.
                                    chapterPage.setPageId("dummy");
                                    chapterPage.setChapterIndex(chapterCursor);
                                    List<ChapterPage> pageList = new ArrayList<>(1);
                                    pageList.add(chapterPage);
                                    if (isNext) {
                                        readData.isNextChapterLoadFail = true;//写标记表示加载下一话，失败了。
                                        //加载下一话LoadMoreView显示加载失败
                                        updatePageList(chapterCursor, 1, pageList, true, false, isScroll);
                                        //加载下一话失败调用更新FooterView提示
                                        readView.showLoadNextFailView();
                                    } else if (isPre) {
                                        readData.isPreChapterLoadFail = true;
                                        //加载上一话LoadMoreView显示加载失败
                                        updatePageList(chapterCursor, 1, pageList, false, true, isScroll);
                                        //加载上一话失败调用更新HeaderView提示
                                        readView.showLoadPreFailView();
                                    } else {
                                        readView.setState(3);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }

    }

    /**
     * 获取章节的状态信息，下架时通知页面，否则更新广告与阅读券配置
     *
     * @param chapterID 章节id
     */
    private void getChapterStatusInfo(String chapterID) {
        // Runs only when the network is available, and errors are ignored. Status "0" takes
        // priority and sends the unshelved notice without any config update. Otherwise the adapter
        // config is updated only when both is_ad and is_coupon are present.
        if (NetworkUtils.isNetworkAvailable(MkzApplication.getInstance())) {
            model.getChapterStatusInfo(chapterID).timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS).compose(readView.viewAvoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ChapterStatusInfo>() {
                        @Override
                        public void call(ChapterStatusInfo chapterStatusInfo) {

                            if (chapterStatusInfo != null) {
                                if (chapterStatusInfo.getStatus() != null && "0".contentEquals(chapterStatusInfo.getStatus())) {
                                    readView.notificationUnshelves();
                                } else if (chapterStatusInfo.getIs_ad() != null && chapterStatusInfo.getIs_coupon() != null) {
                                    readView.updateAdapterConfig(chapterStatusInfo);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * Returns the 1-based position of the page whose id equals pageId. It returns 1 when pageId is
     * null or empty, when the list is null, or when no page matches. For example, with page ids
     * [p1, p2, p3] and pageId "p2", it returns 2.
     */
    private int getPageIndex(List<ChapterPage> list, String pageId) {
        if (list != null && !TextUtils.isEmpty(pageId)) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (pageId.equals(list.get(i).getPageId())) {
                    return i + 1;
                }
            }
        }
        return 1;
    }

    /**
     * A price of 0 or less costs nothing. A non-vip user pays the full price. A vip user pays
     * nothing for vip-flagged chapters and ceil(price × 0.8) for the rest, computed in float. For
     * example, price 10 gives 8 and price 7 gives ceil(5.6) = 6. A result of 0 is also what marks
     * a chapter as eligible for prefetch.
     */
    private int getNeedFee(ChapterInfo chapterInfo) {
        int fee = 0;
        if (chapterInfo.getPrice() > 0) {
            if (userManager.isVip()) {
                if (chapterInfo.isVip()) {
                    fee = 0;
                } else {
                    fee = (int) Math.ceil(chapterInfo.getPrice() * 0.8f);
                }
            } else {
                fee = chapterInfo.getPrice();
            }
        }

        return fee;
    }

    /**
     * 更新下阅读内容数据
     *
     * @param list          阅读机内容数据
     * @param chapterCursor 当前章节下标
     */
    private void addIndex(List<ChapterPage> list, int chapterCursor) {
        // The stored page size is the raw list size, so it includes an advert page when one is
        // present.
        readData.chapterInfoList.get(chapterCursor).setPageSize(list.size());

        List<String> urlList = new ArrayList<>();
        // The list must be non-empty, since both its last and first entries are read. Only the
        // final entry is checked for the advert marker, so an advert anywhere else would be
        // counted as a normal page.
        boolean containAd = TextUtils.equals(list.get(list.size() - 1).getPageId(), "isad");//最后一张是广告
        int size = list.size();
        // Worked example: 3 image pages plus an advert gives size 4. Every page gets a total of 3.
        // The real pages get indices 1, 2 and 3, and the advert at i = 3 also gets index 3. The
        // URL list ends up with the 3 image URLs.
        for (int i = 0; i < size; i++) {
            ChapterPage chapterPage = list.get(i);
            chapterPage.setChapterIndex(chapterCursor);
            if (containAd) {
                chapterPage.setTotalPageCount(size - 1);//包含广告页则减掉广告的一页
            } else {
                chapterPage.setTotalPageCount(size);
            }
            if (TextUtils.equals(chapterPage.getPageId(), "isad")) {
                chapterPage.setPageIndex(i);//广告页的页码与前一页一样
            } else {
                chapterPage.setPageIndex(i + 1);//正常从1开始
            }
            if (!TextUtils.isEmpty(chapterPage.getImage())) {
                urlList.add(chapterPage.getImage());
            }
        }
        // Recording the chapter id here is what makes preLoadNext and preLoadPre treat the chapter
        // as already requested. The URL list is stored under the chapter index, and the prefetch
        // code reads it by page position.
        readData.chapterIdMap.add(list.get(0).getChapterId());
        readData.chapterUrlMap.put(chapterCursor, urlList);
    }

    @Override
    public boolean getAutoBuy() {
        return autoBuy;
    }

    /**
     * 这里是直接获取应该加载的下一章
     *
     * @param isScroll
     */
    @Override
    public void loadNextChapter(final boolean isScroll) {
        // Loads the chapter after lastIndex. isScroll distinguishes a scroll-triggered load from a
        // tap, and a tap also shows state 0 and asks the view to open that chapter.
        Ln.d("DataOpt1", "loadNextChapter isScroll = " + isScroll);
        //正在加载下一页，return
        if (readData.isLoadingNextChapter) {
            // A tap while a scroll-started load is in flight: that load then opens the chapter.
            readData.isShowNextChapter |= !isScroll;
            return;
        }

        List<ChapterInfo> chapterList = getChapterList();
        // chapterIndex is the position of the chapter the view reports as shown
        // (setShowFirstChapterInfo). If lastIndex is already more than one ahead of it, the call
        // stops, so loading never runs more than one chapter ahead. For example, showing chapter 4
        // with lastIndex 5 loads chapter 6; a second call while still on 4 finds 6 > 5 and
        // returns. When the shown chapter is not found (-1), this limit does not apply.
        int chapterIndex = chapterList.indexOf(readData.chapterInfo);
        //防止越加载越多
        if (readData.lastIndex > chapterIndex + 1 && chapterIndex >= 0) {
            readData.isLoadingNextChapter = false;
            return;
        }

        readView.showLoadNextView();
        readData.isLoadingNextChapter = true;
        readData.isShowNextChapter = !isScroll;
        // lastIndex moves forward before the bounds check. loadNextPage calls this method only
        // when canLoadNext holds.
        readData.lastIndex++;
        if (readData.lastIndex < readData.chapterInfoList.size()) {
            ChapterInfo chapterInfo = readData.chapterInfoList.get(readData.lastIndex);
            readData.lastChapterId = chapterInfo.getChapterId();
            if (!isScroll) {
                readView.setState(0);
            }
            Ln.d("DataOpt1", "loadNextChapter");
            getPageList(chapterInfo, null, false, readData.isAutoBuy, true, false, isScroll);//接口获取
        }
    }

    @Override
    public void reloadNextChapter() {
        //正在加载下一页，return
        if (readData.isLoadingNextChapter) {
            return;
        }

        readView.showLoadNextView();
        readData.isLoadingNextChapter = true;
        ChapterInfo nextChapterInfo = readData.chapterInfoList.get(readData.lastIndex);
        readData.lastChapterId = nextChapterInfo.getChapterId();
        Ln.d("DataOpt1", "reloadNextChapter");
        getPageList(nextChapterInfo, null, false, readData.isAutoBuy, true, false, false);//接口获取
    }

    @Override
    public int getPhoneWidth() {
        return isPortrait() ? BaseConfig.width : BaseConfig.height;
    }

    @Override
    public int getPhoneHeight() {
        return isPortrait() ? BaseConfig.height : BaseConfig.width;
    }

    @Override
    public List<ChapterInfo> getChapterList() {
        // Returns the live list held by readData; changes made through it, such as setHasBought,
        // affect the shared state.
        return readData.chapterInfoList;
    }

    @Override
    public List<ComicBean> getRecommendList() {
        return readData.recommendList;
    }

    @Override
    public ChapterPage getShowFirstPage() {
        return readData.chapterPage;
    }

    @Override
    public void setShowFirstPage(ChapterPage chapterPage) {
        // The view reports its first visible page here. loadNextPage, loadPrePage, the prefetch
        // methods and changeQuality all read their position from it.
        readData.chapterPage = chapterPage;
    }

    @Override
    public ChapterInfo getShowFirstChapterInfo() {
        return readData.chapterInfo;
    }

    @Override
    public void setShowFirstChapterInfo(ChapterInfo chapterInfo) {
        readData.chapterInfo = chapterInfo;
    }

    //可以加载下一话不
    @Override
    public boolean canLoadNext() {
        // True while a chapter exists after lastIndex. For example, with 10 chapters, lastIndex 8
        // gives true and lastIndex 9 gives false. It is also false when readData or its list is
        // null.
        return (readData != null && readData.chapterInfoList != null && readData.lastIndex + 1 < readData.chapterInfoList.size());
    }

    @Override
    public void showNoMorePage() {
        readView.showNoMoreFootView();
    }

    //可以加载上一话不
    @Override
    public boolean canLoadPre() {
        // True while a chapter exists before the window's first chapter.
        return (readData.firstIndex > 0);
    }

    /**
     * Loads the chapter before firstIndex. It mirrors loadNextChapter, but the
     * keep-within-one-chapter limit applies only to scroll loads, so a tap always proceeds. For
     * example, showing chapter 5 with firstIndex 4 loads chapter 3; a further scroll call finds 3
     * < 4 and returns.
     */
    @Override
    public void loadPreChapter(boolean isScroll) {
        //正在加载上一页，return
        if (readData.isLoadingPreChapter) {
            return;
        }

        //防止越加载越多
        int chapterIndex = getChapterList().indexOf(readData.chapterInfo);
        if (readData.firstIndex < chapterIndex - 1 && isScroll) {
            readData.isLoadingPreChapter = false;
            Ln.d("DataOpt2", "loadPreChapter加载return");
            return;
        }

        readData.isLoadingPreChapter = true;
        // firstIndex moves back before the null check and the list lookup, so it must still be 0
        // or more afterwards; loadPrePage ensures this through canLoadPre.
        readData.firstIndex--;
        if (readData.chapterInfoList == null) {
            return;
        }
        ChapterInfo chapterInfo = readData.chapterInfoList.get(readData.firstIndex);
        readData.firstChapterId = chapterInfo.getChapterId();
        if (!isScroll) {
            readView.setState(0);
        }

        getPageList(chapterInfo, null, false, readData.isAutoBuy, false, true, isScroll);//接口回调
    }

    @Override
    public void reloadPreChapter() {
        //正在加载上一话，return
        if (readData.isLoadingPreChapter) {
            return;
        }

        //显示正在加载上一页的UI
        readView.showLoadPreView();
        readData.isLoadingPreChapter = true;
        //获取上一话
        ChapterInfo chapterInfo = readData.chapterInfoList.get(readData.firstIndex);
        readData.firstChapterId = chapterInfo.getChapterId();

        //调用加载接口
        getPageList(chapterInfo, null, false, readData.isAutoBuy, false, true, true);
    }

    @Override
    public void showNoPreMorePage() {
        //显示没有前一话的提示
        readView.showNoMoreHeaderView();
    }

    @Override
    public void changeOrientation(List<ChapterPage> pageList, int chapterIndex) {
        if (isPortrait()) {
            readData.orientation = 0;
            readData.isReelMode = true;
            readView.changeOrientation(readData.orientation, pageList, chapterIndex);
        } else {
            readData.orientation = 1;
            if (isReelMode()) {
                readView.changeOrientation(readData.orientation, pageList, chapterIndex);
            } else {
                readView.changeOrientation(readData.orientation, pageList, chapterIndex);
            }
        }
    }

    @Override
    public void changeReadMode(boolean isScroll, List<ChapterPage> pageList, int chapterIndex) {
        // The mode flag is stored first in every case. Outside orientation 1, choosing page mode
        // also switches orientation to 1; choosing scroll mode there only records the flag.
        readData.isReelMode = isScroll;
        if (isPortrait()) {
            readView.changeReadType(isScroll, pageList, chapterIndex);
        } else {
            if (!isScroll) {
                //强制竖屏+翻页
                readData.orientation = 1;
                readView.changeOrientation(readData.orientation, pageList, chapterIndex);
            }
        }
    }

    @Override
    public boolean isPortrait() {
        return readData.orientation == 1;
    }

    @Override
    public void clickScreen(float x, float y) {
        // Maps a tap to a menu toggle, a scroll or a page turn. In reel mode at orientation 1 with
        // height 1600 and width 900: a tap at (450, 600) is above half-height, below a
        // quarter-height and in the middle third, so it toggles the menu. A tap at (450, 200)
        // scrolls by -(1600 / 5 * 2) = -640. In reel mode at the other orientation, the top third
        // scrolls up half a screen and the middle third of the width toggles the menu. In page
        // mode, the central half of both width and height toggles the menu, and the rest of each
        // side turns the page.
        if (isReelMode()) {
            if (isPortrait()) {
                if (y < getPhoneHeight() / 2) {
                    if (y > (getPhoneHeight() / 4) && (x > getPhoneWidth() / 3 && x < getPhoneWidth() / 3 * 2)) {
                        readView.showMenu(!readView.isShowMenu());
                    } else {
                        // Integer division runs before the multiplication, so the distance is
                        // (height / 5) * 2, which for height 1602 is 320 * 2 = 640.
                        readView.scroll(-(getPhoneHeight() / 5 * 2));
                    }
                } else {
                    if (y < (getPhoneHeight() / 4 * 3) && (x > getPhoneWidth() / 3 && x < getPhoneWidth() / 3 * 2)) {
                        readView.showMenu(!readView.isShowMenu());
                    } else {
                        readView.scroll((getPhoneHeight() / 5 * 2));
                    }
                }
            } else {
                if (y < getPhoneHeight() / 3) {
                    readView.scroll(-(getPhoneHeight() / 2));
                } else if (x > (getPhoneWidth() / 3) && x < (getPhoneWidth() * 2 / 3)) {
                    readView.showMenu(!readView.isShowMenu());
                } else {
                    readView.scroll((getPhoneHeight() / 2));
                }
            }
        } else {
            //左侧点击
            if (x < getPhoneWidth() / 2) {
                //左侧点击向前翻页
                if (x > getPhoneWidth() / 4 && (y > getPhoneHeight() / 4 && y < (getPhoneHeight() * 3 / 4))) {
                    readView.showMenu(!readView.isShowMenu());//显示底部bar
                } else {
                    loadPrePage();
                }
            } else {
                //右侧点击向后翻页
                if (x < (getPhoneWidth() * 3 / 4) && (y > getPhoneHeight() / 4 && y < (getPhoneHeight() * 3 / 4))) {
                    readView.showMenu(!readView.isShowMenu());//显示底部bar
                } else {
                    loadNextPage();
                }
            }
        }
    }

    @Override
    public void clickVolume(boolean isNext) {
        // In reel mode the two keys scroll by different amounts: forward by half the height, back
        // by two fifths. In page mode they turn pages exactly as taps on the page edges do.
        if (isReelMode()) {
            if (isNext) {
                readView.scroll((getPhoneHeight() / 2));
            } else {
                readView.scroll(-(getPhoneHeight() / 5 * 2));
            }
        } else {
            if (isNext) {
                loadNextPage();
            } else {
                loadPrePage();
            }
        }
    }

    @Override
    public void loadNextPage() {
        // True while the shown page is not the last one counted. An advert page shares the last
        // real page's index, so on the advert the chapter branch is taken. For example, page 3 of
        // 10 scrolls; page 10 of 10 loads the next chapter if one exists and then scrolls.
        boolean backDisable = readData.chapterPage != null && readData.chapterPage.getPageIndex() < readData.chapterPage.getTotalPageCount();
        if (backDisable) {
            //滚动到下一页
            readView.scrollToNextPage();
        } else {
            //可以加载下一话
            if (canLoadNext()) {
                //加载下一章
                loadNextChapter(false);
            }
            // The scroll is requested even when no next chapter exists or the load has only just
            // started.
            readView.scrollToNextPage();
        }
    }

    @Override
    public void loadPrePage() {
        // Page 2 or later scrolls back. On page 1 the previous chapter is loaded as a tap, and no
        // scroll is requested on that path.
        boolean preDisable = readData.chapterPage != null && readData.chapterPage.getPageIndex() > 1;
        if (preDisable) {
            //滚动到上一页
            readView.scrollToPrePage();
        } else {
            //可以加载上一话
            if (canLoadPre()) {
                //加载上一章
                loadPreChapter(false);
            }
        }
    }

    @Override
    public boolean isReelMode() {
        return readData.isReelMode;
    }

    @Override
    public void clickBuyChapter(final boolean isAutoBuy, final int chapterPageIndex, final int chapterIndex, final int needFee) {
        // The dialog is shown before any request; the combined request's error handler and the
        // later readCheck callbacks dismiss it.
        progressDialog = readView.showDialog("");
        final ChapterInfo info = getChapterList().get(chapterIndex);

        // zip emits only once both the purchase and the auto-buy setting have answered, and an
        // error from either ends in the dismiss-only error handler. The literal 1 is passed to
        // buyChapter unchanged.
        Observable.zip(model.buyChapter(info.getChapterId(), needFee, isAutoBuy, 1), model.setAutoBuy(isAutoBuy), new Func2<ChapterBuyResult, BaseResult, Pair<ChapterBuyResult, BaseResult>>() {
            @Override
            public Pair<ChapterBuyResult, BaseResult> call(ChapterBuyResult chapterBuyResult, BaseResult baseResult) {
                //将两个请求的结果合并
                return new Pair<>(chapterBuyResult, baseResult);
            }
        }).timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS).compose(readView.viewAvoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<ChapterBuyResult, BaseResult>>() {
                    @Override
                    public void call(Pair<ChapterBuyResult, BaseResult> chapterBuyResultBaseResultPair) {
                        readView.showToast(chapterBuyResultBaseResultPair.first.getMessage());

                        // Both a fresh purchase and an already-bought answer take this path, and
                        // both subtract needFee from the locally stored gold. Only the
                        // already-bought case writes the buy status to the cache.
                        if (chapterBuyResultBaseResultPair.first.isSuccess() || chapterBuyResultBaseResultPair.first.hasBought()) {

                            if (chapterBuyResultBaseResultPair.first.hasBought()) {
                                readView.showToast(chapterBuyResultBaseResultPair.first.getMessage());
                                CacheDataUtils.saveBuyStatus(readData.comicId, info.getChapterId()); // 如果已经购买，存缓存
                            }

                            readData.isAutoBuy = isAutoBuy;
                            BuyComicListFragment.changeBuyList();
                            userManager.saveGold(readView.getContext(), (userManager.getFundInfo().getGold() - needFee));
                            readData.hasChangeChapterList = true;

                            final ChapterInfo chapterInfo = getChapterList().get(chapterIndex);//重新设置info，防止info一样。
                            chapterInfo.setHasBought(true);
                            // As on the other unlock paths, the status and danmaku requests are
                            // made for the chapter the current list holds at chapterIndex.
                            getChapterStatusInfo(chapterInfo.getChapterId());//获取章节信息

                            Ln.d("DataOpt1", "clickBuyChapter=" + chapterInfo.getShowNumber());
                            //获取弹幕的信息
                            danmakuPresenter.getTalkInfo(readData.comicId, chapterInfo.getChapterId());
                            model.readCheck(chapterInfo.getChapterId(), readData.comicId).timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS).
                                    compose(readView.<ReadCheckBean>viewAvoidStateLoss())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<ReadCheckBean>() {
                                        @Override
                                        public void call(ReadCheckBean checkBean) {
                                            // The dialog closes as soon as readCheck answers. If
                                            // the check is unsuccessful, nothing else happens and
                                            // the fee placeholder stays on screen.
                                            readView.dismissDialog(progressDialog);
                                            //结果为真时，将返回的键值加入请求参数
                                            if (checkBean.isSuccess()) {
                                                Map<String, String> map = new HashMap<>();
                                                map.put(checkBean.getKey(), checkBean.getValue());
                                                model.getFeePageList(chapterInfo.getChapterId(), NetAccessStrategy.getRequestNetHeader(0, 3600), map).compose(readView.<List<ChapterPage>>viewAvoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Action1<List<ChapterPage>>() {
                                                            @Override
                                                            public void call(List<ChapterPage> list) {
                                                                if (!CollectionUtils.isEmpty(list)) {
                                                                    addIndex(list, chapterIndex);
                                                                    // The window is moved to the bought chapter before
                                                                    // loadPageInfo runs. setPageData then finds
                                                                    // firstChapterId in the new list and reloads this
                                                                    // chapter as a first load, instead of falling back
                                                                    // to the list head.
                                                                    readData.lastIndex = chapterIndex;
                                                                    readData.lastChapterId = chapterInfo.getChapterId();
                                                                    readData.firstIndex = chapterIndex;
                                                                    readData.firstChapterId = chapterInfo.getChapterId();
                                                                    // chapterPageIndex tells the view which placeholder
                                                                    // the real pages replace; the false argument differs
                                                                    // from adFinish, which passes true.
                                                                    readView.updateFeePage(chapterPageIndex, list, false);
                                                                }
                                                                // The chapter list reloads once the ids
                                                                // point at the bought chapter.
                                                                loadPageInfo(true);
                                                            }
                                                        }, new Action1<Throwable>() {
                                                            @Override
                                                            public void call(Throwable throwable) {
                                                                Ln.d("DataOpt", throwable.getMessage());
                                                                throwable.printStackTrace();
                                                                readView.dismissDialog(progressDialog);
                                                                readView.setState(3);
                                                            }
                                                        });
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {

                                            readView.dismissDialog(progressDialog);
                                        }
                                    });
                        }

                        if (chapterBuyResultBaseResultPair.second.isSuccess()) {
                            // Updated from the setting request alone, whether or not the purchase
                            // itself succeeded.
                            autoBuy = isAutoBuy;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        readView.dismissDialog(progressDialog);
                    }
                });
    }

    @Override
    public void updateInfoWhenAfterLogin(final int chapterIndex) {
        // Refetches the chapter list, whose bought flags depend on the logged-in user. A
        // chapterIndex of -1 only refreshes the list and marks it changed. Any other value then
        // loads that chapter through loadChapter, which must be a valid index in the new list.
        progressDialog = readView.showDialog(BaseApplication.getInstance().getString(com.midafen.novel.R.string.mkz_get_buy_info));

        model.getChapterList(true, readData.comicBean).compose(readView.viewAvoidStateLoss()).timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ChapterInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        readView.dismissDialog(progressDialog);
                        readView.setState(3);
                    }

                    @Override
                    public void onNext(List<ChapterInfo> chapterInfoList) {
                        readView.dismissDialog(progressDialog);
                        model.saveChangeChapterBuyStatus();
                        readData.hasChangeChapterList = true;
                        MkzUtils.updateChapterCacheInfo(chapterInfoList, readData.comicId);
                        // The window indices are not recomputed here; they stay as they were until
                        // loadChapter moves them.
                        readData.chapterInfoList = chapterInfoList;
                        if (chapterIndex != -1) {
                            loadChapter(chapterIndex);
                        }
                    }
                });
    }

    /*
     * 实现思路：收集当前话、下一话的内容数据
     * 检测网络状况，若当前为wifi，则预加载10页，移动网络则预加载4页
     * 最后将预加载页提交给BigImageViewer预取
     */
    private static final int PRE_LOAD_PRE_PAGE_NUM_WIFI = 10;
    /**
     * Page-ahead counts for prefetch: 10 when the connection type is Wi-Fi, 4 otherwise.
     */
    private static final int PRE_LOAD_PAGE_NUM_NO_WIFI = 4;

    /**
     * 预加载下一话
     */
    @Override
    public void preLoadNext() {
        // Prefetches up to number images after the shown page. If fewer were found in the current
        // chapter, it takes the rest from the next chapter's stored URLs. Otherwise it may request
        // the next chapter's pages so that their URLs get stored. The URL list for the shown
        // chapter must already be in chapterUrlMap, since its size is read directly.
        int number;
        if (NetworkUtils.getNetType(readView.getContext()) == ConnectivityManager.TYPE_WIFI) {
            number = PRE_LOAD_PRE_PAGE_NUM_WIFI;
        } else {
            number = PRE_LOAD_PAGE_NUM_NO_WIFI;
        }
        if (readData.chapterPage != null && readData.chapterUrlMap != null) {
            List<String> currentUrlList = readData.chapterUrlMap.get(readData.chapterPage.getChapterIndex());
            // Page indices are 1-based and the URL list is 0-based, so this cursor begins one
            // position past the page right after the shown one.
            int nextPageCursor = readData.chapterPage.getPageIndex() + 1;//页码从1开始，下一页下标是0.页面从0开始，下一页下标是1
            int size = currentUrlList.size();
            int findNum = 0;
            // Stops at the URL list size, at the page total, or after number images. For example,
            // on page 3 of 10 over Wi-Fi, the cursor runs through positions 4 to 9, giving 6
            // prefetches. findNum counts only prefetches made while the activity is still alive.
            for (int i = 0; nextPageCursor < size && i < number && nextPageCursor < readData.chapterPage.getTotalPageCount(); i++, nextPageCursor++) {
                if (readView.getContext() instanceof Activity && !readView.isActivityDestroyed()) {
                    String nextUrl = currentUrlList.get(nextPageCursor);
                    //大图预加载
                    BigImageViewer.prefetch(Uri.parse(ImageQualityUtil.getQualityUrl(nextUrl, readData.chapterPage.getImageQuality())));
                    findNum++;
                }
            }
            //预加载下一章列表图片
            final int findNextChapterIndex = readData.chapterPage.getChapterIndex() + 1;
            if (findNextChapterIndex < readData.chapterInfoList.size()) {
                final ChapterInfo nextChapterInfo = readData.chapterInfoList.get(findNextChapterIndex);
                // Continuing that example, 6 < 10 leaves a shortage of 4, so the first 4 stored
                // URLs of the next chapter are prefetched. When those URLs exist, the method
                // returns without requesting anything.
                if (findNum < number) {
                    //需要预加载的图片数量不够，加载下一章的图片(下一话数据源已经请求到了，直接预加载图片)
                    int shortageNum = number - findNum;//预加载图片的数量
                    List<String> readyPreLoadList = readData.chapterUrlMap.get(findNextChapterIndex);//要预加载的章节的所有页面URL
                    if (!CollectionUtils.isEmpty(readyPreLoadList)) {
                        int mapSize = readyPreLoadList.size();
                        for (int i = 0; i < mapSize && i < shortageNum; i++) {
                            if (readView.getContext() instanceof Activity && !readView.isActivityDestroyed()) {
                                String s = readyPreLoadList.get(i);
                                //大图预加载
                                BigImageViewer.prefetch(Uri.parse(ImageQualityUtil.getQualityUrl(s, readData.chapterPage.getImageQuality())));
                            }
                        }
                        return;
                    }
                }
                //请求下一章的数据，提前缓存到数据源处
                boolean isFree = getNeedFee(nextChapterInfo) == 0;//判断是否收费
                if (isFree) {//收费章节不请求
                    if (readData.chapterIdMap != null && readData.chapterIdMap.contains(nextChapterInfo.getChapterId())) {
                        //已经请求过这一章
                        Ln.d("已经请求过了 ");
                        return;
                    }
                    //模拟一次界面的一次操作流程，保证每个章节即使没有访问也请求到一次
                    getChapterStatusInfo(nextChapterInfo.getChapterId());
                    // preLoadReadCheck is called on an io thread. It only builds and subscribes
                    // its requests, and its readCheck result is still observed on the main thread.
                    Observable.fromCallable(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            preLoadReadCheck(nextChapterInfo, findNextChapterIndex);
                            return null;
                        }
                    }).subscribeOn(Schedulers.io()).subscribe();
                }
            }
        }

    }

    /**
     * Runs readCheck and then fetches the free page list for a neighbouring chapter, without
     * updating the view. On success addIndex stamps the pages and stores their URLs and chapter
     * id, which later prefetch calls read. No advert page is appended, so the page count is the
     * raw list size. Failures are ignored and leave the chapter unrecorded, so it is requested
     * again on a later call.
     */
    private void preLoadReadCheck(final ChapterInfo nextChapterInfo, final int findNextChapterIndex) {
        model.readCheck(nextChapterInfo.getChapterId(), readData.comicId).timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS).
                compose(readView.<ReadCheckBean>viewAvoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReadCheckBean>() {
                    @Override
                    public void call(ReadCheckBean checkBean) {
                        //结果为真时，将返回的键值加入请求参数
                        if (checkBean.isSuccess()) {
                            Map<String, String> map = new HashMap<>();
                            map.put(checkBean.getKey(), checkBean.getValue());
                            //预加载章节数据源
                            model.getFreePageList(nextChapterInfo.getChapterId(), map).timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS).compose(readView.<List<ChapterPage>>viewAvoidStateLoss()).subscribeOn(Schedulers.io()).subscribe(new Action1<List<ChapterPage>>() {
                                @Override
                                public void call(List<ChapterPage> chapterPageList) {
                                    addIndex(chapterPageList, findNextChapterIndex);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    //预加载章节页面失败，不做处理。
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        //预加载章节失败,不处理
                    }
                });

    }


    /**
     * 预加载上一话
     */
    @Override
    public void preLoadPre() {
        // Image prefetch for the current chapter, followed by a data request for the previous
        // chapter. Images start at the position equal to the shown page index, which is the page
        // right after it. Only the URL list size and the count bound the loop, not the page total.
        // For example, on page 3 of 10 over Wi-Fi, URL positions 3 to 9 give 7 prefetches. A fixed
        // quality string is used here instead of the page's own image quality.
        int number;
        if (NetworkUtils.getNetType(readView.getContext()) == ConnectivityManager.TYPE_WIFI) {
            number = PRE_LOAD_PRE_PAGE_NUM_WIFI;
        } else {
            number = PRE_LOAD_PAGE_NUM_NO_WIFI;
        }
        if (readData.chapterPage != null && readData.chapterUrlMap != null) {
            List<String> currentUrlList = readData.chapterUrlMap.get(readData.chapterPage.getChapterIndex());
            int nextPageCursor = readData.chapterPage.getPageIndex();
            int size = currentUrlList.size();
            for (int i = 0; nextPageCursor < size && i < number; i++, nextPageCursor++) {
                if (readView.getContext() instanceof Activity && !readView.isActivityDestroyed()) {
                    String nextUrl = currentUrlList.get(nextPageCursor);
                    //大图预加载
                    BigImageViewer.prefetch(Uri.parse(ImageQualityUtil.getQualityUrl(nextUrl, "!page-800-x")));
                }
            }
            //预加载上一话
            int findPreChapterIndex = readData.chapterPage.getChapterIndex() - 1;
            // No images of the previous chapter are prefetched. Its data is requested only when
            // its fee is 0 and it is not yet in chapterIdMap, and preLoadReadCheck is called
            // directly on the caller's thread.
            if (findPreChapterIndex >= 0) {
                ChapterInfo preChapterInfo = readData.chapterInfoList.get(findPreChapterIndex);
                boolean isFree = getNeedFee(preChapterInfo) == 0;//判断是否收费
                if (isFree) {//收费章节不请求
                    if (readData.chapterIdMap != null && readData.chapterIdMap.contains(preChapterInfo.getChapterId())) {
                        //已经请求过这一章
                        Ln.d("已经请求过了 ");
                        return;
                    }
                    Ln.d("DataOpt1", "preLoadPre=" + preChapterInfo.getShowNumber());
                    //模拟一次界面的一次操作流程，保证每个章节即使没有访问也请求到一次
                    getChapterStatusInfo(preChapterInfo.getChapterId());
                    preLoadReadCheck(preChapterInfo, findPreChapterIndex);
                }
            }
        }
    }

    @Override
    public long getCurrentGold() {
        // Returns -1000 when no user is logged in, and otherwise the gold stored in the user's
        // fund info.
        return (UserManager.isLogin() ? userManager.getFundInfo().getGold() : -1000);
    }

    /**
     * 切换图片质量
     *
     * @param quality
     */
    @Override
    public void changeQuality(String quality) {
        // Records the current page id before reloading, so that loadFirstData reopens the same
        // page at the new quality. A page must have been reported through setShowFirstPage, since
        // its id is read here.
        getData().quality = quality;
        getData().lastReadPageId = getShowFirstPage().getPageId();
        loadFirstData();
    }

    @Override
    public void useReadTicket(final ChapterPage chapterPage, final int chapterPageIndex) {
        // The dialog is shown before the ticket check, so the early return below leaves it on
        // screen.
        progressDialog = readView.showDialog("");
        ReadTicketListResult ticketListResult = UserManager.getInstance().getReadTicketList();
        final ChapterInfo chapterInfo = getChapterList().get(chapterPage.getChapterIndex());
        if (ticketListResult == null || ticketListResult.getDataList(0) == null || ticketListResult.getDataList(0).size() <= 0) {
            return;
        }
        // Always spends the first ticket of the first cached list page.
        String couponId = ((ReadTicket) ticketListResult.getDataList(0).get(0)).getCoupon_id();
        model.exchangeChapterByReadTicket(chapterPage, couponId, getData().comicId).timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS).compose(readView.<BaseResult>viewAvoidStateLoss())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult result) {
                        if (result.isSuccess()) {
                            // The cached ticket list is updated locally: the spent ticket is
                            // removed and the count is lowered by one before the chapter is
                            // reloaded.
                            UserManager.getInstance().getReadTicketList().getDataList(0).remove(0);
                            UserManager.getInstance().getReadTicketList().setCount(UserManager.getInstance().getReadTicketList().getCount() - 1);
                            UserManager.getInstance().setReadTicketCount(1);
                            readView.showToast(result.getMessage());
                            BuyComicListFragment.changeBuyList();

                            readData.hasChangeChapterList = true;
                            final int chapterCursor = chapterPage.getChapterIndex();
                            final ChapterInfo chapterInfo = getChapterList().get(chapterCursor);//重新设置info，防止info一样。
                            chapterInfo.setHasBought(true);
                            getChapterStatusInfo(chapterInfo.getChapterId());//获取章节信息

                            Ln.d("DataOpt1", "useReadTicket=" + chapterInfo.getShowNumber());
                            //获取弹幕的信息
                            danmakuPresenter.getTalkInfo(readData.comicId, chapterInfo.getChapterId());
                            model.readCheck(chapterInfo.getChapterId(), readData.comicId).timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS).
                                    compose(readView.<ReadCheckBean>viewAvoidStateLoss())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<ReadCheckBean>() {
                                        @Override
                                        public void call(ReadCheckBean checkBean) {
                                            readView.dismissDialog(progressDialog);
                                            //结果为真时，将返回的键值加入请求参数
                                            if (checkBean.isSuccess()) {
                                                Map<String, String> map = new HashMap<>();
                                                map.put(checkBean.getKey(), checkBean.getValue());
                                                model.getFeePageList(chapterInfo.getChapterId(), NetAccessStrategy.getRequestNetHeader(0, 3600), map).compose(readView.<List<ChapterPage>>viewAvoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Action1<List<ChapterPage>>() {
                                                            @Override
                                                            public void call(List<ChapterPage> list) {
                                                                if (!CollectionUtils.isEmpty(list)) {
                                                                    // The position and ids come from the placeholder
                                                                    // page itself, whose chapter id was set by
                                                                    // showFeePage.
                                                                    int chapterCursor = chapterPage.getChapterIndex();
                                                                    addIndex(list, chapterCursor);
                                                                    readData.lastIndex = chapterCursor;
                                                                    readData.lastChapterId = chapterPage.getChapterId();
                                                                    readData.firstIndex = chapterCursor;
                                                                    readData.firstChapterId = chapterPage.getChapterId();
                                                                    readView.updateFeePage(chapterPageIndex, list, false);
                                                                }
                                                            }
                                                        }, new Action1<Throwable>() {
                                                            @Override
                                                            public void call(Throwable throwable) {
                                                                readView.dismissDialog(progressDialog);
                                                                readView.setState(3);
                                                            }
                                                        });
                                                // The list reload starts right after the page
                                                // request is subscribed, not after its result
                                                // arrives.
                                                loadPageInfo(true);
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                        }
                                    });
                        } else {
                            readView.dismissDialog(progressDialog);
                            readView.showToast(result.getMessage());
                            // Codes 201 and 202 store the chapter as bought in the cache, and code
                            // 102 reloads the chapter list. Every failure code first closes the
                            // dialog and shows the server's message.
                            if ("201".equals(result.getCode()) || "202".equals(result.getCode())) {
                                CacheDataUtils.saveBuyStatus(readData.comicId, chapterInfo.getChapterId()); // 如果已经购买，存缓存
                            }
                            if ("102".equals(result.getCode())) {
                                loadPageInfo(true);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The toast shown depends on whether the network is available when the
                        // error arrives.
                        if (!NetworkUtils.isNetworkAvailable(MkzApplication.getInstance())) {
                            readView.showToast(BaseApplication.getInstance().getString(com.midafen.novel.R.string.mkz_net_trouble));
                        } else {
                            readView.showToast(BaseApplication.getInstance().getString(com.midafen.novel.R.string.mkz_get_chapter_fail_for_read));
                        }
                        readView.dismissDialog(progressDialog);
                    }
                });
    }

    @Override
    public void adFinish(final int chapterPageIndex, final ChapterPage chapterPage) {
        readView.showToast(BaseApplication.getInstance().getString(com.midafen.novel.R.string.mkz_get_chapter_success));
        BuyComicListFragment.changeBuyList();

        readData.hasChangeChapterList = true;
        final ChapterInfo chapterInfo = getChapterList().get(chapterPage.getChapterIndex());//重新设置info，防止info一样。
        chapterInfo.setHasBought(true);
        getChapterStatusInfo(chapterInfo.getChapterId());//获取章节信息

        Ln.d("DataOpt1", "adFinish=" + chapterInfo.getShowNumber());
        //获取弹幕的信息
        danmakuPresenter.getTalkInfo(readData.comicId, chapterInfo.getChapterId());
        model.readCheck(chapterInfo.getChapterId(), readData.comicId).timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS).
                compose(readView.<ReadCheckBean>viewAvoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReadCheckBean>() {
                    @Override
                    public void call(ReadCheckBean checkBean) {
                        //结果为真时，将返回的键值加入请求参数
                        if (checkBean.isSuccess()) {
                            Map<String, String> map = new HashMap<>();
                            map.put(checkBean.getKey(), checkBean.getValue());
                            model.getFeePageList(chapterInfo.getChapterId(), NetAccessStrategy.getRequestNetHeader(0, 3600), map).compose(readView.<List<ChapterPage>>viewAvoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<List<ChapterPage>>() {
                                        @Override
                                        public void call(List<ChapterPage> list) {
                                            readView.dismissDialog(progressDialog);
                                            if (!CollectionUtils.isEmpty(list)) {
                                                int chapterCursor = chapterPage.getChapterIndex();
                                                // The advert page is appended after addIndex, so it
                                                // is left out of the page count and URL list. It
                                                // gets only the chapter index that addFeedAdData
                                                // sets. The view then receives true, where the
                                                // purchase and ticket paths pass false.
                                                addIndex(list, chapterCursor);
                                                readData.lastIndex = chapterCursor;
                                                readData.lastChapterId = chapterPage.getChapterId();
                                                readData.firstIndex = chapterCursor;
                                                readData.firstChapterId = chapterPage.getChapterId();
                                                addFeedAdData(list, chapterCursor);
                                                readView.updateFeePage(chapterPageIndex, list, true);
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            readView.dismissDialog(progressDialog);
                                            readView.setState(3);
                                        }
                                    });
                            // The list reload starts here with isRefresh false, right after the
                            // fee page request is subscribed.
                            loadPageInfo(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    public void getReadBottomAdvert() {
        // No ad data is requested when BaseConfig.channel equals one specific non-empty channel
        // value.
        if (StringUtils.isNotEmpty(BaseConfig.channel) && "samsung".equals(BaseConfig.channel)) {
            return;
        }
        // Asks the same feed-ad source that addFeedAdData reads for its ad data, passing null.
        MkzAdFactory.creatAdData(ReadFeedAd.ID).getAdData(null);
    }
}
