/*
 * Grid adapter for cells showing one ComicBean each, with a cover, name and feature text, at a
 * caller-supplied item size. getView inflates the cell layout and resizes its image only for a new
 * cell, keeps a Holder in the view tag, and rebinds the cover and texts from getItem(position)
 * every time. It matches GenderGridAdapter apart from its layout, its placeholder drawable and its
 * introduction view.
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

public class LatestGridAdapter extends BaseListAdapter<ComicBean> {

    private int itemWidth;
    private int itemHeight;

    public LatestGridAdapter(Context context, List<ComicBean> dataList, int itemWidth, int itemHeight) {
        super(context, dataList);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder   holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_item_latest, parent, false);
            holder = new Holder(convertView);
            // Image size is fixed at inflation; recycled cells keep it, since itemWidth and
            // itemHeight are only set in the constructor.
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            holder.imageView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ComicBean comicBean = getItem(position);
        // The same width and height go to the loader so that the fetched cover matches the resized
        // view.
        ImageQualityUtil.loadImage(mContext, comicBean.getCover(), com.velneren.R.drawable.mkz_bg_loading_img_3_4, holder.imageView, itemWidth, itemHeight, false,"!cover-400-x");
        holder.nameView.setText(comicBean.getComicName());
        holder.introduceView.setText(comicBean.getFeature());
        return convertView;
    }

    /**
     * Looks up the image, name and introduction views once per cell so they can be reused on every
     * bind.
     */
    private class Holder {
        final ImageView imageView;
        final TextView nameView;
        final TextView introduceView;

        Holder(View view) {
            imageView = (ImageView) view.findViewById(com.github.R.id.image);
            nameView = (TextView) view.findViewById(R.id.name);
            introduceView = (TextView) view.findViewById(R.id.introduction);
        }
    }
}
