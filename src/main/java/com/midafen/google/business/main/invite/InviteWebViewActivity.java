/*
 * Extends the shared web view screen for the invite page. genIntent packs url, title and showShare
 * into an "inviteweb" URI intent, and onCreate reads showShare back from the intent data, where it
 * decides the toolbar layout. A text view opens InviteRecordActivity. getShareTitle fetches the
 * invitation config to replace the default share title and description that initData sets.
 */
package com.midafen.google.business.main.invite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midafen.google.bean.InviteShareInfo;
import com.midafen.google.business.WebViewActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.caldatec.google.R;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.utils.UriUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 邀请好友计划
 * 展示webView   分享   邀请记录
 */
public class InviteWebViewActivity extends WebViewActivity {

    TextView webTitle;
    TextView tvInviteRecord;


    /**
     * Each argument travels as a query parameter of the URI, which is why onCreate reads them back
     * with getQueryParameter.
     */
    public static Intent genIntent(String url, String title,String showShare) {
        UriUtils.Builder builder = new UriUtils.Builder("inviteweb");
        builder.appendParam("url", url);
        builder.appendParam("title", title);
        builder.appendParam("showShare", showShare);
        return builder.toIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a data URI on the launching intent, such as the one genIntent builds.
        Uri uri = getIntent().getData();
        String showShareParam = uri.getQueryParameter("showShare");
        // Only the exact value "0" sets showShare to true; a missing or different value leaves
        // showShare unchanged.
        if(StringUtils.isNotEmpty(showShareParam) && "0".equals(showShareParam)){
            showShare = true;
        }
        webTitle = (TextView) findViewById(R.id.web_tv_title);
        tvInviteRecord = (TextView) findViewById(R.id.tv_invite);

        tvInviteRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent starter = new Intent(InviteWebViewActivity.this, InviteRecordActivity.class);
                startActivity(starter);
            }
        });
        getShareTitle();
    }

    @Override
    protected void initData() {
        // Defaults used until the invitation config arrives, and kept if the request fails or
        // returns empty fields.
        shareTitle = "";
        sharedescribe = "Your friends are using this app to read comics,Come here soon to read more free comics！";
    }

    @Override
    protected int getCustomToolBarLayout() {
        // With showShare set, the invite toolbar layout replaces the base class's.
        if(showShare){
            return R.layout.mkz_layout_invite_toolbar_content;
        }
        return super.getCustomToolBarLayout();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // setTitle can be called before onCreate has looked up webTitle; the null check skips the
        // toolbar text until then.
        if(webTitle != null) {
            webTitle.setText(title);
        }
    }

    /**
     * Errors are ignored, so the defaults from initData stay in place.
     */
    private void getShareTitle() {
        MkzRetrofit.getInstance(this).getInvitationConfig()
                .compose(this.<InviteShareInfo>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InviteShareInfo>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(InviteShareInfo inviteShareInfo) {
                        // Each field replaces its default only when non-empty, so a partial config
                        // keeps the other default.
                        if(inviteShareInfo != null){
                            if(StringUtils.isNotEmpty(inviteShareInfo.getTitle())) {
                                shareTitle = inviteShareInfo.getTitle();
                            }
                            if(StringUtils.isNotEmpty(inviteShareInfo.getSmall_title())) {
                                sharedescribe  = inviteShareInfo.getSmall_title();
                            }
                        }
                    }
                });
    }
}
