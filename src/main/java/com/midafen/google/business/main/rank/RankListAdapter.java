/*
 * Binds comic rows for the rank list, reusing row views through a tag-held Holder. Each row shows
 * a cover, a name, label chips, a feature line, an author and a rank marker. A count line follows,
 * and the type set through setType picks which count and label text it shows. The fragment sets
 * the type before it reloads, so rows bound afterwards use it.
 */
package com.midafen.google.business.main.rank;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageLoadUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

public class RankListAdapter extends BaseListAdapter<ComicBean> {

    /**
     * Rank types set by the fragment; only 1 to 4 get their own count text in getView, and every
     * other value falls back to the week click count.
     */
    public static final int TYPE_RANK_POPULAR = 0;    //人气榜
    public static final int TYPE_RANK_EXCLUSIVE = 1;  //新作榜
    public static final int TYPE_RANK_TICKET = 2;    //粉丝榜
    public static final int TYPE_RANK_LATEST = 3;     //最新榜
    public static final int TYPE_RANK_COLLECTION = 4;//收藏榜
    public static final int TYPE_RANK_ASCENSION = 5;//上升榜
    public static final int TYPE_RANK_VIP = 6;//vip榜
    public static final int TYPE_RANK_COOPERATION = 7;//合作榜

    /**
     * One params object, with a 4dp right margin, is shared by every label chip in every row.
     */
    private LinearLayout.LayoutParams labelParams;
    private int type;

    public RankListAdapter(Context context) {
        super(context);
        labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.rightMargin = DisplayUtils.dip2px(mContext, 4);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_rank_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            // A reused row keeps its Holder in the tag, so views are not looked up again.
            holder = (Holder) convertView.getTag();
        }
        ComicBean data = getItem(position);
        //加载图片
        ImageLoadUtils.loadRoundCornerImage(holder.imageView, ImageQualityUtil.getQualityUrl(data.getCover(), "!cover-400-x"),
                com.velneren.R.drawable.mkz_bg_loading_img_3_4, com.velneren.R.drawable.mkz_bg_loading_img_3_4, null, 8);
        //加载标题
        holder.nameView.setText(data.getComicName());
        //加载标签
        holder.labelLayout.removeAllViews();
        // Old chips are removed first because a reused row still holds the previous comic's
        // labels.
        List<String> labelList = MkzUtils.getLabelList(data.getLabel());
        if (CollectionUtils.isEmpty(labelList)) {
            // INVISIBLE keeps the label row's space, so rows without labels keep the same height.
            holder.labelLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.labelLayout.setVisibility(View.VISIBLE);
            TextView textView;
            for (String label : labelList) {
                // A new chip is built for each label: 11sp gray text on a label background with
                // 7dp side padding.
                textView = new TextView(mContext);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                textView.setTextColor(mContext.getResources().getColor(com.midafen.novel.R.color.mkz_gray_88));
                textView.setText(label);
                textView.setBackground(ContextCompat.getDrawable(mContext, com.midafen.novel.R.drawable.mkz_bg_rank_label));
                textView.setLayoutParams(labelParams);
                textView.setPadding(DisplayUtils.dip2px(mContext, 7), 0, DisplayUtils.dip2px(mContext, 7), 0);
                holder.labelLayout.addView(textView);
            }
        }
        //加载描述
        holder.featureTextView.setText(data.getFeature());
        //加载作者
        holder.authorTextView.setText(data.getAuthorName());
        //加载名次
        if (position == 0) {
            // The first three positions show medal images instead of text, e.g. position 1 shows
            // the second-place image.
            holder.rankImageView.setVisibility(View.VISIBLE);
            holder.rankTextView.setVisibility(View.GONE);
            holder.rankImageView.setImageResource(R.drawable.mkz_ic_rank1);
        } else if (position == 1) {
            holder.rankImageView.setVisibility(View.VISIBLE);
            holder.rankTextView.setVisibility(View.GONE);
            holder.rankImageView.setImageResource(R.drawable.mkz_ic_rank2);
        } else if (position == 2) {
            holder.rankImageView.setVisibility(View.VISIBLE);
            holder.rankTextView.setVisibility(View.GONE);
            holder.rankImageView.setImageResource(R.drawable.mkz_ic_rank3);
        } else {
            holder.rankImageView.setVisibility(View.GONE);
            holder.rankTextView.setVisibility(View.VISIBLE);
            // Positions are zero-based, so position 3 shows "4".
            holder.rankTextView.setText(String.valueOf(position + 1));
        }
        //加载排行信息
        switch (type) {
            // Exclusive shows the total read count, latest and the default show it as a weekly
            // count, and ticket and collection show their own counts.
            case TYPE_RANK_EXCLUSIVE:
                holder.countTextView.setText(mContext.getString(com.midafen.novel.R.string.mkz_total_click_without_colon, MkzUtils.getShowCount(data.getReadCount())));
                break;
            case TYPE_RANK_LATEST:
                holder.countTextView.setText(mContext.getString(com.midafen.novel.R.string.mkz_week_click_without_colon, MkzUtils.getShowCount(data.getReadCount())));
                break;
            case TYPE_RANK_TICKET:
                holder.countTextView.setText(mContext.getString(com.velneren.R.string.mkz_month_ticket_num_without_colon, MkzUtils.getShowCount(data.getTicketNum())));
                break;
            case TYPE_RANK_COLLECTION:
                holder.countTextView.setText(mContext.getString(com.midafen.novel.R.string.mkz_total_collection_num_without_colon, MkzUtils.getShowCount(data.getCollectionNum())));
                break;
            default:
                holder.countTextView.setText(mContext.getString(com.midafen.novel.R.string.mkz_week_click_without_colon, MkzUtils.getShowCount(data.getReadCount())));
                break;
        }
        return convertView;
    }

    /**
     * Changing the type does not rebind rows by itself; rows take it up the next time they are
     * bound.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Caches a row's child views once, when the row is first inflated.
     */
    private class Holder {
        final ImageView imageView;
        final TextView countTextView;
        final TextView nameView;
        final TextView authorTextView;
        final LinearLayout labelLayout;
        final TextView featureTextView;
        final ImageView rankImageView;
        final TextView rankTextView;

        Holder(View view) {
            imageView = view.findViewById(com.github.R.id.image);
            countTextView = view.findViewById(R.id.count);
            nameView = view.findViewById(R.id.name);
            authorTextView = view.findViewById(R.id.author);
            labelLayout = view.findViewById(R.id.label_layout);
            featureTextView = view.findViewById(R.id.feature);
            rankImageView = view.findViewById(R.id.rank_img);
            rankTextView = view.findViewById(R.id.rank_text);
        }
    }
}
