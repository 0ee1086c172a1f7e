/*
 * Binds a comic's chapter list in one of three layouts chosen by
 * DirectoryFragment.LayoutManagerType: a numbered grid, a list with cover images, or a text-only
 * list. For each chapter, bindDataToItemView marks the selected chapter, a new chapter (started
 * less than seven days ago and still unread), VIP or paid status, and bought or cached state. An
 * active read card counts as owning a paid chapter only when isReadCard is true. The layout type
 * chooses both the item layout in onCreateCommonViewHolder and the branch in bindDataToItemView,
 * so both must see the same value. Clicks reach OnGridClickListener through the ChapterInfo stored
 * as the item view's tag.
 */
package com.midafen.google.business.detail.directory;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.midafen.google.business.user.UserManager;
import com.midafen.xmtj.book.R;
import com.solmetec.library.base.adapter.BaseRecyclerViewAdapter;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.ImageLoadUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DirectoryAdapter extends BaseRecyclerViewAdapter<ChapterInfo, GridViewHolder> implements View.OnClickListener {

    private OnGridClickListener listener;
    private LayoutInflater layoutInflater;
    private String selectedChapterId;
    /**
     * Defaults to the grid, which is the value the three-argument constructor keeps.
     */
    DirectoryFragment.LayoutManagerType layoutManagerType = DirectoryFragment.LayoutManagerType.GRID_LAYOUT_MANAGER;
    /**
     * When false, an active read card never counts as owning a paid chapter.
     */
    private boolean isReadCard = false;
    private Context context;

    public DirectoryAdapter(Context context, List<ChapterInfo> chapterInfos, String selectedChapterId, DirectoryFragment.LayoutManagerType layoutManagerType,boolean isReadCard) {
        super(chapterInfos);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.layoutManagerType = layoutManagerType;
        this.selectedChapterId = selectedChapterId;
        this.isReadCard = isReadCard;
    }

    /**
     * Keeps the grid layout and leaves isReadCard false.
     */
    public DirectoryAdapter(Context context, List<ChapterInfo> chapterInfos, String selectedChapterId) {
        super(chapterInfos);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.selectedChapterId = selectedChapterId;
    }

    public void setListener(OnGridClickListener listener) {
        this.listener = listener;
    }

    /**
     * The selected id is set before the list goes to the base class, so any binding that follows
     * already highlights the new chapter.
     */
    public void setData(List<ChapterInfo> dataSet, String selectedId) {
        this.selectedChapterId = selectedId;
        super.setData(dataSet);
    }

    /**
     * Skips the full refresh when the id is unchanged; TextUtils.equals treats two nulls as equal,
     * so clearing an already empty selection also does nothing.
     */
    public void selectChapter(String chapterId) {
        if (TextUtils.equals(chapterId, selectedChapterId)) {
            return;
        }
        this.selectedChapterId = chapterId;
        notifyDataSetChanged();

    }

    public String getSelectedChapterId() {
        return selectedChapterId;
    }

    /**
     * Neither refreshes nor recreates holders: holders already created keep the layout inflated
     * under the earlier type, while later binds follow the new one.
     */
    public void setLayoutManagerType(DirectoryFragment.LayoutManagerType layoutManagerType) {
        this.layoutManagerType = layoutManagerType;
    }

    @Override
    protected void bindDataToItemView(GridViewHolder holder, ChapterInfo item, int position, int itemType) {
        // onClick reads this tag back to know which chapter was tapped.
        holder.itemView.setTag(item);
        holder.itemView.setSelected(TextUtils.equals(selectedChapterId, item.getChapterId()));
        // Seconds are compared with the read-card end time: with now at 1000 and an end time of
        // 1200, the card is active, and an end time equal to now still counts as active.
        long timeSecond=System.currentTimeMillis()/1000;
        long endTime=UserManager.getInstance().getFundInfo().getRead_card_end_time();
        boolean hasReadCard = false;
        if (timeSecond <= endTime) {
            hasReadCard = true;
        }
        //显示new新标记
        boolean isNew = MkzTimeUtils.getCurrentTimeMillis() - item.getStartTime() * 1000L < 7 * 24 * 3600 * 1000L;
        // isNew holds when the chapter's start time, given in seconds and scaled by 1000L, is less
        // than 604,800,000 ms (7 × 24 × 3600 × 1000) before now; a chapter that started 3 days ago
        // is 259,200,000 ms old and counts as new. The grid branch shows the short chapter number.
        if (layoutManagerType == DirectoryFragment.LayoutManagerType.GRID_LAYOUT_MANAGER) {//默认模式

            holder.numberView.setText(item.getShowNumber());
            // Selection takes precedence over the new-and-unread dot; of the two backgrounds set
            // here, the drawable set after the color is the one that stays.
            if (TextUtils.equals(selectedChapterId, item.getChapterId())){ //当前看的
                holder.rightImageView.setVisibility(View.GONE);
                holder.frameLayout.setBackgroundColor(holder.frameLayout.getResources().getColor(R.color.mkz_viewed_comic));
                holder.frameLayout.setBackgroundDrawable(context.getResources().getDrawable(com.caldatec.google.R.drawable.mkz_bg_rectangle_fdf6f2));
                holder.numberView.setTextColor(Color.parseColor("#FF7830"));
            }else if(isNew && !item.isRead()){//新的未读
                //右侧显示小圈
                holder.rightImageView.setVisibility(View.VISIBLE);
                holder.rightImageView.setImageResource(com.caldatec.google.R.drawable.mkz_oval_red);
                holder.frameLayout.setBackgroundDrawable(context.getResources().getDrawable(com.caldatec.google.R.drawable.mkz_bg_rectangle_f6f6f7));
                holder.numberView.setTextColor(Color.parseColor("#28292d"));
            } else { //一般章节
                //控制小圈
                holder.rightImageView.setVisibility(View.GONE);
                holder.frameLayout.setBackgroundDrawable(context.getResources().getDrawable(com.caldatec.google.R.drawable.mkz_bg_rectangle_f6f6f7));
                holder.numberView.setTextColor(Color.parseColor("#28292d"));
            }
            //控制左侧显示
            if (item.isVip()) {//会员作品
                holder.leftImageView.setVisibility(View.VISIBLE);
                holder.leftImageView.setImageResource(com.caldatec.google.R.drawable.mkz_ic_readlist_xh_vip);
            } else if (item.getPrice() > 0) {//付费作品
                holder.leftImageView.setVisibility(View.VISIBLE);
                holder.leftImageView.setImageResource(com.caldatec.google.R.drawable.mkz_ic_readlist_xh_ff);
            } else  {
                holder.leftImageView.setVisibility(View.GONE);
            }
            //控制右侧显示
            if (item.hasBought() || (item.getPrice() > 0 && hasReadCard && isReadCard)) {//已经购买，或者 有免费阅读卡 显示购买图标
                holder.leftImageView.setVisibility(View.GONE);
                holder.rightDownImageView.setVisibility(View.VISIBLE);
                holder.rightDownImageView.setImageResource(com.caldatec.google.R.drawable.mkz_ic_readlist_buy);
                if (item.isDownload()) {//下载过
                    holder.rightDownImageView.setVisibility(View.VISIBLE);
                    holder.rightDownImageView.setImageResource(com.caldatec.google.R.drawable.mkz_ic_readlist_download);
                }
            } else {
                // A chapter the user does not own shows the download icon only when it is cached.
                if (item.isDownload()) {//下载
                    holder.rightDownImageView.setVisibility(View.VISIBLE);
                    holder.rightDownImageView.setImageResource(com.caldatec.google.R.drawable.mkz_ic_readlist_download);
                } else {
                    holder.rightDownImageView.setVisibility(View.GONE);
                }
            }

        } else if (layoutManagerType == DirectoryFragment.LayoutManagerType.LINEAR_LAYOUT_MANAGER) {//列表模式

            // The list layout shows the full title instead of the number.
            holder.numberView.setText(item.getTitle());

            if (TextUtils.equals(selectedChapterId, item.getChapterId())) {
                holder.frameLayout.setBackgroundColor(Color.parseColor("#FFFBFA"));
                holder.numberView.setTextColor(Color.parseColor("#FF7830"));

            } else {

                holder.frameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.numberView.setTextColor(Color.parseColor("#28292d"));
            }
            //控制左侧显示
            holder.leftImageView.setVisibility(View.GONE);

            // The lock and VIP markers are both hidden first. An unowned chapter then shows the
            // VIP marker if it is a VIP chapter, otherwise the lock if it has a price; owned and
            // free chapters show neither.
            if (item.hasBought() || (item.getPrice() > 0 && hasReadCard && isReadCard)) {//已经购买
                holder.viewLock.setVisibility(View.GONE);
                holder.vipImageView.setVisibility(View.GONE);
            } else {
                holder.viewLock.setVisibility(View.GONE);
                holder.vipImageView.setVisibility(View.GONE);
                if (item.isVip()) {//会员作品
                    holder.vipImageView.setVisibility(View.VISIBLE);
                } else if (item.getPrice() > 0) {//付费作品
                    holder.viewLock.setVisibility(View.VISIBLE);

                }
            }

            //控制右侧显示
            if (isNew && !item.isRead()) {//新
                holder.rightImageView.setVisibility(View.VISIBLE);
                holder.rightImageView.setImageResource(com.caldatec.google.R.drawable.mkz_ic_readlist_new);
            } else {
                holder.rightImageView.setVisibility(View.GONE);
            }
            //控制下载
            if (item.hasBought() || (item.getPrice() > 0 && hasReadCard && isReadCard)) {//已经购买
                // Owned chapters show the bought label, which becomes the cached label once the
                // chapter is downloaded. Unowned chapters show the cached label only when
                // downloaded and otherwise hide the text.
                holder.hasDown.setVisibility(View.VISIBLE);
                holder.hasDown.setText("【已购买】");
                if (item.isDownload()) {
                    //下载过
                    holder.hasDown.setVisibility(View.VISIBLE);
                    holder.hasDown.setText("【已缓存】");
                }
            } else {
                if (item.isDownload()) {
                    //下载过
                    holder.hasDown.setVisibility(View.VISIBLE);
                    holder.hasDown.setText("【已缓存】");
                } else {
                    holder.hasDown.setText("");
                    holder.hasDown.setVisibility(View.GONE);
                }
            }
            // The start time is in seconds, so it is scaled to milliseconds for Date and then
            // printed as year-month-day.
            SimpleDateFormat dfs = MkzTimeUtils.buildSimpleDateFormat("yyyy-MM-dd");
            holder.time.setText(dfs.format(new Date(item.getStartTime() * 1000L)));
            holder.viewImage.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.VISIBLE);
            String coverImage = item.getCover();
            // The cover is loaded with the "!banner-600" quality suffix.
            ImageLoadUtils.loadImage(holder.coverImage,
                    ImageQualityUtil.getQualityUrl(coverImage, "!banner-600"),
                    com.midafen.novel.R.drawable.mkz_bg_loading_img_3_2);

        } else {//其他模式
            // Any other type uses the text-only layout, with the same title, selection colors, new
            // marker, labels and date as list mode but no cover; here an owned chapter simply
            // hides the left icon.
            holder.numberView.setText(item.getTitle());
            if (TextUtils.equals(selectedChapterId, item.getChapterId())) {
                holder.frameLayout.setBackgroundColor(Color.parseColor("#FFFBFA"));
                holder.numberView.setTextColor(Color.parseColor("#FF7830"));

            } else {
                holder.frameLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.numberView.setTextColor(Color.parseColor("#28292d"));
            }
            //控制左侧显示
            if (item.hasBought() || (item.getPrice() > 0 && hasReadCard && isReadCard)) {//已经购买
                holder.leftImageView.setVisibility(View.GONE);
            } else {
                if (item.isVip()) {//会员作品
                    holder.leftImageView.setVisibility(View.VISIBLE);
                    holder.leftImageView.setImageResource(com.caldatec.google.R.drawable.mkz_ic_readlist_tw_vip);
                } else if (item.getPrice() > 0) {//付费作品
                    holder.leftImageView.setVisibility(View.VISIBLE);
                    holder.leftImageView.setImageResource(com.caldatec.google.R.drawable.mkz_ic_readlist_wz_ff);
                } else  {
                    holder.leftImageView.setVisibility(View.GONE);
                }
            }

            //控制右侧显示
            if (isNew && !item.isRead()) {//新
                holder.rightImageView.setVisibility(View.VISIBLE);
                holder.rightImageView.setImageResource(com.caldatec.google.R.drawable.mkz_ic_readlist_new);
            } else {
                holder.rightImageView.setVisibility(View.GONE);
            }

            //控制下载
            if (item.hasBought() || (item.getPrice() > 0 && hasReadCard && isReadCard)) {//已经购买
                holder.hasDown.setVisibility(View.VISIBLE);
                holder.hasDown.setText("【已购买】");
                if (item.isDownload()) {
                    //下载过
                    holder.hasDown.setVisibility(View.VISIBLE);
                    holder.hasDown.setText("【已缓存】");
                }
            } else {
                if (item.isDownload()) {
                    //下载过
                    holder.hasDown.setVisibility(View.VISIBLE);
                    holder.hasDown.setText("【已缓存】");
                } else {
                    holder.hasDown.setText("");
                    holder.hasDown.setVisibility(View.GONE);
                }
            }

            // Formats the date from seconds the same way as the list branch.
            SimpleDateFormat dfs = MkzTimeUtils.buildSimpleDateFormat("yyyy-MM-dd");
            holder.time.setText(dfs.format(new Date(item.getStartTime() * 1000L)));
        }

    }

    @Override
    protected GridViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Each holder's layout is fixed when the holder is created, using the type current at that
        // moment.
        if (layoutManagerType == DirectoryFragment.LayoutManagerType.GRID_LAYOUT_MANAGER) {
            itemView = layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_item_directory, parent, false);
        } else if (layoutManagerType == DirectoryFragment.LayoutManagerType.LINEAR_LAYOUT_MANAGER) {
            itemView = layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_item_directory_tw_layout, parent, false);
        } else {
            itemView = layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_item_directory_wz_layout, parent, false);
        }


        // This adapter is the single listener for every item; the chapter is recovered from the
        // tag set during binding.
        itemView.setOnClickListener(this);
        return new GridViewHolder(itemView);
    }


    /**
     * Reports whether the view type at the position is 100 or 101, calling getItemViewType up to
     * twice.
     */
    public boolean isHeaderOrFooter(int position) {
        return getItemViewType(position) == 100 || getItemViewType(position) == 101;

    }

    @Override
    public void onClick(View v) {
        // Clicks on views without a ChapterInfo tag are ignored, and when no listener is set a
        // chapter click does nothing.
        if (!(v.getTag() instanceof ChapterInfo)) {
            return;
        }
        ChapterInfo selected = (ChapterInfo) v.getTag();
        if (null != listener) {
            listener.onItemClick(v, selected);
        }
    }


    public interface OnGridClickListener {
        void onItemClick(View view, ChapterInfo chapterInfo);
    }

}
