/*
 * Collects the VIP feature sections: two advert lists, three comic lists and one cooperation
 * advert. Most getters hand back the stored references. The latest-items list is split: its first
 * entry and its second to fourth entries come from separate getters.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.ComicBean;

import java.util.List;

/**
 * VIP推荐Feature
 */

public class VipFeatureResult {

//    "vipAdvert": [],                        //会员专享标志下
//    "vipPerOneAdvert": [],                  //每日上架一部
//    "vipLatestItem": [],                    //最新上架会员专享
//    "vipPopularItem": [],                   //最受欢迎会员专享
//    "vipAscensionItem": [],                 //会员专享排行
//    "cooperationAdvert": []                 //作者合作，广告封面



    private List<com.solmetec.library.base.bean.Advert> vipAdvert;                     // 会员专享标志下
    /**
     * Advert is written fully qualified because this package has its own Advert class, which an
     * unqualified name would resolve to.
     */
    private List<com.solmetec.library.base.bean.Advert> vipPerOneAdvert;               // 每日上架一部
    private List<ComicBean> vipPopularItem;             // 最受欢迎会员专享
    private List<ComicBean> vipLatestItem;              // 最新上架会员专享
    private List<ComicBean> vipAscensionItem;           // 会员专享排行
    private CooperationAdvert cooperationAdvert;        // 作者合作，广告封面

    public void setVipAdvert(List<com.solmetec.library.base.bean.Advert> vipAdvert) {
        this.vipAdvert = vipAdvert;
    }

    public void setVipPerOneAdvert(List<com.solmetec.library.base.bean.Advert> vipPerOneAdvert) {
        this.vipPerOneAdvert = vipPerOneAdvert;
    }

    public void setVipPopularItem(List<ComicBean> vipPopularItem) {
        this.vipPopularItem = vipPopularItem;
    }

    public void setVipLatestItem(List<ComicBean> vipLatestItem) {
        this.vipLatestItem = vipLatestItem;
    }

    public void setVipAscensionItem(List<ComicBean> vipAscensionItem) {
        this.vipAscensionItem = vipAscensionItem;
    }

    public void setCooperationAdvert(CooperationAdvert cooperationAdvert) {
        this.cooperationAdvert = cooperationAdvert;

    }

    /** 会员专享标志*/
    public List<com.solmetec.library.base.bean.Advert> getVipAdvert() {
        return vipAdvert;
    }

    public List<com.solmetec.library.base.bean.Advert> getVipPerOneAdvert() {
        return vipPerOneAdvert;
    }

    /** 获取最受欢迎漫画*/
    public List<ComicBean> getPopularItem () {
        return vipPopularItem;
    }

    /** 获取最新上架会员专享 第2到第4条*/
    public List<ComicBean> getVipLatestItem() {
        // subList(1, 4) is a view of indexes 1 to 3, so the list must hold at least four entries
        // or IndexOutOfBoundsException is thrown; a null list throws NullPointerException. Changes
        // through the view write through to vipLatestItem.
        return vipLatestItem.subList(1, 4);
    }
    /** 获取最新上架会员专享 第1条*/
    public ComicBean getVipLatestFirstItem() {
        // Needs at least one entry. Together with getVipLatestItem it covers the first four
        // entries, and entries from index 4 on are reached by neither.
        return vipLatestItem.get(0);
    }

    /** 获取会员专享排行*/
    public List<ComicBean> getVipAscensionItem() {
        return vipAscensionItem;
    }
    /** 获取作者合作信息*/
    public CooperationAdvert getCooperationAdvert() {
        return cooperationAdvert;
    }

}
