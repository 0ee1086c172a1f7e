/*
 * Holds one ranking tab: its display name, rank type, background image resource id and a selection
 * flag. It is Serializable, so it can be passed as a whole. Two tabs are equal when both rank type
 * and name match. The image id and the selection flag play no part, so toggling selection never
 * changes equality or the hash.
 */
package com.solmetec.library.base.bean;

import java.io.Serializable;

/**
 * 小说排行榜标签实体类
 */
public class NovelRankTabBean implements Serializable {
    private String rankName; //    排行名称
    private int bgResId; //资源图片id
    private int rankType; //   排行类型
    private boolean isSeleted; //   是否选中

    /**
     * This constructor leaves bgResId at its default of 0, so only the three-argument form sets an
     * image.
     */
    public NovelRankTabBean(String rankName, int rankType) {
        this.rankName = rankName;
        this.rankType = rankType;
    }

    public NovelRankTabBean(String rankName, int rankType, int resId) {
        this.rankName = rankName;
        this.rankType = rankType;
        this.bgResId = resId;
    }

    public int getBgResId() {
        return bgResId;
    }

    public void setBgResId(int bgResId) {
        this.bgResId = bgResId;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public int getRankType() {
        return rankType;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public boolean isSeleted() {
        return isSeleted;
    }

    public void setSeleted(boolean seleted) {
        isSeleted = seleted;
    }

    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        if(object == null || getClass() != object.getClass()) {
            return false;
        }

        NovelRankTabBean novelRankTabBean = (NovelRankTabBean) object;
        // Names are compared null-safely: two null names count as equal, and a null name never
        // equals a non-null one.
        return rankType == novelRankTabBean.rankType && (rankName == novelRankTabBean.rankName || (rankName != null && rankName.equals(novelRankTabBean.rankName)));
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Uses the same two fields as equals, with a null name adding 0. Example: name null and
        // rankType 2 give 31*(31*17+0)+2 = 16339.
        result = 31 * result + (rankName == null ? 0 : rankName.hashCode());
        result = 31 * result + rankType;
        return result;
    }
}
