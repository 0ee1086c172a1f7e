/*
 * Bundles a comic's detail, its chapter list and its related comics. The first three values come
 * in through the constructor, while originChapterInfoList is set separately and stays null until
 * setOriginChapterInfoList is called. Because the holder is serializable, the detail and every
 * list it holds must also be serializable for Java serialization to succeed.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;

import java.io.Serializable;
import java.util.List;

public class ComicDetailResult  implements Serializable {
    private ComicDetail comicDetail;
    private List<ChapterInfo> chapterInfoList;
    private List<ComicBean> comicRelatedList;
    private List<ChapterInfo> originChapterInfoList;

    public ComicDetailResult(ComicDetail comicDetail, List<ChapterInfo> chapterInfoList, List<ComicBean> comicRelatedList) {
        this.comicDetail = comicDetail;
        this.chapterInfoList = chapterInfoList;
        this.comicRelatedList = comicRelatedList;
    }

    public void setComicRelatedList(List<ComicBean> comicRelatedList) {
        this.comicRelatedList = comicRelatedList;
    }

    public ComicDetail getComicDetail() {
        return comicDetail;
    }

    public List<ChapterInfo> getChapterInfoList() {
        return chapterInfoList;
    }

    public void setComicDetail(ComicDetail comicDetail) {
        this.comicDetail = comicDetail;
    }

    public List<ComicBean> getComicRelatedList() {
        return comicRelatedList;
    }

    public List<ChapterInfo> getOriginChapterInfoList() {
        return originChapterInfoList;
    }

    public void setOriginChapterInfoList(List<ChapterInfo> originChapterInfoList) {
        this.originChapterInfoList = originChapterInfoList;
    }
}
