/*
 * Draws the shared part of a paid-chapter page: a filled block starting at getPayRectTop, the
 * price and chapter text, and a set of buttons chosen by flags. Subclasses supply the actual text,
 * tip and button drawing through the abstract methods. The price shown depends on the login state
 * and VIP status read from BaseUserManager.
 */
package com.midafen.novel.ui.read.page.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.midafen.novel.R;
import com.midafen.novel.ui.read.page.PageMode;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.ScreenUtils;

/**
 * 章节收费 和 收费前获取数据 的页面绘制父类
 */

public abstract class PagePayDrawer extends PageDrawer {

    public RectF mBtnRectF;//阅读后续章节按钮区域
    public RectF mReadTicketBtnRectF;//阅读券区域
    public RectF mAutoBuyRectF;//自动购买按钮区域
    public RectF mTipsRectF;//出售信息区域
    public RectF mViewAdBtnRectF;//看视频免费阅读按钮区域
    /**
     * Null, or any mode other than SCROLL, counts as paged mode in getPayRectTop.
     */
    public PageMode currentPageMode;

    /**
     * 绘制 话
     *
     * @param canvas
     * @param gold
     * @param currentChapter
     * @param textColor
     */
    public void drawNovelPayContent(Canvas canvas, int gold, String currentChapter, int textColor, boolean isAutoBuy, boolean displayAutoBuy, boolean isDisplayViewAd, boolean isDisplayOpenVip) {
        Paint linePaint = new Paint();
        linePaint.setColor(textColor);
        String priceTxt;
        int priceTxtIsOld = R.color.read_dir_text_money_color;
        String mTipsInfo;

        //绘制 背景区域
        int pageRectTop = getPayRectTop();

        // The block fills the full width from the pay top down to 35dp above the display bottom,
        // in textColor.
        canvas.drawRect(new RectF(0, pageRectTop, getDisplayWidth(), getDisplayHeight() - BaseDisPlayUtils.dip2px(35)), linePaint);

        mTipsInfo = BaseApplication.getInstance().getString(R.string.mkz_novel_gold_less_tocharge);

        // By default the price is the full gold value; only the VIP branch replaces it.
        priceTxt = String.valueOf(gold); // 正版价

        String openVipStr = BaseApplication.getInstance().getString(R.string.mkz_novel_open_vip_getdiscount); // 开通vip

        // 未登录的情况
        if (TextUtils.isEmpty(BaseUserManager.mUid)) {
            // A user with an empty uid counts as logged out: the chapter text becomes a login
            // prompt, and the price stays at full gold.
            mTipsInfo = BaseApplication.getInstance().getString(R.string.mkz_novel_read_after_login);
            currentChapter = BaseApplication.getInstance().getString(R.string.mkz_novel_query_after_login);

        } else {
            if (BaseUserManager.mGoldCount >= gold) {
                mTipsInfo = BaseApplication.getInstance().getString(R.string.mkz_pay_now);
            }
            // 已经登陆的情况
            if (BaseUserManager.misVip) {
                openVipStr = BaseApplication.getInstance().getString(R.string.mkz_novel_has_discounts); // vip折扣
                int vipDiscountInt = (int) (gold * 0.2);
                openVipStr = openVipStr + vipDiscountInt + BaseApplication.getInstance().getString(R.string.mkz_money); // "省￥6"
                // The VIP price is 80% rounded up, e.g. gold 33 gives ceil(26.4) = 27, and is
                // drawn with the silver color resource instead of the money color.
                priceTxt = String.valueOf((int) Math.ceil(gold * 0.8F)); // vip价格
                priceTxtIsOld = R.color.read_dir_text_self_silver_color;
                if (BaseUserManager.mGoldCount >= gold * 0.8F) {
                    mTipsInfo = BaseApplication.getInstance().getString(R.string.mkz_pay_now);
                }
            }
        }
        // 绘制pay 相关信息
        drawAmountInfo(canvas, priceTxt, currentChapter);

        // Branch order matters: when both flags are set, only the combined drawing runs, and it is
        // the only call that receives displayAutoBuy. With only one flag, the single-button calls
        // always pass true. With neither flag, no button is drawn.
        if (isDisplayViewAd && isDisplayOpenVip) { // 同时显示 看视频免费阅读 & 开通会员功能
            drawOpenVipAndViewAdBtn(canvas, displayAutoBuy);
        } else if (isDisplayViewAd) { // 显示看视频免费 阅读按钮
            drawViewAdBtn(canvas, true);
        } else if (isDisplayOpenVip) {  // 显示开通会员按钮功能项
            drawOpenVip(canvas, true, false);
        }
    }

    /**
     * 绘制自动购买
     *
     * @param canvas
     * @param isAutoOpened 自动购买是选中状态
     */
    public abstract void drawAutoBuy(Canvas canvas, boolean isAutoOpened);

    /**
     * Example at density 3: paged mode gives 723 + 120 = 843px and scroll mode gives 723px; a
     * full-screen layout adds the status bar height to either.
     */
    public int getPayRectTop() {
        int rectTop = 0;
        if (currentPageMode == PageMode.SCROLL) {
            rectTop = getmVisiblePayHeight();
        } else {
            rectTop = getmVisiblePayHeight() + getMarginHeight();
        }
        if (isFullScreen()) {
            rectTop += ScreenUtils.getStatusBarHeight();
        }
        return rectTop;
    }

    /**
     * 画 文字描述信息
     *
     * @param canvas
     * @param priceTxt
     * @param currentChapter
     */
    public abstract void drawAmountInfo(Canvas canvas, String priceTxt, String currentChapter);

    /**
     * 绘制 开通vip
     *
     * @param canvas
     * @param isAllowAutoBuy
     * @param isIncludeViewAd 是否包括 看视频免费阅读的情况
     */
    public abstract void drawOpenVip(Canvas canvas, boolean isAllowAutoBuy, boolean isIncludeViewAd);

    /**
     * 绘制 看视频 免费阅读
     *
     * @param canvas
     * @param isAllowAutoBuy
     */
    public abstract void drawViewAdBtn(Canvas canvas, boolean isAllowAutoBuy);

    /**
     * 同时 绘制看视频免费阅读 & 开通会员功能
     *
     * @param canvas
     * @param isAllowAutoBuy
     */
    public abstract void drawOpenVipAndViewAdBtn(Canvas canvas, boolean isAllowAutoBuy);

    /**
     * 画 充值/查看 提示内容
     *
     * @param canvas
     * @param mTipsInfo
     * @param defaultTipTxtColor
     * @param isAutoOpened       是否打开自动购买
     */
    public abstract void drawTipsInfo(Canvas canvas, String mTipsInfo, int defaultTipTxtColor, boolean isAutoOpened);

    /**
     * 绘制btn
     *
     * @param canvas
     * @param text
     */
    public abstract void drawOpBtn(Canvas canvas, String text);
}
