/*
 * Full-screen image viewer. onCreate resolves an address through getImageUrl, hands it to
 * BigImageView and shows or hides the progress bar from the loader callback. getImageUrl prefers
 * the Intent data: for the xmtj scheme it takes the url query parameter, for other data it uses
 * the whole Uri string, and without data it falls back to the url extra. Protocol-relative
 * addresses get https prepended only when urlFrom is h5. A tap on the image closes the activity
 * with its shared-element transition.
 */
package com.midafen.google.addpic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.caldatec.google.R;
import com.github.mivaza.loader.ImageLoader;
import com.github.mivaza.view.BigImageView;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.utils.MkzDialogUtils;

import java.io.File;

/**
 * 全屏看图：图片来自 Intent 的 data（本地选取的图片或 xmtj://mkz/viewPic?url= 链接）或 extra "url"；
 * urlFrom 为 "h5" 时地址来自网页，省略协议的 "//" 地址补上 https。点击图片关闭
 */
public class ViewPicActivity extends BaseRxActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_URL_FROM = "urlFrom";
    public static final String URL_FROM_H5 = "h5";

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_activity_view_pic);
        BigImageView imageView = (BigImageView) findViewById(R.id.big_image);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportFinishAfterTransition();
            }
        });
        // With no address the bar is hidden and nothing loads; the empty screen still closes on
        // tap.
        String url = getImageUrl(getIntent());
        if (TextUtils.isEmpty(url)) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        imageView.setImageLoaderCallback(new ImageLoader.Callback() {
            @Override
            public void onCacheMiss(int imageType, Bitmap bitmap, File image, int originalWidth) {
            }

            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Bitmap bitmap, File image) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Exception error) {
                progressBar.setVisibility(View.GONE);
                MkzDialogUtils.showToast(ViewPicActivity.this, com.caldatec.google.R.string.mkz_view_pic_fail, false);
            }
        });
        imageView.setUrl(url);
        imageView.showImage(url, 0);
    }

    /**
     * 取出要显示的图片地址
     */
    static String getImageUrl(Intent intent) {
        Uri data = intent.getData();
        String url;
        if (data != null && "xmtj".equals(data.getScheme())) {
            url = data.getQueryParameter(EXTRA_URL);
        } else if (data != null) {
            url = data.toString();
        } else {
            url = intent.getStringExtra(EXTRA_URL);
        }
        if (url != null && url.startsWith("//") && URL_FROM_H5.equals(intent.getStringExtra(EXTRA_URL_FROM))) {
            url = "https:" + url;
        }
        return url;
    }
}
