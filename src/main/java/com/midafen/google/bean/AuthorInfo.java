/*
 * Holds an author's profile and comic list as read from JSON.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.ComicBean;

import java.util.List;

public class AuthorInfo {
    private String uid;
    private String avatar;
    private String title;
    private String identity;
    private String comic_total;
    private List<ComicBean> comic_list;

    public String getUid() {
        return uid;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<ComicBean> getComicList() {
        return comic_list;
    }

    public String getComicTotal() {
        return comic_total;
    }

    /**
     * True only when identity is exactly "1"; null or any other value gives false.
     */
    public boolean isIdentity() {
        return "1".equals(identity);
    }
}
