/*
 * Shows one paged rank list of novels for a given gender and rank type, loaded through the paging
 * base fragment. The base fragment calls getObservable with its current pageNum and the pageSize
 * of 12 set in initView, then passes the result to onLoadSuccess. That method clears the adapter
 * on a refresh and appends otherwise, while a failed first page switches to the error state. While
 * its view exists, the fragment also listens on EventBus and reloads when certain event codes
 * arrive.
 */
package com.midafen.novel.ui.rank;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.novel.R;
import com.midafen.novel.bean.NovelRankBean;
import com.midafen.novel.bean.NovelRankBeanNoCountResult;
import com.midafen.novel.network.NovelCall;
import com.midafen.novel.ui.rank.adapter.NovelRankNewAdapter;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.bean.NovelRankTabBean;
import com.solmetec.library.base.fragment.BaseSwipePageFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;
import com.solmetec.library.views.rvheadview.HeaderViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NovelRankTabFragment extends BaseSwipePageFragment<NovelRankBeanNoCountResult> {

    private RecyclerView recyclerView;

    /**
     * Defaults to 1 here, unlike the all-theme fragment, whose default is 2.
     */
    private int gender = 1;
    /**
     * Period codes passed to the rank requests; only TYPE_WEEK and TYPE_MONTH are used below.
     */
    private static final int TYPE_WEEK = 1;
    private static final int TYPE_MONTH = 2;
    private static final int TYPE_TOTAL = 3;
    private static final int TYPE_DAY = 4;

    public static String ARGS_GENDER = "rank_gender";
    public static String ARGS_TAB = "rank_tab";
    private NovelRankTabBean novelRankTabBean;
    private NovelRankNewAdapter adapter;
    private static String uid;
    private boolean isSelf;

    public static NovelRankTabFragment newInstance(NovelRankTabBean tabBean, int gender) {
        NovelRankTabFragment newFragment = new NovelRankTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_GENDER, gender);
        if (tabBean != null) {
            bundle.putSerializable(ARGS_TAB, tabBean);
        }
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Subscribed from onCreate (and again from onCreateView when the view is rebuilt) until
        // onDestroyView. Events can therefore arrive before
        // initView has built the adapter, and refresh checks for that.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gender = getArguments().getInt(ARGS_GENDER, 1);
            novelRankTabBean = (NovelRankTabBean) getArguments().getSerializable(ARGS_TAB);

        }
    }

    /**
     * Delivered on the main thread, so refresh can touch the adapter directly; a null bean or any
     * code other than 22, 23 or 25 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean bean) {
        if (bean != null && (bean.getCode() == 22 ||
                bean.getCode() == 23
                || bean.getCode() == 25 || bean.getCode() == 25)) {
            refresh();
        }
    }


    @Override
    public void onDestroyView() {
        // Unregistering here rather than in onDestroy stops reloads while the view is gone;
        // onCreateView registers again when the view comes back.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check is needed because onCreate has already registered on first creation, and
        // EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The base view must exist before initView looks up the recycler view inside it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        return rootView;
    }


    protected void initView(View view) {
        // Runs the base setup first so that pullToRefreshScrollView exists; pull-to-refresh is
        // then turned off.
        super.initViewAndData();
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        onlyOnePageShowNoMoreSize = 1;
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // The rank type comes from the tab bean given to newInstance, so this fragment needs one
        // in its arguments.
        adapter = new NovelRankNewAdapter(new ArrayList<>(), getActivity(), novelRankTabBean.getRankType());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<NovelRankBean>() {
            @Override
            public void clickItem(NovelRankBean bean, int position) {
                // Opens the detail route for the tapped row, inserting the story id through its
                // string form via %s.
                RoterUtils.startActivity(String.format("xmtj://novel/detail?novelId=%s", bean.getStory_id()));
            }
        });
        final HeaderViewAdapter headerViewAdapter = new HeaderViewAdapter(adapter);
        // The default footer goes on the header wrapper, which is the adapter the recycler view
        // actually displays.
        headerViewAdapter.addFooterView(createDefaultFooterView(recyclerView));
        recyclerView.setAdapter(headerViewAdapter);

        // Set once the view is built; getObservable reads pageSize at request time, so each
        // request asks for 12 items.
        pageSize = 12;
    }

    @Override
    protected int createRefreshContent() {
        return R.layout.mkz_fragment_recycerview;
    }

    @Nullable
    @Override
    protected View createDefaultEmptyView(ViewGroup container) {
        View view = layoutInflater.inflate(com.solmetec.library.R.layout.mkz_layout_empty_default, container, false);
        TextView tv = view.findViewById(R.id.empty_text);
        tv.setText("主人没有小说数据");
        return view;
    }

    @Nullable
    @Override
    protected View createErrorView(ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.mkz_layout_error_default_lr, container, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(2);
                clickErrorRefresh();
            }
        });
        return view;
    }

    @Override
    protected Observable<NovelRankBeanNoCountResult> getObservable(boolean isRefresh) {
        Observable<NovelRankBeanNoCountResult> listObservable = null;
        // 1 人气   2 收藏   3 销量   4 月票
        int rankType = novelRankTabBean.getRankType();
        // Tab types 1 to 4 all request the weekly period, and any other value requests the monthly
        // reward list. For example, type 4 with gender 1 calls the ticket list with (1, 1,
        // pageNum, 12).
        switch (rankType) {
            case 1:
                // 人气榜
                listObservable = NovelCall.obtain().getNovelRankPopularList(gender, TYPE_WEEK, pageNum, pageSize);
                break;
            case 2:
                // 收藏
                listObservable = NovelCall.obtain().getNovelRankCollectionList(gender, TYPE_WEEK, pageNum, pageSize);
                break;
            case 3:
                // 销量
                listObservable = NovelCall.obtain().getNovelRankSaleList(gender, TYPE_WEEK, pageNum, pageSize);
                break;
            case 4:
                // 月票
                listObservable = NovelCall.obtain().getNovelRankTicketList(gender, TYPE_WEEK, pageNum, pageSize);
                break;
            default:
                // 打赏
                listObservable = NovelCall.obtain().getNovelRankRewardList(gender, TYPE_MONTH, pageNum, pageSize);
                break;
        }
        // The request runs on the IO scheduler and its result comes back on the main thread, where
        // onLoadSuccess updates the adapter.
        return listObservable
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected void onLoadFailed(Throwable e) {
        // Only a failed first page switches to the error state; a failed later page keeps the rows
        // already shown.
        if (1 == pageNum) {
            setState(4);
        }
    }

    @Override
    protected void onLoadSuccess(NovelRankBeanNoCountResult rankBeanNoCountResult, boolean isRefresh, boolean isPulling) {
        // A null result or an empty list leaves the adapter untouched; otherwise a refresh
        // replaces the rows and a later page appends to them.
        if (rankBeanNoCountResult != null) {
            if (CollectionUtils.isNotEmpty(rankBeanNoCountResult.getDataList())) {
                List<NovelRankBean> list = rankBeanNoCountResult.getDataList();
                if (isRefresh) {
                    adapter.clear();
                }
                adapter.addData(list);
            }
        }
    }

    @Override
    protected void refresh() {
        // Clears the rows only on the first page and only once initView has created the adapter,
        // then lets the base class reload.
        if (1 == pageNum && adapter != null) {
            adapter.clear();
        }
        super.refresh();
    }

}
