/*
 * Binds each theme label into a list cell: the cover image is forced to the size given at
 * construction and loaded from the label's URL, falling back to one built from the label id when
 * the URL is empty. The title and a comma-grouped book count fill the text views. The gender
 * chosen at construction sets the same bottom badge on every cell. Positions 0 and 1 get extra top
 * padding, and every other position has it reset to zero.
 */
package com.midafen.novel.ui.rank.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.novel.R;
import com.midafen.novel.bean.NovelLabelBean;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzBaseUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.List;

/**
 * 全部主题
 */
public class NovelAllThemeRankAdapter extends BaseRecyclerAdapter<NovelLabelBean.Label> {

    /**
     * Target cover size in pixels, applied to each bound image view's layout params and also
     * passed to the image loader.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Only the value 2 selects the girl badge; any other value selects the boy badge. The
     * constructor always overwrites this default.
     */
    private int gender = 2;

    public NovelAllThemeRankAdapter(List<NovelLabelBean.Label> data, Context context,
                                    int imageWidth, int imageHeight,int gender) {
        super(data, context);
        this.imageHeight = imageHeight;
        this.imageWidth = imageWidth;
        this.gender = gender;
    }

    @Override
    protected int setViewLayoutId() {
        return R.layout.mkz_layout_item_all_category_rank;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, NovelLabelBean.Label obj, int position) {
        FrameLayout imageLayout = (FrameLayout) holder.getView(R.id.image_fl);
        ImageView imageView = (ImageView) holder.getView(R.id.image);
        ImageView genderIv = (ImageView) holder.getView(R.id.gender_bottom_iv);
        TextView countTv = (TextView) holder.getView(R.id.count_tv);
        TextView nameTv = (TextView) holder.getView(R.id.name_tv);

        // Params are reset on every bind, so a recycled view always takes the configured size,
        // whatever it had before.
        ViewGroup.LayoutParams groupParams = imageView.getLayoutParams();
        groupParams.height = imageHeight;
        groupParams.width = imageWidth;
        imageView.setLayoutParams(groupParams);
        String imgUrl = obj.getUrl();
        if (StringUtils.isEmpty(imgUrl)) {
            //服务端不给返回默认图，客户端自拼
            imgUrl = "https://static.cdn.example/app/theme_story_new/" + obj.getId() + ".png";
        }
        ImageQualityUtil.loadImage(mContext, imgUrl, R.drawable.mkz_load_image_white, imageView, imageWidth, imageHeight, false,"");

        //第一行和第二行item距离顶部“走廊”加长
        if (position == 0 || position == 1) {
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), BaseDisPlayUtils.dip2px(mContext, 15),
                    holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        } else {
            // Top padding is set to zero explicitly because a holder recycled from position 0 or 1
            // would otherwise keep its 15dp padding.
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), 0,
                    holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        }
        if (gender == 2) {
            genderIv.setImageResource(R.drawable.mkz_bg_xsfl_girl);
        }  else {
            genderIv.setImageResource(R.drawable.mkz_bg_xsfl_boy);
        }
        nameTv.setText(obj.getTitle());
        // The library helper formats the story count with comma grouping before it is inserted
        // into the count string resource.
        String count = MkzBaseUtils.getShowCountByComma(obj.getStory_count());
        countTv.setText(getText(R.string.mkz_all_book_count, count));
    }

    /**
     * Empty input returns "0"; otherwise the value is parsed, divided by 10 and formatted to one
     * decimal in the default locale, so "85" gives "8.5". Non-numeric input makes Double.valueOf
     * throw NumberFormatException.
     */
    private String getScore(String userScore) {
        if (StringUtils.isEmpty(userScore)) {
            return "0";
        }
        return String.format("%.1f", Double.valueOf(userScore) / 10);
    }

}
