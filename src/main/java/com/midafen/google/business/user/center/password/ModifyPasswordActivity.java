/*
 * Provides the screen where a signed-in user changes the password: two text fields, a show/hide
 * toggle for each, and a done button that sends the old and new password to the server. Every edit
 * to either field runs afterTextChanged, which attaches the done click listener only while both
 * fields hold text. clickDone rejects identical passwords, keeps at most one request alive through
 * passwordSubscribe, and shows a progress dialog whose cancel listener unsubscribes that request.
 * On success the sign returned by the server replaces the stored one and the activity finishes.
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
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ModifyPasswordActivity extends BaseToolBarActivity implements TextWatcher, View.OnClickListener {
    
    /**
     * Dialog of the latest request, replaced on each clickDone and dismissed by either result
     * callback.
     */
    private Dialog progressDialog;
    private EditText oldEditText;
    private EditText newEditText;
    private Button doneBtn;
    private ImageView oldHidePasswordView;
    private ImageView newHidePasswordView;

    /**
     * Masking flags for each field start true, so the first toggle on a field switches it to plain
     * text and the key-on icon.
     */
    private boolean oldHidePassword = true;
    private boolean newHidePassword = true;
    /**
     * Subscription of the request in flight, kept so a new tap on done or a cancel of the dialog
     * can unsubscribe it; null until the first request.
     */
    private Subscription passwordSubscribe;

    /**
     * Returns an explicit intent for this activity, built from the given context.
     */
    public static Intent genIntent(Context context) {
        return new Intent(context, ModifyPasswordActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.midafen.novel.R.string.mkz_title_modify_password);
        setContentView(com.caldatec.google.R.layout.mkz_activity_modify_password);
        oldEditText = (EditText) findViewById(com.caldatec.google.R.id.old_edit);
        newEditText = (EditText) findViewById(com.caldatec.google.R.id.new_edit);
        oldHidePasswordView = (ImageView) findViewById(com.caldatec.google.R.id.old_hide_password);
        newHidePasswordView = (ImageView) findViewById(com.caldatec.google.R.id.new_hide_password);
        // Both fields share this activity as watcher, so an edit in either one re-evaluates the
        // done button.
        oldEditText.addTextChangedListener(this);
        newEditText.addTextChangedListener(this);
        findViewById(com.caldatec.google.R.id.old_hide_password_layout).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.new_hide_password_layout).setOnClickListener(this);
        // No click listener is set on done here, so it does nothing until afterTextChanged finds
        // both fields filled.
        doneBtn = (Button) findViewById(com.caldatec.google.R.id.done);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The Editable argument is ignored because the state depends on both fields, whichever one
        // changed. Example: old "abc" with new empty keeps the listener removed and the disabled
        // background; typing one character into new attaches the listener and the enabled
        // background.
        if (TextUtils.isEmpty(oldEditText.getText()) || TextUtils.isEmpty(newEditText.getText())) {
            doneBtn.setOnClickListener(null);
            doneBtn.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_disable_bg);
        } else {
            doneBtn.setOnClickListener(this);
            doneBtn.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_enable_bg);
        }
    }

    private void toggleOldPassView() {
        oldHidePassword = !oldHidePassword;
        // The cursor end is saved before the transformation is swapped and restored afterwards, so
        // masking or revealing the text keeps the cursor where the user left it.
        int selection = oldEditText.getSelectionEnd();
        if (oldHidePassword) {
            oldHidePasswordView.setImageResource(com.caldatec.google.R.drawable.mkz_sign_key_off);
            oldEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            oldHidePasswordView.setImageResource(com.caldatec.google.R.drawable.mkz_sign_key_on);
            // A null transformation method shows the characters as typed.
            oldEditText.setTransformationMethod(null);
        }
        oldEditText.setSelection(selection);
    }

    /**
     * Same steps as toggleOldPassView, applied to the new-password field, its flag and its icon.
     */
    private void toggleNewPassView() {
        newHidePassword = !newHidePassword;
        int selection = newEditText.getSelectionEnd();
        if (newHidePassword) {
            newHidePasswordView.setImageResource(com.caldatec.google.R.drawable.mkz_sign_key_off);
            newEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            newHidePasswordView.setImageResource(com.caldatec.google.R.drawable.mkz_sign_key_on);
            newEditText.setTransformationMethod(null);
        }
        newEditText.setSelection(selection);
    }

    private void clickDone() {
        final String oldPass = oldEditText.getText().toString();
        final String newPass = newEditText.getText().toString();
        // Identical old and new text, such as "abc123" in both fields, shows a tip and sends
        // nothing.
        if (TextUtils.equals(oldPass, newPass)) {
            MkzDialogUtils.showToast(this, com.midafen.novel.R.string.mkz_user_password_same_tip, false);
            return;
        }
        // An earlier request still running is dropped, so only the latest result drives the dialog
        // and toast.
        if(passwordSubscribe != null && !passwordSubscribe.isUnsubscribed()){
            passwordSubscribe.unsubscribe();
        }
        final UserManager manager = UserManager.getInstance();
        // The dialog is shown before the request starts; its cancel listener unsubscribes
        // passwordSubscribe, which stops the result callbacks from running.
        progressDialog = MkzDialogUtils.showProgressDialog(this, getString(com.midafen.novel.R.string.mkz_edit_pwding), true, cancelListener);
        // The request carries the stored uid and sign; it runs on the io scheduler and its
        // callbacks arrive on the main thread, where the dialog, toast and finish calls are made.
        passwordSubscribe = MkzRetrofit.getInstance(this)
                .modifyPassword(manager.getUid(), manager.getSign(), oldPass, newPass)
                .compose(ModifyPasswordActivity.this.<ModifyPasswordResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ModifyPasswordResult>() {
                    @Override
                    public void call(ModifyPasswordResult result) {
                        // Both branches dismiss the dialog and show the server message; only
                        // success stores the returned sign in place of the one sent with this
                        // request and closes the screen.
                        if(result.isSuccess()){
                            MkzDialogUtils.dismissDialog(progressDialog);
                            MkzDialogUtils.showToast(ModifyPasswordActivity.this, result.getMessage(), false);
                            manager.setSign(ModifyPasswordActivity.this, result.getSign());
                            finish();
                        }else{
                            MkzDialogUtils.dismissDialog(progressDialog);
                            MkzDialogUtils.showToast(ModifyPasswordActivity.this, result.getMessage(), false);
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
                        MkzDialogUtils.showToast(ModifyPasswordActivity.this, TextUtils.isEmpty(message) ? throwable.toString() : message, false);
                    }
                });
    }

    /**
     * Initialized with the instance, so it already exists when clickDone hands it to the progress
     * dialog.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if(passwordSubscribe != null && !passwordSubscribe.isUnsubscribed()){
                passwordSubscribe.unsubscribe();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // One listener serves both toggle layouts and done, told apart by view id; done only
        // reaches here while afterTextChanged has attached the listener.
        if(v.getId() == com.caldatec.google.R.id.old_hide_password_layout){
            toggleOldPassView();
        }else if(v.getId() == com.caldatec.google.R.id.new_hide_password_layout){
            toggleNewPassView();
        }else if(v.getId() == com.caldatec.google.R.id.done){
            clickDone();
        }
    }
}
