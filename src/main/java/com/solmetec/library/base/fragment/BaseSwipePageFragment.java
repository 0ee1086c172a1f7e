/*
 * Paged list fragment with pull-to-refresh, built on BaseRxFragment. onCreateView stacks content,
 * loading, empty, error and back views in one frame, where the content is a pull-to-refresh scroll
 * view wrapping the subclass layout, and setState shows one of the first four. Loads start on
 * first visibility, on a pull, on reaching the scroll bottom, and on error or footer retry. Each
 * goes through loadData, which subscribes to the subclass's getObservable via avoidStateLoss.
 * loadSuccess appends PageData pages to dataList, advances pageNum and sets the footer; a failure
 * shows either the error view or a toast, depending on whether anything has loaded.
 */
package com.solmetec.library.base.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetec.library.R;
import com.solmetec.library.base.bean.PageData;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.views.pulltorefresh.ObservableScrollView;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;
import com.solmetec.library.views.pulltorefresh.ScrollViewListener;
import com.solmetec.library.views.pulltorefresh.refresh.MkzPullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 带有下拉刷新功能的Fragment,也支持上拉加载更多
 */
@SuppressWarnings("unchecked")
public abstract class BaseSwipePageFragment<T> extends BaseRxFragment implements ScrollViewListener {
    /**
     * Page to request next: reset to 1 by a pull and advanced in loadSuccess only when a page
     * brings items.
     */
    protected int pageNum = 1;
    protected int pageSize = 10;
    /**
     * While true, reaching the bottom starts no other load; the load's onCompleted or onError clears it.
     */
    protected boolean isLoadMore = false;//是否正在加载更多中
    /**
     * Last emitted item, which isEmpty checks. Nothing in this class resets it, so after the first
     * success, later failures or empty results show a toast instead of the error or empty view.
     */
    protected T result;
    /**
     * Items gathered across pages: created on the first PageData result and cleared, not replaced,
     * by a pull.
     */
    protected List<T> dataList;

    protected MkzPullToRefreshScrollView pullToRefreshScrollView;
    protected ObservableScrollView mScrollView;

    protected FrameLayout rootLayout;
    protected View mBackView;
    protected View contentView;
    protected View loadingView;
    protected View emptyView;
    protected View errorView;

    /**
     * Set only by createDefaultFooterView; until a subclass calls that, showFooterLoading does
     * nothing.
     */
    private View mFooterView;

    protected LayoutInflater layoutInflater;

    //底部加载更多的状态
    protected static final int FOOTER_LOADING = 1;
    protected static final int FOOTER_NO_MORE = 2;
    protected static final int FOOTER_ERROR = 3;
    protected static final int FOOTER_NULL = 4;

    //视图状态
    protected static final int STATE_OK = 1;
    protected static final int STATE_LOADING = 2;
    protected static final int STATE_EMPTY = 3;
    protected static final int STATE_ERROR = 4;
    /**
     * Set once any item has been emitted; onVisible then skips loading.
     */
    public boolean hasLoadData = false;
    /**
     * Read in createContentView, so it only takes effect if set before onCreateView.
     */
    public boolean isNeedRefresh = true;

    public int getOnlyOnePageShowNoMoreSize() {
        return onlyOnePageShowNoMoreSize;
    }

    /**
     * 列表到底部时显示【已经到底部】布局所需的最小数量，列表数量比这个值小的话不显示底部布局
     */
    protected int onlyOnePageShowNoMoreSize = 5;

    public void setOnlyOnePageShowNoMoreSize(int onlyOnePageShowNoMoreSize) {
        this.onlyOnePageShowNoMoreSize = onlyOnePageShowNoMoreSize;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later children of the FrameLayout are drawn above earlier ones. The back view is added
        // last, starts hidden, and setState never touches it.
        View root = inflater.inflate(R.layout.mkz_fragment_base_detail, container, false);
        this.layoutInflater = inflater;
        rootLayout = (FrameLayout) root.findViewById(R.id.content);
        contentView = createContentView();
        loadingView = createProgressContainer(rootLayout);
        emptyView = createDefaultEmptyView(rootLayout);
        errorView = createErrorView(rootLayout);
        mBackView = createBackView(rootLayout);
        rootLayout.addView(contentView);
        rootLayout.addView(loadingView);
        rootLayout.addView(emptyView);
        rootLayout.addView(errorView);
        rootLayout.addView(mBackView);
        mBackView.setVisibility(View.GONE);
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pullToRefreshScrollView was created in onCreateView, so it is non-null here even when
        // isNeedRefresh is false. A pull resets paging and clears collected items before reloading
        // page 1.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                isPullToRefresh = true;
                pageNum = 1;
                if (dataList != null) {
                    dataList.clear();
                }
                refresh();
            }
        });
        // Runs before the loading state is set, so the loading view covers whatever the subclass
        // shows until the first result arrives.
        initViewAndData();
        //默认LOADING状态
        setState(STATE_LOADING);
    }


    protected void setState(int state) {
        // Ignored before onCreateView has built all four views.
        if (contentView == null || loadingView == null || emptyView == null || errorView == null) {
            return;
        }
        switch (state) {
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
            case STATE_LOADING:
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case STATE_OK:
                contentView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
        }
    }

    protected View createDefaultEmptyView(ViewGroup rootLayout) {
        return layoutInflater.inflate(R.layout.mkz_layout_empty_default, rootLayout, false);
    }

    protected View createProgressContainer(ViewGroup parent) {
        return layoutInflater.inflate(R.layout.mkz_layout_list_progress_default, parent, false);
    }

    protected View createBackView(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.mkz_layout_back_default, parent, false);
        // Tapping the back view closes the host activity.
        view.setOnClickListener(v -> {
            getActivity().finish();
        });
        return view;
    }

    protected View createErrorView(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.mkz_layout_error_default, parent, false);
        // A tap shows the loading view and retries through clickErrorRefresh, which loads with
        // isShowAct true.
        view.setOnClickListener(v -> {
            setState(STATE_LOADING);
            clickErrorRefresh();
        });
        return view;
    }

    protected View createContentView() {
        pullToRefreshScrollView = new MkzPullToRefreshScrollView(getContext());
        mScrollView = pullToRefreshScrollView.getRefreshableView();
        // The subclass layout goes inside the scroll view. When isNeedRefresh is false, a second,
        // separate copy is returned instead, and that copy gets neither pull-to-refresh nor the
        // bottom-of-scroll listener.
        mScrollView.addView(layoutInflater.inflate(createRefreshContent(), null));
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setScrollViewListener(this);
        if (!isNeedRefresh)
            return layoutInflater.inflate(createRefreshContent(), null);
        return pullToRefreshScrollView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads only if already visible; a hidden fragment loads later through onVisible.
        if (getUserVisibleHint()) {
            load(false);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // The null check skips hints that arrive before the view exists, and hasLoadData stops a
        // second first-load.
        if (pullToRefreshScrollView != null && !hasLoadData)
            load(false);
    }

    /**
     * Once any result exists, the content stays visible, so later page loads happen without the
     * full-screen loading view.
     */
    protected void load(boolean isShowAct) {
        //当前没有数据时，显示loading状态，然后加载数据
        if (isEmpty()) {
            setState(STATE_LOADING);
        } else {
            setState(STATE_OK);
        }
        loadData(isShowAct);
    }

    protected void clickErrorRefresh() {
        loadData(true);
    }

    //加载数据接口
    protected abstract Observable<T> getObservable(boolean isShowAct);

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        View contentView = scrollView.getChildAt(0);
        // Gap between the viewport bottom and the content bottom. For example, content bottom
        // 2000, height 800 and scrollY 1200 give 0, the only value that triggers a load.
        int bottom = contentView.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
        if (bottom == 0) {
            Ln.d("滑到底部了");
            // Scrolling at the bottom can fire many events; the flag allows one load until that
            // load ends.
            if (!isLoadMore) {
                isLoadMore = true;
                load(false);
            }
        }
    }

    protected void loadData(final boolean isShowAct) {
        // Subscribed on the IO scheduler and delivered on the main thread. avoidStateLoss holds
        // items until the fragment is started and drops them at DESTROY.
        getObservable(isShowAct).compose(this.<T>avoidStateLoss()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                        isLoadMore = false;
                    }

                    @Override
                    public void onError(Throwable t) {
                        isLoadMore = false;
                        loadFailed(t);
                    }

                    @Override
                    public void onNext(T t) {
                        result = t;
                        loadSuccess(t, isShowAct);
                        // Set after loadSuccess, so code reached from loadSuccess still sees false
                        // on the first load.
                        hasLoadData = true;
                    }
                });
    }

    protected boolean isEmpty() {
        return result == null;
    }

    private boolean isPullToRefresh;

    /**
     * Stops the pull spinner first. A null item goes to uiReactOnEmpty, and onLoadSuccess is not
     * called for it.
     */
    protected void loadSuccess(T t, boolean isShowAct) {
        if (isPullToRefresh) {
            pullToRefreshScrollView.onRefreshComplete();
            isPullToRefresh = false;
        }
        if (t != null) {
            setState(STATE_OK);
            boolean isFirstPage = false;
            // Read before pageNum is advanced below, so it describes the page just received.
            if (pageNum == 1) {
                isFirstPage = true;
            }
            List tempList = null;
            if (t instanceof PageData) {
                PageData iPageData = (PageData) t;
                if (dataList == null) {
                    dataList = new ArrayList<>();
                }
                tempList = iPageData.getDataList(pageNum);
                if (CollectionUtils.isNotEmpty(tempList)) {
                    dataList.addAll(tempList);
                    pageNum++;
                }
                //count为0时，按本页数量是否不足一页判断列表是否到底部
                // A full first page equal to count is not taken as the end, since some results
                // (NovelRecommendResult) count only the page itself.
                if ((dataList.size() == iPageData.getCount() && (dataList.size() < pageSize || !isFirstPage))
                        || (CollectionUtils.isEmpty(tempList))
                        || (iPageData.getCount() == 0 && CollectionUtils.isNotEmpty(tempList) && tempList.size() < pageSize)) {
                    // Reached when the list is judged ended. With pageSize 10 and count 25, pages
                    // of 10, 10 and 5 reach 25 on page three and stop; with count 0, a first page
                    // of 7 stops at once. With the default threshold of 5, a list of 3 hides the
                    // footer instead of showing no-more.
                    if (dataList.size() >= onlyOnePageShowNoMoreSize) {
                        showFooterLoading(FOOTER_NO_MORE);
                    } else showFooterLoading(FOOTER_NULL);
                } else {
                    showFooterLoading(FOOTER_LOADING);
                }
            }
            // For results that are not PageData, dataList stays null unless a subclass fills it,
            // so the empty view is set here. onLoadSuccess still runs afterwards and may change
            // the state.
            if (dataList == null || dataList.size() == 0) {
                setState(STATE_EMPTY);
            }
            onLoadSuccess(t, isShowAct, isFirstPage);
        } else {
            //返回结果为空
            uiReactOnEmpty();
        }
    }

    protected void uiReactOnException(Throwable t) {
        // Shows the full-screen error only if nothing has loaded. Otherwise the content stays and
        // a toast appears, skipped once the fragment has no activity.
        if (isEmpty()) {
            setState(STATE_ERROR);
        } else {
            if (getActivity() == null)
                return;
            MkzDialogUtils.showToast(getContext(), R.string.mkz_load_data_error_toast, false);
        }
    }

    protected void uiReactOnEmpty() {
        // Same split as uiReactOnException, with the empty view in place of the error view.
        if (isEmpty()) {
            setState(STATE_EMPTY);
        } else {
            if (getActivity() == null)
                return;
            MkzDialogUtils.showToast(getContext(), R.string.mkz_load_data_error_toast, false);
        }
    }

    protected void loadFailed(Throwable t) {
        if (isPullToRefresh) {
            pullToRefreshScrollView.onRefreshComplete();
            isPullToRefresh = false;
        }
        // A first-page failure hides the footer, since the error view or toast covers it; a later
        // page shows the footer's retry view.
        if (pageNum == 1) {
            showFooterLoading(FOOTER_NULL);
        } else {
            showFooterLoading(FOOTER_ERROR);
        }
        uiReactOnException(t);
        onLoadFailed(t);
    }

    protected void refresh() {
        // Hides the footer, halts any fling and jumps to the top before loading with isShowAct
        // true.
        showFooterLoading(FOOTER_NULL);
        mScrollView.fling(0);
        mScrollView.scrollTo(0, 0);
        load(true);
    }

    /**
     * 子类具体实现在哪里显示数据内容
     */
    protected abstract void onLoadSuccess(T t, boolean isShowAct, boolean isFirstPage);

    /**
     * 加载失败时的子类处理
     */
    protected abstract void onLoadFailed(Throwable t);

    /**
     * 加载内容布局
     */
    protected abstract int createRefreshContent();

    //视图创建后初始化，子类按需重写
    protected void initViewAndData() {
    }

    /**
     * Subclasses call this to place the footer in their RecyclerView. Its retry tap calls loadData
     * directly; a failed load leaves pageNum unchanged, so it still names the failed page.
     */
    public View createDefaultFooterView(RecyclerView mRecyclerView) {
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.mkz_layout_list_foot_loading, mRecyclerView, false);
        mFooterView.findViewById(R.id.loading_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFooterLoading(FOOTER_LOADING);
                loadData(false);

            }
        });
        TextView tx = ((TextView) mFooterView.findViewById(R.id.loading));
        // If the loading text's left compound drawable is an AnimationDrawable, it is kept so that
        // showFooterLoading can start and stop it.
        Drawable[] drawables = tx.getCompoundDrawables();
        if (drawables.length > 0) {
            Drawable animation = drawables[0];
            if (animation instanceof AnimationDrawable) {
                mMLoadMoreAnimation = (AnimationDrawable) animation;
            }
        }
        return mFooterView;
    }

    protected void showFooterLoading(int state) {
        if (mFooterView != null) {
            // Stopped on every change and restarted only for FOOTER_LOADING.
            if (mMLoadMoreAnimation != null) {
                mMLoadMoreAnimation.stop();
            }
            switch (state) {
                case FOOTER_ERROR:
                    mFooterView.findViewById(R.id.loading).setVisibility(View.GONE);
                    mFooterView.findViewById(R.id.no_more).setVisibility(View.GONE);
                    mFooterView.findViewById(R.id.loading_error).setVisibility(View.VISIBLE);
                    break;
                case FOOTER_LOADING:
                    if (mMLoadMoreAnimation != null) {
                        mMLoadMoreAnimation.start();
                    }
                    mFooterView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                    mFooterView.findViewById(R.id.no_more).setVisibility(View.GONE);
                    mFooterView.findViewById(R.id.loading_error).setVisibility(View.GONE);
                    break;
                case FOOTER_NO_MORE:
                    mFooterView.findViewById(R.id.loading).setVisibility(View.GONE);
                    mFooterView.findViewById(R.id.no_more).setVisibility(View.VISIBLE);
                    mFooterView.findViewById(R.id.loading_error).setVisibility(View.GONE);
                    break;
                case FOOTER_NULL:
                    mFooterView.findViewById(R.id.loading).setVisibility(View.GONE);
                    mFooterView.findViewById(R.id.no_more).setVisibility(View.GONE);
                    mFooterView.findViewById(R.id.loading_error).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Null when the footer's loading drawable is not animated; both uses check for that.
     */
    private AnimationDrawable mMLoadMoreAnimation;
}
