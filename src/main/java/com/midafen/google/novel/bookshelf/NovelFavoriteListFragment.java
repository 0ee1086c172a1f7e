/*
 * Shows the signed-in user's favourite novels as a paged list whose rows hold three novels each,
 * with a login placeholder in place of the list when no one is signed in. Pages come back from the
 * server as one flat list, are grouped into rows, and each new page first fills up the previous
 * short row. Login changes and favourite changes only set flags, and the reload waits until
 * refreshListView runs. A manage mode adds a bottom panel for select-all and delete, hides the
 * parent bookshelf's tab bar, and turns off pull-to-refresh until it ends.
 */
package com.midafen.google.novel.bookshelf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.midafen.google.BaseConfig;
import com.midafen.google.business.main.bookshelf.BookManager;
import com.midafen.google.business.main.bookshelf.UpdateListView;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.novel.bookshelf.adpter.FavoriteNovelListAdapter;
import com.midafen.novel.bean.HorizontalThreeNovelListResult;
import com.midafen.novel.bean.NovelCollectBean;
import com.midafen.novel.bean.NovelCollectBeanListResult;
import com.midafen.novel.network.NovelCall;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.fragment.BasePageListFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class NovelFavoriteListFragment extends BasePageListFragment<List<NovelCollectBean>,
        HorizontalThreeNovelListResult, NovelCollectBeanListResult> implements BookManager,
        View.OnClickListener,
        FavoriteNovelListAdapter.EditCallback, UpdateListView {

    /**
     * Static, so one subject is shared by every instance; a single changeNovelFavorite call marks
     * each live fragment as stale until that fragment is destroyed.
     */
    private static final PublishSubject<Boolean> FAVORITE_PUBLISH_SUBJECT = PublishSubject.create();

    /**
     * Placeholder with a login button, stacked with listContentView in one FrameLayout; exactly
     * one of the two is visible at a time.
     */
    private View loginContentView;
    //登录状态是否变化过
    private boolean hasChangeLoginStatus;
    //是否改变了收藏
    private boolean hasChangeFavorite;


    /**
     * Bottom manage panel, inflated on first use by showManageView and then kept and only shown or
     * hidden.
     */
    private View mangeView;
    /**
     * Mirrors the select-all label so toggleSelectAll knows which way to flip; onEditChange
     * recomputes it from the adapter.
     */
    private boolean hasSelectedAll;
    private TextView selectAllView;
    private TextView deleteView;
    /**
     * Same object that createAdapter hands to the base class, kept typed so the edit and selection
     * methods can be called.
     */
    private FavoriteNovelListAdapter listAdapter;
    private View listContentView;

    public static NovelFavoriteListFragment newInstant() {
        return new NovelFavoriteListFragment();
    }

    /**
     * Marks the list stale in every subscribed instance through the static subject; no reload
     * happens here, only on the next refreshListView.
     */
    public static void changeNovelFavorite() {
        FAVORITE_PUBLISH_SUBJECT.onNext(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//加入和取消收藏
    public void onMainEvent(EventBusMsgBean msg) {
        // Events with other codes, and a null event, are ignored.
        if (msg == null) {
            return;
        }
        if (msg.getCode() == 9 || msg.getCode() == 10) {
            changeNovelFavorite();
        }
    }

    /**
     * Registers with EventBus before super.onCreate so no event is missed; onDestroy unregisters
     * before super. Both subscriptions end on DESTROY through bindUntilEvent, and each only sets
     * flags or ends manage mode instead of reloading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        UserManager.getInstance().getStatusObservable()
                .compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Status 1 marks both login and favourites as changed, so a later
                        // refreshListView both switches views and reloads the list.
                        if (integer == 1) {
                            hasChangeFavorite = true;
                            hasChangeLoginStatus = true;
                        }
                        // Status 2 also asks the shelf to re-evaluate its manage state and leaves
                        // manage mode at once, without animation.
                        if (integer == 2) {
                            hasChangeLoginStatus = true;
                            NovelBookShelfFragment.changeManageState();
                            finishManage(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        FAVORITE_PUBLISH_SUBJECT.compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        hasChangeFavorite = true;
                    }
                });

    }

    /**
     * Skips paging entirely when no one is signed in, so every reload path (refreshListView,
     * updateViewByLoginChanged) is a no-op while logged out.
     */
    @Override
    protected void load(boolean reload) {
        if (UserManager.getInstance().isLogin()) {
            super.load(reload);
        }
    }

    @Override
    protected void loadSuccess(HorizontalThreeNovelListResult resultData, boolean reload) {
        // On reload the old rows are cleared before super adds the new ones, because getDataList
        // pads the adapter's last row whenever it holds data; without this a reload would pad into
        // a stale row.
        if (getAdapter() != null
                && (CollectionUtils.isNotEmpty(getAdapter().getData()))) {
            if (reload) {
                getAdapter().getData().clear();
            }
        }
        super.loadSuccess(resultData, reload);

        // Data changed, so the shelf re-checks needManage and can show or hide its manage entry.
        updateManageState();
    }

    @Override
    protected void loadFailed(Throwable throwable, boolean reload, boolean result) {
        super.loadFailed(throwable, reload, result);
        // Runs on failure as well, so the shelf does not keep offering manage for a list that
        // failed to load.
        updateManageState();
    }

    /**
     * Wraps the base class's list view and the login placeholder as siblings in a full-size
     * FrameLayout, so switching between them needs only visibility changes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        FrameLayout rootLayout = new FrameLayout(getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listContentView = super.onCreateView(inflater, container, savedInstanceState);
        loginContentView = layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_list_login_default, rootLayout, false);

        ImageView loginImg = loginContentView.findViewById(com.caldatec.google.R.id.login_img);
        TextView loginBtn = loginContentView.findViewById(com.caldatec.google.R.id.login);
        loginImg.setImageDrawable(ContextCompat.getDrawable(getActivity(), com.midafen.novel.R.drawable.mkz_ic_nevol_favorite_login));
        loginBtn.setBackground(ContextCompat.getDrawable(getActivity(), com.midafen.novel.R.drawable.mkz_bg_novel_green_circle_conner_16dp));
        loginBtn.setText(getText(com.midafen.novel.R.string.mkz_go_login));
        loginBtn.setOnClickListener(this);

        rootLayout.addView(listContentView);
        rootLayout.addView(loginContentView);

        return rootLayout;
    }

    /**
     * Pull-to-refresh is limited to pulling from the top; manageBook disables it and finishManage
     * restores this same mode.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDividerHeight(0);
        getListView().setSelector(com.midafen.novel.R.color.mkz_transparent);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (UserManager.getInstance().isLogin()) {
            listContentView.setVisibility(View.VISIBLE);
            loginContentView.setVisibility(View.GONE);
        } else {
            listContentView.setVisibility(View.GONE);
            loginContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        View emptyView = super.createDefaultEmptyView(parent);
        ImageView emptyImg = (ImageView) emptyView.findViewById(com.midafen.novel.R.id.empty_img);
        TextView emptyText = (TextView) emptyView.findViewById(com.velneren.R.id.empty_text);
        TextView emptyActionText = (TextView) emptyView.findViewById(com.midafen.novel.R.id.empty_action_text);
        emptyImg.setImageResource(com.midafen.novel.R.drawable.mkz_nevol_favorite_empty);
        emptyText.setText(com.midafen.novel.R.string.mkz_novel_favorite_empty);
        emptyActionText.setText(com.midafen.novel.R.string.mkz_novel_favorite_empty_tip);
        return emptyView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Signed in: resets paging to page 1 and loads without reload. Signed out: only swaps views
     * and leaves the list data as it was.
     */
    private void updateViewByLoginChanged() {
        if (UserManager.getInstance().isLogin()) {
            listContentView.setVisibility(View.VISIBLE);
            loginContentView.setVisibility(View.GONE);
            resetData();
            pageNumber = 1;
            load(false);
        } else {
            listContentView.setVisibility(View.GONE);
            loginContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server for pageCount * 3 novels, three per row; if pageCount is the 6 returned by
     * pageSize, that is 18 novels, or six full rows. The flat list is wrapped in
     * NovelCollectBeanListResult, which getDataResult then turns into rows.
     */
    @Override
    protected Observable<NovelCollectBeanListResult> getObservable(boolean reload, int page, int pageCount) {
        UserManager userManager = UserManager.getInstance();
        //每次请求 pageCount*3 条
        Observable<NovelCollectBeanListResult> novelCollectBeanListResultObservable = NovelCall.obtain().collectList(page, pageCount * 3, userManager.getSign(), userManager.getUid()).map(new Func1<List<NovelCollectBean>, NovelCollectBeanListResult>() {
            @Override
            public NovelCollectBeanListResult call(List<NovelCollectBean> novelCollectBeans) {
                NovelCollectBeanListResult novelCollectBeanListResult = new NovelCollectBeanListResult();
                novelCollectBeanListResult.setDataList(novelCollectBeans);
                return novelCollectBeanListResult;
            }
        });
        return novelCollectBeanListResultObservable;
    }

    @Override
    protected BaseListAdapter<List<NovelCollectBean>> createAdapter() {
        // Cover size for three covers per row, with a 3:4 width-to-height ratio.
        int[] wh = getWH(3, 3, 4);
        listAdapter = new FavoriteNovelListAdapter(getContext(), this, wh[0], wh[1]);
        return listAdapter;
    }

    /**
     * Splits the screen width into countOfOneLine equal columns with countOfOneLine + 1 gaps.
     * Example: width 1080 px and a 45 px margin give (1080 - 45 * 4) / 3 = 300 px wide and 300 * 4
     * / 3 = 400 px high. Integer division rounds both values down.
     */
    private int[] getWH(int countOfOneLine, int convertViewUtilWidth, int convertViewUtilHeight) {
        int margin = DisplayUtils.dip2px(getContext(), 15);
        int realImgWidth = (BaseConfig.width - margin * (countOfOneLine + 1)) / countOfOneLine;
        int realImgHeight = realImgWidth * convertViewUtilHeight / convertViewUtilWidth;

        return new int[]{realImgWidth, realImgHeight};
    }

    /**
     * Before rows are returned, the adapter's last row is filled up to three from the front of
     * this page's flat list. Example: last row holds 1 novel and the page brings 5, so dValue is
     * 2, two novels move into that row, and the remaining 3 form one new row.
     */
    @Override
    protected List<List<NovelCollectBean>> getDataList(HorizontalThreeNovelListResult resultData, int page) {
        List<List<NovelCollectBean>> dataList = resultData.getDataList(page);

        //上一排不足3个时，用本页数据补齐
        if (getAdapter() != null
                && (CollectionUtils.isNotEmpty(getAdapter().getData()))) {
            List<List<NovelCollectBean>> data = getAdapter().getData();
            List<NovelCollectBean> lastList = data.get(data.size() - 1);
            List<NovelCollectBean> dataList1 = resultData.novelCollectBeanThreeListResult.getDataList();
            int dValue = 3 - lastList.size();
            if (dValue > 0) {
                for (int i = 0; i < dValue; i++) {
                    // Stops early when the page has fewer novels than the gap, leaving the last
                    // row still short.
                    if (dataList1.size() > 0) {
                        lastList.add(dataList1.get(0));
                        dataList1.remove(0);
                    } else {
                        break;
                    }
                }
                // Rows are fetched again after the move, so the value read before the move is not
                // the one returned.
                dataList = resultData.getDataList(page);
                // When the page was used up filling the old row, no new rows arrive, so the
                // adapter is told directly to redraw the row that grew.
                if (dataList.size() == 0) {
                    getAdapter().notifyDataSetChanged();
                }
            }

        }
        return dataList;
    }

    @Override
    protected int pageSize() {
        return 6;
    }

    @Override
    protected HorizontalThreeNovelListResult getDataResult(NovelCollectBeanListResult resultData) {
        return new HorizontalThreeNovelListResult(resultData);
    }

    /**
     * One listener serves the login button on the placeholder and the two buttons on the manage
     * panel, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == com.caldatec.google.R.id.login) {
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (v.getId() == com.caldatec.google.R.id.btn_select_all) {
            toggleSelectAll();
        } else if (v.getId() == com.caldatec.google.R.id.btn_delete) {
            deleteSelectedNovel();
        }
    }


    /**
     * Flips the adapter's selection first, then the flag, then sets the label and icon from the
     * new flag value.
     */
    private void toggleSelectAll() {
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
     * 删除选中的收藏小说
     */
    private void deleteSelectedNovel() {
        FragmentActivity activity = getActivity();
        // With nothing selected only a toast is shown; one id takes the single-id request, two or
        // more go out as one comma-joined request.
        final Set<String> selected = listAdapter.getSelectedComic();
        if (selected.isEmpty()) {
            MkzDialogUtils.showToast(activity, com.midafen.novel.R.string.mkz_toast_no_novel, false);
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (selected.size() == 1) {
            deleteSingleFavoriteNovel(selected);

        } else {
            for (String id : selected) {
                builder.append(id).append(',');
            }
            // Drops the trailing comma: ids a and b give "a,b". Safe here because this branch
            // always has at least two ids.
            builder.deleteCharAt(builder.length() - 1);
            deleteFavoriteNovels(selected, builder.toString());
        }

    }

    /**
     * One request cancels all ids at once. deleteIds is a copy, so emptying it leaves selected
     * intact for the loop. Because the loop runs over every id, the cleanup block runs once, on
     * the last id, whether the request succeeds or fails.
     */
    private void deleteFavoriteNovels(final Set<String> selected, String selectedIds) {
        final Dialog progressDialog = MkzDialogUtils.showProgressDialog(getActivity(),
                getString(com.midafen.novel.R.string.mkz_syncing),
                true,
                null);
        UserManager userManager = UserManager.getInstance();
        String uid = userManager.getUid();
        String sign = userManager.getSign();

        final Set<String> deleteIds = new HashSet<>(selected);
        NovelCall.obtain().cancelCollect(selectedIds, uid, sign)
                .compose(this.<BaseResult>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        for (String id : selected) {
                            UserManager.getInstance().refreshList(selected, false);
                            deleteIds.remove(id);
                            if (deleteIds.isEmpty()) {
                                MkzDialogUtils.dismissDialog(progressDialog);
                                // Only the success path removes the selected rows; the empty state
                                // is set once nothing is left.
                                listAdapter.removeSelected();
                                if (listAdapter.isEmpty()) {
                                    setState(3);
                                }
                                finishManage(true);
                                updateManageState();
                            }
                        }
                        MkzDialogUtils.showCustomToast(getActivity(), getString(com.midafen.novel.R.string.mkz_delete_success), false);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the selected rows are kept in the adapter, and manage mode
                        // is ended through finishManage.
                        for (String id : selected) {
                            deleteIds.remove(id);
                            if (deleteIds.isEmpty()) {
                                MkzDialogUtils.dismissDialog(progressDialog);
                                finishManage(true);
                                updateManageState();
                            }
                        }
                        MkzDialogUtils.showToast(getActivity(), com.midafen.novel.R.string.mkz_request_failure, false);
                    }
                });
    }


    /**
     * Sends one request per id in selected. deleteIds counts the requests still pending, and
     * whichever callback empties it dismisses the dialog and ends manage mode; with the single id
     * the caller passes, that is the first callback.
     */
    private void deleteSingleFavoriteNovel(final Set<String> selected) {
        final Dialog progressDialog = MkzDialogUtils.showProgressDialog(getActivity(),
                getString(com.midafen.novel.R.string.mkz_syncing),
                true,
                null);
        UserManager userManager = UserManager.getInstance();
        String uid = userManager.getUid();
        String sign = userManager.getSign();

        final Set<String> deleteIds = new HashSet<>(selected);
        for (final String id : selected) {
            NovelCall.obtain().cancelCollect(id, uid, sign)
                    .compose(NovelFavoriteListFragment.this.<BaseResult>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResult>() {
                        @Override
                        public void call(BaseResult baseResult) {
                            UserManager.getInstance().refreshList(id, false);
                            deleteIds.remove(id);
                            if (deleteIds.isEmpty()) {
                                MkzDialogUtils.dismissDialog(progressDialog);
                                listAdapter.removeSelected();
                                if (listAdapter.isEmpty()) {
                                    setState(3);
                                }
                                finishManage(true);
                                updateManageState();
                            }
                            // The toast is shown on each successful callback, not just the last
                            // one.
                            MkzDialogUtils.showCustomToast(getActivity(), getString(com.midafen.novel.R.string.mkz_delete_success), false);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            deleteIds.remove(id);
                            if (deleteIds.isEmpty()) {
                                MkzDialogUtils.dismissDialog(progressDialog);
                                finishManage(true);
                                updateManageState();
                            }
                            MkzDialogUtils.showToast(getActivity(), com.midafen.novel.R.string.mkz_request_failure, false);
                        }
                    });
        }
    }

    /**
     * Asks the parent shelf to recompute its manage state, which it reads from needManage.
     */
    private void updateManageState() {
        NovelBookShelfFragment.changeManageState();
    }

    @Override
    public boolean needManage() {
        if (UserManager.getInstance().isLogin() && listAdapter != null && !listAdapter.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public void manageBook() {
        if (listAdapter != null) {
            listAdapter.setEditMode(true);
        }
        hasSelectedAll = false;
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        showManageView();
    }

    @Override
    public void finishManage(boolean animate) {
        ((NovelBookShelfFragment) getParentFragment()).showTabBar();
        if (listAdapter != null && listAdapter.isEditMode()) {
            listAdapter.setEditMode(false);
        }
        hideManageView(animate);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void showManageView() {

        ((NovelBookShelfFragment) getParentFragment()).hideTabBar();

        // First call inflates the panel with a mostly opaque white background (alpha 200 of 255),
        // wires both buttons to onClick, and pins it to the bottom of rootLayout.
        if (mangeView == null) {

            View rootView = layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_bookself_mange, new FrameLayout(getContext()));
            rootView.setBackgroundColor(Color.argb(200, 255, 255, 255));
            rootView.findViewById(com.caldatec.google.R.id.btn_select_all).setOnClickListener(this);
            rootView.findViewById(com.caldatec.google.R.id.btn_delete).setOnClickListener(this);
            selectAllView = (TextView) rootView.findViewById(com.caldatec.google.R.id.tv_select_all);
            deleteView = (TextView) rootView.findViewById(com.caldatec.google.R.id.tv_cache_selected);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            rootLayout.addView(rootView, layoutParams);
            mangeView = rootView;
        } else {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.midafen.novel.R.drawable.mkz_novel_book_choose_off, 0, 0, 0);
        }
        mangeView.setVisibility(View.VISIBLE);
    }

    private void hideManageView(boolean animate) {
        // Does nothing if the panel was never created or is already hidden, so calling
        // finishManage twice is harmless.
        if (mangeView == null || mangeView.getVisibility() == View.GONE) {
            return;
        }
        if (animate) {
            mangeView.setVisibility(View.GONE);
        } else {
            mangeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEditChange() {
        hasSelectedAll = listAdapter.getSelectedComic().size() == listAdapter.getComicCount();
        if (hasSelectedAll) {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_unselect_all2);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.midafen.novel.R.drawable.mkz_novel_book_choose_all_on, 0, 0, 0);
        } else {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.midafen.novel.R.drawable.mkz_novel_book_choose_all_off, 0, 0, 0);
        }

        // With items selected, the delete text turns green and shows the count in full-width
        // brackets, e.g. three selected gives the delete text followed by （3）; with none it is
        // grey and has no count.
        if (listAdapter.getSelectedComic().size() > 0) {
            deleteView.setTextColor(getActivity().getResources().getColor(com.midafen.xmtj.book.R.color.mkz_green));
            StringBuilder builder = new StringBuilder();
            builder.append(getText(com.midafen.novel.R.string.mkz_delete)).append("（").append(listAdapter.getSelectedComic().size()).append("）");
            deleteView.setText(builder.toString());
        } else {
            deleteView.setTextColor(getActivity().getResources().getColor(com.midafen.novel.R.color.mkz_color_d0d0d0));
            deleteView.setText(getText(com.midafen.novel.R.string.mkz_delete));
        }
    }

    /**
     * Set when the adapter reports a read update; refreshListView clears it only on a call where
     * no favourite change is pending, otherwise it stays set for a later call.
     */
    private boolean hasReadUpdate;
    @Override
    public void onUpdateChange() {
        hasReadUpdate = true;
    }

    @Override
    public void refreshListView() {
        if (hasChangeLoginStatus) {
            hasChangeLoginStatus = false;
            updateViewByLoginChanged();
        }
        if (hasChangeFavorite) {
            hasChangeFavorite = false;
            if (listAdapter!=null) {
                listAdapter.clear();
            }
            resetData();
            pageNumber = 1;
            load(false);
        } else if (hasReadUpdate){
            hasReadUpdate = false;
            if (listAdapter!=null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
