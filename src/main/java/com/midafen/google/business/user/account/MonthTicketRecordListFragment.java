/*
 * Shows a paged list of the user's month ticket records on top of BaseRecordListFragment.
 * getInstance stores the account total and jump position in the arguments. getObservable fetches
 * one page for the current user with the given offset and limit and refresh-dependent headers, and
 * createAdapter provides the row adapter. The empty view is the base class default.
 */
package com.midafen.google.business.user.account;

import android.view.View;
import android.view.ViewGroup;

import com.midafen.google.bean.PageDataList;
import com.midafen.google.bean.record.MonthTicketRecord;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.adapter.BaseListAdapter;

import rx.Observable;

public class MonthTicketRecordListFragment extends BaseRecordListFragment<MonthTicketRecord> {
    public static MonthTicketRecordListFragment getInstance(int accountTotal, int jumpPosition) {
        MonthTicketRecordListFragment fragment = new MonthTicketRecordListFragment();
        fragment.setArguments(initArgs(accountTotal, jumpPosition));
        return fragment;
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        return super.createDefaultEmptyView(parent);
    }

    @Override
    protected Observable<PageDataList<MonthTicketRecord>> getObservable(boolean isRefresh, int offset, int limit) {
        // userManager comes from the base class, and its uid and sign identify the user on each
        // request.
        return MkzRetrofit.getInstance(getContext()).getMonthTicketRecordList(userManager.getUid(), userManager.getSign(), offset, limit, getHeader(isRefresh));
    }

    @Override
    protected BaseListAdapter<MonthTicketRecord> createAdapter() {
        return new MonthTicketRecordListAdapter(getContext());
    }
}
