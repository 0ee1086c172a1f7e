/*
 * Hosts three MkzTaskFragment tabs in a ViewPager with a SmartTabLayout strip and picks the first
 * tab from the launching link. The task list is loaded through MkzTaskManage on start and again
 * after each task video ends, and the tabs that are attached then rebind it. The fragments call
 * back here to play a task video through ReadAdPresenter with the TASK ad type, or to bind a
 * third-party account, which opens UserSettingActivity. finish() packs the all-finished flag and
 * the sign state into the result.
 */
package com.midafen.google.business.user.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.BaseConfig;
import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.business.ad.MkzTaskManage;
import com.midafen.google.business.ad.mvp.HttpCallBack;
import com.midafen.google.business.ad.mvp.ReadAdModel;
import com.midafen.google.business.ad.mvp.ReadAdPresenter;
import com.midafen.google.business.ad.mvp.ReadAdView;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.center.UserSettingActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.solmetec.library.ad.factory.adfliter.MkzAdFactory;
import com.solmetec.library.ad.factory.adfliter.TaskVideoAd;
import com.solmetec.library.ad.factory.admvp.BaseAdModel;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务中心：每日 / 新手 / 进阶任务三个标签（MkzTaskFragment），看视频任务与第三方绑定由本页承接。
 * Opened for a result (isallfinish, issign) or by xmtj://mkz/task?type=daily|novice|top.
 */
public class MyTaskCenterActivity extends BaseToolBarActivity implements MkzTaskFragment.LookAdCallBack,
        MkzTaskFragment.BindThirdCallBack, ReadAdView {

    /**
     * Array index is the tab position and the newInstance argument. instantiateItem replaces each
     * entry with the instance the FragmentManager actually shows, so after a recreation the array
     * points at the restored fragments, not at the ones made in onCreate.
     */
    private final MkzTaskFragment[] fragments = new MkzTaskFragment[3];
    private ReadAdPresenter adPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.caldatec.google.R.string.mkz_task_center_title);
        enableDivider(false);
        setContentView(com.caldatec.google.R.layout.mkz_activity_task_center);
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = MkzTaskFragment.newInstance(i);
            fragments[i].setLookAdCallBack(this);
            fragments[i].setBindThirdCallBack(this);
        }
        final String[] titles = getResources().getStringArray(com.caldatec.google.R.array.mkz_task_tab_titles);
        ViewPager viewPager = (ViewPager) findViewById(com.caldatec.google.R.id.view_pager);
        // With three tabs a limit of 2 keeps all pages alive, so loadTasks can reach every tab's
        // view.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MkzFragmentPageAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super may return a fragment the FragmentManager restored instead of the one from
                // getItem. Callbacks are set again on whichever instance comes back, since a
                // restored one never passed through the onCreate loop.
                MkzTaskFragment fragment = (MkzTaskFragment) super.instantiateItem(container, position);
                fragment.setLookAdCallBack(MyTaskCenterActivity.this);
                fragment.setBindThirdCallBack(MyTaskCenterActivity.this);
                fragments[position] = fragment;
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((SmartTabLayout) findViewById(com.caldatec.google.R.id.smart_tab_layout)).setViewPager(viewPager);
        // A null link or an unknown type opens the daily tab.
        viewPager.setCurrentItem(getTabIndex(getIntent().getData()));

        adPresenter = new ReadAdPresenter(new ReadAdModel(this, BaseAdModel.TASK), this, BaseAdModel.TASK);
        MkzAdFactory.creatAdData(TaskVideoAd.ID).getAdData(null);
        loadTasks();
    }

    /**
     * type=daily|novice|top of the link; anything else opens the daily tab.
     */
    static int getTabIndex(Uri uri) {
        // A null uri and a missing parameter both give null, which falls through to the daily tab;
        // for example ?type=top selects MKZTOP.
        String type = uri == null ? null : uri.getQueryParameter("type");
        if ("novice".equals(type)) {
            return MkzTaskFragment.MKZNEWUSER;
        } else if ("top".equals(type)) {
            return MkzTaskFragment.MKZTOP;
        }
        return MkzTaskFragment.MKZDIALY;
    }

    /**
     * Loads the task list into MkzTaskManage, then lets each shown tab rebind it.
     */
    private void loadTasks() {
        // onFailure does nothing, so each tab keeps what it already shows.
        MkzTaskManage.getInstance().getMkzAdTaskList(new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                for (MkzTaskFragment fragment : fragments) {
                    // Skips fragments not yet attached or without a view, whose rebind would have
                    // nothing to draw into.
                    if (fragment.isAdded() && fragment.getView() != null) {
                        fragment.getDailyTask();
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    @Override
    public void lookad() {
        // If a put fails, the JSONException is only logged and loadAd still runs with whatever
        // keys were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserManager.getInstance().getUid());
            jsonObject.put("app_id", "104");
            jsonObject.put("app_version", BaseConfig.versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adPresenter.loadAd(jsonObject.toString(), TaskVideoAd.ID);
    }

    @Override
    public void bindThird(int type) {
        // type is not used; every bind request opens the settings screen.
        startActivity(new Intent(this, UserSettingActivity.class));
    }

    /**
     * The task callback went to the server when the video ended; the list and funds are fetched again.
     */
    @Override
    public void adPlayFinish(int index, ChapterPage chapterPage) {
        // Both the task list and the fund info are fetched again.
        loadTasks();
        UserManager.getInstance().updateFundInfo(this);
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void finish() {
        // The result is true when any tab reports isSign; once it is true, || skips the later
        // tabs' calls.
        boolean isSign = false;
        for (MkzTaskFragment fragment : fragments) {
            isSign = isSign || fragment.isSign();
        }
        Intent intent = new Intent();
        intent.putExtra("isallfinish", MkzTaskManage.getInstance().isAllTaskFinish);
        intent.putExtra("issign", isSign);
        // Set on every finish, including back navigation, so the caller always gets RESULT_OK with
        // both extras.
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}
