/*
 * Binds each invite record to a row that shows the invitee's nickname, the update date and a
 * status line. Status -1 and 0 get fixed texts. Status 1 formats the reward amount into one of
 * three strings chosen by reward type, using the context kept in the constructor for these
 * resources.
 */
package com.midafen.google.business.main.invite;

import android.content.Context;
import android.widget.TextView;

import com.midafen.google.bean.InviteRecordBean;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseAdapter;
import com.solmetec.library.utils.DateUtils;

import java.util.List;

public class InviteRecordAdapter extends BaseAdapter<InviteRecordBean> {

    private Context context;

    public InviteRecordAdapter(List<InviteRecordBean> list, Context context) {
        super(list, context);
        this.context = context;
    }

    @Override
    protected int setViewLayoutId() {
        return R.layout.mkz_layout_item_inviterecord;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, InviteRecordBean data) {
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvDate = (TextView) holder.getView(R.id.tv_date);
        TextView tvStaus = (TextView) holder.getView(R.id.tv_status);
        tvName.setText(data.getUsernick());
        // update_time is taken as seconds; multiplying by 1000L gives milliseconds and keeps the
        // product in long arithmetic even if the getter returns an int.
        tvDate.setText(DateUtils.longToDate(data.getUpdate_time() * 1000L));
        if (data.getStatus() == -1) {//被邀请用户取消订单
            tvStaus.setText(context.getResources().getString(com.midafen.novel.R.string.mkz_share_status2));
            tvStaus.setTextColor(context.getResources().getColor(R.color.mkz_color_666666));
        } else if (data.getStatus() == 0) {//等待被邀请用户支付
            tvStaus.setText(context.getResources().getString(com.midafen.novel.R.string.mkz_share_status1));
            tvStaus.setTextColor(context.getResources().getColor(R.color.mkz_color_ff7830));
        } else if (data.getStatus() == 1) {//邀请成功
            // The reward amount goes into the chosen format as a string; e.g. type 1 with num 7
            // formats "7" into the VIP-days string.
            if (data.getInvited_reward_type() == 1) {
                tvStaus.setText(String.format(context.getResources().getString(com.midafen.novel.R.string.mkz_invite_reward_vip_days), data.getInvited_reward_num() + ""));
            } else if (data.getInvited_reward_type() == 2) {
                tvStaus.setText(String.format(context.getResources().getString(com.midafen.novel.R.string.mkz_invite_reward_ticket_days), data.getInvited_reward_num() + ""));
            } else if (data.getInvited_reward_type() == 3) {
                tvStaus.setText(String.format(context.getResources().getString(com.midafen.novel.R.string.mkz_invite_reward_score_days), data.getInvited_reward_num() + ""));
            }
            // All status-1 texts use the same grey as the cancelled status.
            tvStaus.setTextColor(context.getResources().getColor(R.color.mkz_color_666666));
        }
    }
}
