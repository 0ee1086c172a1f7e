/*
 * Shows seven daily comic-update pages in a ViewPager under a week tab strip. onViewCreated builds
 * the labels (today, yesterday, then weekday names) and creates one ComicUpdateListFragment per
 * label. It then ties the pager to the tabs and requests adverts unless the logged-in user's fund
 * info allows purify type 2. Fetched adverts are routed to the page given by their X coordinate,
 * and every page is then told whether loading finished. A date-change receiver registered in
 * onCreate and unregistered in onDestroy keeps todayWeek and the labels current, as does the list
 * fragments' callback. An EventBus message with code 2 fetches the adverts again.
 */
package com.midafen.google.business.main.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.BaseConfig;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzAdUtils;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.views.pageindicator.MkzPageIndicatorLayout1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ComicUpdateFragment extends BaseRxFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, ComicUpdateListFragment.Callback {

    /**
     * Argument key for the top padding. newInstance stores it and onCreate reads it.
     */
    public static final String ARG_SPACE_HEIGHT = "arg_space_height";

    private ViewPager viewPager;

    private MkzPageIndicatorLayout1 weekTabLayout;

    private List<String> weekNameList;

    private BroadcastReceiver dateChangedReceiver;

    /**
     * Calendar.DAY_OF_WEEK value (1 to 7), re-read each time the labels are rebuilt. It is handed
     * to the pages and used by getWeekIndex.
     */
    private int todayWeek;

    /**
     * Top padding taken from the arguments and applied unchanged in onCreateView. It stays 0 when
     * no arguments were set.
     */
    private int mSpaceHight;
    /**
     * Pages in tab order, with index 0 as today. The PagerAdapter serves this same list, so advert
     * routing reaches the instances on screen.
     */
    private List<ComicUpdateListFragment> comicUpdateListFragmentList;


    public static ComicUpdateFragment newInstance(int spaceHeightDp) {
        ComicUpdateFragment comicUpdateFragment = new ComicUpdateFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SPACE_HEIGHT, spaceHeightDp);
        comicUpdateFragment.setArguments(args);
        return comicUpdateFragment;
    }

    UserManager userManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

        // On a date change, the labels are rebuilt and the visible page receives the new
        // todayWeek.
        dateChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The view check matters because updateWeekText touches the tab strip and pager,
                // which exist only after onCreateView and onViewCreated.
                if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction()) && getView() != null) {
                    updateWeekText();
                    if (viewPager != null && viewPager.getAdapter() instanceof MkzFragmentPageAdapter) {
                        Fragment fragment = ((MkzFragmentPageAdapter) viewPager.getAdapter()).getCurrentFragment(viewPager.getCurrentItem());
                        if (fragment instanceof ComicUpdateListFragment) {
                            ((ComicUpdateListFragment) fragment).notifyTodayTimeChanged(todayWeek);
                        }
                    }
                }
            }
        };
        if (getArguments() != null) {
            mSpaceHight = getArguments().getInt(ARG_SPACE_HEIGHT);
        }
        getContext().registerReceiver(dateChangedReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
    }

    /**
     * Only code 2 is handled; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean eventBusMsgBean) {
        if (eventBusMsgBean != null) {
            switch (eventBusMsgBean.getCode()) {
                case 2:
                    cancelPurifyAd();
                    break;
            }
        }
    }

    private void cancelPurifyAd() {
        getUpdateAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mkz_fragment_update, container, false);

        weekTabLayout = (MkzPageIndicatorLayout1) view.findViewById(R.id.tab_layout_week);
        weekNameList = new ArrayList<>();

        // The padding is applied to the root view so the content starts below the given space.
        view.setPadding(0, mSpaceHight, 0, 0);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = (ViewPager) view.findViewById(R.id.pager);

        // Must run before the pages are built, because it fills weekNameList and sets todayWeek
        // for newInstance.
        initText();

        if (CollectionUtils.isNotEmpty(weekNameList)) {
            comicUpdateListFragmentList = new ArrayList<>();
            for (int i = 0; i < weekNameList.size(); i++) {
                // Page i shows the day i days before today and is created with the current
                // todayWeek.
                comicUpdateListFragmentList.add(ComicUpdateListFragment.newInstance(i, todayWeek));
            }
        }


        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(), comicUpdateListFragmentList));
        viewPager.addOnPageChangeListener(this);
        if (weekTabLayout != null && viewPager != null) {
            weekTabLayout.setViewPager(viewPager);
        }

        userManager = UserManager.getInstance();
        // Adverts load when nobody is logged in, fund info is missing, or purify type 2 is
        // unavailable. A user with that type gets no advert request.
        if (!UserManager.isLogin()
                || userManager.getFundInfo() == null
                || !userManager.getFundInfo().isPuirfyUseBeanTypeAvailable(2)) {
            getUpdateAd();
        }
    }

    private void getUpdateAd() {
        // One specific channel value skips advert loading completely.
        if (StringUtils.isNotEmpty(BaseConfig.channel) && "samsung".equals(BaseConfig.channel)) {
            return;
        }
        getUpdateAd(false);
    }

    private void getUpdateAd(boolean isForceNet) {
        // A forced fetch uses the NET strategy; otherwise the "no-control" strategy string is
        // sent.
        final String strategy = isForceNet ? NetAccessStrategy.NET : "no-control";
        MkzRetrofit.getInstance(getContext()).getUpdateAdvert(strategy)
                .compose(this.<List<ReadAdvert>>avoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ReadAdvert>>() {
                    @Override
                    public void call(List<ReadAdvert> readAdverts) {
                        if (CollectionUtils.isNotEmpty(readAdverts)) {
                            // Every page gets purifyAd before any new advert is added.
                            for (ComicUpdateListFragment comicUpdateListFragment : comicUpdateListFragmentList) {
                                comicUpdateListFragment.purifyAd();
                            }
                            for (int i = 0, size = readAdverts.size(); i < size; i++) {
                                ComicBean adBean = new ComicBean();
                                adBean.setReadAdvert(readAdverts.get(i));
                                adBean.setAdvert(true);
                                // Example: coordinateX 3 with coordinateY 0 goes to the page at
                                // index 2, the third tab.
                                int position = adBean.getCoordinateX();//第几天
                                int index = adBean.getCoordinateY();//第几行
                                // An advert is kept only if it matches type "2", its day is within
                                // 1 to page count, and its row is not negative. Any other advert
                                // is dropped silently.
                                if (MkzAdUtils.getInstance().isMatch(adBean.getReadAdvert(), "2")
                                        && position >= 1
                                        && CollectionUtils.isNotEmpty(comicUpdateListFragmentList)
                                        && position <= comicUpdateListFragmentList.size()
                                        && index >= 0) {
                                    comicUpdateListFragmentList.get(position - 1).addAdvertData(adBean);
                                }
                            }
                        }
                        // Runs even for an empty result, so every page always learns that loading
                        // ended.
                        for (ComicUpdateListFragment comicUpdateListFragment : comicUpdateListFragmentList) {
                            comicUpdateListFragment.addAdvertDataFinish(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure every page is told that loading finished with false.
                        for (ComicUpdateListFragment comicUpdateListFragment : comicUpdateListFragmentList) {
                            comicUpdateListFragment.addAdvertDataFinish(false);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getContext().unregisterReceiver(dateChangedReceiver);
    }

    /**
     * The labels are rebuilt in place and the tabs keep the page that was showing.
     */
    private void updateWeekText() {
        getWeekTextList();
        weekTabLayout.updateTabs(weekNameList, viewPager.getCurrentItem());
        weekTabLayout.setCurrentItem(viewPager.getCurrentItem());
    }

    private void initText() {
        getWeekTextList();
        if (CollectionUtils.isNotEmpty(weekNameList)) {
            for (String weekName : weekNameList) {
                weekTabLayout.addTabView(weekName);
            }
        }
    }


    /**
     * 计算当天时间索引
     */
    private int getWeekIndex(int position) {
        // Maps a page offset to an index into the weekday name array. Example with todayWeek 4:
        // position 2 gives 6 - (2 + 7 - 4) % 7 = 6 - 5 = 1. The result always falls in 0 to 6.
        return 6 - (position + 7 - todayWeek) % 7;
    }

    /**
     * 选择日期
     */
    private void selectWeek(final int position) {
        // Hands the current todayWeek to the selected page when it is a list fragment.
        if (viewPager.getAdapter() instanceof MkzFragmentPageAdapter) {
            Fragment fragment = ((MkzFragmentPageAdapter) viewPager.getAdapter()).getCurrentFragment(position);
            if (fragment instanceof ComicUpdateListFragment) {
                ((ComicUpdateListFragment) fragment).notifyTodayTimeChanged(todayWeek);
            }
        }
    }

    /**
     * 获取日期文本
     */
    private void getWeekTextList() {
        // Always produces exactly seven labels. Positions 0 and 1 use fixed strings, and positions
        // 2 to 6 use getWeekIndex.
        todayWeek = MkzTimeUtils.getCalendar().get(Calendar.DAY_OF_WEEK);
        weekNameList.clear();
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                weekNameList.add(getString(com.midafen.novel.R.string.mkz_today));
            } else if (i == 1) {
                weekNameList.add(getString(com.midafen.novel.R.string.mkz_yesterday));
            } else {
                weekNameList.add(getResources().getStringArray(com.midafen.novel.R.array.mkz_week_name)[getWeekIndex(i)]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // No view id is handled here.
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * Serves the prebuilt page list and reports 0 pages when it is null or empty.
     */
    private class PagerAdapter extends MkzFragmentPageAdapter {
        private List<ComicUpdateListFragment> comicUpdateListFragmentList;


        PagerAdapter(FragmentManager fm, List<ComicUpdateListFragment> comicUpdateListFragmentList) {
            super(fm);
            this.comicUpdateListFragmentList = comicUpdateListFragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return comicUpdateListFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return CollectionUtils.isNotEmpty(comicUpdateListFragmentList) ? comicUpdateListFragmentList.size() : 0;
        }

        /**
         * Leaving the body empty keeps swiped-away pages from being torn down, so later advert and
         * date updates still reach each of them.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 页面不销毁
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A page learns the current day whenever it becomes selected.
        selectWeek(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void notifyByTimeChanged(int type, int week) {
        // Labels are rebuilt only when a page reports a weekday different from the stored one.
        if (todayWeek != week) {
            updateWeekText();
        }
    }
}
