/*
 * Contract for detail-screen callbacks: adding or cancelling a followed title, and success notices
 * for surprise tickets and reward gifts.
 */
package com.midafen.novel.ui.detail;

import com.midafen.novel.bean.MkzGift;

public interface DetailCallback {
    interface LikeCallback {
        //添加追漫
        void addLike(String tw_id, String sense_id);

        //取消追漫
        void cancelLike(String tw_id, String sense_id);
    }

    /**
     * 添加惊喜值成功
     */
    void addTicketSuccess(int ticketNum);

    /**
     * 添加打赏值成功
     */
    void addVoteSuccess(MkzGift gift);
}
