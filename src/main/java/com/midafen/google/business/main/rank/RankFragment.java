/*
 * Shows a ranked comic list with six rank tabs, fetching each page from the endpoint that matches
 * the selected tab. The base view is wrapped in a FrameLayout, and a tab header is drawn over it.
 * An identical header sits inside the list as a header row, and a compact tip strip can appear
 * above both. Tab taps on either header go through selectRank, which keeps both headers' selection
 * in step, sets the adapter's rank type and reloads. Scroll callbacks swap which header is visible
 * and show the tip strip once the list has scrolled far enough.
 */
package com.midafen.google.business.main.rank;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.SharedPreferencesUtils;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 排行榜页面
 */
public class RankFragment extends BasePageListFragment<ComicBean, ComicBeanNoCountResult, ComicBeanNoCountResult> implements View.OnClickListener {

    /**
     * Passed as the first argument to each rank request in getObservable; each endpoint gets a
     * fixed one of these three.
     */
    private static final int TYPE_WEEK = 1;
    private static final int TYPE_MONTH = 2;
    private static final int TYPE_TOTAL = 3;
    private View headerView;
    private View listViewHeaderView;
    private View tipHeaderView;
    /**
     * Scroll distance in pixels, set from 36dp in onViewCreated, that the second list row must
     * pass before the tip strip appears.
     */
    private int filterTipHeight;
    /**
     * Set when the tip strip is tapped during a scroll, so onScroll stops swapping headers until
     * the scroll goes idle.
     */
    private boolean isClickShowFilterWhenScroll;
    /**
     * Currently selected tab in the floating header; its view id decides the request, the tip text
     * and the no-op check in selectRank.
     */
    private View selectedRankView;
    /**
     * Twin of selectedRankView inside the list header, kept selected in step with it.
     */
    private View selectedListRankView;
    private boolean isScroll;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The FrameLayout stacks its children, so views added after the base view are drawn over
        // the list.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The base view is inflated against the FrameLayout so its layout params fit it, then
        // added by hand.
        View view = super.onCreateView(inflater, frameLayout, savedInstanceState);
        frameLayout.addView(view);

        headerView = inflater.inflate(R.layout.mkz_layout_rank_header, frameLayout, false);
        frameLayout.addView(headerView);
        tipHeaderView = inflater.inflate(R.layout.mkz_layout_rank_header_tips, frameLayout, false);
        tipHeaderView.setVisibility(View.GONE);
        frameLayout.addView(tipHeaderView);

        ListView mListView = pullToRefreshListView.getRefreshableView();
        // Both headers inflate the same layout, so their tab views share ids; findViewById with
        // one header's tab id finds its twin in the other.
        listViewHeaderView = layoutInflater.inflate(R.layout.mkz_layout_rank_header, mListView, false);
        // Starts hidden while the floating header is visible; onScroll swaps the two.
        listViewHeaderView.setVisibility(View.GONE);
        mListView.addHeaderView(listViewHeaderView);

        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // At a density of 2 this is 72px.
        filterTipHeight = DisplayUtils.dip2px(getContext(), 36);

        // Pull-to-refresh is turned off; reloads happen through refresh() when the tab changes.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);
        pullToRefreshListView.getRefreshableView().setHeaderDividersEnabled(false);
        pullToRefreshListView.getRefreshableView().setSelector(com.midafen.novel.R.color.mkz_transparent);

        headerView.findViewById(R.id.rank_popular).setOnClickListener(this);
        headerView.findViewById(R.id.rank_exclusive).setOnClickListener(this);
        headerView.findViewById(R.id.rank_ticket).setOnClickListener(this);
        headerView.findViewById(R.id.rank_latest).setOnClickListener(this);
        headerView.findViewById(R.id.rank_collection).setOnClickListener(this);
        headerView.findViewById(R.id.rank_ascension).setOnClickListener(this);
        // Popular is the starting tab on both headers, matching the adapter type 0 set in
        // createAdapter.
        selectedRankView = headerView.findViewById(R.id.rank_popular);
        selectedRankView.setSelected(true);
        selectedListRankView = listViewHeaderView.findViewById(R.id.rank_popular);
        selectedListRankView.setSelected(true);

        // Tapping the tip strip ends up in the filter_layout case of onClick.
        tipHeaderView.setOnClickListener(this);

        listViewHeaderView.findViewById(R.id.rank_popular).setOnClickListener(this);
        listViewHeaderView.findViewById(R.id.rank_exclusive).setOnClickListener(this);
        listViewHeaderView.findViewById(R.id.rank_ticket).setOnClickListener(this);
        listViewHeaderView.findViewById(R.id.rank_latest).setOnClickListener(this);
        listViewHeaderView.findViewById(R.id.rank_collection).setOnClickListener(this);
        listViewHeaderView.findViewById(R.id.rank_ascension).setOnClickListener(this);

    }

    @Override
    public void updateArgument(Bundle arguments) {
        if (arguments != null) {
            // Only the first entry of the "tabs" list is used; a missing or empty list leaves the
            // current tab as it is.
            ArrayList<Integer> dataList = arguments.getIntegerArrayList("tabs");
            if (dataList != null && !dataList.isEmpty()) {
                int type = dataList.get(0);
                selectItem(type);
            }
        }
    }

    // Tab values passed in the arguments map onto the rank types of the adapter
    private void selectItem(int type) {
        switch (type) {
            case 1:
                selectRank(headerView.findViewById(R.id.rank_ticket), listViewHeaderView.findViewById(R.id.rank_ticket), 2);
                break;
            case 2:
                selectRank(headerView.findViewById(R.id.rank_collection), listViewHeaderView.findViewById(R.id.rank_collection), 4);
                break;
            case 3:
                selectRank(headerView.findViewById(R.id.rank_exclusive), listViewHeaderView.findViewById(R.id.rank_exclusive), 1);
                break;
            case 4:
                selectRank(headerView.findViewById(R.id.rank_latest), listViewHeaderView.findViewById(R.id.rank_latest), 3);
                break;
            case 5:
                selectRank(headerView.findViewById(R.id.rank_ascension), listViewHeaderView.findViewById(R.id.rank_ascension), 5);
                break;
            default:
                selectRank(headerView.findViewById(R.id.rank_popular), listViewHeaderView.findViewById(R.id.rank_popular), 0);
                break;
        }
    }

    @Override
    protected void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // Any state other than idle, whether dragging or flinging, counts as scrolling.
        isScroll = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        if (!isScroll) {
            // Going idle re-enables the header swapping in onScroll.
            isClickShowFilterWhenScroll = false;
        }
    }

    @Override
    protected void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Only reacts to scrolls the user drives, and not after a tip-strip tap made during the
        // current scroll.
        if (!isClickShowFilterWhenScroll && isScroll) {
            // Once the list's first position has left the top, the in-list header takes the
            // floating header's place.
            if (firstVisibleItem > 0) {
                listViewHeaderView.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.GONE);
            } else {
                listViewHeaderView.setVisibility(View.GONE);
                headerView.setVisibility(View.VISIBLE);
            }
            if (view instanceof ListView) {
                boolean isShowFilter = false;
                // The tip shows from position 2 onward. At position 1 it shows only after the
                // first visible child's top has moved above the frame by more than
                // filterTipHeight, e.g. a top of -80px against 72px.
                switch (firstVisibleItem) {
                    case 0:
                        break;
                    case 1:
                        View v = view.getChildAt(0);
                        if (v != null && -v.getTop() > filterTipHeight) {
                            isShowFilter = true;
                        }
                        break;
                    default:
                        isShowFilter = true;
                        break;
                }
                if (isShowFilter) {
                    tipHeaderView.setVisibility(View.VISIBLE);
                    ((TextView) tipHeaderView.findViewById(R.id.filter_title)).setText(getCurrentRankText());
                } else {
                    tipHeaderView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Picks the tip title from the selected tab's id, with popular as the default.
     */
    private CharSequence getCurrentRankText() {
        switch (selectedRankView.getId()) {
            case R.id.rank_exclusive:
                return getString(com.midafen.novel.R.string.mkz_rank_exclusive);
            case R.id.rank_ticket:
                return getString(com.velneren.R.string.mkz_rank_ticket);
            case R.id.rank_latest:
                return getString(com.midafen.novel.R.string.mkz_rank_latest);
            case R.id.rank_collection:
                return getString(com.midafen.novel.R.string.mkz_rank_collection);
            case R.id.rank_ascension:
                return getString(com.midafen.novel.R.string.mkz_rank_ascension);
            default:
                return getString(com.velneren.R.string.mkz_rank_popular);
        }
    }

    @Override
    protected Observable<ComicBeanNoCountResult> getObservable(boolean isRefresh, int page, int pageSize) {
        SharedPreferencesUtils.getSharedPreferences(getContext()).getInt("mkz_choice_sex", 1);
        Observable<ComicBeanNoCountResult> observable;
        // Each tab's endpoint is called with its own period constant, e.g. rank_ticket uses
        // TYPE_MONTH; any id not listed, including rank_popular, loads the popular list.
        switch (selectedRankView.getId()) {
            case R.id.rank_exclusive:
                observable = MkzRetrofit.getInstance(getContext()).getRankExclusiveList(TYPE_TOTAL, page, pageSize);
                break;
            case R.id.rank_ticket:
                observable = MkzRetrofit.getInstance(getContext()).getRankTicketList(TYPE_MONTH, page, pageSize);
                break;
            case R.id.rank_latest:
                observable = MkzRetrofit.getInstance(getContext()).getRankLatestList(TYPE_WEEK, page, pageSize);
                break;
            case R.id.rank_collection:
                observable = MkzRetrofit.getInstance(getContext()).getRankCollectionList(TYPE_TOTAL, page, pageSize);
                break;
            case R.id.rank_ascension:
                observable = MkzRetrofit.getInstance(getContext()).getRankAscensionList(TYPE_WEEK, page, pageSize);
                break;
            default:
                observable = MkzRetrofit.getInstance(getContext()).getRankPopularList(TYPE_WEEK, page, pageSize);
                break;
        }
        // The request runs on the io scheduler and its result is delivered on the Android main
        // thread, where the base class updates the list.
        return observable.compose(avoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    protected BaseListAdapter<ComicBean> createAdapter() {
        RankListAdapter rankListAdapter = new RankListAdapter(getContext());
        // Type 0 is TYPE_RANK_POPULAR, matching the tab selected first in onViewCreated.
        rankListAdapter.setType(0);
        return rankListAdapter;
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        View view = super.createDefaultEmptyView(parent);
        // The empty, error and progress views are each padded 100dp from the top, below the header
        // drawn over the list.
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
        return 15;
    }

    @Override
    protected ComicBeanNoCountResult getDataResult(ComicBeanNoCountResult baseBean) {
        // The response is passed through unchanged.
        return baseBean;
    }

    @Override
    protected void loadSuccess(ComicBeanNoCountResult baseBean, boolean isRefresh) {
        super.loadSuccess(baseBean, isRefresh);
        // After a refresh, such as a tab change, the list jumps back to its first row.
        if (isRefresh) {
            getListView().setSelection(0);
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position) {
        try {
            // The comic id of the tapped row opens its detail screen; an ActivityNotFoundException
            // is caught, so the tap then does nothing.
            startActivity(ComicDetailActivity.genIntent(getAdapter().getItem(position).getComicId()));
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_popular:
                // The tapped view can come from either header, so both twins are looked up by its
                // id.
                selectRank(headerView.findViewById(v.getId()), listViewHeaderView.findViewById(v.getId()), 0);
                break;
            case R.id.rank_exclusive:
                selectRank(headerView.findViewById(v.getId()), listViewHeaderView.findViewById(v.getId()), 1);
                break;
            case R.id.rank_ticket:
                selectRank(headerView.findViewById(v.getId()), listViewHeaderView.findViewById(v.getId()), 2);
                break;
            case R.id.rank_latest:
                selectRank(headerView.findViewById(v.getId()), listViewHeaderView.findViewById(v.getId()), 3);
                break;
            case R.id.rank_collection:
                selectRank(headerView.findViewById(v.getId()), listViewHeaderView.findViewById(v.getId()), 4);
                break;
            case R.id.rank_ascension:
                selectRank(headerView.findViewById(v.getId()), listViewHeaderView.findViewById(v.getId()), 5);
                break;
            case R.id.filter_layout:
                // Hides the tip strip and shows the floating header again. If a scroll is under
                // way, this pauses the header swapping in onScroll until it goes idle.
                isClickShowFilterWhenScroll = isScroll;
                tipHeaderView.setVisibility(View.GONE);
                headerView.setVisibility(View.VISIBLE);
                break;
        }

        if (v instanceof TextView) {
            ((TextView) v).getText().toString();
        }
    }

    private void selectRank(View selectedRankView, View selectedListRankView, int type) {
        // Tapping the tab that is already selected, in either header, changes nothing and does not
        // reload.
        if (selectedRankView.getId() == this.selectedRankView.getId()) {
            return;
        }
        // Both old selections are cleared before the new pair is stored, so exactly one tab stays
        // selected in each header.
        this.selectedRankView.setSelected(false);
        this.selectedListRankView.setSelected(false);
        this.selectedRankView = selectedRankView;
        this.selectedListRankView = selectedListRankView;
        this.selectedRankView.setSelected(true);
        this.selectedListRankView.setSelected(true);
        // The adapter type picks the count text shown per row; refresh() then reloads from page
        // one with the new tab's endpoint.
        if (getAdapter() instanceof RankListAdapter) {
            ((RankListAdapter) getAdapter()).setType(type);
        }
        refresh();
    }
}
