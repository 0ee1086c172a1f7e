/*
 * Treats response code "201" as meaning the chapter was already bought.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.BaseResult;

public class ChapterBuyResult extends BaseResult {

    public boolean hasBought() {
        return "201".equals(getCode());
    }
}
