/*
 * Carries the result of an ad task request on top of what BaseResult holds: a string status,
 * progress and completion fields, and a list of awards. Every field is a plain String or list with
 * no parsing, so callers convert the values themselves.
 */
package com.midafen.google.bean.ad;

import com.solmetec.library.base.bean.BaseResult;

import java.util.ArrayList;

public class AdTaskInfo extends BaseResult {

    //任务状态
    public String status;

    //获取进度
    public String complete_progress;
    //完成数量
    public String complete_num;
    //完成时间
    public String complete_time;

    //奖励列表
    public ArrayList<AdAward> award;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public ArrayList<AdAward> getAward() {
        return award;
    }

    public void setAward(ArrayList<AdAward> award) {
        this.award = award;
    }

    /**
     * Declared as a non-static inner class, so creating one directly needs an enclosing AdTaskInfo
     * instance.
     */
    class AdAward{
        //奖励数量类型
        public String number_type;
        //奖励数量
        public String number;
        //奖励类型
        public String type;
    }
}
