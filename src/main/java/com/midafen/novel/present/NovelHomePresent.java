/*
 * Builds the novel home page's recommendation data by firing network requests in parallel and
 * publishing one merged result once all of them have answered. On page 1 it requests a banner ad
 * list, five recommendation sections and the recently-updated list, seven requests in all; on
 * later pages it requests only the recently-updated list for that page. Every callback writes its
 * section into one shared NovelRecommendResult and decrements a shared countdown, and the callback
 * that brings it to zero emits the result and completes the returned stream. The caller's
 * AtomicInteger ends up holding how many requests succeeded.
 */
package com.midafen.novel.present;

import com.midafen.novel.bean.NovelListBean;
import com.midafen.novel.bean.NovelRecomBean;
import com.midafen.novel.bean.NovelRecommendResult;
import com.midafen.novel.network.NovelCall;
import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.bean.Advert;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.network.BaseNetAccessStrategy;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.network.MkzBaseCall;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzAdUtils;
import com.solmetec.library.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Keeps no fields; each call builds its own countdown, subject and result object, so overlapping
 * calls never share data.
 */
public class NovelHomePresent {

    /**
     * Returns the stream at once, before any request answers; it emits at most one
     * NovelRecommendResult and then completes. Sections whose request failed are left unset. Once
     * every request has answered, atomicInteger equals the number that succeeded: page 1 with two
     * failures leaves 7 - 2 = 5, and zero means every request failed.
     */
    public Observable<NovelRecommendResult> getNovelHomeRecomResult(boolean isFirstIn, final AtomicInteger atomicInteger, final BaseRxFragment baseRxFragment,final int page) {
        // Private count of outstanding requests. It must start at exactly the number of requests
        // issued below (7 on page 1, 1 otherwise); a smaller start emits before all sections are
        // filled, and a larger one never emits.
        final AtomicInteger atomicCount;
        if (page == 1){
            atomicCount = new AtomicInteger(7);
            atomicInteger.set(7);
        }else {
            atomicCount = new AtomicInteger(1);
            atomicInteger.set(1);
        }
        final PublishSubject<NovelRecommendResult> recomResultSubject = PublishSubject.create();
        final NovelRecommendResult novelRecommendResult = new NovelRecommendResult();
        // With no network every request is told to answer from cache only; otherwise the
        // "no-control" policy is passed.
        final String cachePolicy = NetworkUtils.isNetworkAvailable(baseRxFragment.getContext()) ? "no-control" : BaseNetAccessStrategy.FORCE_CACHE;


        // Only the first page loads the banner and the five fixed sections; later pages page
        // through the recently-updated list alone.
        if (page==1){

            //广告
            MkzBaseCall.obtain().getNovelBanner(cachePolicy, String.valueOf(BaseLibConfig.gender), "104", BaseLibConfig.versionName)
                    .compose(baseRxFragment.avoidStateLoss())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSuscribe<List<Advert>>() {
                @Override
                protected void onSuccess(List<Advert> advertList) {
                    // The result gets a fresh list that matchAdvertData fills from the response,
                    // not the raw response list itself.
                    final List<Advert> list = new ArrayList<>();
                    MkzAdUtils.getInstance().matchAdvertData(advertList, list);
                    novelRecommendResult.setAdvert(list);
                    // Each request decrements exactly once, in either onSuccess or onError, so
                    // only the last one to answer sees zero and emits. If a request never answers
                    // at all, nothing is emitted.
                    if (atomicCount.decrementAndGet() == 0) {
                        onLoadSuccess(recomResultSubject, novelRecommendResult);
                    }

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Errors also decrement the caller's counter, so it ends as the success count,
                    // while the private countdown still advances so the result is emitted with
                    // this section unset.
                    atomicInteger.decrementAndGet();
                    if (atomicCount.decrementAndGet() == 0) {
                        onLoadSuccess(recomResultSubject, novelRecommendResult);
                    }
                }
            });

            //热搜排行
            NovelCall.obtain().getHotSearchRecom(cachePolicy)
                    .compose(baseRxFragment.avoidStateLoss())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSuscribe<NovelRecomBean>() {
                        @Override
                        protected void onSuccess(NovelRecomBean novelRecomBean) {
                            // Hot search is capped at 3 items: a 10-item response keeps items 0 to
                            // 2 through subList(0, 3), which is a view of the response list, and 3
                            // or fewer items are stored as returned.
                            if (novelRecomBean.getList().size() > 3) {
                                novelRecommendResult.setHotSearchNovelList(novelRecomBean.getList().subList(0, 3));
                            } else {
                                novelRecommendResult.setHotSearchNovelList(novelRecomBean.getList());
                            }
                            if (atomicCount.decrementAndGet() == 0) {
                                onLoadSuccess(recomResultSubject, novelRecommendResult);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            atomicInteger.decrementAndGet();
                            if (atomicCount.decrementAndGet() == 0) {
                                onLoadSuccess(recomResultSubject, novelRecommendResult);
                            }

                        }
                    });

            //编辑推荐
            NovelCall.obtain().getCompileRecom(cachePolicy, 1, 15)
                    .compose(baseRxFragment.avoidStateLoss())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSuscribe<NovelRecomBean>() {
                        @Override
                        protected void onSuccess(NovelRecomBean novelRecomBean) {
                            // Same cap pattern with 5 items; the request asks for page 1 with 15
                            // items, so up to 10 are dropped.
                            if (novelRecomBean.getList().size() > 5) {
                                novelRecommendResult.setCompileNovelList(novelRecomBean.getList().subList(0, 5));
                            } else {
                                novelRecommendResult.setCompileNovelList(novelRecomBean.getList());
                            }
                            if (atomicCount.decrementAndGet() == 0) {
                                onLoadSuccess(recomResultSubject, novelRecommendResult);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            atomicInteger.decrementAndGet();

                            if (atomicCount.decrementAndGet() == 0) {
                                onLoadSuccess(recomResultSubject, novelRecommendResult);
                            }

                        }
                    });

            //全民热读
            NovelCall.obtain().getHotRecom(cachePolicy, 1, 15)
                    .compose(baseRxFragment.avoidStateLoss())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSuscribe<NovelRecomBean>() {
                        @Override
                        protected void onSuccess(NovelRecomBean novelRecomBean) {
                            // Capped at 6 items of the 15 requested.
                            if (novelRecomBean.getList().size() > 6) {
                                novelRecommendResult.setHotNovelList(novelRecomBean.getList().subList(0, 6));
                            } else {
                                novelRecommendResult.setHotNovelList(novelRecomBean.getList());
                            }
                            if (atomicCount.decrementAndGet() == 0) {
                                onLoadSuccess(recomResultSubject, novelRecommendResult);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            atomicInteger.decrementAndGet();
                            if (atomicCount.decrementAndGet() == 0) {
                                onLoadSuccess(recomResultSubject, novelRecommendResult);
                            }

                        }
                    });

            //新书推荐
            NovelCall.obtain().getNewRecom(cachePolicy, 1, 15)
                    .compose(baseRxFragment.avoidStateLoss())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSuscribe<NovelRecomBean>() {
                        @Override
                        protected void onSuccess(NovelRecomBean novelRecomBean) {
                            // Capped at 8 items of the 15 requested.
                            if (novelRecomBean.getList().size() > 8) {
                                novelRecommendResult.setNewNovelList(novelRecomBean.getList().subList(0, 8));
                            } else {
                                novelRecommendResult.setNewNovelList(novelRecomBean.getList());
                            }
                            if (atomicCount.decrementAndGet() == 0) {
                                onLoadSuccess(recomResultSubject, novelRecommendResult);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            atomicInteger.decrementAndGet();
                            if (atomicCount.decrementAndGet() == 0) {
                                onLoadSuccess(recomResultSubject, novelRecommendResult);
                            }

                        }
                    });

            //促销专区
            NovelCall.obtain().getSaleRecom4(cachePolicy, 1, 15)
                    .compose(baseRxFragment.avoidStateLoss())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSuscribe<NovelRecomBean>() {
                        @Override
                        protected void onSuccess(NovelRecomBean novelRecomBean) {
                            List<NovelListBean> list = novelRecomBean.getList();
                            // Unlike the sections above, sale items are stored only when the list
                            // is non-empty; an empty response leaves the section unset but still
                            // counts down.
                            if (CollectionUtils.isNotEmpty(list)) {
                                if (list.size() > 6) {
                                    novelRecommendResult.setSaleNovelList(list.subList(0, 6));
                                } else {
                                    novelRecommendResult.setSaleNovelList(list);
                                }
                            }
                            if (atomicCount.decrementAndGet() == 0) {
                                onLoadSuccess(recomResultSubject, novelRecommendResult);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            atomicInteger.decrementAndGet();
                            if (atomicCount.decrementAndGet() == 0) {
                                onLoadSuccess(recomResultSubject, novelRecommendResult);
                            }

                        }
                    });
        }

        //近期更新
        NovelCall.obtain().getNearUpdate(cachePolicy, page, 10)
                .compose(baseRxFragment.avoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<NovelRecomBean>() {
                    // Uses the caller's page with 10 items per page and stores the list whole; on
                    // later pages this is the only section set in the emitted result.
                    @Override
                    protected void onSuccess(NovelRecomBean novelRecomBean) {
                        List<NovelListBean> list = novelRecomBean.getList();
                        if (CollectionUtils.isNotEmpty(list)) {
                            novelRecommendResult.setUpdateNovelList(list);
                        }
                        if (atomicCount.decrementAndGet() == 0) {
                            onLoadSuccess(recomResultSubject, novelRecommendResult);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        atomicInteger.decrementAndGet();
                        if (atomicCount.decrementAndGet() == 0) {
                            onLoadSuccess(recomResultSubject, novelRecommendResult);
                        }

                    }
                });

        // A PublishSubject does not replay, so only subscribers attached before the last callback
        // receive the result. Because the callbacks are posted to the main thread, a subscriber
        // attached right after this call on the main thread is in place before any of them runs.
        return recomResultSubject.asObservable();
    }

    /**
     * Emits the merged result once and completes the subject. Only the callback that brings the
     * countdown to zero calls this.
     */
    private void onLoadSuccess(PublishSubject<NovelRecommendResult> publishSubject, NovelRecommendResult result){
        publishSubject.onNext(result);
        publishSubject.onCompleted();
    }
}
