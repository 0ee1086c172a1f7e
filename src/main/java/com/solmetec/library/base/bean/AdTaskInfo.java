/*
 * Holds one ad task parsed from a server result: its state, progress, counts and the rewards it
 * grants on completion, with getters and setters over public fields. Progress, completed count and
 * completion time are kept as strings, so callers parse them, while total and read_count are ints.
 * The nested AdAward type describes a single reward entry.
 */
package com.solmetec.library.base.bean;

import java.util.ArrayList;

public class AdTaskInfo extends BaseResult {
    public String status;//广告任务状态: CURRENT-当前任务;UPCOMING-即将开启;COMPLETED-已完成;ADD-已加入;
    public String complete_progress;//任务完成进度: 0.0-1.0
    public String complete_num;//已完成任务的广告数量
    public String complete_time;//到达目标,任务完成时间
    /**
     * Null until Gson or setAward fills it; setAward keeps the list passed in, not a copy, so
     * later changes to that list show here.
     */
    public ArrayList<AdAward> award;//奖励
    public int total;//总的广告数量
    public int read_count;// 任务包含的书籍数

    /**
     * 任务状态，见上
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 任务进度 0.0~1.0
     */
    public String getComplete_progress() {
        return complete_progress;
    }

    public void setComplete_progress(String complete_progress) {
        this.complete_progress = complete_progress;
    }

    /**
     * 已完成任务的广告数量
     */
    public String getComplete_num() {
        return complete_num;
    }

    public void setComplete_num(String complete_num) {
        this.complete_num = complete_num;
    }

    /**
     * 到达目标，任务完成时间
     */
    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    /**
     * 任务目标完成奖励
     */
    public ArrayList<AdAward> getAward() {
        return award;
    }

    public void setAward(ArrayList<AdAward> award) {
        this.award = award;
    }

    /**
     * 任务总广告数量
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * 任务包含的书籍数量
     */
    public int getRead_count() {
        return read_count;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    /**
     * An inner class with public fields and no accessors, reached only through the award list.
     */
    class AdAward {
        public String number;//奖励数量
        public String type;//奖励类型 read_card:阅读卡 gold:金币
        public String number_type;//奖励天数单位，阅读卡用day表示天，金币为空
    }
}
