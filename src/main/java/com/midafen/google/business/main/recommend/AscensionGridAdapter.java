/*
 * Adapter that fills a grid with comic cards in the ascension layout: a lateral cover image, the
 * name, and the feature text. The cell size for the cover is given to the constructor. That size
 * is applied to each newly inflated view and also passed to the image loader, so the images are
 * requested at the size they are shown.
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

public class AscensionGridAdapter extends BaseListAdapter<ComicBean> {

    /**
     * Cover width in pixels; it is used both for the view's layout params and for the image load
     * request.
     */
    private int itemWidth;

    private int itemHeight;

    public AscensionGridAdapter(Context context, List<ComicBean> datas, int itemWidth, int itemHeight) {
        super(context, datas);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder ;
        if (convertView == null) {
            // Only a new view is sized and given a Holder; a recycled view reuses the Holder
            // stored in its tag and keeps its size.
            convertView = inflater.inflate(R.layout.mkz_layout_item_ascension, parent, false);
            holder = new Holder(convertView);
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            holder.imageView.setLayoutParams(params);
            convertView.setTag(holder);
        } else holder = (Holder) convertView.getTag();
        ComicBean entity = getItem(position);
        // Loads the lateral cover rather than the regular cover, with 0 as the placeholder and the
        // "!cover-400-x" size suffix.
        ImageQualityUtil.loadImage(mContext, entity.getCoverLateral(),0
                , holder.imageView, itemWidth, itemHeight, false, "!cover-400-x");
        holder.nameView.setText(entity.getComicName());
        holder.introduceView.setText(entity.getFeature());
        return convertView;
    }

    private class Holder {
        final ImageView imageView;
        final TextView nameView;
        final TextView introduceView;

        Holder(View view) {
            imageView = view.findViewById(com.github.R.id.image);
            nameView = view.findViewById(R.id.name);
            introduceView = view.findViewById(R.id.introduction);
        }
    }


}
