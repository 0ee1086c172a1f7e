/*
 * Renders each limit ticket row in one of three looks, chosen once per adapter by limitTicketType:
 * not used, used, or any other value, which is shown as expired. getView reuses rows through a
 * Holder and sets badge visibility and colors for the type. It then fills in the validity length
 * with a unit picked from use_validity_type, the formatted creation and expiry times, and a
 * soon-to-expire badge. Timestamps arrive in seconds and are multiplied by 1000 before being
 * passed to Date.
 */
package com.midafen.google.business.user.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.bean.LimitBean;
import com.midafen.google.bean.LimitUseBean;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.MkzDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.subjects.PublishSubject;

public class LimitTicketListAdapter extends BaseListAdapter<LimitBean> {

    /**
     * This is stored as an Activity. Drawables in getView and the dialog in showDialog use it,
     * while text colors come from the base class's mContext.
     */
    private Activity context;
    private final PublishSubject<Integer> eventPublishSubject = PublishSubject.create();
    private int limitTicketType;  //0 : 未使用  2:已使用  其他:已过期

    public LimitTicketListAdapter(Activity context, int limitTicketType) {
        super(context);
        this.context = context;
        this.limitTicketType = limitTicketType;
    }

    /**
     * Rows are recycled through convertView, so every branch must set each view's visibility
     * explicitly; otherwise a reused row keeps its previous state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_item_limit_ticket_detail, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        LimitBean bean = getItem(position);

        // The not-used branch leaves willExpireIv untouched. It is always set further down from
        // the expiry time, whichever expiry branch runs.
        if(limitTicketType == MyLimitTicketListFragment.LIMIT_TICKET_NOT_USED){
            holder.unlockTv.setTextColor(ContextCompat.getColor(mContext,com.velneren.R.color.mkz_black1));
            holder.useTv.setVisibility(View.VISIBLE);
            holder.expireIv.setVisibility(View.GONE);
            holder.usedIv.setVisibility(View.GONE);
            holder.leftFlagView.setBackground(ContextCompat.getDrawable(context, R.drawable.mkz_bg_read_ticket_item_left_red));
        }else if(limitTicketType == MyLimitTicketListFragment.LIMIT_TICKET_USED){
            holder.unlockTv.setTextColor(ContextCompat.getColor(mContext,com.velneren.R.color.mkz_gray8));
            holder.useTv.setVisibility(View.GONE);
            holder.usedIv.setVisibility(View.VISIBLE);
            holder.expireIv.setVisibility(View.GONE);
            holder.willExpireIv.setVisibility(View.GONE);
            holder.leftFlagView.setBackground(ContextCompat.getDrawable(context, R.drawable.mkz_bg_read_ticket_item_left_grey));
        }else{
            holder.unlockTv.setTextColor(ContextCompat.getColor(mContext,com.velneren.R.color.mkz_gray8));
            holder.useTv.setVisibility(View.GONE);
            holder.expireIv.setVisibility(View.VISIBLE);
            holder.usedIv.setVisibility(View.GONE);
            holder.willExpireIv.setVisibility(View.GONE);
            holder.leftFlagView.setBackground(ContextCompat.getDrawable(context, R.drawable.mkz_bg_read_ticket_item_left_grey));
        }

        String units = "";
        // Codes 1 to 5 map to the minute, hour, day, month and year strings. Any other code leaves
        // the unit empty, so only the number shows. For example, use_validity 3 with type 3
        // displays 3 next to the day string.
        switch (bean.getUse_validity_type()){
            case 1:
                units = getText(com.midafen.novel.R.string.mkz_minuter2).toString();
            break;
            case 2:
                units = getText(com.midafen.novel.R.string.mkz_hour2).toString();
            break;
            case 3:
                units = getText(com.midafen.novel.R.string.mkz_day).toString();
            break;
            case 4:
                units = getText(com.midafen.novel.R.string.mkz_month).toString();
            break;
            case 5:
                units = getText(com.midafen.novel.R.string.mkz_year1).toString();
            break;
            default:
            break;
        }
        holder.dayTv.setText(String.valueOf(bean.getUse_validity()));
        holder.dayUnitTv.setText(units);
        holder.unlockTv.setText(bean.getTitle());
        holder.unlockTv.setOnClickListener(null);
        holder.unlockDayTv.setText(bean.getAbout());
        // create_time is in seconds, and the long literal makes the multiplication run in long
        // arithmetic. A zero or negative value shows "-" instead of a date.
        if(bean.getCreate_time() * 1000L > 0){
            Date getDate = new Date(bean.getCreate_time() * 1000L);
            String format = "yyyy.MM.dd HH:mm";
            // A new SimpleDateFormat is created for each row and uses the device's default locale
            // and time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            String getData = simpleDateFormat.format(getDate);
            holder.getDateTv.setText(getData + " " + getText(com.midafen.novel.R.string.mkz_ticket_zhi));
        }else{
            holder.getDateTv.setText("-");
        }
        // The expiry time follows the same seconds-to-milliseconds rule. When it is zero or
        // negative, the expiry shows "-" and the soon-to-expire badge is hidden.
        if(bean.getCou_validity_time() * 1000L > 0){
            Date getDate = new Date(bean.getCou_validity_time() * 1000L);
            String format = "yyyy.MM.dd HH:mm";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            String getData = simpleDateFormat.format(getDate);
            holder.expireDateTv.setText(getData);

            long now = System.currentTimeMillis();
            // Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
            long long3day = 3L * 24 * 60 * 60 * 1000;
            long expireDate = bean.getCou_validity_time() * 1000L;
            long result = expireDate - now;
            if(limitTicketType == MyLimitTicketListFragment.LIMIT_TICKET_NOT_USED){
                // The badge appears only for an unused ticket that expires within the next three
                // days and has not yet expired. For example, an expiry two days away gives result
                // ≈ 172,800,000, which is below 259,200,000, so the badge is visible. An expiry in
                // the past gives a negative result, which hides it.
                holder.willExpireIv.setVisibility(result < long3day && result > 0 ? View.VISIBLE: View.GONE);
               }else{
                holder.willExpireIv.setVisibility(View.GONE);
            }
        }else{
            holder.expireDateTv.setText("-");
            holder.willExpireIv.setVisibility(View.GONE);
        }


        holder.useTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so that findViewById runs only when a row is first inflated.
     */
    private class Holder {
        final View leftFlagView;  //左边颜色tag
        final TextView dayTv;     //天数如3天
        final TextView dayUnitTv;  //天数单位
        final TextView unlockDayTv;
        final TextView unlockTv;
        final TextView getDateTv;  //获得日期
        final TextView expireDateTv; //日期
        final ImageView willExpireIv;

        final ImageView usedIv;
        final ImageView expireIv;

        final TextView useTv;
        final TextView freeTv;


        public Holder(View itemView) {

            leftFlagView = itemView.findViewById(R.id.left_color_view);
            dayTv = (TextView) itemView.findViewById(R.id.day_tv);
            dayUnitTv = (TextView) itemView.findViewById(R.id.day_unit_tv);
            freeTv = (TextView) itemView.findViewById(R.id.free_read_ticket_tv);

            unlockTv = (TextView) itemView.findViewById(R.id.unlock_tv);
            unlockDayTv = (TextView) itemView.findViewById(R.id.unlock_day_tv);
            getDateTv = (TextView) itemView.findViewById(R.id.get_date_tv);
            expireDateTv = (TextView) itemView.findViewById(R.id.expire_day_tv);

            willExpireIv = (ImageView) itemView.findViewById(R.id.will_expire_iv);
            expireIv = (ImageView) itemView.findViewById(R.id.expire_iv);
            usedIv = (ImageView) itemView.findViewById(R.id.used_iv);

            useTv = (TextView) itemView.findViewById(R.id.use_tv);

        }
    }


    /**
     * Builds a cancelable one-button dialog whose title is the use-success string and whose
     * message is the given bean's title.
     */
    private void showDialog(LimitUseBean bean) {
        new MkzDialog.Builder()
                .setContext(context)
                .setTitle(getText(com.midafen.novel.R.string.mkz_ticket_limit_use_success).toString())
                .setMsg(bean.getTitle())
                .setBtn1(getText(com.midafen.novel.R.string.mkz_i_know).toString())
                .setBtn1Color(context.getResources().getColor(com.velneren.R.color.mkz_white))
                .setBtn1Bg(R.drawable.mkz_login_enable_bg)
                .showLine(false)
                .setCancelable(true)
                .setSureClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .build().showDialog();
    }
}
