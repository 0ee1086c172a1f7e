/*
 * Lists locally cached novels, each with its cover, reading progress and download state. Two maps
 * hold the total and the waiting chapter counts for each story. updateCacheChapterSize fills them
 * directly, and updateWaitCacheList fills them from database counts read on an io thread. Binding
 * reads those maps in dealStatusData to choose the progress text and the button icon, and looks up
 * the last-read record in localHistory. Outside edit mode, taps are passed to onItemClick together
 * with a status code. In edit mode, the select icon toggles story ids in a shared set and fires
 * EditListener.
 */
package com.midafen.google.novel.bookshelf.adpter;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseAdapter;
import com.solmetec.library.greendao_bean.NovelCacheBean;
import com.solmetec.library.greendao_bean.NovelChapterCacheInfo;
import com.solmetec.library.greendao_bean.NovelRecordBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.DbUtils;
import com.solmetec.library.utils.FileUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class NovelCacheListAdapter extends BaseAdapter<NovelCacheBean> implements View.OnClickListener {
    /**
     * Both maps must already hold an entry for every story that is bound, because dealStatusData
     * unboxes get() straight into an int.
     */
    private Map<String, Integer> mAllNovelCacheChapters = new HashMap<>();
    private Map<String, Integer> mWaitNovelCacheChapters = new HashMap<>();
    private EditListener editListener;
    private HashSet<String> selectedNovelIdSet = new HashSet<>();

    private boolean isEditMode;
    List<NovelRecordBean> localHistory;
    onItemClick onItemClick;

    /**
     * Passing eventUpdate false stores the counts without redrawing, so several stories can be
     * updated before a single refresh.
     */
    public void updateCacheChapterSize(String storyId, int allCount, int waitCount, boolean eventUpdate) {
        mAllNovelCacheChapters.put(storyId, allCount);
        mWaitNovelCacheChapters.put(storyId, waitCount);
        if (eventUpdate) {
            notifyDataSetChanged();
        }
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(boolean isEdit, EditListener callback) {
        isEditMode = isEdit;
        // Every mode change starts with an empty selection.
        selectedNovelIdSet.clear();
        notifyDataSetChanged();
        this.editListener = callback;
    }


    public boolean isAllSelected() {
        // Compares counts only: 4 of 4 selected gives true, and an empty list with an empty set
        // also gives true.
        return selectedNovelIdSet.size() == mData.size();
    }

    /**
     * 是否是编辑状态
     */
    public boolean isEditMode() {
        return isEditMode;
    }

    public void setLocalHistory(List<NovelRecordBean> localHistory) {
        this.localHistory = localHistory;
    }

    public void setOnItemClick(onItemClick click) {
        this.onItemClick = click;
    }


    public interface onItemClick {
        void onclick(NovelCacheBean bean, NovelRecordBean localHistory, int status);
    }

    public NovelCacheListAdapter(List<NovelCacheBean> data, Context context) {
        super(data, context);
    }

    /**
     * 获取被选中的小说
     */
    public List<NovelCacheBean> getSelectedNovel() {
        if (selectedNovelIdSet.isEmpty()) {
            // Returns an immutable empty list when nothing is selected.
            return Collections.emptyList();
        }
        List<NovelCacheBean> cacheComics = new ArrayList<>();
        // The result keeps mData order, not the order in which books were selected.
        for (NovelCacheBean cacheComic : mData) {
            if (selectedNovelIdSet.contains(cacheComic.getStory_id())) {
                cacheComics.add(cacheComic);
            }
        }
        return cacheComics;
    }


    public void selectAll() {
        for (NovelCacheBean cacheBean : mData) {
            selectedNovelIdSet.add(cacheBean.getStory_id());
        }
        notifyDataSetChanged();
    }

    /**
     * 取消全选
     */
    public void unselectAll() {
        selectedNovelIdSet.clear();
        notifyDataSetChanged();
    }


    /**
     * 在mData中移除被选中的小说
     */
    public void removeSelectedNovel() {
        // The selected ids are cleared afterwards.
        Iterator<NovelCacheBean> iterator = mData.iterator();
        // Removing through the iterator avoids a ConcurrentModificationException while walking
        // mData.
        while (iterator.hasNext()) {
            NovelCacheBean cacheComic = iterator.next();
            if (selectedNovelIdSet.contains(cacheComic.getStory_id())) {
                iterator.remove();
            }
        }
        selectedNovelIdSet.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the select icon is tagged with a bean here, so other views that use this listener
        // are ignored.
        if (v.getTag() instanceof NovelCacheBean) {
            NovelCacheBean cacheBean = (NovelCacheBean) v.getTag();
            String storyId = cacheBean.getStory_id();
            if (selectedNovelIdSet.contains(storyId)) {
                selectedNovelIdSet.remove(storyId);
            } else {
                selectedNovelIdSet.add(storyId);
            }
            if (editListener != null) {
                editListener.afterEdit();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final NovelCacheBean novelCacheBean) {
        LinearLayout tvRoot = holder.getView(R.id.root);
        RoundedImageView imageView = holder.getView(R.id.image);
        TextView title = holder.getView(R.id.title);
        TextView lastChapter = holder.getView(R.id.lastChapter);
        TextView cacheProgressView = (TextView) holder.getView(R.id.cache_progress);
        TextView cacheStatus = holder.getView(R.id.cache_status);
        cacheStatus.setTag(Calendar.getInstance().getTimeInMillis());
        ImageView selectImageView = holder.getView(R.id.select_image);
        title.setText(novelCacheBean.getTitle());
        ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(novelCacheBean.getCover(), "!cover-600-x")
                , R.drawable.mkz_bg_loading_img_3_4
                , imageView);

        NovelRecordBean novelRecordBean = getLastChapterTitle(novelCacheBean);
        // With no reading record the row reads as unread, and a placeholder record with an empty
        // chapter id is built so the click listeners never receive null.
        if (novelRecordBean == null) {
            lastChapter.setText("未看");
            cacheStatus.setText("阅读");
            novelRecordBean = new NovelRecordBean();
            novelRecordBean.setChapter_id("");
        } else {
            lastChapter.setText("看至："+novelRecordBean.getChapterTitle());
            cacheStatus.setText("续看");
        }
        final NovelRecordBean finalNovelRecordBean = novelRecordBean;

        tvRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null && !isEditMode()) {
                    // A tap on the row always passes 40, the same code dealStatusData treats as
                    // fully cached.
                    onItemClick.onclick(novelCacheBean, finalNovelRecordBean, 40);
                }
            }
        });

        cacheStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null && !isEditMode()) {
                    // The status button passes the book's current cache status, so the listener
                    // can tell pause, resume and read apart.
                    onItemClick.onclick(novelCacheBean, finalNovelRecordBean, novelCacheBean.getCacheStatus());
                    Log.d("novel_cache", "小说标题 = " + novelCacheBean.getTitle());
                }
            }
        });
        //处理缓存状态
        dealStatusData(novelCacheBean, cacheStatus, cacheProgressView);
        // Edit mode swaps the status button for the select icon.
        if (isEditMode()) {
            selectImageView.setVisibility(View.VISIBLE);
            holder.getView(R.id.cache_status).setVisibility(View.GONE);
            if (selectedNovelIdSet.contains(novelCacheBean.getStory_id())) {
                selectImageView.setImageResource(R.drawable.mkz_novel_book_choose_on);
            } else {
                selectImageView.setImageResource(R.drawable.mkz_novel_book_choose_off);
            }
            selectImageView.setOnClickListener(this);
            selectImageView.setTag(novelCacheBean);
            if (editListener != null) {
                // Fired on every bind in edit mode, as well as on each toggle.
                editListener.afterEdit();
            }
        } else {
            selectImageView.setVisibility(View.GONE);
            holder.getView(R.id.cache_status).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新列表中对应的缓存小说的数据缓存状态
     */
    public void updateDownLoadStatus(NovelCacheBean event) {
        // contains and indexOf depend on NovelCacheBean equality; the matching list element is
        // changed in place, not replaced.
        if (mData.contains(event)) {
            int indexOf = mData.indexOf(event);
            NovelCacheBean novelCacheBean = mData.get(indexOf);
            novelCacheBean.setCacheStatus(event.getCacheStatus());
            notifyDataSetChanged();
        }
    }

    /**
     * 更新传入小说的缓存章节数
     */
    public void updateWaitCacheList(NovelChapterCacheInfo event) {
        final String storyId = event.getStory_id();
        // Runs the total and waiting count queries as one zip on an io thread and delivers the
        // pair on the main thread. Database errors are dropped, so the maps keep their old values.
        Observable.zip(Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return DbUtils.getAllNovelChapterCacheCounts(storyId);
            }
        }), Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return DbUtils.getWaitNovelChapterCacheCounts(storyId);
            }
        }), new Func2<Long, Long, Pair<Long, Long>>() {
            @Override
            public Pair<Long, Long> call(Long aLong, Long aLong2) {
                return new Pair<Long, Long>(aLong, aLong2);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<Long, Long>>() {
                    @Override
                    public void call(Pair<Long, Long> longLongPair) {
                        // The Long counts are narrowed to int, and a redraw is requested.
                        updateCacheChapterSize(storyId, longLongPair.first.intValue(), longLongPair.second.intValue(), true);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 本地查询出错时不做处理
                    }
                });
    }

    public void dealStatusData(NovelCacheBean bean, TextView cacheStatus, TextView cacheProgress) {
        int waitCache = mWaitNovelCacheChapters.get(bean.getStory_id());
        int totalNum = mAllNovelCacheChapters.get(bean.getStory_id());
        // With nothing left waiting, the bean itself is set to 40, and that status stays on the
        // bean after this bind.
        if (waitCache == 0) {
            bean.setCacheStatus(40);
        }
        if (bean.getCacheStatus() == 40) {
            // This branch leaves the button text set by onBindViewHolder ("阅读" or "续看") and only
            // changes its icon.
            cacheProgress.setText("缓存完成(" + totalNum + ")，共" + FileUtils.getFormatSize(DbUtils.getAllMemorySizeById(bean.getStory_id())));
            cacheStatus.setCompoundDrawablesWithIntrinsicBounds
                    (0, R.drawable.ic_novel_list_xk, 0, 0);
        } else if (bean.getCacheStatus() == 50 || bean.getCacheStatus() == 5) {
            // Cached count is total minus waiting; total 30 with 12 waiting shows "已暂停(18/30)",
            // and a negative result shows as 0.
            int hadCache = totalNum - waitCache;
            cacheProgress.setText("已暂停(" + (hadCache < 0 ? 0 : hadCache) + "/" + totalNum + ")");
            cacheStatus.setCompoundDrawablesWithIntrinsicBounds
                    (0, R.drawable.ic_novel_list_ks, 0, 0);
            cacheStatus.setText("开始");
        } else if (bean.getCacheStatus() == 10) {
            int hadCache = totalNum - waitCache;
            cacheProgress.setText("缓存中(" + (hadCache < 0 ? 0 : hadCache) + "/" + totalNum + ")");
            cacheStatus.setCompoundDrawablesWithIntrinsicBounds
                    (0, R.drawable.ic_novel_list_zt, 0, 0);
            cacheStatus.setText("暂停");
        }
    }

    private NovelRecordBean getLastChapterTitle(NovelCacheBean novelCacheBean) {
        // Returns the first history record whose object id equals the story id, or null when the
        // history is empty or has no match.
        if (!CollectionUtils.isEmpty(localHistory)) {
            for (NovelRecordBean novel : localHistory) {
                if (novelCacheBean.getStory_id().equals(novel.getObject_id())) {
                    return novel;
                }
            }
        }
        return null;
    }

    @Override
    protected int setViewLayoutId() {
        // Row layout that onBindViewHolder fills by id.
        return R.layout.mkz_layout_item_novel_cache;
    }

    public interface EditListener {
        /**
         * Called after each selection toggle and on every bind in edit mode.
         */
        void afterEdit();
    }
}
