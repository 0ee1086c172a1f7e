/*
 * Drives the end-of-book screen by calling the model, moving the work to the IO scheduler,
 * switching results to the main thread and handing them to the view. Every request first composes
 * the view's viewAvoidStateLoss transformer. Every error handler is empty, so a failed request
 * leaves the screen as it was. A successful collect or cancel also broadcasts a bookshelf event,
 * updates the cached personal record in NovelInfoManager and shows a toast. No subscription is
 * kept, so requests cannot be cancelled from here.
 */
package com.midafen.novel.ui.read.presenter.readend;

import com.midafen.novel.R;
import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.bean.NovelRelatedResult;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.ui.bookshelf.BaseNovelBookShelfFragment;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.utils.MkzDialogUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NovelReadEndPresenter implements NovelReadEndContract.NovelReadEndPresenter {

    NovelReadEndContract.NovelReadEndModel model;
    NovelReadEndContract.NovelReadEndView mView;

    /**
     * Both collaborators are used on every call without a null check, so both must be supplied.
     */
    public NovelReadEndPresenter(NovelReadEndContract.NovelReadEndModel model, NovelReadEndContract.NovelReadEndView mView) {
        this.model = model;
        this.mView = mView;
    }

    @Override
    public void loadNovelIntro(String novelId) {
        model.getNovelIntro(novelId)
                .compose(mView.<NovelIntroBean>viewAvoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> mView.setNovelIntro(bean), e -> {
                });
    }

    @Override
    public void loadNovelRelateRecom(String novelId) {
        // The view receives only the list that getDataList(0) returns from the result.
        model.getNovelRelateRecom(novelId)
                .compose(mView.<NovelRelatedResult>viewAvoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> mView.addRelateRecom(result.getDataList(0)), e -> {
                });
    }

    @Override
    public void addCollect(String novelId) {
        model.addCollect(novelId)
                .compose(mView.<BaseResult>viewAvoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Only a successful result sends the bookshelf event, updates the cached
                    // record and changes the view; otherwise nothing visible happens.
                    if (result.isSuccess()) {
                        BaseNovelBookShelfFragment.sendNovelFavoriteEventBus();
                        NovelInfoManager.getInstance().updateMyNovelInfo(novelId, true, true);
                        mView.showCollectStatus(true);
                        MkzDialogUtils.showToast(BaseApplication.getInstance(), BaseApplication.getInstance()
                                .getString(R.string.mkz_collection_success), false);
                    }
                }, e -> {
                });
    }

    @Override
    public void cancelCollect(String novelId) {
        model.cancelCollect(novelId)
                .compose(mView.<BaseResult>viewAvoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Mirrors addCollect with false passed to the cache and the view, so a
                    // cancelled collection shows the uncollected label.
                    if (result.isSuccess()) {
                        BaseNovelBookShelfFragment.sendCancelNovelFavoriteEventBus();
                        NovelInfoManager.getInstance().updateMyNovelInfo(novelId, false, true);
                        mView.showCollectStatus(false);
                        MkzDialogUtils.showToast(BaseApplication.getInstance(), BaseApplication.getInstance()
                                .getString(R.string.mkz_collection_cancel_success), false);
                    }
                }, e -> {
                });
    }

    @Override
    public void getMyNovelInfo(String novelId) {
        model.getMyNovelInfo(novelId)
                .compose(mView.<MyNovelInfo>viewAvoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myNovelInfo -> {
                    // The record is stored in NovelInfoManager before the null check, so a null
                    // result is stored too. Only a non-null record updates the collection flag. An
                    // is_collection of "1" counts as collected and shows the collected label; "0"
                    // or null shows the other label.
                    NovelInfoManager.getInstance().setMyNovelInfo(novelId, myNovelInfo);
                    if (myNovelInfo != null) {
                        NovelInfoManager.getInstance().updateMyNovelInfo(novelId, "1".equals(myNovelInfo.getIs_collection()), true);
                        mView.showCollectStatus("1".equals(myNovelInfo.getIs_collection()));
                    }
                }, e -> {
                });
    }

    @Override
    public void getNovelStatistics(String novelId) {
        model.getNovelStatistics(novelId)
                .compose(mView.<NovelStatisticsBean>viewAvoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(statisticsBean -> {
                    // A null statistics bean is dropped, so the view keeps its previous values.
                    if (statisticsBean != null) {
                        mView.setNovelStatistics(statisticsBean);
                    }
                }, e -> {
                });
    }
}
