package com.solmetec.library.base.bean;

import java.io.Serializable;

/**
 * A comic theme (category) of the category filter: id, title and icon url.
 */
public class CategoryTheme implements Serializable {

    private int id;
    private String title;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
