/*
 * Shows a novel's chapter list in a RecyclerView in one of two row styles, chosen at construction.
 * The detail page style shows the publish time and puts the purchase or VIP badge on the left. The
 * reading page style uses themed colors and puts the purchase badge on the right. Each bind stores
 * the chapter as the row's tag. The one click listener shared by every row reads that tag back and
 * hands the chapter to the registered OnItemClickListener. The selected chapter id is shared
 * state: selectChapter changes it and rebinds every row, and a row is highlighted when its chapter
 * id matches.
 */
package com.midafen.novel.ui.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midafen.novel.R;
import com.midafen.novel.ui.read.ThemeManager;
import com.solmetec.library.base.adapter.BaseRecyclerViewAdapter;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.utils.MkzTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * name：小说阅读界目录适配器
 */

public class NovelDirectoryAdapter extends BaseRecyclerViewAdapter<NovelChapter,NovelDirectoryAdapter.NovelChapterHolder> implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater layoutInflater;

    /**
     * Compared with each row's chapter id through TextUtils.equals, so a null id highlights only
     * rows whose chapter id is also null.
     */
    private String selectedNovelChapterId;// 阅读章节id

    /**
     * Picks the binding branch and is expected to be NOVEL_DETAIL or NOVEL_READ; with any other
     * value only the title and time text are bound.
     */
    private int layouType = 0;

    public static final int NOVEL_DETAIL=0x10;
    public static final int NOVEL_READ=0x11;

    OnItemClickListener listener;

    int limitFreeType=0;

    /**
     * The chapter list goes to the base adapter, and the inflater is built once here and reused
     * for every row.
     */
    public NovelDirectoryAdapter(Context context, String selectedNovelChapterId, List<NovelChapter> novelChapters, int layouType) {
        super(novelChapters);
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.selectedNovelChapterId = selectedNovelChapterId;
        this.layouType = layouType;
    }

    /**
     * Returns early when the id is unchanged, which avoids a full rebind; otherwise every row is
     * rebound so the old highlight clears and the new one appears.
     */
    public void selectChapter(String chapterid) {
        if (TextUtils.equals(chapterid,selectedNovelChapterId)) {
            return;
        }
        selectedNovelChapterId = chapterid;
        notifyDataSetChanged();
    }


    @Override
    protected void bindDataToItemView(NovelChapterHolder holder, NovelChapter data, int layoutId, int position) {
        // onClick reads this tag back, so it must be set on every bind; otherwise a recycled row
        // would report the chapter it showed before.
        holder.itemView.setTag(data);
        boolean selected = TextUtils.equals(selectedNovelChapterId, data.getChapter_id());
        // 发布不足 7 天的章节视为新章节
        boolean isnew = MkzTimeUtils.getCurrentTimeMillis() - 1000L * data.getStart_time() < 604800000L;
        // 根据章节id判断当前条目是否被选中
        holder.itemView.setSelected(selected);
        holder.mTitle.setText(data.getTitle());
        // The title color is reset before branching because a recycled row may still carry the
        // highlight of a previously selected chapter; the read branch then overrides it with a
        // themed color.
        holder.mTitle.setTextColor(holder.mRoot.getResources().getColor(R.color.mkz_black1));

        // start_time is in seconds, hence the multiplication by 1000 (a value of 1 becomes 1000 ms
        // after the epoch); the formatter is rebuilt on each bind.
        SimpleDateFormat format = MkzTimeUtils.buildSimpleDateFormat("yyyy-MM-dd HH:mm");
        holder.mTime.setText(format.format(new Date(1000L * data.getStart_time())));

        if (layouType == NOVEL_DETAIL) {
            bindNovelDetail(holder, data, selected, isnew);
        } else if (layouType == NOVEL_READ) {
            bindNovelRead(holder, data, selected, isnew);
        }
    }

    /**
     * 绑定小说详情界面的目录逻辑
     */
    private void bindNovelDetail(NovelChapterHolder holder, NovelChapter data, boolean selected, boolean isnew) {
        // The right icon is hidden first so a recycled row loses any old badge; selection is
        // checked before newness, so a selected new chapter shows only the look icon.
        holder.mTime.setVisibility(View.VISIBLE);
        holder.mRight.setVisibility(View.GONE);

        if (selected) {
            holder.mRight.setVisibility(View.VISIBLE);
            holder.mRight.setImageResource(R.drawable.ic_readlist_look_green);
            holder.mTitle.setTextColor(holder.mRoot.getResources().getColor(R.color.mkz_color_green));
        } else if (isnew) {
            holder.mRight.setVisibility(View.VISIBLE);
            holder.mRight.setImageResource(R.drawable.ic_novel_readlist_new);
        }

        // For the left badge, bought wins over priced, and a free unbought chapter hides it; the
        // VIP check below runs last and replaces either badge, so a bought VIP chapter shows the
        // VIP icon.
        if (data.hasBought()) {
            holder.mLeft.setVisibility(View.VISIBLE);
            holder.mLeft.setImageResource(R.drawable.ic_readlist_money_on);
        } else if (data.getPrice() > 0) {
            holder.mLeft.setVisibility(View.VISIBLE);
            holder.mLeft.setImageResource(R.drawable.ic_readlist_money_off);
        } else {
            holder.mLeft.setVisibility(View.GONE);
        }
        if (data.isVip()) {
            holder.mLeft.setVisibility(View.VISIBLE);
            holder.mLeft.setImageResource(R.drawable.mkz_ic_dir_vip);
        }
    }

    /**
     * 绑定小说阅读界面的目录逻辑
     */
    private void bindNovelRead(NovelChapterHolder holder, NovelChapter data, boolean selected, boolean isnew) {
        // Time and left icon are hidden up front; only the VIP check at the end can show the left
        // icon again.
        holder.mTime.setVisibility(View.GONE);
        holder.mLeft.setVisibility(View.GONE);

        // ThemeManager maps each base resource to the current reading theme's variant, so title
        // colors and icons follow the theme.
        holder.mTitle.setTextColor(holder.mRoot.getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_color)));
        if (data.hasBought()) {
            holder.mRight.setVisibility(View.VISIBLE);
            holder.mRight.setImageResource(ThemeManager.getCurrentThemeRes(R.drawable.ic_readlist_money_on));
        } else if (data.getPrice() > 0) {
            holder.mRight.setVisibility(View.VISIBLE);
            holder.mRight.setImageResource(ThemeManager.getCurrentThemeRes(R.drawable.ic_readlist_money_off));
        } else {
            holder.mRight.setVisibility(View.GONE);
        }
        // Runs after the purchase badge, so for the selected chapter the look icon replaces any
        // money icon and the title takes the themed selected color.
        if (selected) {
            holder.mRight.setVisibility(View.VISIBLE);
            holder.mRight.setImageResource(ThemeManager.getCurrentThemeRes(R.drawable.ic_readlist_look_green));
            holder.mTitle.setTextColor(holder.mRoot.getResources().getColor(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_select_color)));
        }

        if (data.isVip()) {
            holder.mLeft.setVisibility(View.VISIBLE);
            holder.mLeft.setImageResource(R.drawable.mkz_ic_dir_vip);
        }
    }

    @Override
    protected NovelChapterHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        // Every row shares one listener, the adapter itself, and the clicked chapter is told apart
        // by the view tag.
        View itemview = layoutInflater.inflate(R.layout.mkz_item_directory_layout, parent, false);
        itemview.setOnClickListener(this);
        return new NovelChapterHolder(itemview);
    }

    //定义接口
    public interface OnItemClickListener{
        public void onItemClick(View v, NovelChapter novelChapters);
    }

    //定义方法,调用此方法设置监听
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    @Override
    public void onClick(View view) {
        // The instanceof check also rejects a null tag, and clicks are dropped while no listener
        // is set.
        if (view.getTag() instanceof NovelChapter && listener != null) {
            listener.onItemClick(view, (NovelChapter) view.getTag());
        }
    }

    public void setLimitFree(int limitFree){
        this.limitFreeType=limitFree;
        notifyDataSetChanged();
    }

    class NovelChapterHolder extends RecyclerView.ViewHolder {
        LinearLayout mRoot;

        TextView mTitle;
        TextView mTime;
        ImageView mRight;
        ImageView mLeft;

        /**
         * Views are looked up once per holder and cached; mRoot is used only to reach Resources
         * for color lookups.
         */
        public NovelChapterHolder(View itemView) {
            super(itemView);
            mRoot = (LinearLayout) itemView.findViewById(R.id.novel_dir_root);

            mTitle = (TextView) itemView.findViewById(R.id.chapter_title);
            mTime = (TextView) itemView.findViewById(R.id.chapter_time);
            mRight = (ImageView) itemView.findViewById(R.id.chapter_right);
            mLeft = (ImageView) itemView.findViewById(R.id.chapter_left);
        }
    }

}
