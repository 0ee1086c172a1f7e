/*
 * Holds a user's state for a comic; the favorite and auto-buy checks are true only when the stored
 * string is exactly "1".
 */
package com.midafen.google.bean;

import java.io.Serializable;

public class ComicUserInfo implements Serializable {
    private String is_auto_buy;
    private String is_collection;
    private String activity_value;
    private long comic_look_time;
    private String scrore_value;
    private long score_time;

    public boolean isMyFavorite() {
        return "1".equals(is_collection);
    }

    public boolean isAutoBuy() {
        return "1".equals(is_auto_buy);
    }
}
