package com.midafen.google.common.pageheader;

/**
 * Callback that receives absolute x and y coordinates to scroll to.
 */
public interface ScrollCallback {

    /**
     * 滚动到指定 x y坐标
     */
    void scrollTo(int x, int y);
}
