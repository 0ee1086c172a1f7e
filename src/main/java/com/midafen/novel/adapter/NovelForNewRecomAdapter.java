/*
 * Binds recommended novels into cards showing the title, the first theme label from
 * NovelConst.getFirstLabel, the author and a round-cornered cover. Card and cover sizes are
 * computed once in the constructor from the screen width and reused on every bind.
 */
package com.midafen.novel.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midafen.novel.NovelConst;
import com.midafen.novel.R;
import com.midafen.novel.bean.NovelListBean;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.ImageLoadUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

public class NovelForNewRecomAdapter extends BaseRecyclerAdapter<NovelListBean> {
    private int itemWidth, itemHeight;//item宽高px
    private int imageWidth, imageHeight;

    public NovelForNewRecomAdapter(List<NovelListBean> data, Context context) {
        super(data, context);
        //宽高计算
        int[] recommendWH = BaseDisPlayUtils.getWHFromScreenWidth(context, 15, 8, 2,
                80, 107);
        itemWidth = recommendWH[0];
        itemHeight = recommendWH[1];

        int[] imageWh = BaseDisPlayUtils.getWHFromScreenWidth(mContext, 15, 8, 4,
                80, 107);
        imageWidth = imageWh[0];
        imageHeight = imageWh[1];
    }

    @Override
    protected int setViewLayoutId() {
        return R.layout.mkz_novel_item_home_new_recom;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, NovelListBean item, int position) {
        holder.setText(R.id.name, item.getTitle());
        holder.setText(R.id.introduction, NovelConst.getFirstLabel(item.getTheme_id()));
        holder.setText(R.id.novel_author_name, item.getAuthor_title());

        // Only the card width is applied, while the cover gets both width and height, so the
        // cover's shape comes from the computed pair rather than from the layout.
        ViewGroup.LayoutParams params = holder.getView(R.id.item_layout).getLayoutParams();
        params.width = itemWidth;
        holder.getView(R.id.item_layout).setLayoutParams(params);

        ViewGroup.LayoutParams paramss = holder.getView(R.id.image).getLayoutParams();
        paramss.width = imageWidth;
        paramss.height = imageHeight;
        holder.getView(R.id.image).setLayoutParams(paramss);

        // The cover URL gets a quality suffix through ImageQualityUtil.getQualityUrl, and the same
        // loading drawable is passed for both drawable arguments.
        ImageLoadUtils.loadRoundCornerImage((ImageView) holder.getView(R.id.image),
                ImageQualityUtil.getQualityUrl(item.getCover(), "!cover-600-x"), R.drawable.mkz_bg_loading_img_3_4,
                R.drawable.mkz_bg_loading_img_3_4, null, 8);
    }

}
