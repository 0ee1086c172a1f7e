/*
 * Lets a caller ask a list screen to apply its pending changes.
 */
package com.midafen.google.business.main.bookshelf;

public interface UpdateListView {
     void refreshListView();
}
