/*
 * Lets a signed-in user set a password through one masked field with a show/hide toggle and a done
 * button. afterTextChanged attaches the done listener only while the field holds text, and onClick
 * handles both the toggle and done. For done, the text is first checked with MkzDataValidator;
 * then the same modifyPassword call as on the change screen is sent, with a fixed literal as the
 * old password. A progress dialog is shown whose cancel listener unsubscribes
 * setPasswordSubscribe. On success the cached user info is updated and saved, the returned sign is
 * stored and the activity finishes.
 */
package com.midafen.google.business.user.center.password;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.bean.ModifyPasswordResult;
import com.midafen.google.bean.UserInfo;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.solmetec.library.utils.MkzDataValidator;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SetPasswordActivity extends BaseToolBarActivity implements TextWatcher, View.OnClickListener {
    
    /**
     * Dialog of the latest request, replaced on each done tap and dismissed by either callback.
     */
    private Dialog progressDialog;
    private EditText editText;
    private Button doneBtn;
    private ImageView hidePasswordView;

    /**
     * Starts true, so the first toggle reveals the text and shows the key-on icon.
     */
    private boolean hidePassword = true;
    /**
     * Subscription of the request in flight, used to drop it on a new tap or on dialog cancel;
     * null before the first request.
     */
    private Subscription setPasswordSubscribe;

    public static Intent genIntent(Context context) {
        return new Intent(context, SetPasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.midafen.novel.R.string.mkz_title_set_password);
        setContentView(com.caldatec.google.R.layout.mkz_activity_set_password);
        editText = (EditText) findViewById(com.caldatec.google.R.id.edit);
        hidePasswordView = (ImageView) findViewById(com.caldatec.google.R.id.hide_password);
        // done gets no click listener here, so it does nothing until the field holds text.
        doneBtn = (Button) findViewById(com.caldatec.google.R.id.done);
        editText.addTextChangedListener(this);
        findViewById(com.caldatec.google.R.id.hide_password_layout).setOnClickListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    private void togglePassView() {
        hidePassword = !hidePassword;
        // The cursor end is saved before the transformation is swapped and restored afterwards, so
        // toggling keeps the cursor in place; a null transformation shows the characters as typed.
        int selection = editText.getSelectionEnd();
        if (hidePassword) {
            hidePasswordView.setImageResource(com.caldatec.google.R.drawable.mkz_sign_key_off);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            hidePasswordView.setImageResource(com.caldatec.google.R.drawable.mkz_sign_key_on);
            editText.setTransformationMethod(null);
        }
        editText.setSelection(selection);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only one field is watched, so the Editable passed in is tested directly. Example: typing
        // "a" attaches the listener and the enabled background; deleting it removes both again.
        if(!TextUtils.isEmpty(s)){
            doneBtn.setOnClickListener(this);
            doneBtn.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_enable_bg);
        }else{
            doneBtn.setOnClickListener(null);
            doneBtn.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_disable_bg);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == com.caldatec.google.R.id.hide_password_layout){
            togglePassView();
        }else if(v.getId() == com.caldatec.google.R.id.done){
            String newPassword = editText.getText().toString();
            // When isValidPassword returns true for the text, the register tip is shown and no
            // request is made; any other result continues to the request.
            if(MkzDataValidator.isValidPassword(newPassword)) {
                MkzDialogUtils.showToast(this, com.midafen.novel.R.string.mkz_register_password_tip, false);
                return;
            }
            // Drops an earlier request still running, so only the latest result updates the
            // screen.
            if(setPasswordSubscribe != null && !setPasswordSubscribe.isUnsubscribed()){
                setPasswordSubscribe.unsubscribe();
            }
            final UserManager userManager = UserManager.getInstance();
            // The dialog has an empty message and carries the cancel listener, so cancelling it
            // unsubscribes the request.
            progressDialog = MkzDialogUtils.showProgressDialog(this, "", true, cancelListener);
            // The old-password argument is the literal "old", and the new one is read from the
            // field again; the call runs on the io scheduler and the callbacks on the main thread.
            setPasswordSubscribe = MkzRetrofit.getInstance(this)
                    .modifyPassword(userManager.getUid(), userManager.getSign(), "old", editText.getText().toString())
                    .compose(SetPasswordActivity.this.<ModifyPasswordResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ModifyPasswordResult>() {
                        @Override
                        public void call(ModifyPasswordResult result) {
                            // On success the cached UserInfo gets setPasswordX("0") and is saved
                            // before the returned sign is stored and the activity finishes; on
                            // failure only the dialog is dismissed and the server message shown.
                            if(result.isSuccess()){
                                MkzDialogUtils.dismissDialog(progressDialog);
                                MkzDialogUtils.showToast(SetPasswordActivity.this, com.midafen.novel.R.string.mkz_set_password_success, false);
                                UserInfo userInfo = userManager.getUserInfo();
                                userInfo.setPasswordX("0");
                                userManager.saveUserInfo(SetPasswordActivity.this, userInfo);
                                userManager.setSign(SetPasswordActivity.this, result.getSign());
                                finish();
                            }else{
                                MkzDialogUtils.dismissDialog(progressDialog);
                                MkzDialogUtils.showToast(SetPasswordActivity.this, result.getMessage(), false);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Errors close the progress dialog and show the error message.
                            MkzDialogUtils.dismissDialog(progressDialog);
                            // The localized message can be null or empty, and then the throwable's
                            // toString is shown instead.
                            String message = throwable.getLocalizedMessage();
                            MkzDialogUtils.showToast(SetPasswordActivity.this, TextUtils.isEmpty(message) ? throwable.toString() : message, false);
                        }
                    });
        }
    }

    /**
     * Initialized with the instance, so it already exists when the done branch passes it to the
     * progress dialog.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if(setPasswordSubscribe != null && !setPasswordSubscribe.isUnsubscribed()){
                setPasswordSubscribe.unsubscribe();
            }
        }
    };
}
