/*
 * Describes a purify record from the server: an id, an expiry time, title and info text, and a
 * comma-separated list of ad type codes it covers. isTypeAvailable combines two checks. First, the
 * record must be available, meaning a positive numeric id and a use_time not yet reached. Second,
 * its type list must contain the requested code.
 */
package com.solmetec.library.base.bean;

import android.text.TextUtils;

import com.solmetec.library.utils.CollectionUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class PurifyUseBean implements Serializable {
    private String purify_id;
    /**
     * Read as seconds since the epoch: isExpire multiplies it by 1000 before comparing it with the
     * millisecond clock.
     */
    private long use_time;
    private String title;
    private String info;
    private String purify_type; //祛广告类型，逗号分隔

    public String getPurify_id() {
        return purify_id;
    }

    public void setPurify_id(String purify_id) {
        this.purify_id = purify_id;
    }

    public long getUse_time() {
        return use_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUse_time(long use_time) {
        this.use_time = use_time;
    }

    public String getPurify_type() {
        return purify_type;
    }

    public void setPurify_type(String purify_type) {
        this.purify_type = purify_type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * 服务器purify表是否过期
     * @return true:过期
     */
    public boolean isExpire() {
        // Expired once now reaches use_time in milliseconds. For example, use_time 1700000000
        // becomes 1700000000000 ms, and a use_time of 0 is always expired.
        return System.currentTimeMillis() >= getUse_time() * 1000;
    }

    /**
     * 用户是否可用
     * @return true:可用
     */
    public boolean isAvailable() {
        // An empty id short-circuits to false before parseInt runs. A non-numeric id makes
        // parseInt throw NumberFormatException instead of returning false.
        if (TextUtils.isEmpty(getPurify_id()) || Integer.parseInt(getPurify_id()) <= 0 || isExpire()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 服务器purify表是否包含PuirfyAdType
     * @param pufiryType 祛广告类别
     * @return true:包含
     */
    public boolean isContainsPuirfyAdType(int pufiryType) {
        if (TextUtils.isEmpty(purify_type)) {
            return false;
        }
        // Matching is by exact string. "1,3" with type 3 finds "3" and returns true, but "1, 3"
        // yields " 3", which does not match.
        List typeList = Arrays.asList(purify_type.split(","));
        // The list can be empty even for non-empty input: "," split on "," drops trailing empty
        // strings and yields no elements.
        if (CollectionUtils.isEmpty(typeList)) {
            return false;
        } else {
            if (typeList.contains(pufiryType + "")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 是否可用，包含兼容包含特权类型
     * @param pufiryType 祛广告类别
     * @return true:可用
     */
    public boolean isTypeAvailable(int pufiryType) {
        // Both checks must pass, and isAvailable runs first, so an expired or invalid record never
        // reaches the type lookup.
        return isAvailable() && isContainsPuirfyAdType(pufiryType);
    }
}
