/*
 * Builds the novel home tab: it inflates a layout with a banner, shortcut rows and four book
 * grids, then binds one NovelRecommendResult, loaded through NovelHomePresent, into them.
 * onCreateView runs the base view creation, then initView finds and sizes the views, then initData
 * attaches layout managers, adapters and listeners and creates the presenter. The base class's
 * load cycle calls getObservable and then onLoadSuccess, which fills each section from the result.
 * All navigation, whether from book items, section headers, shortcuts, banner or advert, goes
 * through RoterUtils route strings.
 */
package com.midafen.novel.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.novel.R;
import com.midafen.novel.adapter.NovelForNewRecomAdapter;
import com.midafen.novel.adapter.NovelRecomAdapter;
import com.midafen.novel.bean.NovelListBean;
import com.midafen.novel.bean.NovelRecommendResult;
import com.midafen.novel.present.NovelHomePresent;
import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.base.bean.AutoBannerBean;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.base.fragment.BaseSwipeRefreshDetailFragment;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.views.CommonProTitleView;
import com.solmetec.library.views.autopage.AutoNovelBanner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

public class NovelHomeFragment2 extends BaseSwipeRefreshDetailFragment<NovelRecommendResult> implements View.OnClickListener, AutoNovelBanner.OnBannerItemClickListener {

    /**
     * Bundle key for the extra top inset in pixels; initView adds it to the 44dp title height.
     */
    public static final String ARG_SPACE_HEIGHT = "arg_space_height";

    private CommonProTitleView mNovelProXb;
    private RecyclerView mNovelRvXb;
    private CommonProTitleView mNovelProRq;
    private RecyclerView mNovelRvRq;
    private ImageView mNovelIvRqAdvert;
    private CommonProTitleView mNovelProNew;
    private RecyclerView mNovelRvNew;
    private CommonProTitleView mNovelProSell;
    private RecyclerView mNovelRvSell;

    protected FrameLayout mBannerLayout;
    private AutoNovelBanner mAutoNovelBanner;

    private LinearLayout mNovelRlBookshelf;
    private LinearLayout mNovelRlCategory;
    private LinearLayout mNovelRlRank;

    private ReadAdvert mAdvertHot;


    private NovelHomePresent mPresent;
    /**
     * Passed by reference into the presenter on every load, and read back in onLoadSuccess to
     * choose between setState(4) and binding the data.
     */
    protected final AtomicInteger errorCount = new AtomicInteger();

    protected NovelRecomAdapter mHotAdapter;
    protected NovelRecomAdapter mCompileAdapter;

    protected NovelForNewRecomAdapter mNewAdapter;
    protected NovelRecomAdapter mSaleAdapter;


    /**
     * The argument is stored in the Bundle rather than a field so it is still there when the
     * fragment is recreated from its arguments.
     */
    public static NovelHomeFragment2 newInstance(int spaceHeight) {
        NovelHomeFragment2 fragment = new NovelHomeFragment2();
        Bundle args = new Bundle();
        args.putInt(ARG_SPACE_HEIGHT, spaceHeight);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onClickItem(int position, AutoBannerBean bean) {
        RoterUtils.startActivity(bean.getLink());
    }


    /**
     * Order matters: initData dereferences the views that initView finds, so initView must run
     * first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // Span counts are 4 for the editor picks, hot and sale grids, and 2 for the new-books
        // grid.
        mNovelRvXb.setLayoutManager(new GridLayoutManager(getContext(), 4));
        GridLayoutManager mHotLm = new GridLayoutManager(getContext(), 4);
        mNovelRvRq.setLayoutManager(mHotLm);
        mNovelRvNew.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mNovelRvSell.setLayoutManager(new GridLayoutManager(getContext(), 4));

        mCompileAdapter = new NovelRecomAdapter(new ArrayList<>(), getContext(), 1);
        mHotAdapter = new NovelRecomAdapter(new ArrayList<>(), getContext(), 2);

        mNewAdapter = new NovelForNewRecomAdapter(new ArrayList<>(), getContext());
        mSaleAdapter = new NovelRecomAdapter(new ArrayList<>(), getContext(), 1);

        mNovelRvXb.setAdapter(mCompileAdapter);
        // The hot adapter receives the same layout manager instance its RecyclerView uses, which
        // is why mHotLm is kept in a local variable.
        mHotAdapter.setSpanCount(mHotLm);
        mNovelRvRq.setAdapter(mHotAdapter);
        mNovelRvNew.setAdapter(mNewAdapter);
        mNovelRvSell.setAdapter(mSaleAdapter);

        // One listener is shared by all four adapters; each click builds a detail route from the
        // item's story id.
        BaseRecyclerAdapter.OnItemClickListener<NovelListBean> onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener<NovelListBean>() {
            @Override
            public void clickItem(NovelListBean itemBean, int position) {
                RoterUtils.startActivity(String.format("xmtj://novel/detail?novelId=%s", itemBean.getStory_id()));
            }
        };
        mCompileAdapter.setOnItemClickListener(onItemClickListener);
        mHotAdapter.setOnItemClickListener(onItemClickListener);
        mNewAdapter.setOnItemClickListener(onItemClickListener);
        mSaleAdapter.setOnItemClickListener(onItemClickListener);

        mNovelProXb.setOnClickListener(this);
        mNovelProRq.setOnClickListener(this);
        mNovelProNew.setOnClickListener(this);
        mNovelProSell.setOnClickListener(this);
        mNovelIvRqAdvert.setOnClickListener(this);
        mNovelRlBookshelf.setOnClickListener(this);
        mNovelRlCategory.setOnClickListener(this);
        mNovelRlRank.setOnClickListener(this);
        // getObservable dereferences mPresent, so loading must not start before onCreateView has
        // reached this line.
        mPresent = new NovelHomePresent();

    }

    private void initView(View view) {

        // Top padding is the argument plus 44dp; for example, with a spaceHeight of 60 and a
        // density of 3 it is 60 + 132 = 192 px. Without arguments no padding is set.
        if (getArguments() != null) {
            //防止标题被盖住
            int topPadding = getArguments().getInt(ARG_SPACE_HEIGHT) + BaseDisPlayUtils.dip2px(getContext(), 44.0F);
            view.setPadding(0, topPadding, 0, 0);
        }

        mBannerLayout = view.findViewById(R.id.banner_layout);
        mAutoNovelBanner = view.findViewById(R.id.novel_banner);
        // Banner height is half the screen width less 30dp; for example, 1080 px at density 3
        // gives (1080 - 90) / 2 = 495 px. The banner's LayoutParams are replaced with FrameLayout
        // params, so it must sit directly in a FrameLayout.
        int bannerHight = (BaseLibConfig.width - BaseDisPlayUtils.dip2px(getContext(), 30.0F)) / 2;
        mAutoNovelBanner.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHight));

        mNovelRlBookshelf = view.findViewById(R.id.novel_ll_bookshelf);
        mNovelRlCategory = view.findViewById(R.id.novel_ll_category);
        mNovelRlRank = view.findViewById(R.id.novel_ll_rank);


        mNovelProXb = view.findViewById(R.id.novel_pro_xb);
        mNovelRvXb = view.findViewById(R.id.novel_rv_xb);
        mNovelProRq = view.findViewById(R.id.novel_pro_rq);
        mNovelRvRq = view.findViewById(R.id.novel_rv_rq);
        mNovelIvRqAdvert = view.findViewById(R.id.novel_iv_rq_advert);

        mNovelProNew = view.findViewById(R.id.novel_pro_new);
        mNovelRvNew = view.findViewById(R.id.novel_rv_new);
        mNovelProSell = view.findViewById(R.id.novel_pro_sell);
        mNovelRvSell = view.findViewById(R.id.novel_rv_sell);


        mAutoNovelBanner.setBannerClickListener(this);

        //去除Rv嵌套滚动的问题
        mNovelRvXb.setNestedScrollingEnabled(false);
        mNovelRvRq.setNestedScrollingEnabled(false);
        mNovelRvNew.setNestedScrollingEnabled(false);
        mNovelRvSell.setNestedScrollingEnabled(false);
    }


    @Override
    protected View createRefreshContent() {
        // Inflated with a null parent, so the root's own layout params from the XML are not
        // applied here.
        return layoutInflater.inflate(R.layout.mkz_novel_fragment_tab_home2, null);
    }

    /**
     * Load errors are left to the base class; nothing in this view is changed.
     */
    @Override
    protected void onLoadFailed(Throwable e) {

    }

    @Override
    protected Observable<NovelRecommendResult> getObservable(boolean pullToRefresh) {
        return mPresent.getNovelHomeRecomResult(pullToRefresh, errorCount, this, 1);
    }

    @Override
    protected void onLoadSuccess(NovelRecommendResult data) {
        // The counter that the presenter was handed decides the branch: at zero only setState(4)
        // runs and no section is bound.
        if (errorCount.get() == 0) {
            setState(4);
        } else {
            // Each section below is updated only when its list is non-empty, so an empty or
            // missing list leaves that grid showing its previous items.
            if (data == null) return;

            //显示轮播图
            if (CollectionUtils.isNotEmpty(data.getAdvert())) {
                mAutoNovelBanner.setData(data.getAdvert());
            }

            //显示小编推荐
            if (CollectionUtils.isNotEmpty(data.getCompileNovelList())) {
                mCompileAdapter.setDatas(data.getCompileNovelList());
            }

            //显示热门推荐
            if (CollectionUtils.isNotEmpty(data.getHotNovelList())) {
                mHotAdapter.setDatas(data.getHotNovelList());
            }

            //热门推荐下的广告
            if (data.getAdvertHot() != null) {
                mNovelIvRqAdvert.setVisibility(View.VISIBLE);
                mAdvertHot = data.getAdvertHot();
                // The advert width matches the banner's width base. Its height is 3/10 of that, so
                // 990 px wide gives 297 px high, and both sizes are also passed to the image
                // loader.
                final int width = BaseLibConfig.width - BaseDisPlayUtils.dip2px(getContext(), 30.0F);
                final int ivRqadvertHeight = width * 3 / 10;
                ViewGroup.LayoutParams layoutParams = mNovelIvRqAdvert.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = ivRqadvertHeight;
                mNovelIvRqAdvert.setLayoutParams(layoutParams);
                ImageQualityUtil.loadImage(getContext(), mAdvertHot.getImage(), R.color.mkz_gray1, mNovelIvRqAdvert, width, ivRqadvertHeight, false, "!banner-600-x");
            } else {
                // mAdvertHot keeps the previous advert when a later result has none, but the image
                // is hidden, so it cannot be clicked.
                mNovelIvRqAdvert.setVisibility(View.GONE);

            }

            //最新上架数据
            if (CollectionUtils.isNotEmpty(data.getNewNovelList())) {
                mNewAdapter.setDatas(data.getNewNovelList());
            }

            //大卖场数据
            if (CollectionUtils.isNotEmpty(data.getSaleNovelList())) {
                mSaleAdapter.setDatas(data.getSaleNovelList());
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Eight view ids are handled here. The four section headers open the channel screen with
        // channelType 0 to 3, and the category and rank shortcuts open the same rank route with
        // index 0 or 1.
        int i = v.getId();
        if (i == R.id.novel_pro_xb) {//小编推荐，去小说专屏页
            RoterUtils.startActivity("xmtj://mkz/novel/channel?channelType=0");
        } else if (i == R.id.novel_pro_rq) {//热门推荐，去小说专屏页
            RoterUtils.startActivity("xmtj://mkz/novel/channel?channelType=1");
        } else if (i == R.id.novel_pro_new) {//新书速递，去小说专屏页
            RoterUtils.startActivity("xmtj://mkz/novel/channel?channelType=2");
        } else if (i == R.id.novel_pro_sell) {//大卖场，去小说专屏页
            RoterUtils.startActivity("xmtj://mkz/novel/channel?channelType=3");
        } else if (i == R.id.novel_ll_bookshelf) {//我的书架
            RoterUtils.startActivity("xmtj://mkz/novel/bookshelf");
        } else if (i == R.id.novel_ll_category) {//小说排行----进入主界面 排行->分类--
            RoterUtils.startActivity("xmtj://mkz/novel/rank?gender=2&index=0");
        } else if (i == R.id.novel_ll_rank) {//小说排行----进入主界面 排行->排行
            RoterUtils.startActivity("xmtj://mkz/novel/rank?gender=2&index=1");
        } else if (i == R.id.novel_iv_rq_advert) {//热门推荐下的广告
            // mAdvertHot is only assigned once a result has carried an advert, so a click before
            // then does nothing.
            if (mAdvertHot != null) {
                RoterUtils.startActivity(mAdvertHot.getLink());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is null until initView has run, so lifecycle calls that arrive before the
        // view exists are skipped.
        if (mAutoNovelBanner != null) {
            mAutoNovelBanner.pause(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the banner here and resuming it in onResume stops it from paging while the
        // fragment is not in the foreground.
        if (mAutoNovelBanner != null) {
            mAutoNovelBanner.pause(true);
        }
    }
}
