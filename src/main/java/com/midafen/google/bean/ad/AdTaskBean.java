/*
 * Holds one ad reward task as received. Every numeric-looking value is kept as a String except
 * status. The count and time getters turn those strings into numbers and treat a null or empty
 * value as zero. The setters store raw strings, so the public fields and the getters differ in
 * type.
 */
package com.midafen.google.bean.ad;

import android.text.TextUtils;

import java.io.Serializable;

public class AdTaskBean implements Serializable {
    //任务id
    public String task_id;
    //是否自动领取
    public String is_auto_taken;
    //领取时间
    public String complete_time;
    //赠送次数
    public String give_num;
    //已经领取次数
    public String taken_num;
    //奖励类型
    public String type;
    //封面
    public String cover;
    //任务状态
    public int status;
    //是否显示
    public  String is_show;
    //任务标题
    public String title;
    //时间间隔
    public String interval;
    //完成条件
    public String complete_condition;
    //完成进度
    public String complete_progress;
    //完成必要条件总数
    public String complete_num;
    //任务周期
    public String frequency;
    //任务描述
    public String award_remark;

    //是否自动领取奖励，为空时按0处理
    public int getIs_auto_taken() {

        // A null or empty value is first replaced with "0" and written back into the field, so
        // after this call is_auto_taken reads "0" instead of null. A non-numeric value such as
        // "yes" makes Integer.parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(is_auto_taken)) {
            is_auto_taken = "0";
        }
        return Integer.parseInt(is_auto_taken);
    }

    //是否自动领取奖励
    public void setIs_auto_taken(String is_auto_taken) {
        this.is_auto_taken = is_auto_taken;
    }


    //领取时间
    public long getComplete_time() {
        if (TextUtils.isEmpty(complete_time)) {
            complete_time = "0";
        }
        // Parsed as a long, so a value such as 3000000000, which is beyond the int range, still
        // parses; null or empty gives 0 and leaves "0" in the field.
        return Long.parseLong(complete_time);
    }

    //领取时间
    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    //赠送次数
    public int getGive_num() {

        if (TextUtils.isEmpty(give_num)) {
            give_num = "0";
        }
        // Follows the same empty-to-zero rule as getIs_auto_taken: null becomes 0, "3" becomes 3,
        // and the field keeps "0" afterwards.
        return Integer.parseInt(give_num);
    }

    public void setGive_num(String give_num) {
        this.give_num = give_num;
    }

    //已经领取次数
    public int getTaken_num() {
        if (TextUtils.isEmpty(taken_num)) {
            taken_num = "0";
        }
        // Same write-back rule. The field and its setter stay String while this getter returns
        // int, so "2" passed to setTaken_num reads back as 2.
        return Integer.parseInt(taken_num);
    }

    public void setTaken_num(String taken_num) {
        this.taken_num = taken_num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * status is an int field, so unlike the string counts it defaults to 0 when never set and
     * needs no parsing.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getComplete_condition() {
        return complete_condition;
    }

    public void setComplete_condition(String complete_condition) {
        this.complete_condition = complete_condition;
    }

    public String getComplete_progress() {
        return complete_progress;
    }

    public void setComplete_progress(String complete_progress) {
        this.complete_progress = complete_progress;
    }

    public String getComplete_num() {
        return complete_num;
    }

    public void setComplete_num(String complete_num) {
        this.complete_num = complete_num;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getAward_remark() {
        return award_remark;
    }

    public void setAward_remark(String award_remark) {
        this.award_remark = award_remark;
    }
}
