/*
 * Carries the four parts of the account page in one object, set once through the constructor; only
 * the fund info is read back through a getter.
 */
package com.midafen.google;

import com.midafen.google.bean.UserInfo;
import com.midafen.google.bean.UserRelationInfo;
import com.midafen.google.bean.update.UserThridPartBindInfo;
import com.solmetec.library.base.bean.BaseUserFundInfo;

/**
 * 我的账户页的数据：用户信息、资产、关系信息和第三方绑定信息
 */
public class AccountResult {
    private UserInfo userInfo;
    private BaseUserFundInfo userFundInfo;
    private UserRelationInfo userRelationInfo;
    private UserThridPartBindInfo thridPartBindInfo;

    /**
     * Each argument is stored as given, null included.
     */
    public AccountResult(UserInfo userInfo, BaseUserFundInfo userFundInfo, UserRelationInfo userRelationInfo,
                         UserThridPartBindInfo thridPartBindInfo) {
        this.userInfo = userInfo;
        this.userFundInfo = userFundInfo;
        this.userRelationInfo = userRelationInfo;
        this.thridPartBindInfo = thridPartBindInfo;
    }

    /**
     * Returns the fund info exactly as it was passed to the constructor.
     */
    public BaseUserFundInfo getUserFundInfo() {
        return userFundInfo;
    }
}
