/*
 * Serializable holder for a single like_count value, kept as a String with plain accessors.
 */
package com.midafen.google.bean.find;

import java.io.Serializable;

public class LikeCountBean implements Serializable {


    private String like_count;

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }
}
