/*
 * Holds every section of the novel recommend page: top adverts, editor picks, free novels, new
 * releases, hot novels, a bottom advert, hot searches and an update list. It implements raw
 * PageData, and paging covers only updateNovelList. The other sections are plain getters and
 * setters that are read once per response.
 */
package com.midafen.novel.bean;

import com.solmetec.library.base.bean.Advert;
import com.solmetec.library.base.bean.PageData;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.utils.CollectionUtils;

import java.util.List;

/**
 * 小说推荐
 * */
public class NovelRecommendResult implements PageData {

    /**
     * 广告
     */
    private List<Advert> advert;
    /**
     * 编辑推荐
     */
    private List<NovelListBean> compileNovelList;
    /**
     * 免费作品
     */
    private List<NovelListBean> saleNovelList;
    /**
     * 最新上架
     */
    private List<NovelListBean> newNovelList;
    /**
     * 热门推荐
     */
    private List<NovelListBean> hotNovelList;
    /**
     * 底部广告
     */
    private ReadAdvert advertHot;

    /**
     * Novels listed under hot search.
     */
    private List<NovelListBean> hotSearchNovelList;
    /**
     * 更新的数据
     */
    private List<NovelListBean> updateNovelList;

    public List<Advert> getAdvert() {
        return advert;
    }

    public void setAdvert(List<Advert> advert) {
        this.advert = advert;
    }

    public List<NovelListBean> getCompileNovelList() {
        return compileNovelList;
    }

    public void setCompileNovelList(List<NovelListBean> recommendComicsList) {
        this.compileNovelList = recommendComicsList;
    }


    public List<NovelListBean> getHotNovelList() {
        return hotNovelList;
    }

    public void setHotNovelList(List<NovelListBean> hotNovelList) {
        this.hotNovelList = hotNovelList;
    }

    public List<NovelListBean> getNewNovelList() {
        return newNovelList;
    }

    public void setNewNovelList(List<NovelListBean> newNovelList) {
        this.newNovelList = newNovelList;
    }


    public List<NovelListBean> getSaleNovelList() {
        return saleNovelList;
    }

    public void setSaleNovelList(List<NovelListBean> saleNovelList) {
        this.saleNovelList = saleNovelList;
    }

    public ReadAdvert getAdvertHot() {
        return advertHot;
    }

    public void setAdvertHot(ReadAdvert advertHot) {
        this.advertHot = advertHot;
    }

    public List<NovelListBean> getHotSearchNovelList() {
        return hotSearchNovelList;
    }

    public void setHotSearchNovelList(List<NovelListBean> hotSearchNovelList) {
        this.hotSearchNovelList = hotSearchNovelList;
    }

    public List<NovelListBean> getUpdateNovelList() {
        return updateNovelList;
    }

    public void setUpdateNovelList(List<NovelListBean> updateNovelList) {
        this.updateNovelList = updateNovelList;
    }



    //----分页
    @Override
    public int getCount() {
        return CollectionUtils.isNotEmpty(updateNovelList)?updateNovelList.size():0;
    }

    /**
     * Ignores the page index and returns the update list, which can be null. The raw type means
     * callers get an unchecked List.
     */
    @Override
    public List getDataList(int pageindex) {
        return updateNovelList;
    }
}
