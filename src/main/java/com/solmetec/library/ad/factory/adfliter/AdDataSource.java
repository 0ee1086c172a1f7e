/*
 * Loads a list of ReadAdvert records through an Observable each subclass supplies, sorts the
 * accepted ones into portrait and landscape lists, and hands out portrait ads one at a time in
 * rotation. getAdData runs the request off the main thread, rebuilds both lists in
 * dealAdvertsData, then calls back. The rotation position for each orientation is saved with
 * SpUtils under a key the subclass names, so it survives restarts. Per-ad display counters come
 * from AdTimesFactory and are compared with each ad's weight. getReadAdvert combines these,
 * skipping ads whose counter has reached their weight and resetting all counters after a full
 * pass.
 */
package com.solmetec.library.ad.factory.adfliter;

import com.solmetec.library.ad.factory.HttpCallBack;
import com.solmetec.library.ad.factory.adplatformtimes.AdPlatformTimes;
import com.solmetec.library.ad.factory.adplatformtimes.AdTimesFactory;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.utils.LogUtil;
import com.solmetec.library.utils.MkzAdUtils;
import com.solmetec.library.utils.RouteDataChangeUtils;
import com.solmetec.library.utils.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply only the request and the two preference keys; the lists, positions and loop
 * count live in each instance.
 */
public abstract class AdDataSource {
    //获取广告数据的订阅
    Subscription subscription;
    //横屏广告集合
    private List<ReadAdvert> landscapeAdverts = new ArrayList<>();
    //竖屏广告集合
    private List<ReadAdvert> portraitAdverts = new ArrayList<>();
    /**
     * Maps each fetched ad's record id to itself; dealAdvertsData only adds entries, and
     * resetPlatfromTimes looks ids up here.
     */
    public Map<String,String> readFeedTimes = new HashMap<>();

    /**
     * In-memory copies of the stored positions: each get reloads one from SpUtils and the matching
     * set advances it, so get must run before set.
     */
    private int adLandscapePos = 0;
    private int adPortraitPos = 0;
    /**
     * Counts every pick getReadAdvert makes since the last counter reset, returned ones included;
     * reaching the portrait list size triggers the reset.
     */
    public int loopTimes = 0;

    /***
     * 获取横屏广告的起始位置
     * @return
     */
    public int getLandscapeAdPos() {
        adLandscapePos = SpUtils.get(getSpLandscapeName(), 0);
        // Example: with three ads and a stored value of 3, the position is treated as 0, but the 0
        // is not written back until setLandscapeAdPos stores 1.
        if (adLandscapePos >= getLandscapeAdverts().size())//越界了
            adLandscapePos = 0;
        return adLandscapePos;
    }

    public void setLoopTimes(int loopTimes) {
        this.loopTimes = loopTimes;
    }

    /***
     * 获取竖屏广告的起始位置
     * @return
     */
    public int getPortraitAdPos() {
        // Same wrap rule as the landscape position; with an empty list any stored value becomes 0.
        adPortraitPos = SpUtils.get(getSpPorttraitName(), 0);
        if (adPortraitPos >= getPortraitAdverts().size())//越界了
            adPortraitPos = 0;
        return adPortraitPos;
    }

    public void setLandscapeAdPos() {
        // Advances the position last loaded by the getter and saves it; a value past the end is
        // stored as it is and only wrapped on the next get.
        adLandscapePos++;
        SpUtils.put(getSpLandscapeName(), adLandscapePos);
    }

    public void setPortraitAdPos() {
        adPortraitPos++;
        SpUtils.put(getSpPorttraitName(), adPortraitPos);
    }

    /**
     * 获取广告数据
     */
    public void getAdData(final HttpCallBack<List<ReadAdvert>> callBack) {
        // Cancels a request still running so an older response cannot overwrite lists filled by a
        // newer one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The transformer subscribes on the IO scheduler and observes on the Android main thread,
        // so dealAdvertsData and the callback run on the main thread.
        subscription = getObservable()
                .compose(schedulersTransformer())
                .subscribe(new Subscriber<List<ReadAdvert>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            // Only the exception text reaches the caller; both lists keep their
                            // previous contents.
                            callBack.onFailure(e.toString());
                        }
                    }

                    @Override
                    public void onNext(List<ReadAdvert> adverts) {
                        // Lists are rebuilt before the callback so the caller can read them at
                        // once.
                        dealAdvertsData(adverts);
                        if (callBack != null) {
                            callBack.onSuccess(adverts);
                        }
                    }
                });
    }


    /**
     * Each subclass returns its own endpoint call; getAdData obtains it again on every fetch.
     */
    abstract Observable<List<ReadAdvert>> getObservable();

    Observable.Transformer schedulersTransformer() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                // Raw types are used, so this cast is unchecked; compose applies the result to the
                // request.
                return ((Observable) observable).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Preference keys for the stored positions; subclasses returning the same key share one saved
     * position.
     */
    abstract String getSpLandscapeName();

    abstract String getSpPorttraitName();

    private void addData(ReadAdvert readAdvert) {
        // Ads that MkzAdUtils.isMatch rejects with argument "2" are dropped. Read_type "1" goes to
        // portrait unless the advertiser is "2", read_type "2" goes to landscape, and any other
        // read_type is ignored.
        if (MkzAdUtils.getInstance().isMatch(readAdvert, "2")) {
            if ("1".equals(readAdvert.getRead_type()) && !"2".equals(readAdvert.getAdvertiser())) {
                portraitAdverts.add(readAdvert);
            } else if ("2".equals(readAdvert.getRead_type())) {
                landscapeAdverts.add(readAdvert);
            }
        }
    }

    public void dealAdvertsData(List<ReadAdvert> adverts) {
        // Clearing first makes each fetch replace the lists rather than append; an empty input
        // leaves both empty, and a null list throws on size().
        landscapeAdverts.clear();
        portraitAdverts.clear();
        for (int i = 0; i < adverts.size(); i++) {
            LogUtil.d("mkzadUtils", "i == " + i);
            ReadAdvert ad = adverts.get(i);
            // Record ids are registered even for ads that addData then filters out.
            readFeedTimes.put(ad.getRecord_id(),ad.getRecord_id());
            addData(ad);
        }
    }

    public List<ReadAdvert> getLandscapeAdverts() {
        return landscapeAdverts;
    }

    public List<ReadAdvert> getPortraitAdverts() {
        return portraitAdverts;
    }

    /**
     * 是否允许展示广告
     *
     * @param list
     * @return
     */
    public boolean isCanShowAd(List<ReadAdvert> list) {
        // The decision comes from the callback registered with RouteDataChangeUtils; this class
        // adds no rule of its own.
        return RouteDataChangeUtils.getInstance().getRouteDataChangeCallback().isCanShowAd(list);
    }

    /**
     * 获取竖屏广告实体
     *
     * @return
     */
    public ReadAdvert getReadAdvert() {
        // Returns null when there are no portrait ads. Otherwise it takes the ad at the stored
        // position, advances the position, and skips ads that have used up their weight. After
        // size picks, every ad's counter is reset, and null is returned if no ad has a weight
        // above zero.
        List<ReadAdvert> idList = getPortraitAdverts();
        int size = idList.size();
        ReadAdvert readAdvert = null;
        if (size > 0) {
            // Reading and then advancing the position makes consecutive calls walk the list in
            // order and wrap at its end.
            readAdvert = idList.get(getPortraitAdPos());
            setPortraitAdPos();
        }

        if (readAdvert != null) {
            // isNeedLoop calls setTimes on the counter when the ad passes, so it must run only
            // once per pick.
            boolean needLoop = isNeedLoop(readAdvert);
            loopTimes++;
            if (needLoop) {
                // Example: ads A (weight 1) and B (weight 0), loopTimes 0. The first call returns
                // A and sets loopTimes to 1. The next call picks B, which fails, so loopTimes
                // becomes 2 and reaches size 2. Counters reset, loopTimes returns to 0, and if A's
                // counter is again below its weight the recursion picks position 2, wraps to 0 and
                // returns A.
                if (loopTimes >= size) {//已轮询一遍，重置各广告的展示次数
                    resetPlatfromTimes(idList);
                    loopTimes = 0;
                    if (!hasShowableAd(idList)) {
                        return null;
                    }
                }
                // Recursion moves on to the next stored position and repeats the check there.
                return getReadAdvert();
            }
        }
        return readAdvert;
    }

    public void resetPlatfromTimes(List<ReadAdvert> list){
        for(int i = 0 ; i < list.size(); i++){
            // Goes through readFeedTimes, which maps each record id to itself, so this resets the
            // same counter that isNeedLoop and hasShowableAd read.
            AdTimesFactory.creatAdData(readFeedTimes.get(list.get(i).getRecord_id())).resetTimes();
        }
    }

    public boolean hasShowableAd(List<ReadAdvert> list) {
        for (int i = 0; i < list.size(); i++) {
            ReadAdvert ad = list.get(i);
            // Returns true at the first ad whose counter is below its weight; an empty list gives
            // false.
            if (AdTimesFactory.creatAdData(ad.getRecord_id()).getTimes() < ad.getWeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断广告是否需要继续执行循环
     *
     * @param readAdvert
     * @return
     */
    public boolean isNeedLoop(ReadAdvert readAdvert) {
        AdPlatformTimes adPlatformTimes = AdTimesFactory.creatAdData(readAdvert.getRecord_id());
        // A null counter or one that has reached the weight marks the ad as skippable; otherwise
        // the counter is updated and the ad is used.
        if (adPlatformTimes != null && adPlatformTimes.getTimes() < readAdvert.getWeight()) {
            adPlatformTimes.setTimes();
            return false;
        }
        return true;
    }
}
