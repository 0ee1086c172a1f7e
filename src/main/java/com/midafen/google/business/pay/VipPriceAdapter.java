/*
 * Renders VIP price options as rows showing title, price and remark, and highlights the row whose
 * id equals goodsIdFlag, which starts as the first item's id. Tapping a row reports that option to
 * VipSelectCallback, moves the highlight to its id and rebinds every row so only one stays
 * highlighted.
 */
package com.midafen.google.business.pay;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midafen.google.bean.VipPriceBean;
import com.velneren.R;
import com.solmetec.library.base.adapter.BaseAdapter;

import java.util.List;

public class VipPriceAdapter extends BaseAdapter<VipPriceBean> {

    /**
     * These row views are reassigned on every bind, so they refer only to the row bound last; the
     * click listener uses the captured vipPrice instead.
     */
    private RelativeLayout root;
    private TextView mVipTitle;
    private TextView mVipPrice;
    private TextView mVipOriginalPrice;
    String goodsIdFlag;


    VipSelectCallback vipSelectCallback;


    public void setVipSelectCallback(VipSelectCallback vipSelectCallback) {
        this.vipSelectCallback = vipSelectCallback;
    }


    public VipPriceAdapter(List<VipPriceBean> data, Context context) {
        super(data, context);
        // Expects a non-empty list; get(0) throws on an empty one.
        goodsIdFlag = data.get(0).getId();
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final VipPriceBean vipPrice) {


        root = (RelativeLayout) holder.getView(R.id.root);
        mVipTitle = (TextView) holder.getView(com.caldatec.google.R.id.vip_title);
        mVipOriginalPrice = (TextView) holder.getView(com.caldatec.google.R.id.vipOriginalPrice);
        mVipPrice = (TextView) holder.getView(com.caldatec.google.R.id.vipPrice);

        mVipTitle.setText(vipPrice.getTitle());
        mVipPrice.setText(vipPrice.getPrice() + "");
        mVipOriginalPrice.setText(vipPrice.getRemark());

        if (goodsIdFlag.equals(vipPrice.getId())){
            root.setBackgroundResource(com.caldatec.google.R.drawable.mkz_bg_rectangle_c8a06a);
        }else{
            root.setBackgroundResource(com.caldatec.google.R.drawable.mkz_bg_rectangle_e5e5e5);
        }

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setVipSelectCallback has to be called before any row is tapped.
                // notifyDataSetChanged rebinds all rows so the previous highlight is cleared.
                vipSelectCallback.updatePrice(vipPrice);
                goodsIdFlag  = vipPrice.getId();
                notifyDataSetChanged();
            }
        });




    }

    @Override
    protected int setViewLayoutId() {
        return com.caldatec.google.R.layout.mkz_item_vip_price;
    }


    /**
     * Implemented by ChargeVipActivity to update its price and discount texts.
     */
    interface VipSelectCallback {
        public void updatePrice(VipPriceBean vipPrice);
    }
}
