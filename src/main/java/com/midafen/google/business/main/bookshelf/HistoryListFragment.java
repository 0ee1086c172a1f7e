/*
 * Shows the signed-in or local reading history of comics in a refreshable list, with an edit mode
 * that deletes entries on the server and then locally. Local rows come from ReadSettingStore via
 * showLocalList, and syncLocalList fills one stored batch with comic details and chapter titles
 * from MkzRetrofit, writes it back and advances the stored update time. Pull-to-refresh replaces
 * the local store with the server history and then syncs, while scrolling to the end syncs the
 * next batch. Static flags and HISTORY_PUBLISH_SUBJECT let login changes and other screens drive
 * reloads. Sibling tabs are told after each load through RecommendTabFragment.changeHistory and
 * BookshelfFragment.changeManageState.
 */
package com.midafen.google.business.main.bookshelf;

import android.app.Dialog;
import android.content.Context;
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
import com.midafen.google.bean.Bean;
import com.midafen.google.bean.ChapterStatusInfo;
import com.midafen.google.bean.ComicDetail;
import com.midafen.google.bean.ComicHistoryBean;
import com.midafen.google.bean.ComicUserInfo;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.main.bookshelf.adapter.BookshelfTabManage;
import com.midafen.google.business.main.bookshelf.adapter.HistoryAdapter;
import com.midafen.google.business.main.rank.RankActivity;
import com.midafen.google.business.main.recommend.RecommendTabFragment;
import com.midafen.google.business.read.ReadActivity;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.caldatec.google.R;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.HistoryBean;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.greendao_bean.ComicCacheBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.views.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * @desc 历史Tab页面
 */

public class HistoryListFragment extends BaseDetailFragment implements BookManager, View.OnClickListener, HistoryAdapter.EditCallback, HistoryAdapter.ClickCallBack, HistoryAdapter.OnItemClick, UpdateListView {
    /**
     * Log tag for this fragment.
     */
    private static final String TAG = "HistoryListFragment";

    /**
     * Created in createContentView; most methods guard against null because they can run before
     * the content view exists.
     */
    private HistoryAdapter listAdapter;
    /**
     * Both text views belong to the manage panel and stay null until showManageView first inflates
     * it.
     */
    private TextView selectAllView;
    private TextView deleteView;

    /**
     * Mirrors whether every row is selected; reset by manageBook, flipped by toggleSelectAll and
     * recomputed by onEditChange.
     */
    private boolean hasSelectedAll;

    /**
     * Static, so every instance shares one stream; changeHistory emits true (reload from the local
     * store) and updateHistory emits false (sync details from the network).
     */
    public static final PublishSubject<Boolean> HISTORY_PUBLISH_SUBJECT = PublishSubject.create();//登录状态切换是否显示历史的通知
    /**
     * Set by onUpdateChange and consumed once by refreshListView, which then redraws the adapter.
     */
    private boolean hasReadUpdate;
    /**
     * Static, so a login change seen by one instance is consumed by whichever instance next runs
     * refreshListView.
     */
    private static boolean hasLoginOutStatus = false;//是否退出登录后，刷新UI
    private static boolean hasChangeLoginStatus = false;//是否登录后，刷新UI

    /**
     * Lazily inflated bottom panel holding the select-all and delete buttons; null until the first
     * manageBook.
     */
    private View mangeView;
    private Dialog progressDialog;
    private RecyclerView listView;

    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Last visible adapter position, updated on every scroll and compared with the adapter count
     * when scrolling stops.
     */
    private int lastPosition = 0;
    /**
     * Blocks a second end-of-list sync until the running one reaches onCompleted or onError.
     */
    private boolean isLoading = false;
    /**
     * Holds the stored read time used as the lower bound of the next batch; it stays 0 until
     * syncLocalList first reads it, which onViewCreated uses to trigger an initial sync.
     */
    public long updateTime = 0;
    /**
     * Set after a pull-to-refresh so the next successful sync clears the old rows before adding
     * the new batch.
     */
    private boolean isRefresh = false;
    /**
     * Batch of stored comics returned by the latest syncLocalList call.
     */
    private List<ComicBean> comicBeansList;


    /**
     * Emits true, which makes every subscribed instance with a view reload from the local store.
     */
    public static void changeHistory() {
        HISTORY_PUBLISH_SUBJECT.onNext(true);
    }

    /**
     * Emits false, which makes every subscribed instance with a view run a network sync of the
     * next stored batch.
     */
    public static void updateHistory() {
        HISTORY_PUBLISH_SUBJECT.onNext(false);
    }

    /**
     * Subscribes to login status until DESTROY: status 1 sets the login flag and clears the logout
     * flag, status 2 does the reverse, so only the latest change is pending for refreshListView;
     * errors are ignored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager.getInstance().getStatusObservable()
                .compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer.intValue() == 1) {
                            //登录
                            hasChangeLoginStatus = true;
                            hasLoginOutStatus = false;
                        }

                        if (integer.intValue() == 2) {
                            //退出
                            hasLoginOutStatus = true;
                            hasChangeLoginStatus = false;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // Bound to DESTROY, so emissions that arrive while the view is gone still reach here and
        // are skipped.
        HISTORY_PUBLISH_SUBJECT.compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isNeedRefresh) {
                if (getView() == null) {
                    return;
                }
                if (isNeedRefresh) {//若isNeedRefresh为true，则刷新已存在的；若为false，从服务器中获取
                    showLocalList();
                } else {
                    syncLocalList();
                }
                hideManageView(false);
            }
        });
    }


    /**
     * Clears the adapter's data list in place, shows state 3 and the login bar, and closes the
     * manage panel; nothing happens when the adapter or its data list is null.
     */
    private void updateViewByLoginOut() {
        if (getView() == null) {
            return;
        }
        if (listAdapter != null && listAdapter.getData() != null) {
            listAdapter.getData().clear();
            setState(3);
            getView().findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
            hideManageView(false);
        }
    }


    /**
     * Reloads rows from the local store, but only while the fragment has a view.
     */
    public void updateViewByPreferenceCache() {
        if (getView() == null) {
            return;
        }
        showLocalList();
    }

    /**
     * Stacks three children in the history layout: the inflated root, a 45dp login bar, and the
     * base fragment's own view below it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout loadingPager = (LinearLayout) inflater.inflate(R.layout.mkz_fragment_history_list, container, false);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.mkz_layout_history_login, loadingPager, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(), 45));
        loadingPager.addView(view, layoutParams);
        loadingPager.addView(super.onCreateView(inflater, container, savedInstanceState));
        return loadingPager;
    }

    /**
     * Builds the list with dividers and a vertical layout manager, enables pull-to-refresh (which
     * calls refreshHistoryList) and turns off the refresh layout's own load-more.
     */
    @Override
    protected View createContentView(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mkz_history_list, null);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sl_history);
        listView = (RecyclerView) view.findViewById(R.id.lv_history);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recycle_itemdecoration));
        listView.addItemDecoration(dividerItemDecoration);
        listAdapter = new HistoryAdapter(getContext(), false, this, this);
        listAdapter.setClickCallBack(this);
        linearLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(linearLayoutManager);
        listView.setAdapter(listAdapter);
        swipeRefreshLayout.setDefaultView(true);
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setCanLoadMore(false);
        swipeRefreshLayout.setLoadMore(false);
        swipeRefreshLayout.setOnPullRefreshListener(new SwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHistoryList();
            }
        });

        // End-of-list paging: when scrolling stops with the last visible position equal to
        // listAdapter.getCount() and no sync running, the next stored batch is synced.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastPosition == listAdapter.getCount() && !isLoading) {
                    isLoading = true;
                    syncLocalList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastPosition = linearLayoutManager.findLastVisibleItemPosition();//目前可见的最后一项
            }
        });
        return view;
    }

    /**
     * Replaces the base empty view's image and texts with history ones and shows its action
     * button, which onClick routes to RankActivity.
     */
    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        View defaultEmptyView = super.createDefaultEmptyView(parent);
        ImageView noDataImg = (ImageView) defaultEmptyView.findViewById(com.midafen.novel.R.id.empty_img);
        noDataImg.setImageResource(R.drawable.mkz_default_historynull);
        TextView emptyTV = (TextView) defaultEmptyView.findViewById(com.velneren.R.id.empty_text);
        TextView emptyActionTV = (TextView) defaultEmptyView.findViewById(com.midafen.novel.R.id.empty_action_text);
        emptyTV.setText(com.midafen.novel.R.string.mkz_bookshelf_please_look_comic);
        emptyActionTV.setText(com.midafen.novel.R.string.mkz_bookshelf_history_empty_tip);
        TextView emptyBtn = (TextView) defaultEmptyView.findViewById(com.velneren.R.id.btn_action);
        emptyBtn.setText(com.midafen.novel.R.string.mkz_bookshelf_goto_rank);
        emptyBtn.setVisibility(View.VISIBLE);
        emptyBtn.setOnClickListener(this);
        return defaultEmptyView;
    }

    /**
     * Retries only for a signed-in user: shows state 2, then syncs the next stored batch.
     */
    @Override
    protected void clickErrorRefresh() {
        if (UserManager.getInstance().isLogin()) {
            setState(2);
            syncLocalList();
        }
    }


    //判断自动购买状态，作出处理
    private void checkAutoBuyStatus(final ComicBean comicBean) {
        // Signed-in users get the comic's auto-buy flag from the server behind a progress dialog;
        // a failed request and a signed-out user both fall back to false, and every path ends in
        // getComicType.
        UserManager userManager = UserManager.getInstance();

        if (userManager.isLogin()) {
            progressDialog = MkzDialogUtils.showProgressDialog(getActivity(), "", false, null);
            MkzRetrofit.getInstance(getActivity()).getComicUserInfo(comicBean.getComicId(), userManager.getUid(), userManager.getSign())
                    .compose(this.<ComicUserInfo>avoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ComicUserInfo>() {
                @Override
                public void call(ComicUserInfo comicUserInfo) {
                    MkzDialogUtils.dismissDialog(progressDialog);
                    getComicType(comicBean, comicUserInfo.isAutoBuy());
                }

            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    MkzDialogUtils.dismissDialog(progressDialog);
                    getComicType(comicBean, false);
                }
            });
        } else {
            getComicType(comicBean, false);
        }
    }


    //获取漫画详情后进入阅读页，失败时从本地缓存获取类型
    private void getComicType(final ComicBean comicBean, final boolean isAutoBUy) {
        // Opening the reader needs the comic detail; when that request fails, loadCacheList takes
        // over and opens the reader with the history entry itself.
        String header = NetAccessStrategy.getRequestNetHeader(0, 60 * 60 * 24);
        final Context context = getContext();
        MkzRetrofit.getInstance(context).getComicDetailInfo(comicBean.getComicId(), header).compose(this.<ComicDetail>avoidStateLoss())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ComicDetail>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                loadCacheList(comicBean, isAutoBUy);
            }

            @Override
            public void onNext(ComicDetail comicDetail) {
                startActivity(ReadActivity.genIntent(getContext(), comicDetail, comicBean.getLastReadChapterId(), comicBean.getLastPageId(), isAutoBUy));
            }
        });

    }


    /**
     * Looks up the comic in the download cache on an IO thread and copies the type of the first
     * entry with the same id; the reader opens whether a match is found, the list is empty, or the
     * query throws.
     */
    private void loadCacheList(final ComicBean comicBean, final boolean isAutoBUy) {
        Observable.fromCallable(new Callable<List<ComicCacheBean>>() {
            @Override
            public List<ComicCacheBean> call() throws Exception {
                return CacheDataUtils.getAllComic();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ComicCacheBean>>() {
            @Override
            public void call(List<ComicCacheBean> comicCacheBeen) {
                if (CollectionUtils.isNotEmpty(comicCacheBeen)) {
                    for (ComicCacheBean comicCacheBean : comicCacheBeen) {
                        if (comicBean.getComicId().equals(comicCacheBean.getComicId())) {
                            comicBean.setType(comicCacheBean.getType() + "");
                            break;
                        }
                    }
                }
                startActivity(ReadActivity.genIntent(getContext(), comicBean, comicBean.getLastReadChapterId(), comicBean.getLastPageId(), isAutoBUy));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                startActivity(ReadActivity.genIntent(getContext(), comicBean, comicBean.getLastReadChapterId(), comicBean.getLastPageId(), isAutoBUy));
            }
        });
    }

    /**
     * Signed-in users see no login bar, and a first sync runs only while updateTime is still 0;
     * signed-out users keep the bar and see local rows only.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (UserManager.getInstance().isLogin()) {
            view.findViewById(R.id.login_layout).setVisibility(View.GONE);
            showLocalList();
            if (updateTime == 0) {
                syncLocalList();
            }
        } else {
            view.findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
            showLocalList();
        }
        RecommendTabFragment.changeHistory();
        BookshelfFragment.changeManageState();
        TextView loginBt = (TextView) view.findViewById(R.id.login);
        loginBt.setCompoundDrawablePadding(DisplayUtils.dip2px(getContext(), 5));
        loginBt.setOnClickListener(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    //从服务器获取历史记录
    private void refreshHistoryList() {
        UserManager userManager = UserManager.getInstance();
        if (TextUtils.isEmpty(userManager.getUid()) || TextUtils.isEmpty(userManager.getSign())) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // On success each HistoryBean becomes a ComicBean, the local history is wiped and replaced
        // by that list, and syncLocalList then fetches details for the first stored batch.
        MkzRetrofit.getInstance(getContext()).getHistory(userManager.getUid(), userManager.getSign(), "101")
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
                    public void onNext(List<HistoryBean> listResponse) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Tells the following sync to clear the rows still shown from before the
                        // refresh.
                        isRefresh = true;
                        List<ComicBean> comicBeans = new ArrayList<ComicBean>();
                        for (HistoryBean historyBean : listResponse) {
                            ComicBean bean = new ComicBean();
                            bean.setComicId(historyBean.getObject_id());
                            bean.setType(historyBean.getType() + "");
                            bean.setLastReadChapterId(historyBean.getChapter_id());
                            bean.setStatus(historyBean.getStatus());
                            bean.setReadTime(historyBean.getRead_time());
                            bean.setComic_look_time(historyBean.getLook_time());
                            bean.setLastPageId(historyBean.getPage_id());
                            comicBeans.add(bean);
                        }
                        ReadSettingStore.clearHistory(getContext());
                        ReadSettingStore.mergeComicBean(getContext(), comicBeans, new ArrayList<ComicBean>());
                        // An empty server history clears the adapter here; the next syncLocalList
                        // then finds both lists empty and shows state 3.
                        if (CollectionUtils.isEmpty(listResponse)) {
                            listAdapter.clearData();
                        }
                        syncLocalList();
                    }
                });
    }

    //联网获取历史记录的详情
    private void syncLocalList() {
        // Reads the saved update time and the stored comics after it, caching that batch in
        // comicBeansList.
        updateTime = ReadSettingStore.getUpdateTime(getContext(), 0l);
        comicBeansList = ReadSettingStore.getComicIds(getContext(), updateTime);//获取updateTime后面的comic
        // Final local copy keeps this call's batch for the map step even if a later call reassigns
        // comicBeansList.
        final List<ComicBean> storedComics = comicBeansList;
        // Both empty shows state 3; only the batch empty keeps the current rows and shows state 1;
        // neither path resets isLoading.
        if (CollectionUtils.isEmpty(listAdapter.getData()) && CollectionUtils.isEmpty(comicBeansList)) {
            setState(3);
            return;
        }
        if (CollectionUtils.isEmpty(comicBeansList)) {
            setState(1);
            return;
        }
        getView().findViewById(R.id.login_layout).setVisibility(View.GONE);

        //再次获取comic的详情列表
        Observable.from(comicBeansList).concatMap(new Func1<ComicBean, Observable<ComicHistoryBean>>() {
            @Override
            public Observable<ComicHistoryBean> call(final ComicBean comicBean) {
                return Observable.zip(MkzRetrofit.getInstance(getContext()).getComicDetailInfo(comicBean.getComicId(), NetAccessStrategy.NET),
                        MkzRetrofit.getInstance(getContext()).getChapterStatusInfo(comicBean.getComicId(), comicBean.getLastReadChapterId()), new Func2<ComicDetail, ChapterStatusInfo, ComicHistoryBean>() {
                            @Override
                            public ComicHistoryBean call(ComicDetail comicDetail, ChapterStatusInfo chapterStatusInfo) {
                                return new ComicHistoryBean(comicDetail, chapterStatusInfo);
                            }
                        });
            }
        }).compose(this.<ComicHistoryBean>avoidStateLoss()).toList().map(new Func1<List<ComicHistoryBean>, List<ComicBean>>() {
            @Override
            public List<ComicBean> call(List<ComicHistoryBean> comicHistoryBeen) {
                List<ComicBean> comicBeans = new ArrayList<ComicBean>();
                for (int i = 0; i < comicHistoryBeen.size(); i++) {
                    ComicBean comicBean = new ComicBean();
                    ComicBean bean_background = (ComicBean) storedComics.get(i);
                    ComicHistoryBean bean = comicHistoryBeen.get(i);
                    comicBean.setComicId(bean_background.getComicId());
                    comicBean.setLastReadChapterId(bean_background.getLastReadChapterId());
                    comicBean.setLastPageId(bean_background.getLastPageId());
                    comicBean.setReadTime(bean_background.getReadTime());
                    comicBean.setType(bean_background.getType() + "");
                    comicBean.setComic_look_time(bean_background.getComic_look_time());
                    comicBean.setCover(bean.comicDetail.getCover());
                    comicBean.setComicName(bean.comicDetail.getComicName());
                    // Finished comics are stored as "2" and others as "1".
                    comicBean.setFinish(bean.comicDetail.isFinish() ? "2" : "1");
                    comicBean.setStatus(bean.comicDetail.getStatus() + "");
                    comicBean.setFeature(bean.comicDetail.getFeature());
                    comicBean.setLastChapterTitle(bean.comicDetail.getChapterTitle());
                    comicBean.setLatest_start_time(bean.comicDetail.getLatest_start_time());
                    comicBean.setLastReadChapter(bean.chapterStatusInfo.getTitle());
                    comicBeans.add(comicBean);
                }
                return comicBeans;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<ComicBean>>() {
            @Override
            public void onCompleted() {
                isLoading = false;
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
            }

            // Saves the filled batch; with results it shows state 1, clears old rows after a
            // refresh, and appends the batch, otherwise state 3.
            @Override
            public void onNext(List<ComicBean> comicBeans) {
                ReadSettingStore.updateComicBean(getContext(), comicBeans);//保存到本地，更新这一段的数据
                if (!CollectionUtils.isEmpty(comicBeans)) {
                    setState(1);
                    if (isRefresh) {
                        isRefresh = false;
                        listAdapter.clearData();
                    }
                    listAdapter.showLoading(false);
                    listAdapter.setData(comicBeans);
                    // Batches under 10 show the no-more footer, larger ones the loading footer: 7
                    // results give showNotMore(true), 10 give showLoading(true).
                    if (comicBeans.size() < 10) {
                        listAdapter.showNotMore(true);
                    } else {
                        listAdapter.showNotMore(false);
                        listAdapter.showLoading(true);
                    }
                } else {
                    setState(3);
                }
                if (!CollectionUtils.isEmpty(comicBeans)) {
                    // The last row's read time becomes the next lower bound, so the following sync
                    // fetches the comics after this batch.
                    ReadSettingStore.saveUpdateTime(getContext(), comicBeans.get(comicBeans.size() - 1).getReadTime());
                }
                BookshelfFragment.changeManageState();
                RecommendTabFragment.changeHistory();
            }
        });

    }


    //查询数据库，获取离线的历史
    private void showLocalList() {
        // Reads the locally stored history on an IO thread and replaces the adapter rows on the
        // main thread, falling back to state 3 when nothing is stored.
        Observable.fromCallable(new Callable<List<ComicBean>>() {
            @Override
            public List<ComicBean> call() throws Exception {
                return ReadSettingStore.getLocalComic(getContext());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<ComicBean>>() {
            @Override
            public void onCompleted() {
                RecommendTabFragment.changeHistory();
                BookshelfFragment.changeManageState();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(final List<ComicBean> comicBeens) {
                if (listAdapter != null)
                    listAdapter.clearData();
                if (!CollectionUtils.isEmpty(comicBeens)) {
                    setState(1);
                    listAdapter.setData(comicBeens);
                    // A second query counts all stored comic ids: equal to the rows shown means
                    // the no-more footer, otherwise the loading footer that invites an end-of-list
                    // sync.
                    Observable.fromCallable(new Callable<List<ComicBean>>() {
                        @Override
                        public List<ComicBean> call() throws Exception {
                            return ReadSettingStore.getAllComicIds(getContext());//查询所有的ComicBean
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<ComicBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(List<ComicBean> comicBeens_all) {
                            if (comicBeens_all.size() == comicBeens.size()) {//本地已无数据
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

    /**
     * Inflates the bookshelf list footer layout with no parent.
     */
    private View createListFooterView() {
        return layoutInflater.inflate(R.layout.mkz_layout_bookshelf_list_footer, null);
    }


    /**
     * Routes clicks from the login bar, the manage panel's select-all and delete buttons, and the
     * empty view's action button, which opens RankActivity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (view.getId() == R.id.btn_select_all) {
            toggleSelectAll();
        } else if (view.getId() == R.id.btn_delete) {
            deleteSelectedComic();
        } else if (view.getId() == com.velneren.R.id.btn_action) {
            Context context = getContext();
            startActivity(new Intent(context, RankActivity.class));
        }
    }


    /**
     * Selects or clears every row in the adapter, then flips hasSelectedAll and sets the label and
     * icon to match the new state.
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
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_tab_choose_on, 0, 0, 0);
        } else {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_tab_choose_off, 0, 0, 0);
        }
    }

    private void deleteSelectedComic() {
        final FragmentActivity activity = getActivity();
        final Dialog dialog;
        // With no adapter the empty set makes this return before any dialog or request.
        Set<String> comicIdSet = listAdapter == null ? Collections.<String>emptySet() : listAdapter.getSelectedComic();


        if (comicIdSet.isEmpty()) {
            return;
        }
        UserManager userManager = UserManager.getInstance();
        // Without network the delete stops with a toast and the selection is kept.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            MkzDialogUtils.showToast(getContext(), getText(com.velneren.R.string.mkz_toast_no_network), false);
            return;
        }
        // A copy of the selected ids, used by the local delete after the server call succeeds.
        final Set<String> deletedComicIds = new HashSet<String>(comicIdSet);
        //服务器删除
        dialog = MkzDialogUtils.showProgressDialog(activity, getString(com.midafen.novel.R.string.mkz_history_delete), true, null);
        List<ComicBean> comicBeanList = listAdapter.getSelectedComicBean();
        final Gson gson = new Gson();
        // Selected entries are sent as Gson JSON of the ComicBean list.
        final String json = gson.toJson(comicBeanList);
        MkzRetrofit.getInstance(activity).deleteReadHistory(userManager.getUid(), userManager.getSign(), json)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Bean>avoidStateLoss()).subscribeOn(Schedulers.io()).subscribe(new Observer<Bean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure the panel is hidden and a failure toast shown; the local history is
                // left as it was.
                hideManageView(true);
                MkzDialogUtils.dismissDialog(dialog);
                MkzDialogUtils.showToast(getContext(), com.velneren.R.string.mkz_request_failure, false);

            }

            // On success the ids are removed locally, edit mode ends, the list reloads from the
            // store and sibling tabs are told; a sync of the next stored batch follows.
            @Override
            public void onNext(Bean o) {
                //本地删除
                ReadSettingStore.delHistory(activity, deletedComicIds);
                MkzDialogUtils.showToast(getContext(), com.midafen.novel.R.string.mkz_delete_success, false);
                finishManage(true);
                MkzDialogUtils.dismissDialog(dialog);
                listAdapter.clearData();
                showLocalList();
                RecommendTabFragment.changeHistory();
                BookshelfFragment.changeManageState();
                syncLocalList();
            }
        });
    }

    /**
     * Manage is offered only when the adapter exists and holds rows.
     */
    @Override
    public boolean needManage() {
        return listAdapter != null && !listAdapter.isEmpty();
    }

    /**
     * Enters edit mode with nothing selected, shows the manage panel and disables pull-to-refresh
     * until finishManage re-enables it.
     */
    @Override
    public void manageBook() {
        if (listAdapter != null) {
            listAdapter.setEditMode(true);
        }
        hasSelectedAll = false;
        showManageView();
        swipeRefreshLayout.setCanRefresh(false);
    }

    /**
     * Requires the activity to implement BookshelfTabManage and the parent fragment to be a
     * BookshelfFragment, or the casts throw; the panel is added once at the bottom of rootLayout,
     * and later calls only reset its select-all label.
     */
    private void showManageView() {
        //如果在管理，弹出登陆的tab就要隐藏
        ((BookshelfTabManage) getActivity()).hideTabBar();
        ((BookshelfFragment) getParentFragment()).hideTabBar();
        if (!UserManager.getInstance().isLogin()) {
            getView().findViewById(R.id.login_layout).setVisibility(View.GONE);
        }
        if (mangeView == null) {
            View view = layoutInflater.inflate(R.layout.mkz_layout_bookself_mange, new FrameLayout(getContext()));
            // Alpha 200 of 255 gives the panel a translucent white background.
            view.setBackgroundColor(Color.argb(200, 255, 255, 255));
            view.findViewById(R.id.btn_select_all).setOnClickListener(this);
            view.findViewById(R.id.btn_delete).setOnClickListener(this);
            selectAllView = (TextView) view.findViewById(R.id.tv_select_all);
            deleteView = (TextView) view.findViewById(R.id.tv_cache_selected);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            rootLayout.addView(view, layoutParams);
            mangeView = view;
        } else {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_tab_choose_off, 0, 0, 0);
        }

        mangeView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaving the screen always ends edit mode.
     */
    @Override
    public void onStop() {
        super.onStop();
        finishManage(true);
    }

    /**
     * Always restores both tab bars and pull-to-refresh; the adapter and panel change only when
     * edit mode is on.
     */
    @Override
    public void finishManage(boolean needAnim) {
        ((BookshelfTabManage) getActivity()).showTabBar();
        ((BookshelfFragment) getParentFragment()).showTabBar();
        if (listAdapter != null && listAdapter.isEditMode()) {
            listAdapter.setEditMode(false);
            hideManageView(needAnim);
        }
        swipeRefreshLayout.setCanRefresh(true);

    }

    /**
     * Brings back the login bar for signed-out users, then hides the panel unless it was never
     * created or is already gone.
     */
    private void hideManageView(boolean needAnim) {
        if (!UserManager.getInstance().isLogin()) {
            getView().findViewById(R.id.login_layout).setVisibility(View.VISIBLE);
        }
        if (mangeView == null || mangeView.getVisibility() == View.GONE) {
            return;
        }
        if (!needAnim) {
            mangeView.setVisibility(View.GONE);
            return;
        }
        mangeView.setVisibility(View.GONE);
    }

    /**
     * Recomputes select-all from counts, e.g. 3 selected of 3 rows sets it true, and shows the
     * delete label in red with the count, such as "（2）", or grey with no count when nothing is
     * selected.
     */
    @Override
    public void onEditChange() {
        hasSelectedAll = listAdapter.getSelectedComic().size() == listAdapter.getCount();
        if (hasSelectedAll) {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_unselect_all2);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_tab_choose_on, 0, 0, 0);
        } else {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mkz_ic_tab_choose_off, 0, 0, 0);
        }
        if (listAdapter.getSelectedComic().size() > 0) {
            deleteView.setTextColor(getActivity().getResources().getColor(com.midafen.novel.R.color.mkz_red));
            deleteView.setText(getText(com.midafen.novel.R.string.mkz_delete) + "（" + listAdapter.getSelectedComic().size() + "）");
        } else {
            deleteView.setTextColor(getActivity().getResources().getColor(com.midafen.novel.R.color.mkz_color_d0d0d0));
            deleteView.setText(getText(com.midafen.novel.R.string.mkz_delete));
        }
    }

    /**
     * Only marks the list for a redraw; the redraw happens in refreshListView.
     */
    @Override
    public void onUpdateChange() {
        hasReadUpdate = true;
    }

    /**
     * Item clicks in normal mode go through the auto-buy check and then into the reader.
     */
    @Override
    public void onClicked(ComicBean comicBean) {
        checkAutoBuyStatus(comicBean);
    }

    /**
     * Skipped while the fragment is not added; reloads local rows and consumes each pending static
     * login flag once: login hides the bar, logout clears the rows and shows it.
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
        RecommendTabFragment.changeHistory();
        BookshelfFragment.changeManageState();
    }

    /**
     * Positions past the adapter's data are ignored; in edit mode a tap toggles the comic id in
     * the selection and updates the panel, otherwise it opens the detail screen with
     * isUpdateLookTime false.
     */
    @Override
    public void OnItemLienter(ComicBean comicBean, int position) {
        if (position >= listAdapter.getData().size()) {
            return;
        }

        if (listAdapter.isEditMode()) {
            //编辑模式
            String id = comicBean.getComicId();
            Set<String> selectedComic = listAdapter.getSelectedComic();
            if (selectedComic.contains(id)) {
                selectedComic.remove(id);
            } else {
                selectedComic.add(id);
            }
            listAdapter.refreshSelectedComic(selectedComic);
            onEditChange();
            listAdapter.notifyDataSetChanged();
        } else {
            Intent intent = ComicDetailActivity.genIntent(comicBean.getComicId());
            intent.putExtra("isUpdateLookTime", false);
            startActivity(intent);
        }

    }
}
