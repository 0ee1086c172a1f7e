/*
 * Holds a label whose id is parsed to int, giving 0 when missing or not numeric.
 */
package com.midafen.google.bean;

import com.solmetec.library.utils.MkzDataParseUtils;

public class ComicLabel {

    /**
     * 标签id
     * 标题
     */

    private String id;
    private String title;

    public int getId() {
        return MkzDataParseUtils.parseInt(id, 0);
    }

    public String getTitle() {
        return title;
    }
}
