/*
 * Pairs a comic id with its change time, which is parsed to long and gives 0 when missing or not
 * numeric.
 */
package com.midafen.google.bean;

import com.solmetec.library.utils.MkzDataParseUtils;

public class ComicChangeTime {
    private String comic_id;
    private String change_time;

    public String getComicId() {
        return comic_id;
    }

    public long getChangeTime() {
        return MkzDataParseUtils.parseLong(change_time, 0L);
    }
}
