package com.solmetec.library.ad.factory.adcallback;

import android.view.View;

import com.solmetec.library.ad.factory.adload.LoadAdFactory;

/**
 * Outcome of a banner advert request: the platform's banner view, or a failure code.
 */
public interface BannerAdEventCallBack {

    void loadSuccess(LoadAdFactory.PLATFORM platform, View adView);

    void loadFailed(String code);
}
