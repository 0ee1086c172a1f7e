/*
 * Binds ranked novel entries into list rows. The rank type, set in the constructor or later
 * through setType, picks which metric of the bean fills the count text and which string formats
 * it. Positions 0 to 2 show medal images, and later positions show their 1-based number in a
 * special typeface. The label line joins the first theme label's name with the word count. The
 * first row also shows a spacer view.
 */
package com.midafen.novel.ui.rank.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midafen.novel.NovelConst;
import com.midafen.novel.R;
import com.midafen.novel.bean.NovelRankBean;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.BaseTextUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzBaseUtils;

import java.util.List;

public class NovelRankNewAdapter extends BaseRecyclerAdapter<NovelRankBean> {

    /**
     * Rank type codes compared against the type field in onBindViewHolder; any other value leaves
     * the count text as it was.
     */
    public static final int TYPE_RANK_POPULAR = 1;//人气榜
    public static final int TYPE_RANK_COLLECTION = 2;//收藏榜
    public static final int TYPE_RANK_SELL_WELL = 3;//畅销榜
    public static final int TYPE_RANK_TICKET = 4;//月票榜
    public static final int TYPE_RANK_REWARD = 5;//悬赏榜

    private int type;
    /**
     * Built once in the constructor: wrap-content in both directions, with a 6dp right margin.
     */
    private LinearLayout.LayoutParams labelParams;

    public NovelRankNewAdapter(List<NovelRankBean> data, Context context, int type) {
        super(data, context);
        this.type = type;
        labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.rightMargin = BaseDisPlayUtils.dip2px(mContext, 6);
    }

    @Override
    protected int setViewLayoutId() {
        return R.layout.mkz_layout_item_novel_rank;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, NovelRankBean obj, int position) {
        View holdV = holder.getView(R.id.hold);
        ImageView imgV = (ImageView) holder.getView(R.id.image);
        TextView contentTv = (TextView) holder.getView(R.id.count);
        TextView bookTitleTv = (TextView) holder.getView(R.id.name);
        TextView authorTv = (TextView) holder.getView(R.id.author);
        TextView labelTv = (TextView) holder.getView(R.id.label_tv);
        ImageView rankImg = (ImageView) holder.getView(R.id.rank_img);
        TextView rankText = (TextView) holder.getView(R.id.rank_text);

        // The spacer is shown only for the first row and hidden explicitly elsewhere, because
        // views are recycled.
        holdV.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(obj.getCover(), "!cover-200-x"), R.drawable.mkz_bg_loading_img_3_4, imgV);
        bookTitleTv.setText(obj.getTitle());

        // Only the first label id taken from theme_id is used, and it is mapped to its display
        // name.
        String label_strs = NovelConst.getNovelLabel(NovelConst.getFirstLabelId(obj.getTheme_id()));
        String words = String.format("%s%s", MkzBaseUtils.getShowCount(obj.getWords()),mContext.getString(R.string.mkz_novel_word));

        // A non-empty label name N gives "N·" followed by the word text; an empty or null name
        // leaves only the word text.
        String label = label_strs;
        if (!TextUtils.isEmpty(label_strs))
            label += "·" + words;
        else {
            label = words;
        }

        labelTv.setText(label);
        authorTv.setText(obj.getAuthor_title());

        // Both rank views are reset on each bind, so a recycled row never keeps the other state.
        // The top three then swap in a medal drawable.
        rankText.setVisibility(View.GONE);
        rankImg.setVisibility(View.VISIBLE);
        if (position == 0)
            rankImg.setImageResource(R.drawable.mkz_ic_xs_cxzp_1);
        else if (position == 1)
            rankImg.setImageResource(R.drawable.mkz_ic_xs_cxzp_2);
        else if (position == 2)
            rankImg.setImageResource(R.drawable.mkz_ic_xs_cxzp_3);
        else {
            rankImg.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);
            rankText.setTypeface(BaseTextUtils.getSpecialTypeface(mContext));
            // position is 0-based, so the fourth row shows "4".
            rankText.setText(String.valueOf(position + 1));
        }

        // The popular type appends a tab string to the read count, and the collection type formats
        // the collection count. The sell-well, ticket and reward types all read the amount, but
        // each uses a different string resource.
        if (type == TYPE_RANK_POPULAR) {
            contentTv.setText(String.valueOf(MkzBaseUtils.getShowCount(obj.getRead_count())) + mContext.getString(R.string.mkz_rank_popular_tab));
        } else if (type == TYPE_RANK_COLLECTION) {
            contentTv.setText(mContext.getString(R.string.mkz_week_collection_num_without_colon, MkzBaseUtils.getShowCount(obj.getCollection_count())));
        } else if (type == TYPE_RANK_SELL_WELL) {
            contentTv.setText(mContext.getString(R.string.mkz_total_gold_num_without_colon1, MkzBaseUtils.getShowCount(obj.getAmount())));
        } else if (type == TYPE_RANK_TICKET) {
            contentTv.setText(mContext.getString(R.string.mkz_month_ticket_num_without_colon, MkzBaseUtils.getShowCount(obj.getAmount())));
        } else if (type == TYPE_RANK_REWARD) {
            contentTv.setText(mContext.getString(R.string.mkz_month_reward1, MkzBaseUtils.getShowCount(obj.getAmount())));
        }

    }

    /**
     * Only the field changes here; rows already bound keep their old count text until they are
     * bound again.
     */
    public void setType(int type) {
        this.type = type;
    }

}
