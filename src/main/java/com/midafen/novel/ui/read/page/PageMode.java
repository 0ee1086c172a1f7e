/*
 * Lists the page-turn modes that PageView turns into a page animation.
 */
package com.midafen.novel.ui.read.page;

/**
 * 翻页模式：仿真、覆盖、平移、无动画、上下滚动
 */
public enum PageMode {
    SIMULATION, COVER, SLIDE, NONE, SCROLL
}
