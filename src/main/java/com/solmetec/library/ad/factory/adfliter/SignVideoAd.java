/*
 * Supplies AdDataSource with ads fetched through MkzBaseCall.getSignAdvert, which is given the
 * configured gender as text, the fixed "104" argument and the app version name.
 */
package com.solmetec.library.ad.factory.adfliter;

import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.network.MkzBaseCall;

import java.util.List;

import rx.Observable;

public class SignVideoAd extends AdDataSource {
    public static SignVideoAd signVideoAd;
    /**
     * Value MkzAdFactory switches on to select this source.
     */
    public static final int ID = 3;
    /**
     * No other source here uses these keys, so this rotation position is kept apart.
     */
    private String SP_LANDSCAPE = "sp_sign_video_landscape";
    private String SP_PORTRAIT = "sp_sign_video_portrait";

    /**
     * Creates the single instance on first call without locking; later calls return it.
     */
    public static SignVideoAd getInstance(){
        if (signVideoAd == null){
            signVideoAd = new SignVideoAd();
        }
        return signVideoAd;
    }

    @Override
    Observable<List<ReadAdvert>> getObservable() {
        return MkzBaseCall.obtain().getSignAdvert(String.valueOf(BaseLibConfig.gender), "104", BaseLibConfig.versionName);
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
