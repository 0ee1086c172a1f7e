/*
 * Binds a list whose items are rows of up to three comics. Each row is drawn as three fixed cells
 * inside one inflated layout. getView reuses the Holder kept in the row's tag, then updateHolder
 * fills or hides each cell. Every shown cell carries its ComicBean as its tag and this adapter as
 * its click listener, so the single onClick can open the detail screen for whichever cell was
 * tapped.
 */
package com.midafen.google.business.category;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.ImageLoadUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

public class CategoryComicListAdapter extends BaseListAdapter<List<ComicBean>> implements View.OnClickListener {

    /**
     * Pixel size forced onto every cover image on each bind, so all cells in the grid match.
     */
    private final int imageWidth, imageHeight;

    public CategoryComicListAdapter(Context context, int imageWidth, int imageHeight) {
        super(context);
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("mkz_log", "CategoryComicListAdapter getView position = " + position);
        // A recycled row already has its Holder in the tag, so findViewById runs only once per
        // inflated row.
        Holder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_item_category_comic, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final List<ComicBean> list = getItem(position);
        // Trailing cells are passed null so that a recycled row drops the comics it showed before.
        // For example, a row of two clears the third cell.
        int size = list.size();
        if(size == 1){
            updateHolder(holder.holder1, list.get(0));
            updateHolder(holder.holder2, null);
            updateHolder(holder.holder3, null);
        }else if(size == 2){
            updateHolder(holder.holder1, list.get(0));
            updateHolder(holder.holder2, list.get(1));
            updateHolder(holder.holder3, null);
        }else if(size == 3){
            updateHolder(holder.holder1, list.get(0));
            updateHolder(holder.holder2, list.get(1));
            updateHolder(holder.holder3, list.get(2));
        }

        return convertView;
    }

    private void updateHolder(Holder.NestedHolder nestedHolder, ComicBean comicBean) {
        // A null comic hides the cell with INVISIBLE rather than GONE. The cell keeps its space,
        // so the filled cells stay aligned with the columns of full rows.
        if(comicBean != null){
            nestedHolder.layout.setVisibility(View.VISIBLE);
            // The comic is stored as the tag because onClick gets only the view and reads the
            // comic back from it.
            nestedHolder.layout.setTag(comicBean);
            nestedHolder.layout.setOnClickListener(this);

            // Width and height are reset on every bind because a recycled cell may have been sized
            // by another adapter state.
            final ViewGroup.LayoutParams layoutParams = nestedHolder.imageView.getLayoutParams();
            layoutParams.height = imageHeight;
            layoutParams.width = imageWidth;
            nestedHolder.imageView.setLayoutParams(layoutParams);

            ImageLoadUtils.loadRoundCornerImage(nestedHolder.imageView, ImageQualityUtil.getQualityUrl(comicBean.getCover(), "!cover-400-x"), R.drawable.mkz_bg_loading_img_3_4, R.drawable.mkz_bg_loading_img_3_4, null, 8);
            if (comicBean.getCopyright() == 1) {
                nestedHolder.exclusiveTextView.setVisibility(View.VISIBLE);
                nestedHolder.vipTextView.setVisibility(View.GONE);
            } else {
                nestedHolder.exclusiveTextView.setVisibility(View.GONE);
                if (comicBean.isVip()) {
                    nestedHolder.vipTextView.setVisibility(View.VISIBLE);
                } else {
                    nestedHolder.vipTextView.setVisibility(View.GONE);
                }
            }
            // Finished comics show the finished label. Otherwise an empty chapter number gives
            // blank text, so a recycled cell does not keep an old chapter.
            if (comicBean.isFinish()) {
                nestedHolder.chapterTextView.setText(R.string.mkz_update_finish);
            } else if (TextUtils.isEmpty(comicBean.getChapterNum())) {
                nestedHolder.chapterTextView.setText("");
            } else {
                nestedHolder.chapterTextView.setText(mContext.getString(R.string.mkz_update_chapter_to1, MkzUtils.getShowUpdateChapter(comicBean.getChapterNum())));
            }
            nestedHolder.nameTextView.setText(comicBean.getComicName());

        }else {
            nestedHolder.layout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The instanceof check skips views whose tag is not a comic.
        if(v.getTag() instanceof ComicBean){
            mContext.startActivity(ComicDetailActivity.genIntent(((ComicBean) v.getTag()).getComicId()));
        }
    }

    private class Holder {

        /**
         * One nested holder for each of the three cells, layout1 to layout3, matching list
         * positions 0 to 2 in getView.
         */
        final NestedHolder holder1, holder2, holder3;

        Holder(View convertView) {
            holder1 = new NestedHolder(convertView.findViewById(R.id.layout1));
            holder2 = new NestedHolder(convertView.findViewById(R.id.layout2));
            holder3 = new NestedHolder(convertView.findViewById(R.id.layout3));
        }

        private class NestedHolder{
             /**
              * The whole cell: its visibility, tag and click listener stand for the comic as a
              * unit.
              */
             final View layout;
             final ImageView imageView;
             final TextView chapterTextView;
             final TextView nameTextView;
             final View exclusiveTextView;
             final View vipTextView;

            NestedHolder(View convertView) {
                layout = convertView;
                imageView = convertView.findViewById(R.id.image);
                chapterTextView = convertView.findViewById(R.id.chapter);
                nameTextView = convertView.findViewById(R.id.name);
                exclusiveTextView = convertView.findViewById(R.id.tv_exclusive_flag);
                vipTextView = convertView.findViewById(R.id.tv_vip_flag);
            }
        }
    }
}
