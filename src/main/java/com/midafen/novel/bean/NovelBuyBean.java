package com.midafen.novel.bean;

import java.io.Serializable;

/**
 * 小说购买记录
 */
public class NovelBuyBean implements Serializable {
    /** 小说id */
    private String story_id;
    /** 小说名 */
    private String title;
    /** 封面 */
    private String cover;
}
