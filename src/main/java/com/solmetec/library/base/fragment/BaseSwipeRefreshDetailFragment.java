/*
 * Provides an abstract detail screen that wraps subclass content in a pull-to-refresh layout and
 * loads one typed result from an Rx Observable. createContentView builds the layout, and
 * onViewCreated makes a pull gesture call refresh(). The first load starts from onActivityCreated
 * when the fragment is already visible, or later from onVisible. loadData subscribes on the io
 * scheduler and delivers on the main thread, storing the value in result before loadSuccess runs;
 * errors go to loadFailed instead. Whether result is null then decides whether a failure replaces
 * the page with a state screen or only shows a toast.
 */
package com.solmetec.library.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.solmetec.library.R;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.views.SwipeRefreshLayout;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseSwipeRefreshDetailFragment<T> extends BaseDetailFragment {
    public boolean hasLoadData=false;//是否已经加载过数据了
    /**
     * Must be set before createContentView runs; when false the subclass content is returned on
     * its own and the pull layout is never shown.
     */
    public boolean isNeedRefresh = true;

    protected SwipeRefreshLayout pullToRefreshScrollView;

    /**
     * Set only by the pull listener, so the spinner is stopped only after loads started by a pull
     * gesture, not after lazy or error-retry loads.
     */
    private boolean isPullToRefresh;

    /**
     * Null until the first onNext; isEmpty relies on this to choose between a full-page state and
     * a toast.
     */
    protected T result; /*请求的数据*/

    @Override
    protected View createContentView(ViewGroup parent) {
        //创建下拉刷新
        pullToRefreshScrollView = new SwipeRefreshLayout(getContext());
        // Taking focus before its children lets the refresh layout itself hold focus instead of a
        // child view inside the content.
        pullToRefreshScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        pullToRefreshScrollView.setFocusable(true);
        pullToRefreshScrollView.setFocusableInTouchMode(true);


        NestedScrollView nestedScrollView = new NestedScrollView(getContext());
        // Stretches short content to the full height so the whole area can still be pulled.
        nestedScrollView.setFillViewport(true);
        View refreshContent = createRefreshContent();
        // A View can have only one parent, so the content goes into the scroll view only when that
        // wrapper is actually returned.
        if (isNeedRefresh) {
            nestedScrollView.addView(refreshContent);
        }

        pullToRefreshScrollView.addView(nestedScrollView);
        pullToRefreshScrollView.setDefaultView(true);
        pullToRefreshScrollView.setTargetScrollWithLayout(true);
        pullToRefreshScrollView.setCanLoadMore(false);
        pullToRefreshScrollView.setLoadMore(false);

        // The refresh layout is still built here, so onViewCreated can attach its listener. In
        // this case the content is returned without it.
        if (!isNeedRefresh){
            return refreshContent;
        }
        return pullToRefreshScrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is attached even when isNeedRefresh is false, because the layout object
        // always exists.
        pullToRefreshScrollView.setOnPullRefreshListener(new SwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                isPullToRefresh = true;
                refresh();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hidden pages do not load here; they wait until setUserVisibleHint(true) reaches
        // onVisible.
        if (getUserVisibleHint()) {
            load(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    protected void onVisible() {
        //懒加载
        if (pullToRefreshScrollView != null&&!hasLoadData) {
            load(false);
        }
    }

    protected void onInvisible() {
    }

    protected void load(boolean cleanCache) {
        // With no earlier result the whole page shows loading, but with one the old content stays
        // visible (STATE_OK) while the reload runs.
        if (isEmpty()) {
            setState(STATE_LOADING);
        } else {
            setState(STATE_OK);
        }
        loadData(cleanCache);
    }

    @Override
    protected void clickErrorRefresh() {
        // Goes straight to loadData, so the page state is not switched to loading here, and true
        // asks the subclass to bypass its cache.
        loadData(true);
    }

    protected void loadData(boolean cleanCache) {
        getObservable(cleanCache)
                .compose(BaseSwipeRefreshDetailFragment.this.<T>avoidStateLoss())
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
                    public void onNext(T data) {
                        // Because result is set first, a null value makes isEmpty true, so
                        // uiReactOnEmpty shows the empty state.
                        result = data;
                        loadSuccess(data);
                    }
                });

    }


    protected abstract View createRefreshContent();

    protected abstract Observable<T> getObservable(boolean cleanCache);


    protected boolean isEmpty() {
        return result == null;
    }

    protected void loadSuccess(T result) {
        if (isPullToRefresh) {
            pullToRefreshScrollView.setRefreshing(false);
            isPullToRefresh = false;
        }
        if (result != null) {
            setState(STATE_OK);
        } else {
            uiReactOnEmpty();
        }
        // Called for null results too, after the page state has been set.
        onLoadSuccess(result);
    }

    protected abstract void onLoadSuccess(T result);


    protected void loadFailed(Throwable e) {
        if (isPullToRefresh) {
            pullToRefreshScrollView.setRefreshing(false);
            isPullToRefresh = false;
        }
        uiReactOnException(e);
        onLoadFailed(e);
    }

    protected abstract void onLoadFailed(Throwable e);


    protected void uiReactOnException(Throwable e) {
        // Example: a first load that fails leaves result null and shows STATE_ERROR, but a pull
        // refresh that fails after an earlier success keeps the old content and only shows a
        // toast.
        if (isEmpty()) {
            setState(STATE_ERROR);
        } else {
            // The callback can arrive after the fragment is detached, when there is no context for
            // the toast.
            if (getActivity() != null) {
                MkzDialogUtils.showToast(getContext(), R.string.mkz_load_data_error_toast, false);
            }
        }
    }

    protected void uiReactOnEmpty() {
        if (isEmpty()) {
            setState(STATE_EMPTY);
        } else {
            if (getActivity() != null){
                MkzDialogUtils.showToast(getContext(), R.string.mkz_load_data_error_toast, false);
            }
        }
    }


    protected void refresh() {
        // A manual refresh passes true so the data source can skip its cache.
        load(true);
    }

}
