/*
 * Base class for free-mode text page drawers. It keeps a body paint and a title paint, with
 * spacing derived from one font size. It declares the background, footer, title and content
 * drawing steps that subclasses implement. The constructor builds the paints from fields that are
 * still 0, so setUpTextParams must run before text is measured. setTextColor must also run before
 * any text becomes visible.
 */
package com.midafen.novel.ui.read.page.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.midafen.novel.bean.NovelPage;
import com.midafen.novel.ui.read.page.NovelReadConfig;
import com.midafen.novel.ui.read.page.PageMode;
import com.solmetec.library.utils.BaseDisPlayUtils;

/**
 * 页面绘制抽象父类 ---- 自由模式的都继承自他
 */

public abstract class PageFreeDrawer extends PageDrawer {

    public int mTextSize;
    public int mTitleSize;
    public int mTextColor;
    public int mTitleInterval;
    public int mTextInterval;
    public int mTitlePara;
    public int mTextPara;
    public TextPaint mTextPaint = new TextPaint();
    public TextPaint mTitlePaint;

    public PageFreeDrawer() {
        // At construction mTextColor and mTextSize are still 0, so both paints start with a
        // transparent color and zero size.
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);

        mTitlePaint = new TextPaint();
        mTitlePaint.setColor(mTextColor);
        mTitlePaint.setTextSize(mTitleSize);
        // The title paint fills and strokes with a bold typeface, so titles render heavier than
        // body text.
        mTitlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTitlePaint.setAntiAlias(true);
    }

    /**
     * 设置文本相关参数
     *
     * @param fontSize
     */
    public void setUpTextParams(int fontSize) {
        // 文字大小
        mTextSize = BaseDisPlayUtils.sp2px(fontSize);
        // The title size is found by locating fontSize in CONTENTTEXTSIZE and reading the same
        // index of TITLETEXTSIZE.
        mTitleSize = BaseDisPlayUtils.sp2px(NovelReadConfig.TITLETEXTSIZE[NovelReadConfig.getNumPosition(fontSize, NovelReadConfig.CONTENTTEXTSIZE)]);
        // 文字间距
        mTextInterval = mTextSize / 2;
        mTitleInterval = mTitleSize / 2;
        //文字段间距
        mTextPara = mTextSize;
        mTitlePara = mTitleSize;

        mTextPaint.setTextSize(mTextSize);
        mTitlePaint.setTextSize(mTitleSize);
    }

    /**
     * Updates only the two paints; the mTextColor field is left unchanged.
     */
    public void setTextColor(int textColor) {
        mTitlePaint.setColor(textColor);
        mTextPaint.setColor(textColor);
    }

    /**
     * 绘制背景
     *
     * @param canvas
     * @param bgColor
     */
    public abstract void drawBg(Canvas canvas, int bgColor);

    /**
     * 绘制底部背景区域
     *
     * @param canvas
     * @param textColor
     */
    public abstract void drawBottomBg(Canvas canvas, int textColor);

    /**
     * 绘制底部阅读进度条
     *
     * @param canvas
     * @param curChapterOrder
     * @param totalChapter
     */
    public abstract void drawBottomProgress(Canvas canvas, int curChapterOrder, int totalChapter);

    /**
     * 绘制底部电池电量和时间
     *
     * @param canvas
     * @param textColor
     */
    public abstract void drawBottomBatteryAndTime(Canvas canvas, int textColor);

    /**
     * 绘制小说标题
     *
     * @param canvas
     * @param title
     */
    public abstract void drawNovelTitle(Canvas canvas, String title);

    /**
     * 绘制小说内容
     *
     * @param canvas
     * @param novelPage
     * @param pageMode
     */
    public abstract void drawNovelContent(Canvas canvas, NovelPage novelPage, PageMode pageMode);
}
