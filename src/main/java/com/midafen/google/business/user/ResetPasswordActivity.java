/*
 * Drives the forgotten-password screen: pick a country code, request a code for the phone number,
 * then send that code with a new password. One TextWatcher on all three inputs enables the reset
 * button only while none of them is empty. The countdown is an Rx one-second interval whose
 * remaining seconds live in the timer view's tag and which unsubscribes itself at zero. A
 * successful reset shows the server's message and closes the page two seconds later.
 */
package com.midafen.google.business.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.bean.auth.RegisterGetNumBean;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.views.EditTextWithClearButton;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.utils.MkzDataValidator;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 忘记密码界面。
 */
public class ResetPasswordActivity extends BaseToolBarActivity implements View.OnClickListener {

    private EditText mPhoneEditText;
    private EditText mNumEditText;
    private TextView mTimerView;
    private TextView mGetNumView;
    private EditTextWithClearButton mPassEditText;
    private View mViewPassView;
    private View mResetView;
    private boolean mIsPassVisible;
    private ImageView mPassSignView;
    private TextView tvCountryCode;
    /**
     * Subscription of the running countdown; the tick callback uses it to stop itself when the
     * count reaches zero.
     */
    private Subscription mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_reset_password);
        setTitle(com.midafen.novel.R.string.mkz_reset_pass_title);

        tvCountryCode = (TextView) findViewById(com.caldatec.google.R.id.tv_country_code);
        mPhoneEditText = (EditText) findViewById(com.caldatec.google.R.id.et_phone);
        mNumEditText = (EditText) findViewById(com.caldatec.google.R.id.et_num);
        // Enabled only after a code request succeeds.
        mNumEditText.setEnabled(false);
        mGetNumView = (TextView) findViewById(com.caldatec.google.R.id.tv_num);
        mTimerView = (TextView) findViewById(com.caldatec.google.R.id.tv_timer);
        mPassEditText = (EditTextWithClearButton) findViewById(com.caldatec.google.R.id.et_password);
        mViewPassView = findViewById(com.caldatec.google.R.id.view_pass_layout);
        mViewPassView.setOnClickListener(this);
        mPassSignView = (ImageView) findViewById(com.caldatec.google.R.id.pass_sign_img);
        mResetView = findViewById(com.caldatec.google.R.id.tv_reset);

        // The reset button gets its click listener from the watcher in initViews, not here.
        tvCountryCode.setOnClickListener(this);
        mGetNumView.setOnClickListener(this);

        initViews();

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
                String code = mPassEditText.getText().toString();
                String pass = mNumEditText.getText().toString();
                // All three inputs must be non-empty; an edit in any one of them re-runs this
                // check and sets the listener and background together.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pass) && !TextUtils.isEmpty(code)) {
                    mResetView.setOnClickListener(ResetPasswordActivity.this);
                    mResetView.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_enable_bg);
                } else {
                    mResetView.setOnClickListener(null);
                    mResetView.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_disable_bg);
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
            case com.caldatec.google.R.id.view_pass_layout:
                togglePassView();
                break;
            case com.caldatec.google.R.id.tv_num:
                requestNum();
                break;
            case com.caldatec.google.R.id.tv_reset:
                resetPass();
                break;
            case com.caldatec.google.R.id.top_back:
                finish();
                break;
            case com.caldatec.google.R.id.tv_country_code:
                selectCountryCode();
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

    private void requestNum() {
        String phone = mPhoneEditText.getText().toString();
        // Sent without the label's '+', e.g. '+44' becomes '44'.
        String countryCode = tvCountryCode.getText().toString().replace("+", "");
        final Context context = this;
        MkzRetrofit.getInstance(this).getForgotCode(countryCode, phone)
                .compose(this.<RegisterGetNumBean>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RegisterGetNumBean>() {
                    @Override
                    public void call(RegisterGetNumBean registerGetNumBean) {
                        if (registerGetNumBean.isSuccess()) {
                            int expiresIn = registerGetNumBean.getExpiresIn(); //获取验证码过期时间。
                            // Starts counting from expiresIn seconds, enables code entry and hides
                            // the request button until the count hits zero.
                            showTimer(expiresIn);
                            mNumEditText.setEnabled(true);
                            mGetNumView.setVisibility(View.INVISIBLE);
                        } else {
                            MkzDialogUtils.showToast(context, registerGetNumBean.getMessage(), false);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.showToast(context, com.midafen.novel.R.string.mkz_error_get_code, false);
                    }
                });
    }

    private void showTimer(int remainder) {
        //倒计时
        mTimerView.setVisibility(View.VISIBLE);
        // The tag holds the next value to display; each tick reads it, shows it and stores one
        // less.
        mTimerView.setTag(remainder);
        // The first tick fires at once (initial delay 0), so the full value appears immediately.
        // Trace for 2: ticks at 0 s, 1 s and 2 s show 2, show 1, then read 0, hide the timer, show
        // the request button and unsubscribe.
        mTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(this.<Long>avoidStateLoss())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long time) {
                        int tag = (int) mTimerView.getTag();
                        if (tag == 0) {
                            mTimerView.setVisibility(View.INVISIBLE);
                            mGetNumView.setVisibility(View.VISIBLE);
                            // The null check covers a tick that arrives before mTimer has been
                            // assigned.
                            if (mTimer != null) mTimer.unsubscribe();
                        } else {
                            mTimerView.setText(getString(com.midafen.novel.R.string.mkz_user_verify_count_down_send, tag));
                            mTimerView.setTag(tag - 1);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    private void resetPass() {
        String countryCode = tvCountryCode.getText().toString().replace("+", "");
        String phone = mPhoneEditText.getText().toString();
        String verifyCode = mNumEditText.getText().toString();
        String password = mPassEditText.getText().toString();

        // A true result from the validator stops here with the password tip toast; no request is
        // sent.
        if (MkzDataValidator.isValidPassword(password)) {
            MkzDialogUtils.showToast(this, com.midafen.novel.R.string.mkz_register_password_tip, false);
            return;
        }

        // Final so both callbacks can dismiss it; each result path dismisses it before showing its
        // toast.
        final Dialog dialog = MkzDialogUtils.showProgressDialog(this, "", true, null);
        MkzRetrofit.getInstance(this)
                .resetPassword(countryCode, phone, verifyCode, password)
                .compose(this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        dialog.dismiss();
                        // The server's message is shown whether or not the reset succeeded.
                        MkzDialogUtils.showToast(ResetPasswordActivity.this, baseResult.getMessage(), false);
                        if (baseResult.isSuccess()) {
                            // Closing is delayed two seconds after the toast and posted on a view,
                            // so finish() runs on the main thread.
                            mNumEditText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 2000);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dialog.dismiss();
                        MkzDialogUtils
                                .showToast(ResetPasswordActivity.this,
                                        com.midafen.novel.R.string.mkz_reset_password_failure,
                                        false);
                    }
                });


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
            // The "code" extra is displayed as returned, keeping its '+', which requestNum and
            // resetPass strip before sending.
            String code = bundle.getString("code");
            tvCountryCode.setText(code);
        }
    }
}
