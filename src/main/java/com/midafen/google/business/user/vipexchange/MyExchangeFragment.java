/*
 * Lists the user's exchange records page by page, 15 records per request, inside a pull-to-refresh
 * layout. Every load goes through refreshExchangeList, which requests the current pageNum; its
 * success callback moves pageNum on once a page is shown. Pull refresh and onResume reset pageNum
 * to 1, while scrolling to the last item asks for the next page. isLoading, pageNum and the page
 * captured for each request work together so that overlapping requests neither start twice nor
 * apply a stale page. The base detail fragment switches between the content, empty and error views
 * through setState.
 */
package com.midafen.google.business.user.vipexchange;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.MkzApplication;
import com.midafen.google.bean.ExchangeBean;
import com.midafen.google.business.WebViewActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.vipexchange.adapter.MyExchangeAdapter;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.views.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我的兑换记录Fragment
 *
 */
public class MyExchangeFragment extends BaseDetailFragment implements View.OnClickListener{
    private MyExchangeAdapter mMyExchangeAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page the next request asks for, where 1 means reload from the top. It only grows after a
     * non-empty page is shown, so an empty later page is asked for again on the next bottom
     * scroll.
     */
    private int pageNum = 1;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Last visible adapter position, updated on every scroll and compared with the last item index
     * when scrolling stops.
     */
    private int lastPosition = 0;
    /**
     * Set before pull, scroll and resume requests and cleared in both callbacks, so reaching the bottom
     * again while a request runs starts no second one.
     */
    private boolean isLoading = false;

    public static MyExchangeFragment newInstance() {
        return new MyExchangeFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(com.caldatec.google.R.id.exchange_refresh);
        RecyclerView rvExchange = (RecyclerView) view.findViewById(com.caldatec.google.R.id.exchange_rv);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        rvExchange.setLayoutManager(mLinearLayoutManager);
        mMyExchangeAdapter = new MyExchangeAdapter(new ArrayList<ExchangeBean>(), getContext());
        rvExchange.setAdapter(mMyExchangeAdapter);
        swipeRefreshLayout.setDefaultView(true);
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        // The layout's own load-more is switched off, and later pages are requested by the scroll
        // listener below.
        swipeRefreshLayout.setCanLoadMore(false);
        swipeRefreshLayout.setLoadMore(false);
        swipeRefreshLayout.setOnPullRefreshListener(new SwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                isLoading = true;
                pageNum = 1;
                refreshExchangeList();
            }
        });
        rvExchange.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // This fires only once scrolling settles with the final item visible; for example,
                // with 15 items shown the check needs lastPosition to be 14.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition == mMyExchangeAdapter.getItemCount() - 1) {
                    if (!isLoading) {
                        isLoading = true;
                        refreshExchangeList();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the list is reloaded from page 1. This includes the
        // first time it is shown, which is where the initial load comes from.
        isLoading = true;
        pageNum = 1;
        refreshExchangeList();
    }

    @Override
    protected View createContentView(ViewGroup container) {
        return layoutInflater.inflate(com.caldatec.google.R.layout.mkz_my_exchange_fragment, null);
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup container) {
        // Reuses the base empty view but restyles it for this list. The secondary text and the
        // action button are hidden, while the button still routes clicks to onClick.
        View view = super.createDefaultEmptyView(container);
        view.setBackgroundResource(com.midafen.novel.R.color.mkz_color_F6F6F7);
        ImageView ivEmpty = (ImageView) view.findViewById(com.midafen.novel.R.id.empty_img);
        ivEmpty.setImageResource(com.caldatec.google.R.drawable.ic_pic_yq_null);
        TextView tvEmpty1 = (TextView) view.findViewById(com.velneren.R.id.empty_text);
        tvEmpty1.setText(com.midafen.novel.R.string.mkz_no_exchange);
        tvEmpty1.setTextColor(getResources().getColor(com.midafen.novel.R.color.mkz_black3));
        View tvEmpty2 = view.findViewById(com.midafen.novel.R.id.empty_action_text);
        tvEmpty2.setVisibility(View.GONE);

        TextView btnAction = (TextView) view.findViewById(com.velneren.R.id.btn_action);
        btnAction.setBackgroundResource(com.caldatec.google.R.drawable.mkz_shape_ff7830_border_radio_18dp);
        btnAction.setTextColor(getResources().getColor(com.caldatec.google.R.color.mkz_color_ff7830));
        btnAction.setText(com.midafen.novel.R.string.mkz_get_exchange);
        btnAction.setVisibility(View.GONE);
        btnAction.setOnClickListener(this);
        return view;
    }

    @Override
    protected void clickErrorRefresh() {
        // Retries with the current pageNum, so after a failed first load it asks for page 1 again.
        refreshExchangeList();
    }

    /**
     * 获取列表数据
     */
    protected void refreshExchangeList() {
        UserManager userManager = UserManager.getInstance();
        // Captured so that each callback can tell whether pageNum moved while this request was
        // running.
        final int requestPage = pageNum;
        MkzRetrofit.getInstance(MkzApplication.getInstance()).getExchangeList(userManager.getUid(), userManager.getSign(), pageNum, 15).compose(this.<List<ExchangeBean>>avoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ExchangeBean>>() {
                    @Override
                    public void call(List<ExchangeBean> bills) {
                        // A stale reply is dropped. For example, if a page 1 load from onResume
                        // and a pull refresh overlap, the first reply sets the data and moves
                        // pageNum to 2, so the second reply, still tagged page 1, is ignored.
                        if (requestPage != pageNum) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        isLoading = false;

                        // The empty view is shown only for an empty first page; an empty later
                        // page keeps the current list and pageNum.
                        if (pageNum == 1 && CollectionUtils.isEmpty(bills)) {
                            // empty state
                            setState(3);
                        } else {
                            // content state
                            setState(1);
                            if (pageNum == 1) {
                                // Page 1 replaces the whole list, so a refresh drops any pages
                                // loaded before it.
                                mMyExchangeAdapter.setDatas(bills);
                                pageNum++;
                            } else {
                                if (CollectionUtils.isNotEmpty(bills)) {
                                    mMyExchangeAdapter.addData(bills);
                                    pageNum++;
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (requestPage != pageNum) {
                            return;
                        }
                        // Any failure, on any page, switches to the error view, whose retry goes
                        // through clickErrorRefresh.
                        swipeRefreshLayout.setRefreshing(false);
                        isLoading = false;
                        // error state
                        setState(4);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == com.velneren.R.id.btn_action) {
            // Only the empty view's action button is handled here; it opens a web page in
            // WebViewActivity with an empty second argument.
            startActivity(WebViewActivity.genIntent("https://m.shop.example/shop/integral/#/lottery", ""));
        }
    }
}
