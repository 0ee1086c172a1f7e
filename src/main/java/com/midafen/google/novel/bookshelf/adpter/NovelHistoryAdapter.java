/*
 * Backs a list of novel reading-history records, with optional edit mode for picking records by
 * id. Real records sit in the inherited mData list. Rows whose object id is "-1" or "-2" are
 * footer rows, for "no more" and "loading", kept at the end by setData, showNotMore and
 * showLoading. Selection is kept as a set of object ids, so it survives rebinding and data
 * reloads. onClick, selectAll, unSelectAll and setEditMode change that set and redraw.
 * getSelectedNovelRecordBean turns the ids back into fresh record copies. onBindViewHolder picks
 * the row layout from the sentinel id and, for real rows, from status, timestamps and edit mode.
 */
package com.midafen.google.novel.bookshelf.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midafen.google.business.user.UserManager;
import com.midafen.google.novel.read.NovelRepository;
import com.midafen.novel.network.NovelCall;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.greendao_bean.NovelRecordBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NovelHistoryAdapter extends BaseAdapter<NovelRecordBean> implements
        View.OnClickListener {
    private boolean flag = false;

    /**
     * Starts with an empty list that setData fills later. The callbacks passed here are used by
     * bound rows: editCallback on selection changes and onItemClick on row taps.
     */
    public NovelHistoryAdapter(Context context, boolean isEditMode, EditCallback editCallback,
                               OnItemClick onItemClick) {
        super(new ArrayList<NovelRecordBean>(), context);
        this.context = context;
        selectedNovelIdSet = new HashSet<>();
        this.isEditMode = isEditMode;
        this.editCallback = editCallback;
        this.onItemClick = onItemClick;
    }
    public NovelHistoryAdapter(List<NovelRecordBean> data, Context context) {
        super(data, context);
    }

    private Context context;
    private boolean isEditMode;
    /**
     * Holds object ids, not positions or beans, so a row stays selected after setData reorders or
     * deduplicates mData.
     */
    private HashSet<String> selectedNovelIdSet;
    private EditCallback editCallback;
    private OnItemClick onItemClick;
    private ClickCallBack mClickCallBack;
    /**
     * Fires for a select layout, which onBindViewHolder tags with its bean in edit mode; views
     * with any other tag are ignored. The bean's id is toggled, so a second tap on the same row
     * clears it again, and the whole list is redrawn.
     */
    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof NovelRecordBean) {
            NovelRecordBean NovelRecordBean = (NovelRecordBean) view.getTag();
            String objectId = NovelRecordBean.getObject_id();
            if (selectedNovelIdSet.contains(objectId)) {
                selectedNovelIdSet.remove(objectId);
            } else {
                selectedNovelIdSet.add(objectId);
            }
            if (editCallback != null) {
                editCallback.onEditChange();
            }
            notifyDataSetChanged();
        }
    }

    public interface ClickCallBack {
        void onClicked(NovelRecordBean novelRecordBean);
    }

    public interface OnItemClick {
        void OnItemLienter(NovelRecordBean NovelRecordBean, int position);
    }
    /**
     * Appends a page of records. If the last row is a "-1" or "-2" footer, the page goes in before
     * it so the footer stays last; e.g. [A, B, -2] plus [C] becomes [A, B, C, -2]. The list is
     * then rebuilt through a LinkedHashSet, which drops repeats as the bean's equals/hashCode
     * define them and keeps the first copy in order.
     */
    public void setData(List<NovelRecordBean> data) {
        if (CollectionUtils.isNotEmpty(mData) && (mData.get(mData.size()-1).getObject_id().equals("-1")||mData.get(mData.size()-1)
                .getObject_id().equals("-2"))) {
            mData.addAll(mData.size()-1,data);
        } else {
            mData.addAll(data);
        }
        Set<NovelRecordBean> records = new LinkedHashSet<>(mData);
        mData.clear();
        mData.addAll(records);
        notifyDataSetChanged();
    }
    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Walks mData in list order and, for each record whose id is in the selection set, builds a
     * new bean with only the id, chapter, page, read time and look time copied. The result
     * therefore follows display order, not selection order, and ids with no matching row are left
     * out.
     */
    public List<NovelRecordBean> getSelectedNovelRecordBean() {
        List<NovelRecordBean> selectNovelList = new ArrayList<>();
        for (NovelRecordBean hr : mData) {
            for (String objId : selectedNovelIdSet) {
                if (!TextUtils.isEmpty(hr.getObject_id())) {
                    if (hr.getObject_id().equals(objId)) {
                        NovelRecordBean NovelRecordBean = new NovelRecordBean();
                        NovelRecordBean.setObject_id(hr.getObject_id());
                        NovelRecordBean.setLastChapterId(hr.getLastChapterId());
                        NovelRecordBean.setPage_id(hr.getPage_id());
                        NovelRecordBean.setReadTime(hr.getReadTime());
                        // Every returned copy gets the fixed type string "401" whatever the source
                        // record's type was.
                        NovelRecordBean.setType(String.valueOf(401));
                        NovelRecordBean.setLook_time(hr.getLook_time());

                        selectNovelList.add(NovelRecordBean);
                        break;////NOSONAR
                    }
                }
            }
        }
        return selectNovelList;
    }
    public void setClickCallBack(ClickCallBack clickCallBack) {
        mClickCallBack = clickCallBack;
    }
    /**
     * Switching mode in either direction clears the selection, so leaving edit mode and
     * re-entering it starts with nothing ticked.
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        selectedNovelIdSet.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Adds every real id in mData and skips empty ids and the "-1"/"-2" footers, so footers never
     * count as selected.
     */
    public void selectAll() {
        for (NovelRecordBean hr : mData) {
            if (!TextUtils.isEmpty(hr.getObject_id())) {
                if (!hr.getObject_id().equals("-1") && !hr.getObject_id().equals("-2")) {
                    selectedNovelIdSet.add(hr.getObject_id());
                }
            }
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        selectedNovelIdSet.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns a copy, so callers can change the result without touching the adapter's selection.
     */
    public Set<String> getSelectedNovel() {
        return new HashSet<>(selectedNovelIdSet);
    }

    /**
     * Replaces the selection set wholesale with a copy of the given ids. Unlike the other
     * selection methods it does not call notifyDataSetChanged.
     */
    public void refreshSelectedNovel(Set<String> selectedComics) {
        selectedNovelIdSet.clear();
        selectedNovelIdSet = new HashSet<>(selectedComics);
    }

    /**
     * Null rows and rows with an empty id are left as bound before.
     */
    @Override
    protected void onBindViewHolder(
            ViewHolder holder, final NovelRecordBean nhr) {
        if (nhr == null || TextUtils.isEmpty(nhr.getObject_id())) {
            return;
        }

        // Footer rows show only their own block. They get a click listener that does nothing,
        // replacing any listener a recycled view kept from a content row, so tapping a footer
        // opens nothing.
        if (nhr.getObject_id().equals("-1")) {
            holder.getView(R.id.ll_notMore).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_loading).setVisibility(View.GONE);
            holder.getView(R.id.rl_content).setVisibility(View.GONE);
            holder.getView(R.id.view_line).setVisibility(View.GONE);
            holder.getView(R.id.relativeLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do nothing
                }
            });
        } else if (nhr.getObject_id().equals("-2")) {
            holder.getView(R.id.ll_notMore).setVisibility(View.GONE);
            holder.getView(R.id.ll_loading).setVisibility(View.VISIBLE);
            holder.getView(R.id.rl_content).setVisibility(View.GONE);
            holder.getView(R.id.view_line).setVisibility(View.GONE);
            holder.getView(R.id.relativeLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do nothing
                }
            });
        } else {
            // From here on the row is a real record: the content block is shown and both footer
            // blocks are hidden.
            holder.getView(R.id.ll_loading).setVisibility(View.GONE);
            holder.getView(R.id.ll_notMore).setVisibility(View.GONE);
            holder.getView(R.id.rl_content).setVisibility(View.VISIBLE);
            holder.getView(R.id.view_line).setVisibility(View.GONE);
            RelativeLayout relativeLayout = holder.getView(R.id.relativeLayout);
            View selectLayout = holder.getView(R.id.select_layout);
            ImageView selectImage = holder.getView(R.id.select_image);
            ImageView imageView = holder.getView(R.id.image);
            final ImageView updateView = holder.getView(R.id.iv_update);

            ImageView img_mask = holder.getView(R.id.mask_image);
            TextView tvUndercarriage = holder.getView(R.id.undercarriage);

            TextView tvName = holder.getView(R.id.name);
            TextView lastChapter = holder.getView(R.id.last_chapter);
            TextView updateChapter = holder.getView(R.id.update_chapter);

            View readLayout = holder.getView(R.id.read_layout);


            // Status "0" loads the same cover but adds the mask and the undercarriage label and
            // hides the read button. Any other status, including null, shows the plain cover with
            // the read button.
            if ("0".equals(nhr.getStatus())){
                ImageQualityUtil.loadImage(
                        mContext,
                        ImageQualityUtil.getQualityUrl(
                                nhr.getCover(), "!cover-400-x"),
                        R.drawable.mkz_bg_loading_img_3_4, imageView);
                img_mask.setVisibility(View.VISIBLE);
                tvUndercarriage.setVisibility(View.VISIBLE);
                readLayout.setVisibility(View.GONE);
            }else {
                ImageQualityUtil.loadImage(
                        mContext,
                        ImageQualityUtil.getQualityUrl(
                                nhr.getCover(), "!cover-400-x"),
                        R.drawable.mkz_bg_loading_img_3_4, imageView);
                img_mask.setVisibility(View.GONE);
                tvUndercarriage.setVisibility(View.GONE);
                readLayout.setVisibility(View.VISIBLE);
            }

            tvName.setText(nhr.getTitle());
            // The update badge needs the latest chapter start time to be later than both look_time
            // and readTime, and a logged-in user. For example start 200, look 150, read 180 shows
            // it; read 250 hides it.
            if (nhr.getLastChapterStartTime() > nhr.getLook_time() && nhr.getLastChapterStartTime() > nhr.getReadTime()) {
                if (UserManager.getInstance().isLogin()) {
                    updateView.setVisibility(View.VISIBLE);
                } else {
                    updateView.setVisibility(View.GONE);
                }
            } else {
                updateView.setVisibility(View.GONE);
            }
            // An empty chapter title clears the text, so a recycled view does not keep the
            // previous record's chapter.
            if (StringUtils.isNotEmpty(nhr.getChapterTitle())) {
                lastChapter.setText(mContext.getString(R.string.mkz_bookshelf_has_read5,
                        nhr.getChapterTitle()));
            } else {
                lastChapter.setText("");
            }
            // A finished novel shows the finish label in place of the latest chapter title.
            if (nhr.isFinish()) {
                updateChapter.setText(R.string.mkz_update_finish);
            } else {
                if (TextUtils.isEmpty(nhr.getLastChapterTitle())) {
                    updateChapter.setText("");
                } else {
                    updateChapter.setText(mContext.getString(R.string.mkz_update_chapter_to2,
                            nhr.getLastChapterTitle()));
                }
            }

            // In edit mode the tick reflects the id set, and the select layout carries the bean
            // for onClick. The read button is hidden even for rows that would otherwise show it.
            if (isEditMode) {
                selectLayout.setVisibility(View.VISIBLE);
                if (selectedNovelIdSet.contains(nhr.getObject_id())) {
                    selectImage.setImageResource(R.drawable.mkz_novel_book_choose_on);
                } else {
                    selectImage.setImageResource(R.drawable.mkz_novel_book_choose_off);
                }
                selectLayout.setTag(nhr);
                selectLayout.setOnClickListener(this);
                readLayout.setVisibility(View.GONE);
                // Called on each bind of an edit-mode row, so the host hears of edit changes
                // whenever rows are redrawn, not only on taps.
                if (editCallback != null) {
                    editCallback.onEditChange();
                }
            } else {
                selectLayout.setVisibility(View.GONE);
                if ("0".equals(nhr.getStatus())){
                }else {
                    readLayout.setVisibility(View.VISIBLE);
                }
                // The read layout is tagged with the row's current index in mData.
                readLayout.setTag(mData.indexOf(nhr));
                readLayout.setOnClickListener(this);
            }
            // Tapping the row opens it through onItemClick with its current index, then clears its
            // update badge through updateNovelLookTime. The sentinel check repeats the branch
            // guard above.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!nhr.getObject_id().equals("-1") && !nhr.getObject_id().equals("-2")) {
                        onItemClick.OnItemLienter(nhr, mData.indexOf(nhr));
                        updateNovelLookTime(updateView, nhr.getObject_id());
                    }
                }
            });
            // This listener replaces the one set just above, so a read tap goes to mClickCallBack
            // with the bean, and is skipped when no callback is set.
            readLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickCallBack!=null) {
                        mClickCallBack.onClicked(nhr);
                    }

                }
            });

        }
    }

    @Override
    protected int setViewLayoutId() {
        return R.layout.mkz_layout_item_novel_history;
    }


    /**
     * True for a null list and for an empty one.
     */
    @Override
    public boolean isEmpty() {
        return mData == null || mData.size() < 1;
    }

    public interface EditCallback {
        void onEditChange();

        void onUpdateChange();
    }

    /**
     * Hides the badge right away, before the server answers. The call runs on an io thread. Only a
     * successful result stores the look time locally, in seconds (current millis divided by 1000);
     * a failure leaves the local record as it was.
     */
    public void updateNovelLookTime(final View view , final String novelId) {
        view.setVisibility(View.GONE);
        UserManager userBean = UserManager.getInstance();
        String uid = userBean.getUid();
        String sign = userBean.getSign();
        NovelCall.obtain().setNovelLookTime(uid, sign,novelId).subscribeOn(Schedulers.io())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        if (baseResult.isSuccess()) {
                            NovelRepository.getInstance().modifyLookTime(novelId, MkzTimeUtils.getCurrentTimeMillis()/1000);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }
    /**
     * Adds one "-1" footer at the end unless one exists anywhere in the list. Hiding removes it
     * only when it is the last row, so a "-2" footer added after it keeps it in place.
     */
    public void showNotMore(boolean show){
        flag = show;
        if (show){
            if (!isExist("-1")) {
                NovelRecordBean nrb = new NovelRecordBean();
                nrb.setObject_id("-1");
                mData.add(nrb);
            }
        }else {
            if (!CollectionUtils.isEmpty(mData)&&!TextUtils.isEmpty(mData.get(mData.size()-1).getObject_id())&&mData.get(mData.size()-1).getObject_id().equals("-1")){
                mData.remove(mData.size()-1);
            }
        }
        notifyDataSetChanged();
    }
    public int getCount() {
        return getItemCount() - 1;
    }
    /**
     * Adding or removing the loading row notifies the adapter.
     */
    public void showLoading(boolean show){
        // Showing appends a single "-2" row at the end if none exists. Hiding scans for the first
        // "-2" row, wherever it sits, and removes only that one.
        NovelRecordBean nrb = new NovelRecordBean();
        nrb.setObject_id("-2");
        int pos = -1;
        if (!show){
            for (int i=0;i<mData.size();i++){
                if (mData.get(i).getObject_id().equals("-2")){
                    pos = i;
                    break;
                }
            }
            if (pos!=-1) {
                mData.remove(pos);
                notifyDataSetChanged();
            }
        }else {
            if (!isExist("-2")) {
                mData.add(nrb);
                notifyDataSetChanged();
            }
        }
    }
    /**
     * Compares ids with equals on each row's id, so every row in mData needs a non-null object id.
     */
    private boolean isExist(String obj) {
        for (NovelRecordBean comic : mData) {
            if (comic.getObject_id().equals(obj)) {
                return true;
            }
        }
        return false;
    }
}
