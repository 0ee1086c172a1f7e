/*
 * Drives a phone-number sign-up screen: the user picks a country code, requests a verification
 * code, types the code and a password, and submits. One shared TextWatcher enables the register
 * button only while all three inputs are non-empty, and the code field stays disabled until a code
 * request succeeds. A main-looper Handler runs a one-second countdown whose next value is kept in
 * mTimerRemainder, so onStop can drop the pending tick and onResume can carry on from the same
 * value. A successful registration saves the returned account, then waits on UserManager's status
 * stream before closing the page.
 */
package com.midafen.google.business.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.bean.auth.AccountInfo;
import com.midafen.google.bean.auth.RegisterGetNumBean;
import com.midafen.google.business.WebViewActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.views.EditTextWithClearButton;
import com.solmetec.library.utils.MkzDataValidator;
import com.solmetec.library.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseToolBarActivity implements View.OnClickListener {

    /**
     * What-code of the countdown messages; the Handler callback acts only on this value, and
     * onStop and onResume look up the pending tick by it.
     */
    private static final int MSG_TIMER = 16;
    private EditTextWithClearButton mPhoneEditText;
    private EditText mNumEditText;
    private TextView mTimerView;
    private TextView mGetNumView;
    private EditTextWithClearButton mPassEditText;
    private View mViewPassView;
    private View mRegisterView;
    private boolean mIsPassVisible;
    private ImageView mPassSignView;
    private TextView tvCountryCode;
    private Handler mTimerHandler;
    /**
     * Next value the countdown will show; -1 means no countdown is running, so onResume does not
     * restart one. showTimer rewrites it on every tick.
     */
    private int mTimerRemainder = -1;
    /**
     * Kept in a field because the register error callbacks and the later status callback in
     * updateUserInfo both dismiss this same dialog.
     */
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_register);
        enableDivider(false);

        tvCountryCode = (TextView) findViewById(com.caldatec.google.R.id.tv_country_code);
        mPhoneEditText = (EditTextWithClearButton) findViewById(com.caldatec.google.R.id.et_phone);
        mNumEditText = (EditText) findViewById(com.caldatec.google.R.id.et_num);
        // Stays disabled until requestNum gets a successful reply.
        mNumEditText.setEnabled(false);
        mGetNumView = (TextView) findViewById(com.caldatec.google.R.id.tv_num);
        mTimerView = (TextView) findViewById(com.caldatec.google.R.id.tv_timer);
        mPassEditText = (EditTextWithClearButton) findViewById(com.caldatec.google.R.id.et_password);
        mViewPassView = findViewById(com.caldatec.google.R.id.view_pass_layout);
        mViewPassView.setOnClickListener(this);
        mPassSignView = (ImageView) findViewById(com.caldatec.google.R.id.pass_sign_img);
        mRegisterView = findViewById(com.caldatec.google.R.id.tv_register);
        mGetNumView.setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.et_phone).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.et_password).setOnClickListener(this);

        // Hiding the keyboard from the phone or password field shows the title block again;
        // touching or clicking an input field hides it.
        mPhoneEditText.setOnKeyBoardHideListener(new EditTextWithClearButton.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event) {
                findViewById(com.caldatec.google.R.id.layout_register_title).setVisibility(View.VISIBLE);
            }
        });
        mPassEditText.setOnKeyBoardHideListener(new EditTextWithClearButton.OnKeyBoardHideListener() {
            @Override
            public void onKeyHide(int keyCode, KeyEvent event) {
                findViewById(com.caldatec.google.R.id.layout_register_title).setVisibility(View.VISIBLE);
            }
        });
        mPhoneEditText.setMtOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                findViewById(com.caldatec.google.R.id.layout_register_title).setVisibility(View.GONE);
                // Returning false leaves the touch unconsumed, so the field still handles it
                // normally and can take focus.
                return false;
            }
        });
        mNumEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                findViewById(com.caldatec.google.R.id.layout_register_title).setVisibility(View.GONE);
                return false;
            }
        });
        mPassEditText.setMtOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                findViewById(com.caldatec.google.R.id.layout_register_title).setVisibility(View.GONE);
                return false;
            }
        });


        findViewById(com.caldatec.google.R.id.tv_agreement).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.go_back_login).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.tv_country_code).setOnClickListener(this);
        // Runs after all fields are looked up, because the watcher it installs reads all three
        // inputs.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(com.caldatec.google.R.id.layout_register_title).setVisibility(View.VISIBLE);
        // Restarts only if a code was requested (a Handler exists), a value remains and no tick is
        // already queued, so no second tick chain is started. Example: stopped just after showing
        // 42 leaves mTimerRemainder at 41, and the resumed screen shows 41.
        if (mTimerHandler != null && mTimerRemainder >= 0 && !mTimerHandler.hasMessages(MSG_TIMER)) {
            showTimer(mTimerRemainder);
        }
    }

    @Override
    protected void onStop() {
        // Each tick posts the next one, so removing the pending message ends the whole countdown
        // chain. onResume posts it again when the page comes back.
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(MSG_TIMER);
        }
        super.onStop();
    }

    private void initViews() {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String phone = mPhoneEditText.getText().toString();
                String pass = mPassEditText.getText().toString();
                String code = mNumEditText.getText().toString();
                // Re-run after every edit to any of the three fields; the register view gets a
                // click listener only while phone, password and code are all non-empty, so
                // clicking the greyed button does nothing.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(code)) {
                    mRegisterView.setOnClickListener(RegisterActivity.this);
                    mRegisterView.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_enable_bg);

                } else {
                    mRegisterView.setOnClickListener(null);
                    mRegisterView.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_disable_bg);
                }
            }
        };
        mPhoneEditText.addTextChangedListener(watcher);
        mPassEditText.addTextChangedListener(watcher);
        mNumEditText.addTextChangedListener(watcher);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.caldatec.google.R.id.tv_agreement:
                showAgreement();
                break;
            case com.caldatec.google.R.id.view_pass_layout:
                togglePassView();
                break;
            case com.caldatec.google.R.id.tv_num:
                requestNum();
                break;
            case com.caldatec.google.R.id.tv_register:
                register();
                break;
            case com.caldatec.google.R.id.go_back_login:  //返回登录页面
                back();
                break;
            case com.caldatec.google.R.id.tv_country_code:
                selectCountryCode();
                break;
            case com.caldatec.google.R.id.top_back:
                back();
                break;
            // Clicking the password or phone field hides the title block, in line with the touch
            // listeners set in onCreate.
            case com.caldatec.google.R.id.et_password:
                findViewById(com.caldatec.google.R.id.layout_register_title).setVisibility(View.GONE);
                break;
            case com.caldatec.google.R.id.et_phone:
                findViewById(com.caldatec.google.R.id.layout_register_title).setVisibility(View.GONE);
                break;


        }
    }

    private void togglePassView() {
        mIsPassVisible = !mIsPassVisible;
        // Changing the transformation method moves the cursor, so its end position is saved first
        // and restored afterwards.
        int selectionEnd = mPassEditText.getSelectionEnd();
        if (mIsPassVisible) {
            mPassSignView.setImageResource(com.caldatec.google.R.drawable.mkz_ic_login_key_open);
            mPassEditText.setTransformationMethod(null);
        } else {
            mPassSignView.setImageResource(com.caldatec.google.R.drawable.mkz_ic_login_key_close);
            mPassEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        mPassEditText.setSelection(selectionEnd);
    }

    private void register() {
        // The label shows the code with a leading '+'; only the digits are sent, e.g. '+44'
        // becomes '44'.
        String countryCode = tvCountryCode.getText().toString().replace("+", "");
        String phone = mPhoneEditText.getText().toString();
        String code = mNumEditText.getText().toString();
        String password = mPassEditText.getText().toString();
        // A true result from the validator stops here with the password tip toast; no request is
        // sent and no dialog is shown.
        if (MkzDataValidator.isValidPassword(password)) {
            MkzDialogUtils.showToast(this, com.midafen.novel.R.string.mkz_register_password_tip, false);
            return;
        }
        // On success the dialog stays open until the status callback in updateUserInfo dismisses
        // it; both failure paths below dismiss it themselves.
        mProgressDialog = MkzDialogUtils.showProgressDialog(this, "", true, null);
        MkzRetrofit.getInstance(this)
                .registerAccount(countryCode, phone, code, password)
                .compose(this.<AccountInfo>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AccountInfo>() {
                    @Override
                    public void call(AccountInfo accountInfo) {
                        if (accountInfo.isSuccess()) {
                            // Saving happens before updateUserInfo, which subscribes to the status
                            // stream and then asks UserManager to refresh all user info.
                            UserManager.getInstance().saveAccount(RegisterActivity.this, accountInfo);
                            updateUserInfo();
                        } else {
                            MkzDialogUtils.dismissDialog(mProgressDialog);
                            MkzDialogUtils.showToast(RegisterActivity.this, accountInfo.getMessage(), false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(mProgressDialog);
                        MkzDialogUtils.showToast(RegisterActivity.this, com.midafen.novel.R.string.mkz_register_failure, false);
                    }
                });
    }

    private void updateUserInfo() {
        final UserManager userManager = UserManager.getInstance();
        // The application context is used for the toast that is shown right before finish() ends
        // this activity.
        final Context context = this.getApplication();
        // The subscription is made before updateUserAllInfo is called, so it is already in place
        // when the refresh starts.
        userManager.getStatusObservable().
                compose(this.<Integer>avoidStateLoss())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        MkzDialogUtils.dismissDialog(mProgressDialog);
                        // Every status dismisses the dialog, but only the value 3 shows the
                        // success toast and closes the page; any other value leaves the user on
                        // this screen.
                        if (status == 3) {
                            MkzDialogUtils.showToast(context, com.midafen.novel.R.string.mkz_register_success, false);
                            finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        userManager.updateUserAllInfo(context);
    }


    /**
     * 请求验证码。
     */
    private void requestNum() {
        // The phone text is sent as typed with no local check; a failed reply shows the server's
        // message as a toast.
        String phone = mPhoneEditText.getText().toString();
        String countryCode = tvCountryCode.getText().toString().replace("+", "");
        MkzRetrofit.getInstance(this).getRegisterCode(countryCode, phone)
                .compose(this.<RegisterGetNumBean>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RegisterGetNumBean>() {
                    @Override
                    public void call(RegisterGetNumBean registerGetNumBean) {
                        if (registerGetNumBean.isSuccess()) {
                            int expiresIn = registerGetNumBean.getExpiresIn(); //获取验证码过期时间。
                            // A new Handler is made for each successful request; the countdown
                            // then starts from expiresIn seconds, code entry is enabled and the
                            // request button is hidden until the count reaches zero.
                            initTimer();
                            showTimer(expiresIn);
                            mTimerView.setVisibility(View.VISIBLE);
                            mNumEditText.setEnabled(true);
                            mGetNumView.setVisibility(View.INVISIBLE);

                        } else {
                            MkzDialogUtils.showToast(RegisterActivity.this, registerGetNumBean.getMessage(), false);
                            if (TextUtils.equals(registerGetNumBean.getCode(), "102")) {

                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.showToast(RegisterActivity.this, com.midafen.novel.R.string.mkz_error_get_code, false);
                    }
                });
    }

    private void initTimer() {
        // Bound to the main looper so every showTimer call runs on the UI thread; the remaining
        // count travels in arg1.
        mTimerHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_TIMER) {
                    int remainder = msg.arg1;
                    showTimer(remainder);
                }
                // Returning true marks every message as handled, including ones with another
                // what-code.
                return true;
            }
        });
    }

    private void showTimer(int remainder) {
        // Trace for 3: shows 3 and queues 2, shows 2 and queues 1, shows 1 and queues 0; the zero
        // call hides the timer, shows the request button again and sets mTimerRemainder to -1 so
        // onResume won't restart it.
        if (remainder == 0) {
            mTimerRemainder = -1;
            mTimerView.setVisibility(View.INVISIBLE);
            mGetNumView.setVisibility(View.VISIBLE);
        } else {
            mTimerView.setText(getString(com.midafen.novel.R.string.mkz_user_verify_count_down_send, remainder));
            // Kept equal to the arg1 being queued, so onStop and onResume resume at exactly the
            // next value.
            mTimerRemainder = remainder - 1;
            Message msg = mTimerHandler.obtainMessage(MSG_TIMER, remainder - 1, 0);
            mTimerHandler.sendMessageDelayed(msg, 1000);
        }
    }

    private void back() {
        finish();
    }

    private void showAgreement() {
        String mHelpUrl = "";
        // Traditional Chinese locales get a different agreement page; either one opens in
        // WebViewActivity with the localized agreement title.
        if (StringUtils.isZhHant()) {
            mHelpUrl = "https://m.app.example/help/10033.html";
        } else {
            mHelpUrl = "https://m.app.example/help/10011.html";
        }
        String title = getString(com.midafen.novel.R.string.mkz_about_agreement);

        startActivity(WebViewActivity.genIntent(mHelpUrl, title));
    }

    private void selectCountryCode() {
        Intent intent = new Intent(this, SelectCountryCodeActivity.class);
        // onActivityResult takes any RESULT_OK reply as the picked code without checking this
        // request code.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        if (resultCode == Activity.RESULT_OK) {
            bundle = data.getExtras();
            // The picker returns the code in the "code" extra; it is shown as returned, '+'
            // included, and stripped only when a request is built.
            String code = bundle.getString("code");
            tvCountryCode.setText(code);
            String countryCode = tvCountryCode.getText().toString().replace("+", "");
        }
    }
}
