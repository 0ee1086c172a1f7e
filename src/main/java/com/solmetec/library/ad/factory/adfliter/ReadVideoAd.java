/*
 * Supplies AdDataSource with ads fetched through MkzBaseCall.getReadAdvert, which is given the
 * configured gender as text, the fixed "104" argument and the app version name.
 */
package com.solmetec.library.ad.factory.adfliter;

import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.network.MkzBaseCall;

import java.util.List;

import rx.Observable;

public class ReadVideoAd extends AdDataSource {
    public static ReadVideoAd readVideoAd;
    /**
     * Value MkzAdFactory switches on to select this source.
     */
    public static final int ID = 1;
    /**
     * Same keys as NovelReadVideoAd, so both sources share their saved rotation positions.
     */
    private String SP_LANDSCAPE = "sp_read_video_landscape";
    private String SP_PORTRAIT = "sp_read_video_portrait";

    /**
     * Creates the single instance on first call without locking; later calls return it.
     */
    public static ReadVideoAd getInstance(){
        if (readVideoAd == null){
            readVideoAd = new ReadVideoAd();
        }
        return readVideoAd;
    }
    @Override
    Observable<List<ReadAdvert>> getObservable() {
        return MkzBaseCall.obtain().getReadAdvert(String.valueOf(BaseLibConfig.gender), "104",BaseLibConfig.versionName);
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
