/*
 * Gives RecyclerView adapters with one row layout a shared item list, row inflation from the
 * subclass's layout id and a per-position bind that hands the item itself to the subclass. The
 * constructor and setData replace a null list with an empty one, so the mutators call the list
 * directly. setData keeps the caller's list, while setDatas copies into the current one. Every
 * change refreshes all rows.
 */
package com.solmetec.library.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the single-layout RecyclerView adapters: rows are inflated from setViewLayoutId() and
 * bound through onBindViewHolder(ViewHolder, item).
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {

    protected Context mContext;
    protected List<T> mData;

    public BaseAdapter(List<T> data, Context context) {
        this.mData = data != null ? data : new ArrayList<T>();
        this.mContext = context;
    }

    /**
     * Layout of one row.
     */
    protected abstract int setViewLayoutId();

    protected abstract void onBindViewHolder(ViewHolder holder, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context and without attaching, so RecyclerView adds the row
        // itself.
        View view = LayoutInflater.from(mContext).inflate(setViewLayoutId(), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Number of rows, as getItemCount.
     */
    public int getCount() {
        return getItemCount();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Shows data (the list itself is kept); null shows an empty list.
     */
    public void setData(List<T> data) {
        this.mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * Replaces the items with a copy of data.
     */
    public void setDatas(List<T> data) {
        // Passing the adapter's own list leaves it unchanged, because clearing it first would also
        // empty the source.
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Row holder that caches the views looked up by id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Maps each view id to the view found the first time. An id with no matching view caches
         * null and is looked up again on each call.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
