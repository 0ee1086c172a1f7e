package com.solmetec.library.ad.factory.adcallback;

import android.view.View;

import com.solmetec.library.ad.factory.adload.LoadAdFactory;

/**
 * Outcome of a video feed advert request: the platform's ad view, or a failure code.
 */
public interface VideoFeedAdEventCallBack {

    void loadSuccess(LoadAdFactory.PLATFORM platform, View adView);

    void loadFailed(String code);
}
