/*
 * Holds a user's balances, VIP and read-card expiry, ticket counts and ad-removal card, built by
 * Gson from the "data" object of a server reply through convert. copyTo merges a newer reply into
 * an existing instance. It always overwrites balances, VIP and expiry fields, but passes ticket
 * counts and the card over only when they are nonzero or non-null, so a reply without them keeps
 * the older values. hasFundInfo and isVip turn the raw fields into flags for display.
 */
package com.solmetec.library.base.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class BaseUserFundInfo extends BaseResult implements ConvertData<BaseUserFundInfo> {

    private long gold;//付费代币数量
    private long integral;//充值代币数量
    private long ticket;//代金券数量

    private String is_vip;//vip用户标识
    private long vip_end_time;//vip过期时间
    private long read_card_end_time;//阅读卡过期时间

    private int discountTicketCount;//阅卷券 数量
    private int limitTicketCount;//免广告券 数量
    private int readTicketCount;//闪读券 数量
    private int purifyTicketCount; //去广告券数量
    private PurifyUseBean purifyUseBean;//去广告卡

    public int getPurifyTicketCount() {
        return purifyTicketCount;
    }

    public void setPurifyTicketCount(int purifyTicketCount) {
        this.purifyTicketCount = purifyTicketCount;
    }

    public PurifyUseBean getPurifyUseBean() {
        return purifyUseBean;
    }

    /**
     * A null card counts as unavailable; otherwise the card's own isAvailable decides.
     */
    public boolean isPuirfyUseBeanAvailable()
    {
        return purifyUseBean!=null && purifyUseBean.isAvailable();
    }

    /**
     * Delegates the per-type check to the card; with no card, every type reads as unavailable.
     */
    public boolean isPuirfyUseBeanTypeAvailable(int type)
    {
        if (purifyUseBean != null)
        {
            return purifyUseBean.isTypeAvailable(type);
        }
        return false;
    }

    public void setPurifyUseBean(PurifyUseBean purifyUseBean) {
        this.purifyUseBean = purifyUseBean;
    }

    public int getDiscountTicketCount() {
        return discountTicketCount;
    }

    public int getLimitTicketCount() {
        return limitTicketCount;
    }

    public void setDiscountTicketCount(int discountTicketCount) {
        this.discountTicketCount = discountTicketCount;
    }

    public void setLimitTicketCount(int limitTicketCount) {
        this.limitTicketCount = limitTicketCount;
    }

    public int getReadTicketCount() {
        return readTicketCount;
    }

    public void setReadTicketCount(int readTicketCount) {
        this.readTicketCount = readTicketCount;
    }

    public void copyTo(BaseUserFundInfo o) {
        o.gold = this.gold;
        o.ticket = this.ticket;
        o.is_vip = this.is_vip;
        o.vip_end_time = this.vip_end_time;
        o.read_card_end_time = this.read_card_end_time;
        o.integral = this.integral;
        // A zero count is treated as not sent and leaves the target's count unchanged, so a drop
        // to zero does not pass over.
        if (discountTicketCount != 0) {
            o.discountTicketCount = this.discountTicketCount;
        }
        if (readTicketCount != 0) {
            o.readTicketCount = this.readTicketCount;
        }
        if (purifyTicketCount != 0) {
            o.purifyTicketCount = this.purifyTicketCount;
        }

        if (limitTicketCount != 0) {
            o.limitTicketCount = this.limitTicketCount;
        }
        // The same rule applies to the card: null keeps the target's card, and a non-null card is
        // shared by reference.
        if (purifyUseBean != null) {
            o.purifyUseBean = this.purifyUseBean;
        }
    }

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public long getIntegral() {
        return integral;
    }

    public void setIntegral(long integral) {
        this.integral = integral;
    }

    public long getTicket() {
        return ticket;
    }

    public void setTicket(long ticket) {
        this.ticket = ticket;
    }

    public String getIsVip() {
        return is_vip;
    }

    public boolean isVip() {
        // Null or empty means not VIP; any other value except "0" means VIP, so both "1" and "2"
        // give true.
        return TextUtils.isEmpty(is_vip) ? false : !TextUtils.equals(is_vip, "0");
    }

    public void setIsVip(String isVip) {
        this.is_vip = isVip;
    }

    public long getVipEndTime() {
        return vip_end_time;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vip_end_time = vipEndTime;
    }

    public long getRead_card_end_time() {
        return read_card_end_time;
    }

    public void setRead_card_end_time(long read_card_end_time) {
        this.read_card_end_time = read_card_end_time;
    }

    @Override
    public BaseUserFundInfo convert(JsonElement jsonElement) throws Exception {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // Both code and message must be present at the top level; JsonObject.get returns null for
        // a missing key, and getAsString then fails.
        String code = jsonObject.get("code").getAsString();
        String message = jsonObject.get("message").getAsString();
        // With a data object, a new instance is built from it and this one is left untouched;
        // without one, this instance gets the new code and message and keeps its earlier balances.
        if (jsonObject.has("data")) {
            JsonElement dataElement = jsonObject.get("data");
            // getAsJsonObject throws IllegalStateException when data is an array, a primitive or
            // JSON null.
            JsonObject dataObject = dataElement.getAsJsonObject();
            Gson gson = new Gson();
            BaseUserFundInfo info = gson.fromJson(dataObject, BaseUserFundInfo.class);
            info.setMessage(message);
            info.setCode(code);
            return info;
        } else {
            setCode(code);
            setMessage(message);
            return this;
        }
    }

    /**
     * 是否有基础资金信息,用来判断,是否显示为空.
     */
    public boolean hasFundInfo() {
        // VIP state, expiry times, purifyTicketCount and the ad-removal card are not checked, so a
        // user with only those reads as having no fund info.
        return gold != 0 || integral != 0
                || ticket != 0
                || readTicketCount != 0
                || discountTicketCount != 0
                || limitTicketCount != 0;
    }
}
