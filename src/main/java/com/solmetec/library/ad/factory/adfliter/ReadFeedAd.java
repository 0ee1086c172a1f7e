/*
 * Supplies AdDataSource with ads fetched through MkzBaseCall.getReadBottomAdvert, which is given
 * the configured gender as text, the fixed "104" argument and the app version name.
 */
package com.solmetec.library.ad.factory.adfliter;

import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.network.MkzBaseCall;

import java.util.List;

import rx.Observable;

public class ReadFeedAd extends AdDataSource {
    public static ReadFeedAd readFeedAd;
    /**
     * Value MkzAdFactory switches on to select this source.
     */
    public static final int ID = 0;
    /**
     * Same keys as NovelReadFeedAd and NovelDetailFeedAd, so the three share their saved
     * positions.
     */
    private String SP_LANDSCAPE = "sp_read_feed_landscape";
    private String SP_PORTRAIT = "sp_read_feed_portrait";
    /**
     * Creates the single instance on first call without locking; later calls return it.
     */
    public static ReadFeedAd getInstance(){
        if (readFeedAd == null){
            readFeedAd = new ReadFeedAd();
        }
        return readFeedAd;
    }
    @Override
    Observable<List<ReadAdvert>> getObservable() {
        return MkzBaseCall.obtain().getReadBottomAdvert(String.valueOf(BaseLibConfig.gender), "104", BaseLibConfig.versionName);
    }
    @Override
    String getSpLandscapeName() {
        return SP_LANDSCAPE;
    }
    @Override
    String getSpPorttraitName() {
        return SP_PORTRAIT;
    }

}
