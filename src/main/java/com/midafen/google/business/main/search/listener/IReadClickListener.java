/*
 * Single-method callback that hands a content description string to whoever implements it.
 */
package com.midafen.google.business.main.search.listener;

public interface IReadClickListener {
    void clickToRead(String contentDescription);
}
