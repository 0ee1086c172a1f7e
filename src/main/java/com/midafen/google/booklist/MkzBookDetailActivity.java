/*
 * Shows one book list in a detail fragment and reacts to the user's actions and to the fragment's
 * scrolling. genIntent packs the book and author ids, and onCreate reads them to build
 * MkzBookDetailFragment. onCreate then wires the add and batch-manage buttons, preloads the user's
 * favorites when none are cached, and listens on a shared subject for changes to the comic count.
 * Delete, share and cancel-share each call the server off the main thread and handle the result on
 * it, and delete also broadcasts the removed id locally. onScrolled switches the title bar between
 * a transparent state and a solid pinned-tab state.
 */
package com.midafen.google.booklist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidquery.util.AQUtility;
import com.midafen.google.bean.ComicBeanListResult;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.xmtj.book.MkzDialogUtils;
import com.midafen.xmtj.book.bean.BookBean;
import com.midafen.xmtj.book.ui.activity.MkzBaseBookDetailActivity;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.views.pulltorefresh.ObservableScrollView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 漫阅书单详情界面
 */
public class MkzBookDetailActivity extends MkzBaseBookDetailActivity {
    /**
     * Only the two ids are carried. onCreate reads them back under the same keys, so the key
     * strings must match in both places.
     */
    public static Intent genIntent(Context context, final BookBean bookBean) {
        Intent intent = new Intent(context, MkzBookDetailActivity.class);
        intent.putExtra("book_id", bookBean.getBook_id());
        intent.putExtra("author_id", bookBean.getAuthor_id());

        return intent;
    }

    /**
     * Shared by every instance: a count passed to onNext makes each live detail screen update its
     * count text and batch icon. Each subscription ends when its activity is destroyed.
     */
    public final static PublishSubject<Integer> BOOK_COMIC_COUNT_CHANGE_PUBLISH_SUBJECT = PublishSubject.create();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String bookId = getIntent().getStringExtra("book_id");
        String authorId = getIntent().getStringExtra("author_id");

        // The fragment is created, placed in the content container and given this activity as its
        // scroll and show-more listener before any of the listeners below can fire.
        this.mkzBookDetailFragment = MkzBookDetailFragment.newInstance(bookId, authorId);
        getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content, this.mkzBookDetailFragment).commit();
        this.mkzBookDetailFragment.setOnScrollChangeListener(this);
        this.mkzBookDetailFragment.setShowMoreCallBack(this);
        this.mkzBookDetailFragment.setNoPassText(bookBoPassReason);
        // Only the list's author can add comics: the button shows when the author id is non-empty
        // and equals the signed-in user's uid.
        if (!TextUtils.isEmpty(authorId) && authorId.equals(UserManager.getInstance().getUid())) {
            addComicIv.setVisibility(View.VISIBLE);
        } else {
            addComicIv.setVisibility(View.GONE);
        }
        addComicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mkzBookDetailFragment.showAddComicDialog();
            }
        });

        batchManageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty uid means no one is signed in, so batch management sends the user to
                // log in. Otherwise it opens only when the fragment and its adapter exist and the
                // adapter holds at least one comic.
                if (TextUtils.isEmpty(BaseUserManager.mUid)){
                    gotoLogin();
                }else{
                    if (mkzBookDetailFragment != null && mkzBookDetailFragment.bookComicAdapter != null && mkzBookDetailFragment.bookComicAdapter.getCount() > 0) {
                        mkzBookDetailFragment.manageComic();
                    }
                }
            }
        });


        // Loads page 1 with up to 100 favorites into UserManager, but only when its cached list is
        // empty. A failed request is ignored, so the cache stays empty until a later attempt.
        if (UserManager.getInstance().getList().size() == 0) {
            MkzRetrofit.getInstance(this).getFavoriteList(UserManager.getInstance().getUid(), UserManager.getInstance().getSign(), 1, 100)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ComicBeanListResult>() {
                @Override
                public void call(ComicBeanListResult comicBeanListResult) {
                    UserManager.getInstance().setList(comicBeanListResult.getDataList());
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
        }

        // The count may be posted from any thread, so the update is moved to the UI thread before
        // it touches views.
        BOOK_COMIC_COUNT_CHANGE_PUBLISH_SUBJECT.compose(MkzBookDetailActivity.this.<Integer>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(final Integer comicCount) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeBookComicCount(comicCount);
                    }
                });
            }
        });
    }

    /**
     * Writes the count in full-width brackets after the all-comics label and uses it to pick the
     * batch-manage icon. For example, 3 gives the label followed by （3） and the on icon, while 0
     * gives （0） and the off icon.
     */
    protected void changeBookComicCount(int comicCount) {
        allText.setText(getString(com.midafen.novel.R.string.mkz_all_comic) + "（" + comicCount + "）");
       if (comicCount > 0) {
            batchManageIv.setBackgroundResource(com.caldatec.google.R.drawable.mkz_ic_bookdetail_comic_batch_manage_on);
        } else {
            batchManageIv.setBackgroundResource(com.caldatec.google.R.drawable.mkz_ic_bookdetail_comic_batch_manage_off);
        }
    }


    @Override
    protected void delectBook() {
        // Sends the book id with the stored uid and sign, and the response is handled on the main
        // thread.
        MkzRetrofit.getInstance(this).bookDelect(this.mkzBookDetailFragment.getmBookBean().getBook_id(), BaseUserManager.mUid, BaseUserManager.mSign).compose(this.avoidStateLoss
                ()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResult>() {
            public void call(BaseResult result) {
                // On success, a local broadcast carries the book id under key_bc_operate_book_id
                // so that screens in this process can react to the removal, and then this screen
                // closes. On failure, the server message is logged and shown, and the screen stays
                // open.
                if (result.isSuccess()) {
                    MkzDialogUtils.showToast(MkzBookDetailActivity.this, MkzBookDetailActivity.this.getString(com.midafen.novel.R.string.mkz_del_book_success), false);
                    Intent intent = new Intent();
                    intent.setAction("bc_book_delete");
                    intent.putExtra("key_bc_operate_book_id", MkzBookDetailActivity.this.mkzBookDetailFragment.getmBookBean().getBook_id());
                    LocalBroadcastManager.getInstance(MkzBookDetailActivity.this).sendBroadcast(intent);
                    MkzBookDetailActivity.this.finish();
                } else {
                    Ln.d("mkz_log", MkzBookDetailActivity.this.getString(com.midafen.novel.R.string.mkz_del_book_fail) + result.getMessage());
                    MkzDialogUtils.showToast(MkzBookDetailActivity.this, result.getMessage(), false);
                }

            }
        }, new Action1<Throwable>() {
            public void call(Throwable throwable) {
                // A network or parsing error shows the throwable's own message.
                MkzDialogUtils.showToast(MkzBookDetailActivity.this, throwable.getMessage(), false);
            }
        });
    }

    @Override
    protected void shareBook() {
        MkzRetrofit.getInstance(this).bookShareOut(BaseUserManager.mUid,BaseUserManager.mSign, this.mkzBookDetailFragment.getmBookBean().getBook_id()).compose(this.avoidStateLoss())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResult>() {
            public void call(BaseResult baseResult) {
                // The server message shows whether or not sharing worked. Only a success marks the
                // local book bean with status 1.
                MkzDialogUtils.showToast(com.midafen.google.booklist.MkzBookDetailActivity.this, baseResult.getMessage(), false);
                if (baseResult.isSuccess()) {
                    mkzBookDetailFragment.getmBookBean().setStatus(1);
                }

            }
        }, new Action1<Throwable>() {
            public void call(Throwable throwable) {
                MkzDialogUtils.showToast(com.midafen.google.booklist.MkzBookDetailActivity.this, com.midafen.google.booklist.MkzBookDetailActivity.this.getString(com.midafen.novel.R.string.mkz_share_book_fail), false);
            }
        });
    }

    @Override
    protected void cancelShareBook() {
        MkzRetrofit.getInstance(this)
                .bookShareCancel(BaseUserManager.mUid,BaseUserManager.mSign,this.mkzBookDetailFragment.getmBookBean().getBook_id())
                .compose(this.avoidStateLoss()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResult>() {
            public void call(BaseResult result) {
                // A successful cancel closes the screen. A failure, from the server or from the
                // request itself, shows the same failure text and leaves the screen open.
                if (result.isSuccess()) {
                    MkzDialogUtils.showToast(com.midafen.google.booklist.MkzBookDetailActivity.this, com.midafen.google.booklist.MkzBookDetailActivity.this.getString(com.midafen.novel.R.string.mkz_share_cancel_book_success), false);
                    MkzBookDetailActivity.this.finish();
                } else {
                    MkzDialogUtils.showToast(com.midafen.google.booklist.MkzBookDetailActivity.this, com.midafen.google.booklist.MkzBookDetailActivity.this.getString(com.midafen.novel.R.string.mkz_share_cancel_book_fail), false);
                }
            }
        }, new Action1<Throwable>() {
            public void call(Throwable throwable) {
                MkzDialogUtils.showToast(com.midafen.google.booklist.MkzBookDetailActivity.this, com.midafen.google.booklist.MkzBookDetailActivity.this.getString(com.midafen.novel.R.string.mkz_share_cancel_book_fail), false);
            }
        });
    }

    public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // getLocationInWindow fills both arrays with x and y, but only index 1, the y value, is
        // compared between the activity's fixed tab and the fragment's in-content tab.
        int[] fragmentTabLocation = new int[2];
        int[] tabLocation = new int[2];
        this.mTab.getLocationInWindow(tabLocation);
        this.mkzBookDetailFragment.getFragmentTab().getLocationInWindow(fragmentTabLocation);
        // The fixed tab appears once the fragment's tab has scrolled up to or past it. For
        // example, with the fixed tab at y=200 and the fragment tab at y=180, this branch shows a
        // white title bar, red icons, the title and the current count.
        if (tabLocation[1] >= fragmentTabLocation[1]) {
            this.mTab.setVisibility(View.VISIBLE);
            this.mTitle.setBackgroundColor(Color.parseColor("#FFFFFF"));
            this.bookBack.setImageResource(com.midafen.novel.R.drawable.mkz_ic_nav_back_red1);
            this.bookMore.setImageResource(com.caldatec.google.R.drawable.ic_bookdetail_more_red);
            this.bookTitle.setText(this.mkzBookDetailFragment.getTitle());
            allText.setText(getString(com.midafen.novel.R.string.mkz_all_comic) + "（" + mkzBookDetailFragment.comicCount + "）");
            changeBookComicCount(this.mkzBookDetailFragment.comicCount);
            StatusBarCompat.setStatusBarColor(getResources().getColor(com.midafen.novel.R.color.mkz_choice_bg), this);
        } else {
            // INVISIBLE hides the fixed tab but keeps its space. The bar turns transparent with
            // white icons, and the status bar goes back to full-screen mode.
            this.mTab.setVisibility(View.INVISIBLE);
            this.mTitle.setBackgroundColor(0);
            this.bookBack.setImageResource(com.midafen.novel.R.drawable.mkz_ic_nav_back_white1);
            this.bookMore.setImageResource(com.caldatec.google.R.drawable.ic_bookdetail_more);
            this.bookTitle.setText("");
            StatusBarCompat.setFullScreen(this);
        }

    }

    protected void gotoLogin() {
        // The login screen is started from the context that AQUtility.getContext() returns, not
        // from this activity, and no result is expected back.
        Intent intent = new Intent(AQUtility.getContext(), LoginActivity.class);
        startActivity(intent);
    }
    /**
     * Only passes the result on to the base class.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
