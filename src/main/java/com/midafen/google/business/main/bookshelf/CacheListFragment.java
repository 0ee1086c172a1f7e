/*
 * Shows the comics cached on the device as a list on the bookshelf, along with a bottom strip
 * giving disk usage and free space, and offers a manage mode where the user selects comics to
 * delete. loadCacheList reads the cached comics from the database on the io thread. updateList
 * then builds a fresh adapter, and getCachedComicGoDownInfo fetches each comic's detail over the
 * network to refresh its status row by row. Cache-change and login pushes set needUpdateCache,
 * which refreshListView consumes to reload. onViewCreated must create footerView before the first
 * load, and selectAllView and deleteView stay null until showManageView first runs.
 */
package com.midafen.google.business.main.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.mivaza.cache.CacheUtil;
import com.github.mivaza.cache.MkzDiskCache;
import com.midafen.google.bean.ComicDetail;
import com.midafen.google.business.cache.CacheDetailActivity;
import com.midafen.google.business.cache.CacheService;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.main.bookshelf.adapter.BookshelfTabManage;
import com.midafen.google.business.main.bookshelf.adapter.CacheListAdapter;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;
import com.solmetec.library.greendao_bean.ComicCacheBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.FileUtils;
import com.solmetec.library.utils.Ln;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class CacheListFragment extends BaseDetailFragment implements
        BookManager, View.OnClickListener, AdapterView.OnItemClickListener, UpdateListView {

    /**
     * Static and shared by every instance; changeCache pushes into it, and each instance listens
     * from onCreate until its DESTROY event.
     */
    private static final PublishSubject<Boolean> CACHE_PUBLISH_SUBJECT = PublishSubject.create();

    /**
     * Any caller can mark the cached list as stale; instances that are visible reload at once, the
     * others on their next refreshListView.
     */
    public static void changeCache() {
        CACHE_PUBLISH_SUBJECT.onNext(true);
    }

    private ListView listView;
    private CacheListAdapter listAdapter;
    private TextView diskUsageView;
    private TextView diskRemainView;
    private View footerView;
    /**
     * True means the next tap on the select-all button selects everything and the button shows the
     * select-all text; false means the next tap clears the selection.
     */
    private boolean isSelectAll = true;
    private TextView selectAllView;
    private TextView deleteView;
    /**
     * Set by the cache and login subscriptions and cleared only in refreshListView, so several
     * pushes while hidden cause one reload.
     */
    private boolean needUpdateCache;
    /**
     * Inflated lazily on the first showManageView and reused afterwards; null until manage mode is
     * first entered.
     */
    private View mangeView;
    /**
     * Bottom strip added over the content in onCreateView; it is hidden while the manage bar
     * occupies the bottom and restored by hideManageView.
     */
    private LinearLayout memoryCacheLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //订阅缓存更新推送，如果在Fragment显示时，刷新页面，如果Fragment不可见，则使用标志在下次刷新时更新页面
        CACHE_PUBLISH_SUBJECT.compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                needUpdateCache = true;
                // When the fragment is not visible the flag stays set, so the reload waits for the
                // next refreshListView call.
                if (isVisible()) {
                    refreshListView();
                }
            }
        });
        //订阅登录状态切换推送，状态1时标记下次刷新时更新缓存，状态2时直接重新加载缓存列表
        UserManager.getInstance().getStatusObservable().compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // Status 1 only defers a reload, 2 reloads immediately, and any other value is
                // ignored; the empty error handler keeps RxJava 1 from throwing
                // OnErrorNotImplementedException.
                if (integer == 1) {
                    needUpdateCache = true;
                } else if (integer == 2) {
                    loadCacheList();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });

        // A history change only swaps the adapter's reading-history map and redraws; the cached
        // list itself is not reloaded.
        HistoryListFragment.HISTORY_PUBLISH_SUBJECT.compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (listAdapter != null) {
                    listAdapter.setHistoryMap(ReadSettingStore.getLocalComic(getContext()));
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The outer FrameLayout holds the base view and the memory strip, which is pinned to the
        // bottom with a height of 21dp converted to pixels.
        FrameLayout replaceLayout = (FrameLayout) inflater.inflate(com.caldatec.google.R.layout.mkz_fragment_cache_list, container, false);
        memoryCacheLayout = (LinearLayout) inflater.inflate(com.caldatec.google.R.layout.mkz_layout_cache_memory, replaceLayout, false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(getContext(), 21));
        layoutParams.gravity = Gravity.BOTTOM;
        // The base view is added first so the memory strip is drawn on top of it.
        replaceLayout.addView(super.onCreateView(inflater, container, savedInstanceState));
        replaceLayout.addView(memoryCacheLayout, layoutParams);
        return replaceLayout;
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        listView = new ListView(getContext());
        listView.setDivider(getContext().getResources().getDrawable(com.midafen.novel.R.drawable.mkz_bg_divider1));
        listView.setDividerHeight(1);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes are recomputed on every resume so deletions made elsewhere are reflected.
        calcDiskSizeUsage();
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        View emptyView = super.createDefaultEmptyView(parent);
        ImageView image = (ImageView) emptyView.findViewById(com.midafen.novel.R.id.empty_img);
        image.setImageResource(com.caldatec.google.R.drawable.mkz_default_downnull);

        TextView tv = (TextView) emptyView.findViewById(com.velneren.R.id.empty_text);
        tv.setText(com.midafen.novel.R.string.mkz_cache_empty_tip);
        TextView actionTv = (TextView) emptyView.findViewById(com.midafen.novel.R.id.empty_action_text);
        actionTv.setText(com.midafen.novel.R.string.mkz_please_cache_tip);
        return emptyView;
    }

    @Override
    protected void clickErrorRefresh() {
        loadCacheList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener(this);
        diskUsageView = (TextView) view.findViewById(com.caldatec.google.R.id.tv_size_usage);
        diskRemainView = (TextView) view.findViewById(com.caldatec.google.R.id.tv_size_remain);

        // footerView has to exist before loadCacheList, because updateList may add it to the list.
        footerView = createListFooterView();

        loadCacheList();
        //监听下载情况
        receiveProgress();
    }

    /**
     * 计算缓存占用空间与剩余空间
     */
    private void calcDiskSizeUsage() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        Observable.fromCallable(new Callable<String[]>() {
            @Override
            public String[] call() throws Exception {
                // A null cache from MkzDiskCache.get(2) counts as zero bytes used.
                MkzDiskCache mkzDiskCache = MkzDiskCache.get(2);
                long diskUsage = 0;
                if (mkzDiskCache != null) {
                    diskUsage = mkzDiskCache.getSize();
                }
                long diskRemain = CacheUtil.getCacheDirFreeSpace(context);
                String sizeUsage;
                // Usage below 1024 bytes is shown as "0KB"; for example 800 bytes gives "0KB",
                // while 2048 bytes is formatted by FileUtils.
                if (diskUsage < 1024) {
                    sizeUsage = "0KB";
                } else {
                    sizeUsage = FileUtils.getFormatSize(diskUsage);
                }

                String sizeRemain = FileUtils.getFormatSize(diskRemain);
                return new String[]{sizeUsage, sizeRemain};
            }
        }).compose(this.<String[]>avoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String[]>() {
            @Override
            public void call(String[] sizes) {
                diskUsageView.setText(getString(com.midafen.novel.R.string.mkz_disk_usage, sizes[0]));
                diskRemainView.setText(getString(com.midafen.novel.R.string.mkz_disk_remain, sizes[1]));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 接收缓存进度，缓存完成时更新对应列表项与磁盘占用信息
     */
    private void receiveProgress() {
        // Every progress event is passed to processProgress, and only status 50 also triggers a
        // recount of disk usage.
        CacheService.getStatusObservable().compose(avoidStateLoss()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChapterCacheInfo>() {
                    @Override
                    public void call(ChapterCacheInfo cacheInfo) {
                        processProgress(cacheInfo);
                        if (cacheInfo.getStatus() == 50) {
                            Ln.d("DataOpt", "缓存的进度更新：" + cacheInfo.getShowNumber());
                            calcDiskSizeUsage();
                        }
                    }
                });
    }

    /**
     * 根据进度信息，更新完成状态
     */
    private void processProgress(final ChapterCacheInfo cacheInfo) {
        // Other statuses are ignored. For status 50 the comic's row is read from the database on
        // the io thread, and a null bean or a missing adapter means the update is dropped.
        if (cacheInfo.getStatus() == 50) {
            Observable.fromCallable(new Callable<ComicCacheBean>() {
                @Override
                public ComicCacheBean call() throws Exception {
                    return CacheDataUtils.getComicBean(cacheInfo.getComicId());
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ComicCacheBean>() {
                @Override
                public void call(ComicCacheBean cacheBean) {
                    if (cacheBean != null && listAdapter != null) {
                        listAdapter.update(cacheBean);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });

        }
    }

    /**
     * 加载缓存列表，并获取漫画的最新信息
     */
    private void loadCacheList() {
        // On success the list is rebuilt and a network refresh starts. On failure state 4 is shown
        // only when nothing is on screen, so an existing list stays visible.
        Observable.fromCallable(new Callable<List<ComicCacheBean>>() {
            @Override
            public List<ComicCacheBean> call() throws Exception {
                return CacheDataUtils.getAllComic();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<ComicCacheBean>>() {
            @Override
            public void call(List<ComicCacheBean> cacheBeanList) {
                updateList(cacheBeanList);
                getCachedComicGoDownInfo(cacheBeanList);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (listAdapter == null || listAdapter.isEmpty()) {
                    setState(4);
                }
            }
        });
    }

    /**
     * 批量获取指定的漫画信息
     */
    private void getCachedComicGoDownInfo(List<ComicCacheBean> cacheBeanList) {
        // flatMap issues one detail request per comic, and results may arrive in any order and are
        // applied one by one. An empty list completes without any request. A single failing
        // request ends the whole stream, so later results are not applied.
        Observable.from(cacheBeanList).flatMap(new Func1<ComicCacheBean, Observable<ComicDetail>>() {
            @Override
            public Observable<ComicDetail> call(ComicCacheBean cacheBean) {
                return MkzRetrofit.getInstance(getContext()).getComicDetailInfo(cacheBean.getComicId());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ComicDetail>() {
            @Override
            public void call(ComicDetail comicDetail) {
                updateSingleListItem(comicDetail);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (listAdapter == null || listAdapter.isEmpty()) {
                    setState(4);
                }
            }
        });
    }

    /**
     * 根据最新的漫画信息，更新指定漫画的状态
     */
    private void updateSingleListItem(ComicDetail comicDetail) {
        // The comic is looked up by id, so a detail for a comic no longer in the adapter is
        // ignored; only its status is copied over.
        if (listAdapter == null) {
            return;
        }
        ComicCacheBean comicBean = listAdapter.getComicCacheBean(comicDetail.getComicId());
        if (comicBean != null) {
            comicBean.setStatus(comicDetail.getStatus());
            listAdapter.update(comicBean);
        }
    }

    /**
     * 更新缓存列表，针对有缓存内容与无缓存内容两种情况，对应的添加删除footer View，无缓存内容时清空磁盘缓存。
     */
    private void updateList(List<ComicCacheBean> cacheBeanList) {
        Context context = getContext();
        // A non-empty list shows state 1 with a new adapter. An empty list shows state 3 and
        // clears the disk cache. With no context neither branch runs, and only changeManageState
        // is called.
        if (!CollectionUtils.isEmpty(cacheBeanList) && context != null) {
            setState(1);

            //内容不少于4项时，添加footer View
            if (cacheBeanList.size() >= 4 && listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }

            // A new adapter is created on every load, so any selection held by the previous
            // adapter is not carried over.
            CacheListAdapter cacheListAdapter = new CacheListAdapter(getContext(), false);
            cacheListAdapter.setData(cacheBeanList);
            cacheListAdapter.setHistoryMap(ReadSettingStore.getLocalComic(getContext()));
            listAdapter = cacheListAdapter;
            listAdapter.setListView(listView);
            listView.setAdapter(cacheListAdapter);

            // Covers a list that shrank below four items after the footer was added on an earlier
            // load.
            if (listView.getFooterViewsCount() > 0 && cacheBeanList.size() < 4) {
                listView.removeFooterView(footerView);
            }

        } else if (context != null) {
            setState(3);
            listAdapter = null;

            //当界面更新为空时，开启删除全部的标志
            CacheService.isClearAllDown(true);
            //当界面更新为空时，清除磁盘缓存
            MkzDiskCache diskCache = MkzDiskCache.get(2);
            diskCache.clear();
            calcDiskSizeUsage();
            //清除完成后关闭标志
            CacheService.isClearAllDown(false);
        }

        //如果用户打开了管理视图，但是将最后一本缓存删除，需要关闭管理视图
        BookshelfFragment.changeManageState();
    }

    private View createListFooterView() {
        // Inflated with no parent, because the ListView supplies the footer's layout params when
        // it is added.
        return layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_bookshelf_list_footer, null);
    }

    @Override
    public void onClick(View v) {
        // Both ids belong to the manage bar buttons that showManageView wires to this listener.
        if (v.getId() == com.caldatec.google.R.id.btn_select_all) {
            toggleSelectAll();
        } else if (v.getId() == com.caldatec.google.R.id.btn_delete) {
            deleteSelectedComic();
        }
    }

    /**
     * 在管理视图下切换全选或者取消全选
     */
    private void toggleSelectAll() {
        if (listAdapter == null) {
            return;
        }
        // Example: with isSelectAll true, the tap selects every item, the flag flips to false, and
        // the button shows the unselect text with the "on" icon.
        if (isSelectAll) {
            //点击全选
            listAdapter.selectAll();
        } else {
            //点击取消全选
            listAdapter.unselectAll();
        }
        //切换标志点击状态，并切换文案及图标
        isSelectAll = !isSelectAll;
        if (isSelectAll) {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_tab_choose_off, 0, 0, 0);
        } else {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_unselect_all2);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_tab_choose_on, 0, 0, 0);
        }
    }

    /**
     * 每当选中某项时，都需要调用，用于处理当前选择按钮的文案
     */
    private void onSelectionChanged() {
        // The button state is recomputed from the adapter instead of toggled, so selecting the
        // last item by hand also flips the button. The delete label shows the count, for example
        // three selected gives the delete text followed by （3） in the red colour.
        if (listAdapter == null) {
            return;
        }
        if (listAdapter.isAllSelected()) {
            isSelectAll = false;
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_unselect_all2);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_tab_choose_on, 0, 0, 0);
        } else {
            isSelectAll = true;
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_tab_choose_off, 0, 0, 0);
        }
        //处理删除文案
        if (listAdapter.getSelectedComic().size() > 0) {
            deleteView.setTextColor(getActivity().getResources().getColor(com.midafen.novel.R.color.mkz_red));
            deleteView.setText(getText(com.midafen.novel.R.string.mkz_delete) + "（" + listAdapter.getSelectedComic().size() + "）");
        } else {
            deleteView.setTextColor(getActivity().getResources().getColor(com.midafen.novel.R.color.mkz_color_d0d0d0));
            deleteView.setText(getText(com.midafen.novel.R.string.mkz_delete));
        }
    }

    /**
     * 管理界面点击删除时，执行
     */
    private void deleteSelectedComic() {
        if (listAdapter == null) {
            return;
        }
        // With nothing selected a toast is shown and nothing is deleted.
        final List<ComicCacheBean> delCacheBeans = listAdapter.getSelectedComic();
        if (delCacheBeans.isEmpty()) {
            MkzDialogUtils.showToast(getActivity(), com.midafen.novel.R.string.mkz_toast_no_comic, false);
            return;
        }
        // Rows leave the adapter first, so the UI updates before the service and database deletes
        // finish.
        listAdapter.removeSelectedComic();
        MkzDialogUtils.showCustomToast(getActivity(), getString(com.midafen.novel.R.string.mkz_delete_success), false);

        // Once no comics remain, the screen switches to state 3 and the manage bar closes without
        // waiting for the background work.
        if (listAdapter.isEmpty()) {
            setState(3);
            //缓存列表中不存在未删除的列表时，UI更新为空界面
            hideManageView(true);
            BookshelfFragment.changeManageState();
        }

        final Context activity = getActivity();
        // CacheService receives one delete intent per comic id.
        for (ComicCacheBean comic : delCacheBeans) {
            activity.startService(CacheService.genDeleteIntent(activity, comic.getComicId()));
        }

        //当缓存列表为空时，开启删除全部的标志
        final boolean clearAll = listAdapter.isEmpty();
        if (clearAll) {
            CacheService.isClearAllDown(true);
        }

        // Database deletes run on the io thread. A failure is logged and the clear-all flag is
        // reset.
        Observable.just(delCacheBeans).subscribeOn(Schedulers.io()).subscribe(new Subscriber<List<ComicCacheBean>>() {
            @Override
            public void onNext(List<ComicCacheBean> cacheBeans) {
                for (ComicCacheBean comicBean : cacheBeans) {
                    CacheDataUtils.delete(comicBean);
                    calcDiskSizeUsage();
                }
                //列表为空时，清除磁盘缓存
                if (clearAll) {
                    MkzDiskCache mkzDiskCache = MkzDiskCache.get(2);
                    mkzDiskCache.clear();
                    calcDiskSizeUsage();
                }
                //执行结束，关闭删除所有文件的静态标志
                CacheService.isClearAllDown(false);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                CacheService.isClearAllDown(false);
            }
        });

        // Manage mode ends immediately and does not wait for the background deletes.
        finishManage(true);
        BookshelfFragment.changeManageState();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentActivity activity = getActivity();
        // Positions at or beyond the data size belong to the footer and are ignored.
        if (position >= listAdapter.getData().size()) {
            return;
        }
        ComicCacheBean comic = listAdapter.getItem(position);

        // In edit mode the tapped comic is toggled in the selection. An empty selection starts
        // from a new list; otherwise the adapter's own list is changed and handed back.
        if (listAdapter.isEditMode()) {
            List<ComicCacheBean> selectedComics;
            if (listAdapter.getSelectedComic().isEmpty()) {
                selectedComics = new ArrayList<>();
            } else {
                selectedComics = listAdapter.getSelectedComic();
            }
            if (selectedComics.contains(comic)) {
                selectedComics.remove(comic);
            } else {
                selectedComics.add(comic);
            }
            listAdapter.refreshSelectedComics(selectedComics);
            //选中状态更改，通知
            onSelectionChanged();
            listAdapter.notifyDataSetChanged();
        } else {
            // Outside edit mode a tap opens the cache detail screen for that comic.
            Intent intent = CacheDetailActivity.genIntent(activity, comic);
            startActivity(intent);
        }
    }

    @Override
    public boolean needManage() {
        // Manage mode is offered only when an adapter exists and holds at least one comic.
        return listAdapter != null && !listAdapter.isEmpty();
    }

    @Override
    public void manageBook() {
        if (listAdapter != null) {
            listAdapter.setEditMode(true, new CacheListAdapter.EditListener() {
                @Override
                public void afterEdit() {
                    onSelectionChanged();
                }
            });
        }
        // Reset so the first tap selects everything, matching the select-all text that
        // showManageView sets again when the bar is reused.
        isSelectAll = true;
        showManageView();
        // The memory strip is hidden so it does not overlap the manage bar at the bottom.
        memoryCacheLayout.setVisibility(View.GONE);
    }

    @Override
    public void finishManage(boolean isFrist) {
        //恢复Activity的底部导航
        ((BookshelfTabManage) getActivity()).showTabBar();
        //恢复父Fragment的标签栏
        ((BookshelfFragment) getParentFragment()).showTabBar();

        //仅当当前为编辑状态时才去取消编辑状态
        if (listAdapter != null && listAdapter.isEditMode()) {
            listAdapter.setEditMode(false, null);
        }
        // Drops the footer when deletions have left fewer than four comics.
        if (listView.getFooterViewsCount() > 0 && listAdapter.getData().size() < 4) {
            listView.removeFooterView(footerView);
        }
        hideManageView(isFrist);
    }

    /**
     * 显示管理视图
     */
    private void showManageView() {
        ((BookshelfTabManage) getActivity()).hideTabBar();
        ((BookshelfFragment) getParentFragment()).hideTabBar();
        // The bar is inflated once; later calls only reset the select-all text and icon. Its white
        // background has alpha 200 of 255.
        if (mangeView == null) {
            View top = layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_bookself_mange, new FrameLayout(getContext()));
            top.setBackgroundColor(Color.argb(200, 255, 255, 255));

            top.findViewById(com.caldatec.google.R.id.btn_select_all).setOnClickListener(this);
            top.findViewById(com.caldatec.google.R.id.btn_delete).setOnClickListener(this);

            selectAllView = (TextView) top.findViewById(com.caldatec.google.R.id.tv_select_all);
            deleteView = (TextView) top.findViewById(com.caldatec.google.R.id.tv_cache_selected);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            rootLayout.addView(top, layoutParams);
            mangeView = top;
        } else {
            selectAllView.setText(getText(com.midafen.novel.R.string.mkz_cache_select_all));
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_tab_choose_off, 0, 0, 0);
        }
        mangeView.setVisibility(View.VISIBLE);
    }

    private void hideManageView(boolean animate) {
        memoryCacheLayout.setVisibility(View.VISIBLE);
        // The memory strip is restored even when the manage bar was never created or is already
        // gone.
        if (mangeView == null || mangeView.getVisibility() == View.GONE) {
            return;
        }
        if (!animate) {
            mangeView.setVisibility(View.GONE);
        } else {
            mangeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshListView() {
        // Consumes the flag, so a second call without a new notification does nothing.
        if (needUpdateCache) {
            needUpdateCache = false;
            loadCacheList();
        }
    }
}
