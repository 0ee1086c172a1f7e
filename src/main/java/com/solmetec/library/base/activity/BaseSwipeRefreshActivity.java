/*
 * Activity base for one screen that pulls data from an Rx Observable supplied by the subclass and
 * shows one of four full-screen states: content, loading, empty or error. onCreate stacks the four
 * views in a FrameLayout. It then wires pull-to-refresh and load-more on the SwipeRefreshLayout
 * built by createContentView, calls initViewAndData and starts the first load. Each response goes
 * through loadData to loadSuccess or loadFailed. Those update the state, the optional list footer
 * and the page counter, then hand over to onLoadSuccess or onLoadFailed. PageData results are
 * added up in dataList.
 */
package com.solmetec.library.base.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetec.library.R;
import com.solmetec.library.base.bean.PageData;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.views.MyScrollView;
import com.solmetec.library.views.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @function 下拉刷新
 * 继承于BaseToolBarActivity，包括toolBar及下拉刷新
 */

public abstract class BaseSwipeRefreshActivity<T> extends BaseToolBarActivity {
    /**
     * Values for setState; any other value leaves visibility unchanged.
     */
    protected static final int STATE_OK = 1;
    protected static final int STATE_LOADING = 2;
    protected static final int STATE_EMPTY = 3;
    protected static final int STATE_ERROR = 4;

    /**
     * Footer states for showFooterLoading; they have no effect until createDefaultFooterView has
     * built the footer.
     */
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_NO_MORE = 2;
    private static final int FOOTER_ERROR = 3;
    private static final int FOOTER_NULL = 4;
    private LayoutInflater layoutInflater;
    protected FrameLayout rootLayout;
    protected View contentView;
    protected View loadingView;
    protected View emptyView;
    protected View errorView;
    /**
     * Next page to request. It starts at 1, is reset to 1 on pull refresh, and advances only when
     * a PageData page brings items.
     */
    protected int pageNum = 1;
    protected int pageSize = 10;
    protected SwipeRefreshLayout pullToRefreshScrollView;
    /**
     * Last non-null item delivered. isEmpty is true while it is null, and that decides between
     * full-page feedback and a toast.
     */
    protected T result;
    protected List<T> dataList;
    /**
     * Set when a pull refresh starts, so the next success or failure stops the refresh spinner.
     */
    private boolean isPullToRefresh;

    private MyScrollView mScrollView;

    /**
     * 递增数据时，在后面加footerview特殊处理
     */
    private View mFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_fragment_base_detail);
        layoutInflater = LayoutInflater.from(BaseSwipeRefreshActivity.this);
        rootLayout = (FrameLayout) findViewById(R.id.content);
        // createContentView also assigns pullToRefreshScrollView and mScrollView, so it must run
        // before the listeners below are set.
        contentView = createContentView();
        loadingView = createProgressContainer(rootLayout);
        emptyView = createDefaultEmptyView(rootLayout);
        errorView = createErrorView(rootLayout);
        rootLayout.addView(contentView);
        rootLayout.addView(loadingView);
        rootLayout.addView(emptyView);
        rootLayout.addView(errorView);
        pullToRefreshScrollView.setOnPullRefreshListener(new SwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the load-more guard, restarts at page 1 and empties the list. result is
                // kept, so a failed refresh shows a toast rather than the error page.
                pullToRefreshScrollView.isLoadMore(false);
                isPullToRefresh = true;
                pageNum = 1;
                if (dataList != null) dataList.clear();
                refresh();
                // 刷新请求
            }
        });
        pullToRefreshScrollView.setOnPushLoadMoreListener(new SwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //加载更多数据
                load(false);
            }
        });
        // Subclass setup runs before the first request, so its views exist when results arrive;
        // the first load passes readCache true to getObservable.
        initViewAndData();
        setState(STATE_LOADING);
        load(true);
    }


    protected void setState(int state) {
        switch (state) {
            case STATE_OK:
                contentView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * 页面内容
     *
     * @return 页面容器
     */
    protected View createContentView() {
        //内容布局应该是一个SwipeRefreshLayout加上内层添加一个ScrollView
        pullToRefreshScrollView = new SwipeRefreshLayout(this);
        mScrollView = new MyScrollView(this);
        mScrollView.setFillViewport(true);
        // The content is inflated with no parent, so its root layout params are not applied;
        // setFillViewport makes it at least as tall as the scroll view.
        mScrollView.addView(layoutInflater.inflate(createRefreshContent(), null));//创建SwipeRefresh内层布局
        pullToRefreshScrollView.addView(mScrollView);

        pullToRefreshScrollView.setDefaultView(true);
        pullToRefreshScrollView.setTargetScrollWithLayout(true);
        // The layout's own load-more gesture is off; the scroll-to-bottom listener below drives
        // load-more.
        pullToRefreshScrollView.setCanLoadMore(false);
        //监听滑动到底部
        mScrollView.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // The load-more flag is cleared on completion, failure or pull refresh; while set,
                // reaching the bottom starts nothing.
                if (isBottom && !pullToRefreshScrollView.getIsLoadMore()) {
                    pullToRefreshScrollView.isLoadMore(true);//这个属性是防止重复刷新
                    load(false);
                }
            }
        });
        return pullToRefreshScrollView;
    }

    /**
     * 初始化底部footerview
     *
     * @param mRv
     * @return
     */
    public View createDefaultFooterView(RecyclerView mRv) {
        // Inflated against the RecyclerView for its layout params but returned unattached. Tapping
        // the error row retries with readCache false.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.mkz_layout_list_foot_loading, mRv, false);
        mFooterView.findViewById(R.id.loading_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFooterLoading(FOOTER_LOADING);
                loadData(false);
            }
        });
        return mFooterView;
    }

    /**
     * 设置底部footer状态
     *
     * @param footerStatu
     */
    private void showFooterLoading(int footerStatu) {
        // Does nothing when no footer was created, so screens without a list can share the same
        // flow.
        if (mFooterView == null) return;

        switch (footerStatu) {
            case FOOTER_LOADING:
                mFooterView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                mFooterView.findViewById(R.id.no_more).setVisibility(View.GONE);
                mFooterView.findViewById(R.id.loading_error).setVisibility(View.GONE);
                break;
            case FOOTER_NO_MORE:
                mFooterView.findViewById(R.id.loading).setVisibility(View.GONE);
                mFooterView.findViewById(R.id.no_more).setVisibility(View.VISIBLE);
                mFooterView.findViewById(R.id.loading_error).setVisibility(View.GONE);
                break;
            case FOOTER_ERROR:
                mFooterView.findViewById(R.id.loading).setVisibility(View.GONE);
                mFooterView.findViewById(R.id.no_more).setVisibility(View.GONE);
                mFooterView.findViewById(R.id.loading_error).setVisibility(View.VISIBLE);
                break;
            case FOOTER_NULL:
                mFooterView.findViewById(R.id.loading).setVisibility(View.GONE);
                mFooterView.findViewById(R.id.no_more).setVisibility(View.GONE);
                mFooterView.findViewById(R.id.loading_error).setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 数据为空
     *
     * @param container 容器
     * @return 数据为空页面
     */
    protected View createDefaultEmptyView(ViewGroup container) {
        return layoutInflater.inflate(R.layout.mkz_layout_empty_default, container, false);
    }

    /**
     * 加载中
     *
     * @param container 容器
     * @return 加载中页面
     */
    protected View createProgressContainer(ViewGroup container) {
        return layoutInflater.inflate(R.layout.mkz_layout_list_progress_default, container, false);
    }

    /**
     * 加载出错
     *
     * @param container 容器
     * @return 加载出错页面
     */
    protected View createErrorView(ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.mkz_layout_error_default, container, false);
        // Tapping the error page shows the loading page and reloads through clickErrorRefresh,
        // which by default asks for cache.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(STATE_LOADING);
                clickErrorRefresh();
            }
        });
        return view;
    }

    /**
     * 创建刷新页布局
     *
     * @return 布局资源id
     */
    protected abstract int createRefreshContent();

    /**
     * 视图控件初始化
     */
    protected abstract void initViewAndData();

    /**
     * @function 加载数据逻辑
     */
    protected void load(boolean readCache) {
        //检测当前loading状态
        if (isEmpty()) setState(STATE_LOADING);
        else setState(STATE_OK);

        //加载数据
        loadData(readCache);
    }

    /**
     * @function 提供给外部的接口
     */
    protected void clickErrorRefresh() {
        loadData(true);
    }

    /**
     * @function 请求数据
     */
    protected void loadData(final boolean readCache) {

        // avoidStateLoss holds results until the activity is started and drops them at DESTROY;
        // observeOn makes the callbacks run on the main thread.
        getObservable(readCache)
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                        // The guard is cleared on both completion and error, so the next scroll to
                        // the bottom can start another page.
                        pullToRefreshScrollView.isLoadMore(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        pullToRefreshScrollView.isLoadMore(false);
                        loadFailed(e);
                    }

                    @Override
                    public void onNext(T t) {
                        // A null item keeps the earlier result, so uiReactOnEmpty shows the empty
                        // page only if nothing was delivered before.
                        if (t != null) result = t;
                        loadSuccess(t);
                    }
                });
    }

    /**
     * 获取请求
     *
     * @return
     */
    protected abstract Observable<T> getObservable(boolean readCache);

    /**
     * 是否尚无数据
     *
     * @return
     */
    protected boolean isEmpty() {
        return result == null;
    }

    /**
     * @param data 请求数据
     * @function 请求完成处理
     */
    protected void loadSuccess(T data) {

        // Stops the spinner whether or not data arrived.
        if (isPullToRefresh) {
            pullToRefreshScrollView.setRefreshing(false);
            isPullToRefresh = false;
        }
        if (data != null) {
            setState(STATE_OK);
            //包含下拉刷新信息的才参与这个业务逻辑判断
            if (data instanceof PageData) {
                PageData pageData = (PageData) data;

                if (dataList == null) dataList = new ArrayList<>();
                // Only list 0 of the page is used.
                List newDataList = pageData.getDataList(0);
                if (CollectionUtils.isNotEmpty(newDataList)) {
                    dataList.addAll(newDataList);
                    // An empty page leaves pageNum unchanged, so the next load asks for the same
                    // page again.
                    pageNum++;
                }

                // More pages are expected when this page had items, the running total differs from
                // getCount, and either the count is known (non-zero) or the page was full. Example
                // with pageSize 10 and count 0: a page of 10 shows the loading footer, while a
                // page of 7 ends loading. With count 25, a total of 20 keeps loading and a total
                // of 25 stops.
                if (dataList.size() != pageData.getCount() && !CollectionUtils.isEmpty(newDataList)
                        && (pageData.getCount() != 0 || !CollectionUtils.isNotEmpty(newDataList) || newDataList.size() >= pageSize)) {
                    showFooterLoading(FOOTER_LOADING);
                } else {
                    // A total under 5 items hides the footer instead of showing the no-more row.
                    if (dataList.size() >= 5) {
                        showFooterLoading(FOOTER_NO_MORE);
                    } else {
                        showFooterLoading(FOOTER_NULL);
                    }
                }
            }
            // Only a PageData result with no items so far shows the empty page; a non-null
            // non-PageData result is content. onLoadSuccess still runs.
            if (data instanceof PageData && dataList.size() == 0) {
                setState(STATE_EMPTY);
            }
            onLoadSuccess(data);
        } else {
            uiReactOnEmpty();
        }

    }

    /**
     * @param e 失败原因
     * @function 请求失败处理
     */
    protected void loadFailed(Throwable e) {
        //关闭下拉刷新
        if (isPullToRefresh) {
            pullToRefreshScrollView.setRefreshing(false);
            isPullToRefresh = false;
        }
        // On the first page, a failure hides the footer, because the error page or a toast reports
        // it; later pages show the footer's retry row.
        if (pageNum == 1) {
            showFooterLoading(FOOTER_NULL);
        } else {
            showFooterLoading(FOOTER_ERROR);
        }
        //显示错误view
        uiReactOnException(e);
        onLoadFailed(e);
    }

    /**
     * @function 请求失败之后的处理方式
     */
    protected void uiReactOnException(Throwable e) {

        // With nothing shown yet, the error page replaces the screen; otherwise the content stays
        // and only a toast appears.
        if (isEmpty()) {
            setState(STATE_ERROR);
        } else {
            MkzDialogUtils.showToast(this, R.string.mkz_load_data_error_toast, false);
        }

    }

    /**
     * 请求得到了数据，但是数据为空
     */
    protected void uiReactOnEmpty() {
        // Same split as uiReactOnException, with the same toast text.
        if (isEmpty()) {
            setState(STATE_EMPTY);
        } else {
            MkzDialogUtils.showToast(this, R.string.mkz_load_data_error_toast, false);
        }
    }

    /**
     * 请求失败，子类处理
     *
     * @param e
     */
    protected abstract void onLoadFailed(Throwable e);

    /**
     * 请求成功，子类处理
     *
     * @param result
     */
    protected abstract void onLoadSuccess(T result);


    /**
     * 刷新
     */
    protected void refresh() {
        // Hides the footer and stops any fling before jumping to the top, then reloads with
        // readCache true. The pull listener has already reset pageNum and the list.
        showFooterLoading(FOOTER_NULL);
        mScrollView.fling(0);
        mScrollView.scrollTo(0, 0);
        load(true);
    }
}
