package com.midafen.google.business.user.task;

import java.io.Serializable;
import java.util.List;

/**
 * A finished task pushed by the server: the alert title and the awards it gives.
 * alert_data : {"title":"...","award_list":[{"type":1,"number":200,"number_type":3}]}
 */
public class PushTaskBean implements Serializable {

    private AlertData alert_data;

    public AlertData getAlertData() {
        return alert_data;
    }

    public void setAlertData(AlertData alertData) {
        this.alert_data = alertData;
    }

    /**
     * The dialog text and the awards.
     */
    public static class AlertData implements Serializable {
        public String title;
        public List<Award> award_list;
    }

    /**
     * One award: type as in SignAwardListBean.AwardBean, number and its unit type.
     */
    public static class Award implements Serializable {
        public int type;
        public int number;
        public int number_type;
    }
}
