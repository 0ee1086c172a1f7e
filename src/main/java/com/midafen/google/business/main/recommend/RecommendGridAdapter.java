/*
 * Grid adapter whose cells show a ComicBean's wide cover (getCoverLateral) with its name and
 * feature text, at a caller-supplied item size. getView inflates the cell and sets the image's
 * size only for a new cell, keeps a Holder in the tag, and rebinds from getItem(position) on each
 * call. Its layout and placeholder come from com.midafen.novel.R, while the text view ids come
 * from com.caldatec.google.R.
 */
package com.midafen.google.business.main.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.novel.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

public class RecommendGridAdapter extends BaseListAdapter<ComicBean> {

    private int itemWidth;
    private int itemHeight;

    public RecommendGridAdapter(Context context, List<ComicBean> dataList, int itemWidth, int itemHeight) {
        super(context, dataList);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder   holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_item_recommend, parent, false);
            holder = new Holder(convertView);
            // Size is set once at inflation; recycled cells keep it, because the fields are only
            // assigned in the constructor.
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.height = itemHeight;
            params.width = itemWidth;
            holder.imageView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ComicBean comicBean = getItem(position);
        // Loads the lateral cover rather than getCover, requesting the same size as the view.
        ImageQualityUtil.loadImage(mContext, comicBean.getCoverLateral(), R.drawable.mkz_bg_loading_img_16_9, holder.imageView, itemWidth, itemHeight, false,"!cover-600-x");
        holder.nameView.setText(comicBean.getComicName());
        holder.introduction.setText(comicBean.getFeature());
        return convertView;
    }

    private class Holder {
        final ImageView imageView;
        final TextView nameView;
        final TextView introduction;

        /**
         * The image id comes from a third resource class, so the inflated layout must contain
         * views under all three resource sets' ids.
         */
        Holder(View view) {
            imageView = (ImageView) view.findViewById(com.github.R.id.image);
            nameView = (TextView) view.findViewById(com.caldatec.google.R.id.name);
            introduction = (TextView) view.findViewById(com.caldatec.google.R.id.introduction);
        }
    }
}
