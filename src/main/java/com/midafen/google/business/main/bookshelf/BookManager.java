/*
 * Contract a bookshelf page implements so its host can start, end and offer batch management.
 */
package com.midafen.google.business.main.bookshelf;

public interface BookManager {

    void manageBook();

    void finishManage(boolean changeTabState);

    boolean needManage();

}
