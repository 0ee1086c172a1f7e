/*
 * Backs the list of cached comics, binding each row's cover, last-read chapter and cache progress,
 * and handles its own row clicks. In normal mode a tap on a row's read area opens a completed
 * comic in ReadActivity, or pauses or starts its caching through CacheService intents. In edit
 * mode a tap toggles the comic's id in a selection set, which selectAll, removeSelectedComic and
 * the other selection methods also read and change. Reading history comes from setHistoryMap, and
 * single-row redraws need the ListView from setListView, so both should be set before clicks
 * arrive. onClick tells the two modes apart by the type of the tapped view's tag.
 */
package com.midafen.google.business.main.bookshelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.business.cache.CacheDetailActivity;
import com.midafen.google.business.cache.CacheService;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.read.ReadActivity;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;
import com.solmetec.library.greendao_bean.ChapterCachePage;
import com.solmetec.library.greendao_bean.ComicCacheBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzStringUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 缓存列表adapter
 */
public class CacheListAdapter extends BaseListAdapter<ComicCacheBean> implements View.OnClickListener {

    /**
     * Notified after each selection toggle and after each row bind in edit mode; may be null.
     */
    private EditListener editListener;

    /** 所选择的漫画id集合 */
    private HashSet<String> selectedComicIdSet = new HashSet<>();
    /**
     * Read in getView to decide whether a row shows the select box or the read area.
     */
    private boolean isEditMode;

    /**
     * Only used by updateSingleRow; while it is null, clicks that change cache status don't redraw
     * their row.
     */
    private ListView mListView;

    /**
     * Reading-history entries, searched linearly by comic id in getLocalChapter; when null or
     * empty, every row shows the not-read text.
     */
    List<ComicBean> historyMap;

    public CacheListAdapter(Context context, boolean isEditMode) {
        super(context);
        this.isEditMode = isEditMode;
    }

    public void setListView(ListView listView) {
        this.mListView = listView;
    }

    /**
     * Switching mode always clears the selection and redraws all rows.
     */
    public void setEditMode(boolean editMode, EditListener listener) {
        isEditMode = editMode;
        selectedComicIdSet.clear();
        notifyDataSetChanged();
        editListener = listener;
    }

    /**
     * Stores the reference only; rows already drawn keep their old last-read text until they are
     * bound again.
     */
    public void setHistoryMap(List<ComicBean> historyMap) {
        this.historyMap = historyMap;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /** 全选 */
    public void selectAll() {
        // Ids rather than items are stored, so duplicates collapse and a selection survives an
        // item being replaced through update.
        for (ComicCacheBean item : mData) {
            selectedComicIdSet.add(item.getComicId());
        }
        notifyDataSetChanged();
    }

    /** 全不选 */
    public void unselectAll() {
        selectedComicIdSet.clear();
        notifyDataSetChanged();
    }

    /** 判断是否全选 */
    public boolean isAllSelected() {
        // Compares counts only, so an empty list with an empty selection counts as all selected.
        return selectedComicIdSet.size() == mData.size();
    }

    /** 获取所有选中的漫画 */
    public List<ComicCacheBean> getSelectedComic() {
        // Results keep list order; the shared empty list returned when nothing is selected cannot
        // be modified.
        if (selectedComicIdSet.isEmpty()) {
            return Collections.emptyList();
        }
        List<ComicCacheBean> result = new ArrayList<>();
        for (ComicCacheBean item : mData) {
            if (selectedComicIdSet.contains(item.getComicId())) {
                result.add(item);
            }
        }
        return result;
    }

    /** 根据所选择的漫画重刷selectedComicIdSet */
    public void refreshSelectedComics(List<ComicCacheBean> data) {
        // Replaces the selection with the ids in data without redrawing; check marks change only
        // on the next bind.
        selectedComicIdSet.clear();
        for (ComicCacheBean item : data) {
            selectedComicIdSet.add(item.getComicId());
        }
    }

    /** 删除已选择的漫画 */
    public void removeSelectedComic() {
        // Removing through the iterator lets the list shrink while it is being walked without a
        // ConcurrentModificationException.
        Iterator<ComicCacheBean> iterator = mData.iterator();
        while (iterator.hasNext()) {
            ComicCacheBean item = iterator.next();
            if (selectedComicIdSet.contains(item.getComicId())) {
                iterator.remove();
            }
        }
        selectedComicIdSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Finds the first entry equal to item by equals, swaps in the new object and redraws; if
     * nothing matches, there is no change and no redraw.
     */
    public void update(ComicCacheBean item) {
        boolean updated = false;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).equals(item)) {
                mData.set(i, item);
                updated = true;
                break;
            }
        }
        if (updated) {
            notifyDataSetChanged();
        }
    }

    /**
     * Linear search by comic id that returns null when no row has that id; every stored item needs
     * a non-null id, since equals is called on it.
     */
    public ComicCacheBean getComicCacheBean(String id) {
        for (ComicCacheBean item : mData) {
            if (item.getComicId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // ll ends up as the row view to return in both branches, whether freshly inflated or
        // recycled.
        View ll = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_item_comic_cache, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
            ll = convertView;
        } else {
            holder = (Holder) convertView.getTag();
            ll = convertView;
        }


        ComicCacheBean item = getItem(position);
        ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(item.getCover(), "!cover-400-x"), com.velneren.R.drawable.mkz_bg_loading_img_3_4, holder.imageView);
        holder.nameView.setText(item.getComicName());

        //判断漫画是否下架
        if (item.getStatus() == 0) {
            // Status 0 means the comic is taken down: the read area is hidden and the take-down
            // label and cover mask are shown. Any other status reverses all three, which also
            // resets recycled rows.
            holder.readLayout.setVisibility(View.GONE);
            holder.underCarriage.setVisibility(View.VISIBLE);
            holder.maskImage.setVisibility(View.VISIBLE);
        } else {
            holder.readLayout.setVisibility(View.VISIBLE);
            holder.underCarriage.setVisibility(View.GONE);
            holder.maskImage.setVisibility(View.GONE);
        }

        // Reset for recycled rows; only the completed branch below shows the read icon and hides
        // the progress icon.
        holder.cacheReadIcon.setVisibility(View.GONE);

        int colorRed = ContextCompat.getColor(mContext, com.midafen.novel.R.color.mkz_red);
        int colorGray = ContextCompat.getColor(mContext, com.midafen.novel.R.color.mkz_gray7);
        holder.cacheProgressIv.setVisibility(View.VISIBLE);
        //设置最后阅读章节
        showLastReadStatus(holder, item);
        //设置缓存进度
        if (item.getCacheStatus() == 30) { //缓存暂停
            // The cached and total chapter counts each go through the same progress string and are
            // joined with a slash. This branch shows the failure label with a red start-download
            // button.
            String status = getText(com.midafen.novel.R.string.mkz_cache_status_failure) + ": " + mContext.getString(com.midafen.novel.R.string.mkz_cache_progress, item.getCachedChapter()) + "/" + mContext.getString(com.midafen.novel.R.string.mkz_cache_progress, item.getTotalChapter());
            holder.cacheStatusView.setTextColor(colorGray);
            holder.cacheStatusView.setText(status);
            holder.cacheProgressIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.mkz_cache_circle_progress_start));
            holder.cacheButton.setText(mContext.getString(com.midafen.novel.R.string.mkz_bookshelf_start_download));
            holder.cacheButton.setTextColor(colorRed);
        } else if (item.getCacheStatus() == 10) { //缓存中
            String status = getText(com.midafen.novel.R.string.mkz_cache_status_caching) + ": " + mContext.getString(com.midafen.novel.R.string.mkz_cache_progress, item.getCachedChapter()) + "/" + mContext.getString(com.midafen.novel.R.string.mkz_cache_progress, item.getTotalChapter());
            // While caching, the icon and button offer pausing, so a tap on the read area pauses
            // this comic.
            holder.cacheStatusView.setText(status);
            holder.cacheProgressIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.mkz_cache_circle_progress_stop));
            holder.cacheButton.setText(mContext.getString(com.midafen.novel.R.string.mkz_bookshelf_pause_download));
            holder.cacheButton.setTextColor(colorGray);
        } else if (item.getCacheStatus() == 20) { //缓存失败
            String status = getText(com.midafen.novel.R.string.mkz_cache_status_failure) + ": " + mContext.getString(com.midafen.novel.R.string.mkz_cache_progress, item.getCachedChapter()) + "/" + mContext.getString(com.midafen.novel.R.string.mkz_cache_progress, item.getTotalChapter());
            holder.cacheStatusView.setTextColor(colorGray);
            holder.cacheStatusView.setText(status);
            holder.cacheProgressIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.mkz_cache_circle_progress_start));
            holder.cacheButton.setText(mContext.getString(com.midafen.novel.R.string.mkz_bookshelf_start_download));
            holder.cacheButton.setTextColor(colorRed);
        } else if (item.getCacheStatus() == 40) {
            //缓存完成 cache_read_icon
            String status = null;

            // Depends on showLastReadStatus having run above: if the last-chapter text is the
            // not-read string, the button says read; otherwise it says continue reading.
            String seenStr = holder.lastChapterTextView.getText().toString().trim();
            if (StringUtils.isNotEmpty(seenStr) && seenStr.equals(mContext.getString(com.midafen.novel.R.string.mkz_bookshelf_has_not_read))) {
                status = mContext.getString(com.midafen.novel.R.string.mkz_bookshelf_read);
                holder.cacheButton.setText(status);
                holder.cacheButton.setTextColor(colorRed);
            } else {
                status = mContext.getString(com.midafen.novel.R.string.mkz_continue_read);
                holder.cacheButton.setText(status);
                holder.cacheButton.setTextColor(colorRed);
            }
            // The status variable is reused for the cached-chapter text after the button already
            // has its label; the progress icon is hidden in favour of the read icon.
            status = mContext.getString(com.midafen.novel.R.string.mkz_cache_status_partial, item.getCachedChapter());
            SpannableString spannableString = new SpannableString(status);
            holder.cacheStatusView.setText(spannableString);
            holder.cacheProgressIv.setVisibility(View.GONE);
            holder.cacheProgressIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.mkz_cache_circle_progress_start));
            holder.cacheReadIcon.setVisibility(View.VISIBLE);
            holder.cacheStatusView.setTextColor(colorGray);
        } else {
            // Any other cache status shows as pending with a red start-download button.
            holder.cacheStatusView.setText(com.midafen.novel.R.string.mkz_cache_status_pending);
            holder.cacheProgressIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.mkz_cache_circle_progress_start));
            holder.cacheButton.setText(mContext.getString(com.midafen.novel.R.string.mkz_bookshelf_start_download));
            holder.cacheButton.setTextColor(colorRed);
            holder.cacheStatusView.setTextColor(colorGray);
        }

        // In edit mode the select box carries the item as its tag and the read area is hidden, so
        // taps reach the selection branch of onClick. afterEdit fires on every such bind, not only
        // after user edits.
        if (isEditMode) {
            holder.selectLayout.setVisibility(View.VISIBLE);
            if (selectedComicIdSet.contains(item.getComicId())) {
                holder.selectImageView.setImageResource(R.drawable.mkz_ic_book_choose_on);
            } else {
                holder.selectImageView.setImageResource(R.drawable.mkz_ic_book_choose_off);
            }
            holder.selectLayout.setTag(item);
            holder.selectLayout.setOnClickListener(this);

            holder.readLayout.setVisibility(View.GONE);
            if (editListener != null) {
                editListener.afterEdit();
            }
        } else {
            holder.selectLayout.setVisibility(View.GONE);

            // The position tag routes taps to the read branch of onClick; the hidden select box
            // may still carry an old item tag.
            holder.readLayout.setTag(position);
            holder.readLayout.setOnClickListener(this);
        }

        return ll;
    }

    /** 显示最后阅读章节 */
    private void showLastReadStatus(Holder holder, ComicCacheBean item) {
        // Last-read text comes from the matching history entry. A numeric chapter and a
        // non-numeric one use different format strings, and no entry or an empty chapter gives the
        // not-read string.
        ComicBean chapter = getLocalChapter(item);
        if (chapter != null && StringUtils.isNotEmpty(chapter.getLastReadChapter())) {
            String lastChapter = chapter.getLastReadChapter();
            if (MkzStringUtils.isNumer(lastChapter)) {
                holder.lastChapterTextView.setText(mContext.getString(com.midafen.novel.R.string.mkz_bookshelf_has_read1, lastChapter));
            } else {
                holder.lastChapterTextView.setText(mContext.getString(com.midafen.novel.R.string.mkz_bookshelf_has_read2, lastChapter));
            }
        } else {
            holder.lastChapterTextView.setText(mContext.getString(com.midafen.novel.R.string.mkz_bookshelf_has_not_read));
        }

    }

    /**
     * Matches history entries on comic id; returns null when the list is null, empty or has no
     * match.
     */
    private ComicBean getLocalChapter(ComicCacheBean item) {
        if (CollectionUtils.isNotEmpty(historyMap)) {
            for (ComicBean b : historyMap) {
                if (b.getComicId().equals(item.getComicId())) {
                    return b;
                }
            }

        }
        return null;
    }

    @Override
    public void onClick(final View v) {
        // Integer tags come from the read area in normal mode; item tags come from the select box
        // in edit mode.
        if (v.getTag() instanceof Integer) {
            int position = (int) v.getTag();
            final ComicCacheBean comicBean = getItem(position);

            // Builds the chapter list handed to the reader from the comic's cached chapter
            // records.
            List<ChapterCacheInfo> list = CacheDataUtils.getChapterInfo(comicBean);
            List<ChapterInfo> chapterListInfo = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(list)) {
                for (ChapterCacheInfo b : list) {
                    chapterListInfo.add(b.toChapterInfo());
                }
            }
            // Starts from the last-read chapter and page in history. If either is missing, the
            // first cachable chapter and its first cached page replace both: history chapter c5
            // with no page and a first cachable chapter c1 with page p1 gives c1/p1. pageId can
            // still stay null.
            ComicBean bookshelfBean = getLocalChapter(comicBean);
            String chapterId = null;
            String pageId = null;
            if (bookshelfBean != null) {
                chapterId = bookshelfBean.getLastReadChapterId();
                pageId = bookshelfBean.getLastPageId();
            }
            if (chapterId == null || pageId == null) {
                List<ChapterCacheInfo> cachedList = CacheDataUtils.getCachableChapter(comicBean);
                if (!CollectionUtils.isEmpty(cachedList)) {
                    List<ChapterCachePage> chapterCachePages = CacheDataUtils.getChapterPage(comicBean.getComicId(), cachedList.get(0).getChapterId());
                    chapterId = cachedList.get(0).getChapterId();
                    if (!CollectionUtils.isEmpty(chapterCachePages)) {
                        pageId = chapterCachePages.get(0).getPageId();
                    }
                }
            }
            // A completed cache opens the reader: the plain intent when there is no start chapter
            // or page, otherwise the intent carrying the chapter list and start point.
            if (comicBean.getCacheStatus() == 40) {//缓存完成
                if (chapterId == null || pageId == null) {
                    Intent intent = ReadActivity.genIntent(mContext, comicBean.toComicBean(), false);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = ReadActivity.genIntent(mContext, comicBean.toComicBean(), true, chapterListInfo, chapterId, pageId, Collections.<ComicBean>emptyList(), false);
                    mContext.startActivity(intent);
                }

                // Redraws only this row, reading the position back from the tag.
                updateSingleRow(mListView, (Integer) v.getTag());
            } else if (comicBean.getCacheStatus() == 10) { //缓存中..
                // 暂停下载
                Intent intent = CacheService.genPauseIntent(mContext, comicBean.getComicId(), null);
                mContext.startService(intent);

                // The status is set to paused locally right away, so the row redraws without
                // waiting for the service.
                comicBean.setCacheStatus(30);
                updateSingleRow(mListView, (Integer) v.getTag());
                // For one second after the tap, the read area opens CacheDetailActivity instead,
                // so a quick second tap does not toggle caching back; the delayed runnable then
                // hands clicks back to this adapter.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(CacheDetailActivity.genIntent(mContext, comicBean));
                    }
                });
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (v != null)
                            v.setOnClickListener(CacheListAdapter.this);

                    }
                }, 1000);
            } else { //开始缓存
                Intent intent = CacheService.genStartIntent(mContext, comicBean.getComicId());
                mContext.startService(intent);
                // Same pattern as pausing: mark the comic as caching locally, redraw the row, and
                // send taps to the detail screen for 1000 ms.
                comicBean.setCacheStatus(10);
                updateSingleRow(mListView, (Integer) v.getTag());
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(CacheDetailActivity.genIntent(mContext, comicBean));
                    }
                });
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (v != null)
                            v.setOnClickListener(CacheListAdapter.this);

                    }
                }, 1000);
            }

        } else if (v.getTag() instanceof ComicCacheBean) {//编辑模式下选择

            // Toggles this comic's id in the selection, redraws every row so the check marks
            // update, then notifies the listener.
            ComicCacheBean item = (ComicCacheBean) v.getTag();
            String id = item.getComicId();
            if (selectedComicIdSet.contains(id)) {
                selectedComicIdSet.remove(id);
            } else {
                selectedComicIdSet.add(id);
            }

            notifyDataSetChanged();
            if (editListener != null) {
                editListener.afterEdit();
            }
        }
    }

    /**
     * Maps the adapter position to a visible child index and rebinds that child in place through
     * getView; for example, position 7 with first visible position 5 gives child 2.
     */
    private void updateSingleRow(ListView listView, int position) {
        if (listView != null) {
            View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
            getView(position, view, listView);
        }
    }

    /**
     * Callback run after selection changes and after each row bind in edit mode.
     */
    public interface EditListener {
        /** 编辑完成 */
        void afterEdit();
    }

    /**
     * Caches a row's child views in its tag, so they are looked up once when the row is inflated.
     */
    private class Holder {
        final View selectLayout;
        final ImageView selectImageView;
        final ImageView imageView;
        final ImageView maskImage;
        final TextView underCarriage;
        final TextView nameView;
        final TextView lastChapterTextView;
        final TextView cacheStatusView;
        final View readLayout;
        final TextView cacheButton;
        final ImageView cacheProgressIv;
        final TextView cacheReadIcon;

        Holder(View convertView) {
            selectLayout = convertView.findViewById(R.id.select_layout);
            selectImageView = (ImageView) convertView.findViewById(R.id.select_image);
            imageView = convertView.findViewById(com.github.R.id.image);
            maskImage = convertView.findViewById(R.id.mask_image);
            underCarriage = convertView.findViewById(R.id.undercarriage);
            nameView = convertView.findViewById(R.id.name);
            lastChapterTextView = convertView.findViewById(R.id.last_chapter);
            cacheStatusView = convertView.findViewById(R.id.cache_status);
            readLayout = convertView.findViewById(R.id.read_layout);
            cacheButton = convertView.findViewById(R.id.cache_button);
            cacheProgressIv = convertView.findViewById(R.id.cache_progress_iv);
            cacheReadIcon = convertView.findViewById(R.id.cache_read_icon);
        }
    }
}
