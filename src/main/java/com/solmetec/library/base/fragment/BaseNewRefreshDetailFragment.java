/*
 * Extends the four-state detail shell with a SuperSwipeRefreshLayout and an RxJava load pipeline
 * for a single result of type T. Loading starts in onActivityCreated if the fragment is already
 * visible, or in onVisible once it becomes visible with nothing loaded. load picks the loading or
 * content state depending on whether a result is cached. loadData then subscribes to the
 * subclass's getObservable on the io scheduler and delivers on the main thread. Each item replaces
 * result and goes through loadSuccess; errors go through loadFailed. Pull-to-refresh reloads after
 * a delay via a Handler cleared in onDestroyView.
 */
package com.solmetec.library.base.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solmetec.library.R;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.views.pulltorefresh.refresh.MkzPullToRefreshScrollView;
import com.solmetec.library.views.superswiperefreshlayout.SuperSwipeRefreshLayout;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 适用于漫画详情界面的内容列表的底层
 */
public abstract class BaseNewRefreshDetailFragment<T> extends BaseDetailFragment implements SuperSwipeRefreshLayout.OnPullRefreshListener, SuperSwipeRefreshLayout.OnPushLoadMoreListener {

    /**
     * 是否加载过数据
     */
    public boolean hasLoadData = false;
    /**
     * 缓存结果
     */
    protected T result;

    /**
     * The content view returned to the base class; the subclass's refresh content lives inside it.
     */
    protected SuperSwipeRefreshLayout superSwipeRefreshLayout;

    protected MkzPullToRefreshScrollView pullToRefreshScrollView;

    @Override
    protected View createContentView(ViewGroup container) {
        // The layout's root is cast to SuperSwipeRefreshLayout, so that layout must have one as
        // its root.
        superSwipeRefreshLayout = (SuperSwipeRefreshLayout) layoutInflater.inflate(R.layout.mkz_fragment_new_pull_to_refresh, container, false);
        superSwipeRefreshLayout.addView(createRefreshContent());
        return superSwipeRefreshLayout;
    }

    /**
     * 建立下拉刷新的主要内容
     *
     * @return 返回的布局
     */
    @SuppressWarnings("ConstantConditions")
    protected abstract View createRefreshContent();

    /**
     * 建立底布局
     *
     * @return 返回的底布局
     */
    @SuppressWarnings("ConstantConditions")
    protected abstract View createFooterView();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listeners are attached after super has set the loading state. createFooterView is
        // called here, after onCreateView, so a subclass's footer may depend on views built
        // earlier.
        superSwipeRefreshLayout.setOnPullRefreshListener(this);
        superSwipeRefreshLayout.setOnPushLoadMoreListener(this);
        superSwipeRefreshLayout.setHeaderViewBackgroundColor(Color.GRAY);
        superSwipeRefreshLayout.setFooterView(createFooterView());
        // Enables push-to-load-more, which routes to onLoadMore.
        superSwipeRefreshLayout.setLoadMore(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //该时刻处于可见，调用显示，开始更新
        if (getUserVisibleHint()) {
            // When the fragment is not yet visible, loading waits for onVisible instead.
            load(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //调用懒加载方法
        if (getUserVisibleHint()) {
            // This can run before the view exists; onVisible checks superSwipeRefreshLayout for
            // null to cover that case.
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onInvisible() {

    }

    @Override
    protected void onVisible() {
        // Loads on every visible transition while hasLoadData is false. Nothing in this class sets
        // it to true, so setting it is what stops repeat loads.
        if (superSwipeRefreshLayout != null && !hasLoadData) {
            load(false);
        }
    }

    /**
     * 开始加载
     *
     * @param isRefresh 是否为刷新模式
     */
    protected void load(boolean isRefresh) {
        // With a cached result, the content stays visible during the reload instead of being
        // replaced by the spinner.
        if (isEmpty()) {
            setState(STATE_LOADING);
        } else {
            setState(STATE_OK);
        }
        loadData(isRefresh);
    }

    @Override
    protected void clickErrorRefresh() {
        // The base class has already switched to the loading view, so this goes straight to
        // loadData in refresh mode.
        loadData(true);
    }

    /**
     * 获取数据
     *
     * @param isRefresh 是否为刷新模式
     */
    protected void loadData(boolean isRefresh) {
        // subscribeOn moves the observable's work onto the io scheduler. observeOn returns the
        // callbacks to the main thread, because they change views. Each call creates a new
        // subscription.
        getObservable(isRefresh).compose(this.<T>avoidStateLoss()).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loadFailed(e);
            }

            @Override
            public void onNext(T t) {
                // result is stored before loadSuccess runs, so isEmpty sees the new value. A null
                // item sets result to null, which makes uiReactOnEmpty choose STATE_EMPTY.
                BaseNewRefreshDetailFragment.this.result = t;
                loadSuccess(t);
            }
        });
    }

    /**
     * 获取执行加载的被观察者
     *
     * @param isRefresh 是否为刷新模式
     * @return 返回被观察者
     */
    protected abstract Observable<T> getObservable(boolean isRefresh);

    /**
     * 是否无内容
     *
     * @return 严格上说是无类型T数据
     */
    protected boolean isEmpty() {
        return result == null;
    }

    /**
     * 加载成功
     *
     * @param result 返回加载的数据结果
     */
    protected void loadSuccess(T result) {
        // Stops the spinner only for loads started by a pull, then clears the flag so later loads
        // leave the spinner alone.
        if (isPullToRefresh) {
            superSwipeRefreshLayout.setRefreshing(false);
            isPullToRefresh = false;
        }
        if (result != null) {
            setState(STATE_OK);
        } else {
            uiReactOnEmpty();
        }
        onLoadSuccess(result);
    }

    /**
     * 执行额外操作，由子类实现
     *
     * @param result 参数
     */
    protected abstract void onLoadSuccess(T result);

    /**
     * 加载数据失败
     *
     * @param throwable 失败原因
     */
    protected void loadFailed(Throwable throwable) {
        // Same reset as in loadSuccess, so a failed pull also stops the spinner before the error
        // shows.
        if (isPullToRefresh) {
            superSwipeRefreshLayout.setRefreshing(false);
            isPullToRefresh = false;
        }
        uiReactOnException(throwable);
        onLoadFailed(throwable);
    }

    protected abstract void onLoadFailed(Throwable throwable);

    /**
     * 错误信息提示时的界面响应
     *
     * @param throwable 失败原因
     */
    protected void uiReactOnException(Throwable throwable) {
        // With nothing cached, the full error view shows. With cached data, the content stays and
        // only a toast appears, skipped when the fragment has no activity.
        if (isEmpty()) {
            setState(STATE_ERROR);
        } else {
            if (getActivity() != null) {
                MkzDialogUtils.showToast(getContext(), R.string.mkz_load_data_error_toast, false);
            }
        }
    }


    /**
     * 当内容为空时界面响应
     */
    protected void uiReactOnEmpty() {
        // The empty view appears only when nothing is cached; otherwise the existing content is
        // kept and a toast is shown.
        if (isEmpty()) {
            setState(STATE_EMPTY);
        } else {
            if (getActivity() != null) {
                MkzDialogUtils.showToast(getContext(), R.string.mkz_load_data_error_toast, false);
            }
        }
    }

    /**
     * 刷新页面数据
     */
    protected void refresh() {
        load(true);
    }

    @Override
    public void onRefresh() {
        // The reload starts after 2000 ms, unless the view is destroyed first. The spinner is
        // hidden at once, and the flag is cleared later in loadSuccess or loadFailed.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isPullToRefresh = true;
                superSwipeRefreshLayout.setRefreshing(false);
                load(true);
            }
        }, 2000);
    }

    /**
     * Set only by the delayed refresh Runnable and cleared in loadSuccess or loadFailed, so it
     * marks a load that came from a pull.
     */
    private boolean isPullToRefresh;
    /**
     * Bound to the main looper so the delayed reload runs on the UI thread.
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onDestroyView() {
        // The null token removes every pending callback, so a delayed reload cannot run against a
        // destroyed view.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Empty because the listener interfaces require these callbacks but this class does not use
     * distance or enable changes.
     */
    @Override
    public void onPullDistance(int distance) {

    }

    @Override
    public void onPullEnable(boolean enable) {

    }

    @Override
    public void onLoadMore() {
        // Always passes page 0, so any paging must be tracked by the subclass.
        loadMore(0);
    }

    /**
     * @param page 第几页
     */
    protected abstract void loadMore(int page);

    @Override
    public void onPushDistance(int distance) {

    }

    @Override
    public void onPushEnable(boolean enable) {

    }
}
