/*
 * Shows a three-column grid of comics that match a sort order and up to three filter tabs: theme,
 * finish state and price. Pages are loaded from the server through the base swipe-page fragment.
 * newInstance packs the filters into the arguments, onCreate reads them back, and initView builds
 * the grid with a full-width footer. Each request is assembled in getObservable from the current
 * fields, and onLoadSuccess appends the returned page to the adapter. notifyRefresh swaps in new
 * filters and, once onActivityCreated has set isCreated, resets paging and reloads from page one.
 */
package com.midafen.google.business.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.BaseConfig;
import com.midafen.google.bean.CategoryTabBean;
import com.midafen.google.bean.ComicBeanListResult;
import com.midafen.google.business.category.adapter.CategoryComicAdapter;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.common.pageheader.ScrollCallback;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.DisplayUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.fragment.BaseSwipePageFragment;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;
import com.solmetec.library.views.rvheadview.HeaderViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分类详情
 */

public class CategoryComicListFragment extends BaseSwipePageFragment<ComicBeanListResult> {

    private static final String ARG_ORDER = "args_order";
    private static final String ARG_THEME = "args_theme";
    private static final String ARG_KEY = "args_key";
    private static final String ARG_NAME = "args_theme_name";

    private static final String ARG_THEME_BEAN = "args_theme_bean";
    private static final String ARG_FINISH_BEAN = "args_finish_bean";
    private static final String ARG_PRICE_BEAN = "args_price_bean";

    private static final String ARG_FINISH_TYPE = "args_finish_type";
    private static final String ARG_PRICE_TYPE = "args_price_type";
    public static final int PRICE_TYPE_ALL = 0;
    public static final int PRICE_TYPE_FREE = 1;
    public static final int PRICE_TYPE_FEE = 2;
    public static final int PRICE_TYPE_VIP = 3;

    /**
     * Column count, used by both the grid layout manager and the footer span lookup.
     */
    private final int spanCount = 3;
    private int themeId;
    private String order;
    private int finishType;
    private int priceType;
    private Callback callback;
    private ComicDataLoadSuccessCallback comicDataLoadSuccessCallback;
    private StateCallback stateCallback;
    private String key;
    private String themeName;
    /**
     * Set in onActivityCreated. notifyRefresh reloads only after this is true.
     */
    private boolean isCreated;

    private RecyclerView recyclerView;
    private CategoryComicAdapter adapter;
    HeaderViewAdapter headerViewAdapter;

    private CategoryTabBean themeCategoryTabBean;
    private CategoryTabBean finishCategoryTabBean;
    private CategoryTabBean priceCategoryTabBean;

    private Set<ComicBean> comicBeans = new LinkedHashSet<>();
    private boolean isFirstLoad = true;

    public void setStateCallback(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    public void setComicDataLoadSuccessCallback(ComicDataLoadSuccessCallback comicDataLoadSuccessCallback) {
        this.comicDataLoadSuccessCallback = comicDataLoadSuccessCallback;
    }

    public boolean isCreated() {
        return isCreated;
    }

    public void setCreated(boolean created) {
        isCreated = created;
    }

    /**
     * @param column
     * @param ratioWidth
     * @param ratioHeight
     * @return bitmap宽高【w,h】
     */
    private int[] getWH(int column, int ratioWidth, int ratioHeight) {

        // The padding count is column - 1 gaps between items plus 2 outer edges. If
        // BaseConfig.width is 1080, the padding is 45 px and column is 3: bodyWidth = 1080 - 45 *
        // 4 = 900, item width 300, and a 3:4 ratio gives height 400. Integer division drops any
        // remainder.
        int padding_px = DisplayUtils.dip2px(getContext(), 15);
        int bodyWidth = BaseConfig.width - padding_px * (column - 1 + 2);

        int item_width = bodyWidth / column;
        int item_height = item_width * ratioHeight / ratioWidth;
        return new int[]{item_width, item_height};
    }

    boolean isReport = false;

    private boolean getNotReport() {
        return isReport;
    }

    public void setNotReport(boolean notReport) {
        isReport = notReport;
    }

    public static CategoryComicListFragment newInstance(String order, CategoryTabBean themeCategoryTabBean, CategoryTabBean finishCategoryTabBean, CategoryTabBean priceCategoryTabBean) {
        CategoryComicListFragment categoryComicListFragment = new CategoryComicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_ORDER, order);
        // The three beans are written only when the theme bean is non-null. With a null theme
        // bean, the finish and price beans are dropped too, and onCreate reads null for all three.
        if (themeCategoryTabBean != null) {

            bundle.putSerializable(ARG_THEME_BEAN,themeCategoryTabBean);
            bundle.putSerializable(ARG_FINISH_BEAN,finishCategoryTabBean);
            bundle.putSerializable(ARG_PRICE_BEAN,priceCategoryTabBean);
        }
        categoryComicListFragment.setArguments(bundle);
        return categoryComicListFragment;
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        View emptyView = layoutInflater.inflate(R.layout.mkz_layout_empty_default, parent, false);
        ImageView imageView = (ImageView) emptyView.findViewById(R.id.empty_img);
        imageView.setImageResource(R.drawable.mkz_ic_comic_offline_null);
        TextView tv = (TextView) emptyView.findViewById(R.id.empty_text);
        tv.setText(R.string.mkz_empty_category_tip);
        TextView actionTv = (TextView) emptyView.findViewById(R.id.empty_action_text);
        actionTv.setText(R.string.mkz_empty_category_action);
        return emptyView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; getArguments() is read without a
        // null check.
        order = getArguments().getString(ARG_ORDER);
        themeCategoryTabBean = (CategoryTabBean) getArguments().getSerializable(ARG_THEME_BEAN);
        finishCategoryTabBean = (CategoryTabBean) getArguments().getSerializable(ARG_FINISH_BEAN);
        priceCategoryTabBean = (CategoryTabBean) getArguments().getSerializable(ARG_PRICE_BEAN);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the default EventBus before the view is torn down, so onMainEvent is
        // not delivered to a dead view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean eventBusMsgBean) {

    }

    protected void initView(View view) {
        // Must be set before super.initViewAndData() so the base class sees the value while
        // setting up.
        this.onlyOnePageShowNoMoreSize = 1;
        super.initViewAndData();
        // Pull-to-refresh is turned off; reloads come from notifyRefresh and reLoad instead.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);

        recyclerView = view.findViewById(R.id.recycler_view);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Nested scrolling is disabled so the outer scroll view (mScrollView) does the scrolling;
        // setState and reLoad scroll that view to the top.
        recyclerView.setNestedScrollingEnabled(false);
        final int dip2px = DisplayUtils.dip2px(getActivity(), 9.5f);
        recyclerView.setPadding(dip2px, 0, dip2px, 0);
        int[] wh = DisplayUtils.getWHFromScreenWidth(getActivity(), 15, 11, 3, 108, 144);
        adapter = new CategoryComicAdapter(new ArrayList<ComicBean>(), getActivity(), wh[0], wh[1]);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ComicBean>() {
            @Override
            public void clickItem(ComicBean comicbean, int position) {
                CategoryComicListFragment.this.startActivity(ComicDetailActivity.genIntent(comicbean.getComicId()));
            }
        });
        HeaderViewAdapter headerViewAdapter = new HeaderViewAdapter(adapter);
        // The footer is added as the last item of the wrapping adapter, after all comics.
        headerViewAdapter.addFooterView(createDefaultFooterView(recyclerView));
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only the last position, which is the footer, spans all three columns. Every
                // comic takes one column.
                if (position == headerViewAdapter.getItemCount() - 1) {
                    return spanCount;
                }
                return 1;
            }
        });

        recyclerView.setAdapter(headerViewAdapter);

        // 18 comics per request, which fills six full rows of three.
        pageSize = 9 * 2;

    }

    @Override
    protected View createErrorView(ViewGroup parent) {
        // Wraps the base error view in a horizontally centered LinearLayout and pushes its content
        // down with 20 dp of top padding.
        LinearLayout errorLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        errorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        View emptyView = super.createErrorView(parent);
        errorLayout.addView(emptyView);

        View errorView = emptyView.findViewById(R.id.rootview);
        errorView.setPadding(errorView.getPaddingLeft(), BaseDisPlayUtils.dip2px(getActivity(), 20), errorView.getPaddingRight(), errorView.getPaddingBottom());

        return errorLayout;
    }

    @Override
    protected Observable<ComicBeanListResult> getObservable(boolean isNet) {
        // A network load uses NetAccessStrategy.NET. Any other load passes "no-control" as the
        // strategy.
        String strategy = isNet ? NetAccessStrategy.NET : "no-control";
        Map<String, String> map = new HashMap<>();
        map.put("order", order);
        map.put("audience", "0");

        // A filter is sent only when its bean exists, its themeId is 0 or more, and its key is one
        // the server accepts for that slot. The key becomes the parameter name and the themeId its
        // value. For example, a price bean with key "is_free" and themeId 1 adds is_free=1.
        if (themeCategoryTabBean != null && themeCategoryTabBean.getThemeId() >= 0) {
            if (TextUtils.equals(themeCategoryTabBean.getKey(), "all") || TextUtils.equals(themeCategoryTabBean.getKey(), "theme_id")) {
                map.put(themeCategoryTabBean.getKey(), String.valueOf(themeCategoryTabBean.getThemeId()));
            }
        }

        if (finishCategoryTabBean != null && finishCategoryTabBean.getThemeId() >= 0) {
            if (TextUtils.equals(finishCategoryTabBean.getKey(), "finish")) {
                map.put(finishCategoryTabBean.getKey(), String.valueOf(finishCategoryTabBean.getThemeId()));
            }
        }

        if (priceCategoryTabBean != null && priceCategoryTabBean.getThemeId() >= 0) {
            if (TextUtils.equals(priceCategoryTabBean.getKey(), "is_free")
                    || TextUtils.equals(priceCategoryTabBean.getKey(), "is_fee")
                    || TextUtils.equals(priceCategoryTabBean.getKey(), "is_vip")) {
                map.put(priceCategoryTabBean.getKey(), String.valueOf(priceCategoryTabBean.getThemeId()));
            }
        }

        // The query text is built only for the log line below and ends with a trailing "&".
        String s = "";
        for (Map.Entry<String, String> temp : map.entrySet()) {
            s += temp.getKey() + "=" + temp.getValue() + "&";
        }

        Ln.d("category search", "category search map  : " + s);

        // avoidStateLoss is applied, the request runs on the IO scheduler, and the result is
        // delivered on the main thread, so onLoadSuccess and onLoadFailed may touch views.
        return MkzRetrofit.getInstance(getContext()).getComicListByFilter(pageNum, pageSize, strategy, map).compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected void onLoadFailed(Throwable throwable) {
        // Only a failure on the first page switches to the error state (4). A failed later page
        // leaves the loaded comics on screen.
        if (1 == pageNum) {
            setState(4);
        }
    }

    @Override
    protected void onLoadSuccess(ComicBeanListResult result, boolean isRefresh, boolean canLoadMore) {
        // A null or empty page changes nothing here, so the adapter keeps its current data.
        if (result != null && CollectionUtils.isNotEmpty(result.getDataList())) {
            if (isFirstLoad) {
                isFirstLoad = false;
            }
            if (isRefresh) {
                // A refresh clears the old comics before the new page is appended.
                adapter.clear();
            }

            adapter.getData().addAll(result.getDataList());
            // The inserted range starts at the old size. With 18 comics shown and 18 more
            // received, this notifies positions 18 to 35.
            adapter.notifyItemRangeInserted(adapter.getData().size() - result.getDataList().size(), result.getDataList().size());
            if (canLoadMore) {
                if (isFirstLoad) {

                }
            }

        }
    }

    @Override
    protected void refresh() {
        // Clears the adapter only when paging is back at page one, so the base refresh starts from
        // an empty grid.
        if (1 == pageNum && adapter != null) {
            adapter.clear();
        }
        super.refresh();
    }

    @Override
    protected void setState(int state) {
        // Entering state 2 hides the footer spinner, stops any fling and scrolls back to the top
        // before the base class handles the state. Then stateCallback, if set, is told the state.
        if (state == 2 && mScrollView != null) {
            showFooterLoading(View.INVISIBLE);
            mScrollView.fling(0);
            mScrollView.scrollTo(0, 0);
            if (stateCallback != null) {
                stateCallback.state(2);
            }
        }
        super.setState(state);
    }

    @Override
    protected int createRefreshContent() {
        return R.layout.mkz_fragment_recycerview;
    }

    public void notifyRefresh(String order, CategoryTabBean themeCategoryTabBean, CategoryTabBean finishCategoryTabBean, CategoryTabBean priceCategoryTabBean) {
        boolean isSameThemeCategoryTabBean = isSameCategoryTabBean(this.themeCategoryTabBean, themeCategoryTabBean);
        boolean isSameFinishCategoryTabBean = isSameCategoryTabBean(this.finishCategoryTabBean, finishCategoryTabBean);
        boolean isSamePriceTabBean = isSameCategoryTabBean(this.priceCategoryTabBean, priceCategoryTabBean);
        boolean isSameOrder = TextUtils.equals(order, this.order);
        this.order = order;
        this.themeCategoryTabBean = themeCategoryTabBean;
        this.finishCategoryTabBean = finishCategoryTabBean;
        this.priceCategoryTabBean = priceCategoryTabBean;

        // Before the fragment is created, only the fields change and no request is made here.
        if (isCreated) {
            reLoad();
        }
    }

    private boolean isSameCategoryTabBean(CategoryTabBean oldCategoryTabBean, CategoryTabBean newCategoryTabBean) {
        // Two nulls count as the same and one null as different. Otherwise only key and themeId
        // are compared; the tab name is ignored.
        if (oldCategoryTabBean == null && newCategoryTabBean == null) {
            return true;
        }
        if (oldCategoryTabBean == null || newCategoryTabBean == null) {
            return false;
        }
        return TextUtils.equals(oldCategoryTabBean.getKey(), newCategoryTabBean.getKey()) && oldCategoryTabBean.getThemeId() == newCategoryTabBean.getThemeId();

    }

    /**
     * 重新置状态,重新load
     */
    private void reLoad() {
        // Paging, the cached result, the adapter and dataList are all reset before loading, so the
        // new filters start from page one with an empty grid.
        pageNum = 1;
        result = null;
        if (1 == pageNum && adapter != null) {
            adapter.clear();
        }
        if (dataList != null) {
            dataList.clear();
        }
        // setState(2) also scrolls to the top when mScrollView is set. The lines after it repeat
        // that and assume mScrollView is non-null.
        setState(2);
        showFooterLoading(View.INVISIBLE);
        mScrollView.fling(0);
        mScrollView.scrollTo(0, 0);
        load(false);

    }

    public interface Callback extends ScrollCallback {

        /**
         * virtual callback
         *
         * @param isFirstItemShown if first item shown return true
         */
        void onFirstItemShow(final boolean isFirstItemShown);
    }

    public interface StateCallback {
        /**
         * virtual callback
         * @param state
         */
        void state(int state);
    }

    public interface ComicDataLoadSuccessCallback {
        /**
         * virtual callback
         * @param horizontalComicListResult
         * @param hasData
         */
        void onDataLoadSuccess(HorizontalComicListResult horizontalComicListResult,boolean hasData);
    }

    public String getPageName() {
        // Joins the theme, finish, price and order names, with "-" before each part after the
        // theme. An empty or missing part is skipped. For example, tabs named A, B and C with
        // order "1" give "A-B-C-最热".
        String theme = themeCategoryTabBean != null && !TextUtils.isEmpty(themeCategoryTabBean.getTabName()) ? themeCategoryTabBean.getTabName() : "";
        String finish = finishCategoryTabBean != null && !TextUtils.isEmpty(finishCategoryTabBean.getTabName()) ? "-" + finishCategoryTabBean.getTabName() : "";
        String price = priceCategoryTabBean != null && !TextUtils.isEmpty(priceCategoryTabBean.getTabName()) ? "-" + priceCategoryTabBean.getTabName() : "";
        // getOrderName never returns an empty string, so an order part is always appended.
        String orderName = !TextUtils.isEmpty(CategoryComicListFragment.getOrderName(order)) ? "-" + CategoryComicListFragment.getOrderName(order) : "";
        return theme + finish + price + orderName;
    }

    public String getFinalPageName(){
        // Wraps the joined page name in a fixed prefix and suffix.
        return "漫画分类"+getPageName()+"子页面";
    }


    public static String getOrderName(String order) {
        // Any order other than "1" or "2", including null, is named "推荐".
        String orderType = "推荐";
        if (TextUtils.equals(order, "1")) {
            orderType = "最热";
        } else if (TextUtils.equals(order, "2")) {
            orderType = "最新";
        }
        return orderType;
    }


    public void startReport() {

    }

}
