/*
 * Runs the first step of account cancellation, where the user must tick an agreement row before
 * moving on. The Next button's enabled flag doubles as the tick state, so no separate boolean is
 * kept. The help link opens a web page chosen by script variant. Next sends users with VIP status
 * or funds to step 2 to review what they lose, and everyone else straight to step 3.
 */
package com.midafen.google.business.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midafen.google.bean.UserFundInfo;
import com.midafen.google.business.WebViewActivity;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.StringUtils;

/**
 * <p>
 * 描述：用户账号注销，第一步
 *
 */
public class CancelActivity extends BaseToolBarActivity implements View.OnClickListener {
    private LinearLayout mCancelTvAgreed;
    private ImageView mCancelIvAgreed;
    private TextView mCancelTvAgreement;
    private TextView mCancelTvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_account_cancel);
        setTitle(com.midafen.novel.R.string.mkz_cancel_account);
        initView();
    }

    private void initView() {
        mCancelTvAgreed = (LinearLayout) findViewById(com.caldatec.google.R.id.cancel_ll_agreed);
        mCancelIvAgreed = (ImageView) findViewById(com.caldatec.google.R.id.cancel_iv_agreed);
        mCancelTvAgreement = (TextView) findViewById(com.caldatec.google.R.id.cancel_iv_agreement);
        mCancelTvNext = (TextView) findViewById(com.caldatec.google.R.id.cancel_tv_next);
        // Next starts disabled, so the agreement row must be tapped once before the flow can
        // continue.
        mCancelTvNext.setEnabled(false);
        mCancelTvAgreed.setOnClickListener(this);
        mCancelTvAgreement.setOnClickListener(this);
        mCancelTvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.caldatec.google.R.id.cancel_ll_agreed) {
            // Inverts the current state. On the first tap disabled becomes enabled, so the icon
            // switches to the chosen drawable and Next unlocks; a second tap reverses both.
            boolean enabled = !mCancelTvNext.isEnabled();
            mCancelIvAgreed.setImageResource(enabled ? com.caldatec.google.R.drawable.mkz_ic_zhzx_chooseon
                    : com.caldatec.google.R.drawable.mkz_ic_zhzx_chooseoff);
            mCancelTvNext.setEnabled(enabled);
        } else if (v.getId() == com.caldatec.google.R.id.cancel_iv_agreement) {
            // StringUtils.isZhHant() picks which of the two help pages is opened.
            String url = StringUtils.isZhHant() ? "https://m.comicsite.example/help/10049.html" : "https://m.comicsite.example/help/10048.html";
            String title = getString(com.midafen.novel.R.string.mkz_help_cancel);
            startActivity(WebViewActivity.genIntent(url, title));
        } else if (v.getId() == com.caldatec.google.R.id.cancel_tv_next) {
            UserManager userManager = UserManager.getInstance();
            UserFundInfo mUserFundInfo = (UserFundInfo) userManager.getFundInfo();
            // Null fund info always falls to step 3, even for a VIP user. finish() on both
            // branches means Back from the next step does not return here.
            if (mUserFundInfo != null && (userManager.isVip()||BaseUserManager.isPtGoldVip() || mUserFundInfo.hasFundInfo())) {
                startActivity(new Intent(this, CancelStep2Activity.class));
                finish();
            } else {
                startActivity(new Intent(this, CancelStep3Activity.class));
                finish();
            }
        }
    }
}
