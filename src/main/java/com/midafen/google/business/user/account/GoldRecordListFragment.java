/*
 * Shows a paged list of the user's gold records. getInstance packs the account total and jump
 * position into the arguments, and getObservable requests one page by offset and limit using the
 * user's uid and sign. createAdapter supplies the gold row adapter that the base fragment fills.
 */
package com.midafen.google.business.user.account;

import android.view.View;
import android.view.ViewGroup;

import com.midafen.google.bean.PageDataList;
import com.midafen.google.bean.record.GoldRecord;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.adapter.BaseListAdapter;

import rx.Observable;

public class GoldRecordListFragment extends BaseRecordListFragment<GoldRecord> {
    public static  GoldRecordListFragment getInstance(int accountTotal,int jumpPosition){
        GoldRecordListFragment fragment = new GoldRecordListFragment();
        fragment.setArguments(initArgs(accountTotal,jumpPosition));
        return fragment;
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        return super.createDefaultEmptyView(parent);
    }

    @Override
    protected Observable<PageDataList<GoldRecord>> getObservable(boolean isRefresh,int offset, int limit) {
        // isRefresh changes only the request headers, through getHeader. For example, an offset of
        // 20 with a limit of 20 asks the server for up to 20 records starting at position 20.
        return MkzRetrofit.getInstance(getContext()).getGoldRecordList(userManager.getUid(),userManager.getSign(),offset, limit,getHeader(isRefresh));
    }

    @Override
    protected BaseListAdapter<GoldRecord> createAdapter() {
        return new GoldRecordListAdapter(getContext());
    }
}
