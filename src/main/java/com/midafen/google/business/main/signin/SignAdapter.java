/*
 * Binds one sign-in reward day per row. Each row shows the day count, an award icon and an award
 * text. It is styled against the streak count that the owning SignActivity passes in. The activity
 * supplies the resources and formats a single award through awardCount. The streak comparison
 * picks one of three looks: current day, days already passed, and days still ahead.
 */
package com.midafen.google.business.main.signin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.bean.SignAwardListBean;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseAdapter;

import java.util.List;

public class SignAdapter extends BaseAdapter<SignAwardListBean> {

    /**
     * Owning activity; it is used for resources, text, and awardCount formatting of single awards.
     */
    SignActivity context;
    /**
     * Streak length that each row's continuity count is compared with to choose its look.
     */
    int continuityCount;

    public SignAdapter(List<SignAwardListBean> datas, SignActivity context, int continuityCount) {
        super(datas, context);
        this.context = context;
        this.continuityCount = continuityCount;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, SignAwardListBean item) {
        TextView tvDay = (TextView) holder.getView(R.id.tv_day);
        ImageView mIvAwardImg = (ImageView) holder.getView(R.id.iv_award_img);
        ImageView mIvAwardSelected = (ImageView) holder.getView(R.id.iv_award_selected_img);
        ImageView mIvAwardCover = (ImageView) holder.getView(R.id.iv_award_cover);
        TextView tvCount = (TextView) holder.getView(R.id.tv_count);
        tvDay.setText(item.getContinuity_count() + "天");
        // More than one award gets one shared icon and a fixed count of 1 plus unit and label
        // text. Otherwise only the first award is read, so the list must hold at least one entry.
        if (item.getAward().size() > 1) {
            //多个奖励
            mIvAwardImg.setImageDrawable(context.getResources().getDrawable(R.drawable.mkz_ic_qd_fd));
            tvCount.setText("1" + context.getText(com.midafen.novel.R.string.mkz_sign_award_unit_ge) + context.getText(com.midafen.novel.R.string.mkz_sign_award_fd));
        } else {
            // Types 1 and 2 share one icon. Types 3 and 4 each have their own icon. Any other type
            // sets neither the icon nor the text.
            switch (item.getAward().get(0).getType()) {
                case 1:
                    mIvAwardImg.setImageDrawable(context.getResources().getDrawable(R.drawable.mkz_ic_qd_ydq));
                    tvCount.setText(context.awardCount(item.getAward().get(0)));
                    break;
                case 2:
                    mIvAwardImg.setImageDrawable(context.getResources().getDrawable(R.drawable.mkz_ic_qd_ydq));
                    tvCount.setText(context.awardCount(item.getAward().get(0)));
                    break;
                case 3:
                    mIvAwardImg.setImageDrawable(context.getResources().getDrawable(R.drawable.mkz_ic_qd_jf));
                    tvCount.setText(context.awardCount(item.getAward().get(0)));
                    break;
                case 4:
                    mIvAwardImg.setImageDrawable(context.getResources().getDrawable(R.drawable.mkz_ic_qd_xmq));
                    tvCount.setText(context.awardCount(item.getAward().get(0)));
                    break;
                default:
                    break;

            }
        }
        // Example with continuityCount 3: day 3 takes this branch, days 1 and 2 take the next one,
        // and day 4 or later takes the last one.
        if (item.getContinuity_count() == continuityCount) {
            tvDay.setTextColor(context.getResources().getColor(R.color.mkz_color_666666));
            tvCount.setTextColor(context.getResources().getColor(com.velneren.R.color.mkz_black1));
            // Only the matching day gets the circular background and the visible selected marker.
            // The other branches clear the background, so recycled rows do not keep it.
            mIvAwardImg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mkz_bg_circle_red));
            mIvAwardSelected.setVisibility(View.VISIBLE);
            mIvAwardCover.setVisibility(View.GONE);
        } else if (item.getContinuity_count() < continuityCount) {
            tvDay.setTextColor(context.getResources().getColor(com.velneren.R.color.mkz_color_999999));
            tvCount.setTextColor(context.getResources().getColor(com.velneren.R.color.mkz_color_999999));
            mIvAwardImg.setBackgroundDrawable(null);
            mIvAwardSelected.setVisibility(View.GONE);
            mIvAwardCover.setVisibility(View.VISIBLE);
            // Passed days show the cover with an image, while later days show the cover with its
            // image cleared.
            mIvAwardCover.setImageDrawable(context.getResources().getDrawable(R.drawable.mkz_pic_qd_yl));
        } else {
            tvDay.setTextColor(context.getResources().getColor(com.velneren.R.color.mkz_color_999999));
            tvCount.setTextColor(context.getResources().getColor(com.velneren.R.color.mkz_color_999999));
            mIvAwardImg.setBackgroundDrawable(null);
            mIvAwardSelected.setVisibility(View.GONE);
            mIvAwardCover.setVisibility(View.VISIBLE);
            mIvAwardCover.setImageDrawable(null);
        }
    }

    /**
     * Layout resource used for each row of this adapter.
     */
    @Override
    protected int setViewLayoutId() {
        return R.layout.mkz_layout_sign;
    }
}
