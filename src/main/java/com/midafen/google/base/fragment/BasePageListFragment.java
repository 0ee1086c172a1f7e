/*
 * Paged list fragment base that shows items in a PullToRefreshListView and fetches pages through
 * an RxJava Observable supplied by the subclass. Scrolling to the last row requests the next page
 * and a pull-down requests page 1. Each response is turned into page data by getDataResult and
 * into items by getDataList, and loadSuccess then merges them into dataList and the adapter.
 * pageNumber holds the next page to request, noMoreData stops further paging, and the footer shows
 * loading, end of list, retry or nothing. A new loadData cancels the request in flight, so only
 * the latest one delivers.
 */
package com.midafen.google.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.midafen.google.common.utils.MkzDialogUtils;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.PageData;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;
import com.solmetec.library.views.pulltorefresh.PullToRefreshListView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分页ListView基类
 *
 */
public abstract class BasePageListFragment<T, D extends PageData<T>, U> extends BaseDetailFragment
        implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * 是否正在加载下一页
     */
    private boolean isLoadingNextPage;
    /**
     * 当前页码
     */
    protected int pageNumber;
    /**
     * 每页个数
     */
    protected int pageSize;

    protected PullToRefreshListView pullToRefreshListView;

    protected D result;

    /**
     * All items loaded so far. It is the returned list of the first page itself, and later pages
     * are appended to it with addAll, so getDataList must return a list that accepts additions. It
     * is null before the first nonempty page and after resetData.
     */
    protected List<T> dataList;

    private ListView listView;
    private BaseListAdapter<T> adapter;

    /**
     * The request in flight; loadData cancels it before starting another one.
     */
    private Subscription subscribe;
    private boolean isPullDownToRefresh;
    private View footerView;
    /**
     * Set from hasNoMoreData after each successful load; hasNext returns its negation.
     */
    private boolean noMoreData;
    /**
     * Holds a single external listener; addOnScrollListener replaces any earlier one.
     */
    private AbsListView.OnScrollListener mOnScrollListener;

    /**
     * 是否已经进行过loadData，不论是成功还是失败
     */
    private boolean isAlreadyLoadData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumber = 1;
        // Read only once here, so later changes to what pageSize() returns are not seen.
        pageSize = pageSize();
        log("onCreate");
        isAlreadyLoadData = false;
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        pullToRefreshListView = (PullToRefreshListView) layoutInflater.inflate(com.midafen.novel.R.layout.mkz_fragment_pull_to_refresh_list, parent, false);
        return pullToRefreshListView;
    }

    @Override
    protected View createErrorView(final ViewGroup parent) {
        View errView = layoutInflater.inflate(com.midafen.novel.R.layout.mkz_layout_pagelist_error, parent, false);
        errView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows state 2 and then reloads page 1 through clickErrorRefresh.
                setState(2);
                clickErrorRefresh();
            }
        });
        return errView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads here when the fragment is visible, because onVisible skips while the list view
        // does not exist yet.
        if (getUserVisibleHint()) {
            load(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        log("setUserVisibleHint");
        if (getUserVisibleHint()) {// 相当于Fragment的onResume
            isVisible = true;
            onVisible();
        } else {// 相当于Fragment的onPause
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    protected void onVisible() {
        // This path loads at most once: the flag is set before loading, and any nonempty page also
        // sets it.
        if (pullToRefreshListView == null || isAlreadyLoadData) {
            return;
        }
        isAlreadyLoadData = true;
        load(false);
    }

    @Override
    protected void clickErrorRefresh() {
        loadData(true);
    }

    /**
     * Footer modes for showFooterLoading. The first three each show one of the footer's three
     * children, and FOOTER_NULL hides them all.
     */
    private static final int FOOTER_LOADING = 0x000001;
    private static final int FOOTER_NO_MORE = 0x000002;
    private static final int FOOTER_ERROR = 0x000003;
    private static final int FOOTER_NULL = 0x000004;

    protected View createFooterView() {
        View foot = layoutInflater.inflate(com.midafen.novel.R.layout.mkz_layout_list_foot_loading, null);
        foot.findViewById(com.midafen.novel.R.id.loading_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with isRefresh false, which requests pageNumber. Because pageNumber only
                // moves on success, this is the page that failed: after page 2 succeeds pageNumber
                // is 3, and if page 3 fails this retry asks for page 3 again.
                showFooterLoading(FOOTER_LOADING);
                loadData(false);
            }
        });
        return foot;
    }

    /**
     * Needs footerView, which onViewCreated creates. Any other type leaves the footer unchanged.
     */
    private void showFooterLoading(int type) {
        switch (type) {
            case FOOTER_LOADING:
                footerView.findViewById(com.midafen.novel.R.id.loading).setVisibility(View.VISIBLE);
                footerView.findViewById(com.midafen.novel.R.id.no_more).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.loading_error).setVisibility(View.GONE);
                break;
            case FOOTER_NO_MORE:
                footerView.findViewById(com.midafen.novel.R.id.loading).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.no_more).setVisibility(View.VISIBLE);
                footerView.findViewById(com.midafen.novel.R.id.loading_error).setVisibility(View.GONE);
                break;
            case FOOTER_ERROR:
                footerView.findViewById(com.midafen.novel.R.id.loading).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.no_more).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.loading_error).setVisibility(View.VISIBLE);
                break;
            case FOOTER_NULL:
                footerView.findViewById(com.midafen.novel.R.id.loading).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.no_more).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.loading_error).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 每页个数，由子类提供
     */
    protected abstract int pageSize();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshListView.setOnRefreshListener(this);
        // Only pull-down is enabled; next pages come from the scroll listener, which is why
        // onPullUpToRefresh stays empty.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(com.midafen.novel.R.color.mkz_transparent));
        footerView = createFooterView();
        // Added before any adapter is set; loadSuccess adds it again only when no footer is
        // attached.
        listView.addFooterView(footerView);
        showFooterLoading(FOOTER_LOADING);
        // An adapter kept from an earlier view is attached again when the view is recreated, and
        // state 1 is shown if items remain.
        if (adapter != null) {
            listView.setAdapter(adapter);
            if (!isEmpty()) {
                setState(1);
            }
        }
        // Forwards each event to the external listener first, then runs the paging check, then
        // calls the subclass hooks.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (BasePageListFragment.this.mOnScrollListener != null) {
                    BasePageListFragment.this.mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
                BasePageListFragment.this.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (BasePageListFragment.this.mOnScrollListener != null) {
                    BasePageListFragment.this.mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // The next page is requested when the last row is on screen. totalItemCount counts
                // header and footer rows too. isLoadingNextPage stops the repeated onScroll calls
                // made during one request from starting duplicates. onNext clears it, and onError
                // only for the first page; a failed later page waits for the footer retry.
                if (view.getAdapter() != null && ((firstVisibleItem + visibleItemCount) == totalItemCount)) {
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
                // Positions include header rows, so the header count is subtracted: with one
                // header, position 3 is dataList index 2. A header gives a negative index and the
                // footer gives dataList.size(), and both are ignored.
                int realPosition = position - listView.getHeaderViewsCount();
                if (realPosition < 0 || dataList == null || realPosition >= dataList.size()) {
                    return;
                }
                BasePageListFragment.this.onItemClick(parent, view, realPosition);
            }
        });
    }

    public BaseListAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * 底部是否正在显示
     */
    public boolean isFooterShown() {
        // Checks the pull-to-refresh widget's own footer layout, which is separate from the list
        // footerView.
        return pullToRefreshListView.getFooterLayout().isShown();
    }

    /**
     * 本次返回的条数少于每页个数，或已加载的总数等于数据总数时，认为没有更多数据
     *
     * @param size       本次返回的数据个数
     * @param dataList   已加载的全部数据
     * @param pageData   数据
     */
    protected boolean hasNoMoreData(int size, List<T> dataList, D pageData) {
        // With pageSize 20, a page of 12 gives true. With a count of 40, the second full page
        // brings dataList to 40 and also gives true. An empty page has size 0, so it ends paging
        // whenever pageSize is positive.
        return size < this.pageSize || dataList.size() == pageData.getCount();
    }

    /**
     * 有更多的，没有更多为false，一般情况下取这个逻辑得出
     */
    protected boolean hasNext() {
        return !noMoreData;
    }

    /**
     * 从pagedata中获取到list内容，如果不是pagedata，或者list需要自己拼凑，需要重写
     */
    protected List<T> getDataList(D result, int defaultPageNumber) {
        // loadSuccess passes pageNumber, which onNext has already set to the page just fetched.
        return result.getDataList(defaultPageNumber);
    }

    /**
     * 如果dataList没有内容
     */
    protected boolean isEmpty() {
        return CollectionUtils.isEmpty(dataList);
    }

    /**
     * 如果isEmpty转为空白页面，反之，有数据
     */
    protected void uiReactOnEmpty() {
        if (isEmpty()) {
            setState(3);
        }
    }

    /**
     * 通知更新，本质为刷新
     */
    public void notifyChanged() {
        // Clears the items but keeps the adapter, so the next page 1 replaces dataList; the
        // request is made with isRefresh true.
        resetData();
        pageNumber = 1;
        load(true);
    }

    /**
     * 根据是否已有数据设置页面状态后加载数据
     */
    protected void load(boolean isRefresh) {
        // Sets state 2 when no items are loaded and state 1 otherwise, then requests data.
        if (isEmpty()) {
            setState(2);
        } else {
            setState(1);
        }
        loadData(isRefresh);
    }

    /**
     * 加载数据
     * @param isRefresh 为true时从第一页加载
     */
    protected void loadData(boolean isRefresh) {
        // Cancelling means only the newest request's result is applied; a pull refresh made during
        // a next-page load drops that page.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        // Captured for each request, so its callbacks use the page it asked for even if pageNumber
        // changes in the meantime. A refresh always asks for page 1; any other load asks for
        // pageNumber.
        final int requestPage = isRefresh ? 1 : pageNumber;
        final boolean isPageFirst = requestPage == 1;
        isFooterShown();
        log("loadData");
        subscribe = getObservable(isRefresh, requestPage, pageSize)
                .compose(this.<U>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<U>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        isLoadingNextPage = !isPageFirst;
                        loadFailed(error, isPullDownToRefresh, isPageFirst);
                    }

                    @Override
                    public void onNext(U response) {
                        isLoadingNextPage = false;
                        // pageNumber becomes the fetched page before loadSuccess, which then
                        // advances it by one if more pages remain. Starting at 1 with pageSize 20
                        // and 50 items, page 1 brings 20, pageNumber goes to 1 and then 2, and the
                        // next scroll asks for page 2.
                        pageNumber = requestPage;
                        onLoadSuccess(response, isPageFirst);
                    }
                });
    }

    /**
     * Uses listView, which exists only after onViewCreated.
     */
    protected void setListAdapter(BaseListAdapter<T> adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    protected void onLoadSuccess(U response, boolean isPageFirst) {
        D result = getDataResult(response);
        loadSuccess(result, isPageFirst);
    }

    protected void loadSuccess(D result, boolean isFirst) {
        // Ends the pull spinner for a load started by a pull gesture.
        if (isPullDownToRefresh) {
            pullToRefreshListView.onRefreshComplete();
            isPullDownToRefresh = false;
        }
        int size = 0;
        List<T> resultList = getDataList(result, pageNumber);
        // An empty later page leaves dataList and the adapter untouched, an empty first page
        // clears them, and size stays 0.
        if (!CollectionUtils.isEmpty(resultList)) {
            isAlreadyLoadData = true;
            size = resultList.size();
            // The first nonempty page, whichever page it is, creates the adapter and becomes the
            // data.
            if (adapter == null) {
                adapter = createAdapter();
                dataList = resultList;
                adapter.setData(dataList);
                listView.setAdapter(adapter);
            } else {
                if (isFirst) {
                    dataList = resultList;
                } else {
                    dataList.addAll(resultList);
                }
                adapter.setData(dataList);
                adapter.notifyDataSetChanged();
            }
        } else if (isFirst && dataList != null) {
            dataList.clear();
            if (adapter != null) {
                adapter.setData(dataList);
                adapter.notifyDataSetChanged();
            }
        }
        //size<this.pageSize 本次返回的条数小于每页个数的时候
        if (hasNoMoreData(size, dataList, result)) {
            noMoreData = true;
        } else {
            // More pages remain, so pageNumber advances to the next page to request; at the end of
            // the list it stays where it is.
            noMoreData = false;
            pageNumber++;
        }
        // With no more pages, the end marker appears only when at least one full page was loaded.
        // With pageSize 20, a list of 12 hides the footer and a list of 45 shows no_more.
        if (hasNext()) {
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            showFooterLoading(FOOTER_LOADING);
        } else {
            if (dataList != null && dataList.size() >= pageSize) {
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView);
                }
                showFooterLoading(FOOTER_NO_MORE);
            } else {
                showFooterLoading(FOOTER_NULL);
            }
        }
        // Decided on the merged list, so an empty later page after earlier items still shows state
        // 1.
        if (!CollectionUtils.isEmpty(dataList)) {
            setState(1);
        } else {
            uiReactOnEmpty();
        }
    }

    /**
     * 加载失败
     * @param isPullDownToRefresh 是否下拉刷新
     * @param isFirstPage 是否第一页
     */
    protected void loadFailed(Throwable error, boolean isPullDownToRefresh, boolean isFirstPage) {
        // A failed pull refresh keeps the current items and only stops the spinner and shows a
        // toast; the flag is the field's value at the moment the error arrived.
        if (isPullDownToRefresh) {
            this.isPullDownToRefresh = false;
            pullToRefreshListView.onRefreshComplete();
            MkzDialogUtils.showToast(getContext(), com.midafen.novel.R.string.mkz_load_data_error_toast, false);
        } else {
            if (isFirstPage) {
                // 显示失败页，点击重新加载
                setState(4);
                showFooterLoading(FOOTER_NULL);
            } else {
                // 不是第一页
                showFooterLoading(FOOTER_ERROR);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Set before loading so that loadSuccess or loadFailed knows to stop the spinner.
        isPullDownToRefresh = true;
        load(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    /**
     * 这是刷新，重新进入逻辑
     */
    public void refresh() {
        // Requests page 1 with isRefresh false, because pageNumber was just reset; this is the
        // only difference from notifyChanged.
        resetData();
        pageNumber = 1;
        load(false);
    }

    /**
     * 重置数据后从第一页重新加载
     * @param isRefresh 传给getObservable的刷新标识
     */
    public void refresh(boolean isRefresh) {
        // Calls loadData directly, so no state is set from isEmpty first.
        resetData();
        pageNumber = 1;
        loadData(isRefresh);
    }

    /**
     * Drops only the items; the adapter and pageNumber are left untouched.
     */
    public void resetData() {
        dataList = null;
    }

    public void resetAdapter() {
        // The next nonempty page then builds a new adapter through createAdapter.
        adapter = null;
    }

    /**
     * Returns the same view that the listView field holds after onViewCreated.
     */
    protected ListView getListView() {
        return pullToRefreshListView.getRefreshableView();
    }

    /**
     * The listener is called before this class's own paging logic on each scroll event.
     */
    public void addOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    /**
     * 添加日志记录
     */
    protected void log(String msg) {

    }

    /**
     * 创建适配器
     */
    protected abstract BaseListAdapter<T> createAdapter();

    /**
     * 创建包装类
     */
    protected abstract D getDataResult(U response);

    /**
     * 获取数据
     */
    protected abstract Observable<U> getObservable(boolean isRefresh, int pageNumber, int pageSize);

    /**
     * 点击事件
     */
    protected void onItemClick(AdapterView<?> parent, View view, int position) {
    }

    /**
     * 界面转为页面隐藏
     */
    protected void onInvisible() {
    }

    /**
     * 滚动监听事件
     */
    protected void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * 滚动状态事件
     */
    protected void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
