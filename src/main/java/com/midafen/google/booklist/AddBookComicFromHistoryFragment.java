/*
 * Shows the user's reading history as a selectable list and passes the chosen comics on, either
 * back to the host activity or to the server as additions to a book list. When the view is created
 * it fills the adapter from the locally stored history. If no sync time is known yet, or the
 * stored history was cleared, it also calls syncLocalList, which sends new history entries to the
 * server, stores the reply and shows it; pushing to load more repeats that sync. Selection lives
 * in the adapter, and CallBack tells the host whether there is data and whether every item is
 * selected. selectFinish and addComicToBook act only when the host is
 * AddBookComicFromHistoryActivity.
 */
package com.midafen.google.booklist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.midafen.google.business.main.bookshelf.UpdateListView;
import com.midafen.google.business.main.rank.RankActivity;
import com.midafen.google.business.main.recommend.RecommendTabFragment;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.views.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddBookComicFromHistoryFragment extends BaseDetailFragment implements View.OnClickListener, BookListAddHistoryComicAdapter.OnItemClick, UpdateListView {

    private static final String TAG = "HistoryListFragment";

    /**
     * Argument key under which newInstance(String) stores the book id and onCreate reads it back.
     */
    public static final String BOOK_ID = "book_id";

    public static final String ADD_HISTORY_COMIC_LIST = "add_history_comic_list";

    private SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView listView;

    private BookListAddHistoryComicAdapter listAdapter;

    /**
     * Sync point that syncLocalList overwrites from ReadSettingStore. While it is still 0,
     * onViewCreated treats the history as never synced: it shows the local list without forcing
     * the empty view and starts a sync.
     */
    public long updateTime = 0L;

    /**
     * Each instance holds its own callback; the most recent setCallBack call wins.
     */
    private CallBack callBack;

    /**
     * Progress dialog opened by addComicToBook; both the result handler and the error handler of
     * addComicListToBookList dismiss it.
     */
    private Dialog progressDialog;

    /**
     * Stays empty when the fragment is made by the no-argument newInstance or the arguments carry
     * no book id.
     */
    private String bookId = "";

    private UserManager userManager;

    /**
     * refreshListView redraws the list only while this is true, and clears it after one redraw.
     */
    private boolean hasReadUpdate;

    /**
     * Reports list state to the host: hasData tells whether the list has items, and selectAll
     * tells whether every item is now selected, so the host can update its own select-all control.
     */
    public interface CallBack {
        void hasData(boolean has);

        void selectAll(boolean bSelectAll);
    }


    /**
     * Made without arguments, so bookId remains the empty string.
     */
    public static AddBookComicFromHistoryFragment newInstance() {
        return new AddBookComicFromHistoryFragment();
    }

    public static AddBookComicFromHistoryFragment newInstance(String bookId) {
        AddBookComicFromHistoryFragment fragment = new AddBookComicFromHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BOOK_ID, bookId);
        fragment.setArguments(bundle);
        return fragment;
    }


    public void setCallBack(CallBack pCallBack) {
        callBack = pCallBack;
    }

    /**
     * Does nothing until createContentView has built the adapter.
     */
    public void selectAllComic(boolean bSelected) {
        if (listAdapter != null) {
            if (bSelected) {
                listAdapter.selectAll();
            } else {
                listAdapter.unSelectAll();
            }
        }

    }

    /**
     * Returns the selected comics to the host and closes it, or just closes it when nothing is
     * selected. Skipped when there is no activity, when it is finishing, or when it is another
     * activity type.
     */
    public void selectFinish() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getActivity() instanceof AddBookComicFromHistoryActivity) {
                if (CollectionUtils.isNotEmpty(getSelectComicList())) {
                    // Copying the adapter data and keeping only selected items gives them in list
                    // order rather than tap order: data [A, B, C] with selection [C, A] yields [A,
                    // C].
                    final List<ComicBean> list = new ArrayList<ComicBean>(listAdapter.getData());
                    list.retainAll(getSelectComicList());
                    ((AddBookComicFromHistoryActivity) getActivity()).finishBackData(list);
                } else {
                    getActivity().finish();
                }
            }

        }
    }

    /**
     * Returns null before the adapter exists, so callers check it with CollectionUtils helpers
     * that accept null.
     */
    public List<ComicBean> getSelectComicList() {
        if (listAdapter != null) {
            return listAdapter.getSelectedComicList();
        }
        return null;
    }

    /**
     * Joins the selected ids off the main thread, then posts them to the book list in
     * addComicListToBookList; with no selection it only shows a toast.
     */
    public void addComicToBook() {
        if (getActivity() instanceof AddBookComicFromHistoryActivity) {
            if (CollectionUtils.isNotEmpty(getSelectComicList())) {
                final List<ComicBean> list = new ArrayList<ComicBean>(listAdapter.getData());
                list.retainAll(getSelectComicList());
                progressDialog = MkzDialogUtils.showProgressDialog(getActivity(), getString(com.midafen.novel.R.string.mkz_adding_comic_to_book), false, null);
                Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // Ids are joined with commas and no trailing comma: ids 12, 34 and 56
                        // become "12,34,56".
                        String comicIds = "";
                        if (CollectionUtils.isNotEmpty(list)) {
                            for (int i = 0; i < list.size(); i++) {
                                comicIds = comicIds + list.get(i).getComicId();
                                if (i != list.size() - 1) {
                                    comicIds = comicIds + ",";
                                }
                            }
                        }
                        return comicIds;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<String>() {

                            // Holds the joined string from onNext so that onCompleted, which
                            // follows it, can pass it on.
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
                                this.comicIds = s;
                            }
                        });
            } else {
                MkzDialogUtils.showCustomToast(getActivity(),
                        getString(com.midafen.novel.R.string.mkz_please_select_comic_first), false);
            }
        }

    }


    /**
     * Sends bookId, the joined ids and the user's uid and sign to the server. On success it toasts
     * the server message and tells the host to finish; on failure it toasts the message. The
     * dialog is dismissed in every branch.
     */
    private void addComicListToBookList(String comicIds) {
        MkzRetrofit.getInstance(getContext())
                .addBookListComic(bookId, comicIds, userManager.getUid(), userManager.getSign())
                .compose(this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult result) {
                        if (result.isSuccess()) {
                            Log.d("mkz_log", "添加漫画成功");
                            MkzDialogUtils.showCustomToast(getActivity(), result.getMessage(), false);
                            if (getActivity() instanceof AddBookComicFromHistoryActivity) {
                                ((AddBookComicFromHistoryActivity) getActivity()).addComicToBookFinish();
                            }
                        } else {
                            Log.d("mkz_log", "添加漫画失败");
                            MkzDialogUtils.showCustomToast(getActivity(), result.getMessage(), false);

                        }
                        MkzDialogUtils.dismissDialog(progressDialog);
                    }
                }, new Action1<java.lang.Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("mkz_log", "添加漫画失败 : " + throwable.getMessage());
                        MkzDialogUtils.showCustomToast(getActivity(), throwable.getMessage(), false);
                        MkzDialogUtils.dismissDialog(progressDialog);
                    }
                });
    }


    /**
     * Reads the user and the book id before calling super.onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        userManager = UserManager.getInstance();
        // Finishing the activity does not end this method; the book id is still read and
        // super.onCreate still runs.
        if (TextUtils.isEmpty(userManager.getUid())) {
            getActivity().finish();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            bookId = bundle.getString(BOOK_ID, "");
        }

        super.onCreate(savedInstanceState);
    }

    private void updateViewByLoginOut() {
        View view = getView();
        if (view == null) {
            return;
        }
        if (listAdapter != null && listAdapter.getData() != null) {
            listAdapter.getData().clear();
            setState(3);
            view.findViewById(com.caldatec.google.R.id.login_layout).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Places the base class's detail layout in a custom root and lays the 45dp login bar over its
     * bottom edge; the login bar is added second so it draws on top.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //使用定制容器作为父容器
        ViewGroup rootView = (ViewGroup) inflater.inflate(com.caldatec.google.R.layout.mkz_fragment_history_list, container, false);
        LinearLayout loginLayout = (LinearLayout) inflater.inflate(com.caldatec.google.R.layout.mkz_layout_history_login, rootView, false);

        // These are FrameLayout params, so the bottom gravity takes effect as long as the inflated
        // root is a FrameLayout.
        FrameLayout.LayoutParams loginLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 45));
        loginLayoutParams.gravity = Gravity.BOTTOM;
        View detailLayout = super.onCreateView(inflater, container, savedInstanceState);
        rootView.addView(detailLayout);
        rootView.addView(loginLayout, loginLayoutParams);
        return rootView;
    }

    /**
     * Builds the history list with its own adapter and this fragment as click handler. Pull-down
     * refresh is off and only push-to-load-more is used, which reruns syncLocalList.
     */
    @Override
    protected View createContentView(ViewGroup container) {
        View contentView = LayoutInflater.from(getContext()).inflate(com.caldatec.google.R.layout.mkz_history_list, null);
        //ListView部分
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(com.caldatec.google.R.id.sl_history);
        listView = (RecyclerView) contentView.findViewById(com.caldatec.google.R.id.lv_history);

        listAdapter = new BookListAddHistoryComicAdapter(getContext());
        listAdapter.setOnItemClick(this);

        listView.setLayoutManager(new LinearLayoutManager(getContext()));

        listView.setAdapter(listAdapter);
        swipeRefreshLayout.setCanRefresh(false);
        swipeRefreshLayout.setTargetScrollWithLayout(false);
        swipeRefreshLayout.setOnPushLoadMoreListener(new SwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                syncLocalList();
            }
        });
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reuses the base empty view with history-specific image and texts; the rank button is wired
     * to onClick but hidden.
     */
    @Override
    protected View createDefaultEmptyView(ViewGroup container) {
        View emptyView = super.createDefaultEmptyView(container);
        ((ImageView) emptyView.findViewById(com.midafen.novel.R.id.empty_img)).setImageResource(com.caldatec.google.R.drawable.mkz_default_historynull);
        ((TextView) emptyView.findViewById(com.velneren.R.id.empty_text)).setText(com.midafen.novel.R.string.mkz_bookshelf_please_look_comic);
        ((TextView) emptyView.findViewById(com.midafen.novel.R.id.empty_action_text)).setText(com.midafen.novel.R.string.mkz_bookshelf_history_empty_tip);
        TextView skipRank = (TextView) emptyView.findViewById(com.velneren.R.id.btn_action);
        skipRank.setText(com.midafen.novel.R.string.mkz_bookshelf_goto_rank);
        skipRank.setVisibility(View.GONE);
        skipRank.setOnClickListener(this);
        return emptyView;
    }

    /**
     * Retrying from the error view syncs only when the user is logged in; otherwise it does
     * nothing.
     */
    @Override
    protected void clickErrorRefresh() {
        UserManager.getInstance();
        if (UserManager.isLogin()) {
            setState(2);
            syncLocalList();
        }
    }

    /**
     * Logged in: hides the login bar, shows the local list, and syncs when there is no sync time
     * yet or the history was cleared. Logged out: shows the login bar over the local list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserManager.getInstance();
        setState(2);
        if (UserManager.isLogin()) {
            view.findViewById(com.caldatec.google.R.id.login_layout).setVisibility(View.GONE);
            boolean isEmpty = ReadSettingStore.isEmptyHistory(getContext()); //是否清空数据

            // Only with a known sync time and uncleared history may an empty local list show the
            // empty view; otherwise the sync that follows decides what is shown.
            if (updateTime != 0 && !isEmpty) {
                showLocalList(true);
            } else {
                showLocalList(false);
            }
            // 首次登录,同步阅读记录
            if (updateTime == 0 || isEmpty) {
                syncLocalList();
            }
        } else {
            view.findViewById(com.caldatec.google.R.id.login_layout).setVisibility(View.VISIBLE);
            // 登录框和所有列表共存
            showLocalList(true);
        }
        TextView login = (TextView) view.findViewById(com.caldatec.google.R.id.login);
        login.setCompoundDrawablePadding(DisplayUtils.dip2px(getContext(), 5));
        login.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 同步阅读记录并显示到界面上
     */
    private void syncLocalList() {
        // Reads the last saved read time and fetches the history entries after it. With neither
        // shown items nor new entries the empty state is set; with no new entries alone the list
        // stays as it is and load-more is switched off.
        updateTime = ReadSettingStore.getUpdateTime(getContext(), 0);
        UserManager userManager = UserManager.getInstance();
        List<ComicBean> comicBeanList = ReadSettingStore.getComicIds(getContext(), updateTime);
        // listAdapter must already exist here, so this runs only after createContentView.
        if (CollectionUtils.isEmpty(listAdapter.getData()) && CollectionUtils.isEmpty(comicBeanList)) {
            setState(3);
            return;
        }
        if (CollectionUtils.isEmpty(comicBeanList)) {
            setState(1);
            // 显示记录
            swipeRefreshLayout.setCanLoadMore(false);
            swipeRefreshLayout.setLoadMore(false);
            return;
        }
        // New entries go to the server as a JSON array and a converted comic list comes back.
        Gson gson = new Gson();
        String jsonArr = gson.toJson(comicBeanList);
        MkzRetrofit.getInstance(getContext())
                .convertReadHistory(userManager.getUid(), userManager.getSign(), jsonArr)
                .subscribeOn(Schedulers.io())
                .compose(this.<List<ComicBean>>avoidStateLoss())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ComicBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error keeps the list if it has items (state 1) and falls back to
                        // state 4 only when nothing is shown.
                        setState(CollectionUtils.isEmpty(listAdapter.getData()) ? 4 : 1);
                        swipeRefreshLayout.setLoadMore(false);
                        MkzDialogUtils.showCustomToast(getActivity(), e.getMessage(), false);
                    }

                    @Override
                    public void onNext(List<ComicBean> comicBeen) {
                        // The server's list is written to local storage before it is checked, so
                        // an empty reply is stored as well.
                        ReadSettingStore.updateComicBean(getContext(),comicBeen);
                        if (!CollectionUtils.isEmpty(comicBeen)) {
                            setState(1);
                            listAdapter.setData(comicBeen);
                            if (callBack != null) {
                                callBack.hasData(true);
                                // New data arrives unselected, so the host's select-all control is
                                // reset.
                                callBack.selectAll(false);
                            }
                            // A reply of fewer than 5 comics is taken as the last page: 3 items
                            // switch load-more off, while 5 or more leave it on.
                            if (comicBeen.size() < 5) {
                                swipeRefreshLayout.setCanLoadMore(false);
                            }
                        } else {
                            setState(3);
                        }

                        swipeRefreshLayout.setLoadMore(false);
                        if (!CollectionUtils.isEmpty(comicBeen)) {
                            // The read time of the last returned comic becomes the sync point that
                            // syncLocalList reads on the next load-more.
                            ReadSettingStore.saveUpdateTime(getContext(), comicBeen.get(comicBeen.size() - 1).getReadTime());
                        }
                        // 更新阅读记录tab的首页推荐数据
                        RecommendTabFragment.changeHistory();
                    }
                });

    }

    /**
     * @param hasLogin 本地列表为空时是否显示空视图
     */
    private void showLocalList(boolean hasLogin) {
        // When the local list has items the adapter is cleared before refilling, so the list is
        // replaced rather than appended. The callback hears hasData whether or not there are
        // items.
        List<ComicBean> comicBeanList = ReadSettingStore.getLocalComic(getContext());  //本地列表
        if (!CollectionUtils.isEmpty(comicBeanList)) {
            setState(1);
            listAdapter.clearData();
            listAdapter.setData(comicBeanList);
        } else if (hasLogin) { // 列表为空时显示空视图
            setState(3);
        }
        if (callBack != null)
            callBack.hasData(CollectionUtils.isNotEmpty(comicBeanList));
    }


    private View createListFooterView() {
        return layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_bookshelf_list_footer, null);
    }

    /**
     * The login bar opens LoginActivity, and the empty view's hidden action button opens
     * RankActivity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == com.caldatec.google.R.id.login) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (view.getId() == com.velneren.R.id.btn_action) {
            Context context = getContext();
            startActivity(new Intent(context, RankActivity.class));
        }
    }

    /**
     * Called through UpdateListView; a full redraw happens only when hasReadUpdate was set.
     */
    @Override
    public void refreshListView() {
        if (hasReadUpdate) {
            hasReadUpdate = false;
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Toggles the tapped comic in the adapter's selected list and reports select-all changes to
     * the host.
     */
    @Override
    public void OnItemLienter(ComicBean comicBean, int position) {
        if (position >= listAdapter.getData().size()) {  //点击在头部，不进行处理
            return;
        }
        // The list returned by the adapter is changed in place and never handed back, so the
        // toggle takes effect only through that same list.
        List<ComicBean> list = listAdapter.getSelectedComicList();
        // Deselecting any comic means not all are selected any more.
        if (CollectionUtils.isNotEmpty(list) && list.contains(comicBean)) {
            list.remove(comicBean);
            if (callBack != null) {
                callBack.selectAll(false);
            }
        } else {
            list.add(comicBean);
            // Select-all is reported when the selected count equals getItemCount: with
            // getItemCount at 3 and two selected, tapping the third makes the size 3.
            if (list.size() == listAdapter.getItemCount()) {
                if (callBack != null) {
                    callBack.selectAll(true);
                }
            }
        }
        // The whole list is redrawn so every row's selection mark matches the list.
        listAdapter.notifyDataSetChanged();
    }
}
