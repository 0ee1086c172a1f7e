/*
 * Callback that shows a numeric or dot badge on a view, or hides it.
 */
package com.midafen.google.business.badge;

public interface BadgeListener<T> {
    /**
     * 显示数字badge
     */
    void onNumBadge(T view, int num);

    /**
     * 显示红点
     */
    void onBadgeShow(T view);

    /**
     * 隐藏红点
     */
    void onBadgeHide(T view);
}
