/*
 * Shows one recommendation category of comics, chosen by an int argument, as a banner image over a
 * list that pages in more items as the user scrolls. A first load or a refresh goes through
 * getObservable: the category's request replaces the shared comic list and emits a result on a
 * PublishSubject, and onLoadSuccess then redraws the adapter and advances pageNum. Reaching the
 * bottom of the scroll view calls loadMore, which asks for page pageNum of the same category and
 * appends to the list. The bCanPullLoad and bNoMore flags decide when paging may run, and a single
 * footer view shows the loading, no-more or error state.
 */
package com.midafen.google.business.main.recommend;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.bean.RecommendComicBeans;
import com.midafen.google.bean.RecommendResult;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.views.autopager.AutoBanner;
import com.caldatec.google.R;
import com.solmetec.library.base.bean.AutoBannerBean;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.fragment.BaseRefreshDetailFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.SharedPreferencesUtils;
import com.solmetec.library.utils.UriUtils;
import com.solmetec.library.views.NestedListView;
import com.solmetec.library.views.pulltorefresh.ObservableScrollView;
import com.solmetec.library.views.pulltorefresh.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The fragment is its own click, banner-item, list-item and scroll listener, so the handlers below
 * are wired from initView and onViewCreated and need no separate listener objects.
 */
public class RecommendSystemFragment extends BaseRefreshDetailFragment<RecommendResult> implements View.OnClickListener, AutoBanner.OnBannerItemClickListener, AdapterView.OnItemClickListener, ScrollViewListener {
    private NestedListView listView;
    private RecommnedSystemAdapter recommnedSystemAdapter;
    private LinearLayout llListView;
    private View footerView;

    private FrameLayout flTopBanner;
    private ImageView ivTopBanner;
    private LinearLayout llTransparentTitle;

    /**
     * 滑动距离小于该值时显示透明标题栏
     */
    public static final int TITLE_BAR_VISIBLE_CHANGE_HEIGHT = 145;
    /**
     * Holds the last vertical offset seen by onScrollChanged; onLoadSuccess compares it with
     * TITLE_BAR_VISIBLE_CHANGE_HEIGHT to pick the title style after a reload.
     */
    private int scrollY;

    public void setIScrollChangedListener(IScrollChangedListener iScrollChangedListener) {
        this.iScrollChangedListener = iScrollChangedListener;
    }

    /**
     * May be null; each call site checks it, so the fragment works without a host listener and
     * only the transparent bar is toggled.
     */
    private IScrollChangedListener iScrollChangedListener;

    private ImageView ivWhiteBack;

    /**
     * The only data list behind the adapter; initial loads clear and refill it, and paged loads
     * append to it, so the adapter must be notified after each change.
     */
    private List<ComicBean> comicBeanNoCountResultList = new ArrayList<ComicBean>();

    /**
     * Read from ARG_SCROLL_HEIGHT in onCreate; newInstance never puts that key, so it is 0 unless
     * the caller adds it to the arguments.
     */
    private int mSrollHight;

    public static final String ARG_SCROLL_HEIGHT = "arg_scroll_height";
    private static final String ARGS_RECOMMEND_TYPE = "args_recommend_type";

    private int recommendType;

    /**
     * False while a page request is in flight so that repeated bottom-scroll events don't start
     * parallel loads; loadMoreSuccess and resetLoadMoreToinit set it back to true.
     */
    private boolean bCanPullLoad = true;

    /**
     * Set once a page comes back empty or shorter than pageSize; only a new initial load through
     * resetLoadMoreToinit clears it.
     */
    private boolean bNoMore = false;

    private int pageSize = 15;

    /**
     * Next page to request. After a refresh, getObservable sets it to 1 and onLoadSuccess raises
     * it to 2, so the first loadMore asks for page 2; each successful page then adds one more.
     */
    private int pageNum = 1;
    /**
     * The four footer states are only keys for the switch in showFooterLoading; FOOTER_NULL hides
     * all three parts of the footer.
     */
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_NO_MORE = 2;
    private static final int FOOTER_ERROR = 3;
    private static final int FOOTER_NULL = 4;

    public static final int RECOMMEND_TYPE_FINE = 1;//精选
    public static final int RECOMMEND_TYPE_EXCLUSIVE = 2;//专享
    public static final int RECOMMEND_TYPE_LATEST = 3;//最新
    public static final int RECOMMEND_TYPE_VIP = 4;//VIP
    public static final int RECOMMEND_TYPE_COOPERATION = 7;//合作推荐

    /**
     * Header built for zero seconds by NetAccessStrategy; paged requests always send it, and so do
     * the initial LATEST and VIP requests.
     */
    private final String RECOMMEND_CACHE_HEADER = NetAccessStrategy.getHeaderBySecond(0);

    /**
     * 性别类型
     */
    private int gender;
    private RecommendTabFragment.RefreshTitleTab mRefreshTitleTab;

    private ObservableScrollView mObservableScrollView;

    /**
     * The type is kept in the fragment arguments, so it is read again in onCreate when the system
     * recreates the fragment.
     */
    public static RecommendSystemFragment newInstance(int recommendType) {
        RecommendSystemFragment recommendSystemFragment = new RecommendSystemFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_RECOMMEND_TYPE, recommendType);
        recommendSystemFragment.setArguments(args);
        return recommendSystemFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSrollHight = getArguments().getInt(ARG_SCROLL_HEIGHT);
            // A missing type falls back to RECOMMEND_TYPE_EXCLUSIVE; a value matching no case gets
            // no banner image and sends no request in getObservable or loadMore.
            recommendType = getArguments().getInt(ARGS_RECOMMEND_TYPE, RECOMMEND_TYPE_EXCLUSIVE);
            Log.d("mkz_log", "recommendType : " + recommendType);
        }
        // Read here because initView and the first request both need gender before any view
        // exists.
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(getContext());
        gender = sp.getInt("mkz_choice_sex", 1);
    }

    public int getScrollYPostion() {
        return scrollY;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: initHeightData and the scroll listener touch
        // llTransparentTitle, which initView looks up.
        initView(view);
        initHeightData();

        // pullToRefreshScrollView comes from the base class; its inner ObservableScrollView is
        // what reports scroll positions to onScrollChanged.
        mObservableScrollView = pullToRefreshScrollView.getRefreshableView();
        mObservableScrollView.setScrollViewListener(this);
    }

    /**
     * Only stores the tab-title callback in mRefreshTitleTab; it doesn't touch the scroll listener
     * set in onViewCreated.
     */
    public void setScrollViewListener(RecommendTabFragment.RefreshTitleTab refreshTitleTab) {
        mRefreshTitleTab = refreshTitleTab;
    }

    @Override
    public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
        scrollY = y;
        // Below 145 px the transparent bar over the banner is shown and the host is told to hide
        // its white title; at 145 or more the two swap.
        if (scrollY < TITLE_BAR_VISIBLE_CHANGE_HEIGHT) {
            llTransparentTitle.setVisibility(View.VISIBLE);
            if (iScrollChangedListener != null) {
                iScrollChangedListener.showWhiteTitle(false);
            }
        } else {
            llTransparentTitle.setVisibility(View.GONE);
            if (iScrollChangedListener != null) {
                iScrollChangedListener.showWhiteTitle(true);
            }
        }

        Log.d("mkz_log", String.format("onScrollChanged : x = %d, y = %d , oldx = %d , oldy = %d ", x, y, oldx, oldy));

        View contentView = view.getChildAt(0);
        if (contentView == null) {
            return;
        }

        // Distance left between the bottom of the content and the bottom of the viewport. For
        // example, with a content bottom of 2000, a view height of 800 and scrollY 1200, diff is
        // 0, which means the end is reached.
        int diff = contentView.getBottom() - (view.getHeight() + view.getScrollY());

        Log.d("mkz_log", "diff= " + diff + ",view.getBottom()=" + contentView.getBottom() + ",this.getHeight()=" + view.getHeight() + ",this.getScrollY()=" + view.getScrollY());

        // Only an exact 0 counts as the bottom, so a scroll that stops a few pixels short doesn't
        // trigger paging.
        if (diff == 0) {
            Log.d("mkz_log", "滑到底部了");

            // Both flags must allow it: bNoMore stops requests after the last page, and
            // bCanPullLoad stops a second request while one is pending.
            if (!bNoMore && bCanPullLoad) {
                loadMore();
            }
        } else if (view.getScrollY() == 0) {
            Log.d("mkz_log", "滑到顶部了");
        }
    }

    private void loadMore() {
        Log.d("mkz_log", "loadMore");
        // Not reset by loadMoreFailed, so after an error scrolling won't page again; only the
        // footer's error view, which calls loadMore directly, or a new initial load restarts
        // paging.
        bCanPullLoad = false;//防止多次加载更多
        // The footer is added lazily and guarded by the count, so the list never holds it twice.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
            showFooterLoading(FOOTER_LOADING);
            Log.d("mkz_log", "listView.smoothScrollBy");
        } else {
            showFooterLoading(FOOTER_LOADING);
        }

        // Each branch turns its category's response into a ComicBeanNoCountResult so that
        // loadMoreSuccess and loadMoreFailed handle every category the same way.
        switch (recommendType) {

            case RECOMMEND_TYPE_FINE:
                // avoidStateLoss is applied before the thread switch, and the result is observed
                // on the main thread because the callbacks change views and the adapter.
                MkzRetrofit.getInstance(getContext()).getFineList(pageNum, pageSize, RECOMMEND_CACHE_HEADER, gender).compose(this.<ComicBeanNoCountResult>avoidStateLoss())
                        .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ComicBeanNoCountResult>() {
                    @Override
                    public void call(ComicBeanNoCountResult comicBeanNoCountResult) {
                        loadMoreSuccess(comicBeanNoCountResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadMoreFailed(throwable);
                    }
                });
                break;

            case RECOMMEND_TYPE_EXCLUSIVE:
                // Exclusive pages arrive as RecommendComicBeans and are converted before the
                // shared success path.
                MkzRetrofit.getInstance(getContext()).getExclusiveList(1, pageNum, pageSize, RECOMMEND_CACHE_HEADER, gender).compose(this.<RecommendComicBeans>avoidStateLoss())
                        .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RecommendComicBeans>() {
                    @Override
                    public void call(RecommendComicBeans recommendComicBeans) {
                        ComicBeanNoCountResult comicBeanNoCountResult = recommendComicBeans.ConverToComicBeanNoCountResult();
                        loadMoreSuccess(comicBeanNoCountResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadMoreFailed(throwable);
                    }
                });
                break;

            case RECOMMEND_TYPE_LATEST:
                // The latest ranking returns a bare list, so it is wrapped in a new
                // ComicBeanNoCountResult with only the data list set.
                MkzRetrofit.getInstance(getContext()).getRankLatestList(RECOMMEND_CACHE_HEADER, 1, pageNum, pageSize, gender).compose(this.<List<ComicBean>>avoidStateLoss())
                        .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ComicBean>>() {
                    @Override
                    public void call(List<ComicBean> comicBeans) {
                        ComicBeanNoCountResult comicBeanNoCountResult = new ComicBeanNoCountResult();
                        comicBeanNoCountResult.setDataList(comicBeans);
                        loadMoreSuccess(comicBeanNoCountResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadMoreFailed(throwable);
                    }
                });
                break;

            case RECOMMEND_TYPE_VIP:
                MkzRetrofit.getInstance(getContext()).getRankPopularVipList(RECOMMEND_CACHE_HEADER, 1, pageNum, pageSize, gender).compose(this.<ComicBeanNoCountResult>avoidStateLoss())
                        .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ComicBeanNoCountResult>() {
                    @Override
                    public void call(ComicBeanNoCountResult comicBeanNoCountResult) {
                        loadMoreSuccess(comicBeanNoCountResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadMoreFailed(throwable);
                    }
                });
                break;
            case RECOMMEND_TYPE_COOPERATION:
                // Unlike the other categories, this request carries neither the cache header nor
                // gender.
                MkzRetrofit.getInstance(getContext()).getRankCooperationList(3, pageNum, pageSize).compose(this.<ComicBeanNoCountResult>avoidStateLoss())
                        .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ComicBeanNoCountResult>() {
                    @Override
                    public void call(ComicBeanNoCountResult comicBeanNoCountResult) {
                        loadMoreSuccess(comicBeanNoCountResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadMoreFailed(throwable);
                    }
                });
                break;

        }
    }

    /**
     * Makes the transparent title visible at start, matching a scroll offset of 0, which is below
     * the threshold.
     */
    private void initHeightData() {
        llTransparentTitle.setVisibility(View.VISIBLE);
    }

    private void initView(View view) {
        llTransparentTitle = (LinearLayout) view.findViewById(R.id.ll_top_transparent_title);
        flTopBanner = (FrameLayout) view.findViewById(R.id.fl_top_banner);
        ivTopBanner = (ImageView) view.findViewById(R.id.iv_top_banner);
        // Each category picks its own banner drawable; an unmatched type leaves the image view as
        // the layout defines it.
        switch (recommendType) {
            case RECOMMEND_TYPE_FINE:
                ivTopBanner.setImageDrawable(getResources().getDrawable(R.drawable.mkz_ic_fine_banner));
                break;
            case RECOMMEND_TYPE_LATEST:
                ivTopBanner.setImageDrawable(getResources().getDrawable(R.drawable.mkz_ic_latest_banner));
                break;
            case RECOMMEND_TYPE_VIP:
                ivTopBanner.setImageDrawable(getResources().getDrawable(R.drawable.mkz_ic_vip_banner));
                break;
            case RECOMMEND_TYPE_COOPERATION:
                ivTopBanner.setImageDrawable(getResources().getDrawable(R.drawable.mkz_ic_cooperation_banner));
                break;
            case RECOMMEND_TYPE_EXCLUSIVE:
                ivTopBanner.setImageDrawable(getResources().getDrawable(R.drawable.mkz_ic_exclusive_banner));
                break;
        }
        ivWhiteBack = (ImageView) view.findViewById(R.id.iv_white_back);
        ivWhiteBack.setOnClickListener(this);
        llListView = (LinearLayout) view.findViewById(com.midafen.xmtj.book.R.id.ll_listview);
        listView = (NestedListView) view.findViewById(R.id.listview);
        // A transparent divider drawable hides the lines between rows.
        listView.setDivider(getResources().getDrawable(com.midafen.novel.R.color.mkz_transparent));
        // The footer is created once and reused; it is only attached to the list later, by the
        // load callbacks.
        footerView = createFooterView();
        // The computed width and height are passed to the adapter as the item image size.
        int[] whpx = DisplayUtils.getScaledWHpx(getContext(), 30, 0, 1, 16, 9);
        recommnedSystemAdapter = new RecommnedSystemAdapter(getActivity(), recommendType, comicBeanNoCountResultList, whpx[0], whpx[1]);
        listView.setAdapter(recommnedSystemAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * A successful response may still be empty; the two checks below handle new data and the end
     * of the list separately.
     */
    private void loadMoreSuccess(ComicBeanNoCountResult comicBeanNoCountResult) {
        Log.d("mkz_log", "load more successed, 但是不一定有数据");
        List<ComicBean> dataList = comicBeanNoCountResult.getDataList();

        // Appends only a non-empty page, then shows the list container and attaches the footer in
        // its loading state if it isn't attached yet.
        if (CollectionUtils.isNotEmpty(dataList)) {
            comicBeanNoCountResultList.addAll(dataList);
            recommnedSystemAdapter.notifyDataSetChanged();
            llListView.setVisibility(View.VISIBLE);
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
                showFooterLoading(FOOTER_LOADING);
            }
        }
        // Ends paging when the page is empty or its count is below pageSize. For example, with
        // pageSize 15, a count of 9 sets bNoMore and switches the footer to "no more".
        if (CollectionUtils.isEmpty(dataList) || comicBeanNoCountResult.getCount() < pageSize) { //没更多数据
            Log.d("mkz_log", "load more successed, 确定没有更多数据了");
            bNoMore = true;
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            showFooterLoading(FOOTER_NO_MORE);
        }
        // Runs on every success, empty or not, so pageNum also advances past an empty page.
        bCanPullLoad = true;
        pageNum++;
    }

    /**
     * Only the footer changes; bCanPullLoad stays false and pageNum is unchanged, so a retry asks
     * for the same page again.
     */
    private void loadMoreFailed(Throwable throwable) {
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
        showFooterLoading(FOOTER_ERROR);
        Log.d("mkz_log", "load more  failed : " + throwable.getMessage());
    }

    protected View createFooterView() {
        // Inflated with a null parent, so the footer takes no layout parameters from the list.
        View view = layoutInflater.inflate(com.midafen.novel.R.layout.mkz_layout_list_foot_loading, null);
        // Tapping the error view sets the footer back to loading and calls loadMore directly,
        // which skips the bNoMore and bCanPullLoad checks in onScrollChanged.
        view.findViewById(com.midafen.novel.R.id.loading_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFooterLoading(FOOTER_LOADING);
                loadMore();
            }
        });
        return view;
    }

    /**
     * Each case sets all three footer parts, so exactly one or none is visible, whatever the
     * previous state was.
     */
    private void showFooterLoading(int type) {
        switch (type) {
            case FOOTER_LOADING:
                footerView.findViewById(com.midafen.novel.R.id.loading).setVisibility(View.VISIBLE);
                footerView.findViewById(com.midafen.novel.R.id.no_more).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.loading_error).setVisibility(View.GONE);
                break;
            case FOOTER_NO_MORE:
                footerView.findViewById(com.midafen.novel.R.id.loading).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.no_more).setVisibility(View.VISIBLE);
                footerView.findViewById(com.midafen.novel.R.id.loading_error).setVisibility(View.GONE);
                break;
            case FOOTER_ERROR:
                footerView.findViewById(com.midafen.novel.R.id.loading).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.no_more).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.loading_error).setVisibility(View.VISIBLE);
                break;
            case FOOTER_NULL:
                footerView.findViewById(com.midafen.novel.R.id.loading).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.no_more).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.loading_error).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected View createRefreshContent() {
        return layoutInflater.inflate(R.layout.mkz_fragment_recommend_system, null);
    }

    /**
     * Starts the category's first-page request and returns the PublishSubject at once; the subject
     * emits an empty RecommendResult after the callback has replaced the shared list, or forwards
     * the request's error.
     */
    @Override
    protected Observable<RecommendResult> getObservable(boolean isRefresh) {

        Log.d("mkz_log", "getObservable");
        // Holds 1 and is never changed, so the first page is always requested.
        final AtomicInteger pageNumAtomic = new AtomicInteger(1);
        final PublishSubject<RecommendResult> recomResultSubject = PublishSubject.create();
        final RecommendResult recommendResult = new RecommendResult();
        // A refresh uses NetAccessStrategy.NET, any other load uses "no-control". Only the FINE
        // and EXCLUSIVE requests take cacheHeader; LATEST and VIP send RECOMMEND_CACHE_HEADER, and
        // COOPERATION sends no header.
        String cacheHeader = "no-control";
        if (isRefresh) {
            cacheHeader = NetAccessStrategy.NET;
        }
        switch (recommendType) {
            case RECOMMEND_TYPE_FINE:
                MkzRetrofit.getInstance(getContext()).getFineList(pageNumAtomic.get(), pageSize, cacheHeader, gender).compose(this.<ComicBeanNoCountResult>avoidStateLoss())
                        .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ComicBeanNoCountResult>() {
                    @Override
                    public void call(ComicBeanNoCountResult comicBeanNoCountResult) {
                        // pageNum is reset before the list is replaced so that onLoadSuccess can
                        // advance it from a known value to 2.
                        pageNum = 1;
                        List<ComicBean> comicBeans = comicBeanNoCountResult.getDataList();
                        // Clearing before addAll drops the items from earlier pages, so a refresh
                        // starts the list over.
                        comicBeanNoCountResultList.clear();
                        comicBeanNoCountResultList.addAll(comicBeans);
                        recomResultSubject.onNext(recommendResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        recomResultSubject.onError(throwable);
                    }
                });
                break;

            case RECOMMEND_TYPE_EXCLUSIVE:
                MkzRetrofit.getInstance(getContext()).getExclusiveList(1, pageNumAtomic.get(), pageSize, cacheHeader, gender).compose(this.<RecommendComicBeans>avoidStateLoss())
                        .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RecommendComicBeans>() {
                    @Override
                    public void call(RecommendComicBeans recommendComicBeans) {
                        ComicBeanNoCountResult comicBeanNoCountResult = recommendComicBeans.ConverToComicBeanNoCountResult();
                        pageNum = 1;
                        List<ComicBean> comicBeans = comicBeanNoCountResult.getDataList();
                        comicBeanNoCountResultList.clear();
                        comicBeanNoCountResultList.addAll(comicBeans);
                        recomResultSubject.onNext(recommendResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        recomResultSubject.onError(throwable);
                    }
                });
                break;

            case RECOMMEND_TYPE_LATEST:
                MkzRetrofit.getInstance(getContext()).getRankLatestList(RECOMMEND_CACHE_HEADER, 1, 1, pageSize, gender).compose(this.<List<ComicBean>>avoidStateLoss())
                        .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ComicBean>>() {
                    @Override
                    public void call(List<ComicBean> comicBeans) {
                        pageNum = 1;
                        comicBeanNoCountResultList.clear();
                        comicBeanNoCountResultList.addAll(comicBeans);
                        recomResultSubject.onNext(recommendResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        recomResultSubject.onError(throwable);
                    }
                });
                break;

            case RECOMMEND_TYPE_VIP:
                MkzRetrofit.getInstance(getContext()).getRankPopularVipList(RECOMMEND_CACHE_HEADER, 1, 1, pageSize, gender).compose(this.<ComicBeanNoCountResult>avoidStateLoss())
                        .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ComicBeanNoCountResult>() {
                    @Override
                    public void call(ComicBeanNoCountResult comicBeanNoCountResult) {
                        pageNum = 1;
                        List<ComicBean> comicBeans = comicBeanNoCountResult.getDataList();
                        comicBeanNoCountResultList.clear();
                        comicBeanNoCountResultList.addAll(comicBeans);
                        recomResultSubject.onNext(recommendResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        recomResultSubject.onError(throwable);
                    }
                });
                break;
            case RECOMMEND_TYPE_COOPERATION:
                MkzRetrofit.getInstance(getContext()).getRankCooperationList(3, 1, pageSize).compose(this.<ComicBeanNoCountResult>avoidStateLoss())
                        .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ComicBeanNoCountResult>() {
                    @Override
                    public void call(ComicBeanNoCountResult comicBeanNoCountResult) {
                        pageNum = 1;
                        List<ComicBean> comicBeans = comicBeanNoCountResult.getDataList();
                        comicBeanNoCountResultList.clear();
                        comicBeanNoCountResultList.addAll(comicBeans);
                        recomResultSubject.onNext(recommendResult);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        recomResultSubject.onError(throwable);
                    }
                });
                break;

        }
        // An unmatched recommendType leaves this subject without any emission.
        return recomResultSubject.asObservable();
    }

    /**
     * 重置scroll回到顶部
     */
    public void resetScrollToTop() {
        Ln.d("resetScrollToTop");
        this.getView().scrollTo(0, 0);
    }

    /**
     * The list was already filled in getObservable's callback, so the data argument isn't read;
     * this method resets the paging flags, attaches the footer and redraws the adapter.
     */
    @Override
    protected void onLoadSuccess(RecommendResult data) {
        Log.d("mkz_log", "onLoadSuccess");
        // Shows the white title only when the offset is still below the threshold; above it the
        // title is left as onScrollChanged last set it.
        if (iScrollChangedListener != null && scrollY < TITLE_BAR_VISIBLE_CHANGE_HEIGHT) {
            iScrollChangedListener.showWhiteTitle(false);
        }
        // Has to run on every initial load so that a list that hit its end before a refresh can
        // page again.
        resetLoadMoreToinit();
        llListView.setVisibility(View.VISIBLE);
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
            showFooterLoading(FOOTER_LOADING);
        }
        recommnedSystemAdapter.notifyDataSetChanged();
        // Raises pageNum from the 1 set in getObservable to 2, the next page loadMore will
        // request.
        pageNum++;
    }

    @Override
    protected void onLoadFailed(Throwable t) {
        Log.d("mkz_log", "onLoadFailed : " + t.getMessage());
        // Reads gender again so that the next attempt uses the current preference.
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(getContext());
        gender = sp.getInt("mkz_choice_sex", 1);
        if (iScrollChangedListener != null) {
            // On failure the white title is forced on, whatever the scroll offset.
            iScrollChangedListener.showWhiteTitle(true);
        }
    }

    /**
     * Turns a "more" label on or off: when enabled the arrow is visible and clicks go to onClick,
     * and when disabled the listener is removed too.
     */
    private void showMore(View morelabel, boolean v) {
        if (v) {
            morelabel.findViewById(com.midafen.novel.R.id.arrow).setVisibility(View.VISIBLE);
            morelabel.setOnClickListener(this);
            morelabel.setEnabled(true);
        } else {
            morelabel.findViewById(com.midafen.novel.R.id.arrow).setVisibility(View.GONE);
            morelabel.setEnabled(false);
            morelabel.setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the white back icon is handled; it closes the hosting activity.
        if (v.getId() == R.id.iv_white_back) {
            getActivity().finish();
        }
    }

    private void resetLoadMoreToinit() {
        bCanPullLoad = true;
        bNoMore = false;
    }

    @Override
    public void onClickItem(int position, AutoBannerBean autoBannerBean) {
        UriUtils.startActivityByUri(getActivity(), autoBannerBean.getLink());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Once a footer is added, the ListView wraps the adapter, and the footer's position
        // returns a null item, so that tap is ignored below.
        ComicBean recommendSystemInfo = (ComicBean) parent.getAdapter().getItem(position);
        if (recommendSystemInfo == null) {
            return;
        }
        startActivity(ComicDetailActivity.genIntent(recommendSystemInfo.getComicId()));
        Log.d("mkz_log", String.format("recommend fragment click item : postion = %d ,comicId = %s, comicName = %s", position, recommendSystemInfo.getComicId(), recommendSystemInfo.getComicName()));
    }

    /**
     * Scrolls the root view back to the top whenever the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            this.getView().scrollTo(0, 0);
        }
    }

    /**
     * In this class only showWhiteTitle is called, with true when the transparent bar is hidden or
     * a load fails and with false when the bar is shown.
     */
    public interface IScrollChangedListener {
        void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

        void onScrolledToBottom();

        void onScrolledToTop();

        void showWhiteTitle(boolean show);
    }

    /**
     * A callback for switching the shown tab by position and for reporting a gender change; fields
     * in this class use RecommendTabFragment.RefreshTitleTab instead of this type.
     */
    public interface RefreshTitleTab {
        void switchTabViewShow(int position);

        void switchGenderSuccess(int gender);
    }
}
