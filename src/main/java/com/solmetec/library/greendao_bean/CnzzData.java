/*
 * Data holder with a nullable Long id plus a comic id and name, each with a getter and setter and
 * no logic of its own.
 */
package com.solmetec.library.greendao_bean;

import java.io.Serializable;

/**
 * A queued statistics record waiting to be sent.
 */
public class CnzzData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so the id can be null until it is set.
     */
    private Long id;
    private String comicId;
    private String comicName;

    public CnzzData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getComicId() {
        return this.comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getComicName() {
        return this.comicName;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

}
