/*
 * Supplies data for the end-of-book screen. Intro and personal-record requests are answered from
 * the NovelInfoManager cache when it holds an entry, and otherwise from NovelCall network
 * requests. Recommendations, statistics and collection changes always go to NovelCall. The calls
 * made for the user read the static uid and sign in BaseUserManager at the moment the method runs,
 * not when the observable is subscribed.
 */
package com.midafen.novel.ui.read.presenter.readend;

import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.bean.NovelRelatedResult;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.network.NovelCall;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.utils.BaseUserManager;

import rx.Observable;

public class NovelReadEndModel implements NovelReadEndContract.NovelReadEndModel {

    @Override
    public Observable<NovelIntroBean> getNovelIntro(String novelId) {
        // A cache hit is wrapped with Observable.just, so it is delivered on subscription without
        // any request.
        NovelIntroBean temp = NovelInfoManager.getInstance().getNovelIntroBean(novelId);
        if (temp != null) {
            return Observable.just(temp);
        } else {
            return NovelCall.obtain().getNovelIntro(novelId);
        }
    }

    @Override
    public Observable<NovelRelatedResult> getNovelRelateRecom(String novelId) {
        // The two leading arguments are fixed strings, so only the novel id varies between calls.
        return NovelCall.obtain().getRelatedRecomNovel("1", "10", novelId);
    }

    @Override
    public Observable<BaseResult> addCollect(String novelId) {
        return NovelCall.obtain().addCollect(novelId, BaseUserManager.mUid, BaseUserManager.mSign);
    }

    @Override
    public Observable<BaseResult> cancelCollect(String novelId) {
        return NovelCall.obtain().cancelCollect(novelId, BaseUserManager.mUid, BaseUserManager.mSign);
    }

    @Override
    public Observable<MyNovelInfo> getMyNovelInfo(String novelId) {
        MyNovelInfo temp = NovelInfoManager.getInstance().getMyNovelInfo(novelId);
        if (temp != null) {
            return Observable.just(temp);
        }
        return NovelCall.obtain().getMyNovelInfo(BaseUserManager.mUid, novelId, BaseUserManager.mSign);
    }

    @Override
    public Observable<NovelStatisticsBean> getNovelStatistics(String novelId) {
        return NovelCall.obtain().getNovelStatistics(novelId);
    }
}
