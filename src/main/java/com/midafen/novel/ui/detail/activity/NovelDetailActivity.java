/*
 * Shows a novel's detail page: it reads the novel id from the launching URI, builds four child
 * fragments (intro, catalog, comments, recommendations) inside the content container, and asks the
 * presenter for reading info, intro, comments, recommendations and statistics. The presenter
 * answers through the view callbacks below, each of which hands its result to the matching
 * fragment. Collect state lives in isCollected and is kept in step with the collect button's icon,
 * text and colour by the add, cancel and status callbacks. Each load adds the activity to
 * NovelInfoManager, whose observer callbacks are filtered by novelId. Scroll offsets drive the
 * fading title bar.
 */
package com.midafen.novel.ui.detail.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midafen.novel.R;
import com.midafen.novel.bean.AuthorInfoBean;
import com.midafen.novel.bean.MkzGift;
import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.bean.NovelListBean;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.ui.detail.DetailCallback;
import com.midafen.novel.ui.detail.NovelDetailEventListener;
import com.midafen.novel.ui.detail.fragment.NovelDetailCatalogFragment;
import com.midafen.novel.ui.detail.fragment.NovelDetailCommentFragment;
import com.midafen.novel.ui.detail.fragment.NovelDetailIntroFragment;
import com.midafen.novel.ui.detail.fragment.NovelDetailRecommendFragment;
import com.midafen.novel.ui.detail.presenter.DetailContract;
import com.midafen.novel.ui.read.interfaces.ChapterObserver;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.views.pulltorefresh.ObservableScrollView;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;
import com.solmetec.library.views.pulltorefresh.ScrollViewListener;
import com.solmetec.library.views.pulltorefresh.refresh.MkzPullToRefreshScrollView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 详情页界面
 */
public class NovelDetailActivity extends BaseNovelDetailActivity implements
        NovelDetailEventListener, DetailCallback.LikeCallback, ChapterObserver, ScrollViewListener {
    /**
     * Stays empty until setNovelReadRecord stores the last-read chapter; the read button formats
     * whatever value it holds into its link.
     */
    private String chapterId = "";
    /**
     * Taken from the launch URI's novelId query parameter; every presenter request, route and
     * storyId check uses it.
     */
    private String novelId;

    /**
     * Assigned in initFragment; the result callbacks below dereference these fields directly.
     */
    NovelDetailCatalogFragment novelDetailCatalogFragment;
    NovelDetailCommentFragment novelDetailCommentFragment;
    NovelDetailIntroFragment novelDetailIntroFragment;
    NovelDetailRecommendFragment novelDetailRecommendFragment;

    private MkzPullToRefreshScrollView scrollView;
    FrameLayout readView;
    TextView readTv;
    View collectView;
    private TextView tvCollect;

    //标记收藏状态
    boolean isCollected = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Uri uri = getIntent().getData();
        // Read before initView and initData, because both build requests and click links from it.
        novelId = uri.getQueryParameter("novelId");

        // Paired with the unregister in onDestroy; onMainEvent only receives events while the
        // activity is registered.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    private void initView() {
        scrollView = (MkzPullToRefreshScrollView) findViewById(R.id.novel_scrollview);
        transparentTabView = findViewById(R.id.view_transparent);
        whiteTabView = findViewById(R.id.view_white);
        View transSpaceView = findViewById(R.id.view_trans_space);
        View whiteSpaceView = findViewById(R.id.view_white_space);
        // Both spacer views take the status bar height so the transparent and white title bars
        // start below the status bar.
        transSpaceView.getLayoutParams().height = StatusBarCompat.getStatusBarHeight(this);
        whiteSpaceView.getLayoutParams().height = StatusBarCompat.getStatusBarHeight(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        //收藏
        collectView = findViewById(R.id.novel_content_collect_parent);
        // A user with no uid is sent to login. Otherwise the current isCollected flag goes to the
        // presenter with novelId, so the request matches the state shown on the button.
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //未登录
                if (StringUtils.isEmpty(BaseUserManager.mUid)) {
                    login();
                } else {
                    ((DetailContract.presenter) mPresenter).collectNovel(isCollected, novelId);
                }
            }
        });
        tvCollect = (TextView) findViewById(R.id.tv_collect);
        //开始阅读
        readTv = (TextView) findViewById(R.id.novel_read_tv);
        readView = (FrameLayout) findViewById(R.id.novel_content_collect_read);
        // The link is formatted at click time, so it uses the chapterId current at that moment,
        // including one set by a later read-record update. setNovelIntro may replace this listener
        // with a no-op.
        readView.setOnClickListener(view -> RoterUtils.startActivity(String.format("xmtj://novel/read?novelId=%s&chapterId=%s", novelId, chapterId)));

        // 错误界面
        findViewById(R.id.btn_error_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 进度显示界面
        findViewById(R.id.btn_progress_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 重试异常点击触发显示
        findViewById(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the whole load sequence, not only the request that failed.
                initData();
            }
        });
    }

    private void login() {
        RoterUtils.startActivity("xmtj://mkz/login");
    }

    private void initData() {
        // Registers this activity as a ChapterObserver; updateChapter, updateStatistics and
        // updateMyNovelInfo then ignore any storyId other than novelId.
        NovelInfoManager.getInstance().add(this);
        // Set before the requests below so the presenter's counter starts fresh on every load,
        // including retries, pull-to-refresh and event-driven reloads.
        mPresenter.initAtomicInteger(4);
        mPresenter.getMyNovelInfo(novelId);
        mPresenter.loadNovelIntro(novelId);
        mPresenter.loadNovelComment(novelId);
        mPresenter.loadNovelRecommend(novelId);
        mPresenter.loadNovelStatistics(novelId);
    }

    /**
     * 初始化详情页需要加载的子Fragment的信息
     */
    @Override
    public void initFragment() {
        novelDetailCatalogFragment = new NovelDetailCatalogFragment();
        novelDetailCatalogFragment.setNovelDetailEventListener(this);
        novelDetailCommentFragment = new NovelDetailCommentFragment();
        novelDetailIntroFragment = new NovelDetailIntroFragment();
        novelDetailRecommendFragment = new NovelDetailRecommendFragment();
        // Indexes 0 to 3 fix the on-screen order: intro, catalog, comments, recommendations. The
        // loop pairs baseRxFragments.get(i) with ids[i], so ids must not be longer than this list.
        baseRxFragments.add(0, novelDetailIntroFragment);
        baseRxFragments.add(1, novelDetailCatalogFragment);
        baseRxFragments.add(2, novelDetailCommentFragment);
        baseRxFragments.add(3, novelDetailRecommendFragment);


        for (int i = 0; i < ids.length; i++) {
            // 初始化ContainList 作为Fragment的容器
            LinearLayout mContainView = new LinearLayout(this);
            mContainView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mContainView.setId(ids[i]);
            mNovelContent.addView(mContainView);
            addFragment(ids[i], baseRxFragments.get(i));
        }

        pullRefreshView = (MkzPullToRefreshScrollView) findViewById(R.id.novel_scrollview);
        pullRefreshView.getRefreshableView().setFillViewport(true);// 让父控件填充全部可视区域
        // Only pull-down is enabled, so onPullUpToRefresh is never expected to do anything.
        pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // Reloads everything and ends the refresh indicator at once, without waiting for
                // responses; the outcome is shown later through complete or showError.
                initData();
                pullRefreshView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                //不处理
            }
        });

        // Routes scroll offsets to onScrollChanged, which drives the title-bar fade.
        pullRefreshView.getRefreshableView().setScrollViewListener(this);

    }

    public void showLoading() {
        // Shows the progress and loading layouts and hides both content and error views while
        // requests are in flight.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        findViewById(R.id.mkz_loading_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.content).setVisibility(View.GONE);
        findViewById(R.id.error).setVisibility(View.GONE);
    }

    /**
     * 显示错误的界面
     */
    public void showErrorView() {
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.GONE);
        findViewById(R.id.error).setVisibility(View.VISIBLE);
    }


    /**
     * 显示第一个界面的信息
     */
    public void showContentView() {
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        findViewById(R.id.error).setVisibility(View.GONE);
    }

    /**
     * 请求异常
     */
    @Override
    public void showError() {
        showErrorView();
    }

    @Override
    public void complete() {
        showContentView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the reader refreshes the continue-reading label
        // and chapterId.
        mPresenter.getReadRecord(novelId);
    }

    /**
     * 设置小说数据的信息
     */
    @Override
    public void setNovelIntro(NovelIntroBean novelIntroBean) {
        // Kept in the inherited field so the rest of the activity can read the latest intro.
        this.novelIntroBean = novelIntroBean;
        novelDetailIntroFragment.setData(novelIntroBean);
        novelDetailCommentFragment.setNovelStatus(novelIntroBean.getStatus());
        novelDetailCommentFragment.setNovelId(novelId);
        novelDetailCatalogFragment.setChapterCount(novelIntroBean.getChapter_count());
        // An empty status or any status other than "1" shows the recommendation view, hides the
        // catalog scan, greys the read button and swaps the read and collect click handlers for
        // no-ops, which disables both buttons.
        if (StringUtils.isEmpty(novelIntroBean.getStatus()) || !novelIntroBean.getStatus().equals("1")) {
            novelDetailRecommendFragment.showRecommentView();
            novelDetailCatalogFragment.hideDirScan();
            readView.setBackgroundColor(getResources().getColor(R.color.mkz_gray2));
            readView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        tvTitle.setText(novelIntroBean.getTitle());
    }

    @Override
    public void setNovelComment(List<CommentBean> commentBeans) {
        novelDetailCommentFragment.setData(commentBeans);
    }

    @Override
    public void setNovelRecommend(List<NovelListBean> novelListBeans) {
        novelDetailRecommendFragment.setData(novelListBeans);
    }

    //更新作者信息
    @Override
    public void updateAuthorInfo(AuthorInfoBean authorInfoBean) {
        novelDetailIntroFragment.updateAuthorInfo(authorInfoBean);
    }


    /**
     * @param isSuccess 添加收藏成功
     */
    @Override
    public void addCollect(boolean isSuccess, String msg) {

        // Success sets the flag and switches to the collected icon, text and grey colour. Both
        // branches toast the presenter's message, so failures are reported without changing state.
        if (isSuccess) {
            isCollected = true;

            tvCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tab_coll_on, 0, 0, 0);
            tvCollect.setCompoundDrawablePadding(10);
            tvCollect.setText(getText(R.string.mkz_collection2));
            tvCollect.setTextColor(getResources().getColor(R.color.mkz_color_999999));

            MkzDialogUtils.showToast(getApplicationContext(), msg, false);
        } else {
            MkzDialogUtils.showToast(getApplicationContext(), msg, false);
        }
    }

    /**
     * @param isSuccess 取消收藏成功
     */
    @Override
    public void cancelCollect(boolean isSuccess, String msg) {

        // Mirror of addCollect: success restores the uncollected icon, text and dark colour and
        // clears the flag, and either outcome toasts msg.
        if (isSuccess) {
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tab_coll_off_black, 0, 0, 0);
            tvCollect.setCompoundDrawablePadding(10);
            tvCollect.setText(getText(R.string.mkz_collection));
            tvCollect.setTextColor(getResources().getColor(R.color.mkz_black2));

            isCollected = false;
            MkzDialogUtils.showToast(getApplicationContext(), msg, false);
        } else {
            MkzDialogUtils.showToast(getApplicationContext(), msg, false);
        }
    }

    @Override
    public void updateCollectStatus(boolean isCollectedNovel) {
        // Same visuals as addCollect and cancelCollect but without a toast, for state reported by
        // the server rather than by a user action.
        if (isCollectedNovel) {
            isCollected = true;

            tvCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tab_coll_on, 0, 0, 0);
            tvCollect.setCompoundDrawablePadding(10);
            tvCollect.setText(getText(R.string.mkz_collection2));
            tvCollect.setTextColor(getResources().getColor(R.color.mkz_color_999999));
        } else {
            isCollected = false;
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tab_coll_off_black, 0, 0, 0);
            tvCollect.setCompoundDrawablePadding(10);
            tvCollect.setText(getText(R.string.mkz_collection));
            tvCollect.setTextColor(getResources().getColor(R.color.mkz_black2));
        }

    }

    @Override
    public void updateChapter(String storyId, List<NovelChapter> novelChapters) {
        if (storyId.equals(novelId)) {
        }
    }

    /**
     * 收到统计数据
     */
    @Override
    public void updateStatistics(String storyId, NovelStatisticsBean statistics) {
        // Observer updates for other novels are dropped; matching ones go to the single-argument
        // overload below.
        if (storyId.equals(novelId)) {
            updateStatistics(statistics);
        }
    }

    /**
     * 收到详情接口数据
     */
    @Override
    public void updateMyNovelInfo(String storyId, MyNovelInfo myNovelInfo) {
        // Only a non-empty is_collection changes state. "1" means collected and any other
        // non-empty value means not collected, while an empty value or a null myNovelInfo leaves
        // the button as it is.
        if (storyId.equals(novelId)) {
            if (myNovelInfo != null) {
                String is_collection = myNovelInfo.getIs_collection();
                if (StringUtils.isNotEmpty(is_collection)) {
                    updateCollectStatus("1".equals(is_collection));
                }
            }
        }
    }

    /**
     * 设置统计数据
     */
    @Override
    public void updateStatistics(NovelStatisticsBean statistics) {
        // Stamps novelId onto the bean before the same instance is handed to both the intro and
        // comment fragments.
        statistics.setNovelId(novelId);
        novelDetailIntroFragment.setStatistics(statistics);
        novelDetailCommentFragment.setStatistics(statistics);
    }

    @Override
    public void updateCommentLikeStatus(boolean isSuccess) {
        novelDetailCommentFragment.updateLikeStatus(isSuccess);
    }

    /**
     * 更新阅读记录
     */
    @Override
    public void setNovelReadRecord(NovelChapter record) {
        // A null record, or one without a chapter number, leaves the "start reading" label and
        // chapterId unchanged. Otherwise the number goes into the continue-reading text and the
        // record's chapter id becomes the read button's target.
        if (record != null && !TextUtils.isEmpty(record.getNumber())) {
            readTv.setText(String.format(getResources().getString(R.string.mkz_continue_read4), record.getNumber()));
            chapterId = record.getChapter_id();
        }
    }

    /**
     * 进入目录界面
     */
    @Override
    public void gotoCataLog() {
        // storyId is the query parameter name NovelDirectoryActivity reads from its launch URI.
        RoterUtils.startActivity(String.format("xmtj://novel/directory?storyId=%s", novelId));
    }

    @Override
    public void addLike(String commentId, String storyId) {
        // Like and unlike events from the comment list are forwarded to the presenter with the
        // comment and story ids unchanged.
        mPresenter.addCommentLike(commentId, storyId);
    }

    @Override
    public void cancelLike(String commentId, String storyId) {
        mPresenter.cancelCommentLike(commentId, storyId);
    }

    /**
     * Fills the sender avatar and gift thumbnail at "!avatar-100" quality and runs a combined
     * animation. The view moves up 660 px over 1400 ms; from 700 ms its alpha falls from 1 to 0.5
     * over the last 700 ms. The translation's end listener hides viewReward again.
     */
    public void showAnimal(MkzGift gift) {
        viewReward.setVisibility(View.VISIBLE);//显示动画主布局
        ImageQualityUtil.loadCircleImage(this, ImageQualityUtil.getQualityUrl(BaseUserManager.mAvatar, "!avatar-100"), ivUserImg, 0, com.velneren.R.drawable.mkz_default_avatar);
        ImageQualityUtil.loadCircleImage(this, ImageQualityUtil.getQualityUrl(gift.getThumb(), "!avatar-100"), ivGiftImg, 0, com.velneren.R.drawable.mkz_default_avatar);
        tvGiftName.setText(getResources().getString(R.string.mkz_novel_send) + " " + gift.getTitle());
        // 设置动画
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -660f);
        translateAnimation.setDuration(1400);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewReward.setVisibility(View.GONE);//设置主布局不可见
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
        alphaAnimation.setStartOffset(700);
        alphaAnimation.setDuration(700);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);//组合两个动画
        animationSet.addAnimation(alphaAnimation);
        viewReward.startAnimation(animationSet);//添加动画
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the NovelInfoManager registration done in initData and the EventBus registration
        // done in onCreate.
        NovelInfoManager.getInstance().remove(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public BaseRxActivity getContext() {
        return this;
    }

    /**
     * Below 70, the white bar fades in as scrollY / 70, so 35 gives alpha 0.5; 1f forces float
     * division. From 70 to 80, the title alpha is 0.2 + 0.8 * (scrollY - 70) / 10, so 75 gives 0.6
     * and 80 gives 1.0. At 81 and above, the transparent bar is removed and everything is fully
     * opaque.
     */
    public void switchTabViewShow(int scrollY) {
        if (scrollY < 70) {
            //在70以下
            transparentTabView.setVisibility(View.VISIBLE);
            whiteTabView.setVisibility(View.VISIBLE);
            back_green.setVisibility(View.INVISIBLE);
            whiteTabView.setAlpha(1f * scrollY / 70);
        } else if (scrollY >= 70 && scrollY < 81) {
            //70 ～ 81
            tvTitle.setVisibility(View.VISIBLE);
            back_green.setVisibility(View.VISIBLE);
            whiteTabView.setAlpha(1);
            tvTitle.setAlpha((float) (0.2D + (0.8d * (scrollY - 70)) / 10));
        } else {
            //81及以上
            transparentTabView.setVisibility(View.GONE);
            whiteTabView.setAlpha(1);
            tvTitle.setAlpha(1);
            back_green.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView observableScrollView, int x, int t, int oldx, int oldy) {
        // t is the new vertical scroll offset; the other coordinates are not used.
        switchTabViewShow(t);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning result, whatever the request or result codes, so the VIP
        // section is always refreshed.
        novelDetailIntroFragment.updateOpenVipView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean eventBusMsgBean) {
        // Code 201 triggers a full reload through initData; any other code is ignored.
        if (eventBusMsgBean != null) {
            if (eventBusMsgBean.getCode() == 201
                    || eventBusMsgBean.getCode() == 201) {
                initData();
            }
        }
    }
}
