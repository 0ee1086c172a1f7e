/*
 * Defines what every ad-network loader must provide: one load method per ad format, each taking a
 * placement id or link and a format-specific event callback that later reports the result. A
 * loader also carries a SourceType tag, which is set and read through a plain setter and getter,
 * and none of the load methods read it. The two enums are shared by callers that label content or
 * ad formats.
 */
package com.solmetec.library.ad.factory.adload;

import android.view.View;
import android.widget.FrameLayout;

import com.solmetec.library.ad.factory.adcallback.BannerAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.FeedAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.SplashAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.VideoAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.VideoFeedAdEventCallBack;

public abstract class AdLoadSource {
    /**
     * Stays null until setSourceType is called, and LoadAdFactory never calls it when it creates a
     * loader.
     */
    private SourceType sourceType;

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public SourceType getSourceType() {
        return sourceType;
    }



    public abstract void loadFeedAd(String posId, int adCount, int adSource, View container,FeedAdEventCallBack feedAdEventCallBack);
    public abstract void loadModelFeedAd(String posId, int adCount, int adSource, View container, FeedAdEventCallBack feedAdEventCallBack);
    public abstract void loadVideoFeedAd(String posId, int adCount, int adSource, View container,VideoFeedAdEventCallBack videoFeedAdEventCallBack);
    public abstract void loadSplashAd(String posId, FrameLayout root, View textRoot, SplashAdEventCallBack adEventCallBack);
    public abstract void loadBannerAd(String posId, int adCount, int adSource,BannerAdEventCallBack bannerAdEventCallBack);
    /**
     * This is the rewarded-video entry point. BaseAdModel always passes -1 as gravity, along with
     * the JSON extra data that it also keeps for the completion report.
     */
    public abstract void loadVideoAd(String posId, String extra_data, int gravity,VideoAdEventCallBack videoAdEventCallBack);
    public enum AdSourceType {
        VIDEO,BANNER,FEED,VIDEO_FEED
    }
    public enum SourceType {
        NOVEL,COMIC
    }
}
