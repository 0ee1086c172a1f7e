/*
 * Shows a preview of a novel's comments: at most the first three comments as inflated rows, a
 * sold-out panel and an empty-comments panel, all stacked in one FrameLayout root. The comment
 * list can be passed to setData before the view exists; it is kept and rendered in onCreateView.
 * Which panel shows depends on the comment list and on whether the status string equals "1". Like
 * taps go to a LikeCallback taken from the host activity or target fragment, and updateLikeStatus
 * redraws the rows afterwards. An EventBus event with code 203 whose message matches the id of the
 * comment last opened for reply removes that comment and redraws.
 */
package com.midafen.novel.ui.detail.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.midafen.novel.R;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.midafen.novel.face.FaceImageGetter;
import com.midafen.novel.face.FaceTextView;
import com.midafen.novel.face.FaceUtils;
import com.midafen.novel.ui.detail.DetailCallback;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.DateUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NovelDetailCommentFragment extends BaseRxFragment {
    private TextView novelDetailComment;
    private TextView novelDetailCommentNumber;
    private TextView novelDetailCatalogDirScan;
    private LinearLayout novelDetailCommentContent;
    private String novelId;
    private Button btMore;
    /**
     * Starts empty, so until setNovelStatus passes "1" both show and hide helpers take the
     * sold-out branch.
     */
    private String status = "";
    /**
     * Resolved in onAttach; used only when a logged-in user taps a like count.
     */
    private DetailCallback.LikeCallback likeCallback;
    /**
     * Holds the caller's list reference; onMainEvent removes entries from it and like taps change
     * its beans, so the caller's list changes too.
     */
    private List<CommentBean> commentBeans;
    FrameLayout mRoot;
    /**
     * The sold-out and empty panels are created in code and added to mRoot; the comment section is
     * part of the inflated layout.
     */
    View mNovelSoldOutView, mNovelCommentEmptyView, mNovelCommentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked first, so a target fragment is used only when the activity does
        // not implement the callback.
        if (getActivity() instanceof DetailCallback.LikeCallback) {
            likeCallback = (DetailCallback.LikeCallback) getActivity();
        } else if (getTargetFragment() instanceof DetailCallback.LikeCallback) {
            likeCallback = (DetailCallback.LikeCallback) getTargetFragment();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so events arrive only while this fragment's
        // view exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.mkz_fragment_novel_detail_comment, container, false);
        mRoot = (FrameLayout) view.findViewById(R.id.novel_detail_comment_root);
        mNovelSoldOutView = creatSoldOutView();
        mNovelCommentEmptyView = creatEmptyView();
        mNovelCommentView = view.findViewById(R.id.ll_comment);
        // Added after the inflated children of the FrameLayout, so these two panels draw on top of
        // the comment section when visible.
        mRoot.addView(mNovelSoldOutView);
        mRoot.addView(mNovelCommentEmptyView);
        novelDetailComment = (TextView) view.findViewById(R.id.novel_detail_comment);
        novelDetailCommentNumber = (TextView) view.findViewById(R.id.novel_detail_comment_number);
        novelDetailCatalogDirScan = (TextView) view.findViewById(R.id.novel_detail_catalog_dir_scan);
        novelDetailCommentContent = (LinearLayout) view.findViewById(R.id.novel_detail_comment_content);
        btMore = (Button) view.findViewById(R.id.bt_more);
        btMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every comment route here passes type "401" and the current novelId, which is
                // read at tap time, so setNovelId may be called after the view is built.
                RoterUtils.startActivity(String.format("xmtj://comment/list?type=%s&objectId=%s", "401", novelId));
            }
        });
        novelDetailCatalogDirScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty user id means no one is logged in; such taps open the login route
                // instead of the add-comment page.
                if (StringUtils.isEmpty(BaseUserManager.mUid)) {
                    RoterUtils.startActivity("xmtj://mkz/login");
                } else {
                    RoterUtils.startActivity(String.format("xmtj://comment/add?type=%s&objectId=%s", "401", novelId));
                }
            }
        });
        // Renders a list that setData stored before the view existed, when it returned early.
        if (commentBeans != null) {
            setData(commentBeans);
        }
        return view;
    }

    /**
     * Inflated with no parent, so the layout's root layout_* attributes are dropped and the view
     * gets the FrameLayout's default params when addView is called.
     */
    private View creatSoldOutView() {
        View mNovelSoldOutView = LayoutInflater.from(getActivity()).inflate(R.layout.mkz_layout_novel_sold_out, null);
        ImageView iv = (ImageView) mNovelSoldOutView.findViewById(R.id.content_empty_img);
        TextView title = (TextView) mNovelSoldOutView.findViewById(R.id.content_empty_title);
        TextView des = (TextView) mNovelSoldOutView.findViewById(R.id.content_empty_des);
        iv.setImageResource(R.drawable.pic_detail_xsxj);
        title.setText(R.string.mkz_novel_slod_out);
        des.setText(R.string.mkz_novel_slod_out_des);
        return mNovelSoldOutView;
    }

    private View creatEmptyView() {
        View mNovelCommentEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.mkz_layout_novel_common_empty, null);
        ImageView iv = (ImageView) mNovelCommentEmptyView.findViewById(R.id.content_empty_img);
        TextView title = (TextView) mNovelCommentEmptyView.findViewById(R.id.content_empty_title);
        TextView des = (TextView) mNovelCommentEmptyView.findViewById(R.id.content_empty_des);
        iv.setImageResource(R.drawable.mkz_pic_xs_default_commentnull);
        title.setText(R.string.mkz_load_data_comment_list_empty);
        des.setText(R.string.mkz_please_comment);
        return mNovelCommentEmptyView;
    }

    /**
     * Comment last opened for reply from one of the rows; onMainEvent matches its id against
     * incoming events.
     */
    private CommentBean mCurrentCommentBean;

    /**
     * Builds one row from the bean and appends it to novelDetailCommentContent; the row is
     * inflated against that parent only for layout params and attached at the end.
     */
    private void addCommentViews(final CommentBean commentBean) {
        View commentView = LayoutInflater.from(getContext()).inflate(R.layout.mkz_item_comment_list, novelDetailCommentContent, false);
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(BaseUserManager.mUid)) {
                    RoterUtils.startActivity("xmtj://mkz/login");
                } else {
                    Gson gson = new Gson();
                    // The whole comment is serialized with Gson and URI-encoded so it fits in a
                    // single query parameter of the reply route.
                    RoterUtils.startActivity(String.format("xmtj://comment/reply?type=%s&objectId=%s&extra_comment=%s", "401", novelId, Uri.encode(gson.toJson(commentBean))));
                    mCurrentCommentBean = commentBean;
                }
            }
        });
        ImageView iv_avatar = (ImageView) commentView.findViewById(R.id.iv_avatar);
        ImageView user_v = (ImageView) commentView.findViewById(R.id.user_v);
        TextView tv_name = (TextView) commentView.findViewById(R.id.tv_name);
        ImageView iv_pic = (ImageView) commentView.findViewById(R.id.iv_pic);
        FaceTextView tv_context = (FaceTextView) commentView.findViewById(R.id.tv_context);
        TextView tv_date = (TextView) commentView.findViewById(R.id.tv_date);
        TextView tv_like_num = (TextView) commentView.findViewById(R.id.tv_like_num);
        TextView tv_reply_num = (TextView) commentView.findViewById(R.id.tv_reply_num);

        //评论图片部分
        ImageView comment_image = (ImageView) commentView.findViewById(R.id.comment_image);
        TextView comment_txt = (TextView) commentView.findViewById(R.id.comment_txt);
        ImageView image_to_big = (ImageView) commentView.findViewById(R.id.image_to_big);
        FrameLayout commentimage_fl = (FrameLayout) commentView.findViewById(R.id.comment_image_fl);
        // Hidden by default and shown below only when the scaled image height exceeds the cap.
        image_to_big.setVisibility(View.GONE);
        if (TextUtils.isEmpty(commentBean.getImage())) {
            commentimage_fl.setVisibility(View.GONE);
        } else {
            commentimage_fl.setVisibility(View.VISIBLE);
            int[] size = ImageQualityUtil.getImageSize(commentBean.getImage());
            // Width is fixed at 200dp and height follows the image ratio, capped at 250dp.
            // Example: 400x600 gives 1.5 x 200dp = 300dp, above 250dp, so the expand icon shows
            // and the height is capped at 250dp; 400x300 gives 150dp with no icon. If either
            // dimension is 0 the view keeps its layout params.
            if (size[0] != 0 && size[1] != 0) {
                float px200 = BaseDisPlayUtils.dip2px(getContext(), 200);
                float y = (float) size[1] / (float) size[0] * px200;
                if (y > BaseDisPlayUtils.dip2px(getContext(), 250)) {
                    image_to_big.setVisibility(View.VISIBLE);
                } else {
                    image_to_big.setVisibility(View.GONE);
                }
                y = y > BaseDisPlayUtils.dip2px(getContext(), 250) ? BaseDisPlayUtils.dip2px(getContext(), 250) : y;
                ViewGroup.LayoutParams params = comment_image.getLayoutParams();
                params.width = (int) px200;
                params.height = (int) y;
                comment_image.setLayoutParams(params);
            }
            // A ".gif" suffix in the URL turns on the text label over the image.
            if (commentBean.getImage().endsWith(".gif")) {
                comment_txt.setVisibility(View.VISIBLE);
            } else {
                comment_txt.setVisibility(View.GONE);
            }
            // Loads the URL with the "!cover-600-x" quality suffix, showing default_comment_bg as
            // the placeholder.
            ImageQualityUtil.loadImage(getContext(), ImageQualityUtil.getQualityUrl(commentBean.getImage(), "!cover-600-x"), R.drawable.default_comment_bg, comment_image);
        }
        comment_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoterUtils.startActivity(String.format("xmtj://mkz/viewPic?url=%s", Uri.encode(commentBean.getImage())));
            }
        });

        //评论图片部分 End

        ImageQualityUtil.loadCircleImage(getContext(), ImageQualityUtil.getQualityUrl(commentBean.getAvatar(), "!avatar-100"), iv_avatar, 0, R.drawable.mkz_default_avatar);
        tv_name.setText(commentBean.getUserName());
        // Only one badge shows, in priority official, then author, then VIP.
        if (commentBean.isOfficial()) {
            iv_pic.setImageResource(R.drawable.mkz_comment_list_official);
            iv_pic.setVisibility(View.VISIBLE);
        } else if (commentBean.isAuthor()) {
            iv_pic.setImageResource(R.drawable.mkz_comment_list_author);
            iv_pic.setVisibility(View.VISIBLE);
        } else if (commentBean.isVip()) {
            iv_pic.setImageResource(R.drawable.mkz_ic_me_name_vip2);
            iv_pic.setVisibility(View.VISIBLE);
        } else {
            iv_pic.setVisibility(View.GONE);
        }
        // The verified mark takes priority over the official head mark; a comment marked both
        // shows only the verified icon here.
        if (commentBean.isIdentify()) {
            user_v.setImageResource(R.drawable.mkz_ic_author_v);
            user_v.setVisibility(View.VISIBLE);
        } else if (commentBean.isOfficial()) {
            //是否是官方
            user_v.setImageResource(R.drawable.mkz_ic_official_headimg);
            user_v.setVisibility(View.VISIBLE);
        } else {
            user_v.setVisibility(View.GONE);
        }
        FaceImageGetter imageGetter = new FaceImageGetter(Glide.with(getContext()), tv_context);
        // Content passes through FaceUtils.replaceHtml and Html.fromHtml; FaceImageGetter loads
        // embedded images with Glide into this text view.
        tv_context.setText(Html.fromHtml(FaceUtils.getInstance().replaceHtml(commentBean.getContent()), imageGetter, null));
        tv_date.setText(DateUtils.formatTimeBySecond(commentBean.getCreateTime()));
        // A count of 0 or below shows as empty text rather than "0"; the same rule applies to
        // replies.
        tv_like_num.setText("" + (commentBean.getLikeCount() > 0 ? commentBean.getLikeCount() : ""));
        if (commentBean.isMyLike()) {
            tv_like_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_xs_coment_like_on, 0, 0, 0);
            tv_like_num.setTextColor(Color.parseColor("#2ccccc"));
        } else {
            tv_like_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_xs_coment_like_off, 0, 0, 0);
            tv_like_num.setTextColor(Color.parseColor("#999999"));
        }
        tv_like_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(BaseUserManager.mUid)) {
                    RoterUtils.startActivity("xmtj://mkz/login");
                } else {
                    // Only the bean is updated here, with the count floored at 0; the row's icon,
                    // color and number change only when setData rebuilds rows, as updateLikeStatus
                    // does.
                    if (commentBean.isMyLike()) {
                        likeCallback.cancelLike(novelId, commentBean.getCommentId());
                        commentBean.setLikeStatus(false);
                        commentBean.setLikeCount(commentBean.getLikeCount() - 1 >= 0 ? commentBean.getLikeCount() - 1 : 0);
                    } else {
                        likeCallback.addLike(novelId, commentBean.getCommentId());
                        commentBean.setLikeStatus(true);
                        commentBean.setLikeCount(commentBean.getLikeCount() + 1);
                    }
                }
            }
        });
        // The reply icon is fixed; only the count text varies per comment.
        tv_reply_num.setText("" + (commentBean.getReplyCount() > 0 ? commentBean.getReplyCount() : ""));
        tv_reply_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_xs_coment_replay, 0, 0, 0);
        // Works like the row click: opens the reply route and remembers the bean for onMainEvent.
        tv_reply_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(BaseUserManager.mUid)) {
                    RoterUtils.startActivity("xmtj://mkz/login");
                } else {
                    Gson gson = new Gson();
                    RoterUtils.startActivity(String.format("xmtj://comment/reply?type=%s&objectId=%s&extra_comment=%s", "401", novelId, Uri.encode(gson.toJson(commentBean))));
                    mCurrentCommentBean = commentBean;
                }
            }
        });
        novelDetailCommentContent.addView(commentView);
    }


    /**
     * With status "1" the empty panel shows over a visible comment section, so the add-comment
     * link stays reachable, and the more button is hidden. Any other status shows only the
     * sold-out panel. This does not hide the sold-out panel; setNovelStatus does that for status
     * "1".
     */
    private void showCommentEmptyView() {
        if (StringUtils.isNotEmpty(status) && status.equals("1")) {
            mNovelCommentEmptyView.setVisibility(View.VISIBLE);
            mNovelCommentView.setVisibility(View.VISIBLE);
            btMore.setVisibility(View.GONE);
        } else {
            mNovelSoldOutView.setVisibility(View.VISIBLE);
            mNovelCommentEmptyView.setVisibility(View.GONE);
            mNovelCommentView.setVisibility(View.GONE);
        }
    }

    private void hideCommentEmptyView() {
        if (StringUtils.isNotEmpty(status) && status.equals("1")) {

            mNovelCommentEmptyView.setVisibility(View.GONE);
            mNovelCommentView.setVisibility(View.VISIBLE);
            // The more button shows when the list holds 3 or more comments, including exactly 3,
            // where every comment is already on screen.
            if (commentBeans.size() < 3) {
                btMore.setVisibility(View.GONE);
            } else {
                btMore.setVisibility(View.VISIBLE);
            }
        } else {
            mNovelSoldOutView.setVisibility(View.VISIBLE);
            mNovelCommentEmptyView.setVisibility(View.GONE);
            mNovelCommentView.setVisibility(View.GONE);
        }
    }

    /**
     * This may run before the view is created; the list is then only stored and rendered once the
     * view exists. Each call rebuilds all rows from scratch.
     */
    public void setData(List<CommentBean> commentBeans) {
        this.commentBeans = commentBeans;
        if (novelDetailCommentContent == null) {
            return;
        }
        // Clears old rows first; without this each call would append duplicates.
        novelDetailCommentContent.removeAllViews();
        if (CollectionUtils.isEmpty(commentBeans)) {
            showCommentEmptyView();
        } else {
            hideCommentEmptyView();

            // subList is a view backed by commentBeans. Example: 5 comments render indices 0 to 2;
            // 2 comments render both.
            List<CommentBean> hotCommentBeans = commentBeans.size() > 3 ? commentBeans.subList(0, 3) : commentBeans;
            for (CommentBean commentBean : hotCommentBeans) {
                addCommentViews(commentBean);
            }
        }

    }


    /**
     * Runs on the main thread because it rebuilds views through setData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean event) {
        if (event == null)
            return;
        if (event.getCode() == 203) {
            String msg = event.getMsg();
            // Needs both a remembered comment and a non-empty message, which is compared with the
            // comment id.
            if (mCurrentCommentBean == null || (!StringUtils.isNotEmpty(msg)))
                return;
            String commentId = mCurrentCommentBean.getCommentId();
            if (CollectionUtils.isEmpty(commentBeans) || !commentId.equals(event.getMsg()))
                return;
            // List.remove(Object) uses equals, so the remembered bean must match an entry in
            // commentBeans; mCurrentCommentBean is cleared only after a successful match.
            commentBeans.remove(mCurrentCommentBean);
            setData(commentBeans);
            mCurrentCommentBean = null;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Reads the panel views without a null check, so this must run after onCreateView. With status
     * "1" the sold-out panel is hidden and the list picks the empty or filled state; otherwise the
     * last three lines override the helpers and force the sold-out state.
     */
    public void setNovelStatus(String status) {
        this.status = status;
        if (StringUtils.isNotEmpty(status) && status.equals("1")) {
            mNovelSoldOutView.setVisibility(View.GONE);
            if (CollectionUtils.isEmpty(commentBeans)) {
                showCommentEmptyView();
            } else {
                hideCommentEmptyView();
            }
        } else {
            if (CollectionUtils.isEmpty(commentBeans)) {
                showCommentEmptyView();
            } else {
                hideCommentEmptyView();
            }
            mNovelSoldOutView.setVisibility(View.VISIBLE);
            mNovelCommentEmptyView.setVisibility(View.GONE);
            mNovelCommentView.setVisibility(View.GONE);
        }
    }


    public void setStatistics(NovelStatisticsBean bean) {
        // Also needs the created view; the count is turned into text and inserted into the
        // mkz_novel_comment_total format string.
        novelDetailCommentNumber.setText(String.format(getString(R.string.mkz_novel_comment_total), bean.getComment_count() + ""));
    }

    /**
     * Shows an add or cancel toast, then rebuilds rows from commentBeans so the like counts and
     * icons changed by the row click appear.
     */
    public void updateLikeStatus(boolean isAdd) {
        if (isAdd) {
            MkzDialogUtils.showToast(getContext(), getText(R.string.mkz_novel_comment_addlike), false);
        } else {
            MkzDialogUtils.showToast(getContext(), getText(R.string.mkz_novel_comment_cancellike), false);
        }
        setData(commentBeans);
    }

    /**
     * Read when routes are opened and when like callbacks are made, not when rows are built.
     */
    public void setNovelId(String novelId) {
        this.novelId = novelId;
    }
}
