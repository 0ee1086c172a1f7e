/*
 * Shows one paged list of limit tickets. The ARG_LIMIT_TICKET_TYPE argument sets the kind (not
 * used, expired or used), which also picks the adapter's mode. The loading hooks of
 * BasePageListFragment are overridden here, and the data source emits a single empty page, so the
 * list stays empty. The list re-renders when UPDATE_LIMIT_LIST is emitted on the static subject.
 * Only the not-used list reloads on a code-0 EventBus message.
 */
package com.midafen.google.business.user.account;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.midafen.google.bean.LimitBean;
import com.midafen.google.bean.PageDataList;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;
import com.caldatec.google.R;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.fragment.BasePageListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class MyLimitTicketListFragment extends BasePageListFragment<LimitBean, PageDataList<LimitBean>, PageDataList<LimitBean>> {

    /**
     * Shared by all instances; emitting UPDATE_LIMIT_LIST makes each live list call notifyChanged,
     * while other values and errors are ignored.
     */
    public static final PublishSubject<Integer> eventPublishSubject = PublishSubject.create();

    public static final int UPDATE_LIMIT_LIST = 1002;

    /**
     * Numbering of the ticket kinds; the parent pager adds them in the order 0, 2, 1, so the tabs
     * read not used, used, expired.
     */
    public static final int LIMIT_TICKET_NOT_USED = 0;
    public static final int LIMIT_TICKET_EXPIRE = 1;
    public static final int LIMIT_TICKET_USED = 2;

    private int limitTicketType = LIMIT_TICKET_NOT_USED;
    private UserManager userManager;

    private static final String ARG_LIMIT_TICKET_TYPE = "args_limit_ticket_type";

    /**
     * The type should be one of the three constants, because createAdapter returns null for any
     * other value.
     */
    public static MyLimitTicketListFragment getInstance(int type) {
        MyLimitTicketListFragment fragment = new MyLimitTicketListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_LIMIT_TICKET_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        EventBus.getDefault().register(this);
        super.onCreate(bundle);
        eventPublishSubject.compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                int type = integer.intValue();
                switch (type) {
                    case UPDATE_LIMIT_LIST:
                        notifyChanged();
                        break;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
        // Read after super.onCreate and the subject subscription; a missing argument leaves the
        // not-used default.
        if (getArguments() != null) {
            limitTicketType = getArguments().getInt(ARG_LIMIT_TICKET_TYPE, LIMIT_TICKET_NOT_USED);
        }
        userManager = UserManager.getInstance();
        // Unlike the parent pager's visitor check, this uses the static login state, and the
        // activity is finished when no user is logged in.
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
        // 10 dp is converted to pixels for the gap between rows, and the transparent selector
        // removes the press highlight.
        listView.setDividerHeight(DisplayUtils.dip2px(getContext(), 10.0F));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The tip text is set on the no_data_tip view found in this fragment's view, replacing
        // whatever text the layout holds.
        final TextView textView = view.findViewById(R.id.no_data_tip);
        textView.setText(getString(com.midafen.novel.R.string.mkz_master_no_limit_tip));
        pullToRefreshListView.setBackgroundColor(getResources().getColor(com.midafen.novel.R.color.mkz_color_f8f8f9));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean eventBusMsgBean) {
        // The message text is not checked: every code-0 message triggers a refreshing load, but
        // only on the not-used list, so the used and expired lists ignore it.
        if (eventBusMsgBean != null && eventBusMsgBean.getCode() == 0 && limitTicketType == LIMIT_TICKET_NOT_USED) {
            load(true);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected Observable<PageDataList<LimitBean>> getObservable(boolean refresh, int nextPage, int pageSize) {
        // No list of the user's cards is declared in MkzService: an empty page instead of null.
        return Observable.just(new PageDataList<LimitBean>());
    }

    @Override
    protected PageDataList<LimitBean> getDataResult(PageDataList<LimitBean> pageDataListLimitBeanPageDataList) {
        return pageDataListLimitBeanPageDataList;
    }

    @Override
    protected BaseListAdapter<LimitBean> createAdapter() {
        if (limitTicketType == LIMIT_TICKET_NOT_USED) {
            return new LimitTicketListAdapter(getActivity(), LIMIT_TICKET_NOT_USED);
        } else if (limitTicketType == LIMIT_TICKET_USED) {
            return new LimitTicketListAdapter(getActivity(), LIMIT_TICKET_USED);
        } else if (limitTicketType == LIMIT_TICKET_EXPIRE) {
            return new LimitTicketListAdapter(getActivity(), LIMIT_TICKET_EXPIRE);
        }
        return null;
    }

    @Override
    protected int pageSize() {
        return 10;
    }
}
