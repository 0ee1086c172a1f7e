/*
 * Gives record text and amount straight from String fields, parses create_time with 0 passed as
 * the default, and always reports the gold icon, whatever type holds.
 */
package com.midafen.google.bean.record;

import com.caldatec.google.R;
import com.solmetec.library.utils.MkzDataParseUtils;

public class GoldRecord implements AccountRecord {


    /**
     * No setters here; comic_title and type are never read by this class.
     */
    private String id;
    private String title;
    private String sun_title;
    private String amount;
    private String comic_title;
    private String create_time;
    private String type;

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
        // Fixed: the icon does not depend on type or amount.
        return R.drawable.mkz_ic_gold;
    }
}
