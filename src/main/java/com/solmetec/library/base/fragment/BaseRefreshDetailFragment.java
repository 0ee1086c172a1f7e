/*
 * Shows one loaded object inside a pull-to-refresh scroll view, or the content view alone when
 * isNeedRefresh is false. load sets the view state and loadData subscribes to the subclass
 * Observable on the io scheduler, delivering on the main thread. A value is stored in result, then
 * loadSuccess ends any pull animation, sets the state and calls onLoadSuccess; an error ends the
 * animation, then goes through uiReactOnException to onLoadFailed. Whether anything is loaded is
 * judged only by result being non-null, so a failed refresh over shown data gives a toast instead
 * of the error view.
 */
package com.solmetec.library.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.solmetec.library.R;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.views.pulltorefresh.ObservableScrollView;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;
import com.solmetec.library.views.pulltorefresh.refresh.MkzPullToRefreshScrollView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseRefreshDetailFragment<T> extends BaseDetailFragment implements PullToRefreshBase.OnRefreshListener<ObservableScrollView> {
    private boolean isPullToRefresh;
    protected MkzPullToRefreshScrollView pullToRefreshScrollView;
    protected T result;
    /**
     * This class never sets it, so onVisible loads on every change to visible until a subclass or
     * caller sets it.
     */
    public boolean hasLoadData = false;
    /**
     * Must be set before createContentView runs. When false, the content is returned alone, yet
     * the scroll view is still inflated and configured, so onViewCreated can still call it.
     */
    public boolean isNeedRefresh = true;

    @Override
    protected View createContentView(ViewGroup parent) {
        pullToRefreshScrollView = (MkzPullToRefreshScrollView) layoutInflater.inflate(R.layout.mkz_fragment_pull_to_refresh, parent, false);
        View refreshContent = createRefreshContent();
        // A view can have only one parent, so the content joins the scroll view only when the
        // scroll view is returned.
        if (isNeedRefresh) {
            pullToRefreshScrollView.getRefreshableView().addView(refreshContent);
        }
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (!isNeedRefresh) {
            return refreshContent;
        }
        return pullToRefreshScrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshScrollView.setOnRefreshListener(this);
        pullToRefreshScrollView.getFooterLayout().setEndEmptyDrawable(R.drawable.mkz_bg_home_no_more);
        pullToRefreshScrollView.getFooterLayout().showEndEmpty(true);
        pullToRefreshScrollView.getFooterLayout().showTextLayout(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getUserVisibleHint()){
            load(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            this.isVisible = true;
            onVisible();
        } else {
            this.isVisible = false;
            onInvisible();
        }
    }

    @Override
    protected void onVisible() {
        // The null check skips visibility reported before the view exists.
        if (pullToRefreshScrollView != null && !hasLoadData) {
            load(false);
        }
    }

    protected void load(boolean showDialog) {
        if (isEmpty()) {
            setState(STATE_LOADING);
        } else {
            setState(STATE_OK);
        }
        loadData(showDialog);

    }

    @Override
    protected void clickErrorRefresh() {
        loadData(true);
    }

    protected void loadData(boolean showDialog) {
        // Each call starts its own subscription and keeps no handle, so an earlier request is not
        // cancelled by a later one.
        getObservable(showDialog).compose(this.<T>avoidStateLoss()).subscribeOn(Schedulers.io())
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
                        // Stored before loadSuccess so isEmpty sees it; a null value leaves
                        // isEmpty true and leads to the empty state.
                        BaseRefreshDetailFragment.this.result = result;
                        loadSuccess(result);
                    }

                });
    }

    protected boolean isEmpty() {
        if (result == null) {
            return true;
        } else {
            return false;
        }
    }

    protected void loadSuccess(T data) {
        if (isPullToRefresh) {
            this.pullToRefreshScrollView.onRefreshComplete();
            isPullToRefresh = false;
        }
        if (data != null) {
            setState(STATE_OK);
        } else {
            uiReactOnEmpty();
        }
        onLoadSuccess(data);
    }

    protected void loadFailed(Throwable e) {
        if (isPullToRefresh) {
            this.pullToRefreshScrollView.onRefreshComplete();
            isPullToRefresh = false;
        }
        uiReactOnException(e);
        onLoadFailed(e);

    }

    /**
     * Shows the error state when nothing is loaded yet, otherwise a toast.
     */
    protected void uiReactOnException(Throwable ex) {
        // With no result the error view replaces the page; with data shown it stays and a toast is
        // shown only while attached to an activity.
        if (isEmpty()) {
            setState(STATE_ERROR);
        } else if (getActivity() != null) {
            MkzDialogUtils.showToast(getContext(), R.string.mkz_load_data_error_toast, false);
        }
    }

    protected void uiReactOnEmpty() {
        if (isEmpty()) {
            setState(STATE_EMPTY);
        } else if (getActivity() != null) {
            MkzDialogUtils.showToast(getContext(), R.string.mkz_load_data_error_toast, false);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
        this.isPullToRefresh = true;
        // The flag lets loadSuccess or loadFailed end the pull animation; refresh passes true to
        // load, as the error retry does.
        refresh();
    }

    protected void refresh() {
        load(true);
    }

    protected abstract View createRefreshContent();

    protected abstract Observable<T> getObservable(boolean showDialog);

    protected void onInvisible() {
    }

    protected abstract void onLoadSuccess(T data);

    protected abstract void onLoadFailed(Throwable e);
}
