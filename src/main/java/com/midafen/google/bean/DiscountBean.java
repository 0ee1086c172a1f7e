/*
 * Read-only coupon record whose fields mirror the server's snake_case keys; the getters return
 * them unchanged.
 */
package com.midafen.google.bean;

import java.io.Serializable;

/**
 * 优惠券（折扣券/满减券），type 为 "1" 时是折扣券
 */
public class DiscountBean implements Serializable {
    private String discount_id;
    private String title;
    /**
     * type is a String, so compare it with "1" using equals, not ==.
     */
    private String type;
    private float condition;
    private float consequence;
    /**
     * The three times are raw longs with no unit conversion here; callers interpret them.
     */
    private long create_time;
    private long cou_validity_time;
    private long unlock_time;

    public String getDiscount_id() {
        return discount_id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public float getCondition() {
        return condition;
    }

    public float getConsequence() {
        return consequence;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getCou_validity_time() {
        return cou_validity_time;
    }

    public long getUnlock_time() {
        return unlock_time;
    }
}
