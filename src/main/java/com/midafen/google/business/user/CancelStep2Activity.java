/*
 * Runs the second cancellation step, where the user must open a detail screen listing remaining
 * benefits and confirm it before continuing. The detail screen is started for a result. Only a
 * matching request and result code flips the item to its acknowledged style and sets canNext.
 */
package com.midafen.google.business.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmetec.library.base.activity.BaseToolBarActivity;

/**
 * <p>
 * 描述：用户账号注销，第二步
 *
 */
public class CancelStep2Activity extends BaseToolBarActivity implements View.OnClickListener {

    private RelativeLayout mOneLlNo;
    private ImageView mOneIvTagOk;
    private LinearLayout mOneLlTagNo;
    /**
     * Set only in onActivityResult, so it stays false until the detail screen returns its
     * confirmation code.
     */
    private boolean canNext = false;
    private TextView mCancelTvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_account_cancel_step2);
        setTitle(com.midafen.novel.R.string.mkz_cancel_account);
        initView();
        mOneLlTagNo.setOnClickListener(this);
        mCancelTvNext.setOnClickListener(this);
    }

    private void initView() {
        mOneLlNo = (RelativeLayout) findViewById(com.caldatec.google.R.id.one_ll_no);
        mOneIvTagOk = (ImageView) findViewById(com.caldatec.google.R.id.one_iv_tag_ok);
        mOneLlTagNo = (LinearLayout) findViewById(com.caldatec.google.R.id.one_ll_tag_no);
        mCancelTvNext = (TextView) findViewById(com.caldatec.google.R.id.cancel_tv_next);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11111 is the request code passed in onClick, and 11112 is the result
        // CancelStep2DetailActivity sets when its button is tapped. Any other pair, such as the
        // user pressing Back, leaves the screen unchanged.
        if (requestCode == 11111 && resultCode == 11112) {
            mOneLlNo.setBackgroundResource(com.caldatec.google.R.drawable.mkz_shape_bg_item_ok);
            mOneIvTagOk.setVisibility(View.VISIBLE);
            mOneLlTagNo.setVisibility(View.GONE);
            mCancelTvNext.setText(com.midafen.novel.R.string.mkz_next_step);
            canNext = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.caldatec.google.R.id.one_ll_tag_no) {
            startActivityForResult(new Intent(this, CancelStep2DetailActivity.class), 11111);
        } else if (v.getId() == com.caldatec.google.R.id.cancel_tv_next) {
            // Without acknowledgement the button just closes this screen and the flow ends here.
            if (canNext) {
                startActivity(new Intent(this, CancelStep3Activity.class));
            }
            finish();
        }
    }
}
