package com.solmetec.library.ad.factory.adcallback;

import com.solmetec.library.ad.factory.adload.LoadAdFactory;

/**
 * Events of a rewarded video advert: loaded (cached), failed, clicked, shown, played to the end
 * and closed.
 */
public interface VideoAdEventCallBack {

    void adCached();

    void adFailed(String msg);

    void adClicked();

    void adClosed(float fl);

    void adPlayFinish();

    void startShowAd(LoadAdFactory.PLATFORM platform);
}
