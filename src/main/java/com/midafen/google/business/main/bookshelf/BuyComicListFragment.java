/*
 * Shows the logged-in user's purchased comics as a paged list, with a login prompt stacked in the
 * same FrameLayout; only one of the two is visible, depending on login state. Pages come from the
 * server through getObservable, using the user's uid and sign, 15 per page, and none are requested
 * while logged out. A login-status change or a changeBuyList call only sets a flag; the reload
 * happens later, when refreshListView is called. Each row's control toggles auto-buy on the
 * server, asking for confirmation before turning it off. Once the request succeeds, it calls the
 * adapter's updateAutoStatus for that row.
 */
package com.midafen.google.business.main.bookshelf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.BuyComicListResult;
import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.BuyComic;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.main.bookshelf.adapter.BuyComicListAdapter;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class BuyComicListFragment extends BasePageListFragment<BuyComic,BuyComicListResult,BuyComicListResult> implements View.OnClickListener, UpdateListView {

    private View listContentView;
    private View loginContentView;
    /**
     * Set when the user status stream emits 1 or 2, and consumed, then cleared, by
     * refreshListView.
     */
    public boolean hasChangeLoginStatus;
    /**
     * Set through changeBuyList, and consumed, then cleared, by refreshListView.
     */
    private boolean hasChangeBuyList;

    /**
     * Static, so one changeBuyList call marks every instance that subscribed in onCreate and is
     * not yet destroyed.
     */
    private static final PublishSubject<Boolean> PUBLISH_SUBJECT = PublishSubject.create();

    public static void changeBuyList() {
        PUBLISH_SUBJECT.onNext(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager.getInstance().getStatusObservable().compose(BuyComicListFragment.this.<Integer>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Only status values 1 and 2 mark a change. The view itself is not touched
                        // here; it waits for refreshListView.
                        if(integer == 1 || integer == 2){
                            hasChangeLoginStatus = true;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        PUBLISH_SUBJECT.compose(BuyComicListFragment.this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        hasChangeBuyList = true;
                    }
                });

    }

    @Override
    protected void load(boolean fromPullUp) {
        // Skips every load, pull-up included, while logged out, so the buy list is never requested
        // without a login.
        if(UserManager.getInstance().isLogin()){
            super.load(fromPullUp);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both the list and the login prompt are added to this frame, and only visibility decides
        // which one shows.
        FrameLayout frameLayout = new FrameLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);
        listContentView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with the frame as parent only for its layout params; it is added explicitly
        // below, after the list, so it sits on top.
        loginContentView = layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_list_login_default,frameLayout,false);
        loginContentView.findViewById(com.caldatec.google.R.id.login).setOnClickListener(this);
        TextView loginTv = loginContentView.findViewById(com.caldatec.google.R.id.tv_login_hint);
        frameLayout.setBackgroundColor(getContext().getResources().getColor(com.velneren.R.color.mkz_white));
        loginTv.setText(com.midafen.novel.R.string.mkz_login_look_comic);
        frameLayout.addView(listContentView);
        frameLayout.addView(loginContentView);
        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(getContext().getResources().getDrawable(com.midafen.novel.R.drawable.mkz_bg_divider1));
        getListView().setDividerHeight(1);
        getListView().setSelector(com.midafen.novel.R.color.mkz_transparent);
        // Pull gestures are off, so the list reloads only through refreshListView after a flag is
        // set.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The initial choice of list or login prompt follows the login state at view creation.
        if(UserManager.getInstance().isLogin()){
            listContentView.setVisibility(View.VISIBLE);
            loginContentView.setVisibility(View.GONE);
        }else{
            listContentView.setVisibility(View.GONE);
            loginContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup root) {
        View view = super.createDefaultEmptyView(root);
        ImageView emptyView = view.findViewById(com.midafen.novel.R.id.empty_img);
        emptyView.setImageResource(com.caldatec.google.R.drawable.mkz_default_buynull);
        TextView emptyTextView = view.findViewById(com.velneren.R.id.empty_text);
        emptyTextView.setText(com.midafen.novel.R.string.mkz_load_data_buy_list_empty);
        TextView emptyActionView = view.findViewById(com.midafen.novel.R.id.empty_action_text);
        emptyActionView.setText(com.midafen.novel.R.string.mkz_please_buy_comic);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void updateViewByLoginChanged(){
        // After a login, the old rows are cleared and pageNumber is reset to 1 before load, so the
        // fetch starts over from the first page. After a logout, only the visibility changes.
        if(UserManager.getInstance().isLogin()){
            listContentView.setVisibility(View.VISIBLE);
            loginContentView.setVisibility(View.GONE);
            resetData();
            pageNumber = 1;
            load(false);
        }else{
            listContentView.setVisibility(View.GONE);
            loginContentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Observable<BuyComicListResult> getObservable(boolean fromPullUp, int pageNumber, int pageSize) {
        UserManager userManager = UserManager.getInstance();
        // Page numbers start at 1, as both reload paths reset pageNumber to 1 before loading.
        return MkzRetrofit.getInstance(getContext()).getBuyComicList(userManager.getUid(),userManager.getSign(),pageNumber,pageSize);
    }

    @Override
    protected int pageSize() {
        return 15;
    }

    @Override
    protected BuyComicListResult getDataResult(BuyComicListResult tBaseListResult) {
        // The response type is the list result itself, so it passes through unchanged.
        return tBaseListResult;
    }

    @Override
    protected BaseListAdapter<BuyComic> createAdapter() {
        return new BuyComicListAdapter(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The clicked control must carry a Pair of row position and BuyComic as its tag;
                // any other tag is ignored.
                if(!(v.getTag() instanceof Pair)){
                    return;
                }
                // Turning auto-buy off asks for confirmation first; turning it on sends the
                // request straight away.
                if(((Pair<Integer, BuyComic>) v.getTag()).second.isAutoBuy()){
                    MkzDialogUtils.showDialogWithBtn(getActivity(), null, getString(com.midafen.novel.R.string.mkz_confirm_cancel_auto_buy), true, getString(com.midafen.novel.R.string.mkz_sure), getString(com.midafen.novel.R.string.mkz_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doAutoBuy(v);
                        }
                    },null);
                }else{
                    doAutoBuy(v);
                }
            }
        });
    }

    private void doAutoBuy(View v){
        UserManager userManager = UserManager.getInstance();
        // Position and comic are read from the tag up front and kept final so the callbacks below
        // can use them.
        final int position = ((Pair<Integer, BuyComic>) v.getTag()).first;
        final BuyComic buyComic = ((Pair<Integer, BuyComic>) v.getTag()).second;
        final Dialog dialog = MkzDialogUtils.showProgressDialog(getContext(), "", false, null);
        // The last argument is the new state: "0" when the comic currently has auto-buy on, "1"
        // when it is off. The request runs on the io scheduler, and its result is delivered on the
        // main thread.
        MkzRetrofit.getInstance(getContext()).setAutoBuy(userManager.getUid(),
                userManager.getSign(), buyComic.getComicId(), buyComic.isAutoBuy() ? "0" : "1")
                .compose(BuyComicListFragment.this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        // Read before updateAutoStatus runs below, so it still holds the state
                        // from before the request. If auto-buy was on, the cancel message shows;
                        // if it was off, the restore message shows.
                        if(buyComic.isAutoBuy()){
                            MkzDialogUtils.showToast(getContext(),com.midafen.novel.R.string.mkz_cancel_auto_buy_success,false);
                        }else{
                            MkzDialogUtils.showToast(getContext(),com.midafen.novel.R.string.mkz_restore_auto_buy_success,false);
                        }
                        // The progress dialog is closed on success and on error alike; an error
                        // shows no message and leaves the row unchanged.
                        MkzDialogUtils.dismissDialog(dialog);
                        if(getAdapter() instanceof BuyComicListAdapter){
                            ((BuyComicListAdapter) getAdapter()).updateAutoStatus(position);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(dialog);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Opens the login screen. The list is not reloaded here; that happens after a status
        // change sets hasChangeLoginStatus and refreshListView runs.
        if(v.getId() == com.caldatec.google.R.id.login){
            Activity activity = getActivity();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position) {
        super.onItemClick(parent, view, position);
        BuyComic buyComic = getAdapter().getItem(position);
        // Opens the comic's detail screen with its id and current auto-buy flag.
        startActivity(ComicDetailActivity.genIntent(buyComic.getComicId(), buyComic.isAutoBuy()));
    }

    @Override
    public void refreshListView() {
        if(hasChangeLoginStatus){
            hasChangeLoginStatus = false;
            updateViewByLoginChanged();
        }
        if (hasChangeBuyList){
            hasChangeBuyList = false;
            resetData();
            pageNumber = 1;
            load(false);
        }
    }
}
