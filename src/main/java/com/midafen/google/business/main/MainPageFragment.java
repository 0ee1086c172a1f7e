/*
 * Runs a three-page ViewPager (update, recommend, novel) beneath two overlapping headers, one
 * transparent and one white, each with its own tab indicator bound to the same pager. The child
 * pages report their vertical scroll offset through the RefreshTitleTab callbacks.
 * switchTabViewShow compares that offset with the status-bar height in mSpaceHight to pick the
 * visible header, and onHeadScroll fades the transparent one. The chosen gender is stored in
 * shared preferences under "mkz_choice_sex", copied into BaseConfig.gender, and decides which
 * boy/girl toggle is shown. initHeightData must run before the adapter is built, because each page
 * receives mSpaceHight when it is created.
 */
package com.midafen.google.business.main;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.BaseConfig;
import com.midafen.google.business.main.recommend.RecommendTabFragment;
import com.midafen.google.business.main.update.ComicUpdateFragment;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.novel.ui.home.NovelHomeFragment;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.SharedPreferencesUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.views.pageindicator.MkzPageIndicatorLayout1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainPageFragment extends BaseRxFragment implements View.OnClickListener,
                                                                MkzPageIndicatorLayout1.OnTabClickListener,
        RecommendTabFragment.RefreshTitleTab, NovelHomeFragment.RefreshTitleTab {


    /**
     * Page positions in the ViewPager. getItem, the switch in updateArgument and the order of the
     * tab labels added in onViewCreated all depend on this order.
     */
    public static final int updateTagIndex   = 0;
    public static final int recommendTagIndex = 1;
    public static final int novelTagIndex = 2;

    /**
     * Page count, used as both the adapter count and the offscreen limit.
     */
    public static final int  tabShowCount        = 3;
    /**
     * Values stored under "mkz_choice_sex". switchGenderSuccess treats any value other than
     * GENDER_BOY as girl.
     */
    private static final int GENDER_BOY          = 1;
    private static final int GENDER_GIRL         = 2;

    private ViewPager                   viewPager;
    private MkzPageIndicatorLayout1     tabLayoutWhite;
    private MkzPageIndicatorLayout1     tabLayoutTrasparent;
    private PagerAdapter                mPageAdpter;
    private View mWhiteHeaderLayout;
    public View mTranparentHeaderLayout;
    /**
     * Status-bar height in px, set by initHeightData. While a recommend or novel page is scrolled
     * less than this, the transparent header stays shown.
     */
    private int                         mSpaceHight;


    /**
     * Set to 0 here, so tabTvLeftRightPadding also comes out as 0 px.
     */
    private int tabTextLRpaddingDp = 0;//tab title左右padding 单位dp
    private int tabTvLeftRightPadding;//tab title 左右pading 单位px

    public void setRecommendScrollListener(RecommendListener listener) {
        recommendScrollListener = listener;
    }
    /**
     * Because the field is static, one listener is shared by every instance.
     * setRecommendScrollListener overwrites it.
     */
    public static RecommendListener recommendScrollListener;

    /**
     * Passes 0 as the index along with the recommend page's offset. It does nothing if no listener
     * is set or if page 1 is not yet a RecommendTabFragment.
     */
    public void selectRecommendTabFragment(){
        if (recommendScrollListener != null){
            if (mPageAdpter != null && mPageAdpter.getCurrentFragment(1) instanceof RecommendTabFragment){
                RecommendTabFragment fragment = (RecommendTabFragment)mPageAdpter.getCurrentFragment(1);
                recommendScrollListener.scrollListener(0, fragment.getScrollYPostion());
            }
        }
    }


    /**
     * Receives a page index and that page's vertical scroll offset in px.
     */
    public interface RecommendListener{
        void scrollListener(int index, int scrollY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mkz_fragment_page_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both headers occupy the same area, and switchTabViewShow keeps exactly one of them
        // visible.
        mWhiteHeaderLayout = view.findViewById(R.id.title_layout_white);
        mTranparentHeaderLayout = view.findViewById(R.id.title_layout_transparent);
        tabLayoutWhite = (MkzPageIndicatorLayout1) mWhiteHeaderLayout.findViewById(R.id.tab_layout_white);
        tabLayoutTrasparent = (MkzPageIndicatorLayout1) mTranparentHeaderLayout.findViewById(com.velneren.R.id.tab_layout);
        // This must run before the adapter is created, because getItem hands mSpaceHight to each
        // page's newInstance and the field would still be 0 otherwise.
        initHeightData();
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // With an offscreen limit of 3 and 3 pages, every page stays attached once built, so
        // getCurrentFragment can return any of them.
        viewPager.setOffscreenPageLimit(tabShowCount);
        mPageAdpter  = new PagerAdapter(getChildFragmentManager(), tabShowCount);
        viewPager.setAdapter(mPageAdpter);
        // Setting a listener makes the tab row clickable, so touches on it are consumed there even
        // though the body does nothing.
        mWhiteHeaderLayout.findViewById(R.id.line_tabLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mTranparentHeaderLayout.findViewById(R.id.line_tabLayout).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tabTvLeftRightPadding = DisplayUtils.dip2px(getActivity(), tabTextLRpaddingDp);

        // Labels must follow the page indices: update, recommend, novel. Both indicators are bound
        // to the same viewPager, so picking a tab in either one moves the shared pager.
        tabLayoutTrasparent.addTabViewStyle1(getString(com.midafen.novel.R.string.mkz_tab_update), tabTvLeftRightPadding);
        tabLayoutTrasparent.addTabViewStyle1(getString(com.midafen.novel.R.string.mkz_tab_recommend), tabTvLeftRightPadding);
        tabLayoutTrasparent.addTabViewStyle1(getString(com.midafen.novel.R.string.mkz_tab_novel), tabTvLeftRightPadding);

        tabLayoutTrasparent.setViewPager(viewPager);

        tabLayoutWhite.addTabViewStyle1(getString(com.midafen.novel.R.string.mkz_tab_update),  tabTvLeftRightPadding);
        tabLayoutWhite.addTabViewStyle1(getString(com.midafen.novel.R.string.mkz_tab_recommend), tabTvLeftRightPadding);
        tabLayoutWhite.addTabViewStyle1(getString(com.midafen.novel.R.string.mkz_tab_novel), tabTvLeftRightPadding);

        tabLayoutWhite.setViewPager(viewPager);

        mWhiteHeaderLayout.findViewById(R.id.white_boy_choiced).setOnClickListener(this);
        mWhiteHeaderLayout.findViewById(R.id.white_girl_choiced).setOnClickListener(this);
        mTranparentHeaderLayout.findViewById(R.id.transparent_girl_choiced).setOnClickListener(this);
        mTranparentHeaderLayout.findViewById(R.id.transparent_boy_choiced).setOnClickListener(this);

        // Restores the saved gender, defaulting to boy. switchGenderSuccess writes it back and
        // sets BaseConfig.gender.
        int sex = SharedPreferencesUtils.getSharedPreferences(getActivity()).getInt("mkz_choice_sex", GENDER_BOY);
        switchGenderSuccess(sex);

        // With arguments, the first entry of "tabs" picks the start page. If the list is missing
        // or empty, the start page falls back to novelTagIndex.
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<Integer> integerArrayList = bundle.getIntegerArrayList("tabs");
            int index = novelTagIndex;
            if (integerArrayList != null && !integerArrayList.isEmpty()) {
                index = integerArrayList.get(0);
            }
            tabLayoutTrasparent.setCurrentItem(index);
            tabLayoutWhite.setCurrentItem(index);

            // An offset of 0 shows the transparent header on the recommend and novel pages and the
            // white header on the update page.
            switchTabViewShow(0);
            if (recommendScrollListener != null){
                recommendScrollListener.scrollListener(index, 0);
            }
        }else{//第一页推荐页滑动
            // Without arguments the pager opens on the recommend page, and the listener gets (0,
            // 0).
            tabLayoutTrasparent.setCurrentItem(recommendTagIndex);
            tabLayoutWhite.setCurrentItem(recommendTagIndex);
            if (recommendScrollListener != null){
                recommendScrollListener.scrollListener(0, 0);
            }
        }

        // Only the transparent indicator gets the tab-click callback, which is handled in
        // onTabClick.
        tabLayoutTrasparent.setOnTabClickListener(this);
        // The white indicator below registers the same handling, so keep the two listeners in step
        // when changing either one.
        tabLayoutTrasparent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The page just selected is looked up. scrollY stays 0 unless it is one of the
                // two types checked below.
                Fragment fragment = mPageAdpter.getCurrentFragment(position);
                int scrollY = 0;
                if (fragment instanceof RecommendTabFragment){
                    scrollY = ((RecommendTabFragment) fragment).getScrollYPostion();
                }
                if (fragment instanceof NovelHomeFragment){
                    scrollY = ((NovelHomeFragment) fragment).getScrollYPostion();
                }
                if (recommendScrollListener != null){
                    // getCurrentItem reads the pager, so the offset is forwarded only while the
                    // recommend page is current; any other page sends 0. For example, selecting
                    // the novel page with scrollY 250 sends (2, 0), yet switchTabViewShow still
                    // receives 250.
                    if (getCurrentItem() == recommendTagIndex){
                        recommendScrollListener.scrollListener(position, scrollY);
                    }else {
                        recommendScrollListener.scrollListener(position, 0);
                    }
                }

                switchTabViewShow(scrollY);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Mirrors the handler registered on the transparent indicator above.
        tabLayoutWhite.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = mPageAdpter.getCurrentFragment(position);
                int scrollY = 0;
                if (fragment instanceof RecommendTabFragment){
                    scrollY = ((RecommendTabFragment) fragment).getScrollYPostion();
                }
                if (fragment instanceof NovelHomeFragment){
                    scrollY = ((NovelHomeFragment) fragment).getScrollYPostion();
                }
                if (recommendScrollListener != null){
                    if (getCurrentItem() == recommendTagIndex){
                        recommendScrollListener.scrollListener(position, scrollY);
                    }else {
                        recommendScrollListener.scrollListener(position, 0);
                    }
                }

                switchTabViewShow(scrollY);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both search buttons go to onClick, which picks the search route from the current page.
        mTranparentHeaderLayout.findViewById(R.id.transparent_tab_search).setOnClickListener(MainPageFragment.this);
        mWhiteHeaderLayout.findViewById(R.id.white_tab_search).setOnClickListener(MainPageFragment.this);
    }

    @Override
    public void switchTabViewShow(int scrollY) {
        int index = getCurrentItem();
        if ((index == recommendTagIndex || index == novelTagIndex) && scrollY < mSpaceHight) {
            mTranparentHeaderLayout.setVisibility(View.VISIBLE);
            mWhiteHeaderLayout.setVisibility(View.INVISIBLE);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            }
        } else {
            mTranparentHeaderLayout.setVisibility(View.INVISIBLE);
            mWhiteHeaderLayout.setVisibility(View.VISIBLE);
        }

        // Off the recommend page, the white header's gender toggles are hidden: boy is set
        // INVISIBLE and keeps its space, girl is set GONE. On the recommend page they are
        // re-synced from the saved gender, but only while the white header is visible.
        if (getCurrentItem() != recommendTagIndex) {
            mWhiteHeaderLayout.findViewById(R.id.white_boy_choiced).setVisibility(View.INVISIBLE);
            mWhiteHeaderLayout.findViewById(R.id.white_girl_choiced).setVisibility(View.GONE);
        } else {
            if (mWhiteHeaderLayout.getVisibility() == View.VISIBLE) {
                int sex = SharedPreferencesUtils.getSharedPreferences(getActivity()).getInt("mkz_choice_sex", GENDER_BOY);//1=boy 2=girl
                if (sex == GENDER_BOY) {
                    mWhiteHeaderLayout.findViewById(R.id.white_boy_choiced).setVisibility(View.VISIBLE);
                    mWhiteHeaderLayout.findViewById(R.id.white_girl_choiced).setVisibility(View.GONE);
                } else {
                    mWhiteHeaderLayout.findViewById(R.id.white_boy_choiced).setVisibility(View.GONE);
                    mWhiteHeaderLayout.findViewById(R.id.white_girl_choiced).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onHeadScroll(int scrollY) {
        // Alpha falls linearly over the first 100 px of scroll: 0 gives 1, 50 gives 0.5, and 100
        // gives 0.
        float alpha = 1 - (float) scrollY / (float) 100;
        if (mTranparentHeaderLayout != null){
            mTranparentHeaderLayout.setAlpha(alpha);
        }
    }



    @Override
    public void switchGenderSuccess(int sex) {
        SharedPreferencesUtils.getSharedPreferences(getActivity()).edit().putInt("mkz_choice_sex", sex).apply();
        BaseConfig.gender = sex;
        if (sex != GENDER_BOY) {
            mWhiteHeaderLayout.findViewById(R.id.white_girl_choiced).setVisibility(View.VISIBLE);
            mWhiteHeaderLayout.findViewById(R.id.white_boy_choiced).setVisibility(View.GONE);
            mTranparentHeaderLayout.findViewById(R.id.transparent_girl_choiced).setVisibility(View.VISIBLE);
            mTranparentHeaderLayout.findViewById(R.id.transparent_boy_choiced).setVisibility(View.GONE);
        } else {
            mWhiteHeaderLayout.findViewById(R.id.white_boy_choiced).setVisibility(View.VISIBLE);
            mWhiteHeaderLayout.findViewById(R.id.white_girl_choiced).setVisibility(View.GONE);
            mTranparentHeaderLayout.findViewById(R.id.transparent_boy_choiced).setVisibility(View.VISIBLE);
            mTranparentHeaderLayout.findViewById(R.id.transparent_girl_choiced).setVisibility(View.GONE);
        }
    }

    @Override
    public void recommendScrollHeight(int scrollY) {
        if (recommendScrollListener != null){
            recommendScrollListener.scrollListener(getCurrentItem(), scrollY);
        }
    }

    /**
     * Moves the top padding of both headers down by the status-bar height, and keeps that same
     * height as the header-switch threshold.
     */
    private void initHeightData() {
        int status = StatusBarCompat.getStatusBarHeight(getActivity());
        mWhiteHeaderLayout.setPadding(mWhiteHeaderLayout.getPaddingLeft(), status, mWhiteHeaderLayout.getPaddingRight(), mWhiteHeaderLayout.getPaddingBottom());
        mTranparentHeaderLayout.setPadding(mTranparentHeaderLayout.getPaddingLeft(), status, mTranparentHeaderLayout.getPaddingRight(), mTranparentHeaderLayout.getPaddingBottom());
        mSpaceHight = status;
    }

    /**
     * Builds each page on demand by position and gives it mSpaceHight.
     */
    public class PagerAdapter extends MkzFragmentPageAdapter {

        /**
         * The default of 2 is always replaced by the constructor argument, which is tabShowCount
         * here.
         */
        public int count = 2;

        public PagerAdapter(FragmentManager fm, int cout) {
            super(fm);
            this.count = cout;
        }

        public void setCount(int count) {
            this.count = count;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // The recommend and novel pages get this fragment as their scroll listener. The update
            // page does not, so it never reports offsets back.
            if (position == recommendTagIndex) {
                fragment = RecommendTabFragment.newInstance(mSpaceHight);
                ((RecommendTabFragment) fragment).setScrollViewListener(MainPageFragment.this);
            } else if (position == updateTagIndex) {
                fragment = ComicUpdateFragment.newInstance(mSpaceHight);
            } else if (position == novelTagIndex){//小说
                fragment = NovelHomeFragment.newInstance(mSpaceHight);
                ((NovelHomeFragment) fragment).setScrollViewListener(MainPageFragment.this);
            }
            // Positions outside 0–2 return null, but a count of 3 keeps the pager inside that
            // range.
            return fragment;
        }

        @Override
        public int getCount() {
            return this.count;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateArgument(Bundle bundle) {
        if (bundle != null) {
            ArrayList<Integer> integerArrayList = bundle.getIntegerArrayList("tabs");

            if (integerArrayList != null && !integerArrayList.isEmpty()) {
                int index = integerArrayList.get(0);
                tabLayoutTrasparent.setCurrentItem(index);

                ArrayList<Integer> subTabs = new ArrayList<>();
                if (integerArrayList.size() > 1) {
                    subTabs.addAll(integerArrayList.subList(1, integerArrayList.size()));
                }
                Bundle args = new Bundle();
                if (!subTabs.isEmpty()) {
                    args.putIntegerArrayList("tabs", subTabs);
                }

                FragmentManager fm = getChildFragmentManager();
                List<Fragment> fragmentList = fm.getFragments();
                if (fragmentList != null && !fragmentList.isEmpty()) {
                    // Indices outside 0–2 map to RecommendTabFragment.
                    Class targetClass = null;
                    switch (index) {
                        case 0:
                            targetClass = ComicUpdateFragment.class;
                            break;
                        case 1:
                            targetClass = RecommendTabFragment.class;
                            break;
                        case 2:
                            targetClass = NovelHomeFragment.class;
                            break;
                        default:
                            targetClass = RecommendTabFragment.class;
                            break;
                    }
                    for (Fragment fragment : fragmentList) {
                        // Each non-null child is tested against targetClass with isAssignableFrom,
                        // and every match is cast to BaseRxFragment and handed args.
                        if (fragment != null && fragment.getClass().isAssignableFrom(targetClass)) {
                            ((BaseRxFragment) fragment).updateArgument(args);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The gender toggles act only when the recommend page is current. Tapping the boy toggle
        // asks the page to switch to 2 (girl), tapping the girl toggle switches to 1 (boy), and
        // either one shows a dialog for the new choice.
        switch (v.getId()) {
            case R.id.transparent_boy_choiced:
                if (checkCurrentFragment()) {
                    startSwitchSex(2);
                    showSexChoiceDialog(getString(com.midafen.novel.R.string.mkz_sex_choiced_girl), getActivity().getResources().getColor(com.midafen.xmtj.book.R.color.mkz_girls), R.drawable.mkz_pic_sex_girl);
                }
                break;
            case R.id.transparent_girl_choiced:
                if (checkCurrentFragment()) {
                    startSwitchSex(1);
                    showSexChoiceDialog(getString(com.midafen.novel.R.string.mkz_sex_choiced_boy), getActivity().getResources().getColor(com.midafen.xmtj.book.R.color.mkz_boys), R.drawable.mkz_pic_sex_boy);
                }
                break;
            case R.id.white_boy_choiced:
                if (checkCurrentFragment()) {
                    startSwitchSex(2);
                    showSexChoiceDialog(getString(com.midafen.novel.R.string.mkz_sex_choiced_girl), getActivity().getResources().getColor(com.midafen.xmtj.book.R.color.mkz_girls), R.drawable.mkz_pic_sex_girl);
                }
                break;
            case R.id.white_girl_choiced:
                if (checkCurrentFragment()) {
                    startSwitchSex(1);
                    showSexChoiceDialog(getString(com.midafen.novel.R.string.mkz_sex_choiced_boy), getActivity().getResources().getColor(com.midafen.xmtj.book.R.color.mkz_boys), R.drawable.mkz_pic_sex_boy);
                }
                break;
            case R.id.transparent_tab_search:
            case R.id.white_tab_search:
                // The novel page (index 2) opens the novel search route; every other page opens
                // the comic search route. Each route carries a fixed searchWord.
                if (viewPager.getCurrentItem() == 2) {
                    RoterUtils.startActivity("xmtj://novel/search?searchWord=最强妖兽系统");
                } else {
                    RoterUtils.startActivity("xmtj://mkz/search?searchWord=斗破苍穹");
                }
                break;
        }
    }

    /**
     * 检查推荐页面是否选中
     *
     * @return
     */
    private boolean checkCurrentFragment() {
        int index = getCurrentItem();
        return index == recommendTagIndex;
    }

    /**
     * interval with take(1) emits once after 3000 ms, and the final observeOn delivers that tick
     * on the main thread, where the dialog is dismissed.
     */
    private void showSexChoiceDialog(String msg, int msgColor, int resId) {
        final Dialog dialog = MkzDialogUtils.showMkzSexChoiceDialog(getActivity(), msg, false, msgColor, null, resId);
        Observable.interval(3000, TimeUnit.MILLISECONDS).take(1).observeOn(Schedulers.io())
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the recommend page to switch its gender view. Nothing happens if that page has not been
     * built yet.
     */
    private void startSwitchSex(int sex) {
        if (mPageAdpter != null) {
            Fragment tab = mPageAdpter.getCurrentFragment(recommendTagIndex);
            if (tab != null && tab instanceof RecommendTabFragment) {
                ((RecommendTabFragment) tab).switchGenderView(sex);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns -1 before the view is bound, which matches no page index, so the index checks
     * elsewhere fail quietly.
     */
    public int getCurrentItem() {
        if (viewPager == null){
            return -1;
        }
        return viewPager.getCurrentItem();
    }

    /**
     * 获取fragment实例
     *
     * @param pageIndex
     * @return
     */
    public Fragment getCurrentFragment(int pageIndex) {
        // Before the adapter exists, this returns a new, unattached RecommendTabFragment instead
        // of null.
        if (mPageAdpter == null){
            return new RecommendTabFragment();
        }
        return mPageAdpter.getCurrentFragment(pageIndex);
    }

    @Override
    public void onTabClick(MkzPageIndicatorLayout1.TabView tabView, int Index) {
        if (recommendScrollListener != null){
            if (tabView.getIndex() == recommendTagIndex && getCurrentFragment(recommendTagIndex) instanceof RecommendTabFragment){
                RecommendTabFragment fragment = (RecommendTabFragment) getCurrentFragment(recommendTagIndex);
                recommendScrollListener.scrollListener(tabView.getIndex(), fragment.getScrollYPostion());
            }else{
                recommendScrollListener.scrollListener(tabView.getIndex(), 0);
            }
        }

    }


    /**
     * Empty by default. While it is empty, getSelectedTabName returns a fixed fallback label.
     */
    private String mTitle = "";
    /**
     * 获取当前fragment名
     * @return
     */
    public String getSelectedTabName() {
        if (TextUtils.isEmpty(mTitle)){
            return "推荐";
        }

        return mTitle;
    }


}
