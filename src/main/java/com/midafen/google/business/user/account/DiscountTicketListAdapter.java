/*
 * Turns DiscountBean entries into ticket rows for one status, fixed at construction: not used,
 * used, or any other status (shown as expired). Each bind sets the status styling, then the value
 * block (a divided-by-ten value for type "1", an amount with threshold text otherwise), the issue
 * date and the expiry date. Rows reuse a Holder kept in the view tag. The use button opens
 * MyAccountActivity.
 */
package com.midafen.google.business.user.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.bean.DiscountBean;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 点券明细列表adapter
 */
public class DiscountTicketListAdapter extends BaseListAdapter<DiscountBean> {

    private Context context;
    /**
     * Compared with MyDiscountTicketListFragment's constants; any value other than
     * DISCOUNT_TICKET_NOT_USED and DISCOUNT_TICKET_USED takes the expired styling.
     */
    private int discountTicketType;

    public DiscountTicketListAdapter(Context context, int discountTicketType) {
        super(context);
        this.context = context;
        this.discountTicketType = discountTicketType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_item_discount_ticket_detail, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }
        DiscountBean discountTicketBean = getItem(position);
        //根据类型不同，样式不同。
        if(discountTicketType == MyDiscountTicketListFragment.DISCOUNT_TICKET_NOT_USED){
            // This branch leaves willExpireIv alone because the expiry block below decides it for
            // unused tickets.
            holder.unlockTv.setTextColor(ContextCompat.getColor(mContext, com.velneren.R.color.mkz_black1));
            holder.useTv.setVisibility(View.VISIBLE);
            holder.expireIv.setVisibility(View.GONE);
            holder.usedIv.setVisibility(View.GONE);
            holder.leftFlagView.setBackground(ContextCompat.getDrawable(context,R.drawable.mkz_bg_read_ticket_item_left_red));

        }else if(discountTicketType == MyDiscountTicketListFragment.DISCOUNT_TICKET_USED){
            holder.unlockTv.setTextColor(ContextCompat.getColor(mContext, com.velneren.R.color.mkz_gray8));
            holder.useTv.setVisibility(View.GONE);
            holder.usedIv.setVisibility(View.VISIBLE);
            holder.expireIv.setVisibility(View.GONE);
            holder.willExpireIv.setVisibility(View.GONE);
            holder.leftFlagView.setBackground(ContextCompat.getDrawable(context,R.drawable.mkz_bg_read_ticket_item_left_grey));

        }else{
            // The fallback branch shows the expired stamp and hides the use button and the warning
            // icon.
            holder.unlockTv.setTextColor(ContextCompat.getColor(mContext, com.velneren.R.color.mkz_gray8));
            holder.useTv.setVisibility(View.GONE);
            holder.expireIv.setVisibility(View.VISIBLE);
            holder.usedIv.setVisibility(View.GONE);
            holder.willExpireIv.setVisibility(View.GONE);
            holder.leftFlagView.setBackground(ContextCompat.getDrawable(context,R.drawable.mkz_bg_read_ticket_item_left_grey));

        }

        holder.unlockTv.setText(discountTicketBean.getTitle());
        // TextUtils.isEmpty lets a null or empty type fall to the amount branch; type "1" divides
        // by ten, e.g. consequence 75 gives 7.5 before formatting.
        if (!TextUtils.isEmpty(discountTicketBean.getType()) && discountTicketBean.getType().equals("1")) {
            float value = discountTicketBean.getConsequence() / 10f;
            holder.priceTv.setText(NumberUtils.deleteEndZero(value));
            holder.unitTv.setVisibility(View.GONE);
            holder.zheTv.setVisibility(View.VISIBLE);
            holder.freeTv.setText(getText(com.midafen.novel.R.string.mkz_ticket_type_discount_zhe));
            holder.unlockDayTv.setText(getText(com.midafen.novel.R.string.mkz_ticket_type_discount_conditions1));
        } else {
            holder.priceTv.setText(NumberUtils.deleteEndZero(discountTicketBean.getConsequence()));
            holder.unitTv.setVisibility(View.VISIBLE);
            holder.zheTv.setVisibility(View.GONE);
            // The same threshold text, filled with the formatted condition amount, goes to both
            // freeTv and unlockDayTv.
            holder.freeTv.setText(String.format(getText(com.midafen.novel.R.string.mkz_ticket_type_discount_conditions2),NumberUtils.deleteEndZero(discountTicketBean.getCondition())));
            holder.unlockDayTv.setText(String.format(getText(com.midafen.novel.R.string.mkz_ticket_type_discount_conditions2),NumberUtils.deleteEndZero(discountTicketBean.getCondition())));

        }

        discountTicketBean.getCreate_time();
        // create_time holds seconds; the long literal makes the millisecond product a long, and
        // zero or negative times show "-".
        if (discountTicketBean.getCreate_time() * 1000l > 0) {
            Date date = new Date(discountTicketBean.getCreate_time() * 1000l);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String strDate = sdf.format(date);
            // The formatted issue date is followed by a space and the localized suffix string.
            holder.getDateTv.setText(strDate + " " + getText(com.midafen.novel.R.string.mkz_ticket_zhi));
        } else {
            holder.getDateTv.setText(NOT_KNOW_COUNT);
        }


        // SimpleDateFormat is created per bind and formats with the device's default locale and
        // time zone.
        if (discountTicketBean.getCou_validity_time() * 1000l > 0) {
            Date date = new Date(discountTicketBean.getCou_validity_time() * 1000l);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String strDate = sdf.format(date);
            holder.expireDateTv.setText(strDate);
            long leavetime = (discountTicketBean.getCou_validity_time() * 1000l) - System.currentTimeMillis();//还有3天过期的样式
             // Only unused tickets can show the warning, and only when expiry lies strictly
             // between now and three days ahead (259,200,000 ms); e.g. 1 day left gives 86,400,000
             // and shows it.
             if(discountTicketType == MyDiscountTicketListFragment.DISCOUNT_TICKET_NOT_USED ){
                 if (leavetime < 1000 * 60 * 60 * 24 * 3 && leavetime > 0) {
                     holder.willExpireIv.setVisibility(View.VISIBLE);
                 } else {
                     holder.willExpireIv.setVisibility(View.GONE);
                 }
             }else{
                 holder.willExpireIv.setVisibility(View.GONE);
             }

        } else {
            // Without an expiry time the row shows "-" and hides the warning icon.
            holder.expireDateTv.setText(NOT_KNOW_COUNT);
            holder.willExpireIv.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, replacing the one a recycled row had; it starts
        // MyAccountActivity with the adapter's context.
        holder.useTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyAccountActivity.class);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    private static final String NOT_KNOW_COUNT = "-";

    /**
     * Caches the row's child views once per inflated row so rebinding only sets values.
     */
    private class Holder {
        final View leftFlagView;
        final TextView unitTv;
        final TextView priceTv;
        final TextView zheTv;
        final TextView dayUnitTv;
        final TextView freeTv;
        final TextView unlockTv;
        final TextView unlockDayTv;
        final TextView getDateTv;
        final TextView expireDateTv;
        final ImageView willExpireIv;
        final ImageView expireIv;
        final ImageView usedIv;
        final TextView useTv;

        public Holder(View view) {
            leftFlagView = view.findViewById(R.id.left_color_view);
            unitTv = (TextView) view.findViewById(R.id.tv_price_unit);
            priceTv = (TextView) view.findViewById(R.id.tv_price);
            zheTv = (TextView) view.findViewById(R.id.tv_zhe);
            dayUnitTv = (TextView) view.findViewById(R.id.day_unit_tv);
            freeTv = (TextView) view.findViewById(R.id.free_read_ticket_tv);
            unlockTv = (TextView) view.findViewById(R.id.unlock_tv);
            unlockDayTv = (TextView) view.findViewById(R.id.unlock_day_tv);
            getDateTv = (TextView) view.findViewById(R.id.get_date_tv);
            expireDateTv = (TextView) view.findViewById(R.id.expire_day_tv);
            willExpireIv = (ImageView) view.findViewById(R.id.will_expire_iv);
            expireIv = (ImageView) view.findViewById(R.id.expire_iv);
            usedIv = (ImageView) view.findViewById(R.id.used_iv);
            useTv = (TextView) view.findViewById(R.id.use_tv);

        }
    }

}
