/*
 * Groups advert records under a sort value and a style, matching the sample keys below.
 */
package com.midafen.google.bean;

import java.util.List;

public class VIPRecommendComic {

    /**
     * sort : 1
     * style : 1
     * records : [{"id":"...","target_type":"3","target_val":"...","img":"...","remark":"...","advert_id":"10","title":"...","sort":"1"}]
     */

    private String sort;
    private String style;
    /**
     * Advert resolves to this package's own class, since nothing is imported for it.
     */
    private List<Advert> records;

    public String getSort() {
        return sort;
    }

    public String getStyle() {
        return style;
    }

    public List<Advert> getRecords() {
        return records;
    }

}
