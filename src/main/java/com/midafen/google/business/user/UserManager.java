/*
 * Keeps the signed-in account's identity, profile, funds, third-party bindings and relation data
 * in one process-wide singleton. Most of it is mirrored in the private "account" SharedPreferences
 * file, so load can restore it at start-up. Server refreshes go through MkzRetrofit on the io
 * scheduler and come back on the main thread. There the results are copied into the in-memory
 * beans, written to preferences and announced as integer status codes on a PublishSubject, which
 * callers watch through getStatusObservable. Guest (visitor) credentials live in static fields and
 * SpUtils apart from the signed-in account. logout resets the signed-in state and removes WebView
 * session cookies.
 */
package com.midafen.google.business.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.midafen.google.MkzApplication;
import com.midafen.google.bean.UserFundInfo;
import com.midafen.google.bean.UserInfo;
import com.midafen.google.bean.UserRelationInfo;
import com.midafen.google.bean.auth.AccountInfo;
import com.midafen.google.bean.task.ReadTicketListResult;
import com.midafen.google.bean.update.UserThridPartBindInfo;
import com.midafen.google.business.ad.MkzTaskManage;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.bean.BaseUserFundInfo;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.bean.PurifyUseBean;
import com.solmetec.library.comment.CommentInfoLurCache;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func4;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * <p>
 * 类功能：用户信息管理
 * </p>
 *
 */
public final class UserManager extends BaseUserManager {
    /**
     * These are the codes sent on the status observable. The negative values signal failure: -1
     * comes from a failed combined refresh in updateUserAllInfo, and -3 from the single-request
     * refreshes.
     */
    public static final int STATUS_LOGIN_FAIL = -1;
    public static final int STATUS_UPDATE_FAIL = -3;
    public static final int STATUS_LOGIN = 1;
    public static final int STATUS_NOT_LOGIN = 2;
    public static final int STATUS_UPDATE = 3;
    public static final int STATUS_GOLD_CHANGE = 4;
    public static final int STATUS_TICKET_CHANGE = 5;
    public static final int STATUS_VIP_CHANGE = 6;
    public static final int STATUS_READTICKET_CHANGE = 7;
    public static final int STATUS_RED_POINT = 8;
    public static final int STATUS_UPDATE_CARDNUM_CHANGE = 9;
    public static final int STATUS_PURIFY_USE_UPDATE = 10;  //  更新洁癖卡
    public static final int STATUS_SIGN_USE_UPDATE = 11;  //  更新签到卡
    public static final int STATUS_CLEAR_COMIC_HISTORY = 12;  //退出清除二卡漫画的浏览记录
    public static final int STATUS_MEGER_COMIC_HISTORY = 13;  //登陆合并漫画浏览历史

    /**
     * Name of the private preferences file that holds the persisted account fields. logout clears
     * the whole file, so every key written here, including the visitor VIP keys from
     * updateVisitorFundInfo, is lost on logout.
     */
    private static final String PREF_NAME = "account";
    /**
     * A hot subject with no replay: a subscriber sees only codes sent after it subscribes. Methods
     * that are not network callbacks, such as saveGold or updateSignStatus, send on the caller's
     * thread, while refresh callbacks send on the main thread.
     */
    private final PublishSubject<Integer> eventPublishSubject = PublishSubject.create();
    /**
     * Last read-ticket list set by a caller; logout resets it to null.
     */
    private ReadTicketListResult readTicketList;
    /**
     * 最关注数量
     */
    public static final int USER_MAX_FOCUS_NUM = 1000;
    /**
     * Both flags are reset to false by logout; nothing else in this class reads them.
     */
    public boolean isHasAppraise = false;
    public boolean isHasAddDownload = false;
    /**
     * Holds comic ids only, wrapped in otherwise empty ComicBean objects. refreshList edits it,
     * and logout clears it in place.
     */
    private List<ComicBean> list = new ArrayList<>();

    /**
     * 游客是否为vip
     */
    public static String visitorIsVip;

    /**
     * 游客的会员过期时间
     */
    public static long visitorVipEndTime;

    /**
     * 保存的用户资料
     */
    private UserInfo mUserInfo = new UserInfo();

    /**
     * 用户第三方绑定信息
     */
    private UserThridPartBindInfo mUserThridPartBindInfo;

    /**
     * 用户关系
     */
    private UserRelationInfo mUserRelationInfo;

    /**
     * Handle of the polling started by updateVipInfo. It is kept so that a new call can cancel a
     * poll that is still running.
     */
    private Subscription mVipSubscription;
    private Subscription mFundSubscription;

    /**
     * Seeds non-null beans so the getters and isVip have objects to work with before load or any
     * refresh runs.
     */
    private UserManager() {
        mFundInfo = new UserFundInfo();
        mUserThridPartBindInfo = new UserThridPartBindInfo();
        mUserRelationInfo = new UserRelationInfo();
    }

    /**
     * The instance is built once, when getInstance first touches Holder, under the JVM's
     * class-initialisation lock.
     */
    private static class Holder {
        static final UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The value comes from SpUtils in load and from saveVisitorAccount; it is empty until one of
     * them runs.
     */
    public static String getVisitorUid() {

        return visitorUid;
    }

    public static void setVisitorUid(String visitorUid) {
        UserManager.visitorUid = visitorUid;
    }

    public static String getVisitorSign() {
        return visitorSign;
    }

    public static void setVisitorSign(String visitorSign) {
        UserManager.visitorSign = visitorSign;
    }

    /**
     * 判断游客是会员
     *
     * @return
     */
    public boolean getVisitorIsVip() {
        // The string is null or empty before any visitor fund reply has arrived.
        if (TextUtils.isEmpty(visitorIsVip)) {// 如果游客是“”， 说明游客没有登录
            return false;
        }

        // Only the exact string "0" means not VIP; any other non-empty value, for example "1",
        // counts as VIP.
        return !TextUtils.equals(visitorIsVip, "0");
    }

    public static void setVisitorIsVip(String visitorIsVip) {
        UserManager.visitorIsVip = visitorIsVip;
    }

    public static long getVisitorVipEndTime() {
        return visitorVipEndTime;
    }

    public static void setVisitorVipEndTime(long visitorVipEndTime) {
        UserManager.visitorVipEndTime = visitorVipEndTime;
    }

    public ReadTicketListResult getReadTicketList() {
        return readTicketList;
    }

    public void setReadTicketList(ReadTicketListResult readTicketList) {
        this.readTicketList = readTicketList;
    }

    /**
     * count is subtracted from the stored balance, not assigned: with 5 stored and count 2, the
     * value saved is 3. The change event is sent here because saveReadTicket sends none.
     */
    public void setReadTicketCount(int count) {
        saveReadTicket(MkzApplication.getInstance(), mFundInfo.getReadTicketCount() - count);
        eventPublishSubject.onNext(STATUS_READTICKET_CHANGE);
    }


    public void updateSignStatus() {
        eventPublishSubject.onNext(STATUS_SIGN_USE_UPDATE);
    }

    public List<ComicBean> getList() {
        return list;
    }

    public void setList(List<ComicBean> list) {
        this.list = list;
    }

    /**
     * When b is true, a bean carrying only the id is appended, with no duplicate check, so the
     * same id can appear twice. When b is false, only the first matching entry is removed. id must
     * not be null, because equals is called on it.
     */
    public void refreshList(String id, boolean b) {
        if (!b) {
            // The size is read again on each pass, and the loop breaks right after remove, so the
            // index shift caused by the removal never matters.
            for (int i = 0; i < UserManager.getInstance().getList().size(); i++) {
                if (id.equals(UserManager.getInstance().getList().get(i).getComicId())) {
                    UserManager.getInstance().getList().remove(i);
                    break;
                }
            }
        } else {
            ComicBean comicBean = new ComicBean();
            comicBean.setComicId(id);
            UserManager.getInstance().getList().add(comicBean);
        }
    }

    /**
     * Gives the same result as calling the single-id version once for each id in the set. Removal
     * still drops only the first match per id.
     */
    public void refreshList(Set<String> set, boolean b) {
        if (b) {
            for (String id : set) {
                ComicBean comicBean = new ComicBean();
                comicBean.setComicId(id);
                UserManager.getInstance().getList().add(comicBean);
            }
        } else {
            for (String id2 : set) {
                for (int i = 0; i < UserManager.getInstance().getList().size(); i++) {
                    if (id2.equals(UserManager.getInstance().getList().get(i).getComicId())) {
                        UserManager.getInstance().getList().remove(i);
                        break;
                    }
                }
            }
        }
    }


    /**
     * mUid is inherited. Both null and "" count as no signed-in user, which covers a fresh install
     * and the "" that logout sets.
     */
    public boolean isVisitor() {
        return TextUtils.isEmpty(mUid);
    }

    /**
     * The method is static because the uid field it reads is static.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(mUid);
    }

    public boolean isVip() {
        return mFundInfo != null && mFundInfo.isVip();
    }

    /**
     * Must run before the in-memory account state is trusted, since the constructor only creates
     * empty beans. Keys that are missing fall back to null, "0" or 0, so a first run looks like a
     * signed-out user with zero balances.
     */
    public void load(final Context context) {

        // The inherited callback lets shared code trigger updateFundInfo. It keeps the given
        // context for as long as the callback stays installed.
        updateUserFundInfo = new UpdateUserFundInfo() {
            @Override
            public void refresh() {
                updateFundInfo(context);
            }
        };

        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mUid = pref.getString("uid", null);
        mSign = pref.getString("sign", null);
        String mobile = pref.getString("mobile", null);
        mUserInfo.setMobile(mobile);
        String username = pref.getString("username", null);
        mUserInfo.setUsername(username);
        String nickname = pref.getString("nickname", null);
        mUserInfo.setNickname(nickname);
        String username_x = pref.getString("username_x", null);
        mUserInfo.setCanModifyName(username_x);
        mAvatar = pref.getString("avatar", null);
        mUserInfo.setAvatar(mAvatar);
        String sex = pref.getString("sex", null);
        mUserInfo.setSex(sex);
        String qq = pref.getString("qq", null);
        String citycode = pref.getString("citycode", null);
        mUserInfo.setCitycode(citycode);
        String city_name = pref.getString("city_name", null);
        mUserInfo.setCityName(city_name);
        String birthday = pref.getString("birthday", null);
        mUserInfo.setBirthday(birthday);
        long register_time = pref.getLong("register_time", 0);
        String description = pref.getString("description", null);
        mUserThridPartBindInfo.setEmail(pref.getString("email", null));
        // saveThridPartBindInfo stores binding flags as "1" or "0". The "0" default reads as
        // unbound when nothing has been saved yet.
        mUserThridPartBindInfo.setQqBindStatus(pref.getString("qq_bind", "0"));
        mUserThridPartBindInfo.setGoogle_bind_status(pref.getString("google_bind", "0"));
        mUserThridPartBindInfo.setFacebook_bind_status(pref.getString("facebook_bind", "0"));
        mUserThridPartBindInfo.setTwitter_bind_status(pref.getString("twitter_bind", "0"));
        mUserThridPartBindInfo.setWechatBindStatus(pref.getString("wechat_bind", "0"));
        mUserThridPartBindInfo.setWeiboBindStatus(pref.getString("weibo_bind", "0"));
        mUserInfo.setPasswordX(pref.getString("password_x", "0"));

        mUserThridPartBindInfo.setQqNickname(pref.getString("qq_name", null));
        mUserThridPartBindInfo.setWechatNickname(pref.getString("wechat_name", null));
        mUserThridPartBindInfo.setWeiboNickname(pref.getString("weibo_name", null));

        mFundInfo.setGold(pref.getLong("gold", 0));
        mFundInfo.setReadTicketCount(pref.getInt("readTicket", 0));
        mFundInfo.setDiscountTicketCount(pref.getInt("discounTicket", 0));
        mFundInfo.setLimitTicketCount(pref.getInt("limitTicket", 0));
        mFundInfo.setPurifyTicketCount(pref.getInt("purifyTicket", 0));
        mFundInfo.setTicket(pref.getLong("ticket", 0));
        mFundInfo.setIntegral(pref.getLong("integral", 0));
        String isVip = pref.getString("is_vip", "0");
        mFundInfo.setIsVip(isVip);
        // The inherited misVip is a cached copy of the flag; saveFundInfo refreshes it after each
        // fund update.
        misVip = mFundInfo.isVip();
        long vip_end_time = pref.getLong("vip_end_time", 0);
        mFundInfo.setVipEndTime(vip_end_time);
        long read_card_end_time = pref.getLong("read_card_end_time", 0);
        mFundInfo.setRead_card_end_time(read_card_end_time);

        // These defaults ("0", empty strings, 0) are the same values saveUsePurifyTicket writes
        // when a field is absent, so a missing record and a cleared record read the same.
        PurifyUseBean purifyUseBean = new PurifyUseBean();
        purifyUseBean.setPurify_id(pref.getString("purify_id", "0"));
        purifyUseBean.setTitle(pref.getString("purify_title", ""));
        purifyUseBean.setUse_time(pref.getLong("purify_use_time", 0));
        purifyUseBean.setPurify_type(pref.getString("purify_type", ""));
        purifyUseBean.setInfo(pref.getString("purify_info", ""));
        mFundInfo.setPurifyUseBean(purifyUseBean);

        // The inherited counters mirror the fund bean; saveFundInfo keeps them in step.
        mTicketCount = mFundInfo.getTicket();
        mGoldCount = mFundInfo.getGold();

        // The visitor credentials come from SpUtils, not from the account file read above.
        visitorUid = SpUtils.get("visitorUid", "");
        visitorSign = SpUtils.get("visitorSign", "");
    }

    public Observable<Integer> getStatusObservable() {
        return eventPublishSubject;
    }


    /**
     * The order matters. In-memory caches and the preferences file are cleared, the identity is
     * set to "", and fresh beans are installed before STATUS_NOT_LOGIN is sent, so listeners read
     * the reset state. Cookie removal and the EventBus post happen after listeners have already
     * been told.
     */
    public void logout(Context context) {
        list.clear();
        isHasAppraise = false;
        isHasAddDownload = false;

        //变更广告属性
        MkzTaskManage.getInstance().setAd_status(null);
        setReadTicketList(null);
        // apply writes in the background. clear removes every key in the file, not just the login
        // fields.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().apply();

        //置空内存中当前漫画id，因为当前漫画id是成功缓存了漫画详情之后才有效
        CommentInfoLurCache.getInstance().clearCommentLiskBeanList();
        // Empty strings rather than null; isLogin and isVisitor treat both the same way.
        mUid = "";
        mSign = "";
        mAvatar = "";
        // New objects replace the old ones. References taken earlier from getUserInfo, getFundInfo
        // and similar getters keep the old data rather than being cleared.
        mUserInfo = new UserInfo();
        mFundInfo = new UserFundInfo();
        mUserThridPartBindInfo = new UserThridPartBindInfo();
        mUserRelationInfo = new UserRelationInfo();

        eventPublishSubject.onNext(STATUS_NOT_LOGIN);
        if (mFundSubscription != null && !mFundSubscription.isUnsubscribed()) {
            mFundSubscription.unsubscribe();
        }
        CookieManager cookieManager
                = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Before Lollipop, the legacy call is used and CookieSyncManager pushes the removal to
        // storage. From Lollipop on, removal runs without a callback and flush persists it. In
        // both cases only session cookies are removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookie();
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        }


        // Code 2 is the same code updateUserAllInfo posts after a successful fund refresh.
        EventBusMsgBean msgBean = new EventBusMsgBean();
        msgBean.setCode(2);
        msgBean.setMsg("退出登录，取消净化广告");
        EventBus.getDefault().post(msgBean);

    }

    /**
     * A null account is ignored. This sets only the visitor fields and never mUid, so isLogin does
     * not change. It then starts a fund fetch for the guest.
     */
    public void saveVisitorAccount(Context context, AccountInfo account) {
        if (account == null) {
            return;
        }

        visitorUid = account.getUid();
        visitorSign = account.getSign();

        SpUtils.put("visitorUid", account.getUid());
        SpUtils.put("visitorSign", account.getSign());

        updateVisitorFundInfo(context);
    }


    /**
     * Updates memory and preferences, then sends STATUS_LOGIN. Only identity fields are written,
     * so the nickname, city and binding data keep their previous values until saveUserInfo or
     * saveThridPartBindInfo runs.
     */
    public void saveAccount(Context context, AccountInfo account) {
        if (account == null) {
            return;
        }

        mUid = account.getUid();
        mSign = account.getSign();
        mAvatar = account.getAvatar();
        mUserInfo.setUsername(account.getUsername());
        mUserInfo.setAvatar(account.getAvatar());
        mUserInfo.setBirthday(account.getBirthday());
        mUserInfo.setMobile(account.getMobile());
        mUserInfo.setSex(account.getSex());
        mUserInfo.setIs_first_vip(account.getIs_first_vip());

        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("uid", account.getUid());
        editor.putString("username", account.getUsername());
        editor.putString("mobile", account.getMobile());
        editor.putString("avatar", account.getAvatar());
        editor.putString("birthday", account.getBirthday());
        editor.putString("sex", account.getSex());
        editor.putString("sign", account.getSign());
        editor.putString("is_first_vip", account.getIs_first_vip());

        editor.apply();
        // The in-memory fields are already updated at this point, so listeners see the new uid
        // even though apply may not have reached disk yet.
        eventPublishSubject.onNext(STATUS_LOGIN);
    }

    /**
     * copyTo writes into the existing mUserInfo object, so references already handed out see the
     * new values. This method sends no event; updateUserInfo sends STATUS_UPDATE after calling it.
     */
    public void saveUserInfo(Context context, UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        userInfo.copyTo(mUserInfo);

        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("mobile", userInfo.getMobile());
        editor.putString("username", userInfo.getUsername());
        // The boolean is flattened to "1" or "0"; load passes the stored string back to
        // setCanModifyName.
        editor.putString("username_x", userInfo.canModifyUserName() ? "1" : "0");
        editor.putString("nickname", userInfo.getNickname());
        editor.putString("avatar", userInfo.getAvatar());
        editor.putString("sex", userInfo.getSex());
        editor.putString("citycode", userInfo.getCitycode());
        editor.putString("city_name", userInfo.getCityName());
        editor.putString("birthday", userInfo.getBirthday());
        editor.putString("is_first_vip", userInfo.getIs_first_vip());
        editor.apply();
    }

    /**
     * Copies the data in place and persists each binding as "1" or "0", matching the "0" defaults
     * that load reads. No event is sent.
     */
    public void saveThridPartBindInfo(Context context, UserThridPartBindInfo thridPartBindInfo) {
        if (thridPartBindInfo == null) {
            return;
        }

        thridPartBindInfo.copyTo(mUserThridPartBindInfo);

        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("email", thridPartBindInfo.getEmail());
        editor.putString("qq_bind", thridPartBindInfo.isQqBind() ? "1" : "0");
        editor.putString("wechat_bind", thridPartBindInfo.isWechatBind() ? "1" : "0");
        editor.putString("weibo_bind", thridPartBindInfo.isWeiboBind() ? "1" : "0");
        editor.putString("facebook_bind", thridPartBindInfo.getFacebook_bind_status() ? "1" : "0");
        editor.putString("google_bind", thridPartBindInfo.getGoogle_bind_status() ? "1" : "0");
        editor.putString("twitter_bind", thridPartBindInfo.getTwitter_bind_status() ? "1" : "0");
        editor.putString("qq_name", thridPartBindInfo.getQqNickname());
        editor.putString("wechat_name", thridPartBindInfo.getWechatNickname());
        editor.putString("weibo_name", thridPartBindInfo.getWeiboNickname());
        editor.apply();
    }

    /**
     * A null info is ignored and sends nothing. Change events are sent only for what actually
     * differs. For example, stored gold 100 and new gold 120 sends STATUS_GOLD_CHANGE, while an
     * identical reply sends none. When several change, the order is gold, then ticket, then VIP.
     */
    private void saveFundInfo(Context context, BaseUserFundInfo info) {
        if (info == null) {
            return;
        }

        // The flags must be computed before copyTo overwrites mFundInfo; afterwards every
        // comparison would be equal. A renewal that only moves the end time, with isVip already
        // true, still counts as a VIP change.
        boolean hasVipStatusChange = mFundInfo.getVipEndTime() != info.getVipEndTime() || mFundInfo.isVip() != info.isVip();
        boolean hasGoldChanged = mFundInfo.getGold() != info.getGold();
        boolean hasTicketChanged = mFundInfo.getTicket() != info.getTicket();

        info.copyTo(mFundInfo);

        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong("gold", info.getGold());
        editor.putLong("ticket", info.getTicket());
        editor.putString("is_vip", info.getIsVip());
        editor.putLong("vip_end_time", info.getVipEndTime());
        editor.putLong("integral", info.getIntegral());
        editor.putLong("read_card_end_time", info.getRead_card_end_time());
        // The purify record is saved only when the reply carries one. saveUsePurifyTicket applies
        // its own edits at once, before this editor's apply.
        if (info.getPurifyUseBean() != null) {
            saveUsePurifyTicket(context, info.getPurifyUseBean());
        }


        editor.apply();

        if (hasGoldChanged) {
            eventPublishSubject.onNext(STATUS_GOLD_CHANGE);
        }

        if (hasTicketChanged) {
            eventPublishSubject.onNext(STATUS_TICKET_CHANGE);
        }

        if (hasVipStatusChange) {
            eventPublishSubject.onNext(STATUS_VIP_CHANGE);
        }

        // The inherited mirrors are updated only after the events are sent, so a listener reading
        // them during an event sees the old values. getFundInfo is already current at that point.
        mTicketCount = info.getTicket();
        mGoldCount = info.getGold();
        misVip = info.isVip();

    }

    /**
     * Copies the data in place only. Relation data is not persisted, so load does not restore it,
     * and logout replaces it with an empty bean.
     */
    private void saveUserRelationInfo(UserRelationInfo info) {
        if (info == null) {
            return;
        }
        info.copyTo(mUserRelationInfo);
    }

    /**
     * Sends STATUS_GOLD_CHANGE even when the value is unchanged.
     */
    public void saveGold(Context context, long gold) {
        mFundInfo.setGold(gold);
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong("gold", gold).apply();
        eventPublishSubject.onNext(STATUS_GOLD_CHANGE);
    }

    /**
     * Sends no event; callers such as setReadTicketCount announce the change themselves.
     */
    public void saveReadTicket(Context context, int readTicket) {
        mFundInfo.setReadTicketCount(readTicket);
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt("readTicket", readTicket).apply();

    }

    /**
     * Normalises before storing. A null bean or empty strings become "0" or "", and a use time of
     * 0 or less becomes 0. For example, a bean with id "" and use time -5 is stored as id "0" and
     * time 0. Each field goes through its own edit and apply.
     */
    public void saveUsePurifyTicket(Context context, PurifyUseBean purifyUseBean) {
        String purify_id = (purifyUseBean != null && !TextUtils.isEmpty(purifyUseBean.getPurify_id()))
                ? purifyUseBean.getPurify_id() : "0";
        String title = (purifyUseBean != null && !TextUtils.isEmpty(purifyUseBean.getTitle()))
                ? purifyUseBean.getTitle() : "";
        String purify_type = (purifyUseBean != null && !TextUtils.isEmpty(purifyUseBean.getPurify_type()))
                ? purifyUseBean.getPurify_type() : "";
        String info = (purifyUseBean != null && !TextUtils.isEmpty(purifyUseBean.getInfo()))
                ? purifyUseBean.getInfo() : "";
        long use_time = (purifyUseBean != null && purifyUseBean.getUse_time() > 0)
                ? purifyUseBean.getUse_time() : 0;
        PurifyUseBean bean = new PurifyUseBean();
        bean.setPurify_id(purify_id);
        bean.setTitle(title);
        bean.setPurify_type(purify_type);
        bean.setInfo(info);
        bean.setUse_time(use_time);

        mFundInfo.setPurifyUseBean(bean);
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString("purify_id", purify_id).apply();
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString("purify_title", title).apply();
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putLong("purify_use_time", use_time).apply();
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString("purify_type", purify_type).apply();
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString("purify_info", info).apply();
    }

    /**
     * Only sends the event; listeners decide what the red point means.
     */
    public void pushRedPointShow() {
        eventPublishSubject.onNext(STATUS_RED_POINT);

    }

    /**
     * Uses the signed-in uid and sign. On success, saveFundInfo sends the specific change events
     * and STATUS_UPDATE follows. On error, only STATUS_UPDATE_FAIL is sent. The subscription is
     * not stored, so it cannot be cancelled from here.
     */
    public void updateFundInfo(final Context context) {

        MkzRetrofit.getInstance(context).getUserFund(mUid, mSign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseUserFundInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        eventPublishSubject.onNext(STATUS_UPDATE_FAIL);
                    }

                    @Override
                    public void onNext(BaseUserFundInfo userFundInfo) {
                        saveFundInfo(context, userFundInfo);
                        eventPublishSubject.onNext(STATUS_UPDATE);
                    }
                });
    }

    /**
     * Sends STATUS_UPDATE without fetching anything, for callers that have already refreshed the
     * visitor data.
     */
    public void updateVisitorVipStatus() {
        eventPublishSubject.onNext(STATUS_UPDATE);
    }

    /**
     * Uses the visitor credentials. On success it updates the static VIP string, the inherited
     * mVisitorIsVip flag and the end time, then writes them into the account file. No success
     * event is sent; only a failure sends STATUS_UPDATE_FAIL.
     */
    public void updateVisitorFundInfo(final Context context) {

        MkzRetrofit.getInstance(context).getUserFund(visitorUid, visitorSign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseUserFundInfo>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        eventPublishSubject.onNext(STATUS_UPDATE_FAIL);
                    }

                    @Override
                    public void onNext(BaseUserFundInfo info) {

                        visitorIsVip = info.getIsVip();
                        // Same rule as getVisitorIsVip: empty means not VIP, "0" means not VIP,
                        // and anything else means VIP.
                        if (TextUtils.isEmpty(visitorIsVip)) {
                            mVisitorIsVip = false;
                        } else {
                            mVisitorIsVip = !TextUtils.equals(visitorIsVip, "0");
                        }
                        visitorVipEndTime = info.getVipEndTime();

                        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
                        editor.putString("visitorIsVip", info.getIsVip());
                        editor.putLong("visitorVipEndTime", info.getVipEndTime());
                        editor.apply();
                    }
                });

    }

    /**
     * On success, copies the profile through saveUserInfo and then sends STATUS_UPDATE; on error
     * it sends STATUS_UPDATE_FAIL.
     */
    public void updateUserInfo(final Context context) {

        MkzRetrofit.getInstance(context).getUserInfo(mUid, mSign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        eventPublishSubject.onNext(STATUS_UPDATE_FAIL);
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        saveUserInfo(context, userInfo);
                        eventPublishSubject.onNext(STATUS_UPDATE);
                    }
                });
    }

    /**
     * Polls funds every 3 seconds, starting at once, until the VIP flag or end time differs from
     * the stored ones, or until count attempts are used up. A count of 0 or less means 3 attempts.
     * Successes and failures draw on the same budget. For example, with count 3, the sequence
     * success-unchanged, failure, success-unchanged takes the counter from 3 to 2 to 1 to 0, and
     * polling stops without sending any event.
     */
    public void updateVipInfo(final Context context, int count) {

        final Context appContext = context.getApplicationContext();
        final AtomicInteger counter = new AtomicInteger();
        if (count <= 0) {
            counter.set(3);
        } else {
            counter.set(count);
        }

        // Cancels an earlier poll so that two polls never share the status stream.
        if (mVipSubscription != null && !mVipSubscription.isUnsubscribed()) {
            mVipSubscription.unsubscribe();
        }
        mVipSubscription = Observable.interval(0, 3, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<BaseUserFundInfo>>() {
                    @Override
                    public Observable<BaseUserFundInfo> call(Long aLong) {
                        // mUid and mSign are read on every tick, so a logout during polling sends
                        // the emptied credentials.
                        return MkzRetrofit.getInstance(appContext).getUserFund(mUid, mSign)
                                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BaseUserFundInfo>>() {
                                    @Override
                                    public Observable<? extends BaseUserFundInfo> call(Throwable e) {
                                        // A failed request is swallowed as an empty result unless
                                        // it uses up the last attempt. Then the error ends the
                                        // whole stream and onError sends STATUS_UPDATE_FAIL. The
                                        // counter is atomic because it is decremented here on the
                                        // request's thread and in onNext on the main thread.
                                        if (counter.decrementAndGet() == 0) {
                                            return Observable.error(e);
                                        }
                                        return Observable.<BaseUserFundInfo>empty();
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseUserFundInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        unsubscribe();
                        eventPublishSubject.onNext(STATUS_UPDATE_FAIL);
                    }

                    @Override
                    public void onNext(BaseUserFundInfo baseUserFundInfo) {

                        // Unsubscribing stops later ticks but not the rest of this call. A VIP
                        // change found on the final attempt is therefore still saved below.
                        if (counter.decrementAndGet() == 0) {
                            unsubscribe();
                        }

                        // On a change, saveFundInfo sends STATUS_VIP_CHANGE and any gold or ticket
                        // events, and then STATUS_UPDATE follows.
                        if (baseUserFundInfo.isVip() != mFundInfo.isVip() ||
                                baseUserFundInfo.getVipEndTime() != mFundInfo.getVipEndTime()) {
                            unsubscribe();
                            saveFundInfo(context, baseUserFundInfo);
                            eventPublishSubject.onNext(STATUS_UPDATE);
                        }
                    }
                });
    }

    /**
     * Returns without sending anything when no user is signed in. zip subscribes to all four
     * requests together and waits for one reply from each. If any request fails at network level,
     * the zip errors and onError sends STATUS_LOGIN_FAIL, with nothing saved and no logout.
     */
    public void updateUserAllInfo(final Context context) {
        if (TextUtils.isEmpty(mUid)) {
            return;
        }
        Observable<UserInfo> userInfoObservable = MkzRetrofit.getInstance(context).getUserInfo(mUid, mSign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Observable<BaseUserFundInfo> userFundInfoObservable = MkzRetrofit.getInstance(context).getUserFund(mUid, mSign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Observable<UserThridPartBindInfo> userThridPartBindInfoObservable = MkzRetrofit.getInstance(context).getThridPartBindInfo(mUid, mSign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Observable<UserRelationInfo> userRelationInfoObservable = MkzRetrofit.getInstance(context).getMyRelationInfo(mUid, mSign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Observable.zip(userInfoObservable, userFundInfoObservable, userThridPartBindInfoObservable,
                userRelationInfoObservable, new Func4<UserInfo, BaseUserFundInfo, UserThridPartBindInfo, UserRelationInfo, Void>() {
                    @Override
                    public Void call(UserInfo userInfo, BaseUserFundInfo userFundInfo,
                                     UserThridPartBindInfo userThridPartBindInfo,
                                     UserRelationInfo userRelationInfo) {

                        // Replies are checked in order. The first one whose isSuccess is false
                        // logs the user out and stops, so the later replies are never saved.
                        if (userInfo.isSuccess()) {//如果第一步请求成功
                            saveUserInfo(context, userInfo);
                        } else {
                            logout(context);
                            return null;
                        }

                        if (userFundInfo.isSuccess()) {//第2步
                            saveFundInfo(context, userFundInfo);

                            //更新漫画净化属性
                            EventBusMsgBean msgBean = new EventBusMsgBean();
                            // Code 2 is the same code logout posts.
                            msgBean.setCode(2);
                            msgBean.setMsg("更新用户所信息，取消净化广告");
                            EventBus.getDefault().post(msgBean);
                        } else {
                            logout(context);
                            return null;
                        }

                        if (userThridPartBindInfo.isSuccess()) {//第三步
                            saveThridPartBindInfo(context, userThridPartBindInfo);
                        } else {
                            logout(context);
                            return null;
                        }

                        // Relation data is saved last and only in memory, after the other three
                        // have been persisted.
                        if (userRelationInfo.isSuccess()) {
                            saveUserRelationInfo(userRelationInfo);
                        } else {
                            logout(context);
                            return null;
                        }

                        return null;
                    }
                }).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                eventPublishSubject.onNext(STATUS_LOGIN_FAIL);
            }

            @Override
            public void onNext(Void aVoid) {
                // Returning null still counts as an item. So after a logout inside the zip
                // function, listeners receive STATUS_NOT_LOGIN followed by STATUS_UPDATE.
                eventPublishSubject.onNext(STATUS_UPDATE);
            }
        });
    }

    public String getUid() {
        return mUid;
    }

    public String getSign() {
        return mSign;
    }

    /**
     * Updates the in-memory sign and the stored sign without sending an event.
     */
    public void setSign(Context context, String sign) {
        mSign = sign;
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("sign", sign);
        editor.apply();
    }

    /**
     * Returns the live instance. Later saves write into it, but logout replaces it.
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public BaseUserFundInfo getFundInfo() {
        return mFundInfo;
    }

    public UserThridPartBindInfo getUserThridPartBindInfo() {
        return mUserThridPartBindInfo;
    }

    public UserRelationInfo getUserRelationInfo() {
        return mUserRelationInfo;
    }

    /**
     * Only announces the request; listeners do the actual clearing.
     */
    public void clearComicHistory() {
        eventPublishSubject.onNext(STATUS_CLEAR_COMIC_HISTORY);
    }

    /**
     * The dummy item passes through the io scheduler and back to the main thread, so
     * STATUS_MEGER_COMIC_HISTORY is always sent on the main thread, after this method has
     * returned.
     */
    public void megerComicHistory(){
        Observable.just("").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSuscribe<String>() {
            @Override
            protected void onSuccess(String o) {
                eventPublishSubject.onNext(STATUS_MEGER_COMIC_HISTORY);
            }
        });
    }
}
