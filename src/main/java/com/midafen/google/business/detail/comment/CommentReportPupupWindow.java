/*
 * Shows a small popup of report reasons next to a comment and sends the chosen report to the
 * server. showInBottom is the entry point: it sends logged-out users to the login screen, and
 * otherwise dims the host activity and anchors the popup below the view, flipping it above when
 * there is too little room. A tap on a reason goes through onClick, which either builds a comment
 * report or, for the sixth item, calls reportCloseUser. Both requests run on the io scheduler and
 * answer on the main thread. Their success callbacks then dismiss the popup, whose dismiss
 * listener undoes the dimming, and post event 203 with the comment id and source.
 */
package com.midafen.google.business.detail.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midafen.google.BaseConfig;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.data.ReportCommentType;
import com.midafen.novel.network.CommentCall;
import com.caldatec.google.R;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.BaseDisPlayUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentReportPupupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Host activity: its window is dimmed while the popup shows, and it supplies the inflater and
     * the toast context.
     */
    private Activity mContext;

    /**
     * Image above the reason list; hidden when the popup opens upward.
     */
    private ImageView mIvTop;

    /**
     * Image below the reason list; made visible in place of mIvTop when the popup opens upward.
     */
    private ImageView mIvBottom;
    private View mContentView;
    /**
     * Id of the reported comment; sent as object_id and carried in event 203 by both request
     * paths.
     */
    private String commentId;
    /**
     * Author of the comment; only reportCloseUser sends it.
     */
    private String commentUserId;

    /***
     * 弹出来源，"1" 时不根据位置调整弹出方向
     */
    private String fromType = "0";


    /**
     * The whole view is built once here, so every later show reuses the same layout and listeners.
     */
    public CommentReportPupupWindow(Activity context, String commentId, String userId) {
        super(context);
        this.mContext = context;
        this.commentId = commentId;
        this.commentUserId = userId;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mContentView = inflater.inflate(R.layout.mkz_popup_comment_report, null);
        //传入布局
        mIvTop = mContentView.findViewById(R.id.iv_top);
        mIvBottom = mContentView.findViewById(R.id.iv_bottom);
        TextView report1 = mContentView.findViewById(R.id.tv_report1);
        TextView report2 = mContentView.findViewById(R.id.tv_report2);
        TextView report3 = mContentView.findViewById(R.id.tv_report3);
        TextView report4 = mContentView.findViewById(R.id.tv_report4);
        TextView report5 = mContentView.findViewById(R.id.tv_report5);
        TextView report6 = mContentView.findViewById(R.id.tv_report6);
        TextView report7 = mContentView.findViewById(R.id.tv_report7);
        report1.setOnClickListener(this);
        report2.setOnClickListener(this);
        report3.setOnClickListener(this);
        report4.setOnClickListener(this);
        report5.setOnClickListener(this);
        report6.setOnClickListener(this);
        report7.setOnClickListener(this);
        //设置弹窗布局界面
        this.setContentView(mContentView);
        //设置宽高
        this.setWidth(DisplayUtils.dip2px(mContext, 120));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹窗可获取焦点
        this.setFocusable(true);
        //点击之外消失
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Together with the transparent background drawable, this lets a touch outside the popup
        // dismiss it.
        this.setOutsideTouchable(true);
        //加载动画
        this.setAnimationStyle(R.style.AlphaPopupWindow);
        // Undoes the 0.3 alpha set in showInBottom; the dim flag is added before setAttributes and
        // cleared after it, so the window returns to full alpha and ends with nothing dimmed
        // behind it.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1.0f;
                mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mContext.getWindow().setAttributes(lp);
                mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });
    }

    public void showInBottom(View anchor, String fromType) {
        // Logged-out users get the login screen and no popup, so the window is not dimmed in that
        // case.
        if (!UserManager.getInstance().isLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            return;
        }
        // Dims the host to 30% before showing; the dismiss listener restores it.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.3f;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
        // Kept so the event posted after a report carries where the popup came from.
        this.fromType = fromType;
        int yOffset = 0;
        if (!fromType.equals("1")) { // 空间不足时改为向上弹出
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int top = location[1];
            // Space below the anchor is BaseConfig.height minus the anchor's window y minus a 24dp
            // margin. At a density of 3 with height 2000 and top 1500, h = 2000 - 1500 - 72 = 428,
            // which is under the 303dp (909px) popup height, so it flips and yOffset becomes -909
            // - 72 = -981.
            int h = BaseConfig.height - top - DisplayUtils.dip2px(24);
            int popuHeight = BaseDisPlayUtils.dip2px(303);
            if (h <= popuHeight) {
                //来自底部的图片
                mIvTop.setVisibility(View.GONE);
                mIvBottom.setVisibility(View.VISIBLE);
                yOffset = -popuHeight - DisplayUtils.dip2px(24);
            }
        }
        // The -96dp x offset moves the 120dp-wide popup left of the anchor's left edge; yOffset
        // stays 0 unless the popup flipped above.
        showAsDropDown(anchor, -DisplayUtils.dip2px(96), yOffset);
    }

    @Override
    public void onClick(View v) {
        // These defaults describe the first item (ad, object type 101); the other items overwrite
        // them, and a view id matching no branch is still sent as an ad report.
        ReportCommentType type = ReportCommentType.TYPE_AD;
        String reportText = "广告";
        String objectType = "101";

        if (v.getId() == R.id.tv_report1) {
            type = ReportCommentType.TYPE_AD;
        } else if (v.getId() == R.id.tv_report2) {
            reportText = "恶意刷屏";
            type = ReportCommentType.TYPE_SCREEN;
        } else if (v.getId() == R.id.tv_report3) {
            reportText = "色情低俗";
            type = ReportCommentType.TYPE_SEX;
        } else if (v.getId() == R.id.tv_report4) {
            reportText = "违规";
            type = ReportCommentType.TYPE_REGULATIONS;
        } else if (v.getId() == R.id.tv_report5) {
            reportText = "令人反感";
            type = ReportCommentType.TYPE_SPOILER;
        } else if (v.getId() == R.id.tv_report6) {
            // The sixth item reports the comment's author instead and skips the comment report
            // below.
            reportCloseUser();
            return;
        } else if (v.getId() == R.id.tv_report7) {
            reportText = "举报用户";
            type = ReportCommentType.TYPE_LAW;
            // Only this item changes the object type to 401, while object_id still holds the
            // comment id.
            objectType = "401";
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("object_id", commentId);
        map.put("object_type", objectType);
        map.put("type", type.type);
        map.put("content", reportText);
        // A missing uid falls back to "0" and a missing sign to an empty string, the same as in
        // reportCloseUser.
        String uid = TextUtils.isEmpty(UserManager.getUserUid()) ? "0" : UserManager.getUserUid();
        String sign = TextUtils.isEmpty(UserManager.getUserSign()) ? "" : UserManager.getUserSign();
        CommentCall.obtain().reportComment(uid, sign, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<BaseResult>() {
                    @Override
                    protected void onSuccess(BaseResult baseResult) {
                        if (baseResult.isSuccess()) {
                            MkzDialogUtils.showToast(mContext, "举报成功", false);
                        } else {
                            MkzDialogUtils.showToast(mContext, baseResult.getMessage(), false);
                        }
                        // Dismisses whether or not the server accepted the report, then tells
                        // listeners that this comment was acted on.
                        dismiss();
                        EventBus.getDefault().post(new EventBusMsgBean(203, commentId, fromType));
                    }
                });


    }

    /**
     * Sends the author's user id instead of the comment id. Success shows no toast and only a
     * failure shows the server message; either way the popup then closes and posts the same event
     * 203 as a comment report.
     */
    private void reportCloseUser() {
        String uid = TextUtils.isEmpty(UserManager.getUserUid()) ? "0" : UserManager.getUserUid();
        String sign = TextUtils.isEmpty(UserManager.getUserSign()) ? "" : UserManager.getUserSign();
        CommentCall.obtain().reportCancelCommentUser(uid, sign, commentUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<BaseResult>() {
                    @Override
                    protected void onSuccess(BaseResult baseResult) {
                        if (!baseResult.isSuccess()) {
                            MkzDialogUtils.showToast(mContext, baseResult.getMessage(), false);
                        }
                        dismiss();
                        EventBus.getDefault().post(new EventBusMsgBean(203, commentId, fromType));
                    }
                });
    }


}
