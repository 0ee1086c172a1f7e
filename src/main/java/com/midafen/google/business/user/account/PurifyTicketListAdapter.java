/*
 * Binds purify tickets to list rows for one status, fixed at construction. getView reuses or
 * inflates a row and styles it as unused, used or expired. It fills in the duration, title,
 * description and the obtained and expiry dates, and wires the use button to the optional
 * listener. Every row shares the same status, so each status list needs its own adapter. Rows are
 * recycled, so each bind must reset every view state that another path may have changed.
 */
package com.midafen.google.business.user.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.bean.PurifyBean;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.subjects.PublishSubject;

public class PurifyTicketListAdapter extends BaseListAdapter<PurifyBean> {
    private Activity context;
    /**
     * getView compares this against MyPurifyTicketListFragment's status constants. Any value that
     * matches neither the unused nor the used constant is styled as expired.
     */
    private int purifyTicketType ;// 0 未使用  2 已使用  其他 已过期
    private final PublishSubject<Integer> eventPublishSubject = PublishSubject.create();

    /**
     * Caches the row's child views once per inflated row, so recycled rows skip repeated
     * findViewById lookups.
     */
    private  class Holder {
        final View leftFlagView;
        final TextView dayTv;
        final TextView dayUnitTv;

        final TextView freeTv;
        final TextView unlockTv;
        final TextView unlockDayTv;
        final TextView getDateTv;
        final TextView expireDateTv;

        final TextView useTv;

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
            useTv = convertView.findViewById(R.id.use_tv);
        }
    }

    /**
     * Called when a row's use button is tapped, with that row's bean.
     */
    public interface UsePurifyTicketListener{
         void usePurifyTicket(PurifyBean purifyBean);
    }
    private UsePurifyTicketListener usePurifyTicketListener;
    /**
     * This constructor leaves usePurifyTicketListener null, so taps on the use button do nothing.
     */
    public PurifyTicketListAdapter(Activity context, int purifyTicketType) {
        super(context);
        this.context = context;
        this.purifyTicketType = purifyTicketType;
    }

    public PurifyTicketListAdapter(Activity context, int purifyTicketType,UsePurifyTicketListener usePurifyTicketListener){
        super(context);
        this.context = context;
        this.purifyTicketType = purifyTicketType;
        this.usePurifyTicketListener = usePurifyTicketListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (null == convertView){
            convertView = inflater.inflate(R.layout.mkz_item_purify_ticket_detail,parent,false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        final PurifyBean purifyBean = getItem(position);
        // Each status branch sets useTv, usedIv and expireIv. willExpireIv is left to the expiry
        // block below, which sets it on every path, so no stale state survives row reuse.
        if (purifyTicketType == MyPurifyTicketListFragment.PURIFY_TICKET_NOT_USED){
            holder.unlockTv.setTextColor(ContextCompat.getColor(mContext,com.velneren.R.color.mkz_black1));
            holder.useTv.setVisibility(View.VISIBLE);
            holder.expireIv.setVisibility(View.GONE);
            holder.usedIv.setVisibility(View.GONE);
            holder.leftFlagView.setBackground(ContextCompat.getDrawable(context,R.drawable.mkz_bg_read_ticket_item_left_red));
        }else if (purifyTicketType == MyPurifyTicketListFragment.PURIFY_TICKET_USED){
            holder.unlockTv.setTextColor(ContextCompat.getColor(mContext,com.velneren.R.color.mkz_gray8));
            holder.useTv.setVisibility(View.GONE);
            holder.usedIv.setVisibility(View.VISIBLE);
            holder.expireIv.setVisibility(View.GONE);
            holder.willExpireIv.setVisibility(View.GONE);
            holder.leftFlagView.setBackground(ContextCompat.getDrawable(context,R.drawable.mkz_bg_read_ticket_item_left_grey));
        }else{
            holder.unlockTv.setTextColor(ContextCompat.getColor(mContext,com.velneren.R.color.mkz_gray8));
            holder.useTv.setVisibility(View.GONE);
            holder.expireIv.setVisibility(View.VISIBLE);
            holder.usedIv.setVisibility(View.GONE);
            holder.willExpireIv.setVisibility(View.GONE);
            holder.leftFlagView.setBackground(ContextCompat.getDrawable(context,R.drawable.mkz_bg_read_ticket_item_left_grey));
        }
        CharSequence charSequence = "";
        // Codes 1 to 5 each pick a unit string resource. Any other code leaves charSequence empty,
        // so the row shows the number with no unit.
        switch (purifyBean.getPurify_time_type()){
            case 1:
                charSequence = getText(com.midafen.novel.R.string.mkz_minuter2);
                break;
            case 2:
                charSequence = getText(com.midafen.novel.R.string.mkz_hour2);
                break;
            case 3:
                charSequence = getText(com.midafen.novel.R.string.mkz_day);
                break;
            case 4:
                charSequence = getText(com.midafen.novel.R.string.mkz_month);
                break;
            case 5:
                charSequence = getText(com.midafen.novel.R.string.mkz_year1);
                break;

        }
        holder.dayTv.setText(String.valueOf(purifyBean.getPurify_time()));
        holder.dayUnitTv.setText(charSequence);
        holder.unlockTv.setText(purifyBean.getTitle());
        // Clears any click listener that a recycled row left on the title view.
        holder.unlockTv.setOnClickListener(null);
        holder.unlockDayTv.setText(purifyBean.getAbout());
        // Times arrive in seconds. The 1000L literal makes the product long, so values above
        // 2147483 seconds cannot overflow int when turned into milliseconds. Zero or negative
        // shows a dash instead.
        if (purifyBean.getCreate_time() * 1000L > 0){
            Date getDate = new Date(purifyBean.getCreate_time() * 1000L);
            // A new formatter is built on each bind and uses the device's default time zone and
            // locale.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String getDateStr = sdf.format(getDate);
            holder.getDateTv.setText(getDateStr + " " + getText(com.midafen.novel.R.string.mkz_ticket_zhi));
        } else {
            holder.getDateTv.setText("-");
        }

        if (purifyBean.getCou_validity_time() * 1000L > 0){
            Date expireDate = new Date(purifyBean.getCou_validity_time() * 1000L);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String expireDateStr = sdf.format(expireDate);
            holder.expireDateTv.setText(expireDateStr);
            // 判断是否是将要过期的
            long willExpire = purifyBean.getCou_validity_time() * 1000L - System.currentTimeMillis();
            if (purifyTicketType == MyPurifyTicketListFragment.PURIFY_TICKET_NOT_USED) {
                // The badge shows only while expiry is still ahead and under 259200000 ms, which
                // is 72 hours. For example, 86400000 ms left (one day) shows it, and a past expiry
                // gives a negative value and hides it.
                holder.willExpireIv.setVisibility((willExpire < 259200000 && willExpire > 0) ? View.VISIBLE : View.GONE);
            }else{
                // 已经使用和已经过期的不需要显示将要过期标志
                holder.willExpireIv.setVisibility(View.GONE);
            }
        } else {
            holder.expireDateTv.setText("-");
            holder.willExpireIv.setVisibility(View.GONE);
        }


        // A fresh listener on each bind captures this row's bean, so a recycled button never
        // reports the bean of the row it showed before.
        holder.useTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usePurifyTicketListener != null) {
                    usePurifyTicketListener.usePurifyTicket(purifyBean);
                }
            }
        });
        return convertView;
    }



}
