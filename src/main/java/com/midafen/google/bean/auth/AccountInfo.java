/*
 * Login or registration answer that exposes the nested account fields as getters on top of
 * BaseResult. Each getter returns null when data is missing, so callers need no separate check on
 * data. The nested type is private, so the getters are the only access to its fields.
 */
package com.midafen.google.bean.auth;

import com.solmetec.library.base.bean.BaseResult;

/**
 * 登录/注册的返回：code、message 和 data 中的账户信息
 */
public class AccountInfo extends BaseResult {
    /**
     * Filled from the data key and stays null when the answer carries no account object.
     */
    private Account data;

    public String getUid() {
        return data == null ? null : data.uid;
    }

    public String getSign() {
        return data == null ? null : data.sign;
    }

    public String getUsername() {
        return data == null ? null : data.username;
    }

    public String getAvatar() {
        return data == null ? null : data.avatar;
    }

    public String getMobile() {
        return data == null ? null : data.mobile;
    }

    public String getSex() {
        return data == null ? null : data.sex;
    }

    public String getBirthday() {
        return data == null ? null : data.birthday;
    }

    /**
     * is_first_vip is a String, not a boolean, and is returned as given.
     */
    public String getIs_first_vip() {
        return data == null ? null : data.is_first_vip;
    }

    /**
     * 账户信息
     */
    private static class Account {
        private String uid;
        private String sign;
        private String username;
        private String avatar;
        private String mobile;
        private String sex;
        private String birthday;
        private String is_first_vip;
    }
}
