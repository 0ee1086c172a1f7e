/*
 * Turns each DiscountBean into a list row and styles it by whether the adapter was built for
 * usable or unusable discounts. getView reuses rows through a Holder kept in the view tag. It then
 * fills the left value block (a divided-by-ten value for type "1", a money amount with a spending
 * threshold otherwise), the title, the issue date and the expiry date. In the usable list only,
 * the row whose discount_id matches the selected bean shows a check mark. A warning icon marks
 * expiry within three days of now.
 */
package com.midafen.google.business.user.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.bean.DiscountBean;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DiscountAdapter extends BaseListAdapter<DiscountBean> {

    /**
     * The two values getView compares against; any type other than ABLE_TYPE gets the grey
     * unusable styling with no selection mark.
     */
    public static int ABLE_TYPE = 1;
    public static int UNABLE_TYPE = 2;

    /**
     * Both constructors overwrite this, so the default only matters if a subclass skips them.
     */
    private int type = UNABLE_TYPE;
    /**
     * Compared by discount_id with each row's bean; null means no row shows the selected mark.
     */
    private DiscountBean selectedDiscountBean;
    private float price;
    private Context context;

    public DiscountAdapter(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
    }

    /**
     * Used when a discount is already chosen, so the matching row is marked on its first bind.
     */
    public DiscountAdapter(Context context, DiscountBean selectedDiscountBean, float price,int type) {
        super(context);
        this.context = context;
        this.type = type;
        this.selectedDiscountBean = selectedDiscountBean;
        this.price = price;
    }

    /**
     * Rows pick up the new bean only when getView binds them again.
     */
    public void setSelectedDiscountBean(DiscountBean selectedDiscountBean) {
        this.selectedDiscountBean = selectedDiscountBean;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflate and cache a Holder only for new rows; recycled rows reuse the cached child
        // views, so findViewById runs once per row view.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.mkz_layout_diacount_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        DiscountBean detailBean = mData.get(position);
        // Frames the list: with three items, row 0 shows only the top divider, row 2 only the
        // bottom one, and row 1 neither.
        holder.topDivider.setVisibility(position == 0 ?View.VISIBLE:View.GONE);
        holder.bottomDivider.setVisibility(CollectionUtils.isNotEmpty(mData)&&position == mData.size()-1?View.VISIBLE:View.GONE);
        //点券可用和不可用的区别
        if(type == ABLE_TYPE){
            // Each branch sets every view it styles, because a recycled row may still carry the
            // other branch's colours or selection mark.
            holder.leftLl.setBackground(ContextCompat.getDrawable(mContext,R.drawable.mkz_bg_orange_circle_corner_6dp));
            holder.titleTv.setTextColor(ContextCompat.getColor(mContext, com.velneren.R.color.mkz_black1));
            holder.conditionDesTv.setTextColor(ContextCompat.getColor(mContext, com.velneren.R.color.mkz_black1));
            holder.leftLl.setBackground(ContextCompat.getDrawable(mContext,R.drawable.mkz_bg_orange_circle_corner_6dp));
          // A selected bean with a null or empty id never marks a row; the equals call is made on
          // the selected id, so a row bean with a null id simply does not match.
          if (selectedDiscountBean != null&&!TextUtils.isEmpty(selectedDiscountBean.getDiscount_id())&& selectedDiscountBean.getDiscount_id().equals(detailBean.getDiscount_id())) {
                holder.selectedIv.setVisibility(View.VISIBLE);
            }else{
                holder.selectedIv.setVisibility(View.GONE);
            }
        }else{
            holder.leftLl.setBackground(ContextCompat.getDrawable(mContext,R.drawable.mkz_bg_grey_circle_corner_6dp));
            holder.titleTv.setTextColor(ContextCompat.getColor(mContext, com.velneren.R.color.mkz_gray8));
            holder.conditionDesTv.setTextColor(ContextCompat.getColor(mContext, com.velneren.R.color.mkz_gray8));
            holder.selectedIv.setVisibility(View.GONE);
        }


        //最左侧数据展示
        if ("1".equals(detailBean.getType())) {
            holder.moneySymbolTv.setVisibility(View.GONE);
            holder.discountTv.setVisibility(View.VISIBLE);
            // Type "1" values are divided by ten and shown without the currency symbol, e.g.
            // consequence 85 gives 8.5 before NumberUtils.deleteEndZero formats it.
            float moneyFloat = detailBean.getConsequence() / 10f;
            holder.moneyTv.setText(NumberUtils.deleteEndZero(moneyFloat));
            holder.conditionTv.setText(getText(com.midafen.novel.R.string.mkz_discountext));
            holder.conditionDesTv.setText(getText(com.midafen.novel.R.string.mkz_recharge_buy_can_use));
        } else {
            // Other types show the raw consequence with the currency symbol, and the condition
            // amount is filled into the threshold text.
            holder.moneySymbolTv.setVisibility(View.VISIBLE);
            holder.discountTv.setVisibility(View.GONE);
            holder.moneyTv.setText(NumberUtils.deleteEndZero(detailBean.getConsequence()));
            holder.conditionTv.setText(getText(com.midafen.novel.R.string.mkz_reach_target_money_can_use, NumberUtils.deleteEndZero(detailBean.getCondition())));
            holder.conditionDesTv.setText(getText(com.midafen.novel.R.string.mkz_reach_target_money_can_use, NumberUtils.deleteEndZero(detailBean.getCondition())));
        }

        holder.titleTv.setText(detailBean.getTitle());
        // create_time holds seconds; the long literal makes the multiplication to milliseconds run
        // in long arithmetic, and zero or negative values show "-" instead of a date.
        if (detailBean.getCreate_time() * 1000l > 0) {
            Date date = new Date(detailBean.getCreate_time() * 1000l);
            // SimpleDateFormat is not thread-safe and is created per bind; this constructor
            // formats with the device's default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String strDate = sdf.format(date);
            holder.getDateTv.setText(getText(com.midafen.novel.R.string.mkz_date_to, strDate));
        } else {
            holder.getDateTv.setText(getText(com.midafen.novel.R.string.mkz_date_to, "-"));
        }

        if (detailBean.getCou_validity_time() * 1000l > 0) {
            Date date = new Date(detailBean.getCou_validity_time() * 1000l);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String strDate = sdf.format(date);
            holder.expireDateTv.setText(strDate);
            long leavetime = (detailBean.getCou_validity_time() * 1000l) - System.currentTimeMillis();//还有3天过期的样式
            // The window is strictly between 0 and 259,200,000 ms (three days): expiry 2 days
            // ahead gives 172,800,000 and shows the icon, while an already expired coupon
            // (negative) does not.
            if (leavetime < 1000 * 60 * 60 * 24 * 3 && leavetime > 0) {
                holder.willExpireIv.setVisibility(View.VISIBLE);
            } else {
                holder.willExpireIv.setVisibility(View.GONE);
            }
        } else {
            // Without an expiry time the row shows "-" and never the warning icon.
            holder.expireDateTv.setText(NOT_KNOW_COUNT);
            holder.willExpireIv.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static final String NOT_KNOW_COUNT = "-";

    /**
     * Caches the row's child views once per inflated row so rebinding only sets values.
     */
    private class Holder{
        final View topDivider;
        final View bottomDivider;
        final LinearLayout leftLl;
        final TextView moneySymbolTv;
        final TextView moneyTv;
        final TextView discountTv;
        final TextView conditionTv;
        final TextView titleTv;
        final TextView conditionDesTv;
        final ImageView selectedIv;
        final TextView getDateTv;
        final TextView expireDateTv;
        final ImageView willExpireIv;

        public Holder(View contentView) {
            topDivider = contentView.findViewById(R.id.top_ll);
            bottomDivider = contentView.findViewById(R.id.bottom_ll);
            leftLl = (LinearLayout) contentView.findViewById(R.id.left_ll);
            moneySymbolTv = (TextView) contentView.findViewById(R.id.money_symbol_tv);
            moneyTv = (TextView) contentView.findViewById(R.id.money_tv);
            discountTv = (TextView) contentView.findViewById(R.id.discount_tv);
            conditionTv = (TextView) contentView.findViewById(R.id.condition_tv);
            titleTv = (TextView) contentView.findViewById(R.id.title_tv);
            conditionDesTv = (TextView) contentView.findViewById(R.id.condtion_des_tv);
            getDateTv = (TextView) contentView.findViewById(R.id.get_day_tv);
            expireDateTv = (TextView) contentView.findViewById(R.id.expire_day_tv);
            willExpireIv = (ImageView) contentView.findViewById(R.id.will_expire_iv);
            selectedIv = (ImageView) contentView.findViewById(R.id.selected_iv);
        }
    }
}
