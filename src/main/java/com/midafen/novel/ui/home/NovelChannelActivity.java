/*
 * Shows one paged list of novel recommendations, with the section chosen by the channelType intent
 * extra. initViewAndData reads the extra once and uses it to set the title and build the list.
 * getObservable later uses the same value to pick which NovelCall request loads each page. Each
 * successful page is appended to the adapter, and refresh empties it first when pageNum is 1, so a
 * pull-down replaces the list rather than extending it.
 */
package com.midafen.novel.ui.home;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.novel.R;
import com.midafen.novel.adapter.NovelRecomAdapter;
import com.midafen.novel.bean.NovelListBean;
import com.midafen.novel.bean.NovelRecomBean;
import com.midafen.novel.network.NovelCall;
import com.solmetec.library.base.activity.BaseSwipeRefreshActivity;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StatusBarUtils;
import com.solmetec.library.views.rvheadview.HeaderViewAdapter;

import java.util.ArrayList;

import rx.Observable;

/**
 * 小说专区
 */
public class NovelChannelActivity extends BaseSwipeRefreshActivity<NovelRecomBean> {
    /**
     * Holds only the novel rows; the RecyclerView is given a HeaderViewAdapter around it that adds
     * the default footer.
     */
    private NovelRecomAdapter mRecomAdapter;
    /**
     * Read from the intent with a default of 0. Values 0 to 3 each pick a title and a request; any
     * other value sets no title and falls back to the same request as 0.
     */
    private Integer mChannelType;

    @Override
    protected int createRefreshContent() {
        return R.layout.mkz_novel_activity_channel;
    }


    @Override
    protected void onResume() {
        super.onResume();
        setSyncStatus();
    }

    @Override
    protected View createContentView() {
        return super.createContentView();
    }


    @Override
    protected void initViewAndData() {
        // Pages are requested 15 at a time; this is the pageSize passed to every NovelCall request
        // in getObservable.
        pageSize = 15;

        initStatusBar();
        StatusBarUtils.StatusBarLightMode(this, StatusBarUtils.StatusBarLightMode(this));
        enableBackButton();
        // The second call passes the green back-arrow drawable to enableBackButton.
        enableBackButton(R.drawable.mkz_ic_nav_back_green);

        mChannelType = RoterUtils.getExtra(getIntent(), "channelType", 0);
        if (mChannelType == 0) {
            setTitle(R.string.mkz_pro_xb);
        } else if (mChannelType == 1) {
            setTitle(R.string.mkz_pro_rq);
        } else if (mChannelType == 2) {
            setTitle(R.string.mkz_pro_new);
        } else if (mChannelType == 3) {
            setTitle(R.string.mkz_pro_sell);
        }

        RecyclerView recyclerView = findViewById(R.id.novel_channel_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecomAdapter = new NovelRecomAdapter(new ArrayList<>(), this, 4);
        mRecomAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<NovelListBean>() {
            @Override
            public void clickItem(NovelListBean bean, int position) {
                // Every row opens the detail route with the row's story_id put in place of %s; the
                // position is not used.
                RoterUtils.startActivity(String.format("xmtj://novel/detail?novelId=%s", bean.getStory_id()));
            }
        });
        HeaderViewAdapter headerViewAdapter = new HeaderViewAdapter(mRecomAdapter);
        headerViewAdapter.addFooterView(createDefaultFooterView(recyclerView));
        recyclerView.setAdapter(headerViewAdapter);

    }

    @Override
    protected Observable<NovelRecomBean> getObservable(boolean isRefresh) {
        if (mChannelType == 0) {
            return NovelCall.obtain().getCompileRecom(pageNum, pageSize);
        } else if (mChannelType == 1) {
            return NovelCall.obtain().getHotRecom(pageNum, pageSize);
        } else if (mChannelType == 2) {
            return NovelCall.obtain().getNewRecom(pageNum, pageSize);
        } else if (mChannelType == 3) {
            return NovelCall.obtain().getSaleRecom4(pageNum, pageSize);
        }
        // Reached for any channelType outside 0 to 3, so such screens load the same data as
        // channel 0.
        return NovelCall.obtain().getCompileRecom(pageNum, pageSize);
    }

    @Override
    protected void refresh() {
        //如果下拉刷新 先删除已添加的数据
        if (1 == pageNum) {
            if (null != mRecomAdapter) {
                // Clearing must happen before the base class reloads, because onLoadSuccess only
                // ever appends; without it the new first page would be added after the old rows.
                mRecomAdapter.clear();
            }
        }
        super.refresh();
    }

    @Override
    protected void onLoadSuccess(NovelRecomBean data) {
        // An empty list adds nothing, so the rows already shown stay as they are.
        if (CollectionUtils.isNotEmpty(data.getList())) {
            mRecomAdapter.addData(data.getList());
        }
    }

    @Override
    protected void onLoadFailed(Throwable e) {

    }
}
