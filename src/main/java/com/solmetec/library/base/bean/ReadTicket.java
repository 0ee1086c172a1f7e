package com.solmetec.library.base.bean;

import java.io.Serializable;

/**
 * A read ticket (coupon) of the user that unlocks one paid chapter.
 */
public class ReadTicket implements Serializable {

    public String coupon_id;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }
}
