/*
 * Shows a paged list of a comic's fans ranked by one of three rankings, chosen by the type
 * argument, and reports how far the list has scrolled to a host callback. newInstance puts the
 * comic id and rank type in the argument bundle, and onCreate reads them back. onCreate also
 * subscribes to login status and follow changes until the fragment is destroyed. onActivityCreated
 * starts the first load. The base class then pages through getObservable 15 rows at a time,
 * unwraps each response with getDataResult and fills the adapter from createAdapter. Each scroll
 * event is turned into an estimated pixel offset and passed to the callback together with the rank
 * type.
 */
package com.midafen.google.business.detail.fanslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.midafen.google.ComicFansListNoCountResult;
import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.ComicFans;
import com.midafen.google.bean.ComicFansListResult;
import com.midafen.google.bean.UserFollower;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.home.UserHomeActivity;
import com.midafen.google.business.user.social.FollowDataCenter;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.adapter.BaseListAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 用户列表： 粉丝活跃度排行、漫画打赏排行、月票排行
 */
public class ComicFansListFragment extends BasePageListFragment<ComicFans, ComicFansListNoCountResult, ComicFansListResult> {


    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String ARGS_COMIC_ID = "args_comic_id";


    private static final String ARGS_TYPE = "args_rank_type";

    /**
     * Rank types; each selects the request in getObservable, the empty-list text and the adapter's
     * mode. Any other value is handled like FANS_ACTIVE_RANK.
     */
    public static final int FANS_ACTIVE_RANK = 1;
    public static final int REWARD_RANK = 2;
    public static final int MONTH_TICKET_RANK = 3;


    private String comicId;
    /**
     * Replaced in onCreate from the arguments, falling back to FANS_ACTIVE_RANK when the key is
     * absent.
     */
    private int rankType = FANS_ACTIVE_RANK;


    /**
     * Held only in this field and not in the bundle, so a fragment the system recreates has no
     * callback until setCallback is called again. The scroll handlers check for null.
     */
    private Callback callback;

    private UserManager userManager;

    /**
     * 1 粉丝活跃度排行
     * 2 打赏排行
     * 3 月票排行
     */
    public static ComicFansListFragment newInstance(String comicId, int type, Callback callback) {
        // The callback is set directly rather than through arguments, because an interface
        // instance cannot go into the Bundle.
        ComicFansListFragment fragment = new ComicFansListFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_COMIC_ID, comicId);
        args.putInt(ARGS_TYPE, type);
        fragment.setArguments(args);
        fragment.setCallback(callback);
        return fragment;
    }

    /**
     * Empty body with no super call, so the base class's handling of visibility hints never runs.
     * Loading is driven from onActivityCreated instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested here, once the view and activity exist.
        load(false);
    }

    /**
     * Left empty for the same reason as setUserVisibleHint: becoming visible does not trigger a
     * load.
     */
    @Override
    protected void onVisible() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        comicId = getArguments().getString(ARGS_COMIC_ID);
        rankType = getArguments().getInt(ARGS_TYPE, FANS_ACTIVE_RANK);
        userManager = UserManager.getInstance();
        // Both subscriptions are bound to DESTROY, so they end with the fragment. Errors from the
        // status stream are ignored.
        UserManager.getInstance().getStatusObservable()
                .compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        if (status == 1) {//登录成功
                            // Dropping the adapter before refreshing discards rows that were
                            // loaded under the previous login state.
                            setListAdapter(null);//清空数据
                            refresh();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        // Updates the follow flag on matching rows in place instead of reloading. The type check
        // also skips the update while the adapter is null after a login reset.
        FollowDataCenter.getFollowObservable()
                .compose(this.<UserFollower>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<UserFollower>() {
                    @Override
                    public void call(UserFollower userFollower) {
                        if (getAdapter() instanceof ComicFansListAdapter) {
                            ((ComicFansListAdapter) getAdapter()).updateFansFollowStatus(userFollower.getUid(), userFollower.isFollow());
                        }
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(null);
    }


    /**
     * Estimates the total scroll offset as rows above the first visible row times that row's
     * height, plus how far it is pushed off the top. The estimate assumes equal row heights.
     * Example: first visible position 3, height 120 and top -40 give 40 + 3 * 120 = 400. It
     * returns 0 when no child is laid out.
     */
    public int getScrollY() {
        View c = getListView().getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        int top = c.getTop();
        Log.d("mkz_log", "rankType=" + rankType + ":滑动的距离：getScrollY top=" + top + "firstVisiblePosition=" + firstVisiblePosition);

        // At position 0 only the partly hidden first row counts.
        if (firstVisiblePosition < 1) {
            return -top;
        }
        return -top + firstVisiblePosition * c.getHeight();
    }

    @Override
    protected int pageSize() {
        return 15;
    }

    @Override
    protected Observable<ComicFansListResult> getObservable(boolean isRefresh, int mPageIndex, int mPageSize) {
        // Each branch uses the same pipeline: the request runs on the io scheduler, results come
        // back on the main thread, and avoidStateLoss is applied. An unknown rank type falls back
        // to the fans-activity request.
        switch (rankType) {
            case FANS_ACTIVE_RANK:
                return MkzRetrofit.getInstance(getContext())
                        .getComicFansList(comicId, mPageIndex, mPageSize)
                        .compose(this.<ComicFansListResult>avoidStateLoss())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

            case REWARD_RANK:
                return MkzRetrofit.getInstance(getContext())
                        .getComicRewardtRankList(comicId, mPageIndex, mPageSize)
                        .compose(this.<ComicFansListResult>avoidStateLoss())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

            case MONTH_TICKET_RANK:
                return MkzRetrofit.getInstance(getContext())
                        .getComicMonthTiketRankList(comicId, mPageIndex, mPageSize)
                        .compose(this.<ComicFansListResult>avoidStateLoss())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            default:
                return MkzRetrofit.getInstance(getContext())
                        .getComicFansList(comicId, mPageIndex, mPageSize)
                        .compose(this.<ComicFansListResult>avoidStateLoss())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
        }

    }

    @Override
    protected void onLoadSuccess(ComicFansListResult result, boolean isRefresh) {
        super.onLoadSuccess(result, isRefresh);
    }

    @Override
    protected BaseListAdapter<ComicFans> createAdapter() {
        return new ComicFansListAdapter(getContext(), rankType);
    }

    @Override
    protected ComicFansListNoCountResult getDataResult(ComicFansListResult result) {
        // Only the row list is passed on; the wrapper type carries no total count.
        return new ComicFansListNoCountResult(result.getList());
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position) {
        // The position is read from the adapter as given, and a null item is ignored rather than
        // opening a profile.
        ComicFans comicFans = (ComicFans) getAdapter().getItem(position);
        if (comicFans != null) {
            Intent intent = UserHomeActivity.genIntent(comicFans.getUid(), false);
            startActivity(intent);
        }
    }


    @Override
    protected void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The base handling runs first; the callback then receives the estimated offset and the
        // rank type so one host can tell apart several of these lists.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (callback != null) {
            int currentY = getScrollY();
            Log.d("mkz_log", "rankType=" + rankType + ":滑动的距离：" + currentY);
            callback.onScroll(rankType, currentY, view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (callback != null) {
            int currentY = getScrollY();
            callback.onScrollStateChanged(rankType, currentY, view, scrollState);
        }
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        // Inflated with attachToRoot false so the base class decides where to add the view. The
        // tip text depends on the rank type, with unknown types showing the fans-activity tip.
        View view = layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_fans_list_empty_default, (ViewGroup) parent, false);
        TextView emptyTv = (TextView) view.findViewById(com.caldatec.google.R.id.empty_tip_tv);
        switch (rankType) {
            case FANS_ACTIVE_RANK:
                emptyTv.setText(getText(com.midafen.novel.R.string.mkz_fans_active_rank_list_empty_tip));
                break;
            case REWARD_RANK:
                emptyTv.setText(getText(com.midafen.novel.R.string.mkz_reward_rank_list_empty_tip));
                break;
            case MONTH_TICKET_RANK:
                emptyTv.setText(getText(com.midafen.novel.R.string.mkz_month_ticket_rank_list_empty_tip));
                break;
            default:
                emptyTv.setText(getText(com.midafen.novel.R.string.mkz_fans_active_rank_list_empty_tip));
                break;
        }

        return view;
    }

    @Override
    protected View createErrorView(ViewGroup parent) {
        View view = layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_fans_active_rank_list_error, (ViewGroup) parent, false);
        // The whole error view is the tap target. The state is switched before clickErrorRefresh
        // starts reloading.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(2);
                clickErrorRefresh();
            }
        });
        return view;
    }


    /**
     * Implemented by the host. Every call that this fragment makes includes the rank type.
     */
    public interface Callback {
        void onUserScoreGet(int score);

        void onScroll(int rankType, int currentY, AbsListView view, int firstVisibleItem, int visibleItemCount,
                      int totalItemCount);

        void onScrollStateChanged(int rankType, int currentY, AbsListView view, int scrollState);
    }
}
