/*
 * Shows a start-screen advert: one content item is picked at random and shown either as an image
 * or as a looping video, with an optional logo behind it, while a one-second countdown closes the
 * screen when it runs out. The advert arrives through newInstance's arguments and is read in
 * onCreate, so the fragment must be built with newInstance. Closing goes through skipAd to the
 * attached StartClosable, from the countdown, the skip button, an ad action of type "3", or a
 * return from an activity opened by an ad click. onAdClick acts on the item chosen in
 * bindTwoImage.
 */
package com.midafen.google;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.midafen.google.business.WebViewActivity;
import com.midafen.google.business.ad.StartAdUtil;
import com.midafen.google.common.views.CustomVideoView;
import com.solmetec.library.base.bean.StartAdvert;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.utils.UriUtils;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 启动屏广告
 */
public class StartAdFragment extends BaseRxFragment implements View.OnClickListener {

    /**
     * Bundle key under which newInstance stores the serialized advert and onCreate reads it back.
     */
    private static final String ARG_AD = "ad";
    /**
     * Tags activities started from an ad click, so onActivityResult can tell their results apart
     * and close the start screen.
     */
    private static final int REQUEST_CODE = 222;

    /**
     * The advert goes into the fragment's arguments, which survive fragment re-creation; onCreate
     * expects them to be present.
     */
    public static StartAdFragment newInstance(StartAdvert ad) {
        StartAdFragment fragment = new StartAdFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_AD, ad);
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView topView;
    private CustomVideoView topVideo;
    private TextView skipView;
    private StartAdvert startAdvert;
    /**
     * Host activity, set only when it implements StartClosable and cleared on detach; while it is
     * null, skipAd does nothing.
     */
    private StartClosable closable;
    private ImageView bgView;
    /**
     * Content item chosen in bindTwoImage; it stays null when the content list is null or empty,
     * and onAdClick then returns at once.
     */
    private StartAdvert.AdContent adContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was not created through newInstance, so this line
        // throws in that case.
        startAdvert = (StartAdvert) getArguments().getSerializable(ARG_AD);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StartClosable) {
            closable = (StartClosable) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        closable = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.caldatec.google.R.layout.mkz_fragment_start_ad, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bgView = view.findViewById(com.caldatec.google.R.id.bg_img);
        topView = view.findViewById(com.caldatec.google.R.id.top_img);
        topVideo = view.findViewById(com.caldatec.google.R.id.top_video);
        skipView = view.findViewById(com.caldatec.google.R.id.btn_skip);

        // Binding runs only after all four views are found, because it writes into each of them.
        bindAdData();
    }

    private void bindAdData() {
        bindTwoImage();
        bindSkipData();
    }

    /**
     * Shows the first content item as an image. It prefers a cached file looked up by the item's
     * URL and otherwise loads the URL through ImageQualityUtil. A tap on the image goes to
     * onClick.
     */
    private void bindSingleImage() {
        List<StartAdvert.AdContent> adContents = startAdvert.getContent();
        if (adContents != null && !adContents.isEmpty()) {
            StartAdvert.AdContent ad = adContents.get(0);
            File imageFile = StartAdUtil.getImageFile(getContext(), ad.getUrl());
            //先判断本都缓存是否有图片
            if (imageFile.exists()) {
                // The cached file is loaded with Glide's memory and disk caches both off, so each
                // load reads the file as it is on disk now.
                RequestOptions options = RequestOptions.skipMemoryCacheOf(true).
                        diskCacheStrategy(DiskCacheStrategy.NONE); //禁止缓存
                Glide.with(this).load(imageFile).apply(options).into(topView);
            } else {
                String url = ImageQualityUtil.getQualityUrl(ad.getUrl(), "!banner-800-x");
                Glide.with(this).load(url).into(topView);
            }

            topView.setOnClickListener(this);
        }

    }

    /**
     * Binds one content item by type: "1" loads an image into topView, "4" hides topView and plays
     * topVideo, and any other type binds no media. Cached files are keyed by the picked index, so
     * index 2 looks for "2" as an image or "2.MP4" as a video, and the item's URL is used when
     * that file is missing.
     */
    private void bindTwoImage() {
        List<StartAdvert.AdContent> adContents = startAdvert.getContent();
        if (adContents != null && !adContents.isEmpty()) {
            // nextInt(size) returns 0 to size-1, and the list is non-empty here, so the bound is
            // always positive.
            int random = new Random().nextInt(adContents.size());

            adContent = adContents.get(random);
            File imageFile = StartAdUtil.getImageFile(getContext(), random + "");
            if ("1".equals(adContent.getType())) {
                topVideo.setVisibility(View.GONE);
                if (imageFile.exists()) {
                    RequestOptions options = RequestOptions.skipMemoryCacheOf(true).
                            diskCacheStrategy(DiskCacheStrategy.NONE); //禁止缓存
                    Glide.with(this).load(imageFile).apply(options).into(topView);
                } else {
                    String url = ImageQualityUtil.getQualityUrl(adContent.getUrl(), "!banner-800-x");
                    Glide.with(this).load(url).into(topView);
                }
            } else if ("4".equals(adContent.getType())) {
                topVideo.setVisibility(View.VISIBLE);
                topView.setVisibility(View.GONE);
                imageFile = StartAdUtil.getImageFile(getContext(), random + ".MP4");
                imageFile.getTotalSpace();
                if (imageFile.exists()) {
                    String path = imageFile.getAbsolutePath();
                    topVideo.setVideoPath(path);
                } else {
                    topVideo.setVideoURI(Uri.parse(adContent.getUrl()));
                }
                topVideo.start();
                // Once prepared, an info listener clears the video view's background on the first
                // rendered frame, so the background stays in view until real video appears.
                topVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mp) {
                        //开始播放视频时设置背景透明影藏视频第一帧
                        if (mp != null) {
                            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                                @Override
                                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                    switch (what) {
                                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                            topVideo.setBackgroundColor(Color.TRANSPARENT);
                                            break;

                                    }
                                    // Returning true marks every info event as handled, not only
                                    // the rendering start.
                                    return true;
                                }
                            });
                        }

                    }
                });
                // Restarting on completion makes the video loop until the screen closes.
                topVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        topVideo.start();
                    }
                });

                // On an error, the player is released before the item's remote URL is set. The
                // retry happens only when a network is available, and the listener is then
                // removed, so a second failure does not retry again. Returning true marks the
                // error as handled.
                topVideo.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // 此处容错主要是处理当是本地视频是，文件损坏时重新使用网络地址去播放
                        topVideo.stopPlayback(); //先释放后再次设置
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            topVideo.setVideoURI(Uri.parse(adContent.getUrl()));
                            topVideo.start();

                            // 避免递归错误的一直回掉下去
                            topVideo.setOnErrorListener(null);
                        }
                        return true;
                    }
                });
            }

            // A value of "1" shows the logo in bgView, from the cached file named "logo" or else
            // from the advert's logo URL.
            if ("1".equals(startAdvert.getIsShowLogo())) {
                bgView.setVisibility(View.VISIBLE);
                imageFile = StartAdUtil.getImageFile(getContext(), "logo");
                if (imageFile.exists()) {
                    RequestOptions options = RequestOptions.skipMemoryCacheOf(true).
                            diskCacheStrategy(DiskCacheStrategy.NONE); //禁止缓存
                    Glide.with(this).load(imageFile).apply(options).into(bgView);
                } else {
                    String url = ImageQualityUtil.getQualityUrl(startAdvert.getLogoUrl(), "!banner-800-x");
                    Glide.with(this).load(url).into(bgView);
                }
            }
            topView.setOnClickListener(this);
            // The listener calls onAdClick for every touch event it receives, not only for a
            // finished tap. Returning false passes the event on to the video view.
            topVideo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    onAdClick();
                    return false;
                }
            });
        }

    }

    /**
     * Countdown subscription created in bindSkipData and stopped by cancelTimer.
     */
    private Subscription timer;

    /**
     * The skip button shows the remaining seconds only when the advert is skippable. Otherwise it
     * is invisible, but the countdown still runs and closes the screen.
     */
    private void bindSkipData() {
        int time = startAdvert.getShowTime();
        if (startAdvert.isSkip()) {
            bindSkipView(startAdvert.getSkipTitle(), time);
            skipView.setVisibility(View.VISIBLE);
            skipView.setOnClickListener(this);
        } else {
            skipView.setVisibility(View.INVISIBLE);
        }

        // The remaining seconds are kept in the skip view's tag. The tag is set even when the
        // button is hidden, because each tick reads and rewrites it.
        skipView.setTag(time);
        // The first tick comes after one second, then one every second, on the main thread so the
        // tag and text can be touched. With a show time of 3, ticks leave 2 and then 1, and the
        // third tick reaches 0, stops the timer and closes the screen. The countdown ends only
        // when the new value equals exactly 0, so it needs a positive show time.
        timer = Observable.interval(1, 1, TimeUnit.SECONDS).
                compose(this.<Long>avoidStateLoss()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        Integer time = (Integer) skipView.getTag();
                        time = time - 1;
                        if (time == 0) {
                            cancelTimer();
                            skipAd();
                        } else {
                            skipView.setTag(time);
                            if (startAdvert.isSkip()) {
                                bindSkipView(startAdvert.getSkipTitle(), time);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors from the interval stream are swallowed, and the countdown simply
                    // stops.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Builds "title seconds" with only the number coloured. For the title "Skip" and time 5 the
     * text is "Skip 5"; lastIndexOf finds the number at index 5, and the span covers 5 to 6.
     * Searching from the end picks the appended number even when the title holds the same digits.
     */
    private void bindSkipView(String skipTitle, int time) {
        String times = String.valueOf(time);
        String skipText = skipTitle + " " + times;
        SpannableString string = new SpannableString(skipText);
        int color = ContextCompat.getColor(getContext(), com.midafen.novel.R.color.mkz_red);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        int startIndex = skipText.lastIndexOf(times);
        string.setSpan(colorSpan, startIndex, startIndex + times.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        skipView.setText(string);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.caldatec.google.R.id.btn_skip) {
            skipAd();
        } else if (id == com.caldatec.google.R.id.top_img) {
            onAdClick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from an activity started with REQUEST_CODE closes the start screen, whatever
        // its result code.
        if (requestCode == REQUEST_CODE) {
            skipAd();
        }
    }

    /**
     * The action type is the item's own, else the advert's type, else "4", which does nothing.
     * Types "1" and "2" open the item's action URL, or the advert's when the item's is empty. http
     * and https URLs open the in-app web page, and any other URL becomes an intent through
     * UriUtils. Type "3" stops the countdown and closes the screen.
     */
    private void onAdClick() {
        if (adContent == null) {
            return;
        }
        String actionType = adContent.getActionType();
        if (actionType == null) {
            actionType = startAdvert.getType();
        }
        if (actionType == null) {
            actionType = "4";
        }
        switch (actionType) {
            case "1":
            case "2":
                String url = adContent.getActionUrl();
                if (TextUtils.isEmpty(url)) {
                    url = startAdvert.getAction_url();
                }
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        Intent web = WebViewActivity.genIntent(url, "");
                        // The countdown is not cancelled on this path, so it keeps running while
                        // the web page is open.
                        startActivityForResult(web, REQUEST_CODE);
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent intent = new UriUtils.Builder(uri).toIntent();
                        try {
                            this.startActivityForResult(intent, REQUEST_CODE);
                            cancelTimer();
                        } catch (ActivityNotFoundException ignored) {

                        }
                    }
                }
                break;
            case "3":
                cancelTimer();
                skipAd();
                break;
            case "4":
                break;
        }
    }

    private void skipAd() {
        if (closable != null) {
            closable.close();
        }
    }

    /**
     * Unsubscribing a finished RxJava subscription has no further effect, so this may run both
     * from a tick and from a click.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.unsubscribe();
        }
    }


}
