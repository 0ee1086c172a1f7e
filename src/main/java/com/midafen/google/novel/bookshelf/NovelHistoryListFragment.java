/*
 * Shows the user's novel reading history as a list backed by NovelRepository records.
 * showLocalList paints every stored record at once. syncLocalList takes the next page of records
 * after a stored update time, fetches each novel's intro and chapter info, writes the enriched
 * page back and hands it to the adapter. Pull-to-refresh replaces all local records with the
 * server history and then syncs, and scrolling to the end syncs again. A static PublishSubject,
 * EventBus messages and static login flags let other screens ask for a reload. A manage mode,
 * driven through the parent NovelBookShelfFragment, adds a bottom bar whose delete goes to the
 * server before local records are removed.
 */
package com.midafen.google.novel.bookshelf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.midafen.google.bean.ComicDetail;
import com.midafen.google.bean.ComicUserInfo;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.main.bookshelf.UpdateListView;
import com.midafen.google.business.read.ReadActivity;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.novel.bookshelf.adpter.NovelHistoryAdapter;
import com.midafen.google.novel.read.NovelRepository;
import com.midafen.novel.bean.NovelChapterInfo;
import com.midafen.novel.network.NovelCall;
import com.midafen.novel.store.NovelReadStore;
import com.caldatec.google.R;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.bean.HistoryBean;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.greendao_bean.ComicCacheBean;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.greendao_bean.NovelRecordBean;
import com.solmetec.library.network.HistoryCall;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.views.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class NovelHistoryListFragment extends BaseDetailFragment
        implements com.midafen.google.business.main.bookshelf.BookManager,View.OnClickListener,
        NovelHistoryAdapter.EditCallback,NovelHistoryAdapter.ClickCallBack,
        NovelHistoryAdapter.OnItemClick,UpdateListView {

    /**
     * Created in createContentView. Several later methods, such as showLocalList and
     * toggleSelectAll, check it for null before use.
     */
    private NovelHistoryAdapter listAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listView;
    private static final String TAG = "NovelHistoryListFragment";
    /**
     * Zero-based position of the last visible row, refreshed on every scroll and read when
     * scrolling goes idle.
     */
    private int lastPosition = 0;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Guards the scroll-triggered sync so that only one runs at a time. It is set by the scroll
     * listener and cleared when the enriched page stream ends.
     */
    private boolean isLoading = false;

    /**
     * A synced page shorter than this counts as the end of the history. For example, a page of 7
     * shows the no-more footer, while a page of 10 shows the loading footer instead.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * Shared by all instances. Each fragment subscribes in onCreate until DESTROY: true reloads
     * the local list, false runs a sync, and either value hides the manage bar.
     */
    public static final PublishSubject<Boolean> HISTORY_PUBLISH_SUBJECT = PublishSubject.create();
    /*小说书架管理*/
    private View mangeView;
    private TextView selectAllView;
    private TextView deleteView;
    /**
     * Mirrors whether every row is selected. toggleSelectAll flips it, onEditChange recomputes it,
     * and manageBook resets it.
     */
    private boolean hasSelectedAll;
    /**
     * Static, so the value outlives a single instance. It is set from the user status stream and
     * is consumed, then cleared, by refreshListView.
     */
    private static boolean hasLoginOutStatus = false;
    /**
     * Static pending flag set by status 1 and cleared by status 2. refreshListView clears it and
     * hides the login bar.
     */
    private static boolean hasChangeLoginStatus = false;
    /**
     * Set by onUpdateChange and consumed by refreshListView, which redraws the adapter once.
     */
    private boolean hasReadUpdate;
    /**
     * Cursor for paging. syncLocalList overwrites it with the value stored in NovelReadStore, and
     * onViewCreated syncs only while it is still 0.
     */
    public long updateTime = 0;
    /**
     * Set after a server refresh so that the next non-empty synced page clears the adapter before
     * its rows are set.
     */
    private boolean isRefresh = false;
    private Dialog progressDialog;

    /**
     * Emits true on the shared subject, so every subscribed instance reloads its local list.
     */
    public static void changeHistory() {
        HISTORY_PUBLISH_SUBJECT.onNext(true);
    }

    /**
     * Emits false on the shared subject, so every subscribed instance runs syncLocalList.
     */
    public static void updateHistory() {
        HISTORY_PUBLISH_SUBJECT.onNext(false);
    }
    public static NovelHistoryListFragment newInstant() {
        return new NovelHistoryListFragment();
    }

    /**
     * Runs on the main thread, so subject subscribers triggered from here also run there. Only
     * messages with code 11 react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean msgBean) {
        if (msgBean != null) {
            if (msgBean.getCode() == 11) {
                changeHistory();
            }
        }
    }

    @Override
    public void onCreate(Bundle mkzBundle) {
        // Registered before super.onCreate. onViewCreated registers again only when this instance
        // is missing, and onDestroyView unregisters, so a recreated view re-registers.
        EventBus.getDefault().register(this);
        super.onCreate(mkzBundle);
        // The subscription lives until DESTROY and only records flags. The view work is deferred
        // until refreshListView runs.
        UserManager.getInstance().getStatusObservable()
                .compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        // Each branch clears the other flag, so only the latest status is acted on
                        // later.
                        if (status == 1) {
                            hasChangeLoginStatus = true;
                            hasLoginOutStatus = false;
                        }
                        if (status == 2) {
                            hasLoginOutStatus = true;
                            hasChangeLoginStatus = false;
                        }
                    }
                }, new Action1<Throwable>() {
                    // Giving an error action keeps RxJava 1 from throwing
                    // OnErrorNotImplementedException; errors from the status stream are dropped.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        HISTORY_PUBLISH_SUBJECT.compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLocal) {
                if (isLocal) {
                    showLocalList();
                } else {
                    syncLocalList();
                }
                hideManageView(false);
            }
        });

    }
    /**
     * Returns before touching the view when the adapter or its data is null, so the login bar
     * stays as it was in that case. Otherwise it empties the rows, switches to state 3, shows the
     * login bar and hides the manage bar.
     */
    private void updateViewByLoginOut() {
        if (getView() == null) {
            return;
        }
        if (listAdapter != null && listAdapter.getData() != null) {
            listAdapter.getData().clear();
            setState(3);
        }else {
            return;
        }
        getView().findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
        hideManageView(false);
    }
    /**
     * Does nothing once the view is gone; otherwise reloads every local record.
     */
    public void updateViewByPreferenceCache() {
        if (getView() == null) {
            return;
        }
        showLocalList();
    }
    @Override
    public View onCreateView(LayoutInflater mkzInflater, ViewGroup mkzContainer, Bundle mkzBundle) {
        // The root stacks a 45dp login bar above the base class's content view. Later code finds
        // that bar by R.id.login_layout and toggles it.
        LinearLayout rootGroup = (LinearLayout) mkzInflater.inflate(R.layout.mkz_fragment_history_list, mkzContainer, false);
        LinearLayout loginView = (LinearLayout) mkzInflater.inflate(R.layout.mkz_layout_novel_history_login, rootGroup, false);
        rootGroup.addView(loginView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 45)));
        View contentView = super.onCreateView(mkzInflater, mkzContainer, mkzBundle);
        rootGroup.addView(contentView);
        return rootGroup;
    }
    @Override
    protected View createContentView(ViewGroup mkzParent) {
        // Builds the history RecyclerView with item dividers inside the custom SwipeRefreshLayout.
        View viewGroup = LayoutInflater.from(getContext()).inflate(R.layout.mkz_history_list, null);
        swipeRefreshLayout = (SwipeRefreshLayout) viewGroup.findViewById(R.id.sl_history);
        listView = (RecyclerView) viewGroup.findViewById(R.id.lv_history);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(),R.drawable.recycle_itemdecoration));
        listView.addItemDecoration(itemDecoration);
        listAdapter = new NovelHistoryAdapter(getContext(),false,this,this);
        listAdapter.setClickCallBack(this);

        linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(listAdapter);
        // Load-more on the refresh layout is switched off. Paging is driven by the scroll listener
        // below instead.
        swipeRefreshLayout.setDefaultView(true);
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setCanLoadMore(false);
        swipeRefreshLayout.setLoadMore(false);
        // A pull runs refreshHistoryList, which stops the spinner on every exit path.
        swipeRefreshLayout.setOnPullRefreshListener(new SwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHistoryList();
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling stops and the last visible position equals getCount().
                // Because positions are zero-based, with getCount() of 10 the row at position 10
                // must be on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastPosition == listAdapter.getCount() && !isLoading) {
                    isLoading = true;
                    syncLocalList();
                }
            }
        });
        return viewGroup;
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        View view = super.createDefaultEmptyView(parent);
        ImageView img = (ImageView)view. findViewById(com.midafen.novel.R.id.empty_img);
        img.setImageResource(com.midafen.novel.R.drawable.mkz_nevol_history_empty);
        TextView emptyText = view.findViewById(com.velneren.R.id.empty_text);
        emptyText.setText(com.midafen.novel.R.string.mkz_no_novel_history);
        TextView emptyTextTip = view.findViewById(com.midafen.novel.R.id.empty_action_text);
        emptyTextTip.setText(com.midafen.novel.R.string.mkz_no_novel_history_tip);
        return view;
    }
    @Override
    protected void clickErrorRefresh() {
        if (UserManager.getInstance().isLogin()) {
            setState(2);
            syncLocalList();
        }
    }
    /**
     * When logged in, shows a progress dialog and asks for the comic user info to get the auto-buy
     * flag. Both success and failure dismiss the dialog and continue to getComicType, with false
     * on failure. Logged-out users go straight on with false.
     */
    private void checkAutoBuyStatus(final ComicBean comicBean) {
        UserManager userManager = UserManager.getInstance();
        if (UserManager.isLogin()) {
            progressDialog = MkzDialogUtils.showProgressDialog(getActivity(),
                    "", false, null);
            MkzRetrofit.getInstance(getActivity()).getComicUserInfo(comicBean.getComicId()
                    , userManager.getUid(), userManager.getSign()).compose(this.<ComicUserInfo>avoidStateLoss())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ComicUserInfo>() {
                        @Override
                        public void call(ComicUserInfo comicUserInfo) {
                            MkzDialogUtils.dismissDialog(progressDialog);
                            getComicType(comicBean,comicUserInfo.isAutoBuy());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            MkzDialogUtils.dismissDialog(progressDialog);
                            getComicType(comicBean,false);
                        }
                    });
        } else {
            getComicType(comicBean,false);
        }
    }

    /**
     * Fetches comic details and opens ReadActivity at the last read chapter and page. If the
     * request fails, it falls back to loadCacheList with the same auto-buy flag.
     */
    private void getComicType(ComicBean comicBean,boolean isAutoBuy) {
        String header = NetAccessStrategy.getRequestNetHeader(0, 86400);
        MkzRetrofit.getInstance(getContext())
                .getComicDetailInfo(comicBean.getComicId(), header)
                .compose(this.<ComicDetail>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ComicDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadCacheList(comicBean, isAutoBuy);

                    }

                    @Override
                    public void onNext(ComicDetail comicDetail) {
                        startActivity(ReadActivity.genIntent(getContext(),
                                comicDetail, comicBean.getLastReadChapterId(), comicBean.getLastPageId(), isAutoBuy));
                    }
                });
    }

    /**
     * Reads all cached comics off the main thread and copies the type of the first entry with the
     * same comic id into comicBean. ReadActivity opens with comicBean whether a match is found,
     * the list is empty, or the read fails.
     */
    private void loadCacheList(final ComicBean comicBean, final boolean isAutoBuy) {
        Observable.fromCallable(new Callable<List<ComicCacheBean>>() {
            @Override
            public List<ComicCacheBean> call() throws Exception {
                return CacheDataUtils.getAllComic();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ComicCacheBean>>() {
                    @Override
                    public void call(List<ComicCacheBean> cacheBeanList) {
                        if (CollectionUtils.isNotEmpty(cacheBeanList)) {
                            for (ComicCacheBean bean : cacheBeanList) {
                                if (comicBean.getComicId().equals(bean.getComicId())) {
                                    // The cached type is stored on the bean as a string.
                                    comicBean.setType(bean.getType() + "");
                                    break;
                                }
                            }
                        }
                        startActivity(ReadActivity.genIntent(getContext(),
                                comicBean, comicBean.getLastReadChapterId(), comicBean.getLastPageId(), isAutoBuy));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        startActivity(ReadActivity.genIntent(getContext(),
                                comicBean, comicBean.getLastReadChapterId(), comicBean.getLastPageId(), isAutoBuy));
                    }
                });
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        UserManager userManager = UserManager.getInstance();
        if (UserManager.isLogin()) {
            view.findViewById(R.id.login_layout).setVisibility(View.GONE);
            showLocalList();
            if (updateTime == 0) {
                syncLocalList();
            }
        } else {
            view.findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
            showLocalList();
        }

        // The parent's static changeManageState is called here and after each list load, delete
        // and refresh in this class.
        NovelBookShelfFragment.changeManageState();
        TextView loginView = view.findViewById(R.id.login);
        loginView.setCompoundDrawablePadding(DisplayUtils.dip2px(getContext(), 5));
        loginView.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreate and onViewCreated, so no events reach a fragment
        // without a view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Needs both uid and sign; when either is empty, only the spinner is stopped. On a server
     * error the spinner stops and local records stay as they are.
     */
    private void refreshHistoryList() {
        UserManager userManager = UserManager.getInstance();
        if (TextUtils.isEmpty(userManager.getUid()) || TextUtils.isEmpty(userManager.getSign())) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Fetches the server history list. Each result replaces local state in the callback below.
        HistoryCall.obtain().getHistory(userManager.getUid(), userManager.getSign(), String.valueOf(401))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<HistoryBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(final List<HistoryBean> historyBeanList) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Set on the main thread before the background rewrite, so the page
                        // produced by the sync that follows clears the old rows.
                        isRefresh = true;
                        Observable.fromCallable(new Callable<Boolean>() {

                            @Override
                            public Boolean call() throws Exception {
                                // Runs on the io scheduler. It converts the server beans, clears
                                // the stored history, deletes every record and merges the new
                                // ones. Only after that does syncLocalList read the update time
                                // from the same store.
                                List<NovelRecordBean> recordBeanList = NovelRecordBean.convert(historyBeanList);
                                NovelReadStore.clearHistory(getContext());
                                NovelRepository.getInstance().delectAllRecord();
                                NovelRepository.getInstance().mergeRecord(recordBeanList,new ArrayList<>());
                                return true;
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<Boolean>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    // If the rewrite fails, no sync follows and isRefresh stays
                                    // set until some later page is shown.
                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        syncLocalList();
                                    }
                                });
                    }
        });
    }
    /**
     * Gets the records after the stored update time and fetches intro and chapter info for each
     * one. It saves the enriched page, shows it, and moves the update time to the last record's
     * read time.
     */
    private void syncLocalList() {
        updateTime = NovelReadStore.getUpdateTime(getContext(),0);
        UserManager userManager = UserManager.getInstance();
        Observable.fromCallable(new Callable<List<NovelRecordBean>>() {

            @Override
            public List<NovelRecordBean> call() throws Exception {
                return NovelRepository.getInstance().getPageRecordList(updateTime);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<NovelRecordBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(final List<NovelRecordBean> recordBeanList) {
                // With no rows on screen and nothing new, the view moves to state 3. With rows
                // already shown, an empty page keeps them and moves to state 1.
                if (CollectionUtils.isEmpty(listAdapter.getData()) && CollectionUtils.isEmpty(recordBeanList)) {
                    setState(3);
                    return;
                }
                if (CollectionUtils.isEmpty(recordBeanList)) {
                    setState(1);
                    return;
                }
                // concatMap handles records one after another and keeps page order. If any single
                // intro or chapter request fails, the whole page errors, toList emits nothing, and
                // the page is not saved or shown.
                Observable.from(recordBeanList).concatMap(new Func1<NovelRecordBean, Observable<NovelRecordBean>>() {
                    @Override
                    public Observable<NovelRecordBean> call(
                            final NovelRecordBean recordBean) {
                        // Intro and chapter info are requested in parallel, and zip pairs their
                        // first results into one record.
                        Observable<NovelIntroBean> storyInfo = NovelCall.obtain().getNovelIntro(recordBean.getObject_id())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                        recordBean.getChapter_id();
                        Observable<NovelChapterInfo> chapterInfo = NovelCall.obtain().getNovelChapterInfo(recordBean.getChapter_id(),recordBean.getObject_id())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                        return Observable.zip(storyInfo, chapterInfo,
                                new Func2<NovelIntroBean, NovelChapterInfo, NovelRecordBean>() {
                                    @Override
                                    public NovelRecordBean call(NovelIntroBean introBean,
                                                                NovelChapterInfo chapterInfo) {
                                        // A new record is built rather than the local one mutated.
                                        // Ids, page, read time, type, uid and look time come from
                                        // the local record, chapter title and number from the
                                        // chapter info, and the rest from the intro.
                                        NovelRecordBean historyBean = new NovelRecordBean();
                                        historyBean.setObject_id(introBean.getStory_id());
                                        historyBean.setTitle(introBean.getTitle());
                                        historyBean.setChapter_id(recordBean.getChapter_id());
                                        historyBean.setChapterTitle(chapterInfo.getTitle());
                                        historyBean.setNumber(chapterInfo.getNum());
                                        historyBean.setPage_id(recordBean.getPage_id());
                                        historyBean.setCover(introBean.getCover());
                                        historyBean.setCover_lateral(introBean.getCover_lateral());
                                        historyBean.setLastChapterTitle(introBean.getChapter_title());
                                        historyBean.setLastChapterId(introBean.getChapter_id());
                                        historyBean.setLastChapterStartTime(introBean.getChapter_start_time());
                                        historyBean.setStatus(introBean.getStatus());
                                        historyBean.setReadTime(recordBean.getReadTime());
                                        historyBean.setType(recordBean.getType());
                                        historyBean.setFinish(introBean.getFinish());
                                        historyBean.setUid(recordBean.getUid());
                                        historyBean.setLook_time(recordBean.getLook_time());
                                        return historyBean;
                                    }
                                });
                    }
                }).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<NovelRecordBean>>() {
                            @Override
                            public void onCompleted() {
                                // isLoading goes back to false only here, when the enriched page
                                // completes or fails. The early returns above for empty pages
                                // leave it set. While it is set, the scroll listener starts
                                // no further loads.
                                isLoading = false;
                            }

                            @Override
                            public void onError(Throwable e) {
                                isLoading = false;
                            }

                            @Override
                            public void onNext(final List<NovelRecordBean> novelRecordBeanPageList) {
                                Observable.fromCallable(new Callable<Boolean>() {
                                    @Override
                                    public Boolean call() throws Exception {
                                        // Writes the enriched page back to the repository off the
                                        // main thread before the adapter sees it. If the write
                                        // fails, the page is not shown.
                                        NovelRepository.getInstance().updateRecord(novelRecordBeanPageList);
                                        return true;
                                    }
                                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<Boolean>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }

                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                // An empty result means state 3. Otherwise state 1
                                                // is set, the rows are cleared first if isRefresh is
                                                // set, and the footer is chosen by comparing the
                                                // page size with PAGE_SIZE.
                                                if (CollectionUtils.isEmpty(novelRecordBeanPageList)) {
                                                    setState(3);
                                                } else {
                                                    setState(1);
                                                    if (isRefresh) {
                                                        isRefresh = false;
                                                        listAdapter.clearData();
                                                    }
                                                    listAdapter.showLoading(false);
                                                    listAdapter.setData(novelRecordBeanPageList);
                                                    if (novelRecordBeanPageList.size() < PAGE_SIZE) {
                                                        listAdapter.showNotMore(true);
                                                    } else {
                                                        listAdapter.showNotMore(false);
                                                        listAdapter.showLoading(true);
                                                    }
                                                }

                                                if (!CollectionUtils.isEmpty(novelRecordBeanPageList)) {
                                                    // The read time of the page's last record becomes
                                                    // the cursor for the next getPageRecordList call.
                                                    NovelReadStore.saveUpdateTime(getContext(),novelRecordBeanPageList.get(novelRecordBeanPageList.size()-1).getReadTime());
                                                }

                                                NovelBookShelfFragment.changeManageState();
                                            }
                                        });
                            }
                        });
            }
        });
    }
    /**
     * Loads all local records, clears the adapter and shows them, or moves to state 3 when there
     * are none. Errors leave the list unchanged and skip changeManageState, which only runs on
     * completion.
     */
    private void showLocalList() {
        Observable.fromCallable(new Callable<List<NovelRecordBean>>() {

            @Override
            public List<NovelRecordBean> call() throws Exception {
                return NovelRepository.getInstance().getAllRecord();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<NovelRecordBean>>() {
            @Override
            public void onCompleted() {
                NovelBookShelfFragment.changeManageState();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(final List<NovelRecordBean> recordBeanList) {
                if (listAdapter != null) {
                    listAdapter.clearData();
                }
                if (!CollectionUtils.isEmpty(recordBeanList)) {
                    setState(1);
                    listAdapter.setData(recordBeanList);
                    // A second full read is compared by size with the first. Equal sizes show the
                    // no-more footer, and any difference shows the loading footer.
                    Observable.fromCallable(new Callable<List<NovelRecordBean>>() {

                        @Override
                        public List<NovelRecordBean> call() throws Exception {
                            return NovelRepository.getInstance().getAllRecord();
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<List<NovelRecordBean>>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(List<NovelRecordBean> storyInfoBeanList) {
                                    if (storyInfoBeanList.size() == recordBeanList.size()) {
                                        listAdapter.showNotMore(true);
                                    } else {
                                        listAdapter.showNotMore(false);
                                        listAdapter.showLoading(true);
                                    }
                                }
                            });
                } else {
                    setState(3);
                }
            }
        });
    }
    private View createListFooterView() {
        return layoutInflater.inflate(R.layout.mkz_layout_bookshelf_list_footer, null);
    }

    /**
     * Handles the login button in the login bar and the select-all and delete buttons that
     * showManageView wires on the manage bar.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (view.getId() == R.id.btn_select_all) {
            toggleSelectAll();
        } else if (view.getId() == R.id.btn_delete) {
            deleteSelectedNovel();
        }
    }
    /**
     * Relies on selectAllView, so showManageView must have run first. It flips the adapter's
     * selection, then the flag, and then sets the label and icon to match the new flag.
     */
    private void toggleSelectAll() {
        if (listAdapter == null) {
            return;
        }
        if (hasSelectedAll) {
            listAdapter.unSelectAll();
        } else {
            listAdapter.selectAll();
        }
        hasSelectedAll = !hasSelectedAll;
        if (hasSelectedAll) {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_unselect_all2);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.midafen.novel.R.drawable.mkz_novel_book_choose_all_on, 0, 0, 0);
        } else {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.midafen.novel.R.drawable.mkz_novel_book_choose_all_off, 0, 0, 0);
        }
    }
    /**
     * Returns without a request when nothing is selected. Otherwise it serializes the selected
     * records to JSON with Gson and sends them together with uid and sign.
     */
    private void deleteSelectedNovel() {
        FragmentActivity activity = getActivity();
        final Set<String> selectedSet = listAdapter == null ? Collections.<String>emptySet() : listAdapter.getSelectedNovel();
        if (selectedSet.isEmpty()) {
            return;
        }
        UserManager userManager = UserManager.getInstance();
        final Dialog dialog = MkzDialogUtils.showProgressDialog(activity,
                getString(com.midafen.novel.R.string.mkz_syncing), true, null);
        List<NovelRecordBean> recordBeanList = listAdapter.getSelectedNovelRecordBean();
        String json = new Gson().toJson(recordBeanList);

        // The local records are deleted by novel id once the server delete has succeeded.
        HistoryCall.obtain().deleteReadHistory(userManager.getUid(), userManager.getSign(), json)
                .doOnNext(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        // doOnNext sits before subscribeOn and observeOn, so this local delete
                        // runs on the io scheduler before the main-thread callback. The selected
                        // ids are copied into a list.
                        NovelRepository.getInstance().deleteRecordIdList(new ArrayList<>(selectedSet));
                    }
                })
                .compose(this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the bar is hidden, the dialog dismissed and a failure toast
                        // shown; local records are untouched.
                        hideManageView(true);
                        MkzDialogUtils.dismissDialog(dialog);
                        MkzDialogUtils.showToast(getContext(), com.velneren.R.string.mkz_request_failure, false);

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        // On success, manage mode ends, the rows are cleared, the local list is
                        // reloaded and a sync follows.
                        MkzDialogUtils.showToast(getContext(), com.midafen.novel.R.string.mkz_delete_success, false);
                        finishManage(true);
                        MkzDialogUtils.dismissDialog(dialog);
                        listAdapter.clearData();
                        showLocalList();
                        NovelBookShelfFragment.changeManageState();
                        syncLocalList();
                    }
                });
    }



    /**
     * Manage mode is offered only when the adapter exists and is not empty.
     */
    @Override
    public boolean needManage() {
        return listAdapter != null && !listAdapter.isEmpty();
    }

    /**
     * Puts the adapter into edit mode, resets the select-all flag and shows the bar.
     */
    @Override
    public void manageBook() {
        if (listAdapter != null) {
            listAdapter.setEditMode(true);
        }
        hasSelectedAll = false;
        showManageView();
        //不能刷新swipeLayout
        swipeRefreshLayout.setCanRefresh(false);

    }

    /**
     * Requires the parent to be a NovelBookShelfFragment, or the cast throws. Logged-out users
     * lose the login bar while the manage bar is up.
     */
    private void showManageView() {
        ((NovelBookShelfFragment) getParentFragment()).hideTabBar();
        if (!UserManager.getInstance().isLogin()) {
            getView().findViewById(R.id.login_layout).setVisibility(View.GONE);
        }
        if (mangeView == null) {
            // inflate with a non-null root attaches the layout to the new FrameLayout and returns
            // that FrameLayout. That wrapper gets the translucent white background and is pinned
            // to the bottom of rootLayout.
            View root = layoutInflater.inflate(R.layout.mkz_layout_bookself_mange, new FrameLayout(getContext()));
            root.setBackgroundColor(Color.argb(200, 255, 255, 255));
            root.findViewById(R.id.btn_select_all).setOnClickListener(this);
            root.findViewById(R.id.btn_delete).setOnClickListener(this);
            selectAllView = (TextView) root.findViewById(R.id.tv_select_all);
            deleteView = (TextView) root.findViewById(R.id.tv_cache_selected);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            rootLayout.addView(root, params);
            mangeView = root;
        } else {
            // On reuse only the select-all label and icon are reset to the unselected look.
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.midafen.novel.R.drawable.mkz_novel_book_choose_off, 0, 0, 0);
        }
        mangeView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaving the screen always ends manage mode.
     */
    @Override
    public void onStop() {
        super.onStop();
        finishManage(true);
    }

    /**
     * Always restores the parent's tab bar and pull-to-refresh. Edit mode and the bar are switched
     * off only if the adapter was editing.
     */
    @Override
    public void finishManage(boolean animate) {
        ((NovelBookShelfFragment) getParentFragment()).showTabBar();
        if (listAdapter != null && listAdapter.isEditMode()) {
            listAdapter.setEditMode(false);
            hideManageView(animate);
        }
        //管理完成后刷新swipeLayout
        swipeRefreshLayout.setCanRefresh(true);
    }
    /**
     * Shows the login bar again for logged-out users even when no manage bar exists. After that, a
     * missing or already-gone bar returns early; otherwise it ends up GONE.
     */
    private void hideManageView(boolean animate) {
        if (!UserManager.getInstance().isLogin() && getView() != null) {
            getView().findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
        }
        if (mangeView == null || mangeView.getVisibility() == View.GONE) {
            return;
        }
        if (!animate) {
            mangeView.setVisibility(View.GONE);
            return;
        }
        mangeView.setVisibility(View.GONE);

    }

    @Override
    public void onEditChange() {
        // Everything counts as selected when the selected count equals getCount(); for example, 3
        // of 3 shows the unselect label.
        hasSelectedAll = listAdapter.getSelectedNovel().size() == listAdapter.getCount();
        if (hasSelectedAll) {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_unselect_all2);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.midafen.novel.R.drawable.mkz_novel_book_choose_all_on, 0, 0, 0);
        } else {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.midafen.novel.R.drawable.mkz_novel_book_choose_all_off, 0, 0, 0);
        }
        // With a selection the delete label turns green and shows the count in full-width
        // brackets, for example 2 selected adds （2）. With none it turns grey without a count.
        if (listAdapter.getSelectedNovel().size() > 0) {
            deleteView.setTextColor(getActivity().getResources().getColor(com.midafen.xmtj.book.R.color.mkz_green));
            deleteView.setText(getText(com.midafen.novel.R.string.mkz_delete) + "（" + listAdapter.getSelectedNovel().size() + "）");
        } else {
            deleteView.setTextColor(getActivity().getResources().getColor(com.midafen.novel.R.color.mkz_color_d0d0d0));
            deleteView.setText(getText(com.midafen.novel.R.string.mkz_delete));
        }
    }

    /**
     * Only sets the flag; the redraw waits for refreshListView.
     */
    @Override
    public void onUpdateChange() {
        hasReadUpdate = true;
    }

    /**
     * Opens the read route with the record's novel id and chapter id through RoterUtils.
     */
    @Override
    public void onClicked(NovelRecordBean bean) {
        RoterUtils.startActivity(String.format("xmtj://novel/read?novelId=%s&chapterId=%s", bean.getObject_id(),bean.getChapter_id()));
    }

    /**
     * Skips all work when detached. Otherwise it reloads the local list and handles each pending
     * flag once, clearing it before acting. Because the login flags are static, the first instance
     * to get here consumes them.
     */
    @Override
    public void refreshListView() {
        if (!isAdded()) {
            return;
        }
        showLocalList();
        if (hasChangeLoginStatus) {
            hasChangeLoginStatus = false;
            getView().findViewById(R.id.login_layout).setVisibility(View.GONE);
        }
        if (hasLoginOutStatus) {
            hasLoginOutStatus = false;
            updateViewByLoginOut();
        }
        if (hasReadUpdate) {
            hasReadUpdate = false;
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
        }
        NovelBookShelfFragment.changeManageState();
    }

    @Override
    public void OnItemLienter(NovelRecordBean bean, int position) {
        // Positions at or past the data size, such as a footer row, are ignored.
        if (position >= listAdapter.getData().size()) {
            return;
        }
        // In edit mode a tap toggles the novel id in the selected set, pushes the set back to the
        // adapter and updates the manage bar. Outside edit mode it opens the detail route for that
        // novel.
        if (listAdapter.isEditMode()) {
            String novelId = bean.getObject_id();
            Set<String> selectedNovel = listAdapter.getSelectedNovel();
            if (selectedNovel.contains(novelId)) {
                selectedNovel.remove(novelId);
            } else {
                selectedNovel.add(novelId);
            }
            listAdapter.refreshSelectedNovel(selectedNovel);
            onEditChange();
            listAdapter.notifyDataSetChanged();
        } else{
            RoterUtils.startActivity(String.format("xmtj://novel/detail?novelId=%s", bean.getObject_id()));
        }
    }
}
