/*
 * Shows one type of the user's purify cards in a pull-to-refresh paged list; the type is fixed by
 * the argument set in getInstance. onCreate reads the type and closes the host activity for users
 * who are not logged in, and onViewCreated styles the list and the empty tip. The base page list
 * calls getObservable for each page, which here gives an empty PageDataList, so the empty view is
 * what appears. An EventBus message reloads the not-used list.
 */
package com.midafen.google.business.user.account;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midafen.google.bean.PageDataList;
import com.midafen.google.bean.PurifyBean;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.fragment.BasePageListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 * Paged list of one purify-card type (0 not used, 1 expired, 2 used), like MyLimitTicketListFragment.
 */
public class MyPurifyTicketListFragment extends BasePageListFragment<PurifyBean, PageDataList<PurifyBean>, PageDataList<PurifyBean>> {

    public static final int PURIFY_TICKET_NOT_USED = 0;
    public static final int PURIFY_TICKET_EXPIRE = 1;
    public static final int PURIFY_TICKET_USED = 2;

    private static final String ARG_PURIFY_TICKET_TYPE = "args_purify_ticket_type";

    /**
     * Used when there are no arguments or the key is missing.
     */
    private int purifyTicketType = PURIFY_TICKET_NOT_USED;

    public static MyPurifyTicketListFragment getInstance(int type) {
        MyPurifyTicketListFragment fragment = new MyPurifyTicketListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_PURIFY_TICKET_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Registered before super.onCreate and released in onDestroy, so events arrive for the
        // whole life of the fragment.
        EventBus.getDefault().register(this);
        super.onCreate(bundle);
        if (getArguments() != null) {
            purifyTicketType = getArguments().getInt(ARG_PURIFY_TICKET_TYPE, PURIFY_TICKET_NOT_USED);
        }
        // finish only closes the host activity; this onCreate and the fragment's later setup still
        // run.
        if (!UserManager.isLogin()) {
            getActivity().finish();
        }
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        return layoutInflater.inflate(R.layout.mkz_layout_tip_no_discount, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ListView listView = pullToRefreshListView.getRefreshableView();
        // Gaps of 10 dp between cards, converted to pixels, and a transparent selector, so a
        // tapped card shows no highlight.
        listView.setDividerHeight(DisplayUtils.dip2px(getContext(), 10.0F));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        TextView textView = view.findViewById(R.id.no_data_tip);
        textView.setText(getString(R.string.mkz_master_no_purify_tip));
        pullToRefreshListView.setBackgroundColor(getResources().getColor(com.midafen.novel.R.color.mkz_color_f8f8f9));
    }

    /**
     * A code 0 message "6" (purify card changed) reloads the not-used page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean eventBusMsgBean) {
        // The used and expired lists ignore this event; only the not-used list calls load(true).
        if (eventBusMsgBean != null && eventBusMsgBean.getCode() == 0 && "6".equals(eventBusMsgBean.getMsg())
                && purifyTicketType == PURIFY_TICKET_NOT_USED) {
            load(true);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MkzService declares no list of the user's cards (only purify/logs/), so the page is empty,
     * as the limit and discount card lists beside it.
     */
    @Override
    protected Observable<PageDataList<PurifyBean>> getObservable(boolean refresh, int nextPage, int pageSize) {
        // Every call, refresh or next page, returns a new page with no items.
        return Observable.just(new PageDataList<PurifyBean>());
    }

    @Override
    protected PageDataList<PurifyBean> getDataResult(PageDataList<PurifyBean> result) {
        // The request result and the page result have the same type, so it is passed through
        // unchanged.
        return result;
    }

    @Override
    protected BaseListAdapter<PurifyBean> createAdapter() {
        // Passes the card type on to the adapter.
        return new PurifyTicketListAdapter(getActivity(), purifyTicketType);
    }

    @Override
    protected int pageSize() {
        // Ten items per page; the base list passes this as pageSize to getObservable.
        return 10;
    }
}
