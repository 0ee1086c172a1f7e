/*
 * Shows the charge-money layout under the account charge-money title; it adds no other behavior of
 * its own.
 */
package com.midafen.google.business.pay;

import android.os.Bundle;

import com.midafen.google.base.activity.BaseToolBarActivity;

public class ChargeMoneyActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_charge_money);
        setTitle(com.midafen.novel.R.string.mkz_account_charge_money);
    }
}
