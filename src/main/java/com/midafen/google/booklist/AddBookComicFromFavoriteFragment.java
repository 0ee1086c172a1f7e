/*
 * Loads the signed-in user's favorite comics page by page into a selectable list and turns the
 * chosen rows into one of two outcomes. Without a book id, selectFinish hands the selection back
 * through the host's finishBackData. With an id, addComicToBook joins the chosen comic ids on a
 * background thread, posts them with the user's uid and sign, and on success calls the host's
 * addComicToBookFinish. The selection lives in the adapter. Row taps, selectAllComic and each
 * loaded result keep the host's select-all icon and bottom bar in step through CallBack.
 */
package com.midafen.google.booklist;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.ComicBeanListResult;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddBookComicFromFavoriteFragment extends BasePageListFragment<ComicBean, ComicBeanListResult, ComicBeanListResult> {
    public static final String BOOK_ID = "book_id";
    public static final String ADD_FAVORITE_COMIC_LIST = "add_favorite_comic_list"; //选择的要加入书单的漫画列表

    /**
     * Stays empty unless newInstance(String) supplied an argument. It is read in onCreate and sent
     * as the target book of the add request.
     */
    private String bookId = "";

    private UserManager userManager;
    /**
     * The base list view inside the wrapper built by onCreateView, kept so onViewCreated can hide
     * it for a logged-out user.
     */
    private View listContentView;
    /**
     * Set in createAdapter. Until then it is null, so selectAllComic does nothing and
     * getSelectComicList returns null.
     */
    private BookListAddComicAdapter listAdapter;
    /**
     * Shown by addComicToBook and dismissed by either callback of addComicListToBookList.
     */
    private Dialog progressDialog;

    private boolean hasSelectedAll; //是否全选

    /**
     * Each instance holds its own callback; setCallBack replaces the previous one.
     */
    private CallBack callBack;

    public static AddBookComicFromFavoriteFragment newInstance() {
        return new AddBookComicFromFavoriteFragment();
    }

    public static AddBookComicFromFavoriteFragment newInstance(String bookId) {
        AddBookComicFromFavoriteFragment fragment = new AddBookComicFromFavoriteFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BOOK_ID, bookId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 全选或全不选所有漫画
     */
    public void selectAllComic(boolean selectAll) {
        if (listAdapter != null) {
            if (selectAll) {
                listAdapter.selectAll();
            } else {
                listAdapter.unSelectAll();
            }
        }
    }

    /**
     * Used in selection mode. It acts only while a live AddBookComicFromFavoriteActivity hosts the
     * fragment.
     */
    public void selectFinish() {
        if (getActivity() != null
                && !getActivity().isFinishing()
                && getActivity() instanceof AddBookComicFromFavoriteActivity) {
            if (CollectionUtils.isNotEmpty(getSelectComicList())) {
                // Copying the loaded data and keeping only selected items yields the selection in
                // list order, not tap order. For example, rows A, B, C with C then A tapped give
                // [A, C]. retainAll relies on ComicBean equality.
                List<ComicBean> list = new ArrayList<>(listAdapter.getData());
                list.retainAll(getSelectComicList());
                ((AddBookComicFromFavoriteActivity) getActivity()).finishBackData(list);
            } else {
                // With nothing selected, the activity closes without setting a result.
                getActivity().finish();
            }
        }
    }

    public void  addComicToBook() {
        if (getActivity() instanceof AddBookComicFromFavoriteActivity) {
            if (CollectionUtils.isNotEmpty(getSelectComicList())) {
                final List<ComicBean> list = new ArrayList<>(listAdapter.getData());
                list.retainAll(getSelectComicList());

                progressDialog = MkzDialogUtils.showProgressDialog(getActivity(), getString(com.midafen.novel.R.string.mkz_adding_comic_to_book), false, null);
                Observable<String> observable = Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // Joins the ids with commas and no trailing separator: ids 12, 34 and 56
                        // give "12,34,56", and a single id gives just that id.
                        String comicIds = "";
                        if (CollectionUtils.isNotEmpty(list)) {
                            for (int i = 0 ; i < list.size(); i ++) {
                                comicIds += list.get(i).getComicId();
                                if (i != list.size() - 1) {
                                    comicIds += ",";
                                }
                            }
                        }
                        return comicIds;
                    }
                });

                // subscribeOn runs the joining on the IO scheduler, while observeOn delivers
                // onNext and onCompleted on the main thread, where the follow-up request and
                // dialog work start.
                observable.observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<String>() {
                            // fromCallable emits one value and then completes, so onNext stores
                            // the string and onCompleted sends it.
                            String comicIds = "";
                            @Override
                            public void onCompleted() {
                                addComicListToBookList(comicIds);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(String s) {
                                comicIds = s;
                            }
                        });
            } else {
                // With nothing selected, a toast asks the user to pick comics first and no request
                // is sent.
                MkzDialogUtils.showCustomToast(getActivity(), getString(com.midafen.novel.R.string.mkz_please_select_comic_first), false);
            }
        }
    }

    /**
     * Sends the add request for bookId on the computation scheduler and handles the outcome on the
     * main thread.
     */
    private void addComicListToBookList(final String comicIds) {
        MkzRetrofit.getInstance(getContext())
                .addBookListComic(bookId, comicIds, userManager.getUid(), userManager.getSign())
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult bean) {
                        // The server's message becomes the toast text in both branches. Only a
                        // success reaches the host's broadcast-and-close step, and the dialog is
                        // dismissed either way.
                        if (bean.isSuccess()) {
                            Log.d("mkz_log", "添加漫画成功");
                            MkzDialogUtils.showCustomToast(getActivity(), bean.getMessage(), false);

                            if (getActivity() instanceof AddBookComicFromFavoriteActivity) {
                                ((AddBookComicFromFavoriteActivity)getActivity()).addComicToBookFinish();
                            }
                        } else {
                            Log.d("mkz_log", "添加漫画失败");
                            MkzDialogUtils.showCustomToast(getActivity(), bean.getMessage(), false);
                        }

                        MkzDialogUtils.dismissDialog(progressDialog);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        Log.d("mkz_log", "添加漫画失败 : " + e.getMessage());
                        // A request error shows the exception message and dismisses the dialog,
                        // leaving the screen open.
                        MkzDialogUtils.showCustomToast(getActivity(), e.getMessage(), false);
                        MkzDialogUtils.dismissDialog(progressDialog);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate. With no uid the host activity is told to finish, and the
        // rest of onCreate still runs.
        userManager = UserManager.getInstance();
        if (TextUtils.isEmpty(userManager.getUid())) {
            getActivity().finish();
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields the empty default, which keeps selection mode.
            bookId = bundle.getString(BOOK_ID, "");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void load(boolean isRefresh) {
        // When the user is logged out, the base loading is skipped and no favorites request is
        // made.
        if (UserManager.getInstance().isLogin()) {
            super.load(isRefresh);
        }
    }

    @Override
    protected void loadSuccess(ComicBeanListResult result, boolean isRefresh) {
        super.loadSuccess(result, isRefresh);
    }

    @Override
    protected void loadFailed(Throwable throwable, boolean isRefresh, boolean hasData) {
        super.loadFailed(throwable, isRefresh, hasData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wraps the base list view in a full-size FrameLayout and returns the wrapper, so the list
        // alone can be hidden.
        FrameLayout rootView = new FrameLayout(getContext());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listContentView = super.onCreateView(inflater, container, savedInstanceState);
        rootView.addView(listContentView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDividerHeight(0);
        getListView().setSelector(com.midafen.novel.R.color.mkz_transparent);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading the item through parent.getAdapter() keeps the position right when the
                // ListView wraps the adapter, as it does once header views are added.
                ComicBean comicBean = (ComicBean) parent.getAdapter().getItem(position);
                List<ComicBean> selectList = listAdapter.getSelectedComicList();
                // Tapping a selected comic removes it and clears the select-all icon. Tapping any
                // other comic adds it and sets the icon only when every loaded row is selected,
                // for example the 18th pick out of 18 rows.
                if (CollectionUtils.isNotEmpty(selectList) && selectList.contains(comicBean)) {
                    selectList.remove(comicBean);
                    if (callBack != null) {
                        callBack.selectAll(false);
                    }
                } else {
                    selectList.add(comicBean);
                    if (selectList.size() == listAdapter.getCount()) {
                        if (callBack != null) {
                            callBack.selectAll(true);
                        }
                    }
                }
                // Redraws the rows so their checked state follows the changed selection.
                listAdapter.notifyDataSetChanged();
            }
        });
        // The list's visibility is decided once, when the view is created.
        if (UserManager.getInstance().isLogin()) {
            listContentView.setVisibility(View.VISIBLE);
        } else {
            listContentView.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        // Reuses the base empty view and swaps in an image and texts for the empty favorites case.
        View view = super.createDefaultEmptyView(parent);
        ((ImageView) view.findViewById(com.midafen.novel.R.id.empty_img)).setImageResource(com.caldatec.google.R.drawable.mkz_default_collnull);
        ((TextView) view.findViewById(com.velneren.R.id.empty_text)).setText(com.midafen.novel.R.string.mkz_load_data_favorite_empty);
        ((TextView) view.findViewById(com.midafen.novel.R.id.empty_action_text)).setText(com.midafen.novel.R.string.mkz_load_data_favorite_empty_tip);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected Observable<ComicBeanListResult> getObservable(boolean isRefresh, int page, int pageSize) {
        UserManager userManager = UserManager.getInstance();
        return MkzRetrofit.getInstance(getContext())
                .getFavoriteList(userManager.getUid(), userManager.getSign(), page, pageSize);
    }

    @Override
    protected BaseListAdapter<ComicBean> createAdapter() {
        // Kept in listAdapter so the selection methods reach the same adapter the list displays.
        listAdapter = new BookListAddComicAdapter(getContext());
        return listAdapter;
    }

    @Override
    protected ComicBeanListResult getDataResult(ComicBeanListResult result) {
        // Each result shows the bottom bar only when it has items. It turns the select-all icon
        // off for a non-empty result and on for an empty one.
        if (callBack != null) {
            callBack.hasData(CollectionUtils.isNotEmpty(result.getDataList()));
            callBack.selectAll(CollectionUtils.isNotEmpty(result.getDataList()) ? false : true);
        }

        return result;
    }

    @Override
    protected int pageSize() {
        return 18;
    }

    public List<ComicBean> getSelectComicList() {
        if (listAdapter != null) {
            return listAdapter.getSelectedComicList();
        }
        return null;
    }

    /**
     * Implemented by the host activity: hasData toggles its bottom bar, and selectAll sets its
     * icon without touching the adapter.
     */
    public interface CallBack {
        void hasData(boolean hasData);

        void selectAll(boolean selectAll);
    }
}
