/*
 * Backs a history list of single comics, where trailing placeholder items with id "-1" or "-2"
 * render as a "no more" footer or a loading row instead of a comic. setData, showNotMore and
 * showLoading edit mData so that new comics land before a footer and duplicates are dropped.
 * onBindViewHolder shows the cover, progress and a "new" badge. In edit mode it also shows a
 * select layout, whose taps toggle ids in selectedComicIdSet through onClick. A row tap reports
 * the item to OnItemClick and sends the look time to the server, while a read-button tap goes to
 * ClickCallBack.
 */
package com.midafen.google.business.main.bookshelf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzStringUtils;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 漫画历史列表适配器
 */
public class HistoryAdapter extends BaseAdapter<ComicBean> implements View.OnClickListener {

    private boolean isEditMode;

    /**
     * Selected comic ids. Only the four-argument constructor creates this set, and
     * refreshSelectedComic replaces it.
     */
    private HashSet<String> selectedComicIdSet;

    private EditCallback editCallback;

    /**
     * Optional; the read-button listener checks it for null before use.
     */
    private ClickCallBack mClickCallBack;

    public void setClickCallBack(ClickCallBack clickCallBack) {
        mClickCallBack = clickCallBack;
    }

    public interface EditCallback {

        void onUpdateChange();

        void onEditChange();
    }

    public interface ClickCallBack {

        void onClicked(ComicBean comicBean);
    }

    /**
     * Reports a row tap together with the item's index from mData.indexOf.
     */
    public interface OnItemClick {

        void OnItemLienter(ComicBean comicBean, int position);
    }

    private OnItemClick onItemClick;

    /**
     * Used by updateComicLookTime for ReadSettingStore; set only by the four-argument constructor.
     */
    private Context context;

    /**
     * Wraps the given list and leaves context, the selection set and the callbacks unset.
     */
    public HistoryAdapter(List<ComicBean> datas, Context context) {
        super(datas, context);
    }

    /**
     * Starts with an empty list that setData and the placeholder methods fill.
     */
    public HistoryAdapter(Context context, boolean isEditMode, HistoryAdapter.EditCallback editCallback, OnItemClick onItemClick) {
        super(new ArrayList<ComicBean>(), context);
        this.context = context;
        this.selectedComicIdSet = new HashSet<>();
        this.isEditMode = isEditMode;
        this.editCallback = editCallback;
        this.onItemClick = onItemClick;
    }

    /**
     * Clears the selection on each switch, so an edit session starts with nothing chosen.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        selectedComicIdSet.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Skips empty ids and the "-1" and "-2" placeholders, so footer rows are never selected.
     */
    public void selectAll() {
        for (ComicBean item : mData) {
            if (!TextUtils.isEmpty(item.getComicId()) && !item.getComicId().equals("-1") && !item.getComicId().equals("-2")) {
                selectedComicIdSet.add(item.getComicId());
            }
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        selectedComicIdSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns a copy, so later toggles do not change what the caller holds.
     */
    public Set<String> getSelectedComic() {
        return new HashSet<>(selectedComicIdSet);
    }

    /**
     * Builds new beans in mData order that carry only the id, last-read chapter id, last page id,
     * read time and a type of "101". Each item is added at most once because the inner loop stops
     * at the first matching id.
     */
    public List<ComicBean> getSelectedComicBean() {
        List<ComicBean> selectedList = new ArrayList<>();
        for (ComicBean item : mData) {
            for (String comicId : selectedComicIdSet) {
                if (!TextUtils.isEmpty(item.getComicId()) && item.getComicId().equals(comicId)) {
                    ComicBean comicBean = new ComicBean();
                    comicBean.setComicId(item.getComicId());
                    comicBean.setLastReadChapterId(item.getLastReadChapterId());
                    comicBean.setLastPageId(item.getLastPageId());
                    comicBean.setReadTime(item.getReadTime());
                    comicBean.setType("101");
                    selectedList.add(comicBean);
                    break;
                }
            }
        }
        return selectedList;
    }

    /**
     * Clears the current set and adopts a copy of the given one. It does not call
     * notifyDataSetChanged, so the select icons change on the next bind.
     */
    public void refreshSelectedComic(Set<String> set) {
        selectedComicIdSet.clear();
        this.selectedComicIdSet = new HashSet<>(set);
    }

    @Override
    protected void onBindViewHolder(ViewHolder helper, final ComicBean item) {

        // Null items and items with an empty id are skipped entirely.
        if (item != null && !TextUtils.isEmpty(item.getComicId())) {
            // Footer placeholders show only their own panel. They also get a click listener that
            // does nothing, replacing any listener left from a comic row on the recycled view.
            if (item.getComicId().equals("-1")) {
                helper.getView(R.id.ll_notMore).setVisibility(View.VISIBLE);
                helper.getView(R.id.ll_loading).setVisibility(View.GONE);
                helper.getView(R.id.rl_content).setVisibility(View.GONE);
                helper.getView(R.id.view_line).setVisibility(View.GONE);

                helper.getView(R.id.relativeLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                return;
            } else if (item.getComicId().equals("-2")) {
                helper.getView(R.id.ll_notMore).setVisibility(View.GONE);
                helper.getView(R.id.ll_loading).setVisibility(View.VISIBLE);
                helper.getView(R.id.rl_content).setVisibility(View.GONE);
                helper.getView(R.id.view_line).setVisibility(View.GONE);
                helper.getView(R.id.relativeLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                return;
            } else {
                helper.getView(R.id.ll_loading).setVisibility(View.GONE);
                helper.getView(R.id.ll_notMore).setVisibility(View.GONE);
                helper.getView(R.id.rl_content).setVisibility(View.VISIBLE);
                helper.getView(R.id.view_line).setVisibility(View.VISIBLE);
            }

            RelativeLayout relativeLayout = helper.getView(R.id.relativeLayout);
            final View layout = helper.getView(R.id.select_layout);

            final ImageView imageViewSelect = helper.getView(R.id.select_image);
            ImageView imageView = helper.getView(R.id.image);
            final ImageView updateView = helper.getView(R.id.iv_update);
            ImageView maskView = helper.getView(R.id.mask_image);
            TextView undercarriage = helper.getView(R.id.undercarriage);
            TextView nameView = helper.getView(R.id.name);
            TextView lastChapterView = helper.getView(R.id.last_chapter);
            TextView updateChapterView = helper.getView(R.id.update_chapter);
            View readButton = helper.getView(R.id.read_layout);

            // Status 0 marks a taken-down comic: the overlay and label show and the read button
            // hides. The cover loads the same way in both branches.
            if (item.getStatus() == 0) {
                ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(item.getCover(), "!cover-400-x"),
                        R.drawable.mkz_bg_loading_img_3_4, imageView);
                maskView.setVisibility(View.VISIBLE);
                undercarriage.setVisibility(View.VISIBLE);
                readButton.setVisibility(View.GONE);
            } else {
                ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(item.getCover(), "!cover-400-x"),
                        R.drawable.mkz_bg_loading_img_3_4, imageView);
                maskView.setVisibility(View.GONE);
                undercarriage.setVisibility(View.GONE);
                readButton.setVisibility(View.VISIBLE);
            }

            nameView.setText(item.getComicName());

            // The badge needs content newer than both the last look and the last read. For
            // example, latest 200, look 150 and read 180 show it; read 250 hides it. Logged-out
            // users never see it.
            if ((item.getLatest_start_time() > item.getComic_look_time()) && (item.getLatest_start_time() > item.getReadTime())) {
                //有需要更新的内容
                if (UserManager.getInstance().isLogin()) {
                    //已登录则显示new
                    updateView.setVisibility(View.VISIBLE);
                } else {
                    updateView.setVisibility(View.GONE);//未登录则不显示new
                }

            } else {
                //更新时间不晚于观看或阅读时间
                updateView.setVisibility(View.GONE);
            }

            //历史记录中显示的就是上次阅读章节与第几话
            if (StringUtils.isNotEmpty(item.getChapterTitle())) {
                // A chapter title is shown first if present. Otherwise a numeric last-read chapter
                // uses the numbered format, and any other value uses the title format.
                lastChapterView.setText(mContext.getString(R.string.mkz_bookshelf_has_read2, item.getChapterTitle()));
            } else if (MkzStringUtils.isNumer(item.getLastReadChapter())) {
                lastChapterView.setText(mContext.getString(R.string.mkz_bookshelf_has_read1, item.getLastReadChapter()));
            } else {
                lastChapterView.setText(mContext.getString(R.string.mkz_bookshelf_has_read2, item.getLastReadChapter()));
            }

            // An empty last chapter title leaves the update line blank.
            if (TextUtils.isEmpty(item.getLastChapterTitle())) {
                updateChapterView.setText("");//无更新则为空
            } else {
                updateChapterView.setText(mContext.getString(R.string.mkz_update_chapter_to, MkzUtils.getShowUpdateChapter(item.getLastChapterTitle())));

            }

            // In edit mode the select layout carries the item as its tag for onClick, and the read
            // button is hidden.
            if (isEditMode) {
                layout.setVisibility(View.VISIBLE);
                if (selectedComicIdSet.contains(item.getComicId())) {
                    imageViewSelect.setImageResource(R.drawable.mkz_ic_book_choose_on);
                } else {
                    imageViewSelect.setImageResource(R.drawable.mkz_ic_book_choose_off);
                }
                layout.setTag(item);
                layout.setOnClickListener(this);
                readButton.setVisibility(View.GONE);

                if (editCallback != null) {
                    editCallback.onEditChange();
                }
            } else {
                layout.setVisibility(View.GONE);
                // Out of edit mode the read button returns only for comics that are not taken
                // down.
                if (item.getStatus() != 0) {
                    readButton.setVisibility(View.VISIBLE);
                }
                // The index tag and this listener are followed by the ClickCallBack listener set
                // further down, which is the one left on the button.
                readButton.setTag(mData.indexOf(item));
                readButton.setOnClickListener(this);
            }

            //点击漫画内容回调
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Placeholder ids return early here as well.
                    if (item.getComicId().equals("-1") || item.getComicId().equals("-2")) {
                        return;
                    }

                    // The index is looked up with indexOf at tap time, not at bind time.
                    onItemClick.OnItemLienter(item, mData.indexOf(item));

                    // Hides the badge and sends the look time on every row tap, whether or not the
                    // badge was showing.
                    updateComicLookTime(updateView, item.getComicId());
                }
            });

            //点击继续阅读按钮
            readButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mClickCallBack != null) {
                        mClickCallBack.onClicked(item);
                    }
                }
            });
        }
    }

    /**
     * Handles only taps on the select layout, whose tag is a ComicBean: toggles its id, notifies
     * the edit callback and redraws.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof ComicBean) {
            ComicBean bean = (ComicBean) v.getTag();
            String comicId = bean.getComicId();
            if (selectedComicIdSet.contains(comicId)) {
                selectedComicIdSet.remove(comicId);
            } else {
                selectedComicIdSet.add(comicId);
            }
            if (editCallback != null) {
                editCallback.onEditChange();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Placeholder rows count here too, so a list holding only a footer is not empty.
     */
    @Override
    public boolean isEmpty() {
        return mData == null || mData.size() < 1;
    }

    /**
     * Hides the badge at once, then sends the look time on the io scheduler. On success it stores
     * the current time in seconds (milliseconds / 1000) for this comic in ReadSettingStore. A
     * failed result or an error is ignored, and the badge stays hidden.
     */
    public void updateComicLookTime(final View updateView, final String comicId) {

        updateView.setVisibility(View.GONE);
        UserManager userManager = UserManager.getInstance();
        MkzRetrofit.getInstance(mContext).setComicLookTime(userManager.getUid()
                , userManager.getSign(), comicId)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult result) {
                        if (result.isSuccess()) {
                            //更新本地观看时间
                            ReadSettingStore.modifyLookTime(context, comicId, MkzTimeUtils.getCurrentTimeMillis() / 1000);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * New items go before a trailing placeholder so the footer stays last. For example, [a, b,
     * "-1"] plus [c] becomes [a, b, c, "-1"].
     */
    public void setData(List<ComicBean> data) {
        if (CollectionUtils.isNotEmpty(mData) && (mData.get(mData.size() - 1).getComicId().equals("-1")
                || mData.get(mData.size() - 1).getComicId().equals("-2"))) {
            mData.addAll(mData.size() - 1, data);
        } else {
            mData.addAll(data);
        }


        // Copying through a LinkedHashSet drops any item equal to an earlier one, by ComicBean's
        // equals and hashCode, and keeps first-seen order.
        LinkedHashSet<ComicBean> remove = new LinkedHashSet<ComicBean>(mData);
        mData.clear();
        mData.addAll(remove);

        notifyDataSetChanged();
    }

    /**
     * Removes placeholder rows along with the comics.
     */
    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds the "-1" footer at the end only if none exists. Hiding it removes the footer only when
     * it is the last item.
     */
    public void showNotMore(boolean isNotMore) {
        if (isNotMore) {
            if (!isExist("-1")) {//添加“没有更多数据”了
                ComicBean comicBean = new ComicBean();
                comicBean.setComicId("-1");
                mData.add(comicBean);
            }
        } else {
            if (!CollectionUtils.isEmpty(mData) && !TextUtils.isEmpty(mData.get(mData.size() - 1).getComicId()) && mData.get(mData.size() - 1).getComicId().equals("-1")) {
                mData.remove(mData.size() - 1);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Leaves out one trailing placeholder; for example, five items ending in "-2" give 4.
     */
    public int getCount() {
        if (CollectionUtils.isEmpty(mData)) {
            return 0;
        } else {
            return mData.get(getItemCount() - 1).getComicId().equals("-1") || mData.get(getItemCount() - 1).getComicId().equals("-2") ? getItemCount() - 1 : getItemCount();
        }
    }

    /**
     * Showing appends a "-2" row only if none exists; hiding removes the first "-2" found. Each
     * path redraws only when the list actually changed.
     */
    public void showLoading(boolean isShow) {
        ComicBean comicBean = new ComicBean();
        comicBean.setComicId("-2");
        if (!isShow) {
            int removePosition = -1;
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getComicId().equals("-2")) {
                    removePosition = i;
                    break;
                }
            }

            if (removePosition != -1) {
                mData.remove(removePosition);
                notifyDataSetChanged();
            }

        } else {
            if (!isExist("-2")) {
                mData.add(comicBean);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear search comparing each item's id with equals.
     */
    private boolean isExist(String id) {
        for (ComicBean comicBean : mData) {
            if (comicBean.getComicId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected int setViewLayoutId() {
        return R.layout.mkz_layout_item_comic_history;
    }
}
