/*
 * Baidu loader whose overrides all have empty bodies, so none of them loads an ad or invokes its
 * callback. A caller waiting for adCached or adFailed on a Baidu request gets no result back
 * through the callback. BaseAdModel keeps the instance it creates so that its lifecycle calls
 * reach onResume and onRause here, and both of those are empty as well.
 */
package com.solmetec.library.ad.factory.adload;

import android.view.View;
import android.widget.FrameLayout;

import com.solmetec.library.ad.factory.adcallback.BannerAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.FeedAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.SplashAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.VideoAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.VideoFeedAdEventCallBack;

public class LoadBaiduAd extends AdLoadSource {

    public void onResume() {

    }

    /**
     * onRause is the pause hook that BaseAdModel.onRause forwards to, so a rename here must be
     * matched there.
     */
    public void onRause() {

    }

    @Override
    public void loadFeedAd(String posId, int adCount, int adSource, View container,FeedAdEventCallBack feedAdEventCallBack) {

    }

    @Override
    public void loadModelFeedAd(String posId, int adCount, int adSource, View container,FeedAdEventCallBack feedAdEventCallBack) {

    }

    @Override
    public void loadVideoFeedAd(String posId, int adCount, int adSource, View container,VideoFeedAdEventCallBack videoFeedAdEventCallBack) {

    }

    @Override
    public void loadSplashAd(String posId, FrameLayout root, View textRoot, SplashAdEventCallBack adEventCallBack) {

    }

    @Override
    public void loadBannerAd(String posId, int adCount, int adSource, BannerAdEventCallBack bannerAdEventCallBack) {

    }

    @Override
    public void loadVideoAd(String link, String extraData, int type,VideoAdEventCallBack videoAdEventCallBack) {

    }


}
