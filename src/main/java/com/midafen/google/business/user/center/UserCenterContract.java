/*
 * Declares the three roles of the user-center profile screen. The view supplies the activity,
 * progress and choice dialogs, image picking and cropping. The presenter drives avatar selection,
 * capture, upload and single-field updates. The model exposes the network calls as RxJava
 * Observables.
 */
package com.midafen.google.business.user.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;

import com.midafen.google.bean.city.City;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.UploadImageResult;

import java.io.File;
import java.util.Map;

import rx.Observable;

public interface UserCenterContract {

    interface View {
        Activity getActivity();

        <T> Observable.Transformer<T, T> viewAvoidStateLoss();

        Dialog showProgressDialog(String msg, DialogInterface.OnCancelListener listener);

        void showItemChooseDialog(String[] items, DialogInterface.OnClickListener listener);

        void pickImage();

        void startPhotoZoom(Uri uri);
    }

    interface Presenter {
        void selectAvatar();

        void updateUserInfo(String field, String value, UserUpdateCallback callback);

        /**
         * When enableDialog is false, no new progress dialog is shown, and progressTips is not
         * used.
         */
        void updateUserInfo(String field, String value, boolean enableDialog, String progressTips, UserUpdateCallback callback);

        void dealCapturePic();

        void uploadCropImage(File cropFile, UserUpdateCallback callback);

        void updateCity(String province, City city);

        /**
         * Receives the field key and value that the server accepted.
         */
        interface UserUpdateCallback {
            void onSuccess(String field, String data);
        }
    }

    interface Model {
        Observable<UploadImageResult> uploadImage(File file);

        Observable<BaseResult> updateUserInfo(Map<String, String> params);

    }
}
