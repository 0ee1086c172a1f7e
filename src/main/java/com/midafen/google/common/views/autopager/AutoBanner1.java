/*
 * Shows banner items either as one static item or as an auto-scrolling pager with an indicator and
 * a bottom image, and reports taps through OnBannerItemClickListener. The constructors run init,
 * whose views every later method uses, and setData picks the mode from the list size. In the
 * pager, image pages are sized from BaseConfig.width at a 3:2 ratio. They load a higher-quality
 * image when this banner's own layout params are at least three times wider than tall. Touch
 * handling pauses scrolling while a finger is down and hands mostly vertical drags to the parent.
 */
package com.midafen.google.common.views.autopager;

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

import androidx.annotation.NonNull;

import com.midafen.google.BaseConfig;
import com.midafen.google.bean.CooperationAdvert;
import com.caldatec.google.R;
import com.solmetec.library.ad.factory.adcallback.MyBannerAdEventCallBack;
import com.solmetec.library.ad.factory.adload.AdLoadSource;
import com.solmetec.library.ad.factory.adload.LoadAdFactory;
import com.solmetec.library.base.bean.AutoBannerBean;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.utils.ImageLoadUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.views.autopage.AutoScrollViewPager;
import com.solmetec.library.views.autopage.MyBasePagerAdapter;

import java.util.List;

/**
 * 滚动的banner
 */
public class AutoBanner1 extends RelativeLayout {
    /**
     * Seconds between pages. setData turns it into 3000 ms for the pager.
     */
    private static final int TIME_INTERVAL = 3; //滚动的时间间隔
    private static final boolean IS_AUTO_PLAY = true; //是否自动播放
    private RecommendLoopIndicator pageIndex;//指示器
    private AutoScrollViewPager viewPager;
    private OnBannerItemClickListener listener; //轮播图点击事件
    private ImageView imageView;
    private FrameLayout frameLayout;
    /**
     * Advert view that setData added to frameLayout in single-item mode, or null. Keeping it lets
     * the next single-item call remove it first, so advert views do not pile up.
     */
    private View frameAdvertView;
    /**
     * Coordinates of the last ACTION_DOWN, truncated to int. ACTION_MOVE compares against them.
     */
    private int downX;
    private int downY;
    /**
     * Bottom image from the layout. hideBottomImg is the only code that changes it.
     */
    private ImageView ivBottom;

    /**
     * position is the index into the list given to setData. Single-item mode always reports 0.
     */
    public interface OnBannerItemClickListener {
        void onClickItem(int position, AutoBannerBean bean);
    }

    /**
     * The shorter constructors chain to the three-argument one, so init runs once per instance.
     */
    public AutoBanner1(Context context) {
        this(context, null);
    }

    public AutoBanner1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoBanner1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoBanner1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The layout is attached to this view. Ids are looked up through both com.midafen.novel.R and R,
     * and any id absent from the layout leaves its field null.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mkz_layout_recommend_auto_banner, this, true);
        viewPager = (AutoScrollViewPager) view.findViewById(com.midafen.novel.R.id.loop_view_pager);
        viewPager.setFocusable(true);
        pageIndex = (RecommendLoopIndicator) view.findViewById(com.midafen.novel.R.id.circle_indicator);
        ivBottom = view.findViewById(R.id.iv_bottom);
        imageView = view.findViewById(com.midafen.novel.R.id.one_image);
        frameLayout = findViewById(com.midafen.novel.R.id.one_image_parent);
    }

    public void setBannerClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * datas must be non-null. Exactly one item shows the static frame. Any other count, zero
     * included, rebuilds the pager adapter and restarts auto-scrolling.
     */
    public <T extends AutoBannerBean> void setData(List<T> datas) {
        if (datas.size() == 1) {
            viewPager.setVisibility(GONE);
            pageIndex.setVisibility(GONE);
            frameLayout.setVisibility(VISIBLE);
            // Remove the previous call's advert view before possibly adding a new one.
            if (frameAdvertView != null) {
                frameLayout.removeView(frameAdvertView);
                frameAdvertView = null;
            }
            AutoBannerBean bean = datas.get(0);
            // Only CooperationAdvert beans are drawn in single-item mode; other types leave the
            // frame visible but unchanged. Passing the bean to showAdvertView2 means
            // CooperationAdvert is a ReadAdvert.
            if (bean instanceof CooperationAdvert) {
                CooperationAdvert advert = (CooperationAdvert) bean;
                if ("2".equals(advert.getType())) {
                    // Inflated without attaching so the explicit addView below attaches it once,
                    // and the reference is kept for removal.
                    View advertView = LayoutInflater.from(getContext()).inflate(R.layout.mkz_layout_advert_item_banner3, frameLayout , false);
                    RelativeLayout group = advertView.findViewById(R.id.advert_item_root_view);
                    showAdvertView2(advert, group);
                    frameLayout.addView(advertView);
                    frameAdvertView = advertView;
                }else{
                    // Other adverts load with the "!banner-600-x" suffix. The click handler reads
                    // listener when tapped, so a listener set afterwards still receives the tap.
                    imageView.setVisibility(VISIBLE);
                    ImageQualityUtil.loadImage(getContext(), ImageQualityUtil.getQualityUrl(bean.getImageUrl(), "!banner-600-x"),
                            com.midafen.novel.R.drawable.mkz_bg_loading_img_16_9, imageView);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onClickItem(0, bean);
                            }
                        }
                    });
                }
            }
        } else {
            viewPager.setVisibility(VISIBLE);
            pageIndex.setVisibility(VISIBLE);
            frameLayout.setVisibility(GONE);
            // The new adapter is in place before the interval is set and scrolling starts.
            initUI(getContext(), datas);
            viewPager.setInterval(TIME_INTERVAL * 1000);
            viewPager.startAutoScroll();//开始自动轮播
        }

    }

    /**
     * 是否暂停
     *
     * @param isStop true 停止轮播，false 开始轮播
     */
    public void pause(boolean isStop) {
        // Guarded so a pager missing from the layout makes this a no-op.
        if (viewPager != null) {
            if (isStop) viewPager.stopAutoScroll();
            else viewPager.startAutoScroll();
        }
    }

    /**
     * Each call replaces the adapter, then binds the indicator to the pager that now holds it.
     */
    private <T extends AutoBannerBean> void initUI(Context context, List<T> mList) {
        viewPager.setAdapter(new AutoPagerAdapter<T>(context, mList));
        pageIndex.setViewPager(viewPager);
    }

    /**
     * Turns each entry of the base class's objects list into a page: an advert layout for type
     * "2", otherwise a rounded image.
     */
    private class AutoPagerAdapter<T extends AutoBannerBean> extends MyBasePagerAdapter<T> {

        public AutoPagerAdapter(Context context, List<T> mList) {
            super(context, mList);
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Folds any position into 0..getCount()-1, negatives included. With getCount() 4,
            // position 9 gives 9%4=1 and then (4+1)%4=1; position -3 gives -3%4=-3 and then
            // (4-3)%4=1.
            final int finalPosition = (getCount() + position % getCount()) % getCount();
            final AutoBannerBean bean = objects.get(finalPosition);
            // Beans that are not ReadAdvert produce no view and return null.
            if (bean instanceof ReadAdvert) {
                ReadAdvert advert = (ReadAdvert) bean;
                if("2".equals(advert.getType())){
                    // Added to the container by hand and returned as the page key.
                    View advertView = LayoutInflater.from(context).inflate(R.layout.mkz_layout_advert_item_banner3, container , false);
                    RelativeLayout group = advertView.findViewById(R.id.advert_item_root_view);
                    showAdvertView2((ReadAdvert) bean, group);
                    container.addView(advertView);
                    return advertView;
                }else {
                    View v = LayoutInflater.from(context).inflate(R.layout.mkz_layout_advert_item_banner4, container, false);
                    ImageView imageView = (ImageView) v.findViewById(com.github.R.id.image);
                    // Fixed size taken from BaseConfig.width with height two thirds of it. For a
                    // width of 1080 the image is 1080 by 720, whatever this banner's own size is.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BaseConfig.width, BaseConfig.width * 2 / 3);
                    imageView.setLayoutParams(params);

                    // 宽高比不小于 3 时使用更高清的图片
                    String quality = "!banner-600-x";
                    // Uses the banner's own layout params, not its measured size. A zero height is
                    // skipped so the division never runs with a zero divisor.
                    if (null != AutoBanner1.this.getLayoutParams() && AutoBanner1.this.getLayoutParams().height != 0) {
                        // For example, width 900 and height 300 give 3.0, which picks
                        // "!banner-800-x", while 600 by 300 gives 2.0 and keeps the 600 suffix. A
                        // MATCH_PARENT width (-1) with a positive height gives a negative ratio,
                        // so the 600 suffix stays.
                        float scale = (AutoBanner1.this.getLayoutParams().width * 1.0f) / AutoBanner1.this.getLayoutParams().height;
                        if (0 != scale && scale >= 3)
                            quality = "!banner-800-x";
                    }
                    // The 3:2 loading drawable is used for both the placeholder and error
                    // arguments, matching the 3:2 size set above.
                    ImageLoadUtils.loadRoundCornerImage(imageView, ImageQualityUtil.getQualityUrl(bean.getImageUrl(), quality),
                            com.midafen.novel.R.drawable.mkz_bg_loading_img_3_2, com.midafen.novel.R.drawable.mkz_bg_loading_img_3_2,null,5);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports finalPosition, the folded index, not the raw pager position.
                            if (AutoBanner1.this.listener != null) {
                                AutoBanner1.this.listener.onClickItem(finalPosition, bean);
                            }
                        }
                    });
                    container.addView(v);
                    return v;
                }
            }
            return null;
        }
    }


    /**
     * Maps the advertiser code to a loader; "2" and unknown codes leave groupAd untouched. The
     * advertiser must be non-null, because a switch on a null String throws NullPointerException.
     */
    private void showAdvertView2(ReadAdvert advert, ViewGroup groupAd) {
        // 2 不加载，3 优量汇，4 百度
        String advertiser = advert.getAdvertiser();
        switch (advertiser) {
            case "2":
                break;
            case "3":
                // 优量汇
                convertGDTView(advert, groupAd);
                break;
            case "4":
                // 百度
                convertBaiduView(advert, groupAd);
                break;
            default:
                break;
        }
    }

    /**
     * 百度广告的转换
     *
     * @param advert 广告数据
     */
    public void convertBaiduView(ReadAdvert advert, ViewGroup groupAd) {
        // Gets the factory loader for code "4" and passes it the advert's link, two zero ints and
        // a MyBannerAdEventCallBack wrapping groupAd.
        AdLoadSource loadAd = LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.BAIDU);
        loadAd.loadBannerAd(advert.getLink(), 0, 0, new MyBannerAdEventCallBack(groupAd));

    }

    /**
     * 优量汇的转换
     *
     * @param advert 广告数据
     */
    private void convertGDTView(ReadAdvert advert, ViewGroup groupAd) {
        AdLoadSource loadAdFactory = LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.TENCENT);
        // Same hand-off for code "3", with the ints 500 and 500.
        loadAdFactory.loadBannerAd(advert.getLink(), 500, 500, new MyBannerAdEventCallBack(groupAd));
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下的时候禁止父类拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = (int) event.getX();
                downY = (int) event.getY();
                // 停止轮播
                viewPager.stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                // Mostly vertical drags let the parent intercept, while horizontal or equal ones
                // stay here. A down at (50,50) and a move to (90,60) give dx 40 > dy 10, so the
                // banner keeps the gesture.
                if (Math.abs(moveY - downY) > Math.abs(moveX - downX)) {
                    // 把事件交给父控件处理
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // 自己处理
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            // Cancel and up both restart scrolling, so it resumes even if the parent took over the
            // drag.
            case MotionEvent.ACTION_CANCEL:
                // 开始轮播
                viewPager.startAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
                // 开始轮播
                viewPager.startAutoScroll();
                break;
        }
        // The result always comes from the superclass; the switch above only adds side effects.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Works only if init found the bottom image in the layout.
     */
    public void hideBottomImg() {
        ivBottom.setVisibility(View.GONE);
    }
}
