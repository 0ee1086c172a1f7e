/*
 * Binds one user's activity events to list rows and picks one of two row layouts from each event's
 * type codes. getItemViewType chooses the layout, getView sends the row to bindComicData or
 * bindDefaultData, and each binder reuses a recycled row through a holder kept in the view's tag.
 * Every row shows the avatar given to the constructor and a creation time formatted with one
 * shared date format. Comic rows also render the comment as HTML with face images and size an
 * optional attached picture. Taps on the row or picture open the comic detail screen or the
 * picture viewer.
 */
package com.midafen.google.business.user.home;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.midafen.google.addpic.ViewPicActivity;
import com.midafen.google.bean.UserActiveEvent;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.detail.comment.face.FaceImageGetter;
import com.midafen.google.business.detail.comment.face.FaceTextView;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.FaceUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.midafen.novel.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户动态
 */

class ActivityListAdapter extends BaseListAdapter<UserActiveEvent> {

    /**
     * Layout type for type-"1" events whose extra info type is "1", "2" or "3"; these rows get the
     * comic card built by bindComicData.
     */
    private static final int TYPE_COMIC = 1;
    /**
     * Layout type for type-"1" events with any other extra info type; getView also sends every
     * non-comic type here, including -1.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_USER = 2;

    /**
     * Built once in the constructor, so every row formats its timestamp as year-month-day
     * hour:minute.
     */
    private final SimpleDateFormat dateFormat;

    /**
     * Avatar URL of the user whose activity is listed; both binders load it into every row,
     * whatever the event.
     */
    private final String avatar;
    private Context context;
    private final int highLightColor;

    /**
     * The context also goes to super, and the binders mostly reach it as mContext; the red colour
     * is resolved once here rather than per row.
     */
    public ActivityListAdapter(Context context, String avatar) {
        super(context);
        this.context = context;
        this.avatar = avatar;
        dateFormat = MkzTimeUtils.buildSimpleDateFormat("yyyy-MM-dd HH:mm");
        highLightColor = ContextCompat.getColor(context, R.color.mkz_red);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only TYPE_COMIC gets the comic layout; any other value, including -1 for events not of
        // type "1", falls to the default binder.
        final int type = getItemViewType(position);
        UserActiveEvent activity = getItem(position);
        // Only the default layout uses this flag, to hide the divider under the final row.
        final boolean isLast = position == getCount() - 1;
        switch (type) {
            case TYPE_COMIC:
                view = bindComicData(view, parent, activity, isLast);
                break;
            default:
                view = bindDefaultData(view, parent, activity, isLast);
                break;
        }
        return view;
    }

    private View bindDefaultData(View convertView, ViewGroup parent, UserActiveEvent activity, boolean isLast) {
        DefaultHolder holder;
        // A new row is inflated once and its holder stored in the tag; a recycled row gets the
        // holder back. The cast relies on the list handing this binder only rows of the default
        // layout, which the type methods arrange.
        if (convertView == null) {
            convertView = inflater.inflate(com.caldatec.google.R.layout.mkz_user_activity_default_item, parent, false);
            holder = new DefaultHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DefaultHolder) convertView.getTag();
        }

        // Adds the "!avatar-100" size suffix to the URL before loading it as a circular image.
        String avatar = ImageQualityUtil.getQualityUrl(this.avatar, "!avatar-100");
        ImageQualityUtil.loadCircleImage(mContext, avatar, holder.avatarView);
        // Comic name and event content are joined with no separator between them.
        holder.activityView.setText(activity.getExtentInfo().getComicName() + activity.getContent());

        long time = activity.getCreateTimeInMill();
        // A zero time shows empty text instead of the epoch date; setting "" also clears text left
        // over from a recycled row.
        if (time == 0) {
            holder.timeView.setText("");
        } else {
            holder.timeView.setText(dateFormat.format(new Date(time)));
        }

        // Both branches set visibility because a recycled row may still carry the other state.
        if (isLast) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 漫画
     */
    private View bindComicData(View convertView, ViewGroup parent, final UserActiveEvent activity, boolean isLast) {
        final ComicHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(com.caldatec.google.R.layout.mkz_user_activity_comic_item, parent, false);
            holder = new ComicHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ComicHolder) convertView.getTag();
        }
        String avatar = ImageQualityUtil.getQualityUrl(this.avatar, "!avatar-100");
        ImageQualityUtil.loadCircleImage(mContext, avatar, holder.avatarView);

        String text;
        String commentText;
        // The extra info type picks the heading and comment. "1" is a comment whose content first
        // goes through replaceHtml, "2" and "3" use fixed phrases, and any other value uses the
        // comic name as the heading.
        switch (activity.getExtentInfo().getType()) {
            case "1":
                text = mContext.getString(R.string.mkz_send_commend);
                commentText = activity.getContent();
                commentText = FaceUtils.getInstance().replaceHtml(commentText);
                break;
            case "2":
                text = mContext.getString(R.string.mkz_give_production);
                commentText = activity.getContent();
                break;
            case "3":
                text = mContext.getString(R.string.mkz_throw_ticket_for_production);
                commentText = activity.getContent();
                break;
            default:
                text = activity.getExtentInfo().getComicName();
                commentText = activity.getContent();
                break;
        }

        holder.activityView.setText(text);
        // An empty comment is set as is, which clears old text. Otherwise the content goes through
        // replaceHtml again and is parsed as HTML, and FaceImageGetter loads embedded face images
        // via Glide into contentView.
        if (TextUtils.isEmpty(commentText)) {
            holder.contentView.setText(commentText);
        } else {
            FaceImageGetter imageGetter = new FaceImageGetter(Glide.with(mContext), holder.contentView);
            Spanned spanned = Html.fromHtml(FaceUtils.getInstance().replaceHtml(commentText), imageGetter, null);
            holder.contentView.setText(spanned);

        }

        // Logs the comic name and comment image URL under "mkz_log", with empty text when there is
        // no image.
        Log.d("mkz_log", activity.getExtentInfo().getComicName() + " comment image : " + (TextUtils.isEmpty(activity.getImage()) ? "" : activity.getImage()));
        String commentImg = activity.getImage();

        // With no image URL the whole picture frame is hidden. Otherwise it is shown, sized and
        // loaded.
        if (TextUtils.isEmpty(commentImg)) {
            holder.commentImageFl.setVisibility(View.GONE);
        } else {
            holder.commentImageFl.setVisibility(View.VISIBLE);

            // Treats resultArray[0] as width and resultArray[1] as height. Both must be non-zero
            // to scale, which also rules out dividing by zero.
            int[] resultArray = ImageQualityUtil.getImageSize(commentImg);
            int height = 0;
            if (resultArray[0] != 0 && resultArray[1] != 0) {
                // The width is fixed at 150dp and the height is height/width times that width,
                // capped at 500 pixels, not dp. On a density-2 screen the width is 300 px, so a
                // 400×600 image gets 600/400×300 = 450 px, while a 300×900 image gets 900 px, cut
                // to 500.
                float targetWidth = DisplayUtils.dip2px(mContext, 150);
                float targetHeight = (float) resultArray[1] / resultArray[0] * targetWidth;
                ViewGroup.LayoutParams layoutParams = holder.commentImage.getLayoutParams();
                targetHeight = targetHeight > 500 ? 500 : targetHeight;
                layoutParams.width = (int) targetWidth;
                layoutParams.height = (int) targetHeight;
                // Kept so loadImage gets the same target height; it stays 0 when the size is
                // unknown.
                height = layoutParams.height;
                holder.commentImage.setLayoutParams(layoutParams);

            } else {
                // Unknown size: the width is still 150dp and the height wraps the loaded image.
                ViewGroup.LayoutParams layoutParams = holder.commentImage.getLayoutParams();
                layoutParams.width = DisplayUtils.dip2px(mContext, 150);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.commentImage.setLayoutParams(layoutParams);
            }
            // A ".gif" suffix, matched case-sensitively, shows the GIF label and hides the other
            // overlay. Both views are set every time so recycled rows stay correct.
            if (commentImg.endsWith(".gif")) {
                holder.commentGifTv.setVisibility(View.VISIBLE);

                holder.commentImageView.setVisibility(View.GONE);
            } else {
                holder.commentGifTv.setVisibility(View.GONE);

                holder.commentImageView.setVisibility(View.VISIBLE);
            }

            // Loads with the comment placeholder, the 150dp width, the computed height (0 if
            // unknown) and the "!cover-400-x" suffix.
            ImageQualityUtil.loadImage(mContext, commentImg, com.velneren.R.drawable.default_comment_bg, holder.commentImage, DisplayUtils.dip2px(mContext, 150), height, false, "!cover-400-x");
        }
        // The listener is rebuilt on each bind so a recycled row opens the current event's image.
        // While the frame is GONE it cannot be tapped.
        holder.commentImageFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewCommentImage(holder.commentImage, activity.getImage(), activity);
            }
        });

        // The cover gets the "!cover-200-x" suffix and a 3:4 loading placeholder.
        String cover = ImageQualityUtil.getQualityUrl(activity.getExtentInfo().getCover(), "!cover-200-x");
        ImageQualityUtil.loadImage(mContext, cover, com.velneren.R.drawable.mkz_bg_loading_img_3_4, holder.comicImageView);

        holder.comicNameView.setText(activity.getExtentInfo().getComicName());
        holder.comicDescView.setText(activity.getExtentInfo().getFeature());

        // Same zero-time rule as the default row.
        long time = activity.getCreateTimeInMill();
        if (time == 0) {
            holder.timeView.setText("");
        } else {
            holder.timeView.setText(dateFormat.format(new Date(time)));
        }
        // Shortens the read count with MkzUtils.getShowCount and inserts it into the popularity
        // string.
        holder.readCount.setText(context.getString(R.string.mkz_popularity_count,
                MkzUtils.getShowCount(activity.getExtentInfo().getReadCount())));
        // Rebound on every call so a recycled row opens the comic of the event it now shows.
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewComicDetail(activity.getExtentInfo().getComicId());
            }
        });

        return convertView;
    }

    /**
     * The intent comes from ComicDetailActivity.genIntent and is started from the adapter's
     * context.
     */
    private void viewComicDetail(String comicId) {
        Intent intent = ComicDetailActivity.genIntent(comicId);
        mContext.startActivity(intent);
    }

    /**
     * 查看评论图片
     */
    private void viewCommentImage(View view, String imgUrl, UserActiveEvent event) {
        // Passes the image URL as the "url" extra. The scale-up animation grows from zero size at
        // the centre of the tapped image view.
        Intent intent = new Intent(mContext, ViewPicActivity.class);
        intent.putExtra("url", imgUrl);
        ActivityOptionsCompat options =
                ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
        ActivityCompat.startActivity(mContext, intent, options.toBundle());
    }

    private void viewUserHome(String userId) {
        // Builds the user home intent with false as the second genIntent argument and starts it
        // from the adapter's context.
        Intent intent = UserHomeActivity.genIntent(userId, false);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        UserActiveEvent event = getItem(position);

        // Only events of type "1" get a layout type, and a null type would throw here. All others
        // return -1, Android's ITEM_VIEW_TYPE_IGNORE, so their rows are not put into the recycle
        // pool.
        if (event.getType().equals("1")) {
            switch (event.getExtentInfo().getType()) {
                case "1": // 评论漫画
                    return TYPE_COMIC;
                case "2": // 赠送月票
                case "3": // 扔月票
                    return TYPE_COMIC;
                default:
                    return TYPE_DEFAULT;
            }
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // Declares three types so the recycler keeps separate pools for values 0 to 2, which
        // covers TYPE_DEFAULT, TYPE_COMIC and TYPE_USER.
        return 3;
    }

    /**
     * Holds the views of a row about another user: own avatar and activity text, the other user's
     * avatar, name and fans text, the time, and the detail area.
     */
    private static class UserHolder {
        final ImageView avatarView;
        final TextView activityView;
        final TextView otherNameView;
        final TextView otherFansView;
        final ImageView otherAvatarView;
        final TextView timeView;
        final View clickView;

        public UserHolder(View convertView) {
            avatarView = (ImageView) convertView.findViewById(com.caldatec.google.R.id.avatar_img);
            activityView = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_activity);
            otherAvatarView = (ImageView) convertView.findViewById(com.caldatec.google.R.id.other_avatar_img);
            otherNameView = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_other_name);
            otherFansView = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_other_fans);
            timeView = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_time);
            clickView = convertView.findViewById(com.caldatec.google.R.id.detail_layout);
        }
    }

    /**
     * Caches every view bindComicData writes, looked up once when the row is inflated so rebinding
     * skips findViewById.
     */
    private static class ComicHolder {
        final ImageView avatarView;
        final TextView activityView;
        final FaceTextView contentView;
        final ImageView comicImageView;
        final TextView comicNameView;
        final TextView comicDescView;
        final TextView timeView;
        final TextView readCount;
        final View clickView;

        final ImageView commentImage;
        final FrameLayout commentImageFl;
        private final TextView commentGifTv;
        private final ImageView commentImageView;

        public ComicHolder(View convertView) {
            avatarView = (ImageView) convertView.findViewById(com.caldatec.google.R.id.avatar_img);
            activityView = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_activity);
            contentView = (FaceTextView) convertView.findViewById(com.caldatec.google.R.id.tv_content);
            comicImageView = (ImageView) convertView.findViewById(com.velneren.R.id.comic_img);
            comicNameView = (TextView) convertView.findViewById(com.velneren.R.id.comic_name);
            comicDescView = (TextView) convertView.findViewById(com.caldatec.google.R.id.desc);
            timeView = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_time);
            readCount = (TextView) convertView.findViewById(com.caldatec.google.R.id.read_count);
            clickView = convertView.findViewById(com.caldatec.google.R.id.detail_layout);
            commentImage = (ImageView) convertView.findViewById(com.caldatec.google.R.id.comment_image);
            commentImageFl = (FrameLayout) convertView.findViewById(com.caldatec.google.R.id.comment_image_fl);
            commentGifTv = (TextView) convertView.findViewById(com.caldatec.google.R.id.comment_iv_gif_txt);
            commentImageView = (ImageView) convertView.findViewById(com.caldatec.google.R.id.comment_iv_view);
        }
    }

    /**
     * Caches the four views bindDefaultData fills: avatar, activity text, time and the divider
     * hidden on the last row.
     */
    private static class DefaultHolder {
        final ImageView avatarView;
        final TextView activityView;
        final TextView timeView;
        final View dividerView;

        public DefaultHolder(View convertView) {
            avatarView = (ImageView) convertView.findViewById(com.caldatec.google.R.id.avatar_img);
            activityView = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_activity);
            timeView = (TextView) convertView.findViewById(com.caldatec.google.R.id.tv_time);
            dividerView = convertView.findViewById(com.caldatec.google.R.id.divider);
        }
    }
}
