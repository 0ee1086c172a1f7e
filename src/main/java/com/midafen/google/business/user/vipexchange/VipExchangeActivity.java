/*
 * Hosts the VIP code redemption screen. genIntent builds the launch intent, and onCreate sets a
 * light status bar before calling super, then places a VipExchangeFragment into the content
 * container.
 */
package com.midafen.google.business.user.vipexchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.utils.StatusBarUtils;

public class VipExchangeActivity extends BaseRxActivity {
    private final String FRAGMENT_TAG = "fragment_vip_exchange";

    public static Intent genIntent(Context context) {
        return new Intent(context, VipExchangeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar is configured before super.onCreate runs and before the layout is set.
        initStatusBar();
        StatusBarUtils.StatusBarLightMode(this, StatusBarUtils.StatusBarLightMode(this));
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_vip_exchange);
        if (getIntent() != null) {
            getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content, VipExchangeFragment.newInstance(), FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }
}
