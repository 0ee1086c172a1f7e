/*
 * Shows the comment list screen. onCreate works out which object's comments to show and whether to
 * use the comic or the novel styling. It then puts a CommentListFragment into the content
 * container and starts a background fetch of the user's reply likes. The screen can be launched
 * two ways: an Intent built by genIntent carries extras, and an Intent with a data URI carries
 * query parameters. The fetched reply-like list is stored in CommentInfoLurCache under the object
 * id, which is where a reply-mode CommentListAdapter looks before making its own request.
 */
package com.midafen.google.business.detail.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.midafen.google.business.user.UserManager;
import com.midafen.novel.network.CommentCall;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.base.bean.CommentLikeBean;
import com.solmetec.library.comment.CommentInfoLurCache;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommentListActivity extends BaseToolBarActivity {

    public static final String COMIC_ID = "comic_id";
    public static final String COMMENT_COUNT = "comment_count";

    public static final String OBJECT_ID = "objectId";
    public static final String COMMENT_TYPE = "type";

    public static final String COMIC_AUTHOR = "comic_author";
    public static final String COMMENT_IS_COMIC = "comment_is_comic";
    public String objectId;
    public String type;
    public boolean isComic;

    /**
     * Builds the extras-based launch Intent. onCreate takes this path whenever the Intent has no
     * data URI, reading the id from COMIC_ID and setting isComic to true.
     */
    public static Intent genIntent(Context context, String comicId, int commentCount, String type, boolean isComic) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra(COMIC_ID, comicId);
        intent.putExtra(COMMENT_COUNT, commentCount);
        intent.putExtra(COMMENT_TYPE, type);
        intent.putExtra(COMMENT_IS_COMIC, isComic);
        return intent;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.velneren.R.layout.mkz_activity_content);
        if (getIntent() != null) {
            type = getIntent().getStringExtra(COMMENT_TYPE);
            // A data URI marks the other launch path: type and objectId come from its query
            // parameters "type" and "objectId", and the screen uses the non-comic (green) back
            // icon.
            if (getIntent().getData() != null) {
                isComic = false;
                type = getIntent().getData().getQueryParameter(COMMENT_TYPE);
                objectId = getIntent().getData().getQueryParameter(OBJECT_ID);
            } else {
                isComic = true;
                type = getIntent().getStringExtra(COMMENT_TYPE);
                objectId = getIntent().getStringExtra(COMIC_ID);
            }
            if (isComic) {
                enableBackButton(com.midafen.novel.R.drawable.mkz_ic_nav_back_red1);
            }else{
                enableBackButton(com.caldatec.google.R.drawable.mkz_ic_nav_back_green);
            }
            setTitle(getString(com.midafen.novel.R.string.mkz_comment_title));
            enableDivider(false);

            // The fragment gets the same objectId, type and isComic, so its list and styling match
            // this screen.
            CommentListFragment fragment = CommentListFragment.newInstance(objectId,type,isComic);
            fragment.setLoadSuccessCallBack(new CommentListFragment.LoadSuccessCallBack() {
                @Override
                public void loadSuccess(int count) {


                }
            });
            // replace swaps out any fragment already in the container, so a fragment restored
            // after recreation is not stacked under the new one.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(com.github.R.id.content, fragment)
                    .commit();
            // The fetch is asynchronous, so the cache entry may not exist yet when the list first
            // binds.
            getReplyLikeList(objectId);
        }

    }

    /**
     * Runs only for a logged-in user. It fetches reply likes on the io scheduler and stores them
     * under comicId on the main thread. The error callback does nothing, so a failure leaves no
     * cache entry, and a reply-mode adapter for that id then requests the list itself.
     */
    private void getReplyLikeList(final String comicId) {
        UserManager userManager = UserManager.getInstance();
        if (UserManager.isLogin()) {
            CommentCall.obtain()
                    .getCommentReplyLikeList(userManager.getUid(), userManager.getSign(),
                            comicId, type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<CommentLikeBean>>() {
                        @Override
                        public void call(List<CommentLikeBean> commentLikeBeanList) {
                            CommentInfoLurCache.getInstance().putCommentLikeBeanList(comicId, commentLikeBeanList);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result to each attached fragment. This is how a result for a request
        // started through this activity, such as the reply screen the adapter opens with code
        // 1301, reaches the list.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        return super.onTouchEvent(event);
    }
}
