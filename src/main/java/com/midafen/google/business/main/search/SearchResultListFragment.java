/*
 * Shows paged search results for a query and reports search activity alongside them. search()
 * resets the paging state and starts a load; getObservable fetches one page for the query and,
 * when that page comes back empty, fills the same result with a page of the popular ranking list
 * instead. loadSuccess shows or hides the recommendation header and uploads the keyword and a "2"
 * search action, while loadFailed uploads a "2" record only when the first page fails. Item and
 * read-button clicks upload a "3" action carrying the ids of every loaded row, under the result id
 * set by the latest success or failure. Scrolling the list hides the soft keyboard.
 */
package com.midafen.google.business.main.search;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.bean.SearchResult;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.main.bookshelf.HistoryListFragment;
import com.midafen.google.business.main.search.listener.IReadClickListener;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.caldatec.google.R;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.record.RecordRetrofit;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description:搜索结果列表
 */
public class SearchResultListFragment extends BasePageListFragment<ComicBean, SearchResult, SearchResult> {
    /**
     * Inflated once in onViewCreated and then added or removed on each page-1 load, so the same
     * view instance is reused across searches.
     */
    private View recommendHeaderView;
    /**
     * The current search text; while it is null or empty, getObservable emits an empty
     * SearchResult and makes no network request.
     */
    private String query;
    /**
     * True while the list is being dragged or flung, so onScroll hides the keyboard only for user
     * scrolling and not for scroll callbacks triggered by layout.
     */
    private boolean isScroll;
    private SearchListAdapter searchListAdapter;
    /**
     * Links the records uploaded for one result set; it is null until the first load, replaced by
     * a new UUID on page-1 results or failures, so click reports carry the id of the latest result
     * set.
     */
    private String mResultUniqueId;

    /**
     * Each emission of the history subject refreshes the continue-reading state of the rows. The
     * subscription is bound until PAUSE, so the rows are refreshed on resume for reading done
     * meanwhile. It is only made once the adapter exists.
     */
    @Override public void onResume() {
        super.onResume();
        // The adapter exists only after createAdapter has run, so before the first search there is
        // nothing to refresh or subscribe.
        if (searchListAdapter != null){
            searchListAdapter.refreshContinueReadStatus();
            HistoryListFragment.HISTORY_PUBLISH_SUBJECT
                    .compose(this.<Boolean>bindUntilEvent(FragmentEvent.PAUSE))
                    .subscribe(new Action1<Boolean>() {
                @Override public void call(Boolean aBoolean) {
                    searchListAdapter.refreshContinueReadStatus();
                }
            });
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 列表
        pullToRefreshListView.getRefreshableView()
                .setDivider(getResources().getDrawable(R.drawable.mkz_bg_search_list_divider));
        pullToRefreshListView.setBackgroundColor(Color.parseColor("#ffffff"));
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        recommendHeaderView = layoutInflater.inflate(R.layout.mkz_layout_search_list_header, null);
    }

    public void search(String query) {
        this.query = query;
        // Dropping the old rows and restarting at page 1 before loading keeps results of the
        // previous query from mixing with the new ones.
        this.dataList = null;
        this.pageNumber = 1;
        this.resetAdapter();

        load(false);
    }

    @Override
    protected Observable<SearchResult> getObservable(final boolean reLoad,
                                                     final int pageNumber,
                                                     final int pageSize) {
        // Returning an empty result instead of calling the service lets the base class finish its
        // load cycle normally with no rows.
        if (TextUtils.isEmpty(query)) {
            return Observable.fromCallable(new Callable<SearchResult>() {
                @Override
                public SearchResult call() throws Exception {
                    return new SearchResult();
                }
            });
        }

        return MkzRetrofit.getInstance(getContext())
                .getSearchResultList(query, pageNumber, pageSize)
                .compose(this.<SearchResult>avoidStateLoss())
                .flatMap(new Func1<SearchResult, Observable<SearchResult>>() {

                    @Override public Observable<SearchResult> call(final SearchResult searchResult) {
                        // An empty search page is replaced by the ranking page with the same
                        // number and size, so paging continues through the ranking list; for
                        // example page 2 of size 20 asks the ranking list for page 2 of size 20.
                        if (searchResult.getList().isEmpty()) {
                            return MkzRetrofit.getInstance(getContext())
                                    .getRankPopularList(1, pageNumber, pageSize)
                                    .flatMap(new Func1<ComicBeanNoCountResult, Observable<SearchResult>>() {

                                        @Override
                                        public Observable<SearchResult> call(final ComicBeanNoCountResult comicBeanNoCountResult) {
                                            return Observable.fromCallable(new Callable<SearchResult>() {
                                                @Override
                                                public SearchResult call() throws Exception {
                                                    // The fallback rows are written into the original
                                                    // search result, so fields such as the recommend
                                                    // list still come from the search response.
                                                    searchResult.setList(comicBeanNoCountResult.getDataList(pageNumber));
                                                    return searchResult;
                                                }
                                            });
                                        }
                                    });
                        } else {
                            // Wraps the unchanged result so both branches hand flatMap an
                            // Observable of the same type.
                            return Observable.fromCallable(new Callable<SearchResult>() {
                                @Override
                                public SearchResult call() throws Exception {
                                    return searchResult;
                                }
                            });
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The response already is the page result, so no unwrapping is needed.
     */
    @Override
    protected SearchResult getDataResult(SearchResult result) { return result; }

    @Override
    protected BaseListAdapter<ComicBean> createAdapter() {
        // Kept in a field so onResume can refresh the continue-reading state of the rows.
        searchListAdapter = new SearchListAdapter(getContext());
        // A read-button tap uploads the same "3" action as a row click but does not open the
        // detail screen.
        searchListAdapter.setIReadClickListener(new IReadClickListener() {
            @Override
            public void clickToRead(String comicId) {
                uploadSearchAction(query, "3", comicId);
            }
        });

        return searchListAdapter;
    }

    @Override
    protected int pageSize() {
        // Used for both the search request and the ranking fallback.
        return 20;
    }

    @Override
    protected void loadFailed(Throwable e, boolean reLoad, boolean isLoadCache) {
        super.loadFailed(e, reLoad, isLoadCache);

        // Only a failed first page is recorded, with a fresh id and empty comic lists; later page
        // failures upload nothing.
        if (pageNumber == 1) { // 上报无搜索结果记录
            mResultUniqueId = UUID.randomUUID().toString();
            RecordRetrofit.getInstance(getContext())
                    .addKeyword(query, mResultUniqueId, "", "", "2")
                    .subscribeOn(Schedulers.io())
                    .subscribe(Actions.empty(), Actions.empty());
        }
    }

    @Override
    protected void loadSuccess(SearchResult result, boolean reLoad) {
        super.loadSuccess(result, reLoad);

        // The header is removed before it is added so repeated page-1 results never attach it
        // twice; hasNoMoreData also stops paging in this same case.
        if (pageNumber == 1 && !CollectionUtils.isEmpty(result.getRecommendList())) {
            pullToRefreshListView.getRefreshableView().removeHeaderView(recommendHeaderView);
            pullToRefreshListView.getRefreshableView().addHeaderView(recommendHeaderView);
        } else {
            pullToRefreshListView.getRefreshableView().removeHeaderView(recommendHeaderView);
        }

        if (!TextUtils.isEmpty(query)) {
            // The flag sent is "1" when the recommend list is empty and "0" otherwise.
            uploadSearchKeyword(query, CollectionUtils.isEmpty(result.getRecommendList()));

            // A fresh id is made on page 1 and again on page 2 when more pages follow; for example
            // page 1 gets id A, page 2 with more data gets id B, and page 3 reports nothing, so
            // later clicks still carry B.
            if (pageNumber == 1 || (pageNumber == 2 && hasNext())) { // 上报搜索行为
                mResultUniqueId = UUID.randomUUID().toString();
                uploadSearchAction(query, "2", "");
            }
        }

    }

    /**
     * Builds the comma-separated ids of every loaded row, e.g. rows 11 and 12 give "11,12"; with
     * no rows the list is an empty string. The upload ignores both its result and any error.
     */
    private void uploadSearchAction(String query, String action, String comicId) {
        StringBuilder comicIds = new StringBuilder();
        if (getAdapter() != null && CollectionUtils.isNotEmpty(getAdapter().getData())) {
            for (ComicBean bean : getAdapter().getData()) {
                comicIds.append(bean.getComicId()).append(",");
            }
            // Removes the trailing comma left by the loop.
            comicIds = comicIds.deleteCharAt(comicIds.lastIndexOf(","));
        }
        RecordRetrofit.getInstance(getContext())
                .addKeyword(query, mResultUniqueId, comicIds.toString(), comicId, action)
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), Actions.empty());

    }

    /**
     * Upload errors are swallowed; the response code and message are logged only when debug
     * logging is on.
     */
    private void uploadSearchKeyword(String keyword, boolean isRecommend) {
        String recommendFlag = isRecommend ? "1" : "0";
        MkzRetrofit.getInstance(getContext()).searchKeyAdd(keyword, recommendFlag)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Action1<BaseResult>() {
                            @Override public void call(BaseResult result) {
                                if (Ln.isDebugEnabled()) {
                                    Ln.d(String.format("recordSearchKeywordResponse.code=%s",
                                            result.getCode()));
                                    Ln.d(String.format("recordSearchKeywordResponse.msg=%s",
                                            result.getMessage()));
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override public void call(Throwable throwable) {
                            }
                        }
                );
    }

    @Override
    protected boolean hasNoMoreData(int page, List<ComicBean> list, SearchResult result) {
        if (pageNumber == 1 && !CollectionUtils.isEmpty(result.getRecommendList())) {
            return true;
        } else {
            return super.hasNoMoreData(page, list, result);
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position) {
        String comicId = getAdapter().getItem(position).getComicId();
        // The click is reported before the detail screen opens, using the result id current at
        // that moment.
        uploadSearchAction(query, "3", comicId);
        startActivity(ComicDetailActivity.genIntent(comicId));
    }

    @Override
    protected void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Any state other than idle counts as scrolling.
        isScroll = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }

    @Override
    protected void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        if (isScroll) {
            hideSoftInput();
        }
    }

    /**
     * Any exception, such as when no view has focus or the fragment is detached, is swallowed so a
     * scroll never crashes.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }
}
