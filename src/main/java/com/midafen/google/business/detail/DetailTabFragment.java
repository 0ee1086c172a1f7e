/*
 * Renders a comic's detail tab: an introduction and notice that collapse to about three lines,
 * score, vote, collection and popularity counts, a strip of fan avatars, related-comic cards, and
 * up to three comments with like, reply and report actions. newInstance stores the
 * ComicDetailResult in the arguments, onViewCreated reads it and calls updateIntroductionLayout
 * and then updateCommentLayout, and refresh repeats both with new data. Fans and comments come
 * from RxJava calls that run on an IO thread, pass through avoidStateLoss and are bound on the
 * main thread. The fields comicDetail, mCommentBeans and commentLists are shared by comment
 * binding, the like handlers and the EventBus deletion handler, and several actions go through
 * login first.
 */
package com.midafen.google.business.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.midafen.google.BaseConfig;
import com.midafen.google.bean.ComicDetail;
import com.midafen.google.bean.ComicDetailResult;
import com.midafen.google.bean.ComicFans;
import com.midafen.google.bean.ComicFansListResult;
import com.midafen.google.bean.ComicScoreInfo;
import com.midafen.google.business.detail.comment.AddCommentActivity;
import com.midafen.google.business.detail.comment.CommentListActivity;
import com.midafen.google.business.detail.comment.CommentReplyListActivity;
import com.midafen.google.business.detail.comment.CommentReportPupupWindow;
import com.midafen.google.business.detail.comment.face.FaceImageGetter;
import com.midafen.google.business.detail.comment.face.FaceTextView;
import com.midafen.google.business.detail.controller.DetailRefreshController;
import com.midafen.google.business.detail.dialog.ComicDetailRatingDialogFragment;
import com.midafen.google.business.detail.dialog.ComicDonateDialogFragment;
import com.midafen.google.business.detail.dialog.ComicVoteDialogFragment;
import com.midafen.google.business.detail.fanslist.ComicFansListActivity;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.home.UserHomeActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.FaceUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.midafen.novel.network.CommentCall;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.base.bean.CommentListResult;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.DateUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.utils.ViewUtils;
import com.solmetec.library.views.PendantView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as click listener for the introduction, score, vote, fans, recommendation and
 * comment-entry views, and as callback target for the rating, vote and donate dialogs. An
 * ExpandCallBack set from outside is told when the introduction grows or shrinks.
 */
public class DetailTabFragment extends BaseDetailTabFragment implements View.OnClickListener, ComicDetailRatingDialogFragment.Callback, ComicVoteDialogFragment.Callback, ComicDonateDialogFragment.Callback {

    /**
     * Number of avatar slots, matching the three ImageViews filled in updateFansLayout. Four fans
     * are requested, so a list with more than three counts as full.
     */
    private static final int SHOW_FANS_SIZE = 3;

    /**
     * Request codes for the login screen; onActivityResult maps each one to the dialog to open
     * once login returns.
     */
    public static final int REQUEST_CODE_LOGIN_SCORE = 1101;
    public static final int REQUEST_CODE_LOGIN_VOTE = 1102;
    public static final int REQUEST_CODE_LOGIN_DONATE = 1103;

    /**
     * Bundle key for the serialized ComicDetailResult written by newInstance and read back in
     * onViewCreated.
     */
    private static final String ARG_DETAIL = "arg_detail";

    /**
     * Current detail data, set in onViewCreated and replaced by refresh; the click, dialog and
     * result handlers read it without a null check.
     */
    private ComicDetailResult comicDetailResult;

    /**
     * Pending score-info request, kept so the progress dialog's cancel listener can unsubscribe it
     * before the rating dialog opens.
     */
    private Subscription subscribe;

    /**
     * Inflated root returned by createRealContentView; the update methods look up their views
     * through it.
     */
    View mView;

    /**
     * Whether the introduction is shown in full; the expand, collapse and intro-area clicks change
     * it, and updateIntroductionLayout reads it.
     */
    private boolean expandIntroduce;

    // 人气值评论
    private TextView commentCountView;
    /**
     * Container for comment rows or the empty placeholder, found in updateCommentLayout and
     * cleared before each rebind.
     */
    private LinearLayout comicDetailCommentContent;
    /**
     * Total comment count from the detail, shown in the count label and passed on to
     * CommentListActivity.
     */
    private int commentListCount;
    /**
     * Detail part of comicDetailResult, captured in updateCommentLayout. loadNovelComment and the
     * comment click handlers read it, so it is null until that method has run.
     */
    private ComicDetail comicDetail;
    private LinearLayout llComment; // 暂无评论View
    /**
     * Comments currently drawn, at most three. When more were fetched it is a subList view over
     * the fetched list, and bindCommentData reassigns it on every non-empty bind.
     */
    private List<CommentBean> mCommentBeans;
    /**
     * Full list from the latest comment fetch; the deletion handler removes from it and rebinds.
     */
    private List<CommentBean> commentLists;

    /**
     * Bean handled by the latest addCommentViews call; the listeners created there look their
     * comment up by index in mCommentBeans instead of reading this field when tapped.
     */
    private CommentBean mCommentBean;
    // 当前的评论
    private CommentBean mCurrentCommentBean;

    /**
     * Packs the scroll offset, tab index and detail into the arguments. The detail travels through
     * the Bundle as Serializable and is restored in onViewCreated.
     */
    public static DetailTabFragment newInstance(int spaceScroll, int mIndex, ComicDetailResult comicDetailResult) {
        Bundle args = new Bundle();
        args.putInt("args_space_scroll", spaceScroll);
        args.putSerializable(ARG_DETAIL, comicDetailResult);
        args.putInt("args_tab_index", mIndex);
        DetailTabFragment detailFragment = new DetailTabFragment();
        detailFragment.setArguments(args);
        return detailFragment;
    }

    @Override
    protected View createRealContentView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false and kept in mView for the lookups done later.
        mView = inflater.inflate(com.caldatec.google.R.layout.mkz_layout_comic_detail, parent, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered here and unregistered in onDestroyView, so onMainEvent receives deletion
        // events only while the view exists. Registration comes before the argument checks, so the
        // early return below still pairs with the unregister.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            comicDetailResult = (ComicDetailResult) getArguments().getSerializable(ARG_DETAIL);
            // Without detail data the intro and comment sections stay unbound, and
            // onActivityCreated also returns early.
            if (comicDetailResult == null) {
                return;
            }
            // A tap anywhere in the intro area flips the expansion state through onClick.
            view.findViewById(com.caldatec.google.R.id.intro_layout).setOnClickListener(this);
            updateIntroductionLayout(comicDetailResult);
            // Binds counts and comments after the introduction; this call also starts the comment
            // request.
            updateCommentLayout(comicDetailResult);
        }
    }

    /**
     * Stays null until updateIntroductionLayout assigns it, and getFragmentHeight depends on that.
     */
    private LinearLayout detail_root;


    /**
     * Implemented by the host to react to size changes. expand(true) is sent when the tab becomes
     * visible, and expand(false) or unexpand() after a user toggles the introduction, each 200 ms
     * after the trigger.
     */
    public interface ExpandCallBack {
        void expand(boolean isScrollToBottom);

        void unexpand();
    }

    public ExpandCallBack mExpandCallBack;


    /**
     * Height of the detail root, meaningful only after layout and only once
     * updateIntroductionLayout has assigned detail_root.
     */
    public int getFragmentHeight() {
        return detail_root.getHeight();
    }

    /**
     * Replaces the data and rebinds intro and comments. expandIntroduce is kept, so an expanded
     * introduction stays expanded, and a new comment request is sent.
     */
    public void refresh(ComicDetailResult comicDetailResult) {
        this.comicDetailResult = comicDetailResult;
        updateIntroductionLayout(comicDetailResult);
        updateCommentLayout(comicDetailResult);
    }

    /**
     * Chooses the text and the expand or collapse button from estimated line counts, where one
     * line is BaseConfig.width minus two 15 dp margins, in pixels.
     */
    private void updateIntroductionLayout(ComicDetailResult detailResult) {
        // The section is hidden only when both content and notice are empty; text and buttons are
        // still set below.
        if (TextUtils.isEmpty(detailResult.getComicDetail().getContent()) && TextUtils.isEmpty(detailResult.getComicDetail().getNotice())) {
            mView.findViewById(com.caldatec.google.R.id.intro_layout).setVisibility(View.GONE);
        } else {
            mView.findViewById(com.caldatec.google.R.id.intro_layout).setVisibility(View.VISIBLE);
        }
        TextView introductionView = (TextView) mView.findViewById(com.caldatec.google.R.id.introduction);
        detail_root = (LinearLayout) mView.findViewById(com.caldatec.google.R.id.detail_root);
        // Line breaks are stripped so the width measurement treats the text as one run; the only
        // newline left is the one added before the notice.
        String content = getString(com.midafen.novel.R.string.mkz_comic_introduction, detailResult.getComicDetail().getContent()).replace("\r", "").replace("\n", "");
        boolean isNoNotice = true;
        StringBuilder sb = new StringBuilder();
        sb.append(content);
        if (!TextUtils.isEmpty(detailResult.getComicDetail().getNotice())) {
            String notice = getString(com.midafen.novel.R.string.mkz_comic_notice, detailResult.getComicDetail().getNotice()).replace("\r", "").replace("\n", "");
            sb.append("\n");
            sb.append(notice);
            isNoNotice = false;
        }

        int maxLine = 3;
        // Estimate is measured pixel width divided by usable width, plus one. On a 1080 px screen
        // at density 3 the usable width is 1080 - 2*45 = 990; text measuring 2500 px gives
        // 2500/990 = 2, plus 1 = 3 lines, which is not over maxLine. The expanded estimate covers
        // content plus notice, the collapsed one content only.
        int totalLineNumExpand = (int) introductionView.getPaint().measureText(sb.toString()) / (BaseConfig.width - DisplayUtils.dip2px(getContext(), 15) * 2) + 1;
        int totalLineNumCollapse = (int) introductionView.getPaint().measureText(content) / (BaseConfig.width - DisplayUtils.dip2px(getContext(), 15) * 2) + 1;
        // Expanded: content and notice are both shown. The collapse button appears only when that
        // combined text is estimated at more than three lines; otherwise both buttons are gone.
        if (expandIntroduce) {//展开
            if (totalLineNumExpand > maxLine) {
                introductionView.setText(sb);
                mView.findViewById(com.caldatec.google.R.id.btn_expand).setVisibility(View.INVISIBLE);
                View collapseView = mView.findViewById(com.caldatec.google.R.id.btn_collapse);
                collapseView.setVisibility(View.VISIBLE);
                collapseView.setOnClickListener(this);

            } else {
                introductionView.setText(sb);
                mView.findViewById(com.caldatec.google.R.id.btn_expand).setVisibility(View.GONE);
                mView.findViewById(com.caldatec.google.R.id.btn_collapse).setVisibility(View.GONE);
            }
        } else { //收起
            // Collapsed with content over three lines: the content is shortened by
            // getTextForShortLine and the expand button is offered.
            if (totalLineNumCollapse > maxLine) {//有展开功能
                introductionView.setText(getTextForShortLine(content, introductionView.getPaint()));
                View expandView = mView.findViewById(com.caldatec.google.R.id.btn_expand);
                expandView.setVisibility(View.VISIBLE);
                expandView.setOnClickListener(this);
                mView.findViewById(com.caldatec.google.R.id.btn_collapse).setVisibility(View.GONE);
            } else {
                // Short content is shown whole. The notice never shows while collapsed, so the
                // expand button appears only when a notice exists to reveal.
                introductionView.setText(content);
                if (isNoNotice) {
                    mView.findViewById(com.caldatec.google.R.id.btn_expand).setVisibility(View.GONE);
                    mView.findViewById(com.caldatec.google.R.id.btn_collapse).setVisibility(View.GONE);
                } else {
                    View expandView = mView.findViewById(com.caldatec.google.R.id.btn_expand);
                    expandView.setVisibility(View.VISIBLE);
                    expandView.setOnClickListener(this);
                    mView.findViewById(com.caldatec.google.R.id.btn_collapse).setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Cuts the text to roughly three lines by counting characters as wide as one CJK glyph. With a
     * 42 px glyph and 990 px usable width, 990/42 = 23 per line and 23*3 - 2 = 67, so a
     * 100-character text returns its first 67 and a 60-character text comes back whole. Text with
     * narrower characters fits more per line than counted.
     */
    private String getTextForShortLine(String source, Paint paint) {
        int maxLineSize = 3;
        int textSize = (int) paint.measureText("我");
        int lineHasTextSize = (BaseConfig.width - DisplayUtils.dip2px(getContext(), 15) * 2) / textSize;
        int textCount = lineHasTextSize * maxLineSize - 2;
        // A string exactly textCount long falls through to substring, which returns it whole as
        // well.
        if (source.length() < textCount) {
            return source;
        }
        return source.substring(0, textCount);
    }

    /**
     * Binds the score, collection, popularity and vote counts and sets their listeners, then
     * captures comicDetail and fetches comments. loadNovelComment reads comicDetail, so that
     * assignment has to come first.
     */
    private void updateCommentLayout(ComicDetailResult commentContent) {
        comicDetailCommentContent = (LinearLayout) mView.findViewById(com.caldatec.google.R.id.comic_detail_comment_content);
        llComment = (LinearLayout) mView.findViewById(com.caldatec.google.R.id.ll_comment);
        commentCountView = (TextView) mView.findViewById(com.caldatec.google.R.id.tv_comment_count);
        TextView comicScore = (TextView) mView.findViewById(com.caldatec.google.R.id.comic_score);
        TextView comicVote = (TextView) mView.findViewById(com.caldatec.google.R.id.comic_vote);
        mView.findViewById(com.caldatec.google.R.id.view_score).setOnClickListener(this);
        mView.findViewById(com.caldatec.google.R.id.view_vote).setOnClickListener(this);
        comicScore.setOnClickListener(this);
        comicVote.setOnClickListener(this);
        mView.findViewById(com.caldatec.google.R.id.bt_more).setOnClickListener(this); //查看全部评论的按钮
        mView.findViewById(com.caldatec.google.R.id.comic_detail_catalog_dir_scan).setOnClickListener(this); //加入评论的按钮
        comicDetail = commentContent.getComicDetail();
        // 评分
        if (comicDetail.getScore() > 0 && comicDetail.getStatus() != 0) {
            // Score is stored in tenths: 87 shows as 8.7 and 90 as 9.0. A zero score or status 0
            // shows 0.0.
            DecimalFormat format = new DecimalFormat("0.0");
            comicScore.setText(format.format(comicDetail.getScore() / 10f));
        } else {
            comicScore.setText("0.0");
        }

        // 收藏数
        TextView collectionCountView = mView.findViewById(com.caldatec.google.R.id.collection_count);
        // Collection and popularity counts go through MkzUtils.getShowCount and then into format
        // strings.
        collectionCountView.setText(getString(com.midafen.novel.R.string.mkz_collect_count, MkzUtils.getShowCount(comicDetail.getCollectionNum())));

        //人气数
        TextView readCountView = mView.findViewById(com.caldatec.google.R.id.read_count);
        readCountView.setText(getString(com.midafen.novel.R.string.mkz_popularity_count, MkzUtils.getShowCount(comicDetail.getReadCount())));

        // 投票数
        if (comicDetail.getVoteCount() == 0 || comicDetail.getStatus() == 0) {
            // Status 0 also forces the vote count to 0; otherwise the count is shown through
            // MkzUtils.getShowCount.
            comicVote.setText("0");
        } else {
            comicVote.setText(MkzUtils.getShowCount(comicDetail.getVoteCount()));
        }

        // Resets the count label and clears the rows before the asynchronous fetch fills them
        // again.
        updateCommentView(comicDetail);

        // 评论内容
        loadNovelComment();
    }

    /**
     * Fills recommendations from the detail and requests page 1 of fans with four per page. A
     * failed fans request is ignored and leaves the fans section unchanged. setState(1) runs
     * without waiting for the fans reply.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (comicDetailResult == null) {
            return;
        }
        updateRecommendList(comicDetailResult.getComicRelatedList());
        MkzRetrofit.getInstance(getContext()).getComicFansList(comicDetailResult.getComicDetail().getComicId(), 1, 4)
                .compose(this.<ComicFansListResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ComicFansListResult>() {
                    @Override
                    public void call(ComicFansListResult result) {
                        // A null result is passed on as null, which updateFansLayout treats like
                        // an empty list and hides the section.
                        updateFansLayout(result != null ? result.getList() : null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        setState(1);
    }

    /**
     * Runs after the asynchronous fans call, so it first checks that the view still exists.
     */
    private void updateFansLayout(List<ComicFans> fanses) {
        if (getView() != null) {
            View fansLayout = getView().findViewById(com.caldatec.google.R.id.fans_layout);
            if (CollectionUtils.isEmpty(fanses)) {
                fansLayout.setVisibility(View.GONE);
                getView().findViewById(com.caldatec.google.R.id.fans_layout_line).setVisibility(View.GONE);
            } else {
                getView().findViewById(com.caldatec.google.R.id.fans_layout_line).setVisibility(View.VISIBLE);
                fansLayout.setVisibility(View.VISIBLE);
                boolean full = fanses.size() > SHOW_FANS_SIZE;
                ImageView[] imgViews = {(ImageView) fansLayout.findViewById(com.caldatec.google.R.id.fans_first), (ImageView) fansLayout.findViewById(com.caldatec.google.R.id.fans_second), (ImageView) fansLayout.findViewById(com.caldatec.google.R.id.fans_third)};
                int index = full ? SHOW_FANS_SIZE : fanses.size();
                // Fills slots from the right. With four fans, full is true and index is 3, so fans
                // 2, 1 and 0 go to the third, second and first slots. With two fans, fan 1 goes to
                // the third slot and fan 0 to the second, and the first slot is not touched.
                for (int i = index - 1, j = imgViews.length - 1; i >= 0 && j >= 0; i--, j--) {
                    ImageView imageView = imgViews[j];
                    ImageQualityUtil.loadCircleImage(getContext(), ImageQualityUtil.getQualityUrl(fanses.get(i).getAvatar(), "!avatar-100"), imageView);
                }
                fansLayout.findViewById(com.midafen.novel.R.id.arrow).setVisibility(full ? View.VISIBLE : View.VISIBLE);
                // The whole strip opens ComicFansListActivity through onClick.
                fansLayout.setEnabled(true);
                fansLayout.setOnClickListener(this);
            }
        }
    }

    /**
     * A null or empty list is ignored, so recommendation cards already shown stay in place.
     */
    public void updateRecommendList(List<ComicBean> comicBeanList) {
        if (!CollectionUtils.isEmpty(comicBeanList)) {
            updateRecommendView(comicBeanList);
        }
    }

    /**
     * Uses getView without a null check, so it must run while the view exists.
     */
    private void updateRecommendView(List<ComicBean> comicBeanList) {
        View rootView = getView();
        LinearLayout layout = (LinearLayout) rootView.findViewById(com.caldatec.google.R.id.recommend_scroll_layout);
        View recLayout = rootView.findViewById(com.caldatec.google.R.id.recommend_layout);
        if (CollectionUtils.isEmpty(comicBeanList)) {
            recLayout.setVisibility(View.GONE);
        } else {
            // Old cards are removed first, so repeated calls do not duplicate them.
            layout.removeAllViews();
            recLayout.setVisibility(View.VISIBLE);
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // Each card is 96 dp wide and 128 + 24 = 152 dp tall, with the cover taking 128 dp of
            // it and a 10 dp right margin.
            int margin = DisplayUtils.dip2px(getContext(), 10);
            int textWidth = DisplayUtils.dip2px(getContext(), 96);
            int textImageWidth = DisplayUtils.dip2px(getContext(), 128);
            int textHeight = DisplayUtils.dip2px(getContext(), 20 + 4);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textWidth, textImageWidth + textHeight);
            params.rightMargin = margin;
            for (ComicBean bean : comicBeanList) {
                View item = layoutInflater.inflate(com.velneren.R.layout.mkz_layout_detail_recommend_item, layout, false);
                // The bean tag is how onClick recognises a recommendation card before it compares
                // any ids.
                item.setTag(bean);
                item.setOnClickListener(this);

                ImageView comicImg = (ImageView) item.findViewById(com.velneren.R.id.comic_img);
                ViewGroup.LayoutParams params1 = comicImg.getLayoutParams();
                params1.width = textWidth;
                params1.height = textImageWidth;
                comicImg.setLayoutParams(params1);
                ImageQualityUtil.loadImage(getContext(),
                        ImageQualityUtil.getQualityUrl(bean.getCover(), "!cover-200-x"),
                        com.velneren.R.drawable.mkz_bg_loading_img_3_4, comicImg);
                ((TextView) item.findViewById(com.velneren.R.id.comic_name)).setText(bean.getComicName());
                layout.addView(item, params);
            }
        }
    }

    /**
     * Acts only on result code 32 and opens the dialog the user asked for before logging in. Login
     * is started by the host activity, so these results reach this fragment only if the activity
     * passes them on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 32) {
            if (requestCode == REQUEST_CODE_LOGIN_SCORE) {
                showScoreDialog();
            } else if (requestCode == REQUEST_CODE_LOGIN_VOTE) {
                // Shown through getFragmentManager with this fragment as target, unlike the click
                // path, which uses the child manager.
                ComicVoteDialogFragment fragment = ComicVoteDialogFragment.newInstance(comicDetailResult.getComicDetail(), "detailVote");
                fragment.setTargetFragment(this, 1);
                fragment.show(getFragmentManager(), "vote");
            } else if (requestCode == REQUEST_CODE_LOGIN_DONATE) {
                ComicDonateDialogFragment fragment = ComicDonateDialogFragment.newInstance(comicDetailResult.getComicDetail(), "detailReward");
                fragment.setTargetFragment(this, 1);
                fragment.show(getFragmentManager(), "donate");
            }
        }
    }

    /**
     * Starts login from the activity with the given request code, which decides what
     * onActivityResult opens afterwards.
     */
    private void goToLogin(int requestCode) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * Shows a progress dialog, fetches the user's existing score for this comic and then opens the
     * rating dialog with it.
     */
    private void showScoreDialog() {
        final UserManager userManager = UserManager.getInstance();
        // Cancelling the progress dialog unsubscribes the request, so a late reply cannot open the
        // rating dialog.
        final Dialog dialog = MkzDialogUtils.showProgressDialog(getContext(), "", false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (subscribe != null && !subscribe.isUnsubscribed()) {
                    subscribe.unsubscribe();
                }
            }
        });
        subscribe = MkzRetrofit.getInstance(getContext()).getUserComicScoreInfo(comicDetailResult.getComicDetail().getComicId(), userManager.getUid(), userManager.getSign())
                .compose(this.<ComicScoreInfo>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ComicScoreInfo>() {
                    @Override
                    public void call(ComicScoreInfo comicScoreInfo) {
                        // The progress dialog is dismissed on both outcomes; on error a toast is
                        // shown and no rating dialog opens.
                        MkzDialogUtils.dismissDialog(dialog);
                        ComicDetailRatingDialogFragment.newInstance(comicDetailResult.getComicDetail().getComicId(), comicScoreInfo)
                                .show(getChildFragmentManager(), "score");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(dialog);
                        MkzDialogUtils.showToast(getContext(), "获取评论信息失败", false);
                    }
                });
        HashMap<String, Object> params = new HashMap<>();
        params.put("comicTitle", comicDetailResult.getComicDetail().getComicName());
        params.put("authorTitle", comicDetailResult.getComicDetail().getAuthorName());
        params.put("themeTitle", MkzUtils.getStatisticsLabel(comicDetailResult.getComicDetail().getLabel()));
    }

    /**
     * Each time the tab becomes visible the host is asked, 200 ms later, to expand with
     * isScrollToBottom true; nothing is sent when the tab becomes hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mExpandCallBack != null) {
                        mExpandCallBack.expand(true);
                    }
                }
            }, 200);
        }
    }

    /**
     * The ComicBean tag is checked first, so a recommendation card is handled before any id match.
     * Score and vote need login, and without it login opens with the matching request code;
     * delayView is applied to the tapped view in both cases.
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof ComicBean) {
            // Opens the tapped comic's detail with request code 16.
            startActivityForResult(ComicDetailActivity.genIntent(((ComicBean) v.getTag()).getComicId()), 16);
        } else if (v.getId() == com.caldatec.google.R.id.view_score) {
            UserManager userManager = UserManager.getInstance();
            if (userManager.isLogin()) {
                showScoreDialog();
            } else {
                goToLogin(REQUEST_CODE_LOGIN_SCORE);
            }
            ViewUtils.delayView(v);
        } else if (v.getId() == com.caldatec.google.R.id.view_vote) {
            UserManager userManager = UserManager.getInstance();
            if (userManager.isLogin()) {
                ComicVoteDialogFragment.newInstance(comicDetailResult.getComicDetail(), "detailVote")
                        .show(getChildFragmentManager(), "vote");
            } else {
                goToLogin(REQUEST_CODE_LOGIN_VOTE);
            }
            ViewUtils.delayView(v);
        } else if (v.getId() == com.caldatec.google.R.id.fans_layout) {
            startActivity(ComicFansListActivity.genIntent(getContext(), comicDetailResult.getComicDetail().getComicId(), comicDetailResult.getComicDetail().getComicName()));
            HashMap<String, Object> params = new HashMap<>();
            params.put("comicTitle", comicDetailResult.getComicDetail().getComicName());
            params.put("authorTitle", comicDetailResult.getComicDetail().getAuthorName());
            params.put("themeTitle", MkzUtils.getStatisticsLabel(comicDetailResult.getComicDetail().getLabel()));
        } else if (v.getId() == com.caldatec.google.R.id.author_layout) {
            startActivity(UserHomeActivity.genIntent(comicDetailResult.getComicDetail().getAuthorId(), true));
            HashMap<String, Object> params = new HashMap<>();
            params.put("comicTitle", comicDetailResult.getComicDetail().getComicName());
            params.put("authorTitle", comicDetailResult.getComicDetail().getAuthorName());
            params.put("themeTitle", MkzUtils.getStatisticsLabel(comicDetailResult.getComicDetail().getLabel()));
        } else if (v.getId() == com.caldatec.google.R.id.btn_expand) {//展开
            // Expand and collapse set the flag outright, while a tap on the intro area flips it;
            // each rebinds the text and notifies the callback 200 ms later.
            expandIntroduce = true;
            updateIntroductionLayout(comicDetailResult);
            if (mExpandCallBack != null)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mExpandCallBack.expand(false);
                    }
                }, 200);
        } else if (v.getId() == com.caldatec.google.R.id.btn_collapse) {//收起
            expandIntroduce = false;
            updateIntroductionLayout(comicDetailResult);
            if (mExpandCallBack != null)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mExpandCallBack.unexpand();
                    }
                }, 200);

        } else if (v.getId() == com.caldatec.google.R.id.intro_layout) {//整个区域
            expandIntroduce = !expandIntroduce;
            updateIntroductionLayout(comicDetailResult);
            if (mExpandCallBack != null)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read when the runnable runs, so after two taps within 200 ms
                        // the latest state decides which callback fires.
                        if (expandIntroduce) {
                            mExpandCallBack.expand(false);
                        } else {
                            mExpandCallBack.unexpand();
                        }
                    }
                }, 200);

        } else if (v.getId() == com.caldatec.google.R.id.bt_more) { //查看更多按钮,查看所有评论
            viewComicComment();
        } else if (v.getId() == com.caldatec.google.R.id.comic_detail_catalog_dir_scan) {
            // Adding a comment is refused for status 0 and needs a uid; an empty uid opens the
            // login route instead.
            if (comicDetail != null && comicDetail.getStatus() == 0) {
                MkzDialogUtils.showToast(getContext(), com.midafen.novel.R.string.mkz_comic_offline2, false);
                return;
            }
            if (StringUtils.isEmpty(BaseUserManager.mUid)) {
                RoterUtils.startActivity("xmtj://mkz/login");
            } else {
                Intent intent = AddCommentActivity.genIntent(getContext(), comicDetail.getComicId(), "101", true);
                getContext().startActivity(intent);
            }
        }
    }


    /**
     * Stores the listener used by setUserVisibleHint and the expand handlers; with null, no
     * callbacks are sent.
     */
    public void setExpandIntroduce(ExpandCallBack expandCallBack) {
        mExpandCallBack = expandCallBack;
    }

    /**
     * Flags the comic for a detail refresh, but only while the view exists.
     */
    @Override
    public void onAddScoreSuccess() {
        if (getView() != null) {
            DetailRefreshController.setRefreshComicDetail(getContext(), comicDetailResult.getComicDetail().getComicId(), true);
        }

        // 数据统计 评价
        HashMap<String, Object> params = new HashMap<>();
        params.put("comicTitle_grade", comicDetailResult.getComicDetail().getComicName() + "_" + comicDetailResult.getComicDetail().getScoreCount());
    }

    /**
     * Shows the stored vote count plus the votes just cast through the vote format string; 120
     * stored and 5 cast show as 125. A detail refresh is also flagged.
     */
    @Override
    public void onAddVoteSuccess(int count) {
        if (getView() != null) {
            TextView v = (TextView) getView().findViewById(com.caldatec.google.R.id.comic_vote);
            v.setText(getString(com.midafen.novel.R.string.mkz_detail_vote_num_format, MkzUtils.getShowCount(comicDetailResult.getComicDetail().getVoteCount() + count)));
            DetailRefreshController.setRefreshComicDetail(getContext(), comicDetailResult.getComicDetail().getComicId(), true);
        }

    }

    @Override
    public void onAddDonateSuccess(int money) {

    }

    /**
     * 更新评论列表显示
     *
     * @param comicDetail
     */
    private void updateCommentView(ComicDetail comicDetail) {
        // The count label becomes INVISIBLE rather than GONE when there are no comments or the
        // status is 0, so it keeps its space.
        commentListCount = comicDetail.getCommmentCount();
        if (commentListCount == 0 || comicDetail.getStatus() == 0) {
            // 隐藏评论数显示
            commentCountView.setVisibility(View.INVISIBLE);
        } else {
            commentCountView.setText(String.format(getString(com.velneren.R.string.mkz_novel_comment_total),
                    MkzUtils.getShowCount(commentListCount)));
            commentCountView.setVisibility(View.VISIBLE);
        }

        if (comicDetailCommentContent != null) {
            comicDetailCommentContent.removeAllViews();
        }
        // For status 0 the placeholder appears at once; otherwise the container stays empty until
        // the result of loadNovelComment is bound.
        if (comicDetail != null) {
            if (comicDetail.getStatus() == 0) {
                // 已下架，漫画的状态是不可评论的
                showCommentSoldOutView();
            }
        }
    }

    /**
     * 查看全部评论
     */
    private void viewComicComment() {
        // Needs comicDetail from updateCommentLayout; status 0 shows a toast instead of opening
        // the full list.
        if (comicDetail == null) {
            return;
        }

        if (comicDetail.getStatus() == 0) {
            MkzDialogUtils.showToast(getContext(), com.midafen.novel.R.string.mkz_comic_offline2, false);
            return;
        }

        Intent intent = CommentListActivity.genIntent(getContext(),
                comicDetail.getComicId(), commentListCount, "101", true);
        startActivity(intent);
    }

    /**
     * 加载漫画评论数据
     */
    public void loadNovelComment() {
        // Readers without login request with uid 0 and an empty sign. Page 1 of 15 is requested,
        // onNext keeps getDataList(3), and bindCommentData draws at most three. Errors are
        // ignored, so a failed load leaves the container as updateCommentView left it.
        String uid = TextUtils.isEmpty(UserManager.getUserUid()) ?
                "0" : UserManager.getUserUid();
        String sign = TextUtils.isEmpty(UserManager.getUserSign()) ?
                "" : UserManager.getUserSign();
        CommentCall.obtain().getCommentList(uid, sign, comicDetail.getComicId(),
                1, 15, "101", "1")
                .compose(this.<CommentListResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentListResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommentListResult commentListResult) {
                        commentLists = commentListResult.getDataList(3);
                        bindCommentData(commentLists);
                    }
                });
    }

    /**
     * 接收删除评论的消息
     *
     * @param messageBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean messageBean) {
        // Code 203 with a non-empty msg carries the id of a deleted comment. A bean holding only
        // that id is matched through contains and remove, so whether it hits depends on
        // CommentBean.equals; on a hit the comments are redrawn.
        if (messageBean != null && messageBean.getCode() == 203
                && StringUtils.isNotEmpty(messageBean.getMsg())) {
            // 删除指定的评论，并重新绘制评论布局
            CommentBean tmpComment = new CommentBean();
            tmpComment.setCommentId(messageBean.getMsg());
            if (CollectionUtils.isNotEmpty(commentLists) && commentLists.contains(tmpComment)) {
                commentLists.remove(tmpComment);
                bindCommentData(commentLists);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the base teardown, pairing with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 🔧 取消点赞评论
     *
     * @param comicId   漫画id
     * @param commentId 评论id
     */
    public void cancelCommentLike(String comicId, String commentId) {
        // Called after the click handler has already marked the comment unliked and lowered its
        // count. On error revertCommentLike marks it liked again and adds one back; on any reply a
        // toast is shown and the shown comments are redrawn from mCommentBeans.
        CommentCall.obtain().cancelCommentLike(BaseUserManager.mUid, BaseUserManager.mSign, comicId, commentId, "101")
                .compose(this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        revertCommentLike(commentId, true);
                    }

                    @Override
                    public void onNext(BaseResult obj) {
                        MkzDialogUtils.showToast(getContext(), getText(com.velneren.R.string.mkz_novel_comment_cancellike), false);

                        // 重新绘制
                        bindCommentData(mCommentBeans);
                    }
                });
    }

    /**
     * 🔧 添加点赞评论
     *
     * @param comicId   漫画ID
     * @param commentId 评论ID
     */
    public void addCommentLike(String comicId, String commentId) {
        // Called after the comment is already marked liked and counted. A success flag or code
        // "199" keeps that and shows a toast; any other reply or an error marks it unliked again,
        // lowering the count with a floor of 0. A reply of either kind redraws.
        CommentCall.obtain().addCommentLike(BaseUserManager.mUid, BaseUserManager.mSign, comicId, commentId, "101")
                .compose(this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        revertCommentLike(commentId, false);
                    }

                    @Override
                    public void onNext(BaseResult obj) {
                        if (obj.isSuccess() || "199".equals(obj.getCode())) {
                            MkzDialogUtils.showToast(getContext(),getText(com.velneren.R.string.mkz_novel_comment_addlike),false);
                        } else {
                            revertCommentLike(commentId, false);
                        }
                        bindCommentData(mCommentBeans);

                    }
                });
    }

    /**
     * Sets the like state on every shown bean with this id: true adds one, false subtracts one but
     * never goes below zero, so 0 stays 0. A null id or null list changes nothing, and redrawing
     * is left to the caller.
     */
    private void revertCommentLike(String commentId, boolean liked) {
        if (mCommentBeans == null) {
            return;
        }
        for (CommentBean bean : mCommentBeans) {
            if (commentId != null && commentId.equals(bean.getCommentId())) {
                bean.setLikeStatus(liked);
                bean.setLikeCount(liked ? bean.getLikeCount() + 1 : Math.max(bean.getLikeCount() - 1, 0));
            }
        }
    }

    /**
     * 根据评论列表绑定数据
     *
     * @param lists 评论列表
     */
    private void bindCommentData(List<CommentBean> lists) {
        // Rebuilds the comment area from scratch: status 0 shows the placeholder, status 1 draws
        // comments, and any other status leaves the area empty.
        if (comicDetailCommentContent != null) {
            comicDetailCommentContent.removeAllViews();
        }
        if (comicDetail != null) {
            if (comicDetail.getStatus() == 0) {
                // 如果漫画已经下架了，则不能评论
                showCommentSoldOutView();
            } else if (comicDetail.getStatus() == 1) {
                // 如果是在架的状态，显示评论View
                // 处理评论，最多显示三条评论数据
                if (CollectionUtils.isNotEmpty(lists)) {
                    // Three or more comments show the more button, fewer hide it. Fifteen fetched
                    // become subList(0, 3), a view backed by the passed list; exactly three keeps
                    // the list itself.
                    if (lists.size() > 3) {
                        mCommentBeans = lists.subList(0, 3);
                        mView.findViewById(com.caldatec.google.R.id.bt_more).setVisibility(View.VISIBLE);
                    } else if (lists.size() == 3) {
                        mCommentBeans = lists;
                        mView.findViewById(com.caldatec.google.R.id.bt_more).setVisibility(View.VISIBLE);
                    } else {
                        mCommentBeans = lists;
                        mView.findViewById(com.caldatec.google.R.id.bt_more).setVisibility(View.GONE);
                    }
                    for (int i = 0; i < mCommentBeans.size(); i++) {
                        addCommentViews(mCommentBeans.get(i), i);
                    }
                } else {
                    // A null or empty list shows the placeholder, which also hides the more
                    // button.
                    showCommentEmptyView();
                }
            }
        }
        // After 200 ms the host activity resizes its pager to the new content height. The cast
        // expects ComicDetailActivity as host, and a detached fragment is skipped.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ComicDetailActivity activity = (ComicDetailActivity) getActivity();
                if (activity != null) {
                    activity.updateViewPageHeight();
                }
            }
        }, 200);
    }

    private void showCommentEmptyView() {
        // Inflated with a null parent and added to comicDetailCommentContent, which
        // updateCommentLayout must already have found.
        View view = LayoutInflater.from(getActivity()).inflate(com.caldatec.google.R.layout.mkz_layout_comic_common_empty, null);
        ImageView imageView = (ImageView) view.findViewById(com.caldatec.google.R.id.content_empty_img);
        TextView titleView = (TextView) view.findViewById(com.caldatec.google.R.id.content_empty_title);
        TextView desView = (TextView) view.findViewById(com.caldatec.google.R.id.content_empty_des);
        imageView.setImageResource(com.caldatec.google.R.drawable.mkz_default_commentnull);
        titleView.setText(com.velneren.R.string.mkz_load_data_comment_list_empty);
        desView.setText(com.velneren.R.string.mkz_please_comment);
        comicDetailCommentContent.addView(view);
        mView.findViewById(com.caldatec.google.R.id.bt_more).setVisibility(View.GONE);
    }

    /**
     * The status-0 state reuses the empty placeholder with the same image and text.
     */
    private void showCommentSoldOutView() {
        showCommentEmptyView();
    }

    /**
     * 动态添加评论条目
     *
     * @param commentBean 评论的实体对象
     * @param index       评论的位置
     */
    private void addCommentViews(CommentBean commentBean, int index) {
        // Inflates one row and appends it. index is the position in mCommentBeans, and the click
        // listeners look the bean up there when tapped, so they see like changes made after
        // binding.
        mCommentBean = commentBean;
        View view = LayoutInflater.from(getContext())
                .inflate(com.caldatec.google.R.layout.mkz_item_comic_comment_list, comicDetailCommentContent, false);
        // Tapping the row opens its replies; status 0 shows a toast instead, and an empty uid
        // opens the login route.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断漫画是否下架
                if (comicDetail != null && comicDetail.getStatus() == 0) {
                    MkzDialogUtils.showToast(getContext(), getText(com.midafen.novel.R.string.mkz_comic_offline2), false);
                    return;
                }
                if (StringUtils.isEmpty(BaseUserManager.mUid)) {
                    RoterUtils.startActivity("xmtj://mkz/login");
                } else {
                    mCurrentCommentBean = mCommentBeans.get(index);
                    Intent intent = CommentReplyListActivity.genIntent(getContext(),
                            comicDetail.getComicId(), index, mCommentBeans.get(index), "101", true);
                    getContext().startActivity(intent);
                }
            }
        });
        PendantView ivAvatar = (PendantView) view.findViewById(com.caldatec.google.R.id.iv_avatar);
        ImageView user_v = (ImageView) view.findViewById(com.caldatec.google.R.id.user_v);
        ImageView ivReport = (ImageView) view.findViewById(com.caldatec.google.R.id.iv_list_report);
        TextView tvName = (TextView) view.findViewById(com.caldatec.google.R.id.tv_name);
        ImageView ivPic = (ImageView) view.findViewById(com.caldatec.google.R.id.iv_pic);
        FaceTextView ivConText = (FaceTextView) view.findViewById(com.caldatec.google.R.id.tv_context);
        TextView tvDate = (TextView) view.findViewById(com.caldatec.google.R.id.tv_date);
        TextView likeCountText = (TextView) view.findViewById(com.caldatec.google.R.id.tv_like_num);
        TextView replyCountText = (TextView) view.findViewById(com.caldatec.google.R.id.tv_reply_num);
        ImageView commentImgView = (ImageView) view.findViewById(com.caldatec.google.R.id.comment_image);
        TextView commentImgFlagView = (TextView) view.findViewById(com.caldatec.google.R.id.comment_txt);
        ImageView commentImgBigView = (ImageView) view.findViewById(com.caldatec.google.R.id.image_to_big);
        FrameLayout fl_image = (FrameLayout) view.findViewById(com.caldatec.google.R.id.comment_image_fl);

        // The enlarge marker starts hidden and is shown only for tall images below.
        commentImgBigView.setVisibility(View.GONE);

        if (TextUtils.isEmpty(mCommentBean.getImage())) {
            fl_image.setVisibility(View.GONE);
        } else {
            fl_image.setVisibility(View.VISIBLE);
            int[] imgSize = ImageQualityUtil.getImageSize(mCommentBean.getImage()); // 获取图片大小
            // Sizing is skipped when either dimension is 0. Width is fixed at 200 dp and height
            // follows the aspect ratio, capped at 250 dp: at density 3 a 400x1000 image gives
            // 1000/400*600 = 1500 px, which is over 750 px, so the marker shows and the height is
            // capped at 750 px.
            if (imgSize[0] != 0 && imgSize[1] != 0) {
                float imgWidth = BaseDisPlayUtils.dip2px(getContext(), 200f);
                float imgHeight = (float) imgSize[1] / imgSize[0] * imgWidth;

                if (imgHeight > BaseDisPlayUtils.dip2px(getContext(), 250f)) {
                    commentImgBigView.setVisibility(View.VISIBLE);
                } else {
                    commentImgBigView.setVisibility(View.GONE);
                }

                float dipHeight = (imgHeight > BaseDisPlayUtils.dip2px(getContext(), 250f)) ? BaseDisPlayUtils.dip2px(getContext(), 250f) : imgHeight;

                ViewGroup.LayoutParams layoutParams = commentImgView.getLayoutParams();
                layoutParams.width = (int) imgWidth;
                layoutParams.height = (int) dipHeight;
                commentImgView.setLayoutParams(layoutParams);
            }

            // A .gif suffix turns on the GIF label; endsWith is case-sensitive.
            if (mCommentBean.getImage().endsWith(".gif")) {
                commentImgFlagView.setVisibility(View.VISIBLE);
            } else {
                commentImgFlagView.setVisibility(View.GONE);
            }

            ImageQualityUtil.loadImage(getContext(), ImageQualityUtil.getQualityUrl
                            (mCommentBean.getImage(), "!cover-600-x"),
                    com.velneren.R.drawable.default_comment_bg, commentImgView);
        }

        // Uses the commentBean parameter captured for this row, not mCommentBean, which later rows
        // overwrite; the image address is URL-encoded before it goes into the viewPic route.
        commentImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoterUtils.startActivity(String.format("xmtj://mkz/viewPic?url=%s", Uri.encode(commentBean.getImage())));
            }
        });

        ivAvatar.addPendant(mCommentBean.getAvatar_pendant(), mCommentBean.getAvatar(), 38, 30);
        tvName.setText(mCommentBean.getUserName());
        // The name color is reset to black first, because only the VIP branches recolor it.
        tvName.setTextColor(ContextCompat.getColor(getActivity(), com.velneren.R.color.mkz_black1));
        // Badge order is official, author, black-gold VIP, then pt-gold VIP, so only the first
        // match shows.
        if (mCommentBean.isOfficial()) {
            ivPic.setImageResource(com.caldatec.google.R.drawable.mkz_comment_list_official);
            ivPic.setVisibility(View.VISIBLE);
        } else if (mCommentBean.isAuthor()) {
            ivPic.setImageResource(com.caldatec.google.R.drawable.mkz_comment_list_author);
            ivPic.setVisibility(View.VISIBLE);
        } else if (mCommentBean.isBlackGoldVip()) {
            ivPic.setImageResource(com.midafen.novel.R.drawable.mkz_ic_me_vip_hj);
            ivPic.setVisibility(View.VISIBLE);
            tvName.setTextColor(ContextCompat.getColor(getActivity(), com.midafen.novel.R.color.mkz_color_fe2f4e));
        } else if (mCommentBean.isPtGoldVip()) {
            ivPic.setImageResource(com.midafen.novel.R.drawable.mkz_ic_me_vip_bj);
            ivPic.setVisibility(View.VISIBLE);
            tvName.setTextColor(ContextCompat.getColor(getActivity(), com.midafen.novel.R.color.mkz_color_fe2f4e));
        } else {
            ivPic.setVisibility(View.GONE);
        }

        // In this second slot the verification mark takes precedence over the official mark.
        if (mCommentBean.isIdentify()) { // 是否身份认证
            user_v.setImageResource(com.caldatec.google.R.drawable.mkz_ic_author_v);
            user_v.setVisibility(View.VISIBLE);
        } else if (mCommentBean.isOfficial()) { //是否漫画团队
            user_v.setImageResource(com.caldatec.google.R.drawable.mkz_ic_official_headimg);
            user_v.setVisibility(View.VISIBLE);
        } else {
            user_v.setVisibility(View.GONE);
        }

        // Content is turned into HTML by FaceUtils and rendered with an image getter that loads
        // face images through Glide into the text view.
        final FaceImageGetter faceImageGetter = new FaceImageGetter(Glide.with(getContext()), ivConText);
        // 设置评论内容
        ivConText.setText(Html.fromHtml(FaceUtils.getInstance().replaceHtml(mCommentBean.getContent()), faceImageGetter, null));
        // 设置评论时间
        tvDate.setText(DateUtils.formatTimeBySecond(mCommentBean.getCreateTime()));
        // 设置评论点赞数
        likeCountText.setText(
                "" + (mCommentBean.getLikeCount() > 0 ? mCommentBean.getLikeCount(): ""));
        // The count set above shows empty text for zero, so 5 shows "5" and 0 shows nothing; the
        // icon and color follow isMyLike.
        if (mCommentBean.isMyLike()) {
            likeCountText.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_comment_like_on, 0, 0, 0);
            likeCountText.setTextColor(ContextCompat.getColor(getContext(), com.midafen.novel.R.color.mkz_red));
        } else {
            likeCountText.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_xs_coment_like_off, 0, 0, 0);
            likeCountText.setTextColor(Color.parseColor("#999999"));
        }
        likeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comicDetail != null && comicDetail.getStatus() == 0) {
                    MkzDialogUtils.showToast(getContext(), getText(com.midafen.novel.R.string.mkz_comic_offline2), false);
                    return;
                }
                if (StringUtils.isEmpty(BaseUserManager.mUid)) {
                    RoterUtils.startActivity("xmtj://mkz/login");
                } else {
                    // The bean changes as soon as the request is issued, before any reply, and the
                    // row is not redrawn here; the request callbacks redraw. The decrement stops
                    // at zero.
                    if (mCommentBeans.get(index).isMyLike()) {
                        // 取消点赞
                        cancelCommentLike(comicDetail.getComicId(), mCommentBeans.get(index).getCommentId());
                        mCommentBeans.get(index).setLikeStatus(false);
                        mCommentBeans.get(index).setLikeCount(mCommentBeans.get(index).getLikeCount() - 1 >= 0 ? mCommentBeans.get(index).getLikeCount() - 1 : 0);
                    } else {
                        // 点赞
                        addCommentLike(comicDetail.getComicId(), mCommentBeans.get(index).getCommentId());
                        mCommentBeans.get(index).setLikeStatus(true);
                        mCommentBeans.get(index).setLikeCount(mCommentBeans.get(index).getLikeCount() + 1);
                    }
                }
            }
        });
        // 设置评论回复数
        replyCountText.setText("" + (mCommentBean.getReplyCount() > 0 ?
                mCommentBean.getReplyCount() : ""));
        // Reply count follows the same rule, empty for zero and the number otherwise.
        replyCountText.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_xs_coment_replay, 0, 0, 0);
        replyCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断漫画是否下架
                if (comicDetail != null && comicDetail.getStatus() == 0) {
                    MkzDialogUtils.showToast(getContext(), getText(com.midafen.novel.R.string.mkz_comic_offline2), false);
                    return;
                }
                if (StringUtils.isEmpty(BaseUserManager.mUid)) {
                    RoterUtils.startActivity("xmtj://mkz/login");
                } else {
                    // Same guards as tapping the row, opening the reply list for this comment at
                    // its index.
                    mCurrentCommentBean = mCommentBeans.get(index);
                    Intent intent = CommentReplyListActivity.genIntent(getContext(),
                            comicDetail.getComicId(), index, mCurrentCommentBean, "101", true);
                    getContext().startActivity(intent);
                }
            }
        });
        // 点击举报按钮
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report window at the bottom for this comment's id and its author's
                // uid.
                CommentBean bean = mCommentBeans.get(index);
                mCurrentCommentBean = bean;
                new CommentReportPupupWindow(getActivity(), bean.getCommentId(), bean.getUid())
                        .showInBottom(v, "0");
            }
        });

        // Rows are appended in call order, so the loop order in bindCommentData is the display
        // order.
        comicDetailCommentContent.addView(view); // 添加到容器中
    }
}
