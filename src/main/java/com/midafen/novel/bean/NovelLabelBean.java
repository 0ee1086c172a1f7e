/*
 * Groups genre labels into two lists, one per audience. Each entry is a Label with an id, a title,
 * an image url and a work count. Both lists are null until they are set, so check them before
 * iterating.
 */
package com.midafen.novel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 小说题材配置：男生、女生两组题材
 */
public class NovelLabelBean implements Serializable {
    /** 男生题材 */
    private List<Label> male;
    /** 女生题材 */
    private List<Label> female;

    public List<Label> getMale() {
        return male;
    }

    public void setMale(List<Label> male) {
        this.male = male;
    }

    public List<Label> getFemale() {
        return female;
    }

    public void setFemale(List<Label> female) {
        this.female = female;
    }

    /**
     * 一个题材
     */
    public static class Label implements Serializable {
        /** 题材id */
        private int id;
        /** 题材名 */
        private String title;
        /** 题材图片，为空时用默认地址 */
        private String url;
        /** 该题材下的作品数 */
        private long story_count;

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

        /**
         * The url may be empty, and the fallback address is chosen by the caller, not here.
         */
        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * The count is a long so that large totals don't overflow an int.
         */
        public long getStory_count() {
            return story_count;
        }

        public void setStory_count(long story_count) {
            this.story_count = story_count;
        }
    }
}
