/*
 * Shows one book list's detail as a fragment: header counts, a paged list of its comics,
 * book-level and per-comic collect actions, and flows to add or delete comics in the book. Whether
 * the current user owns the book is decided each time by comparing authorId with UserManager's
 * uid. Owners get endpoints signed with uid and sign and a delete option; others get public
 * endpoints and an add-to-book option. Network calls run on the io scheduler, deliver on the main
 * thread and pass through avoidStateLoss. Local broadcasts keyed by "key_bc_operate_book_id" carry
 * changes between screens, and adds started from showAddComicDialog come back through
 * onActivityResult, which also refreshes.
 */
package com.midafen.google.booklist;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midafen.google.bean.task.MkzTaskBean;
import com.midafen.google.bean.task.UserDailyTasks;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.detail.comment.CommentListActivity;
import com.midafen.google.business.main.bookshelf.FavoriteListFragment;
import com.midafen.google.business.social.share.ShareUtils;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.home.HomeFavoriteListFragment;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.xmtj.book.MkzDialogUtils;
import com.midafen.xmtj.book.httpresult.BookComicListResult;
import com.midafen.xmtj.book.httpresult.BookDetailResult;
import com.midafen.xmtj.book.httpresult.BookListResult;
import com.midafen.xmtj.book.ui.fragment.MkzBaseBookDetailFragment;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzBaseUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MkzBookDetailFragment extends MkzBaseBookDetailFragment {

    /**
     * Argument key under which newInstance stores the book id.
     */
    public static final String BOOK_ID = "book_id";

    /**
     * Request code shared by all three add-comic screens started from showAddComicDialog;
     * onActivityResult refreshes only for this code.
     */
    public final int REQUEST_CODE_ADD_COMIC_TO_EXSIT_BOOK = 101;

    /**
     * Reacts only to broadcasts whose "key_bc_operate_book_id" extra equals this fragment's
     * non-empty bookId, so events for other books are ignored. Comic removal, comic addition and
     * adding a comic while creating a book trigger refresh(); "bc_book_delete" finishes the host
     * activity because the book is gone. Any other action, or a missing extra, does nothing.
     */
    private BroadcastReceiver localBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("mkz_log", "MkzBookDetailFragment onReceive: ");
            String action = intent.getAction();
            String key_bc_operate_book_id = intent.getStringExtra("key_bc_operate_book_id");
            if (!TextUtils.isEmpty(bookId) && bookId.equals(key_bc_operate_book_id)
                    && ("bc_book_delete_comic".equals(action) || "bc_book_add_comic".equals(action) || "bc_add_comic_creat_book".equals(action))) {
                refresh();
            } else if (!TextUtils.isEmpty(bookId) && bookId.equals(key_bc_operate_book_id) && "bc_book_delete".equals(action)) {
                getActivity().finish();
            }
        }
    };

    /**
     * Packs the book id and author id into the argument bundle; the author id is later compared
     * with the logged-in uid to choose owner-only endpoints and menu items.
     */
    public static MkzBookDetailFragment newInstance(String book_id, String author_id) {
        MkzBookDetailFragment mkzBookDetailFragment = new MkzBookDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BOOK_ID, book_id);
        bundle.putString("author_id", author_id);
        mkzBookDetailFragment.setArguments(bundle);
        return mkzBookDetailFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The four actions here are the ones the receiver tests; an action left out of the filter
        // never reaches it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bc_book_delete");
        intentFilter.addAction("bc_book_delete_comic");
        intentFilter.addAction("bc_book_add_comic");
        intentFilter.addAction("bc_add_comic_creat_book");
        // Registered once per fragment instance; onDestroy unregisters the same receiver object,
        // so the pair must stay in these two callbacks.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localBroadCast, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops later broadcasts from calling refresh() or
        // getActivity().finish() on a destroyed fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localBroadCast);
    }

    /**
     * 更新作品数
     */
    @Override
    protected void onLoadSuccess(BookComicListResult result) {
        super.onLoadSuccess(result);
        // The count from the comic list response is stored first, so the host header shows it at
        // once, before the count request below answers.
        comicCount = result.getCount();
        // Only an MkzBookDetailActivity host gets the count and the follow-up request;
        // getBookCountInfo casts the host to that type, so it is reached here only after this
        // check.
        if (getActivity() instanceof MkzBookDetailActivity){
            ((MkzBookDetailActivity) getActivity()).changeBookComicCount(comicCount);
            getBookCountInfo();
        }
    }

    /**
     * 只去获取收藏量、评论量、作品数
     */
    public void getBookCountInfo() {
        // Requests just the counts and copies the collection, comment and comic counts into
        // mBookBean, then redraws the header from mBookBean. Any error is ignored and the earlier
        // values stay.
        MkzRetrofit.getInstance(getActivity()).getBookCount(bookId)
                .compose(this.<BookDetailResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BookDetailResult>() {
                    @Override
                    public void call(BookDetailResult result) {
                        mBookBean.setCollection_count(result.data.getCollection_count());
                        mBookBean.setComment_count(result.data.getComment_count());
                        mBookBean.setComic_count(result.data.getComic_count());
                        ((MkzBookDetailActivity) getActivity()).changeBookComicCount(mBookBean.getComic_count());
                        // The label is followed by the count in full-width parentheses; for
                        // example, a comic count of 7 gives the label then "（7）".
                        allText.setText(getString(com.midafen.novel.R.string.mkz_all_comic) + "（" + mBookBean.getComic_count() + "）");
                        initHeader(mBookBean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    protected void getDetailInfo() {
        // Owner check: when authorId equals the logged-in uid, the user-specific endpoint is
        // called with uid and sign; otherwise the public detail endpoint gets only bookId. Both
        // paths feed initHeader and show the same error toast.
        if (authorId.equals(UserManager.getInstance().getUid())) {
            MkzRetrofit.getInstance(getActivity())
                    .getBookUserDetailInfo(bookId, UserManager.getInstance().getUid(), UserManager.getInstance().getSign())
                    .compose(this.<BookDetailResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BookDetailResult>() {
                        @Override
                        public void call(BookDetailResult result) {
                            initHeader(result.data);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            MkzDialogUtils.showToast(getActivity(), com.midafen.novel.R.string.mkz_load_data_error_toast, false);
                        }
                    });
        } else {
            MkzRetrofit.getInstance(getActivity()).getBookDetailInfo(bookId)
                    .compose(this.<BookDetailResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BookDetailResult>() {
                        @Override
                        public void call(BookDetailResult result) {
                            initHeader(result.data);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            MkzDialogUtils.showToast(getActivity(), com.midafen.novel.R.string.mkz_load_data_error_toast, false);
                        }
                    });
        }
    }

    @Override
    protected void getCollectList() {
        // Fetches page 1, with a page size of 100, of the user's collected books, and marks this
        // book as collected if its id appears among them; books beyond that first page are not
        // checked. Errors are ignored, leaving isBookCollect unchanged.
        MkzRetrofit.getInstance(getContext())
                .bookUserCollect(UserManager.getInstance().getUid(), UserManager.getInstance().getSign(), 1, 100)
                .compose(this.<BookListResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BookListResult>() {
                    @Override
                    public void call(BookListResult bookListResult) {
                        if (bookListResult.getDataList(1).size() > 0) {
                            for (int i = 0; i < bookListResult.getDataList(1).size(); i++) {
                                if (bookId.equals(bookListResult.getDataList(0).get(i).getBook_id())) {
                                    isBookCollect = true;
                                    setDrawableLeft(bookCollect, com.caldatec.google.R.drawable.ic_bookdetail_coll_on);
                                    // A collected book should not show zero collections, so a
                                    // count of 0 becomes 1 and the label is redrawn; any higher
                                    // count is left as the header drew it.
                                    if (mBookBean.getCollection_count() == 0) {
                                        mBookBean.setCollection_count(1);
                                        bookCollect.setText(MkzBaseUtils.getShowCount(mBookBean.getCollection_count()));
                                    }
                                    // Stops at the first match; later entries cannot change the
                                    // result.
                                    break;
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    protected void showItemDialog(final int position) {
        // Owner status changes the first menu item, and collection status changes the second.
        final boolean isMyBook = authorId.equals(UserManager.getInstance().getUid());
        View view = LayoutInflater.from(getActivity()).inflate(com.midafen.xmtj.book.R.layout.mkz_layout_dialog_header, null);
        ImageView headerImg = (ImageView) view.findViewById(com.midafen.xmtj.book.R.id.header_img);
        TextView headerTitle = (TextView) view.findViewById(com.midafen.xmtj.book.R.id.header_title);
        TextView headerAuthor = (TextView) view.findViewById(com.midafen.xmtj.book.R.id.header_author);
        // bookComicBean is kept in a field because share() and the confirm callback read it after
        // this method returns.
        bookComicBean = bookComicAdapter.getItem(position);
        boolean isCollect = false;
        // Looks up the comic in UserManager's local favorite list; for example, if comic_id
        // matches an entry, isCollect becomes true and the loop stops.
        for (int i = 0; i < UserManager.getInstance().getList().size(); i++) {
            if (bookComicBean.comic_id.equals(UserManager.getInstance().getList().get(i).getComicId())) {
                isCollect = true;
                break;
            }
        }
        ImageQualityUtil.loadImage(getActivity(), ImageQualityUtil.getQualityUrl(bookComicBean.cover, "!cover-200-x"), 0, headerImg);
        headerTitle.setText(bookComicBean.title);
        headerAuthor.setText(bookComicBean.author_title);
        String[] items = new String[]{getString(com.midafen.novel.R.string.mkz_add_to_book), getString(com.velneren.R.string.mkz_collection), getString(com.midafen.novel.R.string.mkz_share)};
        if (isMyBook) {
            items[0] = getString(com.midafen.novel.R.string.mkz_delete);
        }
        if (isCollect) {
            items[1] = getString(com.midafen.novel.R.string.mkz_collection_cancel);
        }
        // Copied into a final local so the anonymous listener can read it.
        final boolean collect = isCollect;
        MkzDialogUtils.showItemChooseDialog(getActivity(), view, items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                String describe;
                // which 1 requires login. A non-owner is sent to SelectBookAddComicActivity with a
                // one-element list holding this comic, while an owner falls through to a delete
                // confirmation.
                if (which == 1) {
                    if (!UserManager.getInstance().isLogin()) {
                        gotoLogin();
                        return;
                    }
                    if (!isMyBook) {
                        List list = new ArrayList<>();
                        list.add(bookComicBean);
                        startActivity(SelectBookAddComicActivity.genIntent(getActivity(), list));
                        return;
                    }
                    describe = getString(com.midafen.novel.R.string.mkz_delete_book_describe);
                } else {
                    // which 2 toggles the comic's favorite state based on the status found when
                    // the dialog opened, and which 3 shares; both return at once.
                    if (which == 2) {
                        if (collect) {
                            cancelFavorite(bookComicBean.comic_id);
                        } else {
                            addFavorite(bookComicBean.comic_id);
                        }
                        return;
                    }
                    if (which == 3) {
                        share();
                        return;
                    }
                    describe = "";
                }
                // 0 and 4 end here with no action. Only which 1 reaches a confirmation that
                // performs a delete; the confirm listener ignores any other value.
                if (which != 4 && which != 0) {
                    if (!UserManager.getInstance().isLogin()) {
                        gotoLogin();
                        return;
                    }
                    MkzDialogUtils.showDialogWithBtn(getActivity(), "", describe, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface confirmDialog, int button) {
                            if (which == 1) {
                                // position is passed through to delectComic; the list itself is
                                // reloaded by the broadcast that delectComic sends on success.
                                delectComic(bookId, bookComicBean.comic_id, position);
                            }
                        }
                    }, null);
                }
            }
        });
    }

    @Override
    protected void share() {
        // Shares whichever comic showItemDialog last stored in bookComicBean, so that dialog must
        // have run first.
        ShareUtils.shareComic(getActivity(), bookComicBean.covertComicBean());
    }

    @Override
    protected Observable<BookComicListResult> getBookObservalbe(boolean isLoadMore) {
        Observable<BookComicListResult> observable;
        if (authorId.equals(UserManager.getInstance().getUid())) {
            observable = MkzRetrofit.getInstance(getActivity())
                    .getBookUserComicList(bookId, pageNum, pageSize, UserManager.getInstance().getUid(), UserManager.getInstance().getSign());
        } else {
            observable = MkzRetrofit.getInstance(getActivity())
                    .getBookComicList(bookId, pageNum, pageSize);
        }
        return observable;
    }

    @Override
    public void showAddComicDialog() {
        // Each of the three choices opens its add screen for a result when logged in, or the login
        // screen otherwise. A login redirect starts no request code, so onActivityResult will not
        // refresh for it.
        showItemChooseDialog(getActivity().getResources().getStringArray(com.midafen.novel.R.array.mkz_add_relative_comic), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                if (which == 0) {
                    Log.d("mkz_log", "从我的历史中添加");
                    if (UserManager.getInstance().isLogin()) {
                        startActivityForResult(AddBookComicFromHistoryActivity.genIntent(getActivity(),bookId), REQUEST_CODE_ADD_COMIC_TO_EXSIT_BOOK);
                    } else {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                } else if (which == 1) {
                    Log.d("mkz_log", "从我的收藏中添加");
                    if (UserManager.getInstance().isLogin()) {
                        startActivityForResult(AddBookComicFromFavoriteActivity.genIntent(getActivity(),bookId), REQUEST_CODE_ADD_COMIC_TO_EXSIT_BOOK);
                    } else {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                } else if (which == 2) {
                    Log.d("mkz_log", "搜索添加");
                    if (UserManager.getInstance().isLogin()) {
                        startActivityForResult(AddBookComicFromSearchActivity.genIntent(getActivity(),bookId), REQUEST_CODE_ADD_COMIC_TO_EXSIT_BOOK);
                    } else {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected View createFooterView() {
        // Tapping the error row switches the footer back to its loading state before calling
        // load(false) again.
        View footerView = layoutInflater.inflate(com.midafen.novel.R.layout.mkz_layout_list_foot_loading, null);
        footerView.findViewById(com.midafen.novel.R.id.loading_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFooterLoading(FOOTER_LOADING);
                load(false);
            }
        });
        return footerView;
    }

    @Override
    protected void gotoComicDetail(int position) {
        // Uses the position in bookComicBeans, so it must be a valid index into the loaded list.
        startActivity(ComicDetailActivity.genIntent(bookComicBeans.get(position).comic_id));
    }

    @Override
    protected void gotoComment() {
        // Opens the comment list for this book with its current comment count from mBookBean and
        // the fixed arguments "301" and true.
        startActivity(CommentListActivity.genIntent(getActivity(), bookId, mBookBean.getComment_count(), "301", true));
    }

    @Override
    protected void gotoLogin() {
        // Starts the plain login screen without a request code; nothing here resumes the
        // interrupted action after login.
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    protected void bookAddFavorite() {
        // The button is disabled until the request ends, so repeated taps cannot send a second
        // request; both callbacks enable it again.
        bookCollect.setEnabled(false);
        MkzRetrofit.getInstance(getActivity())
                .bookAddFavorite(UserManager.getInstance().getUid(), UserManager.getInstance().getSign(), bookId)
                .compose(this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult result) {
                        isBookCollect = true;
                        bookCollect.setEnabled(true);
                        setDrawableLeft(bookCollect, com.caldatec.google.R.drawable.ic_bookdetail_coll_on);
                        // The label shows the count plus one before the stored count is raised;
                        // for example, 4 shows getShowCount(5) and mBookBean then holds 5.
                        bookCollect.setText(MkzBaseUtils.getShowCount(mBookBean.getCollection_count() + 1));
                        mBookBean.setCollection_count(mBookBean.getCollection_count() + 1);
                        MkzDialogUtils.showToast(getActivity(), getString(com.velneren.R.string.mkz_collection_success), false);
                        // "bc_book_favorite" is not in this fragment's filter, so only other
                        // listeners react to it.
                        Intent intent = new Intent();
                        intent.setAction("bc_book_favorite");
                        intent.putExtra("key_bc_operate_book_id", bookId);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        bookCollect.setEnabled(true);
                    }
                });
    }

    @Override
    protected void bookCancelFavorite() {
        // Same guard as bookAddFavorite: disabled during the request and re-enabled on both paths.
        bookCollect.setEnabled(false);
        MkzRetrofit.getInstance(getActivity())
                .bookCancelFavorite(UserManager.getInstance().getUid(), UserManager.getInstance().getSign(), bookId)
                .compose(this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult result) {
                        isBookCollect = false;
                        // For example, a count of 5 shows getShowCount(4), while a count of 1
                        // gives 0, so the plain collection label is shown instead. The stored
                        // count drops by one in both branches.
                        if ((mBookBean.getCollection_count() - 1) > 0) {
                            bookCollect.setText(MkzBaseUtils.getShowCount(mBookBean.getCollection_count() - 1));
                        } else {
                            bookCollect.setText(getString(com.velneren.R.string.mkz_collection));
                        }
                        bookCollect.setEnabled(true);
                        mBookBean.setCollection_count(mBookBean.getCollection_count() - 1);
                        setDrawableLeft(bookCollect, com.caldatec.google.R.drawable.ic_bookdetail_coll);
                        MkzDialogUtils.showToast(getActivity(), getString(com.velneren.R.string.mkz_collection_cancel_success), false);
                        Intent intent = new Intent();
                        // As with the add case, "bc_book_cancel_favorite" is for other listeners;
                        // this fragment does not register for it.
                        intent.setAction("bc_book_cancel_favorite");
                        intent.putExtra("key_bc_operate_book_id", bookId);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        bookCollect.setEnabled(true);
                    }
                });
    }

    @Override
    protected void showFooterLoading(int state) {
        // Shows at most one of the loading, no-more and error rows. FOOTER_NULL hides all three,
        // and an unknown state leaves the footer as it was.
        switch (state) {
            case FOOTER_LOADING:
                footerView.findViewById(com.midafen.novel.R.id.loading).setVisibility(View.VISIBLE);
                footerView.findViewById(com.midafen.novel.R.id.no_more).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.loading_error).setVisibility(View.GONE);
                break;
            case FOOTER_NO_MORE:
                footerView.findViewById(com.midafen.novel.R.id.loading).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.no_more).setVisibility(View.VISIBLE);
                footerView.findViewById(com.midafen.novel.R.id.loading_error).setVisibility(View.GONE);
                break;
            case FOOTER_ERROR:
                footerView.findViewById(com.midafen.novel.R.id.loading).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.no_more).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.loading_error).setVisibility(View.VISIBLE);
                break;
            case FOOTER_NULL:
                footerView.findViewById(com.midafen.novel.R.id.loading).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.no_more).setVisibility(View.GONE);
                footerView.findViewById(com.midafen.novel.R.id.loading_error).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 取消收藏单个作品
     */
    @Override
    protected void cancelFavorite(final String comicId) {
        final UserManager userManager = UserManager.getInstance();
        // The progress dialog covers the request and is dismissed on both the result path and the
        // error path.
        final Dialog loadingDialog = MkzDialogUtils.showProgressDialog(getActivity(), "", false, null);
        MkzRetrofit.getInstance(getActivity())
                .cancelFavoriteComic(userManager.getUid(), userManager.getSign(), comicId)
                .compose(this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult bookListResult) {
                        MkzDialogUtils.dismissDialog(loadingDialog);
                        // The local favorite list is updated before isSuccess is checked, so it
                        // changes with every response that arrives. Only the toast and the
                        // favorite-list notifications depend on success.
                        UserManager.getInstance().refreshList(comicId, false);
                        if (bookListResult.isSuccess()) {
                            HashSet<String> tags = new HashSet<String>();
                            tags.add("comic_collection_" + comicId);
                            MkzDialogUtils.showToast(getActivity(), com.midafen.novel.R.string.mkz_cancel_favorite_success, false);
                            // Both favorite list screens are notified through their static
                            // changeComicFavorite calls.
                            FavoriteListFragment.changeComicFavorite();
                            HomeFavoriteListFragment.changeComicFavorite();
                        } else {
                            MkzDialogUtils.showToast(getActivity(), bookListResult.getMessage(), false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(loadingDialog);
                        MkzDialogUtils.showToast(getActivity(), com.midafen.novel.R.string.mkz_load_data_error_toast, false);
                    }
                });
    }

    /**
     * 收藏单个作品
     */
    @Override
    protected void addFavorite(final String comicId) {
        final UserManager userManager = UserManager.getInstance();
        // Same flow as cancelFavorite, except that the local list is marked as added and a
        // daily-task check runs on success.
        final Dialog loadingDialog = MkzDialogUtils.showProgressDialog(getActivity(), "", false, null);
        MkzRetrofit.getInstance(getActivity())
                .addFavoriteComic(userManager.getUid(), userManager.getSign(), comicId)
                .compose(this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult bookListResult) {
                        MkzDialogUtils.dismissDialog(loadingDialog);
                        UserManager.getInstance().refreshList(comicId, true);
                        if (bookListResult.isSuccess()) {
                            // The task is looked up by the code "101" on the host, which must be a
                            // BaseRxActivity; when none exists or its status is 0, the new-user
                            // task check for COLLECT runs.
                            MkzTaskBean userDailyTask = UserDailyTasks.getUserDailyTask(((BaseRxActivity) getActivity()), "101");
                            if (userDailyTask == null || userDailyTask.getStatus() == 0) {
                                UserDailyTasks.checkNewUserTaskStatus((BaseRxActivity) getActivity(), UserDailyTasks.TaskType.COLLECT);
                            }
                            HashSet<String> tags = new HashSet<String>();
                            tags.add("comic_collection_" + comicId);
                            MkzDialogUtils.showToast(getActivity(), com.midafen.novel.R.string.mkz_add_favorite_success, false);
                            FavoriteListFragment.changeComicFavorite();
                            HomeFavoriteListFragment.changeComicFavorite();
                        } else {
                            MkzDialogUtils.showToast(getActivity(), bookListResult.getMessage(), false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(loadingDialog);
                        MkzDialogUtils.showToast(getActivity(), com.midafen.novel.R.string.mkz_load_data_error_toast, false);
                    }
                });
    }


    @Override
    protected void delectComic(final String book_id, String comicId, final int position) {
        // Credentials come from BaseUserManager's static mUid and mSign. On success, broadcasting
        // "bc_book_delete_comic" with book_id reaches this fragment's own receiver, which calls
        // refresh(), so the list is not edited by position here.
        MkzRetrofit.getInstance(getActivity())
                .bookDelectComic(book_id, comicId, BaseUserManager.mUid, BaseUserManager.mSign)
                .compose(this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult result) {
                        MkzDialogUtils.showToast(getActivity(), getString(com.midafen.novel.R.string.mkz_delete_success), false);
                        Intent intent = new Intent();
                        intent.setAction("bc_book_delete_comic");
                        intent.putExtra("key_bc_operate_book_id", book_id);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.showToast(getActivity(), com.midafen.novel.R.string.mkz_load_data_error_toast, false);
                    }
                });

    }

    @Override
    public void manageComic() {
        // Hands the loaded comic list, with the author and book ids, to the batch manage screen.
        startActivity(BookComicBatchManageActivity.genIntent(getActivity(), authorId, bookId, bookComicBeans));
    }

    /**
     * Plain delegate used by showAddComicDialog to show a list of choices without a header view.
     */
    public void showItemChooseDialog(String[] items, DialogInterface.OnClickListener listener) {
        MkzDialogUtils.showItemChooseDialog(getActivity(), items, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the result is OK, the request code is the add-comic code and data is
        // non-null; a cancel leaves the list as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_COMIC_TO_EXSIT_BOOK && data != null) {
                refresh();
            }
        }
    }

}
