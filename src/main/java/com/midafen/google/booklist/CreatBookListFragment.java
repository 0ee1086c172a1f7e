/*
 * Lets a signed-in user build a new book list from a name (up to 10 characters), an introduction
 * (up to 45 characters), a cover image and a set of comics. The comics are seeded from a list
 * passed in the arguments and extended from history, favorites or search. The cover comes from the
 * camera or an image picker and always passes through the system crop activity into one cache
 * file; results come back through onActivityResult, keyed by request code. Publishing is a chain
 * of requests that must run in order: validate, upload the cover, create the list with the
 * returned URL, join and add the comic ids, show the share dialog, then optionally share and
 * finish. Each step leaves its result in a field (coverUrl, bookId, comicIds) that the next step
 * reads, and one progress dialog stays open across the chain until a step ends it.
 */
package com.midafen.google.booklist;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.utils.permission.PermissionUtils;
import com.midafen.xmtj.book.bean.CreatBookResult;
import com.midafen.xmtj.book.dialog.PublishBooklistDialog;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.UploadImageResult;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ListUtils;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.views.NestedListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The fragment is its own click listener for the cover images and the add-comic row, and it starts
 * every child activity with startActivityForResult so that onActivityResult can route each result
 * by its request code.
 */
public class CreatBookListFragment extends BaseDetailFragment implements View.OnClickListener {

    private EditText nameEt;
    private EditText summaryEt;
    private ImageView addCoverIv;
    private ImageView coverIv;
    private LinearLayout addComicLl;

    private Dialog progressDialog;
    private PublishBooklistDialog shareDialog;

    /**
     * Set to the crop temp file once a crop returns RESULT_OK; publishing is refused while this is
     * null or zero bytes long.
     */
    private File coverFile;
    /**
     * Filled from the upload response and read by creatBookList, so it only holds a value after a
     * successful upload in the current publish attempt.
     */
    private String coverUrl;
    private NestedListView comicLv;
    /**
     * Backing list of the adapter; addComicList may replace it with a new instance (deduplicated
     * or a 50-item subList), which is why the adapter's data is set again after each change.
     */
    private List<ComicBean> relativeList;
    private View headerView;
    private View footerView;

    private CreatBookListRelativeAdapter relativeAdapter;

    /**
     * Request codes 101 to 106 are all distinct, so onActivityResult can tell the camera, picker,
     * crop and the three add-comic sources apart by this value alone.
     */
    public static final int REQUEST_CODE_CAMERA = 102;
    public static final int REQUEST_CODE_GALLERY = 101;
    public static final int REQUEST_CODE_CROP_IMAGE = 103;
    /**
     * Every crop writes to this same name in the cache dir, so a new crop overwrites the previous
     * cover file.
     */
    private static final String TEMP_CROP_FILE_NAME = "temp.jpg";
    public static final int REQUEST_CODE_ADD_COMIC_FROM_HISTORY = 104;
    public static final int REQUEST_CODE_ADD_COMIC_FROM_FAVORITE = 105;
    public static final int REQUEST_CODE_ADD_COMIC_FROM_SEARCH = 106;
    private static final String MKZ_FILE_PATH_NAME = "mkz";
    /**
     * captureFileName, captureFile and captureUri are set together in captureImage; dealCapturePic
     * reads only captureUri when the camera returns.
     */
    private String captureFileName;
    private File captureFile;
    private Uri captureUri;
    /**
     * Formatted with the current time in milliseconds, for example 12345 gives "12345.jpg", so
     * each capture gets its own file.
     */
    private static final String IMAGE_FILE_NAME = "%d.jpg";
    private UserManager userManager;
    /**
     * Comics passed through newInstance; when non-empty they seed relativeList and switch the
     * fragment into the add-to-book flow.
     */
    private List<ComicBean> bookComicBeanList;

    /**
     * When true, every exit after creation sends the local broadcast "bc_add_comic_creat_book" and
     * finishes the activity without setting RESULT_OK.
     */
    private boolean isFromBookAddComic;

    /**
     * bookName and bookIntro are captured by isNecessaryDataReady; bookId and comicIds are filled
     * during the publish chain, so creatBookList and the later steps depend on that validation
     * having run first.
     */
    private String bookName;
    private String bookIntro;
    private String comicIds;
    private String bookId;

    private final int MAX_COMIC_SIZE = 50;

    private final static String COMIC_LIST = "comic_list";

    @Override
    protected View createContentView(ViewGroup parent) {
        // attachToRoot is false so the inflated view is returned unattached for the base class to
        // place.
        return LayoutInflater.from(getContext()).inflate(com.caldatec.google.R.layout.mkz_fragment_creat_booklist, parent, false);
    }

    public static CreatBookListFragment newInstance(){
        return  new CreatBookListFragment();
    }

    /**
     * The cast to Serializable fails with a ClassCastException at run time if the given list
     * implementation does not implement Serializable.
     */
    public static CreatBookListFragment newInstance(List<ComicBean> comicBeanList){
        CreatBookListFragment fragment = new CreatBookListFragment();
        Bundle args = new Bundle();
        args.putSerializable(COMIC_LIST ,(Serializable)comicBeanList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first so that a user without a uid has finishing requested before the
        // comic list is built.
        initView(view);
        intiRelativeComic(view);
        setState(1);
    }

    private void initView(View view) {
        userManager = UserManager.getInstance();
        // finish is only requested here; the method goes on to bind the views, so the rest of
        // setup still runs on this pass.
        if (TextUtils.isEmpty(userManager.getUid())){
            finishActivity();
        }
        nameEt = (EditText) view.findViewById(com.caldatec.google.R.id.name_et);
        summaryEt = (EditText) view.findViewById(com.caldatec.google.R.id.summary_et);
        addCoverIv = (ImageView) view.findViewById(com.caldatec.google.R.id.add_cover_iv);
        coverIv = (ImageView) view.findViewById(com.caldatec.google.R.id.cover_iv);
        addComicLl = (LinearLayout) view.findViewById(com.caldatec.google.R.id.add_comic_ll);

        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncating calls setText, which fires this watcher again with length 10, so the
                // check stops there; pasting 12 characters keeps the first 10, puts the cursor at
                // the end and shows a toast.
                if (s.length() > 10) {
                    nameEt.setText(s.toString().substring(0, 10));
                    nameEt.setSelection(10);
                    MkzDialogUtils.showToast(getActivity(),getString(com.midafen.novel.R.string.mkz_book_name_more_input),false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        summaryEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same limit scheme as the name field with a cap of 45; the re-entrant call from
                // setText sees exactly 45 characters and does nothing.
                if (s.length() > 45) {
                    summaryEt.setText(s.toString().substring(0, 45));
                    summaryEt.setSelection(45);
                    MkzDialogUtils.showToast(getActivity(),getString(com.midafen.novel.R.string.mkz_book_more_input),false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addCoverIv.setOnClickListener(this);
        coverIv.setOnClickListener(this);
        addComicLl.setOnClickListener(this);
    }

    /**
     * 刷新Header Footer
     */
    private void refreshHeaderFooter() {
        // Header and footer are hidden together while the list is empty, and the header's count
        // text falls back to 0 in that case.
        headerView.setVisibility(CollectionUtils.isNotEmpty(relativeList) ? View.VISIBLE : View.GONE);
        footerView.setVisibility(CollectionUtils.isNotEmpty(relativeList) ? View.VISIBLE : View.GONE);
        TextView comicCountTv = (TextView) headerView.findViewById(com.midafen.xmtj.book.R.id.comic_count_tv);
        comicCountTv.setText(getActivity().getString(com.midafen.novel.R.string.mkz_all_comic_count, CollectionUtils.isNotEmpty(relativeList) ? relativeList.size() : 0));
    }

    /**
     * Builds the comic list: it seeds the data from the arguments, wires deletion back into
     * relativeList and attaches the header and footer around the adapter.
     */
    private void intiRelativeComic(View view) {
        comicLv = (NestedListView) view.findViewById(com.caldatec.google.R.id.listview);
        relativeList = new ArrayList<>();
        if (getArguments()!=null){
            bookComicBeanList = (List<ComicBean>) getArguments().getSerializable(COMIC_LIST);
        }
        // Only a non-empty argument list marks the add-to-book flow; an empty list leaves the
        // fragment in plain create mode.
        if (CollectionUtils.isNotEmpty(bookComicBeanList)){
            isFromBookAddComic = true;
            relativeList.addAll(bookComicBeanList);
        }
        relativeAdapter = new CreatBookListRelativeAdapter(getActivity(), new CreatBookListRelativeAdapter.ClickListner() {
            @Override
            public void delete(int position) {
                // The position is taken as an index into relativeList; the header count is
                // refreshed before the adapter redraws the rows.
                relativeList.remove(position);
                refreshHeaderFooter();
                relativeAdapter.notifyDataSetChanged();
            }
        });
        relativeAdapter.setData(relativeList);

        // Inflated against comicLv for its layout params but not attached, because addHeaderView
        // does the attaching.
        headerView = LayoutInflater.from(getActivity()).inflate(com.midafen.xmtj.book.R.layout.mkz_layout_creat_booklist_listview_header, comicLv, false);
        footerView = createFooterView();
        // Header and footer are added before setAdapter, which older ListView versions require.
        comicLv.addHeaderView(headerView);
        comicLv.addFooterView(footerView);
        refreshHeaderFooter();
        comicLv.setAdapter(relativeAdapter);
        comicLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    protected View createFooterView() {
        // Reuses the list loading footer with all three of its states hidden, so the footer shows
        // none of them.
        View loadingView = layoutInflater.inflate(com.midafen.novel.R.layout.mkz_layout_list_foot_loading, null);
        loadingView.findViewById(com.midafen.novel.R.id.loading_error).setVisibility(View.GONE);
        loadingView.findViewById(com.midafen.novel.R.id.loading).setVisibility(View.GONE);
        loadingView.findViewById(com.midafen.novel.R.id.no_more).setVisibility(View.GONE);
        return loadingView;
    }

    @Override
    protected void clickErrorRefresh() {

    }

    /**
     * Exposes the base class's avoidStateLoss transformer so that each network chain below can
     * compose it.
     */
    public <T> Observable.Transformer<T, T> viewAvoidStateLoss(){
        return avoidStateLoss();
    }

    /***
     * 显示选项选择 Dialog
     *
     * @param choicesArray      文本列表
     * @param onClickListener   确认监听
     */

    public void showItemChooseDialog(String[] choicesArray,
                                                 @NonNull final DialogInterface.OnClickListener onClickListener) {
        MkzDialogUtils.showItemChooseDialog(getActivity(), choicesArray, onClickListener);
    }

    /**
     * 系统裁剪图片
     *
     * @param uri 图片的URI
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a 3:2 crop written to the cache temp file; with
        // return-data false the image is read from that file in onActivityResult, not from the
        // result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 3);
        intent.putExtra("aspectY", 2);
        // 设置裁剪成圆形
        intent.putExtra("scale", true);
        intent.putExtra("circleCrop", true);
        // 是否返回带图片的当前到data
        intent.putExtra("return-data", false);
        // Above Android M the read grant flag and the noFaceDetection extra are also added; older
        // versions get only the flags set below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("noFaceDetection", true);
        }
        // The output goes through FileProvider because the cache dir is private; the intent flags
        // cover the data URI, so write access to this output URI is granted separately to each
        // activity that can handle the intent.
        Uri cropImageUri = FileProvider.getUriForFile(getActivity(),
                "com.caldatec.google.provider", getCropTempFile());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        grantUriPermission(intent, cropImageUri);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * 从本地图库中获取图片设置封面
     */
    public void pickImage() {
        // Android 13 and later use the system photo picker; older versions open a document chooser
        // limited to openable images. Either way the chosen URI comes back under
        // REQUEST_CODE_GALLERY and is sent to startPhotoZoom.
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new Intent(MediaStore.ACTION_PICK_IMAGES)
                : new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * 确定数据准备好了
     */
    private boolean isNecessaryDataReady(){
        // Checks run in a fixed order (name, introduction, cover, at least one comic); the first
        // failure shows its toast and returns false, so the user sees one message per attempt.
        bookName = nameEt.getText().toString();
        if (TextUtils.isEmpty(bookName)){
            MkzDialogUtils.showToast(getActivity(),getActivity().getString(com.midafen.novel.R.string.mkz_please_input_book_list_name),false);
            return false;
        }

        bookIntro = summaryEt.getText().toString();
        if (TextUtils.isEmpty(bookIntro)){
            MkzDialogUtils.showToast(getActivity(),getActivity().getString(com.midafen.novel.R.string.mkz_please_input_book_list_introduction),false);
            return false;
        }

        // A zero-length check is added on top of the null check, so a crop file that exists but is
        // empty also counts as no cover.
        if (coverFile==null || coverFile.length()==0){
            MkzDialogUtils.showToast(getActivity(),getActivity().getString(com.midafen.novel.R.string.mkz_please_select_book_list_cover),false);
            return false;
        }

        if (CollectionUtils.isEmpty(relativeList)){
            MkzDialogUtils.showToast(getActivity(),getActivity().getString(com.midafen.novel.R.string.mkz_min_add_one_comic_allow_publish_book_list),false);
            return false;
        }
        return true;
    }

    /**
     * 拷贝文件
     */
    public void copyFile(String sourceFilePath, String targetFilePath) {
        // Copies in chunks of 1444 bytes; a 3000-byte file is read as 1444, 1444 and 112 bytes. A
        // missing source does nothing, and any exception is printed and not passed on.
        try {
            int bytesum = 0;
            int byteread = 0;

            File oldfile = new File(sourceFilePath);

            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(sourceFilePath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(targetFilePath)) {
                byte[] buffer = new byte[1444];

                while ((byteread = inStream.read(buffer)) != -1) {
                    //字节数 文件大小
                    bytesum += byteread;
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传图片到服务器
     */
    public Observable<UploadImageResult> uploadImage(File file){
        // The MIME type comes from the path's extension; the crop file "temp.jpg" yields "jpg" and
        // so image/jpeg.
        String fileType = MimeTypeMap.getFileExtensionFromUrl(file.getPath());

        // With no extension, the file is copied to a timestamped .png path on external storage and
        // "png" is taken from that path; only the extension comes from the copy, because the part
        // body below is still built from the original file.
        if (TextUtils.isEmpty(fileType)){
            String newFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +"mkz" +File.separator+System.currentTimeMillis()+".png";
            copyFile(file.getPath(),newFilePath);
            fileType = MimeTypeMap.getFileExtensionFromUrl(newFilePath);
        }

        MediaType type = MediaType.parse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType));
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody requestBody = RequestBody.create(type, file);
        // The image travels as the multipart field "image" under the file's own name, while sign
        // and uid go in the separate parameter map.
        builder.addFormDataPart("image", file.getName(), requestBody);
        Map<String,String> map = new HashMap<>();
        map.put("sign", UserManager.getInstance().getSign());
        map.put("uid",UserManager.getInstance().getUid());
        return MkzRetrofit.getInstance(getActivity()).uploadImage("https://api.comics.example/book/book/cover/upload/",builder.build(),map);
    }

    /**
     * 上传图片
     */
    public void uploadCropImage(File file){
        // With no existing file nothing happens at all, with no dialog and no toast. Otherwise the
        // progress dialog opened here is the one that later steps in the chain dismiss.
        if (file!=null && file.exists()){
            String message = getString(com.midafen.novel.R.string.mkz_creat_booklist);
            progressDialog = MkzDialogUtils.showProgressDialog(getActivity(),message,false,null);

            uploadImage(file).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UploadImageResult>() {
                @Override
                public void call(UploadImageResult uploadImageResult) {
                    // An empty URL counts as a failed upload and ends the chain; a non-empty one
                    // is stored for creatBookList before that call is made.
                    if (!TextUtils.isEmpty(uploadImageResult.getUrl())){
                        coverUrl = uploadImageResult.getUrl();
                        creatBookList();
                    } else {
                        MkzDialogUtils.showToast(getActivity(),getActivity().getString(com.midafen.novel.R.string.mkz_creat_book_list_failed),false);
                        MkzDialogUtils.dismissDialog(progressDialog);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    MkzDialogUtils.showToast(getActivity(),getActivity().getString(com.midafen.novel.R.string.mkz_creat_book_list_failed),false);
                    MkzDialogUtils.dismissDialog(progressDialog);
                }
            });
        }
    }


    /**
     * 创建书单
     */
    public void creatBookList(){
        // Relies on bookName and bookIntro from isNecessaryDataReady and on coverUrl from the
        // upload. A response with a non-empty id moves on to adding comics, while an empty id only
        // closes the dialog, with no toast.
        MkzRetrofit.getInstance(getContext()).creatBookList(bookName,coverUrl,bookIntro,userManager.getUid(),userManager.getSign())
                .compose(viewAvoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CreatBookResult>() {
                    @Override
                    public void call(CreatBookResult creatBookResult) {
                        if (!TextUtils.isEmpty(creatBookResult.getId())){
                            Log.d("mkz_log","创建书单成功");
                            bookId = creatBookResult.getId();
                            getComicIdsAddComicListToBookList();
                        } else {
                            Log.d("mkz_log","创建书单失败");
                            MkzDialogUtils.dismissDialog(progressDialog);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.showToast(getActivity(),getActivity().getString(com.midafen.novel.R.string.mkz_creat_book_list_failed),false);
                        MkzDialogUtils.dismissDialog(progressDialog);
                        Log.d("mkz_log","创建书单失败 : "+throwable.getMessage());
                    }
                });
    }

    /**
     * Joins the comic ids with commas off the main thread, so ids 12, 34 and 56 become "12,34,56";
     * no comma follows the last id.
     */
    private void getComicIdsAddComicListToBookList() {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (CollectionUtils.isNotEmpty(relativeList)){
                    comicIds = "";
                    for (int i = 0;i<relativeList.size(); i++){
                        comicIds += relativeList.get(i).getComicId();
                        if (i!=relativeList.size()- 1){
                            comicIds += ",";
                        }
                    }
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
                // When there is nothing to add, the add request is skipped and the share dialog
                // opens at once.
                if (!TextUtils.isEmpty(comicIds)){
                    addComicListToBookList();
                } else {
                    MkzDialogUtils.dismissDialog(progressDialog);
                    showShareDialog();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Void unused) {

            }
        });
    }

    /**
     * Any server answer, success or not, closes the progress dialog and opens the share dialog,
     * because the list itself already exists. Only a thrown error skips sharing and finishes the
     * activity.
     */
    private void addComicListToBookList() {
        MkzRetrofit.getInstance(getContext()).addBookListComic(bookId,comicIds, userManager.getUid(),userManager.getSign())
                .compose(viewAvoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult result) {
                        if (result.isSuccess()){
                            Log.d("mkz_log","添加漫画成功");
                        } else {
                            Log.d("mkz_log","添加漫画失败");
                        }
                        MkzDialogUtils.dismissDialog(progressDialog);
                        showShareDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("mkz_log","添加漫画失败 : "+throwable.getMessage());
                        MkzDialogUtils.dismissDialog(progressDialog);
                        finishActivity();
                    }
                });
    }

    /**
     * 发布书单去分享
     */
    public void shareBookList(){
        // Both a server answer and an error show the "created successfully" toast, because the
        // list was already created before sharing. The exit then depends on isFromBookAddComic.
        MkzRetrofit.getInstance(getContext()).shareBookList(bookId,userManager.getUid(),userManager.getSign())
                .compose(viewAvoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult result) {
                        if (result.isSuccess()){
                            Log.d("mkz_log","分享书单成功");
                        } else {
                            Log.d("mkz_log","分享书单失败");
                        }
                        MkzDialogUtils.showToast(getActivity(),getActivity().getString(com.midafen.novel.R.string.mkz_creat_book_list_successful),false);

                        // The add-to-book flow broadcasts and finishes directly, without the
                        // RESULT_OK that finishActivity sets.
                        if (isFromBookAddComic){
                            Intent intent = new Intent();
                            intent.setAction("bc_add_comic_creat_book");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            getActivity().finish();
                        } else {
                            finishActivity();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.showToast(getActivity(),getActivity().getString(com.midafen.novel.R.string.mkz_creat_book_list_successful),false);
                        Log.d("mkz_log","创建书单成功 : "+throwable.getMessage());

                        if (isFromBookAddComic){
                            Intent intent = new Intent();
                            intent.setAction("bc_add_comic_creat_book");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            getActivity().finish();
                        } else {
                            finishActivity();
                        }
                    }
                });
    }

    private void finishActivity() {
        // Skips the work when the fragment is detached or the activity is already finishing, so it
        // can be reached from several callbacks without acting twice.
        if (getActivity()!=null && !getActivity().isFinishing()){
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * 创建书单
     */
    public void publishBookList(){
        // Entry point of the publish chain; if validation fails nothing is uploaded and no dialog
        // is shown.
        if (isNecessaryDataReady()){
            uploadCropImage(coverFile);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.caldatec.google.R.id.add_cover_iv:
            case com.caldatec.google.R.id.cover_iv:
                // Both cover views open the same source chooser, so tapping an existing cover
                // replaces it.
                showItemChooseDialog(getActivity().getResources()
                                .getStringArray(com.midafen.novel.R.array.mkz_avatar_source),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 1 takes the camera path after the CAMERA permission is
                                // requested; any other index opens the picker.
                                if (which == 1) {
                                    // 拍照
                                    PermissionUtils.requestPermissions(getActivity(), new PermissionUtils.PermissionCallback() {
                                        @Override
                                        public void onPermissionGranted(Boolean isAllGranted) {
                                            if (isAllGranted) {
                                                captureImage();
                                            } else {
                                                // If the permission is refused, a dialog explains
                                                // this and nothing else happens.
                                                Context context = getActivity();
                                                MkzDialogUtils.showDialogWithBtn(getActivity(),
                                                        context.getString(com.midafen.novel.R.string.mkz_no_camera_permission_title),
                                                        context.getString(com.midafen.novel.R.string.mkz_no_camera_permission_tip),
                                                        false,
                                                        getActivity().getString(com.midafen.novel.R.string.mkz_i_know),
                                                        context.getString(com.midafen.novel.R.string.mkz_cancel), null, null);
                                            }
                                        }
                                    }, Manifest.permission.CAMERA);
                                } else {
                                    // 从图库中选择
                                    pickImage();
                                }
                            }
                        });
                break;

            case com.caldatec.google.R.id.add_comic_ll:
                showItemChooseDialog(getActivity().getResources()
                                .getStringArray(com.midafen.novel.R.array.mkz_add_relative_comic ),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Indexes 0, 1 and 2 open history, favorites and search. Each
                                // needs a login; otherwise LoginActivity starts without a request
                                // code, so the user must tap again after signing in.
                                if (which==0){
                                    Log.d("mkz_log","从我的历史中添加");
                                    if (UserManager.getInstance().isLogin()){
                                        startActivityForResult(AddBookComicFromHistoryActivity.genIntent(getActivity()),REQUEST_CODE_ADD_COMIC_FROM_HISTORY);
                                    } else {
                                        Intent intent =  new Intent(getActivity(), LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else if (which == 1){
                                    Log.d("mkz_log","从我的收藏中添加");
                                    if (UserManager.getInstance().isLogin()){
                                        startActivityForResult(AddBookComicFromFavoriteActivity.genIntent(getActivity()),REQUEST_CODE_ADD_COMIC_FROM_FAVORITE);
                                    } else {
                                        Intent intent =  new Intent(getActivity(), LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else if (which == 2){
                                    Log.d("mkz_log","搜索添加");
                                    if (UserManager.getInstance().isLogin()){
                                        startActivityForResult(AddBookComicFromSearchActivity.genIntent(getActivity()),REQUEST_CODE_ADD_COMIC_FROM_SEARCH);
                                    } else {
                                        Intent intent =  new Intent(getActivity(), LoginActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * 获取裁剪过的图片的临时文件
     */
    public File getCropTempFile() {
        // Always the same file in the cache dir, shared by startPhotoZoom as the crop output and
        // by onActivityResult as the cover.
        return new File(getActivity().getCacheDir(), TEMP_CROP_FILE_NAME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled pick, capture or crop leaves
        // the previous cover and list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLERY) {
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
            } else if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                // The crop result is read from the temp file rather than the intent; coverFile is
                // set before decoding, so it is assigned even when decoding then fails.
                coverFile = getCropTempFile();
                Bitmap bitmap = null;
                try (InputStream coverStream = getActivity().getContentResolver().openInputStream(Uri.fromFile(coverFile))) {
                    bitmap = BitmapFactory.decodeStream(coverStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (bitmap != null) {
                    String userHeadPicPath = coverFile.getPath();
                    Log.d("mkz_log","CropImage Path = "+userHeadPicPath +"  CropImage Length= "+coverFile.length());
                    // Decoded again by path for display; the stream decode above only decides
                    // whether the preview is shown at all.
                    Bitmap resizeBitmap = BitmapFactory.decodeFile(userHeadPicPath);
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;
                    // A wider image is scaled down to screen width keeping its ratio; 1440x960 on
                    // a 1080-pixel screen gives 1080 x (1080*960/1440) = 1080x720. Multiplying
                    // before dividing keeps integer precision.
                    if (resizeBitmap.getWidth() <= screenWidth) {
                        // 如果图片的宽比手机屏幕的宽小，直接设置
                        coverIv.setImageBitmap(resizeBitmap);
                    } else {
                        // 比手机屏幕宽的话，则进行缩放
                        Bitmap userHeadScaleBitmap = Bitmap.createScaledBitmap(resizeBitmap, screenWidth,
                                screenWidth * resizeBitmap.getHeight() / resizeBitmap.getWidth(), true);
                        coverIv.setImageBitmap(userHeadScaleBitmap);
                    }
                }
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                // A camera result is not shown directly; it goes through the same crop step as a
                // picked image.
                dealCapturePic();
            } else if (requestCode == REQUEST_CODE_ADD_COMIC_FROM_HISTORY){
                Log.d("mkz_log","从我的历史中添加返回");
                if (data != null) {
                    // Each add-comic source returns its list under its own extra key, matched here
                    // by request code.
                    List<ComicBean> comicList = (List<ComicBean>) data.getSerializableExtra("add_history_comic_list");
                    addComicList(comicList);
                }
            } else if (requestCode == REQUEST_CODE_ADD_COMIC_FROM_FAVORITE){
                Log.d("mkz_log","从我的收藏中添加返回");
                if (data != null) {
                    List<ComicBean> comicList = (List<ComicBean>) data.getSerializableExtra("add_favorite_comic_list");
                    addComicList(comicList);
                }
            } else if (requestCode == REQUEST_CODE_ADD_COMIC_FROM_SEARCH){
                Log.d("mkz_log","从搜索中添加返回");
                if (data != null) {
                    List<ComicBean> comicList = (List<ComicBean>) data.getSerializableExtra("add_search_comic_list");
                    addComicList(comicList);
                }
            }
        }
    }

    /**
     * Appends the new comics and passes the list through ListUtils.removeDuplicateKeepOrder. The
     * size is taken before truncation so the toast can tell when the cap was hit; 45 existing plus
     * 10 new with no duplicates gives 55, the list is cut to its first 50 and the over-limit toast
     * shows.
     */
    private void addComicList(final List<ComicBean> comicList) {
        if (CollectionUtils.isEmpty(comicList)) return;
        Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                relativeList.addAll(comicList);
                relativeList = ListUtils.removeDuplicateKeepOrder(relativeList);
                int size = 0;
                size =  relativeList.size();
                if (CollectionUtils.isNotEmpty(relativeList) && relativeList.size() > 50){
                    // The existing comics are kept in preference to the new ones because addAll
                    // appended the new ones; subList returns a view of the deduplicated list,
                    // which becomes the new relativeList.
                    relativeList = relativeList.subList(0,50);
                }
                return size;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // setData is called again because relativeList may now be a different
                        // instance from the one the adapter held.
                        relativeAdapter.setData(relativeList);
                        refreshHeaderFooter();
                        relativeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer size) {
                        // onNext runs before onCompleted, so the toast appears just before the
                        // list is redrawn.
                        if (size!=null && size>50 && getActivity()!=null){
                            MkzDialogUtils.showToast(getActivity(),getActivity().getString(com.midafen.novel.R.string.mkz_max_add_comic_count_tip),false);
                        } else if (size!=null && size>0 && size<=50 && getActivity()!=null){
                            MkzDialogUtils.showToast(getActivity(),getActivity().getString(com.midafen.novel.R.string.mkz_add_comic_success),false);
                        }
                    }
                });
    }

    /**
     * 处理捕获图片
     */
    public void dealCapturePic() {
        // captureUri is only set in captureImage; without it the user gets a not-found toast
        // instead of a crop.
        if (captureUri != null) {
            startPhotoZoom(captureUri);
        } else {
            MkzDialogUtils.showToast(getActivity(), com.midafen.novel.R.string.mkz_capture_not_found, false);
        }
    }

    /**
     * 构建拍照文件名称
     */
    private String buildFileName() {
        // Also stored in captureFileName, so the field always holds the name of the latest
        // capture.
        captureFileName = String.format(IMAGE_FILE_NAME, MkzTimeUtils.getCurrentTimeMillis());
        return captureFileName;
    }


    /**
     * 根据私有文件获取Uri
     *
     * @param file 文件
     */
    private Uri getUriByPrivateFile(File file) {
        // The authority string must match a FileProvider declared by the app, or getUriForFile
        // throws.
        return FileProvider.getUriForFile(getActivity(),
                "com.caldatec.google.provider", file);
    }

    /**
     * 授权
     */
    private void grantUriPermission(Intent intent, Uri uri) {
        // Grants read and write on the URI to every activity that resolves the intent, so
        // whichever camera or crop app the user picks can write the output.
        if (intent == null || uri == null) {
            return;
        }
        List<ResolveInfo> resInfoList = getActivity().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfoList == null) {
            return;
        }
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            getActivity().grantUriPermission(packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /**
     * 捕获图片
     */
    private void captureImage() {
        // Writes the photo under a "mkz" folder in the app's external pictures dir, falling back
        // to the internal files dir when external storage is unavailable. The camera app writes to
        // the FileProvider URI, and dealCapturePic then crops it.
        Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File picturesDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (picturesDir == null) {
            picturesDir = getActivity().getFilesDir();
        }
        File mkzFileDir = new File(picturesDir, MKZ_FILE_PATH_NAME);
        if (!mkzFileDir.exists()) {
            mkzFileDir.mkdirs();
        }
        captureFile = new File(mkzFileDir, buildFileName());
        captureUri = getUriByPrivateFile(captureFile);
        captureImageIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        captureImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        grantUriPermission(captureImageIntent, captureUri);
        startActivityForResult(captureImageIntent, REQUEST_CODE_CAMERA);
    }

    /**
     * 显示分享出去的Dialog
     */
    private void showShareDialog() {

        // A dialog that is already showing is reused; otherwise a new one is built. The callbacks
        // are set again on every call.
        if (shareDialog==null || !shareDialog.isShowing()){
            shareDialog = new PublishBooklistDialog(getActivity());
        }

        shareDialog.setPublishBooklistDialogCallBack(new PublishBooklistDialog.PublishBooklistDialogCallBack() {
            @Override
            public void yourselfClick() {
                Log.d("mkz_log","仅自己看");

                // Choosing not to share skips shareBookList and leaves straight away, using the
                // same exit rules as the share path.
                if (isFromBookAddComic){
                    Intent intent = new Intent();
                    intent.setAction("bc_add_comic_creat_book");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    getActivity().finish();
                } else {
                    finishActivity();
                }
            }

            @Override
            public void shareClick() {
                Log.d("mkz_log","分享出去");
                // Sharing makes one more request; that request ends the screen whether it succeeds
                // or fails.
                shareBookList();
            }
        });
        shareDialog.show();
    }

    /**
     * dismiss 分享出去对话框
     */
    private void dismissShareDialog(){
        // Dismisses only a dialog that exists and is showing, so it is harmless to call at any
        // point.
        if (shareDialog!=null && shareDialog.isShowing()){
            shareDialog.dismiss();
        }
    }


}
