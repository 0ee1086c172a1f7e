/*
 * Shows the user's stored mobile number in a tip and offers a field for a code, a get-code link
 * and a next button. The activity is its own TextWatcher, and the next button can be clicked only
 * while the field holds text. updateGetCodeView(false) grays the link and starts a 60 second timer
 * whose finish enables it again. When a result for REQUEST_CODE_BIND_PHONE comes back with
 * RESULT_OK, it sets RESULT_OK itself and finishes.
 */
package com.midafen.google.business.user.center.phone;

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
import com.midafen.google.business.user.UserManager;
import com.solmetec.library.utils.MkzStringUtils;

public class VerifyPhoneActivity extends BaseToolBarActivity implements View.OnClickListener, TextWatcher {

    /**
     * 0x65 is 101; onActivityResult matches results against this value.
     */
    private  final static int REQUEST_CODE_BIND_PHONE = 0x65;
    private EditText editText;
    private TextView getCodeTextView;
    private Button nextBtn;
    private CountDownTimer countDownTimer;
    private UserManager userManager;

    public static Intent genIntent(Context context) {
        return new Intent(context, VerifyPhoneActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.midafen.novel.R.string.mkz_title_verify_phone);
        setContentView(com.caldatec.google.R.layout.mkz_activity_verify_phone);
        editText = (EditText) findViewById(com.caldatec.google.R.id.edit);
        getCodeTextView = (TextView) findViewById(com.caldatec.google.R.id.get_code);
        nextBtn = (Button) findViewById(com.caldatec.google.R.id.next);
        userManager = UserManager.getInstance();
        // The link is clickable from the start, since onCreate never calls updateGetCodeView.
        getCodeTextView.setOnClickListener(this);

        String phone = userManager.getUserInfo().getMobile();
        // The tip shows the number after MkzStringUtils.replaceInMiddle is applied with 3, 4 and
        // "*", not the raw stored number.
        String phone2 = MkzStringUtils.replaceInMiddle(3, 4, phone, "*");
        TextView tip = (TextView) findViewById(com.caldatec.google.R.id.tip);
        tip.setText(getString(com.midafen.novel.R.string.mkz_user_verify_phone_tip, phone2));
        editText.addTextChangedListener(this);

    }

    /**
     * Passing true restores the label, the transparent background and the click listener. Passing
     * false grays the link, removes its listener and starts a new 60 second timer. countDownTimer
     * keeps only the most recent timer, and that one is cancelled in onDestroy.
     */
    private void updateGetCodeView(boolean isEnable) {
        if (isEnable) {
            getCodeTextView.setText(com.midafen.novel.R.string.mkz_get_dynamic_code);
            getCodeTextView.setTextColor(getResources().getColor(com.velneren.R.color.mkz_black2));
            getCodeTextView.setBackgroundResource(com.midafen.novel.R.color.mkz_transparent);
            getCodeTextView.setEnabled(true);
            getCodeTextView.setOnClickListener(this);
        } else {
            getCodeTextView.setTextColor(getResources().getColor(com.velneren.R.color.mkz_gray2));
            getCodeTextView.setBackgroundResource(com.velneren.R.color.mkz_gray1);
            getCodeTextView.setEnabled(false);
            getCodeTextView.setOnClickListener(null);
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left; for example 30999 ms shows 30.
                    getCodeTextView.setText(getString(com.midafen.novel.R.string.mkz_user_verify_count_down_send, millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // When the timer ends, the link becomes clickable again.
                    updateGetCodeView(true);
                }
            };
            countDownTimer.start();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; any other result leaves this screen
        // open.
        if(requestCode == REQUEST_CODE_BIND_PHONE && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the stored timer so that its callbacks stop touching views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.caldatec.google.R.id.get_code) {
        } else if (v.getId() == com.caldatec.google.R.id.next) {
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit to the field lands here; next gets a listener, is enabled and shows the
        // enabled background only while there is text, and an empty field reverses all three.
        if (!TextUtils.isEmpty(s)) {
            nextBtn.setOnClickListener(this);
            nextBtn.setEnabled(true);
            nextBtn.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_enable_bg);
        } else {
            nextBtn.setOnClickListener(null);
            nextBtn.setEnabled(false);
            nextBtn.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_disable_bg);
        }
    }


}
