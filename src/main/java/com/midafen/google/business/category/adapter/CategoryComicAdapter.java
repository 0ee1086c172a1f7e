/*
 * Fills one item view per ComicBean with a cover sized to the width and height given to the
 * constructor, the comic name, an optional rank tag, a VIP flag and a chapter line.
 * setViewLayoutId supplies the item layout to the base adapter. For the rank tag, the VIP flag and
 * the chapter line, both outcomes of each check write the view state explicitly, so a reused item
 * view keeps nothing from the previous comic.
 */
package com.midafen.google.business.category.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.R;
import com.midafen.google.common.utils.MkzUtils;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

public class CategoryComicAdapter extends BaseRecyclerAdapter<ComicBean> {

    /**
     * Pixel size of every cover, used both for the ImageView's layout params and for the image
     * request, so the loaded image matches the slot it is drawn into.
     */
    private int imageHeight;

    private int imageWidth;

    public CategoryComicAdapter(List<ComicBean> list, Context context, int imageWidth, int imageHeight) {
        super(list, context);
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, ComicBean comicBean, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.image);
        ImageView flagImageView = (ImageView) holder.getView(com.caldatec.google.R.id.flag_iv);
        TextView rankTextView = (TextView) holder.getView(com.caldatec.google.R.id.rank_tv);
        TextView nameTextview = (TextView) holder.getView(com.caldatec.google.R.id.name);
        TextView chapterTextview = (TextView) holder.getView(com.caldatec.google.R.id.chapter);
        FrameLayout imageContainer = (FrameLayout) holder.getView(com.caldatec.google.R.id.image_fl);


        // Layout params are rewritten on every bind so each item's cover keeps the configured size
        // whatever the layout file declares.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = imageHeight;
        layoutParams.width = imageWidth;
        imageView.setLayoutParams(layoutParams);

        //图片
        ImageQualityUtil.loadImage(mContext, comicBean.getCover(), com.velneren.R.drawable.mkz_bg_loading_img_3_4,
                imageView, imageWidth, imageHeight, false, "!cover-400-x");

        //名称
        nameTextview.setText(comicBean.getComicName());

        //标签：有ranktop则显示，即使是VIP也要显示
        rankTextView.setBackgroundResource(com.midafen.novel.R.drawable.mkz_bg_left_conner_9dp_color_mkz_color_d9ff620e);
        // A null or empty rank hides the tag with GONE so it takes no space, and its text is
        // cleared as well.
        if (TextUtils.isEmpty(comicBean.getRankTop())) {
            rankTextView.setText("");
            rankTextView.setVisibility(View.GONE);
        } else {
            rankTextView.setText(comicBean.getRankTop());
            rankTextView.setVisibility(View.VISIBLE);
        }

        //VIP
        flagImageView.setVisibility(View.VISIBLE);
        // Only VIP comics show the flag, with the VIP drawable; every other comic hides it with
        // GONE.
        if (comicBean.isVip()) {
            flagImageView.setVisibility(View.VISIBLE);
            flagImageView.setImageDrawable(ContextCompat.getDrawable(mContext, com.midafen.novel.R.drawable.mkz_ic_fl_vip));
        } else {
            flagImageView.setVisibility(View.GONE);
        }


        //章节
        if (!TextUtils.isEmpty(comicBean.getChapterNum())) {
            // Finished comics show the total chapter count; ongoing ones show the latest chapter,
            // formatted by MkzUtils.getShowUpdateChapter, in the update-to string. With no chapter
            // number the text is cleared instead.
            if (comicBean.isFinish()) {
                chapterTextview.setText(mContext.getString(com.midafen.novel.R.string.mkz_all_num_chapter, comicBean.getChapterNum()));
            } else {
                chapterTextview.setText(mContext.getString(com.midafen.novel.R.string.mkz_update_chapter_to1, MkzUtils.getShowUpdateChapter(comicBean.getChapterNum())));
            }
        } else {
            chapterTextview.setText("");
        }


    }

    @Override
    protected int setViewLayoutId() {
        // Layout used for every item of this adapter.
        return com.caldatec.google.R.layout.mkz_layout_item_category_theme_comic;
    }
}
