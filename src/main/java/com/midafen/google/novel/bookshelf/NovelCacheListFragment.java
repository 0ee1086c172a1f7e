/*
 * Shows the novels cached on the device in a list, with a thin strip along the bottom giving disk
 * space used and free, and a manage panel for selecting and deleting entries. The list is read
 * from DbUtils on an io thread, along with each novel's total and waiting chapter counts, which go
 * to the adapter; the result is shown on the main thread. The list reloads when
 * HISTORY_PUBLISH_SUBJECT emits, and the disk figures are recomputed on resume, after deletes and
 * on some EventBus codes. Item taps and deletes send start, pause and delete intents to
 * NovelCacheService, and EventBus messages coming back update each item's status. The host
 * bookshelf moves the fragment in and out of manage mode through the BookManager methods, and
 * onStop also ends it.
 */
package com.midafen.google.novel.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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

import com.github.mivaza.cache.CacheUtil;
import com.github.mivaza.cache.MkzDiskCache;
import com.midafen.google.business.cache.CacheService;
import com.midafen.google.business.main.bookshelf.BookshelfFragment;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.novel.bookshelf.adpter.NovelCacheListAdapter;
import com.midafen.google.novel.read.NovelRepository;
import com.midafen.novel.ui.NovelCacheService;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.fragment.BaseDetailFragment;
import com.solmetec.library.greendao_bean.NovelCacheBean;
import com.solmetec.library.greendao_bean.NovelChapterCacheInfo;
import com.solmetec.library.greendao_bean.NovelRecordBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.DbUtils;
import com.solmetec.library.utils.FileUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MyActivityManager;
import com.solmetec.library.utils.RoterUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements BookManager so the host can ask whether manage mode is possible and can enter or
 * leave it. The parent fragment must be a NovelBookShelfFragment, because showManageView and
 * finishManage cast getParentFragment to that type to hide and show its tab bar.
 */
public class NovelCacheListFragment extends BaseDetailFragment implements BookManager, View.OnClickListener {

    /**
     * When true, the next tap on the select-all button selects every item; when false, it
     * unselects them. manageBook resets it to true, toggleSelectAll flips it, and
     * onSelectionChanged recomputes it from the adapter.
     */
    private boolean isSelectAll = true;
    /**
     * Stays null until the first call to showManageView inflates the panel; after that the same
     * view is shown and hidden again rather than rebuilt.
     */
    private View mangeView;
    private TextView selectAllView;
    private TextView deleteView;
    LinearLayoutManager linearLayoutManager;
    RecyclerView rvCache;
    NovelCacheListAdapter novelCacheListAdapter;

    private TextView diskUsageView;
    private TextView diskRemainView;
    private LinearLayout memoryCacheLayout;
    /**
     * Holds the progress dialog opened when a pause is requested; it is cancelled when an event
     * with code 19 arrives.
     */
    private Dialog dialog;

    /**
     * Takes no arguments, so each call gives a new fragment with default state.
     */
    public static NovelCacheListFragment getInstance() {
        return new NovelCacheListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The layout is wrapped in a FrameLayout so the 21dp memory strip, added after the base
        // content view, is stacked over the content's bottom edge.
        FrameLayout rootView = (FrameLayout) layoutInflater.inflate(com.caldatec.google.R.layout.mkz_fragment_cache_list, viewGroup, false);
        memoryCacheLayout = (LinearLayout) layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_cache_memory, rootView, false);
        FrameLayout.LayoutParams memoryLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getContext(),21.0F));
        memoryLp.gravity = Gravity.BOTTOM;
        View childView = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        rootView.addView(childView);
        rootView.addView(memoryCacheLayout, memoryLp);
        // The guard is needed because the view can be rebuilt several times while registration
        // lasts until onDestroy. EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    protected View createContentView(ViewGroup parentView) {
        // The adapter starts with an empty list and stays empty until getCacheData delivers rows.
        rvCache = new RecyclerView(getContext());
        linearLayoutManager = new LinearLayoutManager(getContext());
        rvCache.setLayoutManager(linearLayoutManager);
        novelCacheListAdapter = new NovelCacheListAdapter(new ArrayList<NovelCacheBean>(), getContext());
        novelCacheListAdapter.setOnItemClick(itemClick);
        rvCache.setAdapter(novelCacheListAdapter);
        return rvCache;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription is bound to DESTROY rather than to the view, so it outlives view
        // rebuilds. Each emission reloads the cached list and the disk figures.
        NovelHistoryListFragment.HISTORY_PUBLISH_SUBJECT.compose(
                this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY)
        ).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                Ln.d("tiancb收到 HISTORY_PUBLISH_SUBJECT");
                getCacheData();
                calcDiskSizeUsage();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These text views are looked up from the root returned by onCreateView, so they can be
        // found here; the first load follows once they exist.
        diskUsageView = (TextView) view.findViewById(com.caldatec.google.R.id.tv_size_usage);
        diskRemainView = (TextView) view.findViewById(com.caldatec.google.R.id.tv_size_remain);
        getCacheData();
        calcDiskSizeUsage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume because downloads or deletes may have changed disk usage while
        // the fragment was hidden.
        calcDiskSizeUsage();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving manage mode on stop means the panel and hidden tab bar are not still showing
        // when the user comes back.
        finishManage(true);
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parentView) {
        // Keeps the base empty view but swaps in this screen's image, title and hint.
        View emphtyView = super.createDefaultEmptyView(parentView);
        ImageView image = (ImageView) emphtyView.findViewById(com.midafen.novel.R.id.empty_img);
        image.setImageResource(com.midafen.novel.R.drawable.mkz_nevol_history_empty);
        TextView emptyText = (TextView) emphtyView.findViewById(com.velneren.R.id.empty_text);
        emptyText.setText(com.midafen.novel.R.string.mkz_no_novel_cache);
        TextView emptyTips = (TextView) emphtyView.findViewById(com.midafen.novel.R.id.empty_action_text);
        emptyTips.setText(com.midafen.novel.R.string.mkz_please_cache_tip);
        return emphtyView;
    }

    @Override
    protected void clickErrorRefresh() {

    }

    /**
     * Returns early without a context, for example when the fragment is detached. Both sizes are
     * read and formatted on an io thread into a two-element array of usage and free space, then
     * set on the main thread; errors are only printed.
     */
    private void calcDiskSizeUsage() {

        final Context context = getContext();
        if (context == null) {
            return;
        }
        Observable.fromCallable(new Callable<String[]>() {
            @Override
            public String[] call() throws Exception {
                int size = DbUtils.getAllMemorySize();
                long freeSize = CacheUtil.getCacheDirFreeSpace(context);

                /* 占用空间 */
                String sizeUsage = size < 1024 ? "0KB" : FileUtils.getFormatSize(size);
                String sizeRemain = FileUtils.getFormatSize(freeSize);
                return new String[] {sizeUsage, sizeRemain};
            }
        }).compose(this.<String[]>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String[]>() {
                    @Override
                    public void call(String[] paths) {
                        // paths[0] and paths[1] follow the order the array was built in: usage
                        // first, free space second.
                        diskUsageView.setText(getString(com.midafen.novel.R.string.mkz_disk_usage, paths[0]));
                        diskRemainView.setText(getString(com.midafen.novel.R.string.mkz_disk_remain,
                                paths[1]));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Reads every cached novel on an io thread, and for each one counts all and waiting chapters
     * by story id and passes both counts, as ints, to the adapter. On the main thread a non-empty
     * result sets state 1 and fills the adapter, and an empty one sets state 3. Errors are
     * swallowed, so a failed read leaves the list as it was.
     */
    private void getCacheData() {
        Observable.fromCallable(new Callable<List<NovelCacheBean>>() {
            @Override
            public List<NovelCacheBean> call() throws Exception {
                return DbUtils.getAllCacheNovelList();
            }
        }).map(new Func1<List<NovelCacheBean>, List<NovelCacheBean>>() {
            @Override
            public List<NovelCacheBean> call(List<NovelCacheBean> novelCacheBeenList) {
                for (int i = 0; i < novelCacheBeenList.size(); i++) {
                    NovelCacheBean novelCacheBean = novelCacheBeenList.get(i);
                    // Two database counts per novel, so the cost of this loop grows with the
                    // number of cached novels.
                    Long allSize = DbUtils.getAllNovelChapterCacheCounts(novelCacheBean.getStory_id());
                    Long waitSize = DbUtils.getWaitNovelChapterCacheCounts(novelCacheBean.getStory_id());
                    novelCacheListAdapter.updateCacheChapterSize(novelCacheBean.getStory_id(), allSize.intValue(), waitSize.intValue(),false);
                }
                return novelCacheBeenList;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<NovelCacheBean>>() {
                    @Override
                    public void call(List<NovelCacheBean> novelCacheBeanList) {
                        if (!CollectionUtils.isEmpty(novelCacheBeanList)) {
                            setState(1);
                            // Reading records are attached together with the new data, so each row
                            // can be matched to its record.
                            novelCacheListAdapter.setLocalHistory(NovelRepository.getInstance()
                                    .getAllEffectiveRecord());
                            novelCacheListAdapter.setDatas(novelCacheBeanList);
                            //下载服务未运行时，恢复处于下载中状态的小说
                            if (!MyActivityManager.getInstance().isServiceRunning(BaseApplication.getInstance(), "com.midafen.novel.ui.NovelCacheService")) {
                                // One start intent is sent for each novel whose status is 10,
                                // carrying that novel's story id.
                                for (NovelCacheBean novelCacheBean : novelCacheBeanList) {
                                    if (novelCacheBean.getCacheStatus() == 10) {
                                        getActivity().startService(NovelCacheService.getServiceIntent(BaseApplication.getInstance(), novelCacheBean.getStory_id().toString(), "com.solmetec.mkz.cache.ACTION_START"));
                                    }
                                }
                            }
                        } else {
                            setState(3);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Manage mode is offered only once the adapter exists and holds at least one novel.
     */
    @Override
    public boolean needManage() {
        return novelCacheListAdapter != null && !novelCacheListAdapter.isEmpty();
    }

    @Override
    public void manageBook() {
        if(novelCacheListAdapter != null) {
            novelCacheListAdapter.setEditMode(true, new NovelCacheListAdapter.EditListener() {
                @Override
                public void afterEdit() {
                    onSelectionChanged();
                }
            });
        }
        isSelectAll = true;
        showManageView();
        memoryCacheLayout.setVisibility(View.GONE);
    }

    @Override
    public void finishManage(boolean needAnim) {
        // Undoes manageBook: restores the parent's tab bar, turns off edit mode only if it is on,
        // then hides the panel and shows the memory strip again.
        NovelBookShelfFragment parentFragment = (NovelBookShelfFragment) getParentFragment();
        parentFragment.showTabBar();
        if(novelCacheListAdapter != null) {
            if (novelCacheListAdapter.isEditMode()) {
                novelCacheListAdapter.setEditMode(false, null);
            }
        }
        hideManageView(needAnim);

    }

    /**
     * The first call inflates the panel and docks it at the bottom of rootLayout. Later calls
     * reset the select-all label and icon to the "select all" state, to match the isSelectAll
     * reset done in manageBook.
     */
    private void showManageView() {
        NovelBookShelfFragment parentFragment = (NovelBookShelfFragment) getParentFragment();
        parentFragment.hideTabBar();

        if (mangeView == null) {
            // With a non-null root, inflate attaches the layout to that new FrameLayout and
            // returns the FrameLayout itself. So rootView is the wrapper: it gets the background
            // and is the view added to rootLayout.
            View rootView = layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_bookself_mange, new FrameLayout(getContext()));
            // Alpha 200 of 255 gives a mostly opaque white, so list rows show faintly behind the
            // panel.
            rootView.setBackgroundColor(Color.argb(200, 255, 255, 255));
            rootView.findViewById(com.caldatec.google.R.id.btn_select_all).setOnClickListener(this);
            rootView.findViewById(com.caldatec.google.R.id.btn_delete).setOnClickListener(this);
            selectAllView = (TextView) rootView.findViewById(com.caldatec.google.R.id.tv_select_all);
            deleteView = (TextView) rootView.findViewById(com.caldatec.google.R.id.tv_cache_selected);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            rootLayout.addView(rootView, params);
            mangeView = rootView;

        } else {
            selectAllView.setText(getText(com.midafen.novel.R.string.mkz_cache_select_all));
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_tab_choose_off, 0, 0, 0);
        }
        mangeView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // Only the select-all and delete buttons are wired to this listener; other ids are
        // ignored.
        if (v.getId() == com.caldatec.google.R.id.btn_select_all) {
            //全选或者取消全选
            toggleSelectAll();
        } else if (v.getId() == com.caldatec.google.R.id.btn_delete) {
            //删除
            deleteSelectedNovel();
        }
    }

    /**
     * 删除已选中的小说
     */
    private void deleteSelectedNovel() {
        // With nothing selected the user only sees a toast, and manage mode stays open. Otherwise
        // the rows are removed from the adapter first, so the list updates at once, and the
        // service is told to delete the files afterwards on an io thread.
        if(novelCacheListAdapter == null) {
            return;
        }
        final List<NovelCacheBean> selectedNovell = novelCacheListAdapter.getSelectedNovel();
        if(selectedNovell.isEmpty()) {
            MkzDialogUtils.showToast(getActivity(), com.midafen.novel.R.string.mkz_toast_no_comic, false);
            return;
        }else{
            novelCacheListAdapter.removeSelectedNovel();
            MkzDialogUtils.showCustomToast(getActivity(), getString(com.midafen.novel.R.string.mkz_delete_success), false);
            // Removing the last novel switches to the empty state, hides the panel and tells the
            // bookshelf to leave manage mode.
            if(novelCacheListAdapter.isEmpty()) {
                setState(3);
                hideManageView(true);
                BookshelfFragment.changeManageState();
            }
            // When the last novel is removed, CacheService.isClearAllDown is set to true here and
            // back to false once the delete intent has been sent on the io thread, or when that
            // step fails.
            if (novelCacheListAdapter.isEmpty()) {
                CacheService.isClearAllDown(true);
            }
            // The list captured before removal is the one emitted, so the delete intent names
            // exactly the novels that were selected.
            Observable.just(selectedNovell)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<List<NovelCacheBean>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            CacheService.isClearAllDown(false);
                        }

                        @Override
                        public void onNext(List<NovelCacheBean> novelCacheBeans) {
                            // Story ids are joined with commas and no trailing separator: ids 12,
                            // 34 and 56 give "12,34,56".
                            StringBuilder ids = new StringBuilder();
                            for (int i = 0; i < novelCacheBeans.size(); i++) {
                                if (i == 0) {
                                    ids.append(novelCacheBeans.get(i).getStory_id());
                                } else {
                                    ids.append("," + novelCacheBeans.get(i).getStory_id());
                                }
                            }
                            BaseApplication.getInstance().startService(NovelCacheService.getServiceIntent(BaseApplication.getInstance(), ids.toString(), "com.solmetec.mkz.cache.ACTION_DELETE"));
                            // The adapter is checked again from the io thread. If nothing is left,
                            // disk cache 2 is cleared and the usage figures are recomputed.
                            if (novelCacheListAdapter.isEmpty()) {
                                MkzDiskCache.get(2).clear();
                                calcDiskSizeUsage();
                            }
                            CacheService.isClearAllDown(false);
                        }
                    });
        }
        // Reached only after a non-empty selection was deleted, because the empty case returns
        // above.
        finishManage(true);
        BookshelfFragment.changeManageState();
    }

    /**
     * 隐藏管理面板
     */
    private void hideManageView(boolean needAnim) {
        // The memory strip is shown again even if the panel was never created.
        memoryCacheLayout.setVisibility(View.VISIBLE);
        if (mangeView != null && mangeView.getVisibility() != View.GONE) {
            if (needAnim) {
                mangeView.setVisibility(View.GONE);
            } else {
                mangeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 全选 或 取消全选
     */
    private void toggleSelectAll() {
        // Acts on the current flag, then flips it so the button shows the next action. Starting
        // from true, it selects all, the flag becomes false, and the button shows the unselect
        // label with the "on" icon.
        if(novelCacheListAdapter == null) {
            return;
        }
        if (isSelectAll) {
            novelCacheListAdapter.selectAll();
        } else {
            novelCacheListAdapter.unselectAll();
        }
        isSelectAll = !isSelectAll;
        if (isSelectAll) {
            //当前全选按钮状态下
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_tab_choose_off, 0, 0, 0);
        } else {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_unselect_all2);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_tab_choose_on, 0, 0, 0);
        }
    }

    /**
     * 刷新全选按钮 以及删除文本
     */
    private void onSelectionChanged() {
        // The flag is derived from the adapter here rather than toggled, so selecting items one by
        // one until all are chosen still switches the button to its unselect form.
        if(novelCacheListAdapter == null) {
            return;
        }
        //更新 全选/取消全选 按钮
        if (novelCacheListAdapter.isAllSelected()) {
            isSelectAll = false;
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_unselect_all2);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_tab_choose_on, 0, 0, 0);
        } else {
            isSelectAll = true;
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_tab_choose_off, 0, 0, 0);
        }
        //更新 删除 按钮文字
        if (novelCacheListAdapter.getSelectedNovel().size() > 0) {
            deleteView.setTextColor(getActivity().getResources().getColor(com.midafen.novel.R.color.mkz_red));
            deleteView.setText(getText(com.midafen.novel.R.string.mkz_delete) + "（" + novelCacheListAdapter.getSelectedNovel().size() + "）");
        } else {
            deleteView.setTextColor(getActivity().getResources().getColor(com.midafen.novel.R.color.mkz_color_d0d0d0));
            deleteView.setText(getText(com.midafen.novel.R.string.mkz_delete));
        }
    }

    /**
     * Handles row taps by type code. Type 40 opens the reader through a router URL built from the
     * story id and the record's chapter id, so a record must be passed for that type. Types 50 and
     * 5 set status 10 and send a start intent; type 10 shows a progress dialog, sets status 5 and
     * sends a pause intent. Any other type does nothing.
     */
    NovelCacheListAdapter.onItemClick itemClick = new NovelCacheListAdapter.onItemClick() {
        @Override
        public void onclick(NovelCacheBean novelCacheBean, NovelRecordBean novelRecordBean, int type) {

            if (type == 40) {
                RoterUtils.startActivity(String.format("xmtj://novel/read?novelId=%s&chapterId=%s",
                        novelCacheBean.getStory_id(), novelRecordBean.getChapter_id()));
            } else if (type == 50 || type == 5) {
                // The status is set and the row redrawn before the service is started, so the row
                // changes as soon as it is tapped.
                novelCacheBean.setCacheStatus(10);
                novelCacheListAdapter.updateDownLoadStatus(novelCacheBean);
                //开启 service
                Ln.d("tiancb" + "开始下载");
                getActivity().startService(NovelCacheService.getServiceIntent(BaseApplication.getInstance(), novelCacheBean.getStory_id().toString(), "com.solmetec.mkz.cache.ACTION_START"));
            } else if (type == 10) {
                dialog = MkzDialogUtils.showProgressDialog(getActivity(), "", false, null);
                novelCacheBean.setCacheStatus(5);
                novelCacheListAdapter.updateDownLoadStatus(novelCacheBean);
                Ln.d("tiancb" + "开始暂停");
                //通知 service 暂停下载
                getActivity().startService(NovelCacheService.getServiceIntent(BaseApplication.getInstance(), novelCacheBean.getStory_id().toString(), "com.solmetec.mkz.cache.ACTION_PAUSE"));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView. It happens on destroy rather than when the
        // view is destroyed, so events keep arriving while only the view is rebuilt.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so the adapter and dialog can be touched directly. Code 18 passes
     * chapter progress to the adapter when the payload is chapter info, and always recomputes disk
     * use. Code 21 only recomputes disk use. Code 20 updates a novel's status from a
     * NovelCacheBean payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean eventBusMsgBean) {
        Ln.d("tiancb", eventBusMsgBean.getCode() + ",msg = " + eventBusMsgBean.getMsg());
        if(eventBusMsgBean.getCode() == 18) {//下载状态回调下载内容
            if (eventBusMsgBean.getMsgBean() instanceof NovelChapterCacheInfo) {
                NovelChapterCacheInfo novelChapterCacheInfo = (NovelChapterCacheInfo) eventBusMsgBean.getMsgBean();
                novelCacheListAdapter.updateWaitCacheList(novelChapterCacheInfo);
            }
            calcDiskSizeUsage();
        }else if(eventBusMsgBean.getCode() == 21) {
            calcDiskSizeUsage();
        }else if(eventBusMsgBean.getCode() == 20) { //改变状态
            if(eventBusMsgBean.getMsgBean() instanceof  NovelCacheBean) {
                NovelCacheBean cacheBean = (NovelCacheBean) eventBusMsgBean.getMsgBean();
                novelCacheListAdapter.updateDownLoadStatus(cacheBean);
            }
        }else if(eventBusMsgBean.getCode() == 19) {
            // Code 19 closes the dialog opened by a pause tap, checks the String payload against
            // the story ids in the list, and then redraws the whole list.
            dialog.cancel();
            if(eventBusMsgBean.getMsgBean() instanceof  String) {
                for (int i = 0; i < novelCacheListAdapter.getData().size(); i++) {
                    NovelCacheBean novelCacheBean = novelCacheListAdapter.getData().get(i);
                    if(novelCacheBean != null && eventBusMsgBean.getMsgBean().toString().equals(novelCacheBean.getStory_id())) {
                        NovelCacheBean bean = novelCacheListAdapter.getData().get(i);
                        bean.setCacheStatus(50);
                    }
                }
            }
            novelCacheListAdapter.notifyDataSetChanged();
        }
    }
}
