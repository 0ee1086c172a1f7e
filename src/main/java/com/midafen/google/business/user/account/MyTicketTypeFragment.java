/*
 * Hosts one ticket list chosen by type. getInstance packs a ticket type and a tab index into the
 * arguments, and onCreate reads them back into fields. createContentView then inflates a container
 * layout and swaps in the read, discount, limit or purify child fragment, passing the tab index on
 * to it. The arguments must be in place before onCreate runs, because the child fragment is chosen
 * only from the fields filled there.
 */
package com.midafen.google.business.user.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midafen.google.business.user.UserManager;
import com.caldatec.google.R;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.views.pageindicator.MkzPageIndicatorLayout1;

public class MyTicketTypeFragment extends BaseDetailFragment implements MkzPageIndicatorLayout1.OnTabClickListener{
    /**
     * These argument keys are written by getInstance and read by onCreate, so both sides must use
     * the same strings.
     */
    private static final String ARGS_TICKET_TYPE = "args_ticket_type";
    private static String TAB_INDEX = "tab_index";

    /**
     * These are the ticket type codes matched in createContentView. Any value other than 0, 1 or 2
     * selects the purify list, not only 3.
     */
    public static final int TICKET_READ = 0;
    public static final int TICKET_DISCOUNTS = 1;
    public static final int TICKET_LIMIT = 2;
    public static final int TICKET_PURIFY = 3;

    private int tabIndex = 0;
    private int ticketType = 0;
    private UserManager userManager;

    public static MyTicketTypeFragment getInstance(int ticketType,int tabIndex) {
        MyTicketTypeFragment fragment = new MyTicketTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_TICKET_TYPE, ticketType);
        bundle.putInt(TAB_INDEX, tabIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both fields keep their default of 0, so the read-ticket list opens on
        // tab 0.
        if (getArguments() != null){
            this.ticketType = getArguments().getInt(ARGS_TICKET_TYPE,0);
            this.tabIndex = getArguments().getInt(TAB_INDEX,0);
        }
    }

    @Override
    protected void clickErrorRefresh() {

    }

    @Override
    public void onTabClick(MkzPageIndicatorLayout1.TabView tab, int position) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setState(1);
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.mkz_fragment_ticket_type, parent, false);
        // The child fragment manager ties the inner list to this fragment's lifecycle. commit
        // schedules the replace rather than running it at once.
        if (this.ticketType == TICKET_READ){
            getChildFragmentManager().beginTransaction().replace(com.github.R.id.content,MyReadTicketFragment.getInstance(this.tabIndex)).commit();
        }else if(this.ticketType == TICKET_DISCOUNTS){
            getChildFragmentManager().beginTransaction().replace(com.github.R.id.content,MyDiscountTicketFragment.getInstance(this.tabIndex)).commit();
        }else if(this.ticketType == TICKET_LIMIT){
            getChildFragmentManager().beginTransaction().replace(com.github.R.id.content,MyLimitTicketFragment.getInstance(this.tabIndex)).commit();
        }else{
            getChildFragmentManager().beginTransaction().replace(com.github.R.id.content,MyPurifyTicketFragment.getInstance(this.tabIndex)).commit();
        }
        return root;
    }
}
