package com.solmetec.library.ad.factory.adcallback;

import com.solmetec.library.ad.factory.adload.AdEventBean;
import com.solmetec.library.ad.factory.adload.LoadAdFactory;

/**
 * Outcome of a feed (in-list) advert request.
 */
public interface FeedAdEventCallBack {

    void loadSuccess(LoadAdFactory.PLATFORM platform, AdEventBean adEventBean);

    void loadFailed(String code);
}
