/*
 * Receives WeChat Pay results. onCreate and onNewIntent both pass the current intent to
 * IWXAPI.handleIntent, which calls onResp. For pay responses, the error code selects a string
 * resource that is shown as a toast. Only on success is an ACTION_PAY_RESULT local broadcast sent,
 * and then the activity finishes. Responses of any other type are ignored and leave the activity
 * open.
 */
package com.caldatec.google.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midafen.google.common.utils.MkzDialogUtils;
import com.caldatec.google.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Sent through LocalBroadcastManager, so only receivers registered there with this action see
     * it.
     */
    public static final String ACTION_PAY_RESULT = "com.midafen.google.wx.PAY_RESULT";


    private IWXAPI mApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_PAY_APP_ID");
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest result, not
        // the one that first launched the activity.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any non-pay response skips the toast, the broadcast and finish().
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errMsg;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    errMsg = R.string.mkz_pay_success;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    errMsg = R.string.mkz_pay_user_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    errMsg = R.string.mkz_pay_auth_denied;
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    errMsg = R.string.mkz_pay_wx_unsupport;
                    break;
                // Every code not listed above, such as ERR_COMM or ERR_SENT_FAILED, gets the
                // generic failure text.
                default:
                    errMsg = R.string.mkz_pay_failure;
                    break;
            }
            MkzDialogUtils.showToast(this, getString(errMsg), false);
            // Cancel, denial and failure only show the toast; listeners learn of successful
            // payments alone.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Intent intent = new Intent(ACTION_PAY_RESULT);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            finish();
        }
    }
}
