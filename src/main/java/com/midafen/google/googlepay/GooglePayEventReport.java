/*
 * Sends payment log lines to the server through MkzRetrofit, tagged with the current user's uid
 * and prefixed with the current epoch milliseconds. The request runs on the io scheduler and its
 * result is ignored. One lazily created instance is shared through getInstance.
 */
package com.midafen.google.googlepay;

import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.MyActivityManager;

import java.util.Calendar;

import rx.schedulers.Schedulers;

public class GooglePayEventReport {

    static GooglePayEventReport googlePayEventReport;

    public static GooglePayEventReport getInstance() {
        if (googlePayEventReport == null) {
            synchronized (GooglePayEventReport.class) {
                googlePayEventReport = new GooglePayEventReport();
            }
        }
        return googlePayEventReport;
    }

    public void reportPayLog(String msg) {

        long currentTime = Calendar.getInstance().getTimeInMillis();

        // The retrofit instance is obtained with whichever activity MyActivityManager reports as
        // current.
        MkzRetrofit.getInstance(MyActivityManager.getInstance().getCurrentActivity())
                .reportPayLog(UserManager.getUserUid(), Calendar.getInstance().getTimeInMillis() + " - " + msg)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new BaseSuscribe<Object>() {
                    @Override
                    protected void onSuccess(Object data) {

                    }
                });

    }

}
