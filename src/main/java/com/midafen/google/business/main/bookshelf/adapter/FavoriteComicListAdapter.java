/*
 * Shows a favorites grid in which each list row holds up to three comics. It tracks which comic
 * ids are selected while edit mode is on, and opens a comic's detail screen when edit mode is off.
 * mData is a list of rows: getView splits a row across the three cells of a Holder, and
 * updateHolder fills one cell. Taps on a cell or on its select icon go through onClick, which
 * either toggles an id in selectedComicIdSet or starts the detail screen and, for a comic with an
 * update, reports the look time to the server. removeSelected drops the selected comics and
 * regroups the rest into rows of three.
 */
package com.midafen.google.business.main.bookshelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我的收藏漫画列表适配器
 */
public class FavoriteComicListAdapter extends BaseListAdapter<List<ComicBean>> implements View.OnClickListener {

    /**
     * 每行三个显示
     */
    private static final int NUM_OF_COLUMN = 3;

    /**
     * 封面宽度
     */
    private final int imageWidth;

    /**
     * 封面高度
     */
    private final int imageHeight;

    /**
     * Keyed by comic id, so each comic counts once however it is reached. Cleared whenever edit
     * mode is set and after removeSelected.
     */
    private HashSet<String> selectedComicIdSet = new HashSet<>();

    /**
     * When true, cells show the select icon and mask, and taps toggle selection instead of opening
     * details.
     */
    private boolean isEditMode;

    //是否是他人收藏
    private boolean isOtherCollection;

    /**
     * Only the third constructor sets this, so every call on it is null-checked first.
     */
    private EditCallback editCallback;

    /**
     * Host callbacks: onUpdateChange runs after the server accepts a look time and a comic's
     * update flag is reset; onEditChange runs after a selection toggles and also each time a cell
     * is bound in edit mode.
     */
    public interface EditCallback {

        void onUpdateChange();

        void onEditChange();
    }

    /**
     * Uses the given cover size for every cell, with no edit callback, for the viewer's own
     * collection.
     */
    public FavoriteComicListAdapter(Context context, int imageWidth, int imageHeight) {
        super(context);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        isOtherCollection = false;
    }

    /**
     * When the flag is true, each cell hides chapter progress and centers the title.
     */
    public FavoriteComicListAdapter(Context context, int imageWidth, int imageHeight, boolean isOtherCollection) {
        super(context);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.isOtherCollection = isOtherCollection;
    }

    /**
     * Same as the first constructor but with an edit callback, so selection changes and look-time
     * updates reach the host.
     */
    public FavoriteComicListAdapter(Context context, EditCallback editCallback, int imageWidth, int imageHeight) {
        super(context);
        this.editCallback = editCallback;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        isOtherCollection = false;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Clears the selection before switching so no ids carry over from an earlier session, then
     * redraws all cells.
     */
    public void setEditMode(boolean editMode) {
        selectedComicIdSet.clear();
        isEditMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Does nothing outside edit mode; otherwise adds the id of every comic in every row.
     */
    public void selectAll() {
        if (isEditMode) {
            for (List<ComicBean> comicBeanList : mData) {
                for (ComicBean comicBean : comicBeanList) {
                    selectedComicIdSet.add(comicBean.getComicId());
                }
            }
            notifyDataSetChanged();
        }
    }

    public void unSelectAll() {
        if (isEditMode) {
            selectedComicIdSet.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live set, not a copy, so the caller sees later toggles and clears.
     */
    public Set<String> getSelectedComic() {
        return selectedComicIdSet;
    }

    /**
     * Sums the row sizes; for example rows of 3, 3 and 1 give 7.
     */
    public int getComicCount(){
        int count = 0;
        for (List<ComicBean> list : mData) {
            count += list.size();
        }
        return count;
    }

    /**
     * Keeps the comics whose id is not selected, in their old order, then regroups them so every
     * row but the last holds three. For example 9 comics with 2 selected leave 7, which become
     * rows of 3, 3 and 1.
     */
    public void removeSelected() {
        List<ComicBean> newDatas = new ArrayList<>();
        for (List<ComicBean> comicBeans : mData) {
            for (ComicBean comicBean : comicBeans) {
                if (!selectedComicIdSet.contains(comicBean.getComicId())) {
                    newDatas.add(comicBean);
                }
            }
        }
        selectedComicIdSet.clear();

        List<List<ComicBean>> data = new ArrayList<>();
        List<ComicBean> list = null;
        for (int i = 0; i < newDatas.size(); i++) {
            // A new row opens at indexes 0, 3, 6 and so on; index 0 always opens the first row, so
            // list is set before the first add.
            if (i % NUM_OF_COLUMN == 0) {
                list = new ArrayList<>(NUM_OF_COLUMN);
                data.add(list);
            }
            list.add(newDatas.get(i));
        }
        // Replaces the row list rather than editing it in place.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates and caches a Holder only for a new view; recycled views reuse the Holder stored
        // in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_item_favorite_comic, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        List<ComicBean> comicBeanList = getItem(position);
        // A row of one or two comics blanks the trailing cells with null, so a recycled view does
        // not keep comics from its previous row.
        int size = comicBeanList.size();
        if (size == 1) {
            updateHolder(holder.holder1, comicBeanList.get(0));
            updateHolder(holder.holder2, null);
            updateHolder(holder.holder3, null);
        } else if (size == 2) {
            updateHolder(holder.holder1, comicBeanList.get(0));
            updateHolder(holder.holder2, comicBeanList.get(1));
            updateHolder(holder.holder3, null);
        } else if (size == 3) {
            updateHolder(holder.holder1, comicBeanList.get(0));
            updateHolder(holder.holder2, comicBeanList.get(1));
            updateHolder(holder.holder3, comicBeanList.get(2));
        }
        return convertView;
    }

    private void updateHolder(Holder.NestedHolder holder, ComicBean comicBean) {
        // INVISIBLE rather than GONE keeps the empty cell's space, so a short last row stays
        // aligned with the columns above.
        if (comicBean == null) {
            holder.layout.setVisibility(View.INVISIBLE);
            return;
        }
        holder.layout.setVisibility(View.VISIBLE);
        // The bean in the tag lets onClick tell a cell tap from a select-icon tap, whose tag is a
        // String id.
        holder.layout.setTag(comicBean);
        holder.layout.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        holder.imageView.setLayoutParams(layoutParams);
        // The same LayoutParams object goes to the cover and the mask, so both take the configured
        // size.
        holder.maskView.setLayoutParams(layoutParams);

        ImageQualityUtil.loadImage(mContext,
                ImageQualityUtil.getQualityUrl(comicBean.getCover(), "!cover-400-x"),
                R.drawable.mkz_bg_loading_img_3_4, holder.imageView);

        // With no chapter count the line is blank. Otherwise it shows last-read against latest,
        // and a comic with no last-read chapter shows "1".
        if (TextUtils.isEmpty(comicBean.getChapterNum())) {//一话也没更新
            holder.chapterTextView.setText("");
        } else {//更新到第几话
            String lastReadChapter = comicBean.getLastReadChapter();
            if (TextUtils.isEmpty(lastReadChapter)) {
                lastReadChapter = "1";
            }
            holder.chapterTextView.setText(mContext.getString(R.string.mkz_bookshelf_collection_chapter,
                    MkzUtils.getShowUpdateChapter(lastReadChapter), MkzUtils.getShowUpdateChapter(comicBean.getChapterNum())));
        }
        // Another user's collection hides the progress line and centers the title; otherwise both
        // are restored for recycled views.
        if (isOtherCollection) {
            holder.chapterTextView.setVisibility(View.GONE);
            holder.nameTextView.setGravity(Gravity.CENTER);
        } else {
            holder.chapterTextView.setVisibility(View.VISIBLE);
            holder.nameTextView.setGravity(Gravity.LEFT);
        }
        if (comicBean.hasUpdate()) {
            holder.updateView.setVisibility(View.VISIBLE);
        } else {
            holder.updateView.setVisibility(View.GONE);
        }

        // Status 0 shows the taken-down label and its overlay; any other status hides both.
        if(comicBean.getStatus()==0){
            holder.undercarriage.setVisibility(View.VISIBLE);
            holder.maskViewUndercarriage  .setVisibility(View.VISIBLE);
        }else {

            holder.undercarriage.setVisibility(View.GONE);
            holder.maskViewUndercarriage  .setVisibility(View.GONE);
        }

        // The select icon reflects whether this comic's id is in the set, and its tag carries the
        // id for onClick.
        if (isEditMode) {
            holder.selectImageView.setVisibility(View.VISIBLE);
            if (selectedComicIdSet.contains(comicBean.getComicId())) {
                holder.selectImageView.setImageResource(R.drawable.mkz_pic_colllist_choose_on);
            } else {
                holder.selectImageView.setImageResource(R.drawable.mkz_pic_colllist_choose_off);
            }
            holder.selectImageView.setTag(comicBean.getComicId());
            holder.selectImageView.setOnClickListener(this);

            holder.maskView.setVisibility(View.VISIBLE);

            if (editCallback != null) {
                editCallback.onEditChange();
            }
        } else {
            holder.maskView.setVisibility(View.GONE);
            holder.selectImageView.setVisibility(View.GONE);
        }

        holder.nameTextView.setText(comicBean.getComicName());
    }

    @Override
    public void onClick(View v) {
        // Cell taps carry a ComicBean; select-icon taps carry a String id and always toggle.
        if (v.getTag() instanceof ComicBean) {
            ComicBean bean = (ComicBean) v.getTag();
            // In edit mode a cell tap toggles the same way as the icon: add the id if absent,
            // remove it if present.
            if (isEditMode) {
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
            } else {
                Intent intent = ComicDetailActivity.genIntent(bean.getComicId());
                // For a comic with an update, the intent gets the isUpdateLookTime extra set to
                // false and the adapter reports the look time itself.
                if(bean.hasUpdate()){
                    intent.putExtra("isUpdateLookTime",false);
                    updateComicLookTime(bean);
                }
                mContext.startActivity(intent);
                updateComicLookTime(bean);
            }
        } else if (v.getTag() instanceof String) {
            String id = (String) v.getTag();
            if (selectedComicIdSet.contains(id)) {
                selectedComicIdSet.remove(id);
            } else {
                selectedComicIdSet.add(id);
            }
            if (editCallback != null) {
                editCallback.onEditChange();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Sends nothing for a comic without an update. Otherwise it sends the look time for the
     * current user on the io scheduler. A successful result resets the bean's update flag and
     * calls onUpdateChange so the host can redraw; an unsuccessful result or an error leaves the
     * flag set.
     */
    private void updateComicLookTime(final ComicBean comicBean) {
        if(!comicBean.hasUpdate()){
            return;
        }
        UserManager userManager = UserManager.getInstance();
        MkzRetrofit.getInstance(mContext).setComicLookTime(userManager.getUid(), userManager.getSign(), comicBean.getComicId())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        if(baseResult.isSuccess()){
                            comicBean.resetHasUpdate();
                            if(editCallback!=null){
                                editCallback.onUpdateChange();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Holds one row view; its three NestedHolders map to layout1, layout2 and layout3, each
     * holding the views of one comic cell.
     */
    private class Holder {

        final NestedHolder holder1;

        final NestedHolder holder2;

        final NestedHolder holder3;

        Holder(View itemView) {
            holder1 = new NestedHolder(itemView.findViewById(R.id.layout1));
            holder2 = new NestedHolder(itemView.findViewById(R.id.layout2));
            holder3 = new NestedHolder(itemView.findViewById(R.id.layout3));
        }

        private class NestedHolder {

            final View layout;

            final ImageView selectImageView;

            final ImageView imageView;

            final ImageView maskView;
            //漫画下架后蒙层
            final ImageView maskViewUndercarriage;

            final ImageView updateView;

            final TextView chapterTextView;

            final TextView nameTextView;
            //下架
            final TextView undercarriage;

            NestedHolder(View layoutView) {
                layout = layoutView;
                selectImageView = layoutView.findViewById(R.id.select_image);
                imageView = layoutView.findViewById(R.id.image);
                maskView = layoutView.findViewById(R.id.mask_image);
                maskViewUndercarriage = layoutView.findViewById(R.id.mask_image_undercarriage);
                updateView = layoutView.findViewById(R.id.update_image);
                chapterTextView = layoutView.findViewById(R.id.update_chapter);
                nameTextView = layoutView.findViewById(R.id.name);
                undercarriage = layoutView.findViewById(R.id.undercarriage);
            }
        }
    }
}
