/*
 * Displays a user's favorited novels as rows of up to three book cells, so mData holds a list of
 * rows rather than single books. A shared set of story ids records the selection while edit mode
 * is on. getView fills each cell through updateHolder, and onClick tells a tap on a cell (tagged
 * with the bean) from a tap on its select icon (tagged with the id string). Outside edit mode a
 * cell tap opens the novel detail page and may report a read time to the server. EditCallback
 * tells the host about selection changes and about cleared update flags.
 */
package com.midafen.google.novel.bookshelf.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.MkzUtils;
import com.midafen.novel.bean.NovelCollectBean;
import com.midafen.novel.network.NovelCall;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.RoterUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FavoriteNovelListAdapter extends BaseListAdapter<List<NovelCollectBean>> implements View.OnClickListener {

    /**
     * Used only as the initial capacity of each rebuilt row in removeSelected; the row break there
     * is the literal test i % 3.
     */
    private static final int NUM_OF_COLUMN = 3;
    /**
     * Keyed by story id, so one book counts once however often it is added; setEditMode,
     * unSelectAll and removeSelected all empty it.
     */
    private HashSet<String> selectedNovelIdSet = new HashSet<>();
    private boolean isEditMode;
    /**
     * Pixel size applied to both the cover and its mask in every bound cell.
     */
    private final int imageWidth, imageHeight;
    /**
     * Stays null with the first two constructors, so every call site checks for null first.
     */
    private EditCallback editCallback;
    /**
     * When true, updateHolder hides the chapter line and centers the title.
     */
    private boolean isOtherCollection;

    //收藏页编辑回调
    public interface EditCallback {
        /**
         * Fired on every selection toggle and also once for each cell bound while edit mode is on,
         * so one refresh can fire it many times.
         */
        void onEditChange();

        /**
         * Fired after the server accepts a read-time report; this code does not move the call onto
         * the main thread.
         */
        void onUpdateChange();
    }

    public FavoriteNovelListAdapter(Context context, int imageWidth, int imageHeight) {
        super(context);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.isOtherCollection = false;
    }

    /**
     * @param isOtherCollection 是否是他人收藏
     */
    public FavoriteNovelListAdapter(Context context, int imageWidth, int imageHeight, boolean isOtherCollection) {
        super(context);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.isOtherCollection = isOtherCollection;
    }

    /**
     * 自己页
     */
    public FavoriteNovelListAdapter(Context context, EditCallback editCallback, int imageWidth, int imageHeight) {
        super(context);
        this.editCallback = editCallback;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.isOtherCollection = false;
    }

    /**
     * 判断是否是编辑模式
     */
    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(boolean isEditMode) {
        // Runs on both entering and leaving edit mode, so a selection never carries over into the
        // next edit session.
        selectedNovelIdSet.clear();

        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    /**
     * 全选
     */
    public void selectAll() {
        // Does nothing outside edit mode, so the set stays empty there.
        if (isEditMode) {
            for (List<NovelCollectBean> novelCollectBeans : mData) {
                for (NovelCollectBean novelCollectBean : novelCollectBeans) {
                    selectedNovelIdSet.add(novelCollectBean.getStory_id());
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 取消全选
     */
    public void unSelectAll() {
        if (isEditMode) {
            selectedNovelIdSet.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 获取被选中的小说id
     */
    public Set<String> getSelectedComic() {
        // Returns the live set, so a later setEditMode or removeSelected also empties what the
        // caller holds.
        return selectedNovelIdSet;
    }

    /**
     * 获取小说数量
     */
    public int getComicCount() {
        // Counts books, not rows; rows of sizes 3, 3 and 1 give 7.
        int count = 0;
        for (List<NovelCollectBean> e : mData) {
            count += e.size();
        }
        return count;
    }

    /**
     * 在mData中移除被选中的小说,同时清空选中的小说id
     */
    public void removeSelected() {
        // Flattens the unselected books into one list in display order.
        List<NovelCollectBean> list = new ArrayList<>();
        for (List<NovelCollectBean> book : mData) {
            for (NovelCollectBean b : book) {
                if (selectedNovelIdSet.contains(b.getStory_id())) {
                    continue;
                }
                list.add(b);
            }
        }
        selectedNovelIdSet.clear();
        List<List<NovelCollectBean>> data = new ArrayList<>();
        List<NovelCollectBean> temp = null;
        // Regroups the survivors into rows of three; for example five books give rows [0,1,2] and
        // [3,4]. temp is assigned at i == 0 before the first add, and an empty list yields no
        // rows.
        for (int i = 0; i < list.size(); i++) {
            if (i % 3 == 0) {
                temp = new ArrayList<>(NUM_OF_COLUMN);
                data.add(temp);
            }
            temp.add(list.get(i));
        }
        // Replaces the row list itself instead of editing the old rows.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates only when there is no recycled view and keeps the Holder in the view tag, so
        // lookups happen once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_item_favorite_novel, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        List<NovelCollectBean> list = getItem(position);
        // Only rows of 1 to 3 books are handled; any other size leaves the recycled cells as they
        // were.
        int temp = list.size();
        if (temp == 1) {
            updateHolder(holder.holder1, list.get(0));
            // A null bean makes the cell INVISIBLE rather than GONE, so the cells that remain keep
            // their column positions.
            updateHolder(holder.holder2, null);
            updateHolder(holder.holder3, null);

        } else if (temp == 2) {
            updateHolder(holder.holder1, list.get(0));
            updateHolder(holder.holder2, list.get(1));
            updateHolder(holder.holder3, null);
        } else if (temp == 3) {
            updateHolder(holder.holder1, list.get(0));
            updateHolder(holder.holder2, list.get(1));
            updateHolder(holder.holder3, list.get(2));
        }

        return convertView;
    }

    private void updateHolder(Holder.NestedHolder holder, NovelCollectBean novelCollectBean) {
        if (null != novelCollectBean) {
            holder.layout.setVisibility(View.VISIBLE);
            // The bean tag lets onClick treat this as a cell tap rather than a select-icon tap.
            holder.layout.setTag(novelCollectBean);
            holder.layout.setOnClickListener(this);
            // The cover and the mask share the same LayoutParams object, so both end up the same
            // size.
            ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            holder.imageView.setLayoutParams(layoutParams);
            holder.maskView.setLayoutParams(layoutParams);
            ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(novelCollectBean.getCover(), "!cover-200-x")
                    , R.drawable.mkz_bg_loading_img_3_4
                    , holder.imageView);

            // Leaves the chapter line blank when there is no total chapter number. Otherwise a
            // missing read chapter falls back to "1", so read "" with total "20" is shown as
            // chapter 1 of 20.
            if (TextUtils.isEmpty(novelCollectBean.getChapter_number())) {
                holder.chapterTextView.setText("");
            } else {
                String temp = novelCollectBean.getRead_chapter_number();
                if (TextUtils.isEmpty(temp)) {
                    temp = "1";
                }
                holder.chapterTextView.setText(mContext.getString(R.string.mkz_bookshelf_collection_chapter
                        , MkzUtils.getShowUpdateChapter(temp, getText(R.string.chapter))
                        , MkzUtils.getShowUpdateChapter(novelCollectBean.getChapter_number(),
                                getText(R.string.chapter))));
            }

            //根据是否是他人收藏，来进行显示情况
            if (isOtherCollection) {
                // Both branches set visibility and gravity because recycled cells may still hold
                // the other state.
                holder.chapterTextView.setVisibility(View.GONE);
                holder.nameTextView.setGravity(Gravity.CENTER);
            } else {
                holder.chapterTextView.setVisibility(View.VISIBLE);
                holder.nameTextView.setGravity(Gravity.LEFT);
            }

            //更新标识
            if (novelCollectBean.hasUpdate()) {
                holder.updateView.setVisibility(View.VISIBLE);
            } else {
                holder.updateView.setVisibility(View.GONE);
            }

            //下架标识
            if ("0".equals(novelCollectBean.getStatus())) {
                // Status "0" shows the removed-from-sale label and its extra mask.
                holder.undercarriage.setVisibility(View.VISIBLE);
                holder.maskViewUndercarriage.setVisibility(View.VISIBLE);
            } else {
                holder.undercarriage.setVisibility(View.GONE);
                holder.maskViewUndercarriage.setVisibility(View.GONE);
            }

            //编辑模式
            if (isEditMode) {
                holder.selectImageView.setVisibility(View.VISIBLE);
                if (selectedNovelIdSet.contains(novelCollectBean.getStory_id())) {
                    holder.selectImageView.setImageResource(R.drawable.mkz_novel_collect_book_choose_on);
                } else {
                    holder.selectImageView.setImageResource(R.drawable.mkz_novel_collect_book_choose_off);
                }
                // A String tag sends taps on this icon to the second branch of onClick.
                holder.selectImageView.setTag(novelCollectBean.getStory_id());
                holder.selectImageView.setOnClickListener(this);
                holder.maskView.setVisibility(View.VISIBLE);

                if (editCallback != null) {
                    // Invoked for every cell bound in edit mode, not only when the selection
                    // changes.
                    editCallback.onEditChange();
                }

            } else {
                holder.maskView.setVisibility(View.GONE);
                holder.selectImageView.setVisibility(View.GONE);
            }
            holder.nameTextView.setText(novelCollectBean.getTitle());
        } else {
            // Hides only the outer layout; the cell's other views keep whatever they last showed.
            holder.layout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof NovelCollectBean) {
            NovelCollectBean novelCollectBean = (NovelCollectBean) v.getTag();
            // In edit mode a tap anywhere on the cell toggles its selection, the same as a tap on
            // the icon.
            if (isEditMode) {
                String story_id = novelCollectBean.getStory_id();
                if (selectedNovelIdSet.contains(story_id)) {
                    selectedNovelIdSet.remove(story_id);
                } else {
                    selectedNovelIdSet.add(story_id);
                }
                if (editCallback != null) {
                    editCallback.onEditChange();
                }
                notifyDataSetChanged();
            } else {
                // Opens the detail page through the router, with the story id as the novelId query
                // value.
                RoterUtils.startActivity(String.format("xmtj://novel/detail?novelId=%s", novelCollectBean.getStory_id()));
                // Runs after the page is started, so a failed report never blocks navigation.
                updateNovelLookTime(novelCollectBean);
            }

        } else if (v.getTag() instanceof String) {
            // Toggles without checking isEditMode; the icon is only visible, and so only tappable,
            // in edit mode.
            String storyId = (String) v.getTag();
            if (selectedNovelIdSet.contains(storyId)) {
                selectedNovelIdSet.remove(storyId);
            } else {
                selectedNovelIdSet.add(storyId);
            }
            if (editCallback != null) {
                editCallback.onEditChange();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 如果对象已经更新，则调用更新状态的接口
     */
    private void updateNovelLookTime(final NovelCollectBean novelCollectBean) {
        // Skips the network call when the book carries no update flag.
        if (!novelCollectBean.hasUpdate()) {
            return;
        }
        UserManager userManager = UserManager.getInstance();
        // Sends the current user's uid and sign together with the story id.
        NovelCall.obtain().setNovelLookTime(userManager.getUid(), userManager.getSign(), novelCollectBean.getStory_id())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        if (baseResult.isSuccess()) {
                            // Clears the flag only on a successful result; the adapter is not
                            // refreshed here, so the host learns of it through onUpdateChange.
                            novelCollectBean.resetHasUpdate();
                            if (editCallback != null) {
                                editCallback.onUpdateChange();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are ignored, which leaves the flag set so the next open of that book
                    // reports again.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * One row view holds three cells, found as layout1, layout2 and layout3 in display order.
     */
    private class Holder {
        final NestedHolder holder1, holder2, holder3;

        Holder(View root) {
            holder1 = new NestedHolder(root.findViewById(R.id.layout1));
            holder2 = new NestedHolder(root.findViewById(R.id.layout2));
            holder3 = new NestedHolder(root.findViewById(R.id.layout3));

        }

        /**
         * Holds the view references for one cell, looked up once when the row view is inflated.
         */
        private class NestedHolder {
            final View layout;
            final ImageView imageView, selectImageView, maskView, maskViewUndercarriage, updateView;
            final TextView chapterTextView, nameTextView, undercarriage;

            NestedHolder(View view) {
                layout = view;
                selectImageView = view.findViewById(R.id.select_image);
                imageView = view.findViewById(R.id.image);
                maskView = view.findViewById(R.id.mask_image);
                maskViewUndercarriage = view.findViewById(R.id.mask_image_undercarriage);
                updateView = view.findViewById(R.id.update_image);
                chapterTextView = view.findViewById(R.id.update_chapter);
                nameTextView = view.findViewById(R.id.name);
                undercarriage = view.findViewById(R.id.undercarriage);
            }
        }
    }

}
