/*
 * Lists the signed-in user's discount records page by page with the read-ticket record adapter,
 * fetching each page through MkzRetrofit with the user's uid and sign.
 */
package com.midafen.google.business.user.account;

import android.view.View;
import android.view.ViewGroup;

import com.midafen.google.bean.PageDataList;
import com.midafen.google.bean.record.ReadTicketRecord;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.adapter.BaseListAdapter;

import rx.Observable;

public class MyDiscountRecordFragment extends BaseRecordListFragment<ReadTicketRecord> {
    @Override
    protected Observable<PageDataList<ReadTicketRecord>> getObservable(boolean newAdd, int page, int pageSz) {
        // getHeader(newAdd) supplies the request header for a fresh or an appended load, and page
        // and pageSz come from the base list.
        return MkzRetrofit.getInstance(getContext()).getDiscountRecordList(userManager.getUid(), userManager.getSign(), page, pageSz, getHeader(newAdd));
    }

    @Override
    protected BaseListAdapter<ReadTicketRecord> createAdapter() {
        return new ReadTicketRecordListAdapter(getContext());
    }

    /**
     * initArgs packs the header height and type into the arguments that the base class reads.
     */
    public static MyDiscountRecordFragment getInstance(int headerHeight,int type) {
        MyDiscountRecordFragment recordListFragment = new MyDiscountRecordFragment();
        recordListFragment.setArguments(initArgs(headerHeight,type));
        return recordListFragment;
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        return super.createDefaultEmptyView(parent);
    }
}
