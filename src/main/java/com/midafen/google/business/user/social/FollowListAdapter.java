/*
 * ListView adapter for user rows with a follow button. Entries are matched by uid: remove, append
 * and updateStatus redraw only when the list actually changed. getView binds the avatar, name, VIP
 * mark, an author label or a built info line, and the follow button style. Taps go to the
 * FollowOpListener, which does the network work.
 */
package com.midafen.google.business.user.social;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.bean.UserFollower;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzStringUtils;
import com.solmetec.library.utils.MkzTimeUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class FollowListAdapter extends BaseListAdapter<UserFollower> {

    private final FollowOpListener listener;

    /**
     * Starts with an empty list so the uid-based helpers work before any data is loaded.
     */
    public FollowListAdapter(Context context, FollowOpListener listener) {
        super(context);
        mData = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * Drops the first entry with the same uid and redraws only if one was found. Each stored entry
     * needs a non-null uid, since equals is called on it.
     */
    public void remove(UserFollower follower) {
        boolean result = false;
        for (Iterator<UserFollower> iterator = mData.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getUid().equals(follower.getUid())) {
                iterator.remove();
                result = true;
                break;
            }
        }
        if (result) {
            notifyDataSetChanged();
        }
    }

    /**
     * An entry whose uid is already present is ignored; otherwise the new one goes to the end.
     */
    public void append(UserFollower follower) {
        for (UserFollower follower1 : mData) {
            if (follower1.getUid().equals(follower.getUid())) {
                // 已经包含的元素。
                return;
            }
        }
        mData.add(follower);
        notifyDataSetChanged();
    }

    /**
     * Example: stored A (uid 7, followed) and incoming B (uid 7, unfollowed) differ, so A is set
     * to unfollowed and the list redraws. If the incoming object is A itself, its caller already
     * changed it, so only a redraw happens. Same uid and same state changes nothing.
     */
    public void updateStatus(UserFollower follower) {
        boolean needUpdate = false;
        for (UserFollower f : mData) {
            if (f.getUid().equals(follower.getUid())) {
                needUpdate = f == follower || needToChange(f, follower);
                if (f != follower && needUpdate) {
                    f.setIsFollow(follower.isFollow());
                }
                break;
            }
        }
        if (needUpdate) {
            notifyDataSetChanged();
        }
    }

    private boolean needToChange(UserFollower oldFollow,UserFollower newFollow){
        return oldFollow.isFollow() != newFollow.isFollow();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Standard view-holder reuse: a new row is inflated only when no recycled view is offered.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_follow_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listeners below act on this position's entry even after the view is
        // recycled.
        final UserFollower follower = getItem(position);

        //头像
        String avatarUrl = follower.getAvatar();
        // Requests the avatar-100 variant of the URL and loads it as a circle 44dp wide, converted
        // to pixels.
        String newAvatarUrl = ImageQualityUtil.getQualityUrl(avatarUrl, "!avatar-100");
        int imageSize = DisplayUtils.dip2px(mContext, 44.0F);
        ImageQualityUtil.loadCircleImage(mContext,newAvatarUrl,viewHolder.avatarView,imageSize);

        // Both layout areas open the user's page.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.viewUserInfo(follower.getUid());
            }
        };
        viewHolder.layout1.setOnClickListener(onClickListener);
        viewHolder.layout2.setOnClickListener(onClickListener);

        if (follower.isIdentity()) {
            //作者
            viewHolder.userTypeView.setVisibility(View.VISIBLE);
            viewHolder.infoView.setText(com.midafen.novel.R.string.mkz_user_official_author);
        } else {
            //普通用户
            viewHolder.userTypeView.setVisibility(View.GONE);
            viewHolder.infoView.setText(buildUserInfo(follower));
        }

        //昵称
        viewHolder.nameView.setText(follower.getUsername());
        // Both branches of the VIP and follow checks set every property they touch, so a recycled
        // row never keeps the previous user's icon, text or colour.
        if(follower.isVip()){
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0,0, com.velneren.R.drawable.mkz_ic_me_name_vip2,0);
        }else {
            viewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

        //关注按钮文案和样式
        if (follower.isFollow()) {
            viewHolder.btnFollowView.setBackgroundResource(R.drawable.mkz_user_home_followed_bg);
            viewHolder.followTextView.setText(com.midafen.novel.R.string.mkz_followed);
            viewHolder.followTextView.setTextColor(ContextCompat.getColor(mContext,com.midafen.novel.R.color.mkz_gray7));
            viewHolder.followTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_mypage_focus,0,0,0);
        } else {
            viewHolder.btnFollowView.setBackgroundResource(R.drawable.mkz_user_home_edit_bg);
            viewHolder.followTextView.setText(com.midafen.novel.R.string.mkz_follow);
            viewHolder.followTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_mypage_wait_focus,0,0,0);
            viewHolder.followTextView.setTextColor(ContextCompat.getColor(mContext,com.velneren.R.color.mkz_black1));
        }

        // Rebound on every call so a recycled button toggles the entry now shown.
        viewHolder.btnFollowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toggleFollow(follower);
            }
        });

        return convertView;
    }

    /**
     * Builds the info line from optional parts and returns an empty string when none apply.
     * Example: city " Beijing ", sex "2", no birthday gives the now-live text, the city through
     * removeAllBlank, "。", the female text and "。". With a birthday, the year gap, year text and
     * constellation are added, then the gender if known, then "。".
     */
    private String buildUserInfo(UserFollower user) {
        StringBuilder sb = new StringBuilder();
        //拼接地区
        String location = user.getCityname();
        // The trimmed check skips cities made only of whitespace.
        if (!TextUtils.isEmpty(location) && !TextUtils.isEmpty(location.trim())) {
            sb.append(mContext.getString(com.midafen.novel.R.string.mkz_now_live));
            sb.append(MkzStringUtils.removeAllBlank(location));
            sb.append("。");
        }
        //性别
        String gender = null;
        // Sex "1" maps to male and "2" to female; any other value adds no gender.
        if (TextUtils.equals("1", user.getSex())) {
            gender = mContext.getString(com.midafen.novel.R.string.mkz_male);
        } else if (TextUtils.equals("2", user.getSex())) {
            gender = mContext.getString(com.midafen.novel.R.string.mkz_female);
        }
        long birthdayMillions = user.getBirthdayTimeInMillions();
        // A birthday of 0 is treated as unset.
        if (birthdayMillions != 0) {
            sb.append(MkzTimeUtils.getYearGap(birthdayMillions));
            sb.append(mContext.getString(com.midafen.novel.R.string.mkz_year));
            sb.append(MkzUtils.getConstellation(birthdayMillions));
            if (TextUtils.isEmpty(gender)) {
                sb.append("。");
            } else {
                sb.append(gender);
                sb.append("。");
            }
        } else {
            if (!TextUtils.isEmpty(gender)) {
                sb.append(gender);
                sb.append("。");
            }
        }

        return sb.toString();
    }

    private static class ViewHolder {
        View layout1;
        View layout2;
        ImageView avatarView;
        ImageView userTypeView;
        TextView nameView;
        TextView infoView;
        View btnFollowView;
        TextView followTextView;

        public ViewHolder(View rootView) {
            layout1 = rootView.findViewById(com.midafen.xmtj.book.R.id.layout1);
            layout2 = rootView.findViewById(com.midafen.xmtj.book.R.id.layout2);
            avatarView = (ImageView) rootView.findViewById(R.id.avatar_img);
            userTypeView = (ImageView) rootView.findViewById(R.id.type_img);
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            infoView = (TextView) rootView.findViewById(R.id.tv_info);
            btnFollowView = rootView.findViewById(R.id.btn_follow);
            followTextView = (TextView) rootView.findViewById(R.id.tv_follow);
        }
    }

    /**
     * Implemented by the list's owner; the adapter only forwards taps to it.
     */
    public interface FollowOpListener {
        //点击用户详细信息
        void viewUserInfo(String uid);
        //关注，取关
        void toggleFollow(UserFollower follower);
    }
}
