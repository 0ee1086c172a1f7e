/*
 * Immutable ranking tab built in code from a display name and an int type; with no setters, both
 * values are fixed at construction.
 */
package com.midafen.google.bean;

import java.io.Serializable;

/**
 * 排行榜标签：名称和榜单类型
 */
public class RankTabBean implements Serializable {
    private String rankName;
    private int rankType;

    public RankTabBean(String rankName, int rankType) {
        this.rankName = rankName;
        this.rankType = rankType;
    }

    public String getRankName() {
        return rankName;
    }

    public int getRankType() {
        return rankType;
    }
}
