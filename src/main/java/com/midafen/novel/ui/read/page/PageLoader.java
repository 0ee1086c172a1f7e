/*
 * Lays out chapter text into pages and decides which page the page view draws. It keeps pages for
 * the current chapter plus an optional previous and next chapter, so a turn across a chapter edge
 * can happen without a new request. Chapter data is never fetched here: openChapter, prev, next
 * and the skip methods ask the ChapterLoadCallBack, and the reading page answers through the open,
 * preload and cancel entry points with a NovelReadCheckBean, which openChapterPages parses and
 * shows. mStatus, mCurPage and the three page lists are the shared state that drawPage renders and
 * onClickPage hit-tests. Layout returns nothing until prepareDisplay has sized the drawers.
 */
package com.midafen.novel.ui.read.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.midafen.novel.R;
import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.bean.NovelPage;
import com.midafen.novel.bean.NovelReadCheckBean;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.ui.local.ReadSettingManager;
import com.midafen.novel.ui.read.interfaces.ChapterLoadCallBack;
import com.midafen.novel.ui.read.interfaces.OnPageChangeListener;
import com.midafen.novel.ui.read.interfaces.OnPagerLoaderChapterListener;
import com.midafen.novel.ui.read.page.draw.ChapterSoldOutDrawer;
import com.midafen.novel.ui.read.page.draw.NovelPageFreeDrawer;
import com.midafen.novel.ui.read.page.draw.NovelPagePayDrawer;
import com.midafen.novel.ui.read.page.draw.NovelReadFeedAdDrawer;
import com.solmetec.library.greendao_bean.NovelBean;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.listener.RouteDataChangeCallback;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.RouteDataChangeUtils;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读排版与翻页：把章节文字按画笔测得的宽度断行、按高度分页，管理当前/上一章/下一章的页，
 * 画出当前页（正文、付费区、下架、信息流广告、标题和底栏），并把章节加载交给阅读页去请求
 */
public abstract class PageLoader {

    /** 章节加载方向，滚动模式据此把页插到列表前面或后面 */
    public enum LoadDirection {
        /**
         * NONE is passed when the current chapter opens, PRE and NEXT when a turn crosses into a
         * neighbour, and SKIPPRE and SKIPNEXT from the chapter skip entry points.
         */
        NONE, PRE, NEXT, SKIPPRE, SKIPNEXT
    }

    protected Context mContext;
    protected PageView mPageView;
    protected NovelBean mNovelBean;
    /**
     * Every chapter position used in this class indexes this list; openChapter does nothing while
     * it is empty.
     */
    protected List<NovelChapter> mChapterList = new ArrayList<>();
    protected OnPageChangeListener mPageChangeListener;
    /**
     * When true, setOnPageChangeListener reports the catalogue at once instead of waiting.
     */
    protected boolean isChapterListPrepare;
    protected int mCurChapterPos = 0;

    /**
     * All four drawers are sized together in prepareDisplay, and onClickPage reads the hit
     * rectangles they hold.
     */
    public NovelPageFreeDrawer pageFreeDrawer;
    public NovelPagePayDrawer pagePayDrawer;
    public ChapterSoldOutDrawer chapterSoldOutDrawer;
    public NovelReadFeedAdDrawer novelReadFeedAdDrawer;

    private ChapterLoadCallBack mChapterLoadCallBack;
    private OnPagerLoaderChapterListener mOnPagerLoaderChapterListener;

    /** 当前章的页 */
    private List<NovelPage> mCurPageList;
    /** 上一章的页（翻到上一章时可直接使用） */
    private List<NovelPage> mPrePageList;
    /** 预加载的下一章的页 */
    private List<NovelPage> mNextPageList;
    /**
     * Each check bean travels with its page list: parsing stores it, and prev, next and
     * openChapterPages swap it along with the list.
     */
    private NovelReadCheckBean mCurChapterCheck;
    private NovelReadCheckBean mPreChapterCheck;
    private NovelReadCheckBean mNextChapterCheck;

    /**
     * Null while loading, after an error or after closeBook, which makes getPagePos return -1 and
     * drawPage paint only the background.
     */
    private NovelPage mCurPage;
    /** 翻页取消时要回到的页 */
    private NovelPage mCancelPage;
    /** 翻页前所在的章节 */
    private int mLastChapterPos = 0;
    /** 滚动模式下当前看到的页 */
    private NovelPage mCurrentScrollNovelPage;
    /**
     * Set only by drawBottomProgress; until then it is 0, and the scroll-mode bottom bar draws no
     * progress.
     */
    private int mScrollPageCount;

    /**
     * Becomes FINISH only after a parse yields at least one page, and ERROR only in chapterError.
     */
    private int mStatus = NovelReadConfig.STATUS_LOADING;
    private PageMode mPageMode;
    private PageStyle mPageStyle;
    private boolean isNightMode;
    private int mTextSize;
    private int mBgColor;
    private int mTextColor;
    private int mBatteryLevel = 100;
    private boolean isAutoBuy;
    /**
     * Until prepareDisplay sets this, parseChapter refuses to lay out anything.
     */
    private boolean isPrepareDisplay;
    /**
     * Set once by closeBook, after which chapter data that arrives late is ignored.
     */
    private boolean isClose;

    /** 阅读记录里的章节及页码，首次打开该章时回到这一页 */
    private String mRecordChapterId;
    /**
     * Stays 0 unless the saved record names the same chapter as readChapterId.
     */
    private int mRecordPagePos;
    /** 章节打开后要跳到的页，-1 表示第一页 */
    private int mSkipPagePos = -1;

    /**
     * The drawers are built before applyStyle because it hands the text colour to pageFreeDrawer,
     * and readRecord runs last because it needs mNovelBean.
     */
    public PageLoader(PageView pageView, NovelBean novelBean, String readChapterId) {
        mPageView = pageView;
        mContext = pageView.getContext();
        mNovelBean = novelBean;

        ReadSettingManager settingManager = ReadSettingManager.getInstance();
        mPageMode = settingManager.getPageMode();
        mPageStyle = settingManager.getPageStyle();
        isNightMode = settingManager.isNightMode();
        mTextSize = settingManager.getTextSize();

        pageFreeDrawer = new NovelPageFreeDrawer();
        pageFreeDrawer.setUpTextParams(mTextSize);
        pagePayDrawer = new NovelPagePayDrawer(mPageMode);
        chapterSoldOutDrawer = new ChapterSoldOutDrawer();
        novelReadFeedAdDrawer = new NovelReadFeedAdDrawer();
        applyStyle();
        mPageView.setPageMode(mPageMode);

        MyNovelInfo myNovelInfo = NovelInfoManager.getInstance().getMyNovelInfo(novelBean.getStory_id());
        // With no stored info for this story, auto-buy starts off.
        isAutoBuy = myNovelInfo != null && myNovelInfo.isAutoBuy();
        readRecord(readChapterId);
    }

    /**
     * Takes the page saved with the read record, so the chapter it names reopens on that page.
     */
    private void readRecord(String readChapterId) {
        // The id is kept even when no record can be read; in that case mRecordPagePos stays 0, and
        // opening that chapter still lands on its first page.
        mRecordChapterId = readChapterId;
        RouteDataChangeCallback callback = RouteDataChangeUtils.getInstance().getRouteDataChangeCallback();
        if (TextUtils.isEmpty(readChapterId) || callback == null) {
            return;
        }
        String json = callback.getNovelReadRecord(mNovelBean.getStory_id());
        if (!TextUtils.isEmpty(json)) {
            NovelChapter recordChapter = new Gson().fromJson(json, NovelChapter.class);
            // For example, a record naming chapter c7 on page 3, with readChapterId c7, sets the
            // page to 3; a record for any other chapter is ignored.
            if (recordChapter != null && readChapterId.equals(recordChapter.getChapter_id())) {
                mRecordPagePos = recordChapter.getPageId();
            }
        }
    }

    /*--------------------------- 子类实现 ---------------------------*/

    /**
     * 刷新章节列表
     */
    public abstract void refreshChapterList(List<NovelChapter> novelChapters, int readChapterIndex);

    /**
     * 章节正文的读取流
     */
    protected abstract BufferedReader getChapterReader(NovelChapter chapter) throws Exception;

    /**
     * 章节是否已有可排版的数据
     */
    public abstract boolean hasChapterData(NovelChapter chapter);

    /**
     * 把章节正文排成页
     */
    public abstract List<NovelPage> loadPages(NovelChapter chapter, BufferedReader br, NovelReadCheckBean chapterInfoBean);

    public abstract void updateStatistics(String novelId, NovelStatisticsBean novelStatisticsBean);

    /*--------------------------- 设置 ---------------------------*/

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListener = listener;
        // A list that arrived before the listener is reported now.
        if (isChapterListPrepare && mPageChangeListener != null) {
            mPageChangeListener.onCategoryFinish(mChapterList);
        }
    }

    public void setChapterLoadCallBack(ChapterLoadCallBack callBack) {
        mChapterLoadCallBack = callBack;
    }

    /**
     * The listener is told the mode it starts in, so the reading page can show the right view.
     */
    public void setOnPagerLoaderChapterListener(OnPagerLoaderChapterListener listener) {
        mOnPagerLoaderChapterListener = listener;
        if (mOnPagerLoaderChapterListener != null) {
            mOnPagerLoaderChapterListener.onPageModeChange(mPageMode, mPageMode);
        }
    }

    /**
     * 页面尺寸确定后初始化绘制区域，已打开的章节按新尺寸重排
     */
    void prepareDisplay(int w, int h) {
        boolean fullScreen = ReadSettingManager.getInstance().isFullScreen();
        pageFreeDrawer.initDisplay(w, h, fullScreen);
        pagePayDrawer.initDisplay(w, h, fullScreen);
        chapterSoldOutDrawer.initDisplay(w, h, fullScreen);
        novelReadFeedAdDrawer.initDisplay(w, h, fullScreen);
        // Set before the relayout below, because parseChapter returns null while it is false.
        isPrepareDisplay = true;
        // Only a chapter that finished loading is laid out again; a loading or error state just
        // redraws.
        if (mCurChapterCheck != null && mStatus == NovelReadConfig.STATUS_FINISH) {
            relayoutCurChapter();
        } else {
            mPageView.drawCurPage();
        }
    }

    public void setPageMode(PageMode pageMode) {
        // The listener gets both the old and the new mode. The pages are not laid out again: the
        // same page list serves every mode.
        PageMode oldMode = mPageMode;
        mPageMode = pageMode;
        ReadSettingManager.getInstance().setPageMode(pageMode);
        pagePayDrawer.currentPageMode = pageMode;
        mPageView.setPageMode(pageMode);
        if (mOnPagerLoaderChapterListener != null) {
            mOnPagerLoaderChapterListener.onPageModeChange(oldMode, pageMode);
        }
        mPageView.drawCurPage();
    }

    /**
     * Day styles are saved; while night mode is on they are kept for later.
     */
    public void setPageStyle(PageStyle pageStyle) {
        mPageStyle = pageStyle;
        ReadSettingManager.getInstance().setPageStyle(pageStyle);
        applyStyle();
        mPageView.drawCurPage();
    }

    public void setNightMode(boolean nightMode) {
        isNightMode = nightMode;
        ReadSettingManager.getInstance().setNightMode(nightMode);
        applyStyle();
        mPageView.drawCurPage();
    }

    private void applyStyle() {
        // The resource ids of the style become colours here; the background goes to the page view
        // and the text colour to the body drawer.
        PageStyle style = isNightMode ? PageStyle.NIGHT : mPageStyle;
        mBgColor = ContextCompat.getColor(mContext, style.getBgColor());
        mTextColor = ContextCompat.getColor(mContext, style.getFontColor());
        pageFreeDrawer.setTextColor(mTextColor);
        mPageView.setBgColor(mBgColor);
    }

    /**
     * 改字号：保存后按新字号重排当前章
     */
    public void setTextSize(int textSize, NovelReadCheckBean bean) {
        mTextSize = textSize;
        ReadSettingManager.getInstance().setTextSize(textSize);
        pageFreeDrawer.setUpTextParams(textSize);
        // The bean is stored first because relayoutCurChapter parses with mCurChapterCheck.
        mCurChapterCheck = bean;
        // Pages laid out with the old size are no longer valid.
        mPrePageList = null;
        mNextPageList = null;
        relayoutCurChapter();
    }

    /**
     * 用当前字号和颜色重新设置正文画笔
     */
    public void resetTextPaint(NovelReadCheckBean bean) {
        pageFreeDrawer.setUpTextParams(mTextSize);
        pageFreeDrawer.setTextColor(mTextColor);
    }

    public void updateBattery(int level) {
        mBatteryLevel = level;
        mPageView.drawCurPage();
    }

    public void updateTime() {
        mPageView.drawCurPage();
    }

    public void updateMyNovelInfo(String storyId, MyNovelInfo myNovelInfo) {
        // Updates for another story, or with null info, are ignored.
        if (storyId != null && storyId.equals(mNovelBean.getStory_id()) && myNovelInfo != null) {
            isAutoBuy = myNovelInfo.isAutoBuy();
            mPageView.drawCurPage();
        }
    }

    /*--------------------------- 数据 ---------------------------*/

    public NovelBean getNovelBean() {
        return mNovelBean;
    }

    public List<NovelChapter> getChapterCategory() {
        return mChapterList;
    }

    public int getChapterPos() {
        return mCurChapterPos;
    }

    /**
     * -1 while no page is shown.
     */
    public int getPagePos() {
        return mCurPage == null ? -1 : mCurPage.getPosition();
    }

    public int getPageStatus() {
        return mStatus;
    }

    public NovelChapter getCurrentChapter() {
        // An out-of-range position gives null rather than throwing.
        if (mCurChapterPos < 0 || mCurChapterPos >= mChapterList.size()) {
            return null;
        }
        return mChapterList.get(mCurChapterPos);
    }

    public List<NovelPage> getmCurPageList() {
        return mCurPageList;
    }

    public NovelPage getmCurPage() {
        return mCurPage;
    }

    public NovelPage getCurrentScrollNovelPage() {
        return mCurrentScrollNovelPage;
    }

    /**
     * In scroll mode the page on screen also decides the current chapter.
     */
    public void setCurrentScrollNovelPage(NovelPage page) {
        mCurrentScrollNovelPage = page;
        if (page == null || page.getCurrentChapter() == null) {
            return;
        }
        mCurPage = page;
        // indexOf matches by equals. A page whose chapter is not in the catalogue still becomes
        // mCurPage but leaves the chapter position alone, and the listener hears only a real
        // change.
        int pos = mChapterList.indexOf(page.getCurrentChapter());
        if (pos != -1 && pos != mCurChapterPos) {
            mCurChapterPos = pos;
            if (mPageChangeListener != null) {
                mPageChangeListener.onChapterChange(pos);
            }
        }
    }

    public boolean hasPrevChapter() {
        // True only from position 1 upward; at position 0 the index to check would be -1.
        return mCurChapterPos - 1 >= 0 && mCurChapterPos - 1 < mChapterList.size();
    }

    public boolean hasNextChapter() {
        return mCurChapterPos + 1 < mChapterList.size();
    }

    /**
     * 排出一章的页；章节还没有数据时返回 null
     */
    public List<NovelPage> loadPageList(NovelChapter chapter, NovelReadCheckBean bean) throws Exception {
        // The subclass decides what counts as data; the reader it opens is handed straight to
        // loadPages.
        if (!hasChapterData(chapter)) {
            return null;
        }
        BufferedReader reader = getChapterReader(chapter);
        return loadPages(chapter, reader, bean);
    }

    private List<NovelPage> parseChapter(int chapterPos, NovelReadCheckBean bean) {
        // A bad position, a null bean or an unsized display all give null.
        if (chapterPos < 0 || chapterPos >= mChapterList.size() || bean == null || !isPrepareDisplay) {
            return null;
        }
        try {
            return loadPageList(mChapterList.get(chapterPos), bean);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    boolean parsePrevChapter(int chapterPos, NovelReadCheckBean chapterInfoBean) {
        // The bean is stored even when parsing fails. The result is true only for a non-empty
        // list, so an empty chapter counts as a failure.
        mPrePageList = parseChapter(chapterPos, chapterInfoBean);
        mPreChapterCheck = chapterInfoBean;
        return mPrePageList != null && !mPrePageList.isEmpty();
    }

    boolean parseCurChapter(NovelReadCheckBean chapterInfoBean) {
        mCurPageList = parseChapter(mCurChapterPos, chapterInfoBean);
        mCurChapterCheck = chapterInfoBean;
        return mCurPageList != null && !mCurPageList.isEmpty();
    }

    boolean parseNextChapter(int chapterPos, NovelReadCheckBean chapterInfoBean) {
        mNextPageList = parseChapter(chapterPos, chapterInfoBean);
        mNextChapterCheck = chapterInfoBean;
        return mNextPageList != null && !mNextPageList.isEmpty();
    }

    /*--------------------------- 打开章节 ---------------------------*/

    /**
     * 打开目录中的一章：先显示加载状态，正文由阅读页请求后经 openCurrentChapter 送回
     */
    public void openChapter(int chapterPos) {
        if (mChapterList.isEmpty()) {
            return;
        }
        // An out-of-range position falls back to the first chapter; position 25 in a catalogue of
        // 20 opens chapter 0.
        mCurChapterPos = chapterPos < 0 || chapterPos >= mChapterList.size() ? 0 : chapterPos;
        mLastChapterPos = mCurChapterPos;
        NovelChapter chapter = mChapterList.get(mCurChapterPos);
        // The read record's page is used only for the chapter it was saved with.
        if (chapter.getChapter_id() != null && chapter.getChapter_id().equals(mRecordChapterId)) {
            mSkipPagePos = mRecordPagePos;
        }
        showLoadingStatus();
        if (mChapterLoadCallBack != null) {
            mChapterLoadCallBack.loadCurrentChapter(chapter);
        }
    }

    /**
     * 跳到目录中的一章，正文随后经 openCurrentChapter 送回
     */
    public void skipToChapter(int chapterPos) {
        // Unlike openChapter, a bad position is ignored rather than clamped, and no load is
        // requested here; the change is only reported to the listener.
        if (chapterPos < 0 || chapterPos >= mChapterList.size()) {
            return;
        }
        mCurChapterPos = chapterPos;
        mLastChapterPos = chapterPos;
        mPrePageList = null;
        mNextPageList = null;
        // Neighbour pages and any pending page are dropped, so the chapter opens on its first
        // page.
        mSkipPagePos = -1;
        showLoadingStatus();
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(chapterPos);
        }
    }

    private void showLoadingStatus() {
        mStatus = NovelReadConfig.STATUS_LOADING;
        // Clearing the list and the page makes drawPage paint only the background until the
        // chapter arrives.
        mCurPageList = null;
        mCurPage = null;
        mPageView.drawCurPage();
    }

    /**
     * 当前章的阅读检查和正文已就绪
     */
    public void openCurrentChapter(NovelReadCheckBean bean) {
        openChapterPages(mCurChapterPos, bean, mSkipPagePos, LoadDirection.NONE);
        // Reset afterwards so the pending page is used once; -1 clamps to page 0 in
        // openChapterPages.
        mSkipPagePos = -1;
    }

    /**
     * 上一章已就绪：从它的最后一页读起
     */
    public void openPreChapter(int chapterPos, NovelReadCheckBean bean) {
        // MAX_VALUE clamps to the last index, so a 12-page chapter opens on page 11.
        openChapterPages(chapterPos, bean, Integer.MAX_VALUE, LoadDirection.PRE);
    }

    public void openNextChapter(int chapterPos, NovelReadCheckBean bean) {
        openChapterPages(chapterPos, bean, 0, LoadDirection.NEXT);
    }

    public void skipToNextChapter(int chapterPos, NovelReadCheckBean bean) {
        openChapterPages(chapterPos, bean, 0, LoadDirection.SKIPNEXT);
    }

    public void skipToPreChapter(int chapterPos, NovelReadCheckBean bean) {
        openChapterPages(chapterPos, bean, 0, LoadDirection.SKIPPRE);
    }

    /**
     * Lays out the chapter and shows the page at pagePos (clamped to the chapter). In scroll mode
     * the pages go to the list instead, in the given direction.
     */
    private void openChapterPages(int chapterPos, NovelReadCheckBean bean, int pagePos, LoadDirection direction) {
        // Data arriving after closeBook, for a bad position, or without a bean is dropped.
        if (isClose || chapterPos < 0 || chapterPos >= mChapterList.size() || bean == null) {
            return;
        }
        // The chapter being left is kept, so turning back needs no new request.
        if (chapterPos == mCurChapterPos + 1 && mCurPageList != null) {
            mPrePageList = mCurPageList;
            mPreChapterCheck = mCurChapterCheck;
        } else if (chapterPos != mCurChapterPos) {
            mPrePageList = null;
        }
        // The next list is always dropped here; preLoadNextChapter fills it again.
        mNextPageList = null;
        // The position moves before parseCurChapter, which parses mCurChapterPos, so an error
        // state also belongs to the new chapter.
        mCurChapterPos = chapterPos;
        if (!parseCurChapter(bean)) {
            chapterError();
            return;
        }
        mStatus = NovelReadConfig.STATUS_FINISH;
        NovelChapter chapter = mChapterList.get(chapterPos);
        chapter.setPageSize(mCurPageList.size());
        // The page is clamped into the chapter: -1 gives 0, and 7 in a 5-page chapter gives 4.
        int pos = Math.max(0, Math.min(pagePos, mCurPageList.size() - 1));
        mCurPage = mCurPageList.get(pos);
        // Aligning this with the open chapter means a later pageCancel sees no chapter crossing.
        mLastChapterPos = chapterPos;

        // The scroll list is kept in step in every mode, so a switch to scroll mode finds the page.
        if (mChapterLoadCallBack != null) {
            mChapterLoadCallBack.loadCurrentScrollModelPage(chapter, mCurPage, bean, direction);
        }
        mPageView.drawCurPage();
        // Chapter, page count, page, then loading finished: listeners see the count before the
        // position inside it.
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(chapterPos);
            mPageChangeListener.onPageCountChange(mCurPageList.size());
            mPageChangeListener.onPageChange(mCurPage.getPosition());
            mPageChangeListener.onChapterFinishLoading();
        }
        // In scroll mode the list shows the pages, so only flip modes report the single current
        // page.
        if (mPageMode != PageMode.SCROLL && mChapterLoadCallBack != null) {
            mChapterLoadCallBack.loadCurrentPage(chapter, mCurPage);
        }
    }

    /**
     * 预加载下一章：只在它确实是当前章的下一章时排版备用
     */
    public void preLoadNextChapter(NovelChapter chapter, NovelReadCheckBean bean) {
        int pos = mChapterList.indexOf(chapter);
        // A preloaded chapter is kept only if it still borders the current one; with chapter 4
        // open, a late answer for chapter 6 is discarded.
        if (pos == mCurChapterPos + 1) {
            parseNextChapter(pos, bean);
        }
    }

    private void relayoutCurChapter() {
        if (mCurChapterCheck == null || getCurrentChapter() == null) {
            mPageView.drawCurPage();
            return;
        }
        // The page index is kept, not the text position: page 9 in a layout that now has 7 pages
        // becomes page 6.
        int oldPos = mCurPage == null ? 0 : mCurPage.getPosition();
        if (!parseCurChapter(mCurChapterCheck)) {
            chapterError();
            return;
        }
        mStatus = NovelReadConfig.STATUS_FINISH;
        getCurrentChapter().setPageSize(mCurPageList.size());
        mCurPage = mCurPageList.get(Math.min(oldPos, mCurPageList.size() - 1));
        mPageView.drawCurPage();
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageCountChange(mCurPageList.size());
            mPageChangeListener.onPageChange(mCurPage.getPosition());
        }
    }

    public void chapterError() {
        mStatus = NovelReadConfig.STATUS_ERROR;
        // With no page and status ERROR, drawPage writes the open-failed text, and the listener
        // still hears that loading finished.
        mCurPage = null;
        mPageView.drawCurPage();
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterFinishLoading();
        }
    }

    /*--------------------------- 翻页 ---------------------------*/

    /**
     * 翻到上一页；在章首时换到上一章（已排好则立即翻，否则请求上一章并返回 false）
     */
    public boolean prev() {
        // Scroll mode never turns here; it only asks for the previous chapter or reports NOPRE,
        // and always returns false.
        if (mPageMode == PageMode.SCROLL) {
            if (hasPrevChapter()) {
                if (mChapterLoadCallBack != null) {
                    mChapterLoadCallBack.loadPreChapter(mChapterList.get(mCurChapterPos - 1));
                }
            } else if (mChapterLoadCallBack != null) {
                mChapterLoadCallBack.loadFailed(NovelReadConfig.NOPRE);
            }
            return false;
        }
        // Inside the chapter: mCancelPage and mLastChapterPos record where the turn began, for
        // pageCancel.
        if (mStatus == NovelReadConfig.STATUS_FINISH && mCurPage != null && mCurPage.getPosition() > 0) {
            mCancelPage = mCurPage;
            mLastChapterPos = mCurChapterPos;
            mCurPage = mCurPageList.get(mCurPage.getPosition() - 1);
            mPageView.drawNextPage();
            onPageTurned();
            return true;
        }
        if (!hasPrevChapter()) {
            if (mChapterLoadCallBack != null) {
                mChapterLoadCallBack.loadFailed(NovelReadConfig.NOPRE);
            }
            return false;
        }
        int prevPos = mCurChapterPos - 1;
        // The kept list is used only if its first page belongs to the chapter just before, which
        // guards against a list left over from a jump.
        if (mPrePageList != null && !mPrePageList.isEmpty()
                && mChapterList.get(prevPos).equals(mPrePageList.get(0).getCurrentChapter())) {
            mCancelPage = mCurPage;
            mLastChapterPos = mCurChapterPos;
            // The lists rotate one step back, the current chapter becoming the next one, and
            // reading resumes on the last page of the previous chapter.
            mNextPageList = mCurPageList;
            mNextChapterCheck = mCurChapterCheck;
            mCurPageList = mPrePageList;
            mCurChapterCheck = mPreChapterCheck;
            mPrePageList = null;
            mCurChapterPos = prevPos;
            mStatus = NovelReadConfig.STATUS_FINISH;
            mCurPage = mCurPageList.get(mCurPageList.size() - 1);
            mPageView.drawNextPage();
            onChapterTurned();
            return true;
        }
        if (mChapterLoadCallBack != null) {
            // Nothing is ready, so the chapter is requested and false is returned; openPreChapter
            // is the entry that opens a previous chapter on its last page.
            mChapterLoadCallBack.loadPreChapter(mChapterList.get(prevPos));
        }
        return false;
    }

    /**
     * 翻到下一页；在章末时换到下一章（已预加载则立即翻，否则请求下一章并返回 false）
     */
    public boolean next() {
        // Mirror of prev: scroll mode only requests the next chapter or reports NONEXT.
        if (mPageMode == PageMode.SCROLL) {
            if (hasNextChapter()) {
                if (mChapterLoadCallBack != null) {
                    mChapterLoadCallBack.loadNextChapter(mChapterList.get(mCurChapterPos + 1));
                }
            } else if (mChapterLoadCallBack != null) {
                mChapterLoadCallBack.loadFailed(NovelReadConfig.NONEXT);
            }
            return false;
        }
        if (mStatus == NovelReadConfig.STATUS_FINISH && mCurPage != null
                && mCurPage.getPosition() < mCurPageList.size() - 1) {
            mCancelPage = mCurPage;
            mLastChapterPos = mCurChapterPos;
            mCurPage = mCurPageList.get(mCurPage.getPosition() + 1);
            mPageView.drawNextPage();
            onPageTurned();
            return true;
        }
        if (!hasNextChapter()) {
            if (mChapterLoadCallBack != null) {
                mChapterLoadCallBack.loadFailed(NovelReadConfig.NONEXT);
            }
            return false;
        }
        int nextPos = mCurChapterPos + 1;
        // A preloaded next chapter is used only if it matches the chapter after this one; the
        // lists rotate forward and reading starts on its first page.
        if (mNextPageList != null && !mNextPageList.isEmpty()
                && mChapterList.get(nextPos).equals(mNextPageList.get(0).getCurrentChapter())) {
            mCancelPage = mCurPage;
            mLastChapterPos = mCurChapterPos;
            mPrePageList = mCurPageList;
            mPreChapterCheck = mCurChapterCheck;
            mCurPageList = mNextPageList;
            mCurChapterCheck = mNextChapterCheck;
            mNextPageList = null;
            mCurChapterPos = nextPos;
            mStatus = NovelReadConfig.STATUS_FINISH;
            mCurPage = mCurPageList.get(0);
            mPageView.drawNextPage();
            onChapterTurned();
            return true;
        }
        if (mChapterLoadCallBack != null) {
            mChapterLoadCallBack.loadNextChapter(mChapterList.get(nextPos));
        }
        return false;
    }

    private void onPageTurned() {
        // Every turn reports the new position and tells the load callback which page of which
        // chapter is shown.
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChange(mCurPage.getPosition());
        }
        if (mChapterLoadCallBack != null) {
            mChapterLoadCallBack.loadCurrentPage(getCurrentChapter(), mCurPage);
        }
    }

    private void onChapterTurned() {
        // The page count is stored on the chapter before the listener hears about the chapter and
        // the count, then the page.
        getCurrentChapter().setPageSize(mCurPageList.size());
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(mCurChapterPos);
            mPageChangeListener.onPageCountChange(mCurPageList.size());
        }
        onPageTurned();
    }

    /**
     * 翻页被取消：回到翻页前的页；若已跨章，交由阅读页取回原章节的检查结果后恢复
     */
    void pageCancel() {
        // With no turn since opening there is nothing to go back to.
        if (mCancelPage == null) {
            return;
        }
        // A turn that crossed a chapter edge cannot be undone locally. The reading page is asked
        // to restore the chapter it came from; for example, a turn from chapter 4 into chapter 5
        // sends 4.
        if (mCurChapterPos > mLastChapterPos) {
            if (mChapterLoadCallBack != null) {
                mChapterLoadCallBack.cancelLoadNext(mLastChapterPos);
            }
        } else if (mCurChapterPos < mLastChapterPos) {
            if (mChapterLoadCallBack != null) {
                mChapterLoadCallBack.cancelLoadPre(mLastChapterPos);
            }
        } else {
            // Within a chapter the saved page simply becomes current again.
            mCurPage = mCancelPage;
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageChange(mCurPage.getPosition());
            }
        }
    }

    /**
     * A turn into the next chapter was taken back: the chapter at chapterPos is shown again on the
     * page the turn started from.
     */
    public void cancelLoadNextPage(int chapterPos, NovelReadCheckBean bean) {
        restoreChapter(chapterPos, bean);
    }

    public void cancelLoadPrePage(int chapterPos, NovelReadCheckBean bean) {
        restoreChapter(chapterPos, bean);
    }

    private void restoreChapter(int chapterPos, NovelReadCheckBean bean) {
        if (chapterPos < 0 || chapterPos >= mChapterList.size()) {
            return;
        }
        // The chapter is parsed again instead of swapping the lists back, so both neighbour lists
        // are dropped.
        mPrePageList = null;
        mNextPageList = null;
        mCurChapterPos = chapterPos;
        mLastChapterPos = chapterPos;
        if (!parseCurChapter(bean)) {
            chapterError();
            return;
        }
        mStatus = NovelReadConfig.STATUS_FINISH;
        // The page index comes from mCancelPage and is clamped: index 11 in a chapter now 11 pages
        // long gives 10.
        int pos = mCancelPage == null ? 0 : mCancelPage.getPosition();
        mCurPage = mCurPageList.get(Math.max(0, Math.min(pos, mCurPageList.size() - 1)));
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(chapterPos);
            mPageChangeListener.onPageCountChange(mCurPageList.size());
            mPageChangeListener.onPageChange(mCurPage.getPosition());
        }
    }

    /**
     * 跳到本章的某一页；章节还在加载时，记下页码在打开后使用
     */
    public void skipToPage(int pagePos) {
        // While the chapter is not ready the page is kept for openCurrentChapter; the other open
        // entry points ignore it.
        if (mStatus != NovelReadConfig.STATUS_FINISH || mCurPageList == null || mCurPageList.isEmpty()) {
            mSkipPagePos = pagePos;
            return;
        }
        // A finished chapter jumps directly, with the page clamped; -3 gives the first page.
        mCurPage = mCurPageList.get(Math.max(0, Math.min(pagePos, mCurPageList.size() - 1)));
        mPageView.drawCurPage();
        onPageTurned();
    }

    public boolean skipToPrePage() {
        // The page view runs the turn animation, and its result is passed through.
        return mPageView.autoPrevPage();
    }

    public boolean skipToNextPage() {
        return mPageView.autoNextPage();
    }

    /**
     * 跳到上一章（进度面板），由阅读页请求该章
     */
    public boolean skipPreChapter() {
        // True means only that the request was sent; the chapter itself arrives later.
        if (!hasPrevChapter()) {
            if (mChapterLoadCallBack != null) {
                mChapterLoadCallBack.loadFailed(NovelReadConfig.NOPRE);
            }
            return false;
        }
        if (mChapterLoadCallBack != null) {
            mChapterLoadCallBack.skipPreChapter(mChapterList.get(mCurChapterPos - 1));
        }
        return true;
    }

    public boolean skipNextChapter() {
        if (!hasNextChapter()) {
            if (mChapterLoadCallBack != null) {
                mChapterLoadCallBack.loadFailed(NovelReadConfig.NONEXT);
            }
            return false;
        }
        if (mChapterLoadCallBack != null) {
            mChapterLoadCallBack.skipNextChapter(mChapterList.get(mCurChapterPos + 1));
        }
        return true;
    }

    public void closeBook() {
        // isClose stops later data from being shown, and the loading status with no lists leaves
        // drawPage with only the background.
        isClose = true;
        mStatus = NovelReadConfig.STATUS_LOADING;
        mCurPageList = null;
        mPrePageList = null;
        mNextPageList = null;
        mPageView.abortAnimation();
    }

    /*--------------------------- 绘制 ---------------------------*/

    public void drawCurrentPage() {
        mPageView.drawCurPage();
    }

    /**
     * 滚动模式下按列表中看到的页画底栏进度
     */
    public void drawBottomProgress(NovelPage page, int pageCount) {
        // Scroll mode has no mCurPage list to count, so the bottom bar uses the page and count
        // reported here.
        mCurrentScrollNovelPage = page;
        mScrollPageCount = pageCount;
        mPageView.drawCurPage();
    }

    /**
     * 把当前页画到画布上
     */
    void drawPage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        // The background is filled first, so every state, even loading, starts from a clean page.
        canvas.drawColor(mBgColor);
        pageFreeDrawer.setTextColor(mTextColor);
        if (mPageMode == PageMode.SCROLL) {
            // The list shows the text; the page keeps the title and the bottom bar.
            if (mCurrentScrollNovelPage != null && mCurrentScrollNovelPage.getCurrentChapter() != null) {
                pageFreeDrawer.drawNovelTitle(canvas, mCurrentScrollNovelPage.getTitle());
                drawBottom(canvas, mCurrentScrollNovelPage.getPosition(), mScrollPageCount);
            }
            return;
        }
        // While loading, only the background is shown; after an error, the failure text is centred
        // on it.
        if (mStatus != NovelReadConfig.STATUS_FINISH || mCurPage == null) {
            if (mStatus == NovelReadConfig.STATUS_ERROR) {
                drawCenterText(canvas, mContext.getString(R.string.mkz_novel_open_failed));
            }
            return;
        }
        NovelChapter chapter = mCurPage.getCurrentChapter();
        // The page types exclude one another: a feed ad, a sold-out notice, or body text with an
        // optional pay area on top.
        if (mCurPage.isFeedAd()) {
            novelReadFeedAdDrawer.drawFeedAdContent(canvas, mPageView, mBgColor);
        } else if (mCurPage.isChapterSlodOut()) {
            NovelIntroBean introBean = NovelInfoManager.getInstance().getNovelIntroBean(mNovelBean.getStory_id());
            String copyRight = introBean == null || introBean.getCopyright_explain() == null ? "" : introBean.getCopyright_explain();
            chapterSoldOutDrawer.drawSlodoutContent(canvas, mBgColor, copyRight);
        } else {
            pageFreeDrawer.drawNovelContent(canvas, mCurPage, mPageMode);
            if (mCurPage.isShowBuy()) {
                drawPayArea(canvas, chapter);
            }
        }
        // The title and bottom bar are drawn last, over every page type.
        pageFreeDrawer.drawNovelTitle(canvas, mCurPage.getTitle());
        drawBottom(canvas, mCurPage.getPosition(), mCurPageList.size());
    }

    private void drawBottom(Canvas canvas, int pagePos, int pageCount) {
        pageFreeDrawer.drawBottomBg(canvas, mBgColor);
        pageFreeDrawer.drawBottomBatteryAndTime(canvas, mBatteryLevel);
        // A count of 0 skips the progress, as in scroll mode before drawBottomProgress has run.
        if (pageCount > 0) {
            pageFreeDrawer.drawBottomProgress(canvas, pagePos, pageCount);
        }
    }

    /**
     * The pay area: price card, then one button (log in, buy, or recharge when the balance is
     * short, by the drawer's own price rule) and, when logged in, the auto-buy box below it.
     */
    private void drawPayArea(Canvas canvas, NovelChapter chapter) {
        int price = mCurPage.getPrice();
        pagePayDrawer.drawNovelPayContent(canvas, price, chapter.getTitle(), mBgColor, isAutoBuy, true, false, false);
        pagePayDrawer.drawOpBtn(canvas, getBuyButtonText(price));
        // Cleared on each draw, so when logged out there is no auto-buy box left for onClickPage
        // to hit.
        pagePayDrawer.mAutoBuyRectF = null;
        if (!TextUtils.isEmpty(BaseUserManager.mUid)) {
            // The box goes below the 45dp button.
            int dy = BaseDisPlayUtils.dip2px(50);
            // Save and restore keep the shift from moving the title and bottom bar drawn
            // afterwards.
            canvas.save();
            canvas.translate(0, dy);
            pagePayDrawer.drawAutoBuy(canvas, isAutoBuy);
            canvas.restore();
            // The drawer recorded the box in unshifted coordinates, so it is moved by the same dy
            // to match touch coordinates.
            pagePayDrawer.mAutoBuyRectF.offset(0, dy);
        }
    }

    private String getBuyButtonText(int price) {
        // Logged out, the button asks for a login; otherwise the label follows isGoldEnough,
        // matching what onClickPage does.
        if (TextUtils.isEmpty(BaseUserManager.mUid)) {
            return mContext.getString(R.string.mkz_novel_read_after_login);
        }
        return isGoldEnough(price) ? mContext.getString(R.string.mkz_pay_now)
                : mContext.getString(R.string.mkz_novel_gold_less_tocharge);
    }

    /**
     * VIPs pay 80 percent, as the pay drawer shows.
     */
    private boolean isGoldEnough(int price) {
        if (BaseUserManager.misVip) {
            // A price of 15 needs 12 gold for a VIP, so a balance of 11 gets the recharge button.
            return BaseUserManager.mGoldCount >= price * 0.8F;
        }
        return BaseUserManager.mGoldCount >= price;
    }

    private void drawCenterText(Canvas canvas, String text) {
        // The message uses the loading colour at the body text size, centred on the middle of the
        // display.
        TextPaint paint = pageFreeDrawer.getTextPaint(R.color.read_loading_tv_color,
                pageFreeDrawer.mTextPaint.getTextSize(), false, Paint.Align.CENTER);
        canvas.drawText(text, pageFreeDrawer.getDisplayWidth() / 2f, pageFreeDrawer.getDisplayHeight() / 2f, paint);
    }

    /**
     * 点击页面上画出的按钮；返回 true 表示已处理
     */
    boolean onClickPage(float x, float y) {
        // Clicks are ignored in scroll mode, before a chapter has finished loading, or with no
        // listener to act on them.
        if (mCurPage == null || mStatus != NovelReadConfig.STATUS_FINISH || mPageMode == PageMode.SCROLL
                || mOnPagerLoaderChapterListener == null) {
            return false;
        }
        NovelChapter chapter = mCurPage.getCurrentChapter();
        // Each page type tests only its own drawer's rectangles.
        if (mCurPage.isFeedAd()) {
            if (novelReadFeedAdDrawer.closeRectF != null && novelReadFeedAdDrawer.closeRectF.contains(x, y)) {
                mOnPagerLoaderChapterListener.toCloseAd(chapter);
                return true;
            }
            if (novelReadFeedAdDrawer.adTouchRectF != null && novelReadFeedAdDrawer.adTouchRectF.contains(x, y)) {
                mOnPagerLoaderChapterListener.clickAd(chapter);
                return true;
            }
        } else if (mCurPage.isChapterSlodOut()) {
            if (chapterSoldOutDrawer.mBtnToHotNovel != null && chapterSoldOutDrawer.mBtnToHotNovel.contains(x, y)) {
                mOnPagerLoaderChapterListener.toHotNovel();
                return true;
            }
            if (chapterSoldOutDrawer.mBtnFeedBack != null && chapterSoldOutDrawer.mBtnFeedBack.contains(x, y)) {
                mOnPagerLoaderChapterListener.toFeedBack(chapter);
                return true;
            }
        } else if (mCurPage.isShowBuy()) {
            // The button's action follows the same order as its label: log in, then buy when the
            // gold is enough, else recharge.
            if (pagePayDrawer.mBtnRectF != null && pagePayDrawer.mBtnRectF.contains(x, y)) {
                // Whether the chapter opens stays the server's answer to the buy request.
                if (TextUtils.isEmpty(BaseUserManager.mUid)) {
                    mOnPagerLoaderChapterListener.tologin(chapter.getChapter_id());
                } else if (isGoldEnough(mCurPage.getPrice())) {
                    mOnPagerLoaderChapterListener.buyNow(chapter, chapter.getChapter_id(), isAutoBuy);
                } else {
                    mOnPagerLoaderChapterListener.toRecharge();
                }
                return true;
            }
            if (pagePayDrawer.mAutoBuyRectF != null && pagePayDrawer.mAutoBuyRectF.contains(x, y)) {
                // The flag flips locally and is reported, then the page is redrawn so the box
                // shows the new state.
                isAutoBuy = !isAutoBuy;
                mOnPagerLoaderChapterListener.autoBuy(isAutoBuy);
                mPageView.drawCurPage();
                return true;
            }
        }
        return false;
    }
}
