package com.solmetec.library.base.bean;

import java.io.Serializable;

/**
 * One tag of a comic (id and title), as listed in ComicTagBean.
 */
public class ComicTag implements Serializable {

    private String tag_id;
    private String title;

    public String getTag_id() {
        return tag_id;
    }

    public String getTitle() {
        return title;
    }
}
