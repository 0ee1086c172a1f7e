/*
 * Supplies BaseRecordListFragment with a page request for ReadTicketRecord entries and an adapter
 * to render them. getInstance stores the start and end bounds through initArgs.
 */
package com.midafen.google.business.user.account;

import android.view.View;
import android.view.ViewGroup;

import com.midafen.google.bean.PageDataList;
import com.midafen.google.bean.record.ReadTicketRecord;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.adapter.BaseListAdapter;

import rx.Observable;

public class ReadTicketListFragment extends BaseRecordListFragment<ReadTicketRecord> {

    public static ReadTicketListFragment getInstance(int start, int end) {
        ReadTicketListFragment fragment = new ReadTicketListFragment();
        fragment.setArguments(initArgs(start, end));
        return fragment;
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        return super.createDefaultEmptyView(parent);
    }

    @Override
    protected Observable<PageDataList<ReadTicketRecord>> getObservable(boolean isRefresh, int page, int pageSize) {
        // Each request carries the uid and sign from the inherited userManager, plus page,
        // pageSize and a header that getHeader builds from isRefresh.
        return MkzRetrofit.getInstance(this.getContext()).
                getReadTicketRecordList(userManager.getUid(), userManager.getSign(), page, pageSize, getHeader(isRefresh));
    }

    @Override
    protected BaseListAdapter<ReadTicketRecord> createAdapter() {
        // Rows go through ReadTicketRecordListAdapter and so use the shared record row layout.
        return new ReadTicketRecordListAdapter(getContext());
    }
}
