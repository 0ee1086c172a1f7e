/*
 * Hosts a two-page reader: a pager whose page 0 is the chapter reading fragment and page 1 is the
 * end-of-book fragment, with swiping locked at start. Novel and chapter ids come from the query
 * parameters of the launch URI. Building page 1 makes the presenter load the intro, related
 * recommendations, the user's novel info and, if not cached, the statistics. The presenter answers
 * through the view methods here, which push results into both fragments. Key, back, touch and
 * activity-result events are forwarded to the reading fragment, and collect, vote and reward
 * clicks from either fragment share one callback that requires a logged-in user.
 */
package com.midafen.novel.ui.read.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.midafen.novel.R;
import com.midafen.novel.bean.MkzGift;
import com.midafen.novel.bean.NovelRelatedRecomBean;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.ui.detail.DetailCallback;
import com.midafen.novel.ui.detail.fragment.NovelDialogFragment;
import com.midafen.novel.ui.read.SystemBarUtils;
import com.midafen.novel.ui.read.ThemeManager;
import com.midafen.novel.ui.read.fragment.NovelReadEndFragment;
import com.midafen.novel.ui.read.fragment.NovelReadFragment;
import com.midafen.novel.ui.read.interfaces.NovelReadCallback;
import com.midafen.novel.ui.read.presenter.readend.NovelReadEndContract;
import com.midafen.novel.ui.read.presenter.readend.NovelReadEndModel;
import com.midafen.novel.ui.read.presenter.readend.NovelReadEndPresenter;
import com.midafen.novel.ui.read.view.NovelReadEndViews;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.ScreenAdapterUtils;
import com.solmetec.library.views.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 小说阅读页面类
 */
public class NovelReadActivity extends BaseRxActivity implements NovelReadEndContract.NovelReadEndView, DetailCallback {
    /**
     * Read from the launch URI in onCreate; both stay null when the intent carries no data, and
     * are then passed as-is to the fragments and presenter.
     */
    String novelId,
            chapterId;
    /**
     * Grows with every addRelateRecom call, and the whole accumulated list is handed to both
     * fragments each time.
     */
    List<NovelRelatedRecomBean> mRecomData = new ArrayList<>();
    /**
     * 小说的基本信息
     */
    NovelIntroBean mNovelIntroBean;
    NoScrollViewPager viewPager;
    NovelReadFragment novelReadFragment;
    NovelReadEndFragment novelReadEndFragment;
    NovelReadEndContract.NovelReadEndPresenter presenter;
    /**
     * Last collect state reported by the presenter; a collect click cancels when true and adds
     * when false.
     */
    boolean isNovelCollect;
    /**
     * Taken from the NovelInfoManager cache or from the presenter; vote and reward successes
     * change its counts in place.
     */
    private NovelStatisticsBean statistics;//小说书榜信息
    /**
     * 夜间切换
     * 页面切换、自动购买按钮和滑动状态的回调
     **/
    NovelReadCallback changeDayNightCallback = new NovelReadCallback() {
        @Override
        public void changeDayNightCallback(ThemeManager.ThemeMode mode) {
            if (novelReadEndFragment != null) {
                novelReadEndFragment.setTheme();
            }
        }

        @Override
        public void pageSelect(int position) {
            viewPager.setCurrentItem(position, true);
        }

        @Override
        public void updateAutoBuyBtn() {
            // Relies on the reading fragment already having been built by the adapter.
            novelReadFragment.showAutoBuy();
        }

        @Override
        public void setViewPagerScrollState(boolean noScroll) {
            Ln.d("readlog" + "noScroll  = "+noScroll+",index  = "+viewPager.getCurrentItem());
            // The end page (index 1) is skipped so its unlocked state stays; elsewhere the pager's
            // no-scroll flag is set to the opposite of the argument.
            if (viewPager != null && viewPager.getCurrentItem() != 1) {
                viewPager.setNoScroll(!noScroll);
            }
        }
    };
    //阅读结束页的点击事件的回调
    NovelReadEndViews.NovelReadEndCallBack novelReadEndCallBack = new NovelReadEndViews.NovelReadEndCallBack() {
        @Override
        public void viewClick(View v) {
            // All three actions check BaseUserManager.mUid first, and an empty id opens the login
            // route instead of acting.
            if (v.getId() == R.id.read_end_collect) {
                //收藏
                if (TextUtils.isEmpty(BaseUserManager.mUid)) {
                    RoterUtils.startActivity("xmtj://mkz/login");
                } else if (mNovelIntroBean != null) {
                    if (isNovelCollect) {
                        presenter.cancelCollect(mNovelIntroBean.getStory_id());
                    } else {
                        presenter.addCollect(mNovelIntroBean.getStory_id());
                    }
                }
            } else if (v.getId() == R.id.read_end_ticket) {
                if (TextUtils.isEmpty(BaseUserManager.mUid)) {
                    RoterUtils.startActivity("xmtj://mkz/login");
                } else {
                    //点击弹出投票对话框
                    NovelDialogFragment.newInstance(NovelInfoManager.getInstance().getNovelIntroBean(novelId), "ticket").show(getSupportFragmentManager(), "donate");

                }
            } else if (v.getId() == R.id.read_end_reward) {
                if (TextUtils.isEmpty(BaseUserManager.mUid)) {
                    RoterUtils.startActivity("xmtj://mkz/login");
                } else {
                    //点击弹出打赏对话框
                    NovelDialogFragment.newInstance(NovelInfoManager.getInstance().getNovelIntroBean(novelId), "donate").show(getSupportFragmentManager(), "donate");

                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_activity_novel_read);
        NovelInfoManager.getInstance().getNovelReadVideoAd();
        viewPager  = (NoScrollViewPager) findViewById(R.id.mkz_novel_read_viewpager);
        // Swiping starts locked; the reading fragment unlocks it through setViewPagerScrollState,
        // and reaching page 1 unlocks it too.
        viewPager.setNoScroll(true);
        Uri uri = getIntent().getData();
        if (uri != null) {
            novelId = uri.getQueryParameter("novelId");
            chapterId = uri.getQueryParameter("chapterId");
        }
        // Must exist before the adapter is set, because building page 1 in getItem calls the
        // presenter.
        presenter = new NovelReadEndPresenter(new NovelReadEndModel(), this);
        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //非刘海屏时，阅读页隐藏状态栏，结束页延迟显示状态栏
                if (!ScreenAdapterUtils.hasNotchScreen(NovelReadActivity.this)) {
                    // On screens without a notch, page 0 hides the status bar at once while page 1
                    // shows it after a delay.
                    if (position==0){
                        SystemBarUtils.hideStableStatusBar(NovelReadActivity.this);
                    }else {
                        Ln.d("readlog","onPageSelected");
                        // Unlocking on the end page lets the user swipe back to the reader.
                        viewPager.setNoScroll(false);
                        // Waits 200 ms on the io scheduler and shows the status bar on the main
                        // thread; the subscription is not kept, so it cannot be cancelled.
                        Observable.timer(200, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        SystemBarUtils.showUnStableStatusBar(NovelReadActivity.this);
                                    }
                                });
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (novelReadFragment != null) {
            // Once the reading fragment exists, its return value alone decides whether the key is
            // consumed and super is not consulted.
            return novelReadFragment.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        if (novelReadFragment != null) {
            // The fragment handles back first, then super still runs, so the back press is never
            // swallowed here.
            novelReadFragment.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (novelReadFragment != null) {
            // Notified before normal dispatch on every touch, with no event data, and the touch
            // still goes through super.
            novelReadFragment.dispatchTouchEvent();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (novelReadFragment != null) {
            // Forwarded after super so the reading fragment sees results of activities it
            // launched.
            novelReadFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setNovelStatistics(NovelStatisticsBean statistics) {
        this.statistics = statistics;
    }

    @Override
    public void addTicketSuccess(int count) {
        if (this.statistics != null) {
            this.statistics.setVote_count(statistics.getVote_count() + count);
            setNovelStatistics(this.statistics);
            NovelInfoManager.getInstance().notifyStatistics(novelId, statistics);
        }
    }

    @Override
    public void addVoteSuccess(MkzGift gift) {
        if (this.statistics != null) {
            MkzDialogUtils.showToast(this, R.string.mkz_novel_reward_success, false);
            // Adds the gift price to play_count, e.g. 100 plus a price of 50 gives 150; the
            // success toast only shows when statistics exist.
            statistics.setPlay_count(statistics.getPlay_count() + gift.getPrice());
            setNovelStatistics(statistics);
            NovelInfoManager.getInstance().notifyStatistics(novelId, statistics);
        }
    }

    @Override
    public <T> Observable.Transformer<T, T> viewAvoidStateLoss() {
        // Exposes the base activity's avoidStateLoss transformer so presenter results can be
        // applied to the view through it.
        return avoidStateLoss();
    }

    @Override
    public void setNovelIntro(NovelIntroBean novelIntro) {
        // Cached under novelId before the fragments are updated, so dialogs opened later read the
        // same intro.
        NovelInfoManager.getInstance().setNovelIntroBean(novelId, novelIntro);
        mNovelIntroBean = novelIntro;
        novelReadEndFragment.setData(novelIntro);
        novelReadFragment.setNovelInfoData(novelIntro);
    }

    @Override
    public void addRelateRecom(List<NovelRelatedRecomBean> list) {
        // Each call appends with no duplicate filtering, and both fragments receive the full list.
        mRecomData.addAll(list);
        novelReadEndFragment.addRelateRecomData(mRecomData);
        novelReadFragment.setRelateRecomData(mRecomData);
    }

    @Override
    public void showCollectStatus(boolean isCollect) {
        isNovelCollect = isCollect;
        novelReadEndFragment.setCollect(isNovelCollect);
        // A collect change also refreshes the reading fragment's auto-buy button.
        novelReadFragment.showAutoBuy();
        novelReadFragment.setCollect(isNovelCollect);
    }

    /**
     * Builds the two pages on demand and keeps them in the activity's fields.
     */
    private class PagerAdapter extends MkzFragmentPageAdapter {

        PagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                // Created once and cached, so later getItem calls return the same instance that
                // the forwarding methods and callbacks use.
                if (novelReadFragment == null) {
                    novelReadFragment = NovelReadFragment.newInstance(chapterId, novelId);
                    novelReadFragment.setChangeDayNightCallback(changeDayNightCallback);
                    novelReadFragment.setmNovelReadCallback(novelReadEndCallBack);
                }
                fragment = novelReadFragment;
            } else if (position == 1) {
                if (novelReadEndFragment == null) {
                    // The presenter loads below run only when the end page is first built, not on
                    // every getItem call.
                    novelReadEndFragment = NovelReadEndFragment.newInstance(chapterId, novelId);
                    //获取小说的基本信息
                    presenter.loadNovelIntro(novelId);
                    //获取相关推荐书籍
                    presenter.loadNovelRelateRecom(novelId);
                    //获取当前用户的小说信息
                    presenter.getMyNovelInfo(novelId);
                    NovelStatisticsBean statisticsBean = NovelInfoManager.getInstance().getNovelStatisticsBean(novelId);
                    // Statistics are requested from the presenter only when NovelInfoManager has
                    // none cached for this novel; otherwise the cached bean is used directly.
                    if (statisticsBean == null) {
                        //获取书榜信息
                        presenter.getNovelStatistics(novelId);
                    } else {
                        setNovelStatistics(statisticsBean);
                    }
                    novelReadEndFragment.setmNovelReadCallback(novelReadEndCallBack);
                }
                fragment = novelReadEndFragment;
            }
            return fragment;
        }

        /**
         * Left empty so pages are never torn down, keeping the cached fragment fields pointing at
         * live fragments.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //不销毁页面，保留已创建的Fragment
        }

        @Override
        public int getCount() {
            // Fixed at two pages: 0 is the reader and 1 is the end page, the indexes used by
            // onPageSelected and setViewPagerScrollState.
            return 2;
        }
    }

}
