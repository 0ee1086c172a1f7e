/*
 * Shows the category tabs as a list with one selected entry, highlighted in orange bold text and,
 * if needBottomLine is set, an underline icon. selectionIndex is the shared state: it is set by
 * the constructor, the two setters or a tap on an item, and read by binding and by the getters
 * that return the selected bean or its name. Each change through the setters or a tap triggers a
 * rebind so the highlight follows, and a tap reports to the click listener only when the selection
 * actually moves.
 */
package com.midafen.google.business.category.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.bean.CategoryTabBean;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;
import com.solmetec.library.utils.CollectionUtils;

import java.util.List;

/**
 * 主题列表 adapter
 */
public class ThemeAdapter extends BaseRecyclerAdapter<CategoryTabBean> {

    /** 选中的主题的index */
    private int selectionIndex = 0;

    /** 选中的栏目下面是否需要下划线 */
    private boolean needBottomLine;


    public ThemeAdapter(List<CategoryTabBean> list, Context context, int selectionIndex, boolean needBottomLine) {
        super(list, context);
        this.selectionIndex = selectionIndex;
        this.needBottomLine = needBottomLine;
    }

    /**
     * Leaves selectionIndex at its default 0, so the first tab starts selected.
     */
    public ThemeAdapter(List<CategoryTabBean> list, Context context, boolean needBottomLine) {
        super(list, context);
        this.needBottomLine = needBottomLine;
    }

    /**
     * 获取当前选中位置
     */
    public int getSelectionIndex() {
        return selectionIndex;
    }

    /**
     * 设置选中位置
     */
    public void setSelectionIndex(int selectionIndex) {
        this.selectionIndex = selectionIndex;
        notifyDataSetChanged();
    }

    /**
     * 获取选中的分类信息
     */
    public CategoryTabBean getSelectedCategoryTabBean() {
        CategoryTabBean categoryTabBean = null;
        // The range check returns null instead of throwing when the list is empty or the index is
        // out of range, for example -1.
        if (CollectionUtils.isNotEmpty(mData) && selectionIndex >= 0 && selectionIndex < mData.size()) {
            categoryTabBean = mData.get(selectionIndex);
        }
        return categoryTabBean;
    }

    /**
     * 设置选中栏目
     * @param categoryTabBean tab 信息
     */
    public void setSelectedCategoryTabBean(CategoryTabBean categoryTabBean){
        if(CollectionUtils.isNotEmpty(mData) && categoryTabBean != null){
            // indexOf relies on CategoryTabBean equality; a bean not in the list sets
            // selectionIndex to -1, so no row is highlighted and the getters return null and "". A
            // null bean or empty list leaves the index unchanged but still rebinds.
            selectionIndex = mData.indexOf(categoryTabBean);
        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after items move; a negative value (no current position) is
                    // clamped to 0 so mData.get cannot throw.
                    int pos = holder.getAdapterPosition();
                    if (pos < 0) pos = 0;
                    int tmpSelect = selectionIndex;
                    selectionIndex = pos;
                    // Every row is refreshed, since the previously selected row must lose its
                    // highlight as well as the new one gaining it; this also happens when the same
                    // tab is tapped again.
                    notifyItemRangeChanged(0, mData.size(), "changeViewStatus");
                    // Tapping the already selected tab refreshes the rows but does not call the
                    // listener again.
                    if (tmpSelect != pos) {
                        mOnItemClickListener.clickItem(mData.get(pos), pos);
                    }
                }
            }
        });
        onBindViewHolder(holder, mData.get(position), position);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, CategoryTabBean categoryTabBean, int position) {
        TextView tvThemeTitle = (TextView) holder.getView(R.id.theme_tv);
        ImageView ivSelectedFlag = (ImageView) holder.getView(R.id.selected_iv);
        tvThemeTitle.setText(categoryTabBean.getTabName());

        if(position == selectionIndex){
            ivSelectedFlag.setVisibility(needBottomLine ? View.VISIBLE : View.GONE);
            tvThemeTitle.setTextColor(ContextCompat.getColor(mContext, com.midafen.novel.R.color.mkz_color_ff620e));
            tvThemeTitle.getPaint().setFakeBoldText(true);
        }else{
            ivSelectedFlag.setVisibility(View.GONE);
            tvThemeTitle.setTextColor(ContextCompat.getColor(mContext, com.velneren.R.color.mkz_black1));
            tvThemeTitle.getPaint().setFakeBoldText(false);
        }
    }

    public String getCategoryTitle(){
        CategoryTabBean selectCategoryTabBean = null;
        if (CollectionUtils.isNotEmpty(mData) && selectionIndex >= 0 && selectionIndex < mData.size()) {
            selectCategoryTabBean = mData.get(selectionIndex);
        }
        if(selectCategoryTabBean != null){
            return selectCategoryTabBean.getTabName();
        }else{
            // Returns an empty string rather than null when nothing valid is selected.
            return "";
        }
    }

    @Override
    protected int setViewLayoutId() {
        return R.layout.mkz_layout_item_category_theme;
    }
}
