/*
 * Shows the user's exchange records by placing a MyExchangeFragment into the content container,
 * after the toolbar gets a red back icon, a title and no divider.
 */
package com.midafen.google.business.user.vipexchange;

import android.os.Bundle;

import com.solmetec.library.base.activity.BaseToolBarActivity;

/**
 * 我的兑换记录Activity
 *
 */
public class MyExchangeActivity extends BaseToolBarActivity {
    private final String FRAGMENT_TAG = "fragment_my_exchange";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_my_exchange);
        enableBackButton();
        enableBackButton(com.midafen.novel.R.drawable.mkz_ic_nav_back_red1);
        setTitle(com.midafen.novel.R.string.mkz_my_exchange);
        enableDivider(false);
        if (getIntent() != null) {
            // Replacing under a fixed tag keeps one list fragment in the container, and allowing
            // state loss avoids the exception a plain commit throws after state has been saved.
            getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content, MyExchangeFragment.newInstance(), FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }
}
