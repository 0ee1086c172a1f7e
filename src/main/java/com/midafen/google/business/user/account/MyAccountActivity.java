/*
 * Hosts the account screen. onCreate sets the title and a generic content layout, then places a
 * new MyAccountFragment into the content container. seekAccoutRecord sends visitors to the login
 * screen and signed-in users to the account record screen.
 */
package com.midafen.google.business.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;

public class MyAccountActivity extends BaseToolBarActivity {

    private MenuItem menuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.midafen.novel.R.string.mkz_account_title);
        setContentView(com.velneren.R.layout.mkz_activity_content);
        // This runs on every onCreate, including after recreation, so any fragment restored into
        // the container is replaced with a fresh one.
        getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content, new MyAccountFragment()).commit();
    }

    private void login(){
        startActivity(new Intent(this,LoginActivity.class));
    }

    private void seekAccoutRecord(){
        if(UserManager.getInstance().isVisitor()){
            login();
        }else{
            startActivity(new Intent(this,MyAccountRecordActivity.class));
        }
    }
}
