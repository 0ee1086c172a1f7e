/*
 * Binds one comic's fan ranking to a list. Row 0 shows the top three fans side by side, and each
 * later row shows one fan, starting at rank 4. The rank type given to the constructor picks the
 * unit text shown with scores: 2 money, 3 tickets, and 1 or any other value the active score.
 * getCount, getItem and getView share one mapping: row r, for r of 1 or more, shows data index r +
 * 2, which is rank r + 3. Tapping a top-three entry opens that fan's user home page, and
 * updateFansFollowStatus changes one fan's follow flag and redraws the list.
 */
package com.midafen.google.business.detail.fanslist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midafen.google.bean.ComicFans;
import com.midafen.google.business.user.home.UserHomeActivity;
import com.midafen.google.common.utils.MkzUtils;
import com.midafen.novel.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.ImageQualityUtil;

/**
 * @title: 用户粉丝排行榜列表adapter
 */
public class ComicFansListAdapter extends BaseListAdapter<ComicFans> implements View.OnClickListener {
    private static final int TYPE_TOP = 0;
    private static final int TYPE_NORMAL = 1;

    private int rankType = 1;
    /**
     * Default unit; the constructor replaces it according to rankType.
     */
    private String  rankUnit = getText(R.string.mkz_active_score);


    public ComicFansListAdapter(Context context, int rankType) {
        super(context);
        this.rankType = rankType;
        // Rank type 1 and any unknown value both use the active-score unit.
        switch (rankType) {


            case 2:
                rankUnit = getText(com.velneren.R.string.mkz_money);
                break;
            case 3:
                rankUnit = getText(R.string.mkz_rank_ticket_tab);
                break;
            case 1:
            default:
                rankUnit = getText(R.string.mkz_active_score);
                break;
        }

    }

    /**
     * 关注或取关状态改变
     */
    public void updateFansFollowStatus(String uid, boolean isFollowed) {
        if (mData != null) {
            for (ComicFans comicFans : mData) {
                if (TextUtils.equals(uid, comicFans.getUid())) {
                    comicFans.setFollow(isFollowed);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 uses the three-slot layout. getViewTypeCount returns 2 so recycled views are
        // only handed back to rows of their own type.
        return position == 0 ? TYPE_TOP : TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // 第一行展示前三名，其余每行一名
    @Override
    public int getCount() {
        // Ten fans give 8 rows: row 0 holds ranks 1 to 3 and rows 1 to 7 hold ranks 4 to 10. One to
        // three fans give the single top row, and no fans give no row.
        return mData.size() > 3 ? mData.size() - 2 : Math.min(mData.size(), 1);
    }

    @Override
    public ComicFans getItem(int position) {
        // Row 0 returns the first fan. Row r returns data index r + 2, so row 1 gives index 3
        // (rank 4). A row past the end of the data gives null. The last branch is never reached,
        // since only two types exist.
        int type = getItemViewType(position);
        if (type == TYPE_TOP) {
            return mData.get(0);
        } else if (type == TYPE_NORMAL) {
            return position + 2 < mData.size() ? mData.get(position + 2) : null;
        } else {
            return super.getItem(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // Rows 0 to 3 all return id 0; later rows return position minus 2, so row 5 gives 3.
        if (position > 3) {
            return position - 2;
        }
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each branch reuses the holder stored in the recycled view's tag and inflates a new view
        // only when convertView is null.
        int type = getItemViewType(position);
        if (type == TYPE_NORMAL) {
            NormalHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(com.caldatec.google.R.layout.mkz_layout_comic_fans_normal_list_item,
                        parent, false);
                holder = new NormalHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (NormalHolder) convertView.getTag();
            }

            ComicFans comicFans = getItem(position);
            // Row r shows rank r + 3, padded to two digits below 10: row 1 shows "04" and row 7
            // shows "10".
            int rank = position + 3;
            holder.rankTextView.setText((rank < 10 ? "0" : "") + rank);
            ImageQualityUtil.loadCircleImage(mContext,ImageQualityUtil.getQualityUrl(comicFans.getAvatar(), "!avatar-100"), holder.avatarImageView);
            holder.nameTextView.setText(comicFans.getUsername());
            holder.scoreTextView.setText(MkzUtils.getShowCount(comicFans.getScore()));
            holder.unitTextView.setText(rankUnit);
        } else {
            TopHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(com.caldatec.google.R.layout.mkz_layout_comic_fans_top_list_item,
                        parent, false);
                holder = new TopHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TopHolder) convertView.getTag();
            }



            // position is always 0 here, so the three slots read raw data indices 0, 1 and 2
            // through super.getItem, which does not use the row mapping of this class's getItem.
            int pos = position * 3;
            ComicFans comicFans1 = super.getItem(pos);
            ImageQualityUtil.loadCircleImage(mContext, ImageQualityUtil.getQualityUrl(comicFans1.getAvatar(), "!avatar-100"), holder.avatarImageView1);
            holder.nameTextView1.setText(comicFans1.getUsername());
            holder.scoreTextView1.setText(MkzUtils.getShowCount(comicFans1.getScore()) + rankUnit);
            holder.linearLayout1.setTag(comicFans1);
            holder.linearLayout1.setOnClickListener(this);

            // The second slot is filled only when there are at least two fans. Otherwise it is
            // cleared, so a recycled row shows no old fan and its click does nothing.
            if (mData.size() > 1) {
                ComicFans comicFans2 = super.getItem(pos + 1);
                ImageQualityUtil.loadCircleImage(mContext, ImageQualityUtil.getQualityUrl(comicFans2.getAvatar(), "!avatar-100"), holder.avatarImageView2);
                holder.nameTextView2.setText(comicFans2.getUsername());
                holder.scoreTextView2.setText(MkzUtils.getShowCount(comicFans2.getScore()) + rankUnit);
                holder.scoreTextView2.setVisibility(View.VISIBLE);
                holder.imperialcrown2.setVisibility(View.VISIBLE);
                holder.linearLayout2.setTag(comicFans2);
                holder.linearLayout2.setOnClickListener(this);
            } else {
                holder.avatarImageView2.setImageDrawable(null);
                holder.nameTextView2.setText("");
                holder.scoreTextView2.setVisibility(View.INVISIBLE);
                holder.imperialcrown2.setVisibility(View.INVISIBLE);
                holder.linearLayout2.setTag(null);
                holder.linearLayout2.setOnClickListener(null);
            }

            // Same rule for the third slot, which needs at least three fans.
            if (mData.size() > 2) {
                ComicFans comicFans3 = super.getItem(pos + 2);
                ImageQualityUtil.loadCircleImage(mContext, ImageQualityUtil.getQualityUrl(comicFans3.getAvatar(), "!avatar-100"), holder.avatarImageView3);
                holder.nameTextView3.setText(comicFans3.getUsername());
                holder.scoreTextView3.setText(MkzUtils.getShowCount(comicFans3.getScore()) + rankUnit);
                holder.scoreTextView3.setVisibility(View.VISIBLE);
                holder.imperialcrown3.setVisibility(View.VISIBLE);
                holder.linearLayout3.setTag(comicFans3);
                holder.linearLayout3.setOnClickListener(this);
            } else {
                holder.avatarImageView3.setImageDrawable(null);
                holder.nameTextView3.setText("");
                holder.scoreTextView3.setVisibility(View.INVISIBLE);
                holder.imperialcrown3.setVisibility(View.INVISIBLE);
                holder.linearLayout3.setTag(null);
                holder.linearLayout3.setOnClickListener(null);
            }


            // getCount is above 1 only when there are more than three fans, so the "no more" text
            // shows when the whole ranking fits in the top row.
            if (getCount() > 1) {
                holder.topNoMoreTextView.setVisibility(View.GONE);
            } else {
                holder.topNoMoreTextView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only top-three slots carry a ComicFans tag. A cleared slot has a null tag, which fails
        // the instanceof check, so tapping it does nothing.
        if (v.getTag() instanceof ComicFans) {
            ComicFans item = (ComicFans) v.getTag();
           mContext.startActivity(UserHomeActivity.genIntent(item.getUid(), false));
        }
    }

    /**
     * Three groups of views, one per podium slot. Slots 2 and 3 can be hidden when there are too
     * few fans; slot 1 is always filled.
     */
    private class TopHolder {
        final LinearLayout linearLayout1;
        final ImageView avatarImageView1;
        final ImageView imperialcrown1;
        final TextView  nameTextView1;
        final TextView  scoreTextView1;

        final LinearLayout linearLayout2;
        final ImageView avatarImageView2;
        final ImageView imperialcrown2;
        final TextView  nameTextView2;
        final TextView  scoreTextView2;

        final LinearLayout linearLayout3;
        final ImageView avatarImageView3;
        final ImageView imperialcrown3;
        final TextView  nameTextView3;
        final TextView  scoreTextView3;

        final TextView topNoMoreTextView;

        TopHolder(View view) {
            linearLayout1 = (LinearLayout) view.findViewById(com.caldatec.google.R.id.no1);
            avatarImageView1 = (ImageView) view.findViewById(com.caldatec.google.R.id.avatar1);
            imperialcrown1 = (ImageView) view.findViewById(com.caldatec.google.R.id.avatar1_imperial_crown);
            nameTextView1 = (TextView) view.findViewById(com.caldatec.google.R.id.name1);
            scoreTextView1 = (TextView) view.findViewById(com.caldatec.google.R.id.score1);

            linearLayout2 = (LinearLayout) view.findViewById(com.caldatec.google.R.id.no2);
            avatarImageView2 = (ImageView) view.findViewById(com.caldatec.google.R.id.avatar2);
            imperialcrown2 = (ImageView) view.findViewById(com.caldatec.google.R.id.avatar2_imperial_crown);
            nameTextView2 = (TextView) view.findViewById(com.caldatec.google.R.id.name2);
            scoreTextView2 = (TextView) view.findViewById(com.caldatec.google.R.id.score2);

            linearLayout3 = (LinearLayout) view.findViewById(com.caldatec.google.R.id.no3);
            avatarImageView3 = (ImageView) view.findViewById(com.caldatec.google.R.id.avatar3);
            imperialcrown3 = (ImageView) view.findViewById(com.caldatec.google.R.id.avatar3_imperial_crown);
            nameTextView3 = (TextView) view.findViewById(com.caldatec.google.R.id.name3);
            scoreTextView3 = (TextView) view.findViewById(com.caldatec.google.R.id.score3);

            topNoMoreTextView = (TextView) view.findViewById(com.caldatec.google.R.id.top_no_more_tv);
        }
    }

    /**
     * Views of a single ranked row: rank number, avatar, name, score and the unit text from
     * rankUnit.
     */
    private class NormalHolder {
        final TextView rankTextView;
        final ImageView avatarImageView;
        final TextView nameTextView;
        final TextView scoreTextView;
        final TextView unitTextView;

        NormalHolder(View view) {
            rankTextView = (TextView) view.findViewById(com.caldatec.google.R.id.rank);
            avatarImageView = (ImageView) view.findViewById(com.caldatec.google.R.id.avatar);
            nameTextView = (TextView) view.findViewById(com.caldatec.google.R.id.name);
            scoreTextView = (TextView) view.findViewById(com.caldatec.google.R.id.score);
            unitTextView = (TextView) view.findViewById(com.caldatec.google.R.id.unit_tv);
        }
    }


}
