/*
 * Holds the views of one cell in a RecyclerView grid and looks each one up once from the inflated
 * cell, so an adapter can bind data without searching the view tree again. The ids come from
 * several generated resource classes, and the cell layout has to contain all of them, since
 * findViewById returns null for an id the layout lacks.
 */
package com.midafen.google.business.detail.directory;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.google.R;

/**
 * @title: 章节GridLayout网格列表的ViewHolder
 */
public class GridViewHolder extends RecyclerView.ViewHolder {


    /**
     * Lock badge and lock overlay; both are set from the cell's lock state when the cell is bound.
     */
    final ImageView vipImageView;//vip或者锁标志
    final View viewLock;//锁定时的遮罩区域

    final ImageView leftImageView;
    //是否下载
    final ImageView rightImageView;
    final ImageView rightDownImageView;
    final TextView  hasDown;
    //章节NUM
    final TextView numberView;

    /**
     * Background frame. Its id comes from a different resource class than most of the other views.
     */
    final FrameLayout frameLayout;//背景框
    final View viewImage;//背景分割线


    //上新时间
    final TextView time;

    final ImageView coverImage;
    //最上布局类目
    final LinearLayout  topLayout;
    //最下面布局类目
    final LinearLayout bottomLayout;
    //根目录
    final RelativeLayout rootParent;

    /**
     * Runs once per inflated cell. RecyclerView then reuses the holder, so each field stays tied
     * to the same view across every rebind of that cell.
     */
    public GridViewHolder(View itemView) {
        super(itemView);
        vipImageView = itemView.findViewById(R.id.vip_image);
        viewLock = itemView.findViewById(R.id.view_lock);
        leftImageView = itemView.findViewById(R.id.left_image);
        rightImageView = itemView.findViewById(R.id.right_image);
        rightDownImageView = itemView.findViewById(R.id.right_down_image);
        numberView = itemView.findViewById(R.id.num);
        frameLayout = itemView.findViewById(com.velneren.R.id.root);
        hasDown = itemView.findViewById(R.id.right_down_text);
        // The time view's id also comes from its own resource class, so it must still exist in
        // this layout.
        time = itemView.findViewById(com.github.R.id.time);
        coverImage = itemView.findViewById(R.id.cover_image);

        rootParent = itemView.findViewById(R.id.root_parent);
        topLayout = itemView.findViewById(R.id.top_layout);
        bottomLayout = itemView.findViewById(R.id.bottom_layout);
        //分割线
        viewImage = itemView.findViewById(R.id.view_image);
    }
}
