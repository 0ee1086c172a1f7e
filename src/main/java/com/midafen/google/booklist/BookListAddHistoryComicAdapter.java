/*
 * Binds comics into the same row layout as the plain add-comic adapter, on a holder-based
 * BaseAdapter. setData appends a batch and removes duplicates while keeping first-seen order. A
 * selection list decides each row's marker, and row clicks report the comic with its current index
 * in mData. updateComicLookTime sends a request only for comics flagged as updated; when it
 * succeeds, it clears the flag and records it with ReadSettingStore.
 */
package com.midafen.google.booklist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzUtils;
import com.midafen.xmtj.book.R;
import com.solmetec.library.base.adapter.BaseAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BookListAddHistoryComicAdapter extends BaseAdapter<ComicBean> implements View.OnClickListener {
    /**
     * Matched with contains in onBindViewHolder, so selection relies on ComicBean equals.
     */
    private List<ComicBean> selectedComicList;
    private Context context;
    private OnItemClick onItemClick;

    public interface OnItemClick {
        void OnItemLienter(ComicBean bean, int position);
    }

    /**
     * Example: mData [A,B] plus list [B,C] becomes [A,B,B,C]. The LinkedHashSet keeps the first
     * occurrences in order, leaving [A,B,C]. Both the dedupe and the selection check rely on
     * ComicBean's equals and hashCode.
     */
    public void setData(List<ComicBean> list) {
        mData.addAll(list);
        //数据去重
        LinkedHashSet<ComicBean> linkedHashSet = new LinkedHashSet<ComicBean>(mData);
        // The set already holds its own copy of the entries, so mData can be cleared and refilled
        // from it.
        mData.clear();
        mData.addAll(linkedHashSet);
        notifyDataSetChanged();
    }

    /**
     * Empties only the loaded items; selectedComicList is left untouched.
     */
    public void clearData(){
        mData.clear();
        notifyDataSetChanged();
    }

    public BookListAddHistoryComicAdapter(Context context) {
        // Starts from an empty ArrayList so setData has a list to append to.
        super(new ArrayList<ComicBean>(), context);
        this.context = context;
        selectedComicList = new ArrayList<>();
    }

    public BookListAddHistoryComicAdapter(Context context, OnItemClick onItemClick) {
        super(new ArrayList<ComicBean>(), context);
        this.context = context;
        selectedComicList = new ArrayList<>();
        this.onItemClick = onItemClick;
    }

    /**
     * No click callback here until setOnItemClick is called.
     */
    public BookListAddHistoryComicAdapter(List<ComicBean> mData, Context context) {
        super(mData, context);
        this.context = context;
        selectedComicList = new ArrayList<>();
    }

    @Override
    protected int setViewLayoutId() {
        // The ids looked up in onBindViewHolder must exist in this shared row layout.
        return R.layout.mkz_layout_creat_booklist_relative_comic_item;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }




    /**
     * Same rules as the other adapter: clear, then snapshot the current mData.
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
     * The live list, not a copy.
     */
    public List<ComicBean> getSelectedComicList() {
        return selectedComicList;
    }


    @Override
    protected void onBindViewHolder(ViewHolder holder, final ComicBean comicBean) {
        LinearLayout linearLayout= (LinearLayout) holder.getView(R.id.booklist_relative_comic_item_ll);
        ImageView selectStatusIv = (ImageView) holder.getView(R.id.select_status_iv);
        ImageView comicIv = (ImageView) holder.getView(R.id.comic_iv);
        TextView nameTv= (TextView) holder.getView(R.id.comic_name_tv);
        TextView authorTv= (TextView) holder.getView(R.id.author_tv);
        TextView updateTv= (TextView) holder.getView(R.id.update_tv);
        ImageView deleteIv= (ImageView) holder.getView(R.id.delete_iv);

        // Both branches set the icon, so a reused row never keeps another comic's marker.
        selectStatusIv.setVisibility(View.VISIBLE);
        if (CollectionUtils.isNotEmpty(selectedComicList) && selectedComicList.contains(comicBean)) {
            selectStatusIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mkz_ic_add_comic_select_on));
        } else {
            selectStatusIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mkz_ic_add_comic_select_off));
        }

        ImageQualityUtil.loadImage(context, ImageQualityUtil.getQualityUrl(comicBean.getCover(), "!cover-200-x"),
                com.midafen.novel.R.drawable.mkz_bg_place_holder, comicIv);

        nameTv.setText(comicBean.getComicName());
        authorTv.setText(comicBean.getAuthorName());

        // Priority: finished, then last chapter title, then chapter number, then blank. For
        // example, unfinished with title "" and chapterNum "" gives empty text.
        if (comicBean.isFinish()) {
            updateTv.setText(com.velneren.R.string.mkz_end);
        } else {
            if (TextUtils.isEmpty(comicBean.getLastChapterTitle())) {
                if (TextUtils.isEmpty(comicBean.getChapterNum())) {
                    updateTv.setText("");
                } else {
                    updateTv.setText(mContext.getString(com.midafen.novel.R.string.mkz_update_to_chapter,
                            MkzUtils.getShowUpdateChapter(comicBean.getChapterNum())));
                }
            } else {
                updateTv.setText(mContext.getString(com.midafen.novel.R.string.mkz_update_to_chapter,
                        MkzUtils.getShowUpdateChapter(comicBean.getLastChapterTitle())));
            }
        }
        deleteIv.setVisibility(View.GONE);

        // A new listener is set on each bind. The index comes from indexOf at click time, so it is
        // the first equal entry in the current mData, or -1 if the comic has since been removed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.OnItemLienter(comicBean, mData.indexOf(comicBean));
                }
            }
        });
    }

    @Override
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(mData);
    }

    /**
     * Comics without the update flag send no request.
     */
    public void updateComicLookTime(final ComicBean bean) {
        if (!bean.hasUpdate()) {
            return;
        }

        UserManager userManager = UserManager.getInstance();
        // The request subscribes on the io scheduler with no observeOn, so the handlers are not
        // moved to the main thread.
        MkzRetrofit.getInstance(mContext).setComicLookTime(userManager.getUid(), userManager.getSign(),
                bean.getComicId()).subscribeOn(Schedulers.io()).subscribe(new Action1<BaseResult>() {
            @Override
            public void call(BaseResult baseResult) {
                // Only a successful result clears the flag and persists it. A failure leaves
                // hasUpdate set, so a later call sends the request again.
                if (baseResult.isSuccess()) {
                    bean.resetHasUpdate();
                    ReadSettingStore.updateNewFlag(mContext, bean);
                }
            }
        }, new Action1<Throwable>() {
            // The empty error action keeps RxJava 1 from raising OnErrorNotImplementedException
            // when the request fails.
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Row clicks go through the listener set in onBindViewHolder instead.
     */
    @Override
    public void onClick(View v) {
    }


}
