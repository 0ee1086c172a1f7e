/*
 * Developer screen for choosing the API host that DevSettingStore keeps for the network layer. It
 * shows the stored host, or a default when none is saved. The button offers two preset hosts, and
 * whatever text is in the field is saved when back is pressed.
 */
package com.midafen.google.business.dev;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.solmetec.library.network.interceptor.DevSettingStore;

/**
 * 开发者选项，输入地址
 */
public class DevModeActivity extends BaseToolBarActivity implements View.OnClickListener {
    private EditText hostEditText;//输入host

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.midafen.novel.R.string.mkz_title_dev_mode);
        setContentView(com.caldatec.google.R.layout.mkz_activity_dev_mode);

        hostEditText = (EditText) findViewById(com.caldatec.google.R.id.host_edit);
        String host = DevSettingStore.getDevHost(this);
        // An empty or missing stored host is replaced by the default, so the field is never blank
        // at start.
        if (TextUtils.isEmpty(host)) {
            host = "https://api.beta.example/";
        }
        hostEditText.setText(host);
        findViewById(com.caldatec.google.R.id.host_btn).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == com.caldatec.google.R.id.host_btn) {
            final String[] host = new String[]{"https://api.alpha.example/", "https://api.beta.example/"};
            // The dialog passes the chosen index, which picks from the same array shown in the
            // list.
            MkzDialogUtils.showItemChooseDialog(this, host, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    hostEditText.setText(host[which]);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Saves the field as typed, including manual edits or an empty string, before the activity
        // closes.
        String host = hostEditText.getText().toString();
        DevSettingStore.saveDevHost(this, host);
        super.onBackPressed();
    }
}
