/*
 * Shows one user's profile page, taking the user id and an author flag from the launch Uri that
 * genIntent builds. Loading takes one of three paths: the signed-in user's own profile; an author,
 * whose info is zipped with relation counts; or another user, whose profile is zipped with
 * relation counts. Each successful load binds the header, shows the counts and follow state, and
 * adds the lower content. That content is either an author comic list or, after a three-item
 * collection fetch, an activity fragment placed below a header height that the collection strip
 * enlarges. Follow and unfollow requests restyle the button and update the shared focus cache and
 * FollowDataCenter, whose events in turn adjust counts or schedule a reload. The ScrollCallback
 * hook scrollTo moves the header and toggles the title text.
 */
package com.midafen.google.business.user.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.midafen.google.BaseConfig;
import com.midafen.google.bean.AuthorInfo;
import com.midafen.google.bean.ComicBeanListResult;
import com.midafen.google.bean.OtherUserInfo;
import com.midafen.google.bean.UserFollower;
import com.midafen.google.bean.UserFollowerListResult;
import com.midafen.google.bean.UserInfo;
import com.midafen.google.bean.UserRelationInfo;
import com.midafen.google.bean.social.FollowResult;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserFocusManager;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.center.UserSettingActivity;
import com.midafen.google.business.user.social.FollowDataCenter;
import com.midafen.google.business.user.social.UserRelationActivity;
import com.midafen.google.common.pageheader.ScrollCallback;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.adapter.BaseRecyclerViewAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzStringUtils;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.utils.UriUtils;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Implements ScrollCallback so the header can follow content scrolling, and OnClickListener for
 * the header buttons, count rows and collection items.
 */
public class UserHomeActivity extends BaseRxActivity implements View.OnClickListener, ScrollCallback {

    /**
     * Query parameter names for the launch Uri; onCreate reads the user id with the literal "uid",
     * which matches KEY_USER_ID.
     */
    private static final String KEY_USER_ID = "uid";
    private static final String KEY_IS_AUTHOR = "is_author";
    /**
     * Request code for UserSettingActivity; onActivityResult reloads the profile for this code
     * with RESULT_OK.
     */
    private static final int CODE_USER_SETTING = 100;

    private static final long TITLE_ANI_DURATION = 300;

    /**
     * Builds a "user" route Uri carrying uid and is_author as parameters, and pins the Intent to
     * this activity by package and explicit component, so onCreate finds both values in getData().
     * Example: genIntent("42", true) gives data with uid=42 and is_author=true.
     */
    public static Intent genIntent(String userId, boolean isAuthor) {
        Intent intent = new UriUtils.Builder("user").appendParam(KEY_USER_ID, userId).appendParam(KEY_IS_AUTHOR, isAuthor).toIntent();
        intent.setPackage("com.caldatec.google");
        intent.setComponent(new ComponentName("com.caldatec.google", UserHomeActivity.class.getName()));
        return intent;
    }

    /**
     * headerHeight is the top offset handed to the content fragments; it starts from
     * initHeightData and grows when the collection strip is filled. whiteTitleShowPosition is the
     * scroll distance, 44dp, from which the title text is shown.
     */
    private int headerHeight, whiteTitleShowPosition;
    private View headerLayout, followBtn, whiteTitleLayout;
    private TextView nameView, infoView, fansAccountView, followView, focusAccountView, titleTextView, userCollectionWorks;
    private ImageView avatarView, userTypeView, ivUserReport;
    /**
     * Count list adapter; the follow-event listener in onCreate touches it only when it is
     * non-null.
     */
    private CountAdapter countAdapter;
    private boolean isAuthor;
    private String uid;
    private String avatar;

    /**
     * True when the page uid equals the signed-in uid; it picks own-profile loading, the edit
     * button in place of follow, and the hidden report icon.
     */
    private boolean isSelf;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private Fragment fragment;
    /**
     * Set after UserSettingActivity returns RESULT_OK, so onBackPressed reports RESULT_OK to the
     * opener.
     */
    private boolean userDataModified;
    /**
     * Set by a follow event on one's own page; onResume clears it and reloads once.
     */
    private boolean willRefreshUserInfo;

    /**
     * Viewed user's profile from the last bind; its follow flag drives onFollowClicked, and
     * reportUser and showWhiteTitle read its names.
     */
    private OtherUserInfo otherUserInfo;
    /**
     * Header travel distance from initHeightData: top content height minus toolbar height, further
     * reduced by the status bar height on API 19 and below.
     */
    private int maxHeaderTranslationY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without launch data there is no uid to load, so the activity closes before inflating its
        // layout.
        if (getIntent() == null || getIntent().getData() == null) {
            finish();
            return;
        }
        Uri uri = getIntent().getData();
        uid = uri.getQueryParameter("uid");
        // is_author defaults to false when absent; it selects the loading branch, while for
        // non-author launches the server's isAuthor flag decides the content fragment.
        isAuthor = uri.getBooleanQueryParameter(KEY_IS_AUTHOR, false);
        // TextUtils.equals compares null-safely, so a missing signed-in uid simply makes this a
        // non-self page unless uid is also null.
        isSelf = TextUtils.equals(UserManager.getInstance().getUid(), uid);
        setContentView(R.layout.mkz_activity_user_home);
        // The status bar is made translucent; initHeightData then pads the header, error view and
        // white title down by its height on newer versions.
        StatusBarCompat.translucentStatusBar(this, false);

        headerLayout = findViewById(R.id.content_layout);
        whiteTitleLayout = findViewById(R.id.title_layout);
        manager = getSupportFragmentManager();
        // This transaction, begun here, is the one committed later by initFragmentView for
        // authors; updateCoLlectionView begins its own on each load.
        transaction = manager.beginTransaction();
        // Views must be found and header heights computed before startLoading, because its
        // callbacks read headerHeight and write to these views.
        initTitleBar();
        initHeightData();
        initUserData();
        startLoading();

        // Listens for follow changes made anywhere. On one's own page it sets the follow count
        // from UserManager and marks the profile for reload on resume; on another user's page it
        // changes the fans count by +1 or -1 when the change targets this uid.
        FollowDataCenter.getFollowObservable().compose(this.<UserFollower>avoidStateLoss()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserFollower>() {
            @Override
            public void call(UserFollower userFollower) {
                if (isSelf) {
                    if (countAdapter != null) {
                        willRefreshUserInfo = true;
                        countAdapter.updateFollowCount(UserManager.getInstance().getUserRelationInfo().getFollowCount());
                    }
                } else {
                    if (TextUtils.equals(userFollower.getUid(), uid)) {
                        if (countAdapter != null) {
                            countAdapter.addFansCount(userFollower.isFollow() ? 1 : -1);
                        }
                    }
                }
            }
        });

        // Login status events: status 1 reloads the profile. The empty error handler keeps RxJava
        // 1 from raising OnErrorNotImplementedException when the stream fails.
        UserManager.getInstance().getStatusObservable().compose(this.<Integer>avoidStateLoss()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer status) {
                //如果是别的地方登录 需要重新更新用户信息
                if (status == 1) {
                    //重新绑定用户信息
                    updateUserInfo();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });

        // The "more" link opens the full collection list for this uid; the two back buttons below
        // let the user leave from the error and loading screens.
        findViewById(R.id.user_collect_more).setOnClickListener(this);
        findViewById(R.id.btn_error_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomeActivity.this.onBackPressed();
            }
        });
        findViewById(R.id.btn_progress_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomeActivity.this.onBackPressed();
            }
        });

    }

    private void initTitleBar() {
        titleTextView = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.top_back).setOnClickListener(this);
    }

    /**
     * 初始化Header高度数据
     */
    private void initHeightData() {
        // Computes header geometry from dimension resources and the status bar height. Example on
        // API 20 and above: status bar 72px, top content 600px, tab 120px give headerHeight 72 +
        // 600 + 120 = 792px.
        int statusBarHeight = StatusBarCompat.getStatusBarHeight(this);
        // Above KITKAT the content draws under the translucent status bar, so the header, error
        // view and white title are padded down by it; on older versions the status bar height is
        // subtracted instead and 30dp is added.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            headerLayout.setPadding(headerLayout.getPaddingLeft(), statusBarHeight, headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
            // The error view takes the header's side and bottom paddings, with the status bar
            // height as its top padding.
            findViewById(R.id.error).setPadding(headerLayout.getPaddingLeft(), statusBarHeight, headerLayout.getPaddingRight(), headerLayout.getPaddingBottom());
            int minHeight = 0;
            maxHeaderTranslationY = getResources().getDimensionPixelOffset(R.dimen.mkz_user_home_top_content_height) + minHeight - getResources().getDimensionPixelOffset(R.dimen.mkz_toolbar_height);
            //大于4.4增加状态栏高度,使用Padding
            headerHeight = statusBarHeight + minHeight + getResources().getDimensionPixelOffset(R.dimen.mkz_user_home_top_content_height) + getResources().getDimensionPixelOffset(R.dimen.mkz_user_home_tab_height);
            whiteTitleLayout.setPadding(0, statusBarHeight, 0, 0);

        } else {
            //小于4.4减去状态栏高度
            int minHeight = 0 - statusBarHeight;
            // Example on API 19 and below: status bar 72px, top content 600px, tab 120px and 30dp
            // = 90px give headerHeight -72 + 600 + 120 + 90 = 738px.
            maxHeaderTranslationY = getResources().getDimensionPixelOffset(R.dimen.mkz_user_home_top_content_height) + minHeight - getResources().getDimensionPixelOffset(R.dimen.mkz_toolbar_height);
            headerHeight = minHeight + getResources().getDimensionPixelOffset(R.dimen.mkz_user_home_top_content_height) +
                    getResources().getDimensionPixelOffset(R.dimen.mkz_user_home_tab_height) + DisplayUtils.dip2px(this, 30);
        }
        // Threshold in pixels that scrollTo compares the scroll distance against.
        whiteTitleShowPosition = DisplayUtils.dip2px(this, 44);
    }

    private void initUserData() {
        avatarView = (ImageView) findViewById(R.id.avatar_img);
        userTypeView = (ImageView) findViewById(R.id.type_img);
        nameView = (TextView) findViewById(R.id.tv_name);
        infoView = (TextView) findViewById(R.id.tv_info);
        fansAccountView = (TextView) findViewById(R.id.fans_num);
        focusAccountView = (TextView) findViewById(R.id.focus_num);
        followBtn = findViewById(R.id.btn_follow);
        ivUserReport = (ImageView) findViewById(R.id.iv_user_report);

        followBtn.setOnClickListener(this);
        ivUserReport.setOnClickListener(this);
        // A user does not get the report icon on their own profile.
        if (isSelf) {
            ivUserReport.setVisibility(View.GONE);
        }
        followView = (TextView) findViewById(R.id.tv_follow);

        userCollectionWorks = (TextView) findViewById(R.id.user_collect_title);
        // Both count rows go through onClick to UserRelationActivity, follows as type 0 and fans
        // as type 1.
        findViewById(R.id.fans_count_layout).setOnClickListener(this);
        findViewById(R.id.focus_count_layout).setOnClickListener(this);
    }

    private void startLoading() {
        // Shows the loading layer and hides content and error; each branch's callbacks show
        // content on success or the error view on failure.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        findViewById(R.id.mkz_loading_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.content).setVisibility(View.GONE);
        findViewById(R.id.error).setVisibility(View.GONE);
        if (isSelf) {
            // Own profile, fetched with the stored sign: on success the edit button and relation
            // counts are set, the collection fetch starts, and the header is bound.
            MkzRetrofit.getInstance(this)
                    .getUserInfo(uid, UserManager.getInstance().getSign())
                    .compose(this.<UserInfo>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserInfo>() {
                        @Override
                        public void call(UserInfo userInfo) {
                            showMyInfo();
                            initFragmentView(false);
                            bindMyInfo(userInfo);
                            findViewById(R.id.progress).setVisibility(View.GONE);
                            findViewById(R.id.mkz_loading_layout).setVisibility(View.GONE);
                            findViewById(R.id.content).setVisibility(View.VISIBLE);
                            findViewById(R.id.error).setVisibility(View.GONE);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            findViewById(R.id.progress).setVisibility(View.GONE);
                            findViewById(R.id.mkz_loading_layout).setVisibility(View.GONE);
                            findViewById(R.id.content).setVisibility(View.GONE);
                            findViewById(R.id.error).setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            if (isAuthor) {
                // Author page: zip waits for both author info and relation counts and fails as a
                // whole if either request fails. Author fields go into a fresh OtherUserInfo with
                // isAuthor true and identify "1" for an identified author, "0" otherwise.
                Observable.zip(MkzRetrofit.getInstance(this).getAuthorInfo(uid),
                        MkzRetrofit.getInstance(this).getOthersRelationInfo(uid), new Func2<AuthorInfo, UserRelationInfo, OtherUserInfo>() {
                            @Override
                            public OtherUserInfo call(AuthorInfo authorInfo, UserRelationInfo userRelationInfo) {
                                OtherUserInfo otherUserInfo = new OtherUserInfo();
                                otherUserInfo.setAttentionsCount(userRelationInfo.getFollowCount());
                                otherUserInfo.setFansCount(userRelationInfo.getFansCount());
                                otherUserInfo.setAvatar(authorInfo.getAvatar());
                                otherUserInfo.setIsAuthor(true);
                                otherUserInfo.setUsername(authorInfo.getTitle());
                                otherUserInfo.setIdentify(authorInfo.isIdentity() ? "1" : "0");
                                return otherUserInfo;
                            }
                        })
                        .compose(this.<OtherUserInfo>avoidStateLoss())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<OtherUserInfo>() {
                            @Override
                            public void call(OtherUserInfo info) {
                                // Adds the author comic list for this author's page.
                                initFragmentView(true);
                                bindUserInfo(info);
                                showUserInfo(info);
                                findViewById(R.id.progress).setVisibility(View.GONE);
                                findViewById(R.id.mkz_loading_layout).setVisibility(View.GONE);
                                findViewById(R.id.content).setVisibility(View.VISIBLE);
                                findViewById(R.id.error).setVisibility(View.GONE);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                findViewById(R.id.progress).setVisibility(View.GONE);
                                findViewById(R.id.mkz_loading_layout).setVisibility(View.GONE);
                                findViewById(R.id.content).setVisibility(View.GONE);
                                findViewById(R.id.error).setVisibility(View.VISIBLE);
                            }
                        });
            } else {
                // Other user: the profile from getOtherInfo gets its follow and fans counts
                // overwritten from the relation request before binding.
                Observable.zip(MkzRetrofit.getInstance(this).getOtherInfo(uid),
                        MkzRetrofit.getInstance(this).getOthersRelationInfo(uid), new Func2<OtherUserInfo, UserRelationInfo, OtherUserInfo>() {
                            @Override
                            public OtherUserInfo call(OtherUserInfo otherUserInfo, UserRelationInfo userRelationInfo) {
                                otherUserInfo.setAttentionsCount(userRelationInfo.getFollowCount());
                                otherUserInfo.setFansCount(userRelationInfo.getFansCount());
                                return otherUserInfo;
                            }
                        })
                        .compose(this.<OtherUserInfo>avoidStateLoss())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<OtherUserInfo>() {
                            @Override
                            public void call(OtherUserInfo info) {
                                // The server's isAuthor flag here, not the launch parameter,
                                // chooses between the author comic list and the collection plus
                                // activity fragment.
                                initFragmentView(info.isAuthor());
                                bindUserInfo(info);
                                showUserInfo(info);
                                findViewById(R.id.progress).setVisibility(View.GONE);
                                findViewById(R.id.mkz_loading_layout).setVisibility(View.GONE);
                                findViewById(R.id.content).setVisibility(View.VISIBLE);
                                findViewById(R.id.error).setVisibility(View.GONE);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                findViewById(R.id.progress).setVisibility(View.GONE);
                                findViewById(R.id.mkz_loading_layout).setVisibility(View.GONE);
                                findViewById(R.id.content).setVisibility(View.GONE);
                                findViewById(R.id.error).setVisibility(View.VISIBLE);
                            }
                        });
            }
        }

        // Tapping the error view repeats the whole load; the listener is set again on each call,
        // replacing the previous one.
        findViewById(R.id.error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoading();
            }
        });

    }

    /**
     * Adds the page content: the author comic list for authors, otherwise the
     * collection fetch, which adds the activity fragment once it has loaded.
     */
    private void initFragmentView(boolean isAuthor) {
        // The author list receives headerHeight as computed so far, the value 1 and the uid.
        if (isAuthor) {
            fragment = AuthorComicListFragment.newInstance(headerHeight, 1, uid);
            transaction.add(R.id.layout_content_info, fragment);
            transaction.commit();
        } else {
            //获取用户收藏的作品列表
            getUserCollections();
        }

    }

    private void bindUserInfo(OtherUserInfo otherUserInfo) {
        // Stored first because showUserFocusInfo, onFollowClicked, reportUser and showWhiteTitle
        // all read it.
        this.otherUserInfo = otherUserInfo;
        // The title shows the username while the large name view shows the nickname.
        titleTextView.setText(otherUserInfo.getUsername());
        nameView.setText(otherUserInfo.getNickname());
        avatar = otherUserInfo.getAvatar();
        // The avatar URL is requested in the "!avatar-100" variant and drawn as a circle; avatar
        // is also kept for the activity fragment.
        ImageQualityUtil.loadCircleImage(this, ImageQualityUtil.getQualityUrl(otherUserInfo.getAvatar(), "!avatar-100"), avatarView);
        StringBuilder stringBuilder = new StringBuilder();
        // Authors show an official or unofficial label instead of a personal summary; the type
        // badge is made visible for identified authors.
        if (otherUserInfo.isAuthor()) {
            if (otherUserInfo.isIdentifyUser()) {
                userTypeView.setVisibility(View.VISIBLE);
                infoView.setText(getResources().getString(R.string.mkz_user_official_author));
                infoView.setTextColor(getResources().getColor(R.color.mkz_official_author));
            } else {
                infoView.setText(getResources().getString(R.string.mkz_user_unofficial_author));
                infoView.setTextColor(getResources().getColor(R.color.mkz_yeezy));
            }
        } else {
            // Non-authors get a one-line summary: city, then age, the year suffix, constellation
            // and sex, closed with "。". Example: a city, a nonzero birthday and sex "2" give city
            // + age + year + constellation + female + "。"; with no birthday and no sex only the
            // city appears, without the closing mark.
            String cityName = otherUserInfo.getCityname();
            // Blank or whitespace-only city names are skipped; others pass through
            // MkzStringUtils.removeAllBlank.
            if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityName.trim())) {
                stringBuilder.append(MkzStringUtils.removeAllBlank(cityName));
            }
            // VIP users get a badge drawable to the right of the name with 5dp padding.
            if (otherUserInfo.isVip()) {
                nameView.setCompoundDrawablePadding(DisplayUtils.dip2px(this, 5));
                nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mkz_ic_me_name_vip2, 0);
            }
            String sex = null;
            // Sex codes: "1" maps to male and "2" to female; any other value leaves sex null so it
            // is omitted.
            if (TextUtils.equals("1", otherUserInfo.getSex())) {
                sex = getString(R.string.mkz_male);
            } else if (TextUtils.equals("2", otherUserInfo.getSex())) {
                sex = getString(R.string.mkz_female);
            }

            long birthday = otherUserInfo.getBirthdayTimeInMillions();
            // A birthday of 0 means none is set, so age and constellation are skipped and only
            // sex, if any, is written.
            if (birthday != 0) {
                //年龄+星座+性别
                stringBuilder.append(MkzTimeUtils.getYearGap(birthday));
                stringBuilder.append(getString(R.string.mkz_year));
                stringBuilder.append(MkzUtils.getConstellation(birthday));
                if (TextUtils.isEmpty(sex)) {
                    stringBuilder.append("。");
                } else {
                    stringBuilder.append(sex);
                    stringBuilder.append("。");
                }
            } else if (!TextUtils.isEmpty(sex)) {
                // 性别
                stringBuilder.append(sex).append("。");
            }
            infoView.setTextColor(getResources().getColor(R.color.mkz_yeezy));
            infoView.setText(stringBuilder.toString());

        }
    }

    /**
     * Same summary format as bindUserInfo but for the signed-in user: VIP status comes from
     * UserManager, and a default avatar drawable is passed to the image loader.
     */
    private void bindMyInfo(UserInfo userInfo) {
        //我的个人信息
        titleTextView.setText(userInfo.getUsername());
        nameView.setText(userInfo.getUsername());
        avatar = userInfo.getAvatar();
        ImageQualityUtil.loadCircleImage(this, ImageQualityUtil.getQualityUrl(avatar, "!avatar-100"), avatarView, 0, R.drawable.mkz_mine_default_avatar);
        StringBuilder stringBuilder = new StringBuilder();
        String cityName = userInfo.getCityName();
        if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityName.trim())) {
            stringBuilder.append(MkzStringUtils.removeAllBlank(cityName));
        }
        if (UserManager.getInstance().isVip()) {
            nameView.setCompoundDrawablePadding(DisplayUtils.dip2px(this, 5));
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mkz_ic_me_name_vip2, 0);
        }
        String sex = null;
        if (TextUtils.equals("1", userInfo.getSex())) {
            sex = getString(R.string.mkz_male);
        } else if (TextUtils.equals("2", userInfo.getSex())) {
            sex = getString(R.string.mkz_female);
        }

        long birthday = userInfo.getBirthdayTimeInMillions();
        if (birthday != 0) {
            //年龄+星座+性别
            stringBuilder.append(MkzTimeUtils.getYearGap(birthday));
            stringBuilder.append(getString(R.string.mkz_year));
            stringBuilder.append(MkzUtils.getConstellation(birthday));
            if (TextUtils.isEmpty(sex)) {
                stringBuilder.append("。");
            } else {
                stringBuilder.append(sex);
                stringBuilder.append("。");
            }
        } else if (!TextUtils.isEmpty(sex)) {
            // 性别
            stringBuilder.append(sex).append("。");
        }
        infoView.setTextColor(getResources().getColor(R.color.mkz_yeezy));
        infoView.setText(stringBuilder.toString());
    }

    /**
     * Decides whether the signed-in user follows uid using UserFocusManager's cached list of
     * followed uids, then styles the button through showUserFocusInfo.
     */
    private void bindSocialInfo(String userId, String sign) {
        List<String> myFocus = UserFocusManager.getInstance().getUserFocusManagerList();
        // A null or empty cache triggers a fetch of the first page of up to 1000 followed users,
        // which also fills the cache; if that fetch fails the button keeps its current style.
        if (myFocus == null || myFocus.isEmpty()) {
            //数据为空重新获取关注列表
            MkzRetrofit.getInstance(this)
                    .getMyFollowList(userId, sign, 1, 1000)
                    .compose(this.<UserFollowerListResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserFollowerListResult>() {
                        @Override
                        public void call(UserFollowerListResult userFollowerListResult) {
                            List<UserFollower> userFollowers = userFollowerListResult.getDataList(10);
                            UserFocusManager.getInstance().addUserFocusManager(userFollowers);
                            boolean isFollow = false;
                            for (UserFollower userFollower : userFollowers) {
                                // Linear scan over the fetched users; the first uid match ends it.
                                if (uid.equals(userFollower.getUid())) {
                                    isFollow = true;
                                    break;
                                }
                            }
                            showUserFocusInfo(isFollow);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        } else {
            //判断是否关注---true：关注了，false:没有
            boolean isFollow = false;
            // Cache hit: the list holds uids as strings, compared directly with the page uid.
            for (String item : myFocus) {
                if (uid.equals(item)) {
                    isFollow = true;
                    break;
                }
            }
            showUserFocusInfo(isFollow);
        }
    }

    /**
     * On one's own page the follow button becomes an edit-info button, and the counts come from a
     * separate request whose failure leaves them unchanged.
     */
    private void showMyInfo() {
        //1. 显示修改资料按钮
        followView.setTextColor(ContextCompat.getColor(this, R.color.mkz_white));
        followView.setText(R.string.mkz_edit_info);
        //2. 显示关注和粉丝的数量
        MkzRetrofit.getInstance(this)
                .getMyRelationInfo(UserManager.getInstance().getUid(), UserManager.getInstance().getSign())
                .compose(this.<UserRelationInfo>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UserRelationInfo>() {
                    @Override
                    public void call(UserRelationInfo relationInfo) {
                        fansAccountView.setText(String.valueOf(relationInfo.getFansCount()));
                        focusAccountView.setText(String.valueOf(relationInfo.getFollowCount()));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });


    }

    /**
     * Counts come from the info passed in; in the zipped loads they were copied from the relation
     * request.
     */
    private void showUserInfo(OtherUserInfo info) {
        //1. 显示他人信息
        fansAccountView.setText(String.valueOf(info.getFansCount()));
        focusAccountView.setText(String.valueOf(info.getAttentionsCount()));
        //2. 刷新关注信息

        String userId = UserManager.getInstance().getUid();
        // Both uid and sign must be non-empty to count as logged in; otherwise the plain follow
        // style is shown without asking the server.
        String userSign = UserManager.getInstance().getSign();

        //如果用户没有登录，显示关注
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSign)) {
            followView.setTextColor(ContextCompat.getColor(this, R.color.mkz_black1));
            followView.setCompoundDrawablePadding(DisplayUtils.dip2px(this, 5));
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_mypage_wait_focus, 0, 0, 0);
            followView.setText(R.string.mkz_follow);
            followView.setTextSize(14);
            followBtn.setBackgroundResource(R.drawable.mkz_user_home_wait_focus_bg);
        } else {
            //如果用户登陆，需要判断显示已关注或者关注
            bindSocialInfo(userId, userSign);
        }
    }

    /**
     * Writes the flag into otherUserInfo first, since onFollowClicked reads it to choose follow or
     * unfollow. Followed: focus background, gray 13sp text and followed icon; not followed:
     * wait-focus background, black 14sp text and wait icon.
     */
    private void showUserFocusInfo(boolean isFollow) {
        otherUserInfo.setIsFollow(isFollow);
        if (isFollow) {
            followBtn.setBackgroundResource(R.drawable.mkz_user_home_focus_bg);
            followView.setTextColor(ContextCompat.getColor(this, R.color.mkz_gray7));
            followView.setCompoundDrawablePadding(DisplayUtils.dip2px(this, 5));
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_mypage_focus, 0, 0, 0);
            followView.setText(R.string.mkz_followed);
            followView.setTextSize(13);
        } else {
            followView.setTextColor(ContextCompat.getColor(this, R.color.mkz_black1));
            followView.setCompoundDrawablePadding(DisplayUtils.dip2px(this, 5));
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_mypage_wait_focus, 0, 0, 0);
            followView.setText(R.string.mkz_follow);
            followView.setTextSize(14);
            followBtn.setBackgroundResource(R.drawable.mkz_user_home_wait_focus_bg);
        }
    }

    @Override
    public void onClick(View view) {
        // Collection items carry their ComicBean as tag, so a tagged view opens that comic's
        // detail page.
        if (view.getTag() instanceof ComicBean) {
            final ComicBean comicBean = (ComicBean) view.getTag();
            startActivity(ComicDetailActivity.genIntent(comicBean.getComicId()));
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("comicTitle", comicBean.getComicName());
            hashMap.put("authorTitle", comicBean.getAuthorName());
            hashMap.put("themeTitle", MkzUtils.getStatisticsLabel(comicBean.getLabel()));
        }

        // Other clicks are dispatched by view id; top_back and white_back both go back.
        switch (view.getId()) {
            case R.id.top_back:
            case R.id.white_back:
                onBackPressed();
                break;
            case R.id.iv_user_report:
                reportUser();
                break;
            case R.id.btn_follow:
                onFollowClicked();
                break;
            case R.id.focus_count_layout:
                showUserRelation(0, isSelf);
                break;
            case R.id.fans_count_layout:
                showUserRelation(1, isSelf);
                break;
            case R.id.user_collect_more:
                startActivity(UserCollectionActivity.genIntent(UserHomeActivity.this, uid));
                break;
        }
    }

    /**
     * Opens the report page by route Uri: a CommentBean holding the nickname is serialized with
     * Gson and Uri-encoded as extra_comment, with the uid as commentId and object type 401.
     */
    private void reportUser() {
        Gson gson = new Gson();
        CommentBean commentBean = new CommentBean();
        commentBean.setContent(otherUserInfo.getNickname());
        String userJson = gson.toJson(commentBean);
        String uidStr = "&commentId=" + uid;
        String userStr = "&extra_comment=" + Uri.encode(userJson);
        RoterUtils.startActivity("xmtj://comment/reprot?" + uidStr + "&extra_object_type=401" + userStr);
    }

    /**
     * On one's own page the button opens profile editing and waits for its result; otherwise the
     * follow flag set by showUserFocusInfo picks unfollow or follow.
     */
    private void onFollowClicked() {
        //如果是本人就是编辑资料
        if (isSelf) {
            startActivityForResult(new Intent(UserHomeActivity.this, UserSettingActivity.class), CODE_USER_SETTING);
        } else {
            if (otherUserInfo.isFollow()) {
                //关注变取消关注
                cancelFollowUser();
            } else {
                //取消关注变关注
                followUser();
            }
        }
    }

    private void followUser() {
        UserManager userManager = UserManager.getInstance();
        // Visitors are sent to login instead of calling the follow API.
        if (userManager.isVisitor()) {
            startActivity(new Intent(UserHomeActivity.this, LoginActivity.class));
        } else {
            // The progress dialog stays up until the request succeeds or fails; on success the
            // server message is toasted whatever its result.
            final Dialog progressDialog = MkzDialogUtils.showProgressDialog(this, "", false, null);
            final Context context = this;
            MkzRetrofit.getInstance(this)
                    .followUser(userManager.getUid(), userManager.getSign(), uid)
                    .compose(this.<FollowResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FollowResult>() {
                        @Override
                        public void call(FollowResult followResult) {
                            MkzDialogUtils.dismissDialog(progressDialog);
                            MkzDialogUtils.showToast(context, followResult.getMessage(), false);
                            // Only a successful result sets the local flag, restyles the button,
                            // notifies FollowDataCenter and adds uid to the focus cache.
                            if (followResult.isSuccess()) {
                                otherUserInfo.setIsFollow(true);
                                followBtn.setBackgroundResource(R.drawable.mkz_user_home_focus_bg);
                                followView.setTextColor(ContextCompat.getColor(context, R.color.mkz_gray7));
                                followView.setCompoundDrawablePadding(DisplayUtils.dip2px(context, 5));
                                followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_mypage_focus, 0, 0, 0);
                                followView.setText(R.string.mkz_followed);
                                FollowDataCenter.onFollowStatusChange(uid, true);
                                UserFocusManager.getInstance().addFocusUser(uid);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            MkzDialogUtils.dismissDialog(progressDialog);
                        }
                    });
        }
    }

    /**
     * Unfollow needs confirmation: the passed listener calls doCancelFollow, and the second
     * listener is null.
     */
    private void cancelFollowUser() {
        MkzDialogUtils.showDialogWithBtn(this, null, getString(R.string.mkz_cancel_follow_tip),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //确定取消关注
                        doCancelFollow();
                    }
                }, null);

    }

    /**
     * Like followUser but without the visitor check: on success the flag is cleared, the button
     * restyled, uid removed from the focus cache and the change sent through FollowDataCenter.
     */
    private void doCancelFollow() {
        final UserManager userManager = UserManager.getInstance();
        final Dialog progressDialog = MkzDialogUtils.showProgressDialog(this, "", false, null);
        final Context context = this;
        MkzRetrofit.getInstance(this)
                .cancelFollowUser(userManager.getUid(), userManager.getSign(), uid)
                .compose(this.<FollowResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FollowResult>() {
                    @Override
                    public void call(FollowResult followResult) {
                        MkzDialogUtils.dismissDialog(progressDialog);
                        MkzDialogUtils.showToast(context, followResult.getMessage(), false);
                        if (followResult.isSuccess()) {
                            otherUserInfo.setIsFollow(false);
                            followBtn.setBackgroundResource(R.drawable.mkz_user_home_wait_focus_bg);
                            followView.setTextColor(ContextCompat.getColor(context, R.color.mkz_black1));
                            followView.setCompoundDrawablePadding(DisplayUtils.dip2px(context, 5));
                            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_mypage_wait_focus, 0, 0, 0);
                            followView.setText(R.string.mkz_follow);
                            UserFocusManager.getInstance().deleteFocusUser(uid);
                            FollowDataCenter.onFollowStatusChange(uid, false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(progressDialog);
                    }
                });
    }

    /**
     * Count items map to relation pages the same way as the count rows in onClick, follows 0 and
     * fans 1; the comic item does nothing.
     */
    private void onCountDataClick(CountData data) {
        switch (data.type) {
            case CountData.TYPE_COMIC:
                break;
            case CountData.TYPE_FOLLOW:
                showUserRelation(0, isSelf);
                break;
            case CountData.TYPE_FANS:
                showUserRelation(1, isSelf);
                break;
        }
    }

    /**
     * Passes the list type, whether this is one's own page, and the page uid to
     * UserRelationActivity.
     */
    private void showUserRelation(int type, boolean isMyHome) {
        startActivity(UserRelationActivity.genIntent(this, type, isMyHome, uid));
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK tells the opener the profile was edited from here.
        if (userDataModified) {
            setResult(Activity.RESULT_OK);
        }
        // An IllegalStateException from the framework back handling is swallowed so the press does
        // not crash the app.
        try {
            super.onBackPressed();
        } catch (IllegalStateException ignore) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before reloading so one pending follow event causes one refresh.
        if (willRefreshUserInfo) {
            willRefreshUserInfo = false;
            updateUserInfo();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match before the data is marked modified and
        // reloaded.
        if (requestCode == CODE_USER_SETTING && resultCode == Activity.RESULT_OK) {
            userDataModified = true;
            updateUserInfo();
        }
    }

    /**
     * Reloads the header without showing the loading layer. On one's own page the collection strip
     * and activity fragment are rebuilt too; for others only getOtherInfo is requested, so the
     * counts shown are the ones it returns, UserManager then refreshes its stored info, and errors
     * are ignored.
     */
    private void updateUserInfo() {
        if (isSelf) {
            MkzRetrofit.getInstance(this).getUserInfo(uid, UserManager.getInstance().getSign())
                    .compose(this.<UserInfo>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserInfo>() {
                        @Override
                        public void call(UserInfo info) {
                            showMyInfo();
                            bindMyInfo(info);
                            getUserCollections();
                            findViewById(R.id.progress).setVisibility(View.GONE);
                            findViewById(R.id.mkz_loading_layout).setVisibility(View.GONE);
                            findViewById(R.id.content).setVisibility(View.VISIBLE);
                            findViewById(R.id.error).setVisibility(View.GONE);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            findViewById(R.id.progress).setVisibility(View.GONE);
                            findViewById(R.id.mkz_loading_layout).setVisibility(View.GONE);
                            findViewById(R.id.content).setVisibility(View.GONE);
                            findViewById(R.id.error).setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            //别人的信息
            MkzRetrofit.getInstance(this).getOtherInfo(uid)
                    .compose(this.<OtherUserInfo>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<OtherUserInfo>() {
                        @Override
                        public void call(OtherUserInfo info) {
                            bindUserInfo(info);
                            showUserInfo(info);
                            getUserCollections();
                            //更新用户信息
                            UserManager.getInstance().updateUserInfo(UserHomeActivity.this);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Moves the header up by the scroll distance x; y is not used. Example with
        // whiteTitleShowPosition 132px: x = 100 clears the title, x = 132 or more shows the
        // username.
        headerLayout.setTranslationY(-x);
        if (x < whiteTitleShowPosition) {
            showWhiteTitle(false);
        } else {
            showWhiteTitle(true);
        }
    }

    /**
     * Requests page 1 with 3 favorites: with the sign for the signed-in user, without it for
     * others. Failures are dropped, leaving the strip and content area as they were.
     */
    private void getUserCollections() {
        if (uid.equals(UserManager.getInstance().getUid())) {
            MkzRetrofit.getInstance(this)
                    .getFavoriteList(uid, UserManager.getInstance().getSign(), 1, 3)
                    .compose(this.<ComicBeanListResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ComicBeanListResult>() {
                        @Override
                        public void call(ComicBeanListResult comicBeanListResult) {
                            updateCoLlectionView(comicBeanListResult);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        } else {
            MkzRetrofit.getInstance(this)
                    .getOtherFavoriteList(uid, 1, 3)
                    .compose(this.<ComicBeanListResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ComicBeanListResult>() {
                        @Override
                        public void call(ComicBeanListResult comicBeanListResult) {
                            updateCoLlectionView(comicBeanListResult);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * Fills the strip with up to three covers and then adds the activity fragment, offset by
     * headerHeight, through a newly begun transaction.
     */
    private void updateCoLlectionView(ComicBeanListResult comicBeanListResult) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.recommend_scroll_layout);
        // Cleared first because this runs again on each profile reload.
        linearLayout.removeAllViews();
        boolean isUpdate = false;
        View layout = findViewById(R.id.user_collect_layout);
        // At most three items are requested, so a total below 4 means all are already shown and
        // the "more" link is hidden.
        if (comicBeanListResult.getCount() < 4) {
            findViewById(R.id.user_collect_more).setVisibility(View.GONE);
        }
        // An empty collection hides the section, keeps headerHeight unchanged and leaves isUpdate
        // false.
        if (comicBeanListResult.getCount() == 0) {
            layout.setVisibility(View.GONE);
        } else {
            isUpdate = true;
            layout.setVisibility(View.VISIBLE);
            userCollectionWorks.setText(getString(R.string.mkz_user_collect_comics, comicBeanListResult.getCount()));
            LayoutInflater layoutInflater = LayoutInflater.from(this);

            int spaceW = DisplayUtils.dip2px(this, 10);
            // Three covers share the width minus four 10dp gaps, each at 3:4. Example: width 1080
            // and 10dp = 30px give imgW (1080 - 120) / 3 = 320 and imgH 320 * 4 / 3 = 426 by
            // integer division; with titleH 84 each item is 320 x 510 with a 30px right margin.
            int imgW = (BaseConfig.width - spaceW * 4) / 3;
            int imgH = imgW * 4 / 3;
            int titleH = DisplayUtils.dip2px(this, 28);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgW, imgH + titleH);
            params.rightMargin = spaceW;

            List<ComicBean> comicBeanList = comicBeanListResult.getDataList(1);
            for (int i = 0; i < comicBeanList.size(); i++) {
                ComicBean comicBean = comicBeanList.get(i);
                View item = layoutInflater.inflate(R.layout.mkz_layout_user_collection_item, linearLayout, false);
                item.setTag(comicBean);
                item.setOnClickListener(this);
                ImageView imageView = (ImageView) item.findViewById(R.id.comic_img);
                ViewGroup.LayoutParams itemParams = imageView.getLayoutParams();
                itemParams.width = imgW;
                itemParams.height = imgH;
                imageView.setLayoutParams(itemParams);
                ImageQualityUtil.loadImage(this, ImageQualityUtil.getQualityUrl(comicBean.getCover(), "!cover-200-x"), R.drawable.mkz_bg_loading_img_3_4, imageView);
                ((TextView) item.findViewById(R.id.comic_name)).setText(comicBean.getComicName());
                // Items keep their ComicBean tag so onClick opens that comic.
                linearLayout.addView(item, params);
            }
            // The fragment offset grows by one item height plus 65dp. Continuing the example with
            // 65dp = 195px, headerHeight rises by 426 + 84 + 195 = 705.
            headerHeight = headerHeight + imgH + titleH + DisplayUtils.dip2px(this, 65);
        }
        // The activity fragment gets the current headerHeight, the avatar URL, uid, isUpdate and a
        // heading that differs between one's own page and others'.
        if (isSelf) {
            fragment = UserActivityFragment.newInstance(headerHeight, avatar, uid, isUpdate, getString(R.string.mkz_user_my_activity));
        } else {
            fragment = UserActivityFragment.newInstance(headerHeight, avatar, uid, isUpdate, getString(R.string.mkz_user_other_activity));
        }
        // A fresh transaction is begun because a FragmentTransaction can be committed only once;
        // replace removes any fragment added to the container before.
        transaction = manager.beginTransaction();
        transaction.replace(R.id.layout_content_info, fragment);
        transaction.commit();
    }

    private void showWhiteTitle(boolean flag) {
        // When shown, the title reads the username from UserManager's stored UserInfo on one's own
        // page and from otherUserInfo otherwise; when hidden, the text is cleared.
        if (flag) {
            if (isSelf) {
                titleTextView.setText(UserManager.getInstance().getUserInfo().getUsername());
            } else {
                titleTextView.setText(otherUserInfo.getUsername());
            }
        } else {
            titleTextView.setText("");
        }
    }

    /**
     * Adapter over CountData rows; the update methods change the first row of the matching type
     * and redraw the whole list.
     */
    private class CountAdapter extends BaseRecyclerViewAdapter<CountData, CountViewHolder> {
        public CountAdapter(List<CountData> mData) {
            super(mData);
        }

        /**
         * Replaces the follow row's count with an absolute value.
         */
        public void updateFollowCount(int count) {
            for (CountData data : mData) {
                if (data.type == CountData.TYPE_FOLLOW) {
                    data.count = count;
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * Adds a signed delta to the fans row, +1 on follow and -1 on unfollow from the onCreate
         * listener.
         */
        public void addFansCount(int count) {
            for (CountData data : mData) {
                if (data.type == CountData.TYPE_FANS) {
                    data.count += count;
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        @Override
        protected void bindDataToItemView(CountViewHolder holder, final CountData item, int position, int viewType) {
            holder.numView.setText(String.valueOf(item.count));
            holder.nameView.setText(item.text);
            // Each bind sets a new listener capturing that row's item, so a recycled view forwards
            // its current item.
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCountDataClick(item);
                }
            });
        }

        @Override
        protected CountViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(UserHomeActivity.this).inflate(R.layout.mkz_user_home_count_item, parent, false);
            return new CountViewHolder(root);
        }
    }

    /**
     * Holds the number, label and clickable container of one count row.
     */
    private static class CountViewHolder extends RecyclerView.ViewHolder {

        TextView numView, nameView;

        View contentView;

        public CountViewHolder(View itemView) {
            super(itemView);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            contentView = itemView.findViewById(R.id.content_layout);
        }
    }

    /**
     * One count row: type is one of the three constants, count is a long that delta updates add
     * to, and text is the label.
     */
    private static class CountData {
        static final int TYPE_COMIC = 1;
        static final int TYPE_FOLLOW = 2;
        static final int TYPE_FANS = 3;

        long count;
        String text;
        int type;
    }
}
