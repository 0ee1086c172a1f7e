/*
 * Gives int-typed and renamed accessors over string fields inherited from AdTaskBean. Task id,
 * completion condition and progress are stored as decimal strings but read and written as ints,
 * icon maps onto cover, and award maps onto award_remark.
 */
package com.midafen.google.bean.task;

import com.midafen.google.bean.ad.AdTaskBean;

public class MkzTaskBean extends AdTaskBean {

    public static final int TASK_FINISH_JSUTNOW = 1;
    public static final int TASK_UNFINISH = 0;
    public static final int TASK_FINISH = 2;

    public MkzTaskBean() {
        super();
    }

    /**
     * Throws NumberFormatException when task_id is null or not a decimal integer; setTask_id(12)
     * stores "12", which reads back as 12.
     */
    public int getTask_id() {
        return Integer.parseInt(task_id);
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id + "";
    }

    public String getIcon() {
        return cover;
    }

    public void setIcon(String icon) {
        this.cover = icon;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public String getAward() {
        return award_remark;
    }

    public void setAward(String award) {
        this.award_remark = award;
    }

    /**
     * getComplete and getProgress parse the same way, so both fields must hold decimal text before
     * they are read.
     */
    public int getComplete() {
        return Integer.parseInt(complete_condition);
    }

    public void setComplete(int complete) {
        this.complete_condition = complete + "";
    }

    public int getProgress() {
        return Integer.parseInt(complete_progress);
    }

    public void setProgress(int progress) {
        this.complete_progress = progress + "";
    }


}
