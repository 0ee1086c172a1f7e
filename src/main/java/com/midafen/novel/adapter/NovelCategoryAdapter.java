/*
 * Binds category labels into a home grid. Each cell shows the label title, the story count
 * formatted by MkzBaseUtils.getShowCount inside a string resource, and a circular icon. When the
 * label has no icon URL, one is built from the label id. Tapping a cell routes through RoterUtils
 * to the category list for that label's id.
 */
package com.midafen.novel.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.midafen.novel.R;
import com.midafen.novel.bean.NovelLabelBean;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzBaseUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.List;

public class NovelCategoryAdapter extends BaseRecyclerAdapter<NovelLabelBean.Label> {

    public NovelCategoryAdapter(List<NovelLabelBean.Label> data, Context context) {
        super(data, context);
    }

    @Override
    protected int setViewLayoutId() {
        return R.layout.mkz_novel_item_category_home;
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder, NovelLabelBean.Label item, int position) {
        holder.setText(R.id.novel_cate_tv_title, item.getTitle());
        holder.setText(R.id.novel_cate_tv_num, mContext.getString(R.string.mkz_novel_book_total, MkzBaseUtils.getShowCount(item.getStory_count())));
        // An empty URL falls back to a fixed path ending in the label id plus .png, so a label
        // without its own URL still requests an icon.
        String url = item.getUrl();
        if (StringUtils.isEmpty(url)) {
            url = "https://oss.cdn.example/static/theme/" + item.getId() + ".png";
        }
        if (StringUtils.isNotEmpty(url)) {
            ImageView imageView = (ImageView) holder.getView(R.id.novel_cate_iv);
            ImageQualityUtil.loadCircleImage(mContext, url, imageView);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the item from mData at the holder's current adapter position,
                // not the position it was bound at. A negative position means the holder is no
                // longer tied to an item, so the click is ignored.
                if (holder.getAdapterPosition() < 0) {
                    return;
                }
                RoterUtils.startActivity("xmtj://mkz/novel/category/list?themeId=" + mData.get(holder.getAdapterPosition()).getId());
            }
        });
    }

}
