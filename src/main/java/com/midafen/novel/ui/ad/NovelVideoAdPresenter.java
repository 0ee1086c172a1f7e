/*
 * Drives a rewarded video ad for novel reading. The view asks it to load an ad for a chapter, and
 * it keeps that chapter; when the ad closes it hides the view's dialog and hands the chapter back
 * through adPlayFinish. For the in-novel read type it also refreshes the ad status, read count and
 * total held in the NovelInfoManager singleton while that task is unfinished.
 */
package com.midafen.novel.ui.ad;

import com.midafen.novel.manager.NovelInfoManager;
import com.solmetec.library.ad.factory.HttpCallBack;
import com.solmetec.library.ad.factory.admvp.BaseAdModel;
import com.solmetec.library.ad.factory.admvp.BaseAdPresenter;
import com.solmetec.library.base.bean.AdTaskInfo;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;

public class NovelVideoAdPresenter extends BaseAdPresenter {

    NovelVideoAdView mNovelVideoAdView;
    NovelChapter mNovelChapter;


    public NovelVideoAdPresenter(NovelVideoAdView view, NovelVideoAdModel baseAdModel, int loadAdType) {
        mNovelVideoAdView = view;
        this.baseAdModel = baseAdModel;
        LoadAdType = loadAdType;
    }

    /**
     * Stores the chapter before loading so adClosed can pass it back; the fixed 4 goes to the
     * inherited overload as its second argument.
     */
    public void loadVideoAd(String adId, NovelChapter chapter){
        this.mNovelChapter=chapter;
        loadVideoAd(adId,4);
    }

    /**
     * With isReadEvent false the task info is always fetched. With true it is fetched only while
     * NovelInfoManager reports the ad task unfinished; otherwise nothing is requested and the
     * callback never runs. On success the three counters are written to NovelInfoManager before
     * the optional callback is invoked.
     */
    public void getAdTaskInfo(boolean isReadEvent, final HttpCallBack httpCallBack) {
        if(!isReadEvent) {
            baseAdModel.getAdTaskinfo(new HttpCallBack<AdTaskInfo>() {
                @Override
                public void onSuccess(AdTaskInfo sdktInfo) {
                    NovelInfoManager.getInstance().setAd_status(sdktInfo.status);
                    NovelInfoManager.getInstance().setAd_ReadCount(sdktInfo.read_count);
                    NovelInfoManager.getInstance().setAd_TotalCount(sdktInfo.total);
                    if (httpCallBack != null)
                        httpCallBack.onSuccess(sdktInfo);
                }

                @Override
                public void onFailure(String code) {
                    if (httpCallBack != null)
                        httpCallBack.onFailure(code);
                }
            });
        }else if(!NovelInfoManager.getInstance().isAdFinish()){
            baseAdModel.getAdTaskinfo(new HttpCallBack<AdTaskInfo>() {
                @Override
                public void onSuccess(AdTaskInfo sdktInfo) {
                    NovelInfoManager.getInstance().setAd_status(sdktInfo.status);
                    NovelInfoManager.getInstance().setAd_ReadCount(sdktInfo.read_count);
                    NovelInfoManager.getInstance().setAd_TotalCount(sdktInfo.total);
                    if (httpCallBack != null)
                        httpCallBack.onSuccess(sdktInfo);
                }

                @Override
                public void onFailure(String code) {
                    if (httpCallBack != null)
                        httpCallBack.onFailure(code);
                }
            });
        }
    }


    @Override
    public void adClosed() {
        if (LoadAdType == BaseAdModel.NOVEL_READ) {//小说内看广告
          if(!NovelInfoManager.getInstance().isAdFinish()){
              getAdTaskInfo(false,null);
          }
        }
        // The view is dismissed and notified for every load type, right after the refresh request
        // is started rather than after it returns.
        mNovelVideoAdView.dismissDialog();
        mNovelVideoAdView.adPlayFinish(mNovelChapter);
    }

    @Override
    public void showDialog() {
        mNovelVideoAdView.showDialog();
    }

    @Override
    public void dismissDialog() {
        mNovelVideoAdView.dismissDialog();
    }
}
