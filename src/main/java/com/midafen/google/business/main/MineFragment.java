package com.midafen.google.business.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.midafen.google.BaseConfig;
import com.midafen.google.MkzApplication;
import com.midafen.google.bean.MessageUnreadCount;
import com.midafen.google.bean.SignBean;
import com.midafen.google.bean.UserInfo;
import com.midafen.google.bean.UserRelationInfo;
import com.midafen.google.business.FeedbackActivity;
import com.midafen.google.business.HelpActivity;
import com.midafen.google.business.WebViewActivity;
import com.midafen.google.business.badge.BadgeListener;
import com.midafen.google.business.main.invite.InviteWebViewActivity;
import com.midafen.google.business.main.recommend.RecommendTabFragment;
import com.midafen.google.business.main.signin.SignActivity;
import com.midafen.google.business.pay.ChargeVipActivity;
import com.midafen.google.business.push.MyMessageActivity;
import com.midafen.google.business.social.share.ShareUtils;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.SettingActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.account.MyAccountActivity;
import com.midafen.google.business.user.account.MyReadTicketActivity;
import com.midafen.google.business.user.home.UserHomeActivity;
import com.midafen.google.business.user.social.UserRelationActivity;
import com.midafen.google.business.user.task.MyTaskCenterActivity;
import com.midafen.google.business.user.vipexchange.VipExchangeActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.views.autopager.AutoBanner1;
import com.caldatec.google.R;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.ad.factory.adfliter.MkzAdFactory;
import com.solmetec.library.ad.factory.adfliter.SignVideoAd;
import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.bean.Advert;
import com.solmetec.library.base.bean.AutoBannerBean;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.BaseUserFundInfo;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.DateUtils;
import com.solmetec.library.utils.ImageLoadUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzAdUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.SharedPreferencesUtils;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.utils.ViewUtils;
import com.solmetec.library.views.pulltorefresh.ObservableScrollView;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;
import com.solmetec.library.views.pulltorefresh.ScrollViewListener;
import com.solmetec.library.views.pulltorefresh.refresh.MkzPullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 我的 fragment
 */
public class MineFragment extends BaseRxFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ObservableScrollView>, AutoBanner1.OnBannerItemClickListener {

    private BadgeListener<Fragment> badgeListener;

    private View messageNoticeView;
    private View taskNoticeView;
    private View mGetVipStatus;
    private MkzPullToRefreshScrollView pullToRefreshScrollView;
    private TextView loginTv;
    private ImageView mAvatarView;
    private TextView mNameView;
    private TextView mLoginHintView;
    private TextView mMonthTicketView;
    private TextView mIntegralView;
    private LinearLayout taskLayout;
    private LinearLayout integralShopLayout;
    private LinearLayout vipExchangeLayout;
    private ObservableScrollView observableScrollView;
    private LinearLayout advertView;
    private LinearLayout advertLayout01;
    private ImageView advertImg01;
    private TextView advertTitle01;
    private TextView advertDescribe01;
    private LinearLayout advertLayout02;
    private ImageView advertImg02;
    private TextView advertTitle02;
    private TextView advertDescribe02;
    private LinearLayout topLl;
    private ImageView topVipTypeBgImg;
    private FrameLayout topSignFl;
    private ImageView signIv;
    private TextView signTv;
    private ImageView settingIv;

    public static final int CODE_LOGIN = 16;
    private static final int CODE_ACCOUNT = 17;
    private static final int CODE_USER_CENTER = 18;
    private static final int CODE_VIP = 19;
    private static final int CODE_MESSAGE = 20;
    private static final int CODE_TASK = 21;
    private static final int CODE_VIP_EXCHANGE = 22;
    private static final int CODE_SIGN_IN = 23;

    private boolean isSign = false;
    private boolean isAllTaskFinish = false;
    private Subscription refreshListener;

    // 上次获取签到状态的时间
    public static final String KEY_LAST_GET_SIGN_IN_STATUS_TIME = "lastMillis";

    private int statusBarHeight;

    private boolean willRefreshUserInfo;

    public static final PublishSubject<Boolean> SIGN_IN_STATUS_CHANGE_PUBLISH_SUBJECT = PublishSubject.create();

    public static void signInStatusChange(boolean isSign) {
        if (SIGN_IN_STATUS_CHANGE_PUBLISH_SUBJECT != null) {
            SIGN_IN_STATUS_CHANGE_PUBLISH_SUBJECT.onNext(isSign);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserManager.getInstance().getStatusObservable()
                .compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        // 更新用户信息
                        bindAccountData();
                        if (status == 1) {
                            isSign = false;
                            getSignAdData();
                            checkUnReadMsg(false);
                            loginTv.setVisibility(View.GONE);
                        } else if (status == 2) {
                            loginTv.setVisibility(View.VISIBLE);
                            clearUnReadMsg();
                        } else if (status == 3) {
                            bindAccountData();
                            checkUnReadMsg(true);
                        } else if (status == 11) {
                            checkSignInStatus(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BadgeListener) {
            badgeListener = (BadgeListener) context;
        } else {
            Activity activity = getActivity();
            if (activity instanceof BadgeListener) {
                badgeListener = (BadgeListener) activity;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        badgeListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (willRefreshUserInfo) {
            //切换账号，更新用户信息
            willRefreshUserInfo = false;
            UserManager.getInstance().updateUserInfo(getContext());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (UserManager.getInstance().isLogin()) {
                SharedPreferences preferences = SharedPreferencesUtils.getSharedPreferences(getContext());
                long preMillis = preferences.getLong(KEY_LAST_GET_SIGN_IN_STATUS_TIME, 0);
                long current = Calendar.getInstance().getTimeInMillis();
                if (!DateUtils.isSameDay(preMillis, current)) {
                    checkSignInStatus(false);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.mkz_fragment_mine_root, container, false);
        topLl = (LinearLayout) inflater.inflate(R.layout.mkz_fragment_mine_top, null);
        //添加顶部栏
        statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        topLl.setPadding(0, statusBarHeight, 0, 0);
        int height = DisplayUtils.dip2px(getActivity(), 50) + statusBarHeight;
        pullToRefreshScrollView = (MkzPullToRefreshScrollView) inflater.inflate(com.midafen.novel.R.layout.mkz_fragment_pull_to_refresh, null);
        View view = inflater.inflate(R.layout.mkz_fragment_mine, null);
        pullToRefreshScrollView.getRefreshableView().addView(view);
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshScrollView.setBackgroundResource(com.midafen.novel.R.color.mkz_color_f6f6f7);
        notRuleStatusBar = true;
        rootView.addView(pullToRefreshScrollView);
        rootView.addView(topLl, DisplayUtils.getScreenWidth(getActivity()), height);
        return getStatusView(rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        pullToRefreshScrollView.setOnRefreshListener(this);
        observableScrollView = (ObservableScrollView) view.findViewById(com.midafen.novel.R.id.scrollview);
        observableScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                int minY = DisplayUtils.dip2px(getActivity(), 25); //最小值
                int maxY = DisplayUtils.dip2px(getActivity(), 40);//最大值
                int distance = y;
                // 滑动超过一定距离后切换设置图标颜色
                if (y >= DisplayUtils.dip2px(getActivity(), 33)) {
                    settingIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mkz_ic_mine_setting_yellow));
                } else {
                    settingIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mkz_ic_mine_setting_white));
                }
                if (distance >= minY) {//头像滚上去的像素大于minY
                    float scale = (float) (distance - minY) / (maxY - minY);
                    float alpha = scale * 255;
                    alpha = alpha > 255 ? 255 : alpha;
                    int color = Color.argb((int) alpha, 255, 255, 255);
                    topLl.setBackgroundColor(color);
                } else {
                    topLl.setBackgroundColor(0);
                }
            }
        });
        topVipTypeBgImg = (ImageView) view.findViewById(R.id.top_vip_type_stlye_iv);
        topSignFl = (FrameLayout) view.findViewById(R.id.topbar_sign_fl);
        signIv = (ImageView) view.findViewById(R.id.topbar_sign_iv);
        signTv = (TextView) view.findViewById(R.id.topbar_sign_tv);
        settingIv = (ImageView) view.findViewById(R.id.topbar_setting_iv);
        topSignFl.setOnClickListener(this);
        signIv.setOnClickListener(this);
        signTv.setOnClickListener(this);
        settingIv.setOnClickListener(this);

        loginTv = (TextView) view.findViewById(R.id.login_tv);
        loginTv.setOnClickListener(this);
        loginTv.setVisibility(UserManager.getInstance().isVisitor() ? View.VISIBLE : View.GONE);
        mAvatarView = (ImageView) view.findViewById(R.id.avatar_img);
        mNameView = (TextView) view.findViewById(R.id.tv_name);
        mLoginHintView = (TextView) view.findViewById(R.id.tv_login_hint);
        View mineLayout = view.findViewById(R.id.mine_layout);

        mineLayout.setOnClickListener(this);
        mMonthTicketView = (TextView) view.findViewById(R.id.tv_month_ticket);
        mIntegralView = (TextView) view.findViewById(R.id.tv_integral);
        View monthTicketLayout = view.findViewById(R.id.month_ticket_layout);
        monthTicketLayout.setOnClickListener(this);
        View integrallayout = view.findViewById(R.id.integral_layout);
        integrallayout.setOnClickListener(this);
        View invit = view.findViewById(R.id.invit_layout);
        invit.setOnClickListener(this);
        View shareApp = view.findViewById(R.id.share_app);
        shareApp.setOnClickListener(this);
        mGetVipStatus = view.findViewById(R.id.tv_get_vip_status);
        View vipLayout = view.findViewById(R.id.vip_layout);
        vipLayout.setOnClickListener(this);
        View account = view.findViewById(R.id.account_layout);
        account.setOnClickListener(this);
        View message = view.findViewById(R.id.message_layout);
        message.setOnClickListener(this);
        View feedback = view.findViewById(R.id.feedback_layout);
        feedback.setOnClickListener(this);
        View rate = view.findViewById(R.id.rate_layout);
        rate.setOnClickListener(this);
        View help = view.findViewById(R.id.help_layout);
        help.setOnClickListener(this);

        messageNoticeView = view.findViewById(R.id.message_badge);
        taskNoticeView = view.findViewById(R.id.task_badge);

        taskLayout = (LinearLayout) view.findViewById(R.id.task_layout);
        integralShopLayout = (LinearLayout) view.findViewById(R.id.integral_shop_layout);
        vipExchangeLayout = (LinearLayout) view.findViewById(R.id.vip_exchange_layout);
        taskLayout.setOnClickListener(this);
        integralShopLayout.setOnClickListener(this);
        vipExchangeLayout.setOnClickListener(this);

        advertView = (LinearLayout) view.findViewById(R.id.advert_view);
        advertLayout01 = (LinearLayout) view.findViewById(R.id.advert_layout_01);
        advertImg01 = (ImageView) view.findViewById(R.id.advert_img_01);
        advertTitle01 = (TextView) view.findViewById(R.id.advert_title_01);
        advertDescribe01 = (TextView) view.findViewById(R.id.advert_describe_01);
        advertLayout02 = (LinearLayout) view.findViewById(R.id.advert_layout_02);
        advertImg02 = (ImageView) view.findViewById(R.id.advert_img_02);
        advertTitle02 = (TextView) view.findViewById(R.id.advert_title_02);
        advertDescribe02 = (TextView) view.findViewById(R.id.advert_describe_02);
        advertLayout01.setOnClickListener(this);
        advertLayout02.setOnClickListener(this);

        getUserCenterAdvert();
        updateUserInfo();
        bindAccountData();
        checkUnReadMsg(false);
        getSignAdData();
        SIGN_IN_STATUS_CHANGE_PUBLISH_SUBJECT.compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(final Boolean isSign) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifySignInStatus(isSign);
                        }
                    });
                }
            }
        });

    }

    private void bindUserRelationInfo(UserRelationInfo info) {
    }

    /**
     * 检测并显示未读消息
     */
    private void checkUnReadMsg(boolean isCheckImmediately) {
        UserManager userManager = UserManager.getInstance();
        userManager.getStatusObservable()
                .compose(this.<Integer>avoidStateLoss())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        //系统消息有未读，显示角标
                        if (status == 8) {
                            messageNoticeView.setVisibility(View.VISIBLE);
                            updateParentBadge();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        if (!isSign && !isCheckImmediately) {
            checkSignInStatus(false);
        }
        //游客模式不显示未读消息
        if (userManager.isVisitor()) {
            return;
        }
        //检测站内信未读状态
        String netAccessStrategy = isCheckImmediately ? NetAccessStrategy.NET_ONE_MINUTE
                : NetAccessStrategy.NET_SHORT_TIME;
        MkzRetrofit.getInstance(getContext()).getUnreadMessageCount(userManager.getUid(), userManager.getSign(), netAccessStrategy)
                .compose(this.<MessageUnreadCount>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageUnreadCount>() {

                    @Override
                    public void call(MessageUnreadCount unreadCount) {
                        if (unreadCount.getCount() > 0) {
                            messageNoticeView.setVisibility(View.VISIBLE);
                        } else {
                            messageNoticeView.setVisibility(View.INVISIBLE);
                        }
                        updateParentBadge();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    private void refreshUnReadMsg(boolean isAllMsgRead) {
        if (isAllMsgRead) {
            messageNoticeView.setVisibility(View.INVISIBLE);
        } else {
            messageNoticeView.setVisibility(View.VISIBLE);
        }
    }

    public void checkSignInStatus(final boolean shouldShowDetail) {
        final UserManager userManager = UserManager.getInstance();
        if (userManager.isVisitor()) {
            return;
        }

        MkzRetrofit.getInstance(getActivity()).querySign(userManager.getUid(), userManager.getSign())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SignBean signBean) {
                        SharedPreferences prefs = SharedPreferencesUtils.getSharedPreferences(getContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putLong(KEY_LAST_GET_SIGN_IN_STATUS_TIME, Calendar.getInstance().getTimeInMillis());
                        editor.apply();
                        if (signBean != null) {
                            if (signBean.getStatus() == 1) {
                                isSign = true;
                            }
                        }
                        if (!isSign) {
                            setNoSigned();
                        } else {
                            setSigned();
                        }
                        if (shouldShowDetail && getActivity() != null) {
                            Intent intent = new Intent(getContext(), SignActivity.class);
                            intent.putExtra("continuityCount", signBean.getContinuity_count());
                            intent.putExtra("isSign", isSign);
                            getActivity().startActivityForResult(intent, CODE_SIGN_IN);
                        }
                    }
                });
    }

    /**
     * 清除未读消息
     */
    private void clearUnReadMsg() {
        messageNoticeView.setVisibility(View.INVISIBLE);
        taskNoticeView.setVisibility(View.INVISIBLE);
        updateParentBadge();
    }

    //有未读显示，显示角标
    private void updateParentBadge() {
        if (badgeListener == null) {
            return;
        }
        if (messageNoticeView.getVisibility() == View.INVISIBLE) {
            badgeListener.onBadgeHide(this);
        } else {
            badgeListener.onBadgeShow(this);
        }
    }

    /**
     * 绑定用户信息
     */
    private void bindAccountData() {
        UserManager userManager = UserManager.getInstance();
        if (StringUtils.isNotEmpty(userManager.getUid())) {
            final UserInfo userInfo = userManager.getUserInfo();
            mNameView.setText(userInfo.getUsername());
            mLoginHintView.setText(getText(com.midafen.novel.R.string.mkz_login_hint2));
            String avatar = userInfo.getAvatar();
            ImageQualityUtil.loadCircleImage(getContext(),
                    ImageQualityUtil.getQualityUrl(avatar, "!avatar-100"), mAvatarView, 0, com.midafen.novel.R.drawable.mkz_mine_default_avatar);
            BaseUserFundInfo userFundInfo = userManager.getFundInfo();
            bindFundInfo(userFundInfo);
            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (!isSign) {
                setNoSigned();
            } else {
                setSigned();
            }
        } else {
            if (StringUtils.isNotEmpty(UserManager.getVisitorUid())) {
                long vipEndTime = UserManager.getVisitorVipEndTime();
                long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
                long expireTime = vipEndTime - currentTime;

                if (expireTime > 0 && expireTime < 86400) {
                    mGetVipStatus.setVisibility(View.VISIBLE);
                } else {
                    mGetVipStatus.setVisibility(View.GONE);
                }
            } else {
                mGetVipStatus.setVisibility(View.GONE);
            }
            mNameView.setText(com.midafen.novel.R.string.mkz_click_to_login);
            mNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            Glide.with(this).clear(mAvatarView);
            mAvatarView.setImageResource(com.midafen.novel.R.drawable.mkz_mine_default_avatar);
            mLoginHintView.setText(getText(com.midafen.novel.R.string.mkz_login_hint));
            mMonthTicketView.setText(" - -");
            mIntegralView.setText(" - -");
            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            isSign = false;
            setNoSigned();

            taskNoticeView.setVisibility(View.INVISIBLE);
            updateParentBadge();
        }
    }

    private void bindFundInfo(BaseUserFundInfo userFundInfo) {
        // 名称部分
        if (userFundInfo.isVip()) {
            mNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.velneren.R.drawable.mkz_ic_me_name_vip2, 0);
            long vipEndTime = userFundInfo.getVipEndTime();
            long currentTime = Calendar.getInstance().getTimeInMillis() / 1000;
            long expireTime = vipEndTime - currentTime;

            if (expireTime > 0 && expireTime < 86400) {
                mGetVipStatus.setVisibility(View.VISIBLE);
            } else {
                mGetVipStatus.setVisibility(View.GONE);
            }
        } else {
            mNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mGetVipStatus.setVisibility(View.GONE);
        }

        // 月票部分
        long monthTicket = userFundInfo.getTicket();
        mMonthTicketView.setText(monthTicket + "");

        // 积分部分
        long readTicket = userFundInfo.getIntegral();
        mIntegralView.setText(readTicket + "");
    }

    private void bindAdvertData(final List<Advert> data) {
        if (CollectionUtils.isEmpty(data) || data.size() <= 1) {
            advertView.setVisibility(View.GONE);
        } else {
            advertView.setVisibility(View.VISIBLE);

            ImageLoadUtils.loadImage(advertImg01, ImageQualityUtil.getQualityUrl(data.get(0).getImageUrl(), "!cover-200-x"), 0);
            advertTitle01.setText(data.get(0).getTitle());
            advertDescribe01.setText(data.get(0).getSubTitle());
            advertLayout01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoterUtils.startActivity(data.get(0).getLink());
                }
            });
            ImageLoadUtils.loadImage(advertImg02, ImageQualityUtil.getQualityUrl(data.get(1).getImageUrl(), "!cover-200-x"), 0);
            advertTitle02.setText(data.get(1).getTitle());
            advertDescribe02.setText(data.get(1).getSubTitle());
            advertLayout02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoterUtils.startActivity(data.get(1).getLink());
                }
            });
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
        getUserCenterAdvert();
        UserManager userManager = UserManager.getInstance();
        refreshListener = userManager.getStatusObservable()
                .compose(this.<Integer>avoidStateLoss())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (refreshListener != null) {
                            refreshListener.unsubscribe();
                        }
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refreshListener != null) {
                            refreshListener.unsubscribe();
                        }
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                });
        userManager.updateUserAllInfo(getContext());
        checkUnReadMsg(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_USER_CENTER && resultCode == Activity.RESULT_OK) {
            bindAccountData();
        } else if (requestCode == CODE_MESSAGE && resultCode == Activity.RESULT_OK) {
            boolean isAllMsgRead = data.getBooleanExtra("isAllMsgRead", false);
            refreshUnReadMsg(isAllMsgRead);
        } else if (requestCode == CODE_ACCOUNT && resultCode == Activity.RESULT_OK) {
            bindAccountData();
        } else if (requestCode == CODE_VIP && resultCode == Activity.RESULT_OK) {
            bindAccountData();
        } else if (requestCode == CODE_TASK && resultCode == Activity.RESULT_OK) {
            //完成任务后再签到，需要重新更新任务完成情况
            isAllTaskFinish = data.getBooleanExtra("isallfinish", false);
            boolean isToDaySign = data.getBooleanExtra("issign", false);
            if (!isSign && isToDaySign) {
                checkSignInStatus(false);
                setSigned();
                bindAccountData();
            }
            if (isAllTaskFinish) {
                taskNoticeView.setVisibility(View.INVISIBLE);
                updateParentBadge();
            }
        } else if (requestCode == CODE_VIP_EXCHANGE && resultCode == Activity.RESULT_OK) {
            UserManager.getInstance().updateFundInfo(getActivity());
        } else if (requestCode == CODE_SIGN_IN && resultCode == Activity.RESULT_OK) {
            UserManager.getInstance().updateFundInfo(getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv:
                login();
                break;
            case R.id.mine_layout:
                showUserHome();
                break;
            case R.id.account_layout:
                showAccount();
                break;
            case R.id.feedback_layout:
                showFeedback();
                break;
            case R.id.help_layout:
                showHelp();
                break;
            case R.id.message_layout:
                showMyMessage();
                break;
            case R.id.month_ticket_layout:
                showAccount();
                break;
            case R.id.integral_layout:
                showAccount();
                break;
            case R.id.vip_layout:
                getVip();
                break;
            case R.id.rate_layout:
                rateApp();
                break;
            case R.id.task_layout:
                showTaskCenter();
                break;
            case R.id.integral_shop_layout:
                if (UserManager.getInstance().isLogin()) {
                    showIntegralShop();
                } else {
                    login();
                }
                break;
            case R.id.vip_exchange_layout:
                showVipExchange();
                break;
            case R.id.invit_layout:
                MineFragment.this.startActivity(InviteWebViewActivity.genIntent("https://m.comic-portal.example/topic/invite/", "", "0"));
                break;
            case R.id.share_app:
                shareApp();
                break;
            case R.id.topbar_sign_iv:
                if (UserManager.getInstance().isVisitor()) {
                    login();
                } else {
                    if (isSign) {
                        checkSignInStatus(true);
                    } else {
                        addSignIn();
                    }
                }
                ViewUtils.delayView(topSignFl);
                break;
            case R.id.topbar_setting_iv:
                showSetting();
                break;
            default:
                break;
        }
    }

    /**
     * app分享
     */
    private void shareApp() {
        String title = "咱班上就你沒用漫客棧啦！？";
        String text = "看不完的精彩漫畫，做做任務就可以超爽免費看";
        ShareUtils.shareApp(getActivity(), title, text, "https://play.google.com/store/apps/details?id=com.caldatec.google");
    }

    private void showReadTicket() {
        if (UserManager.getInstance().isLogin()) {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, MyReadTicketActivity.class);
            activity.startActivityForResult(intent, CODE_ACCOUNT);
        } else {
            login();
        }
    }

    private void showIntegralShop() {
        String url = "http://m.comic-portal.example/shop/integral/";
        String title = getString(com.midafen.novel.R.string.mkz_integral_shop_title);
        startActivity(WebViewActivity.genIntent(url, title));
    }

    /**
     * 签到
     */
    public void addSignIn() {
        checkSignInStatus(true);
    }

    private void showTaskCenter() {
        if (UserManager.getInstance().isVisitor()) {
            login();
        } else {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, MyTaskCenterActivity.class);
            activity.startActivityForResult(intent, CODE_TASK);
        }
    }

    private void showVipExchange() {
        if (UserManager.getInstance().isVisitor()) {
            login();
        } else {
            Activity activity = getActivity();
            Intent intent = VipExchangeActivity.genIntent(activity);
            activity.startActivityForResult(intent, CODE_VIP_EXCHANGE);
        }
    }

    private void showMyMessage() {
        if (UserManager.getInstance().isVisitor()) {
            login();
        } else {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, MyMessageActivity.class);
            activity.startActivityForResult(intent, CODE_MESSAGE);
        }
    }

    private void getVip() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, ChargeVipActivity.class);
        activity.startActivityForResult(intent, CODE_VIP);
    }

    private void rateApp() {
        Context context = getContext();
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            if (!UserManager.getInstance().isHasAppraise) {
                addpaise();
            }
        } catch (ActivityNotFoundException e) {
            MkzDialogUtils.showToast(context, getString(com.midafen.novel.R.string.mkz_no_install_app_store), false);
        }
    }

    /**
     * 评论
     */
    public static void addpaise() {
        MkzRetrofit.getInstance(MkzApplication.getInstance())
                .appAppraise(UserManager.getInstance().getUid(), UserManager.getInstance().getSign(), "很好", "100")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        if (baseResult.isSuccess()) {
                            UserManager.getInstance().isHasAppraise = true;
                        }
                    }
                });
    }

    private void showUserRelation(int type) {
        if (UserManager.getInstance().isVisitor()) {
            return;
        }
        Activity activity = getActivity();
        String localUserId = UserManager.getInstance().getUid();
        Intent intent = UserRelationActivity.genIntent(activity, type, true, localUserId);
        activity.startActivity(intent);
    }

    private void login() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, CODE_LOGIN);
    }

    private void showUserHome() {
        if (UserManager.getInstance().isLogin()) {
            Activity activity = getActivity();

            Intent intent = UserHomeActivity.genIntent(UserManager.getInstance().getUid(), false);
            activity.startActivityForResult(intent, CODE_USER_CENTER);
        } else {
            login();
        }
    }

    private void showAccount() {
        if (UserManager.getInstance().isLogin()) {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, MyAccountActivity.class);
            activity.startActivityForResult(intent, CODE_ACCOUNT);
        } else {
            login();
        }
    }

    private void showSetting() {
        startActivity(SettingActivity.genIntent(getContext()));
    }

    private void showHelp() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, HelpActivity.class);
        activity.startActivity(intent);
    }

    private void updateUserInfo() {
        UserManager userManager = UserManager.getInstance();
        if (UserManager.isLogin()) {
            userManager.updateUserAllInfo(getContext());
        }
    }

    private void showFeedback() {
        Activity activity = getActivity();
        activity.startActivity(FeedbackActivity.genIntent(activity, "102", null));
    }

    private void setNoSigned() {
        signTv.setText(getString(com.midafen.novel.R.string.mkz_go_sign_in));
        signTv.setTextColor(getActivity().getResources().getColor(com.midafen.novel.R.color.mkz_color_fe2f4e));
        RecommendTabFragment.signInStatusChange(false);
    }

    private void setSigned() {
        signTv.setText(getString(com.midafen.novel.R.string.mkz_signed_in));
        signTv.setTextColor(getActivity().getResources().getColor(com.midafen.novel.R.color.mkz_color_d5623a));
        RecommendTabFragment.signInStatusChange(true);
    }

    private void notifySignInStatus(boolean isSign) {
        this.isSign = isSign;
        if (isSign) {
            setSigned();
        } else {
            setNoSigned();
        }
    }

    /**
     * 请求用户中心广告
     */
    private void getUserCenterAdvert() {
        MkzRetrofit.getInstance(getContext()).getUserCenterAdvert("104",
                BaseConfig.getLocalVersionName(getActivity()), BaseLibConfig.gender)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Advert>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        bindAdvertData(null);
                    }

                    @Override
                    public void onNext(List<Advert> adverts) {
                        if (CollectionUtils.isEmpty(adverts)) {
                            bindAdvertData(null);
                        } else {
                            List<Advert> effectiveAdverts = new ArrayList<Advert>();
                            for (int i = 0; i < adverts.size(); i++) {
                                if (MkzAdUtils.getInstance().isEffectiveDate(adverts.get(i).getStart_time(), adverts.get(i).getEnd_time())) {
                                    effectiveAdverts.add(adverts.get(i));
                                }
                            }
                            bindAdvertData(effectiveAdverts);
                        }
                    }
                });
    }

    @Override
    public void onClickItem(int position, AutoBannerBean autoBannerBean) {
        ReadAdvert readAdvert = (ReadAdvert) autoBannerBean;
        if (StringUtils.isNotEmpty(readAdvert.getTitle()) && readAdvert.getTitle().contains(getText(com.midafen.novel.R.string.mkz_invite).toString())) {
            if (UserManager.getInstance().isVisitor()) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), CODE_LOGIN);
            } else {
                MineFragment.this.startActivity(InviteWebViewActivity.genIntent("https://m.comic-app.example/topic/invite/",
                        getText(com.midafen.novel.R.string.mkz_invite_reward).toString(), "0"));
            }
        } else {
            RoterUtils.startActivity(readAdvert.getLink());
        }
    }

    public void getSignAdData() {
        if (UserManager.getInstance().isVisitor()) {
            return;
        }
        MkzAdFactory.creatAdData(SignVideoAd.ID).getAdData(null);
    }
}
