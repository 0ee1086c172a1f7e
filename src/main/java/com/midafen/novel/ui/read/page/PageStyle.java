/*
 * Pairs a text colour resource with a background colour resource for each reading theme. The
 * ordinals of the day entries also serve as row positions in the settings colour list.
 */
package com.midafen.novel.ui.read.page;

import com.midafen.novel.R;

/**
 * 阅读页的配色：五种日间背景（与设置面板的色块顺序一致）和夜间
 */
public enum PageStyle {
    /**
     * Each entry passes the font colour first and the background second, in the constructor's
     * parameter order.
     */
    BG_0(R.color.novel_read_font_1, R.color.novel_read_bg_1),
    BG_1(R.color.novel_read_font_2, R.color.novel_read_bg_2),
    BG_2(R.color.novel_read_font_3, R.color.novel_read_bg_3),
    BG_3(R.color.novel_read_font_4, R.color.novel_read_bg_4),
    BG_4(R.color.novel_read_font_5, R.color.novel_read_bg_5),
    NIGHT(R.color.novel_read_font_night, R.color.novel_read_bg_night);

    /** 文字颜色资源 */
    private int fontColor;
    /** 背景颜色资源 */
    private int bgColor;

    PageStyle(int fontColor, int bgColor) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }
}
