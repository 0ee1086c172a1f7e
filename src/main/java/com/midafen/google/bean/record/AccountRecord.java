/*
 * Common getters shared by the record classes, so callers handle them alike.
 */
package com.midafen.google.bean.record;

public interface AccountRecord {
    String getShowType();

    String getContent();

    String getShowAmount();

    int getShowResId();

    public long getCreateTime();
}
