/*
 * Listener through which the detail screen asks its host to open the catalog.
 */
package com.midafen.novel.ui.detail;

/**
 * Description ：打开目录的接口
 */
public interface NovelDetailEventListener {
    void gotoCataLog();
}
