/*
 * Binds ComicBean rows for a list. getView reuses a Holder tagged on each row view, loads the
 * cover, name, feature and author, and rebuilds the label chips from the bean's label string. It
 * also stores the row position on the read area, so onClick can look up the bean and open
 * ReadActivity. Chip sizing values are converted from dp once in the constructor and shared by
 * every chip the adapter creates.
 */
package com.midafen.google.business.main.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midafen.google.business.read.ReadActivity;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

/**
 * 描述：漫画列表
 */
public class ComicListAdapter extends BaseListAdapter<ComicBean> implements View.OnClickListener {

    /**
     * A single LayoutParams instance is set on every label chip, and its 3 dp right margin spaces
     * the chips apart.
     */
    private LinearLayout.LayoutParams labelParams;
    private int leftLabelPadding;
    private int topLabelPadding;

    public ComicListAdapter(Context context) {
        super(context);
        labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.rightMargin = DisplayUtils.dip2px(mContext, 3);

        // Each chip gets 6 dp of horizontal padding and 1 dp of vertical padding, converted here
        // once rather than on every bind.
        leftLabelPadding = DisplayUtils.dip2px(context, 6);
        topLabelPadding = DisplayUtils.dip2px(context, 1);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // The first use of a row view inflates the layout and caches its child views in a Holder
        // through the tag. Recycled views read that Holder back and skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_item_comic, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        ComicBean comicBean = getItem(position);

        // The cover URL goes through getQualityUrl with a fixed suffix, and the loading drawable
        // is shown until the image arrives.
        ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(comicBean.getCover(),"!cover-200-x"),com.velneren.R.drawable.mkz_bg_loading_img_3_4, holder.imageView);
        holder.nameView.setText(comicBean.getComicName());

        // 标签
        holder.labelLayout.removeAllViews();
        // A recycled row still holds chips from its previous item, which were removed just above.
        // If getLabelList yields no labels, the layout is left blank.
        List<String> labelList = MkzUtils.getLabelList(comicBean.getLabel());
        if(!CollectionUtils.isEmpty(labelList)){
            for(String label : labelList){
                TextView labelView = new TextView(mContext);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
                labelView.setTextColor(mContext.getResources().getColor(com.midafen.novel.R.color.mkz_black3));
                labelView.setPadding(leftLabelPadding,topLabelPadding,leftLabelPadding,topLabelPadding);
                labelView.setBackgroundResource(R.drawable.mkz_bg_conner_label);
                labelView.setText(label);
                labelView.setLayoutParams(labelParams);
                holder.labelLayout.addView(labelView);
            }
        }
        holder.featureTextView.setText(comicBean.getFeature());
        holder.authorTextView.setText(comicBean.getAuthorName());
        // onClick reads this position tag. It is rewritten on every bind because a recycled view
        // may now show a different item.
        holder.readLayout.setTag(position);
        holder.readLayout.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        // Only views that carry an Integer tag, which getView sets on the read area, start
        // reading, with false as the third genIntent argument.
        if(tag instanceof Integer){
            int position = (int) tag;
            ComicBean comicBean = getItem(position);
            mContext.startActivity(ReadActivity.genIntent(mContext, comicBean, false));
        }
    }


    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    private class Holder {
        final ImageView imageView;// 漫画封面图片
        final TextView nameView;// 漫画名称
        final TextView featureTextView;//漫画描述
        final TextView authorTextView;//作者名称
        final LinearLayout labelLayout;//标签
        final View readLayout;


        Holder(View view) {
            imageView = (ImageView) view.findViewById(com.github.R.id.image);
            nameView = (TextView) view.findViewById(R.id.name);
            labelLayout = (LinearLayout) view.findViewById(R.id.label_layout);
            featureTextView = (TextView) view.findViewById(R.id.feature);
            authorTextView = (TextView) view.findViewById(R.id.author);
            readLayout = view.findViewById(R.id.read_layout);
        }
    }
}
