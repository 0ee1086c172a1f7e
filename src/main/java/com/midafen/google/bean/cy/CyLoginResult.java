/*
 * Holds a login response. Success is judged only by a non-empty access_token; error_msg and
 * expires_in are returned as-is and do not affect isSuccess.
 */
package com.midafen.google.bean.cy;

import android.text.TextUtils;

import com.midafen.google.common.MkzConvertNoData;

public class CyLoginResult extends MkzConvertNoData<CyLoginResult> {

    private String access_token;

    private long expires_in;

    private String error_msg;

    public String getToken() {
        return access_token;
    }

    public long getExpireTime() {
        return expires_in;
    }

    public String getErrorMsg() {
        return error_msg;
    }

    public boolean isSuccess() {
        return !TextUtils.isEmpty(access_token);
    }
}
