/*
 * Shows a paged list of the user's integral records on top of BaseRecordListFragment. Unlike the
 * gold and month ticket fragments, its server call returns a plain List. getObservable therefore
 * wraps each emitted list in a PageDataList before the base class receives it. createAdapter
 * supplies the row adapter, and getInstance stores the account total and jump position as
 * arguments.
 */
package com.midafen.google.business.user.account;

import android.view.View;
import android.view.ViewGroup;

import com.midafen.google.bean.PageDataList;
import com.midafen.google.bean.record.IntegralRecord;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.adapter.BaseListAdapter;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class IntegralListFragment extends BaseRecordListFragment<IntegralRecord> {
    public static IntegralListFragment getInstance(int accountTotal, int jumpPosition) {
        IntegralListFragment fragment = new IntegralListFragment();
        fragment.setArguments(initArgs(accountTotal, jumpPosition));
        return fragment;
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        return super.createDefaultEmptyView(parent);
    }

    @Override
    protected Observable<PageDataList<IntegralRecord>> getObservable(boolean isRefresh, int offset, int limit) {
        // offset and limit pass straight through to the request. getHeader(isRefresh) picks the
        // headers for a refresh or for a later page.
        return MkzRetrofit.getInstance(getContext()).getIntegralRecordList(userManager.getUid(), userManager.getSign(), offset, limit, getHeader(isRefresh))
                .map(new Func1<List<IntegralRecord>, PageDataList<IntegralRecord>>() {
                    @Override
                    public PageDataList<IntegralRecord> call(List<IntegralRecord> integralRecords) {
                        // Only the list is set on the wrapper, so no other PageDataList fields are
                        // filled from the response.
                        PageDataList<IntegralRecord> integralRecordPageDataList = new PageDataList<>();
                        integralRecordPageDataList.setList(integralRecords);
                        return integralRecordPageDataList;
                    }
                });
    }

    @Override
    protected BaseListAdapter<IntegralRecord> createAdapter() {
        return new IntegaralRecordListAdapter(getContext());
    }
}
