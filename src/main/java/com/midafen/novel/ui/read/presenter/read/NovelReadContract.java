/*
 * Declares the three roles of the novel reading screen as nested interfaces: a presenter that
 * takes user actions, a model that fetches data, and a view that shows results. Presenter methods
 * return nothing, so their outcomes reach the caller either through an HttpCallBack argument or
 * through NovelView callbacks such as buySuccess, showCategory, errorChapter and hideLoading.
 * Model methods return RxJava 1 Observables rather than values, so callers must subscribe to them
 * to get results. NovelView.viewAvoidStateLoss supplies a Transformer that can be applied with
 * compose() to those Observables to tie them to the view's bind/unbind lifetime.
 */
package com.midafen.novel.ui.read.presenter.read;

import com.midafen.novel.bean.NovelChapterContent;
import com.midafen.novel.bean.NovelChapterInfo;
import com.midafen.novel.bean.NovelReadCheckBean;
import com.solmetec.library.ad.factory.HttpCallBack;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ReadTicket;
import com.solmetec.library.base.bean.ReadTicketCountResult;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;

import java.util.List;

import rx.Observable;

/**
 * des:小说的阅读   呈现者以及提供者
 */
public interface NovelReadContract {


    /**
     * Actions the reading screen triggers: loading the chapter list, header info for one chapter,
     * login and purchase checks, recording reads and history, the auto-buy setting and redeeming
     * read tickets. getNovelReadCheck carries a NovelReadPresenter.LOADTYPE and a flag for paid
     * chapters, so the same check can lead to different follow-up loads. setAutoBuyStatus takes a
     * second flag, saveIsAutoBuy, alongside the new status.
     */
    interface NovelViewPresenter {


        //--------------------------读取小说  作者 小说名 頭部分--------------------------

        // 获取整个的list
        void loadChapterList(boolean isScrollviewPage);

        //headview 显示章节等数据
        void getNovelChapterinfo(final NovelChapter chapter, final HttpCallBack listener);


        /**
         * 判断在用户是否登录
         */
        void getNovelReadCheck(final NovelChapter novelChapter, final NovelReadPresenter.LOADTYPE loadType, final boolean checkChargeChapter);

        /**
         * 小说阅读 增加
         */
        void novelChapterReadAdd(final String buyType, final String chapterId,
                                 final String consumption);

        /**
         * 小说添加阅读记录
         */
        void novelAddReadHistory(String chapterId);


        //设置自动订阅
        void setAutoBuyStatus(String autoBuyStatus, boolean saveIsAutoBuy);

        //根据书籍 ID,选取类型，来兑换某章节点券
        void chapterExchangeByReadTicket(NovelChapter chapter, ReadTicket mUserBoundTicket);

        //用户某本书可使用的阅读券等信息 回调
        void getNovelReadTicketInfoByStoryId(final HttpCallBack listener);


    }

    /**
     * Data operations, each returned as an Observable of a bean or BaseResult. No method takes a
     * story id, so an implementation must already hold the current story, as NovelReadModel does
     * through its constructor. The ticket list and ticket count queries likewise take no arguments
     * and rely on that stored story.
     */
    interface NovelModel {

        /**
         * 获得小说内容
         */
        Observable<NovelChapterContent> getNovelChapterContent(String curReadBookId);

        /**
         * 获得小说章节列表
         */
        Observable<List<NovelChapter>> getNovelChapteriList();

        /**
         * 获取当前章节的信息（主要是是否购买）
         */
        Observable<NovelChapterInfo> getNovelChapterinfo(final String novelChapterId);

        /**
         * (主要是检查是否登录和有没有)
         */
        Observable<NovelReadCheckBean> getNovelReadCheck(final String storyId);


        /**
         * 订阅
         */
        Observable<BaseResult> novelChapterBuy(String novelchapterid, String buyValue, String buyType);

        /**
         * 阅读订阅
         *
         * @param novelchapterid
         * @param consumption
         * @param buyType
         */
        Observable<BaseResult> novelChapterReadAdd(String novelchapterid, String consumption, String buyType);

        /**
         * 添加阅读历史
         */
        Observable<BaseResult> novelAddReadHistory(long bookId, String addTime, int chapterId, long id);

        /**
         * 设置自动订阅
         */
        Observable<BaseResult> setAutoBuyStatus(String autoBuy);

        //根据书籍 ID,选取类型，来兑换某章节点券
        Observable<BaseResult> chapterExchangeByReadTicket(String novelchapterid, String ticketIds);

        //用户某本书如果有阅读券,是哪些阅读券，多少张可用
        Observable<List<ReadTicket>> getNovelReadTicketListByStoryId();

        //用户某本书可用阅读券的数量
        Observable<ReadTicketCountResult> getNovelReadTicketCount();


    }


    /**
     * Callbacks the presenter drives, grouped into the purchase and header area, shared list and
     * ad preloading, the loading dialog, and messages. loadingError reports a failure of the whole
     * loading page, while showToast shows a quick error and leaves the loading page open.
     * viewAvoidStateLoss must be used only between bind and unbind, as its own comment requires.
     */
    interface NovelView {

        //--------------------------初始化顶部和底部view ----------------------

        // 显示底部view 锁 手动订阅/自动订阅/ 选章节 /连续订阅  设置
        void showAutoBuy();

        /**
         * //headview 数据展示
         */
        void showScrollviewData(NovelChapter chapter);


        // 回调订阅成功
        void buySuccess(NovelChapter chapter);


        /**
         * 出错误情况还有 没有章节的情况
         */
        void errorChapter();






    /*-------------------------公共的view ---------- ---------*/

        /**
         * //开始预加载
         *
         * @param currentChapter
         */
        void cacheFeedAdBitmap(NovelChapter currentChapter);

        /**
         * //显示目录  用来 刷新当前chapterlist
         *
         * @param novelChapters
         */
        void showCategory(List<NovelChapter> novelChapters);

        /*--------------------加载框------------*/

        /**
         * 停止加载
         */
        void hideLoading();

        /**
         * 显示加载弹窗
         */
        void showLoading();

        /*---------彈窗設置等------------*/


        /**
         * 加载整个加载页面的时候出错 用来提示
         */
        void loadingError();

        /**
         * //显示快速错误的数据 不会关闭加载页面
         */
        void showToast(String message);

        // 设置loagdialog
        void setProgressDialogTitle();

        /**
         * 登录成功之后，打开当前坐标点的阅读页面
         */
        void openCurrentChapterAfterLogin();



        /** 避免MVP的View层失去Activity引用,同时避免发送过多的消息导致Presenter层操作UI的方法执行过多该方法必须在bind和unbind之间使用*/
        <T> Observable.Transformer<T, T> viewAvoidStateLoss();


    }


}
