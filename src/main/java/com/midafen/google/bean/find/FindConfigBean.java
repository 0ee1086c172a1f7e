/*
 * Serializable holder for settings read as ints plus one String switch. Only faxian_switch and
 * gold_rate have setters; the other fields are only read here, and getGold_rate fills in a value
 * when none is set.
 */
package com.midafen.google.bean.find;

import java.io.Serializable;

public class FindConfigBean implements Serializable {


    private int area_limit_switch;
    private String faxian_switch;
    private int gold_rate;
    private int shop_integral_switch;
    private int advert_start_prior;
    private int recom_switch;

    public int getArea_limit_switch() {
        return area_limit_switch;
    }

    /**
     * True only when area_limit_switch is exactly 1; a 0, 2 or any other value gives false.
     */
    public boolean isAreaLimit() {
        return area_limit_switch==1;
    }

    public String getFaxian_switch() {
        return faxian_switch;
    }

    public void setFaxian_switch(String faxian_switch) {
        this.faxian_switch = faxian_switch;
    }

    public int getGold_rate() {
        // A zero rate, including an unset field, becomes 100 and is written back, so every later
        // read returns 100 too; a set value of 5 is returned as 5.
        if (gold_rate==0){
            gold_rate = 100;
        }
        return gold_rate;
    }

    public void setGold_rate(int gold_rate) {
        this.gold_rate = gold_rate;
    }

    public int getShop_integral_switch() {
        return shop_integral_switch;
    }

    public int getAdvert_start_prior() {
        return advert_start_prior;
    }

    public int getRecom_switch() {
        return recom_switch;
    }
}
