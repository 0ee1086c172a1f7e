/*
 * Runs a paged novel search for a query and shows the results in a pull-to-refresh list. When a
 * search finds nothing, the code fetches hot recommendations instead and puts them into the same
 * result object. search(String) resets paging and starts the load. The paging base class calls
 * getObservable for each page and then loadSuccess or loadFailed, which update the footer and the
 * recommendation header. Each load also records the keyword, the displayed story ids and item
 * clicks through RecordRetrofit. Records that belong to one result set share mResultUniqueId.
 */
package com.midafen.novel.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.midafen.novel.R;
import com.midafen.novel.bean.NovelListBean;
import com.midafen.novel.bean.NovelRecomBean;
import com.midafen.novel.bean.NovelSearchBean;
import com.midafen.novel.bean.NovelSearchResult;
import com.midafen.novel.network.NovelCall;
import com.midafen.novel.ui.search.adapter.NovelSearchListAdapter;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.fragment.BasePageListFragment;
import com.solmetec.library.record.RecordRetrofit;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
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
 * 搜索结果列表
 */

public class NovelSearchResultListFragment extends BasePageListFragment<NovelSearchBean, NovelSearchResult, NovelSearchResult>{

    /**
     * The current keyword. It is set only by search() and is read by every load and every record,
     * so it must be set before load() runs.
     */
    private String query;
    /**
     * Shared id for one result set. It is regenerated when page 1 fails and in loadSuccess, and
     * every later click record carries the latest value.
     */
    private String mResultUniqueId;

    private NovelSearchListAdapter searchListAdapter;

    /**
     * Inflated with no parent in onViewCreated. It is attached to the list only while page 1
     * carries a recommend list.
     */
    private View recommendHeaderView;// 无搜索结果广告栏

    /**
     * Set inside the request chain on the io thread: true when the search was empty and
     * recommendations were used. createAdapter reads it when the adapter is built.
     */
    private boolean isRecommned; //是否是无搜索结果推荐

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The divider drawable is set here, but a height of 0 is set below, so no gap is drawn
        // between rows.
        pullToRefreshListView.getRefreshableView().setDivider(this.getResources().getDrawable(R.drawable.mkz_bg_search_list_divider));
        pullToRefreshListView.setBackgroundColor(Color.parseColor("#ffffff"));
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);//禁用下拉刷新
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);

        // The header has to exist before the first loadSuccess, because that method removes or
        // adds it on every result.
        recommendHeaderView = layoutInflater.inflate(R.layout.mkz_layout_novel_search_list_header, null);
    }
    /**
     * Starts a new search. It drops the old data, rewinds to page 1 and rebuilds the adapter
     * before loading, so results from the previous query never mix with the new ones.
     */
    public void search(String query) {
        this.query = query;
        dataList = null;
        pageNumber = 1;
        resetAdapter();
        load(false);
    }

    @Override
    protected Observable<NovelSearchResult> getObservable(final boolean refresh, final int pageNumber, final int pageSize) {
        // With no keyword, an empty result is emitted instead of a request, so the base class
        // still gets a success callback.
        if (TextUtils.isEmpty(query)) {
            return Observable.fromCallable(new Callable<NovelSearchResult>() {
                @Override
                public NovelSearchResult call() throws Exception {
                    return new NovelSearchResult();
                }
            });
        }
        return NovelCall.obtain().getSearchResultList(query,pageNumber,pageSize)
                       .compose(this.<NovelSearchResult>avoidStateLoss())
                       .flatMap(new Func1<NovelSearchResult, Observable<NovelSearchResult>>() {
                           @Override
                           public Observable<NovelSearchResult> call(final NovelSearchResult novelSearchResult) {
                               // For an empty page, the hot recommendation list for the same page
                               // number and size is requested. Its items are converted and placed
                               // into the empty search result.
                               if (novelSearchResult.getList().isEmpty()) { // 搜不到 调用 热门推荐，拼接数据
                                   return NovelCall.obtain().getHotRecom(pageNumber, pageSize).flatMap(new Func1<NovelRecomBean, Observable<NovelSearchResult>>() {
                                       @Override
                                       public Observable<NovelSearchResult> call(final NovelRecomBean novelRecomBean) {
                                           return Observable.fromCallable(new Callable<NovelSearchResult>() {
                                                        @Override
                                                        public NovelSearchResult call() throws Exception {
                                                            // The search result object itself is reused and only
                                                            // its list is replaced. If the recommendations are
                                                            // null or empty, the empty search list stays and the
                                                            // flag is still set to true.
                                                            NovelSearchResult itemResult = novelSearchResult;
                                                            NovelRecomBean recomBeen = novelRecomBean;
                                                            if (null != recomBeen && CollectionUtils.isNotEmpty(recomBeen.getList())) {
                                                                List<NovelListBean> dataList = novelRecomBean.getList();
                                                                List<NovelSearchBean> mdataList=new ArrayList<>();
                                                                // Each NovelListBean is converted one to one, so a
                                                                // recommendation page of 15 gives 15 search beans in
                                                                // the same order.
                                                                for (int i=0;i<dataList.size();i++){
                                                                    mdataList.add(NovelSearchBean.convertToNovelSearchBean(dataList.get(i)));
                                                                }
                                                                itemResult.setList(mdataList);
                                                            }
                                                            isRecommned = true;
                                                            return itemResult;
                                                        }
                                                    });
                                       }
                                   });
                               } else {
                                   return Observable.fromCallable(new Callable<NovelSearchResult>() {
                                       @Override
                                       public NovelSearchResult call() throws Exception {
                                           isRecommned = false;
                                           return novelSearchResult;
                                       }
                                   });
                               }
                           }
                       })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected BaseListAdapter<NovelSearchBean> createAdapter() {
        // The adapter captures isRecommned at creation time, so it reflects the last request that
        // had finished when the adapter was built.
        searchListAdapter = new NovelSearchListAdapter(getContext(), isRecommned);
        searchListAdapter.setIReadClickListener(new NovelSearchListAdapter.IReadClickListener() {
            @Override
            public void clickToRead(String data) {
                // A read tap inside a row is recorded the same way as a row click (type "3"), with
                // the tapped data as the target.
                uploadSearchAction(query, "3",data);
            }
        });
        return searchListAdapter;
    }

    @Override
    protected void loadFailed(Throwable error, boolean refresh, boolean append) {
        super.loadFailed(error, refresh, append);
        // When the first page fails, a fresh id is created and the keyword is recorded with no
        // story ids and type "2". Later pages that fail record nothing.
        if (pageNumber == 1) {
            mResultUniqueId = UUID.randomUUID().toString();
            //真实搜索结果
            RecordRetrofit.getInstance(getContext()).addNovelKeyword(query, mResultUniqueId, "", "","2").subscribeOn(Schedulers.io()).subscribe(Actions.empty(), Actions.empty());
        }
    }

    @Override
    protected void loadSuccess(NovelSearchResult dataResult, boolean append) {
        super.loadSuccess(dataResult, append);
        // While more pages remain, the footer is attached once and shows the loading state. The
        // footer count check keeps addFooterView from adding a second copy.
        if (hasNext()) {
            if (getListView().getFooterViewsCount() == 0) {

                getListView().addFooterView(footerView);
            }
            showFooterLoading(FOOTER_LOADING);
        } else {
            // On the last page, the "no more" footer is shown only if some data was loaded. An
            // empty list gets FOOTER_NULL and no footer is added.
            if (CollectionUtils.isNotEmpty(dataList)) {//0-标题 1-更多 2-没有更多了
                if (getListView().getFooterViewsCount() == 0) {
                    getListView().addFooterView(footerView);
                }
                showFooterLoading(FOOTER_NO_MORE);
            } else {
                showFooterLoading(FOOTER_NULL);
            }
        }

        // The header is removed before it is added, so reloading page 1 never stacks two copies of
        // it. Every other case detaches it.
        if (pageNumber == 1 && !CollectionUtils.isEmpty(dataResult.getRecommendList())) {
                pullToRefreshListView.getRefreshableView().removeHeaderView(recommendHeaderView);
                pullToRefreshListView.getRefreshableView().addHeaderView(recommendHeaderView);
        } else {
            pullToRefreshListView.getRefreshableView().removeHeaderView(recommendHeaderView);
        }
        if (!TextUtils.isEmpty(query)) {//没有关键字就不进行记录啦
            // The second argument is true when the result has no recommend list, and it is sent as
            // "1" (otherwise "0").
            uploadSearchKeyword(query, CollectionUtils.isEmpty(dataResult.getRecommendList()));
            // The && binds tighter than ||, so this runs for page 1, or for page 2 when yet more
            // pages follow. In either case a new id is created and the displayed ids are recorded
            // as type "2".
            if (pageNumber == 1||pageNumber==2&&hasNext()) {//真实搜索结果的记录  第一页或者已加载第二页
                mResultUniqueId = UUID.randomUUID().toString();
                uploadSearchAction(query, "2", "");

            }
        }
    }
    /**
     * Joins the story id of every item now in the adapter with commas and removes the trailing
     * comma. For example, ids 12, 34 and 56 become "12,34,56". With no items the id string is
     * empty. The record is sent on the io thread, and both its result and its errors are ignored.
     */
    private void uploadSearchAction(String data, String type, String targetCode) {
        StringBuilder builder = new StringBuilder();
        if (getAdapter() != null && CollectionUtils.isNotEmpty(getAdapter().getData())) {
            for (NovelSearchBean searchBean : getAdapter().getData()) {
                builder.append(searchBean.getStory_id());
                builder.append(",");
            }
            builder = builder.deleteCharAt(builder.lastIndexOf(","));
        }
        RecordRetrofit.getInstance(getContext()).addNovelKeyword(data, mResultUniqueId, builder.toString(), targetCode, type).subscribeOn(Schedulers.io()).subscribe(Actions.empty(), Actions.empty());

    }
    private void uploadSearchKeyword(String query, boolean isSearchNotResult) {
        // The server flag is the string "1" when the search had no result and "0" otherwise.
        String isNoHaveResult = isSearchNotResult ? "1" : "0";
        // The request is fire-and-forget: the response is only logged in debug builds, and
        // failures are swallowed.
        NovelCall.obtain().searchKeyAdd(query, isNoHaveResult).subscribeOn(Schedulers.io()).subscribe(new Action1<BaseResult>() {
            @Override
            public void call(BaseResult baseResult) {
                if (Ln.isDebugEnabled()) {
                    Ln.d(String.format("recordSearchKeywordResponse.code=%s", baseResult.getCode()));
                    Ln.d(String.format("recordSearchKeywordResponse.msg=%s", baseResult.getMessage()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    @Override
    protected boolean hasNoMoreData(int page, List<NovelSearchBean> dataList, NovelSearchResult dataResult) {
        // A first page that carries a recommend list is treated as the last page, which stops
        // further paging. It checks the pageNumber field, not the page argument.
        if (pageNumber == 1 && !CollectionUtils.isEmpty(dataResult.getRecommendList())) {
            return true;
        }
        return super.hasNoMoreData(page, dataList, dataResult);
    }
    @Override
    protected NovelSearchResult getDataResult(NovelSearchResult originResult) {
        return originResult;
    }
    @Override
    protected int pageSize() {
        // Each search and recommendation request asks for 15 items per page.
        return 15;
    }
    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position) {
        NovelSearchBean novelSearchBean=getAdapter().getItem(position);
        String storyId = novelSearchBean.getStory_id();
        // The click is recorded before navigation, even when the story id is empty and no detail
        // screen is opened.
        uploadSearchAction(query, "3", storyId);
        if (!TextUtils.isEmpty(storyId)) {
            RoterUtils.startActivity(String.format("xmtj://novel/detail?novelId=%s", storyId));
        }
    }
    /**
     * True while the list is being dragged or flung. It is updated in onScrollStateChanged and
     * read in onScroll.
     */
    private boolean isScroll ;
    @Override
    protected void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        isScroll = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }
    @Override
    protected void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // onScroll also fires on layout with no user scroll, so the keyboard is hidden only while
        // a real scroll is in progress.
        if (isScroll) {
            hideSoftInput();
        }
    }

    private void hideSoftInput() {
        // getCurrentFocus can return null, and getActivity can return null once the fragment is
        // detached. Any resulting exception is swallowed, and the keyboard is simply left open.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            //ignore
        }
    }
}
