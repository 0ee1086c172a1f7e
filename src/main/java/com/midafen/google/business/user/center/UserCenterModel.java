/*
 * Builds user-center network requests through the shared retrofit client: a multipart image upload
 * and a user-info update. Both calls read the current uid and sign from UserManager at call time.
 * Each method returns an Observable without subscribing, so the caller picks the threads and when
 * the request runs.
 */
package com.midafen.google.business.user.center;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.UploadImageResult;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class UserCenterModel implements UserCenterContract.Model {

    private Context context;
    private UserManager userManager;

    public UserCenterModel(Context context){
        this.context = context;
        userManager = UserManager.getInstance();
    }

    @Override
    public Observable<UploadImageResult> uploadImage(File file) {
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type comes from the path's extension; for example, a file named 123.jpg gives
        // image/jpeg.
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getPath()));
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody body = RequestBody.create(MediaType.parse(mimeType), file);
        // The file goes in a form part named image, with its own file name as the part's filename.
        builder.addFormDataPart("image", file.getName(), body);
        // The sign and uid are passed as a separate map. TreeMap keeps its keys sorted, so sign
        // comes before uid.
        Map<String, String> deviceId = new TreeMap<>();
        deviceId.put("sign", userManager.getSign());
        deviceId.put("uid", userManager.getUid());
        return MkzRetrofit.getInstance(context).uploadImage("https://api.comic-service.example/book/book/cover/upload/", builder.build(), deviceId);
    }

    @Override
    public Observable<BaseResult> updateUserInfo(Map<String, String> params) {
        // The params map is forwarded unchanged, alongside the uid and sign.
        return  MkzRetrofit.getInstance(context).updateUserInfo(userManager.getUid(), userManager.getSign(), params);
    }
}
