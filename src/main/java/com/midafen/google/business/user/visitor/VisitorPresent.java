/*
 * Signs the device in as a visitor, then checks whether a VIP award applies, and ends every branch
 * by calling the finish listener. visitorLogin sends the device id as the OAuth payload. If the
 * server answers with code "103", the same payload goes to visitorRegister. On success, either
 * path saves the account and calls visitorAwardInfo with the returned uid and sign. Requests run
 * on the io scheduler and their callbacks run on the main thread. setActivity must be called
 * before any request, because the activity supplies the Retrofit instance, the account store and
 * the award dialog.
 */
package com.midafen.google.business.user.visitor;

import android.app.Activity;
import android.text.TextUtils;

import com.midafen.google.BaseConfig;
import com.midafen.google.bean.VisitorAwardInfo;
import com.midafen.google.bean.auth.AccountInfo;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.utils.MkzDialogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VisitorPresent {
    /**
     * Set through setActivity, then used as the context for the network calls, the account save
     * and the dialog until the flow ends.
     */
    Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void visitorLogin(final int oauth_platform) {
        // A one-field JSON object carrying BaseConfig.deviceId; it is passed unchanged to
        // registration so both calls identify the same device.
        final String oauth_data = "{\"unionid\":\"" + BaseConfig.deviceId + "\"}";
        MkzRetrofit.getInstance(activity)
                .loginOauth(oauth_platform, oauth_data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AccountInfo>() {
                    // The outcome is decided in onNext or onError, so completion adds nothing.
                    @Override
                    public void onCompleted() {

                    }

                    // A failed request does not retry; it ends the flow.
                    @Override
                    public void onError(Throwable e) {
                        notifyfinish();
                    }

                    @Override
                    public void onNext(AccountInfo accountInfo) {
                        // A successful login stores the visitor account first, then asks for the
                        // award with isRegister false.
                        if (accountInfo.isSuccess()) {
                            UserManager.getInstance().saveVisitorAccount(activity, accountInfo);
                            visitorAwardInfo(false,accountInfo.getUid(),accountInfo.getSign());
                        } else {
                            // Code "103" switches to registration; any other failure ends the flow
                            // without an award check.
                            if (TextUtils.equals(accountInfo.getCode(), "103")) {
                                visitorRegister(oauth_platform, oauth_data);
                            } else {
                                notifyfinish();
                            }
                        }
                    }
                });
    }

    public void visitorRegister(int oauth_platform, String oauth_data) {
        MkzRetrofit.getInstance(activity)
                .registerOauth(oauth_platform, oauth_data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AccountInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyfinish();
                    }

                    @Override
                    public void onNext(AccountInfo accountInfo) {
                        // A failed registration ends the flow; only a successful one is saved and
                        // goes on to the award check with isRegister true.
                        if (!accountInfo.isSuccess()) {
                            notifyfinish();
                            return;
                        }
                        UserManager.getInstance().saveVisitorAccount(activity, accountInfo);
                        visitorAwardInfo(true,accountInfo.getUid(),accountInfo.getSign());
                    }
                });
    }

    /**
     * uid and sign come from the login or register response just saved, and isRegister records
     * which of the two paths led here.
     */
    public void visitorAwardInfo(final boolean isRegister, String uid, String sign) {
        MkzRetrofit.getInstance(activity)
                .getVipAwardInfo(uid, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VisitorAwardInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyfinish();
                    }

                    @Override
                    public void onNext(VisitorAwardInfo visitorAwardInfo) {
                        // On the register path, status 2 finishes when the dialog is
                        // dismissed. Any other status finishes at once.
                        if(isRegister){
                            // The two branches differ only in the boolean passed to
                            // showGetVipDialog, which carries isRegister.
                            if (visitorAwardInfo.getStatus() == 2) {
                                com.midafen.google.common.utils.MkzDialogUtils.showGetVipDialog(activity, true, new MkzDialogUtils.DialogDismissListener() {
                                    @Override
                                    public void dialogDismiss() {
                                        notifyfinish();
                                    }
                                });
                            } else {
                                notifyfinish();
                            }
                        }else {
                            if (visitorAwardInfo.getStatus() == 2) {
                                com.midafen.google.common.utils.MkzDialogUtils.showGetVipDialog(activity, false, new MkzDialogUtils.DialogDismissListener() {
                                    @Override
                                    public void dialogDismiss() {
                                        notifyfinish();
                                    }
                                });
                            } else {
                                notifyfinish();
                            }
                        }
                    }
                });
    }

    /**
     * Called once the visitor flow ends, whether through success, a failed request or the award
     * dialog being dismissed.
     */
    public interface FinishVisitorDilaogLisnter {
        void finish();
    }

    private FinishVisitorDilaogLisnter finishVisitorDilaogLisnter;

    public void setFinishVisitorDilaogLisnter(FinishVisitorDilaogLisnter finishVisitorDilaogLisnter) {
        this.finishVisitorDilaogLisnter = finishVisitorDilaogLisnter;
    }

    /**
     * Each ending branch calls this method; with no listener set, the end of the flow is dropped
     * without notice.
     */
    private void notifyfinish() {
        if (finishVisitorDilaogLisnter != null) {
            finishVisitorDilaogLisnter.finish();
        }
    }
}
