/*
 * Stacks MarqueeView rows vertically and drives them all from one Runnable posted on this view.
 * setMarquees clears the old rows, splits the messages into contiguous slices with one looping row
 * each, and starts the ticker. run calls startScroll on each row whose start delay has passed and
 * then reposts itself every speed milliseconds. sendUserMarquee spreads later messages over the
 * existing rows in turn. Scrolling stops through the local or global marqueeStop flag together
 * with removing the posted callback.
 */
package com.velneren;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.BaseTalkInfo;
import com.solmetec.library.utils.BaseDisPlayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 零时弹幕
 */

public class MyMarqueeView extends LinearLayout implements Runnable {
    /**
     * Keys run from 0 to size-1, so the index loops can call get(i) directly.
     */
    private SparseArray<MarqueeView> marqueeQueue = new SparseArray<>();
    private MarqueeView userMarqueeView;
    private LayoutParams marQueeParams;
    private int queueCount;
    private int lineSpace;
    private int maxLines = 6;
    /**
     * Milliseconds of ticks since start, compared with each row's start delay.
     */
    private int elapsed;
    /**
     * Tick interval of 50 / scrollSpeed ms; the default 10 gives 5 ms, and scrollSpeed must be
     * nonzero.
     */
    private int speed;
    public boolean isDestory = true;
    private int scrollSpeed = 10;
    /**
     * All messages currently spread over the rows; its size picks the row for the next sent
     * message.
     */
    private List<BaseTalkInfo> strListTemp = new ArrayList<>();
    private boolean marqueeStop = false;

    public MyMarqueeView(Context context) {
        this(context, null);
    }

    public MyMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void sendUserMarquee(BaseTalkInfo text) {
        // For example, with 7 stored messages and 6 rows, the new message goes to row 7 % 6 = 1.
        int lineIndex = strListTemp.size();
        if (marqueeQueue.size() > 0) {
            //排除用户Marquee
            int position;
            if (userMarqueeView != null) {
                position = lineIndex % (marqueeQueue.size() - 1);
            } else {
                position = lineIndex % marqueeQueue.size();
            }
            //加入临时队列
            strListTemp.add(text);
            marqueeQueue.get(position).addMarquee(text);
        } else {
            // With no rows yet, one row is built holding only this message.
            List<BaseTalkInfo> strings = new ArrayList<>();
            strings.add(text);
            setMarquees(strings);
        }
    }

    /**
     * 设置marquees
     *
     * @param strings 弹幕队列
     */
    public synchronized void setMarquees(List<? extends BaseTalkInfo> strings) {
        // The ticker is stopped before the rows are torn down, so run never touches removed rows.
        removeCallbacks(this);
        marqueeStop = true;
        // A new set of rows replaces the old one.
        clearMarquee();
        isDestory = false;
        queueCount = strings.size();
        strListTemp.addAll(strings);
        // Slice size: 20 messages over 6 lines gives 3 each. With fewer messages than maxLines
        // this is 0, and each message gets its own row (4 messages give 4 rows of 1).
        lineSpace = strListTemp.size() / maxLines;
        marQueeParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        marQueeParams.setMargins(0, BaseDisPlayUtils.dip2px(getContext(), 15), 0, 0);
        int space = lineSpace;
        int marqueeSize = maxLines;
        if (space == 0) {
            space = 1;
            marqueeSize = strListTemp.size();
        }
        elapsed = 0;
        for (int i = 0; i < marqueeSize; i++) {
            int fromIndex = space * i;
            int to = fromIndex + space;
            if (i == marqueeSize - 1) {
                // The last row takes the remainder, e.g. messages 15 to 19 when 20 are split 3 per
                // row.
                to = strings.size();
            }
            MarqueeView marqueeView = new MarqueeView(getContext());
            marqueeView.setScrollDirection(MarqueeView.RIGHT_TO_LEFT);
            marqueeView.setViewMargin(BaseDisPlayUtils.dip2px(getContext(), 50));
            marqueeView.setLayoutParams(marQueeParams);
            marqueeView.setMarquee(strings.subList(fromIndex, to));
            // Staggers the row starts: rows 0 to 5 wait 0, 180, 120, 300, 240 and 420 ms, so
            // neighbouring rows never start together.
            marqueeView.inMilliseconds = i % 2 * 120 + i * 60;
            marqueeQueue.put(i, marqueeView);
            addView(marqueeQueue.get(i));
        }
        startScrollMarquee();
    }

    /**
     * 设置滚动速度
     */
    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    /**
     * 设置最大行数，默认6行
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    /**
     * 停止滚动
     */
    public void stopScrollMarquee() {
        marqueeStop = true;
        removeCallbacks(this);
    }

    /**
     * 开始滚动
     */
    public void startScrollMarquee() {
        // An empty or never-set list leaves the ticker idle.
        if (queueCount == 0) return;
        // Clears the global stop so that MarqueeView.startScroll moves again.
        BaseApplication.marqueeStop = false;

        marqueeStop = false;
        speed = 50 / scrollSpeed;
        // The first tick runs right away; run then keeps reposting itself.
        postDelayed(this, 0);
    }

    /**
     * 清空弹幕控件
     */
    public synchronized void clearMarquee() {
        marqueeStop = true;
        isDestory = true;
        removeCallbacks(this);
        this.userMarqueeView = null;
        for (int i = 0; i < marqueeQueue.size(); i++) {
            marqueeQueue.get(i).clearViews();
        }
        removeAllViews();
        marqueeQueue.clear();
        strListTemp.clear();
    }

    @Override
    public void run() {
        if (BaseApplication.marqueeStop || marqueeStop) return;
        for (int i = 0; i < marqueeQueue.size(); i++) {
            MarqueeView item = marqueeQueue.get(i);
            // Once elapsed passes a row's delay, the delay is zeroed and the row scrolls on every
            // tick after that; for example, the 180 ms row starts when elapsed reaches 185 at 5 ms
            // ticks.
            if (item.inMilliseconds < elapsed) {
                item.inMilliseconds = 0;
            }
            if (item.inMilliseconds <= 0) {
                item.startScroll();
            }
        }
        elapsed += speed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From API 16 the repost is aligned with the next animation frame.
            postOnAnimationDelayed(this, speed);
        } else {
            postDelayed(this, speed);
        }
    }
}
