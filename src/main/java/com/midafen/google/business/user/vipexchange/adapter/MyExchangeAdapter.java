/*
 * Binds exchange records to the rows of a recycler list. Each row shows a code, a title and a
 * validity period formatted from second-based timestamps. Depending on the record's status, the
 * row shows either a copy button or a used badge. The date formatter is built once in the
 * constructor and reused for every bind, and the copy button copies the code of whichever record
 * the row shows at click time.
 */
package com.midafen.google.business.user.vipexchange.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.midafen.google.bean.ExchangeBean;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyExchangeAdapter extends BaseRecyclerAdapter<ExchangeBean> {
    /**
     * Created once per adapter and reused on each bind, not rebuilt for every row.
     */
    private SimpleDateFormat timeDateFormat;

    public MyExchangeAdapter(List<ExchangeBean> list, Context context) {
        super(list, context);
        timeDateFormat = MkzTimeUtils.buildSimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder, ExchangeBean exchangeBean, int position) {
        holder.setText(R.id.tv_exchange, exchangeBean.getCdkey());
        holder.setText(R.id.exchange_tv_title, exchangeBean.getTitle());
        // Timestamps arrive in seconds and Date takes milliseconds, so 1,000 seconds becomes
        // 1,000,000 ms before formatting.
        String startDate = timeDateFormat.format(new Date(exchangeBean.getStart_time() * 1000));
        String endDate = timeDateFormat.format(new Date(exchangeBean.getEnd_time() * 1000));
        ImageView statusIv = (ImageView) holder.getView(R.id.exchange_iv_status);
        // Start and end are joined by a separator and a line break, so the period spans two lines.
        holder.setText(R.id.exchange_tv_sub_title, startDate +" 至\n"+ endDate);
        holder.getView(R.id.exchange_tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row that has been removed or not yet laid out reports a negative position
                // (RecyclerView.NO_POSITION), and indexing mData with it would fail.
                if (holder.getAdapterPosition() < 0) {
                    return;
                }
                // The record is looked up by the current position rather than captured at bind
                // time, because the holder may since have been rebound to another record.
                StringUtils.copyTextToClip(mData.get(holder.getAdapterPosition()).getCdkey());
                MkzDialogUtils.showToast(mContext, mContext.getString(com.midafen.novel.R.string.mkz_copy_success), false);
            }
        });
        // Status "1" shows the copy button on the highlighted background, and "2" shows the used
        // badge on the grey background with copying hidden. Only these two values change these
        // views.
        if(exchangeBean.getStatus().equals("1")){
            holder.getView(R.id.tv_exchange).setBackgroundResource(R.drawable.mkz_shape_ff7830_radio_6dp);
            holder.getView(R.id.exchange_tv_copy).setVisibility(View.VISIBLE);
            statusIv.setVisibility(View.GONE);
        } else if (exchangeBean.getStatus().equals("2")){
            holder.getView(R.id.tv_exchange).setBackgroundResource(R.drawable.mkz_shape_c2c2c2_radio_6dp);
            statusIv.setVisibility(View.VISIBLE);
            statusIv.setImageResource(R.drawable.mkz_ic_read_ticket_used);
            holder.getView(R.id.exchange_tv_copy).setVisibility(View.GONE);
        }
    }

    @Override
    protected int setViewLayoutId() {
        return R.layout.mkz_layout_item_exchange;
    }
}
