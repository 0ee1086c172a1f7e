/*
 * Binds push messages to list rows in three layouts: follow rows for type 301, comment-reply rows
 * for type 109, and default rows for type 901 and any other type. setData and appendData both pass
 * their input through filterData, so only types 109, 301 and 901 are stored. getItemViewType maps
 * each message type to a layout code, and getView routes to the binder for that layout. Each
 * binder inflates its layout once, caches the child views in a holder kept in the row's tag, then
 * fills the row from the message's extras. Taps on avatars and comment images go to
 * MessageOpListener, and markAllMsgRead flips every stored message to read and redraws.
 */
package com.midafen.google.business.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.midafen.google.bean.MyPushMessage;
import com.midafen.google.business.detail.comment.face.FaceImageGetter;
import com.midafen.google.business.detail.comment.face.FaceTextView;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.FaceUtils;
import com.midafen.google.emtion.SpanStringUtils;
import com.midafen.novel.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class MessageListAdapter extends BaseListAdapter<MyPushMessage> {
    /**
     * Its length sets getViewTypeCount (3 + 1 = 4), so adding a type here also needs a matching
     * case in getItemViewType.
     */
    private static final String[] SUPPORT_MSG_TYPE = {"109", "301", "901"};
    /**
     * A set view of the same types gives filterData a fast membership test, and it cannot be
     * modified afterwards.
     */
    private static final Set<String> MSG_TYPE_SET = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(SUPPORT_MSG_TYPE)));
    /**
     * Shared by all the binders to format update times as month-day hour:minute.
     */
    private final SimpleDateFormat dateFormat = MkzTimeUtils.buildSimpleDateFormat("MM-dd HH:mm");
    /**
     * Resolved once here instead of on every bind; used for the highlighted part of row titles.
     */
    private final int highLightColor;
    private final MessageOpListener listener;

    public MessageListAdapter(Context context, MessageOpListener opListener) {
        super(context);
        this.highLightColor = ContextCompat.getColor(context, R.color.mkz_red);
        this.listener = opListener;
    }

    /**
     * Does nothing when there is no data. Otherwise it marks each stored message and calls
     * notifyDataSetChanged, so visible rows rebind and update their red dots.
     */
    public void markAllMsgRead() {
        if (mData != null && !mData.isEmpty()) {
            for (MyPushMessage m : mData) {
                m.markAsRead();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // isLastItem lets binders hide the bottom divider on the final row; the follow binder
        // ignores it.
        int type = getItemViewType(position);
        boolean isLastItem = position == getCount() - 1;
        // Type 0 only comes from unsupported message types, which filterData keeps out, and it
        // falls through to the default layout with type 2.
        switch (type) {
            case 1:
                return getFollowView(position, convertView, parent, isLastItem);
            case 3:
                return getReplyView(position, convertView, parent, isLastItem);
            case 2:
            default:
                return getDefaultView(position, convertView, parent, isLastItem);
        }
    }

    @SuppressLint("SetTextI18n")
    private View getFollowView(final int position, View convertView, ViewGroup parent, boolean isLastItem) {
        final FollowHolder holder;
        // ListView hands back only rows of the same view type, so the tag cast in the else branch
        // matches the holder this branch created.
        if (convertView == null) {
            convertView = inflater.inflate(com.caldatec.google.R.layout.mkz_message_follow_item, parent, false);
            holder = new FollowHolder();
            holder.readDotView = convertView.findViewById(com.caldatec.google.R.id.red_dot);
            holder.timeView = convertView.findViewById(com.caldatec.google.R.id.tv_time);
            holder.avatarView = convertView.findViewById(com.caldatec.google.R.id.other_avatar_img);
            holder.nameView = convertView.findViewById(com.caldatec.google.R.id.tv_other_name);
            holder.focusView = convertView.findViewById(com.caldatec.google.R.id.tv_focus_content);
            convertView.setTag(holder);
        } else {
            holder = (FollowHolder) convertView.getTag();
        }
        final MyPushMessage msg = getItem(position);
        if (!msg.isRead()) {
            holder.readDotView.setVisibility(View.INVISIBLE);
        } else {
            holder.readDotView.setVisibility(View.VISIBLE);
        }
        // 头像
        String avatar = msg.getExtra("avatar", "");
        // Clearing first cancels any Glide load still pending for a recycled row, so the previous
        // user's avatar cannot land on it after the default image is set.
        if (TextUtils.isEmpty(avatar)) {
            Glide.with(mContext).clear(holder.avatarView);
            holder.avatarView.setImageResource(R.drawable.mkz_mine_default_avatar);
        } else {
            // The avatar URL passes through getQualityUrl with the avatar style before it is
            // loaded as a circle.
            avatar = ImageQualityUtil.getQualityUrl(avatar, "!avatar-100");
            ImageQualityUtil.loadCircleImage(mContext, avatar, holder.avatarView);
        }
        final String uid = msg.getExtra("uid", "");
        // Set again on every bind so a tap reports this row's uid rather than the one from the
        // row's earlier use; the uid may be an empty string.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.viewUserInfo(uid);
                }
            }
        });
        String name = msg.getExtra("user_name", "");
        holder.nameView.setText(name);
        // Update time is in seconds. Multiplying by 1000L does the math in long, so 1700000000
        // seconds gives 1700000000000 ms without int overflow.
        holder.timeView.setText(dateFormat.format(new Date(msg.getUpdateTime() * 1000L)));
        return convertView;
    }

    @SuppressLint("SetTextI18n")
    private View getComicUpdateView(final int position, View convertView, ViewGroup parent, boolean isLastItem) {
        final ComicUpdateHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(com.caldatec.google.R.layout.mkz_message_my_comic_item, parent, false);
            holder = new ComicUpdateHolder();
            holder.readDotView = convertView.findViewById(com.caldatec.google.R.id.red_dot);
            holder.dividerView = convertView.findViewById(com.caldatec.google.R.id.divider);
            holder.titleView = convertView.findViewById(com.caldatec.google.R.id.tv_title);
            holder.timeView = convertView.findViewById(com.caldatec.google.R.id.tv_time);
            holder.coverView = convertView.findViewById(com.velneren.R.id.comic_img);
            holder.nameView = (TextView) convertView.findViewById(com.velneren.R.id.comic_name);
            holder.descView = (TextView) convertView.findViewById(com.caldatec.google.R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (ComicUpdateHolder) convertView.getTag();
        }
        final MyPushMessage msg = getItem(position);
        if (!msg.isRead()) {
            holder.readDotView.setVisibility(View.INVISIBLE);
        } else {
            holder.readDotView.setVisibility(View.VISIBLE);
        }
        holder.timeView.setText(dateFormat.format(new Date(msg.getUpdateTime() * 1000L)));
        String chapterName = msg.getExtra("chapter_name", "");
        // With no chapter name, a fixed title is shown. Otherwise the "更新至" plus chapter part is
        // colored; with a space after five characters, it starts at index 6 and runs to the end of
        // the title.
        if (TextUtils.isEmpty(chapterName)) {
            holder.titleView.setText("收藏的漫画更新啦");
        } else {
            String highlight = "更新至" + chapterName;
            String value = "收藏的漫画 " + highlight;
            SpannableString spannableString = new SpannableString(value);
            int startIndex = value.indexOf(highlight);
            spannableString.setSpan(new ForegroundColorSpan(highLightColor), startIndex, startIndex + highlight.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(spannableString);
        }
        String url = msg.getExtra("comic_cover", "");
        // With no cover URL, clearing stops a recycled row from showing the previous message's
        // cover.
        if (TextUtils.isEmpty(url)) {
            Glide.with(mContext).clear(holder.coverView);
        } else {
            url = ImageQualityUtil.getQualityUrl(url, "!cover-200-x");
            Glide.with(mContext).load(url).into(holder.coverView);
        }
        holder.descView.setText(msg.getExtra("comic_feature", ""));
        // INVISIBLE keeps the divider's space on the last row, so row height stays the same, while
        // hiding the line.
        if (isLastItem) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @SuppressLint("SetTextI18n")
    private View getReplyView(final int position, View convertView, ViewGroup parent, boolean isLastItem) {
        final CommentReplyHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(com.caldatec.google.R.layout.mkz_message_comic_reply_item, parent, false);
            holder = new CommentReplyHolder();
            holder.readDotView = convertView.findViewById(com.caldatec.google.R.id.red_dot);
            holder.replyAvatarView = convertView.findViewById(com.caldatec.google.R.id.avatar_img);
            holder.dividerView = convertView.findViewById(com.caldatec.google.R.id.divider);
            holder.titleView = convertView.findViewById(com.caldatec.google.R.id.tv_title);
            holder.timeView = convertView.findViewById(com.caldatec.google.R.id.tv_time);
            holder.replyView = (FaceTextView) convertView.findViewById(com.caldatec.google.R.id.tv_reply);
            holder.nameView = (TextView) convertView.findViewById(com.velneren.R.id.comic_name);
            holder.commentImage = (ImageView) convertView.findViewById(com.caldatec.google.R.id.comment_image);
            holder.commentImageFl = (FrameLayout) convertView.findViewById(com.caldatec.google.R.id.comment_image_fl);
            holder.commentContentView = (FaceTextView) convertView.findViewById(com.caldatec.google.R.id.tv_comment_content);
            holder.commentGifTv = (TextView) convertView.findViewById(com.caldatec.google.R.id.comment_iv_gif_txt);
            holder.commentImageView = (ImageView) convertView.findViewById(com.caldatec.google.R.id.comment_iv_view);
            convertView.setTag(holder);
        } else {
            holder = (CommentReplyHolder) convertView.getTag();
        }
        final CommentReplyHolder replyHolder = holder;
        MyPushMessage msg = getItem(position);
        if (!msg.isRead()) {
            holder.readDotView.setVisibility(View.INVISIBLE);
        } else {
            holder.readDotView.setVisibility(View.VISIBLE);
        }
        holder.timeView.setText(dateFormat.format(new Date(msg.getUpdateTime() * 1000L)));
        String name = msg.getExtra("user_name", "");
        if (TextUtils.isEmpty(name)) {
            holder.titleView.setText("有人回复了您的评论");
        } else {
            SpannableString spannableString = new SpannableString(name);
            // indexOf of a string in itself is 0, so the whole user name is colored.
            int startIndex = name.indexOf(name);
            spannableString.setSpan(new ForegroundColorSpan(highLightColor), startIndex, startIndex + name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.titleView.setText(spannableString);
        }

        String replyContent = msg.getExtra("reply_content", "");
        holder.replyView.setText(SpanStringUtils.getEmotionContent(2, mContext, holder.replyView, replyContent));

        // 头像
        String avatar = msg.getExtra("avatar", "");
        if (TextUtils.isEmpty(avatar)) {
            Glide.with(mContext).clear(holder.replyAvatarView);
            holder.replyAvatarView.setImageResource(R.drawable.mkz_mine_default_avatar);
        } else {
            avatar = ImageQualityUtil.getQualityUrl(avatar, "!avatar-100");
            ImageQualityUtil.loadCircleImage(mContext, avatar, holder.replyAvatarView);
        }
        final String uid = msg.getExtra("uid", "");
        holder.replyAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.viewUserInfo(uid);
                }
            }
        });

        // Empty reply content is set as is. Otherwise replaceHtml rewrites it before
        // Html.fromHtml, and the FaceImageGetter, built on this row's Glide manager and text view,
        // supplies drawables for the image tags.
        replyContent = msg.getExtra("reply_content", "");
        if (TextUtils.isEmpty(replyContent)) {
            holder.replyView.setText(replyContent);
        } else {
            FaceImageGetter getter = new FaceImageGetter(Glide.with(mContext), holder.replyView);
            Spanned spanned = Html.fromHtml(FaceUtils.getInstance().replaceHtml(replyContent), getter, null);
            holder.replyView.setText(spanned);
        }

        // Adds each book-title mark only when it is missing: "abc" becomes "《abc》", "《abc》" is
        // unchanged, and an empty title becomes "《》".
        String comicName = msg.getExtra("comic_title", "");
        if (!comicName.startsWith("《")) {
            comicName = "《" + comicName;
        }
        if (!comicName.endsWith("》")) {
            comicName = comicName + "》";
        }
        holder.nameView.setText(comicName);
        // The original comment is parsed the same way as the reply above, with its own getter
        // bound to the comment view.
        String str = msg.getExtra("comment_content", "");
        if (TextUtils.isEmpty(str)) {
            holder.commentContentView.setText(str);
        } else {
            FaceImageGetter getter = new FaceImageGetter(Glide.with(mContext), holder.commentContentView);
            Spanned spanned = Html.fromHtml(FaceUtils.getInstance().replaceHtml(str), getter, null);
            holder.commentContentView.setText(spanned);
        }
        String commentImageUrl = msg.getExtra("comment_image", "");
        Log.d("mkz_log", "my message "+comicName+" comment image : " + (TextUtils.isEmpty(commentImageUrl) ? "" : commentImageUrl));
        // GONE collapses the whole image frame, so rows without an image take no space for it.
        if (TextUtils.isEmpty(commentImageUrl)) {
            holder.commentImageFl.setVisibility(View.GONE);
        } else {
            holder.commentImageFl.setVisibility(View.VISIBLE);
            int height = 0;
            // Width is fixed at 150 dp and height follows the image's aspect ratio, capped at 500
            // px. At density 3, a 300×600 image gives a width of 450 px and a height of 900 px,
            // capped to 500. If either dimension is 0, the view gets the 150 dp width and wraps its
            // height, and the loader gets height 0.
            int[] imageSize = ImageQualityUtil.getImageSize(commentImageUrl);
            if(imageSize[0] != 0 && imageSize[1] != 0){
                float width = DisplayUtils.dip2px(mContext,150);
                float precent = imageSize[1] / (float)imageSize[0] * width;
                // 图片高度最多 500
                float limitedHeight = !(precent > 500)?precent:500;

                ViewGroup.LayoutParams params = holder.commentImage.getLayoutParams();
                params.width = (int) width;
                params.height = (int) limitedHeight;
                // This height is kept for the loader call below; it stays 0 when the image size is
                // unknown.
                height = params.height;

                holder.commentImage.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = holder.commentImage.getLayoutParams();
                params.width = DisplayUtils.dip2px(mContext,150);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.commentImage.setLayoutParams(params);
            }
            // A case-sensitive suffix check: URLs ending in ".gif" show the GIF label and hide the
            // other overlay view, and all other URLs do the reverse.
            if(commentImageUrl.endsWith(".gif")) {
                holder.commentGifTv.setVisibility(View.VISIBLE);
                holder.commentImageView.setVisibility(View.GONE);
            }else{
                holder.commentGifTv.setVisibility(View.GONE);
                holder.commentImageView.setVisibility(View.VISIBLE);
            }
            // The loader gets the 150 dp width, the capped height (or 0), a default placeholder
            // and the "!cover-400-x" style.
            ImageQualityUtil.loadImage(mContext, commentImageUrl, com.velneren.R.drawable.default_comment_bg, holder.commentImage, DisplayUtils.dip2px(mContext,150), height ,false,"!cover-400-x");
        }

        // Set on every bind, even when the frame is hidden. It captures this bind's URL, position
        // and message, and passes the comment ImageView as the view to animate from.
        holder.commentImageFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.viewCommentImage( replyHolder.commentImage, commentImageUrl, position, msg);
                }
            }
        });

        if (isLastItem) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @SuppressLint("SetTextI18n")
    private View getDefaultView(int position, View convertView, ViewGroup parent, boolean isLastItem) {
        final SystemMsgHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(com.caldatec.google.R.layout.mkz_message_default_item, parent, false);
            holder = new SystemMsgHolder();
            holder.readDotView = convertView.findViewById(com.caldatec.google.R.id.red_dot);
            holder.dividerView = convertView.findViewById(com.caldatec.google.R.id.divider);
            holder.titleView = convertView.findViewById(com.caldatec.google.R.id.tv_title);
            holder.timeView = convertView.findViewById(com.caldatec.google.R.id.tv_time);
            holder.contentView = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_message_content);
            convertView.setTag(holder);
        } else {
            holder = (SystemMsgHolder) convertView.getTag();
        }
        MyPushMessage msg = getItem(position);
        if (!msg.isRead()) {
            holder.readDotView.setVisibility(View.INVISIBLE);
        } else {
            holder.readDotView.setVisibility(View.VISIBLE);
        }
        // The default row sets only its time, divider and content; its title view is left as
        // inflated or as last bound.
        holder.timeView.setText(dateFormat.format(new Date(msg.getUpdateTime() * 1000L)));
        if (isLastItem) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        holder.contentView.setText(msg.getExtra("comic_feature", ""));
        return convertView;
    }

    @Override
    public void setData(List<MyPushMessage> data) {
        // Filtering here means getItem never returns a message whose type has no dedicated layout.
        super.setData(filterData(data));
    }

    @Override
    public void appendData(List<MyPushMessage> nextPage) {
        super.appendData(filterData(nextPage));
    }

    private List<MyPushMessage> filterData(List<MyPushMessage> data) {
        // Builds a new list and leaves the caller's list unchanged. Null or empty input yields
        // Collections.emptyList().
        if (data != null && !data.isEmpty()) {
            List<MyPushMessage> list = new ArrayList<>();
            for (MyPushMessage m : data) {
                if (MSG_TYPE_SET.contains(m.getType())) {
                    list.add(m);
                }
            }
            return list;
        }
        return Collections.emptyList();
    }

    @Override
    public int getViewTypeCount() {
        // ListView expects every value from getItemViewType to be in the range 0 to count minus 1;
        // here that is 0 to 3.
        return SUPPORT_MSG_TYPE.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        MyPushMessage msg = getItem(position);
        switch (msg.getType()) {
            case "301":
                return 1;
            case "109":
                return 3;
            case "901":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Extends the comic-update holder, so it inherits nameView, which the reply row fills with the
     * comic title, along with coverView and descView, which the reply binder does not set.
     */
    private static class CommentReplyHolder extends ComicUpdateHolder {
        ImageView replyAvatarView;
        FaceTextView replyView;
        FaceTextView commentContentView;
        TextView commentGifTv;
        FrameLayout commentImageFl;
        ImageView commentImageView;
        ImageView commentImage;
    }

    private static class ComicUpdateHolder extends DefaultHolder {
        ImageView coverView;
        TextView nameView; //漫画名称
        TextView descView; //漫画特征
    }

    private static class FollowHolder extends DefaultHolder {
        ImageView avatarView;
        TextView nameView;      //关注者名称
        TextView focusView;
        TextView fansCountView; //粉丝数量
    }

    private static class SystemMsgHolder extends DefaultHolder {
        TextView contentView;
    }

    /**
     * Base fields every row layout fills: the red dot, time and, in all but the follow row, the
     * divider.
     */
    private static class DefaultHolder {
        public View readDotView;
        public TextView titleView;
        public TextView timeView;
        public View dividerView;
    }

    /**
     * Callbacks for row taps: viewUserInfo gets the uid from follow and reply avatars, and
     * viewCommentImage gets the comment ImageView, its URL, the row position and the message.
     */
    public interface MessageOpListener {
        void viewUserInfo(String uid);
        void viewCommentImage(View transView , String commentImageUrl , int position , MyPushMessage msg);
    }
}
