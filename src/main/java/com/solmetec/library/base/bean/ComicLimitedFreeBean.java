/*
 * Holds a limited-free comic's id, title and cover behind read-only getters; the id field keeps
 * its snake_case name.
 */
package com.solmetec.library.base.bean;

import java.io.Serializable;

/**
 * A comic of the limited-time free list.
 */
public class ComicLimitedFreeBean implements Serializable {

    private String comic_id;
    private String title;
    private String cover;

    public String getComicId() {
        return comic_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
