/*
 * Shows a loaded banner in the given container, optionally setting a title text, and hides the
 * container when loading fails. The platform argument is not used.
 */
package com.solmetec.library.ad.factory.adcallback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmetec.library.ad.factory.adload.LoadAdFactory;

/**
 * Banner callback that puts the loaded banner view into a container (and, for grid items, shows
 * the item's title); the container is hidden when loading fails.
 */
public class MyBannerAdEventCallBack implements BannerAdEventCallBack {

    private final ViewGroup container;
    private TextView titleView;
    private String title;

    public MyBannerAdEventCallBack(ViewGroup container) {
        this.container = container;
    }

    public MyBannerAdEventCallBack(ViewGroup container, TextView titleView, String title) {
        this.container = container;
        this.titleView = titleView;
        this.title = title;
    }

    @Override
    public void loadSuccess(LoadAdFactory.PLATFORM platform, View adView) {
        if (container == null || adView == null) {
            return;
        }
        // A view can have only one parent, so the banner is detached from any earlier container
        // first. The container's old views are then removed so that only this banner shows.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void loadFailed(String code) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
