/*
 * Binds comments or replies to list rows and tracks which ones the current user has liked. Rows
 * come from two sources: comments added locally in extraData, which always come first, and the
 * base adapter's list after them. getCount and getItem join the two, so every position used here
 * counts extraData first. Liked ids collect in likeIdSet from a server request (cached per
 * objectId for replies), from the local database and from updateLikeStatus calls, and getView
 * copies set membership onto each bean as it binds. Like, report and image clicks go to listeners
 * set by the host, each given the position and bean.
 */
package com.midafen.google.business.detail.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.RequestManager;
import com.midafen.google.business.detail.comment.face.FaceImageGetter;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.FaceUtils;
import com.midafen.novel.network.CommentCall;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.base.bean.CommentLikeBean;
import com.solmetec.library.comment.CommentInfoLurCache;
import com.solmetec.library.comment.db.CommentDbUtils;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The adapter is its own click listener for the like count, comment image and avatar views. The
 * like, report and image callbacks are optional, and a click is dropped while its listener is
 * unset.
 */
public class CommentReplyListAdapter extends BaseListAdapter<CommentBean> implements View.OnClickListener {
    private CommentReplyListAdapter.CommentLikeListener commentLikeListener;
    private CommentReportListner commentReportListner;
    private CommentImageListner commentImageListner;
    /**
     * Keys the like requests, the reply like cache, the database reads and writes, and the intent
     * for the reply screen.
     */
    private String objectId;
    /**
     * Passed unchanged to both like requests and to the reply screen intent.
     */
    private String type;
    /**
     * Chooses which id a row is known by: the reply id when true and the comment id when false. It
     * also chooses the like request, turns on the cache and switches which bottom divider shows.
     */
    private boolean isSecondReply;
    /**
     * Comments added through updateExtraComment. They come before the base data, so position 0 is
     * the one added most recently.
     */
    private List<CommentBean> extraData = new ArrayList<>();
    private SimpleDateFormat timeDateFormat;
    private final int vipNameColor = Color.parseColor("#FF5700");
    /**
     * Ids of rows the current user has liked, in the id space chosen by isSecondReply. getView
     * reads this set to decide each row's like state and overwrites whatever the bean held.
     */
    private final Set<String> likeIdSet;
    /**
     * Chooses the liked colour and icon, and is passed on to the reply screen.
     */
    private boolean isComic;
    /**
     * Handed to FaceImageGetter so it can load the face images inside comment content.
     */
    private RequestManager glide;

    /**
     * Starts the like query at once, so a logged-in user's like state loads while the list is
     * still filling. A visitor gets no query until updateLikeStatusForLogin is called.
     */
    public CommentReplyListAdapter(Context context, RequestManager glide, String objectId, boolean isSecondReply, String type, boolean isComic) {
        super(context);
        this.glide = glide;
        this.objectId = objectId;
        this.type = type;
        this.isSecondReply = isSecondReply;
        timeDateFormat = MkzTimeUtils.buildSimpleDateFormat("yyyy-MM-dd HH:mm");
        likeIdSet = new HashSet<>();
        this.isComic = isComic;
        queryLikeStatus();
    }

    public void setCommentLikeListener(CommentReplyListAdapter.CommentLikeListener commentLikeListener) {
        this.commentLikeListener = commentLikeListener;
    }

    public void setCommentReportListener(CommentReportListner commentReportListner) {
        this.commentReportListner = commentReportListner;
    }

    public void setCommentImageListner(CommentImageListner commentImageListner) {
        this.commentImageListner = commentImageListner;
    }

    /**
     * Matches a row to a like count reported from elsewhere. A higher count marks the row liked, a
     * lower count marks it unliked, and an equal count changes nothing and skips the refresh. For
     * example, a stored count of 5 with 6 reported becomes liked at 6, and with 4 reported it
     * becomes unliked at 4. The database is not touched here.
     */
    public void updateLikeStatus(int position, int likeCount) {
        CommentBean comment = getItem(position);
        if (comment.getLikeCount() < likeCount) {
            comment.setLikeCount(likeCount);
            comment.setLikeStatus(true);
            if (isSecondReply) {
                likeIdSet.add(comment.getCommentReplyId());
            } else {
                likeIdSet.add(comment.getCommentId());
            }
            notifyDataSetChanged();
        } else if (comment.getLikeCount() > likeCount) {
            comment.setLikeCount(likeCount);
            comment.setLikeStatus(false);
            if (isSecondReply) {
                likeIdSet.remove(comment.getCommentReplyId());
            } else {
                likeIdSet.remove(comment.getCommentId());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Applies a like toggle by moving the count one step up or down, where the other overload
     * takes the given count as it is. The change is written to the database only when the row's
     * author uid equals the current user's uid.
     */
    public void updateLikeStatus(int position, boolean isLiked) {
        CommentBean comment = getItem(position);
        if (isLiked) {
            comment.setLikeCount(comment.getLikeCount() + 1);
            comment.setLikeStatus(true);
            if (isSecondReply) {
                likeIdSet.add(comment.getCommentReplyId());
            } else {
                likeIdSet.add(comment.getCommentId());
            }
        } else {
            comment.setLikeCount(comment.getLikeCount() - 1);
            comment.setLikeStatus(false);
            if (isSecondReply) {
                likeIdSet.remove(comment.getCommentReplyId());
            } else {
                likeIdSet.remove(comment.getCommentId());
            }
        }
        notifyDataSetChanged();
        if (TextUtils.equals(comment.getUid(), UserManager.getInstance().getUid())) {
            CommentDbUtils.updateAsync(UserManager.getInstance().getUid(), objectId, comment);
        }
    }

    /**
     * Runs queryLikeStatus again. The set is not cleared first, so ids found earlier stay
     * alongside any new ones.
     */
    public void updateLikeStatusForLogin() {
        queryLikeStatus();
    }

    @Override
    public void setData(List<CommentBean> data) {
        super.setData(data);
    }

    @Override
    public void appendData(List<CommentBean> data) {
        super.appendData(data);
    }

    /**
     * Fills likeIdSet from two independent sources that can finish in either order: a server like
     * list and the local database. Each is read on the io scheduler and applied on the main
     * thread. Visitors skip both, and a failed read leaves the set as it was.
     */
    private void queryLikeStatus() {
        if (UserManager.getInstance().isVisitor()) {
            return;
        }
        final String uid = UserManager.getInstance().getUid();
        String sign = UserManager.getInstance().getSign();
        if (isSecondReply) {
            // For replies, a cached list for this objectId is used when present, and only a cache
            // miss goes to the network, whose result is then cached. A cached empty list counts as
            // present and adds no likes.
            List<CommentLikeBean> _commentLikes = CommentInfoLurCache.getInstance().getCommentLikeBeanList(objectId);
            if (_commentLikes == null) {
                CommentCall.obtain().getCommentReplyLikeList(uid, sign, objectId, type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<CommentLikeBean>>() {
                            @Override
                            public void call(List<CommentLikeBean> data) {
                                updateLikeStatus(data);
                                CommentInfoLurCache.getInstance().putCommentLikeBeanList(objectId, data);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
            } else {
                updateLikeStatus(_commentLikes);
            }
        } else {
            // Top-level comments always go to the network, and their like list is not cached.
            CommentCall.obtain().getCommentLikeList(uid, sign, objectId, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<CommentLikeBean>>() {
                        @Override
                        public void call(List<CommentLikeBean> data) {
                            updateLikeStatus(data);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
        //查询数据库里的点赞信息
        Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                // Reads the liked ids saved locally for this user and object, in the same id space
                // as isSecondReply.
                return CommentDbUtils.getLikeStatus(uid, objectId, isSecondReply);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> ids) {
                        // Only a non-empty result changes the set. The refresh then runs after a
                        // 100 ms timer, on the main thread.
                        if (!ids.isEmpty()) {
                            likeIdSet.addAll(ids);
                            Observable.timer(100, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            notifyDataSetChanged();
                                        }
                                    });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Adds each server like to likeIdSet by reply id or comment id, then refreshes once. Null or
     * empty input returns without a refresh.
     */
    private void updateLikeStatus(List<CommentLikeBean> data) {
        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        for (CommentLikeBean commentLikeBean : data) {
            if (isSecondReply) {
                likeIdSet.add(commentLikeBean.getReplyId());
            } else {
                likeIdSet.add(commentLikeBean.getCommentId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts at index 0, so the new comment shows at the top and every later position moves down
     * by one.
     */
    public void updateExtraComment(CommentBean comment) {
        extraData.add(0, comment);
        notifyDataSetChanged();
    }

    /**
     * Adds one to the reply count of the row at position, counted with extraData first, then
     * redraws.
     */
    public void updateCommentReplyList(int position, List<CommentBean> data) {
        CommentBean comment = getItem(position);
        comment.setReplyCount(comment.getReplyCount() + 1);
        notifyDataSetChanged();
    }

    /**
     * Returns the list itself, so changes the caller makes show in the adapter at the next
     * refresh.
     */
    public List<CommentBean> getExtraData() {
        return extraData;
    }

    @Override
    public int getCount() {
        return extraData.size() + super.getCount();
    }

    @Override
    public CommentBean getItem(int position) {
        // For example, with 2 extra comments, position 1 returns extraData item 1 and position 5
        // returns base item 3.
        if (position < extraData.size()) {
            return extraData.get(position);
        } else {
            return super.getItem(position - extraData.size());
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View item;
        final Holder holder;

        // A new row sets the avatar click listener once and reused rows keep it. All other row
        // state is bound again below, since a reused view still shows the previous row.
        if (convertView == null) {
            item = inflater.inflate(R.layout.mkz_layout_comment_list_reply_item, parent, false);
            holder = new Holder(item);
            holder.avatarImageView.setOnClickListener(this);
            item.setTag(holder);
        } else {
            item = convertView;
            holder = (Holder) item.getTag();
        }

        final CommentBean comment = getItem(position);
        // The avatar carries the author's uid under a keyed tag, and its plain tag stays unset.
        holder.avatarImageView.setTag(com.midafen.novel.R.id.mkz_image_user, comment.getUid());
        ImageQualityUtil.loadCircleImage(mContext, ImageQualityUtil.getQualityUrl(comment.getAvatar(), "!avatar-100"), holder.avatarImageView,
                0, com.midafen.novel.R.drawable.mkz_mine_default_avatar);
        // The enlarge marker is reset first, so a reused row does not keep it when this comment
        // has no image.
        holder.commentImageViewBig.setVisibility(View.GONE);
        if (TextUtils.isEmpty(comment.getImage())) {
            holder.commentImgFl.setVisibility(View.GONE);
        } else {

            holder.commentImgFl.setVisibility(View.VISIBLE);
            int[] ints = ImageQualityUtil.getImageSize(comment.getImage());
            // The image is sized to a fixed width of 200dp, and its height follows the aspect
            // ratio, capped at 250dp. When the cap applies, the enlarge marker is shown. For
            // example, a 400x800 image gives 400dp of height, which is shown at 250dp with the
            // marker. If either dimension is 0, the view gets the 200dp width and wraps its height.
            if (ints[0] != 0 && ints[1] != 0) {
                float width = DisplayUtils.dip2px(mContext, 200f);
                float height = (float) ints[1] / ints[0] * width;
                if (height > DisplayUtils.dip2px(mContext, 250f)) {
                    holder.commentImageViewBig.setVisibility(View.VISIBLE);
                } else {
                    holder.commentImageViewBig.setVisibility(View.GONE);
                }
                float shownHeight = height > DisplayUtils.dip2px(mContext, 250f) ? DisplayUtils.dip2px(mContext, 250f) : height;

                ViewGroup.LayoutParams layoutParams = holder.commentImageView.getLayoutParams();
                layoutParams.width = (int) width;
                layoutParams.height = (int) shownHeight;
                holder.commentImageView.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = holder.commentImageView.getLayoutParams();
                layoutParams.width = DisplayUtils.dip2px(mContext, 200f);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.commentImageView.setLayoutParams(layoutParams);
            }
            // GIF images show the commentText label, and other images hide it.
            if (comment.getImage().endsWith(".gif")) {
                holder.commentText.setVisibility(View.VISIBLE);
            } else {
                holder.commentText.setVisibility(View.GONE);
            }
            ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(comment.getImage(), "!cover-400-x"), com.velneren.R.drawable.default_comment_bg, holder.commentImageView);
        }
        holder.commentImageView.setOnClickListener(this);
        // The position goes under the comment_image key, which onClick reads when it calls the
        // image listener.
        holder.commentImageView.setTag(R.id.comment_image, position);
        // The badge prefers identified over official. The name flag below goes in the order
        // author, official, vip.
        if (comment.isIdentify()) {
            holder.userVImageView.setImageResource(R.drawable.mkz_ic_author_v);
            holder.userVImageView.setVisibility(View.VISIBLE);
        } else if (comment.isOfficial()) {
            holder.userVImageView.setImageResource(R.drawable.mkz_ic_official_headimg);
            holder.userVImageView.setVisibility(View.VISIBLE);
        } else {
            holder.userVImageView.setVisibility(View.GONE);
        }
        if (comment.getUserName() != null) {
            holder.userNameTextView.setText(comment.getUserName());
        } else {
            holder.userNameTextView.setText("");
        }
        if (comment.isAuthor()) {
            holder.userFlagView.setBackgroundResource(R.drawable.mkz_comment_list_author);
            holder.userFlagView.setImageDrawable(null);
            holder.userFlagView.setVisibility(View.VISIBLE);
        } else if (comment.isOfficial()) {
            holder.userFlagView.setBackgroundResource(R.drawable.mkz_comment_list_official);
            holder.userFlagView.setImageDrawable(null);
            holder.userFlagView.setVisibility(View.VISIBLE);
        } else if (comment.isVip()) {
            holder.userFlagView.setImageResource(com.velneren.R.drawable.mkz_ic_me_name_vip2);
            holder.userFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.userFlagView.setVisibility(View.GONE);
        }

        // The reply count view is hidden on every row of this list.
        holder.replyCountView.setVisibility(View.GONE);
        boolean isLiked;
        if (isSecondReply) {
            isLiked = likeIdSet.contains(comment.getCommentReplyId());
        } else {
            isLiked = likeIdSet.contains(comment.getCommentId());
        }
        // The bean's like status is overwritten from likeIdSet on every bind, so the set, not the
        // bean, decides the state listeners later see.
        comment.setLikeStatus(isLiked);
        if (isLiked) {
            // Liked rows use red with the comic icon when isComic is set, and green with the novel
            // icon otherwise. Unliked rows use the black3 colour and the off icon in both cases.
            if (isComic) {
                holder.likeCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_comment_like_on, 0, 0, 0);
                holder.likeCountTextView.setTextColor(ContextCompat.getColor(mContext, com.midafen.novel.R.color.mkz_red));
            } else {
                holder.likeCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_novel_comment_like_on, 0, 0, 0);
                holder.likeCountTextView.setTextColor(ContextCompat.getColor(mContext, com.midafen.xmtj.book.R.color.mkz_green));
            }
        } else {
            holder.likeCountTextView.setTextColor(ContextCompat.getColor(mContext, com.midafen.novel.R.color.mkz_black3));
            holder.likeCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_comment_like_off, 0, 0, 0);
        }
        // The plain tag holds the position for onClick. A count of zero or less shows empty text
        // instead of a number.
        holder.likeCountTextView.setTag(position);
        holder.likeCountTextView.setOnClickListener(this);
        if (comment.getLikeCount() > 0) {
            holder.likeCountTextView.setText(String.valueOf(comment.getLikeCount()));
        } else {
            holder.likeCountTextView.setText("");
        }
        // createTime is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic, so
        // 60 becomes 60000.
        holder.timeTextView.setText(timeDateFormat.format(comment.getCreateTime() * 1000L));

        //加载图片
        FaceImageGetter imageGetter = new FaceImageGetter(glide, holder.contentTextView);
        // Content is parsed as HTML after FaceUtils rewrites it. FaceImageGetter resolves the
        // image sources through glide for this content view.
        Spanned spanned = Html.fromHtml(FaceUtils.getInstance().replaceHtml(comment.getContent()), imageGetter, null);
        holder.contentTextView.setText(spanned);
        // Replies show the reply divider, and top-level comments show the normal bottom line.
        if (isSecondReply) {
            holder.line.setVisibility(View.GONE);
            holder.replyLine.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.replyLine.setVisibility(View.GONE);
        }
        holder.ivListReport.setVisibility(View.VISIBLE);
        // A new listener is made on every bind so it captures this row's position and bean. Clicks
        // do nothing until a report listener is set.
        holder.ivListReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentReportListner != null) {
                    commentReportListner.onClick(v, position, comment);
                }
            }
        });
        return item;
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by tag. A plain Integer tag is the like count, or any other view tagged
        // with a position. Other views go to the image check, which reads the keyed tag.
        if (v.getTag() instanceof Integer) {
            if (v.getId() == R.id.like_count) {
                int position = (int) v.getTag();
                if (commentLikeListener != null) {
                    commentLikeListener.onClick(v, position, getItem(position));
                }
            } else {
                int position = (int) v.getTag();
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    // Opens the reply screen for this row's comment with request code 1301, and
                    // does so only when the adapter's context is an Activity.
                    Intent intent = CommentReplyListActivity.genIntent(mContext, objectId, position, getItem(position), true, type, isComic);
                    activity.startActivityForResult(intent, 1301);
                }
            }
        } else {
            if (v.getId() == R.id.comment_image) {
                if (commentImageListner != null) {
                    int position = (int) v.getTag(R.id.comment_image);
                    commentImageListner.onClick(v, position, getItem(position));
                }
            }
        }
    }

    /**
     * The position given to each of these callbacks counts extraData first, matching getItem.
     */
    public interface CommentLikeListener {
        void onClick(View v, int position, CommentBean bean);
    }

    public interface CommentReportListner {
        void onClick(View v, int position, CommentBean bean);
    }

    public interface CommentImageListner {
        void onClick(View v, int position, CommentBean bean);
    }

    /**
     * Finds each row view once when the row is inflated, so rebinding a reused row skips the
     * findViewById calls.
     */
    public class Holder {
        final ImageView avatarImageView;//头像
        final ImageView userVImageView;//认证标识
        final TextView userNameTextView;//用户昵称
        final ImageView userFlagView;//用户身份标识
        final TextView likeCountTextView;//点赞
        final TextView replyCountView;//回复
        final TextView timeTextView;//评论时间
        final TextView contentTextView;//评论内容
        final View line;
        final View replyLine;
        final ImageView commentImageView;
        final TextView commentText;
        final FrameLayout commentImgFl;
        final ImageView ivListReport;
        final ImageView commentImageViewBig;

        Holder(View v) {
            avatarImageView = (ImageView) v.findViewById(R.id.user_avatar);
            ivListReport = (ImageView) v.findViewById(R.id.iv_list_report);
            userVImageView = (ImageView) v.findViewById(R.id.user_v);
            userNameTextView = (TextView) v.findViewById(R.id.user_name);
            userFlagView = (ImageView) v.findViewById(R.id.user_flag);
            likeCountTextView = (TextView) v.findViewById(R.id.like_count);
            replyCountView = (TextView) v.findViewById(R.id.reply_count);
            timeTextView = (TextView) v.findViewById(R.id.comment_time);
            contentTextView = (TextView) v.findViewById(R.id.comment_content);
            commentImageView = (ImageView) v.findViewById(R.id.comment_image);
            commentText = (TextView) v.findViewById(R.id.comment_txt);
            commentImgFl = (FrameLayout) v.findViewById(R.id.comment_image_fl);
            commentImageViewBig = (ImageView) v.findViewById(R.id.image_to_big);
            line = v.findViewById(R.id.comment_bottom_line);
            replyLine = v.findViewById(R.id.reply_comment_bottom_line);

        }
    }
}
