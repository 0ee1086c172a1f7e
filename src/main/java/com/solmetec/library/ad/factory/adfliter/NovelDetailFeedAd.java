/*
 * Supplies AdDataSource with ads fetched through MkzBaseCall.getNovelDetailFeedAdvert, which is
 * given the configured gender as text, the fixed "104" argument and the app version name.
 */
package com.solmetec.library.ad.factory.adfliter;

import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.network.MkzBaseCall;

import java.util.List;

import rx.Observable;

public class NovelDetailFeedAd extends AdDataSource {
    public static NovelDetailFeedAd readFeedAd;
    /**
     * Value MkzAdFactory switches on to select this source.
     */
    public static final int ID = 6;
    /**
     * Same keys as ReadFeedAd and NovelReadFeedAd, so the three share their saved rotation
     * positions.
     */
    private String SP_LANDSCAPE = "sp_read_feed_landscape";
    private String SP_PORTRAIT = "sp_read_feed_portrait";
    /**
     * Creates the single instance on first call without locking; later calls return it.
     */
    public static NovelDetailFeedAd getInstance(){
        if (readFeedAd == null){
            readFeedAd = new NovelDetailFeedAd();
        }
        return readFeedAd;
    }
    @Override
    Observable<List<ReadAdvert>> getObservable() {
        return MkzBaseCall.obtain().getNovelDetailFeedAdvert(String.valueOf(BaseLibConfig.gender), "104", BaseLibConfig.versionName);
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
