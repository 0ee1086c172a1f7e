/*
 * Binds novel recommendation cards whose layout and fields depend on a showType fixed at
 * construction. getItemViewType turns showType into a view type, and onCreateViewHolder picks one
 * of four layouts from it. onBindViewHolder fills the fields that layout carries, and the span
 * lookup installed by setSpanCount makes type 2 rows fill the grid width. Cover size is computed
 * once in the constructor from the screen width. The adapter also keeps theme-id-to-drawable and
 * theme-id-to-color tables, with lookups that fall back to the first style.
 */
package com.midafen.novel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.midafen.novel.NovelConst;
import com.midafen.novel.R;
import com.midafen.novel.bean.NovelListBean;
import com.midafen.novel.bean.NovelTag;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzBaseUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class NovelRecomAdapter extends BaseRecyclerAdapter<NovelListBean> {
    /**
     * Drawable per style id, filled by initLabelStyle and read through getLableStyleBg; labelColor
     * below holds the matching color per id.
     */
    private HashMap<Integer, Integer> labelStyle = new HashMap<>();
    private HashMap<Integer, Integer> labelColor = new HashMap<>();
    /**
     * Cover size in pixels, applied on every bind to the image and, when present, to image_root.
     */
    private int itemWidth, itemHeight;
    private int showType;

    /**
     * Same as the other constructor called with leftPx 15, distance 8, column 4, width 76 and
     * height 102.
     */
    public NovelRecomAdapter(List<NovelListBean> data, Context context, int showType) {
        super(data, context);
        int[] recommendWH = BaseDisPlayUtils.getWHFromScreenWidth(context, 15, 8, 4,
                76, 102);
        itemWidth = recommendWH[0];
        itemHeight = recommendWH[1];
        this.showType = showType;
        initLabelStyle();
    }

    /**
     * Passes the caller's leftPx, distance, column, width and height to the cover size computation
     * instead of the defaults.
     */
    public NovelRecomAdapter(List<NovelListBean> data, Context context, int showType, int leftPx, int distance, int column, int width, int height) {
        super(data, context);
        int[] recommendWH = BaseDisPlayUtils.getWHFromScreenWidth(context, leftPx, distance, column,
                width, height);
        itemWidth = recommendWH[0];
        itemHeight = recommendWH[1];
        this.showType = showType;
        initLabelStyle();
    }

    @Override
    public BaseRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 3 and 4 share one layout, 2 uses the smaller hot recommend layout and 5 the top
        // recommend layout. Every other type, including 1, gets the default layout from
        // setViewLayoutId.
        if (viewType == 3 || viewType == 4) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mkz_layout_item_hot_recommend, parent, false));
        } else if (viewType == 2) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mkz_layout_item_hot_recommend_s, parent, false));
        } else if (viewType == 5) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mkz_layout_novel_item_top_recommend, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item takes showType as its view type, except showType 6, which gives position 0
        // type 2 and every later position type 1. For example, with showType 6 the first novel
        // becomes a full-width card with tags and the rest become one-span cells.
        int type = showType;
        if (type == 6) {
            type = 1;
            if (position < 1) {
                type = 2;
            }
        }
        return type;
    }

    @Override
    protected int setViewLayoutId() {
        return R.layout.mkz_layout_novel_item_recommend;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, NovelListBean item, int position) {
        holder.setText(R.id.name, item.getTitle());
        String theme_ids = item.getTheme_id();
        // An empty theme id leaves the label empty instead of calling NovelConst.getFirstLabel.
        String firstLabel = "";
        if (StringUtils.isNotEmpty(theme_ids)) {
            firstLabel = NovelConst.getFirstLabel(theme_ids);
        }
        int itemViewType = holder.getItemViewType();
        // Types 2, 3 and 4 carry theme, introduction, author and word count views. The word count
        // is the formatted count followed by a word-unit string.
        if (itemViewType == 2 || itemViewType == 3 || itemViewType == 4) {
            holder.setText(R.id.novel_theme, firstLabel);
            holder.setText(R.id.introduction, item.getFeature());
            holder.setText(R.id.novel_author_name, item.getAuthor_title());
            holder.setText(R.id.novel_word, MkzBaseUtils.getShowCount(item.getWords()) + mContext.getString(R.string.mkz_novel_word));
            TextView view = (TextView) holder.getView(R.id.novel_theme);
            if (itemViewType == 2 || itemViewType == 4) {
                view.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE on type 3, rather than GONE, keeps the theme view's space in the
                // layout.
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            // Other types show the first theme label in the introduction view instead.
            holder.setText(R.id.introduction, firstLabel);
        }

        // Sets the computed size on every bind, overriding whatever size the inflated layout
        // declares.
        ViewGroup.LayoutParams params = holder.getView(R.id.image).getLayoutParams();
        params.height = itemHeight;
        params.width = itemWidth;
        holder.getView(R.id.image).setLayoutParams(params);
        // image_root sizing and the VIP badge are handled only when getView finds an image_root in
        // this holder's layout.
        if(holder.getView(R.id.image_root)!=null){
            ViewGroup.LayoutParams paramss = holder.getView(R.id.image_root).getLayoutParams();
            paramss.height = itemHeight;
            paramss.width = itemWidth;
            holder.getView(R.id.image_root).setLayoutParams(paramss);
            if(item.isVip()){
                holder.getView(R.id.image_vip).setVisibility(View.VISIBLE);
            }else{
                holder.getView(R.id.image_vip).setVisibility(View.GONE);
            }
        }
        ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(item.getCover(), "!cover-600-x"), R.drawable.mkz_bg_loading_img_3_4, (ImageView) holder.getView(R.id.image));

        //标签处理：最多显示4个标签
        if (itemViewType == 2) {
            LinearLayout llTags = (LinearLayout) holder.getView(R.id.one_ll_tags);
            llTags.removeAllViews();
            List<NovelTag> tagsList = item.getTags();
            if (CollectionUtils.isNotEmpty(tagsList)) {
                for (int i = 0; i < tagsList.size(); i++) {
                    NovelTag tag = tagsList.get(i);
                    TextView textView = new TextView(mContext);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    textView.setTextColor(mContext.getResources().getColor(R.color.mkz_white));
                    textView.setText(String.valueOf("#" + tag.getTitle()));
                    textView.setPadding(BaseDisPlayUtils.dip2px(7), 0, BaseDisPlayUtils.dip2px(7), 0);
                    textView.setHeight(BaseDisPlayUtils.dip2px(15));
                    textView.setBackgroundResource(R.drawable.mkz_shape_novel_bg_home_one_tag);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = BaseDisPlayUtils.dip2px(4);
                    llTags.addView(textView, layoutParams);

                    // Stopping after index 3 caps the row at four tags, each shown as # plus its
                    // title; a novel with six tags shows only the first four.
                    if (i == 3) break;
                }
            }
        }

    }

    public void setSpanCount(GridLayoutManager gridLayoutManager) {
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type 2 takes the manager's full span count and so fills its row; every other
                // type takes one span.
                int itemViewType = getItemViewType(position);

                if (itemViewType == 2) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }

            }
        });

    }

    /**
     * 初始化标签样式
     */
    private void initLabelStyle() {
        // Each style id from 1 to 30 maps to exactly one of five drawable groups, and the color
        // table uses the same grouping. Ids outside that range are absent and rely on the
        // fallbacks below.
        labelStyle.put(8, R.drawable.mkz_ic_bg_newlist_1);
        labelStyle.put(9, R.drawable.mkz_ic_bg_newlist_1);
        labelStyle.put(10, R.drawable.mkz_ic_bg_newlist_1);
        labelStyle.put(14, R.drawable.mkz_ic_bg_newlist_1);
        labelStyle.put(20, R.drawable.mkz_ic_bg_newlist_1);

        labelColor.put(8, R.color.mkz_style_color_newlist_1);
        labelColor.put(9, R.color.mkz_style_color_newlist_1);
        labelColor.put(10, R.color.mkz_style_color_newlist_1);
        labelColor.put(14, R.color.mkz_style_color_newlist_1);
        labelColor.put(20, R.color.mkz_style_color_newlist_1);

        labelStyle.put(5, R.drawable.mkz_ic_bg_newlist_2);
        labelStyle.put(6, R.drawable.mkz_ic_bg_newlist_2);
        labelStyle.put(7, R.drawable.mkz_ic_bg_newlist_2);
        labelStyle.put(19, R.drawable.mkz_ic_bg_newlist_2);
        labelStyle.put(25, R.drawable.mkz_ic_bg_newlist_2);
        labelStyle.put(26, R.drawable.mkz_ic_bg_newlist_2);
        labelStyle.put(27, R.drawable.mkz_ic_bg_newlist_2);
        labelStyle.put(28, R.drawable.mkz_ic_bg_newlist_2);

        labelColor.put(5, R.color.mkz_style_color_newlist_2);
        labelColor.put(6, R.color.mkz_style_color_newlist_2);
        labelColor.put(7, R.color.mkz_style_color_newlist_2);
        labelColor.put(19, R.color.mkz_style_color_newlist_2);
        labelColor.put(25, R.color.mkz_style_color_newlist_2);
        labelColor.put(26, R.color.mkz_style_color_newlist_2);
        labelColor.put(27, R.color.mkz_style_color_newlist_2);
        labelColor.put(28, R.color.mkz_style_color_newlist_2);


        labelStyle.put(13, R.drawable.mkz_ic_bg_newlist_3);
        labelStyle.put(15, R.drawable.mkz_ic_bg_newlist_3);
        labelStyle.put(16, R.drawable.mkz_ic_bg_newlist_3);
        labelStyle.put(17, R.drawable.mkz_ic_bg_newlist_3);
        labelStyle.put(23, R.drawable.mkz_ic_bg_newlist_3);
        labelStyle.put(24, R.drawable.mkz_ic_bg_newlist_3);
        labelStyle.put(29, R.drawable.mkz_ic_bg_newlist_3);


        labelColor.put(13, R.color.mkz_style_color_newlist_3);
        labelColor.put(15, R.color.mkz_style_color_newlist_3);
        labelColor.put(16, R.color.mkz_style_color_newlist_3);
        labelColor.put(17, R.color.mkz_style_color_newlist_3);
        labelColor.put(23, R.color.mkz_style_color_newlist_3);
        labelColor.put(24, R.color.mkz_style_color_newlist_3);
        labelColor.put(29, R.color.mkz_style_color_newlist_3);

        labelStyle.put(1, R.drawable.mkz_ic_bg_newlist_4);
        labelStyle.put(2, R.drawable.mkz_ic_bg_newlist_4);
        labelStyle.put(3, R.drawable.mkz_ic_bg_newlist_4);
        labelStyle.put(4, R.drawable.mkz_ic_bg_newlist_4);
        labelStyle.put(11, R.drawable.mkz_ic_bg_newlist_4);
        labelStyle.put(18, R.drawable.mkz_ic_bg_newlist_4);
        labelStyle.put(21, R.drawable.mkz_ic_bg_newlist_4);
        labelStyle.put(30, R.drawable.mkz_ic_bg_newlist_4);

        labelColor.put(1, R.color.mkz_style_color_newlist_4);
        labelColor.put(2, R.color.mkz_style_color_newlist_4);
        labelColor.put(3, R.color.mkz_style_color_newlist_4);
        labelColor.put(4, R.color.mkz_style_color_newlist_4);
        labelColor.put(11, R.color.mkz_style_color_newlist_4);
        labelColor.put(18, R.color.mkz_style_color_newlist_4);
        labelColor.put(21, R.color.mkz_style_color_newlist_4);
        labelColor.put(30, R.color.mkz_style_color_newlist_4);


        labelStyle.put(12, R.drawable.mkz_ic_bg_newlist_5);
        labelStyle.put(22, R.drawable.mkz_ic_bg_newlist_5);

        labelColor.put(12, R.color.mkz_style_color_newlist_5);
        labelColor.put(22, R.color.mkz_style_color_newlist_5);

    }

    /**
     * 获取标签的样式
     */
    private int getLableStyleBg(int styleId) {
        // A missing id and a stored 0 both fall back to the first drawable style, so a drawable id
        // is always returned.
        Integer resId = labelStyle.get(styleId);
        if (resId == null || resId == 0) {
            resId = R.drawable.mkz_ic_bg_newlist_1;
        }
        return resId;
    }

    /**
     * 获取标签的颜色
     */
    private int getLableColor(int styleId) {
        // A missing id and a stored 0 both fall back to the first style's color, matching the
        // drawable fallback above.
        Integer resId = labelColor.get(styleId);
        if (resId == null || resId == 0) {
            resId = R.color.mkz_style_color_newlist_1;
        }
        return resId;
    }

}
