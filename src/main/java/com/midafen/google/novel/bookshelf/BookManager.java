/*
 * Lets a bookshelf host start or end a page's edit mode and ask whether editing applies.
 */
package com.midafen.google.novel.bookshelf;

public interface BookManager {

    /**
     * 管理书架
     */
    void manageBook();

    /**
     * 完成管理
     */
    void finishManage(boolean isUpdate);

    /**
     * 是否可以编辑
     */
    boolean needManage();
}
