/*
 * Lets the user edit either a username or a nickname in one text field and returns the edited text
 * to the caller as an activity result. The mode is chosen in onCreate from the launch intent: a
 * non-empty username extra selects username mode, and otherwise the nickname extra fills the
 * field. A text watcher keeps the done button enabled and clickable only while the field holds
 * text. Clicking done stores the text under the same extra key the mode was launched with, then
 * finishes with RESULT_OK.
 */
package com.midafen.google.business.user.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.midafen.google.base.activity.BaseToolBarActivity;

public class ModifyUsernameActivity extends BaseToolBarActivity  implements TextWatcher,View.OnClickListener{

    public static final String EXTRA_USER_NAME = "extra_user_name";
    public static final String EXTRA_NICKNAME = "extra_nickname";
    private EditText editText;
    private Button doneBtn;
    /**
     * Set once in onCreate. It picks the title, the hint, whether the hint view shows, and which
     * extra key carries the result.
     */
    private boolean isEditUserName;

    /**
     * If username is null or empty, onCreate finds no username and falls back to the nickname
     * extra, which this intent lacks, so the screen opens in nickname mode with an empty field.
     */
    public static Intent genIntent(Context context, String username){
        Intent i = new Intent(context, ModifyUsernameActivity.class);
        i.putExtra(EXTRA_USER_NAME, username);
        return i;
    }

    public static Intent genNickIntent(Context context, String nickName){
        Intent i = new Intent(context, ModifyUsernameActivity.class);
        i.putExtra(EXTRA_NICKNAME, nickName);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When both extras are present, the username wins, because the nickname extra is read only
        // if this one is empty.
        String name = getIntent().getStringExtra(EXTRA_USER_NAME);
        if(!TextUtils.isEmpty(name)){
            isEditUserName = true;
        }else{
            isEditUserName = false;
            name = getIntent().getStringExtra(EXTRA_NICKNAME);
        }
        if(isEditUserName){
            setTitle(com.midafen.novel.R.string.mkz_title_modify_username);
        }else{
            setTitle(com.midafen.novel.R.string.mkz_title_modify_nickname);
        }
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(com.caldatec.google.R.layout.mkz_activity_modify_username);
        editText = (EditText)findViewById(com.caldatec.google.R.id.edit);
        doneBtn = (Button) findViewById(com.caldatec.google.R.id.done);
        if (!isEditUserName) {
            findViewById(com.caldatec.google.R.id.tv_modify_hint).setVisibility( View.GONE);
            editText.setHint(com.midafen.novel.R.string.mkz_write_modify_nickname);
        }else{
            editText.setHint(com.midafen.novel.R.string.mkz_write_modify_name);
        }
        // The text is set before the watcher is added, so this initial value does not run
        // afterTextChanged. The button keeps its layout state until the first edit.
        editText.setText(name);
        editText.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // The click listener is attached only while the text is non-empty and removed when it
        // empties. An empty value can therefore never be returned through the done button.
        if(!TextUtils.isEmpty(s)) {
            doneBtn.setOnClickListener(this);
            doneBtn.setEnabled(true);
            doneBtn.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_enable_bg);
        }else{
            doneBtn.setEnabled(false);
            doneBtn.setOnClickListener(null);
            doneBtn.setBackgroundResource(com.caldatec.google.R.drawable.mkz_login_disable_bg);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == com.caldatec.google.R.id.done){
            Intent i = new Intent();
            // The result key mirrors the launch mode, so the caller reads back the same extra it
            // sent.
            if(isEditUserName)
                i.putExtra(EXTRA_USER_NAME, editText.getText().toString());
            else
                i.putExtra(EXTRA_NICKNAME, editText.getText().toString());
            setResult(RESULT_OK, i);
            finish();
        }
    }
}
