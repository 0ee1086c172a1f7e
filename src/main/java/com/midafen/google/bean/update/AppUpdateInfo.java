/*
 * Parses the update-check response in place. convert stores code and message, then is_latest and
 * is_update. It then takes version, download link and description from latest_data or, failing
 * that, from gated_data, which also supplies the meet_condition object. isLatest, isForceUdpate
 * and showUpdate compare the stored flags with "1" and "0", and the setters let callers fill the
 * same fields by hand.
 */
package com.midafen.google.bean.update;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;

/**
 *
 * 关卡版本更新判断
 */
public class AppUpdateInfo extends BaseResult implements ConvertData<AppUpdateInfo> {
    /**
     * 是否是最新版本
     */
    private String is_latest;
    /**
     * 是否强制更新
     */
    private String is_update;
    /**
     * 当前使用版本
     */
    private String currentVersionName;
    /**
     * 最新版本名称
     */
    private String latestVersionName;
    /**
     * 下载路径
     */
    private String downloadUrl;
    /**
     * 更新内容
     */
    private String updateLog;
    /**
     * 更新时间
     */
    private long updateTime;
    /**
     * 关卡版本条件
     */
    private JsonObject meetConditionJson;

    /**
     * Non-null only after convert took the gated_data branch.
     */
    public JsonObject getMeetConditionJson() {
        return meetConditionJson;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setLatestVersionName(String latestVersionName) {
        this.latestVersionName = latestVersionName;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    /**
     * convert never sets updateTime, so it stays 0 unless this setter is called.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public void setCurrentVersionName(String currentVersionName) {
        this.currentVersionName = currentVersionName;
    }

    @Override
    public AppUpdateInfo convert(JsonElement data) throws Exception {
        JsonObject jsonObject = data.getAsJsonObject();
        // code and message must be present: a missing key makes get return null, and the next call
        // throws.
        setCode(jsonObject.get("code").getAsString());
        setMessage(jsonObject.get("message").getAsString());
        // Without data only code and message change, so the flags stay null, and isLatest,
        // isForceUdpate and showUpdate all return false.
        if (!jsonObject.has("data")) {
            return this;
        }
        JsonObject json = jsonObject.get("data").getAsJsonObject();
        is_latest = json.get("is_latest").getAsString();
        is_update = json.get("is_update").getAsString();
        // latest_data wins when both are present, and meetConditionJson then keeps its earlier
        // value; with neither, the version fields also keep their earlier values.
        if (json.has("latest_data")){
            JsonObject jsonData = json.get("latest_data").getAsJsonObject();
            latestVersionName = jsonData.get("version").getAsString();
            downloadUrl = jsonData.get("download_link").getAsString();
            updateLog = jsonData.get("description").getAsString();
        }else if (json.has("gated_data")){
            JsonObject jsonData = json.get("gated_data").getAsJsonObject();
            latestVersionName = jsonData.get("version").getAsString();
            downloadUrl = jsonData.get("download_link").getAsString();
            updateLog = jsonData.get("description").getAsString();
            meetConditionJson = jsonData.get("meet_condition").getAsJsonObject();
        }
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * TextUtils.equals handles null, so an unset is_update gives false here and in showUpdate; any
     * value other than "0" or "1" also makes both false.
     */
    public boolean isForceUdpate(){
        return TextUtils.equals(is_update, "1");
    }

    public boolean showUpdate(){
        return TextUtils.equals(is_update, "0");
    }

    public boolean isLatest() {
        return TextUtils.equals(is_latest, "1");
    }

    public String getLatestVersionName() {
        return latestVersionName;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
