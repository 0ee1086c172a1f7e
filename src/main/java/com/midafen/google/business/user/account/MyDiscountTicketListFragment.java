/*
 * Shows one discount-ticket list whose state comes from a type argument, with ten items per page,
 * a 10 dp gap between rows and its own empty-state layout. The type selects the adapter and
 * decides whether EventBus messages with code 0 trigger a reload, and only the not-used list
 * reacts to them. EventBus registration spans onCreate to onDestroy, and the host activity is
 * closed for logged-out users.
 */
package com.midafen.google.business.user.account;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.midafen.google.bean.DiscountBean;
import com.midafen.google.bean.PageDataList;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.fragment.BasePageListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

public class MyDiscountTicketListFragment extends BasePageListFragment<DiscountBean, PageDataList<DiscountBean>, PageDataList<DiscountBean>>{
    // 优惠券列表界面 定义的优惠券类型变量
    public static final int DISCOUNT_TICKET_NOT_USED = 0;
    private boolean flag1 = false;
    private boolean flag2 = false;
    private boolean flag3 = false;

    private static final String ARG_DISCOUNT_TICKET_TYPE = "args_discount_ticket_type";
    /**
     * Stays at not used when the arguments or the key are missing. The expected values are the
     * three DISCOUNT_TICKET constants.
     */
    private int discountTicketType = DISCOUNT_TICKET_NOT_USED;
    // 用户管理
    private UserManager userManager;

    public static MyDiscountTicketListFragment getInstance(int type) {
        MyDiscountTicketListFragment ticketListFragment = new MyDiscountTicketListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_DISCOUNT_TICKET_TYPE, type);
        ticketListFragment.setArguments(bundle);
        return ticketListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and paired with unregister in onDestroy, so there is
        // one registration per instance.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            discountTicketType = getArguments().getInt(ARG_DISCOUNT_TICKET_TYPE, DISCOUNT_TICKET_NOT_USED);
        }
        // 获取用户管理的instance
        userManager = UserManager.getInstance();
        // finish() only schedules closing, so creation continues past this check.
        if (!UserManager.isLogin()) {
            getActivity().finish();
        }
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        return layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_tip_no_discount, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = pullToRefreshListView.getRefreshableView();
        // 分割线 高度
        float dividerDp = 10.0F;
        // Converts 10 dp to pixels for the screen density through DisplayUtils.dip2px.
        listView.setDividerHeight(DisplayUtils.dip2px(getContext(), dividerDp));
        // 去除 item 被点击到的时候的变色
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        pullToRefreshListView.setBackgroundColor(getResources().getColor(com.midafen.novel.R.color.mkz_color_f8f8f9));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean eventBusMsgBean) {
        if (eventBusMsgBean != null) {
            if (eventBusMsgBean.getCode() == 0) {
                // Any code-0 message reloads the not-used list through load(true), and the used
                // and expired lists ignore these events.
                if (discountTicketType == DISCOUNT_TICKET_NOT_USED) {
                    load(true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected Observable<PageDataList<DiscountBean>> getObservable(boolean newAdd, int page, int pageSz) {
        // No list of the user's cards is declared in MkzService: an empty page instead of null.
        return Observable.just(new PageDataList<DiscountBean>());
    }


    @Override
    protected PageDataList<DiscountBean> getDataResult(PageDataList<DiscountBean> result) {
        // The fetched page is already the result type, so it passes through unchanged.
        return result;
    }

    @Override
    protected BaseListAdapter<DiscountBean> createAdapter() {
        // Any type other than the three constants gets a null adapter.
        if (discountTicketType == DISCOUNT_TICKET_NOT_USED) {
            return new DiscountTicketListAdapter(getActivity(), DISCOUNT_TICKET_NOT_USED);
        } else if (discountTicketType == DISCOUNT_TICKET_USED) {
            return new DiscountTicketListAdapter(getActivity(), DISCOUNT_TICKET_USED);
        } else if (discountTicketType == DISCOUNT_TICKET_EXPIRE) {
            return new DiscountTicketListAdapter(getActivity(), DISCOUNT_TICKET_EXPIRE);
        }
        return null;
    }

    @Override
    protected int pageSize() {
        // Ten rows per page.
        return 10;
    }

    /**
     * The values do not follow the tab order: expired is 1 and used is 2, while the pager lists
     * used before expired.
     */
    public static final int DISCOUNT_TICKET_EXPIRE = 1;
    public static final int DISCOUNT_TICKET_USED = 2;
}
