/*
 * Lists the signed-in user's own book lists, six per page, and adds a fixed set of comics to
 * whichever list the user taps. The host hands the comics in through setBookComicBeanList before
 * any tap. A tap joins their ids into comicIds off the main thread, then addComicToBook posts them
 * with the list id and the user's uid and sign. On success the fragment sends the
 * "bc_add_comic_creat_book" action through LocalBroadcastManager and finishes its activity. The
 * receiver registered in onCreate finishes the activity whenever that action arrives, so every
 * registered instance of this fragment closes its screen.
 */
package com.midafen.google.booklist;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.booklist.adapter.SelectBookAddComicAdapter;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.xmtj.book.bean.BookBean;
import com.midafen.xmtj.book.bean.BookComicBean;
import com.midafen.xmtj.book.httpresult.BookListResult;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 添加漫画到书单中页面
 */
public class SelectBookAddComicFragment extends BasePageListFragment<BookBean, BookListResult, BookListResult> implements AdapterView.OnItemClickListener {
    private CallBack callBack;
    /**
     * Comma-joined comic ids, built on the first tap and reused on later taps, because the join
     * step only runs while this is empty.
     */
    private String comicIds = "";
    /**
     * Shown in onItemClick and dismissed on each path that ends the add attempt: no ids, server
     * reply, or request error.
     */
    private Dialog progressDialog;
    private SelectBookAddComicAdapter selectBookAddComicAdapter;
    private UserManager userManager;
    /**
     * Comics to add. When this is null or empty no ids are built and a tap only opens and closes
     * the progress dialog.
     */
    private List<BookComicBean> bookComicBeanList;

    public static SelectBookAddComicFragment newInstance() {
        SelectBookAddComicFragment fragment = new SelectBookAddComicFragment();
        return fragment;
    }

    /**
     * Finishes the host activity when the add-comic action arrives, whether this fragment or any
     * other local sender broadcast it.
     */
    private BroadcastReceiver localBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("mkz_log", "SelectBookAddComicFragment onReceive: ");
            if ("bc_add_comic_creat_book".equals(intent.getAction())) {

                getActivity().finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bc_add_comic_creat_book");
        // Registered in onCreate and removed in onDestroy, so the receiver listens for exactly the
        // fragment's lifetime.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localBroadCast, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localBroadCast);
    }


    public interface CallBack {
       void finish();
    }
    public void setCallBack(CallBack callBack){
        this.callBack=callBack;
    }
    public void setBookComicBeanList(List<BookComicBean> bookComicBeanList) {
        this.bookComicBeanList = bookComicBeanList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userManager = UserManager.getInstance();
        // An empty uid means no signed-in user; the activity is asked to finish, but the view is
        // still built and returned below.
        if (TextUtils.isEmpty(userManager.getUid())) {
            //未登录
            getActivity().finish();
        }
        getArguments();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup container) {
        return layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_select_book_add_comic_empty_default, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is turned off; loading more pages is left to the base class.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        getListView().setDividerHeight(0);
        getListView().setSelector(com.midafen.novel.R.color.mkz_transparent);
        getListView().setVerticalScrollBarEnabled(false);
        getListView().setOnItemClickListener(this);
    }

    @Override
    protected Observable<BookListResult> getObservable(boolean refresh, int which, int page) {
        // The page index is doubled before it is sent, e.g. page 3 is requested as 6, while which
        // is passed through unchanged. The request runs on the io scheduler and delivers results
        // on the main thread.
        return MkzRetrofit.getInstance(getContext()).bookUserCreate(UserManager.getInstance().getUid(), UserManager.getInstance().getSign(), which, page * 2)
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected BookListResult getDataResult(BookListResult model) {
        return model;
    }

    @Override
    protected BaseListAdapter<BookBean> createAdapter() {
        selectBookAddComicAdapter = new SelectBookAddComicAdapter(getContext());
        return selectBookAddComicAdapter;
    }

    @Override
    protected int pageSize() {
        // Page size the base class uses for paging, six lists per page.
        return 6;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //get book_id
        final BookBean bookBean = (BookBean) parent.getAdapter().getItem(position);
        // Taps on rows with no item or an empty book id are ignored and show no dialog.
        if (bookBean != null && !TextUtils.isEmpty(bookBean.getBook_id())) {
            String message = getString(com.midafen.novel.R.string.mkz_adding_comic_to_book);
            progressDialog = MkzDialogUtils.showProgressDialog(getActivity(), message, false, null);
            Observable.fromCallable(new Callable<Void>(){

                @Override
                public Void call() throws Exception {
                    // The join runs only when there are comics and no ids yet. For ids 12, 34 and
                    // 56 it builds "12,34,56"; the comma is appended after every index but the
                    // last, so there is no trailing comma.
                    if (CollectionUtils.isNotEmpty(bookComicBeanList) && TextUtils.isEmpty(comicIds)) {
                        comicIds = "";
                        for (int index = 0; index < bookComicBeanList.size(); index++) {
                            comicIds = comicIds + bookComicBeanList.get(index).getComic_id();
                            if (index != bookComicBeanList.size() - 1) {
                                comicIds = comicIds + ",";
                            }
                        }
                    }
                    // RxJava 1 passes this null result on to onNext, and the decision to send the
                    // request is made there.
                    return null;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Void>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Void aVoid) {
                    // An empty comicIds means there is nothing to add, so only the dialog is
                    // closed.
                    if (!TextUtils.isEmpty(comicIds)){
                        //正常添加漫画到书单
                        addComicToBook(bookBean);
                    } else {
                        MkzDialogUtils.dismissDialog(progressDialog);
                    }
                }
            });
        }
    }

    /**
     * Posts comicIds to the tapped list. In both the reply and error handlers the dialog is
     * dismissed before a toast shows the server or error message. Only a successful reply
     * broadcasts the list id under "key_bc_operate_book_id" and closes the screen.
     */
    private void addComicToBook(final BookBean bookBean) {
        MkzRetrofit.getInstance(getContext()).addBookListComic(
                bookBean.getBook_id(),
                comicIds,
                userManager.getUid(),
                userManager.getSign())
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        // The server message is shown whether or not the call succeeded, so a
                        // rejected add leaves the user on this screen with the reason.
                        final String message = baseResult.getMessage();
                        MkzDialogUtils.dismissDialog(progressDialog);
                        MkzDialogUtils.showCustomToast(getActivity(), message, false);
                        if (baseResult.isSuccess()) {
                            Intent intent = new Intent();
                            intent.setAction("bc_add_comic_creat_book");
                            intent.putExtra("key_bc_operate_book_id", bookBean.getBook_id());
                            // Sent before finish; this fragment's own receiver also gets the
                            // action.
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            getActivity().finish();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String message = throwable.getMessage();
                        MkzDialogUtils.dismissDialog(progressDialog);
                        MkzDialogUtils.showCustomToast(getActivity(), message, false);
                    }
                });
    }
}
