/*
 * Hosts the account record screen. It sets up the toolbar, reads the starting tab index from the
 * launching intent and places a MyAccountRecordFragment for that tab in the content container.
 * MyAccountFragment launches it with a plain intent, so it opens on tab 0.
 */
package com.midafen.google.business.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.midafen.google.base.activity.BaseToolBarActivity;

public class MyAccountRecordActivity extends BaseToolBarActivity {

    /**
     * Extra key shared by the static intent builder and onCreate.
     */
    private static final String ARGS_TAB_INDEX = "args_tab_index";

    /**
     * A static overload that builds the launch intent. Inside onCreate, the no-argument
     * getIntent() still refers to the Activity's own intent.
     */
    public static Intent getIntent(Context context,int index){
        Intent intent = new Intent(context,MyAccountRecordActivity.class);
        intent.putExtra(ARGS_TAB_INDEX,index);
        return intent;
    }

    private int initSeclectTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.midafen.novel.R.string.mkz_account_record_title);
        setTitleTextSize(20);
        setContentView(com.velneren.R.layout.mkz_activity_content);
        enableBackButton(com.midafen.novel.R.drawable.mkz_ic_nav_back_red1);
        enableDivider(false);
        if(getIntent()!=null){
            initSeclectTab = getIntent().getIntExtra(ARGS_TAB_INDEX,0);
        }
        // replace swaps whatever the container holds for a new fragment on the chosen tab.
        getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content, MyAccountRecordFragment.getInstance(initSeclectTab)).commit();
    }

}
