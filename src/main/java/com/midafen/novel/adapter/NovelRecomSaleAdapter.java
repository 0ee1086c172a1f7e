/*
 * Binds the recommend page's free-novel list into a grid: each cell shows a rank, title, theme
 * with word count, intro and a cover image. The constructor works out the typeface and cover size
 * once, and every bind reuses them. onBindViewHolder sets the cell width and left margin, swaps
 * between an image badge for ranks 1 to 3 and a text rank for the others, then fills the text
 * views and loads the cover. setSpanCount must be applied to the same GridLayoutManager, because
 * the bind code casts each item's layout params to GridLayoutManager.LayoutParams.
 */
package com.midafen.novel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.midafen.novel.NovelConst;
import com.midafen.novel.R;
import com.midafen.novel.bean.NovelListBean;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.BaseTextUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzBaseUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.List;

/**推荐页-免费作品专用*/
public class NovelRecomSaleAdapter extends BaseRecyclerAdapter<NovelListBean> {

    /**特殊字体*/
    private Typeface mSpecialTypeface;
    /** 图片的宽度*/
    private int imageWidth;
    /** 图片的高度*/
    private int imageHeight;

    /**
     * Looks up the special typeface and the cover size only once. BaseDisPlayUtils derives the
     * size from the screen width and returns it as a pair: wh[0] is the width and wh[1] is the
     * height.
     */
    public NovelRecomSaleAdapter(List<NovelListBean> dataChange, Context context) {
        super(dataChange, context);
        mSpecialTypeface = BaseTextUtils.getSpecialTypeface(mContext);

        int[] wh = BaseDisPlayUtils.getWHFromScreenWidth(context,15, 13, 4,76,102);
        imageWidth = wh[0];
        imageHeight = wh[1];
    }

    @Override
    protected int setViewLayoutId() {
        return R.layout.mkz_layout_novel_item_recommend_sale;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, NovelListBean item, int position) {
        // The cell width is derived from the cover width. For example, a 200px cover on a
        // density-3 screen gives 200 * 3 + 78 = 678px.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.width = imageWidth * 3 + BaseDisPlayUtils.dip2px(26);
        TextView rankText =  (TextView) holder.getView(R.id.rank_text);
        ImageView rankIv =  (ImageView) holder.getView(R.id.rank_iv);
        ImageView novelImage = (ImageView) holder.getView(R.id.image);
        //排名，前三名用图片显示
        if(rankText.getTag()==null) {
            rankText.setTypeface(mSpecialTypeface);
            rankText.setTag("true");
        }
        // The rank is 1-based, so position 4 shows "5". The text is set even for the top three,
        // where it is hidden.
        rankText.setText(String.valueOf(position+1));
        // Positions 0 to 2 hide the text rank, show a drawable badge instead and get a 15dp left
        // margin.
        if(position==0){
            layoutParams.leftMargin = BaseDisPlayUtils.dip2px(15);
            rankText.setVisibility(View.GONE);
            rankIv.setVisibility(View.VISIBLE);
            rankIv.setBackgroundResource(R.drawable.ic_xs_cxzp_1);
        }else if(position==1){
            layoutParams.leftMargin = BaseDisPlayUtils.dip2px(15);
            rankText.setVisibility(View.GONE);
            rankIv.setVisibility(View.VISIBLE);
            rankIv.setBackgroundResource(R.drawable.ic_xs_cxzp_2);
        }else if(position==2){
            layoutParams.leftMargin = BaseDisPlayUtils.dip2px(15);
            rankText.setVisibility(View.GONE);
            rankIv.setVisibility(View.VISIBLE);
            rankIv.setBackgroundResource(R.drawable.ic_xs_cxzp_3);
        }else{
            // The margin, both visibilities and the background must all be reset here. A holder
            // last bound at positions 0 to 2 can be recycled into this branch with those values
            // still set.
            layoutParams.leftMargin = BaseDisPlayUtils.dip2px(0);
            rankText.setVisibility(View.VISIBLE);
            rankIv.setVisibility(View.GONE);
            rankText.setBackgroundResource(R.drawable.mkz_shape_novel_home_free_rank);
        }
        holder.setText(R.id.name,item.getTitle());//标题

        String themeId = item.getTheme_id();
        //题材
        String tagName = StringUtils.isNotEmpty(themeId) ? NovelConst.getFirstLabel(themeId) : "";
        //字数
        holder.setText(R.id.free_tv_theme_word,tagName+"·"+ MkzBaseUtils.getShowCount(item.getWords())+ mContext.getString(R.string.mkz_novel_word));
        holder.setText(R.id.intro,item.getFeature());//简介

        // The cover size is applied again on every bind, so each recycled view keeps the computed
        // size.
        ViewGroup.LayoutParams imageLayoutParams =  novelImage.getLayoutParams();
        imageLayoutParams.width = imageWidth;
        imageLayoutParams.height = imageHeight;
        novelImage.setLayoutParams(imageLayoutParams);
        // Loads the cover through a quality-suffixed URL and shows the loading drawable until the
        // image arrives.
        ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(item.getCover(), "!cover-600-x"), R.drawable.mkz_bg_loading_img_3_4, novelImage);

    }


    /**
     * Installs a span lookup on the given manager. Items whose view type is 2 take every span, and
     * all other items take one.
     */
    public void setSpanCount(final GridLayoutManager gridLayoutManager){
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(getItemViewType(position)==2){
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
    }



}
