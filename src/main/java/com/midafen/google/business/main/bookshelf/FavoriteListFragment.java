/*
 * Shows the signed-in user's favorite comics as a paged list of three-comic rows, and shows a
 * login prompt instead of the list when no user is logged in. Pages come from the favorites
 * endpoint through the base page-list fragment, and getDataList first tops up the last partly
 * filled row with comics from the new page. Login-status and favorite-change events only set dirty
 * flags; the reload or redraw happens later, when refreshListView is called. Manage mode, entered
 * by manageBook and left by finishManage, shows a bottom bar for select-all and delete and hides
 * the tab bars of the host activity and the parent BookshelfFragment. A delete sends either one
 * batched cancel request or one request per comic, then removes the selected rows and leaves
 * manage mode.
 */
package com.midafen.google.business.main.bookshelf;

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

import androidx.fragment.app.FragmentActivity;

import com.midafen.google.BaseConfig;
import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.ComicBeanListResult;
import com.midafen.google.business.category.HorizontalComicListResult;
import com.midafen.google.business.main.bookshelf.adapter.BookshelfTabManage;
import com.midafen.google.business.main.bookshelf.adapter.FavoriteComicListAdapter;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class FavoriteListFragment extends BasePageListFragment<List<ComicBean>, HorizontalComicListResult, ComicBeanListResult>
        implements BookManager, View.OnClickListener, FavoriteComicListAdapter.EditCallback, UpdateListView {
    /**
     * Created in createAdapter and null before that, which is why needManage, manageBook,
     * finishManage and refreshListView check it first.
     */
    private FavoriteComicListAdapter listAdapter;
    /**
     * The login prompt and the list below are siblings in one FrameLayout, and exactly one of them
     * is set visible, from the login state.
     */
    private View loginContentView;
    private View listContentView;
    /**
     * Mirrors whether every comic is selected: toggleSelectAll flips it, manageBook clears it, and
     * onEditChange recomputes it after each selection change.
     */
    private boolean hasSelectedAll;
    /**
     * Bottom bar for manage mode, inflated on first use by showManageView and kept afterwards;
     * selectAllView and deleteView point into it and are null until then.
     */
    private View mangeView;
    private TextView selectAllView;
    private TextView deleteView;
    /**
     * Static, so one call to changeComicFavorite reaches every instance that is subscribed at that
     * moment.
     */
    private static final PublishSubject<Boolean> FAVORITE_PUBLISH_SUBJECT = PublishSubject.create();

    /**
     * Marks subscribed instances as stale without loading; each reloads only on its next
     * refreshListView.
     */
    public static void changeComicFavorite() {
        FAVORITE_PUBLISH_SUBJECT.onNext(true);
    }

    /**
     * Dirty flags set by events and cleared one by one in refreshListView, which does the actual
     * reload or redraw.
     */
    private boolean hasChangeFavorite;
    private boolean hasChangeLoginStatus;
    private boolean hasReadUpdate;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription ends at DESTROY, so status events that arrive after the fragment is
        // gone do not touch its views.
        UserManager.getInstance().getStatusObservable().compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer o) {
                        // Status 1 sets both flags, so the next refreshListView redraws for the
                        // login state and also reloads favorites.
                        if (o == 1) {
                            hasChangeFavorite = true;
                            hasChangeLoginStatus = true;
                        }
                        // Status 2 also leaves manage mode right away, and tells the parent to
                        // recheck whether the manage button applies.
                        if (o == 2) {
                            hasChangeLoginStatus = true;
                            BookshelfFragment.changeManageState();
                            finishManage(false);

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

        FAVORITE_PUBLISH_SUBJECT.compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                hasChangeFavorite = true;
            }
        });
    }

    @Override
    protected void load(boolean refresh) {
        // When no user is logged in nothing is requested, since the request needs the user's uid
        // and sign.
        if (UserManager.getInstance().isLogin()) {
            super.load(refresh);
        }
    }

    @Override
    protected void loadSuccess(HorizontalComicListResult result, boolean refresh) {
        // Read before calling the base, so the check refers to the page that was just loaded.
        boolean isFirst = pageNumber == 1;
        super.loadSuccess(result, refresh);
        // Scrolls back to the top only when the first page loaded and rows exist.
        if (isFirst && getListView() != null && getListView().getCount() > 0) {
            getListView().setSelection(0);
        }
        // The list may have gone from empty to non-empty or the other way, which changes what
        // needManage returns.
        updateManageState();
    }


    @Override
    protected void loadFailed(Throwable error, boolean isEmpty, boolean noMoreData) {
        super.loadFailed(error, isEmpty, noMoreData);
        updateManageState();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout contentView = new FrameLayout(getContext());
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The base list view and the login prompt are stacked in one FrameLayout; onViewCreated
        // and updateViewByLoginChanged decide which one shows.
        listContentView = super.onCreateView(inflater, container, savedInstanceState);
        loginContentView = layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_list_login_default, contentView, false);
        loginContentView.findViewById(com.caldatec.google.R.id.login).setOnClickListener(this);
        contentView.addView(listContentView);
        contentView.addView(loginContentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDividerHeight(0);
        getListView().setSelector(com.midafen.novel.R.color.mkz_transparent);
        // Pull-to-refresh is off; reloads come only from refreshListView or a login change.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        if (UserManager.getInstance().isLogin()) {
            listContentView.setVisibility(View.VISIBLE);
            loginContentView.setVisibility(View.GONE);
        } else {
            listContentView.setVisibility(View.GONE);
            loginContentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the base empty view and only swaps its image and texts for the favorites case.
     */
    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        View v = super.createDefaultEmptyView(parent);
        ((ImageView) v.findViewById(com.midafen.novel.R.id.empty_img)).setImageResource(com.caldatec.google.R.drawable.mkz_default_collnull);
        ((TextView) v.findViewById(com.velneren.R.id.empty_text)).setText(com.midafen.novel.R.string.mkz_load_data_favorite_empty);
        ((TextView) v.findViewById(com.midafen.novel.R.id.empty_action_text)).setText(com.midafen.novel.R.string.mkz_load_data_favorite_empty_tip);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On login the old rows are cleared and paging restarts at 1 before loading; on logout only
     * the visibility changes and the old rows stay in the hidden list.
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

    @Override
    protected Observable<ComicBeanListResult> getObservable(boolean isRefresh, int pageNumber, int pageSize) {

        UserManager instance = UserManager.getInstance();
        String uid = instance.getUid();
        String sign = instance.getSign();
        return MkzRetrofit.getInstance(getContext())
                .getFavoriteList(uid, sign, pageNumber, pageSize * 3);// each list row holds three comics
    }

    @Override
    protected BaseListAdapter<List<ComicBean>> createAdapter() {
        // Cover size for three columns at a 3:4 width-to-height ratio.
        int[] wh = getWH(3, 3, 4);
        listAdapter = new FavoriteComicListAdapter(getContext(), this, wh[0], wh[1]);
        return listAdapter;
    }

    /**
     * Takes the screen width, subtracts a 15dp gap on both sides of each column, splits the rest
     * evenly, then scales height by h/w. For example, at 1080px wide with 15dp equal to 45px:
     * (1080 - 45*4) / 3 = 300 wide and 300*4/3 = 400 high.
     */
    private int[] getWH(int column, int w, int h) {
        int padding = DisplayUtils.dip2px(getContext(), 15.0F);
        int width = (BaseConfig.width - padding * (column + 1)) / column;
        int heigh = width * h / w;
        return new int[]{width, heigh};
    }

    @Override
    protected List<List<ComicBean>> getDataList(HorizontalComicListResult result, int pageSize) {
        List<List<ComicBean>> dataList = result.getDataList(pageSize);
        if (getAdapter() != null && CollectionUtils.isNotEmpty(getAdapter().getData())) {
            //拿到最后一列的集合
            final List<List<ComicBean>> data = getAdapter().getData();
            final List<ComicBean> list = data.get(data.size() - 1);
            final List<ComicBean> origin = result.comicBeanListResult.getDataList();
            // For example, if the last row holds one comic, size is 2, so the first two comics of
            // the new page move into that row and leave origin.
            int size = 3 - list.size();
            if (size > 0) {//需要跟上页进行补充
                int i = 0;
                while (i < size && origin.size() > 0) {
                    list.add(origin.get(0));
                    origin.remove(0);
                    i++;
                }
                // Built again after origin was trimmed, so the comics just moved into the old row
                // are not left in the first value.
                dataList = result.getDataList(pageSize);
                // If every new comic went into the old row, no new rows are added, so the adapter
                // must be told directly to redraw the filled row.
                if (dataList.size() == 0) {//没了 这里需要看下是否数据已经到尽头
                    getAdapter().notifyDataSetChanged();//补齐界面
                }
            }
        }


        return dataList;

    }

    @Override
    protected int pageSize() {
        // Rows per page; getObservable multiplies its page size by three.
        return 6;
    }

    @Override
    protected HorizontalComicListResult getDataResult(ComicBeanListResult result) {
        return new HorizontalComicListResult(result);
    }




    @Override
    public void onClick(View v) {
        // Each id is checked separately; the login button and the two manage-bar buttons all use
        // this one listener.
        if (v.getId() == com.caldatec.google.R.id.login) {
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        if (v.getId() == com.caldatec.google.R.id.btn_select_all) {
            toggleSelectAll();
        }
        if (v.getId() == com.caldatec.google.R.id.btn_delete) {
            deleteSelectedComic();
        }
    }


    /**
     * The adapter selection changes first, then the flag, then the label and icon match the new
     * flag.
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
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_tab_choose_on, 0, 0, 0);
        } else {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_tab_choose_off, 0, 0, 0);
        }
    }

    /**
     * With no selection only a toast appears. One id goes to the per-comic request; two or more
     * are joined into one comma-separated string.
     */
    private void deleteSelectedComic() {
        final FragmentActivity activity = getActivity();
        Set<String> comicIds = listAdapter.getSelectedComic();

        if (comicIds.isEmpty()) {
            MkzDialogUtils.showToast(activity, com.midafen.novel.R.string.mkz_toast_no_comic, false);
            return;
        }

        StringBuilder sbComicId = new StringBuilder();
        final int size = comicIds.size();

        if (size == 1) {
            deleteSingleFavoriteComic(comicIds);
        } else {
            for (String comicId : comicIds) {
                sbComicId.append(comicId).append(',');
            }
            // Drops the trailing comma, so the ids {"a","b"} become "a,b".
            sbComicId.deleteCharAt(sbComicId.length() - 1);
            deleteFavoriteComics(comicIds, sbComicId.toString());
        }
        MkzDialogUtils.showCustomToast(getActivity(), getString(com.midafen.novel.R.string.mkz_delete_success), false);
    }

    /**
     * On success the completion block runs once, when the last id leaves removeComics. On failure
     * the selected rows are kept and manage mode is ended.
     */
    private void deleteFavoriteComics(final Set<String> comicIds, final String comics) {
        final FragmentActivity activity = getActivity();
        final Dialog dialog = MkzDialogUtils.showProgressDialog(activity, getString(com.midafen.novel.R.string.mkz_syncing), true, null);
        UserManager instance = UserManager.getInstance();
        String uid = instance.getUid();
        String sign = instance.getSign();
        // A copy, so counting down the ids leaves the caller's set unchanged.
        final Set<String> removeComics = new HashSet<>(comicIds);
        MkzRetrofit.getInstance(activity)
                .cancelFavoriteComics(uid, sign, comics)
                .compose(this.<BaseResult>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult o) {
                        for (final String comicId : comicIds) {
                            UserManager.getInstance().refreshList(comicIds, false);
                            removeComics.remove(comicId);
                            if (removeComics.isEmpty()) {
                                MkzDialogUtils.dismissDialog(dialog);
                                listAdapter.removeSelected();
                                // State 3 is set once the last row has been removed.
                                if (listAdapter.isEmpty()) {
                                    setState(3);
                                }
                                // Leaves manage mode only after the rows are gone, then lets the
                                // parent recheck needManage.
                                finishManage(true);
                                updateManageState();
                            }

                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the adapter is not changed, so the selected comics stay in
                        // the list.
                        for (final String comicId : comicIds) {
                            removeComics.remove(comicId);

                            if (removeComics.isEmpty()) {
                                MkzDialogUtils.dismissDialog(dialog);
                                finishManage(true);
                                updateManageState();
                                MkzDialogUtils.showToast(activity, com.midafen.novel.R.string.mkz_request_failure, false);
                            }
                        }
                    }
                });
    }

    /**
     * Sends one cancel request per id in the set. The request that removes the last id from
     * removeSets, whether it succeeds or fails, closes the dialog and leaves manage mode.
     */
    private void deleteSingleFavoriteComic(Set<String> comicIds) {
        final FragmentActivity activity = getActivity();
        final Dialog dialog = MkzDialogUtils.showProgressDialog(activity, getString(com.midafen.novel.R.string.mkz_syncing), true, null);
        UserManager instance = UserManager.getInstance();
        String uid = instance.getUid();
        String sign = instance.getSign();
        final Set<String> removeSets = new HashSet<>(comicIds);

        for (final String comicId : comicIds) {
            MkzRetrofit.getInstance(activity)
                    .cancelFavoriteComic(uid, sign, comicId)
                    .compose(this.<BaseResult>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResult>() {
                        @Override
                        public void call(BaseResult o) {
                            // Only the comic this request cancelled is reported to UserManager,
                            // even if other requests fail.
                            UserManager.getInstance().refreshList(comicId, false);
                            removeSets.remove(comicId);
                            if (removeSets.isEmpty()) {
                                MkzDialogUtils.dismissDialog(dialog);
                                listAdapter.removeSelected();
                                if (listAdapter.isEmpty()) {
                                    setState(3);
                                }
                                finishManage(true);
                                updateManageState();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            removeSets.remove(comicId);

                            if (removeSets.isEmpty()) {
                                MkzDialogUtils.dismissDialog(dialog);
                                finishManage(true);
                                updateManageState();
                                MkzDialogUtils.showToast(activity, com.midafen.novel.R.string.mkz_request_failure, false);
                            }
                        }
                    });
        }
    }

    /**
     * The parent BookshelfFragment reads needManage again to decide whether manage mode is
     * available.
     */
    private void updateManageState() {
        BookshelfFragment.changeManageState();
    }

    @Override
    public boolean needManage() {
        // Manage mode applies only when a user is logged in and the adapter exists and holds rows.
        return UserManager.getInstance().isLogin() && listAdapter != null && !listAdapter.isEmpty();
    }

    /**
     * Select-all starts cleared on each entry; the bar is inflated the first time and only shown
     * again after that.
     */
    @Override
    public void manageBook() {
        if (listAdapter != null) {
            listAdapter.setEditMode(true);
        }
        hasSelectedAll = false;
        showManageView();
    }

    /**
     * The host activity must implement BookshelfTabManage and the parent must be a
     * BookshelfFragment; otherwise these casts throw ClassCastException.
     */
    @Override
    public void finishManage(boolean isRefresh) {
        ((BookshelfTabManage) getActivity()).showTabBar();
        ((BookshelfFragment) getParentFragment()).showTabBar();
        if (listAdapter != null && listAdapter.isEditMode()) {
            listAdapter.setEditMode(false);
        }
        hideManageView(isRefresh);
    }

    private void showManageView() {
        ((BookshelfTabManage) getActivity()).hideTabBar();
        ((BookshelfFragment) getParentFragment()).hideTabBar();
        if (mangeView == null) {
            // With a root and no attach flag, inflate attaches the layout to the new FrameLayout
            // and returns that FrameLayout. That wrapper gets the translucent white background and
            // is pinned to the bottom of rootLayout.
            View cacheMange = layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_bookself_mange, new FrameLayout(getContext()));
            cacheMange.setBackgroundColor(Color.argb(200, 255, 255, 255));
            cacheMange.findViewById(com.caldatec.google.R.id.btn_select_all).setOnClickListener(this);
            cacheMange.findViewById(com.caldatec.google.R.id.btn_delete).setOnClickListener(this);
            selectAllView = (TextView) cacheMange.findViewById(com.caldatec.google.R.id.tv_select_all);
            deleteView = (TextView) cacheMange.findViewById(com.caldatec.google.R.id.tv_cache_selected);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM;
            rootLayout.addView(cacheMange, layoutParams);
            mangeView = cacheMange;
        } else {
            // A reused bar keeps its label from the last session, so it is reset to select-all
            // here.
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_book_choose_off_n, 0, 0, 0);
        }
        mangeView.setVisibility(View.VISIBLE);

    }

    private void hideManageView(boolean isRefresh) {
        // Does nothing if the bar was never inflated or is already hidden; both branches hide it
        // the same way.
        if (mangeView != null && mangeView.getVisibility() != View.GONE) {
            if (isRefresh) {
                mangeView.setVisibility(View.GONE);
            } else {
                mangeView.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void onEditChange() {
        // Compares the number of selected comics with the total number of comics, not rows, so the
        // last partly filled row counts correctly.
        hasSelectedAll = listAdapter.getSelectedComic().size() == listAdapter.getComicCount();
        if (hasSelectedAll) {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_unselect_all2);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_tab_choose_on, 0, 0, 0);
        } else {
            selectAllView.setText(com.midafen.novel.R.string.mkz_cache_select_all);
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_tab_choose_off, 0, 0, 0);
        }
        // The delete label turns red and shows the count, for example the delete text plus "（2）"
        // when two comics are selected; with none it is grey and has no count.
        if (listAdapter.getSelectedComic().size() > 0)
        {
            deleteView.setTextColor(getActivity().getResources().getColor(com.midafen.novel.R.color.mkz_red));
            deleteView.setText(getText(com.midafen.novel.R.string.mkz_delete) + "（" + listAdapter.getSelectedComic().size() + "）");
        } else {
            deleteView.setTextColor(getActivity().getResources().getColor(com.midafen.novel.R.color.mkz_color_d0d0d0));
            deleteView.setText(getText(com.midafen.novel.R.string.mkz_delete));
        }

    }

    @Override
    public void onUpdateChange() {
        // Only marks the list for a redraw; the redraw happens in refreshListView.
        hasReadUpdate = true;
    }

    @Override
    public void refreshListView() {
        // A login change is handled first, so the list or login view is shown before any reload.
        if (hasChangeLoginStatus) {
            hasChangeLoginStatus = false;
            updateViewByLoginChanged();
        }
        // A favorite change reloads from page 1 after clearing the adapter. That reload redraws
        // every row, so a pending read-update redraw is skipped and its flag stays set.
        if (hasChangeFavorite) {
            hasChangeFavorite = false;
            if (listAdapter != null) {
                listAdapter.clear();
            }
            resetData();
            pageNumber = 1;
            load(false);
        } else if (hasReadUpdate) {
            hasReadUpdate = false;
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

}
