/*
 * Screen for writing a new comment on an item whose id and type come either from a launching URI's
 * query or from intent extras, with an optional single picture. The edit box, an embedded
 * emotion/picture fragment and the send button share state: mUri holds the picked picture and
 * image holds its uploaded URL. Sending goes straight to addComment when no picture is set;
 * otherwise uploadCropImage posts the file first and calls addComment from its success callback,
 * so image is filled before the comment request. On success the built comment is saved locally,
 * returned as the activity result, and the screen closes.
 */
package com.midafen.google.business.detail.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midafen.google.addpic.AddPicView;
import com.midafen.google.addpic.CustomClickCallBack;
import com.midafen.google.addpic.ViewPicActivity;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.emtion.EmotionMainFragment;
import com.midafen.google.emtion.FragmentCallBack;
import com.midafen.novel.network.CommentCall;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.CommentAddResult;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.base.bean.UploadImageResult;
import com.solmetec.library.comment.db.CommentDbUtils;
import com.solmetec.library.utils.FileUtils;
import com.solmetec.library.utils.KeyBoardUtils;
import com.solmetec.library.utils.MkzBaseUtils;
import com.solmetec.library.utils.StringUtils;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 添加评论
 * 1.评论文字
 * 2.上传图片
 */
public class AddCommentActivity extends BaseRxActivity implements View.OnClickListener {
    /**
     * Id of the item being commented on; sent with the comment and used as the local save key
     * alongside the user id.
     */
    private String objectId;
    private String type;
    /**
     * Query keys read from a launching URI; the intent-extra keys below are used when no URI is
     * present.
     */
    public static final String OBJECT_ID = "objectId";
    public static final String COMMENT_TYPE = "type";
    public static final String ARG_COMIC_ID = "comic_ic";
    public static final String ARG_TYPE = "type";
    public static final String ARG_COMMENT = "comment";
    public static final String COMMENT_IS_COMIC = "comment_is_comic";

    private ImageView backIv;
    private TextView sendView;
    private EditText editText;

    private long lastTime;
    /**
     * Chooses the colour scheme (red vs green); defaults to true for extras launches and is forced
     * false for URI launches.
     */
    public boolean isComic;
    /**
     * Records where mUri came from: 0 after a camera result, 1 after a gallery result, -1 until
     * then.
     */
    public int flag = -1;
    /**
     * Picture picked for the comment; null means a text-only send.
     */
    public Uri mUri;
    private AddPicView mAddPicView;
    private static final String MKZ_FILE_PATH_NAME = "mkz";

    /**
     * Builds the extras form of the launch intent, read back in onCreate's else-branch.
     */
    public static Intent genIntent(Context context, String objectId, String type, boolean isComic) {
        Intent intent = new Intent(context, AddCommentActivity.class);
        intent.putExtra(ARG_COMIC_ID, objectId);
        intent.putExtra(ARG_TYPE, type);
        intent.putExtra(COMMENT_IS_COMIC, isComic);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A URI launch wins over extras, so extras on a URI intent are ignored.
        if (getIntent().getData() != null) {
            objectId = getIntent().getData().getQueryParameter(OBJECT_ID);
            type = getIntent().getData().getQueryParameter(COMMENT_TYPE);
            isComic = false;
        } else {
            objectId = getIntent().getStringExtra(ARG_COMIC_ID);
            type = getIntent().getStringExtra(ARG_TYPE);
            isComic = getIntent().getBooleanExtra(COMMENT_IS_COMIC, true);
        }

        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // Window features are requested before setContentView, which is the order Android accepts
        // them in.
        setContentView(com.caldatec.google.R.layout.mkz_activity_add_comment);

        backIv = (ImageView) findViewById(com.caldatec.google.R.id.btn_back);
        backIv.setOnClickListener(this);
        if (isComic) {
            backIv.setImageDrawable(ContextCompat.getDrawable(this, com.midafen.novel.R.drawable.mkz_ic_nav_back_red1));
        } else {
            backIv.setImageDrawable(ContextCompat.getDrawable(this, com.caldatec.google.R.drawable.mkz_ic_nav_back_green));
        }

        sendView = (TextView) findViewById(com.caldatec.google.R.id.btn_add_comment);
        // Send starts disabled; afterTextChanged enables it and attaches the click listener once
        // there is text.
        sendView.setClickable(false);

        editText = (EditText) findViewById(com.caldatec.google.R.id.edit);
        lastTime = 0;

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s; both hold the same text here.
                if (TextUtils.isEmpty(editText.getText())) {
                    sendView.setClickable(false);
                    sendView.setTextColor(ContextCompat.getColor(AddCommentActivity.this, com.midafen.novel.R.color.mkz_black3));
                } else {
                    sendView.setClickable(true);
                    sendView.setOnClickListener(AddCommentActivity.this);
                    if (isComic) {
                        sendView.setTextColor(ContextCompat.getColor(AddCommentActivity.this, com.midafen.novel.R.color.mkz_red));
                    } else {
                        sendView.setTextColor(ContextCompat.getColor(AddCommentActivity.this, com.midafen.xmtj.book.R.color.mkz_green));
                    }
                }
            }
        });

        initView();
        initEmotionMainFragment();

        // 延迟弹出软键盘
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                MkzBaseUtils.showSoftInput(editText);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.caldatec.google.R.id.btn_back) {
            // The emotion fragment may consume the back action (for example to close its panel);
            // only if it declines does the screen close.
            if (!mEmotionMainFragment.isInterceptBackPress()) {
                finish();
            }
        } else if (id == com.caldatec.google.R.id.btn_add_comment) {
            //增加防抖动操作
            long currentTime = System.currentTimeMillis();
            // Debounce: a send is accepted only if more than 2500 ms have passed since the
            // previous tap, and every tap resets lastTime. Taps at 1000 ms and 3000 ms: the second
            // is dropped (2000 ≤ 2500), and the next must come after 5500 ms.
            if (currentTime - lastTime > 2500) {
                if (mUri == null) {
                    addComment(editText.getText().toString());
                } else {
                    // A URI that cannot be resolved to a file leads to the toast below and no
                    // comment is sent.
                    File file = FileUtils.uri2File(this, mUri);
                    if (file != null) {
                        // The callback runs only after a successful upload has set image, so the
                        // comment carries the uploaded URL.
                        uploadCropImage(file, new CustomClickCallBack() {
                            @Override
                            public void customAddClick(ImageView referView, Uri referUri) {
                                addComment(editText.getText().toString());
                            }

                        });

                    } else {
                        MkzDialogUtils.showToast(this, "图片无效", false);
                    }
                }
            }
            lastTime = currentTime;
        }
    }

    Dialog progressDialog;

    /**
     * Returns silently on a missing file, so no dialog is shown and no comment sent. The progress
     * dialog opened here is left open on success and is dismissed by addComment's failure paths,
     * or stays until the screen finishes.
     */
    public void uploadCropImage(File requestFile, final CustomClickCallBack customClickCallBack) {
        if (requestFile == null || !requestFile.exists()) {
            return;
        }
        progressDialog = MkzDialogUtils.showProgressDialog(AddCommentActivity.this, "正在上传图片", false, null);
        uploadImage(requestFile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UploadImageResult>() {
            @Override
            public void call(UploadImageResult result) {
                // An empty URL counts as a failed upload, even if the request itself succeeded.
                if (!TextUtils.isEmpty(result.getUrl())) {
                    image = result.getUrl();
                    customClickCallBack.customAddClick(null, null);
                } else {
                    MkzDialogUtils.showToast(AddCommentActivity.this, "图片上传失败", false);
                    MkzDialogUtils.dismissDialog(progressDialog);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                MkzDialogUtils.showToast(AddCommentActivity.this, "图片上传失败", false);
                MkzDialogUtils.dismissDialog(progressDialog);
            }
        });
    }

    //上传图片
    public Observable<UploadImageResult> uploadImage(File file) {
        // Extension is taken from the full path, then the bare file name, then defaults to jpg;
        // the MIME type then falls back to image/jpeg. "/x/a.png" gives "png" and "image/png"; a
        // name with no extension gives "jpg" and "image/jpeg".
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
        if (TextUtils.isEmpty(extension)) {
            extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        }
        if (TextUtils.isEmpty(extension)) {
            extension = "jpg";
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "image/jpeg";
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody fileBody = RequestBody.create(MediaType.parse(mimeType), file);

        // The server receives the file under the form field "image" with its original file name.
        builder.addFormDataPart("image", file.getName(), fileBody);
        String url = "https://api.comics.example/book/book/cover/upload/";
        // Request signing headers come from the logged-in user's sign and uid.
        Map<String, String> headerMaps = new TreeMap<>();
        headerMaps.put("sign", UserManager.getInstance().getSign());
        headerMaps.put("uid", UserManager.getInstance().getUid());

        return CommentCall.obtain().uploadImage(url, builder.build(), headerMaps);
    }


    /**
     * URL of the uploaded picture; set by uploadCropImage, cleared on delete, and sent as the
     * comment's image (null for text-only comments).
     */
    public String image;

    private void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Whenever a picture was attached (mUri set), the upload's progress dialog is still showing on
     * entry, so every early exit and failure below dismisses it under that same condition.
     */
    private void addComment(final String content) {
        if (StringUtils.isNotEmpty(content)) {
            // Non-empty text shorter than 5 characters is rejected; "abcd" stops here, "abcde"
            // goes on.
            if (content.length() < 5) {
                MkzDialogUtils.showToast(this, "客官,最少发布5个字哦～", false);
                if (null != mUri) {
                    MkzDialogUtils.dismissDialog(progressDialog);
                }
                return;
            }
        }

        final UserManager userManager = UserManager.getInstance();
        // Visitors are sent to login instead of posting; the typed text stays in the box.
        if (userManager.isVisitor()) {
            if (null != mUri) {
                MkzDialogUtils.dismissDialog(progressDialog);
            }
            login();
            return;
        }
        // Captured so the anonymous callbacks below can use the activity as a toast context.
        AddCommentActivity context = this;
        CommentCall.obtain().addComment(userManager.getUid(), userManager.getSign(), objectId, content, image, type).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommentAddResult>() {
                    @Override
                    public void call(CommentAddResult commentAddResult) {
                        // The server message is shown for both success and failure.
                        MkzDialogUtils.showToast(context, commentAddResult.getMessage(), false);
                        if (commentAddResult.isSuccess()) {
                            editText.setText("");

                            // The returned comment is filled with local user data so the caller
                            // can display it without reloading.
                            CommentBean commentBean = commentAddResult.getData();
                            //获取用户信息
                            UserManager userManager = UserManager.getInstance();
                            commentBean.setUid(userManager.getUid());
                            //设置用户昵称，头像，内容，图片，是否vip
                            if (TextUtils.isEmpty(userManager.getUserInfo().getNickname())) {
                                commentBean.setUsername(userManager.getUserInfo().getUsername());
                            } else {
                                commentBean.setUsername(userManager.getUserInfo().getNickname());
                            }
                            commentBean.setAvatar(userManager.getUserInfo().getAvatar());
                            commentBean.setContent(content);
                            commentBean.setImage(image);
                            commentBean.setIsVip(userManager.isVip());
                            commentBean.setIsIdentify(userManager.getUserInfo().isIdentify());

                            //依据用户id保存该评论
                            CommentDbUtils.saveAsync(userManager.getUid(), objectId, commentBean);

                            // The caller reads the new comment from ARG_COMMENT when the result is
                            // RESULT_OK.
                            Intent intent = new Intent();
                            intent.putExtra(ARG_COMMENT, commentBean);
                            AddCommentActivity.this.setResult(RESULT_OK, intent);
                            KeyBoardUtils.hideInputMethod(AddCommentActivity.this, editText);
                            finish();
                        } else {
                            if (null != mUri) {
                                MkzDialogUtils.dismissDialog(progressDialog);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.showToast(context, com.midafen.novel.R.string.mkz_comment_add_failure, false);
                        if (null != mUri) {
                            MkzDialogUtils.dismissDialog(progressDialog);
                        }
                    }
                });
    }

    /**
     * Gives the edit box focus and asks for the keyboard at once; onCreate also retries after a
     * delay.
     */
    private void initView() {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);

    }

    private EmotionMainFragment mEmotionMainFragment;

    /**
     * Embeds the emotion panel under the edit box, in the scheme chosen by isComic, with the
     * panel's own edit box and send button hidden, and wires its callbacks into this screen.
     */
    public void initEmotionMainFragment() {
        // 构建传递参数
        Bundle bundle = new Bundle();
        // 绑定主内容编辑框
        bundle.putBoolean("comment_is_comic", isComic);
        bundle.putBoolean("bind_to_edittext", false);
        //隐藏原先的加号，发送按钮
        bundle.putBoolean("hide bar's editText and btn", true);

        // The back button and onBackPressed both rely on this field being set here during
        // onCreate.
        mEmotionMainFragment = (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);

        mEmotionMainFragment.setFragmentCallBack(new FragmentCallBack() {
            @Override
            public void btnCallBack() {

            }

            @Override
            public void isCollected(boolean result) {

            }

            @Override
            public void goLogin() {
                Intent login = new Intent(AddCommentActivity.this, LoginActivity.class);
                startActivity(login);
            }

            @Override
            public void editTextCallBack(String text) {
                // Text produced by the panel (for example with emotions inserted) replaces the
                // whole edit box content.
                editText.setText(text);
            }

            @Override
            public void editTexthint(String text) {
                editText.setHint(text);
            }

            @Override
            public void addCommentSuccess(CommentBean comment) {

            }

            @Override
            public void scrollToComment() {

            }
        });
        // 把fragment添加到Activity布局中
        mEmotionMainFragment.bindToContentView(editText);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(com.caldatec.google.R.id.fl_emotionview_main, mEmotionMainFragment);
        // Adding to the back stack ties the panel to back navigation, which isInterceptBackPress
        // consults.
        transaction.addToBackStack(null);

        // 提交修改
        transaction.commit();

        //初始化评论图片框
        mAddPicView = mEmotionMainFragment.findAddPicView();
        mEmotionMainFragment.setInitAddPicViewListener(new EmotionMainFragment.InitAddPicViewListener() {
            @Override
            public void getAddPicView(AddPicView addPicView) {
                initAddPicView(addPicView);
            }
        });

    }

    /**
     * Attaches preview and delete handling to the picture view and keeps it for onActivityResult.
     */
    public void initAddPicView(AddPicView addPicView) {
        mAddPicView = addPicView;
        mAddPicView.setCustomClickCallBack(new CustomClickCallBack() {
            @Override
            public void customAddClick(ImageView referView, Uri referUri) {

                // Opens a full-screen preview of the current picture, scaling up from the centre
                // of the tapped thumbnail.
                Intent intent = new Intent(AddCommentActivity.this, ViewPicActivity.class);
                intent.setData(mUri);
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeScaleUpAnimation(referView, referView.getWidth() / 2, referView.getHeight() / 2, 0, 0);
                ActivityCompat.startActivity(AddCommentActivity.this, intent, compat.toBundle());

            }
        });
        mAddPicView.setOnDeleteCallBack(new AddPicView.DeleteClickCallBack() {
            @Override
            public void onDeleteClick() {
                // Clearing both makes the next send take the text-only path and post no image URL.
                mUri = null;
                image = null;
            }
        });
    }


    @Override
    public void onBackPressed() {
        if (!mEmotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102：相机，101：相册
        if (requestCode == 102 && resultCode == RESULT_OK) {
            //相机回调
            Uri uri = mAddPicView.getCaptureUri();
            // The capture URI comes from the picture view, not from the result intent.
            if (uri == null) {
                //显示toast提示未找到对应文件，文件可能已删除
                MkzDialogUtils.showToast(this, com.midafen.novel.R.string.mkz_capture_not_found, false);
                return;
            }
            //设置标志位
            flag = 0;
            mUri = uri;
            Log.e("AddCommentActivity", "REQUEST_CODE_CAMERA onActivityResult: " + mUri);
            mAddPicView.addPicture(uri);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            //相册回调
            mUri = data.getData();
            flag = 1;
            Log.e("AddCommentActivity", "REQUEST_CODE_GALLERY onActivityResult: " + mUri);
            mAddPicView.addPicture(mUri);
        }

    }
}
