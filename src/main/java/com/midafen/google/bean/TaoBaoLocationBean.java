/*
 * Holds only the country field, which is null when the answer lacks it.
 */
package com.midafen.google.bean;

import java.io.Serializable;

/**
 * ip-api.com/json 的定位结果（只取国家）
 */
public class TaoBaoLocationBean implements Serializable {
    private String country;

    public String getCountry() {
        return country;
    }
}
