/*
 * Nests the free-reading offer as Free. Free holds a status flag and a Rule, and the Rule gives
 * the time window and the login flag. Both nested fields start as null until they are set, so
 * callers walk getFree and then getRule and must check each one for null.
 */
package com.midafen.novel.bean;

import java.io.Serializable;

/**
 * 小说限时优惠信息（限免）
 */
public class NovelDiscountsBean implements Serializable {
    /** 限免 */
    private Free free;

    public Free getFree() {
        return free;
    }

    public void setFree(Free free) {
        this.free = free;
    }

    /**
     * 限免活动
     */
    public static class Free implements Serializable {
        /** 1 为限免进行中 */
        private String status;
        /** 限免规则 */
        private Rule rule;

        /**
         * The status is text, so compare it as a string, for example against "1", not as a number.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Rule getRule() {
            return rule;
        }

        public void setRule(Rule rule) {
            this.rule = rule;
        }
    }

    /**
     * 限免规则，时间单位为秒
     */
    public static class Rule implements Serializable {
        /**
         * The times are longs. Per the class note they are in seconds, so a millisecond clock must
         * be divided by 1000 before comparing.
         */
        private long start_time;
        private long end_time;
        /** 1 为限免需要登录 */
        private String is_login;

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        /**
         * is_login is a string flag, read the same way as status.
         */
        public String getIs_login() {
            return is_login;
        }

        public void setIs_login(String is_login) {
            this.is_login = is_login;
        }
    }
}
