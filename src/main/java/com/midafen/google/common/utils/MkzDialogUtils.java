/*
 * Builds and shows the app's popup dialogs: sign-in and pushed-task reward results, notices,
 * promotion images, visitor VIP offers, one-time system notices, gold conversion and refund
 * choices, and a region check that can block use. Most public methods post their work to the
 * activity with runOnUiThread, inflate a layout into a title-less full-screen Dialog, wire click
 * listeners that dismiss only while the dialog is showing and the activity is not finishing, then
 * show it if the activity is still alive. The two award dialogs share bindData and awardCount to
 * turn an award's type, count and unit into an icon and a label. The visitor VIP flow shares the
 * static flags isShow and shouldNotify between the VIP dialog's click handlers and its dismiss
 * listener. The one-time notices record in SpUtils that they have been shown, and limitArea
 * chooses between a cached country and a fresh network lookup before calling showExitDialog.
 */
package com.midafen.google.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.midafen.google.BaseConfig;
import com.midafen.google.bean.SignAwardListBean;
import com.midafen.google.bean.TaoBaoLocationBean;
import com.midafen.google.business.ad.mvp.ReadAdModel;
import com.midafen.google.business.ad.mvp.ReadAdPresenter;
import com.midafen.google.business.main.signin.SignActivity;
import com.midafen.google.business.user.GoldTransferInterface;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.task.PushTaskBean;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.caldatec.google.R;
import com.solmetec.library.ad.factory.adfliter.SignVideoAd;
import com.solmetec.library.ad.factory.admvp.BaseAdModel;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.PromotionNotice;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Static-only dialog helpers layered on the library class of the same simple name, from which
 * showToast is inherited and used in the ad click handler and in limitArea.
 */
public final class MkzDialogUtils extends com.solmetec.library.utils.MkzDialogUtils {

    /**
     * Private so the class is used only through its static methods and cannot be instantiated.
     */
    private MkzDialogUtils() {
    }

    /**
     * SpUtils key for the visitor login notice shown by the four-argument showSystemDialog; once
     * it holds true, later calls skip the dialog and invoke the dismiss listener at once.
     */
    public final static String SYSTEM_DIALOG_02 = "system_dialog_02";
    /**
     * SpUtils key for the no-argument showSystemDialog; once it holds true, later calls return
     * without showing anything.
     */
    public final static String SYSTEM_DIALOG_03 = "system_dialog_03";

    /**
     * Shows the sign-in reward dialog; isSuccess picks between a closable result that disappears
     * by itself and a non-cancelable prompt with obtain and ad buttons, and type picks how the
     * awards are revealed. If list is null or empty the runnable returns before setContentView, so
     * no dialog appears at all.
     */
    public static void showAwardDialog(final Activity context, final SignActivity signActivity,
                                       final List<SignAwardListBean.AwardBean> list, final int type, final boolean isSuccess) {
        // All view work runs inside this runnable so callers may invoke the method from any
        // thread; if already on the UI thread, runOnUiThread runs it immediately.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Final because every listener below captures it to dismiss the same dialog.
                final Dialog dialog = new Dialog(context);
                // Android requires window features to be requested before content is set, so this
                // precedes setContentView at the end of the runnable.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                if (window != null) {
                    // The transparent window background lets the inflated layout draw its own
                    // shape, while MATCH_PARENT on both sides and a dim of 0.9 darken nearly
                    // everything behind the dialog.
                    window.setWindowAnimations(R.style.mkz_ani_alpha);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.dimAmount = 0.9f;
                    window.setAttributes(params);
                }
                // Inflated with no parent; the view is attached to the dialog only by
                // setContentView once all binding is done.
                View view = LayoutInflater.from(context).inflate(R.layout.mkz_dialog_sign_award, null);
                TextView tv_title = view.findViewById(R.id.tv_title);
                TextView tv_desc = view.findViewById(R.id.tv_desc);
                TextView tv_close = view.findViewById(R.id.tv_close);
                TextView tv_obtain = view.findViewById(R.id.tv_obtain);
                View view_ad = view.findViewById(R.id.view_ad);
                TextView tv_ad = view.findViewById(R.id.tv_ad);
                ImageView iv_ad_tip = view.findViewById(R.id.iv_ad_tip);
                ImageView iv_animal = view.findViewById(R.id.iv_animal);
                View ll_award_list = view.findViewById(R.id.ll_award_list);
                // The layout has four fixed award slots, each a container plus an image and a
                // name; slots that receive no award are hidden further down.
                View awardView1 = view.findViewById(R.id.awardView01);
                ImageView iv_award_img_01 = view.findViewById(R.id.iv_award_img_01);
                TextView tv_award_name_01 = view.findViewById(R.id.tv_award_name_01);
                View awardView2 = view.findViewById(R.id.awardView02);
                ImageView iv_award_img_02 = view.findViewById(R.id.iv_award_img_02);
                TextView tv_award_name_02 = view.findViewById(R.id.tv_award_name_02);
                View awardView3 = view.findViewById(R.id.awardView03);
                ImageView iv_award_img_03 = view.findViewById(R.id.iv_award_img_03);
                TextView tv_award_name_03 = view.findViewById(R.id.tv_award_name_03);
                View awardView4 = view.findViewById(R.id.awardView04);
                ImageView iv_award_img_04 = view.findViewById(R.id.iv_award_img_04);
                TextView tv_award_name_04 = view.findViewById(R.id.tv_award_name_04);

                // On success only the close button stays and the title reads as a success;
                // otherwise the obtain button, the ad button and its tip icon are shown with the
                // prompt title.
                if (isSuccess) {
                    tv_close.setVisibility(View.VISIBLE);
                    tv_obtain.setVisibility(View.GONE);
                    tv_ad.setVisibility(View.GONE);
                    iv_ad_tip.setVisibility(View.GONE);
                    tv_title.setText(context.getResources().getString(com.midafen.novel.R.string.mkz_sign_success2));
                } else {
                    tv_close.setVisibility(View.GONE);
                    tv_obtain.setVisibility(View.VISIBLE);
                    tv_ad.setVisibility(View.VISIBLE);
                    iv_ad_tip.setVisibility(View.VISIBLE);
                    tv_title.setText(context.getResources().getString(com.midafen.novel.R.string.mkz_sign_title2));
                }

                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The guard skips dismissal when the dialog is already hidden or its
                        // activity is finishing, the same check used by every dismiss in this
                        // class.
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                tv_obtain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                        // Called even when the guard skipped dismissal, so the sign request in
                        // signActivity still runs after a tap.
                        signActivity.addSign();
                    }
                });


                // Created while the dialog is built so the ad button's listener can reuse one
                // presenter; the SIGN slot is passed to both the model and the presenter.
                final ReadAdPresenter mdReaderAdPresenter = new ReadAdPresenter(new ReadAdModel(signActivity, BaseAdModel.SIGN), signActivity, BaseAdModel.SIGN);
                // The ad row as a whole is hidden whenever the SignVideoAd singleton has no
                // portrait adverts, independently of the isSuccess visibility set above.
                if (CollectionUtils.isEmpty(SignVideoAd.getInstance().getPortraitAdverts())) {
                    view_ad.setVisibility(View.GONE);
                } else {
                    view_ad.setVisibility(View.VISIBLE);
                }
                tv_ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked before dismissing, so while offline the user sees a toast and
                        // the dialog stays open for another try.
                        if (!NetworkUtils.isNetworkAvailable(context)) {
                            MkzDialogUtils.showToast(context, context.getResources().getString(R.string.no_available_network_prompt_toast), false);
                            return;
                        }
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }

                        // Request parameters for the ad: the current uid, the fixed app id string
                        // and the build's version name; a JSONException from put leaves the object
                        // with whatever fields were added before it.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("uid", UserManager.getInstance().getUid());
                            jsonObject.put("app_id", "104");
                            jsonObject.put("app_version", BaseConfig.versionName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String params = jsonObject.toString();
                        // Hands the JSON text to the presenter with the second argument 3 exactly
                        // as given.
                        mdReaderAdPresenter.loadAd(params, 3);
                    }
                });

                // This return happens after listeners are set but before setContentView and show,
                // so an empty award list means the dialog is built and then discarded.
                if (CollectionUtils.isEmpty(list)) {
                    return;
                }
                // Type 1 shows only the first award and makes the list, title and description
                // visible immediately, with no fade and no animal image.
                if (type == 1) {
                    bindData(context, iv_award_img_01, tv_award_name_01, list.get(0));
                    awardView2.setVisibility(View.GONE);
                    awardView3.setVisibility(View.GONE);
                    awardView4.setVisibility(View.GONE);
                    iv_animal.setVisibility(View.GONE);
                    ll_award_list.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    tv_desc.setVisibility(View.VISIBLE);
                } else if (type == 2) {
                    // Type 2 puts a static picture in iv_animal; the award list still goes through
                    // the size and fade logic below.
                    iv_animal.setImageDrawable(context.getResources().getDrawable(R.drawable.mkz_pic_toast_fd));
                } else if (type == 3) {
                    // Type 3 expects the drawable to be an animation list, sets it as the
                    // background and starts it only if it is not already running.
                    AnimationDrawable animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.mkz_award_animation);
                    iv_animal.setBackgroundDrawable(animationDrawable);
                    if (animationDrawable != null && !animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                }

                // Every type other than 1, including values beyond 3, binds awards by list size
                // and fades the list in.
                if (type != 1) {
                    if (CollectionUtils.isNotEmpty(list)) {
                        // The list size chooses how many slots to fill; for example with three
                        // awards slots one to three are bound and slot four is hidden, and any
                        // other size, which after the early return means more than four, hides all
                        // four slots.
                        if (list.size() == 4) {
                            bindData(context, iv_award_img_01, tv_award_name_01, list.get(0));
                            bindData(context, iv_award_img_02, tv_award_name_02, list.get(1));
                            bindData(context, iv_award_img_03, tv_award_name_03, list.get(2));
                            bindData(context, iv_award_img_04, tv_award_name_04, list.get(3));
                        } else if (list.size() == 3) {
                            bindData(context, iv_award_img_01, tv_award_name_01, list.get(0));
                            bindData(context, iv_award_img_02, tv_award_name_02, list.get(1));
                            bindData(context, iv_award_img_03, tv_award_name_03, list.get(2));
                            awardView4.setVisibility(View.GONE);
                        } else if (list.size() == 2) {
                            bindData(context, iv_award_img_01, tv_award_name_01, list.get(0));
                            bindData(context, iv_award_img_02, tv_award_name_02, list.get(1));
                            awardView3.setVisibility(View.GONE);
                            awardView4.setVisibility(View.GONE);
                        } else if (list.size() == 1) {
                            bindData(context, iv_award_img_01, tv_award_name_01, list.get(0));
                            awardView2.setVisibility(View.GONE);
                            awardView3.setVisibility(View.GONE);
                            awardView4.setVisibility(View.GONE);
                        } else {
                            awardView1.setVisibility(View.GONE);
                            awardView2.setVisibility(View.GONE);
                            awardView3.setVisibility(View.GONE);
                            awardView4.setVisibility(View.GONE);
                        }
                    } else {
                        ll_award_list.setVisibility(View.GONE);
                    }

                    // Fades from transparent to opaque over 200 ms after a 600 ms offset, so the
                    // list settles about 800 ms after the animation starts.
                    AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                    animation.setStartOffset(600);
                    animation.setDuration(200);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Title, description and list are made visible together only when the
                            // fade ends, so they appear at the same moment as the finished list.
                            ll_award_list.setVisibility(View.VISIBLE);
                            tv_title.setVisibility(View.VISIBLE);
                            tv_desc.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // setAnimation only schedules the fade; it starts when ll_award_list is next
                    // drawn, which happens after the dialog is shown.
                    ll_award_list.setAnimation(animation);
                }

                // Content is attached only after every view has been bound, so the dialog opens
                // fully populated.
                dialog.setContentView(view);
                // A success result can be closed with back or an outside tap; the prompt cannot,
                // leaving the obtain and ad buttons as the way out.
                if (isSuccess) {
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                } else {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                }
                // Skipping show for a finishing activity avoids attaching a window to an activity
                // that is going away.
                if (!context.isFinishing()) {
                    dialog.show();
                    if (isSuccess) {
                        // The no-argument Handler binds to the current looper, which is the UI
                        // thread here, and closes the success dialog 3000 ms after it appears with
                        // the usual guard.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog.isShowing() && !context.isFinishing()) {
                                    dialog.dismiss();
                                }
                            }
                        }, 3000);
                    }
                }
            }
        });
    }

    /**
     * Shows the result of a pushed task using the alert title and the first award only; the dialog
     * is cancelable and closes itself three seconds after showing. If the alert's award list is
     * null or empty the runnable returns before setContentView, so nothing is shown.
     */
    public static void showAwardDialog(final Activity context, final PushTaskBean pushTaskBean) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setWindowAnimations(R.style.mkz_ani_alpha);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.dimAmount = 0.9f;
                    window.setAttributes(params);
                }
                View view = LayoutInflater.from(context).inflate(R.layout.mkz_dialog_common_award, null);
                TextView tv_title = view.findViewById(R.id.tv_title);
                TextView tv_desc = view.findViewById(R.id.tv_desc);
                TextView tv_close = view.findViewById(R.id.tv_close);
                View ll_award_list = view.findViewById(R.id.ll_award_list);
                View awardView1 = view.findViewById(R.id.awardView01);
                ImageView iv_award_img_01 = view.findViewById(R.id.iv_award_img_01);
                TextView tv_award_name_01 = view.findViewById(R.id.tv_award_name_01);

                // getAlertData() is dereferenced without a check, so the bean must carry alert
                // data when this method is called.
                tv_desc.setText(pushTaskBean.getAlertData().title);


                // The only button; it dismisses with the same isShowing and isFinishing guard as
                // elsewhere.
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                // Push awards are copied into SignAwardListBean.AwardBean objects so bindData and
                // awardCount can be reused; only number, number type and type are carried over.
                List<SignAwardListBean.AwardBean> awardBeanList = new ArrayList<>();
                List<PushTaskBean.Award> aList = pushTaskBean.getAlertData().award_list;
                if (CollectionUtils.isEmpty(aList)) {
                    return;
                }

                SignAwardListBean.AwardBean a = new SignAwardListBean.AwardBean();
                // A fresh bean is made on each pass so every list entry is a distinct object.
                for (PushTaskBean.Award award : aList) {
                    a = new SignAwardListBean.AwardBean();
                    a.setNum(award.number);
                    a.setNum_type(award.number_type);
                    a.setType(award.type);
                    awardBeanList.add(a);
                }
                // After the loop the list has as many entries as aList, which is non-empty at this
                // point.
                if (CollectionUtils.isEmpty(awardBeanList)) {
                    return;
                }
                // Only the first converted award is bound; later entries in the list are built but
                // not displayed.
                bindData(context, iv_award_img_01, tv_award_name_01, awardBeanList.get(0));
                ll_award_list.setVisibility(View.VISIBLE);
                dialog.setContentView(view);
                dialog.setCancelable(true);
                if (!context.isFinishing()) {
                    dialog.show();
                    // The timer emits once after three seconds; activities extending
                    // BaseRxActivity get their avoidStateLoss transformer applied, others get the
                    // bare timer.
                    Observable<Long> observable = Observable.timer(3, TimeUnit.SECONDS);
                    if (context instanceof BaseRxActivity) {
                        observable = observable.compose(((BaseRxActivity) context).<Long>avoidStateLoss());
                    }
                    // The wait happens on the io scheduler and the result is observed on the main
                    // thread, so the dismiss in onSuccess touches the dialog on the UI thread.
                    observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSuscribe<Long>() {
                        @Override
                        protected void onSuccess(Long aLong) {
                            // Same guard as the close button, so a dialog already closed by the
                            // user or belonging to a finishing activity is left alone.
                            if (dialog.isShowing() && !context.isFinishing()) {
                                dialog.dismiss();
                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * 绑定数据
     *
     * @param context   上下文
     * @param iv_icon   图标
     * @param tv_name   描述
     * @param awardData 奖励数据
     */
    private static void bindData(Context context, ImageView iv_icon, TextView tv_name, SignAwardListBean.AwardBean awardData) {
        // Types 1 to 4 each select their own icon and share awardCount for the label; any other
        // type leaves the icon and name as they were inflated.
        switch (awardData.getType()) {
            case 1:
                iv_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.mkz_ic_qd_vip));
                tv_name.setText(awardCount(context, awardData));
                break;
            case 2:
                iv_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.mkz_ic_qd_ydq));
                tv_name.setText(awardCount(context, awardData));
                break;
            case 3:
                iv_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.mkz_ic_qd_jf));
                tv_name.setText(awardCount(context, awardData));
                break;
            case 4:
                iv_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.mkz_ic_qd_xmq));
                tv_name.setText(awardCount(context, awardData));
                break;
        }
    }

    /**
     * 奖励
     *
     * @param context   上下文
     * @param awardData 数据
     * @return 返回描述文字
     */
    private static String awardCount(Context context, SignAwardListBean.AwardBean awardData) {
        // Builds the label as count, then unit, then a type suffix; for example count 7, unit type
        // 1 and type 1 give 7, the day string, then vip, while count 3 with type 3 gives 3 and the
        // integral string, dropping any unit.
        String name = "";
        // The count is appended with Java string conversion, so it appears exactly as getNum
        // returns it.
        name += awardData.getNum();
        // Unit types 1 to 3 add the day, month or year string; any other unit type adds nothing.
        switch (awardData.getNum_type()) {
            case 1:
                name += context.getText(com.midafen.novel.R.string.mkz_day);
                break;
            case 2:
                name += context.getText(com.midafen.novel.R.string.mkz_month);
                break;
            case 3:
                name += context.getText(com.midafen.novel.R.string.mkz_year);
                break;
        }
        // Only type 1 keeps the count and unit built above; types 2 to 4 restart the string from
        // the count, and other types keep count and unit unchanged.
        switch (awardData.getType()) {
            case 1:
                name += "vip";
                break;
            case 2:
                // Types 2 and 4 read as count, the sheet unit and a ticket kind, the read ticket
                // for 2 and the limit ticket for 4.
                name = "";
                name += awardData.getNum();
                name += context.getText(com.midafen.novel.R.string.mkz_sign_award_unit_zhang);
                name += context.getText(com.velneren.R.string.mkz_ticket_type_read);
                break;
            case 3:
                name = "";
                name += awardData.getNum();
                name += context.getText(com.midafen.novel.R.string.mkz_integral);
                break;
            case 4:
                name = "";
                name += awardData.getNum();
                name += context.getText(com.midafen.novel.R.string.mkz_sign_award_unit_zhang);
                name += context.getText(com.midafen.novel.R.string.mkz_ticket_type_limit);
                break;
        }
        return name;
    }


    /**
     * Convenience overload that passes no dismiss listener.
     */
    public static void showNoticeDialog(Activity context, String content) {
        showNoticeDialog(context, content, null);
    }

    /**
     * Shows plain notice text with two close controls; the optional listener is told whenever the
     * dialog is dismissed, however that happens.
     */
    public static void showNoticeDialog(final Activity context, final String content, final DialogDismissListener dialogDismissListener) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setWindowAnimations(R.style.mkz_ani_alpha);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.dimAmount = 0.9f;
                    window.setAttributes(params);
                }
                View view = LayoutInflater.from(context).inflate(R.layout.mkz_dialog_common_notice, null);
                TextView tv_content = view.findViewById(R.id.tv_content);
                TextView tv_close = view.findViewById(R.id.tv_close);
                ImageView iv_close = view.findViewById(R.id.iv_close);

                // The content is shown as given, with no check for null or empty text.
                tv_content.setText(content);

                // The icon and the text button both close the dialog with the same guard.
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                // Because the dialog is cancelable, back presses and outside taps also end in
                // dismissal and reach this listener, not just the two close controls.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dialogDismissListener != null) {
                            dialogDismissListener.dialogDismiss();
                        }
                    }
                });
                // Set after every listener is in place, right before the cancelable flag and show.
                dialog.setContentView(view);
                dialog.setCancelable(true);
                if (!context.isFinishing()) {
                    dialog.show();
                    Observable<Long> observable = Observable.timer(3, TimeUnit.SECONDS);
                    if (context instanceof BaseRxActivity) {
                        observable = observable.compose(((BaseRxActivity) context).<Long>avoidStateLoss());
                    }
                    observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSuscribe<Long>() {
                        @Override
                        protected void onSuccess(Long aLong) {
                        }
                    });
                }
            }
        });

    }

    /**
     * Shows a promotion image sized to the screen, but only after the image has loaded; if loading
     * fails the dialog is never shown and the listener is called directly so the caller can move
     * on.
     */
    public static void showPomotionDialog(final Activity context, final PromotionNotice promotionNotice, final DialogDismissListener dialogDismissListener) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View view = LayoutInflater.from(context).inflate(com.midafen.novel.R.layout.mkz_dialog_pomotion, null);

                // The image view's id comes from a different R class than the close button's; both
                // must exist in the inflated layout or findViewById returns null.
                ImageView image = view.findViewById(com.github.R.id.image);
                ImageView close = view.findViewById(com.midafen.novel.R.id.close);

                // Width is the screen width minus 35 dp on each side, and height keeps an 88 by 65
                // ratio with integer division; for example a 1080 px screen where 35 dp is 105 px
                // gives width 870 and height 870 * 88 / 65 = 1177.
                int width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 35) * 2;
                int height = (width * 88) / 65;
                // The new size is written into the existing layout params only when the inflated
                // image already has some.
                if (image.getLayoutParams() != null) {
                    image.getLayoutParams().width = width;
                    image.getLayoutParams().height = height;
                }
                String url = promotionNotice.getContent();
                // The content field holds the image URL, which is passed through ImageQualityUtil
                // with the banner suffix before loading.
                url = ImageQualityUtil.getQualityUrl(url, "!banner-600-x");
                // Both callbacks return false so Glide still sets the image into the view itself
                // after the listener runs.
                Glide.with(context).load(url).listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On a failed load the dialog is never shown, so its dismiss listener
                        // cannot fire and the caller is notified here.
                        if (dialogDismissListener != null) {
                            dialogDismissListener.dialogDismiss();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The dialog becomes visible only when the image is ready, and only if the
                        // activity is not finishing.
                        if (!context.isFinishing()) {
                            dialog.show();
                        }
                        return false;
                    }
                }).into(image);

                // Covers every normal close path, so the caller is told once the shown promotion
                // goes away.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dialogDismissListener != null) {
                            dialogDismissListener.dialogDismiss();
                        }
                    }
                });

                // A tap on the root view anywhere outside the image and close button dismisses the
                // dialog.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-empty link is opened through RoterUtils before dismissing; with no
                        // link the tap just closes the promotion.
                        if (!TextUtils.isEmpty(promotionNotice.getLink())) {
                            RoterUtils.startActivity(promotionNotice.getLink());
                        }
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
                // Content and cancel rules are set here, before the window attributes below.
                dialog.setContentView(view);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);

                // Unlike the other dialogs, the window is set up last, with a semi-transparent
                // color resource as background and no explicit dim amount.
                if (!context.isFinishing()) {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setWindowAnimations(R.style.mkz_ani_alpha);
                        window.setBackgroundDrawableResource(com.midafen.novel.R.color.mkz_30_transparent);
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        window.setAttributes(params);
                    }
                }
            }
        });
    }

    /**
     * Cleared when the user chooses login in the VIP dialog, so its dismiss listener skips the
     * follow-up visitor notice; reset to true at the end of every VIP dismissal.
     */
    static boolean isShow = true;
    /**
     * Cleared when the visitor button has already opened the notice, so the VIP dialog's own
     * dismissal does not notify the caller; the caller is then told once, through the notice's
     * callback after the flags are reset.
     */
    static boolean shouldNotify = true;

    /**
     * Shows the VIP offer; for visitors, closing it leads on to the visitor login notice unless
     * login was chosen, and the caller's listener is told once the sequence ends.
     */
    public static void showGetVipDialog(final Activity context, final boolean isVisitor, final DialogDismissListener dialogDismissListener) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setWindowAnimations(R.style.mkz_ani_alpha);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.dimAmount = 0.9f;
                    window.setAttributes(params);
                }
                View view = LayoutInflater.from(context).inflate(R.layout.mkz_dialog_get_vip, null);
                ImageView iv_xsvip_bg = view.findViewById(R.id.iv_xsvip_bg);
                ImageView iv_xsvip = view.findViewById(R.id.iv_xsvip);
                ImageView iv_visitor = view.findViewById(R.id.iv_visitor);
                ImageView iv_login = view.findViewById(R.id.iv_login);


                // The visitor button is made visible only for visitors.
                if (isVisitor) {
                    iv_visitor.setVisibility(View.VISIBLE);
                }
                iv_visitor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The notice is requested before the VIP dialog is dismissed; if it was
                        // shown before, its listener fires at once while shouldNotify is still
                        // true, so the caller is notified right away.
                        showSystemDialog(context, context.getResources().getString(com.midafen.novel.R.string.mkz_visitor_getvip_dialog_title1),
                                context.getResources().getString(com.midafen.novel.R.string.mkz_visitor_getvip_dialog_content1),
                                new DialogDismissListener() {
                                    @Override
                                    public void dialogDismiss() {
                                        if (dialogDismissListener != null && shouldNotify) {
                                            dialogDismissListener.dialogDismiss();
                                        }
                                    }
                                });
                        if (dialog.isShowing() && !context.isFinishing()) {
                            // Cleared before dismissing, so the VIP dismiss listener runs with it
                            // false and leaves notifying the caller to the notice's callback.
                            shouldNotify = false;
                            dialog.dismiss();

                        }
                    }
                });

                iv_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before navigating so the dismiss listener takes the else branch and
                        // notifies the caller instead of opening the visitor notice.
                        isShow = false;
                        // Opens the login route through RoterUtils, then closes this dialog.
                        RoterUtils.startActivity("xmtj://mkz/login");
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                // The background and the VIP image both just close the dialog; what follows is
                // decided by the dismiss listener.
                iv_xsvip_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                iv_xsvip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                // Runs for every dismissal, including back presses and taps that only close the
                // dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A visitor who did not pick login is shown the notice, whose callback
                        // notifies the caller; otherwise the caller is notified here, subject to
                        // shouldNotify.
                        if (isShow && isVisitor) {
                            showSystemDialog(context, context.getResources().getString(com.midafen.novel.R.string.mkz_visitor_getvip_dialog_title1),
                                    context.getResources().getString(com.midafen.novel.R.string.mkz_visitor_getvip_dialog_content1),
                                    new DialogDismissListener() {
                                        @Override
                                        public void dialogDismiss() {
                                            if (dialogDismissListener != null && shouldNotify) {
                                                dialogDismissListener.dialogDismiss();
                                            }
                                        }
                                    });
                        } else {
                            if (dialogDismissListener != null && shouldNotify) {
                                dialogDismissListener.dialogDismiss();
                            }
                        }

                        // Reset on every dismissal, so the next VIP dialog again offers the
                        // follow-up notice unless login is chosen, and notifies the caller again.
                        isShow = true;
                        shouldNotify = true;
                    }
                });


                // Cancelable, so a back press also reaches the dismiss listener above.
                dialog.setContentView(view);
                dialog.setCancelable(true);
                if (!context.isFinishing()) {
                    dialog.show();
                    Observable<Long> observable = Observable.timer(3, TimeUnit.SECONDS);
                    if (context instanceof BaseRxActivity) {
                        observable = observable.compose(((BaseRxActivity) context).<Long>avoidStateLoss());
                    }
                    observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSuscribe<Long>() {
                        @Override
                        protected void onSuccess(Long aLong) {
                        }
                    });
                }
            }
        });

    }

    /**
     * 游客用户点击VIP登陆弹出的dialog
     */
    public static void showSystemDialog(final Activity context, final String title, final String content, final DialogDismissListener dialogDismissListener) {
        // Once this notice has been recorded in SpUtils, the listener is called synchronously on
        // the caller's thread and nothing is shown.
        if (SpUtils.get(SYSTEM_DIALOG_02, false)) {
            if (dialogDismissListener != null) {
                dialogDismissListener.dialogDismiss();
            }
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setWindowAnimations(R.style.mkz_ani_alpha);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.dimAmount = 0.9f;
                    window.setAttributes(params);
                }
                View view = LayoutInflater.from(context).inflate(R.layout.mkz_dialog_system_notice, null);
                TextView tv_title = view.findViewById(R.id.tv_title);
                TextView tv_content = view.findViewById(R.id.tv_content);
                TextView tv_login = view.findViewById(R.id.tv_login);
                TextView tv_close = view.findViewById(R.id.tv_close);

                // Title and content come from the caller; the no-argument variant uses fixed
                // strings instead.
                tv_title.setText(title);
                tv_content.setText(content);
                // Login opens the login route and then closes the notice, which reaches the
                // dismiss listener like any other close.
                tv_login.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoterUtils.startActivity("xmtj://mkz/login");
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
                // This variant shows the login button and gives the close button a gray rectangle
                // background with dark text.
                tv_login.setVisibility(View.VISIBLE);
                tv_close.setBackground(context.getResources().getDrawable(com.midafen.novel.R.drawable.mkz_bg_rectangle_999999));
                tv_close.setTextColor(context.getResources().getColor(com.velneren.R.color.mkz_black2));
                dialog.setContentView(view);
                // Set after setContentView; it forwards every dismissal to the caller's listener
                // when one was given.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (dialogDismissListener != null) {
                            dialogDismissListener.dialogDismiss();
                        }
                    }
                });
                dialog.setCancelable(true);
                if (!context.isFinishing()) {
                    dialog.show();
                    Observable<Long> observable = Observable.timer(3, TimeUnit.SECONDS);
                    if (context instanceof BaseRxActivity) {
                        observable = observable.compose(((BaseRxActivity) context).<Long>avoidStateLoss());
                    }
                    observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSuscribe<Long>() {
                        @Override
                        protected void onSuccess(Long aLong) {
                        }
                    });
                }
                // Recorded inside the runnable after the show attempt, so any later call takes the
                // early return above.
                SpUtils.put(SYSTEM_DIALOG_02, true);
            }
        });
    }

    /**
     * One-time notice with fixed strings, no login button and no callback; after the first call it
     * never shows again.
     */
    public static void showSystemDialog(final Activity context) {
        if (SpUtils.get(SYSTEM_DIALOG_03, false)) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setWindowAnimations(R.style.mkz_ani_alpha);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.dimAmount = 0.9f;
                    window.setAttributes(params);
                }
                View view = LayoutInflater.from(context).inflate(R.layout.mkz_dialog_system_notice, null);
                TextView tv_title = view.findViewById(R.id.tv_title);
                TextView tv_content = view.findViewById(R.id.tv_content);
                TextView tv_login = view.findViewById(R.id.tv_login);
                TextView tv_close = view.findViewById(R.id.tv_close);

                // Uses the second pair of visitor strings, unlike the four-argument variant, which
                // takes its text from the caller.
                tv_title.setText(context.getResources().getString(com.midafen.novel.R.string.mkz_visitor_getvip_dialog_title2));
                tv_content.setText(context.getResources().getString(com.midafen.novel.R.string.mkz_visitor_getvip_dialog_content2));
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
                // The login button is hidden and the close button gets an orange solid background
                // with white text, the only action left.
                tv_login.setVisibility(View.GONE);
                tv_close.setBackground(context.getResources().getDrawable(R.drawable.mkz_bg_rectangle_ff7830_solid));
                tv_close.setTextColor(context.getResources().getColor(com.midafen.novel.R.color.white));
                dialog.setContentView(view);
                dialog.setCancelable(true);
                if (!context.isFinishing()) {
                    dialog.show();
                    Observable<Long> observable = Observable.timer(3, TimeUnit.SECONDS);
                    if (context instanceof BaseRxActivity) {
                        observable = observable.compose(((BaseRxActivity) context).<Long>avoidStateLoss());
                    }
                    observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSuscribe<Long>() {
                        @Override
                        protected void onSuccess(Long aLong) {
                        }
                    });
                }
                // Marks the notice as shown so the check at the top returns early on every later
                // call.
                SpUtils.put(SYSTEM_DIALOG_03, true);
            }
        });
    }

    /**
     * 金币享会员优惠弹窗
     */
    public static void showGoldDiscountDialog(final Activity context, final double goldNum, final GoldTransferInterface goldTransferInterface) {
        // Offers two uses for the gold balance: convert it through goldTransfer or open the refund
        // dialog; both first dismiss this dialog.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setWindowAnimations(R.style.mkz_ani_alpha);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.dimAmount = 0.9f;
                    window.setAttributes(params);
                }
                View view = LayoutInflater.from(context).inflate(R.layout.mkz_dialog_gold_discount, null);

                TextView tv_gold_num = view.findViewById(R.id.tv_gold_num);
                // Concatenating a double gives its Java string form, so 250 gold shows as 250.0.
                tv_gold_num.setText(goldNum + "");
                TextView tv_vip_days = view.findViewById(R.id.tv_vip_days);
                TextView tv_money = view.findViewById(R.id.tv_money);
                LinearLayout ll_convert = view.findViewById(R.id.ll_convert);
                LinearLayout ll_refund = view.findViewById(R.id.ll_refund);
                // Days are goldNum / 100 rounded up and money is goldNum / 100 as is; for 250 gold
                // the texts hold 3.0 days and 2.5, both printed as doubles.
                tv_vip_days.setText("可领取" + Math.ceil(goldNum / 100) + "天VIP");
                tv_money.setText("可退还" + goldNum / 100 + "元");

                ImageView iv_close = view.findViewById(R.id.iv_close);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
                // The dialog is dismissed before the transfer call, so the caller's code runs with
                // the offer already closing.
                ll_convert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                        goldTransferInterface.goldTransfer();
                    }
                });
                // Refund closes this offer and opens the email dialog with the same transfer
                // interface.
                ll_refund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                        showRefundDialog(context, goldTransferInterface);

                    }
                });
                dialog.setContentView(view);
                dialog.setCancelable(true);
                if (!context.isFinishing()) {
                    dialog.show();
                    Observable<Long> observable = Observable.timer(3, TimeUnit.SECONDS);
                    if (context instanceof BaseRxActivity) {
                        observable = observable.compose(((BaseRxActivity) context).<Long>avoidStateLoss());
                    }
                    observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSuscribe<Long>() {
                        @Override
                        protected void onSuccess(Long aLong) {
                        }
                    });
                }
            }
        });
    }

    /**
     * 退款弹窗
     */
    public static void showRefundDialog(final Activity context, final GoldTransferInterface goldTransferInterface) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setWindowAnimations(R.style.mkz_ani_alpha);
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.dimAmount = 0.9f;
                    window.setAttributes(params);
                }
                View view = LayoutInflater.from(context).inflate(R.layout.mkz_dialog_refund, null);

                // The EditText is final so the submit listener can read its text when tapped.
                final EditText et_emile = view.findViewById(R.id.et_emile);

                TextView tv_cancel = view.findViewById(R.id.tv_cancel);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });

                TextView tv_commit = view.findViewById(R.id.tv_commit);
                tv_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is read at tap time and passed on exactly as typed, including
                        // an empty string.
                        String email = et_emile.getText().toString();

                        // The refund call comes before dismissal, the reverse of the order used by
                        // the convert button.
                        goldTransferInterface.goldRefund(email);
                        if (dialog.isShowing() && !context.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setContentView(view);
                dialog.setCancelable(true);
                if (!context.isFinishing()) {
                    dialog.show();
                    Observable<Long> observable = Observable.timer(3, TimeUnit.SECONDS);
                    if (context instanceof BaseRxActivity) {
                        observable = observable.compose(((BaseRxActivity) context).<Long>avoidStateLoss());
                    }
                    observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSuscribe<Long>() {
                        @Override
                        protected void onSuccess(Long aLong) {
                        }
                    });
                }
            }
        });
    }


    /**
     * Checks the device's region: offline it relies on the country cached by an earlier lookup,
     * online it fetches the current location and caches it; a China result shows the blocking exit
     * dialog.
     */
    public static void limitArea(final Context context) {
        // A net type of 0 takes the offline branch, which starts with the no-network toast.
        if (NetworkUtils.getNetType(context) == 0) {
            showToast(context, com.velneren.R.string.mkz_toast_no_network, false);
            String localCountry = SpUtils.get("local_country", "");
            // With no cached country the exit dialog is shown and then the process is ended at
            // once, so the app stops.
            if (TextUtils.isEmpty(localCountry)) {  // 当前没有网络，且没有之前的定位结果，则提示用户联网
                showExitDialog(context, "主人，网络出故障了，请联网重试");
                android.os.Process.killProcess(android.os.Process.myPid());  //获取PID
                System.exit(1);   //常规java、c#的标准退出法，返回值为1
                System.gc();
            } else if (!"caldatec".equals(BaseConfig.channel) && "China".equals(localCountry)) { // 当前没有网络，但有之前的定位结果，则根据之前的定位结果退出应用
                showExitDialog(context, "该版本不支持中国大陆区使用");
            }
        } else { //请求获取ip定位
            // The lookup runs on the io scheduler and its result is handled on the main thread, so
            // showExitDialog builds its dialog on the UI thread.
            MkzRetrofit.getInstance(context).getTaobaoLocation()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSuscribe<TaoBaoLocationBean>() {
                        @Override
                        protected void onSuccess(TaoBaoLocationBean taoBaoLocationBean) {
                            // 缓存ip地址定位，防止断网的时候不能正常退出
                            if (taoBaoLocationBean != null) {
                                String locationCountry = taoBaoLocationBean.getCountry();
                                // The country is stored under local_country, the same key the
                                // offline branch reads, even when it is not China.
                                SpUtils.put("local_country", locationCountry);
                                Ln.d("DataOpt", "国外api获取ip定位为：" + locationCountry);

                                // 不根据渠道号判断
                                if ("China".equals(locationCountry)) // 获取到定位结果，则根据定位结果退出应用
                                    showExitDialog(context, "该版本不支持中国大陆区使用");
                            } else {// 没有定位结果，则提示用户网络出问题
                                // A null result from the lookup is treated as a location failure
                                // and also ends in the exit dialog.
                                showExitDialog(context, "主人，获取地理位置失败，请检查您的网络");
                            }
                        }
                    });
        }
    }

    /**
     * Shows a message with no buttons wired and cancel disabled, so back presses cannot close it;
     * it runs on the calling thread without the isFinishing check used elsewhere.
     */
    private static void showExitDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.mkz_layout_dialog_exit_app, null);
        TextView textView = dialogView.findViewById(com.midafen.novel.R.id.msg);
        textView.setText(msg);

        dialog.setContentView(dialogView);
        // Not cancelable, so back and outside taps leave the dialog in place.
        dialog.setCancelable(false);
        dialog.show();
    }
}
