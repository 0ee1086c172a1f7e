/*
 * Drives a category filter grid in which title rows head groups of selectable options. Selection
 * state lives in the shared map NovelConst.mFliterTempParamsMap, keyed by filter name. Binding
 * reads that map to mark each option selected. Clicks write to it and then call
 * notifyDataSetChanged, so every visible option re-reads the new state. setSpanCount must be given
 * the GridLayoutManager so that titles and options take their widths. The constructor also sets
 * the shared NovelConst.isNewLine flag to 1.
 */
package com.midafen.novel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.midafen.novel.NovelConst;
import com.midafen.novel.R;
import com.midafen.novel.bean.NovelFliterBean;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * 分类筛选列表适配器
 */
public class NovelFliterAdapter extends BaseRecyclerAdapter<NovelFliterBean.FliterDataBean> {

    /**
     * View type that marks a group title; any other type coming from the bean uses the option
     * layout returned by setViewLayoutId.
     */
    private final static int TYPE_TITLE = 1;

    public NovelFliterAdapter(List<NovelFliterBean.FliterDataBean> data, Context context) {
        super(data, context);
        NovelConst.isNewLine = 1;
    }

    @Override
    public BaseRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mkz_novel_item_category_fliter_title, parent, false));
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public List<NovelFliterBean.FliterDataBean> getData() {
        return mData;
    }

    @Override
    protected int setViewLayoutId() {
        return R.layout.mkz_novel_item_category_fliter_sub;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes straight from each bean's getType, so the data alone decides which
        // rows are titles.
        return mData.get(position).getType();
    }

    @Override
    protected void onBindViewHolder(final ViewHolder holder, NovelFliterBean.FliterDataBean item, int position) {
        // While the shared flag is non-zero it is held at 1 for every item except the last. The
        // left-interval spacing below is only changed when the flag is 0; otherwise the layout's
        // own visibility stays.
        if (NovelConst.isNewLine != 0 && holder.getAdapterPosition() < mData.size() - 1) {
            NovelConst.isNewLine = 1;
        }
        //显示标题
        holder.setText(R.id.fliter_tv, item.getTitle());
        if (holder.getItemViewType() != TYPE_TITLE) {
            if (NovelConst.isNewLine == 0) {
                if (item.leftIsVisible) {
                    holder.getView(R.id.fliter_left_interval).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.fliter_left_interval).setVisibility(View.GONE);
                }
            }
            //背景筛选
            final View tvView = holder.getView(R.id.fliter_tv);
            final String filter = item.getFilter();
            if ("theme_id".equals(filter)) {
                tvView.setBackgroundResource(R.drawable.mkz_bg_select_fliter_theme);
            } else {
                tvView.setBackgroundResource(R.drawable.mkz_bg_select_fliter);
            }
            // The stored value is unboxed to int, so the map must already hold an entry for every
            // filter name shown. An option is selected when its value equals the stored one, and 0
            // is the cleared state written on deselect.
            final int id = NovelConst.mFliterTempParamsMap.get(filter);
            if (item.getValue() == id) {
                tvView.setSelected(true);
            } else {
                tvView.setSelected(false);
            }
            //条目点击监听
            tvView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() < 0) {
                        return;
                    }
                    NovelFliterBean.FliterDataBean item = mData.get(holder.getAdapterPosition());
                    String itemFliterName = item.getFilter();
                    int itemId = item.getValue();
                    //如果点击的就是选中的筛选项的话，直接设为0
                    int oldId = NovelConst.mFliterTempParamsMap.get(itemFliterName);
                    // Tapping the option that is already selected clears its filter to 0. The
                    // exception is theme_id, which stays selected and cannot be cleared this way.
                    if (oldId == itemId) {
                        if ("theme_id".equals(itemFliterName)) {
                            return;
                        }
                        NovelConst.mFliterTempParamsMap.put(itemFliterName, 0);
                        notifyDataSetChanged();
                        return;
                    }

                    /**
                     * 选中筛选状态
                     * 免费标签与vip标签互斥；
                     */
                    NovelConst.mFliterTempParamsMap.put(itemFliterName, 1);
                    if ("is_free".equals(itemFliterName)) {
                        NovelConst.mFliterTempParamsMap.put("is_vip", 0);
                    } else if ("is_vip".equals(itemFliterName)) {
                        NovelConst.mFliterTempParamsMap.put("is_free", 0);
                    } else {
                        NovelConst.mFliterTempParamsMap.put(itemFliterName, itemId);
                    }

                    notifyDataSetChanged();
                }
            });
        } else {
            // A title at adapter position 0 hides its top spacing, so the list does not start with
            // a gap; later titles keep the spacing to separate groups.
            if (holder.getAdapterPosition() == 0) {
                holder.getView(R.id.fliter_top_title_inteval).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.fliter_top_title_inteval).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 设置每行item占位
     */
    public void setSpanCount(GridLayoutManager mLayoutManager) {
        // With a six-span grid, a title takes 6 spans and fills its row. An option whose title is
        // longer than 3 characters takes 3 spans (two per row), and a shorter one takes 2 (three
        // per row).
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //如果当前是标题，则跨度就是6
                if (getItemViewType(position) == TYPE_TITLE) {
                    return 6;
                } else {
                    String cateName = mData.get(position).getTitle();
                    if (cateName.length() > 3) {
                        return 3;
                    } else {
                        return 2;
                    }
                }
            }
        });
    }


}
