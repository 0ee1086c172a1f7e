/*
 * Builds the About screen and handles taps on its five views. The contact text dials its own shown
 * number once CALL_PHONE is granted. Three agreement rows open a help page in WebViewActivity,
 * picking a traditional-Chinese page or another one by locale. Five logo taps within one second
 * turn on developer mode; after that, each logo tap on a dev channel opens the developer screen,
 * and on any other channel it only toasts the channel name.
 */
package com.midafen.google.business;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midafen.google.BaseConfig;
import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.business.dev.DevModeActivity;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.utils.permission.PermissionUtils;
import com.solmetec.library.network.interceptor.DevSettingStore;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.StringUtils;

public class AboutUsActivity extends BaseToolBarActivity implements View.OnClickListener {

    private static final int MY_PERMISSIONS_REQUEST_CALL = 0x10;
    private TextView mContactView;
    /**
     * Times of the last five logo taps, oldest first. The array is null until the first tap and is
     * reset after unlocking.
     */
    private long mHits[] = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_about_us);

        setTitle(com.midafen.novel.R.string.mkz_about_us_title);
        mContactView = (TextView) findViewById(com.caldatec.google.R.id.tv_contact_us);
        mContactView.setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.tv_register_agreement).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.tv_content_check).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.tv_agreement).setOnClickListener(this);
        findViewById(com.caldatec.google.R.id.logo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.caldatec.google.R.id.tv_register_agreement) {
            showRegisterAgreement();

        } else if (id == com.caldatec.google.R.id.tv_content_check) {
            showContentCheck();

        } else if (id == com.caldatec.google.R.id.tv_agreement) {
            showAgreement();

        } else if (id == com.caldatec.google.R.id.logo) {
            clickLogo();

        } else if (id == com.caldatec.google.R.id.tv_contact_us) {
            contactUs();

        }
    }

    private void contactUs() {
        PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted(Boolean isPermission) {
                if (isPermission) {
                    // The number dialed is the contact view's own text, so that label has to hold
                    // a dialable number.
                    final String phoneNumber = mContactView.getText().toString();
                    //用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL places the call directly, which is why CALL_PHONE is requested
                    // first.
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                } else {
                    MkzDialogUtils.showToast(AboutUsActivity.this, com.midafen.novel.R.string.mkz_about_dial_permission, false);
                }
            }
        }, Manifest.permission.CALL_PHONE);
    }


    private void showAgreement() {
        // The traditional-Chinese locale gets its own help page; every other locale gets the other
        // page.
        final String url = StringUtils.isZhHant() ? "https://m.comics.example/help/10033.html" : "https://m.comics.example/help/10011.html";
        startActivity(WebViewActivity.genIntent(url, getString(com.midafen.novel.R.string.mkz_about_agreement)));
    }

    private void showContentCheck() {
        final String url = StringUtils.isZhHant() ? "https://m.comics.example/help/10041.html" : "https://m.comics.example/help/10049.html";
        startActivity(WebViewActivity.genIntent(url, getString(com.midafen.novel.R.string.mkz_about_content_check)));
    }

    private void showRegisterAgreement() {
        final String url = StringUtils.isZhHant() ? "https://m.comics.example/help/10034.html" : "https://m.comics.example/help/10039.html";
        startActivity(WebViewActivity.genIntent(url, getString(com.midafen.novel.R.string.mkz_about_legal_notice)));
    }

    private void clickLogo() {
        // Once the stored flag is set, taps skip counting and go straight to the developer entry.
        if (DevSettingStore.isDevEnable(this)) {
            toDevActivity();
        } else {
            if (mHits == null) {
                mHits = new long[5];
            }
            // Shifts every timestamp one slot left, dropping the oldest, so the newest tap goes in
            // the last slot.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = MkzTimeUtils.getCurrentTimeMillis();
            // With taps at t, t+200, t+400, t+600 and t+800 ms, the fifth tap sees t+800 minus t,
            // 800 ≤ 1000, and unlocks. Before five taps, slot 0 is still 0, so the difference is
            // the whole clock value and never passes.
            if (MkzTimeUtils.getCurrentTimeMillis() - mHits[0] <= 1000) {
                //重置,以便下次判断
                mHits = null;
                DevSettingStore.enableDev(this);
                toDevActivity();
            }
        }
    }

    private void toDevActivity() {
        // Only a dev channel opens the developer screen; any other channel just shows its channel
        // name.
        if (DevSettingStore.isDevChannel()) {
            MkzDialogUtils.showToast(this, "进入开发者模式", false);
            startActivity(new Intent(this, DevModeActivity.class));
        } else {
            MkzDialogUtils.showToast(this, BaseConfig.channel, false);
        }
    }
}
