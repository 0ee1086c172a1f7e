/*
 * Listener for ad lifecycle events: cache ready, playback start and finish, load failure, click,
 * and close with a float percent.
 */
package com.midafen.google.business.ad.mvp;

public interface ReadAdCallBack  {
    /**
     * 广告缓存已经加载好
     */
    void adCached();

    /**
     * 广告播放完成
     */
    void adPlayFinish();

    /**
     * 广告加载失败
     */
    void adFailed(String ErrorMessage);

    void adClosed(float percent);

    void adClicked();

    /**
     * 表示广告开始播放了
     */
    void startShowAd();
}
