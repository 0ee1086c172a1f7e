/*
 * Helpers for logging in to a comment service and keeping its token. login signs the user id,
 * nickname and current time with HMAC-SHA1 under APP_KEY, then sends them with APP_ID through
 * MkzRetrofit. The result reaches an optional callback on the main thread, and every failure path
 * calls loginOut before reporting.
 */
package com.midafen.google.common.utils.cy;

import android.content.Context;

import com.midafen.google.bean.cy.CyLoginResult;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.SharedPreferencesUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 畅言相关常用方法工具类
 *
 */
public final class CyUtils {
    /* 公钥与私钥 */
    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * Used only as the HMAC signing key; APP_ID is the value sent as a request parameter.
     */
    public static final String APP_KEY = "YOUR_APP_KEY";

    /** 评论布局样式：楼层 */
    public static final String STYLE_FLOOR = "floor";
    /** 评论布局样式：缩进 */
    public static final String STYLE_INDENT = "indent";

    /**
     * Name of the shared-preferences file that getToken reads the token from.
     */
    private static final String SP_CY = "sp_changyang";

    private static final String SP_KEY_TOKEN = "token";

    private CyUtils() {
    }

    /**
     * 生成畅言sourceId
     */
    public static String getComicSourceId(String comic_id) {
        // For example, id "123" gives "comic_123", and a null id gives "comic_null".
        return String.format("comic_%s", comic_id);
    }


    /**
     * 获取 token
     */
    public static String getToken(Context context) {
        String key = SP_KEY_TOKEN;
        // Returns null when no token has been stored.
        return SharedPreferencesUtils.getSharedPreferences(context, SP_CY).getString(key, null);
    }



    /**
     * error receives null when the request itself fails, and the server's message when the server
     * reports an unsuccessful login.
     */
    public interface CyLoginCallback {
        void error(String msg);
        void success();
    }

    /**
     * 登录畅言，获取新的token
     */
    public  static void login(final UserManager manager, final Context context, final CyLoginCallback callback, Observable.Transformer<CyLoginResult, CyLoginResult> transformer) {
        String userId = manager.getUid();
        String nickname = manager.getUserInfo().getUsername();
        long time = MkzTimeUtils.getCurrentTimeMillis();
        // For example, uid "42", nickname "nick" and time 1000 give "42_nick_1000". The same time
        // value is also passed to loginCy.
        String normalStr = userId + "_" + nickname + "_" + time;
        String HmacSHA1Str = HmacSha1.hmacSha1(normalStr, APP_KEY);

        Observable<CyLoginResult> data1 = MkzRetrofit.getInstance(context).loginCy(APP_ID, userId, manager.getUserInfo().getAvatar(), nickname, HmacSHA1Str, "", time);
        // The transformer is composed before the schedulers are added, so it sees the raw response
        // stream.
        if (transformer != null) {
            data1 = data1.compose(transformer);
        }
        data1.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CyLoginResult>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
                // A transport error logs out first, then reports with no message.
                loginOut(context);//登出
                if (callback != null) {
                    callback.error(null);
                }
            }
            @Override
            public void onNext(CyLoginResult result) {
                // On success the token is saved before the callback runs, so success() can already
                // rely on it.
                if (result.isSuccess()) {
                    saveToken(context, result.getToken());//存储Token
                    if (callback != null) {
                        callback.success();
                    }
                } else {
                    loginOut(context);//登出
                    if (callback != null) {
                        callback.error(result.getErrorMsg());
                    }
                }
            }
        });
    }

    public static void loginOut(Context context) {
    }

    private static void saveToken(Context context, String token) {
    }
}
