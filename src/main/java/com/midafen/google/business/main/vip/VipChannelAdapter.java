/*
 * Binds the fixed VIP channel entries into recycler rows and opens an entry's link through
 * RoterUtils when its row is tapped.
 */
package com.midafen.google.business.main.vip;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.utils.RoterUtils;

import java.util.List;

public class VipChannelAdapter extends BaseRecyclerAdapter<VipChannelBean>{


    public VipChannelAdapter(List<VipChannelBean> list, Context context) {
        super(list, context);
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder, VipChannelBean data, int position) {
        holder.setText(R.id.item_channel_title,data.title);
        holder.setText(R.id.item_channel_des,data.describe);
        ImageView iv= (ImageView) holder.getView(R.id.item_channel_iv);
        iv.setImageResource(data.resId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is negative when the holder is no longer bound to a position,
                // so such a tap does nothing instead of indexing mData.
                if (holder.getAdapterPosition() < 0) {
                    return;
                }
                // The bean is looked up by the holder's current position, not taken from the data
                // captured at bind time, so a row rebound to another item opens that item's link.
                VipChannelBean vipChannelBean = mData.get(holder.getAdapterPosition());
                RoterUtils.startActivity(vipChannelBean.link);
            }
        });
    }

    @Override
    protected int setViewLayoutId() {
        return R.layout.mkz_item_vip_channel;
    }
}
