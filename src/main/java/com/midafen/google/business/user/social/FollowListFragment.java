/*
 * Shows a paged list, ten rows per page, of the users that a given uid follows, and lets the
 * viewer follow or unfollow a row or open that user's home page. getObservable picks the request
 * by whether the listed uid is the logged-in user. On your own list, every row is marked as
 * followed. On someone else's list, the request is wrapped by UserFocusManager when logged in.
 * Follow and unfollow results update the row, the focus cache and FollowDataCenter. Only your own
 * list also listens to FollowDataCenter, so follows made on other screens add or remove its rows.
 * A login status of 1 clears the list and reloads it.
 */
package com.midafen.google.business.user.social;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.UserFollower;
import com.midafen.google.bean.UserFollowerListResult;
import com.midafen.google.bean.social.FollowResult;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserFocusManager;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.home.UserHomeActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.solmetec.library.base.adapter.BaseListAdapter;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FollowListFragment extends
        BasePageListFragment<UserFollower, UserFollowerListResult, UserFollowerListResult>
        implements FollowListAdapter.FollowOpListener{
    private static final String ARG_UID = "uid";
    /**
     * Read from the arguments in onCreate; getObservable dereferences it, so the fragment must be
     * built with createInstance and a uid.
     */
    private String uid;
    /**
     * Keeps the last view built by createDefaultEmptyView, so onFollowStatusChanged can check
     * whether the empty state is on screen.
     */
    private View emtpyView;
    /**
     * True when the listed uid equals the logged-in uid, and false when there are no arguments. It
     * chooses the empty-view texts, whether follow events are subscribed, and whether an unfollow
     * removes the row.
     */
    boolean isSelf = false;
    public static FollowListFragment createInstance(String uid){
        Bundle bundle = new Bundle();
        bundle.putString(ARG_UID, uid);
        FollowListFragment fragment = new FollowListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            uid = getArguments().getString(ARG_UID);
            // Computed once at creation from the uid logged in at that moment.
            isSelf = TextUtils.equals(uid, UserManager.getInstance().getUid());
        }
        // Only your own list subscribes, because only there does a follow made elsewhere change
        // which rows belong in the list.
        if (isSelf){
            FollowDataCenter.getFollowObservable()
                    .compose(this.<UserFollower>avoidStateLoss())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserFollower>() {
                        @Override
                        public void call(UserFollower userFollower) {
                            onFollowStatusChanged(userFollower);
                        }
                    });
        }
        UserManager.getInstance().getStatusObservable().compose(this
                .<Integer>avoidStateLoss()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        // 1: logged in, reload the list
                        if (status == 1){
                            // The adapter is dropped before the refresh, so the reload rebuilds
                            // the rows instead of keeping the ones loaded before login.
                            setListAdapter(null);
                            refresh();
                        }
                    }
                }, new Action1<Throwable>() {
                    // An error handler is given so that a failing status stream does not raise
                    // OnErrorNotImplementedException in RxJava 1; errors are otherwise ignored.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup container) {
        View emptyView = super.createDefaultEmptyView(container);
        ImageView icon = (ImageView) emptyView.findViewById(com.midafen.novel.R.id.empty_img);
        icon.setImageResource(com.caldatec.google.R.drawable.mkz_default_peoplenull);
        TextView desc  = (TextView) emptyView.findViewById(com.velneren.R.id.empty_text);
        TextView action= (TextView) emptyView.findViewById(com.midafen.novel.R.id.empty_action_text);
        if (isSelf){
            desc.setText(com.midafen.novel.R.string.mkz_empty_follow_tip);
            action.setText(com.midafen.novel.R.string.mkz_no_follow_action);
        }else {
            desc.setText(com.midafen.novel.R.string.mkz_others_empty_follow_tip);
            action.setText(com.midafen.novel.R.string.mkz_others_no_follow_action);
        }
        emtpyView = emptyView;
        return emptyView;
    }

    @Override
    protected Observable<UserFollowerListResult> getObservable(boolean isRefresh, int page, int size) {
        final String selfUid = UserManager.getInstance().getUid();
        String sign = UserManager.getInstance().getSign();
        if (uid.equals(selfUid)){ //自己的个人主页
            return MkzRetrofit.getInstance(getContext()).getMyFollowList(uid, sign, page, size)
                    .flatMap(new Func1<UserFollowerListResult, Observable<UserFollowerListResult>>() {
                        @Override
                        public Observable<UserFollowerListResult> call(final UserFollowerListResult userFollowerListResult) {
                            // fromCallable defers the marking until the response arrives; the
                            // result is rebuilt to hold only the marked list.
                            return Observable.fromCallable(new Callable<UserFollowerListResult>() {
                                @Override
                                public UserFollowerListResult call() throws Exception {
                                    List<UserFollower> followers = userFollowerListResult.getDataList(10);
                                    // Everyone in your own follow list is followed by you, so
                                    // every row's button starts in the followed state.
                                    for (UserFollower follower: followers){
                                        follower.setIsFollow(true);
                                    }
                                    UserFollowerListResult result = new UserFollowerListResult();
                                    result.setList(followers);
                                    return result;
                                }
                            });
                        }
                    });
        }else { //别人的个人主页
            // Counts as logged in only when both the uid and the sign are non-empty.
            if (!TextUtils.isEmpty(selfUid) && !TextUtils.isEmpty(sign)){ //已经登录
                Observable<UserFollowerListResult> observable = MkzRetrofit.getInstance(getContext())
                        .getHisFollowList(uid, page, size);
                return UserFocusManager.getInstance().getUserFocusManagerObservale(observable, getContext());
            }else { //没有登录
                Observable<UserFollowerListResult> observable = MkzRetrofit.getInstance(getContext())
                        .getHisFollowList(uid, page, size);
                return observable;
            }
        }

    }

    @Override
    protected BaseListAdapter<UserFollower> createAdapter() {
        return new FollowListAdapter(getContext(), this);
    }

    @Override
    protected UserFollowerListResult getDataResult(UserFollowerListResult userFollowerListResult) {
        return userFollowerListResult;
    }

    @Override
    protected int pageSize() {
        return 10;
    }

    /************************************************* FollowListAdapter.FollowOpListener start ****************************************/
    @Override
    public void viewUserInfo(String uid) {
        Intent intent = UserHomeActivity.genIntent(uid, false);
        getContext().startActivity(intent);
    }

    @Override
    public void toggleFollow(final UserFollower userFollower) {
        // Visitors are sent to the login screen, and the follow state is left untouched.
        if (UserManager.getInstance().isVisitor()){
            Context context = getContext();
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        // The row's current flag picks the action; an unfollow first asks for confirmation through
        // cancelFollow.
        if (userFollower.isFollow()){
            //取消关注
            cancelFollow(userFollower);
        }else {
            //关注
            follow(userFollower);
        }
    }

    /**
     * Receives FollowDataCenter events, and only on your own list. For example, suppose the list
     * is empty and a user is followed elsewhere. A new adapter is installed, the user is appended,
     * and setState(1) runs only if the empty view is visible. For an unfollow, the row is removed,
     * and setState(3) runs once no rows remain.
     */
    private void onFollowStatusChanged(UserFollower userFollower){
        FollowListAdapter adapter;
        // When the list is empty there may be no usable adapter, so a fresh one is set before
        // appending.
        if (isEmpty()){
            adapter = new FollowListAdapter(getContext(), this);
            setListAdapter(adapter);
        }else {
            adapter = (FollowListAdapter) getAdapter();
        }
        if (userFollower.isFollow()){
            adapter.append(userFollower);
            if (emtpyView != null && emtpyView.getVisibility() == View.VISIBLE) {
                setState(1);
            }
        }else {
            adapter.remove(userFollower);
            if (adapter.isEmpty()){
                setState(3);
            }
        }
    }
    /**
     * Shows a blocking progress dialog, sends the request on the io scheduler and handles the
     * result on the main thread. The dialog is dismissed on both success and error.
     */
    private void follow(final UserFollower userFollower){
        UserManager userManager = UserManager.getInstance();
        final Context context = getContext();
        final Dialog progressDialog = MkzDialogUtils.showProgressDialog(context, "", false, null);
        MkzRetrofit.getInstance(context).followUser(userManager.getUid(), userManager.getSign(), userFollower.getUid())
                .compose(this.<FollowResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FollowResult>() {
                    @Override
                    public void call(FollowResult followResult) {
                        MkzDialogUtils.dismissDialog(progressDialog);
                        // The server message is shown as a toast whatever the outcome; local state
                        // changes only when isSuccess() is true.
                        MkzDialogUtils.showToast(context, followResult.getMessage(), false);
                        if (followResult.isSuccess()){
                            // The flag is flipped on the shared row object, and then the adapter
                            // is redrawn to show the new button state.
                            userFollower.setIsFollow(true);
                            getAdapter().notifyDataSetChanged();
                            //通知其他页面
                            UserFocusManager.getInstance().addFocusUser(userFollower.getUid());
                            // The broadcast lets an own-list fragment on another screen append
                            // this user.
                            FollowDataCenter.onFollowStatusChange(userFollower);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(progressDialog);
                    }
                });
    }

    private void cancelFollow(final UserFollower userFollower){
        // Only the positive button runs doCancelFollow; passing null for the other button means
        // dismissing does nothing.
        MkzDialogUtils.showDialogWithBtn(getActivity(), null, getString(com.midafen.novel.R.string.mkz_cancel_follow_tip),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doCancelFollow(userFollower);
            }
        }, null);
    }
    /**
     * Follows the same dialog, thread and toast handling as follow, with the reverse state change
     * on success.
     */
    private void doCancelFollow(final UserFollower userFollower){
        UserManager userManager = UserManager.getInstance();
        final Context context = getContext();
        final Dialog progressDialog = MkzDialogUtils.showProgressDialog(context, "", false, null);
        MkzRetrofit.getInstance(context).cancelFollowUser(userManager.getUid(), userManager.getSign(), userFollower.getUid())
                .compose(this.<FollowResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FollowResult>() {
                    @Override
                    public void call(FollowResult followResult) {
                        MkzDialogUtils.dismissDialog(progressDialog);
                        MkzDialogUtils.showToast(context, followResult.getMessage(), false);
                        if (followResult.isSuccess()){
                            userFollower.setIsFollow(false);
                            // An unfollowed user always leaves the focus cache. In your own list
                            // the row is removed; in someone else's list, only the button is redrawn.
                            UserFocusManager.getInstance().deleteFocusUser(userFollower.getUid());
                            if (isSelf) {
                                ((FollowListAdapter) getAdapter()).remove(userFollower);
                            }else {
                                getAdapter().notifyDataSetChanged();
                            }
                            // The event is broadcast after the local change, so subscribers such
                            // as own-list fragments on other screens can drop the row.
                            FollowDataCenter.onFollowStatusChange(userFollower);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(progressDialog);
                    }
                });
    }
    /************************************************* FollowListAdapter.FollowOpListener end ****************************************/
}
