/*
 * Signs a user in by account and password, by Google Sign-In or by WeChat, and finishes with
 * RESULT_LOGIN once the user data has loaded. Each path builds an Observable of AccountInfo and
 * hands it to loginWith. loginWith shows a progress dialog, runs the request on the io scheduler
 * and, on success, stores login_type and saves the account through UserManager. updateUserInfo
 * then watches UserManager's status stream and calls loginFinish only when the update ends with
 * the user still logged in. Google results arrive through onActivityResult and WeChat auth codes
 * through an EventBus event, so the activity stays registered on EventBus from onCreate until
 * onDestroy.
 */
package com.midafen.google.business.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.bean.auth.AccountInfo;
import com.midafen.google.business.main.recommend.RecommendTabFragment;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.utils.SpUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 登录页面：手机号/邮箱加密码登录，Google 与微信第三方登录，入口到注册与找回密码。
 * A successful login ends the page with result code {@link #RESULT_LOGIN} (32), which the callers
 * check in onActivityResult.
 */
public class LoginActivity extends BaseToolBarActivity implements View.OnClickListener {

    public static final int RESULT_LOGIN = 32;
    /** login_type values kept in SpUtils; logout puts 0 back. */
    public static final int LOGIN_TYPE_ACCOUNT = 1;
    public static final int LOGIN_TYPE_GOOGLE = 2;
    public static final int LOGIN_TYPE_WECHAT = 3;
    /** oauth_id of the platforms, next to the visitor's 402 (VisitorPresent callers). */
    public static final int OAUTH_GOOGLE = 401;
    public static final int OAUTH_WECHAT = 403;

    /**
     * Request codes for the pages opened from onClick. onActivityResult has branches for register,
     * country and Google only, so coming back from the reset page changes nothing here.
     */
    private static final int CODE_REGISTER = 1001;
    private static final int CODE_RESET = 1002;
    private static final int CODE_COUNTRY = 1003;
    private static final int CODE_GOOGLE = 1004;

    private TextView tvCountryCode;
    private EditText mAccountEditText;
    private EditText mPassEditText;
    private ImageView mPassSignView;
    private TextView mErrorView;
    /**
     * Starts false, so the first tap on the eye area shows the password as plain text;
     * togglePassView flips it before it picks the icon and transformation.
     */
    private boolean mIsPassVisible;
    /**
     * Replaced by each loginWith call. It is dismissed on a failed reply, on an error, when the
     * status stream settles and in onDestroy.
     */
    private Dialog mProgressDialog;
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_login);
        setTitle(com.caldatec.google.R.string.mkz_login);
        enableDivider(false);

        tvCountryCode = (TextView) findViewById(com.caldatec.google.R.id.tv_country_code);
        mAccountEditText = (EditText) findViewById(com.caldatec.google.R.id.et_account);
        mPassEditText = (EditText) findViewById(com.caldatec.google.R.id.et_password);
        mPassSignView = (ImageView) findViewById(com.caldatec.google.R.id.pass_sign_img);
        mErrorView = (TextView) findViewById(com.caldatec.google.R.id.tv_login_error);
        tvCountryCode.setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.view_pass_layout).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.tv_login).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.tv_register).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.tv_forget_password).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.layout_google_login).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.layout_wechat_login).setOnClickListener(this);

        // Asks Google for an ID token and the e-mail address; both go into the oauth_data JSON
        // built in onActivityResult for CODE_GOOGLE.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Registered for the whole life of the activity, so the WeChat auth event still reaches
        // onWechatAuth while another activity is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Closes a dialog that may still be showing, so it does not outlive the activity.
        MkzDialogUtils.dismissDialog(mProgressDialog);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Dispatches taps by view id; ids without a branch are ignored.
        int id = view.getId();
        if (id == com.caldatec.google.R.id.tv_login) {
            login();
        } else if (id == com.caldatec.google.R.id.view_pass_layout) {
            togglePassView();
        } else if (id == com.caldatec.google.R.id.tv_register) {
            startActivityForResult(new Intent(this, RegisterActivity.class), CODE_REGISTER);
        } else if (id == com.caldatec.google.R.id.tv_forget_password) {
            startActivityForResult(new Intent(this, ResetPasswordActivity.class), CODE_RESET);
        } else if (id == com.caldatec.google.R.id.tv_country_code) {
            startActivityForResult(new Intent(this, SelectCountryCodeActivity.class), CODE_COUNTRY);
        } else if (id == com.caldatec.google.R.id.layout_google_login) {
            startActivityForResult(mGoogleSignInClient.getSignInIntent(), CODE_GOOGLE);
        } else if (id == com.caldatec.google.R.id.layout_wechat_login) {
            wechatLogin();
        }
    }

    private void togglePassView() {
        mIsPassVisible = !mIsPassVisible;
        // Switching the transformation method moves the cursor, so the selection end is saved here
        // and put back after the switch.
        int selectionEnd = mPassEditText.getSelectionEnd();
        if (mIsPassVisible) {
            mPassSignView.setImageResource(com.caldatec.google.R.drawable.mkz_ic_login_key_open);
            // A null transformation method shows the raw characters.
            mPassEditText.setTransformationMethod(null);
        } else {
            mPassSignView.setImageResource(com.caldatec.google.R.drawable.mkz_ic_login_key_close);
            mPassEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mPassEditText.setSelection(selectionEnd);
    }

    /**
     * An account with "@" is an e-mail and goes without a country code; otherwise it is a phone
     * number of the shown country code (its plus sign stripped, as on the register page).
     */
    private void login() {
        // Only the account is trimmed; the password is sent exactly as typed, spaces included.
        String account = mAccountEditText.getText().toString().trim();
        String password = mPassEditText.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showError(getString(com.caldatec.google.R.string.mkz_login_empty_tip));
            return;
        }
        String countryCode = account.contains("@") ? "" : tvCountryCode.getText().toString().replace("+", "");
        loginWith(MkzRetrofit.getInstance(this).loginAccount(countryCode, account, password), LOGIN_TYPE_ACCOUNT);
    }

    private void wechatLogin() {
        // A new API object is made on each tap. If the WeChat app is missing, no request is sent
        // and an error is shown instead.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_LOGIN_APP_ID", false);
        if (!api.isWXAppInstalled()) {
            showError(getString(com.caldatec.google.R.string.mkz_wechat_not_installed));
            return;
        }
        api.registerApp("YOUR_WECHAT_LOGIN_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info grant. The reply comes back as an auth code through
        // WXEntryActivity and EventBus and is handled in onWechatAuth.
        req.scope = "snsapi_userinfo";
        req.state = "mkz_login";
        api.sendReq(req);
    }

    /**
     * WXEntryActivity posts the auth code with code 200.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWechatAuth(EventBusMsgBean msgBean) {
        // This method receives every EventBusMsgBean, including the code 201 that loginFinish
        // posts; only code 200 with a String payload acts. Example: code abc becomes
        // {"code":"abc"}.
        if (msgBean != null && msgBean.getCode() == 200 && msgBean.getMsgBean() instanceof String) {
            oauthLogin(OAUTH_WECHAT, "{\"code\":\"" + msgBean.getMsgBean() + "\"}", LOGIN_TYPE_WECHAT);
        }
    }

    /**
     * Logs in with a platform account; code "103" (not registered yet) registers it, as the
     * visitor flow does.
     */
    private void oauthLogin(final int oauthId, final String oauthData, int loginType) {
        // Captured because inside the anonymous Func1, this refers to the function object and not
        // the activity.
        final Context context = this;
        Observable<AccountInfo> observable = MkzRetrofit.getInstance(this).loginOauth(oauthId, oauthData)
                .flatMap(new Func1<AccountInfo, Observable<AccountInfo>>() {
                    @Override
                    public Observable<AccountInfo> call(AccountInfo accountInfo) {
                        // Only a failed reply with code 103 triggers registration with the same
                        // oauth id and data. Any other reply, success or failure, goes on
                        // unchanged to loginWith, which checks isSuccess again.
                        if (!accountInfo.isSuccess() && TextUtils.equals(accountInfo.getCode(), "103")) {
                            return MkzRetrofit.getInstance(context).registerOauth(oauthId, oauthData);
                        }
                        return Observable.just(accountInfo);
                    }
                });
        loginWith(observable, loginType);
    }

    private void loginWith(Observable<AccountInfo> observable, final int loginType) {
        // Hides the error from any earlier attempt before the new request starts.
        showError(null);
        mProgressDialog = MkzDialogUtils.showProgressDialog(this, "", true, null);
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // the views and dialog are touched.
        observable.compose(this.<AccountInfo>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AccountInfo>() {
                    @Override
                    public void call(AccountInfo accountInfo) {
                        // On success the dialog is left open; updateUserInfo dismisses it once the
                        // user data update reports its final status.
                        if (accountInfo.isSuccess()) {
                            SpUtils.put("login_type", loginType);
                            UserManager.getInstance().saveAccount(LoginActivity.this, accountInfo);
                            updateUserInfo();
                        } else {
                            MkzDialogUtils.dismissDialog(mProgressDialog);
                            // The server message is shown as it is; an empty message hides the
                            // error line instead.
                            showError(accountInfo.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(mProgressDialog);
                        // Network and parse errors show a fixed failure text, not the exception.
                        showError(getString(com.caldatec.google.R.string.mkz_login_failure));
                    }
                });
    }

    /**
     * Same wait as the register page: status 3 (all user data saved) ends the login.
     */
    private void updateUserInfo() {
        final UserManager userManager = UserManager.getInstance();
        // The subscription is made before updateUserAllInfo starts the update, so the statuses
        // that update produces are seen here.
        userManager.getStatusObservable()
                .compose(this.<Integer>avoidStateLoss())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        // A refused step logs out and still ends with status 3, so the login is
                        // checked again.
                        if (status == UserManager.STATUS_UPDATE && UserManager.isLogin()) {
                            MkzDialogUtils.dismissDialog(mProgressDialog);
                            loginFinish();
                        } else if (status == UserManager.STATUS_UPDATE || status == UserManager.STATUS_LOGIN_FAIL) {
                            MkzDialogUtils.dismissDialog(mProgressDialog);
                            showError(getString(com.caldatec.google.R.string.mkz_login_failure));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        userManager.updateUserAllInfo(getApplicationContext());
    }

    /**
     * Tells the recommend tab directly, and other listeners through an EventBus message with code
     * 201, then returns RESULT_LOGIN to the caller. It is reached from the status stream and from
     * the register result.
     */
    private void loginFinish() {
        RecommendTabFragment.loginStatusChange(true);
        EventBusMsgBean eventBusMsgBean = new EventBusMsgBean();
        eventBusMsgBean.setCode(201);
        EventBus.getDefault().post(eventBusMsgBean);
        MkzDialogUtils.showToast(getApplicationContext(), com.caldatec.google.R.string.mkz_login_success, false);
        setResult(RESULT_LOGIN);
        finish();
    }

    /**
     * A null or empty text hides the error line; loginWith relies on this to clear old errors.
     */
    private void showError(String error) {
        if (TextUtils.isEmpty(error)) {
            mErrorView.setVisibility(View.GONE);
        } else {
            mErrorView.setText(error);
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_REGISTER) {
            // The register page saves the account itself and closes once the user data is in.
            if (UserManager.isLogin()) {
                // resultCode is not checked; only the login state decides. A registration counts
                // as an account login for login_type.
                SpUtils.put("login_type", LOGIN_TYPE_ACCOUNT);
                loginFinish();
            }
        } else if (requestCode == CODE_COUNTRY) {
            // Only a confirmed pick that has extras changes the label. The code string is shown as
            // it is, and login strips its plus sign later.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                tvCountryCode.setText(data.getExtras().getString("code"));
            }
        } else if (requestCode == CODE_GOOGLE) {
            try {
                // getResult throws ApiException when sign-in fails or is cancelled, which ends in
                // the catch below with the generic failure text.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                String oauthData = "{\"id_token\":\"" + account.getIdToken() + "\",\"email\":\"" + account.getEmail() + "\"}";
                oauthLogin(OAUTH_GOOGLE, oauthData, LOGIN_TYPE_GOOGLE);
            } catch (ApiException e) {
                showError(getString(com.caldatec.google.R.string.mkz_login_failure));
            }
        }
    }
}
