/*
 * Runs the final cancellation step. Cancel leaves without contacting the server, and Confirm opens
 * a full-screen dialog. Its Sure button sends the cancellation request for the current uid and
 * sign. On a successful result, local session data, reading history and Google sign-in are
 * cleared, the app falls back to visitor mode, and an event is broadcast. Whatever the server
 * replies, the dialog and activity close once a result arrives.
 */
package com.midafen.google.business.user;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.midafen.google.business.main.recommend.RecommendTabFragment;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.visitor.VisitorPresent;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.novel.read.NovelRepository;
import com.midafen.novel.store.NovelReadStore;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.SpUtils;
import com.solmetec.library.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p>
 * 描述：用户账号注销，第三步
 *
 */
public class CancelStep3Activity extends BaseToolBarActivity {
    private TextView mTvCancel;
    private TextView mTvConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_account_cancel_step3);
        setTitle(com.midafen.novel.R.string.mkz_cancel_account);
        initView();
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
    }

    /**
     * The dialog has three exits. Cancel dismisses it and closes the activity, tapping the
     * backdrop or outside only dismisses it, and Sure performs the cancellation.
     */
    private void showConfirmDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(com.caldatec.google.R.layout.mkz_layout_dialog_cancel, null);
        TextView cancel = (TextView) view.findViewById(com.midafen.novel.R.id.cancel);
        TextView sure = (TextView) view.findViewById(com.midafen.novel.R.id.sure);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CancelStep3Activity.this.finish();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isFinishing check avoids dismissing a dialog whose activity is already going
                // away.
                if (dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager userManager = UserManager.getInstance();
                // The request runs on the io scheduler and is delivered on the main thread.
                // avoidStateLoss is applied before delivery.
                MkzRetrofit.getInstance(CancelStep3Activity.this).cancellation(userManager.getUid(), userManager.getSign())
                        .compose(CancelStep3Activity.this.<BaseResult>avoidStateLoss())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSuscribe<BaseResult>() {
                            @Override
                            protected void onSuccess(BaseResult data) {
                                // The server message is shown for both success and failure
                                // results.
                                MkzDialogUtils.showToast(CancelStep3Activity.this, data.getMessage(), false);
                                if (data.isSuccess()) {
                                    // The order of cleanup matters: logout runs first, then focus
                                    // data, both reading histories, stored novel records, the
                                    // recommend tab state and Google sign-out. The login type is
                                    // reset to 0 afterwards.
                                    UserManager.getInstance().logout(CancelStep3Activity.this);
                                    UserFocusManager.getInstance().logOut();
                                    ReadSettingStore.clearHistory(CancelStep3Activity.this);
                                    NovelReadStore.clearHistory(CancelStep3Activity.this);
                                    NovelRepository.getInstance().delectAllRecord();
                                    RecommendTabFragment.loginStatusChange(false);
                                    clearGoogleAccountInfo();
                                    com.midafen.google.common.utils.MkzDialogUtils.showToast(CancelStep3Activity.this, getString(com.midafen.novel.R.string.mkz_loginout_success), false);
                                    SpUtils.put("login_type", 0);
                                    // With no stored visitor uid a new visitor login is started
                                    // with code 402. Otherwise the existing visitor only has its
                                    // VIP status refreshed.
                                    if (StringUtils.isEmpty(UserManager.getInstance().getVisitorUid())) {
                                        //游客登录
                                        VisitorPresent mPresenter = new VisitorPresent();
                                        mPresenter.setActivity(CancelStep3Activity.this);
                                        mPresenter.visitorLogin(402);
                                    } else {
                                        UserManager.getInstance().updateVisitorVipStatus();
                                    }
                                    EventBusMsgBean eventBusMsgBean = new EventBusMsgBean();
                                    // Code 202 is broadcast on the default EventBus so that
                                    // subscribers elsewhere can react to the cancellation.
                                    eventBusMsgBean.setCode(202);
                                    EventBus.getDefault().post(eventBusMsgBean);
                                }
                                // Runs for every onSuccess, so a failed cancellation also closes
                                // the screen after its message is shown.
                                dialog.dismiss();
                                finish();
                            }
                        });
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The dialog is shown only while the activity is alive. The window is styled after show()
        // so its attributes can be set to fill the screen with the translucent backdrop.
        if (!isFinishing()) {
            dialog.show();
            Window win = dialog.getWindow();
            if (win != null) {
                win.setWindowAnimations(com.caldatec.google.R.style.mkz_ani_alpha);
                win.setBackgroundDrawableResource(com.midafen.novel.R.color.mkz_30_transparent);
                WindowManager.LayoutParams params = win.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                win.setAttributes(params);
            }
        }
    }

    private void initView() {
        mTvCancel = (TextView) findViewById(com.caldatec.google.R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(com.caldatec.google.R.id.tv_confirm);
    }

    /**
     * Signs the Google client out with default sign-in options plus ID token and email. The
     * completion callback is empty, so the outcome of the sign-out is never checked.
     */
    private void clearGoogleAccountInfo() {
        GoogleSignInOptions mGoogleSignInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                        .requestEmail().build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, mGoogleSignInOptions);
        mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

            }
        });
    }
}
