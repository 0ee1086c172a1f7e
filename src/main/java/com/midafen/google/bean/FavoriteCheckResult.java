/*
 * Reports a favorite only when the status string is exactly "1".
 */
package com.midafen.google.bean;

public class FavoriteCheckResult {
     private String status;

    public FavoriteCheckResult() {
    }

    public boolean isFavorite() {
        return "1".equals(status);
    }
}
