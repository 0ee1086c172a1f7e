/*
 * Reads account fields as Strings, mapping title, sun_title and amount to the shared getters. Only
 * pay_type and create_time are parsed, both with 0 passed as the default.
 */
package com.midafen.google.bean.record;

import com.caldatec.google.R;
import com.solmetec.library.utils.MkzDataParseUtils;

public class ChargeVipRecord implements AccountRecord {


    /**
     * These fields have no setters here; the getters below only read them.
     */
    private String id;
    private String title;
    private String sun_title;
    private String amount;
    private String pay_type_title;
    private String pay_type;
    private String create_time;
    private String order_fee;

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
    public int getShowResId() {
        // A pay_type of "401" gives the gold icon; any other value, including one parsed to the
        // default 0, gives 0.
        int i = MkzDataParseUtils.parseInt(pay_type, 0);
        if (i == 401) {
            return R.drawable.mkz_ic_gold;
        }
        return 0;
    }

    @Override
    public long getCreateTime() {
        return MkzDataParseUtils.parseLong(create_time, 0);
    }
}
