/*
 * Builds the reader's status bar: chapter name and position, clock, network type and battery
 * level. The clock runs on a CountDownTimer, and the network and battery labels update from two
 * broadcast receivers registered on the view's context at construction. The owner must call
 * unregister when done, or the receivers and the timer stay active.
 */
package com.midafen.google.business.read.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldatec.google.R;
import com.solmetec.library.utils.MkzStringUtils;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.NetworkUtils;

import java.text.SimpleDateFormat;

public class ReadStatusView extends LinearLayout {

    private TextView chapterTextView;
    private TextView chapterIndexTextView;
    private TextView timeTextView;
    private ProgressBar progressBar;
    private TextView batteryNum;
    private TextView netStatusTextView;
    private BroadcastReceiver netWorkReceiver;
    private BroadcastReceiver batteryLevelReceiver;
    private CountDownTimer countDownTimer;
    /**
     * -1 sentinels make sure the first updateChapterInfo call always redraws.
     */
    private int chapterCount = -1;
    private int chapterIndex = -1;
    private String showChapterStr;

    public ReadStatusView(Context context) {
        super(context);
        init(context);
    }

    public ReadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.mkz_layout_read_status, this, true);

        setBackgroundResource(com.midafen.xmtj.book.R.color.mkz_read_status_bg);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        chapterTextView = (TextView) findViewById(R.id.chapter);
        chapterIndexTextView = (TextView) findViewById(R.id.chapter_position);
        netStatusTextView = (TextView) findViewById(R.id.net_status);
        timeTextView = (TextView) findViewById(com.github.R.id.time);
        progressBar = (ProgressBar) findViewById(R.id.battery);
        batteryNum = (TextView) findViewById(R.id.battery_percentage);
        updateTime();
        initNetStatus(context);
        iniBattery(context);
    }

    /**
     * Skips redrawing when the index, count and text all match the last call. A non-numeric title
     * used as a total is shown as it is. Anything else, such as a chapter number, gets the chapter
     * suffix. The position is shown as index/count, for example 5/20.
     */
    public synchronized void updateChapterInfo(String chapterStr, boolean isTotal, int chapterCount, int chapterIndex) {
        if (this.chapterIndex != chapterIndex || this.chapterCount != chapterCount || !TextUtils.equals(chapterStr, showChapterStr)) {
            Log.d("DataOpt", "updateChapterInfo" + chapterIndex);
            this.showChapterStr = chapterStr;
            this.chapterCount = chapterCount;
            this.chapterIndex = chapterIndex;
            if (isTotal && !MkzStringUtils.isNumer(chapterStr)) {
                chapterTextView.setText(chapterStr);
            } else {
                chapterTextView.setText(chapterStr + "话");
            }
            chapterIndexTextView.setText(chapterIndex + "/" + chapterCount);
        }
    }

    /**
     * Both receivers are unregistered before the timer is cancelled, inside one try block. If the
     * first unregister throws, the later steps are skipped.
     */
    public void unregister(){
        try {
            getContext().unregisterReceiver(netWorkReceiver);
            getContext().unregisterReceiver(batteryLevelReceiver);
            if (countDownTimer!=null){
                countDownTimer.cancel();
            }
        }catch (Exception e){
        }
    }

    /**
     * Sets the label from NetworkUtils' type code on each connectivity broadcast. 0 shows the
     * offline text, 1 shows WIFI, and any other n shows nG, so 4 gives 4G.
     */
    private void initNetStatus(Context context) {
        netWorkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int netType = NetworkUtils.getNetType(context);
                if (netType == 0) {
                    netStatusTextView.setText("离线");
                } else if (netType == 1) {
                    netStatusTextView.setText("WIFI");
                } else {
                    netStatusTextView.setText(netType + "G");
                }
            }
        };
        // Registration of ACTION_BATTERY_CHANGED in iniBattery delivers the current sticky value
        // at once, but no label is set here until a connectivity broadcast arrives.
        context.registerReceiver(netWorkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void iniBattery(Context context) {
        batteryLevelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Turns the raw level into a percentage of scale, for example 45 of 100 gives 45
                // and 3 of 4 gives 75. If either extra is missing or the scale is 0, the level
                // stays -1 and the label shows -1%.
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int level = -1;
                if (rawlevel >= 0 && scale > 0) {
                    level = (int) (100.0f * rawlevel / scale);
                }
                batteryNum.setText(level + "%");
                progressBar.setProgress(level);
            }
        };
        context.registerReceiver(batteryLevelReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    private void updateTime() {
        // A timer with a near-endless duration and a one-minute interval acts as a repeating
        // clock. Ticks are not aligned to minute boundaries, so the shown time can lag the real
        // time by up to a minute.
        final SimpleDateFormat sdf = MkzTimeUtils.buildSimpleDateFormat("HH:mm");
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 60000) {

            @Override
            public void onTick(long millisUntilFinished) {
                timeTextView.setText(sdf.format(MkzTimeUtils.getCurrentTimeMillis()));
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

}
