/*
 * Loads pages of comics for one recommendation category into a list whose paging and display come
 * from BasePageListFragment. newInstance stores the category in the arguments, onCreate reads it
 * back, and getObservable uses it to choose which MkzRetrofit list call fetches each page at the
 * given offset and limit. Rows are drawn by ComicListAdapter, and tapping a row opens
 * ComicDetailActivity. The response is used as the page result without change.
 */
package com.midafen.google.business.main.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.SharedPreferencesUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：漫画列表
 */
public class ComicListFragment extends BasePageListFragment<ComicBean, ComicBeanNoCountResult, ComicBeanNoCountResult> {

    private static final String ARGS_RECOMMEND_TYPE = "args_recommend_type";
    private int recommendType;

    public static ComicListFragment newInstance(int recommendType){
        ComicListFragment fragment = new ComicListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_RECOMMEND_TYPE, recommendType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // The FINE default applies only when the key is absent. A stored 0, from a launch
            // without a category, stays 0 and reaches the default branch of the switch.
            recommendType = getArguments().getInt(ARGS_RECOMMEND_TYPE, ComicListActivity.RECOMMEND_TYPE_FINE);
        }
    }

    @Override
    protected Observable<ComicBeanNoCountResult> getObservable(boolean isNeedClearCache, int offset, int limit) {
        // A cache clear requests NetAccessStrategy.NET; every other load sends "no-control" as the
        // cache-control value.
        String cacheControl = isNeedClearCache ? NetAccessStrategy.NET : "no-control";
        // Gender is read from the shared preferences key mkz_choice_sex with a default of 1, and
        // only the ascension and fine calls receive it.
        int gender = SharedPreferencesUtils.getSharedPreferences(getContext()).getInt("mkz_choice_sex", 1);
        Observable<ComicBeanNoCountResult> observable;
        // Each of the four categories maps to its own call. Any other value, such as 0, loads the
        // fine list exactly as RECOMMEND_TYPE_FINE does.
        switch (recommendType){
            case ComicListActivity.RECOMMEND_TYPE_EXCLUSIVE:
                observable = MkzRetrofit.getInstance(getContext()).getExclusiveList(3, offset, limit, cacheControl);
                break;
            case ComicListActivity.RECOMMEND_TYPE_ASCENSION:
                observable = MkzRetrofit.getInstance(getContext()).getAscensionList(1, offset, limit, cacheControl, gender);
                break;
            case ComicListActivity.RECOMMEND_TYPE_FINE:
                observable = MkzRetrofit.getInstance(getContext()).getFineList(offset, limit, cacheControl, gender);
                break;
            case ComicListActivity.RECOMMEND_TYPE_COOPERATION:
                observable = MkzRetrofit.getInstance(getContext()).getCooperationList(offset, limit, 1, cacheControl);
                break;
            default:
                observable = MkzRetrofit.getInstance(getContext()).getFineList(offset, limit, cacheControl, gender);
        }
        // avoidStateLoss is applied to the stream first. Network work then runs on the io
        // scheduler, and results are delivered on the main thread.
        return observable.compose(this.<ComicBeanNoCountResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected BaseListAdapter<ComicBean> createAdapter() {
        return new ComicListAdapter(getContext());
    }

    @Override
    protected void onItemClick(AdapterView<?> adapterView, View v, int position) {
        // The clicked position is used directly as the adapter index to find the comic whose id
        // opens the detail screen.
        ComicBean comicBean = getAdapter().getItem(position);
        startActivity(ComicDetailActivity.genIntent(comicBean.getComicId()));
    }

    @Override
    protected ComicBeanNoCountResult getDataResult(ComicBeanNoCountResult result) {
        return result;
    }

    @Override
    protected int pageSize() {
        // Each page holds 15 comics, as reported to the paging base class.
        return 15;
    }
}
