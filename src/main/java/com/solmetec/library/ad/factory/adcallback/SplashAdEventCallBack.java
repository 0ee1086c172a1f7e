package com.solmetec.library.ad.factory.adcallback;

import com.solmetec.library.ad.factory.adload.LoadAdFactory;

/**
 * Events of a splash advert shown in the start screen's container.
 */
public interface SplashAdEventCallBack {

    void adShow(LoadAdFactory.PLATFORM platform);

    void adClicked();

    void adClosed();

    void adFailed(String code);
}
