/*
 * Shows a paged list of comics filtered by one audience type, which newInstance stores in the
 * fragment arguments and onCreate reads back. The base page-list class asks getObservable for each
 * page, always 15 items at a time, and hands the response through getDataResult unchanged. Rows
 * come from ComicListAdapter, and tapping one opens that comic's detail screen.
 */
package com.midafen.google.business.main.boy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.ComicBeanListResult;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.main.list.ComicListAdapter;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 筛选漫画列表fragment
 */

public class ComicFilterListFragment extends BasePageListFragment<ComicBean, ComicBeanListResult, ComicBeanListResult> {
    private static final String ARG_AUDIENCE_TYPE = "arg_audience_type";
    /**
     * Stays "0" when the fragment was created without arguments, so every request still carries an
     * audience value.
     */
    private String audienceType = "0";


    public static ComicFilterListFragment newInstance(String audienceType) {
        ComicFilterListFragment fragment = new ComicFilterListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_AUDIENCE_TYPE, audienceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            audienceType = getArguments().getString(ARG_AUDIENCE_TYPE);
        }
    }


    @Override
    protected Observable<ComicBeanListResult> getObservable(boolean systemRefresh, int page, int size) {

        // A refresh started by the system forces the network strategy; any other load passes
        // "no-control" as the access strategy.
        String strategy = systemRefresh ? NetAccessStrategy.NET : "no-control";
        // Every filter is fixed except audience, so fragments differ only by the audience type
        // given to newInstance.
        Map<String, String> params = new HashMap<>();
        params.put("is_fee", "0");
        params.put("is_vip", "0");
        params.put("theme_id", "0");
        params.put("order", "1");
        params.put("finish", "0");
        params.put("audience", audienceType);
        params.put("copyright", "0");
        params.put("is_free", "0");

        // The request runs on the IO scheduler, and results are delivered on the main thread after
        // passing through avoidStateLoss.
        return MkzRetrofit.getInstance(getContext()).getComicListByFilter(page, size, strategy, params)
                .compose(this.<ComicBeanListResult>avoidStateLoss())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected BaseListAdapter<ComicBean> createAdapter() {
        return new ComicListAdapter(getContext());
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position) {
        // The clicked position indexes the adapter's current data to find which comic id to open.
        startActivity(ComicDetailActivity.genIntent(getAdapter().getItem(position).getComicId()));
    }

    @Override
    protected ComicBeanListResult getDataResult(ComicBeanListResult beanStyle2ListResult) {
        // The network response already has the result type, so it is returned as is.
        return beanStyle2ListResult;
    }

    @Override
    protected int pageSize() {
        return 15;
    }
}
