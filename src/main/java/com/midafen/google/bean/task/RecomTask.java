/*
 * Holds only the comic id of a recommended task, as a string.
 */
package com.midafen.google.bean.task;

import java.io.Serializable;

/**
 * 推荐任务（阅读指定漫画）
 */
public class RecomTask implements Serializable {
    private String comic_id;

    public String getComic_id() {
        return comic_id;
    }
}
