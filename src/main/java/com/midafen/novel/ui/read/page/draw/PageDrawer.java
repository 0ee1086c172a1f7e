/*
 * Holds the page geometry shared by the reading-page drawers and builds their paints. initDisplay
 * stores the canvas size and derives the visible area by removing fixed margins; until it runs,
 * the display and visible sizes are 0. getTextPaint takes a color resource id, while getPaint
 * takes a color value.
 */
package com.midafen.novel.ui.read.page.draw;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.utils.BaseDisPlayUtils;

/**
 * 页面绘制的父类
 */

public abstract class PageDrawer {

    private int mDisplayWidth;
    private int mDisplayHeight;
    /**
     * Fixed margins of 15dp on each side and 40dp at top and bottom, independent of the display
     * size.
     */
    private int mMarginWidth = BaseDisPlayUtils.dip2px(15);
    private int mMarginHeight = BaseDisPlayUtils.dip2px(40);
    private int mVisibleWidth;
    private int mVisibleHeight;
    /**
     * Height reserved above the pay area: 175dp + 66dp = 241dp, e.g. 723px at density 3.
     */
    private int mVisiblePayHeight = BaseDisPlayUtils.dip2px(175) + BaseDisPlayUtils.dip2px(66);
    /**
     * 是否是全面显示
     */
    private boolean isFullScreen;

    /**
     * 初始化显示参数
     *
     * @param width
     * @param height
     * @param isFullScreen
     */
    public void initDisplay(int width, int height, boolean isFullScreen) {
        mDisplayWidth = width;
        mDisplayHeight = height;
        this.isFullScreen = isFullScreen;
        // Example at density 3: a 1080×1920 display gives 1080 − 2×45 = 990px visible width and
        // 1920 − 2×120 = 1680px visible height.
        mVisibleWidth = mDisplayWidth - mMarginWidth * 2;
        mVisibleHeight = mDisplayHeight - mMarginHeight * 2;
    }

    public int getMarginHeight() {
        return mMarginHeight;
    }

    public int getVisibleWidth() {
        return mVisibleWidth;
    }

    public int getVisibleHeight() {
        return mVisibleHeight;
    }

    public int getDisplayWidth() {
        return mDisplayWidth;
    }

    public int getDisplayHeight() {
        return mDisplayHeight;
    }

    public int getMarginWidth() {
        return mMarginWidth;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public int getmVisiblePayHeight() {
        return mVisiblePayHeight;
    }

    /**
     * color must be a resource id, resolved here through the application's resources; isFalse set
     * to true switches the paint to the default bold typeface.
     */
    public TextPaint getTextPaint(int color, float textSize, boolean isFalse, Paint.Align align) {
        TextPaint paint = new TextPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BaseApplication.getInstance().getResources().getColor(color));
        paint.setTextSize(textSize);
        paint.setTextAlign(align);
        paint.setAntiAlias(true);//设置抗锯齿
        paint.setDither(true);//设置防抖动
        paint.setSubpixelText(true);//开启次像素文本
        if (isFalse) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return paint;
    }

    public Paint getPaint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);//设置抗锯齿
        return paint;
    }
}
