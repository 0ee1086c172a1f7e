/*
 * Adapter that fills the exclusive-recommendation grid with comic cards: a cover image, the name,
 * and the feature text as an introduction. The width and height passed to the constructor are
 * applied to the image view when it is first inflated. The same values go to the image loader with
 * a 3:4 loading placeholder. Recycled views reuse the Holder kept in their tag, so findViewById
 * and sizing happen only once per view.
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

/**
 * @Description: 独家推荐
 */
public class ExclusiveGridAdapter extends BaseListAdapter<ComicBean> {

    /**
     * Cover width in pixels; it is used both for the layout params and for the image request.
     */
    private int itemWidth;

    private int itemHeight;

    public ExclusiveGridAdapter(Context context, List<ComicBean> datas, int itemWidth, int itemHeight) {
        super(context, datas);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // A new view is inflated, sized to itemWidth by itemHeight, and tagged with its
            // Holder; a recycled view skips all of this and reads the Holder back from the tag.
            convertView = inflater.inflate(R.layout.mkz_layout_item_exclusive, parent, false);
            holder = new Holder(convertView);
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            holder.imageView.setLayoutParams(params);
            convertView.setTag(holder);
        } else holder = (Holder) convertView.getTag();
        ComicBean entity = getItem(position);
        // Unlike the other grid adapters, this one shows the 3:4 loading drawable while the cover
        // loads, with the "!cover-400-x" size suffix.
        ImageQualityUtil.loadImage(mContext, entity.getCover(), com.velneren.R.drawable.mkz_bg_loading_img_3_4
                , holder.imageView, itemWidth, itemHeight, false, "!cover-400-x");
        holder.nameView.setText(entity.getComicName());
        holder.introductionView.setText(entity.getFeature());
        return convertView;
    }

    private class Holder {
        final ImageView imageView;
        final TextView nameView;
        final TextView introductionView;

        Holder(View view) {
            imageView = view.findViewById(com.github.R.id.image);
            nameView = view.findViewById(R.id.name);
            introductionView = view.findViewById(R.id.introduction);
        }
    }
}
