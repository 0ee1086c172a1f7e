/*
 * Backs a grid of picked images. setData swaps in a list of Uris, and getView renders each entry
 * as either an add tile or a picture tile, sending clicks to AddPicCallBack. A Uri whose string
 * form is empty marks the add tile, which shows a fixed drawable with no delete button and calls
 * onAddClick. Any other Uri is loaded with Glide and offers onClickPic with its image view, and
 * onDeleteClick with its position. The caller owns the list and decides where the add tile sits.
 */
package com.midafen.google.addpic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caldatec.google.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图网格的适配器：空 Uri 是"添加"格，其余是已选图片，可点开或删除
 */
public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private AddPicCallBack mCallBack;
    /**
     * Replaced by reference in setData and may become null, which getCount treats as zero items.
     */
    private List<Uri> mData = new ArrayList<>();

    public GridViewAdapter(Context context, AddPicCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list show up after
     * the next notifyDataSetChanged.
     */
    public void setData(List<Uri> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Uri getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so visibility, image and listeners are set anew on each call to keep
        // a reused row from showing the previous item's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mkz_item_add_pic, parent, false);
        }
        final ImageView picView = (ImageView) convertView.findViewById(R.id.iv_pic);
        ImageView deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
        final Uri uri = getItem(position);
        // An empty Uri string selects the add tile; uri must not be null here because toString is
        // called on it.
        if (TextUtils.isEmpty(uri.toString())) {
            deleteView.setVisibility(View.GONE);
            // Clearing Glide first stops a pending load from a recycled picture row from
            // overwriting the add icon.
            Glide.with(mContext).clear(picView);
            picView.setImageResource(R.drawable.mkz_ic_add_pic);
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.onAddClick();
                }
            });
        } else {
            deleteView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(uri).into(picView);
            picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallBack.onClickPic(picView, uri);
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when this row was bound, not the row's current
                    // index.
                    mCallBack.onDeleteClick(position);
                }
            });
        }
        return convertView;
    }
}
