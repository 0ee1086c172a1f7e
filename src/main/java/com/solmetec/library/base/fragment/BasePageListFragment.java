/*
 * Shows a paged list inside a pull-to-refresh ListView, fetching each page from an Rx Observable
 * that a subclass supplies. Loads start from activity creation, first visibility, scrolling to the
 * list end, a pull-down, a footer or error-view retry, or a refresh call; all run load, then
 * loadData, which subscribes on the io scheduler and delivers on the main thread. A successful
 * response goes through getDataResult and getDataList into dataList, then updates pageNumber,
 * noMoreData, the footer and the view state. pageNumber, noMoreData, isLoadingNextPage and
 * isPullDownToRefresh are shared by these paths, and createContentView must have run before
 * onViewCreated uses pullToRefreshListView.
 */
package com.solmetec.library.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solmetec.library.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.PageData;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;
import com.solmetec.library.views.pulltorefresh.PullToRefreshListView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * T is the item type, D the page data that yields items per page, and U the raw response that
 * getDataResult turns into D.
 */
public abstract class BasePageListFragment<T, D extends PageData<T>, U> extends BaseDetailFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Footer state codes for showFooterLoading; any other value leaves the footer views as they
     * are, since its switch has no default.
     */
    protected static final int FOOTER_ERROR = 3;
    protected static final int FOOTER_LOADING = 1;
    protected static final int FOOTER_NO_MORE = 2;
    protected static final int FOOTER_NULL = 4;
    private BaseListAdapter<T> adapter;
    protected List<T> dataList;

    /**
     * Set by onVisible before it loads and by loadSuccess when a page has items; it stops later
     * visibility changes from reloading.
     */
    private boolean isAlreadyLoadData;
    private boolean isLoadingNextPage;
    private boolean isPullDownToRefresh;
    private ListView listView;

    private AbsListView.OnScrollListener mOnScrollListener;

    private boolean noMoreData;

    /**
     * Next page for loads that pass false to loadData. It is set to the requested page on success,
     * then advanced by one if more data may follow, so a page-1 success with items leaves it at 2.
     */
    protected int pageNumber;
    protected int pageSize;

    protected PullToRefreshListView pullToRefreshListView;

    protected D result;
    /**
     * Holds the running request; loadData cancels it before starting another, so only the newest
     * request reaches the callbacks.
     */
    private Subscription subscribe;
    protected View footerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumber = 1;
        // The subclass page size is read once here and reused for every request and for the "no
        // more" footer check.
        pageSize = this.pageSize();
        log("onCreate");
        isAlreadyLoadData = false;
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        // The layout's root must be a PullToRefreshListView or this cast fails.
        pullToRefreshListView = (PullToRefreshListView) layoutInflater.inflate(R.layout.mkz_fragment_pull_to_refresh_list, parent, false);
        return pullToRefreshListView;
    }

    @Override
    protected View createErrorView(ViewGroup parent) {
        View error = layoutInflater.inflate(R.layout.mkz_layout_pagelist_error, parent, false);
        error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(STATE_LOADING);
                clickErrorRefresh();
            }
        });
        return error;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a visible fragment loads here; a hidden one waits for onVisible. This call does not
        // set isAlreadyLoadData, so that flag changes only through onVisible or a success with
        // items.
        if(getUserVisibleHint()){
            load(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        log("setUserVisibleHint");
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
        // The view is null until createContentView runs, so visibility reported before that starts
        // no load.
        if (pullToRefreshListView != null && !isAlreadyLoadData) {
            isAlreadyLoadData = true;
            load(false);
        }
    }

    @Override
    protected void clickErrorRefresh() {
        // Passing true also asks for page 1, so a retry from the error view starts again at the
        // first page.
        loadData(true);
    }

    /**
     * Creates the list footer; tapping its error view retries the next page.
     */
    protected View createFooterView() {
        View root = layoutInflater.inflate(R.layout.mkz_layout_list_foot_loading, null);
        root.findViewById(R.id.loading_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageNumber changes only on success, so this retry asks again for the page that
                // failed.
                showFooterLoading(FOOTER_LOADING);
                loadData(false);
            }
        });
        return root;
    }

    /**
     * Switches the footer between loading, no-more, error and hidden.
     */
    protected void showFooterLoading(int state) {
        // Each case sets all three child views, so at most one of loading, no-more or error shows.
        switch (state) {
            case FOOTER_LOADING:
                footerView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.no_more).setVisibility(View.GONE);
                footerView.findViewById(R.id.loading_error).setVisibility(View.GONE);
                break;
            case FOOTER_NO_MORE:
                footerView.findViewById(R.id.loading).setVisibility(View.GONE);
                footerView.findViewById(R.id.no_more).setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.loading_error).setVisibility(View.GONE);
                break;
            case FOOTER_ERROR:
                footerView.findViewById(R.id.loading).setVisibility(View.GONE);
                footerView.findViewById(R.id.no_more).setVisibility(View.GONE);
                footerView.findViewById(R.id.loading_error).setVisibility(View.VISIBLE);
                break;
            case FOOTER_NULL:
                footerView.findViewById(R.id.loading).setVisibility(View.GONE);
                footerView.findViewById(R.id.no_more).setVisibility(View.GONE);
                footerView.findViewById(R.id.loading_error).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshListView.setOnRefreshListener(this);
        // Only pull-down is enabled, so onPullUpToRefresh never fires; paging is driven by the
        // scroll listener below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.color.mkz_transparent));
        footerView = createFooterView();
        // The footer is added before any adapter is set, as ListView footers must be on older
        // Android versions.
        listView.addFooterView(footerView);
        showFooterLoading(FOOTER_LOADING);
        // The adapter field outlives the view, so when the view is recreated the existing items
        // are reattached and shown at once.
        if (adapter != null) {
            listView.setAdapter(adapter);
            if (!isEmpty()) {
                setState(STATE_OK);
            }
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The external listener runs first, then the subclass hook.
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
                BasePageListFragment.this.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Load the next page once the end of the list is visible
                if (view.getAdapter() != null && firstVisibleItem + visibleItemCount == totalItemCount) {
                    // isLoadingNextPage stops repeated scroll callbacks from starting the same
                    // page again while a request runs. It is cleared in onNext, and in onError only
                    // for the first page; a failed later page waits for the footer retry.
                    if (hasNext() && !isLoadingNextPage) {
                        isLoadingNextPage = true;
                        load(false);
                    }
                }
                BasePageListFragment.this.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so they are shifted to data indices;
                // footer rows fall past dataList.size() and are dropped. With one header, a tap at
                // position 3 reports item 2.
                position = position - listView.getHeaderViewsCount();
                if (position >= 0 && dataList != null && position < dataList.size()) {
                    BasePageListFragment.this.onItemClick(parent, view, position);
                }
            }
        });
    }

    public BaseListAdapter<T> getAdapter() {
        return adapter;
    }

    public boolean isFooterShown() {
        // Asks the pull-to-refresh widget's own footer layout, not footerView.
        return pullToRefreshListView.getFooterLayout().isShown();
    }

    protected boolean hasNext() {
        return !noMoreData;
    }

    /**
     * Subclasses may override to take items from D differently; loadSuccess passes the current
     * pageNumber.
     */
    protected List<T> getDataList(D result, int page) {
        return result.getDataList(page);
    }

    protected boolean isEmpty() {
        return CollectionUtils.isEmpty(dataList);
    }

    protected void uiReactOnEmpty() {
        if (isEmpty()) {
            setState(STATE_EMPTY);
        }
    }

    /**
     * This clears the list and reloads from page 1. load(true) also makes loadData ask for page 1.
     */
    public void notifyChanged() {
        // Only the list reference is dropped; the adapter shows its old items until the page-1
        // result replaces them.
        resetData();
        pageNumber = 1;
        load(true);
    }

    protected void load(boolean needDialog) {
        // The loading state appears only when nothing is shown yet; otherwise the list stays
        // visible during the request.
        if (isEmpty()) {
            setState(STATE_LOADING);
        } else {
            setState(STATE_OK);
        }
        loadData(needDialog);
    }

    protected void loadData(final boolean needDialog) {
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        // needDialog also means "start from page 1". With pageNumber 3, false requests page 3 and
        // true requests page 1.
        final int requestPage = needDialog ? 1 : pageNumber;
        final boolean isPageFirst = requestPage == 1;
        isFooterShown();
        log("loadData");
        // The main-thread delivery lets every callback below touch views directly.
        subscribe = getObservable(needDialog, requestPage, pageSize).compose(this.<U>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<U>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoadingNextPage = !isPageFirst;
                        loadFailed(e, isPullDownToRefresh, isPageFirst);
                    }

                    @Override
                    public void onNext(U response) {
                        isLoadingNextPage = false;
                        // Set before onLoadSuccess because loadSuccess reads pageNumber for
                        // getDataList; this is what returns paging to page 1 after a page-1
                        // reload.
                        pageNumber = requestPage;
                        onLoadSuccess(response, isPageFirst);
                    }

                });
    }

    /**
     * Needs listView, so it may only be called after onViewCreated.
     */
    protected void setListAdapter(BaseListAdapter<T> adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    protected void onLoadSuccess(U response, boolean isPageFirst) {
        D result = this.getDataResult(response);
        loadSuccess(result, isPageFirst);
    }

    protected void loadSuccess(D result, boolean isPageFirst) {
        // The pull animation ends before the list changes, whatever the page holds.
        if (isPullDownToRefresh) {
            pullToRefreshListView.onRefreshComplete();
            isPullDownToRefresh = false;
        }
        int count = 0;
        List<T> list = getDataList(result, pageNumber);
        if (!CollectionUtils.isEmpty(list)) {
            isAlreadyLoadData = true;
            count = list.size();
            if (adapter == null) {
                adapter = createAdapter();
                // The adapter keeps this same list object and later pages are appended to it with
                // addAll, so the list getDataList returns must be mutable.
                dataList = list;
                adapter.setData(dataList);
                listView.setAdapter(adapter);
            } else {
                if (isPageFirst) {
                    // A first page replaces all items; later pages are appended.
                    dataList = list;
                } else {
                    dataList.addAll(list);
                }
                adapter.setData(dataList);
                adapter.notifyDataSetChanged();
            }
        } else if (isPageFirst && dataList != null) {
            dataList.clear();
            if (adapter != null) {
                adapter.setData(dataList);
                adapter.notifyDataSetChanged();
            }
        }
        // With the default check, page 2 returning 20 items sets noMoreData false and pageNumber
        // 3; page 3 returning none sets noMoreData true and leaves pageNumber at 3.
        if (hasNoMoreData(count, dataList, result)) {
            noMoreData = true;
        } else {
            noMoreData = false;
            pageNumber++;
        }
        if (hasNext()) {
            // The footer is added again if the list currently has none.
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            showFooterLoading(FOOTER_LOADING);
        } else {
            // Show "no more" only when the list holds at least one full page
            if ((dataList != null) && (dataList.size() >= pageSize)) {
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView);
                }
                showFooterLoading(FOOTER_NO_MORE);
            } else {
                showFooterLoading(FOOTER_NULL);
            }
        }
        // A list emptied by a first-page result switches to the empty state; any items switch to
        // the normal state.
        if (CollectionUtils.isEmpty(dataList)) {
            uiReactOnEmpty();
        } else {
            setState(STATE_OK);
        }
    }

    /**
     * Whether the last page has been reached; by default when a page comes back empty.
     */
    protected boolean hasNoMoreData(int count, List<T> dataList, D result) {
        // Subclasses may override to judge by count, the accumulated list or the result; the
        // default looks only at count, so an extra empty request ends paging.
        if (count == 0) {
            return true;
        }
        return false;
    }

    protected void loadFailed(Throwable e, boolean isPullDownToRefresh, boolean isPageFirst) {
        // A failed pull-down keeps the current items and only toasts; a failed first page without
        // a pull shows the error view; a failed later page shows the footer retry.
        if (isPullDownToRefresh) {
            this.isPullDownToRefresh = false;
            pullToRefreshListView.onRefreshComplete();
            MkzDialogUtils.showToast(getContext(), R.string.mkz_load_data_error_toast, false);
        } else if (isPageFirst) {
            setState(STATE_ERROR);
            showFooterLoading(FOOTER_NULL);
        } else {
            showFooterLoading(FOOTER_ERROR);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // load(true) asks for page 1. The flag lets the success or failure path end the
        // pull animation.
        isPullDownToRefresh = true;
        load(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    public void refresh() {
        // Goes through load, so the state is switched before page 1 is requested; refresh(boolean)
        // below calls loadData directly and leaves the state as it is.
        resetData();
        pageNumber = 1;
        this.load(false);
    }

    public void refresh(boolean needDialog) {
        resetData();
        pageNumber = 1;
        this.loadData(needDialog);
    }

    public void resetData() {
        // Only the reference is cleared; the adapter keeps its data until the next setData.
        dataList = null;
    }

    public void resetAdapter() {
        // The next successful load with items builds a new adapter through createAdapter.
        adapter = null;
    }

    protected ListView getListView() {
        return pullToRefreshListView.getRefreshableView();
    }

    public void addOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Only one external listener is kept; a new call replaces the previous one.
        this.mOnScrollListener = onScrollListener;
    }

    protected abstract BaseListAdapter<T> createAdapter();

    protected abstract D getDataResult(U response);

    /**
     * needDialog is true for page-1 reloads such as pull-down, notifyChanged and the error-view
     * retry; page is the one to fetch.
     */
    protected abstract Observable<U> getObservable(final boolean needDialog, int page, int pageSize);

    protected abstract int pageSize();

    protected void onItemClick(AdapterView<?> adapterView, View view, int position) {

    }

    protected void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    protected void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    protected void onInvisible() {

    }

    protected void log(String msg) {
    }

}
