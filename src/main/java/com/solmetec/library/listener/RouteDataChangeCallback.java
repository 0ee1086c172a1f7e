package com.solmetec.library.listener;

import com.solmetec.library.base.bean.ReadAdvert;

import java.util.List;

/**
 * 常用数据转换接口
 */

public interface RouteDataChangeCallback {

    /**
     * 根据小说id获取阅读记录的章节id
     *
     * @param storyId 小说id
     * @return String 章节id
     */
    String getReadcordChapterIdByStoryId(String storyId);

    /**
     * 获取小说的阅读记录
     *
     * @param storyId 小说id
     * @return String 阅读记录
     */
    String getNovelReadRecord(String storyId);

    /**
     * 保存小说阅读记录
     */
    void saveNovelReadRecord(String storyid, String chapterid, String chaptername,
                             String storyname, String cover, String authorname,
                             String classname, String storychaptername, String uid,
                             long readTime, String coverHorizontal,
                             String freeChapterId, String vipChapterId, int sourceType);
    /**
     * 是否展示广告
     */
    boolean isCanShowAd(List<ReadAdvert> adverts);
}
