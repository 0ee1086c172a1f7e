package com.solmetec.library.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the ListView/GridView adapters: holds the context, an inflater and the item list;
 * subclasses implement getView.
 */
public abstract class BaseListAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected LayoutInflater inflater;
    protected List<T> mData;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    public BaseListAdapter(Context context, List<T> data) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.mData = data != null ? data : new ArrayList<T>();
    }

    /**
     * Shows data (the list itself is kept, not copied); null shows an empty list.
     */
    public void setData(List<T> data) {
        this.mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * Adds data after the current items.
     */
    public void appendData(List<T> data) {
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Text of a string resource.
     */
    protected String getText(int resId) {
        return mContext.getString(resId);
    }

    /**
     * Formatted text of a string resource.
     */
    protected String getText(int resId, Object... formatArgs) {
        return mContext.getString(resId, formatArgs);
    }

    protected int getColor(int resId) {
        return mContext.getResources().getColor(resId);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
