/*
 * Callbacks from the reader back to its activity for page selection, auto-buy button refresh,
 * day/night theme switches and enabling ViewPager scrolling.
 */
package com.midafen.novel.ui.read.interfaces;

import com.midafen.novel.ui.read.ThemeManager;

/**
 *   功能描述: 与activity的主要交互更新UI
 */

public interface NovelReadCallback {
    void pageSelect(int pagePos);//选中某一页时回调
    void updateAutoBuyBtn();//更新自动购买下一章按钮的状态
    void changeDayNightCallback(ThemeManager.ThemeMode type);
    void setViewPagerScrollState(boolean enable);//设置ViewPager是否可滚动

}
