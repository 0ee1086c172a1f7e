/*
 * Grid adapter that draws one cell per chapter in a download picker, styling each cell by the
 * integer status stored on the chapter. Statuses 0 and 1 mark chapters still counted for download,
 * with 1 meaning selected; selectAll and disSelectAll switch only between these two values.
 * getView chooses the background and text colour from the status and shows a download mark for
 * status 50. It also sets a left icon from the user's VIP state, the purchase and the read-card
 * validity, and adds a red dot for unread chapters started within seven days. The chapter objects
 * are changed in place, so anyone holding them sees the new statuses.
 */
package com.midafen.google.business.cache;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.business.user.UserManager;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;
import com.solmetec.library.utils.MkzTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CacheDirectoryGridAdapter extends BaseListAdapter<ChapterCacheInfo> {
    private Context context;
    /**
     * true表示阅读卡有效期内的付费章节按可阅读显示
     */
    private boolean isReadCard = false;

    public CacheDirectoryGridAdapter(Context context, List<ChapterCacheInfo> data, boolean isUserReadCard) {
        super(context, data);
        this.context = context;
        this.isReadCard = isUserReadCard;
    }

    /**
     * The backing list is reversed in place before redrawing; each chapter keeps its selection
     * status.
     */
    public void reverseData() {
        Collections.reverse(mData);
        notifyDataSetChanged();
    }

    /**
     * Each unselected (0) chapter becomes selected (1); chapters in any other status keep it.
     */
    public void selectAll() {
        for (ChapterCacheInfo info : mData) {
            if (info.getStatus() == 0) {
                info.setStatus(1);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Each selected (1) chapter goes back to 0; other statuses are untouched.
     */
    public void disSelectAll() {
        for (ChapterCacheInfo info : mData) {
            if (info.getStatus() == 1) {
                info.setStatus(0);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 获取已选择的章节列表
     */
    public List<ChapterCacheInfo> getSelectedChapters() {
        // A fresh list in the current display order, so it follows any earlier reverseData call.
        List<ChapterCacheInfo> result = new ArrayList<>();
        for (ChapterCacheInfo info : mData) {
            if (info.getStatus() == 1) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Selected and unselected chapters both count, e.g. statuses [0, 1, 50, 10] give 2.
     */
    public int getNeedDownloadChapterSize() {
        int result = 0;
        for (ChapterCacheInfo info : mData) {
            if (info.getStatus() == 0 || info.getStatus() == 1) {
                result++;
            }
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled cell reuses its tagged Holder. A view without one gets a new untagged holder,
        // so its children are looked up again each time it is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_item_directory, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            if (convertView.getTag() instanceof Holder) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder(convertView);
            }
        }

        ChapterCacheInfo chapter = getItem(position);

        // Selected cells get the checked background with white text. Statuses 10, 20, 30 and 40
        // share the disabled background, 50 uses the success background, and any other status the
        // default one.
        if (chapter.getStatus() == 1) {
            holder.rootView.setBackgroundResource(R.drawable.mkz_bg_cache_chapter_checked);
            holder.numberView.setTextColor(context.getResources().getColor(com.velneren.R.color.mkz_white));
        } else if (chapter.getStatus() == 10) {
            holder.rootView.setBackgroundResource(R.drawable.mkz_bg_cache_chapter_disable);
            holder.numberView.setTextColor(context.getResources().getColor(com.velneren.R.color.mkz_black1));
        } else if (chapter.getStatus() == 20) {
            holder.rootView.setBackgroundResource(R.drawable.mkz_bg_cache_chapter_disable);
            holder.numberView.setTextColor(context.getResources().getColor(com.velneren.R.color.mkz_black1));
        } else if (chapter.getStatus() == 40) {
            holder.rootView.setBackgroundResource(R.drawable.mkz_bg_cache_chapter_disable);
            holder.numberView.setTextColor(context.getResources().getColor(com.velneren.R.color.mkz_black1));
        } else if (chapter.getStatus() == 30) {
            holder.rootView.setBackgroundResource(R.drawable.mkz_bg_cache_chapter_disable);
            holder.numberView.setTextColor(context.getResources().getColor(com.velneren.R.color.mkz_black1));
        } else if (chapter.getStatus() == 50) {
            holder.rootView.setBackgroundResource(R.drawable.mkz_bg_cache_chapter_success);
            holder.numberView.setTextColor(context.getResources().getColor(com.velneren.R.color.mkz_black1));
        } else {
            holder.rootView.setBackgroundResource(R.drawable.mkz_bg_cache_chapter);
            holder.numberView.setTextColor(context.getResources().getColor(com.velneren.R.color.mkz_black1));
        }

        if (chapter.getStatus() == 50) {
            holder.rightDownImageView.setVisibility(View.VISIBLE);
            holder.rightDownImageView.setImageResource(R.drawable.mkz_ic_has_download);
        } else {
            holder.rightDownImageView.setVisibility(View.GONE);
        }

        holder.numberView.setText(chapter.getShowNumber());

        int status = 0;
        // 1 while the current time in seconds has not passed the read-card end time (inclusive),
        // otherwise 0.
        status = System.currentTimeMillis() / 1000 <= UserManager.getInstance().getFundInfo().getRead_card_end_time() ? 1 : 0;

        // A VIP user on a VIP chapter sees the selected VIP icon. Otherwise a chapter that is
        // bought, or paid and covered by a valid read card while isReadCard is set, shows
        // select_off; an unbought paid chapter shows select_on, and a free chapter shows nothing.
        if (chapter.getStatus() == 1) {  //已选择
            if (UserManager.getInstance().isVip() && chapter.isVip()) {
                holder.leftImageView.setVisibility(View.VISIBLE);
                holder.leftImageView.setImageResource(R.drawable.mkz_ic_readlist_select_vip);
            } else {
                if (chapter.hasBought() || (chapter.getPrice()>0&&status == 1&&isReadCard)) {
                    holder.leftImageView.setVisibility(View.VISIBLE);
                    holder.leftImageView.setImageResource(R.drawable.mkz_ic_read_money_select_off);
                } else if (chapter.getPrice() > 0) {
                    holder.leftImageView.setVisibility(View.VISIBLE);
                    holder.leftImageView.setImageResource(R.drawable.mkz_ic_read_money_select_on);
                } else {
                    holder.leftImageView.setVisibility(View.GONE);
                }
            }
        } else { //未选择
            // An unselected VIP chapter always gets an icon. It is money_on only for a non-VIP
            // user who bought it or has read-card cover; otherwise it is the VIP icon.
            if (chapter.isVip()) {
                if (UserManager.getInstance().isVip()) {
                    holder.leftImageView.setVisibility(View.VISIBLE);
                    holder.leftImageView.setImageResource(R.drawable.mkz_ic_readlist_vip);
                } else {
                    if (chapter.hasBought() || (chapter.getPrice()>0&&status == 1&&isReadCard)) {
                        holder.leftImageView.setVisibility(View.VISIBLE);
                        holder.leftImageView.setImageResource(R.drawable.mkz_ic_read_money_on);
                    } else {
                        holder.leftImageView.setVisibility(View.VISIBLE);
                        holder.leftImageView.setImageResource(R.drawable.mkz_ic_readlist_vip);
                    }
                }
            } else {
                // Unselected non-VIP chapters show money_on when bought or covered by a read card,
                // money_off when paid but not covered, and nothing when free.
                if (chapter.getPrice() > 0) {
                    if (chapter.hasBought() || (chapter.getPrice()>0&&status == 1&&isReadCard)) {
                        holder.leftImageView.setVisibility(View.VISIBLE);
                        holder.leftImageView.setImageResource(R.drawable.mkz_ic_read_money_on);
                    } else {
                        holder.leftImageView.setVisibility(View.VISIBLE);
                        holder.leftImageView.setImageResource(R.drawable.mkz_ic_read_money_off);
                    }
                } else {
                    holder.leftImageView.setVisibility(View.GONE);
                }
            }
        }

        // The start time is in seconds and is converted to milliseconds. For example, a start 3
        // days ago gives 259,200,000 ms, below the 604,800,000 ms limit, so an unread chapter gets
        // the red dot.
        boolean isVisitInSevenDay = (MkzTimeUtils.getCurrentTimeMillis() - chapter.getStartTime() * 1000L) < 7 * 24 * 60 * 60 * 1000;
        if (isVisitInSevenDay && !chapter.isRead()) {
            holder.rightImageView.setVisibility(View.VISIBLE);
            holder.rightImageView.setImageResource(R.drawable.mkz_oval_red);
        } else {
            holder.rightImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the child views of one cell so getView avoids repeated findViewById calls.
     */
    private class Holder {
        final View rootView;
        final ImageView leftImageView;
        final ImageView rightImageView, rightDownImageView;
        final TextView numberView;

        Holder(View target) {
            rootView = target.findViewById(com.velneren.R.id.root);
            leftImageView = (ImageView) target.findViewById(R.id.left_image);
            rightImageView = (ImageView) target.findViewById(R.id.right_image);
            rightDownImageView = (ImageView) target.findViewById(R.id.right_down_image);
            numberView = (TextView) target.findViewById(R.id.num);
        }
    }
}
