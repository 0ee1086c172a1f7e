/*
 * Wraps another adapter so its items appear after a run of header views and before a run of footer
 * views. Positions map as headers first, then the inner items shifted by the header count, then
 * the footers. Each header or footer gets its own view type below the inner types, and
 * onCreateViewHolder uses that type to find the view again. The observer registered in the
 * constructor passes inner changes on at positions shifted by the current header count. Moves fall
 * back to a full refresh.
 */
package com.solmetec.library.views.rvheadview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that wraps another adapter and shows header views before and footer views
 * after its items. Changes reported by the wrapped adapter are passed on at shifted positions.
 */
public class HeaderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types at or below this value name a header (BASE - index) or footer (BASE - 1000 - index). */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE / 2;
    /**
     * Header types run from TYPE_HEADER_BASE down to TYPE_HEADER_BASE - 999, so header indices
     * must stay below 1000 to keep the header and footer ranges apart.
     */
    private static final int TYPE_FOOTER_BASE = TYPE_HEADER_BASE - 1000;

    private final RecyclerView.Adapter mAdapter;
    /**
     * A view's index in its list is the offset in its view type, so each view is shown at most
     * once.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();

    public HeaderViewAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        // Offsets are read from getHeadersCount() when each change arrives, so a header added
        // later also shifts later notifications.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move can cover more than one item, which notifyItemMoved cannot express, so
                // every item is rebound.
                notifyDataSetChanged();
            }
        });
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFooterViews.size();
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // Headers come first, so a new header's position is its index; for example, the third
        // header is inserted at position 2.
        notifyItemInserted(mHeaderViews.size() - 1);
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        // The footer is added before this call, so getItemCount() already counts it and
        // getItemCount() - 1 is its position at the end.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + mAdapter.getItemCount() + getFootersCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeadersCount();
        if (position < headers) {
            // For example, header 0 gets type TYPE_HEADER_BASE and header 2 gets TYPE_HEADER_BASE
            // - 2.
            return TYPE_HEADER_BASE - position;
        }
        int inner = position - headers;
        if (inner < mAdapter.getItemCount()) {
            // Inner view types pass through unchanged. They must stay above TYPE_HEADER_BASE so
            // they are not read as header or footer types.
            return mAdapter.getItemViewType(inner);
        }
        // Example: with 2 headers, 5 inner items and position 8, inner is 6, the footer index is
        // 1, and the type is TYPE_FOOTER_BASE - 1.
        return TYPE_FOOTER_BASE - (inner - mAdapter.getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header types lie in the range from just above TYPE_FOOTER_BASE up to TYPE_HEADER_BASE.
        // The header index is recovered as TYPE_HEADER_BASE - viewType.
        if (viewType <= TYPE_HEADER_BASE && viewType > TYPE_FOOTER_BASE) {
            return new FixedViewHolder(detach(mHeaderViews.get(TYPE_HEADER_BASE - viewType)));
        }
        if (viewType <= TYPE_FOOTER_BASE) {
            return new FixedViewHolder(detach(mFooterViews.get(TYPE_FOOTER_BASE - viewType)));
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * A View can have only one parent, so the view is removed from its current ViewGroup parent
     * before it becomes a holder's itemView. It is given RecyclerView.LayoutParams (full width,
     * content height) unless it already has that type.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null || !(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are fixed, so nothing is bound to them.
        if (holder instanceof FixedViewHolder) {
            return;
        }
        // The inner adapter sees its own positions, for example position 3 with 2 headers arrives
        // as 1. The holder is passed on as is, so inner holders always come from
        // mAdapter.onCreateViewHolder.
        mAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public long getItemId(int position) {
        int inner = position - getHeadersCount();
        // Only positions inside the inner range have inner ids. Headers and footers report NO_ID.
        if (inner >= 0 && inner < mAdapter.getItemCount()) {
            return mAdapter.getItemId(inner);
        }
        return RecyclerView.NO_ID;
    }

    /** Holder of a header or footer view. */
    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
