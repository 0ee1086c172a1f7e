/*
 * Holds one page of the find feed as a total count and a list of items, exposed through PageData
 * so code that works with PageData can read both. Each item keeps its fields as the server sends
 * them, with the comment count and creation time as strings and the covers as a list of image
 * URLs. The list starts empty, so a page whose data never fills it still gives an empty list.
 */
package com.midafen.google.bean.find;

import com.solmetec.library.base.bean.PageData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现页的一页内容
 */
public class FindBean implements PageData<FindBean.ListBean> {
    private int count;
    /**
     * Initialised empty, so getDataList returns an empty list, not null, unless a parser replaces
     * it.
     */
    private List<ListBean> list = new ArrayList<>();

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Ignores the argument, like the other list results.
     */
    @Override
    public List<ListBean> getDataList(int curPageEnd) {
        return list;
    }

    /**
     * 发现页的一条：type 101 公告、102 资讯、201/202 发现、204 视频、301 原创；style 决定排版
     */
    public static class ListBean implements Serializable {
        private String id;
        private int type;
        private int style;
        private String title;
        private String link;
        /**
         * Holds one URL per cover image, and the style value decides how they are laid out.
         */
        private List<String> cover;
        private String comment_count;
        private String create_time;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getStyle() {
            return style;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public List<String> getCover() {
            return cover;
        }

        public String getComment_count() {
            return comment_count;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
