/*
 * Shows a paged, pull-to-refresh list of novels for one category, filtered by the key-value pairs
 * in NovelConst.mFliterParamsMap. The starting theme comes from the launching URI. Defaults are
 * written to the live map and copied into the temporary map that NovelCategoryFliterActivity
 * edits. The menu action opens that filter screen, whose reset and confirm buttons come back here
 * as EventBus codes 8 and 7. Each page request passes the live map, and successful pages are
 * appended to the adapter, which is cleared when a refresh starts from page one.
 */
package com.midafen.novel.ui.category.list;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.novel.NovelConst;
import com.midafen.novel.R;
import com.midafen.novel.adapter.NovelRecomAdapter;
import com.midafen.novel.bean.NovelCategoryListBean;
import com.midafen.novel.bean.NovelListBean;
import com.midafen.novel.network.NovelCall;
import com.solmetec.library.base.activity.BaseSwipeRefreshActivity;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzDataParseUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StatusBarUtils;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.views.rvheadview.HeaderViewAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;

/**
 *  NovelCategoryListActivity
 *   小说分类列表页
 */
public class NovelCategoryListActivity extends BaseSwipeRefreshActivity<NovelCategoryListBean> {

    private NovelRecomAdapter mAdapter;
    /**
     * Theme id taken from the launching URI, 0 when it is absent; it is also the theme that a
     * filter reset returns to.
     */
    private int mThemeId = 0;
    private MenuItem menuItem;

    @Override
    protected void onResume() {
        super.onResume();
        setSyncStatus();
    }

    @Override
    protected void initViewAndData() {
        // Registered before the filter screen can post; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initFliterParams();
        pullToRefreshScrollView.setCanLoadMore(true);
        initStatusBar();
        StatusBarUtils.StatusBarLightMode(NovelCategoryListActivity.this, StatusBarUtils.StatusBarLightMode(this));
        enableBackButton();
        enableBackButton(R.drawable.mkz_ic_nav_back_green);
        setTitle(NovelConst.getNovelLabel(mThemeId));
        RecyclerView rv = findViewById(R.id.novel_category_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setNestedScrollingEnabled(false);
        mAdapter = new NovelRecomAdapter(new ArrayList<NovelListBean>(), this, 3);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<NovelListBean>() {
            @Override
            public void clickItem(NovelListBean data, int position) {
                // Opens a novel's detail page by routing a URL that carries its story_id.
                RoterUtils.startActivity(String.format("xmtj://novel/detail?novelId=%s", data.getStory_id()));
            }
        });
        // The recommendation adapter is wrapped so the default footer view can be added below its
        // rows.
        HeaderViewAdapter adapter = new HeaderViewAdapter(mAdapter);
        adapter.addFooterView(createDefaultFooterView(rv));
        rv.setAdapter(adapter);
    }

    //初始化筛选默认入参
    private void initFliterParams() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String themeId = uri.getQueryParameter("themeId");
            if (StringUtils.isNotEmpty(themeId)) {
                // Example: a URI with themeId=5 sets mThemeId to 5; without the parameter it stays
                // 0, and the title and the theme filter both use 0.
                mThemeId = MkzDataParseUtils.parseInt(themeId, 0);
            }
        }

        // These defaults match the values that the reset event (code 8) restores in the temporary
        // map, so both sets have to be kept the same.
        NovelConst.mFliterParamsMap.put("audience", 0);
        NovelConst.mFliterParamsMap.put("finish", 0);
        NovelConst.mFliterParamsMap.put("is_free", 0);
        NovelConst.mFliterParamsMap.put("is_vip", 1);
        NovelConst.mFliterParamsMap.put("theme_id", mThemeId);
        NovelConst.mFliterParamsMap.put("words_type", 0);
        // The temporary map starts as a copy of the live one, so the filter screen opens showing
        // the active filters.
        NovelConst.mFliterTempParamsMap.putAll(NovelConst.mFliterParamsMap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mkz_menu_novel_category, menu);
        menuItem = menu.findItem(R.id.novel_category);
        menuItem.setVisible(true);
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying the live filters again discards changes left in the temporary map by an
                // earlier filter visit that closed without confirming.
                NovelConst.mFliterTempParamsMap.putAll(NovelConst.mFliterParamsMap);
                startActivity(new Intent(NovelCategoryListActivity.this, NovelCategoryFliterActivity.class));
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected int createRefreshContent() {
        return R.layout.mkz_novel_activity_category_list;
    }

    @Override
    protected Observable<NovelCategoryListBean> getObservable(boolean isRefresh) {
        // pageNum and pageSize come from the base class; every page is queried with the live
        // filters and never with the temporary ones.
        return NovelCall.obtain().getCategoryForFliter(pageNum, pageSize, NovelConst.mFliterParamsMap);
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        View view = super.createDefaultEmptyView(parent);
        ((ImageView) view.findViewById(com.solmetec.library.R.id.empty_img)).setImageResource(R.drawable.mkz_novel_pic_category_null);
        TextView emptyText = (TextView) view.findViewById(com.solmetec.library.R.id.empty_text);
        TextView actionText = (TextView) view.findViewById(com.solmetec.library.R.id.empty_action_text);
        emptyText.setText("主人，没有相匹配的小说");
        actionText.setText("换个类型小说试试");
        return view;
    }

    @Override
    protected void onLoadFailed(Throwable e) {
        // Only a failed first page changes the screen state; a failure on a later page leaves the
        // rows already shown.
        if (1 == pageNum) {
            setState(4);
        }
    }

    @Override
    protected void onLoadSuccess(NovelCategoryListBean data) {
        // A null page, or a page with no novels, appends nothing.
        if (data != null && CollectionUtils.isNotEmpty(data.getList())) {
            mAdapter.addData(data.getList());
        }
    }

    @Override
    protected void refresh() {
        // A refresh from page one clears the old rows first, so the new first page is not appended
        // after them. The null check skips clearing when the adapter has not been created yet.
        if (1 == pageNum && mAdapter != null) {
            mAdapter.clear();
        }
        super.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean event) {
        if (event != null) {
            if (event.getCode() == 8) {
                //筛选页重置
                NovelConst.mFliterTempParamsMap.put("audience", 0);
                NovelConst.mFliterTempParamsMap.put("finish", 0);
                NovelConst.mFliterTempParamsMap.put("is_free", 0);
                NovelConst.mFliterTempParamsMap.put("is_vip", 1);
                // Reset goes back to the theme from the launching URI, not to the last confirmed
                // theme.
                NovelConst.mFliterTempParamsMap.put("theme_id", mThemeId);
                NovelConst.mFliterTempParamsMap.put("words_type", 0);
            } else if (event.getCode() == 7) {
                //筛选页确定
                NovelConst.mFliterParamsMap.putAll(NovelConst.mFliterTempParamsMap);
                setTitle(NovelConst.getNovelLabel(NovelConst.mFliterParamsMap.get("theme_id")));
                result = null;
                pullToRefreshScrollView.getListener().onRefresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
