/*
 * Contract for the reader's favorite feature. The model returns observables that check, add and
 * cancel a favorite. The presenter subscribes to them and keeps the status. The view shows that
 * status, toasts and dialogs, and provides the transformer that each request is composed with.
 */
package com.midafen.google.business.read;

import android.app.Dialog;
import android.content.DialogInterface;

import com.midafen.google.bean.ComicUserInfo;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.BaseResult;

import rx.Observable;

public interface ReadOtherContract {
    interface Model {
        Observable<ComicUserInfo> checkFavorite();

        Observable<BaseResult> addFavorite();

        Observable<BaseResult> cancelFavorite();
    }

    interface Presenter {
        void initFavoriteStatus();

        void changeFavoriteStatus(boolean add);

        ReadOtherData getReadOtherData();
    }

    interface View {

        /**
         * favoriteStatus holds one of ReadOtherPresenter's FAVORITE_STATE_ constants: unknown, on
         * or off.
         */
        void updateFavoriteView(int favoriteStatus);

        void showToast(String msg);

        BaseRxActivity getcontext();

        Dialog showDialog(String msg);

        void showDialogWithBtn(String msg, DialogInterface.OnClickListener onClickListener);

        void dismissDialog(Dialog progressDialog);

        void toLoginForFavorite();

        String getStringByRes(int id);

        <T> Observable.Transformer<T, T> viewAvoidStateLoss();
    }
}
