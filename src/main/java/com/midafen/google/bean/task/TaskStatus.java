/*
 * Parses a task-status response: convert hands the inner data object to Gson, which fills status
 * and the nested award with its vip and coupon parts, and returns that new object. isTaskFinish
 * then reads status, and award, vip and coupon are holders read through getters.
 */
package com.midafen.google.bean.task;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ConvertData;
import com.solmetec.library.utils.Ln;

public class TaskStatus extends BaseResult implements ConvertData<TaskStatus> {
    private int status; //0未完成 1完成
    public  TaskAward award;



    @Override
    public TaskStatus convert(JsonElement data) throws Exception {
        JsonObject je = data.getAsJsonObject();
        if (je.has("data")) {
            Gson gson = new Gson();
            TaskStatus info = gson.fromJson(je.getAsJsonObject("data"), TaskStatus.class);
            Ln.d("");
            return info;
        }
        // With no data key the receiver is returned unchanged, so status keeps its current value
        // (0 for a new instance) and isTaskFinish gives false.
        return this;
    }

    /**
     * Only status 1 counts as finished; 0 and every other value give false.
     */
    public boolean isTaskFinish() {
        return status == 1;
    }

    public class TaskAward {
        TaskVip vip;
        TaskCoupon coupon;

        public TaskVip getVip() {
            return vip;
        }

        public TaskCoupon getCoupon() {
            return coupon;
        }
    }

    public class TaskVip {
        private int vip_type;
        private int vip_num;

        public int getVip_type() {
            return vip_type;
        }

        public int getVip_num() {
            return vip_num;
        }
    }

    public class TaskCoupon {
        private int coupon_id; // 优惠券id
        private int coupon_num;// 张数

        public int getCoupon_id() {
            return coupon_id;
        }

        public int getCoupon_num() {
            return coupon_num;
        }
    }
}
