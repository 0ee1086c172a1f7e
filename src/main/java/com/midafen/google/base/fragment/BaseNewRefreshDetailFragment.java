/*
 * Detail fragment base that wraps subclass content in a SuperSwipeRefreshLayout and loads one
 * result of type T through an RxJava Observable. A load starts once the fragment is visible, runs
 * getObservable on the io scheduler and delivers on the main thread. There the result is stored,
 * and loadSuccess or loadFailed picks the page state and calls the subclass hooks. A pull-down
 * gesture triggers a reload after a two-second delay, and a push-up gesture calls loadMore.
 * isPullToRefresh ties a pull gesture to the load it starts, so that the load's completion stops
 * the spinner.
 */
package com.midafen.google.base.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.midafen.google.common.utils.MkzDialogUtils;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.views.pulltorefresh.refresh.MkzPullToRefreshScrollView;
import com.solmetec.library.views.superswiperefreshlayout.SuperSwipeRefreshLayout;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 支持下拉刷新和上拉加载的详情页基类
 *
 */
public abstract class BaseNewRefreshDetailFragment<T> extends BaseDetailFragment implements SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener {

    protected SuperSwipeRefreshLayout superSwipeRefreshLayout;
    protected MkzPullToRefreshScrollView pullToRefreshScrollView;
    protected T result;

    /**
     * True from the moment a delayed pull refresh fires until the load it starts succeeds or
     * fails.
     */
    private boolean isPullToRefresh;
    public boolean hasLoadData = false;
    /**
     * Bound to the main looper so the delayed refresh runs on the UI thread.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());

    @Override
    protected View createContentView(ViewGroup parent) {
        superSwipeRefreshLayout = (SuperSwipeRefreshLayout) layoutInflater.inflate(com.midafen.novel.R.layout.mkz_fragment_new_pull_to_refresh, parent, false);
        // The subclass content is the only child added here; the refresh layout itself comes from
        // the inflated resource.
        superSwipeRefreshLayout.addView(createRefreshContent());
        return superSwipeRefreshLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        superSwipeRefreshLayout.setOnPullRefreshListener(this);
        superSwipeRefreshLayout.setOnPushLoadMoreListener(this);
        // Opaque grey in ARGB, used as the background of the pull header.
        superSwipeRefreshLayout.setHeaderViewBackgroundColor(0xff888888);
        superSwipeRefreshLayout.setFooterView(createFooterView());
        superSwipeRefreshLayout.setLoadMore(true);

    }

    /**
     * 创建footer view
     *
     * @return footer
     */
    protected abstract View createFooterView();

    /**
     * 创建refresh内容区域
     *
     * @return contentView
     */
    protected abstract View createRefreshContent();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment that was already visible before its view existed, a case in which
        // onVisible skipped loading.
        if (getUserVisibleHint()) {
            load(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {// 相当于Fragment的onResume
            isVisible = true;
            onVisible();
        } else {// 相当于Fragment的onPause
            isVisible = false;
            onInvisible();
        }
    }

    protected void onInvisible() {
    }

    @Override
    protected void onVisible() {
        // Skips while the layout has not been created yet, because onActivityCreated loads at that
        // point; otherwise it loads unless hasLoadData is true.
        if (superSwipeRefreshLayout != null && !hasLoadData) {
            this.load(false);
        }
    }

    protected void load(boolean isRefresh) {
        // The state reflects whether a previous result is held: 2 when none is held, 1 when one
        // exists.
        if (isEmpty()) {
            //当前无数据
            setState(2);
        } else {
            //已有数据
            setState(1);
        }
        loadData(isRefresh);
    }

    /**
     * 点击加载页面的重试按钮
     */
    @Override
    protected void clickErrorRefresh() {
        // Goes straight to loadData, so the state that load would set from isEmpty is not applied.
        loadData(true);
    }

    /**
     * 加载数据
     */
    protected void loadData(boolean isRefresh) {
        // Each call starts its own subscription and none is kept, so overlapping calls each
        // deliver their own result.
        getObservable(isRefresh)
                .compose(this.<T>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadFailed(e);
                    }

                    @Override
                    public void onNext(T result) {
                        // Stored before loadSuccess so that isEmpty inside it sees the new value;
                        // a null response therefore makes isEmpty true, and uiReactOnEmpty chooses
                        // state 3.
                        BaseNewRefreshDetailFragment.this.result = result;
                        loadSuccess(result);
                    }
                });
    }

    /**
     * result为空时认为页面无数据
     */
    protected boolean isEmpty() {
        return result == null;
    }

    /**
     * loadData success
     */
    protected void loadSuccess(T response) {
        // Stops the spinner only for loads started by a pull gesture.
        if (isPullToRefresh) {
            superSwipeRefreshLayout.setRefreshing(false);
            isPullToRefresh = false;
        }
        if (response != null) {
            setState(1);
        } else {
            //无数据的情况
            uiReactOnEmpty();
        }
        onLoadSuccess(response);
    }

    /**
     * load data failed
     *
     * @param error 异常
     */
    protected void loadFailed(Throwable error) {
        if (isPullToRefresh) {
            superSwipeRefreshLayout.setRefreshing(false);
            isPullToRefresh = false;
        }
        uiReactOnException(error);
        onLoadFailed(error);
    }


    /**
     * 用于处理loadData异常时UI层的反应
     */
    protected void uiReactOnException(Throwable error) {
        // With no result held, the whole page shows state 4; when an older result is still shown,
        // only a toast reports the failure.
        if (isEmpty()) {
            //加载错误
            setState(4);
        } else {
            // getActivity returns null once the fragment is detached, and the toast is skipped in
            // that case.
            if (getActivity() != null) {
                MkzDialogUtils.showToast(getContext(), com.midafen.novel.R.string.mkz_load_data_error_toast, false);
            }
        }
    }

    /**
     * 加成功后的请求数据无数据
     */
    protected void uiReactOnEmpty() {
        if (isEmpty()) {
            setState(3);
        } else {
            if (getActivity() != null) {
                MkzDialogUtils.showToast(getContext(), com.midafen.novel.R.string.mkz_load_data_error_toast, false);
            }
        }
    }

    /**
     * 加载成功
     *
     * @param response 返回的数据
     */
    protected abstract void onLoadSuccess(T response);

    /**
     * 加载失败
     *
     * @param error 异常
     */
    protected abstract void onLoadFailed(Throwable error);

    /**
     * 获取数据请求体
     *
     * @param isRefresh 是否刷新
     * @return Observable
     */
    protected abstract Observable<T> getObservable(boolean isRefresh);

    protected void refresh() {
        load(true);
    }

    @Override
    public void onRefresh() {
        Log.d("mkz_log", "onRefresh");
        // After 2000 ms the flag is set, the spinner stops and a refresh load starts. The Runnable
        // holds this fragment, which is why onDestroyView removes it.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //执行刷新
                isPullToRefresh = true;
                superSwipeRefreshLayout.setRefreshing(false);
                load(true);
            }
        }, 2 * 1000);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending delayed refresh so that it cannot touch the layout after the view is
        // gone.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * These distance and enable callbacks only write to the log.
     */
    @Override
    public void onPullDistance(int distance) {
        Log.d("mkz_log", "onPullDistance distance = " + distance);
    }

    @Override
    public void onPullEnable(boolean enable) {
        Log.d("mkz_log", "onPullEnable = " + enable);
    }

    @Override
    public void onLoadMore() {
        Log.d("mkz_log", "onLoadMore");
        // Passes 0 as lastItemId, so each subclass decides on its own how to fetch the next part.
        loadMore(0);
    }

    @Override
    public void onPushDistance(int distance) {
        Log.d("mkz_log", "onPushDistance distance = " + distance);
    }

    @Override
    public void onPushEnable(boolean enable) {
        Log.d("mkz_log", "onPushEnable = " + enable);
    }

    protected abstract void loadMore(int lastItemId);

}
