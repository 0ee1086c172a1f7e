package com.midafen.novel.ui.read.page.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.midafen.novel.R;
import com.midafen.novel.ui.read.ThemeManager;
import com.midafen.novel.ui.read.page.NovelReadConfig;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.utils.BaseDisPlayUtils;

public class ChapterSoldOutDrawer extends PageDrawer {
    /**
     * Height of the centred content block in pixels; it only sets the block's starting y, and
     * children are placed by fixed dp offsets from that y.
     */
    private int viewHeight = BaseDisPlayUtils.dip2px(219);
    /**
     * Outer bounds of the rounded button, stroke included; rebuilt on every draw.
     */
    public RectF mBtnToHotNovel;

    /**
     * Bounds of the feedback text, 21dp tall and as wide as the measured string; rebuilt on every
     * draw.
     */
    public RectF mBtnFeedBack;


    public void drawSlodoutContent(Canvas canvas, int bgColor, String copyRight) {
        Paint paint = new Paint();
        paint.setColor(bgColor);
        // Starting y of the centred block; all later y positions are offsets from it. At 1920px
        // height and density 3, viewHeight is 657px, giving 631.
        int bottom = (getDisplayHeight() - viewHeight) / 2;
        canvas.drawRect(new RectF( 0,  getMarginHeight(), getDisplayWidth(), getDisplayHeight() - getMarginHeight()), paint);

        TextPaint titleTextPaint = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_color), BaseDisPlayUtils.sp2px(18), true, Paint.Align.LEFT);
        Paint.FontMetrics fontMetrics = titleTextPaint.getFontMetrics();
        float title_w = titleTextPaint.measureText(NovelReadConfig.mChapterSoldOutTipsStr);
        float title_x = (getDisplayWidth() - title_w) / 2;
        // Ascent is negative, so subtracting it puts the glyph tops 30dp below the block start
        // rather than the baseline.
        int title_y = BaseDisPlayUtils.dip2px(30) + bottom - (int) fontMetrics.ascent;
        canvas.drawText(NovelReadConfig.mChapterSoldOutTipsStr, title_x, title_y, titleTextPaint);


        TextPaint contentTextPaint = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_color), BaseDisPlayUtils.sp2px(12), false, Paint.Align.LEFT);
        Paint.FontMetrics fontMetricscontent = contentTextPaint.getFontMetrics();
        float content_w = contentTextPaint.measureText(copyRight);
        float content_x = (getDisplayWidth() - content_w) / 2;
        int content_y = BaseDisPlayUtils.dip2px(59) + bottom - (int) fontMetricscontent.ascent;
        canvas.drawText(copyRight, content_x, content_y, contentTextPaint);

        Paint paintBtn = new Paint();
        paintBtn.setAntiAlias(true);
        float drawStrokeWidth = BaseDisPlayUtils.dip2px(0.5f);
        int mBtnWidth = BaseDisPlayUtils.dip2px(180);
        int left = (getDisplayWidth() - mBtnWidth) / 2;
        int top = bottom + BaseDisPlayUtils.dip2px(95);
        int right = left + mBtnWidth;
        int bottom1 = top + BaseDisPlayUtils.dip2px(40);

        paintBtn.setStrokeWidth(drawStrokeWidth);
        paintBtn.setStyle(Paint.Style.STROKE);
        paintBtn.setColor(BaseApplication.getInstance().getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_select_color)));
        // The rect is grown by the stroke width on every side, so the outline lies outside the
        // 180x40dp area.
        mBtnToHotNovel = new RectF(left - drawStrokeWidth, top - drawStrokeWidth, right + drawStrokeWidth, bottom1 + drawStrokeWidth);
        canvas.drawRoundRect(mBtnToHotNovel, BaseDisPlayUtils.dip2px(23), BaseDisPlayUtils.dip2px(23), paintBtn);

        // The same rect is painted twice: first as an outline in the select colour, then filled
        // with the button background colour.
        paintBtn.setStrokeWidth(0);
        paintBtn.setStyle(Paint.Style.FILL);
        paintBtn.setColor(BaseApplication.getInstance().getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_viewad_bg_color)));
        canvas.drawRoundRect(mBtnToHotNovel, BaseDisPlayUtils.dip2px(23), BaseDisPlayUtils.dip2px(23), paintBtn);

        TextPaint tvpaint = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_select_color), BaseDisPlayUtils.sp2px(16), false, Paint.Align.CENTER);
        Paint.FontMetrics fontMetricsBtn = tvpaint.getFontMetrics();
        float y = fontMetricsBtn.bottom - fontMetricsBtn.top;
        // Offset that centres the text vertically on its baseline. For top -40 and bottom 10, the
        // height is 50 and the offset is 25 - 10 = 15, so the baseline is at centerY + 15.
        float baselineOffset = (y / 2) - fontMetricsBtn.bottom;
        float txtY = mBtnToHotNovel.centerY() + baselineOffset;
        float txtX = mBtnToHotNovel.centerX();
        canvas.drawText(NovelReadConfig.mChapterSoldOutBtnTxt, txtX, txtY, tvpaint);

        TextPaint feedPaint = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_viewad_bord_bg_color), BaseDisPlayUtils.sp2px(16), true, Paint.Align.LEFT);
        Paint.FontMetrics fontFeedPaint = feedPaint.getFontMetrics();
        float feed_w = feedPaint.measureText(NovelReadConfig.mChapterSoldOutFeedBack);
        float feed_x = (getDisplayWidth() - feed_w) / 2;
        int feed_y = (bottom + BaseDisPlayUtils.dip2px(155));

        mBtnFeedBack = new RectF(feed_x, feed_y, feed_x + feed_w, feed_y + BaseDisPlayUtils.dip2px(21));
        Paint paintClear = new Paint();
        paintClear.setColor(bgColor);
        // The area under the feedback text is cleared with the page background before the text is
        // drawn over it.
        canvas.drawRect(mBtnFeedBack, paintClear);

        // The rect uses the unshifted feed_y as its top; only the text baseline is moved down by
        // the ascent.
        feed_y = feed_y - (int) fontFeedPaint.ascent;

        canvas.drawText(NovelReadConfig.mChapterSoldOutFeedBack, feed_x, feed_y, feedPaint);


    }


}
