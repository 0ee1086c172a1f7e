/*
 * Binds read tickets to list rows for one status, fixed at construction. getView inflates or
 * reuses a row and styles it by status. It then fills in the validity length and unit, an unlock
 * description that depends on whether a comic title is present, and the obtained and expiry dates.
 * Unlike the purify adapter it has no use button or listener, and it compares the status with
 * literal codes rather than named constants.
 */
package com.midafen.google.business.user.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.bean.ReadTicketBean;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReadTicketListAdapter extends BaseListAdapter<ReadTicketBean> {
    private Context context;
    private int readTicketType ;// 0 未使用  2 已使用  其他 已过期

    public ReadTicketListAdapter(Context context,int readTicketType) {
        super(context);
        this.context = context;
        this.readTicketType = readTicketType;
    }


    /**
     * Caches the row's child views on the row's tag, so recycled rows skip findViewById.
     */
    private class Holder {
        final View leftFlagView;
        final TextView dayTv;
        final TextView dayUnitTv;

        final TextView freeTv;
        final TextView unlockTv;
        final TextView unlockDayTv;
        final TextView getDateTv;
        final TextView expireDateTv;

        final ImageView usedIv;
        final ImageView expireIv;
        final ImageView willExpireIv;

        public Holder(View convertView) {
            leftFlagView = convertView.findViewById(R.id.left_color_view);
            dayTv = convertView.findViewById(R.id.day_tv);
            dayUnitTv = convertView.findViewById(R.id.day_unit_tv);
            freeTv = convertView.findViewById(R.id.free_read_ticket_tv);
            unlockTv = convertView.findViewById(R.id.unlock_tv);
            unlockDayTv = convertView.findViewById(R.id.unlock_day_tv);
            getDateTv = convertView.findViewById(R.id.get_date_tv);
            expireDateTv = convertView.findViewById(R.id.expire_day_tv);
            willExpireIv = convertView.findViewById(R.id.will_expire_iv);
            expireIv = convertView.findViewById(R.id.expire_iv);
            usedIv = convertView.findViewById(R.id.used_iv);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (null == convertView){
            convertView = inflater.inflate(R.layout.mkz_item_read_ticket_detail,parent,false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        ReadTicketBean readTicketBean = getItem(position);
        // The unused branch leaves willExpireIv alone here, because the expiry block below sets it
        // on every path.
        if (readTicketType == 0){
            holder.unlockTv.setTextColor(ContextCompat.getColor(mContext,com.velneren.R.color.mkz_black1));
            holder.expireIv.setVisibility(View.GONE);
            holder.usedIv.setVisibility(View.GONE);
            holder.leftFlagView.setBackground(ContextCompat.getDrawable(context,R.drawable.mkz_bg_read_ticket_item_left_red));
        }else if (readTicketType == 2){
            holder.unlockTv.setTextColor(ContextCompat.getColor(mContext,com.velneren.R.color.mkz_gray8));
            holder.usedIv.setVisibility(View.VISIBLE);
            holder.expireIv.setVisibility(View.GONE);
            holder.willExpireIv.setVisibility(View.GONE);
            holder.leftFlagView.setBackground(ContextCompat.getDrawable(context,R.drawable.mkz_bg_read_ticket_item_left_grey));
        }else{
            holder.unlockTv.setTextColor(ContextCompat.getColor(mContext,com.velneren.R.color.mkz_gray8));
            holder.expireIv.setVisibility(View.VISIBLE);
            holder.usedIv.setVisibility(View.GONE);
            holder.willExpireIv.setVisibility(View.GONE);
            holder.leftFlagView.setBackground(ContextCompat.getDrawable(context,R.drawable.mkz_bg_read_ticket_item_left_grey));
        }

        // This validity number and the unit picked next are reused in the unlock description when
        // no comic title is set.
        holder.dayTv.setText(String.valueOf(readTicketBean.getUse_validity()));
        CharSequence str;
        // Types 1 and 2 pick their own unit strings, and every other value, including 0 or a
        // negative, falls to the third. The unit is set on the view by resource id and also kept
        // as text in str for concatenation.
        if (readTicketBean.getUse_validity_type() == 1){
            holder.dayUnitTv.setText(com.midafen.novel.R.string.mkz_day);
            str = getText(com.midafen.novel.R.string.mkz_day);
        } else if (readTicketBean.getUse_validity_type() == 2){
            holder.dayUnitTv.setText(com.midafen.novel.R.string.mkz_month);
            str = getText(com.midafen.novel.R.string.mkz_month);
        }else{
            holder.dayUnitTv.setText(com.midafen.novel.R.string.mkz_year1);
            str = getText(com.midafen.novel.R.string.mkz_year1);
        }
        // TextUtils.isEmpty treats null and the empty string alike. With validity 7 and type 1,
        // the text is the prefix string, then 7, then the type-1 unit text, joined with no spaces.
        // With a title, the title fills the format specifier of the second string. A resource that
        // needs more than one argument would throw at format time.
        if (TextUtils.isEmpty(readTicketBean.getComic_title())) {
            holder.unlockDayTv.setText(getText(com.midafen.novel.R.string.mkz_unlock_chapter_free_read2) + String.valueOf(readTicketBean.getUse_validity()) + str.toString());
        }else {
            holder.unlockDayTv.setText(String.format(getText(com.midafen.novel.R.string.mkz_unlock_chapter_free_read3).toString(), readTicketBean.getComic_title()));
        }
        // 这里的时间是秒级 要乘以1000
        readTicketBean.getCreate_time();
        // Seconds are scaled to milliseconds in long arithmetic. Zero or negative shows a dash
        // instead of a date.
        if (readTicketBean.getCreate_time() * 1000L > 0){
            Date getDate = new Date(readTicketBean.getCreate_time() * 1000L);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String getDateStr = sdf.format(getDate);
            holder.getDateTv.setText(getDateStr + " " + getText(com.midafen.novel.R.string.mkz_ticket_zhi));
        } else {
            holder.getDateTv.setText("-");
        }

        if (readTicketBean.getCou_validity_time() * 1000L > 0){
            Date expireDate = new Date(readTicketBean.getCou_validity_time() * 1000L);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String expireDateStr = sdf.format(expireDate);
            holder.expireDateTv.setText(expireDateStr);
            // 判断是否是将要过期的
            long willExpire = readTicketBean.getCou_validity_time() * 1000L - System.currentTimeMillis();
            if (readTicketType == 0) {
                holder.willExpireIv.setVisibility((willExpire < 259200000 && willExpire > 0) ? View.VISIBLE : View.GONE);
            }else{
                // 已经使用和已经过期的不需要显示将要过期标志
                holder.willExpireIv.setVisibility(View.GONE);
            }
        } else {
            // Without an expiry date the badge is hidden for every status.
            holder.expireDateTv.setText("-");
            holder.willExpireIv.setVisibility(View.GONE);
        }

        return convertView;
    }



}
