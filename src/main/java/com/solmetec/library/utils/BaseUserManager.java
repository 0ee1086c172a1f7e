package com.solmetec.library.utils;

import com.solmetec.library.base.bean.BaseUserFundInfo;

/**
 * 用户信息的公共部分: the logged-in account and visitor state shared by the library and the
 * novel module. The app's UserManager extends it and fills these fields.
 */
public class BaseUserManager {

    /**
     * Price factor for VIP users (VIP pays 80%).
     */
    public static final float VIP_DISCOUNT = 0.8f;

    public static String mUid;
    public static String mSign;
    public static String mAvatar;
    public static long mGoldCount;
    public static long mTicketCount;
    public static boolean misVip;

    public static String visitorUid;
    public static String visitorSign;
    public static boolean mVisitorIsVip;

    public static BaseUserFundInfo mFundInfo;

    /**
     * Set by UserManager.load; refreshes the fund info from the server.
     */
    public static UpdateUserFundInfo updateUserFundInfo;

    public static String getUserUid() {
        return mUid;
    }

    public static String getUserSign() {
        return mSign;
    }

    /**
     * True when the fund info marks the user as a regular gold VIP (is_vip "1").
     */
    public static boolean isPtGoldVip() {
        return mFundInfo != null && "1".equals(mFundInfo.getIsVip());
    }

    /**
     * Callback that reloads the user's fund info.
     */
    public interface UpdateUserFundInfo {
        void refresh();
    }
}
