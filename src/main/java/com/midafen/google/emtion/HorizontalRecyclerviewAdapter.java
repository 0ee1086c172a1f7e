/*
 * Shows one tab per ImageModel in the emoji tab strip, drawing each row from its model's
 * isSelected flag. Clicks and long clicks go to an OnClickItemListener along with the live list.
 * The adapter never changes selection itself; the listener owns that and requests refreshes.
 */
package com.midafen.google.emtion;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caldatec.google.R;

import java.util.List;

public   class HorizontalRecyclerviewAdapter extends RecyclerView.Adapter<HorizontalRecyclerviewAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    private List<ImageModel> datas;
    private OnClickItemListener onClickItemListener;
    /**
     * Stays true when the two-argument constructor is used, and picks the underline colour.
     */
    private boolean isComic = true;

    public HorizontalRecyclerviewAdapter(Context context, List<ImageModel> datas) {
        this.datas = datas;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    public HorizontalRecyclerviewAdapter(Context context, List<ImageModel> datas,boolean isComic) {
        this.datas = datas;
        this.context = context;
        this.isComic = isComic;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_horizontal_item, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ImageModel model = datas.get(position);
        // Listeners are attached only if one was set before this row was bound. The position is
        // read at click time with getLayoutPosition, so a moved row reports where it is now rather
        // than where it was bound.
        if (onClickItemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int layoutPosition = holder.getLayoutPosition();
                    onClickItemListener.onItemClick(holder.itemView, layoutPosition, datas);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int layoutPosition = holder.getLayoutPosition();
                    onClickItemListener.onItemLongClick(holder.itemView, layoutPosition, datas);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
        // The local drawable shows first. When a URL is present, Glide loads it, with a fixed
        // suffix appended, into the same view.
        holder.imageBtn.setImageDrawable(model.icon);
        if(!TextUtils.isEmpty(model.url)){
            Glide.with(context).load(model.url + "!face-100").into(holder.imageBtn);
        }
        // Both branches set the divider, underline and background, so a recycled row never keeps
        // the previous row's look. Selected rows get an underline coloured by isComic.
        if(model.isSelected){
            holder.horDivider.setVisibility(View.INVISIBLE);
            holder.itemView.setBackgroundColor(context.getResources().getColor(com.midafen.novel.R.color.bg_horizontal_btn_normal));
            holder.bottomSelectLine.setVisibility(View.VISIBLE);
            if(isComic){
                holder.bottomSelectLine.setBackgroundColor(context.getResources().getColor(com.midafen.novel.R.color.mkz_guide));
            }else {
                holder.bottomSelectLine.setBackgroundColor(context.getResources().getColor(com.midafen.novel.R.color.green_novel));
            }
        }else {
            holder.horDivider.setVisibility(View.VISIBLE);
            holder.bottomSelectLine.setVisibility(View.GONE);
            holder.itemView.setBackgroundColor(context.getResources().getColor(com.midafen.novel.R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the icon, divider and underline views, looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageBtn;
        public View horDivider;
        public View bottomSelectLine;

        public ViewHolder(View view) {
            super(view);
            imageBtn = (ImageView) view.findViewById(R.id.image_btn);
            bottomSelectLine = view.findViewById(R.id.bottom_selected_line);
            horDivider = view.findViewById(R.id.hor_divider);
        }
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * Receives the adapter's backing list so the listener can change isSelected on it directly.
     */
    public interface OnClickItemListener {
        void onItemClick(View view, int position, List<ImageModel> datas);

        void onItemLongClick(View view, int position, List<ImageModel> datas);
    }
}
