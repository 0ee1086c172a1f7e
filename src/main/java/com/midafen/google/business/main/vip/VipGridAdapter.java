/*
 * Turns a list of comics into plain grid cells showing a portrait cover, the name and the feature
 * text. It uses the same cell layout and Holder pattern as the ranking grid, inflating and sizing
 * a cell only when no recycled view is supplied. It never touches the badge view in that layout,
 * so the badge keeps whatever the layout itself defines.
 */
package com.midafen.google.business.main.vip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.ImageLoadUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

/**
 * Description  VIP 商城最下面的经典动漫的VipGridAdapter
 */
public class VipGridAdapter extends BaseListAdapter<ComicBean> {

    private int itemWidth;
    private int itemHeight;


    public VipGridAdapter(Context context, List<ComicBean> dataList, int itemWidth, int itemHeight) {
        super(context, dataList);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_vip_prefecture_grid_item, parent, false);
            holder = new Holder(convertView);
            // The cover size is set once per inflated cell from the constructor values, and
            // recycled cells keep it.
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            holder.imageView.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ComicBean data = getItem(position);
        //加载封面
        String imgUrl = ImageQualityUtil.getQualityUrl(data.getCover(), "!cover-400-x");
        ImageLoadUtils.loadRoundCornerImage(holder.imageView, imgUrl, R.drawable.mkz_bg_loading_img_3_4, R.drawable.mkz_bg_loading_img_3_4, null, 8);
        //漫画名称
        holder.nameView.setText(data.getComicName());
        //简介
        holder.introduction.setText(data.getFeature());
        return convertView;
    }


    /**
     * Looks up the three children a cell needs once, so getView can skip findViewById on recycled
     * cells.
     */
    private class Holder {
        final ImageView imageView;
        final TextView nameView;
        final TextView introduction;

        Holder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image);
            nameView = (TextView) view.findViewById(R.id.name);
            introduction = (TextView) view.findViewById(R.id.desc);
        }
    }
}
