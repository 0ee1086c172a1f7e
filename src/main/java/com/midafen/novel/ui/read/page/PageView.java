/*
 * Draws the reading page by painting the background colour and handing the canvas to a
 * PageAnimation picked from the page mode, and routes touches between the page loader, a touch
 * listener and that animation. No animation exists until onSizeChanged has seen a non-zero size,
 * so page bitmaps are not drawn before layout. The animation asks back through a listener whether
 * a previous or next page exists, and those checks also move the loader and notify the touch
 * listener. Volume-key turns place a fake touch at a bottom corner and start the same animation
 * without a gesture.
 */
package com.midafen.novel.ui.read.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.midafen.novel.ui.read.animation.CoverPageAnim;
import com.midafen.novel.ui.read.animation.HorizonPageAnim;
import com.midafen.novel.ui.read.animation.NonePageAnim;
import com.midafen.novel.ui.read.animation.PageAnimation;
import com.midafen.novel.ui.read.animation.SlidePageAnim;
import com.solmetec.library.greendao_bean.NovelBean;

/**
 * 阅读页：显示 PageLoader 排好的页，处理点击（中间呼出菜单、左右翻页、付费区按钮）和拖动翻页
 */
public class PageView extends View {

    /**
     * Set only by onSizeChanged, and only with positive sizes. Zero means there has been no layout
     * yet, which setPageMode and getPageLoader check.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;

    /**
     * Position of the down event. Each move compares against it, using the touch slop, to tell a
     * tap from a drag.
     */
    private int mStartX = 0;
    private int mStartY = 0;
    private boolean isMove = false;
    /** 本次触摸是否交给页面处理 */
    private boolean canTouch = true;
    /** 加载中不响应触摸 */
    private boolean isLoading = false;
    /** 上一次向后翻页时没有下一页 */
    private boolean isNoNext = false;
    /** 尺寸已确定，可以绘制 */
    private boolean isPrepare = false;
    /**
     * Painted under the animation on every draw. setBgColor does not invalidate, so a new colour
     * shows only on the next draw.
     */
    private int mBgColor = 0xFFF5F5F5;
    private PageMode mPageMode = PageMode.COVER;
    /** 点击呼出菜单的中间区域 */
    private RectF mCenterRect = null;

    private PageAnimation mPageAnim;
    private PageLoader mPageLoader;
    private TouchListener mTouchListener;

    /**
     * Bridge that the animation calls into. hasPrev and hasNext do more than answer: they move the
     * loader and notify the touch listener, so each call is a turn attempt rather than a pure
     * query.
     */
    private final PageAnimation.OnPageChangeListener mPageAnimListener = new PageAnimation.OnPageChangeListener() {
        @Override
        public boolean hasPrev() {
            return PageView.this.hasPrevPage();
        }

        @Override
        public boolean hasNext() {
            return PageView.this.hasNextPage();
        }

        @Override
        public void pageCancel() {
            PageView.this.pageCancel();
        }
    };

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size is ignored, so the earlier size and animation stay in place.
        if (w <= 0 || h <= 0) {
            return;
        }
        mViewWidth = w;
        mViewHeight = h;
        // Cleared so that the next tap rebuilds the menu rectangle from the new size.
        mCenterRect = null;
        isPrepare = true;
        // Builds the animation now that the size is known, because earlier calls to setPageMode
        // only stored the mode.
        setPageMode(mPageMode);
        if (mPageLoader != null) {
            mPageLoader.prepareDisplay(w, h);
        }
    }

    /**
     * 设置翻页模式，尺寸确定前只记下模式
     */
    void setPageMode(PageMode pageMode) {
        mPageMode = pageMode;
        // Before the first layout there is no size to build an animation with, and onSizeChanged
        // calls back in with the stored mode. When a size exists, each call replaces the animation
        // with a new one.
        if (mViewWidth == 0 || mViewHeight == 0) {
            return;
        }
        // SIMULATION has no animation of its own and falls back to the cover animation; SCROLL
        // falls back to no animation.
        switch (mPageMode) {
            case SLIDE:
                mPageAnim = new SlidePageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
            case NONE:
            case SCROLL:
                mPageAnim = new NonePageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
            case SIMULATION:
            case COVER:
            default:
                mPageAnim = new CoverPageAnim(mViewWidth, mViewHeight, this, mPageAnimListener);
                break;
        }
    }

    void setBgColor(int color) {
        mBgColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBgColor);
        if (mPageAnim != null) {
            mPageAnim.draw(canvas);
        }
    }

    @Override
    public void computeScroll() {
        if (mPageAnim != null) {
            mPageAnim.scrollAnim();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Events are consumed even when ignored, so the view keeps receiving the rest of the
        // gesture.
        if (mPageAnim == null || isLoading) {
            return true;
        }
        // When the listener refused the down event, the rest of that gesture is swallowed; the
        // next down event asks again.
        if (!canTouch && event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = x;
                mStartY = y;
                isMove = false;
                // With no listener, every gesture is accepted.
                canTouch = mTouchListener == null || mTouchListener.onTouch();
                if (canTouch) {
                    mPageAnim.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 16 px and a down at x 100, a move to 117 marks a drag,
                // while a move to 116 stays a tap. Once set, isMove stays true until the next down
                // event.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!isMove) {
                    isMove = Math.abs(mStartX - x) > slop || Math.abs(mStartY - y) > slop;
                }
                if (isMove) {
                    mPageAnim.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap that hits neither a page button nor the centre rectangle still reaches the
                // animation below, as does the end of a drag.
                if (!isMove) {
                    // A tap first goes to the buttons drawn on the page, then to the menu area.
                    if (mPageLoader != null && mPageLoader.onClickPage(x, y)) {
                        return true;
                    }
                    if (mCenterRect == null) {
                        // Covers the middle three fifths across and the middle third down. On a
                        // 1080 x 1920 view it spans x 216 to 864 and y 640 to 1280.
                        mCenterRect = new RectF(mViewWidth / 5f, mViewHeight / 3f,
                                mViewWidth * 4 / 5f, mViewHeight * 2 / 3f);
                    }
                    if (mCenterRect.contains(x, y)) {
                        if (mTouchListener != null) {
                            mTouchListener.center();
                        }
                        return true;
                    }
                }
                mPageAnim.onTouchEvent(event);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The listener is notified before the loader is asked, so prePage fires even when there is no
     * previous page.
     */
    private boolean hasPrevPage() {
        if (mTouchListener != null) {
            mTouchListener.prePage();
        }
        return mPageLoader != null && mPageLoader.prev();
    }

    /**
     * The loader is asked first and its answer stored in isNoNext before nextPage fires, so the
     * listener can read isNoNext inside that callback.
     */
    private boolean hasNextPage() {
        boolean hasNext = mPageLoader != null && mPageLoader.next();
        isNoNext = !hasNext;
        if (mTouchListener != null) {
            mTouchListener.nextPage();
        }
        return hasNext;
    }

    /**
     * Undoes an abandoned turn by telling the listener first and then the loader.
     */
    private void pageCancel() {
        if (mTouchListener != null) {
            mTouchListener.cancel();
        }
        if (mPageLoader != null) {
            mPageLoader.pageCancel();
        }
    }

    /**
     * 不用手势，直接翻到上一页（音量键）
     */
    boolean autoPrevPage() {
        return startPageAnim(PageAnimation.Direction.PRE);
    }

    /**
     * 不用手势，直接翻到下一页（音量键）
     */
    boolean autoNextPage() {
        return startPageAnim(PageAnimation.Direction.NEXT);
    }

    /**
     * Any running animation is aborted first, so the new turn starts from a settled page. The
     * method fakes the gesture an animation would get: start and touch points at the bottom-right
     * corner for next, or the bottom-left corner for previous. Asking for the page also moves the
     * loader, and when none exists the animation is not started.
     */
    private boolean startPageAnim(PageAnimation.Direction direction) {
        if (mPageAnim == null || isLoading) {
            return false;
        }
        abortAnimation();
        if (direction == PageAnimation.Direction.NEXT) {
            int x = mViewWidth;
            int y = mViewHeight;
            mPageAnim.setStartPoint(x, y);
            mPageAnim.setTouchPoint(x, y);
            mPageAnim.setDirection(direction);
            if (!hasNextPage()) {
                return false;
            }
        } else {
            int x = 0;
            int y = mViewHeight;
            mPageAnim.setStartPoint(x, y);
            mPageAnim.setTouchPoint(x, y);
            mPageAnim.setDirection(direction);
            if (!hasPrevPage()) {
                return false;
            }
        }
        mPageAnim.startAnim();
        postInvalidate();
        return true;
    }

    void abortAnimation() {
        if (mPageAnim != null) {
            mPageAnim.abortAnim();
        }
    }

    Bitmap getNextBitmap() {
        return mPageAnim == null ? null : mPageAnim.getNextBitmap();
    }

    /**
     * 翻页后绘制新的一页
     */
    void drawNextPage() {
        // Does nothing before layout. Otherwise a HorizonPageAnim changes page first, and then the
        // loader paints into the animation's next bitmap.
        if (!isPrepare || mPageAnim == null) {
            return;
        }
        if (mPageAnim instanceof HorizonPageAnim) {
            ((HorizonPageAnim) mPageAnim).changePage();
        }
        mPageLoader.drawPage(getNextBitmap());
    }

    /**
     * 原地重绘当前页
     */
    void drawCurPage() {
        // Paints into the same next bitmap as drawNextPage without changing page, then invalidates
        // so the result shows.
        if (!isPrepare || mPageAnim == null) {
            return;
        }
        mPageLoader.drawPage(getNextBitmap());
        invalidate();
    }

    boolean isPrepare() {
        return isPrepare;
    }

    /**
     * 加载中时页面不响应触摸
     */
    public void setLoading(boolean loading) {
        // While set, both touches and volume-key turns are refused.
        isLoading = loading;
    }

    /**
     * 最近一次向后翻页时已没有下一页
     */
    public boolean isNoNext() {
        return isNoNext;
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    /**
     * 取得（首次时创建）本页的排版器
     */
    public PageLoader getPageLoader(NovelBean novelBean, String readChapterId) {
        // Only the first call's book and chapter are used; later calls return the same loader
        // whatever they pass.
        if (mPageLoader != null) {
            return mPageLoader;
        }
        mPageLoader = new NetPageLoader(this, novelBean, readChapterId);
        // If the view was laid out before the loader existed, the loader gets the size here;
        // otherwise onSizeChanged passes it on.
        if (mViewWidth != 0 || mViewHeight != 0) {
            mPageLoader.prepareDisplay(mViewWidth, mViewHeight);
        }
        return mPageLoader;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running animation once the view leaves the window.
        abortAnimation();
    }

    /**
     * 触摸回调：onTouch 返回 false 时本次触摸不翻页
     */
    public interface TouchListener {
        /**
         * Asked on every down event before the animation sees it.
         */
        boolean onTouch();

        void center();

        void prePage();

        void nextPage();

        void cancel();
    }
}
