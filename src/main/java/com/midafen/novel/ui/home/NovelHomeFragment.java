/*
 * Builds the novel home tab: a pull-to-refresh scroll view holding a banner area, shortcut
 * buttons, several fixed recommendation sections, and an update list that grows page by page.
 * onCreateView runs initView to find and set up the views, then initData to create the adapters,
 * click listeners and the NovelHomePresent; getObservable needs that presenter, so this order
 * matters. Each page's NovelRecommendResult is applied in onLoadSuccess. The fixed sections are
 * filled only when pageNum is 2 at that point, while update novels are appended for every applied
 * page and cleared first on refresh. Scroll offsets are recorded and passed to an optional
 * RefreshTitleTab host.
 */
package com.midafen.novel.ui.home;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.novel.R;
import com.midafen.novel.adapter.NovelForNewRecomAdapter;
import com.midafen.novel.adapter.NovelRecomAdapter;
import com.midafen.novel.adapter.NovelRecomSaleAdapter;
import com.midafen.novel.bean.NovelListBean;
import com.midafen.novel.bean.NovelRecommendResult;
import com.midafen.novel.present.NovelHomePresent;
import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.base.bean.AutoBannerBean;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.base.fragment.BaseSwipePageFragment;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.utils.ViewUtils;
import com.solmetec.library.views.CommonProTitleView;
import com.solmetec.library.views.GridSpacingItemDecoration;
import com.solmetec.library.views.MkzListLoadingLayout;
import com.solmetec.library.views.autopage.AutoNovelBanner1;
import com.solmetec.library.views.pulltorefresh.ObservableScrollView;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;
import com.solmetec.library.views.pulltorefresh.ScrollViewListener;
import com.solmetec.library.views.rvheadview.HeaderViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

public class NovelHomeFragment extends BaseSwipePageFragment<NovelRecommendResult>
        implements View.OnClickListener, AutoNovelBanner1.OnBannerItemClickListener, ScrollViewListener {
    /**
     * Bundle key for the tab height given to newInstance; initView adds 50 dp to it and uses the
     * sum as the banner's top padding.
     */
    public final static String ARG_SPACE_HEIGHT = "arg_space_height";

    /**
     * Handed to NovelHomePresent on every load through getObservable. onLoadSuccess applies a
     * result only when this count is not zero; when it is zero, it sets state 4 instead.
     */
    protected final AtomicInteger errorCount = new AtomicInteger();

    protected FrameLayout mBannerLayout;
    private RecyclerView mNovelRvRs;
    private CommonProTitleView mNovelProXb;
    private RecyclerView mNovelRvXb;
    private CommonProTitleView mNovelProRq;
    private RecyclerView mNovelRvRq;
    private ImageView mNovelIvRqAdvert;
    private CommonProTitleView mNovelProNew;
    private RecyclerView mNovelRvNew;
    private CommonProTitleView mNovelProSell;
    private RecyclerView mNovelRvSell;
    private RecyclerView novelRvUpdate;
    private View viewSj;
    private View viewFl;
    private View viewPh;

    protected NovelRecomAdapter mNovelTopAdapter;
    protected NovelRecomAdapter mCompileAdapter;
    protected NovelForNewRecomAdapter mHotAdapter;
    protected NovelRecomAdapter mNewAdapter;
    protected NovelRecomSaleAdapter mSaleAdapter;
    protected NovelRecomAdapter mUpdateAdapter;
    private NovelHomePresent mPresent;
    /**
     * Set from the result that fills the fixed sections and read by the advert tap in onClick. It
     * stays null until a result carries an advert, and until then advert taps do nothing.
     */
    private ReadAdvert mAdvertHot;
    private StringBuilder mLastNovelIds = new StringBuilder(128);
    private boolean mChannelViewIsVisible = false; //频道是否可见
    /**
     * Optional host callback set through setScrollViewListener; every use checks it for null, so
     * the fragment works without one.
     */
    private RefreshTitleTab mRefreshTitleTab;
    private ObservableScrollView mObservableScrollView;
    /**
     * Last vertical offset seen by onScrollChanged and returned by getScrollYPostion; it stays 0
     * until the first scroll event.
     */
    private int mScrollY;

    /**
     * Host side of the scroll reporting. switchTabViewShow gets the scroll view's y on every
     * scroll change. onHeadScroll gets the pull-to-refresh head movement as an absolute value.
     */
    public interface RefreshTitleTab {
        void switchTabViewShow(int scrollY);

        void onHeadScroll(int scrollY);
    }

    /**
     * Stores the tab height in the arguments bundle, where initView reads it back.
     */
    public static NovelHomeFragment newInstance(int tabHeight) {
        NovelHomeFragment comicHomeFragment = new NovelHomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SPACE_HEIGHT, tabHeight);
        comicHomeFragment.setArguments(args);
        return comicHomeFragment;
    }

    @Override
    protected View createProgressContainer(ViewGroup container) {
        // Takes the base progress container and only centres its loading layout; that container
        // must hold R.id.loading_layout or the setGravity call fails.
        View progressContainer = super.createProgressContainer(container);
        MkzListLoadingLayout loading = progressContainer.findViewById(R.id.loading_layout);
        loading.setGravity(Gravity.CENTER);
        return progressContainer;
    }

    /**
     * Opens the tapped banner item's link through the router; the position is not used.
     */
    @Override
    public void onClickItem(int position, AutoBannerBean autoBannerBean) {
        //大图的跳转
        RoterUtils.startActivity(autoBannerBean.getLink());

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view must exist before initView, since every lookup in initView searches inside
        // rootView.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        // initData runs after initView because it attaches adapters and listeners to the views
        // found there.
        initData();

        // The inner ObservableScrollView reports ordinary scrolls to onScrollChanged, while the
        // outer pull-to-refresh view reports head pulls through the listener below.
        mObservableScrollView = pullToRefreshScrollView.getRefreshableView();
        mObservableScrollView.setScrollViewListener(NovelHomeFragment.this);
        pullToRefreshScrollView.setOnHeadScrollViewListener(new PullToRefreshBase.OnHeadScrollViewListener() {
            @Override
            public void onHeadScroll(int dy) {
                if (mRefreshTitleTab != null) {
                    mRefreshTitleTab.onHeadScroll(Math.abs(dy));
                }
            }
        });

        return rootView;
    }

    private void initData() {
        // The decorations use 3 columns here, 4 for the compile and new sections, and 2 for the
        // hot section. Spacing is given in dp and converted to pixels with dip2px.
        mNovelTopAdapter = new NovelRecomAdapter(new ArrayList(), getContext(), 5, 15, 15, 3, 105, 140);
        mNovelRvRs.addItemDecoration(new GridSpacingItemDecoration(3, BaseDisPlayUtils.dip2px(15.0F), false));
        mNovelRvRs.setAdapter(mNovelTopAdapter);

        mCompileAdapter = new NovelRecomAdapter(new ArrayList(), getContext(), 6, 15, 13, 4, 76, 102);
        // Only the compile section gets an explicit four-column GridLayoutManager, and the same
        // manager is handed to its adapter through setSpanCount.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mNovelRvXb.setLayoutManager(layoutManager);
        mNovelRvXb.addItemDecoration(new GridSpacingItemDecoration(4, BaseDisPlayUtils.dip2px(13.0F), false, 1, 0));
        mCompileAdapter.setSpanCount(layoutManager);

        mNovelRvXb.setAdapter(mCompileAdapter);

        mHotAdapter = new NovelForNewRecomAdapter(new ArrayList<>(), getContext());
        mNovelRvRq.addItemDecoration(new GridSpacingItemDecoration(2, BaseDisPlayUtils.dip2px(13.0F), false));
        mNovelRvRq.setAdapter(mHotAdapter);


        mNewAdapter = new NovelRecomAdapter(new ArrayList(), getContext(), 1, 15, 12, 4, 76, 102);
        mNovelRvNew.addItemDecoration(new GridSpacingItemDecoration(4, BaseDisPlayUtils.dip2px(13.0F), false));
        mNovelRvNew.setAdapter(mNewAdapter);


        mSaleAdapter = new NovelRecomSaleAdapter(new ArrayList<>(), getContext());
        mNovelRvSell.setAdapter(mSaleAdapter);

        mUpdateAdapter = new NovelRecomAdapter(new ArrayList(), getContext(), 2);
        // Only the update list is wrapped in a HeaderViewAdapter with the default footer; rows are
        // still added through mUpdateAdapter in onLoadSuccess.
        HeaderViewAdapter headerViewAdapter = new HeaderViewAdapter(mUpdateAdapter);
        headerViewAdapter.addFooterView(createDefaultFooterView(novelRvUpdate));
        novelRvUpdate.setAdapter(headerViewAdapter);

        mNovelTopAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<NovelListBean>() {
            @Override
            public void clickItem(NovelListBean bean, int position) {
                // Each section passes its own from code (0, 1, 3, 4, 5 or 6), but itemClickAction
                // does not read it, so all sections open the detail page the same way.
                itemClickAction(bean, 0, position);

            }
        });

        mCompileAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<NovelListBean>() {
            @Override
            public void clickItem(NovelListBean bean, int position) {
                itemClickAction(bean, 1, position);
            }
        });

        mHotAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<NovelListBean>() {
            @Override
            public void clickItem(NovelListBean bean, int position) {
                itemClickAction(bean, 3, position);
            }
        });

        mNewAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<NovelListBean>() {
            @Override
            public void clickItem(NovelListBean bean, int position) {
                itemClickAction(bean, 4, position);
            }
        });

        mSaleAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<NovelListBean>() {
            @Override
            public void clickItem(NovelListBean bean, int position) {
                itemClickAction(bean, 5, position);
            }
        });

        mUpdateAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<NovelListBean>() {
            @Override
            public void clickItem(NovelListBean bean, int position) {
                itemClickAction(bean, 6, position);
            }
        });


        mNovelProXb.setOnClickListener(this);
        mNovelProRq.setOnClickListener(this);
        mNovelProNew.setOnClickListener(this);
        mNovelProSell.setOnClickListener(this);
        mNovelIvRqAdvert.setOnClickListener(this);

        // Created last; getObservable calls it for every page other than 6, so it must exist
        // before getObservable is first called.
        mPresent = new NovelHomePresent();
    }


    /**
     * Opens the novel detail route with the book's story_id in place of %s; from and position are
     * accepted but not used.
     */
    private void itemClickAction(NovelListBean bean, int from, int position) {
        RoterUtils.startActivity(String.format("xmtj://novel/detail?novelId=%s", bean.getStory_id()));
    }

    private void initView(View rootView) {
        mBannerLayout = rootView.findViewById(R.id.banner_layout);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Top padding is the tab height plus 50 dp. For example, a tab height of 120 px, with
            // 50 dp converting to 150 px, gives 270 px. Without arguments, no padding is set here.
            int paddingTop = bundle.getInt(ARG_SPACE_HEIGHT);
            mBannerLayout.setPadding(0, paddingTop + BaseDisPlayUtils.dip2px(getContext(), 50.0F), 0, 0);
        }

        mNovelRvRs = rootView.findViewById(R.id.novel_rv_rs);
        mNovelProXb = rootView.findViewById(R.id.novel_pro_xb);
        mNovelRvXb = rootView.findViewById(R.id.novel_rv_xb);
        mNovelProRq = rootView.findViewById(R.id.novel_pro_rq);
        mNovelRvRq = rootView.findViewById(R.id.novel_rv_rq);
        mNovelIvRqAdvert = rootView.findViewById(R.id.novel_iv_rq_advert);
        mNovelProNew = rootView.findViewById(R.id.novel_pro_new);
        mNovelRvNew = rootView.findViewById(R.id.novel_rv_new);
        mNovelProSell = rootView.findViewById(R.id.novel_pro_sell);
        mNovelRvSell = rootView.findViewById(R.id.novel_rv_sell);
        novelRvUpdate = rootView.findViewById(R.id.novel_rv_update);
        viewSj = rootView.findViewById(R.id.novel_ll_bookshelf);
        viewFl = rootView.findViewById(R.id.novel_ll_category);
        viewPh = rootView.findViewById(R.id.novel_ll_rank);
        // The three shortcut views share onClick, which tells them apart by view id.
        viewSj.setOnClickListener(this);
        viewFl.setOnClickListener(this);
        viewPh.setOnClickListener(this);


        // Nested scrolling is turned off on every list, so they move as part of the outer scroll
        // view instead of scrolling on their own.
        mNovelRvRs.setNestedScrollingEnabled(false);
        mNovelRvXb.setNestedScrollingEnabled(false);
        mNovelRvRq.setNestedScrollingEnabled(false);
        mNovelRvNew.setNestedScrollingEnabled(false);
        mNovelRvSell.setNestedScrollingEnabled(false);
        novelRvUpdate.setNestedScrollingEnabled(false);

        // Ten items per page, set while the views are being set up.
        pageSize = 10;

    }

    @Override
    protected int createRefreshContent() {
        return R.layout.mkz_novel_fragment_tab_home;
    }

    @Override
    protected Observable<NovelRecommendResult> getObservable(boolean refresh) {
        // A load at page 6 returns an empty result without any request. Every other page goes
        // through the presenter with the shared errorCount.
        if (pageNum == 6) {
            return Observable.just(new NovelRecommendResult());
        }
        return mPresent.getNovelHomeRecomResult(refresh,
                errorCount,
                this, pageNum);
    }

    @Override
    protected View createErrorView(ViewGroup parent) {
        // The same error layout serves both the error and empty states, with its back button
        // hidden.
        View root = layoutInflater.inflate(com.solmetec.library.R.layout.mkz_layout_error_default2, parent, false);
        View back = root.findViewById(com.solmetec.library.R.id.btn_error_back);
        back.setVisibility(View.GONE);
        // Tapping anywhere sets state 2 and then calls clickErrorRefresh, in that order.
        root.setOnClickListener(view -> {
            setState(2);
            clickErrorRefresh();
        });
        return root;
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        // Built the same way as createErrorView, so an empty response looks and retries like an
        // error.
        View root = layoutInflater.inflate(com.solmetec.library.R.layout.mkz_layout_error_default2, parent, false);
        View back = root.findViewById(com.solmetec.library.R.id.btn_error_back);
        back.setVisibility(View.GONE);
        root.setOnClickListener(view -> {
            setState(2);
            clickErrorRefresh();
        });
        return root;
    }

    @Override
    protected void onLoadSuccess(NovelRecommendResult result, boolean refresh, boolean fromCache) {
        // With a zero errorCount the result is not applied at all: only setState(4) runs, and the
        // lists keep their current rows.
        if (0 == errorCount.get()) {
            setState(4);
        } else {
            if (null != result) {
                // The fixed sections are filled only when pageNum is 2 at this point; for any
                // other value, only the update list below changes. Each section is replaced only
                // when its new list is non-empty, so an empty list keeps the old rows.
                if (pageNum - 1 == 1) {
                    if (CollectionUtils.isNotEmpty(result.getCompileNovelList())) {
                        List<NovelListBean> compileNovelList = result.getCompileNovelList();
                        mCompileAdapter.setDatas(compileNovelList);
                    }

                    if (CollectionUtils.isNotEmpty(result.getHotSearchNovelList())) {
                        List<NovelListBean> hotSearchNovelList = result.getHotSearchNovelList();
                        mNovelTopAdapter.setDatas(hotSearchNovelList);
                    }
                    if (CollectionUtils.isNotEmpty(result.getHotNovelList())) {
                        mHotAdapter.setDatas(result.getHotNovelList());
                    }

                    // The advert image is shown only when the result has one and is hidden
                    // otherwise; mAdvertHot keeps the last advert seen, for onClick.
                    if (null != result.getAdvertHot()) {
                        mNovelIvRqAdvert.setVisibility(View.VISIBLE);
                        mAdvertHot = result.getAdvertHot();
                        // Width is BaseLibConfig.width minus 30 dp, and height is 3/10 of that in
                        // integer maths. For example, 1080 px less 90 px gives 990 by 297.
                        int width = BaseLibConfig.width - BaseDisPlayUtils.dip2px(getContext(), 30.0F);
                        int height = width * 3 / 10;
                        ViewGroup.LayoutParams layoutParams = mNovelIvRqAdvert.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        mNovelIvRqAdvert.setLayoutParams(layoutParams);
                        ImageQualityUtil.loadImage(getContext(), mAdvertHot.getImage(),
                                R.color.mkz_gray1, mNovelIvRqAdvert, width, height,
                                false, "!banner-600-x");
                    } else {
                        mNovelIvRqAdvert.setVisibility(View.GONE);
                    }
                    if (CollectionUtils.isNotEmpty(result.getNewNovelList())) {
                        mNewAdapter.setDatas(result.getNewNovelList());
                    }
                    if (CollectionUtils.isNotEmpty(result.getSaleNovelList())) {
                        mSaleAdapter.setDatas(result.getSaleNovelList());
                    }
                }
                // On refresh the update list is emptied before new rows are added, so a pull-down
                // replaces it rather than extending it.
                if (refresh) {
                    mUpdateAdapter.clear();
                }
                if (CollectionUtils.isNotEmpty(result.getUpdateNovelList())) {
                    // Rows go straight into the adapter's list, and only the new range is
                    // announced. For example, 10 existing rows plus 10 new ones notify positions
                    // 10 to 19.
                    int insertStart = mUpdateAdapter.getData().size();
                    mUpdateAdapter.getData().addAll(result.getUpdateNovelList());
                    mUpdateAdapter.notifyItemRangeInserted(insertStart, result.getUpdateNovelList().size());
                }
            }
        }

    }

    @Override
    protected void onLoadFailed(Throwable e) {

    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The four section titles open the channel screen with channelType 0 to 3, the same values
        // NovelChannelActivity maps to its titles and requests.
        if (i == R.id.novel_pro_xb) {
            RoterUtils.startActivity("xmtj://mkz/novel/channel?channelType=0");

        } else if (i == R.id.novel_pro_rq) {
            RoterUtils.startActivity("xmtj://mkz/novel/channel?channelType=1");

        } else if (i == R.id.novel_pro_new) {
            RoterUtils.startActivity("xmtj://mkz/novel/channel?channelType=2");

        } else if (i == R.id.novel_pro_sell) {
            RoterUtils.startActivity("xmtj://mkz/novel/channel?channelType=3");

        } else if (i == R.id.novel_ll_bookshelf) {//书架
            RoterUtils.startActivity("xmtj://mkz/novel/bookshelf");
            ViewUtils.delayView(viewSj);

        } else if (i == R.id.novel_ll_rank) {//排行榜
            // Rank and category open the same rank route with gender=2 and differ only by index: 1
            // for rank, 0 for category.
            RoterUtils.startActivity("xmtj://mkz/novel/rank?gender=2&index=1");
            ViewUtils.delayView(viewPh);

        } else if (i == R.id.novel_ll_category) {//分类
            RoterUtils.startActivity("xmtj://mkz/novel/rank?gender=2&index=0");
            ViewUtils.delayView(viewFl);

        } else if (i == R.id.novel_iv_rq_advert) {

            // Nothing happens until a result has supplied an advert.
            if (null != mAdvertHot) {
                String url = RoterUtils.getUrl(mAdvertHot.getLink());
                if (StringUtils.isNotEmpty(url) && url.contains("novel/detail")) {

                    HashMap<String, Object> mapParam = new HashMap<>();
                    // The novel id is the text after "novelId=", skipping its 8 characters; for
                    // example, "novel/detail?novelId=42" gives "42". Everything after the key is
                    // kept, including any later parameters. Because the check is indexValue > 0, a
                    // URL that starts with the key is skipped.
                    int indexValue = url.indexOf("novelId=");
                    if (indexValue > 0) {
                        mapParam.put("novelId", url.substring(indexValue + 8));
                    }

                }

                // The advert link is opened whether or not it points to a novel detail page.
                RoterUtils.startActivity(mAdvertHot.getLink());
            }
        }
    }

    /**
     * Returns the offset stored by the last onScrollChanged.
     */
    public int getScrollYPostion() {
        return mScrollY;
    }

    public void setScrollViewListener(RefreshTitleTab tab) {
        mRefreshTitleTab = tab;

    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The base handler runs first; then the offset is stored and passed to the host, if any.
        super.onScrollChanged(scrollView, x, y, oldx, oldy);

        mScrollY = y;
        if (mRefreshTitleTab != null) {
            mRefreshTitleTab.switchTabViewShow(y);
        }
    }

}
