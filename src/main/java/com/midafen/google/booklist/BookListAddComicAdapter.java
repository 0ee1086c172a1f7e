/*
 * Renders comic rows for a list adapter and keeps a separate list of the comics the user has
 * selected. Each row shows a selection marker, the cover, the name, the author and one status
 * line. selectAll copies every loaded item into the selection and unSelectAll empties it; both
 * redraw every row. getView then picks the on or off marker by testing whether that row's comic is
 * in the selection.
 */
package com.midafen.google.booklist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.common.utils.MkzUtils;
import com.midafen.xmtj.book.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.ArrayList;
import java.util.List;

public class BookListAddComicAdapter extends BaseListAdapter<ComicBean> {
    /**
     * getView decides membership with List.contains, so selection depends on ComicBean's equals
     * rather than on row positions.
     */
    private List<ComicBean> selectedComicList;
    private Context context;
    private LayoutInflater inflater;
    private AddComicCallBack addComicCallBack;

    public interface AddComicCallBack {

        void delete(int position);

    }

    public BookListAddComicAdapter(Context context, AddComicCallBack addComicCallBack) {
        super(context);
        this.context = context;
        selectedComicList = new ArrayList<>();
        this.addComicCallBack = addComicCallBack;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Variant without a callback; addComicCallBack stays null.
     */
    public BookListAddComicAdapter(Context context) {
        super(context);
        this.context = context;
        selectedComicList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clearing first stops repeated calls from adding duplicates. The selection is a snapshot of
     * mData, so items added to mData later start unselected.
     */
    public void selectAll() {
        selectedComicList.clear();
        if (CollectionUtils.isNotEmpty(mData)) {
            selectedComicList.addAll(mData);
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        selectedComicList.clear();
        notifyDataSetChanged();
    }

    /**
     * Hands out the live list, not a copy, so the caller's changes decide which rows show as
     * selected on the next redraw.
     */
    public List<ComicBean> getSelectedComicList() {
        return selectedComicList;
    }

    /**
     * Gives 0 when mData is null or empty.
     */
    public int getComicCount() {
        return CollectionUtils.isNotEmpty(mData) ? mData.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row looks up its child views. A recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_creat_booklist_relative_comic_item, null, false);
            holder = new ViewHolder();
            holder.selectStatusIv = (ImageView) convertView.findViewById(R.id.select_status_iv);
            holder.comicIv = (ImageView) convertView.findViewById(R.id.comic_iv);
            holder.nameTv= (TextView) convertView.findViewById(R.id.comic_name_tv);
            holder.authorTv= (TextView) convertView.findViewById(R.id.author_tv);
            holder.updateTv= (TextView) convertView.findViewById(R.id.update_tv);
            holder.deleteIv= (ImageView) convertView.findViewById(R.id.delete_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ComicBean comicBean = getItem(position);

        // Both branches set the icon explicitly, because a recycled row may still show the
        // previous comic's state.
        holder.selectStatusIv.setVisibility(View.VISIBLE);
        if (CollectionUtils.isNotEmpty(selectedComicList) && selectedComicList.contains(comicBean)) {
            holder.selectStatusIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mkz_ic_add_comic_select_on));
        } else {
            holder.selectStatusIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mkz_ic_add_comic_select_off));
        }

        // Loads the cover through ImageQualityUtil using the "!cover-200-x" variant of its URL,
        // with a placeholder while it loads.
        ImageQualityUtil.loadImage(context, ImageQualityUtil.getQualityUrl(comicBean.getCover(), "!cover-200-x"),
                com.midafen.novel.R.drawable.mkz_bg_place_holder, holder.comicIv);

        holder.nameTv.setText(comicBean.getComicName());
        holder.authorTv.setText(comicBean.getAuthorName());

        // Status text priority: a finished comic shows the end text, then the last chapter title,
        // then the chapter number, else blank. For example, an unfinished comic with an empty
        // title and chapterNum "12" gets mkz_update_to_chapter formatted with
        // getShowUpdateChapter("12").
        if (comicBean.isFinish()) {
            holder.updateTv.setText(com.velneren.R.string.mkz_end);
        } else {
            if (TextUtils.isEmpty(comicBean.getLastChapterTitle())) {
                if (TextUtils.isEmpty(comicBean.getChapterNum())) {
                    // Setting "" explicitly clears text left over from a recycled row.
                    holder.updateTv.setText("");
                } else {
                    holder.updateTv.setText(mContext.getString(com.midafen.novel.R.string.mkz_update_to_chapter,
                            MkzUtils.getShowUpdateChapter(comicBean.getChapterNum())));
                }
            } else {
                holder.updateTv.setText(mContext.getString(com.midafen.novel.R.string.mkz_update_to_chapter,
                        MkzUtils.getShowUpdateChapter(comicBean.getLastChapterTitle())));
            }
        }
        // The delete icon is always hidden in this adapter.
        holder.deleteIv.setVisibility(View.GONE);

        return convertView;
    }


    /**
     * Caches a row's child views. It is stored as the row's tag so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        ImageView selectStatusIv;//选中状态
        ImageView comicIv;
        TextView nameTv;
        TextView authorTv;
        TextView updateTv;
        ImageView deleteIv;
    }
}
