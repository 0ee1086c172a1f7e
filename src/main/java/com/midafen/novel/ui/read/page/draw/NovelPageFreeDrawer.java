/*
 * Draws the pieces of a reading page: the bottom background strip, battery gauge and clock,
 * page-progress percentage, book title and the body text lines. Each method is called separately
 * with a canvas and paints at positions derived from the display size, the margins and fixed dp
 * offsets. Full-screen mode pushes the top elements down by the status-bar height. Body layout
 * uses the paints and spacing fields inherited from the parent class.
 */
package com.midafen.novel.ui.read.page.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.midafen.novel.R;
import com.midafen.novel.bean.NovelPage;
import com.midafen.novel.ui.read.ThemeManager;
import com.midafen.novel.ui.read.page.PageMode;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.MkzStringUtils;
import com.solmetec.library.utils.ScreenUtils;

import java.text.DecimalFormat;

public class NovelPageFreeDrawer extends PageFreeDrawer {


    @Override
    public void drawBottomBg(Canvas canvas, int bgColor) {
        // Fills a 36dp strip at the very bottom of the display.
        canvas.drawRect(new RectF(0, getDisplayHeight() - BaseDisPlayUtils.dip2px(36), getDisplayWidth(), getDisplayHeight()), getPaint(bgColor));
    }


    @Override
    public void drawBottomBatteryAndTime(Canvas canvas, int progress) {

        int timeTop = BaseDisPlayUtils.dip2px(11);
        // In full screen the top offset also includes the status-bar height.
        if (isFullScreen()) {
            int timeLP = BaseDisPlayUtils.dip2px(11);
            timeTop = ScreenUtils.getStatusBarHeight() + timeLP;
        }

        int battery_body_width = BaseDisPlayUtils.dip2px(21);
        int battery_header_height = BaseDisPlayUtils.dip2px(6);
        int battery_header_width = BaseDisPlayUtils.dip2px(1);
        int left = getMarginWidth();
        // Battery body spans from 24dp to 13dp above the bottom edge, so it is 21dp wide and 11dp
        // tall.
        int top = getDisplayHeight() - BaseDisPlayUtils.dip2px(24);
        int right = battery_body_width + left;
        int bottom = getDisplayHeight() - BaseDisPlayUtils.dip2px(13);
        RectF outsideRectF = new RectF(left, top, right, bottom);
        Paint paint = getPaint(BaseApplication.getInstance().getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_order_color)));
        paint.setStyle(Paint.Style.STROKE);
        float strokeWidth = 2f;
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRoundRect(outsideRectF, BaseDisPlayUtils.dip2px(1.5f), BaseDisPlayUtils.dip2px(1.5f), paint);

        // The 1dp-wide, 6dp-tall cap touches the body's right edge and ends 15.5dp above the
        // bottom.
        Rect headRect = new Rect(right, getDisplayHeight() - BaseDisPlayUtils.dip2px(15.5f) - battery_header_height, right + battery_header_width,
                getDisplayHeight() - BaseDisPlayUtils.dip2px(15.5f));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(headRect, paint);

        int margin = 2;
        // Usable fill width minus the 2px insets on both sides and the stroke, scaled by progress
        // 0-100. For a 63px body at 50 this is (63 - 4 - 2) * 0.5 = 28.5.
        float progress_width = (outsideRectF.width() - margin * 2 - strokeWidth) * (progress / 100f);

        RectF progressRect = new RectF(left + margin + strokeWidth, top + margin + strokeWidth, left + progress_width + margin, bottom - margin - strokeWidth);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRoundRect(progressRect, BaseDisPlayUtils.dip2px(0.5f), BaseDisPlayUtils.dip2px(0.5f), paint);

        TextPaint timeTextPaint = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_order_color),
                BaseDisPlayUtils.sp2px(12), false, Paint.Align.LEFT);
        float timeY = getDisplayHeight() - timeTextPaint.getFontMetrics().bottom;
        if (isFullScreen()) {
            // The status-bar height added into timeTop is subtracted back out here, so both
            // branches give the same baseline: display height minus font bottom minus 11dp.
            timeY = getDisplayHeight() - timeTextPaint.getFontMetrics().bottom - timeTop + ScreenUtils.getStatusBarHeight();
        } else {
            timeY = timeY - timeTop;

        }
        // The clock is drawn as HH:mm, 7dp right of the battery body.
        canvas.drawText(MkzStringUtils.dateConvert(System.currentTimeMillis(), "HH:mm"), right + BaseDisPlayUtils.dip2px(7), timeY, timeTextPaint);

    }


    @Override
    public void drawBottomProgress(Canvas canvas, int pos, int chapterPageCount) {
        TextPaint progressTextPaint = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_order_color),
                BaseDisPlayUtils.sp2px(12), false, Paint.Align.LEFT);
        float progressY = getDisplayHeight() - BaseDisPlayUtils.dip2px(11) - progressTextPaint.getFontMetrics().bottom;
        String progress = "";
        // Pattern ".0" always keeps one decimal and needs no integer digit, so values below 1
        // print without a leading zero.
        DecimalFormat decimalFormat = new DecimalFormat(".0");
        // pos is zero-based, so the last page reads 100. For pos 4 of 10 pages, (4 + 1) / 10 * 100
        // = 50, shown as "50.0%".
        float pro = Float.parseFloat(pos + 1 + "") / Float.parseFloat(chapterPageCount + "") * 100;
        progress = decimalFormat.format(pro);
        progress = progress + "%";
        float width = progressTextPaint.measureText(progress);
        // Right-aligned against the right margin by subtracting the measured width.
        canvas.drawText(progress, getDisplayWidth() - getMarginWidth() - width, progressY, progressTextPaint);

    }

    @Override
    public void drawNovelTitle(Canvas canvas, String novelTitle) {
        TextPaint tp = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_self_silver_color), BaseDisPlayUtils.sp2px(13), true, Paint.Align.LEFT);
        int titleTop = BaseDisPlayUtils.dip2px(11);

        if (isFullScreen()) {
            int titleLP = BaseDisPlayUtils.dip2px(11);
            titleTop = ScreenUtils.getStatusBarHeight() + titleLP;
        }
        // Subtracting the negative font top puts the glyph tops at titleTop.
        float y = titleTop - tp.getFontMetrics().top;
        canvas.drawText(novelTitle, getMarginWidth(), y, tp);
    }

    @Override
    public void drawNovelContent(Canvas canvas, NovelPage page, PageMode mode) {
        int height = getMarginHeight();
        int width = getMarginWidth();
        float sh = 0;
        // Scroll mode starts at the canvas top with no margin or status-bar offset, since sh only
        // offsets by the font top.
        if (mode == PageMode.SCROLL) {
            sh = -mTextPaint.getFontMetrics().top;
        } else if (isFullScreen()) {
            sh = height - mTextPaint.getFontMetrics().top + ScreenUtils.getStatusBarHeight();
        } else {
            sh = height - mTextPaint.getFontMetrics().top;
        }

        int blankHeight = mTextInterval + (int) mTextPaint.getTextSize();
        int paraHeight = mTextPara + (int) mTextPaint.getTextSize();

        int titleBlankHeight = mTitleInterval + (int) mTitlePaint.getTextSize();
        // Gap after the last title line; it uses the body paint's text size, not the title
        // paint's.
        int titleParaHeight = mTitlePara + (int) mTextPaint.getTextSize();

        // The first getTitleLines() entries of the page are title lines drawn with mTitlePaint,
        // and mTitlePara is added once before the first of them.
        for (int i = 0; i < page.getTitleLines(); i++) {
            String line = page.getLines().get(i);
            if (i == 0) {
                sh += mTitlePara;
            }
            canvas.drawText(line, width, sh, mTitlePaint);

            if (i == page.getTitleLines() - 1) {
                sh += titleParaHeight;
            } else {
                sh += titleBlankHeight;
            }
        }

        for (int i = page.getTitleLines(); i < page.getLines().size(); i++) {
            String line = page.getLines().get(i);
            canvas.drawText(line, width, sh, mTextPaint);
            // Lines ending in a newline close a paragraph and advance by the paragraph spacing
            // instead of the line spacing.
            if (line.endsWith("\n")) {
                sh += paraHeight;
            } else {
                sh += blankHeight;
            }
        }
    }

    @Override
    public void drawBg(Canvas canvas, int bgColor) {
        Paint paint = getPaint(bgColor);
        // Fills only the right half of the display, from 2dp below the bottom margin line down to
        // the bottom edge.
        canvas.drawRect(getDisplayWidth() / 2, getDisplayHeight() - getMarginHeight() + BaseDisPlayUtils.dip2px(2), getDisplayWidth(), getDisplayHeight(), paint);
    }
}
