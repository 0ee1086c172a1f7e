/*
 * Binds CommentBean rows for a comment list: either top-level comments, or, when isSecondReply is
 * set, the replies under one comment. Rows come from two sources, extraData holding locally added
 * comments at the front and the base adapter's data after them; getCount and getItem join the two.
 * Liked state lives in likeIdSet, which queryLikeStatus fills from CommentInfoLurCache, the
 * network and the local database, and which the updateLikeStatus overloads change. getView builds
 * each row's like display from that set. Taps on like count, reply count, image and report go to
 * listeners or to the reply screen.
 */
package com.midafen.google.business.detail.comment;

import android.app.Activity;
import android.content.Context;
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
 * Description:评论列表的adapter
 */
public class CommentListAdapter extends BaseListAdapter<CommentBean> implements View.OnClickListener {
    /**
     * Glide request manager handed to each row's FaceImageGetter, so emoticon images in comment
     * text load through it.
     */
    private RequestManager glide;
    private CommentLikeListener commentLikeListener;
    private CommentReportListner commentReportListner;
    private CommentImageListner commentImageListner;
    /**
     * Ids of items the current user has liked. Keys are reply ids in second-reply mode and comment
     * ids otherwise. Every add, remove and lookup makes the same choice, so the two kinds of id
     * are never mixed in one adapter.
     */
    private final Set<String> likeIdSet;
    /**
     * Pattern yyyy-MM-dd HH:mm, used for each row's creation time.
     */
    private SimpleDateFormat timeDateFormat;
    private String objectId;
    private String type;
    /**
     * Comments placed ahead of the base data. Positions 0 to size-1 map here, and later positions
     * are shifted down by its size.
     */
    private List<CommentBean> extraData = new ArrayList<>();
    private final int vipNameColor;
    /**
     * True when listing the replies under one comment. It switches like-id keys to reply ids,
     * hides the reply count and swaps which bottom divider shows.
     */
    private boolean isSecondReply;
    /**
     * Chooses between the comic (red) and novel (green) liked styling.
     */
    private boolean isComic;

    public CommentListAdapter(Context context,
                              RequestManager glide,
                              String id,
                              boolean isSecondReply,
                              String type, boolean isComic) {
        super(context);
        this.glide = glide;
        objectId = id;
        this.type = type;
        this.isSecondReply = isSecondReply;
        timeDateFormat = MkzTimeUtils.buildSimpleDateFormat("yyyy-MM-dd HH:mm");
        vipNameColor = Color.parseColor("#FF5700");

        likeIdSet = new HashSet<>();

        this.isComic = isComic;

        // The like lookup starts here, before any data is set. Each result path calls
        // notifyDataSetChanged, so rows pick up the ids whether they were bound before or after
        // the lookup finished.
        queryLikeStatus();
    }

    public void setCommentLikeListener(CommentLikeListener commentLikeListener) {
        this.commentLikeListener = commentLikeListener;
    }

    public void setCommentReportListener(CommentReportListner commentReportListner) {
        this.commentReportListner = commentReportListner;
    }

    public void setCommentImageListner(CommentImageListner commentImageListner) {
        this.commentImageListner = commentImageListner;
    }


    /**
     * Matches one row to a like count reported from elsewhere. A higher count marks it liked and
     * records its id. A lower count marks it unliked and drops the id. An equal count changes
     * nothing and skips the refresh. For example, a row showing 3 that is given 4 becomes liked
     * with count 4.
     */
    public void updateLikeStatus(int position, int likeCount) {
        CommentBean currentBean = getItem(position);
        if (currentBean.getLikeCount() < likeCount) {
            currentBean.setLikeCount(likeCount);
            currentBean.setLikeStatus(true);
            if (isSecondReply) {
                likeIdSet.add(currentBean.getCommentReplyId());
            } else {
                likeIdSet.add(currentBean.getCommentId());
            }
            notifyDataSetChanged();
        } else if (currentBean.getLikeCount() > likeCount) {
            currentBean.setLikeCount(likeCount);
            currentBean.setLikeStatus(false);
            if (isSecondReply) {
                likeIdSet.remove(currentBean.getCommentReplyId());
            } else {
                likeIdSet.remove(currentBean.getCommentId());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Applies the user's own like toggle to one row, moving the count by exactly one. likeIdSet
     * must change as well, because getView overwrites the bean's like status from the set on the
     * next bind.
     */
    public void updateLikeStatus(int position, boolean isLike) {
        CommentBean currentBean = getItem(position);
        if (isLike) {
            currentBean.setLikeCount(currentBean.getLikeCount() + 1);
            currentBean.setLikeStatus(true);
            if (isSecondReply) {
                likeIdSet.add(currentBean.getCommentReplyId());
            } else {
                likeIdSet.add(currentBean.getCommentId());
            }
        } else {
            currentBean.setLikeCount(currentBean.getLikeCount() - 1);
            currentBean.setLikeStatus(false);
            if (isSecondReply) {
                likeIdSet.remove(currentBean.getCommentReplyId());
            } else {
                likeIdSet.remove(currentBean.getCommentId());
            }
        }
        notifyDataSetChanged();

        // 当前用户自己的评论，同步更新本地数据库
        boolean isOwnComment = TextUtils.equals(currentBean.getUid(), UserManager.getInstance().getUid());
        if (isOwnComment) {
            CommentDbUtils.updateAsync(UserManager.getInstance().getUid(),objectId,currentBean);
        }

    }

    /**
     * Reruns the full like lookup, for use once the user has logged in. Ids already in likeIdSet
     * stay, since the lookup only adds ids.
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
     * Fills likeIdSet from up to three sources. Reply mode tries CommentInfoLurCache first and
     * requests the reply-like list only when there is no entry. Top-level mode always requests the
     * comment-like list. Both modes also read ids from the local database. Visitors return at
     * once, so their rows stay unliked. Results are delivered on the main thread, where the set
     * and the list are touched.
     */
    private void queryLikeStatus() {
        if (UserManager.getInstance().isVisitor()) {
            return;
        }
        final String uid = UserManager.getInstance().getUid();
        final String sign = UserManager.getInstance().getSign();

        if (isSecondReply) {
            //看看缓存中有没有点赞信息列表
            List<CommentLikeBean> commentLikeBeanList =
                    CommentInfoLurCache.getInstance().getCommentLikeBeanList(objectId);
            if (null == commentLikeBeanList) {
                //缓存没有点赞信息列表，则去网络请求
                CommentCall.obtain().getCommentReplyLikeList(uid, sign, objectId, type)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<CommentLikeBean>>() {
                            @Override
                            public void call(List<CommentLikeBean> commentLikeBeanList) {
                                updateLikeStatus(commentLikeBeanList);
                                //更新点赞信息列表缓存
                                CommentInfoLurCache.getInstance().putCommentLikeBeanList(objectId, commentLikeBeanList);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
            } else {
                //缓存中有点赞列表，遍历赋值
                updateLikeStatus(commentLikeBeanList);
            }
        } else {
            // Top-level likes are not written to the cache, so every call here makes a request.
            CommentCall.obtain().getCommentLikeList(uid, sign, objectId, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<CommentLikeBean>>() {
                        @Override
                        public void call(List<CommentLikeBean> commentLikeBeanList) {
                            updateLikeStatus(commentLikeBeanList);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }

        // The local database read runs on the io scheduler alongside the network path, so ids from
        // both end up merged in the set with no fixed order between them.
        Observable.fromCallable(new Callable<List<String>>() {
            @Override
            public List<String> call() {

                return CommentDbUtils.getLikeStatus(uid, objectId, isSecondReply);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<String>>() {
                    @Override
                    public void call(List<String> strings) {
                        // An empty database result adds nothing and schedules no refresh.
                        if (!strings.isEmpty()) {
                            likeIdSet.addAll(strings);
                            //延迟刷新列表的点赞状态
                            Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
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
     * Adds each entry's reply id or comment id, depending on the mode, and then refreshes once. An
     * empty list returns without refreshing. This path only ever adds ids, never removes them.
     */
    private void updateLikeStatus(List<CommentLikeBean> commentLikeBeanList) {
        if (CollectionUtils.isEmpty(commentLikeBeanList)) {
            return;
        }
        for (int i = 0; i < commentLikeBeanList.size(); i++) {
            CommentLikeBean commentLikeBean = commentLikeBeanList.get(i);
            if (isSecondReply) {
                likeIdSet.add(commentLikeBean.getReplyId());
            } else {
                likeIdSet.add(commentLikeBean.getCommentId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts at index 0, so the most recently added comment shows at position 0, above older
     * extra items and the loaded data.
     */
    public void updateExtraComment(CommentBean comment) {
        extraData.add(0, comment);
        notifyDataSetChanged();
    }

    /**
     * Raises the reply count of the comment at commentPosition by one per call. replyList is not
     * read, so its size does not affect the count.
     */
    public void updateCommentReplyList(int commentPosition, List<CommentBean> replyList) {
        CommentBean commentBean = getItem(commentPosition);
        commentBean.setReplyCount(commentBean.getReplyCount() + 1);
        notifyDataSetChanged();
    }


    /**
     * Returns the field itself rather than a copy, so a caller's changes to it show after the next
     * refresh.
     */
    public List<CommentBean> getExtraData() {
        return extraData;
    }

    @Override
    public int getCount() {
        // extraData rows come first, then base data; with 2 extra and 10 loaded comments the count
        // is 12.
        return extraData.size() + super.getCount();
    }

    @Override
    public CommentBean getItem(int location) {
        // With 2 extra items, position 1 returns extraData item 1, and position 5 returns base
        // item 3 (5 minus 2).
        if (location < extraData.size()) {
            return extraData.get(location);
        } else {
            return super.getItem(location - extraData.size());
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Holder holder;
        // Row views are inflated once and then reused; the Holder keeps the child lookups. The
        // avatar listener is set only at inflation because it is always this adapter.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_comment_list_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
            holder.avatarImageView.setOnClickListener(this);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final CommentBean comment = getItem(position);
        holder.avatarImageView.setTag(com.midafen.novel.R.id.mkz_image_user, comment.getUid());
        ImageQualityUtil.loadCircleImage(mContext, ImageQualityUtil.getQualityUrl(comment.getAvatar(), "!avatar-100"),
                holder.avatarImageView, 0, com.midafen.novel.R.drawable.mkz_mine_default_avatar);
        // Reset first, because a reused row may still show the enlarge indicator from an earlier
        // comment.
        holder.commentImageViewBig.setVisibility(View.GONE);
        if (TextUtils.isEmpty(comment.getImage())) {
            holder.commentImgFl.setVisibility(View.GONE);
        } else {
            holder.commentImgFl.setVisibility(View.VISIBLE);
            // imageSize holds width at index 0 and height at index 1. A zero in either falls back
            // to a 200dp-wide view with wrap_content height.
            int[] imageSize = ImageQualityUtil.getImageSize(comment.getImage());
            if (imageSize[0] != 0 && imageSize[1] != 0) {
                float imageWidth = DisplayUtils.dip2px(mContext, 200);
                // The height keeps the image's aspect ratio at a fixed 200dp width and is capped
                // at 250dp; when the cap applies, the enlarge indicator is shown. For example, a
                // 400x1000 image scales to 500dp high, so it is drawn at 200x250dp with the
                // indicator visible.
                float imageHeight = (float) imageSize[1] / (float) imageSize[0] * imageWidth;
                if (imageHeight > DisplayUtils.dip2px(mContext, 250)) {
                    holder.commentImageViewBig.setVisibility(View.VISIBLE);
                } else {
                    holder.commentImageViewBig.setVisibility(View.GONE);
                }
                imageHeight = imageHeight > DisplayUtils.dip2px(mContext, 250) ? DisplayUtils.dip2px(mContext, 250) : imageHeight;
                ViewGroup.LayoutParams lp = holder.commentImageView.getLayoutParams();
                lp.width = (int) imageWidth;
                lp.height = (int) imageHeight;
                holder.commentImageView.setLayoutParams(lp);
            } else {
                ViewGroup.LayoutParams lp = holder.commentImageView.getLayoutParams();
                lp.width = DisplayUtils.dip2px(mContext, 200);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.commentImageView.setLayoutParams(lp);
            }
            // commentText is shown only for images whose URL ends in .gif.
            if (comment.getImage().endsWith(".gif")) {
                holder.commentText.setVisibility(View.VISIBLE);
            } else {
                holder.commentText.setVisibility(View.GONE);
            }
            //加载列表图优化，不使用原图
            ImageQualityUtil.loadImage(mContext, ImageQualityUtil.getQualityUrl(comment.getImage(), "!cover-600-x"),
                    com.velneren.R.drawable.default_comment_bg, holder.commentImageView);
        }
        holder.commentImageView.setOnClickListener(this);
        // The position is stored under the comment_image key rather than as the plain tag. onClick
        // finds this view by its id, not through the Integer-tag branch.
        holder.commentImageView.setTag(R.id.comment_image, position);
        // Badge precedence: an identified user gets the V badge, otherwise an official user gets
        // the official badge, and other rows hide it.
        if (comment.isIdentify()) {
            holder.userVImageView.setImageResource(R.drawable.mkz_ic_author_v);
            holder.userVImageView.setVisibility(View.VISIBLE);
        }
        else if(comment.isOfficial())
        {
            holder.userVImageView.setImageResource(R.drawable.mkz_ic_official_headimg);
            holder.userVImageView.setVisibility(View.VISIBLE);
        }else{
            holder.userVImageView.setVisibility(View.GONE);
        }
        if (comment.getUserName() != null) {
            holder.userNameTextView.setText(comment.getUserName());
        } else {
            holder.userNameTextView.setText("");
        }
        // Only one flag shows, in priority order: official, then author, then VIP.
        if (comment.isOfficial()) {
            holder.userFlagView.setImageResource(R.drawable.mkz_comment_list_official);
            holder.userFlagView.setVisibility(View.VISIBLE);
        } else if (comment.isAuthor()) {
            holder.userFlagView.setImageResource(R.drawable.mkz_comment_list_author);
            holder.userFlagView.setVisibility(View.VISIBLE);
        } else if (comment.isVip()) {
            holder.userFlagView.setImageResource(com.velneren.R.drawable.mkz_ic_me_name_vip2);
            holder.userFlagView.setVisibility(View.VISIBLE);
        } else {
            holder.userFlagView.setVisibility(View.GONE);
        }

        if (isSecondReply) {
            holder.replyCountView.setVisibility(View.GONE);
        } else {
            // In top-level mode the reply count stays visible even at zero, with empty text. Its
            // position tag and click listener make a tap open the reply screen.
            if (comment.getReplyCount() == 0) {
                holder.replyCountView.setVisibility(View.VISIBLE);
                holder.replyCountView.setText("");
            } else {
                holder.replyCountView.setVisibility(View.VISIBLE);
                holder.replyCountView.setText(String.valueOf(comment.getReplyCount()));
            }
            holder.replyCountView.setTag(position);
            holder.replyCountView.setOnClickListener(this);
        }


        // Liked state is taken from likeIdSet, not from the bean, and then written back to the
        // bean, so the set decides each bind.
        boolean hasLiked;
        if (isSecondReply) {
            hasLiked = likeIdSet.contains(comment.getCommentReplyId());
        } else {
            hasLiked = likeIdSet.contains(comment.getCommentId());
        }
        comment.setLikeStatus(hasLiked);
        if (hasLiked) {
            if (isComic) {
                holder.likeCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_comment_like_on, 0, 0, 0);
                holder.likeCountTextView.setTextColor(ContextCompat.getColor(mContext, com.midafen.novel.R.color.mkz_red));
            }else {
                holder.likeCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_novel_comment_like_on, 0, 0, 0);
                holder.likeCountTextView.setTextColor(ContextCompat.getColor(mContext, com.midafen.xmtj.book.R.color.mkz_green));
            }

        } else {
            holder.likeCountTextView.setTextColor(ContextCompat.getColor(mContext, com.midafen.novel.R.color.mkz_black3));
            holder.likeCountTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_comment_like_off, 0, 0, 0);
        }

        holder.likeCountTextView.setTag(position);
        holder.likeCountTextView.setOnClickListener(this);
        // A count of zero or less shows as empty text.
        if (comment.getLikeCount() > 0) {
            holder.likeCountTextView.setText(String.valueOf(comment.getLikeCount()));
        } else {
            holder.likeCountTextView.setText("");
        }

        // createTime is in seconds. Multiplying by 1000L gives milliseconds and keeps the
        // arithmetic in long.
        holder.timeTextView.setText(timeDateFormat.format(comment.getCreateTime() * 1000L));
        // The content first goes through FaceUtils.replaceHtml and then Html.fromHtml. The
        // FaceImageGetter, built with this row's content view and the Glide manager, supplies the
        // images for img tags.
        FaceImageGetter faceImageGetter = new FaceImageGetter(glide, holder.contentTextView);
        Spanned contentSpanned = Html.fromHtml(FaceUtils.getInstance().replaceHtml(comment.getContent()), faceImageGetter, null);
        holder.contentTextView.setText(contentSpanned);

        if (isSecondReply) {
            holder.line.setVisibility(View.GONE);
            holder.replyLine.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
            holder.replyLine.setVisibility(View.GONE);
        }
        holder.ivListReport.setVisibility(View.VISIBLE);
        // A new listener is set on every bind, holding this bind's position and comment, so a
        // reused row reports the item it currently shows.
        holder.ivListReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentReportListner != null) {
                    commentReportListner.onClick(view, position, comment);
                }
            }
        });
        return convertView;
    }

    /**
     * Like and reply-count views carry their position as a plain Integer tag and are told apart by
     * id. like_count goes to commentLikeListener. Any other view tagged this way opens the reply
     * screen with request code 1301, but only when the context is an Activity. The comment image
     * keeps its position under a key instead of the plain tag, so it is matched by its id.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            if (v.getId() == R.id.like_count) {
                int position = (int) v.getTag();
                if (null != commentLikeListener) {
                    commentLikeListener.onClick(v, position, getItem(position));
                }
            } else {
                int position = (int) v.getTag();
                if (mContext instanceof Activity) {

                    ((Activity) mContext).startActivityForResult(
                            CommentReplyListActivity.genIntent(mContext, objectId, position, getItem(position), true, type,isComic),
                            1301);
                }
            }
        } else if (v.getId() == R.id.comment_image) {
            if (commentImageListner != null) {
               int position = (int) v.getTag(R.id.comment_image);
               commentImageListner.onClick(v, position, getItem(position));
            }

        }
    }

    /**
     * Holds the child views, looked up once per inflated row and reused across binds.
     */
    public class Holder {
        final ImageView avatarImageView;
        final ImageView userVImageView;
        final TextView userNameTextView;
        final ImageView userFlagView;
        final TextView timeTextView;
        final TextView contentTextView;
        final TextView likeCountTextView;
        final TextView replyCountView;
        final ImageView commentImageView;
        final TextView commentText;
        final FrameLayout commentImgFl;
        final ImageView commentImageViewBig;
        final View line;
        final View replyLine;
        final ImageView ivListReport;

        Holder(View view) {
            avatarImageView = (ImageView) view.findViewById(R.id.user_avatar);
            ivListReport=(ImageView) view.findViewById(R.id.iv_list_report);
            userVImageView=(ImageView) view.findViewById(R.id.user_v);
            userNameTextView = (TextView) view.findViewById(R.id.user_name);
            userFlagView = (ImageView) view.findViewById(R.id.user_flag);
            likeCountTextView = (TextView) view.findViewById(R.id.like_count);
            replyCountView = (TextView) view.findViewById(R.id.reply_count);
            timeTextView = (TextView) view.findViewById(R.id.comment_time);
            contentTextView = (TextView) view.findViewById(R.id.comment_content);
            commentImageView = (ImageView) view.findViewById(R.id.comment_image);
            commentText = (TextView) view.findViewById(R.id.comment_txt);
            commentImgFl = (FrameLayout) view.findViewById(R.id.comment_image_fl);
            commentImageViewBig = (ImageView) view.findViewById(R.id.image_to_big);
            line = (View) view.findViewById(R.id.comment_bottom_line);
            replyLine = (View) view.findViewById(R.id.reply_comment_bottom_line);
        }
    }

    /**
     * Receives like taps; the position counts extraData rows first, matching getItem.
     */
    public interface CommentLikeListener {

        void onClick(View view, int position, CommentBean currentComment);

    }

    /**
     * Receives report taps, with the position and comment held by that bind's listener.
     */
    public interface CommentReportListner {

        void onClick(View view, int position, CommentBean currentComment);

    }

    /**
     * Receives comment image taps; the position is read from the image's comment_image tag.
     */
    public interface CommentImageListner {

        void onClick(View view, int position, CommentBean currentComment);

    }
}
