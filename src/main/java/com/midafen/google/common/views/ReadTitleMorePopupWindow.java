/*
 * Shows the reader's "more" menu as a popup of action buttons for the comic being read. initPopup
 * inflates the layout and stacks the two button rows vertically in portrait or places them side by
 * side in landscape. initData sets the collection icon from favoriteStatus and routes every button
 * to onClick. onClick handles each press in one of two ways: it passes a code to the host's
 * ReadTitleView.ClickListener, or it runs a local action such as comments, share, score or vote.
 * It then dismisses the popup. The score action is the only one that waits on the network: an Rx
 * request is held in subscribe so the progress dialog can cancel it.
 */
package com.midafen.google.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.midafen.google.bean.ComicScoreInfo;
import com.midafen.google.business.detail.comment.CommentListActivity;
import com.midafen.google.business.detail.dialog.ComicDetailRatingDialogFragment;
import com.midafen.google.business.detail.dialog.ComicDonateDialogFragment;
import com.midafen.google.business.detail.dialog.ComicVoteDialogFragment;
import com.midafen.google.business.read.views.ReadTitleView;
import com.midafen.google.business.social.share.ShareUtils;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.ComicBean;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 阅读
 */

public class ReadTitleMorePopupWindow extends PopupWindow implements View.OnClickListener{

    /**
     * Receives the collection, details and feedback presses along with a numeric code; the meaning
     * of each code is up to the listener.
     */
    private final ReadTitleView.ClickListener clickListener;
    private BaseRxActivity context;
    private boolean isPortrait;
    private ComicBean comicBean;
    /**
     * Only the value 1 counts as collected; any other value shows the not-collected icon.
     */
    private int favoriteStatus;

    /**
     * The current score-info request, kept so that cancelling the progress dialog can unsubscribe
     * it.
     */
    private Subscription subscribe;

    public ReadTitleMorePopupWindow(BaseRxActivity context, boolean isPortrait, ComicBean comicBean, ReadTitleView.ClickListener clickListener, int favoriteStatus) {
        super(context);
        this.context = context;
        this.isPortrait = isPortrait;
        this.comicBean = comicBean;
        this.clickListener = clickListener;
        this.favoriteStatus = favoriteStatus;
        initPopup();
    }

    /**
     * The content view and its listeners are fully set up before setContentView; the window is
     * always full width, with its height wrapping the content.
     */
    private void initPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popup_read_show_more, null);
        LinearLayout topLayout = contentView.findViewById(R.id.read_show_more_root);
        LinearLayout leftLayout = contentView.findViewById(R.id.read_more_buttom_left);
        LinearLayout rightLayout = contentView.findViewById(R.id.read_more_buttom_right);

        // Example: in portrait each row gets full width and a fixed 60dp height and the root
        // stacks them; in landscape each row gets width 0 with weight 1, so the two rows split the
        // width evenly.
        if(isPortrait){
            //纵向排列
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            DisplayUtils.dip2px(context, 60));
            leftLayout.setLayoutParams(layoutParams);
            rightLayout.setLayoutParams(layoutParams);

            topLayout.setOrientation(LinearLayout.VERTICAL);

        }else{
            //横向排列
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(0,
                            DisplayUtils.dip2px(context, 60),1.0f);
            leftLayout.setLayoutParams(layoutParams);
            rightLayout.setLayoutParams(layoutParams);

            topLayout.setOrientation(LinearLayout.HORIZONTAL);
        }


        // 设置按钮监听
        initData(contentView);
        setContentView(contentView);

        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(context.getResources()
                .getColor(com.midafen.xmtj.book.R.color.mkz_read_bg_title_bar));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(com.velneren.R.style.mkz_ani_push_top);
    }

    /**
     * Every button, including collection, uses this window as its click listener, so all presses
     * go through onClick.
     */
    private void initData(View contentView) {
        TextView collectionText = contentView.findViewById(R.id.tab_more_bottom_collection);

        boolean collected = favoriteStatus == 1;
        if(collected){
            //已收藏
            collectionText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.mkz_ic_detail_coll_on,0,0);
        }else{
            collectionText.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_read_coll_off,0,0);
        }
        collectionText.setOnClickListener(this);
        contentView.findViewById(R.id.tab_more_bottom_details).setOnClickListener(this);

        contentView.findViewById(R.id.tab_more_bottom_comment).setOnClickListener(this);
        contentView.findViewById(R.id.tab_more_bottom_share).setOnClickListener(this);
        contentView.findViewById(R.id.tab_more_bottom_score).setOnClickListener(this);
        contentView.findViewById(R.id.tab_more_bottom_ticket).setOnClickListener(this);
        contentView.findViewById(R.id.tab_more_bottom_feedback).setOnClickListener(this);
    }

    public void show(){
        showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * After any handled branch, and also for an unmatched id, the popup is dismissed, so the menu
     * closes after every press.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tab_more_bottom_collection){
            // 收藏
            clickListener.onClick(v, 2);
        }else if(v.getId()==R.id.tab_more_bottom_details){
            // 详情
            clickListener.onClick(v, 7);
        }else if(v.getId()==R.id.tab_more_bottom_comment){
            viewComicComment();
        }else if(v.getId()==R.id.tab_more_bottom_share){
            shareComic();
        }else if(v.getId()==R.id.tab_more_bottom_score){
            showScoreDialog();
        }else if(v.getId()==R.id.tab_more_bottom_ticket){
            voteComic();
        }else if(v.getId()==R.id.tab_more_bottom_feedback){
            // 反馈
            clickListener.onClick(v, 3);
        }

        // 关闭当前popUpWindow
        ReadTitleMorePopupWindow.this.dismiss();
    }

    /**
     * 展示评分dialog
     */
    private void showScoreDialog() {
        // The uid and sign come from the user manager at call time; the progress dialog is shown
        // before the request so the user can cancel it.
        UserManager manager = UserManager.getInstance();
        Dialog dialog = MkzDialogUtils.showProgressDialog(context, "", false, new DialogInterface
                .OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the dialog drops the request only if it is still active, so neither
                // result callback then runs.
                if (subscribe != null && !subscribe.isUnsubscribed()) {
                    subscribe.unsubscribe();
                }
            }
        });
        // The request runs on the IO scheduler and is delivered on the main thread, after passing
        // through the activity's avoidStateLoss transformer, so the fragment can be shown from the
        // callbacks.
        subscribe = MkzRetrofit.getInstance(context)
                .getUserComicScoreInfo(comicBean.getComicId(), manager.getUid(), manager.getSign())
                .compose(context.<ComicScoreInfo>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ComicScoreInfo>() {

                    @Override
                    public void call(ComicScoreInfo scoreInfo) {
                        // On success the progress dialog is closed first, then the rating dialog
                        // is shown with the fetched score info under the tag "score".
                        MkzDialogUtils.dismissDialog(dialog);
                        ComicDetailRatingDialogFragment dialogFragment =
                                ComicDetailRatingDialogFragment.newInstance(comicBean.getComicId(), scoreInfo);
                        dialogFragment.show(context.getSupportFragmentManager(), "score");
                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable throwable) {
                        // On failure only a toast is shown; no rating dialog opens.
                        MkzDialogUtils.dismissDialog(dialog);
                        MkzDialogUtils.showToast(context,
                                context.getString(com.midafen.novel.R.string.mkz_get_comment_fail), false);
                    }
                });

        Map<String, String> map = new HashMap<>();
        map.put("comicTitle", comicBean.getComicName());
        map.put("authorTitle", comicBean.getAuthorName());
        map.put("themeTitle", MkzUtils.getStatisticsLabel(comicBean.getLabel()));
    }

    private void viewComicComment() {
        // Status 0 blocks the comment list with a toast and returns before any activity is
        // started.
        if (comicBean.getStatus() == 0) {
            MkzDialogUtils.showToast(context, com.midafen.novel.R.string.mkz_comic_down_frame_tip, false);
            return;
        }

        // Fixed values passed to the comment list: position 0 and the label "101".
        int pos = 0;
        String position = "101";
        Intent intent = CommentListActivity.genIntent(context, comicBean.getComicId(), pos, position, true);
        context.startActivity(intent);
    }

    private void voteComic() {

        // Visitors are sent to LoginActivity instead; the null check on comicBean comes only after
        // this, so a visitor is redirected even when there is no comic.
        if(UserManager.getInstance().isVisitor()){
            login();
            return;
        }

        if (comicBean == null) {
            return;
        }
        // The vote dialog needs a FragmentActivity's fragment manager; for any other context
        // nothing is shown.
        if (context instanceof FragmentActivity) {

            ComicVoteDialogFragment.newInstance(comicBean, "readEndVote").show(((FragmentActivity) context)
                    .getSupportFragmentManager(), "");
        }
    }

    /**
     * Follows the same rules as voteComic (visitors go to login, a null comic or a non-fragment
     * context does nothing), but shows the donate dialog.
     */
    private void donateComic() {

        if(UserManager.getInstance().isVisitor()){
            login();
            return;
        }
        if (comicBean == null) {
            return;
        }
        if (context instanceof FragmentActivity) {

            FragmentActivity activity = (FragmentActivity) context;

            ComicDonateDialogFragment.newInstance(comicBean, "readEndReward").show(activity
                    .getSupportFragmentManager(), "");
        }
    }

    private void shareComic() {

        // With no comic, the method returns before sharing.
        if (comicBean == null) {
            return;
        }
        if (context instanceof Activity) {
            ShareUtils.shareComic(context, comicBean, "https://a.app.qq.com/o/simple.jsp?pkgname=com.midafen.google");
        }

        Map<String, String> map = new HashMap<>();
        map.put("comicTitle", comicBean.getComicName());
        map.put("authorTitle", comicBean.getAuthorName());
        map.put("themeTitle", MkzUtils.getStatisticsLabel(comicBean.getLabel()));
    }

    /**
     * Opens the login screen from the host activity; nothing here waits for its result.
     */
    private void login(){
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
