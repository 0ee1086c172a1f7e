/*
 * Shows a banner that draws one item as a full-width, half-height image and any other number of
 * items as an AutoScrollViewPager. The pager is bound to a NovelHomeLoopIndicator and auto-scrolls
 * with an interval of 4000. setData chooses the mode by toggling visibility, and an inner adapter
 * builds one clickable image page per item. The listener field is read on each click.
 * dispatchTouchEvent pauses scrolling during a touch, returns mostly vertical drags to the parent,
 * keeps horizontal ones and restarts scrolling on release.
 */
package com.solmetec.library.views.autopage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solmetec.library.R;
import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.bean.AutoBannerBean;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

/**
 * 小说频道广告轮播
 */
public class AutoNovelBanner1 extends RelativeLayout {

    /** 间隔时间 */
    private static final double TIME_INTERVAL = 4;
    /** 是否自动播放 */
    private static final boolean IS_AUTO_PLAY = true;
    /** 显示方式 */
    private static int SHOW_STYLE = 3;

    private AutoScrollViewPager viewPager;
    private NovelHomeLoopIndicator pageIndex;
    /** 只有一张图片的时候显示 */
    private ImageView imageView;
    private FrameLayout imageViewFl;
    private OnBannerItemClickListener listener;
    /**
     * Start coordinates of the current gesture, recorded on ACTION_DOWN and compared on each
     * ACTION_MOVE.
     */
    private int downX, downY;

    public AutoNovelBanner1(Context context) {
        this(context, null);
    }

    public AutoNovelBanner1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoNovelBanner1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both constructor paths reach init, so the child views are bound before any setData or
        // touch event.
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoNovelBanner1(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot true makes the inflated views children of this layout, which the lookups
        // below rely on.
        LayoutInflater.from(context).inflate(R.layout.mkz_layout_novel_auto_banner1, this, true);
        viewPager = (AutoScrollViewPager) findViewById(R.id.loop_view_pager);
        viewPager.setFocusable(true);
        viewPager.setOffscreenPageLimit(2);
        pageIndex = (NovelHomeLoopIndicator) findViewById(R.id.circle_indicator);
        imageView = (ImageView) findViewById(R.id.one_image);
        // Single-item mode toggles visibility on imageViewFl but sizes, loads and clicks
        // imageView.
        imageViewFl = (FrameLayout) findViewById(R.id.one_image_parent);
    }

    public void setBannerClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置数据
     */
    public <T extends AutoBannerBean> void setData(List<T> autoBeans) {
        // A null list throws here. Exactly one item uses the single image, and every other size,
        // zero included, goes to the pager branch.
        if (autoBeans.size() == 1) {
            viewPager.setVisibility(View.GONE);
            pageIndex.setVisibility(View.GONE);
            imageViewFl.setVisibility(View.VISIBLE);
            final AutoBannerBean bean = autoBeans.get(0);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Width comes from BaseLibConfig.width and height is half of it by integer division,
            // so 1080 wide gives 540 high.
            layoutParams.width = BaseLibConfig.width;
            layoutParams.height = layoutParams.width / 2;
            imageView.setLayoutParams(layoutParams);

            ImageQualityUtil.loadImage(getContext(),
                    ImageQualityUtil.getQualityUrl(bean.getImageUrl(), "!banner-600-x"), R.drawable
                            .mkz_bg_loading_img_16_9, imageView);
            // The single image reports index 0, and the listener is looked up when clicked, not
            // when set.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onClickItem(0, bean);
                }
            });
        } else {
            viewPager.setVisibility(View.VISIBLE);
            pageIndex.setVisibility(View.VISIBLE);
            imageViewFl.setVisibility(View.GONE);
            // Each call installs a new adapter on the pager. Pages keep the size from their
            // inflated layout, since instantiateItem sets no size.
            initUI(getContext(), autoBeans);
            // 设置轮播间隔时间
            viewPager.setInterval((long) (TIME_INTERVAL * 1000));
            // IS_AUTO_PLAY is a constant true, so auto-scroll always starts here once the interval
            // of 4 times 1000 = 4000 is set.
            if (IS_AUTO_PLAY) {
                viewPager.startAutoScroll();
            }
        }

    }

    /**
     * 暂停或恢复轮播
     */
    public void pause(boolean pause) {
        // pause(true) stops auto-scroll and pause(false) starts it again, regardless of the mode
        // setData chose.
        if (viewPager != null) {
            if (pause) {
                viewPager.stopAutoScroll();
            } else {
                viewPager.startAutoScroll();
            }
        }
    }

    private <T extends AutoBannerBean> void initUI(final Context context, List<T> banners) {
        AutoPagerAdapter pagerAdapter = new AutoPagerAdapter(context, banners);
        viewPager.setAdapter(pagerAdapter);
        pageIndex.setViewPager(viewPager);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The action is compared unmasked, so secondary-pointer events fall to default and only
        // get the normal dispatch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The parent is told not to intercept from the first touch; ACTION_MOVE may hand
                // the gesture back.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                viewPager.stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                int saftOffsetY = (int) ev.getY() - downY;
                int saftOffsetX = (int) ev.getX() - downX;
                // A move with a larger vertical than horizontal offset, such as dy 40 against dx
                // 10, lets the parent intercept again. Equal offsets count as horizontal.
                if (Math.abs(saftOffsetY) > Math.abs(saftOffsetX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                } else {
                    try {
                        // A null ancestor anywhere in this five-level chain throws
                        // NullPointerException. The empty catch swallows it, and the event is
                        // dispatched anyway.
                        getParent().getParent().getParent().getParent().getParent()
                                .requestDisallowInterceptTouchEvent(true);
                    } catch (Exception e) {
                    }
                    super.dispatchTouchEvent(ev);
                    // Horizontal moves always report consumed and return before the cases below,
                    // so they never restart scrolling.
                    return true;
                }
            case MotionEvent.ACTION_CANCEL:
                viewPager.startAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
                viewPager.startAutoScroll();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private class AutoPagerAdapter<T extends AutoBannerBean> extends
            MyBasePagerAdapter<T> {

        public AutoPagerAdapter(Context context, List<T> banners) {
            super(context, banners);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps any position, negatives too, into the list range. With getCount() of 4,
            // position 9 gives 1 and -3 gives 1. A getCount() of 0 makes the modulo throw
            // ArithmeticException.
            final int finalPosition = (position % getCount() + getCount()) % getCount();
            final AutoBannerBean bean = objects.get(finalPosition);
            // attachToRoot is false because the page is added to the container explicitly before
            // returning.
            View layout = LayoutInflater.from(context).inflate(R.layout.mkz_layout_item_novel_banner1, container, false);
            ImageView imageView = (ImageView) layout.findViewById(R.id.image);

            ImageQualityUtil.loadImage(context, ImageQualityUtil.getQualityUrl(bean.getImageUrl(),
                    "!banner-600-x"), R.drawable.mkz_bg_loading_img_2_1, imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The wrapped index and its item are captured per page, so each page
                        // reports its own list entry.
                        listener.onClickItem(finalPosition, bean);
                    }
                }
            });
            container.addView(layout);
            return layout;
        }
    }

    /**
     * Item被点击回调接口
     */
    public interface OnBannerItemClickListener {
        /**
         * position indexes the list given to setData; single-image mode always passes 0.
         */
        void onClickItem(int position, AutoBannerBean bean);
    }
}
