/*
 * Shows one tab of a paged list of comic updates and weaves advertisement items into it at fixed
 * row positions. Index 0 asks the server for today's list; any other index is turned into a
 * weekday offset by getWeekIndex relative to the current Calendar day. Ads are collected into
 * updateAdList, copied into a pending list, and each one is placed once the list has more rows
 * than its coordinateY; ads that do not fit yet wait for later pages. When a refresh finds the day
 * has changed, the parent is told through Callback. The purify event and a matching purify card on
 * load strip all ads.
 */
package com.midafen.google.business.main.update;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.business.main.bookshelf.HistoryListFragment;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.account.MyReadTicketActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.bean.PurifyUseBean;
import com.solmetec.library.base.fragment.BasePageListFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 漫画更新列表页面
 */
public class ComicUpdateListFragment extends BasePageListFragment<ComicBean, ComicBeanNoCountResult, ComicBeanNoCountResult> implements ComicUpdateListAdapter.CloseAdListener {

    private static final String ARGS_INDEX = "args_index";
    private static final String ARGS_TODAY_WEEK = "args_today_week";
    /**
     * Tab position from the arguments; 0 means today, any other value goes through getWeekIndex.
     */
    private int index;
    //上一次的时间
    private int inputTodayWeek;
    //刷新查询前的时间
    private int todayWeek;
    private ComicUpdateListAdapter comicUpdateListAdapter;
    //广告数据源
    private List<ComicBean> updateAdList;
    //待插入的广告数据
    private List<ComicBean> updateTempAdList;
    /**
     * Set in getObservable, so loadSuccess can tell whether the result replaced the list or
     * appended a page.
     */
    private boolean refresh;

    /**
     * The index and day are kept in the arguments bundle, so onCreate reads them back after the
     * fragment is recreated.
     */
    public static ComicUpdateListFragment newInstance(int index, int todayWeek) {
        ComicUpdateListFragment instance = new ComicUpdateListFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_INDEX, index);
        args.putInt(ARGS_TODAY_WEEK, todayWeek);
        instance.setArguments(args);
        return instance;
    }


    /**
     * Only a day that differs from the last one given triggers a reload; repeating the same day
     * does nothing.
     */
    public void notifyTodayTimeChanged(int todayWeek) {
        //判断时间是否变更
        if (todayWeek != inputTodayWeek) {
            inputTodayWeek = todayWeek;
            this.todayWeek = inputTodayWeek;
            this.refresh();
        }
    }

    /**
     * Ads only collect here; none is shown until addAdvertDataFinish or a later load calls
     * insertAdvert.
     */
    public void addAdvertData(ComicBean comicBean) {
        if (updateAdList == null) updateAdList = new ArrayList<>();
        updateAdList.add(comicBean);
    }

    /**
     * Both lists are created if null, so callers may use them afterwards without a null check.
     */
    public void clearAdvertData() {
        if (updateAdList == null) updateAdList = new ArrayList<>();
        updateAdList.clear();

        if (updateTempAdList == null) updateTempAdList = new ArrayList<>();
        updateTempAdList.clear();
    }

    public void addAdvertDataFinish(boolean isAd) {
        if (isAd && CollectionUtils.isNotEmpty(updateAdList)) {
            // Each insertion shifts every later row down by one, so the order the ads are tried in
            // decides which rows they land on.
            Collections.sort(updateAdList);
            updateTempAdList = new ArrayList<>(updateAdList);
        }
        // Runs even when isAd is false or the list is empty, so ads still pending from earlier are
        // tried again.
        insertAdvert();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment gets day-change notices only if it implements Callback; otherwise
        // callback stays null and load skips the notice.
        if (getParentFragment() instanceof Callback) {
            callback = (Callback) getParentFragment();
        }
    }

    @Override
    protected View createFooterView() {
        View superView = super.createFooterView();
        superView.setBackgroundColor(getResources().getColor(com.velneren.R.color.mkz_white));
        return superView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before the base onCreate and removed in onDestroy, so purify events reach the
        // fragment for its whole life.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt(ARGS_INDEX);
            inputTodayWeek = getArguments().getInt(ARGS_TODAY_WEEK);
        }
        // Calendar.DAY_OF_WEEK gives 1 to 7, while inputTodayWeek keeps whatever the caller
        // passed.
        todayWeek = MkzTimeUtils.getCalendar().get(Calendar.DAY_OF_WEEK);

        // Lives until DESTROY; when the status is 12 or 13 the adapter redraws its
        // continue-reading marks, and errors are ignored.
        UserManager.getInstance().getStatusObservable().compose(bindUntilEvent(FragmentEvent.DESTROY)).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer status) {
                if (comicUpdateListAdapter != null) {
                    if (status == 12 || status == 13) {
                        comicUpdateListAdapter.refreshContinueReadStatus();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (comicUpdateListAdapter != null) {
            // Bound until PAUSE, so reading done while paused is picked up here.
            comicUpdateListAdapter.refreshContinueReadStatus();
            // A new subscription is made on each resume and ends on pause, so at most one is
            // active, and only once the adapter exists.
            HistoryListFragment.HISTORY_PUBLISH_SUBJECT.compose(bindUntilEvent(FragmentEvent.PAUSE)).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    comicUpdateListAdapter.refreshContinueReadStatus();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean eventBusMsgBean) {
        // Purifies only for code 1, a PurifyUseBean that contains type 2, and a logged-in user.
        if (eventBusMsgBean != null && eventBusMsgBean.getCode() == 1) {
            if (eventBusMsgBean.getMsgBean() instanceof PurifyUseBean && ((PurifyUseBean) eventBusMsgBean.getMsgBean()).isContainsPuirfyAdType(2)) {
                if (UserManager.getInstance().isLogin()) {
                    purifyAd();
                }
            }
        } else if (eventBusMsgBean != null) {
            eventBusMsgBean.getCode();
        }
    }

    /**
     * Removes every known ad from both the adapter data and dataList, then empties the ad lists so
     * the next load inserts none.
     */
    public void purifyAd() {
        //取出所有item删除advert
        if (getAdapter() != null && CollectionUtils.isNotEmpty(getAdapter().getData()) && CollectionUtils.isNotEmpty(updateAdList)) {
            for (ComicBean advert : updateAdList) {
                if (getAdapter().getData().contains(advert)) {
                    getAdapter().getData().remove(advert);

                    //dataList  为 Listview 真实显示的数据源
                    if (CollectionUtils.isNotEmpty(dataList) && dataList.contains(advert)) {
                        // dataList is changed in step with the adapter data so row positions stay
                        // the same in both lists.
                        dataList.remove(advert);
                    }

                }
            }
            // Runs once after the loop, even if no ad was found in the list.
            getAdapter().notifyDataSetChanged();
        }
        this.clearAdvertData();
    }


    private Callback callback;

    /**
     * Maps a tab index to the server's day offset. With todayWeek 3 and index 1: (1 + 7 - 3) % 7 =
     * 5, so 6 - 5 = 1; with index 6: (6 + 7 - 3) % 7 = 3, giving 3. Any index of 0 or more gives a
     * result from 0 to 6.
     */
    private int getWeekIndex(int week) {
        return 6 - (week + 7 - todayWeek) % 7;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.midafen.novel.R.layout.mkz_fragment_base_detail, container, false);
        // Must be set before the create calls below, because createErrorView inflates with
        // layoutInflater.
        layoutInflater = inflater;
        rootLayout = (FrameLayout) view.findViewById(com.github.R.id.content);
        contentView = createContentView(rootLayout);
        loadingView = createProgressContainer(rootLayout);
        emptyView = createDefaultEmptyView(rootLayout);
        errorView = createErrorView(rootLayout);
        // The empty view is not added here; onViewCreated gives it to the list as its empty view.
        rootLayout.addView(contentView);
        rootLayout.addView(loadingView);
        rootLayout.addView(errorView);
        return view;
    }

    @Override
    protected View createErrorView(ViewGroup viewGroup) {
        View errorView = layoutInflater.inflate(com.midafen.novel.R.layout.mkz_layout_error_default, viewGroup, false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading view before the reload starts.
                setState(2);
                clickErrorRefresh();
            }
        });
        return errorView;
    }

    /**
     * 创建空布局
     */
    @Override
    protected View createDefaultEmptyView(ViewGroup viewGroup) {
        // Reuses the base empty view but changes its text and shows its reload button.
        View emptyView = super.createDefaultEmptyView(viewGroup);
        TextView emptyText = (TextView) emptyView.findViewById(com.velneren.R.id.empty_text);
        emptyText.setText(com.midafen.novel.R.string.mkz_load_data_update_empty);
        TextView reloadTextView = (TextView) emptyView.findViewById(com.midafen.novel.R.id.btn_action_reload);
        reloadTextView.setVisibility(View.VISIBLE);
        reloadTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a pull-to-refresh is running, so two loads never start
                // together.
                if (!pullToRefreshListView.isRefreshing()) {
                    setState(2);
                    clickErrorRefresh();
                }
            }
        });
        return emptyView;
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int index) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent selector removes the default highlight behind pressed rows.
        pullToRefreshListView.getRefreshableView().setSelector(new ColorDrawable(0));
        pullToRefreshListView.setEmptyView(emptyView);
        pullToRefreshListView.setBackgroundColor(getResources().getColor(com.midafen.novel.R.color.mkz_divider1));
    }

    /**
     * States are 1 success, 2 loading, 3 empty and 4 failure; any other value leaves every view as
     * it is.
     */
    @Override
    protected void setState(int state) {
        switch (state) {
            case 2: //加载中
                // During pull-to-refresh the list stays on screen under its own header instead of
                // being swapped for the loading view.
                if (!pullToRefreshListView.isRefreshing()) {
                    contentView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                }
                break;
            case 1: //成功
                contentView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case 3: //空数据
                contentView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                break;
            case 4: //失败
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void loadSuccess(ComicBeanNoCountResult comicBeanResult, boolean isRefresh) {
        super.loadSuccess(comicBeanResult, isRefresh);

        UserManager userManager = UserManager.getInstance();
        // A logged-in user whose fund info has type 2 available gets no ads: the lists are cleared
        // and nothing is inserted.
        if (userManager.isLogin() && userManager.getFundInfo() != null && userManager.getFundInfo().getPurifyUseBean() != null && userManager.getFundInfo().isPuirfyUseBeanTypeAvailable(2)) {//已购免广卡
            clearAdvertData();
        } else {//恢复内存数据
            // A refresh replaces every row, ads included, so all known ads become pending again;
            // after a later page only the still pending ads are tried.
            if (this.refresh) this.updateTempAdList = this.updateAdList;
            this.insertAdvert();
        }
    }

    private void insertAdvert() {
        // Does nothing on an empty list, so pending ads wait until there are rows to put them
        // between.
        if (getAdapter() != null && getAdapter().getCount() != 0 && CollectionUtils.isNotEmpty(updateTempAdList)) {//插入广告
            // Placed ads are removed from this copy and not from the list being looped over, which
            // keeps the loop indexes valid.
            List<ComicBean> tempAdList = new ArrayList<>(updateTempAdList);
            boolean isNotify = false;
            for (int i = 0; i < updateTempAdList.size(); i++) {
                ComicBean advert = updateTempAdList.get(i);
                // The count grows with each insertion. With 12 rows and ads at 3 and 15: the ad at
                // 3 goes in, making 13 rows, but 13 is not greater than 15, so that ad waits for
                // the next page.
                if (advert.getCoordinateY() >= 0 && getAdapter().getCount() > advert.getCoordinateY()) {
                    getAdapter().getData().add(advert.getCoordinateY(), advert);

                    //dataList  为 Listview 真实显示的数据源
                    if (dataList != null && dataList.size() > advert.getCoordinateY()) {
                        // Inserted into dataList only when it is long enough for that position;
                        // otherwise only the adapter data gets the ad.
                        dataList.add(advert.getCoordinateY(), advert);
                    }
                    tempAdList.remove(advert);

                    if (!isNotify) isNotify = true;
                }
            }
            // Keeps only the ads that did not fit, for the next call.
            updateTempAdList = tempAdList;
            if (isNotify) getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * On a refresh the day is read again; if it differs from the one the tab was made with, the
     * parent is told before the base class loads.
     */
    @Override
    protected void load(boolean isRefresh) {
        if (isRefresh) {
            todayWeek = MkzTimeUtils.getCalendar().get(Calendar.DAY_OF_WEEK);
            if (inputTodayWeek != todayWeek && callback != null) {
                callback.notifyByTimeChanged(index, todayWeek);
            }
        }
        super.load(isRefresh);
    }

    @Override
    protected Observable<ComicBeanNoCountResult> getObservable(boolean refresh, int page, int pageSize) {
        // A refresh uses the NET strategy; paging uses "no-control".
        String direction = refresh ? NetAccessStrategy.NET : "no-control";
        this.refresh = refresh;
        //更新列表
        if (index == 0) {//今日更新
            // The request runs on an io thread and the result comes back on the main thread,
            // passing through avoidStateLoss.
            return MkzRetrofit.getInstance(getContext()).getTodayUpdateComicList(page, pageSize, direction).compose(this.<ComicBeanNoCountResult>avoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        return MkzRetrofit.getInstance(getContext()).getUpdateComicList(getWeekIndex(index), page, pageSize, direction).compose(this.<ComicBeanNoCountResult>avoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected BaseListAdapter<ComicBean> createAdapter() {
        // Kept in a field so status changes and resume can redraw its continue-reading marks.
        comicUpdateListAdapter = new ComicUpdateListAdapter(getContext(), this);
        return comicUpdateListAdapter;
    }

    @Override
    protected int pageSize() {
        // Twelve items are asked for per page.
        return 12;
    }

    @Override
    protected ComicBeanNoCountResult getDataResult(ComicBeanNoCountResult comicAppListResult) {
        return comicAppListResult;
    }


    /**
     * Implemented by the parent fragment; gets the tab index and the new Calendar day.
     */
    public interface Callback {
        void notifyByTimeChanged(int day, int todayWeek);
    }

    /**
     * 漫画信息更新界面广告关闭回调
     */
    @Override
    public void closeAdItem(ComicBean comic, int id) {
        // Closing an ad sends a visitor to login and any other user to MyReadTicketActivity, built
        // with the values 3 and 0.
        if (UserManager.getInstance().isVisitor()) {
            login();
        } else {
            startActivity(MyReadTicketActivity.genIntent(getActivity(), 3, 0));
        }
    }

    /**
     * 未登录，跳转到登录
     */
    private void login() {
        // Starts the login screen with no extras and no request for a result.
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

}
