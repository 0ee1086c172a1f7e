/*
 * Base screen for a novel's detail page, with a concrete subclass supplying the content fragments.
 * onCreate sets the status bar mode, inflates the shared layout, makes the status bar translucent
 * and binds the views, and only then calls the subclass's initFragment. The subclass places each
 * fragment with addFragment, and the screen's presenter is a DetailPresenter. Both download icons
 * route through onClick to a popup that opens only when a network is present. The popup is built
 * from whatever novelIntroBean holds at tap time, and this class never assigns that field itself.
 */
package com.midafen.novel.ui.detail.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midafen.novel.R;
import com.midafen.novel.ui.base.BaseMvpActivity;
import com.midafen.novel.ui.detail.presenter.DetailContract;
import com.midafen.novel.ui.detail.presenter.DetailPresenter;
import com.midafen.novel.view.NovelDownLoadPopupWindow;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.utils.StatusBarUtils;
import com.solmetec.library.utils.ViewUtils;
import com.solmetec.library.views.pulltorefresh.refresh.MkzPullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小说详情
 */

public abstract class BaseNovelDetailActivity extends BaseMvpActivity<DetailContract.presenter>
        implements DetailContract.View,View.OnClickListener {


    public static final String TAG_NOVEL_INTRO_BEAN = "tag_novel_intro_bean";
    /*底部收藏和立即阅读按钮的父布局*/
    public FrameLayout mCollectParent;
    /*底部立即阅读按钮*/
    public FrameLayout mStartRead;
    //Fragment外层的布局view
    public LinearLayout mNovelContent;
    /*底部打赏*/
    public View viewReward;
    /**
     * Reward-bar views, bound in findViewsById alongside viewReward.
     */
    public ImageView ivUserImg;
    public TextView tvGiftName;
    public ImageView ivGiftImg;
    //小说bean
    public NovelIntroBean novelIntroBean;
    //记录fragament数据
    public List<BaseRxFragment> baseRxFragments = new ArrayList<>();
    //详情页fragment的container的id
    public int[] ids = {0xffff00, 0xffff01, 0xffff02, 0xffff03};
    //下拉刷新控件
    public MkzPullToRefreshScrollView pullRefreshView;
    //详情title
    public TextView tvTitle;
    //渐变标题栏部分
    public View whiteTabView;
    public View transparentTabView;
    //返回按钮
    public ImageView back_white;
    /**
     * Back icon paired with back_white; taps on either one finish the activity.
     */
    public ImageView back_green;
    private View mNovelIvDownloadGrey;
    private View mNovelIvDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result of the one-argument StatusBarLightMode call is passed straight into the
        // two-argument overload, and both calls run before the layout is inflated.
        StatusBarUtils.StatusBarLightMode(this, StatusBarUtils.StatusBarLightMode(this));
        setContentView(R.layout.mkz_activity_novel_detail);
        //状态栏透明和间距处理
        StatusBarCompat.translucentStatusBar(this, false);
        // Views are bound before initFragment, so the public fields are already filled when the
        // subclass builds its fragments.
        findViewsById();
        //实例化fragment
        initFragment();
    }

    /**
     * 实例化fragment
     */
    public abstract void initFragment();

    /**
     * 实例化控件
     */
    private void findViewsById() {
        //以下判断是处理对应不同机型显示返回按钮在状态栏下y轴
        int statusBarHeight = StatusBarCompat.getStatusBarHeight(this);
        // With a translucent status bar the content draws underneath it, so the progress and error
        // views are pushed down by the bar's height to keep their back icons clear of it.
        findViewById(R.id.progress).setPadding(0, statusBarHeight, 0, 0);
        findViewById(R.id.error).setPadding(0, statusBarHeight, 0, 0);

        ImageView imageView = (ImageView) findViewById(R.id.error_iv_back);
        ImageView viewById = (ImageView) findViewById(R.id.mkz_progress_default_back);
        // Both back icons are null-checked before their drawable is swapped to the green one; a
        // missing view is skipped instead of throwing.
        if (null != imageView) {
            imageView.setImageResource(R.drawable.mkz_ic_nav_back_green);
        }
        if (null != viewById) {
            viewById.setImageResource(R.drawable.mkz_ic_nav_back_green);
        }
        back_white = (ImageView) findViewById(R.id.iv_back);
        back_green = (ImageView) findViewById(R.id.iv_back_green);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_back_green).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mCollectParent = (FrameLayout) findViewById(R.id.novel_content_collect_parent);
        mStartRead = (FrameLayout) findViewById(R.id.novel_content_collect_read);
        mNovelContent = (LinearLayout) findViewById(R.id.novel_content);
        viewReward = findViewById(R.id.ll_reward);
        ivUserImg = (ImageView) findViewById(R.id.iv_userImg);
        tvGiftName = (TextView) findViewById(R.id.tv_giftName);
        ivGiftImg = (ImageView) findViewById(R.id.iv_giftImg);
        mNovelIvDownloadGrey = findViewById(R.id.novel_iv_download_grey);
        mNovelIvDownload = findViewById(R.id.novel_iv_download);
        mNovelIvDownloadGrey.setOnClickListener(this);
        mNovelIvDownload.setOnClickListener(this);
        // Both download buttons show from the start (nothing else turns them on): the grey one on
        // the transparent bar, the other on the white bar.
        mNovelIvDownloadGrey.setVisibility(View.VISIBLE);
        mNovelIvDownload.setVisibility(View.VISIBLE);
    }

    /**
     * replace() removes any fragment already in containerId, so a second call for the same
     * container swaps the content instead of stacking it. commit() runs the change later on the
     * main thread and throws IllegalStateException if called after the activity has saved its
     * state.
     */
    public void addFragment(int containerId, BaseRxFragment baseRxFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerId, baseRxFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected DetailContract.presenter bindPresenter() {
        return new DetailPresenter();
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id because this activity is the shared listener for both
        // download icons.
        if (v.getId() == R.id.novel_iv_download_grey) {
            ViewUtils.delayView(mNovelIvDownloadGrey);
            showDownloadPopup();
        } else if (v.getId() == R.id.novel_iv_download) {
            ViewUtils.delayView(mNovelIvDownload);
            showDownloadPopup();
        }
    }

    /**
     * 弹出下载MenuPopupWindow
     */
    private void showDownloadPopup() {
        // A net type of 0 is treated as offline. For example, with no connection, getNetType
        // returns 0 and only the no-network toast is shown. Any other value opens the popup.
        if (NetworkUtils.getNetType(this) == 0) {
            MkzDialogUtils.showToast(this, R.string.mkz_toast_no_network, false);
        } else {
            NovelDownLoadPopupWindow popupWindow = new NovelDownLoadPopupWindow(this, novelIntroBean);
            popupWindow.show();
        }
    }
}
