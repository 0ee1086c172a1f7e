/*
 * Read-only VIP plan offer with an id, title, current and original price as doubles, and a remark.
 */
package com.midafen.google.bean;

import java.io.Serializable;

/**
 * VIP 套餐价格
 */
public class VipPriceBean implements Serializable {
    private String id;
    private String title;
    /**
     * price and original_price are independent values; nothing here checks that one is lower than
     * the other.
     */
    private double price;
    private double original_price;
    private String remark;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public double getOriginal_price() {
        return original_price;
    }

    public String getRemark() {
        return remark;
    }
}
