/*
 * Maps a PLATFORM value to the loader for that network. GOOGLE always yields one shared
 * LoadGoogleAd, and each other handled platform yields a new instance on every call.
 */
package com.solmetec.library.ad.factory.adload;

public class LoadAdFactory {
    /**
     * 广告来源平台
     */
    public enum PLATFORM {
        BAIDU, TENCENT, BYTEDANCE, GOOGLE, INMOBI

    }

    public static AdLoadSource creatLoadData(PLATFORM PLATFORM) {
        AdLoadSource adLoadSource = null;
        // BYTEDANCE has no case, so it falls through and null is returned; callers must check for
        // null or avoid passing it.
        switch (PLATFORM) {
            case BAIDU:
                adLoadSource = new LoadBaiduAd();
                break;
            case TENCENT:
                adLoadSource = new LoadTencentAd();
                break;
            case GOOGLE:
                adLoadSource = LoadGoogleAd.getInstance();
                break;
            case INMOBI:
                adLoadSource = new LoadInMobiAd();
                break;
        }
        return adLoadSource;
    }
}
