/*
 * Binds chapter entries into grid cells that show the chapter number and up to three status icons.
 * A left icon marks bought or read-card chapters, VIP chapters or paid chapters; a right icon
 * marks the selected chapter or an unread new one; a separate icon marks downloaded chapters. The
 * selected chapter id lives in the adapter and is compared with each item on every bind, so
 * changing it through either selectChapter overload and refreshing moves the highlight. The
 * read-card flag is combined with the user's card end time, read again on each bind, to decide
 * whether paid chapters show as unlocked.
 */
package com.midafen.google.business.read.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.business.user.UserManager;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读界面目录网格适配器
 */

public class DirectoryGridAdapter extends BaseListAdapter<ChapterInfo> {

    /**是否为阅读卡*/
    private boolean isReadCard = false;
    /**是否使用阅读界面的章节样式*/
    private boolean isRead = false;
    /**选中的章节id*/
    private String selectedChapterId;

    /**
     * isRead switches cells to the reading-screen background with white number text; isReadCard
     * lets an unexpired read card show paid chapters as available.
     */
    public DirectoryGridAdapter(Context context, List<ChapterInfo> data, boolean isRead, String selectedChapterId, boolean isReadCard) {
        super(context, data);
        this.isRead = isRead;
        this.selectedChapterId = selectedChapterId;
        this.isReadCard = isReadCard;
    }

    /**
     * Replaces the data with a copy of list, or null, and refreshes, but only when chapterId
     * differs from the current selection; with the same id the new list is not applied.
     */
    public void selectChapter(String chapterId, List<ChapterInfo> list) {
        if(!TextUtils.equals(chapterId, this.selectedChapterId)) {
            if(list == null) {
                mData = null;
            }else {
                mData = new ArrayList<>(list);
            }
            selectedChapterId = chapterId;
            notifyDataSetChanged();
        }
    }


    /**
     * 选择章节
     * @param chapterId
     */
    public void selectChapter(String chapterId) {
        // TextUtils.equals treats two nulls as equal, so clearing an already empty selection does
        // not trigger a refresh.
        if(!TextUtils.equals(chapterId, selectedChapterId)) {
            selectedChapterId = chapterId;
            notifyDataSetChanged();
        }
    }

    public String getSelectedChapterId() {
        return selectedChapterId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        Ln.d("DataOpt", "章节position=" + position);
        // The reading-style background and text colour are applied only when a cell is first
        // inflated; recycled views keep what they were given then.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_item_directory, parent, false);
            holder = new Holder(convertView);
            if(isRead) {
                holder.rootView.setBackgroundResource(R.drawable.mkz_bg_conner_chapter_read);
                holder.numberView.setTextColor(mContext.getResources().getColor(com.velneren.R.color.mkz_white));
            }
            convertView.setTag(holder);
        }else {
            Object tag = convertView.getTag();
            if(tag instanceof Holder) {
                holder = (Holder) tag;
            } else {
                // A recycled view without a Holder tag gets a fresh Holder built from its
                // children, and that Holder is not stored as the tag here.
                holder = new Holder(convertView);
            }
        }
        ChapterInfo info = getItem(position);
        holder.numberView.setText(info.getShowNumber());
        holder.rootView.setSelected(TextUtils.equals(selectedChapterId, info.getChapterId()));
        // The card end time is compared in seconds, since nowTime divides the millisecond clock by
        // 1000; a card ending at exactly the current second still counts as valid.
        long read_card_end_time = UserManager.getInstance().getFundInfo().getRead_card_end_time();//阅读卡时间
        long nowTime = System.currentTimeMillis() / 1000;
        //是否在阅读卡有效期内
        boolean isCardTime = nowTime <= read_card_end_time;
        //如果已经买过了,或者是阅读卡就直接显示有阅读卡

        if((info.hasBought()) || (info.getPrice() > 0 && isCardTime && isReadCard)) {
            // Bought chapters take priority over the VIP and paid icons checked next, and so do
            // paid chapters when the adapter is in read-card mode and the card has not expired.
            holder.leftImageView.setVisibility(View.VISIBLE);
            holder.leftImageView.setImageResource(R.drawable.mkz_ic_read_money_on);
        }else if(info.isVip()) {
            holder.leftImageView.setVisibility(View.VISIBLE);
            holder.leftImageView.setImageResource(R.drawable.mkz_ic_readlist_vip);
        }else if(info.getPrice() > 0) {
            holder.leftImageView.setVisibility(View.VISIBLE);
            holder.leftImageView.setImageResource(R.drawable.mkz_ic_read_money_off);
        }else {
            holder.leftImageView.setVisibility(View.GONE);
        }
        //是否为新章节（七天内）
        boolean isNew = (MkzTimeUtils.getCurrentTimeMillis() - info.getStartTime() * 1000L) < 7 * 24 * 60 * 60 * 1000L;
        // A chapter counts as new when its start time, stored in seconds and scaled to
        // milliseconds, is less than 604,800,000 ms (seven days) before now. The selected-chapter
        // mark takes precedence over the red dot for an unread new chapter.
        if(TextUtils.equals(selectedChapterId, info.getChapterId())) {
            holder.rightImageView.setVisibility(View.VISIBLE);
            holder.rightImageView.setImageResource(R.drawable.mkz_ic_has_look);
        }else if(isNew && !info.isRead()) {
            holder.rightImageView.setVisibility(View.VISIBLE);
            holder.rightImageView.setImageResource(R.drawable.mkz_oval_red);
        }else {
            holder.rightImageView.setVisibility(View.GONE);
        }
        // The download mark is decided independently of the left and right icons, so one cell can
        // show all three.
        if (info.isDownload()) {
            holder.rightDownImageView.setVisibility(View.VISIBLE);
            holder.rightDownImageView.setImageResource(R.drawable.mkz_ic_has_download);
        } else {
            holder.rightDownImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the child view lookups so that getView does not call findViewById on every bind of a
     * recycled cell.
     */
    private class Holder {
        final View rootView;
        final ImageView leftImageView;
        final ImageView rightImageView;
        final ImageView rightDownImageView;
        final TextView numberView;

        Holder(View view) {
            rootView = view.findViewById(com.velneren.R.id.root);
            leftImageView = (ImageView) view.findViewById(R.id.left_image);
            rightImageView = (ImageView) view.findViewById(R.id.right_image);
            rightDownImageView =(ImageView) view.findViewById(R.id.right_down_image);
            numberView = (TextView) view.findViewById(R.id.num);
        }
    }
}
