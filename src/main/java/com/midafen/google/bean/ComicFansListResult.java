/*
 * Holds a comic's fan list and the my_active value, which is parsed to int with 0 as the fallback.
 */
package com.midafen.google.bean;

import com.solmetec.library.utils.MkzDataParseUtils;

import java.util.List;

public class ComicFansListResult {

    /**
     * my_active
     * list
     */

    private String my_active;
    private List<ComicFans> list;

    public List<ComicFans> getList() {
        return list;
    }

    public int getUserScore() {
        return MkzDataParseUtils.parseInt(my_active, 0);
    }

}
