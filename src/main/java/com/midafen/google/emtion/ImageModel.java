/*
 * One tab entry in the emoji tab strip; an empty url means only the local icon is shown.
 */
package com.midafen.google.emtion;

import android.graphics.drawable.Drawable;

public class ImageModel {
    /**
     * tag
     */
    public String flag = null;

    /**
     * 图标
     */
    public Drawable icon = null;

    /**
     * 图标地址
     */
    public String url = "";

    public boolean isSelected = false;
}
