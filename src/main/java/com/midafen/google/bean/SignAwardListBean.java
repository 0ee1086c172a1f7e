/*
 * Describes sign-in rewards: a streak counter and four lists of awards, where each award is a
 * type, an amount and an amount kind, laid out as in the sample fields below. Both the outer and
 * the nested type are Serializable, so the whole structure can be written out as one object graph.
 */
package com.midafen.google.bean;

import java.io.Serializable;
import java.util.List;

public class SignAwardListBean implements Serializable {

    /**
     * award_motivate : [{"type":1,"num":700,"num_type":3}]
     * award_vip : [{"type":2,"num":6,"num_type":1}]
     * award_vip_motivate : [{"type":2,"num":9,"num_type":1}]
     * continuity_count : 0
     * award : [{"type":1,"num":200,"num_type":3}]
     */

    private int continuity_count;
    /**
     * Field names match the snake_case keys of the sample above, so a reflective JSON mapper can
     * fill them without annotations.
     */
    private List<AwardBean> award_motivate;
    private List<AwardBean> award_vip;
    private List<AwardBean> award_vip_motivate;
    private List<AwardBean> award;

    public List<AwardBean> getAward_motivate() {
        return award_motivate;
    }

    public void setAward_motivate(List<AwardBean> award_motivate) {
        this.award_motivate = award_motivate;
    }

    public List<AwardBean> getAward_vip() {
        return award_vip;
    }

    public void setAward_vip(List<AwardBean> award_vip) {
        this.award_vip = award_vip;
    }

    public List<AwardBean> getAward_vip_motivate() {
        return award_vip_motivate;
    }

    public void setAward_vip_motivate(List<AwardBean> award_vip_motivate) {
        this.award_vip_motivate = award_vip_motivate;
    }

    public int getContinuity_count() {
        return continuity_count;
    }

    public void setContinuity_count(int continuity_count) {
        this.continuity_count = continuity_count;
    }

    public List<AwardBean> getAward() {
        return award;
    }

    public void setAward(List<AwardBean> award) {
        this.award = award;
    }

    /**
     * Static nested, so it carries no hidden reference to the outer bean. It is Serializable,
     * which the outer class needs because its lists hold these objects.
     */
    public static class AwardBean implements Serializable {
        /**
         * type : 1
         * num : 200
         * num_type : 3
         */

        private int type;
        /**
         * Plain ints, so a field that is never set reads as 0.
         */
        private int num;
        private int num_type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum_type() {
            return num_type;
        }

        public void setNum_type(int num_type) {
            this.num_type = num_type;
        }
    }
}
