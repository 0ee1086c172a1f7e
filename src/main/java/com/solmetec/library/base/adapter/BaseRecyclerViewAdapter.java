/*
 * A RecyclerView adapter that can put one header view at adapter position 0 and one footer at the
 * last position around the data items. getItemCount adds one slot for each extra that is shown.
 * getItemViewType reserves HEADER_TYPE and BOTTOM_TYPE for those slots. onCreateViewHolder wraps
 * the supplied header or footer view in MkzViewHolder and passes every other type to the subclass.
 * onBindViewHolder sends the extra slots to overridable hooks. It converts data slots through
 * getRealPos before calling bindDataToItemView and attaching the click listener.
 */
package com.solmetec.library.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持头部和底部View的RecyclerView适配器基类
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    //item的点击事件监听
    protected BaseRecyclerViewAdapter.OnItemClickListener mOnItemClickListener;

    public boolean isLoadFeeData = false;

    public static final int HEADER_TYPE = 100;//header type
    public static final int BOTTOM_TYPE = 101;//底部type

    protected List<T> mData;//数据源
    protected View mHeaderView;//头部的view 内部必须实现具体的ViewHolder
    protected View mFooterView;//尾部的view 内部必须实现具体的ViewHolder
    private boolean showHeader;
    private boolean showFooter;

    public BaseRecyclerViewAdapter(List<T> data) {
        // Copies the list, so later changes the caller makes are not seen. A null list leaves
        // mData null until setData is called.
        this.mData = data != null ? new ArrayList<>(data) : null;
    }

    /**
     * 重新设置数据源
     *
     * @param data
     */
    public void setData(List<T> data) {
        // data must not be null, because the ArrayList copy constructor throws on null. The copy
        // again separates the adapter from the caller's list.
        this.mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * 追加数据 在首尾追加
     *
     * @param data 追加的数据源
     * @param tail true从尾部追加  false头部追加
     */
    public void appendData(List<T> data, boolean tail) {

        if (tail) {
            // Appending at the tail inserts at index mData.size(), right after the last item.
            addData(data, mData.size());
        } else {
            addData(data, 0);
        }
    }


    /**
     * 添加数据，只能在指定位置插入
     *
     * @param addData  追加的数据源
     * @param position 插入的起始位置
     */
    public void addData(List<T> addData, int position) {
        // position is a data index from 0 to mData.size(), not an adapter position. The header
        // offset is added only for the notify calls.
        this.mData.addAll(position, addData);
        //通知RecyclerView数据有更新了
        notifyItemRangeInserted(position + getHeaderCount(), addData.size());
        // Rebinds everything from the insertion point to the end. For example, with a header, a
        // footer and 3 items, inserting 2 at index 1 inserts adapter slots 2 and 3. The count
        // becomes 7, and the changed range starts at 2 with a length of 7 - 1 - 1 = 5, which
        // reaches the footer.
        notifyItemRangeChanged(position + getHeaderCount(), getItemCount() - getHeaderCount() - position);
    }

    /**
     * 调用该方法为适配器添加底部
     *
     * @param footerView 底部的view
     */
    public void setFooterView(View footerView) {
        // The flag is set even for a null view, and no notify call is made. Set the footer before
        // attaching, or notify afterwards.
        showFooter = true;
        this.mFooterView = footerView;
    }

    /**
     * 获取底部widget
     */
    public View getBottomView() {
        return mFooterView;
    }

    /**
     * 调用该方法为适配器添加头部
     *
     * @param headView headView 头部的view
     */
    public void setHeaderView(View headView) {
        showHeader = true;
        this.mHeaderView = headView;
    }

    /**
     * 获取头部widget
     */
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        //头部View所有的Adapter统一
        if (viewType == HEADER_TYPE && mHeaderView != null) {
            // When the header flag is set but the view is null, HEADER_TYPE falls through to
            // onCreateCommonViewHolder.
            return (VH) new BaseRecyclerViewAdapter.MkzViewHolder(mHeaderView);
        }

        //底部View所有的Adapter统一
        if (viewType == BOTTOM_TYPE && mFooterView != null) {
            return (VH) new BaseRecyclerViewAdapter.MkzViewHolder(mFooterView);
        }

        return onCreateCommonViewHolder(parent, viewType);
    }


    /**
     * 重新ViewHold 内部必须实现具体的ViewHolder
     *
     * @param parent
     * @param viewType
     */
    protected abstract VH onCreateCommonViewHolder(ViewGroup parent, int viewType);


    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The header is checked first. With a header, a footer and no data, the count is 2, slot 0
        // is the header and slot 1 is the footer.
        if (position == 0 && showHeader) {
            bindHeaderItemView(holder, position);
            return;
        }
        //最后一个直接加载底部的View 内部必须实现具体的ViewHolder
        if (position == getItemCount() - 1 && showFooter) {
            bindFooterItemView(holder, position);
            return;
        }

        int type = getItemViewType(position);
        //头部HeaderView与底部FooterView交给各个Adapter处理
        if (type != HEADER_TYPE && type != BOTTOM_TYPE) {
            T t = getItem(position);
            // The subclass receives the data index, not the adapter position.
            bindDataToItemView(holder, t, getRealPos(position), type);
            bindItemViewClickListener(holder, t, getRealPos(position));
        }
    }

    /**
     * 底部刷新 绑定内容item
     *
     * @param holder   viewhold
     * @param position 位置
     */
    protected void bindFooterItemView(VH holder, int position) {
        //默认不实现具体;如果需要自定义刷新的页面，可以重写
    }

    /**
     * 初始化顶部刷新的View 绑定内容item
     *
     * @param holder   viewhold
     * @param position 位置
     */
    protected void bindHeaderItemView(VH holder, int position) {
        //默认不实现具体;如果需要自定义刷新的页面，可以重写
    }


    public T getItem(int position) {


        // The position is clamped into the list. With a header, position 0 gives -1 and returns
        // the first item. With 3 items, a position of 5 or more returns index 2.
        int pos = getRealPos(position);
        //负数position返回第一条数据
        if (pos <= 0 && mData != null && !mData.isEmpty()) {

            return mData.get(0);
        }
        //越界position返回最后一条数据
        if (pos >= mData.size()) {

            return mData.get(mData.size() - 1);

        }

        return mData.get(pos);
    }


    /**
     * @param position adapter中的位置
     * @return 真实的位置 :针对RecyclerViewpositon
     */
    protected int getRealPos(int position) {

        // When the header is shown, every data slot is moved back by one, for example adapter 3
        // becomes data index 2.
        return showHeader ? position - 1 : position;
    }

    /**
     * 绑定item的点击监听
     *
     * @param holder   viewhold
     * @param t        对应的实体类
     * @param position 对应的真实位置
     */
    protected final void bindItemViewClickListener(VH holder, final T t, final int position) {


        // The listener is read at bind time, so rows bound before it was set get no click handler
        // until they are rebound. The position passed is also captured at bind time.
        if (mOnItemClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(v, t, position);
                }
            });
        }

    }

    /**
     * 绑定ViewHolder  数据填充到布局上
     *
     * @param holder   viewholder
     * @param t        对应的实体类
     * @param position 真实位置
     * @param type     type
     */
    protected abstract void bindDataToItemView(VH holder, T t, int position, int type);


    /**
     * 获取头部widget数量
     */
    public int getHeaderCount() {

        return showHeader ? 1 : 0;
    }


    /**
     * 获取尾部widget数量
     */
    public int getFootCount() {

        return showFooter ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // The count is the data size plus one per shown extra, for example 5 items with both
        // extras gives 7.
        if (showHeader && showFooter) {
            return mData.size() + 2;
        } else if (showHeader) {
            return mData.size() + 1;
        } else if (showFooter) {
            return mData.size() + 1;
        } else {
            return mData.size();
        }
    }


    @Override
    public final int getItemViewType(int position) {
        if (showHeader && position == 0) {
            return HEADER_TYPE;
        }
        // The footer slot follows getItemCount(), so it moves as data is added or removed.
        if (showFooter && position == getItemCount() - 1) {
            return BOTTOM_TYPE;
        }
        //需要兼容没有headview与footView的case
        return getCommonItemViewType(position);
    }

    /**
     * Receives the adapter position, header included. Returning 100 or 101 would send creation to
     * the header or footer view when those views are set.
     */
    protected int getCommonItemViewType(int position) {
        return 0;
    }


    /**
     * 对item的监听封装
     */
    public interface OnItemClickListener<T> {

        public void onClick(View view, T t, int position);
    }


    /**
     * header与footer的ViewHolder
     */
    public static class MkzViewHolder extends RecyclerView.ViewHolder {


        public MkzViewHolder(View itemView) {
            super(itemView);
        }
    }


}
