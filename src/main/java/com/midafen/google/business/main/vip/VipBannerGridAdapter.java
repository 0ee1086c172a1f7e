/*
 * Builds each cell of an advert grid, choosing between a server-driven ad slot and a manually
 * configured image banner by the advert's type. Type "2" cells go to showAdvertView2, which picks
 * an ad loader from the advertiser code. That loader fills the cell through a
 * MyBannerAdEventCallBack holding the cell container, its title view and the title. Every other
 * type shows the advert's own image with rounded corners. getView ignores convertView and inflates
 * a fresh view on each call, so no cell state is shared between positions.
 */
package com.midafen.google.business.main.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldatec.google.R;
import com.solmetec.library.ad.factory.adcallback.MyBannerAdEventCallBack;
import com.solmetec.library.ad.factory.adload.LoadAdFactory;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.Advert;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.utils.ImageLoadUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

/**
 * Description  VIP 商城中间广告部分
 */
public class VipBannerGridAdapter extends BaseListAdapter<Advert> {

    private int itemWidth;
    private int itemHeight;


    public VipBannerGridAdapter(Context context, List<Advert> dataList, int itemWidth, int itemHeight) {
        super(context, dataList);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Advert data = getItem(position);
        // The type is compared as a string, so only the exact value "2" takes the ad path.
        if (data.getType().equals("2")) {
            //服务端轮播
            View view = LayoutInflater.from(mContext).inflate(R.layout.mkz_layout_advert_item_banner2, parent, false);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            RelativeLayout bannerItemView = (RelativeLayout) view.findViewById(R.id.advert_item_root_view);
            // The ad container is sized, not an image, so whatever the loader puts in it gets the
            // cell size given to the constructor.
            ViewGroup.LayoutParams layoutParams = bannerItemView.getLayoutParams();
            layoutParams.width=itemWidth;
            layoutParams.height=itemHeight;
            bannerItemView.setLayoutParams(layoutParams);
            // data is passed where a ReadAdvert is expected, so an Advert is usable as a
            // ReadAdvert here.
            showAdvertView2(mContext, data, bannerItemView, tv_name, data.getTitle());
            return view;
        } else {
            //手动配置的轮播图
            View view = LayoutInflater.from(mContext).inflate(R.layout.mkz_layout_item_vip_banner, parent, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            TextView tvName = (TextView) view.findViewById(R.id.name);
            String title = data.getTitle();
            tvName.setText(title);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width=itemWidth;
            layoutParams.height=itemHeight;
            imageView.setLayoutParams(layoutParams);
            String url=data.getImageUrl();
            // Loads the quality variant of the URL with a corner radius of 20, using the same
            // loading drawable for both the placeholder and the error image.
            ImageLoadUtils.loadRoundCornerImage(imageView,
                    ImageQualityUtil.getQualityUrl(url,"!cover-600-x"),
                    R.drawable.mkz_bg_loading_img_16_9,R.drawable.mkz_bg_loading_img_16_9,null,20);
            return view;
        }
    }

    /**
     * Dispatches on the advertiser code. A code other than "2", "3" or "4" matches no case, so the
     * cell stays an empty sized container and its title view is never set.
     */
    private void showAdvertView2(Context context, ReadAdvert advert, ViewGroup itemView, TextView tvName, String title) {
        switch (advert.getAdvertiser()) {
            case "2"://头条
                convertTTView(advert, itemView, tvName, title);
                break;
            case "3"://广点通
                convertGDTView(advert, itemView, tvName, title);
                break;
            case "4"://百度
                convertBaiduView(advert, itemView, tvName, title);
                break;
        }
    }

    /**
     * Requests a banner with fixed size arguments of 500 by 500.
     */
    private void convertGDTView(ReadAdvert advert, ViewGroup itemView, TextView tvName, String title) {
        //广点通
        LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.TENCENT).loadBannerAd(advert.getLink(), 500, 500, new MyBannerAdEventCallBack(itemView, tvName, title));
    }

    /**
     * Passes 0 for both size arguments. Unlike the other two converters, this one is public.
     */
    public void convertBaiduView(ReadAdvert advert, ViewGroup itemView, TextView tvName, String title) {
        //百度广告
        LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.BAIDU).loadBannerAd(advert.getLink(), 0, 0, new MyBannerAdEventCallBack(itemView, tvName, title));
    }

    /**
     * Passes the adapter's item height and then its item width, in that argument order, as the
     * size arguments.
     */
    private void convertTTView(ReadAdvert advert, ViewGroup itemView, TextView tvName, String title) {
        //头条
        LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.BYTEDANCE).loadBannerAd(advert.getLink(), itemHeight, itemWidth, new MyBannerAdEventCallBack(itemView, tvName, title));
    }
}
