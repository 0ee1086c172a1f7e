/*
 * Mutable state of the reader screen, kept in one serializable object. It holds the comic and the
 * range of chapters loaded so far, the loading and failure flags for the previous and next
 * chapters, the display mode and orientation, the visible page indexes and the image quality. All
 * fields are public and callers set them directly.
 */
package com.midafen.google.business.read;

import android.util.SparseArray;

import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReadPresenterData implements Serializable {
    public static final long DEFAULT_GOLD = -1000;

    public String comicId;
    public String firstChapterId;//第一个章节_id
    public String lastChapterId;//最后一个章节_id
    public ComicBean comicBean;
    public int firstIndex;//加载过的chapter中最小的number
    public int lastIndex;//加载过的chapter中最大的number
    public ChapterInfo chapterInfo;
    public ChapterPage chapterPage;
    public String curColorType = "1";
    public List<ChapterInfo> chapterInfoList;
    public boolean hasChangeChapterList;//刷新目录或者切换顺逆序
    public boolean isNetWorkAvailable = true;
    public int orientation = 1;
    public boolean isReelMode = true; //是否是条漫模式,默认是条漫
    public boolean isLoadingPreChapter;//正在加载上一章
    public boolean isPreChapterLoadFail;//上一章节加载失败
    public boolean isLoadingNextChapter;
    public boolean isShowNextChapter;//加载完成后跳到下一章（点击下一章）
    public boolean isNextChapterLoadFail;//下一章节加载失败
    public boolean isAutoBuy; //本章自动购买
    public boolean canShowPage = true;//是否允许显示章节页面
    public boolean showSettingStatus = true;
    /**
     * Transient fields are skipped on serialization. Field initializers do not run on
     * deserialization, so both of these come back null and must be rebuilt before use.
     */
    public transient SparseArray<List<String>> chapterUrlMap = new SparseArray<>();
    public transient List<String> chapterIdMap = new ArrayList<>();

    public List<ComicBean> recommendList;//推荐漫画
    public int currentFirstIndex;//当前在屏幕中的第一个可见页的下标
    public int currentLastIndex;//当前在屏幕中的最后一个可见页的下标
    public int currentIndex;//当前翻到第几页
    public String lastReadPageId;
    public String quality;//图片加载质量
}
