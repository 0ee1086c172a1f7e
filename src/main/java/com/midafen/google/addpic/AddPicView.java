/*
 * Shows a grid of picked images that ends in a tile for adding another, and starts the camera,
 * image picker or crop activities from the hosting Activity. The adapter is given this view as its
 * AddPicCallBack, so add, delete and tap events come back here. The view then edits its Uri list
 * and sets it on the adapter again. Results arrive in the host Activity's onActivityResult under
 * the request codes below, and the host must call addPicture with the chosen Uri. Camera output
 * can be found through getCaptureFile or getCaptureUri.
 */
package com.midafen.google.addpic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.midafen.google.common.utils.permission.PermissionUtils;
import com.caldatec.google.R;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.MkzTimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddPicView extends RelativeLayout implements AddPicCallBack {
    private Context                   mContext;
    private ScallerGridView           mGridView;
    private GridViewAdapter           mAdapter;
    /**
     * Placeholder entry that stands for the add tile; it is kept last in listData and is found by
     * equality whenever the list is edited.
     */
    private Uri                       mAddUri      = Uri.parse("");
    private ArrayList<Uri>            listData;
    /**
     * Number of entries at which addPicture stops re-adding the add tile; it is 1 until
     * setMaxCounts is called.
     */
    private int                       picCounts    = 1;
    private CustomClickCallBack       mCustomClickCallBack;
    public DeleteClickCallBack        deleteClickCallBack;
    public static final int           REQUEST_CODE_GALLERY     = 101;
    public static final int           REQUEST_CODE_CAMERA      = 102;
    public static final int           REQUEST_CODE_CROP_IMAGE = 103;
    private static final String       TEMP_CROP_FILE_NAME     = "temp.jpg";
    private static final String IMAGE_FILE_NAME           = "%d.jpg";
    private static final String MKZ_FILE_PATH_NAME        = "mkz";
    /**
     * Set on each camera launch after permission is granted, and read by the host once
     * REQUEST_CODE_CAMERA returns; it is null until the first capture.
     */
    private        File   mCaptureFile;
    private        Uri    mCaptureUri;
    public String captureFileName;

    /**
     * Only the attribute-set constructor inflates the grid and creates the adapter and list, so
     * with this constructor mGridView, mAdapter and listData stay null.
     */
    public AddPicView(Context context) {
        super(context);
        this.mContext = context;
    }

    public AddPicView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        TypedArray array = getResources().obtainAttributes(attributeSet, R.styleable.AddPicView);
        // Index 0 is the first attribute of the AddPicView styleable, read as the column count
        // with 1 as the default.
        int numColumn = array.getInteger(0, 1);
        array.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.addpicview, this, true);
        mGridView = (ScallerGridView) layout.findViewById(R.id.pic_gridview);
        mGridView.setNumColumns(numColumn);
        mAdapter = new GridViewAdapter(context, this);
        listData = new ArrayList<>();
        // The list starts with only the add tile, so an empty view shows a single add button.
        listData.add(mAddUri);
        mGridView.setAdapter(mAdapter);
        mAdapter.setData(listData);
    }

    public void setOnDeleteCallBack(DeleteClickCallBack callBack) {
        this.deleteClickCallBack = callBack;
    }

    public interface DeleteClickCallBack {
        void onDeleteClick();
    }

    /**
     * Launches a square 1:1 crop of uri and writes the result to the fixed cache file from
     * getCropTempFile. Each crop therefore overwrites the last, and the host reads that file after
     * REQUEST_CODE_CROP_IMAGE returns.
     */
    public void startPhotoZoom(Uri uri) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("circleCrop", true);
            intent.putExtra("return-data", false);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("noFaceDetection", true);
            }
            // 裁剪照片的输出路径
            Uri outputUri = getUriByPrivateFile(getCropTempFile());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // The crop activity writes to outputUri, so every activity that can handle this intent
            // is granted read and write access to it first.
            grantUriPermission(intent, outputUri);
            ((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);

    }

    public File getCropTempFile() {
        File cropTempFile = new File(mContext.getCacheDir(), TEMP_CROP_FILE_NAME);
        return cropTempFile;
    }

    @Override
    public void onDeleteClick(int position) {
        // The listener is told before the list changes and is not given the position.
        if (deleteClickCallBack != null) {
            deleteClickCallBack.onDeleteClick();
        }
        // position indexes listData and must be in range. Removing the add tile and appending it
        // again moves it to the end, and it also brings the tile back when a full list had none.
        // For example, [a, b, c] minus position 1 gives [a, c], then [a, c, +].
        listData.remove(position);
        listData.remove(mAddUri);
        listData.add(mAddUri);
        mAdapter.setData(listData);
    }

    @Override
    public void onAddClick() {
        // The chooser lists this string array. Choice 1 opens the camera, and any other choice
        // opens the gallery.
        final String[] avatarSource = getResources().getStringArray(com.midafen.novel.R.array.mkz_avatar_source);
        MkzDialogUtils.showItemChooseDialog(
            (Activity) mContext, avatarSource, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == 1) {
                        // 请求照相权限
                        PermissionUtils.requestPermissions(
                            (Activity) getContext(), new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onPermissionGranted(Boolean isGranted) {
                                    if (isGranted) {
                                        //已经得到相机权限的情况
                                        Intent cIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        File imageFilesDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                                        // Falls back to internal file storage when
                                        // getExternalFilesDir returns null, which happens when
                                        // external storage is unavailable.
                                        final File appFilesDir = null == imageFilesDir ? mContext.getFilesDir() : imageFilesDir;
                                        File mkzDir = new File(appFilesDir, MKZ_FILE_PATH_NAME);
                                        if (!mkzDir.exists()) {
                                            mkzDir.mkdirs();
                                        }
                                        // The file and Uri are kept in fields because the camera
                                        // writes the image to this Uri rather than returning it in
                                        // the result.
                                        mCaptureFile = new File(mkzDir, buildFileName());
                                        mCaptureUri = getUriByPrivateFile(mCaptureFile);
                                        cIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
                                        cIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        grantUriPermission(cIntent, mCaptureUri);
                                        ((Activity) mContext).startActivityForResult(cIntent, REQUEST_CODE_CAMERA);
                                    } else {
                                        // permission denied, show tip
                                        MkzDialogUtils.showDialogWithBtn((Activity) getContext(), getResources().getString(com.midafen.novel.R.string.mkz_no_camera_permission_title),
                                                getResources().getString(com.midafen.novel.R.string.mkz_no_camera_permission_tip), false, getResources().getString(com.midafen.novel.R.string.mkz_i_know), getResources().getString(com.midafen.novel.R.string.mkz_cancel),
                                            null, null);
                                    }
                                }
                            }, Manifest.permission.CAMERA);
                    } else {
                        Intent gIntent;
                        // From API 33 the system photo picker is used; older versions open the
                        // document picker filtered to images.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            gIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                        } else {
                            gIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            gIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            gIntent.setType("image/*");
                        }
                        gIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ((Activity) mContext).startActivityForResult(gIntent, REQUEST_CODE_GALLERY);
                    }
                }
            });

    }

    @Override
    public void onClickPic(ImageView image, Uri uri) {
        // Tapping an image does nothing unless a CustomClickCallBack has been set.
        if (mCustomClickCallBack != null) {
            mCustomClickCallBack.customAddClick(image, uri);
        }
    }

    private String buildFileName() {
        // Names the file after the current time in milliseconds, so 12345 gives "12345.jpg", and
        // also stores the name in the public captureFileName.
        captureFileName = String.format(IMAGE_FILE_NAME, MkzTimeUtils.getCurrentTimeMillis());
        return captureFileName;
    }

    public Uri getUriByPrivateFile(File privateFile) {
        // The file must lie under a path declared by the provider with this authority, or
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(mContext, "com.caldatec.google.provider",privateFile);
    }

    public File getCaptureFile() {
        return mCaptureFile;
    }
    public Uri getCaptureUri() {
        return mCaptureUri;
    }

    private void grantUriPermission(Intent intent, Uri uri) {
        if (intent == null || uri == null) {
            return;
        }
        // MATCH_DEFAULT_ONLY limits the grants to activities in the default category, which is the
        // set an implicit startActivityForResult can choose from.
        List<ResolveInfo> resInfoList = mContext.getPackageManager().
            queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfoList == null) {
            return ;
        }
        for (ResolveInfo resInfo : resInfoList) {
            String packageName = resInfo.activityInfo.packageName;
            mContext.grantUriPermission(packageName, uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public void addPicture(Uri imageUri) {
        // The add tile is dropped first so that the new image lands before it.
        listData.remove(mAddUri);
        listData.add(imageUri);
        // The adapter's count, not listData's size, is compared with picCounts. Once they match,
        // the add tile is not re-added, and no further image can be added from the grid.
        if (mAdapter.getCount() != picCounts) {
            listData.add(mAddUri);
        }
        mAdapter.setData(listData);
    }

    /**
     * Only addPicture reads this limit; onDeleteClick restores the add tile without checking it.
     */
    public void setMaxCounts(int mPicCounts) {
        picCounts = mPicCounts;
    }

    public void setCustomClickCallBack(CustomClickCallBack customClickCallBack) {
        mCustomClickCallBack = customClickCallBack;
    }

    /**
     * Replaces the column count set in the constructor.
     */
    public void setNumColumns(int column)
    {
        mGridView.setNumColumns(column);
    }
}
