/*
 * Holds one hot search term, read from the title field through getKeyWord.
 */
package com.midafen.google.bean;

/**
 * 热搜词
 */

public class HotKeyWord {
    private String title;

    public String getKeyWord() {
        return title;
    }
}
