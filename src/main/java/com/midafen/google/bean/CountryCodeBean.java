/*
 * Read-only holder of one dialing-code row. It has no setters or constructor, so its fields stay
 * null or 0 unless a parser sets them.
 */
package com.midafen.google.bean;

import java.io.Serializable;

/**
 * 国家区号：type 0 为字母标题行，其余为国家行
 */
public class CountryCodeBean implements Serializable {
    private String name;
    private String code;
    private int type;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }
}
