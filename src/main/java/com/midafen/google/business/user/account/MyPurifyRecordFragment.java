/*
 * Pages through the user's purify card records and shows them with ReadTicketRecordListAdapter.
 * Each page is fetched from MkzRetrofit's getPurifyRecordList, using the uid and sign of the base
 * class's userManager. Paging and argument handling come from BaseRecordListFragment, and
 * getInstance packs its arguments with initArgs.
 */
package com.midafen.google.business.user.account;

import android.view.View;
import android.view.ViewGroup;

import com.midafen.google.bean.PageDataList;
import com.midafen.google.bean.record.ReadTicketRecord;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.adapter.BaseListAdapter;

import rx.Observable;

public class MyPurifyRecordFragment extends BaseRecordListFragment<ReadTicketRecord> {

    @Override
    protected Observable<PageDataList<ReadTicketRecord>> getObservable(boolean refresh, int page, int pageSize) {
        // Page number and size come straight from the base class; the refresh flag reaches the
        // request only through getHeader.
        return MkzRetrofit.getInstance(getContext())
                .getPurifyRecordList(userManager.getUid(), userManager.getSign(), page, pageSize, getHeader(refresh));
    }

    @Override
    protected BaseListAdapter<ReadTicketRecord> createAdapter() {
        return new ReadTicketRecordListAdapter(getContext());
    }

    public static MyPurifyRecordFragment getInstance(int userId, int type) {
        MyPurifyRecordFragment myReadTicketListFragment = new MyPurifyRecordFragment();
        myReadTicketListFragment.setArguments(initArgs(userId, type));
        return myReadTicketListFragment;
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        return super.createDefaultEmptyView(parent);
    }
}
