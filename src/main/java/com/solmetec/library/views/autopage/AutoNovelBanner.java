/*
 * Shows a banner strip whose layout depends on how many items it gets. One item is drawn as a
 * single full-width image half as tall as it is wide. Two or more items go into an
 * AutoScrollViewPager with a LoopCircleIndicator that auto-scrolls with an interval of 4000.
 * setData picks the mode and stores it in SHOW_STYLE, which the inner page adapter later reads to
 * size each page's image. dispatchTouchEvent pauses scrolling while a finger is down, hands
 * vertical drags back to the parent, keeps horizontal ones and restarts scrolling on release.
 * Clicks from either mode go to the one registered OnBannerItemClickListener with the list index
 * and item.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solmetec.library.R;
import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.bean.AutoBannerBean;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

/**
 * 小说频道广告轮播
 */
public class AutoNovelBanner extends RelativeLayout {

    /** 间隔时间 */
    private static final double TIME_INTERVAL = 4;
    /** 是否自动播放 */
    private static final boolean IS_AUTO_PLAY = true;
    /** 显示方式 3：多个条目轮播、2：两个条目轮播、1：一个不轮播 */
    private int SHOW_STYLE = 3;

    private AutoScrollViewPager viewPager;
    private LoopCircleIndicator pageIndex;
    /** 只有一张图片的时候显示 */
    private ImageView imageView;
    private OnBannerItemClickListener listener;
    /**
     * Coordinates of the current gesture's ACTION_DOWN, truncated to int, so each ACTION_MOVE can
     * measure its offset from the start.
     */
    private int downX, downY;

    public AutoNovelBanner(Context context) {
        this(context, null);
    }

    public AutoNovelBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoNovelBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor path ends in init, so the child views are bound before setData or
        // touch handling uses them.
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoNovelBanner(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.mkz_layout_auto_banner, this, true);
        viewPager = (AutoScrollViewPager) findViewById(R.id.loop_view_pager);
        viewPager.setFocusable(true);
        // The dp_6 dimension is truncated to whole pixels before being passed as the page margin.
        viewPager.setPageMargin((int) (getResources().getDimension(R.dimen.dp_6)));
        viewPager.setOffscreenPageLimit(2);
        pageIndex = (LoopCircleIndicator) findViewById(R.id.circle_indicator);
        imageView = (ImageView) findViewById(R.id.one_image);
    }

    public void setBannerClickListener(OnBannerItemClickListener listener) {
        // The field is read at click time, so a listener set before or after setData applies to
        // every item.
        this.listener = listener;
    }

    /**
     * 设置数据
     */
    public <T extends AutoBannerBean> void setData(List<T> autoBeans) {
        // A null list throws here. One item takes the single-image mode and exactly two the
        // two-item pager. Any other size, including zero, falls to the last branch.
        if (autoBeans.size() == 1) {
            SHOW_STYLE = 1;
            viewPager.setVisibility(View.GONE);
            pageIndex.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            final AutoBannerBean bean = autoBeans.get(0);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The image spans BaseLibConfig.width and is half as tall by integer division: a width
            // of 1080 gives 540, and 1081 also gives 540.
            layoutParams.width = BaseLibConfig.width;
            layoutParams.height = layoutParams.width / 2;
            imageView.setLayoutParams(layoutParams);

            ImageQualityUtil.loadImage(getContext(),
                    ImageQualityUtil.getQualityUrl(bean.getImageUrl(), "!banner-600-x"), R.drawable
                            .mkz_bg_loading_img_16_9, imageView);
            // The single image always reports index 0 with the list's only item.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onClickItem(0, bean);
                }
            });
        } else if (autoBeans.size() == 2) {
            SHOW_STYLE = 2;
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                //不存在时创建一个新的Margin布局对象，通过构造参数传递原有的LayoutParams属性
                marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
            }
            // Sets the top, right and bottom margins of this params object to 0 while keeping its
            // left margin.
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, 0, 0, 0);
            viewPager.setVisibility(View.VISIBLE);
            pageIndex.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // SHOW_STYLE is already 2 here, so pages the new adapter builds later are sized for
            // the two-item style.
            initUI(getContext(), autoBeans);
            // TIME_INTERVAL of 4 times 1000 yields 4000, cast to long.
            viewPager.setInterval((long) (TIME_INTERVAL * 1000));
            viewPager.startAutoScroll();
        } else {
            SHOW_STYLE = 3;
            viewPager.setVisibility(View.VISIBLE);
            pageIndex.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            initUI(getContext(), autoBeans);
            // 设置轮播间隔时间
            viewPager.setInterval((long) (TIME_INTERVAL * 1000));
            // IS_AUTO_PLAY is a constant true, so this branch always starts scrolling, as the
            // two-item branch does unconditionally.
            if (IS_AUTO_PLAY) {
                viewPager.startAutoScroll();
            }
        }

    }

    /**
     * 暂停或恢复轮播
     */
    public void pause(boolean pause) {
        // pause(true) stops auto-scroll and pause(false) starts it again, whichever mode setData
        // chose.
        if (viewPager != null) {
            if (pause) {
                viewPager.stopAutoScroll();
            } else {
                viewPager.startAutoScroll();
            }
        }
    }

    private <T extends AutoBannerBean> void initUI(final Context context, List<T> banners) {
        // Each call builds a new adapter over the given list, replaces the pager's previous one
        // and then binds the indicator to the pager.
        AutoPagerAdapter pagerAdapter = new AutoPagerAdapter(context, banners);
        viewPager.setAdapter(pagerAdapter);
        pageIndex.setViewPager(viewPager);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is compared unmasked, so extra-finger pointer events carry index bits and
        // land in default.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture for this view at once; a later move decides whether the
                // parent may take it back.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // Scrolling stays paused while a finger is down and resumes on ACTION_UP or
                // ACTION_CANCEL below.
                viewPager.stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                int saftOffsetY = (int) ev.getY() - downY;
                int saftOffsetX = (int) ev.getX() - downX;
                // Mostly vertical moves let the parent intercept again so an enclosing scroll can
                // take over. For example, dx 10 and dy 40 go this way, while dx 40 and dy 10, or a
                // tie such as 20 and 20, keep the drag here.
                if (Math.abs(saftOffsetY) > Math.abs(saftOffsetX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                } else {
                    try {
                        // Walking five levels up throws NullPointerException if any ancestor in
                        // the chain is missing. The empty catch ignores that and the event is
                        // still dispatched.
                        getParent().getParent().getParent().getParent().getParent()
                                .requestDisallowInterceptTouchEvent(true);
                    } catch (Exception e) {
                    }
                    super.dispatchTouchEvent(ev);
                    // Returns true after dispatching, so the move counts as consumed whatever the
                    // children returned and never reaches the restart cases below.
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
        // All other paths, including a vertical move, end here with the normal dispatch result.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A non-static inner class, so each page reads the banner's current listener and SHOW_STYLE.
     * objects and context are inherited from MyBasePagerAdapter.
     */
    private class AutoPagerAdapter<T extends AutoBannerBean> extends
            MyBasePagerAdapter<T> {

        public AutoPagerAdapter(Context context, List<T> banners) {
            super(context, banners);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Wraps any position into 0 to getCount()-1, negatives included. With getCount() of 3,
            // position 7 gives 1 and -1 gives (-1 + 3) % 3 = 2. A getCount() of 0 makes the modulo
            // throw ArithmeticException.
            final int finalPosition = (position % getCount() + getCount()) % getCount();
            final AutoBannerBean bean = objects.get(finalPosition);
            // Inflated with attachToRoot false and added to the container explicitly below, as
            // PagerAdapter expects instantiateItem to do.
            View layout = LayoutInflater.from(context).inflate(R.layout.mkz_layout_item_novel_banner, container, false);
            ImageView imageView = (ImageView) layout.findViewById(R.id.image);

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // SHOW_STYLE belongs to this AutoNovelBanner, so this reads the value from its most
            // recent setData call.
            if (SHOW_STYLE == 2) { // 两个条目
                // Two-item pages are BaseLibConfig.width minus 15dp wide and half that high. If
                // dip2px returns 45, a width of 1080 becomes 1035 by 517.
                layoutParams.width = BaseLibConfig.width - BaseDisPlayUtils.dip2px(context, 15);
                layoutParams.height = layoutParams.width / 2;
                imageView.setLayoutParams(layoutParams);
            } else if (SHOW_STYLE == 3) {
                // Style 3 subtracts 30dp instead, so 1080 with 90px gives 990 by 495. Any other
                // style leaves the inflated size untouched.
                layoutParams.width = BaseLibConfig.width - BaseDisPlayUtils.dip2px(context, 30);
                // 显示方式为自动轮播时，轮播的条目间留空隙
                layoutParams.height = layoutParams.width / 2;
                imageView.setLayoutParams(layoutParams);
            }

            ImageQualityUtil.loadImage(context, ImageQualityUtil.getQualityUrl(bean.getImageUrl(),
                    "!banner-600-x"), R.drawable.mkz_bg_loading_img_16_9, imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the wrapped index, so the listener gets a valid list index
                        // whatever the pager's raw position.
                        listener.onClickItem(finalPosition, bean);
                    }
                }
            });
            container.addView(layout);
            // The returned view is the key object the pager uses for this page.
            return layout;
        }
    }

    /**
     * Item被点击回调接口
     */
    public interface OnBannerItemClickListener {
        /**
         * position is the item's index in the list passed to setData; the single-image mode always
         * sends 0.
         */
        void onClickItem(int position, AutoBannerBean bean);
    }
}
