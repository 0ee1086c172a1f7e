/*
 * Supplies BaseRecordListFragment with page requests for ChargeVipRecord entries and an adapter
 * that renders them. getInstance stores the start and end bounds through initArgs.
 */
package com.midafen.google.business.user.account;

import android.view.View;
import android.view.ViewGroup;

import com.midafen.google.bean.PageDataList;
import com.midafen.google.bean.record.ChargeVipRecord;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.adapter.BaseListAdapter;

import rx.Observable;

public class VipRecordListFragment extends BaseRecordListFragment<ChargeVipRecord> {

    public static VipRecordListFragment getInstance(int start, int end) {
        VipRecordListFragment fragment = new VipRecordListFragment();
        fragment.setArguments(initArgs(start, end));
        return fragment;
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        return super.createDefaultEmptyView(parent);
    }

    @Override
    protected Observable<PageDataList<ChargeVipRecord>> getObservable(boolean isRefresh, int page, int pageSize) {
        // The request passes the inherited userManager's uid and sign, the page and pageSize, and
        // the header that getHeader builds from isRefresh.
        return MkzRetrofit.getInstance(this.getContext())
                .getVipRecordList(userManager.getUid(), userManager.getSign(), page, pageSize, getHeader(isRefresh));
    }

    @Override
    protected BaseListAdapter<ChargeVipRecord> createAdapter() {
        // Rows go through VipRecordListAdapter and so use the shared record row.
        return new VipRecordListAdapter(getContext());
    }
}
