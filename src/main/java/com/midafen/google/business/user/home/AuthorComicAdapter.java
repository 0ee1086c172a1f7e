/*
 * Shows an author's comics as rows of up to three covers, with each list item being a list of
 * comics for one row. getView reuses a Holder kept in the row's tag, which wraps three cell
 * holders, and fills them from the item's list. updateHolder sizes each cover to the dimensions
 * given to the constructor, loads it, and stores the comic in the cell's tag. The adapter is the
 * click listener for every cell and reads the comic back from that tag to open its detail screen.
 */
package com.midafen.google.business.user.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.bean.AuthorComic;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.novel.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

/**
 * 他的漫画
 */
class AuthorComicAdapter extends BaseListAdapter<List<AuthorComic>> implements View.OnClickListener {

    /**
     * Wrap-content label parameters; the constructor adds a 3dp right margin.
     */
    private LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Label paddings converted once from 6dp and 1dp to pixels.
     */
    private final int leftLabelPadding, topLabelPadding;

    private final int mkzRed;

    /**
     * Wraps the three cells of one row, found by their layout ids.
     */
    private class Holder {
        final NestedHolder holder1, holder2, holder3;

        Holder(View convertView) {
            holder1 = new NestedHolder(convertView.findViewById(com.midafen.xmtj.book.R.id.layout1));
            holder2 = new NestedHolder(convertView.findViewById(com.midafen.xmtj.book.R.id.layout2));
            holder3 = new NestedHolder(convertView.findViewById(com.caldatec.google.R.id.layout3));
        }

        /**
         * Views of a single cell, each found inside that cell's own layout, so the same ids can
         * repeat across the three cells.
         */
        private class NestedHolder {
            final View layout;
            final ImageView imageView;
            final TextView nameTextView;
            final ImageView maskView;
            final TextView chapterTextView;
            final ImageView updateView;
            final ImageView selectImageView;
            final ImageView maskViewUndercarriage;
            final TextView undercarriage;

            NestedHolder(View layout) {
                this.layout = layout;
                selectImageView = layout.findViewById(com.caldatec.google.R.id.select_image);
                imageView = layout.findViewById(com.github.R.id.image);
                maskView = layout.findViewById(com.caldatec.google.R.id.mask_image);
                maskViewUndercarriage = layout.findViewById(com.caldatec.google.R.id.mask_image_undercarriage);
                updateView = layout.findViewById(com.caldatec.google.R.id.update_image);
                chapterTextView = layout.findViewById(com.caldatec.google.R.id.update_chapter);
                nameTextView = layout.findViewById(com.caldatec.google.R.id.name);
                undercarriage = layout.findViewById(com.caldatec.google.R.id.undercarriage);
            }
        }
    }

    /**
     * 图片宽度
     */
    private final int imageWidth;
    /**
     * 图片高度
     */
    private final int imageHeight;

    /**
     * The image sizes go straight into layout params, so they are pixel values applied to every
     * cover.
     */
    public AuthorComicAdapter(Context context, int imageWidth, int imageHeight) {
        super(context);
        // Reads mContext, which super has just set, so this must come after the super call.
        labelParams.rightMargin = DisplayUtils.dip2px(mContext, 3);
        leftLabelPadding = DisplayUtils.dip2px(context, 6);
        topLabelPadding = DisplayUtils.dip2px(context, 1);
        mkzRed = ContextCompat.getColor(context, R.color.mkz_red);
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(com.caldatec.google.R.layout.mkz_user_home_comic_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Each item is one row's list of comics.
        final List<AuthorComic> list = getItem(position);
        int size = list.size();
        // Sizes 1 to 3 fill the leading cells and pass null for the rest. A list of any other
        // size, including empty, skips all three calls, so the cells keep whatever a recycled row
        // showed.
        if (size == 1) {
            updateHolder(holder.holder1, list.get(0));
            updateHolder(holder.holder2, null);
            updateHolder(holder.holder3, null);
        } else if (size == 2) {
            updateHolder(holder.holder1, list.get(0));
            updateHolder(holder.holder2, list.get(1));
            updateHolder(holder.holder3, null);
        } else if (size == 3) {
            updateHolder(holder.holder1, list.get(0));
            updateHolder(holder.holder2, list.get(1));
            updateHolder(holder.holder3, list.get(2));
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is set in updateHolder, so a tap only reaches this method from a cell bound with
        // a comic.
        AuthorComic comic = (AuthorComic) v.getTag();
        Intent intent = ComicDetailActivity.genIntent(comic.getComicId());
        mContext.startActivity(intent);
    }

    private void updateHolder(Holder.NestedHolder nestedHolder, final AuthorComic comic) {
        if (comic != null) {
            // Visibility is reset because a recycled cell may have been hidden for a shorter row.
            nestedHolder.layout.setVisibility(View.VISIBLE);

            nestedHolder.layout.setTag(comic);
            // One shared listener serves every cell; which comic to open comes from the tag just
            // set.
            nestedHolder.layout.setOnClickListener(this);
            // The same LayoutParams object goes to the cover and the mask, so the mask always
            // matches the cover size.
            ViewGroup.LayoutParams layoutParams = nestedHolder.imageView.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            nestedHolder.imageView.setLayoutParams(layoutParams);
            nestedHolder.maskView.setLayoutParams(layoutParams);
            // The cover gets the "!cover-200-x" suffix and a 3:4 loading placeholder.
            ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(comic.getCover(), "!cover-200-x"), com.velneren.R.drawable.mkz_bg_loading_img_3_4, nestedHolder.imageView);
            nestedHolder.nameTextView.setText(comic.getTitle());
        } else {
            // INVISIBLE rather than GONE, so an empty cell keeps its space in the row.
            nestedHolder.layout.setVisibility(View.INVISIBLE);
        }
    }
}
