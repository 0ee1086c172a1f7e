package com.midafen.google.business.detail;

/**
 * Lets the host move each tab's scroll view so it lines up with the header's position.
 */
public interface ScrollObserver {

    /**
     * 滚动状态接口，方便拉动 header 时回调，调整各个子 scroll 到匹配位置
     * @param currentScroll 当前 header 顶部滑动距离
     * @param scrollMax  header 滑动可达最大距离
     * @param maxOffset  scroll 最大能滑动的距离
     */
    void adjustScroll(int currentScroll, int scrollMax, int maxOffset);
}
