/*
 * Describes a purchasable item whose sale price is an int in hundredths, from which whole-unit and
 * gold prices are derived.
 */
package com.midafen.google.bean;

import com.google.gson.annotations.SerializedName;
import com.solmetec.library.utils.SpUtils;

public class MkzGoods {
    private String goods_id;
    private String title;
    /**
     * The JSON key "price" fills price_sale.
     */
    @SerializedName("price")
    private int price_sale;
    private String price_original;
    private String price_special;
    private String goods_cover;
    private String goods_title;
    private String cover;
    private String special_start_time;
    private String special_end_time;
    private int number;
    private String remark;

    public String getGoodsId() {
        return goods_id;
    }

    public String getGoodsTitle() {
        return goods_title;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getGoodsCover() {
        return goods_cover;
    }

    public String getCover() {
        return cover;
    }

    public int getSalePrice() {
        return price_sale;
    }

    /**
     * Parses the text price; a non-numeric value throws NumberFormatException.
     */
    public double getOriginalPrice() {
        return Double.valueOf(price_original.toString());
    }

    public double getDiscountPrice() {
        return Double.valueOf(price_special.toString());
    }

    /**
     * Scales the truncated whole-unit price by the stored "gold_polyploid" multiplier, which
     * defaults to 100: a sale price of 650 gives 6 * 100 = 600.
     */
    public int getPriceInGold() {
        int goldPolyploid = SpUtils.get("gold_polyploid", 100).intValue();
        return (int) (getPriceInRMB() * goldPolyploid);
    }

    /**
     * Integer division truncates, so 650 gives 6 and 99 gives 0.
     */
    public int getPriceInRMB() {
        return (int) (price_sale / 100);
    }

    public int getNumber() {
        return number;
    }
}
