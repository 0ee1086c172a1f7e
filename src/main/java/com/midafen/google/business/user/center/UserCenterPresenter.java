/*
 * Coordinates profile editing: choosing or capturing an avatar, uploading the cropped image, and
 * sending single-field updates, then writing accepted values into the cached UserInfo. The avatar
 * path runs selectAvatar, then captureImage or view.pickImage, then the activity result,
 * dealCapturePic, view.startPhotoZoom, uploadCropImage, and finally updateUserInfo with
 * KEY_AVATAR. Each request kind has its own subscription. A subscription is cancelled before a new
 * request of its kind starts and when its progress dialog is cancelled. Both flows share one
 * progressDialog field, so the upload's dialog stays up through the avatar update that follows.
 */
package com.midafen.google.business.user.center;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.midafen.google.bean.UserInfo;
import com.midafen.google.bean.city.City;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.utils.permission.PermissionUtils;
import com.midafen.novel.R;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.UploadImageResult;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserCenterPresenter implements UserCenterContract.Presenter {

    /**
     * These keys are sent as server parameter names and also select the cache field to update in
     * the success switch.
     */
    public static final String KEY_AVATAR = "avatar";
    public static final String KEY_BIRTHDAY = "birthday";
    public static final String KEY_CITY = "citycode";
    public static final String KEY_SEX = "sex";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_NICKNAME = "nickname";
    private UserCenterContract.View view;
    private UserCenterContract.Model model;

    /**
     * The file name is formatted from the current time in milliseconds; for example, 1700000000000
     * gives 1700000000000.jpg.
     */
    private static final String IMAGE_FILE_NAME = "%d.jpg";
    private static final String MKZ_FILE_PATH_NAME = "mkz";
    /**
     * Assigned by captureImage and read by dealCapturePic. They are null until a capture has
     * started on this presenter instance.
     */
    private File captureFile;
    private String captureFileName;
    private Uri captureUri;
    private Subscription updateUserSubscribe;
    private Subscription uploadImageSubscribe;

    public UserCenterPresenter(UserCenterContract.View view, UserCenterContract.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void selectAvatar() {
        final Context context = view.getActivity();
        view.showItemChooseDialog(context.getResources().getStringArray(R.array.mkz_avatar_source), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //拍照前先申请相机权限
                if (which == 1) {
                    // Choosing item index 1 opens the camera, but only after the CAMERA permission
                    // is granted. Any other index opens the image picker.
                    PermissionUtils.requestPermissions(view.getActivity(), new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onPermissionGranted(Boolean isGranted) {
                            if (isGranted) {
                                captureImage();
                            } else {
                                // On denial, an explanatory dialog is shown with null button
                                // listeners, and no capture starts.
                                MkzDialogUtils.showDialogWithBtn(view.getActivity(), context.getString(R.string.mkz_no_camera_permission_title), context.getString(R.string.mkz_no_camera_permission_tip), false, view.getActivity().getString(R.string.mkz_i_know), view.getActivity().getString(R.string.mkz_cancel), null, null);
                            }
                        }
                    }, Manifest.permission.CAMERA);
                } else {
                    view.pickImage();
                }
            }
        });
    }

    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getExternalFilesDir can return null when external storage is unavailable. The internal
        // files directory is used instead.
        File file = view.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if(file == null){
            file = view.getActivity().getFilesDir();
        }
        File dir = new File(file, MKZ_FILE_PATH_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        captureFile = new File(dir, buildFileName());
        // The camera app writes to an app-private file, so it gets a FileProvider content Uri.
        // getUriForFile throws if the file lies outside the provider's configured paths.
        captureUri = getUriByPrivateFile(captureFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Besides the intent flags, every activity that can handle the capture intent is granted
        // read and write access to the Uri.
        grantUriPermission(intent, captureUri);
        // The hosting activity gets the capture result under request code 102 and is expected to
        // call dealCapturePic.
        view.getActivity().startActivityForResult(intent, 102);
    }

    /**
     * Besides returning the name, this stores it in captureFileName.
     */
    private String buildFileName() {
        captureFileName = String.format(IMAGE_FILE_NAME, MkzTimeUtils.getCurrentTimeMillis());
        return captureFileName;
    }

    @Override
    public void dealCapturePic() {
        // A null captureUri means no capture was started here, so a toast is shown instead of
        // cropping.
        if (null != captureUri) {
            view.startPhotoZoom(captureUri);
        } else {
            MkzDialogUtils.showToast(view.getActivity(), R.string.mkz_capture_not_found, false);
        }

    }

    private Uri getUriByPrivateFile(File file){
        return FileProvider.getUriForFile(view.getActivity(), "com.caldatec.google.provider", file);
    }

    /**
     * Returns silently when the intent or Uri is null, or when the package manager returns no
     * list.
     */
    private void grantUriPermission(Intent intent,Uri uri) {
        if(intent == null || uri == null)
            return;
        final List<ResolveInfo> resInfoList = view.getActivity().getPackageManager()
                .queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
        if(resInfoList == null)
            return;
        for (ResolveInfo resolveInfo : resInfoList) {
            final String packageName = resolveInfo.activityInfo.packageName;
            view.getActivity().grantUriPermission(packageName,uri,Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }


    @Override
    public void uploadCropImage(File cropFile, final UserCenterContract.Presenter.UserUpdateCallback callback) {
        // A missing file returns with no dialog, no request and no callback.
        if (cropFile == null || !cropFile.exists())
            return;
        // Any upload still running is cancelled, so only the latest one can chain into an avatar
        // update.
        if (uploadImageSubscribe != null && !uploadImageSubscribe.isUnsubscribed())
            uploadImageSubscribe.unsubscribe();
        String message = view.getActivity().getString(R.string.mkz_uploading_avatar);
        progressDialog = view.showProgressDialog( message, uploadImageCancelListener);
        // The work runs on the io scheduler, and the result arrives on the main thread, where the
        // dialog and cache are touched.
        uploadImageSubscribe = model.uploadImage(cropFile).compose(view.viewAvoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UploadImageResult>() {
            @Override
            public void call(UploadImageResult result) {
                // A non-empty URL chains into the avatar update without a new dialog, so the
                // upload's dialog stays until that update finishes. An empty URL only dismisses
                // the dialog, and the callback is never called.
                if (!TextUtils.isEmpty(result.getUrl())) {
                    updateUserInfo(KEY_AVATAR, result.getUrl(), false, null, callback);
                } else {
                    MkzDialogUtils.dismissDialog(progressDialog);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An upload error only dismisses the dialog. There is no toast and no callback.
                MkzDialogUtils.dismissDialog(progressDialog);
            }
        });
    }

    /**
     * Always the same cache path, so each new crop overwrites the previous one.
     */
    public static File getCropTempFile() {
        return new File(BaseApplication.getInstance().getCacheDir(), "temp.jpg");
    }

    /**
     * Shared by the upload and update flows. Each new dialog replaces the reference, and any
     * success or error handler dismisses whichever dialog is current.
     */
    private Dialog progressDialog;
    @Override
    public void updateUserInfo(String field, String value, UserCenterContract.Presenter.UserUpdateCallback callback) {
        // This overload always shows a progress dialog with the default updating text.
        updateUserInfo(field, value, true, view.getActivity().getString(R.string.mkz_updating_user_info), callback);
    }

    /**
     * Cancelling the upload dialog cancels only the upload request, not a field update.
     */
    private DialogInterface.OnCancelListener uploadImageCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (uploadImageSubscribe != null && !uploadImageSubscribe.isUnsubscribed())
                uploadImageSubscribe.unsubscribe();
        }
    };

    private DialogInterface.OnCancelListener userUpdateCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (updateUserSubscribe != null && !updateUserSubscribe.isUnsubscribed())
                updateUserSubscribe.unsubscribe();
        }

    };

    @Override
    public void updateUserInfo(final String field, final String value, boolean enableDialog, String progressTips, final UserCenterContract.Presenter.UserUpdateCallback callback) {
        // Any update still in flight is cancelled, so its handlers cannot run after this one
        // starts.
        if (updateUserSubscribe != null && !updateUserSubscribe.isUnsubscribed())
            updateUserSubscribe.unsubscribe();
        // Each request sends exactly one field, keyed by the field name.
        Map<String, String> params = new HashMap<String, String>();
        params.put(field, value);
        // When enableDialog is false, progressDialog keeps any earlier dialog, such as the
        // upload's, and the handlers below dismiss that one.
        if(enableDialog)
            progressDialog = view.showProgressDialog(progressTips, userUpdateCancelListener);
        updateUserSubscribe = model.updateUserInfo(params).compose(view.viewAvoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResult>() {
            @Override
            public void call(BaseResult baseResult) {
                MkzDialogUtils.dismissDialog(progressDialog);
                // The server's message is toasted whether or not the update succeeded.
                MkzDialogUtils.showToast(view.getActivity(), baseResult.getMessage(), false);
                if (baseResult.isSuccess()) {
                    UserManager userManager = UserManager.getInstance();
                    UserInfo info = userManager.getUserInfo();
                    switch (field) {
                        case KEY_AVATAR:
                            info.setAvatar(value);
                            userManager.saveUserInfo(view.getActivity(), info);
                            break;
                        case KEY_BIRTHDAY:
                            info.setBirthday(value);
                            userManager.saveUserInfo(view.getActivity(), info);
                            break;
                        case KEY_SEX:
                            info.setSex(value);
                            userManager.saveUserInfo(view.getActivity(), info);
                            break;
                        case KEY_USERNAME:
                            String userName = info.getUsername();
                            // When the cached username is empty or already equals the new value,
                            // this returns before saving and before the callback. Otherwise it
                            // also sets canModifyName to 0.
                            if (!StringUtils.isNotEmpty(userName) || userName.equals(value)) {
                                return;
                            }
                            info.setUsername(value);
                            info.setCanModifyName("0");
                            userManager.saveUserInfo(view.getActivity(), info);
                            break;
                        case KEY_NICKNAME:
                            info.setNickname(value);
                            userManager.saveUserInfo(view.getActivity(), info);
                            break;

                    }
                    // For a field not handled in the switch, nothing is cached, but the callback
                    // still runs.
                    if(callback != null)
                        callback.onSuccess(field, value);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // An error prints the stack trace and dismisses the dialog. There is no toast and
                // no callback.
                throwable.printStackTrace();
                MkzDialogUtils.dismissDialog(progressDialog);
            }
        });

    }



    @Override
    public void updateCity(String province, City city) {

    }
}
