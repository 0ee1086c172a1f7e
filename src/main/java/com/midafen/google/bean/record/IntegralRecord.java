/*
 * Shares the same field-to-getter mapping as the other records. It parses create_time with 0
 * passed as the default and always reports the month-ticket icon.
 */
package com.midafen.google.bean.record;

import com.caldatec.google.R;
import com.solmetec.library.utils.MkzDataParseUtils;

public class IntegralRecord implements AccountRecord {


    /**
     * No setters here; amount_type and comic_title are never read by this class.
     */
    private String id;
    private String title;
    private String sun_title;
    private String amount;
    private String amount_type;
    private String comic_title;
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
        // Fixed: every instance gives this icon, whatever amount_type holds.
        return R.drawable.mkz_ic_month_ticket;
    }
}
