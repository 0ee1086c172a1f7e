/*
 * Declares the model-presenter-view contract for the comic reader. Model methods return
 * Observables for pages, chapter status, chapter lists, purchases and read checks. The Presenter
 * handles paging, chapter loading, reading modes and buying, and the View receives state changes
 * and page lists and exposes its Context and whether it is destroyed. ReadModel in this package
 * implements Model.
 */
package com.midafen.google.business.read;

import android.app.Dialog;
import android.content.Context;

import com.midafen.google.bean.ChapterBuyResult;
import com.midafen.google.bean.ChapterStatusInfo;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.bean.ReadCheckBean;
import com.midafen.google.business.read.danmaku.DanmakuContract;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * 阅读约束类
 */
public interface ReadContract {
    /**
     * Methods take chapter ids but no comic id; ReadModel supplies the comic id from its
     * constructor.
     */
    interface Model{
        /**
         * ReadModel's network path here requests with NET_MAX no matter what the second argument
         * holds.
         */
        Observable<List<ChapterPage>> getFeePageList(String chapterId, String comicPrice, Map<String, String> param);
        Observable<List<ChapterPage>> getFreePageList(String chapterId, Map<String, String> param);
        Observable<ChapterStatusInfo> getChapterStatusInfo(String chapterId);

        Observable<ComicBeanNoCountResult> getRecommendList();

        /**
         * isFromNet asks for a network list, but ReadModel still serves its local cached list when
         * offline or when isFromNet is false and that cache is non-empty.
         */
        Observable<List<ChapterInfo>> getChapterList(boolean isFromNet, ComicBean comicBean);

        Observable<List<ReadAdvert>> getReadBottomAdvert();

        void saveChangeChapterBuyStatus();

        /**
         * ReadModel sends autoBuy to the server as 1 or 0 and uses visitor credentials when no
         * user id is set.
         */
        Observable<ChapterBuyResult> buyChapter(String chapterId, int buyType, boolean autoBuy, int num);

        Observable<BaseResult> setAutoBuy(boolean autoBuy);

        Observable<BaseResult> exchangeChapterByReadTicket(ChapterPage page, String ticketId, String ticketNum);

        /**
         * ReadModel requests this in cache-only mode when offline, and with visitor credentials
         * when no user id is set.
         */
        Observable<ReadCheckBean> readCheck(String chapterId, String chapterType);
    }

    /**
     * Reader state built by the presenter is exposed to the view through getData, getChapterList
     * and getRecommendList.
     */
    interface Presenter{
        DanmakuContract.Presenter getDanmakuPresenter();

        void setDanmakuPresenter(DanmakuContract.Presenter presenter);

        void loadFirstData();

        void preLoadNext();

        void preLoadPre();

        void loadPrePage();

        void loadNextPage();

        ChapterInfo getShowFirstChapterInfo();

        void setShowFirstChapterInfo(ChapterInfo firstChapterInfo);

        ChapterPage getShowFirstPage();

        void setShowFirstPage(ChapterPage firstPage);

        void showNoPreMorePage();

        void showNoMorePage();

        void loadChapter(int rank);

        void reloadPreChapter();

        void reloadNextChapter();

        void loadPreChapter(boolean reset);

        void loadNextChapter(boolean reset);

        void clickScreen(float x, float y);

        void clickVolume(boolean down);

        ReadPresenterData getData();

        boolean canLoadPre();

        List<ChapterInfo> getChapterList();

        List<ComicBean> getRecommendList();

        boolean canLoadNext();

        void adFinish(int adFinishType, ChapterPage pageInfo);

        void getReadBottomAdvert();

        int getPhoneWidth();

        int getPhoneHeight();

        boolean isPortrait();

        boolean isReelMode();

        void changeOrientation(List<ChapterPage> showPage, int position);

        void changeReadMode(boolean isPortrait, List<ChapterPage> showPage, int position);

        boolean getAutoBuy();

        void clickBuyChapter(boolean selectAutoBuy, int buyType, int money, int autoMoney);

        long getCurrentGold();

        void useReadTicket(ChapterPage chapterInfo, int selectCoupon);

        void changeQuality(String newQuality);

        void updateInfoWhenAfterLogin(int position);
    }

    interface View{
        /**
         * Codes passed to setState, as distinct values from 0 to 5.
         */
        int STATE_LOADING = 0, STATE_OK = 1, STATE_OK_LIST = 2, STATE_ERROR = 3, STATE_LOADING_NEXT = 4, STATE_LOADING_PRE = 5;

        /**
         * Reading layout codes; their values 1 to 3 coincide with STATE_OK through STATE_ERROR, so
         * an int alone does not tell which set it belongs to.
         */
        int PORTRAIT_REEL = 1, PORTRAIT_PAGE = 2, LANDSCAPE_REEL = 3;

        void setState(int state);

        void updatePageList(List<ChapterPage> data, boolean hasPre, boolean hasNext);

        void updateFirstPageList(List<ChapterPage> data, int position);

        void updateFeePage(int chapterRank, List<ChapterPage> data, boolean loadNext);

        void updateAdapterConfig(ChapterStatusInfo statusInfo);

        <T> Observable.Transformer<T, T> viewAvoidStateLoss();

        void scrollToNextPage();

        void scrollToPrePage();

        void showLoadPreView();

        void showLoadNextView();

        void showLoadPreFailView();

        void showLoadNextFailView();

        void changeRecommendView();

        void changeReadType(boolean isPortrait, List<ChapterPage> showPage, int chapterRank);

        void changeOrientation(int orientation, List<ChapterPage> showPage, int chapterRank);

        boolean isShowMenu();

        void showMenu(boolean show);

        void notifyBalanceChange();

        Dialog showDialog(String msg);

        void dismissDialog(Dialog dialog);

        void showToast(String toastString);

        void scroll(int position);

        Context getContext();

        boolean isActivityDestroyed();

        void notificationUnshelves();

        void showNoMoreHeaderView();

        void showNoMoreFootView();
    }
}
