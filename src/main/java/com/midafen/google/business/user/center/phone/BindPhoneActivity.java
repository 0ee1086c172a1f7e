/*
 * Runs the screen where the user binds a phone number: choose a country code, request a
 * verification code for the typed number, then submit number and code for checking. The two text
 * watchers decide when the get-code link and the done button can be clicked. updateGetCodeView
 * switches the link between idle, disabled and a 60 second countdown, and shares the
 * isCountDonwing flag with the timer so that typing cannot reset a running countdown. Both
 * requests run on the io scheduler and report on the main thread. A successful check stores the
 * number in the cached user info, saves it and closes the screen with RESULT_OK.
 */
package com.midafen.google.business.user.center.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.bean.BaseConvertResult;
import com.midafen.google.business.user.SelectCountryCodeActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BindPhoneActivity extends BaseToolBarActivity implements View.OnClickListener {

    private TextView tvCountryCode;
    private EditText phoneEditText;
    private EditText codeEditText;
    private TextView getCodeTextView;
    private Button doneBtn;
    private CountDownTimer countDownTimer;
    private UserManager userManager;
    /**
     * Set to true on every timer tick and cleared in onFinish; while it is true, updateGetCodeView
     * leaves the link's label and state alone unless a new countdown is asked for.
     */
    private boolean isCountDonwing;

    public static Intent genIntent(Context context) {
        return new Intent(context, BindPhoneActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = UserManager.getInstance();
        setTitle(com.midafen.novel.R.string.mkz_title_bind_phone);
        setContentView(com.caldatec.google.R.layout.mkz_activity_bind_phone);
        tvCountryCode = (TextView) findViewById(com.caldatec.google.R.id.tv_country_code);
        tvCountryCode.setOnClickListener(this);
        phoneEditText = (EditText) findViewById(com.caldatec.google.R.id.phone);
        codeEditText = (EditText) findViewById(com.caldatec.google.R.id.code);
        getCodeTextView = (TextView) findViewById(com.caldatec.google.R.id.get_code);
        doneBtn = (Button) findViewById(com.caldatec.google.R.id.done);

        // Start with the link disabled and with no click listener, matching an empty phone field.
        updateGetCodeView(false, false);

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both calls pass startCountDown false, so editing the number never starts a
                // timer; during a countdown neither call changes anything.
                if (TextUtils.isEmpty(s)) {
                    updateGetCodeView(false, false);
                } else {
                    updateGetCodeView(true, false);
                }
                // Done is clickable only while both fields hold text, and its listener is removed
                // as well as disabled; the code watcher repeats this check because either field
                // can change last.
                if(!TextUtils.isEmpty(phoneEditText.getText()) && !TextUtils.isEmpty(codeEditText.getText())){
                    doneBtn.setOnClickListener(BindPhoneActivity.this);
                    doneBtn.setEnabled(true);
                    doneBtn.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_enable_bg);
                }else{
                    doneBtn.setOnClickListener(null);
                    doneBtn.setEnabled(false);
                    doneBtn.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_disable_bg);
                }
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(phoneEditText.getText()) && !TextUtils.isEmpty(codeEditText.getText())){
                    doneBtn.setOnClickListener(BindPhoneActivity.this);
                    doneBtn.setEnabled(true);
                    doneBtn.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_enable_bg);
                }else{
                    doneBtn.setOnClickListener(null);
                    doneBtn.setEnabled(false);
                    doneBtn.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_disable_bg);
                }
            }
        });
    }

    /**
     * The branches are tried in order. First, enable: this needs isEnable and no running
     * countdown, and it also cancels a stored timer. Second, start a countdown. Otherwise,
     * disable, unless a countdown is running. Example: isEnable true, startCountDown false and
     * isCountDonwing true match no branch, so the countdown label stays.
     */
    private void updateGetCodeView(boolean isEnable, boolean startCountDown) {
        if(isEnable && !isCountDonwing){
            getCodeTextView.setText(com.midafen.novel.R.string.mkz_get_dynamic_code);
            getCodeTextView.setTextColor(getResources().getColor(com.velneren.R.color.mkz_black2));
            getCodeTextView.setEnabled(true);
            getCodeTextView.setOnClickListener(this);
            if(countDownTimer != null){
                countDownTimer.cancel();
            }
        }else if(startCountDown){
            getCodeTextView.setTextColor(getResources().getColor(com.velneren.R.color.mkz_gray2));
            getCodeTextView.setEnabled(false);
            getCodeTextView.setOnClickListener(null);
            // 60000 ms in total with a tick every 1000 ms; the label shows whole seconds through
            // integer division, so 59500 ms left shows 59.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    isCountDonwing = true;
                    getCodeTextView.setText(getString(com.midafen.novel.R.string.mkz_user_verify_count_down_send, millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // The flag must be cleared before the call below, or its first branch would be
                    // skipped and the link would stay disabled with the countdown text.
                    isCountDonwing = false;
                    updateGetCodeView(true, false);
                }
            };
            countDownTimer.start();
        }else if(!isCountDonwing){
            getCodeTextView.setText(com.midafen.novel.R.string.mkz_get_dynamic_code);
            getCodeTextView.setTextColor(getResources().getColor(com.velneren.R.color.mkz_gray2));
            getCodeTextView.setEnabled(false);
            getCodeTextView.setOnClickListener(null);
        }

    }

    private void getVerifyCode() {
        String phone = phoneEditText.getText().toString();
        // The country code text is sent without its plus sign, so "+44" goes out as "44".
        String countryCode = tvCountryCode.getText().toString().replace("+", "");
        final Dialog dialog = MkzDialogUtils.showProgressDialog(this, getString(com.midafen.novel.R.string.mkz_fetching_verify_code), false, null);
        MkzRetrofit.getInstance(this).getMobileCode(countryCode, userManager.getUid(), userManager.getSign(), phone)
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseConvertResult>() {
                    @Override
                    public void call(BaseConvertResult baseConvertResult) {
                        MkzDialogUtils.dismissDialog(dialog);
                        // The server message is shown whatever the outcome, but the countdown
                        // starts only on success, so after a failure the link stays clickable for
                        // a retry.
                        MkzDialogUtils.showToast(BindPhoneActivity.this, baseConvertResult.getMessage(), false);
                        if (baseConvertResult.isSuccess()) {
                            updateGetCodeView(false, true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A request error only closes the progress dialog; no message is shown and
                        // the link stays as it was.
                        MkzDialogUtils.dismissDialog(dialog);
                    }
                });
    }

    private void verifyCode() {
        String countryCode = tvCountryCode.getText().toString().replace("+", "");
        final Dialog dialog = MkzDialogUtils.showProgressDialog(this, "", false, null);
        // Held in a final local so that the success callback stores the number that was sent, even
        // if the field is edited while the request runs.
        final String phoneNum = phoneEditText.getText().toString();
        String code = codeEditText.getText().toString();
        MkzRetrofit.getInstance(this).checkMobileCode(countryCode, userManager.getUid(),userManager.getSign(),phoneNum, code, "2", "10003")
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseConvertResult>() {
                    @Override
                    public void call(BaseConvertResult baseConvertResult) {
                        MkzDialogUtils.dismissDialog(dialog);
                        // On success the cached user info gets the new mobile and is saved before
                        // RESULT_OK is set and the screen finishes, so the caller sees the saved
                        // state.
                        if(baseConvertResult.isSuccess()){
                            MkzDialogUtils.showToast(BindPhoneActivity.this, baseConvertResult.getMessage(), false);
                            userManager.getUserInfo().setMobile(phoneNum);
                            userManager.saveUserInfo(BindPhoneActivity.this,userManager.getUserInfo());
                            setResult(RESULT_OK);
                            BindPhoneActivity.this.finish();
                        }else{
                            // A rejected check shows a fixed failure string instead of the server
                            // message, and the screen stays open for another try.
                            MkzDialogUtils.showToast(BindPhoneActivity.this, com.midafen.novel.R.string.mkz_check_mobile_failure, false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.showToast(BindPhoneActivity.this, com.midafen.novel.R.string.mkz_check_mobile_failure, false);
                        MkzDialogUtils.dismissDialog(dialog);
                    }
                });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running timer so that its ticks no longer update the views after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id; the get-code and done views have this listener only
        // while they are enabled.
        if (v.getId() == com.caldatec.google.R.id.get_code) {
            getVerifyCode();

        } else if (v.getId() == com.caldatec.google.R.id.done) {
            verifyCode();
        }else if(v.getId() == com.caldatec.google.R.id.tv_country_code){
            selectCountryCode();
        }
    }

    private void selectCountryCode() {
        Intent intent = new Intent(this, SelectCountryCodeActivity.class);
        // Any RESULT_OK that comes back is read in onActivityResult without checking this request
        // code.
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // The chosen code is read from the "code" extra and shown as returned; the plus sign
            // is stripped only when a request is sent.
            String code = data.getExtras().getString("code");
            tvCountryCode.setText(code);
        }
    }

}
