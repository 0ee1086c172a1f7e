/*
 * Collects the recommendation page's content in one object: three advert lists, nine comic lists
 * each marked by its trailing comment, and four section ids for the VIP, exclusive, latest and
 * cooperation lists. Every member is a plain accessor that stores or returns the value given. The
 * exceptions are the four id getters, which turn null or empty into "" so they never return null.
 */
package com.midafen.google.bean;

import android.text.TextUtils;

import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.ExclusiveAdvert;

import java.util.List;

public class RecommendResult {
    /**
     * Written with the fully qualified Advert type, while the other lists use imported types.
     */
    private List<com.solmetec.library.base.bean.Advert> advert;
    private List<ExclusiveAdvert> exclusiveAdverts;
    /**
     * Set through setCooperationAdvert, whose singular name differs from the field.
     */
    private List<CooperationAdvert> cooperationAdverts;
    /**
     * Each comic section list is stored as given and may be null; no getter substitutes an empty
     * list.
     */
    private List<ComicBean> recommendFineItem;//推荐精品
    private List<ComicBean> topRecomItem;//编辑推荐
    private List<ComicBean> ascensionItem;//上升最快
    private List<ComicBean> exclusiveItem;//独家漫画
    private List<ComicBean> cooperationItem;//合作漫画
    private List<ComicBean> latestItem;//最新漫画
    private List<ComicBean> vipItem;//VIP专区
    private List<ComicBean> bloodItem;//热血少年
    private List<ComicBean> loveItem;//甜蜜恋爱
    /**
     * The four section ids are stored raw; only their getters normalise null or empty to "".
     */
    private String vipJsonID;
    private String exclusiveJsonID;
    private String latestJsonID;
    private String cooperationJsonID;

    public List<ExclusiveAdvert> getExclusiveAdverts() {
        return exclusiveAdverts;
    }

    public void setExclusiveAdverts(List<ExclusiveAdvert> exclusiveAdverts) {
        this.exclusiveAdverts = exclusiveAdverts;
    }

    public  void setAdvert(List<com.solmetec.library.base.bean.Advert> advert) {
        this.advert = advert;
    }

    public  void setRecommendFineItem(List<ComicBean> recommendFineItem) {
        this.recommendFineItem = recommendFineItem;
    }

    public  void setAscensionItem(List<ComicBean> ascensionItem) {
        this.ascensionItem = ascensionItem;
    }

    public  void setExclusiveItem(List<ComicBean> exclusiveItem) {
        this.exclusiveItem = exclusiveItem;
    }

    public  void setCooperationItem(List<ComicBean> cooperationItem) {
        this.cooperationItem = cooperationItem;
    }

    public  void setCooperationAdvert(List<CooperationAdvert> cooperationAdverts) {
        this.cooperationAdverts = cooperationAdverts;
    }

    public  void setTopRecomItem(List<ComicBean> topRecomItem) {
        this.topRecomItem = topRecomItem;
    }

    public  void setLatestItem(List<ComicBean> latestItem) {
        this.latestItem = latestItem;
    }

    public  void setVipItem(List<ComicBean> vipItem) {
        this.vipItem = vipItem;
    }

    public  void setBloodItem(List<ComicBean> bloodItem) {
        this.bloodItem = bloodItem;
    }

    public  void setLoveItem(List<ComicBean> loveItem) {
        this.loveItem = loveItem;
    }

    public  void setVipJsonID(String vipJsonID) {
        this.vipJsonID = vipJsonID;
    }

    public  void setExclusiveJsonID(String exclusiveJsonID) {
        this.exclusiveJsonID = exclusiveJsonID;
    }

    public  void setLatestJsonID(String latestJsonID) {
        this.latestJsonID = latestJsonID;
    }

    public  void setCooperationJsonID(String cooperationJsonID) {
        this.cooperationJsonID = cooperationJsonID;
    }

    public  List<com.solmetec.library.base.bean.Advert> getAdvert() {
        return advert;
    }

    public  List<ComicBean> getRecommendFineItem() {
        return recommendFineItem;
    }

    public  List<ComicBean> getAscensionItem() {
        return ascensionItem;
    }

    public  List<ComicBean> getExclusiveItem() {
        return exclusiveItem;
    }

    public  List<ComicBean> getCooperationItem() {
        return cooperationItem;
    }

    public  List<ComicBean> getTopRecomItem() {
        return topRecomItem;
    }

    public  List<ComicBean> getLatestItem() {
        return latestItem;
    }

    public  List<ComicBean> getVipItem() {
        return vipItem;
    }

    /**
     * Returns the bloodItem list.
     */
    public  List<ComicBean> getBloodItemItem() {
        return bloodItem;
    }

    public  List<ComicBean> getLoveItem() {
        return loveItem;
    }

    /**
     * A null or "" vipJsonID returns "", and "v1" returns "v1"; the other three id getters follow
     * the same rule.
     */
    public  String getVipJsonID() {
        return TextUtils.isEmpty(vipJsonID) ? "" : vipJsonID;
    }

    public  String getExclusiveJsonID() {
        return TextUtils.isEmpty(exclusiveJsonID) ? "" : exclusiveJsonID;
    }

    public  String getLatestJsonID() {
        return TextUtils.isEmpty(latestJsonID) ? "" : latestJsonID;
    }

    public  String getCooperationJsonID() {
        return TextUtils.isEmpty(cooperationJsonID) ? "" : cooperationJsonID;
    }
}
