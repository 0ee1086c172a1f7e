/*
 * Shows one ranking list tab as a paged list of comics. The tab's bean comes in through the
 * arguments from newInstance and is read in onCreate. If it is missing, onCreate uses a "popular"
 * tab with rank type 0. That rank type chooses the server list and its period in getObservable,
 * and it also sets the adapter's display type. Pages hold 15 items, pull-to-refresh is switched
 * off, and tapping a row opens that comic's detail screen.
 */
package com.midafen.google.business.main.rank;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.bean.RankTabBean;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 排行列表的 Tab fragment
 */
public class RankTabFragment extends BasePageListFragment<ComicBean, ComicBeanNoCountResult, ComicBeanNoCountResult> {

    /**
     * 按周排行
     */
    private static final int TYPE_WEEK = 1;

    /**
     * 按月排行
     */
    private static final int TYPE_MONTH = 2;

    /**
     * 按总榜排行
     */
    private static final int TYPE_TOTAL = 3;

    /**
     * Bundle key that newInstance writes the tab bean under and onCreate reads it back from.
     */
    private static final String ARG_RANK = "args_rank";

    /**
     * Assigned in onCreate and never left null there, because a default is made when the argument
     * is missing; getObservable dereferences it without a check.
     */
    private RankTabBean rankTabBean;

    @Override
    public void updateArgument(Bundle arguments) {

    }

    /**
     * If rankTab is null, no arguments are attached at all, so getArguments() returns null in
     * onCreate and the default tab is used.
     */
    public static RankTabFragment newInstance(RankTabBean rankTab) {
        RankTabFragment fragment = new RankTabFragment();
        Bundle args = new Bundle();
        if(rankTab != null) {
            args.putSerializable(ARG_RANK, rankTab);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // arguments are only set when a tab bean was supplied
        Bundle args = getArguments();
        // Covers both cases: no arguments bundle at all, or a bundle without the key.
        rankTabBean = args != null ? (RankTabBean)args.getSerializable(ARG_RANK) : null;
        if(rankTabBean == null) {
            // Rank type 0 matches no case in getObservable, so it falls to the default branch and
            // loads the weekly popular list.
            rankTabBean = new RankTabBean(getResources().getString(com.velneren.R.string.mkz_rank_popular_tab), 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pulling is disabled on this list, so it is not refreshed by a pull gesture.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);
        pullToRefreshListView.getRefreshableView().setHeaderDividersEnabled(false);
        // A transparent selector stops the list from drawing a highlight on pressed rows.
        pullToRefreshListView.getRefreshableView().setSelector(com.midafen.novel.R.color.mkz_transparent);
    }

    @Override
    protected Observable<ComicBeanNoCountResult> getObservable(boolean refresh, int page, int pageSize) {
        Observable<ComicBeanNoCountResult> observable = null;

        // Each rank type maps to one list call with a fixed period. For example, type 2 requests
        // the ticket list with TYPE_MONTH (2), and type 5 requests the ascension list with
        // TYPE_WEEK (1). Any value outside 1 to 7, including the default 0, requests the popular
        // list by week.
        switch (rankTabBean.getRankType()) {
            case 1://独家排行
                observable = MkzRetrofit.getInstance(getContext()).getRankExclusiveList(TYPE_TOTAL, page, pageSize);
                break;
            case 2://月票排行
                observable = MkzRetrofit.getInstance(getContext()).getRankTicketList(TYPE_MONTH, page, pageSize);
                break;
            case 3://最新排行
                observable = MkzRetrofit.getInstance(getContext()).getRankLatestList(TYPE_WEEK, page, pageSize);
                break;
            // Type 4 requests the collection list over the total period.
            case 4:
                observable = MkzRetrofit.getInstance(getContext()).getRankCollectionList(TYPE_TOTAL, page, pageSize);
                break;
            case 5://升级排行
                observable = MkzRetrofit.getInstance(getContext()).getRankAscensionList(TYPE_WEEK, page, pageSize);
                break;
            case 6://vip排行
                observable = MkzRetrofit.getInstance(getContext()).getRankVipList(TYPE_TOTAL, page, pageSize);
                break;
            case 7://合作排行
                observable = MkzRetrofit.getInstance(getContext()).getRankCooperationList(TYPE_TOTAL, page, pageSize);
                break;
            default://人气排行
                observable = MkzRetrofit.getInstance(getContext()).getRankPopularList(TYPE_WEEK, page, pageSize);
                break;
        }
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // list updates happen on the UI thread; avoidStateLoss is applied first.
        return observable
                .compose(this.<ComicBeanNoCountResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected ComicBeanNoCountResult getDataResult(ComicBeanNoCountResult data) {
        // The response already has the result type the base class expects, so it is passed through
        // unchanged.
        return data;
    }

    @Override
    protected BaseListAdapter<ComicBean> createAdapter() {
        RankListAdapter adapter = new RankListAdapter(getContext());
        // The adapter gets the same rank type that chose the endpoint, so rows match the list that
        // was loaded; 0 matches the default tab.
        if(rankTabBean != null) {
            adapter.setType(rankTabBean.getRankType());
        }else {
            adapter.setType(0);
        }
        return adapter;
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        View view = super.createDefaultEmptyView(parent);
        // The 100 dp top padding pushes the empty view down from the top; the error and progress
        // views below use the same offset.
        view.setPadding(0, DisplayUtils.dip2px(getContext(), 100), 0, 0);
        return view;
    }

    @Override
    protected View createErrorView(ViewGroup parent) {
        View view = super.createErrorView(parent);
        view.setPadding(0, DisplayUtils.dip2px(getContext(), 100), 0, 0);
        return view;
    }

    @Override
    protected View createProgressContainer(ViewGroup parent) {
        View view = super.createProgressContainer(parent);
        view.setPadding(0, DisplayUtils.dip2px(getContext(), 100), 0, 0);
        return view;
    }

    @Override
    protected int pageSize() {
        // Each request asks for 15 items; this value reaches getObservable as pageSize.
        return 15;
    }

    @Override
    protected void loadSuccess(ComicBeanNoCountResult data, boolean isRefresh) {
        super.loadSuccess(data, isRefresh);
        if(isRefresh) {
            // After a refresh, the list jumps back to the first row so the new first page is shown
            // from the top.
            getListView().setSelection(0);
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position) {
        // If no activity can handle the detail intent, the exception is caught and ignored, so the
        // tap does nothing.
        try {
            ComicBean data = getAdapter().getItem(position);
            Intent intent = ComicDetailActivity.genIntent(data.getComicId());
            startActivity(intent);
        }catch (ActivityNotFoundException e){

        }
    }

}
