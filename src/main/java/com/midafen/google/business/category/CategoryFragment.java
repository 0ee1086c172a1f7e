/*
 * Shows a comic category browser with three single-select filter grids (theme, completion status,
 * price), a sort radio group ("3" recommend, "1" hot, "2" new) and one child list fragment hosted
 * in a ViewPager. onViewCreated binds the views and adapters, then requests the theme list and the
 * hot search words. The theme response fills all three filter lists, applies the tab passed in the
 * arguments, and creates the list fragment once. From then on, every filter, sort or popup choice
 * rebuilds the title from the adapters' selections and orderType, then asks the list fragment to
 * refresh with the same values. Scrolling the app bar fades in a white title bar, and the hot
 * words drive a marquee whose visible word is used when the user taps to search.
 */
package com.midafen.google.business.category;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.gongwen.marqueen.util.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.midafen.google.BaseConfig;
import com.midafen.google.bean.CategoryTabBean;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.business.category.adapter.ThemeAdapter;
import com.midafen.google.business.main.search.SearchSetting;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzConst;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.base.bean.CategoryTheme;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.views.AppBarEventLayout;
import com.solmetec.library.views.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click and checked-change listener for its own views, so onClick and onCheckedChanged
 * dispatch on view ids.
 */
public class CategoryFragment extends BaseDetailFragment implements CategoryComicListFragment.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Joins the title parts; a title reads like "theme · status · price · order".
     */
    public final String titlesSeparation = " · ";
    /**
     * Bundle key for the serialized CategoryTabBean; it is read in onCreate and again in
     * refreshCategory.
     */
    public static final String TAB_INFO = "tab_info";

    private static final String KEY_FIRST_OPEN_APP = "mkz_first_open_app";

    public static final String TAG = "categorylog";

    private CategoryTabBean tabInfo;

    private AppBarEventLayout appBarLayout;// 应用栏布局

    private LinearLayout headerLayout; // HEADER layout

    private ToggleButton expandTgBtn; // 筛选 展开按钮

    private LinearLayout expandLl;// 展开区域

    private int statusBarHeight; // 状态栏高度

    private ImageView searchIv, searchIv1;// 搜索按钮
    private TextView searchTv;

    private View titleStatusView;// 白色标题 状态栏
    private View whiteTitleLayout;// 白色标题栏

    private TextView titleTv;// 分类标题

    private ViewPager viewPager;

    private List<Fragment> fragmentList;

    private RadioGroup rgAll; // 排序
    private RadioButton rbHot, rbNew, rbRecommend;

    private LinearLayout searchLl; // 搜索框

    private RecyclerView themeRv; // 题材
    private RecyclerView finishRv; //完结
    private RecyclerView priceRv;//费用

    /**
     * Current sort code. updateOrderRg maps "1" to hot, "2" to new, and resets any other value to
     * "3" (recommend).
     */
    private String orderType = "3";

    ThemeAdapter themeAdapter; // 题材
    ThemeAdapter finishAdapter;//完结
    ThemeAdapter priceAdapter;//费用

    /**
     * Last title produced by getTitle; getSelectedTabName falls back to a default label while this
     * is empty.
     */
    String title = "";

    private PagerAdapter pagerAdapter;

    /**
     * Fallback search word, shown in the search box and used as the only marquee entry when no hot
     * words arrive.
     */
    private final String searchStr = "斗破苍穹";
    private MarqueeView marqueeView;
    private SimpleMarqueeView simpleMarqueeView;
    private List<CategoryTabBean> themeTabList = new ArrayList<>();
    private List<CategoryTabBean> finishTabList = new ArrayList<>();
    private List<CategoryTabBean> priceTabList = new ArrayList<>();
    /**
     * Words currently shown by the simple marquee. goSearch indexes it with the marquee's
     * displayed child, so it must hold exactly what was passed to the marquee factory.
     */
    private List<String> searchList = new ArrayList<>();
    private List<CategoryTabBean> categoryTabList = new ArrayList<>();//tab字符串

    private CategorySelectPopupWindow categorySelectPopupWindow;//展开多选弹窗

    public static List<CategoryTabBean> allCategoryTabList = new ArrayList<>();

    /**
     * Only page of the ViewPager, created once in initTabList; updateComicList does nothing until
     * it exists.
     */
    CategoryComicListFragment categoryComicListFragment;//列表fragment

    /**
     * Stores info under TAB_INFO. onCreate reads it back, and initiSelectTab preselects the grid
     * entries equal to it.
     */
    public static CategoryFragment newInstance(CategoryTabBean info) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(TAB_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    
    @Override
    public void onStart() {
        super.onStart();

        if (null != marqueeView) {
            marqueeView.startFlipping();
        }
        // Flipping is only started or stopped when there are at least two words; with one word the
        // marquee stays still, matching startFlippingSearch.
        if (null != simpleMarqueeView  && CollectionUtils.isNotEmpty(searchList) && searchList.size() > 1) {
            simpleMarqueeView.startFlipping();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != marqueeView) {
            marqueeView.stopFlipping();
        }
        if (null != simpleMarqueeView && CollectionUtils.isNotEmpty(searchList) && searchList.size() > 1) {
            simpleMarqueeView.stopFlipping();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ln.d("onCreate");
        if (getArguments() != null) {
            // tabInfo may stay null; initiSelectTab then skips preselection and keeps the current
            // selections.
            tabInfo = (CategoryTabBean) getArguments().getSerializable(TAB_INFO);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Used by initHeightData as the header's top padding.
        statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());

        UserManager.getInstance().getUid();

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(com.caldatec.google.R.id.coordinatorLayout);
        appBarLayout = (AppBarEventLayout) view.findViewById(com.caldatec.google.R.id.app_bar_layout);
        headerLayout = (LinearLayout) view.findViewById(com.midafen.xmtj.book.R.id.content_layout);

        expandTgBtn = (ToggleButton) view.findViewById(com.caldatec.google.R.id.expand_radiobutton);
        // The toggle and the three radio buttons share onCheckedChanged, which tells them apart by
        // id.
        expandTgBtn.setOnCheckedChangeListener(this);
        expandLl = (LinearLayout) view.findViewById(com.caldatec.google.R.id.expand_ll);

        viewPager = (ViewPager) view.findViewById(com.caldatec.google.R.id.view_pager);

        titleStatusView = view.findViewById(com.caldatec.google.R.id.title_layout_status);
        whiteTitleLayout = view.findViewById(com.caldatec.google.R.id.title_layout);
        whiteTitleLayout.setOnClickListener(this);
        titleTv = (TextView) view.findViewById(com.caldatec.google.R.id.title_text);
        titleTv.setOnClickListener(this);

        searchIv = (ImageView) view.findViewById(com.caldatec.google.R.id.search_iv);

        // 排序
        rgAll = (RadioGroup) view.findViewById(com.caldatec.google.R.id.rg_hot_new);
        rbRecommend = (RadioButton) view.findViewById(com.caldatec.google.R.id.rb_recommend);
        rbRecommend.setOnCheckedChangeListener(this);
        rbHot = (RadioButton) view.findViewById(com.caldatec.google.R.id.rb_hot);
        rbHot.setOnCheckedChangeListener(this);
        rbNew = (RadioButton) view.findViewById(com.caldatec.google.R.id.rb_new);
        rbNew.setOnCheckedChangeListener(this);

        // 搜索
        searchLl = (LinearLayout) view.findViewById(com.caldatec.google.R.id.search_ll);
        searchLl.setOnClickListener(this);

        searchIv = (ImageView) view.findViewById(com.caldatec.google.R.id.search_iv);
        searchIv.setOnClickListener(this);

        searchIv1 = (ImageView) view.findViewById(com.caldatec.google.R.id.search_iv1);
        searchIv1.setOnClickListener(this);

        searchTv = (TextView) view.findViewById(com.caldatec.google.R.id.search_tv);
        searchTv.setOnClickListener(this);

        searchTv.setText(searchStr);
        marqueeView = (MarqueeView) view.findViewById(com.caldatec.google.R.id.marqueeView);
        searchList = new ArrayList<>();
        // Tapping this marquee uses the simple marquee's displayed word through goSearch.
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                goSearch();
            }
        });

        simpleMarqueeView = (SimpleMarqueeView) view.findViewById(com.caldatec.google.R.id.simpleMarqueeView);
        simpleMarqueeView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, Object data, int position) {
                // data is the tapped entry from searchList; anything that is not a String opens
                // the search screen without a word.
                if (data instanceof String) {
                    RoterUtils.startActivity("xmtj://mkz/search?searchWord=" + data);
                } else {
                    RoterUtils.startActivity("xmtj://mkz/search");
                }
            }
        });

        themeRv = (RecyclerView) view.findViewById(com.caldatec.google.R.id.theme_rv);
        finishRv = (RecyclerView) view.findViewById(com.caldatec.google.R.id.finish_rv);
        priceRv = (RecyclerView) view.findViewById(com.caldatec.google.R.id.fee_rv);
        // Nested scrolling is disabled on all three grids, so they don't pass nested scrolls to
        // the enclosing CoordinatorLayout.
        themeRv.setNestedScrollingEnabled(false);
        themeRv.setFocusable(false);
        finishRv.setFocusable(false);
        priceRv.setFocusable(false);
        // Each filter uses a seven-column grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        themeRv.setLayoutManager(gridLayoutManager);

        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getContext(), 7);
        finishRv.setNestedScrollingEnabled(false);
        finishRv.setLayoutManager(gridLayoutManager1);

        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getContext(), 7);
        priceRv.setNestedScrollingEnabled(false);
        priceRv.setLayoutManager(gridLayoutManager2);

        // The adapters keep these list instances. Later loads clear and refill them in place, then
        // call notifyDataSetChanged, so the fields must not be reassigned after the adapters are
        // built.
        themeTabList = new ArrayList<>();
        finishTabList = new ArrayList<>();
        priceTabList = new ArrayList<>();

        themeAdapter = new ThemeAdapter(themeTabList, getActivity(), true);
        // Each grid click rebuilds the title from the selected items of all three adapters, then
        // refreshes the list with them. The finish and price grids below use the same handler.
        themeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CategoryTabBean>() {
            @Override
            public void clickItem(CategoryTabBean data, int position) {
                updateTitle();
                updateComicList();
            }
        });
        themeRv.setAdapter(themeAdapter);

        finishAdapter = new ThemeAdapter(finishTabList, getActivity(), false);
        finishAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CategoryTabBean>() {
            @Override
            public void clickItem(CategoryTabBean data, int position) {
                updateTitle();
                updateComicList();
            }
        });
        finishRv.setAdapter(finishAdapter);

        priceAdapter = new ThemeAdapter(priceTabList, getActivity(), false);
        priceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CategoryTabBean>() {
            @Override
            public void clickItem(CategoryTabBean data, int position) {
                updateTitle();
                updateComicList();
            }
        });
        priceRv.setAdapter(priceAdapter);

        // orderType starts as "3" here, so only the recommend button is drawn bold.
        updateOrderRg();
        // Both requests are asynchronous; the grids stay empty and no list page exists until the
        // theme response arrives.
        intiData();
    }

    private void intiData() {
        // 获取所有分类列表接口
        getAllCategoryThemeList();

        // 获取热词
        getAllSearchKeyword();
    }

    /**
     * Public entry for reapplying the argument tab. Arguments are re-read because initiSelectTab
     * clears tabInfo after each use.
     */
    public void refreshCategory(boolean force) {
        if (getArguments() != null) {
            tabInfo = (CategoryTabBean) getArguments().getSerializable(TAB_INFO);
            if (tabInfo != null) {
                initiSelectTab();
                if (TextUtils.equals(orderType, "3")) {
                    updateTitle();
                    updateComicList();
                } else {
                    // Checking the recommend button fires onCheckedChanged, which sets orderType
                    // to "3" and refreshes the title and list.
                    rbRecommend.setChecked(true);
                }
                // Opens the expanded area when status or price is past index 0 (the "all" entry),
                // so a non-default filter stays visible.
                expandTgBtn.setChecked(priceAdapter != null && finishAdapter != null && (priceAdapter.getSelectionIndex() > 0 || finishAdapter.getSelectionIndex() > 0));
            }
        }

    }

    /**
     * Looks up tabInfo in each list with indexOf (equals) and selects that index, or index 0, the
     * "all" entry, when it is absent. Example: tabInfo equal to the theme at index 4 gives theme
     * 4, status 0, price 0, and the toggle unchecked.
     */
    private void initiSelectTab() {
        if (tabInfo != null) {
            if (CollectionUtils.isNotEmpty(themeTabList) && themeTabList.indexOf(tabInfo) >= 0) {
                themeAdapter.setSelectionIndex(themeTabList.indexOf(tabInfo));
            } else {
                themeAdapter.setSelectionIndex(0);
            }

            if (CollectionUtils.isNotEmpty(finishTabList) && finishTabList.indexOf(tabInfo) >= 0) {
                finishAdapter.setSelectionIndex(finishTabList.indexOf(tabInfo));
            } else {
                finishAdapter.setSelectionIndex(0);
            }

            if (CollectionUtils.isNotEmpty(priceTabList) && priceTabList.indexOf(tabInfo) >= 0) {
                priceAdapter.setSelectionIndex(priceTabList.indexOf(tabInfo));
            } else {
                priceAdapter.setSelectionIndex(0);
            }
            if (TextUtils.equals(orderType, "3")) {
                updateTitle();
                updateComicList();
            } else {
                rbRecommend.setChecked(true);
            }

            expandTgBtn.setChecked(priceAdapter != null && finishAdapter != null && (priceAdapter.getSelectionIndex() > 0 || finishAdapter.getSelectionIndex() > 0));
        }
        // Cleared so later calls, such as initTabList after a retry, keep the user's current
        // selections instead of reapplying the argument.
        tabInfo = null;
    }


    @Override
    protected View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(com.caldatec.google.R.layout.mkz_fragment_category_new, parent, false);
    }

    /**
     * 重新加载
     */
    @Override
    protected void clickErrorRefresh() {
        // Retrying after an error reloads both the theme list and the hot words.
        intiData();
    }

    private void updateComicList() {
        if (null != categoryComicListFragment && themeAdapter != null && finishAdapter != null && priceAdapter != null) {
            // Passes the sort code and the three selected beans to the list fragment, which
            // reloads with them.
            categoryComicListFragment.notifyRefresh(orderType, themeAdapter.getSelectedCategoryTabBean(), finishAdapter.getSelectedCategoryTabBean(), priceAdapter.getSelectedCategoryTabBean());
        }

    }

    /**
     * 更新排序UI
     */
    private void updateOrderRg() {
        // Only toggles bold text on the buttons; the checked state is left unchanged.
        if (TextUtils.equals(orderType, "1")) {
            updateRbUI(rbHot, true);
            updateRbUI(rbNew, false);
            updateRbUI(rbRecommend, false);
        } else if (TextUtils.equals(orderType, "2")) {
            updateRbUI(rbHot, false);
            updateRbUI(rbNew, true);
            updateRbUI(rbRecommend, false);
        } else {
            orderType = "3";
            updateRbUI(rbHot, false);
            updateRbUI(rbNew, false);
            updateRbUI(rbRecommend, true);
        }
    }

    /**
     * 通过筛选拿到相应的string
     *
     * @return
     */
    private String getTitle() {
        // Starts from the theme title, appends status and price only when they are non-empty and
        // not the localized "all" label, then appends the sort name. Example: theme "Action",
        // status "all", price "Free", order "1" gives "Action · Free · " followed by the most-hot
        // label.
        String categoryTitle = "";
        if (themeAdapter != null && !TextUtils.isEmpty(themeAdapter.getCategoryTitle()))
            categoryTitle = themeAdapter.getCategoryTitle();
        if (themeAdapter != null && !TextUtils.equals(finishAdapter.getCategoryTitle(), getString(com.midafen.novel.R.string.mkz_category_all)) && !TextUtils.isEmpty(finishAdapter.getCategoryTitle())) {
            categoryTitle = categoryTitle + titlesSeparation + finishAdapter.getCategoryTitle();
        }
        if (themeAdapter != null && !TextUtils.equals(priceAdapter.getCategoryTitle(), getString(com.midafen.novel.R.string.mkz_category_all)) && !TextUtils.isEmpty(priceAdapter.getCategoryTitle())) {
            categoryTitle = categoryTitle + titlesSeparation + priceAdapter.getCategoryTitle();
        }
        if (TextUtils.equals(orderType, "1")) {
            title = categoryTitle + titlesSeparation + getString(com.midafen.novel.R.string.mkz_most_hot);
        } else if (TextUtils.equals(orderType, "2")) {
            title = categoryTitle + titlesSeparation + getString(com.midafen.novel.R.string.mkz_most_new);
        } else {
            title = categoryTitle + titlesSeparation + getString(com.midafen.novel.R.string.mkz_tab_recommend);
        }
        // The result is also stored in the title field for getSelectedTabName.
        return title;
    }

    private void updateTitle() {
        titleTv.setText(getTitle());
    }

    private void initAppBarLayout() {
        // Thresholds are in dp, converted to px: the title bar appears at 40, the title is fully
        // opaque at 140, and the background is fully opaque at 155.
        final int startAlphaPx = DisplayUtils.dip2px(getActivity(), 40);
        final int endAlphaPx = DisplayUtils.dip2px(getActivity(), 140);
        final int bgEndAlphaPx = DisplayUtils.dip2px(getActivity(), 155);

        Ln.d("appBarLayout", "appBarLayout startAlphaPx = " + startAlphaPx);
        Ln.d("appBarLayout", "appBarLayout endAlphaPx = " + endAlphaPx);
        Ln.d("appBarLayout", "appBarLayout bgEndAlphaPx = " + bgEndAlphaPx);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                Ln.d("postBjEvent", "reportBjExposureEvent Comic_Exposure params:::  onOffsetChanged" + verticalOffset);
                Ln.d("postBjEvent", "reportBjExposureEvent Comic_Exposure params:::" + "comiccategory" + " onOffsetChanged");

                // verticalOffset is zero or negative as the bar collapses, so its absolute value
                // is the scrolled distance.
                int distanceY = Math.abs(verticalOffset);
                Ln.d("appBarLayout", "appBarLayout y : " + distanceY);
                //透明度设置, 变化像素超出指定的开始变化的位置
                if (distanceY < startAlphaPx) {
                    whiteTitleLayout.setVisibility(View.GONE);
                    Ln.d("appBarLayout", "appBarLayout y < startAlphaPx whiteTitleLayout = GONE");
                } else if (distanceY <= bgEndAlphaPx) {
                    whiteTitleLayout.setVisibility(View.VISIBLE);

                    // Background alpha ramps from 0 at startAlphaPx to 255 at bgEndAlphaPx. At one
                    // px per dp, a distance of 100 gives (100-40)/115*255 ≈ 133.
                    float bgAlpha = (distanceY - startAlphaPx) / (float) (bgEndAlphaPx - startAlphaPx) * 255;
                    if (bgAlpha > 255) {
                        bgAlpha = 255;
                    }

                    int bgColor = Color.argb((int) bgAlpha, 255, 255, 255);
                    whiteTitleLayout.setBackgroundColor(bgColor);
                    Ln.d("appBarLayout", "appBarLayout  y <= bgEndAlphaPx bgAlpha= " + bgAlpha);
                    if (distanceY <= endAlphaPx) {
                        // The title fades in over its own startAlphaPx..endAlphaPx ramp, so it
                        // reaches full opacity at endAlphaPx. Past endAlphaPx the branch below
                        // sets it to full opacity.
                        float titleAlpha = (distanceY - startAlphaPx) / (float) (endAlphaPx - startAlphaPx) * 255;

                        if (titleAlpha > 255) {
                            titleAlpha = 255;
                        }
                        // At one px per dp, a distance of 90 gives (50/100)*255 = 127.5, so the
                        // title alpha is 0.5 and the icon alpha is 127.
                        titleTv.setAlpha(titleAlpha / 255.0f);
                        searchIv.setImageAlpha((int) titleAlpha);
                        Ln.d("appBarLayout", "appBarLayout y <= endAlphaPx titleAlpha = " + titleAlpha);
                    } else {
                        titleTv.setAlpha(1.0f);
                        searchIv.setImageAlpha(255);
                        Ln.d("appBarLayout", "appBarLayout y > endAlphaPx titleAlpha = 1");
                    }

                } else if (distanceY > bgEndAlphaPx) {
                    Ln.d("appBarLayout", "appBarLayout y > bgEndAlphaPx titleAlpha = 1");
                    int bgColor = Color.argb(255, 255, 255, 255);
                    whiteTitleLayout.setBackgroundColor(bgColor);

                    whiteTitleLayout.setVisibility(View.VISIBLE);
                    titleTv.setAlpha(1.0f);
                    searchIv.setImageAlpha(255);
                }
            }


        });


    }

    private void initHeightData() {
        // Pushes the header content below the status bar.
        headerLayout.setPadding(0, statusBarHeight, 0, 0);
        // On API 21 and below, the status bar color is set explicitly from a resource color.
        if (Build.VERSION.SDK_INT <= 21) {
            StatusBarCompat.setStatusBarColor(getResources().getColor(com.midafen.novel.R.color.mkz_choice_bg), getActivity());
        }
    }

    /**
     * 获取所有分类列表接口
     */
    private void getAllCategoryThemeList() {
        // The request runs on the io scheduler, and its result is delivered on the main thread
        // because both callbacks touch views.
        MkzRetrofit.getInstance(getContext()).getCategoryTheme()
                .compose(this.<List<CategoryTheme>>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<List<CategoryTheme>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Switches the page to an error state, from which clickErrorRefresh
                        // retries.
                        setState(4);
                    }

                    @Override
                    protected void onSuccess(List<CategoryTheme> data) {
                        if (CollectionUtils.isNotEmpty(data)) {

                            // The list is rebuilt in place with the "all" entry first, so index 0
                            // always means all themes; initiSelectTab's fallback relies on this.
                            CategoryFragment.this.themeTabList.clear();
                            CategoryFragment.this.themeTabList.add(MkzConst.themeAllTabBean);

                            for (Iterator<CategoryTheme> iterator = data.iterator(); iterator.hasNext(); ) {
                                CategoryTheme categoryTheme = iterator.next();
                                // vivo 渠道过滤部分题材
                                if (BaseConfig.channel.contains("vivo")) {
                                    if (categoryTheme.getId() == 22) {
                                        iterator.remove();
                                    } else if (categoryTheme.getId() == 11) {
                                        iterator.remove();
                                    } else {
                                        CategoryFragment.this.themeTabList.add(CategoryTabBean.converToCategoryTabBean(categoryTheme, "theme_id"));
                                    }
                                } else {
                                    CategoryFragment.this.themeTabList.add(CategoryTabBean.converToCategoryTabBean(categoryTheme, "theme_id"));
                                }
                            }

                            // Must run after themeTabList is filled, because it applies
                            // preselection and creates the list fragment from the selected beans.
                            initTabList();
                            setState(1);
                        } else {
                            // An empty or null response gives an empty-page state, and the grids
                            // stay as they were.
                            setState(3);
                        }
                    }
                });
    }


    /**
     * 获取热词
     */
    private void getAllSearchKeyword() {
        // A fresh list is made for each request; startFlippingSearch then clears and refills it.
        searchList = new ArrayList<>();
        MkzRetrofit.getInstance(getActivity()).getHotSearch(1, 10)
                .compose(this.<ComicBeanNoCountResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<ComicBeanNoCountResult>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        startFlippingSearch(new ArrayList<String>());
                    }

                    @Override
                    protected void onSuccess(ComicBeanNoCountResult result) {
                        // A null result leaves the marquee unchanged.
                        if (result != null) {
                            //保存热搜列表到本地
                            SearchSetting.saveHotComicList(getActivity(), result.getDataList(10));
                            List<ComicBean> hotList = result.getDataList(10);
                            LayoutInflater.from(getActivity());
                            if (CollectionUtils.isNotEmpty(hotList)) {
                                List<String> nameList = new ArrayList<String>();
                                for (ComicBean comicBean : hotList) {
                                    nameList.add(comicBean.getComicName());
                                }
                                startFlippingSearch(nameList);
                            } else {
                                startFlippingSearch(new ArrayList<String>());
                            }
                        }
                    }
                });
    }

    /*
     * 搜索 跑马灯
     * */
    private void startFlippingSearch(List<String> hotList) {
        try {
            // An empty or null list becomes the single fallback word, so the marquee is never
            // empty. It only flips with two or more words.
            if (CollectionUtils.isEmpty(hotList)) {
                searchList.clear();
                searchList.add(searchStr);
            } else {
                searchList.clear();
                searchList.addAll(hotList);
            }

            // A new factory is built on each call from searchList. Any exception is printed rather
            // than thrown, so a marquee failure leaves the page running.
            SimpleMF<String> marqueeFactory = new SimpleMF(getActivity());
            marqueeFactory.setData(searchList);
            simpleMarqueeView.setMarqueeFactory(marqueeFactory);
            if (searchList.size() > 1) {
                simpleMarqueeView.startFlipping();
            } else {
                simpleMarqueeView.stopFlipping();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化tab列表
     */
    private void initTabList() {
        // The status and price lists are fixed constants, each with its "all" entry at index 0,
        // matching the theme list's layout.
        finishTabList.clear();
        finishTabList.add(0, MkzConst.finishAllTabBean);
        finishTabList.add(MkzConst.finishSeriTabBean);
        finishTabList.add(MkzConst.finishEndTabBean);

        priceTabList.clear();
        priceTabList.add(0, MkzConst.priceAllTabBean);
        priceTabList.add(MkzConst.pricefreeTabBean);
        priceTabList.add(MkzConst.priceVipTabBean);

        // Selections are applied before the notifications, so the grids first draw with the right
        // items selected.
        initiSelectTab();
        themeAdapter.notifyDataSetChanged();
        finishAdapter.notifyDataSetChanged();
        priceAdapter.notifyDataSetChanged();

        updateTitle();

        // The list fragment, pager, app bar listener and header padding are set up only on the
        // first successful load. Later reloads reuse them and reach the list through
        // updateComicList.
        if (CollectionUtils.isEmpty(fragmentList)) {
            fragmentList = new ArrayList<Fragment>();
            categoryComicListFragment = CategoryComicListFragment.newInstance(orderType, themeAdapter.getSelectedCategoryTabBean(), finishAdapter.getSelectedCategoryTabBean(), priceAdapter.getSelectedCategoryTabBean());
            categoryComicListFragment.setStateCallback(new CategoryComicListFragment.StateCallback() {
                @Override
                public void state(int listState) {
                    // Any list state reported by the child resets the app bar offset to 0; the
                    // listState value itself is not inspected.
                    CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                    CoordinatorLayout.Behavior behavior = p.getBehavior();
                    if (behavior instanceof AppBarLayout.Behavior) {
                        AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                        Ln.d("postBjEvent", "reportBjExposureEvent Comic_Exposure params:::  onOffsetChanged setTopAndBottomOffset(0)");
                        appBarLayoutBehavior.setTopAndBottomOffset(0);
                    }
                }
            });
            fragmentList.add(categoryComicListFragment);

            initAppBarLayout();
            initHeightData();
            pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setAdapter(pagerAdapter);

        }


    }

    /**
     * 关闭筛选分类弹框
     */
    private void closeCategoryPopWindow() {
        if (null != categorySelectPopupWindow) {
            categorySelectPopupWindow.dismiss();
        }
    }

    /**
     * 筛选分类弹框
     */
    private void showCategoryPopWindow() {

        // The popup gets the three lists with their current indices, the toggle state, the sort
        // code and the hot words. Choices come back through the callback.
        categorySelectPopupWindow = new CategorySelectPopupWindow(getActivity(), themeTabList, themeAdapter.getSelectionIndex(),
                finishTabList, finishAdapter.getSelectionIndex(), priceTabList, priceAdapter.getSelectionIndex(), expandTgBtn.isChecked()
                , orderType, searchList, new CategorySelectPopupWindow.CategoryPopCallBack() {
            @Override
            public void themeSelect(RecyclerView.Adapter adapter, int position, int indexTab, CategoryTabBean data) {
                // position selects the grid (0 theme, 1 status, 2 price); indexTab is the index
                // within that grid's list.
                if (position == 0) {
                    themeAdapter.setSelectionIndex(indexTab);
                } else if (position == 1) {
                    finishAdapter.setSelectionIndex(indexTab);
                } else if (position == 2) {
                    priceAdapter.setSelectionIndex(indexTab);
                }

                updateTitle();
                updateComicList();

                closeCategoryPopWindow();
            }

            @Override
            public void searchSelect(String name) {
                closeCategoryPopWindow();
                if (!TextUtils.isEmpty(name)) {
                    RoterUtils.startActivity("xmtj://mkz/search?searchWord=" + name);
                } else {
                    RoterUtils.startActivity("xmtj://mkz/search");
                }
            }

            @Override
            public void orderSelect(String order) {
                closeCategoryPopWindow();

                // Only the radio button is checked here; its onCheckedChanged sets orderType and
                // refreshes, so no direct refresh is needed.
                if (TextUtils.equals("1", order)) {
                    rbHot.setChecked(true);
                } else if (TextUtils.equals("2", order)) {
                    rbNew.setChecked(true);
                } else {
                    rbRecommend.setChecked(true);
                }
            }

            @Override
            public void expandSelect(boolean expand) {
                // Setting the toggle fires onCheckedChanged, which shows or hides the expanded
                // area.
                expandTgBtn.setChecked(expand);
            }
        });

        categorySelectPopupWindow.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title opens the filter popup; the search box, both icons and the search text all
            // open search.
            case com.caldatec.google.R.id.title_text:
                showCategoryPopWindow();
                break;
            case com.caldatec.google.R.id.search_ll:
                goSearch();
                break;
            case com.caldatec.google.R.id.search_iv:
            case com.caldatec.google.R.id.search_iv1:
            case com.caldatec.google.R.id.search_tv:
                goSearch();
                break;
            default:
                break;
        }
    }

    private void goSearch() {
        // The index is checked against searchList's size; when out of range or the list is empty,
        // search opens without a word.
        int index = simpleMarqueeView.getDisplayedChild();
        if (CollectionUtils.isNotEmpty(searchList) && index < searchList.size()) {
            RoterUtils.startActivity("xmtj://mkz/search?searchWord=" + searchList.get(index));
        } else {
            RoterUtils.startActivity("xmtj://mkz/search");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Radio buttons also report unchecking here with isChecked false, which only removes their
        // bold text; orderType changes only on a check.
        int id = buttonView.getId();
        switch (id) {
            case com.caldatec.google.R.id.expand_radiobutton: // 筛选
                expandLl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // The toggle passes a different action code for expanding and collapsing, and
                // swaps its end drawable to match.
                reportBjFocusClickAction(isChecked ? "500" : "501");
                expandTgBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        isChecked ? com.caldatec.google.R.drawable.mkz_ic_fl_sq : com.caldatec.google.R.drawable.mkz_ic_fl_zk, 0);
                break;
            case com.caldatec.google.R.id.rb_recommend: // 主要排序 推荐(3)
                updateRbUI(rbRecommend, isChecked);
                if (isChecked) {
                    orderType = "3";
                    updateTitle();
                    updateComicList();
                }
                break;
            case com.caldatec.google.R.id.rb_hot: // 主要排序 人气(1)
                updateRbUI(rbHot, isChecked);
                if (isChecked) {
                    orderType = "1";
                    updateTitle();
                    updateComicList();
                }
                break;
            case com.caldatec.google.R.id.rb_new: // 主要排序 最新(2)
                updateRbUI(rbNew, isChecked);
                if (isChecked) {
                    orderType = "2";

                    updateTitle();
                    updateComicList();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
    }

    @Override
    public void onFirstItemShow(boolean showPageIndicator) {

    }

    /**
     * Serves the fixed fragment list built in initTabList. destroyItem is overridden with an empty
     * body, so the base implementation is not run.
     */
    public class PagerAdapter extends MkzFragmentPageAdapter {
        private List<Fragment> fragmentList;

        PagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            fragmentList = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list.
            return CollectionUtils.isNotEmpty(fragmentList) ? fragmentList.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * 埋点统计
     *
     * @param eventName
     * @param eventStr
     */
    public void clickEventReport(String eventName, String eventStr) {
    }

    /**
     * 统计 focus按钮的点击事件
     *
     * @param otherFocusAction
     */
    private void reportBjFocusClickAction(String otherFocusAction) {
    }

    /**
     * 获取上报的页面名称
     *
     * @return
     */
    private String getPageName() {
        // Joins the selected theme name with "-status", "-fee" and "-order" parts, each added only
        // when non-empty. Example: "Action-Ongoing-Free-Hot".
        String selectTabName = "";
        CategoryTabBean themeBean = null, statusBean = null, feeBean = null;
        if (themeAdapter != null) {
            themeBean = themeAdapter.getSelectedCategoryTabBean();
        }
        if (finishAdapter != null) {
            statusBean = finishAdapter.getSelectedCategoryTabBean();
        }
        if (priceAdapter != null) {
            feeBean = priceAdapter.getSelectedCategoryTabBean();
        }
        String theme = "";
        String status = "";
        String fee = "";
        if (null != themeBean && !TextUtils.isEmpty(themeBean.getTabName())) {
            theme = themeBean.getTabName();
        }
        if (null != statusBean && !TextUtils.isEmpty(statusBean.getTabName())) {
            status = "-" + statusBean.getTabName();
        }
        if (null != feeBean && !TextUtils.isEmpty(feeBean.getTabName())) {
            fee = "-" + feeBean.getTabName();
        }
        String orderTypeStr = "";
        if (!TextUtils.isEmpty(CategoryComicListFragment.getOrderName(orderType))) {
            orderTypeStr = "-" + CategoryComicListFragment.getOrderName(orderType);
        }
        selectTabName = theme + status + fee + orderTypeStr;
        return selectTabName;
    }

    /**
     * 获取完全的页面名称
     *
     * @return
     */
    public String getFinalPageName() {
        // Wraps the selection string in a fixed prefix and suffix.
        return "漫画分类" + getPageName() + "子页面";
    }

    private void updateRbUI(RadioButton rb, boolean isChecked) {
        // The selected sort is marked by fake-bold text on the button's paint.
        TextPaint tpPaint = rb.getPaint();
        tpPaint.setFakeBoldText(isChecked);
    }

    public String getSelectedTabName() {
        // This default label is returned until getTitle has produced a non-empty title.
        String tabName = "全部 · 推荐";
        if (!TextUtils.isEmpty(title)) {
            tabName = title;
        }
        return tabName;
    }
}
