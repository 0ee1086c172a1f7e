/*
 * A grid adapter built on BaseListAdapter, which supplies the list, inflater, context and getItem.
 * Each cell shows a comic cover at a fixed size, with the name and feature in white.
 */
package com.midafen.google.business.main.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

public class VIPGridAdapter extends BaseListAdapter<ComicBean> {

    private int itemWidth;
    private int itemHeight;

    public VIPGridAdapter(Context context, List<ComicBean> list, int itemWidth, int itemHeight) {
        super(context, list);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_item_vip, parent, false);
            holder = new Holder(convertView);
            ViewGroup.LayoutParams param = holder.imageView.getLayoutParams();
            param.width = itemWidth;
            param.height = itemHeight;
            holder.imageView.setLayoutParams(param);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ComicBean comicBean = getItem(position);

        // The target size is passed to the loader as well as set on the view, so the request
        // matches the cell's size.
        ImageQualityUtil.loadImage(mContext, comicBean.getCover(), R.drawable.mkz_bg_loading_img_3_4, holder.imageView, itemWidth, itemHeight, false, "!cover-400-x");
        holder.nameView.setText(comicBean.getComicName());
        holder.descView.setText(comicBean.getFeature());
        // The text is set to white on every bind, so a recycled cell always shows the same colour.
        holder.nameView.setTextColor(mContext.getResources().getColor(R.color.mkz_white));
        holder.descView.setTextColor(mContext.getResources().getColor(R.color.mkz_white));

        return convertView;
    }


    private class Holder {

        final ImageView imageView;
        final TextView nameView;
        final TextView descView;

        Holder(View view) {
            imageView = view.findViewById(R.id.image);
            nameView = view.findViewById(R.id.name);
            descView = view.findViewById(R.id.desc);
        }
    }
}
