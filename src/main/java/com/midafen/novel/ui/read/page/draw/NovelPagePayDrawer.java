/*
 * Draws the chapter pay page onto a Canvas. It paints a balance card with an icon, an auto-buy
 * toggle, and one of several rounded buttons or a line of tip text. Most pieces sit in a 290dp
 * column centred horizontally, and their vertical positions are offsets from getPayRectTop().
 * Every method except drawAmountInfo and drawOpenVipAndViewAdBtn stores the rectangle it drew in
 * an inherited RectF field. Colours and drawables are resolved through ThemeManager, so each call
 * paints with whichever theme is current.
 */
package com.midafen.novel.ui.read.page.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.midafen.novel.R;
import com.midafen.novel.ui.read.ThemeManager;
import com.midafen.novel.ui.read.page.NovelReadConfig;
import com.midafen.novel.ui.read.page.PageMode;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.utils.BaseDisPlayUtils;

public class NovelPagePayDrawer extends PagePayDrawer {

    public NovelPagePayDrawer(PageMode pageMode){
        currentPageMode = pageMode;
    }

    @Override
    public void drawAmountInfo(Canvas canvas, String amount, String amountInfo) {
        // Left edge of the centred 290dp column. For example, if dip2px(290) gives 870 on a
        // 1080-px display, paddingLr is (1080 - 870) / 2 = 105.
        int paddingLr = (getDisplayWidth() - BaseDisPlayUtils.dip2px(290))/2;
        Bitmap bitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), ThemeManager.getCurrentThemeRes(R.drawable.pic_xs_read_ff));
        int topMargin = getPayRectTop();

        Paint paint = new Paint();
        paint.setColor(BaseApplication.getInstance().getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dialog_color)));
        paint.setShadowLayer(BaseDisPlayUtils.dip2px(4),BaseDisPlayUtils.dip2px(2),BaseDisPlayUtils.dip2px(1), BaseApplication.getInstance().getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_pay_money_shade_bg)));//设置阴影
        // The card's top is the bitmap height minus 76dp below topMargin, and the card is 76dp
        // tall, so its bottom lines up with the bitmap's bottom. A 39dp corner radius on a 76dp
        // height rounds the ends fully.
        canvas.drawRoundRect(new RectF(paddingLr, topMargin+bitmap.getHeight()-BaseDisPlayUtils.dip2px(76), paddingLr +BaseDisPlayUtils.dip2px(290), topMargin+bitmap.getHeight()-BaseDisPlayUtils.dip2px(76)+BaseDisPlayUtils.dip2px(76)),
                BaseDisPlayUtils.dip2px(39), BaseDisPlayUtils.dip2px(39), paint);

        // Drawn after the card so the icon overlaps it, with its top reaching above the card.
        canvas.drawBitmap(bitmap, paddingLr, topMargin, null);
        TextPaint amountPaint = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_color), BaseDisPlayUtils.sp2px(15), false, Paint.Align.LEFT);
        amountPaint.measureText(NovelReadConfig.mPayText1);
        int amountLeft = paddingLr +bitmap.getWidth()+BaseDisPlayUtils.dip2px(15);
        // Subtracting fontMetrics.top, which is negative, moves the baseline down so the top of
        // the glyphs sits 17dp below the card's top edge.
        canvas.drawText(NovelReadConfig.mPayText1, amountLeft, topMargin+bitmap.getHeight()-BaseDisPlayUtils.dip2px(76)+BaseDisPlayUtils.dip2px(17) - amountPaint.getFontMetrics().top, amountPaint);


        TextPaint amountInfoPaint = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_self_silver_color), BaseDisPlayUtils.sp2px(12), false, Paint.Align.LEFT);
        // The second line uses the same top-alignment trick, 43dp below the card's top.
        canvas.drawText(NovelReadConfig.mMoneyBalance, amountLeft, topMargin+bitmap.getHeight()-BaseDisPlayUtils.dip2px(76)+BaseDisPlayUtils.dip2px(43) - amountInfoPaint.getFontMetrics().top, amountInfoPaint);
    }


    //绘制是否自动购买
    @Override
    public void drawAutoBuy(Canvas canvas, boolean checked) {
        Bitmap bitmap;
        if(checked){
            bitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_zdgm_chooseon));
        }else{
            bitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), ThemeManager.getCurrentThemeRes(R.drawable.ic_xs_zdgm_choose));
        }

        Paint paint = new Paint();
        // Colour 0 is fully transparent, so the round rect below paints nothing visible and only
        // fixes the 102dp-wide area kept in mAutoBuyRectF.
        paint.setColor(0);
        int paddingLr = (getDisplayWidth() - BaseDisPlayUtils.dip2px(102))/2;
        // Sits 10dp lower than the buttons, which start at getPayRectTop() + 107dp.
        int topMargin = getPayRectTop() + BaseDisPlayUtils.dip2px(22)+BaseDisPlayUtils.dip2px(85) + BaseDisPlayUtils.dip2px(10);
        mAutoBuyRectF = new RectF((getDisplayWidth() - BaseDisPlayUtils.dip2px(102))/2 - 0, topMargin+0,
                getDisplayWidth() - (getDisplayWidth() - BaseDisPlayUtils.dip2px(102))/2 + 0, topMargin+bitmap.getHeight()+0);
        canvas.drawRoundRect(mAutoBuyRectF, BaseDisPlayUtils.dip2px(0), BaseDisPlayUtils.dip2px(0), paint);
        canvas.drawBitmap(bitmap,paddingLr,topMargin,null);

        TextPaint amountInfoPaint = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_self_silver_color), BaseDisPlayUtils.sp2px(12), false, Paint.Align.LEFT);
        int amountLeft = paddingLr +bitmap.getWidth() + BaseDisPlayUtils.dip2px(6);
        // Subtracting the ascent places the top of the text about 1dp above the top of the icon.
        canvas.drawText(NovelReadConfig.autoBuyTxt, amountLeft, topMargin-BaseDisPlayUtils.dip2px(1) - amountInfoPaint.getFontMetrics().ascent, amountInfoPaint);

    }
    //绘制看广告解锁
    @Override
    public void drawViewAdBtn(Canvas canvas,boolean isCenter) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        int paddingLr = (getDisplayWidth() - BaseDisPlayUtils.dip2px(290))/2;
        int topMargin = getPayRectTop() + BaseDisPlayUtils.dip2px(22)+BaseDisPlayUtils.dip2px(85);

        int Lr = paddingLr;
        int right = paddingLr +BaseDisPlayUtils.dip2px(290);
        int centerRight = right;

        // In split mode the right edge stops 5dp short of the column centre. drawOpenVip's
        // right-hand button starts 5dp past the centre, which leaves a 10dp gap.
        if(!isCenter){
            centerRight = paddingLr +BaseDisPlayUtils.dip2px(290)/2 - BaseDisPlayUtils.dip2px(5);
        }
        float strokeWidth = BaseDisPlayUtils.dip2px(0.5f);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(BaseApplication.getInstance().getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_money_color)));

        // Growing the rect by the stroke width on each side keeps the 0.5dp outline from being
        // clipped against the 36dp body.
        mReadTicketBtnRectF = new RectF(Lr-strokeWidth, topMargin-strokeWidth,
                centerRight+strokeWidth, topMargin+BaseDisPlayUtils.dip2px(36)+strokeWidth);
        canvas.drawRoundRect(mReadTicketBtnRectF,
                BaseDisPlayUtils.dip2px(23), BaseDisPlayUtils.dip2px(23), paint);

        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(BaseApplication.getInstance().getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_pay_btn_color)));
        // The fill is painted over the same rect after the outline, in a separate colour, so the
        // outline shows only where the stroke lies outside the fill.
        canvas.drawRoundRect(mReadTicketBtnRectF,
                BaseDisPlayUtils.dip2px(23), BaseDisPlayUtils.dip2px(23), paint);

        TextPaint ticketPaint = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_money_color), BaseDisPlayUtils.sp2px(14), false, Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = ticketPaint.getFontMetrics();

        // Baseline offset from the centre that vertically centres the text. With top = -40 and
        // bottom = 10, the offset is 50 / 2 - 10 = 15, so the glyphs span from centre - 25 to
        // centre + 25.
        float drawTopY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float drawY = mReadTicketBtnRectF.centerY() + drawTopY;
        canvas.drawText("看视频解锁", mReadTicketBtnRectF.centerX(), drawY, ticketPaint);
    }
    @Override
    public void drawOpenVip(Canvas canvas,boolean isLeft,boolean isShowDivider) {
        Paint paint = new Paint();

        paint.setAntiAlias(true);

        int paddingLr = (getDisplayWidth() - BaseDisPlayUtils.dip2px(290))/2;
        int leftX = paddingLr;
        int right = paddingLr +BaseDisPlayUtils.dip2px(290);
        // When isLeft is false, the button takes the right half, starting 5dp past the column
        // centre.
        if(!isLeft){
            leftX = paddingLr +BaseDisPlayUtils.dip2px(290)/2 + BaseDisPlayUtils.dip2px(5);
        }

        int topMargin = getPayRectTop() + BaseDisPlayUtils.dip2px(22)+BaseDisPlayUtils.dip2px(85);

        float strokeWidth = BaseDisPlayUtils.dip2px(0.5f);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(BaseApplication.getInstance().getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_money_color)));

        // Without the divider the button spans the whole 290dp column regardless of isLeft.
        if(!isShowDivider){
            mViewAdBtnRectF = new RectF(paddingLr, topMargin-strokeWidth,  paddingLr +BaseDisPlayUtils.dip2px(290),
                    topMargin+BaseDisPlayUtils.dip2px(36)+strokeWidth);
        }else {
            mViewAdBtnRectF = new RectF(leftX -strokeWidth, topMargin-strokeWidth,  right+strokeWidth,
                    topMargin+BaseDisPlayUtils.dip2px(36)+strokeWidth);
        }

        canvas.drawRoundRect(mViewAdBtnRectF,
                BaseDisPlayUtils.dip2px(23), BaseDisPlayUtils.dip2px(23), paint);

        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        // The fill uses the same colour as the outline, so the button reads as one solid shape,
        // and its text is drawn in the button colour instead.
        paint.setColor(BaseApplication.getInstance().getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_money_color)));
        canvas.drawRoundRect(mViewAdBtnRectF,
                BaseDisPlayUtils.dip2px(23), BaseDisPlayUtils.dip2px(23), paint);

        TextPaint ticketPaint = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_pay_btn_color), BaseDisPlayUtils.sp2px(14), false, Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = ticketPaint.getFontMetrics();

        float drawTopY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float drawY = mViewAdBtnRectF.centerY() + drawTopY;
        canvas.drawText("开通VIP免费看", mViewAdBtnRectF.centerX(), drawY, ticketPaint);
    }
    @Override
    public void drawOpenVipAndViewAdBtn(Canvas canvas,boolean isShowDivider){
        // Puts the VIP button on the right half and the video button on the left half of the same
        // row.
        drawOpenVip(canvas,false,true);
        drawViewAdBtn(canvas,false);

    }

    @Override
    public void drawTipsInfo(Canvas canvas, String tips, int colorId,boolean showUnderline) {
        // Tips span the screen width minus 15dp on each side, not the 290dp column.
        int Lrpadding = BaseDisPlayUtils.dip2px(15);

        int topMargin = getPayRectTop() + BaseDisPlayUtils.dip2px(22)+BaseDisPlayUtils.dip2px(85);
        // An 18dp-tall band at the button row's top. The text is centred inside it with the same
        // baseline formula as the buttons.
        mTipsRectF = new RectF(Lrpadding, topMargin, getDisplayWidth() - BaseDisPlayUtils.dip2px(15),
                topMargin+BaseDisPlayUtils.dip2px(18));
         // colorId is a base resource that ThemeManager maps to the current theme before use.
         TextPaint ticketPaint = getTextPaint(ThemeManager.getCurrentThemeRes(colorId), BaseDisPlayUtils.sp2px(14), false, Paint.Align.CENTER);
        ticketPaint.setUnderlineText(showUnderline);//设置下划线
        Paint.FontMetrics fontMetrics = ticketPaint.getFontMetrics();

        float drawTopY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float drawY = mTipsRectF.centerY() + drawTopY;
        canvas.drawText(tips, mTipsRectF.centerX(), drawY, ticketPaint);
    }

    @Override
    public void drawOpBtn(Canvas canvas, String opText) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        int paddingLr = (getDisplayWidth() - BaseDisPlayUtils.dip2px(290))/2;

        int topMargin = getPayRectTop() + BaseDisPlayUtils.dip2px(22)+BaseDisPlayUtils.dip2px(85);
        // A single filled 45dp-tall bar. The 23dp corner radius is about half its height, so the
        // ends are rounded.
        mBtnRectF = new RectF(paddingLr, topMargin, paddingLr +BaseDisPlayUtils.dip2px(290),
                topMargin+BaseDisPlayUtils.dip2px(45));
        paint.setColor(BaseApplication.getInstance().getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_money_color)));
        canvas.drawRoundRect(mBtnRectF,
                BaseDisPlayUtils.dip2px(23), BaseDisPlayUtils.dip2px(23), paint);

        // The 18sp text is centred in mBtnRectF horizontally through Align.CENTER and vertically
        // through the baseline offset below.
        TextPaint ticketPaint = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_pay_btn_color), BaseDisPlayUtils.sp2px(18), false, Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = ticketPaint.getFontMetrics();

        float drawTopY = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float drawY = mBtnRectF.centerY() + drawTopY;
        canvas.drawText(opText, mBtnRectF.centerX(), drawY, ticketPaint);
    }



}
