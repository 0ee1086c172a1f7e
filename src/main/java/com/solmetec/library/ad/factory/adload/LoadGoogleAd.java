/*
 * Loads a Google Mobile Ads rewarded video for a given ad unit and shows it at once in the
 * foreground activity, turning SDK events into VideoAdEventCallBack calls. A load failure maps to
 * adFailed, and a successful load maps to adCached followed by show. A show failure maps to
 * adFailed again, and an earned reward maps to adClosed(-1). One lazily created instance serves
 * every caller, because LoadAdFactory returns getInstance() for GOOGLE, so instance fields are
 * shared across requests.
 */
package com.solmetec.library.ad.factory.adload;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.solmetec.library.ad.factory.adcallback.BannerAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.FeedAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.SplashAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.VideoAdEventCallBack;
import com.solmetec.library.ad.factory.adcallback.VideoFeedAdEventCallBack;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.utils.MyActivityManager;

public class LoadGoogleAd extends AdLoadSource {
    /**
     * Holds the shared instance, which is created on the first getInstance call and not replaced
     * afterwards.
     */
    static LoadGoogleAd loadGoogleAd;
    private RewardedAd rewardedAd;
    private boolean isAdFinish = false;

    /**
     * 获取当前实例
     */
    public static LoadGoogleAd getInstance() {
        if (loadGoogleAd == null)
            loadGoogleAd = new LoadGoogleAd();
        return loadGoogleAd;
    }


    @Override
    public void loadVideoAd(String link, String extraData, int type,VideoAdEventCallBack callBack) {
        // Builds a default request with no targeting. The link is passed as the ad unit id, and
        // loading uses the application context, so no activity is needed until show time.
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(BaseApplication.getInstance(), link,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clears any previously held rewarded ad. The SDK's integer error code is
                        // forwarded as its decimal string.
                        rewardedAd = null;
                        if (callBack != null)
                            callBack.adFailed(loadAdError.getCode() + "");

                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // adCached fires before show. BaseAdPresenter uses it to dismiss its
                        // waiting dialog, so the dialog closes whether or not the show that
                        // follows succeeds.
                        if (callBack != null)
                            callBack.adCached();
                        if (ad != null)
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Log.d("mxl","onAdShowedFullScreenContent");
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Log.d("mxl","onAdFailedToShowFullScreenContent");
                                    if (callBack != null)
                                        callBack.adFailed(adError.getCode() + "");
                                }

                                @Override
                                public void onAdImpression() {
                                    Log.d("mxl","onAdImpression");
                                }

                                @Override
                                public void onAdClicked() {
                                    Log.d("mxl","onAdClicked");
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Log.d("mxl","onAdDismissedFullScreenContent");
                                }
                            });
                        // Completion is signalled on reward, not on dismissal. adClosed(-1) is
                        // what triggers the server-side completion report in BaseAdPresenter, so a
                        // user who closes the ad before earning the reward gets no credit.
                        // BaseAdPresenter ignores the -1 value.
                        OnUserEarnedRewardListener onUserEarnedRewardListener = new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                if (callBack != null)
                                    callBack.adClosed(-1);
                            }
                        };
                        // Shown immediately after loading in the current activity; when the user
                        // has left it (none left, or finishing) the ad is reported as failed with
                        // the SDK's internal error code 0 instead.
                        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
                        if (activity == null || activity.isFinishing()) {
                            if (callBack != null)
                                callBack.adFailed("0");
                            return;
                        }
                        // The activity is looked up when loading completes. An ad that finishes
                        // loading after the user navigates away therefore shows in whatever
                        // activity is current at that moment.
                        ad.show(activity, onUserEarnedRewardListener);
                    }
                });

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

    private UnifiedNativeAd nativeAd;

    @Override
    public void loadSplashAd(String posId, FrameLayout mSplashContainer, View skipContainer, SplashAdEventCallBack adEventCallBack) {

    }

    @Override
    public void loadBannerAd(String posId, int adCount, int adSource, BannerAdEventCallBack bannerAdEventCallBack) {

    }


}
