/*
 * Tencent loader that LoadAdFactory returns as a new instance for TENCENT. Every override has an
 * empty body, so no request is made and no callback fires.
 */
package com.solmetec.library.ad.factory.adload;

import android.view.View;
import android.widget.FrameLayout;

import com.solmetec.library.ad.factory.adcallback.BannerAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.FeedAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.SplashAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.VideoAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.VideoFeedAdEventCallBack;

public class LoadTencentAd extends AdLoadSource {

    /**
     * Feed, splash and banner requests likewise produce no views and fire no callbacks.
     */
    @Override
    public void loadFeedAd(String posId, int adCount, int adSource, View container, FeedAdEventCallBack feedAdEventCallBack) {

    }

    @Override
    public void loadModelFeedAd(String posId, int adCount, int adSource, View container, FeedAdEventCallBack feedAdEventCallBack) {

    }

    @Override
    public void loadVideoFeedAd(String posId, int adCount, int adSource, View container, VideoFeedAdEventCallBack videoFeedAdEventCallBack) {

    }

    @Override
    public void loadSplashAd(String posId, FrameLayout mSplashContainer, View skipContainer, SplashAdEventCallBack adEventCallBack) {

    }

    @Override
    public void loadBannerAd(String posId, int adCount, int adSource, BannerAdEventCallBack bannerAdEventCallBack) {

    }

    /**
     * BaseAdPresenter never routes video here. Its TYPE_TENCENT advertiser falls into the branch
     * that only dismisses the dialog, so Tencent video adverts are skipped at selection time.
     */
    @Override
    public void loadVideoAd(String link, String extraData, int type, VideoAdEventCallBack videoAdEventCallBack) {

    }

}
