/*
 * Same getter mapping as the other records, with create_time parsed using 0 as the default. It
 * never supplies an icon resource.
 */
package com.midafen.google.bean.record;

import com.solmetec.library.utils.MkzDataParseUtils;

public class ReadTicketRecord implements AccountRecord {


    /**
     * No setters here; the getters below only read these fields.
     */
    private String id;
    private String title;
    private String sun_title;
    private String amount;
    private String create_time;

    @Override
    public String getShowType() {
        return title;
    }

    @Override
    public String getContent() {
        return sun_title;
    }

    @Override
    public String getShowAmount() {
        return amount;
    }

    @Override
    public long getCreateTime() {
        return MkzDataParseUtils.parseLong(create_time, 0);
    }

    @Override
    public int getShowResId() {
        // Always 0, the same value ChargeVipRecord returns when pay_type is not 401.
        return 0;
    }
}
