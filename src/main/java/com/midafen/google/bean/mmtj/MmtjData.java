/*
 * Mutable record of many String fields plus three long timestamps, filled by chaining setters
 * after build(). Most setters return this, so one expression can set several fields before the
 * object is handed on. Long fields are set as numbers and read back as Strings, so every getter
 * except toString returns text. The exp* and hostkey fields are public and have plain void
 * setters, so they can't join a chain; they are set directly or by separate calls. No field is
 * checked or defaulted: an unset String stays null and an unset long reads as "0".
 */
package com.midafen.google.bean.mmtj;

/**
 * Has no equals or hashCode, so two instances with the same values are still unequal.
 */
public class MmtjData {
    /**
     * The String fields have no default; each stays null until its setter runs, and its getter
     * then returns null.
     */
    private String pageView;
    private String block;
    private String ccover;
    private String uid;
    private String deviceId;
    private String jsonID;
    private String page;
    private String cid;
    private String ccid;
    private String cidsInSection;
    private String scrollLeft;
    private String scrollTop;
    private String cName;
    private String callNum;
    private String callGoodsIds;
    private String gift;
    private String displayTypeID;
    private String sectionName;

    private String giftID;
    private String labelType;
    /**
     * readTime, beginTime and endTime are the only long fields; they start at 0, not null.
     */
    private long readTime;
    private String searchType;
    private String searchRecord;
    private long beginTime;
    private long endTime;


    private String collectionType;

    private String isCollection;

    private String rewardType;

    private String content;
    private String relatedCommicID;

    /**
     * These five public fields sit outside the fluent chain: their setters return void, and code
     * can also assign them directly, skipping the setters.
     */
    public String expVersion;
    public String expValue;
    public String expItem;
    public String expMode;
    public String expId;

    public String getExpValue() {
        return expValue;
    }

    public void setExpValue(String expValue) {
        this.expValue = expValue;
    }

    public String getExpVersion() {
        return expVersion;
    }

    public void setExpVersion(String expVersion) {
        this.expVersion = expVersion;
    }

    public String getExpItem() {
        return expItem;
    }

    public void setExpItem(String expItem) {
        this.expItem = expItem;
    }

    public String getExpMode() {
        return expMode;
    }

    public void setExpMode(String expMode) {
        this.expMode = expMode;
    }

    public String getExpId() {
        return expId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    /**
     * Public like the exp* fields, with a void setter, so it is set apart from the chain.
     */
    public String hostkey;

    public String getHostkey() {
        return hostkey;
    }

    public void setHostkey(String hostkey) {
        this.hostkey = hostkey;
    }

    /**
     * Private, so build() is the only way code outside this class gets an instance.
     */
    private MmtjData() {

    }

    /**
     * Returns a new, empty instance each call; no instance is shared between calls. Example:
     * build().setPage("p").setCid("c") returns that instance with both fields set and all others
     * null or 0.
     */
    public static MmtjData build() {
        return new MmtjData();
    }


    public String getPageView() {
        return pageView;
    }

    public String getBlock() {
        return block;
    }

    public String getCid() {
        return cid;
    }

    public String getCcover() {
        return ccover;
    }

    public String getUid() {
        return uid;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getDisplayTypeID() {
        return displayTypeID;
    }

    /**
     * Named getDeviceID but reads the field deviceId; setDeviceID writes the same field.
     */
    public String getDeviceID() {
        return deviceId;
    }


    public String getJsonID() {
        return jsonID;
    }

    public String getPage() {
        return page;
    }

    public String getScrollLeft() {
        return scrollLeft;
    }

    public String getScrollTop() {
        return scrollTop;
    }

    /**
     * getCCid and setCCid read and write the lowercase field ccid.
     */
    public String getCCid() {
        return ccid;
    }

    /**
     * Reads cidsInSection; its setter is spelled setCidsInsection, so the two names differ in case
     * and each must be called as written.
     */
    public String getCidSinsection() {
        return cidsInSection;
    }

    public String getCName() {
        return cName;
    }

    /**
     * Converts the long with String.valueOf; an unset value gives "0", never null, and 1500 gives
     * "1500".
     */
    public String getBeginTime() {
        return String.valueOf(beginTime);
    }

    /**
     * Same conversion as getBeginTime: an unset endTime reads as "0".
     */
    public String getEndTime() {
        return String.valueOf(endTime);
    }

    public String getGift() {
        return gift;
    }

    public String getGiftID() {
        return giftID;
    }

    public String getLabelType() {
        return labelType;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public String getRewardType() {
        return rewardType;
    }

    public String getCallNum() {
        return callNum;
    }

    public String getCallGoodsIds() {
        return callGoodsIds;
    }


    /**
     * Same conversion as the other long getters: an unset readTime reads as "0".
     */
    public String getReadTime() {
        return String.valueOf(readTime);
    }

    public String getContent() {
        return content;
    }

    public String getSearchType() {
        return searchType;
    }

    public String getSearchRecord() {
        return searchRecord;
    }

    public String getRelatedCommicID() {
        return relatedCommicID;
    }

    /**
     * Like every setter below, it stores the argument as given (null included) and returns this,
     * so calls can be chained; calling it again simply overwrites the earlier value.
     */
    public MmtjData setPageView(String pageView) {
        this.pageView = pageView;
        return this;
    }

    public MmtjData setBlock(String block) {
        this.block = block;
        return this;
    }

    public MmtjData setCid(String cid) {
        this.cid = cid;
        return this;
    }

    public MmtjData setCcover(String ccover) {
        this.ccover = ccover;
        return this;
    }

    public MmtjData setUid(String uid) {
        this.uid = uid;
        return this;
    }


    public MmtjData setSectionName(String sectionName) {
        this.sectionName = sectionName;
        return this;
    }

    public MmtjData setDisplayTypeID(String displayTypeID) {
        this.displayTypeID = displayTypeID;
        return this;
    }

    public MmtjData setDeviceID(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public MmtjData setJsonID(String jsonID) {
        this.jsonID = jsonID;
        return this;
    }

    public MmtjData setPage(String page) {
        this.page = page;
        return this;
    }

    public MmtjData setScrollLeft(String scrollLeft) {
        this.scrollLeft = scrollLeft;
        return this;
    }

    public MmtjData setScrollTop(String scrollTop) {
        this.scrollTop = scrollTop;
        return this;
    }

    public MmtjData setCCid(String ccid) {
        this.ccid = ccid;
        return this;
    }

    public MmtjData setCidsInsection(String cidsInSection) {
        this.cidsInSection = cidsInSection;
        return this;
    }

    public MmtjData setCName(String cName) {
        this.cName = cName;
        return this;
    }

    /**
     * Takes a long while its getter returns a String; setBeginTime(1500) later reads back as
     * "1500".
     */
    public MmtjData setBeginTime(long beginTime) {
        this.beginTime = beginTime;
        return this;
    }

    public MmtjData setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public MmtjData setGift(String gift) {
        this.gift = gift;
        return this;
    }

    public MmtjData setGiftID(String giftID) {
        this.giftID = giftID;
        return this;
    }

    public MmtjData setLabelType(String labelType) {
        this.labelType = labelType;
        return this;
    }

    public MmtjData setCollectionType(String collectionType) {
        this.collectionType = collectionType;
        return this;
    }

    public MmtjData setIsCollection(String isCollection) {
        this.isCollection = isCollection;
        return this;
    }

    public MmtjData setRewardType(String rewardType) {
        this.rewardType = rewardType;
        return this;
    }

    public MmtjData setCallNum(String callNum) {
        this.callNum = callNum;
        return this;
    }

    public MmtjData setCallGoodsIds(String callGoodsIds) {
        this.callGoodsIds = callGoodsIds;
        return this;
    }


    /**
     * Takes a long; getReadTime turns it into text, so setReadTime(0) and never calling it both
     * read as "0".
     */
    public MmtjData setReadTime(long readTime) {
        this.readTime = readTime;
        return this;
    }

    public MmtjData setContent(String content) {
        this.content = content;
        return this;
    }

    public MmtjData setSearchType(String searchType) {
        this.searchType = searchType;
        return this;
    }

    public MmtjData setSearchRecord(String searchRecord) {
        this.searchRecord = searchRecord;
        return this;
    }

    public MmtjData setRelatedCommicID(String relatedCommicID) {
        this.relatedCommicID = relatedCommicID;
        return this;
    }


    /**
     * Lists every field, in its own order rather than the order of declaration. String fields are
     * quoted, so a null one prints as 'null'; the three long fields print unquoted, for example
     * beginTime=0.
     */
    @Override
    public String toString() {
        return "MmtjData{" +
                "pageView='" + pageView + '\'' +
                ", block='" + block + '\'' +
                ", ccover='" + ccover + '\'' +
                ", uid='" + uid + '\'' +
                ", sectionName='" + sectionName + '\'' +
                ", displayTypeID='" + displayTypeID + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", jsonID='" + jsonID + '\'' +
                ", page='" + page + '\'' +
                ", cid='" + cid + '\'' +
                ", ccid='" + ccid + '\'' +
                ", cidsInSection='" + cidsInSection + '\'' +
                ", scrollLeft='" + scrollLeft + '\'' +
                ", scrollTop='" + scrollTop + '\'' +
                ", cName='" + cName + '\'' +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", gift='" + gift + '\'' +
                ", giftID='" + giftID + '\'' +
                ", labelType='" + labelType + '\'' +
                ", collectionType='" + collectionType + '\'' +
                ", isCollection='" + isCollection + '\'' +
                ", rewardType='" + rewardType + '\'' +
                ", callNum='" + callNum + '\'' +
                ", callGoodsIds='" + callGoodsIds + '\'' +
                ", readTime=" + readTime +
                ", content='" + content + '\'' +
                ", searchType='" + searchType + '\'' +
                ", searchRecord='" + searchRecord + '\'' +
                ", relatedCommicID='" + relatedCommicID + '\'' +
                ", expValue='" + expValue + '\'' +
                ", expVersion='" + expVersion + '\'' +
                ", expItem='" + expItem + '\'' +
                ", expMode='" + expMode + '\'' +
                ", expId='" + expId + '\'' +
                ", hostkey='" + hostkey + '\'' +
                '}';
    }
}
