/*
 * Lists the background colour swatches and marks one as checked by position, which is the
 * PageStyle ordinal. refreshItems supplies the swatches as drawables. A tap moves the check to the
 * tapped row and redraws every row before reporting the position, so the listener sees the check
 * already moved. setPageStyleChecked sets the check from outside without calling the listener.
 */
package com.midafen.novel.ui.read.page.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.midafen.novel.R;
import com.midafen.novel.ui.read.page.PageStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读设置中的背景色块，位置与 PageStyle 的顺序一致，选中的一块打勾
 */
public class PageStyleAdapter extends RecyclerView.Adapter<PageStyleAdapter.StyleHolder> {

    /**
     * Filled by copying on each refresh, so later changes to the caller's list are not seen.
     */
    private List<Drawable> mItems = new ArrayList<>();
    private int mCheckedPos = 0;
    private OnItemClickListener mListener;

    public void refreshItems(List<Drawable> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setPageStyleChecked(PageStyle pageStyle) {
        // Using the ordinal ties swatch order to enum order. NIGHT's ordinal of 5 marks no row
        // unless at least six drawables were given.
        mCheckedPos = pageStyle.ordinal();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public StyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mkz_item_novel_read_bg, parent, false);
        return new StyleHolder(view);
    }

    @Override
    public void onBindViewHolder(final StyleHolder holder, int position) {
        holder.mBgView.setImageDrawable(mItems.get(position));
        holder.mCheckedView.setVisibility(position == mCheckedPos ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than bind time, so it stays right after
            // rows move.
            int pos = holder.getAdapterPosition();
            mCheckedPos = pos;
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * 色块点击
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    static class StyleHolder extends RecyclerView.ViewHolder {
        ImageView mBgView;
        ImageView mCheckedView;

        StyleHolder(View itemView) {
            super(itemView);
            mBgView = itemView.findViewById(R.id.read_bg_view);
            mCheckedView = itemView.findViewById(R.id.read_bg_iv_checked);
        }
    }
}
