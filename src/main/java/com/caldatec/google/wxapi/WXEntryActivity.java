/*
 * Handles WeChat SDK callbacks for login. onCreate builds an IWXAPI and passes it the launching
 * intent, and the SDK then calls back onReq or onResp on this activity. On a successful response,
 * the auth code is wrapped in an EventBusMsgBean with code 200 and posted on the default EventBus.
 * Every branch of onResp finishes the activity.
 */
package com.caldatec.google.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solmetec.library.base.bean.EventBusMsgBean;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_LOGIN_APP_ID", false);  //自己填写可以自己的APP_ID
        // handleIntent reads the WeChat payload from the intent and calls onReq or onResp on the
        // handler passed here.
        iwxapi.handleIntent(getIntent(), this);
    }


    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     * 这里处理的是否是从微信发起的请求
     */
    @Override
    public void onReq(BaseReq baseReq) {

        String openId = baseReq.openId;
        Log.d("niu", "onReq: .e"+openId);
//        下一步代码需要从微信回调回调到onResp()方法，该方法和onReq不一样。
    }


    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     * app发送消息给微信，处理返回消息的回调
     */
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://发送被拒绝
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户拒绝授权
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK://发送成功
                // The unchecked cast assumes that a successful response here answers a SendAuth
                // request.
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                String code = resp.code;//请求码
                EventBusMsgBean eventBusMsgBean= new EventBusMsgBean();
                // Code 200 marks the event as a successful login; the auth code travels as the
                // message bean.
                eventBusMsgBean.setCode(200);

                eventBusMsgBean.setMsgBean(code);
                EventBus.getDefault().post(eventBusMsgBean);
                finish();
                Log.d("devwxlogin", "auth code received");

                break;
            default:
                finish();
                break;

        }

    }
}
