/*
 * Hosts a CommentReplyListFragment that shows one comment with its replies, and reports changes
 * back to the list that opened it. The comment, object id, type and comic flag come from one of
 * two places: URI query parameters, with the comment as JSON, or the extras genIntent writes. Both
 * paths fill the same fragment arguments. On back, the fragment's like count and added replies are
 * compared with the starting comment; when either differs, they are returned with the list
 * position as RESULT_OK. A touch released outside the fragment's input area closes its keyboard
 * and emotion board.
 */
package com.midafen.google.business.detail.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.midafen.google.base.activity.BaseToolBarActivity;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.base.bean.CommentLikeBean;
import com.solmetec.library.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 评论回复列表
 */
public class CommentReplyListActivity extends BaseToolBarActivity implements CommentReplyListFragment.Callback {

    public static final String COMMENT_IS_COMIC = "comment_is_comic";
    public boolean isComic;

    /**
     * Created in onCreate and used by dispatchTouchEvent and onBackPressed.
     */
    CommentReplyListFragment fragment;

    public static final String COMMENT_TYPE = "type";
    public static final String OBJECT_ID = "objectId";
    public static final String EXTRA_COMIC_ID = "extra_comic_id";
    public static final String EXTRA_COMIC_AUTHOR = "extra_comic_author";
    public static final String EXTRA_COMMENT = "extra_comment";
    /**
     * Result keys read by CommentListFragment.onActivityResult; EXTRA_POSITION is both sent in and
     * returned, so the result maps back to the right row.
     */
    public static final String EXTRA_COMMENT_LIST = "extra_comment_list";
    public static final String EXTRA_POSITION = "extra_list_position";
    public static final String EXTRA_LIKE_COUNT = "extra_like_count";
    public static final String EXTRA_SCROLL_SUB = "extra_scroll_sub";
    public static final String EXTRA_TYPE = "extra_type";

    private MenuItem menuItem;
    private CommentBean commentBean;
    private boolean isLike;
    private int likeCount;
    private int position;
    private String type;
    private List<CommentLikeBean> commentLikeBeanList;
    private String objectId;

    /**
     * Same as the full overload with isScrollSub set to false.
     */
    public static Intent genIntent(Context context, String objectId, int position, CommentBean commentBean, String type, boolean isComic) {
        return genIntent(context, objectId, position, commentBean, false, type, isComic);
    }

    public static Intent genIntent(Context context, String objectId, int position, CommentBean commentBean, boolean isScrollSub, String type, boolean isComic) {
        Intent intent = new Intent(context, CommentReplyListActivity.class);
        intent.putExtra(EXTRA_SCROLL_SUB, isScrollSub);
        intent.putExtra(EXTRA_COMIC_ID, objectId);
        intent.putExtra(EXTRA_COMMENT, commentBean);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(COMMENT_IS_COMIC, isComic);
        return intent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_UP:

                if (fragment != null) {
                    if (!fragment.isTouchPointInView(x, y)) {
                        fragment.hideSoftKeyEmotionBoard();
                    }
                }

                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.velneren.R.layout.mkz_activity_content);

        if (getIntent() != null) {

            // Opened from a URI: the comment comes from JSON and isComic is false. Like fields and
            // position are not read, so position stays 0.
            if (getIntent().getData() != null) {//说明是通过网页打开的
                type = getIntent().getData().getQueryParameter("type");
                objectId = getIntent().getData().getQueryParameter("objectId");
                String commentStr = getIntent().getData().getQueryParameter(EXTRA_COMMENT);
                commentBean = new Gson().fromJson(commentStr, CommentBean.class);
                isComic = false;
            } else {

                // Cast to boolean from the Serializable extra; genIntent always writes this extra.
                isComic = (boolean) getIntent().getSerializableExtra(COMMENT_IS_COMIC);

                type = getIntent().getStringExtra(EXTRA_TYPE);
                commentBean = (CommentBean) getIntent().getSerializableExtra(EXTRA_COMMENT);
                // The starting like state and count are copied from the passed comment.
                isLike = commentBean.isMyLike();
                likeCount = commentBean.getLikeCount();
                position = getIntent().getIntExtra(EXTRA_POSITION, 0);
                objectId = getIntent().getStringExtra(EXTRA_COMIC_ID);
            }

            setTitle(getString(com.midafen.novel.R.string.mkz_comment_detail));
            enableDivider(false);

            // The back icon depends on whether this is a comic comment.
            if (isComic) {
                enableBackButton(com.midafen.novel.R.drawable.mkz_ic_nav_back_red1);
            } else {
                enableBackButton(com.caldatec.google.R.drawable.mkz_ic_nav_back_green);
            }

            fragment = new CommentReplyListFragment();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_COMIC_ID, objectId);
            bundle.putString(EXTRA_TYPE, type);
            // Scrolling to the replies is off unless the intent asks for it.
            bundle.putBoolean(EXTRA_SCROLL_SUB, getIntent().getBooleanExtra(EXTRA_SCROLL_SUB, false));
            bundle.putBoolean(COMMENT_IS_COMIC, isComic);
            bundle.putSerializable(EXTRA_COMMENT, commentBean);
            fragment.setArguments(bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(com.github.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Compared against the comment as it was passed in. If nothing changed, no result is set
        // and the caller gets the default.
        if (commentBean != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(com.github.R.id.content);
            if (fragment instanceof CommentReplyListFragment) {
                boolean hasChanged = false;
                Intent intent = new Intent();
                CommentReplyListFragment listFragment = (CommentReplyListFragment) fragment;
                int currentLikeCount = listFragment.getLikeCount();
                List<CommentBean> currentCommentList = listFragment.getExtraCommentList();
                if (commentBean.getLikeCount() != currentLikeCount) {
                    hasChanged = true;
                    intent.putExtra(EXTRA_LIKE_COUNT, currentLikeCount);
                }
                if (!CollectionUtils.isEmpty(currentCommentList)) {
                    hasChanged = true;
                    intent.putExtra(EXTRA_COMMENT_LIST, (Serializable) currentCommentList);
                }
                if (hasChanged) {
                    intent.putExtra(EXTRA_POSITION, position);
                    setResult(Activity.RESULT_OK, intent);
                }
            }
        }
        // Only finish closes the activity here, and only when the emotion fragment does not take
        // the back press itself.
        if (!this.fragment.emotionMainFragment.isInterceptBackPress()) {
            finish();
        }
    }

    @Override
    public void updateListCount(int count) {
    }
}
