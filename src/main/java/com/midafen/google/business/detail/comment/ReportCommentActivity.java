/*
 * Hosts the report form for one comment and passes the report action on to ReportCommentFragment.
 * It can be opened through genIntent, which puts the values in extras, or through a URI whose
 * query parameters use the same key names and carry the comment as JSON. onCreate reads these
 * values, lays out the title bar below the status bar and places the fragment. The title bar's
 * report button then calls the fragment's report() for logged-in users, and activity results are
 * passed on to the fragment.
 */
package com.midafen.google.business.detail.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.midafen.google.business.user.UserManager;
import com.caldatec.google.R;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.utils.StatusBarUtils;

public class ReportCommentActivity extends BaseRxActivity implements View.OnClickListener{

    /**
     * Each key names both an Intent extra set by genIntent and a query parameter in a launch URI,
     * so renaming one changes both routes.
     */
    public static final String OBJECT_ID = "objectId";
    public static final String COMMENT_ID = "commentId";
    public static final String EXTRA_COMMENT = "extra_comment";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_OBJECT_TYPE = "extra_object_type";

    /**
     * commentBean travels here as a Serializable extra; a URI launch must instead carry it as JSON
     * under EXTRA_COMMENT.
     */
    public static Intent genIntent(Context context, String objectId, String commentId, CommentBean commentBean, String type, String objectType) {
        Intent intent = new Intent(context, ReportCommentActivity.class);
        intent.putExtra(OBJECT_ID, objectId);
        intent.putExtra(COMMENT_ID, commentId);
        intent.putExtra(EXTRA_COMMENT, commentBean);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_OBJECT_TYPE, objectType);
        return intent;
    }

    /**
     * The form fragment; report() calls and activity results are forwarded to it.
     */
    private ReportCommentFragment reportCommentFragment;

    private String objectId, commentId;
    private CommentBean commentBean;
    private String type;
    private String objectType;

    private TextView reportView;
    private ImageView backIv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch URI means every value comes from query parameters, and the comment is parsed
        // from JSON; commentBean stays null if that text is empty or malformed.
        if (getIntent().getData() != null) {
            objectId = getIntent().getData().getQueryParameter(OBJECT_ID);
            commentId = getIntent().getData().getQueryParameter(COMMENT_ID);
            type = getIntent().getData().getQueryParameter(EXTRA_TYPE);
            objectType = getIntent().getData().getQueryParameter(EXTRA_OBJECT_TYPE);
            String bean = getIntent().getData().getQueryParameter(EXTRA_COMMENT);
            if (!TextUtils.isEmpty(bean)) {
                try {
                    commentBean = new Gson().fromJson(bean, CommentBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Otherwise the values come from the extras set by genIntent.
            objectId = getIntent().getStringExtra(OBJECT_ID);
            commentId = getIntent().getStringExtra(COMMENT_ID);
            type = getIntent().getStringExtra(EXTRA_TYPE);
            objectType = getIntent().getStringExtra(EXTRA_OBJECT_TYPE);
            commentBean = (CommentBean) getIntent().getSerializableExtra(EXTRA_COMMENT);
        }
        // Without a comment there is nothing to report. finish() does not end onCreate, so the
        // layout and fragment below are still set up before the activity closes.
        if (commentBean == null) {
            finish();
        }
        setContentView(R.layout.mkz_activity_report_comment);
        //添加padding，状态栏渲染
        int statuBarHeight = StatusBarCompat.getStatusBarHeight(this);
        initStatusBar();
        int lightMode = StatusBarUtils.StatusBarLightMode(this);
        StatusBarUtils.StatusBarLightMode(this, lightMode);
        View titleBar = findViewById(R.id.title_bar);
        titleBar.setPadding(titleBar.getPaddingLeft(), statuBarHeight, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        // On API 21 and lower, the status bar is also given a solid color.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(getResources().getColor(com.midafen.novel.R.color.mkz_choice_bg), this);
        }
        backIv = findViewById(R.id.btn_back);
        backIv.setOnClickListener(this);
        reportView = findViewById(R.id.btn_report);
        reportView.setOnClickListener(this);
        //Fragment
        reportCommentFragment = ReportCommentFragment.newInstance(commentId, commentBean, objectType);
        getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content, reportCommentFragment, "fragment_report_comment").commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        } else if (view.getId() == R.id.btn_report) {
            // Logged-out users are routed to login and nothing is reported, so the tap has to be
            // repeated after signing in.
            if (!UserManager.isLogin()) {
                RoterUtils.startActivity("xmtj://mkz/login");
            } else {
                // report() is called only while the fragment is added and not detached.
                if (reportCommentFragment != null && reportCommentFragment.isAdded() && !reportCommentFragment.isDetached()) {
                    reportCommentFragment.report();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded under the same attached check, so a result that arrives while the
        // fragment is not attached is not passed on.
        if (reportCommentFragment != null && reportCommentFragment.isAdded() && !reportCommentFragment.isDetached()) {
            reportCommentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
