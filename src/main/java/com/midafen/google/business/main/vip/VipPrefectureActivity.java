/*
 * Hosts the VIP zone screen: the layout supplies back and search views, and the content area is
 * filled with a VipPrefectureFragment. Both the back view and the hardware back key start
 * MainActivity instead of only finishing this screen.
 */
package com.midafen.google.business.main.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.midafen.google.MainActivity;
import com.midafen.google.business.main.search.SearchActivity;
import com.caldatec.google.R;
import com.solmetec.library.base.activity.BaseRxActivity;

/**
 * Description  VIP会员专区的Activity
 */
public class VipPrefectureActivity extends BaseRxActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_activity_vip_prefecture);
        // Each onCreate replaces whatever is in the content container with a new fragment
        // instance.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.content, new VipPrefectureFragment())
                .commit();
        findViewById(R.id.white_back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(SearchActivity.genIntent(this));
                break;
            case R.id.white_back:
               // Starts MainActivity with a plain intent; this activity is not finished here.
               Intent intent = new Intent(this, MainActivity.class);
               startActivity(intent);
               break;
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only writes a log line to standard output after the default back handling has run.
        System.out.println("按下了back键   onBackPressed()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // For the back key this starts MainActivity and returns false without calling super,
            // so super.onKeyDown's handling is skipped for that key. Every other key falls through
            // to super.
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, MainActivity.class);
               startActivity(intent);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
