/*
 * Describes one VIP purchase option, with Gson mapping title, remark, number and price onto
 * clearer field names. The tag and price getters derive their values instead of returning the raw
 * fields.
 */
package com.midafen.google.bean;

import com.google.gson.annotations.SerializedName;
import com.midafen.novel.R;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.utils.StringUtils;

/**
 * {"id":"1","title":"365天VIP","remark":"每月会员仅需14.67元(打七折)","price":"600","number":"12","is_recom":"1"}
 */
public class VipPrice {
    private String id;
    @SerializedName("title")
    private String name;
    @SerializedName("remark")
    private String discountText;
    private String is_recom;
    @SerializedName("number")
    private int time;
    @SerializedName("price")
    private int discountPrice;
    private String tag;

    public String getTag() {
        // Recomputed on every call from is_recom, overwriting anything given to setTag. "1" yields
        // the localized recommend string from the application's resources; any other value or null
        // yields an empty string.
        if (StringUtils.isNotEmpty(is_recom) && "1".equals(is_recom)) {
            tag = BaseApplication.getInstance().getString(R.string.mkz_tab_recommend);
        } else {
            tag = "";
        }
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiscountText() {
        return discountText;
    }

    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDiscountPrice() {
        // Integer division by 100 truncates, e.g. 600 gives 6 and 650 also gives 6.
        return discountPrice / 100;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

}
