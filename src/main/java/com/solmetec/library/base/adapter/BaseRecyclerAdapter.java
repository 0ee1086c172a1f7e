/*
 * A generic RecyclerView adapter over a list of T. It inflates one item layout chosen by the
 * subclass and binds each item through an abstract callback. ViewHolder looks up child views by id
 * once and keeps them in a SparseArray. Binding attaches a click listener that reads the holder's
 * position at click time, then passes the item to the subclass. The add, clear and set methods
 * change mData and post the matching notify calls, except onlyAddData.
 */
package com.solmetec.library.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView通用Adapter
 * @param <T> 数据源类型
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder>{
    protected List<T> mData = new ArrayList<>();
    protected Context mContext;
    protected BaseRecyclerAdapter.OnItemClickListener mOnItemClickListener;
    public BaseRecyclerAdapter(List<T> datas,Context context){
        mContext = context;
        // Stores the caller's list itself, not a copy, so later changes on either side affect what
        // is shown. A null list leaves mData null.
        mData = datas;
    }

    /**
     * 获取数据
     */
    public List<T> getData(){
        return mData;
    }

    /**
     * 添加一条数据
     * @param t
     */
    public void addData(T t){
        if (t != null){
            mData.add(t);
            // Only the new last slot is announced. For example, a size of 4 after adding gives
            // notifyItemInserted(3).
            notifyItemInserted(mData.size() - 1);
        }
    }

    /**
     * 增加数据集合
     * @param datas 待增加的数据集合
     */
    public void addData(List<T> datas){
        // datas must not be null. An empty list skips the refresh.
        if(datas.size()>0) {
            mData.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * 仅仅增加数据,不重绘
     * @param datas 待增加的数据集合
     */
    public void onlyAddData(List<T> datas){
        if(datas.size()>0) {
            // No notify call is made here, so RecyclerView keeps showing the old rows until some
            // later notify.
            mData.addAll(datas);
        }
    }

    /**
     * 清除数据重置
     *
     */
    public void clear(){
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置数据集合
     * @param data
     */
    public void setDatas(List<T> data){
        if (data == null){
            data = new ArrayList<>();
        }
        // When a different list is passed, the old one is emptied first. Because the old list may
        // be one a caller handed in, that caller sees it cleared. Passing the current list again
        // only refreshes.
        if (mData != data) {
            mData.clear();
        }
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public BaseRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, and every row uses the layout from the no-argument
        // setViewLayoutId().
        return new BaseRecyclerAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(setViewLayoutId(),parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so items inserted or removed since
                    // binding still map to the right data. NO_POSITION occurs while the row is
                    // being removed or awaiting layout.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mOnItemClickListener.clickItem(mData.get(adapterPosition), adapterPosition);
                }
            }
        });
        // Hands the subclass the item that matches this binding position.
        onBindViewHolder(holder, mData.get(position),position);
    }

    /**
     * 设置itemView布局id，需要子类实现自己setContentView
     */
    protected int setViewLayoutId(int viewType){
        return 0;
    };

    /**
     * 设置itemView布局id，需要子类实现自己setContentView
     */
    protected abstract int setViewLayoutId();

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 子类实现自己的逻辑
     * @param holder
     * @param t
     */
    protected abstract void onBindViewHolder(BaseRecyclerAdapter.ViewHolder holder, T t,int position);


    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    // 根据ID获得资源文字
    protected String getText(int id) {
        return mContext.getString(id);
    }

    protected String getText(int id, Object... formatArgs) {
        return mContext.getString(id, formatArgs);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Cache of found child views keyed by view id. An id that is not found stores null, so it
         * is looked up again on each call.
         */
        SparseArray<View> views = new SparseArray<>();
        public ViewHolder(View itemView){
            super(itemView);
        }
        public <L extends View> L getView(int id){
            View l = views.get(id);
            if (l == null){
                l = itemView.findViewById(id);
                views.put(id,l);
            }

            // The cast is unchecked, so asking for the wrong view type fails at the caller's
            // assignment.
            return (L) l;
        }

        public void setText(int id, CharSequence txt){
            View l = views.get(id);
            if (l == null){
                l = itemView.findViewById(id);
                views.put(id,l);
            }
            // Ids that do not refer to a TextView are ignored without error.
            if(l instanceof TextView){
                ((TextView)l).setText(txt);
            }
        }
    }

    public interface OnItemClickListener<T>{
        void clickItem(T t,int position);
    }
}
