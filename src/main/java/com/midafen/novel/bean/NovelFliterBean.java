/*
 * Describes one filter group: a title plus its values, where each value pairs a request parameter
 * name with an int. The same value type also serves as a header row when type is 1. leftIsVisible
 * is layout state written by list code, and transient keeps it out of Java serialization.
 */
package com.midafen.novel.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分类筛选配置：一组筛选项（如字数、状态）及其可选值
 */
public class NovelFliterBean implements Serializable {
    /** 组名 */
    private String title;
    /** 可选值 */
    private List<FliterDataBean> filter_data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<FliterDataBean> getFilter_data() {
        return filter_data;
    }

    public void setFilter_data(List<FliterDataBean> filter_data) {
        this.filter_data = filter_data;
    }

    /**
     * 一个筛选值，也用作列表中的组标题行（type 1）
     */
    public static class FliterDataBean implements Serializable {
        /** 显示名 */
        private String title;
        /** 请求参数名，如 theme_id、finish */
        private String filter;
        /** 参数值 */
        private int value;
        /** 行类型：1 标题，其余为可选项 */
        private int type;
        /** 左侧间隔是否显示（换行判断后写入） */
        public transient boolean leftIsVisible;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFilter() {
            return filter;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        /**
         * The value is an int that goes with the parameter name from getFilter; together the two
         * form one request parameter.
         */
        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Only 1 marks a header row. Every other number, 0 included, is treated as a selectable
         * value.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
