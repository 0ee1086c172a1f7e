/*
 * Gift list paired with a count. count is stored separately from list, so it need not equal
 * list.size().
 */
package com.midafen.google.bean;

import com.midafen.novel.bean.MkzGift;

import java.util.List;

/**
 * 打赏礼物列表（漫画和小说共用）
 */
public class MkzGiftCountListResult {
    private int count;
    private List<MkzGift> list;

    public int getCount() {
        return count;
    }

    public List<MkzGift> getList() {
        return list;
    }
}
