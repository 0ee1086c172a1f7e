/*
 * Lets a bookshelf screen ask whoever implements it to show or hide the tab bar.
 */
package com.midafen.google.business.main.bookshelf.adapter;

public interface BookshelfTabManage {

    /** 显示tab栏 */
    void showTabBar();

    /** 隐藏tab栏 */
    void hideTabBar();
}
