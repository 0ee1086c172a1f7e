/*
 * Shows banner entries either as one fixed image or as an auto-scrolling pager with a page
 * indicator, depending on the list size. Both modes bind images through bindImage. It loads a
 * quality-adjusted URL and attaches a click listener that reports the entry's position and data.
 * The pager adapter wraps page positions into range. pause stops or restarts automatic scrolling.
 */
package com.midafen.google.common.views.autopager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.caldatec.google.R;
import com.solmetec.library.base.bean.AutoBannerBean;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.views.autopage.AutoScrollViewPager;
import com.solmetec.library.views.autopage.LoopCircleIndicator;
import com.solmetec.library.views.autopage.MyBasePagerAdapter;

import java.util.List;

/**
 * VIP 专区的轮播图：一张时静态显示，多张时自动轮播，点击回调所在序号和数据
 */
public class AutoVipBanner extends RelativeLayout {
    /** 自动翻页间隔（毫秒） */
    private static final int TIME_INTERVAL = 3000;
    private AutoScrollViewPager viewPager;
    private LoopCircleIndicator pageIndex;
    private ImageView oneImage;
    private OnBannerItemClickListener listener;

    public interface OnBannerItemClickListener {
        void onClickItem(int position, AutoBannerBean bean);
    }

    public AutoVipBanner(Context context) {
        this(context, null);
    }

    public AutoVipBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the returned view is this layout and the three
        // children are found beneath it.
        View view = LayoutInflater.from(context).inflate(R.layout.mkz_layout_vip_auto_banner, this, true);
        viewPager = (AutoScrollViewPager) view.findViewById(R.id.loop_view_pager);
        pageIndex = (LoopCircleIndicator) view.findViewById(R.id.circle_indicator);
        oneImage = (ImageView) view.findViewById(R.id.one_image);
    }

    public void setBannerClickListener(OnBannerItemClickListener listener) {
        this.listener = listener;
    }

    public <T extends AutoBannerBean> void setData(final List<T> datas) {
        // Exactly one entry shows the static image. Any other size, including zero, takes the
        // pager branch, and the list itself must not be null.
        if (datas.size() == 1) {
            viewPager.setVisibility(GONE);
            pageIndex.setVisibility(GONE);
            oneImage.setVisibility(VISIBLE);
            bindImage(oneImage, 0, datas.get(0));
        } else {
            oneImage.setVisibility(GONE);
            viewPager.setVisibility(VISIBLE);
            pageIndex.setVisibility(VISIBLE);
            // Each call builds a new adapter and restarts auto scrolling, so calling setData again
            // replaces the pages.
            viewPager.setAdapter(new VipPagerAdapter<T>(getContext(), datas));
            pageIndex.setViewPager(viewPager);
            viewPager.setInterval(TIME_INTERVAL);
            viewPager.startAutoScroll();
        }
    }

    /**
     * @param isStop true 停止轮播，false 开始轮播
     */
    public void pause(boolean isStop) {
        // Always acts on the pager, even in single-image mode where the pager is hidden.
        if (isStop) {
            viewPager.stopAutoScroll();
        } else {
            viewPager.startAutoScroll();
        }
    }

    private void bindImage(ImageView imageView, final int position, final AutoBannerBean bean) {
        // The "!banner-600-x" suffix goes to ImageQualityUtil.getQualityUrl together with the
        // entry's image URL. The 16:9 loading drawable is passed along with the target view.
        ImageQualityUtil.loadImage(getContext(), ImageQualityUtil.getQualityUrl(bean.getImageUrl(), "!banner-600-x"),
                com.midafen.novel.R.drawable.mkz_bg_loading_img_16_9, imageView);
        // The listener field is read at click time, so a listener set after setData still receives
        // clicks.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickItem(position, bean);
                }
            }
        });
    }

    /**
     * Declared as an inner class so each page can call bindImage and reach the banner's listener.
     */
    private class VipPagerAdapter<T extends AutoBannerBean> extends MyBasePagerAdapter<T> {

        VipPagerAdapter(Context context, List<T> list) {
            super(context, list);
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Wraps any page position into 0 to getCount() - 1, including negative ones. With
            // getCount() 4, position -1 gives (4 + -1) % 4 = 3, and position 9 gives (4 + 1) % 4 =
            // 1.
            int finalPosition = (getCount() + position % getCount()) % getCount();
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The wrapped position is passed on, so click callbacks report an index into objects.
            bindImage(imageView, finalPosition, objects.get(finalPosition));
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }
    }
}
