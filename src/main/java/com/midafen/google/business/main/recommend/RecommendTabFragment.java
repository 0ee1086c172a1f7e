/*
 * Builds the recommend tab of the home page from one combined load: getObservable fires nine
 * section requests at once, wraps each with orNull so a failure becomes an empty slot, and zips
 * them into one RecommendResult. onLoadSuccess then shows or hides each section by its list and
 * afterwards starts the separate personal list request through loadFavorite. The gender field is
 * read from preferences in onCreate and changed by switchGenderView. It picks the ranking request,
 * the result field filled and read, and the section title. Static flags set from other screens
 * make onResume reload only the personal list, and scroll offsets go to the RefreshTitleTab set by
 * the host.
 */
package com.midafen.google.business.main.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.midafen.google.BaseConfig;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.bean.GuessYouLikeComicBeans;
import com.midafen.google.bean.RecommendComicBeans;
import com.midafen.google.bean.RecommendResult;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.main.list.ComicListActivity;
import com.midafen.google.business.main.vip.VipPrefectureActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.views.autopager.AutoBanner;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.Advert;
import com.solmetec.library.base.bean.AutoBannerBean;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.fragment.BaseSwipePageFragment;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.SharedPreferencesUtils;
import com.solmetec.library.views.NestedListView;
import com.solmetec.library.views.pulltorefresh.ObservableScrollView;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

/**
 * 首页推荐: banner, editor's pick, recommend sections with "more" links, the gender ranking and the
 * personal "guess you like" list.
 */
public class RecommendTabFragment extends BaseSwipePageFragment<RecommendResult>
        implements View.OnClickListener, AutoBanner.OnBannerItemClickListener {

    /**
     * Bundle key for the height of the space above the banner, read in initView.
     */
    public static final String ARG_SPACE_HEIGHT = "arg_space_height";
    /**
     * Gender value meaning boys, also the default when no choice is stored; every check compares
     * against it, so any other value takes the girls' branch.
     */
    private static final int GENDER_BOY = 1;
    /**
     * Page size asked for the cover sections: exclusive, ascension, latest, VIP and the gender
     * ranking.
     */
    private static final int SECTION_SIZE = 6;
    /**
     * Page size asked for the fine and cooperation sections, whose grids use the wide cell size.
     */
    private static final int WIDE_SECTION_SIZE = 4;

    /**
     * Set by screens that change the reading history or the login state; the next resume
     * reloads the personal list.
     */
    private static boolean historyChanged;
    /**
     * These flags are static, so a change made while this fragment is off screen is still seen on
     * its next onResume; loadFavorite clears both.
     */
    private static boolean loginChanged;

    public static void changeHistory() {
        historyChanged = true;
    }

    public static void loginStatusChange(boolean isLogin) {
        // Only sets the flag and does not read the argument, so a logout reloads the personal list
        // the same way a login does.
        loginChanged = true;
    }

    /**
     * The recommend page shows no sign-in state, so nothing changes here.
     */
    public static void signInStatusChange(boolean isSign) {
    }

    /**
     * Callbacks to the host for scroll and gender changes; every call site checks for null, so the
     * fragment works without a host listener.
     */
    public interface RefreshTitleTab {
        void switchTabViewShow(int scrollY);

        void onHeadScroll(int scrollY);

        void switchGenderSuccess(int sex);

        void recommendScrollHeight(int scrollY);
    }

    private RefreshTitleTab mRefreshTitleTab;
    /**
     * Last vertical offset from onScrollChanged, returned by getScrollYPostion.
     */
    private int mScrollY;
    /**
     * 1 means boys and anything else girls; it decides the ranking request, which result field is
     * filled and read, and the gender section title.
     */
    private int gender;

    private AutoBanner autoBanner;
    private RecommendTopView topView;
    private GridView fineGrid;
    private GridView exclusiveGrid;
    private GridView ascensionGrid;
    private GridView latestGrid;
    private GridView vipGrid;
    private GridView cooperationGrid;
    private GridView genderGrid;
    private TextView genderTitle;
    private NestedListView favoriteList;
    private FavoriteAdapter favoriteAdapter;
    /**
     * Backing list shared with favoriteAdapter; each load clears and refills it in place.
     */
    private final List<ComicBeanNoCountResult> favoriteData = new ArrayList<>();

    public static RecommendTabFragment newInstance(int spaceHeight) {
        RecommendTabFragment fragment = new RecommendTabFragment();
        Bundle args = new Bundle();
        // Putting the height in the arguments keeps it across recreation of the fragment; initView
        // adds it to 50dp of banner padding.
        args.putInt(ARG_SPACE_HEIGHT, spaceHeight);
        fragment.setArguments(args);
        return fragment;
    }

    public void setScrollViewListener(RefreshTitleTab tab) {
        mRefreshTitleTab = tab;
    }

    public int getScrollYPostion() {
        return mScrollY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the stored gender choice before the first load, defaulting to boys.
        gender = SharedPreferencesUtils.getSharedPreferences(getContext()).getInt("mkz_choice_sex", GENDER_BOY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        initView(rootView);
        pullToRefreshScrollView.setOnHeadScrollViewListener(new PullToRefreshBase.OnHeadScrollViewListener() {
            @Override
            public void onHeadScroll(int dy) {
                if (mRefreshTitleTab != null) {
                    // The pull offset of the refresh header goes to the host as a positive value,
                    // whichever sign dy has.
                    mRefreshTitleTab.onHeadScroll(Math.abs(dy));
                }
            }
        });
        return rootView;
    }

    @Override
    protected int createRefreshContent() {
        return R.layout.mkz_fragment_recommend_tab;
    }

    private void initView(View rootView) {
        View bannerLayout = rootView.findViewById(R.id.banner_layout);
        if (getArguments() != null) {
            // Room for the title bar of MainPageFragment that floats over the banner.
            int paddingTop = getArguments().getInt(ARG_SPACE_HEIGHT);
            // Example: with a space height of 60 px and a density of 3, 50dp is 150 px, so the
            // banner is padded 210 px from the top.
            bannerLayout.setPadding(0, paddingTop + DisplayUtils.dip2px(getContext(), 50), 0, 0);
        }
        autoBanner = rootView.findViewById(R.id.recommend_banner);
        autoBanner.setBannerClickListener(this);
        topView = rootView.findViewById(R.id.recommend_top_view);

        // Two cell sizes are computed from the screen width: wide for the fine and cooperation
        // grids, cover for the rest. The two values of each are passed to the adapters as they
        // come.
        int[] wide = DisplayUtils.getWHFromScreenWidth(getContext(), 15, 15, 7, 2, 16, 9);
        int[] cover = DisplayUtils.getWHFromScreenWidth(getContext(), 15, 15, 7, 3, 3, 4);
        // Every grid starts with an empty list; bindSection later replaces the data on success.
        fineGrid = initGrid(rootView, R.id.gv_fine, new RecommendGridAdapter(getContext(), new ArrayList<ComicBean>(), wide[0], wide[1]));
        exclusiveGrid = initGrid(rootView, R.id.gv_exclusive, new ExclusiveGridAdapter(getContext(), new ArrayList<ComicBean>(), cover[0], cover[1]));
        ascensionGrid = initGrid(rootView, R.id.gv_ascension, new AscensionGridAdapter(getContext(), new ArrayList<ComicBean>(), cover[0], cover[1]));
        latestGrid = initGrid(rootView, R.id.gv_latest, new LatestGridAdapter(getContext(), new ArrayList<ComicBean>(), cover[0], cover[1]));
        vipGrid = initGrid(rootView, R.id.gv_vip, new VIPGridAdapter(getContext(), new ArrayList<ComicBean>(), cover[0], cover[1]));
        cooperationGrid = initGrid(rootView, R.id.gv_cooperation, new CooperationGridAdapter(getContext(), new ArrayList<ComicBean>(), wide[0], wide[1]));
        genderGrid = initGrid(rootView, R.id.gv_gender, new GenderGridAdapter(getContext(), new ArrayList<ComicBean>(), cover[0], cover[1]));
        genderTitle = rootView.findViewById(R.id.tv_gender_title);

        rootView.findViewById(R.id.tv_fine_more).setOnClickListener(this);
        rootView.findViewById(R.id.tv_exclusive_more).setOnClickListener(this);
        rootView.findViewById(R.id.tv_ascension_more).setOnClickListener(this);
        rootView.findViewById(R.id.tv_latest_more).setOnClickListener(this);
        rootView.findViewById(R.id.tv_vip_more).setOnClickListener(this);
        rootView.findViewById(R.id.tv_vip_title).setOnClickListener(this);
        rootView.findViewById(R.id.tv_cooperation_more).setOnClickListener(this);

        favoriteList = rootView.findViewById(R.id.lv_favorite);
        favoriteAdapter = new FavoriteAdapter(getContext(), this, favoriteData);
        favoriteAdapter.setOnFavoriteItemClickListener(new FavoriteAdapter.OnFavoriteItemClickListener() {
            @Override
            public void onItemClick(View view, int type, int position, int column, ComicBean comicBean) {
                // Any cell of the personal list opens the detail page by comic id; type, position
                // and column are not used.
                startActivity(ComicDetailActivity.genIntent(comicBean.getComicId()));
            }
        });
        favoriteList.setAdapter(favoriteAdapter);
        bindGenderTitle();
    }

    /**
     * Shared setup for every section grid. The item is read back from the adapter at click time,
     * so a click follows the data set later by bindSection; a null item opens nothing.
     */
    private GridView initGrid(View rootView, int id, ListAdapter adapter) {
        GridView grid = rootView.findViewById(id);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ComicBean comicBean = (ComicBean) parent.getAdapter().getItem(position);
                if (comicBean != null) {
                    startActivity(ComicDetailActivity.genIntent(comicBean.getComicId()));
                }
            }
        });
        return grid;
    }

    /**
     * Every section is asked at once; a failed section is shown empty instead of failing the page.
     */
    @Override
    protected Observable<RecommendResult> getObservable(boolean refresh) {
        // A pull or explicit refresh goes to the network; otherwise the header from
        // getHeaderBySecond(0) is passed to every section request.
        String cache = refresh ? NetAccessStrategy.NET : NetAccessStrategy.getHeaderBySecond(0);
        MkzRetrofit retrofit = MkzRetrofit.getInstance(getContext());
        // The order of adds fixes the args index read in the zip below: 0 advert, 1 top, 2 fine, 3
        // exclusive, 4 ascension, 5 latest, 6 VIP, 7 cooperation, 8 gender ranking. Adding or
        // moving a request means changing both places.
        List<Observable<?>> sections = new ArrayList<>();
        sections.add(orNull(retrofit.getHomeAdvert(cache)));
        sections.add(orNull(retrofit.getTopRecommendList(cache, gender)));
        sections.add(orNull(retrofit.getFineList(1, WIDE_SECTION_SIZE, cache, gender)));
        sections.add(orNull(retrofit.getExclusiveList(1, 1, SECTION_SIZE, cache, gender)));
        sections.add(orNull(retrofit.getAscensionList(1, 1, SECTION_SIZE, cache, gender)));
        sections.add(orNull(retrofit.getLatestList(cache, 1, 1, SECTION_SIZE, gender)));
        sections.add(orNull(retrofit.getVIPWorks(cache, gender, 1, 1, SECTION_SIZE)));
        sections.add(orNull(retrofit.getCooperationList(1, WIDE_SECTION_SIZE, 1, cache, gender)));
        sections.add(orNull(genderObservable()));
        // zip needs one value from every slot. orNull makes each slot emit exactly one list and
        // complete, so the zip still gives one result when some requests fail.
        return Observable.zip(sections, new FuncN<RecommendResult>() {
            @Override
            @SuppressWarnings("unchecked")
            public RecommendResult call(Object... args) {
                RecommendResult result = new RecommendResult();
                // A failed slot is an empty list, so unwrap gives null and the setter receives
                // null; onLoadSuccess checks each list with CollectionUtils before showing it.
                result.setAdvert((List<Advert>) unwrap(args[0]));
                // listOf gives null unless the value is a ComicBeanNoCountResult, so such a slot
                // that failed leaves its section empty.
                result.setTopRecomItem(listOf(unwrap(args[1])));
                result.setRecommendFineItem(listOf(unwrap(args[2])));
                // These three sections arrive as RecommendComicBeans and also carry a json id.
                // When a request fails, both of its fields are left unset.
                RecommendComicBeans exclusive = (RecommendComicBeans) unwrap(args[3]);
                if (exclusive != null) {
                    result.setExclusiveItem(exclusive.getDataList());
                    result.setExclusiveJsonID(exclusive.getJsonid());
                }
                result.setAscensionItem(listOf(unwrap(args[4])));
                RecommendComicBeans latest = (RecommendComicBeans) unwrap(args[5]);
                if (latest != null) {
                    result.setLatestItem(latest.getDataList());
                    result.setLatestJsonID(latest.getJsonid());
                }
                RecommendComicBeans vip = (RecommendComicBeans) unwrap(args[6]);
                if (vip != null) {
                    result.setVipItem(vip.getDataList());
                    result.setVipJsonID(vip.getJsonid());
                }
                result.setCooperationItem(listOf(unwrap(args[7])));
                // The gender checked here is the field at the time the zip runs; onLoadSuccess
                // reads the matching field back with the same check.
                if (gender == GENDER_BOY) {
                    result.setBloodItem(listOf(unwrap(args[8])));
                } else {
                    result.setLoveItem(listOf(unwrap(args[8])));
                }
                return result;
            }
        });
    }

    /**
     * 热血少年 for boys, 甜蜜恋爱 for girls.
     */
    private Observable<ComicBeanNoCountResult> genderObservable() {
        MkzRetrofit retrofit = MkzRetrofit.getInstance(getContext());
        // Uses the same page arguments as the other cover sections, so it asks for SECTION_SIZE
        // items.
        return gender == GENDER_BOY ? retrofit.getRankPopularBloodList(1, 1, SECTION_SIZE)
                : retrofit.getRankPopularLoveList(1, 1, SECTION_SIZE);
    }

    /**
     * Wraps each emission in a one-element list so that a failure can become an empty slot.
     */
    private static <T> Observable<List<T>> orNull(Observable<T> source) {
        // Example: a request that emits one bean gives [bean]; an error gives [] through
        // onErrorReturn; a request that completes with no value gives [] through defaultIfEmpty.
        // first() then takes the one list and completes.
        return source.map(new Func1<T, List<T>>() {
            @Override
            public List<T> call(T t) {
                List<T> list = new ArrayList<>();
                list.add(t);
                return list;
            }
        }).onErrorReturn(new Func1<Throwable, List<T>>() {
            @Override
            public List<T> call(Throwable throwable) {
                return new ArrayList<>();
            }
        }).defaultIfEmpty(new ArrayList<T>()).first();
    }

    /**
     * Reverse of orNull: returns the single element, or null for an empty slot.
     */
    private static Object unwrap(Object slot) {
        List<?> list = (List<?>) slot;
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<ComicBean> listOf(Object result) {
        if (result instanceof ComicBeanNoCountResult) {
            return ((ComicBeanNoCountResult) result).getDataList();
        }
        return null;
    }

    @Override
    protected void onLoadSuccess(RecommendResult result, boolean refresh, boolean isFirstPage) {
        // RecommendResult is not paged, so the base class marks the page empty; the sections
        // decide what shows.
        setState(STATE_OK);
        List<Advert> adverts = result.getAdvert();
        // The banner and top view are hidden when their lists are empty; only the first top item
        // is bound.
        autoBanner.setVisibility(CollectionUtils.isNotEmpty(adverts) ? View.VISIBLE : View.GONE);
        if (CollectionUtils.isNotEmpty(adverts)) {
            autoBanner.setData(adverts);
        }
        List<ComicBean> top = result.getTopRecomItem();
        topView.setVisibility(CollectionUtils.isNotEmpty(top) ? View.VISIBLE : View.GONE);
        if (CollectionUtils.isNotEmpty(top)) {
            topView.bind(top.get(0), this, getString(R.string.mkz_recommend_top), true);
        }
        bindSection(fineGrid, R.id.ll_fine, result.getRecommendFineItem());
        bindSection(exclusiveGrid, R.id.ll_exclusive, result.getExclusiveItem());
        bindSection(ascensionGrid, R.id.ll_ascension, result.getAscensionItem());
        bindSection(latestGrid, R.id.ll_latest, result.getLatestItem());
        bindSection(vipGrid, R.id.ll_vip, result.getVipItem());
        bindSection(cooperationGrid, R.id.ll_cooperation, result.getCooperationItem());
        bindSection(genderGrid, R.id.ll_gender, gender == GENDER_BOY ? result.getBloodItemItem() : result.getLoveItem());
        // The personal list is reloaded after every main load, refresh included, and that call
        // also clears the change flags.
        loadFavorite();
    }

    @SuppressWarnings("unchecked")
    private void bindSection(GridView grid, int sectionId, List<ComicBean> comics) {
        // Each grid sits inside a section view found by id. The whole section is hidden when its
        // list is empty, and a hidden section keeps its older adapter data.
        View section = getView().findViewById(sectionId);
        if (CollectionUtils.isEmpty(comics)) {
            section.setVisibility(View.GONE);
            return;
        }
        section.setVisibility(View.VISIBLE);
        ((BaseListAdapter<ComicBean>) grid.getAdapter()).setData(comics);
    }

    /**
     * 猜你喜欢: personal list by user and device.
     */
    private void loadFavorite() {
        // The flags are cleared before the request, so a change made while it runs still triggers
        // another reload on the next resume.
        historyChanged = false;
        loginChanged = false;
        // Always goes to the network; the uid and device id make the list personal.
        MkzRetrofit.getInstance(getContext()).getFavorite(NetAccessStrategy.NET, gender,
                UserManager.getInstance().getUid(), BaseConfig.deviceId)
                .compose(this.<GuessYouLikeComicBeans>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<GuessYouLikeComicBeans>() {
                    @Override
                    protected void onSuccess(GuessYouLikeComicBeans beans) {
                        // Cleared first, so a null answer empties the list and hides the section.
                        favoriteData.clear();
                        if (beans != null && beans.getDataList() != null) {
                            favoriteData.addAll(beans.getDataList());
                        }
                        getView().findViewById(R.id.ll_favorite).setVisibility(favoriteData.isEmpty() ? View.GONE : View.VISIBLE);
                        favoriteAdapter.setDataList(favoriteData);
                        favoriteAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until hasLoadData is set, because the first onLoadSuccess loads the personal
        // list itself.
        if ((historyChanged || loginChanged) && hasLoadData) {
            loadFavorite();
        }
    }

    @Override
    protected void onLoadFailed(Throwable t) {
    }

    /**
     * Called by MainPageFragment's gender toggle: reloads the page for the new gender.
     */
    public void switchGenderView(int sex) {
        // The field changes first so the title and the following refresh use the new gender. The
        // refresh is skipped while there is no pull-to-refresh view yet.
        gender = sex;
        if (mRefreshTitleTab != null) {
            mRefreshTitleTab.switchGenderSuccess(sex);
        }
        bindGenderTitle();
        if (pullToRefreshScrollView != null) {
            refresh();
        }
    }

    private void bindGenderTitle() {
        genderTitle.setText(gender == GENDER_BOY ? R.string.mkz_recommend_boy : R.string.mkz_recommend_girl);
    }

    @Override
    public void onClick(View v) {
        // Each more link opens its full list: fine and ascension use ComicListActivity, the others
        // use RecommendSystemActivity.
        int id = v.getId();
        if (id == R.id.tv_fine_more) {
            startActivity(ComicListActivity.genIntent(getContext(), ComicListActivity.RECOMMEND_TYPE_FINE));
        } else if (id == R.id.tv_exclusive_more) {
            startActivity(RecommendSystemActivity.genIntent(getContext(), RecommendSystemActivity.RECOMMEND_TYPE_EXCLUSIVE));
        } else if (id == R.id.tv_ascension_more) {
            startActivity(ComicListActivity.genIntent(getContext(), ComicListActivity.RECOMMEND_TYPE_ASCENSION));
        } else if (id == R.id.tv_latest_more) {
            startActivity(RecommendSystemActivity.genIntent(getContext(), RecommendSystemActivity.RECOMMEND_TYPE_LATEST));
        } else if (id == R.id.tv_vip_more) {
            startActivity(RecommendSystemActivity.genIntent(getContext(), RecommendSystemActivity.RECOMMEND_TYPE_VIP));
        } else if (id == R.id.tv_vip_title) {
            // The section title opens the VIP zone.
            startActivity(new Intent(getContext(), VipPrefectureActivity.class));
        } else if (id == R.id.tv_cooperation_more) {
            startActivity(RecommendSystemActivity.genIntent(getContext(), RecommendSystemActivity.RECOMMEND_TYPE_COOPERATION));
        }
    }

    @Override
    public void onClickItem(int position, AutoBannerBean autoBannerBean) {
        // Banner clicks are routed by the link of the clicked item.
        RoterUtils.startActivity(autoBannerBean.getLink());
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Not paged: reaching the bottom loads nothing more.
        mScrollY = y;
        if (mRefreshTitleTab != null) {
            // The host gets the same offset twice, once for tab visibility and once for its stored
            // scroll height.
            mRefreshTitleTab.switchTabViewShow(y);
            mRefreshTitleTab.recommendScrollHeight(y);
        }
    }
}
