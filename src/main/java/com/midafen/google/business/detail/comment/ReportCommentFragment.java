/*
 * Displays one comment (author name, content with face images, optional image) and lets the user
 * report it with a reason from a grid of ReportCommentType values, text of at most 200 characters,
 * and an optional picture. onCreate reads the comment id, object type and CommentBean from the
 * arguments that newInstance sets, and onViewCreated binds the views and fills them through
 * intiData. report validates the form through editSubmitMsg. It then either sends the report at
 * once, or first uploads the picture picked in onActivityResult and keeps the returned URL in
 * image so that reportComment can add it to the request. A successful report finishes the host
 * activity, and onSuccess posts an EventBusMsgBean with code 203 and the comment id whether or not
 * the server accepted it.
 */
package com.midafen.google.business.detail.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.midafen.google.addpic.AddPicView;
import com.midafen.google.addpic.CustomClickCallBack;
import com.midafen.google.addpic.ViewPicActivity;
import com.midafen.google.business.detail.comment.face.FaceImageGetter;
import com.midafen.google.business.detail.comment.face.FaceTextView;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.FaceUtils;
import com.midafen.google.data.ReportCommentType;
import com.midafen.novel.network.CommentCall;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.bean.UploadImageResult;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.FileUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.KeyBoardUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReportCommentFragment extends BaseDetailFragment {

    private static final String MKZ_FILE_PATH_NAME = "mkz";

    /**
     * Wall-clock milliseconds of the last accepted report tap; it starts at 0.
     */
    private static long lastClickTime;
    /**
     * Minimum gap in milliseconds between two accepted report taps, compared with a strict
     * less-than in isFastClickFeedBack.
     */
    private static final int MIN_CLICK_FEEDBACK_INTERVAL = 2500;
    /**
     * The comment being reported, read from the arguments. intiData reads it without a null check,
     * so the fragment must be created through newInstance.
     */
    private CommentBean commentBean;
    private TextView userNameTextView;
    private FaceTextView contentTextView;
    private ImageView commentImage;
    private String commentId;
    protected RequestManager glide;
    private FrameLayout commentImageFl;
    private TextView commentText;
    private ImageView commentImageViewBig;
    private int statusBarHeight;
    /**
     * Sent to the server as object_type. The value "401" also switches the header layout in
     * intiData, so it must be non-null before intiData runs.
     */
    private String objectType;
    private EditText mContentEditText;
    /**
     * Picture chosen from the camera or gallery. While it is null, report sends the form without
     * uploading anything.
     */
    public Uri mUri;
    /**
     * URL returned by the image upload. The delete callback sets it to an empty string, so a later
     * report carries no image.
     */
    public String image;
    private AddPicView mAddPicView;
    private GridView mContentTypeGrid;
    /**
     * Holds the selected reason index that editSubmitMsg reads. initGridView replaces it each time
     * intiData runs.
     */
    ContentTypeAdapter mContentTypeAdapter;
    private View mReportCotentLl, mReportViewUserLine;
    private TextView mReportTvTitle;

    /**
     * These bundle keys must match the ones onCreate reads back.
     */
    public static ReportCommentFragment newInstance(String commentId, CommentBean commentBean, String objectType) {
        ReportCommentFragment fragment = new ReportCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("commentId", commentId);
        bundle.putString("extra_object_type", objectType);
        bundle.putSerializable("extra_comment", commentBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Ln.d("onCreate");
        // This request manager is passed to FaceImageGetter so that the face images inside the
        // comment text load into contentTextView.
        glide = Glide.with(getContext());
        // Without arguments the id, type and comment stay null.
        if (getArguments() != null) {
            commentId = getArguments().getString("commentId");
            objectType = getArguments().getString("extra_object_type");
            commentBean = (CommentBean) getArguments().getSerializable("extra_comment");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        String uid = UserManager.getInstance().getUid();
        userNameTextView = (TextView) view.findViewById(R.id.user_name);
        contentTextView = (FaceTextView) view.findViewById(R.id.comment_content);
        commentImage = (ImageView) view.findViewById(R.id.comment_image);
        commentImageFl = (FrameLayout) view.findViewById(R.id.comment_image_fl);
        commentText = (TextView) view.findViewById(R.id.comment_txt);
        commentImageViewBig = (ImageView) view.findViewById(R.id.image_to_big);
        mContentTypeGrid = (GridView) view.findViewById(R.id.grid_report);
        mContentEditText = (EditText) view.findViewById(R.id.et_content);
        mAddPicView = (AddPicView) view.findViewById(R.id.addpic_view);
        mReportCotentLl = view.findViewById(R.id.report_content_ll);
        mReportViewUserLine = view.findViewById(R.id.report_view_user_line);
        mReportTvTitle = view.findViewById(R.id.report_tv_title);
        // intiData needs all the views above to be bound first.
        intiData();
        setState(1);
    }

    /**
     * A tap on the added picture opens ViewPicActivity with a scale-up animation. Delete clears
     * both the local picture and any uploaded URL.
     */
    public void initAddPicView() {
        mAddPicView.setCustomClickCallBack(new CustomClickCallBack() {
            @Override
            public void customAddClick(ImageView view, Uri uri) {
                Intent intent = new Intent(getActivity(), ViewPicActivity.class);
                // The intent carries the mUri field, not the uri argument of the callback.
                intent.setData(mUri);
                // The animation grows from a zero-size rectangle at the centre of the tapped view.
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeScaleUpAnimation(view,
                                view.getWidth() / 2,
                                view.getHeight() / 2,
                                0,
                                0);
                ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
            }
        });
        mAddPicView.setOnDeleteCallBack(new AddPicView.DeleteClickCallBack() {
            @Override
            public void onDeleteClick() {
                // Both fields are reset so that report neither uploads the removed picture nor
                // sends its earlier URL.
                mUri = null;
                image = "";
            }
        });
    }

    /**
     * Builds one cell per ReportCommentType value in declaration order, so a grid position maps
     * directly to getItem(position) in editSubmitMsg.
     */
    private void initGridView() {
        ArrayList<ReportCommentType> objects = new ArrayList<>();
        Collections.addAll(objects, ReportCommentType.values());
        ContentTypeAdapter adapter = new ContentTypeAdapter(getContext(), objects);
        mContentTypeGrid.setAdapter(adapter);
        mContentTypeAdapter = adapter;
        mContentTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the selected index is stored here; the redraw in setSelection updates the
                // highlight.
                adapter.setSelection(position);
            }
        });
    }

    @Override
    protected View createContentView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.mkz_fragment_report_comment, container, false);
    }

    @Override
    protected void clickErrorRefresh() {
        // Rebuilding also creates a new grid adapter, which drops any reason already selected.
        intiData();
    }

    /**
     * Fills the comment preview, adjusts the header for object type "401", and sets up the picture
     * view and the reason grid.
     */
    private void intiData() {
        userNameTextView.setText(commentBean.getNickname());
        if (StringUtils.isNotEmpty(commentBean.getContent())) {
            contentTextView.setVisibility(View.VISIBLE);
            FaceImageGetter imgGetter = new FaceImageGetter(glide, contentTextView);
            // FaceUtils turns the raw content into HTML, and Html.fromHtml asks imgGetter for each
            // image tag it finds.
            String html = FaceUtils.getInstance().replaceHtml(commentBean.getContent());
            Spanned htmlSpannted = Html.fromHtml(html, imgGetter, null);
            contentTextView.setText(htmlSpannted);
        } else {
            contentTextView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(commentBean.getImage())) {
            commentImageFl.setVisibility(View.GONE);
        } else {
            commentImageFl.setVisibility(View.VISIBLE);
            // The extra text view is shown only when the image URL ends in ".gif".
            if (commentBean.getImage().endsWith(".gif")) {
                commentText.setVisibility(View.VISIBLE);
            } else {
                commentText.setVisibility(View.GONE);
            }
            // The URL is requested with the "!cover-600-x" quality suffix, and default_comment_bg
            // serves as the placeholder.
            ImageQualityUtil.loadImage(getActivity(), ImageQualityUtil.getQualityUrl(commentBean.getImage(), "!cover-600-x"), com.velneren.R.drawable.default_comment_bg, commentImage);
        }


        // For "401" the comment preview block is hidden and the user line is shown instead.
        if (objectType.equals("401")) {
            mReportViewUserLine.setVisibility(View.VISIBLE);
            mReportCotentLl.setVisibility(View.GONE);
            // The title is built from getContent(), not from getNickname(), and "TA：" is used when
            // the content is empty.
            String nickname = commentBean.getContent();
            if (StringUtils.isEmpty(nickname)) {
                nickname = "TA：";
            }
            mReportTvTitle.setText("我要举报楼下的" + nickname);
        }
        // Both setups run again on every refresh, replacing the earlier callbacks and adapter.
        initAddPicView();
        initGridView();
    }

    /**
     * Code 102 is the camera result and code 101 the gallery result. Any other code, or a result
     * that is not RESULT_OK, leaves the picture unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // A camera result carries no URI in data, so it comes from the capture file that
            // AddPicView prepared.
            Uri uri = mAddPicView.getCaptureUri();
            if (uri != null) {
                this.flag = 0;
                mUri = uri;
                Log.e("ReportComment", "REQUEST_CODE_CAMERA onActivityResult: " + uri);
                mAddPicView.addPicture(uri);
            } else {
                MkzDialogUtils.showToast(getActivity(), com.midafen.novel.R.string.mkz_capture_not_found, false);
            }

        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // The gallery branch expects a non-null data intent that holds the picked URI.
            Uri uri = data.getData();
            mUri = uri;
            this.flag = 1;
            Log.e("ReportComment", "REQUEST_CODE_GALLERY onActivityResult: " + uri);
            mAddPicView.addPicture(uri);
        }
    }

    /**
     * A report goes through three stages in order: validate the form, upload the picture if there
     * is one, then send.
     */
    public void report() {
        HashMap<String, String> data = editSubmitMsg();
        // editSubmitMsg returns an empty map after showing its own toast when validation fails, so
        // nothing is sent. The 2500 ms window starts only after the input is checked.
        if (data == null || data.isEmpty() || isFastClickFeedBack()) {
            return;
        }
        // Without a picture the validated map is sent at once.
        if (mUri == null) {
            reportComment(data);
        } else {
            // If the URI cannot be turned into a file, a toast is shown and nothing is sent.
            File cropFile = FileUtils.uri2File(getActivity(), mUri);
            if (cropFile != null) {
                // The callback runs only after an upload that returns a non-empty URL. By then
                // image holds that URL, and reportComment adds it to data, which was built before
                // the upload.
                uploadCropImage(cropFile, new CustomClickCallBack() {
                    @Override
                    public void customAddClick(ImageView view, Uri uri) {
                        reportComment(data);
                    }
                });
            } else {
                MkzDialogUtils.showToast(getActivity(), "图片无效", false);
            }
        }

    }

    /**
     * Shown during an upload and dismissed by the upload failure handlers or by the report result
     * handlers. It stays null when no upload took place.
     */
    Dialog progressDialog;

    /**
     * A missing file does nothing at all: no dialog, no upload, no callback. The work runs on the
     * io scheduler and the results arrive on the main thread. After a successful upload the dialog
     * stays open until reportComment gets a reply.
     */
    public void uploadCropImage(File file, final CustomClickCallBack callback) {
        if (file != null && file.exists()) {
            progressDialog = MkzDialogUtils.showProgressDialog(getActivity(), "正在上传图片", false, null);

            uploadImage(file).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UploadImageResult>() {
                        @Override
                        public void call(UploadImageResult uploadImageResult) {
                            if (!TextUtils.isEmpty(uploadImageResult.getUrl())) {
                                image = uploadImageResult.getUrl();
                                callback.customAddClick(null, null);
                            } else {
                                MkzDialogUtils.showToast(getActivity(), "图片上传失败", false);
                                MkzDialogUtils.dismissDialog(progressDialog);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            MkzDialogUtils.showToast(getActivity(), "图片上传失败", false);
                            MkzDialogUtils.dismissDialog(progressDialog);

                        }
                    });

        }
    }

    /**
     * The MIME type comes from the extension of the path, then the file name, then "jpg". For
     * example, "/a/IMG_1.png" gives "png" and then "image/png", while a name with no extension
     * gives "image/jpeg".
     */
    public Observable<UploadImageResult> uploadImage(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
        if (TextUtils.isEmpty(extension)) {
            extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        }
        if (TextUtils.isEmpty(extension)) {
            extension = "jpg";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(type)) {
            type = "image/jpeg";
        }
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody imageBody = RequestBody.create(MediaType.parse(type), file);
        // The file is sent as the multipart form field "image".
        builder.addFormDataPart("image", file.getName(), imageBody);
        // The sign and uid values are passed alongside the multipart body, and the TreeMap keeps
        // the keys in sorted order.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("sign", BaseUserManager.getUserSign());
        treeMap.put("uid", BaseUserManager.getUserUid());
        return CommentCall.obtain()
                .uploadImage("https://api.comics-service.example/member/report/image/upload/", builder.build(), treeMap);
    }

    /**
     * Copies the file in 1444-byte chunks and prints the running byte total after each chunk.
     * Nothing happens if the source file is missing. Exceptions are printed and swallowed, so a
     * failure partway through can leave a partial target file.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) {                                //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath);        //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread;                                    //字节数 文件大小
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
     * Picture source: -1 until a picture is chosen, 0 after a camera capture, 1 after a gallery
     * pick.
     */
    public int flag = -1;

    /**
     * Sends the report and handles the reply on the main thread. The progress dialog is dismissed
     * on both success and error.
     */
    private void reportComment(HashMap<String, String> data) {
        // The keyboard is hidden before the request goes out.
        KeyBoardUtils.hideInputMethod(getContext(), mContentEditText);
        if (!data.isEmpty()) {
            // The uploaded URL takes the place of any "image" value that editSubmitMsg stored.
            if (!TextUtils.isEmpty(image)) {
                data.remove("image");
                data.put("image", image);
            }
            // A user who is not logged in is sent as uid "0" with an empty sign.
            String uid = UserManager.getUserUid();
            if (TextUtils.isEmpty(uid)) {
                uid = "0";
            }
            String sign = UserManager.getUserSign();
            if (TextUtils.isEmpty(sign)) {
                sign = "";
            }
            CommentCall.obtain()
                    .reportComment(uid, sign, data)
                    .compose(avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSuscribe<BaseResult>() {
                        @Override
                        protected void onSuccess(BaseResult result) {
                            // The server message is always shown, but the activity finishes only
                            // when result.isSuccess().
                            MkzDialogUtils.showToast(getActivity(), result.getMessage(), false);
                            MkzDialogUtils.dismissDialog(progressDialog);
                            if (result.isSuccess()) {
                                Log.d("mkz_log", result.getMessage());
                                getActivity().finish();
                            }
                            // Listeners get code 203 with this comment id after any successful
                            // response, accepted or not.
                            EventBus.getDefault().post(new EventBusMsgBean(203, commentId));
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            MkzDialogUtils.dismissDialog(progressDialog);
                            MkzDialogUtils.showToast(getActivity(), "举报失败", false);
                        }
                    });
        }

    }

    /**
     * Checks run in this order: a reason is selected, the content is not empty, and the content is
     * at most 200 characters. For example, 201 characters shows the too-long toast. Each failure
     * shows a toast and returns an empty map, which report treats as a stop. On success the map
     * holds object_id, object_type, type, content, and image if one was already uploaded.
     */
    private HashMap<String, String> editSubmitMsg() {
        Context context = getContext();
        HashMap<String, String> data = new HashMap<>();
        int selection = mContentTypeAdapter.getSelection();
        if (selection == ContentTypeAdapter.INVALID) {
            MkzDialogUtils.showToast(context, com.midafen.novel.R.string.mkz_plase_select_report_reason, false);
            return data;
        }
        String content = mContentEditText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            MkzDialogUtils.showToast(context, com.midafen.novel.R.string.mkz_write_report_content, false);
            return data;
        }
        if (content.length() > 200) {
            MkzDialogUtils.showToast(context, com.midafen.novel.R.string.mkz_report_content_long, false);
            return data;
        }
        // The grid position is valid here because the INVALID case returned above.
        ReportCommentType typeEnum = mContentTypeAdapter.getItem(selection);

        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

        String operatorName = telephonyManager.getNetworkOperatorName();

        String phoneModel = Build.BRAND + "_" + Build.MODEL;

        UserManager userManager = UserManager.getInstance();
        String uid = userManager.getUid();
        int netWorkType = NetworkUtils.getNetType(getContext());
        data.put("object_id", commentId);
        data.put("object_type", objectType);
        data.put("type", typeEnum.type);
        data.put("content", content);
        if (!TextUtils.isEmpty(image)) {
            data.put("image", image);
        }
        return data;
    }

    /**
     * Single-selection adapter for the reason grid. Only the cell at mSelection is drawn
     * highlighted.
     */
    private class ContentTypeAdapter extends BaseListAdapter<ReportCommentType> {

        /**
         * INVALID (-1) means no reason has been chosen, and editSubmitMsg refuses to submit in
         * that state.
         */
        private int mSelection = INVALID;
        private final static int INVALID = -1;

        public ContentTypeAdapter(Context context, List<ReportCommentType> objects) {
            super(context, objects);
        }

        /**
         * Redraws every cell so the old highlight is cleared and the new one appears.
         */
        public void setSelection(int index) {
            this.mSelection = index;
            notifyDataSetChanged();
        }

        public int getSelection() {
            return mSelection;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = ReportCommentFragment.this.getContext();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.mkz_report_comment_type_item, parent, false);
            }
            // Clears the cell's own background, so the only visible background is the drawable set
            // on the text view below.
            convertView.setBackground(null);
            TextView reportTypeText = (TextView) convertView.findViewById(R.id.tv_type);
            ReportCommentType reportCommentType = getItem(position);
            reportTypeText.setText(reportCommentType.text);

            // The selected cell gets the select background and the ff620e text colour; every other
            // cell gets the unselected background and the 1c1e21 colour.
            if (position == mSelection) {
                reportTypeText.setBackgroundResource(R.drawable.mkz_comment_report_item_select_bg);
                reportTypeText.setTextColor(getColor(com.midafen.novel.R.color.mkz_color_ff620e));
            } else {
                reportTypeText.setBackgroundResource(R.drawable.mkz_comment_report_item_unselect_bg);
                reportTypeText.setTextColor(getColor(com.midafen.novel.R.color.mkz_color_1c1e21));
            }
            return reportTypeText;
        }
    }

    /**
     * Shared by every instance because the field is static. Only accepted calls store the time,
     * so rejected taps do not extend the window. The first call compares against 0 and is never
     * rejected.
     */
    public static boolean isFastClickFeedBack() {
        long currentTime = System.currentTimeMillis();
        // For example, after an accepted tap at 10000 ms, a tap at 12000 ms differs by 2000 and is
        // rejected, while a tap at 12600 ms differs by 2600 and is accepted.
        boolean isFastClick = (currentTime - lastClickTime) < MIN_CLICK_FEEDBACK_INTERVAL;
        if (!isFastClick) {
            lastClickTime = currentTime;
        }
        return isFastClick;
    }

}
