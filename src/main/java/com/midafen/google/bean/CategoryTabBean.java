/*
 * Describes one category filter tab as a key and theme id pair, plus a display name, finish and
 * price types, a selection state and a url. The four-argument constructor derives the key and
 * theme id from the filter types, while the three-argument constructor and the converter keep them
 * as given. Two tabs are equal when key and theme id match; name, types, selection and url play no
 * part.
 */
package com.midafen.google.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.solmetec.library.base.bean.CategoryTheme;

import java.io.Serializable;

public class CategoryTabBean implements Serializable {
    /**
     * Gson reads the name from either "tabName" or "title", and the theme id from either "themeId"
     * or "value".
     */
    @SerializedName(value = "tabName", alternate = "title")
    private String tabName = "";
    private String key = "";
    @SerializedName(value = "themeId", alternate = "value")
    private int themeId = -1;
    private int finishType = 0;
    private int priceType = 0;
    private boolean isSeleted = false;
    private String url;

    public CategoryTabBean(String title, String key, int themeId) {
        this.tabName = title;
        this.themeId = themeId;
        this.key = key;
    }
    public CategoryTabBean(String tabName, int themeId, int finishType, int priceType) {
        this.tabName = tabName;
        this.themeId = themeId;
        this.finishType = finishType;
        this.priceType = priceType;

        // Checked in order, so a finish type wins over a price type: finishType 2 gives key
        // "finish" and theme id 2, priceType 3 alone gives "is_vip" with theme id 1, and all zeros
        // give "all" with theme id 1. Any other mix, such as themeId 5 with both types 0, keeps
        // the empty key and the given theme id.
        if (finishType == 1) {
            key = "finish";
            this.themeId = 1; //已完结
        } else if (finishType == 2) {
            key = "finish";
            this.themeId = 2; //连载中
        } else if (priceType == 1) {
            key = "is_free";
            this.themeId = 1; //全部分类
        } else if (priceType == 2) {
            key = "is_fee";
            this.themeId = 1; //全部分类
        } else if (priceType == 3) {
            key = "is_vip";
            this.themeId = 1; //全部分类
        } else if (themeId == 0 && finishType == 0 && priceType == 0) {
            key = "all";
            this.themeId = 1; //全部分类
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getFinishType() {
        return finishType;
    }

    public void setFinishType(int finishType) {
        this.finishType = finishType;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public boolean isSeleted() {
        return isSeleted;
    }

    public void setSeleted(boolean seleted) {
        isSeleted = seleted;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CategoryTabBean that = (CategoryTabBean) o;

        if (themeId != that.themeId) return false;
        // Both this and hashCode call methods on key, so a key set to null makes them throw.
        return key.equals(that.key);
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        result = 31 * result + themeId;
        return result;
    }

    /**
     * Builds a tab from a theme's title, id and url under the given key. A null theme or an empty
     * key gives a placeholder tab with empty name and key and theme id 0.
     */
    public static CategoryTabBean converToCategoryTabBean(CategoryTheme categoryTheme, String key) {
        if (categoryTheme != null && !TextUtils.isEmpty(key)) {
            CategoryTabBean categoryTabBean = new CategoryTabBean(categoryTheme.getTitle(), key, categoryTheme.getId());
            categoryTabBean.setUrl(categoryTheme.getUrl());
            return categoryTabBean;
        }
        return new CategoryTabBean("", "", 0);
    }
}
