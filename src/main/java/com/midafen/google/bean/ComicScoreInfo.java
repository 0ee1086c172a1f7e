/*
 * Holds a user's score record for a comic, with the score read from the score_value key and the
 * update time from the score_time key.
 */
package com.midafen.google.bean;

import com.google.gson.annotations.SerializedName;
import com.solmetec.library.utils.MkzDataParseUtils;

import java.io.Serializable;

public class ComicScoreInfo implements Serializable {
    private String comic_look_time;
    @SerializedName("score_time")
    private String update_time;
    private String is_collection;
    private String is_auto_buy;
    private String activity_value;
    @SerializedName("score_value")
    private String score;
    private String frequency;
    private String frequency_unit;

    public int getScore() {
        return MkzDataParseUtils.parseInt(score, 0);
    }


    /**
     * Long.parseLong throws NumberFormatException for null as well as for non-numeric text, so
     * both cases give 0 here.
     */
    public long getUpdateTime() {
        try {
            return Long.parseLong(update_time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getFrequency() {
        return MkzDataParseUtils.parseLong("604800", 0L);
    }


    public String getFrequencyUnit() {
        return "周";
    }
}
