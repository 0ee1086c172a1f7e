/*
 * Builds a selectable comic list for one book list from the BookComicBean list in its arguments.
 * It lets the host either delete the selected comics from that book on the server or pass them to
 * SelectBookAddComicActivity. onCreate checks the arguments and registers a local receiver.
 * initView converts the beans to ComicBean off the main thread before filling the adapter. Row
 * clicks, selectAllComic and a successful delete all change the adapter's selection, and the host
 * hears totals and selection counts through CallBack. Any of four local broadcast actions closes
 * the host activity, and onDestroy removes the receiver that onCreate registered.
 */
package com.midafen.google.booklist;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.xmtj.book.bean.BookComicBean;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzDialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Shows the comics of one book list for batch selection, then either removes the selected ones
 * from that book or passes them on to be added to another book. Totals and selection counts are
 * reported through the CallBack.
 */
public class BookComicBatchManageFragment extends BaseDetailFragment implements AdapterView.OnItemClickListener{

    /**
     * Argument keys read back in onCreate; newInstance is the code here that writes them.
     */
    public final static String AUTHOR_ID = "author_id";
    public final static String BOOK_ID = "book_id";
    /**
     * Private because only newInstance stores the comic list.
     */
    private final static String BOOK_COMIC_BEAN_LIST = "book_comic_bean_list";

    /**
     * Start empty and are replaced in onCreate once the arguments pass its checks.
     */
    private String authorId = "";
    private String bookId = "";

    private ListView comicLv;
    private View footerView;
    private BookListAddComicAdapter listAdapter;

    /**
     * Written by the conversion in initView on an io thread, then handed to the adapter in
     * onCompleted on the main thread.
     */
    private List<ComicBean> comicBeanList = new ArrayList<>();
    /**
     * Input list taken from the arguments; the conversion in initView is the only reader.
     */
    private List<BookComicBean> bookComicBeanList;

    /**
     * Holds the progress dialog of the running delete request so that its result callbacks can
     * dismiss it.
     */
    private Dialog progressDialog;
    //记录当前用户是不是当前漫单作者
    private boolean isMyBook;
    private UserManager userManager;

    /**
     * The list is cast to Serializable, so a list type that does not implement it throws
     * ClassCastException here; an ArrayList works. onCreate rejects empty ids and a null or empty
     * list.
     */
    public static BookComicBatchManageFragment newInstance(String authorId, String bookId, List<BookComicBean> bookComicBeanList){
        BookComicBatchManageFragment f = new BookComicBatchManageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AUTHOR_ID, authorId);
        bundle.putString(BOOK_ID, bookId);
        bundle.putSerializable(BOOK_COMIC_BEAN_LIST, (Serializable) bookComicBeanList);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Any failed check closes the host activity and returns before the fields are set or the
        // receiver is registered. For example, an empty book id or a list with zero comics ends
        // the screen here.
        if (bundle == null
                || TextUtils.isEmpty(bundle.getString(BOOK_ID))
                || TextUtils.isEmpty(bundle.getString(AUTHOR_ID))
                || bundle.getSerializable(BOOK_COMIC_BEAN_LIST) == null
                || CollectionUtils.isEmpty((List<BookComicBean>) bundle.getSerializable(BOOK_COMIC_BEAN_LIST))) {
            getActivity().finish();
            return;
        }
        authorId = bundle.getString(AUTHOR_ID);
        bookId = bundle.getString(BOOK_ID);
        bookComicBeanList = (List<BookComicBean>) bundle.getSerializable(BOOK_COMIC_BEAN_LIST);

        userManager = UserManager.getInstance();
        // finish() only schedules the activity to close, so the rest of onCreate still runs after
        // this check.
        if (TextUtils.isEmpty(userManager.getUid())) {
            getActivity().finish();
        }


        isMyBook = authorId.equals(UserManager.getInstance().getUid());
        // The four actions report changes to book lists made elsewhere. The matching unregister is
        // in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("bc_book_delete");
        filter.addAction("bc_book_delete_comic");
        filter.addAction("bc_book_add_comic");
        filter.addAction("bc_add_comic_creat_book");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localBroadCast,filter);
    }

    /**
     * Closes the host activity on any of the four actions. This includes bc_book_delete_comic,
     * which deleteBookComic sends itself.
     */
    private BroadcastReceiver localBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("mkz_log", "BookListFragment onReceive: ");
            String action = intent.getAction();
            if("bc_book_delete".equals(action)
                || "bc_book_delete_comic".equals(action)
                    || "bc_book_add_comic".equals(action)
                    || "bc_add_comic_creat_book".equals(action)) {
                getActivity().finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localBroadCast);
    }

    @Override
    protected View createContentView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(com.caldatec.google.R.layout.mkz_fragment_book_comic_batch_manage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Shows state 2 while the list is converted. The conversion callbacks then switch to state
        // 1 if there are comics, 3 if there are none and 4 on error.
        setState(2);
    }

    private void initView(View view) {
        userManager = UserManager.getInstance();
        if (TextUtils.isEmpty(userManager.getUid())) {
            getActivity().finish();
        }
        // The footer is added before setAdapter, so the ListView wraps the adapter. The wrapper
        // returns no item for the footer row, and onItemClick relies on that.
        footerView = createFooterView();
        comicLv = view.findViewById(com.caldatec.google.R.id.listview);
        comicLv.setOnItemClickListener(this);

        listAdapter = new BookListAddComicAdapter(getContext());
        comicLv.addFooterView(footerView);
        comicLv.setAdapter(listAdapter);

        // subscribeOn(io) runs this conversion off the main thread, and observeOn(main) delivers
        // onCompleted where views can be touched. The order of the two calls does not matter here.
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                comicBeanList.clear();
                if (CollectionUtils.isNotEmpty(bookComicBeanList)) {
                    ComicBean comicBean;
                    for (int i = 0; i < bookComicBeanList.size(); i++) {
                        comicBean = bookComicBeanList.get(i).covertComicBean();
                        comicBeanList.add(comicBean);
                    }
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        // With 5 comics and nothing selected yet, the host gets hasData(true) and
                        // then dataTip(5, 0). The callback only gets this first report if it was
                        // set before the conversion finished.
                        listAdapter.setData(comicBeanList);
                        listAdapter.notifyDataSetChanged();
                        if (CollectionUtils.isNotEmpty(comicBeanList)) {
                            setState(1);

                            if(callBack != null){
                                callBack.hasData(true);
                                callBack.dataTip(comicBeanList.size(), getSelectComicList().size());
                            }
                        } else {
                            setState(3);
                            if(callBack != null){
                                callBack.hasData(false);
                                callBack.dataTip(0, 0);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only switches to state 4; clickErrorRefresh has no body, so the screen
                        // offers no reload.
                        setState(4);
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
    }

    @Override
    protected void clickErrorRefresh() {

    }

    /**
     * 创建尾部视图
     * @return view
     */
    protected View createFooterView() {
        // Inflated without a parent. All three of its children are hidden, so the footer shows
        // none of its loading states.
        View footView = layoutInflater.inflate(com.midafen.novel.R.layout.mkz_layout_list_foot_loading, null);
        footView.findViewById(com.midafen.novel.R.id.loading_error).setVisibility(View.GONE);
        footView.findViewById(com.midafen.novel.R.id.loading).setVisibility(View.GONE);
        footView.findViewById(com.midafen.novel.R.id.no_more).setVisibility(View.GONE);
        return footView;
    }

    /**
     * 选择或取消选择全部漫画
     * @param isSelected true 选择全部 false 未选择全部
     */
    public void selectAllComic(boolean isSelected) {
        // Does nothing when the adapter is missing or empty. It does not report counts through the
        // callback, so a caller that needs them must ask for them itself.
        if (listAdapter != null && CollectionUtils.isNotEmpty(listAdapter.getData())) {
            if (isSelected) {
                listAdapter.selectAll();
            } else {
                listAdapter.unSelectAll();
            }
        }
    }

    /**
     * 获取当前选中态的漫画
     * @return 选中的漫画集合
     */
    public List<ComicBean> getSelectComicList() {
        // Returns null before initView has created the adapter; CollectionUtils checks in the
        // callers treat that as empty.
        if (listAdapter != null) {
            return listAdapter.getSelectedComicList();
        }
        return null;
    }

    /**
     * 获取当前列表下的漫画
     * @return 漫画集合
     */
    public List<ComicBean> getAllComicList() {
        if (listAdapter != null) {
            return listAdapter.getData();
        }
        return null;
    }

    /**
     * 点击移除按钮
     */
    public void removeComic() {
        // With nothing selected, only a toast is shown and no request is sent.
        if (CollectionUtils.isEmpty(getSelectComicList())) {
            MkzDialogUtils.showCustomToast(getActivity(), getString(com.midafen.novel.R.string.mkz_please_select_comic_first), false);
            return;
        }

        // Deletion starts only from the confirm button. The second listener is null, so the other
        // button just closes the dialog.
        MkzDialogUtils.showDialogWithBtn(getActivity(), "", getString(com.midafen.novel.R.string.mkz_is_remove_production_book),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteBookComic();
                    }
                }, null);
    }

    /**
     * Uses the argument only for the emptiness check and then joins the ids of the current
     * selection with commas, with no trailing comma. For example, selected ids 12 and 34 give
     * "12,34"; an empty selection gives "".
     */
    private String getComicId(List<ComicBean> comicBeanList) {
        String comicId = "";
        if (CollectionUtils.isNotEmpty(comicBeanList)) {
            comicBeanList = getSelectComicList();
            for (int i = 0; i < comicBeanList.size(); i++) {
                comicId += comicBeanList.get(i).getComicId();
                if (i != comicBeanList.size() - 1) {
                    comicId +=",";
                }
            }
        }
        return comicId;
    }

    private void deleteBook() {
        progressDialog = MkzDialogUtils.showProgressDialog(getActivity(), getString(com.midafen.novel.R.string.mkz_deleting_book_list), false, null);
        MkzRetrofit.getInstance(getActivity()).bookDelect(bookId, BaseUserManager.mUid,
                BaseUserManager.mSign)
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult bookDirBaseResult) {
                        getActivity().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.showToast(getActivity(), throwable.getMessage(), false);
                        MkzDialogUtils.dismissDialog(progressDialog);
                    }
                });
    }

    private void deleteBookComic() {
        // The progress dialog is shown first and dismissed in every result path below.
        progressDialog = MkzDialogUtils.showProgressDialog(getActivity(), getString(com.midafen.novel.R.string.mkz_deleting_comic), false, null);
        // The id string is built before the request, so it reflects the selection at the moment
        // the user confirmed.
        String comicIdList = getComicId(getSelectComicList());
        MkzRetrofit.getInstance(getActivity()).bookDelectComic(bookId, comicIdList,
                BaseUserManager.mUid, BaseUserManager.mSign)
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        // A result can arrive without an error yet still report failure, so
                        // isSuccess decides which branch runs.
                        if (baseResult.isSuccess()) {

                            // The intersection of the shown comics and the selection, kept in list
                            // order and matched through ComicBean equality. For example, data [A,
                            // B, C] with selection [C, A] gives [A, C], which leaves the list as
                            // [B].
                            List<ComicBean> deletedComicList = new ArrayList<>(listAdapter.getData());
                            deletedComicList.retainAll(getSelectComicList());
                            listAdapter.getData().removeAll(deletedComicList);
                            listAdapter.notifyDataSetChanged();
                            // After the selection is cleared, the report below becomes dataTip(1,
                            // 0) for the example above, and selectAll(false) resets the host's
                            // select-all state.
                            if (CollectionUtils.isNotEmpty(listAdapter.getSelectedComicList())) {
                                listAdapter.getSelectedComicList().clear();
                            }

                            if(callBack != null){
                                callBack.dataTip(listAdapter.getData().size(), getSelectComicList().size());
                                callBack.selectAll(false);
                            }

                            // Carries the book id so that other screens listening for this action
                            // can refresh that book.
                            Intent intent = new Intent();
                            intent.setAction("bc_book_delete_comic");
                            intent.putExtra("key_bc_operate_book_id", bookId);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                            MkzDialogUtils.showToast(getActivity(), getString(com.midafen.novel.R.string.mkz_del_comic_success), false);
                            MkzDialogUtils.dismissDialog(progressDialog);
                            getActivity().finish();
                        } else {
                            // The server rejected the request: its message is shown and the list
                            // and selection stay unchanged.
                            MkzDialogUtils.showToast(getActivity(), baseResult.getMessage(), false);
                            MkzDialogUtils.dismissDialog(progressDialog);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.showToast(getActivity(), throwable.getMessage(), false);
                        MkzDialogUtils.dismissDialog(progressDialog);
                    }
                });
    }

    /**
     * 添加漫画至某本漫单
     */
    public void addComicToBook() {
        if (CollectionUtils.isNotEmpty(getSelectComicList())) {
            // Copies every shown comic; the retainAll below then cuts the copy down to the
            // selected ones, so they keep the list's order rather than the order in which they
            // were picked.
            final List<ComicBean> selectComicList = new ArrayList<>(listAdapter.getData());
            final List<BookComicBean> bookComicBeanList = new ArrayList<>();
            Observable.fromCallable(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    selectComicList.retainAll(getSelectComicList());
                    for (int i = 0; i < selectComicList.size(); i++) {
                        BookComicBean bookComicBean = BookComicBean.covertBookComicBean(selectComicList.get(i));
                        bookComicBeanList.add(bookComicBean);
                    }
                    return null;
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {
                            // Starts the picker with the converted beans once the conversion
                            // completes. onError has no body, so a failed conversion opens
                            // nothing.
                            startActivity(SelectBookAddComicActivity.genIntent(getActivity(), bookComicBeanList));
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Void aVoid) {

                        }
                    });
        } else {
            MkzDialogUtils.showCustomToast(getActivity(), getString(com.midafen.novel.R.string.mkz_please_select_comic_first), false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row has no data, so the wrapping adapter returns null for it and a footer
        // click ends here.
        ComicBean comicBean = (ComicBean) parent.getAdapter().getItem(position);
        if (comicBean == null) {
            return;
        }
        List<ComicBean> selectComicBeans = listAdapter.getSelectedComicList();
        // Toggles the clicked comic: a selected comic is removed from the selection and any other
        // comic is added.
        if (CollectionUtils.isNotEmpty(selectComicBeans) && selectComicBeans.contains(comicBean)) {
            selectComicBeans.remove(comicBean);
            if(callBack != null){
                callBack.selectAll(false);
            }
        } else {
            selectComicBeans.add(comicBean);
            // getCount of the inner adapter counts comics only, not the footer. With 3 comics and
            // 2 already selected, picking the third makes the size 3 and reports selectAll(true).
            if (selectComicBeans.size() == listAdapter.getCount()) {
                if(callBack != null){
                    callBack.selectAll(true);
                }
            }
        }

        if(callBack != null){
            // Reports the new counts after every click, for either direction of the toggle.
            callBack.dataTip(listAdapter.getData().size(), selectComicBeans.size());
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Each instance holds its own callback; the latest setCallBack replaces it.
     */
    private CallBack callBack;

    public void setCallBack(CallBack callBack){
        this.callBack = callBack;
    }

    /**
     * selectAll tells the host whether every comic is selected, hasData is sent once after the
     * load, and dataTip carries the total and the selected count.
     */
    public interface CallBack{
        void selectAll(boolean b);
        void hasData(boolean exits);
        void dataTip(int comicTotal, int selectCount);
    }
}
