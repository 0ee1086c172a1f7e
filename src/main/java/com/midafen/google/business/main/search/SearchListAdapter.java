/*
 * List adapter for comic search results that merges in locally stored reading progress. Each row
 * shows the cover, name, author, feature and update status. Before binding the read button, it
 * copies the last-read chapter and page ids from the locally stored comic with the same id. Rows
 * with both ids get a "continue" style and open the reader at that point; others get a "quick
 * look" style and open it from the start. The read button carries its row position as a tag, and
 * onClick maps the position back to the item.
 */
package com.midafen.google.business.main.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.business.main.search.listener.IReadClickListener;
import com.midafen.google.business.read.ReadActivity;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.List;

public class SearchListAdapter extends BaseListAdapter<ComicBean> implements View.OnClickListener {

    /**
     * Optional; told the comic id before the reader starts.
     */
    private IReadClickListener IReadClickListener;
    /**
     * Snapshot of local comics loaded at construction; it stays as loaded until
     * refreshContinueReadStatus reloads it.
     */
    private List<ComicBean> beans;

    public SearchListAdapter(Context context) {
        super(context);
        beans = ReadSettingStore.getLocalComic(context);
    }


    /**
     * Call this after reading progress may have changed; it reloads the local list and redraws
     * every row with the new ids.
     */
    public void refreshContinueReadStatus() {
        beans = ReadSettingStore.getLocalComic(mContext);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Recycled rows reuse their Holder from the view tag, so each row looks up its views only
        // once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_search_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ComicBean comic = getItem(position);
        // GIF covers request the "!cover-200" variant and all other covers request "!cover-200-x".
        if(comic.getCover()!=null && comic.getCover().endsWith(".gif")){
            ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(comic.getCover(),"!cover-200"), com.velneren.R.drawable.mkz_bg_loading_img_3_4, holder.imageView);
        }else {
            ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(comic.getCover(),"!cover-200-x"), com.velneren.R.drawable.mkz_bg_loading_img_3_4, holder.imageView);
        }
        holder.nameView.setText(comic.getComicName());
        holder.authorView.setText(comic.getAuthorName());
        holder.featureTextView.setText(comic.getFeature());
        // The finished flag takes priority. An empty chapter number sets empty text, so a recycled
        // row does not keep an old label.
        if (comic.isFinish()) {
            holder.chapterTextView.setText(com.midafen.novel.R.string.mkz_update_finish);
        } else if (TextUtils.isEmpty(comic.getChapterNum())) {
            holder.chapterTextView.setText("");
        } else {
            holder.chapterTextView.setText(mContext.getString(com.midafen.novel.R.string.mkz_update_chapter_to,
                    MkzUtils.getShowUpdateChapter(comic.getChapterNum())));
        }

        //本地阅读记录数据
        for(int i =0; i<beans.size(); i++){
            ComicBean comicBean = beans.get(i);
            // The first match by comic id copies its progress onto the result item itself and
            // stops. With no match, the item keeps its own progress fields.
            if(comicBean.getComicId().equals(comic.getComicId())){
                comic.setLastReadChapterId(beans.get(i).getLastReadChapterId());
                comic.setLastPageId(beans.get(i).getLastPageId());
                break;
            }

        }

        // Both ids must be non-empty for the continue style. Each branch sets text, color, icon
        // and badge, so recycled rows are fully reset.
        if (!TextUtils.isEmpty(comic.getLastReadChapterId()) && !TextUtils.isEmpty(comic.getLastPageId())) {
            holder.readView.setText(com.midafen.novel.R.string.mkz_continue_read);
            holder.readView.setTextColor(ContextCompat.getColor(mContext,com.midafen.novel.R.color.mkz_black3));
            holder.readView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mkz_ic_searchlist_continue, 0, 0);
            holder.historyImageView.setVisibility(View.VISIBLE);

        } else {
            holder.readView.setText(com.midafen.novel.R.string.mkz_fast_look);
            holder.readView.setTextColor(ContextCompat.getColor(mContext,com.midafen.novel.R.color.mkz_red));
            holder.readView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mkz_ic_searchlist_read, 0, 0);
            holder.historyImageView.setVisibility(View.GONE);
        }
        // The position tag lets the single adapter-wide listener find the row's item.
        holder.readView.setTag(position);
        holder.readView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Uses the same two-id rule as getView, so the reader opens where the row's style
        // suggests.
        if(v.getTag() instanceof Integer){
            ComicBean comic = getItem((Integer)v.getTag());
            if(IReadClickListener !=null && comic!=null) {
                IReadClickListener.clickToRead(comic.getComicId());
            }


            if(!TextUtils.isEmpty(comic.getLastReadChapterId())  && !TextUtils.isEmpty(comic.getLastPageId())){
                mContext.startActivity(ReadActivity.genIntent(mContext, comic, comic.getLastReadChapterId(), comic.getLastPageId(), false));
            }else {
                mContext.startActivity(ReadActivity.genIntent(mContext, comic,false));
            }
        }
    }

    public void setIReadClickListener(IReadClickListener IReadClickListener) {
        this.IReadClickListener = IReadClickListener;
    }

    /**
     * Holds the row's views, looked up once when the row is first inflated.
     */
    private class Holder {
        final ImageView imageView, historyImageView;
        final TextView nameView, authorView, featureTextView, chapterTextView, readView;

        Holder(View view) {
            imageView = view.findViewById(com.github.R.id.image);
            historyImageView = view.findViewById(R.id.history_image);
            nameView = view.findViewById(com.velneren.R.id.comic_name);
            authorView = view.findViewById(R.id.author_name);
            featureTextView = view.findViewById(R.id.feature);
            chapterTextView = view.findViewById(R.id.chapter);
            readView = view.findViewById(R.id.read_view);
        }
    }


}
