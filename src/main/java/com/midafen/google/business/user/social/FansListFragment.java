/*
 * Shows a paged list of the followers of the user in the uid argument, each row with a follow
 * button. The base list class drives paging: it asks getObservable for each page, unwraps it with
 * getDataResult and renders rows through the adapter from createAdapter. Row taps come back
 * through FollowOpListener. Viewing opens the user's home page. Toggling either sends a visitor to
 * login or sends a follow or unfollow request, the unfollow only after a confirm dialog. On
 * success the row, UserFocusManager and FollowDataCenter are updated. On its own list the fragment
 * also listens to FollowDataCenter, and a login status of 1 clears and reloads the list.
 */
package com.midafen.google.business.user.social;

import android.app.Activity;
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FansListFragment extends BasePageListFragment<UserFollower, UserFollowerListResult, UserFollowerListResult>
        implements FollowListAdapter.FollowOpListener {
    private static final String ARG_UID = "uid";
    private String uid;
     /**
      * Decided once in onCreate by comparing the argument uid with the logged-in uid; stays false
      * when no arguments are set. It selects the empty-view texts and whether follow events are
      * observed.
      */
     boolean isSelf = false;

    /**
     * The uid travels in the fragment arguments, which Android keeps when it re-creates the
     * fragment.
     */
    public static FansListFragment createInstance(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_UID, uid);
        FansListFragment list = new FansListFragment();
        list.setArguments(bundle);
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid = getArguments().getString(ARG_UID);
            isSelf = TextUtils.equals(uid, UserManager.getInstance().getUid());
        }

        // Only the own fans list follows FollowDataCenter. A follow made in this list is published
        // there too and comes back here, and the adapter then just redraws the same object.
        if (isSelf) {
            FollowDataCenter.getFollowObservable()
                    .compose(this.<UserFollower>avoidStateLoss())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<UserFollower>() {
                        @Override
                        public void call(UserFollower follower) {
                            onFollowStatusChanged(follower);
                        }
                    });
        }

        //登录状态变化
        UserManager.getInstance().getStatusObservable()
                .compose(this.<Integer>avoidStateLoss())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer state) {
                        // Only status value 1 triggers a reload. The adapter is dropped first so
                        // rows fetched under the previous login are not kept while refresh loads
                        // again.
                        if (state.intValue() == 1) {
                            setListAdapter(null);
                            refresh();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Reuses the base empty view and swaps its image and texts: own list gets the no-fans prompt,
     * another user's list gets the others-no-fans wording.
     */
    @Override
    protected View createDefaultEmptyView(ViewGroup container) {
        View rootView = super.createDefaultEmptyView(container);
        ImageView emptyImg = (ImageView) rootView.findViewById(com.midafen.novel.R.id.empty_img);
        emptyImg.setImageResource(com.caldatec.google.R.drawable.mkz_default_peoplenull);
        TextView emptyTxt= (TextView) rootView.findViewById(com.velneren.R.id.empty_text);
        emptyTxt.setText(com.midafen.novel.R.string.mkz_no_fans);
        TextView emptyExtraTxt = (TextView) rootView.findViewById(com.midafen.novel.R.id.empty_action_text);
        if(isSelf){
            emptyTxt.setText(com.midafen.novel.R.string.mkz_no_fans);
            emptyExtraTxt.setText(com.midafen.novel.R.string.mkz_no_fans_action);
        }else{
            emptyTxt.setText(com.midafen.novel.R.string.mkz_others_no_fans);
            emptyExtraTxt.setText(com.midafen.novel.R.string.mkz_others_no_fans_action);
        }

        return rootView;
    }




    @Override
    protected int pageSize() {
        // Each page request asks for 10 entries.
        return 10;
    }

    /**
     * Picks one of three requests. With uid "42" and current uid "42", getMyFansList is signed and
     * wrapped by the no-cache UserFocusManager variant. With uid "7", current uid "42" and a
     * non-empty sign, getHisFansList goes through getUserFocusManagerObservale. With no current
     * uid or no sign, getHisFansList is returned bare. uid must be non-null here because equals is
     * called on it.
     */
    @Override
    protected Observable<UserFollowerListResult> getObservable(boolean refresh, int totalPage, int lastId) {
        UserManager manager = UserManager.getInstance();
        String currUid = manager.getUid();
        String sign = manager.getSign();
        if (uid.equals(currUid)) {
            Observable<UserFollowerListResult> observable = MkzRetrofit.getInstance(getContext())
                    .getMyFansList(uid, sign, totalPage, lastId);
          return UserFocusManager.getInstance().getNoCacheUserFocusManagerObservale(observable, getContext());
        }

        if (!TextUtils.isEmpty(currUid) && !TextUtils.isEmpty(sign)) {
            Observable<UserFollowerListResult> observable = MkzRetrofit.getInstance(getContext())
                    .getHisFansList(uid, totalPage, lastId);
            return UserFocusManager.getInstance().getUserFocusManagerObservale(observable, getContext());
        }
        return MkzRetrofit.getInstance(getContext())
                .getHisFansList(uid, totalPage, lastId);
    }

    /**
     * The request already returns the list result type the base class expects, so it passes
     * through unchanged.
     */
    @Override
    protected UserFollowerListResult getDataResult(UserFollowerListResult result) {
        return result;
    }

    @Override
    protected BaseListAdapter<UserFollower> createAdapter() {
        return new FollowListAdapter(getContext(), this);
    }

    /**
     * ==================== 点击事件 ====================
     */

    @Override
    public void viewUserInfo(String uid) {
        Intent intent = UserHomeActivity.genIntent(uid, false);
        getContext().startActivity(intent);
    }

    @Override
    public void toggleFollow(UserFollower follower) {
        // Visitors are sent to LoginActivity and no request is made.
        UserManager manager = UserManager.getInstance();
        if (manager.isVisitor()) {
            Context context = getContext();
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        // The row's current state chooses the direction: a followed row asks for confirmation
        // first, an unfollowed row follows at once.
        if (follower.isFollow()) {
            cancelFollow(follower);
        } else {
            follow(follower);
        }
    }



    /**
     * Returns early when isEmpty() is true; otherwise the cast holds because createAdapter only
     * creates FollowListAdapter.
     */
    private void onFollowStatusChanged(UserFollower follower) {
        if (isEmpty()) {
            return;
        }
        FollowListAdapter adapter = (FollowListAdapter) getAdapter();
        adapter.updateStatus(follower);
    }



    /**
     * A progress dialog covers the request and is dismissed on both success and error. The server
     * message is toasted either way, but state changes only on success.
     */
    private void follow(final UserFollower follower) {
        UserManager manager = UserManager.getInstance();
        final Context context = getContext();
        final Dialog dialog = MkzDialogUtils.showProgressDialog(context, "", false, null);
        MkzRetrofit.getInstance(context)
                .followUser(manager.getUid(), manager.getSign(), follower.getUid())
                .compose(this.<FollowResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FollowResult>() {
                    @Override
                    public void call(FollowResult followResult) {
                        MkzDialogUtils.dismissDialog(dialog);
                        MkzDialogUtils.showToast(context, followResult.getMessage(), false);
                        if (followResult.isSuccess()) {
                            // The flag is set before FollowDataCenter is told, because it reads
                            // isFollow to decide whether the follow count goes up or down.
                            follower.setIsFollow(true);
                            getAdapter().notifyDataSetChanged();

                            UserFocusManager.getInstance().addFocusUser(follower.getUid());
                            FollowDataCenter.onFollowStatusChange(follower);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(dialog);
                    }
                });
    }

    /**
     * Only the confirm button gets a listener; the other button is passed null, so it triggers no
     * request.
     */
    private void cancelFollow(final UserFollower follower) {
        Activity activity = getActivity();
        MkzDialogUtils.showDialogWithBtn(activity, null, getString(com.midafen.novel.R.string.mkz_cancel_follow_tip),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doCancelFollow(follower);
                    }
                }, null);
    }

    /**
     * Mirrors follow: dialog, io request, main-thread result, and on success the row,
     * UserFocusManager and FollowDataCenter are updated.
     */
    private void doCancelFollow(final UserFollower follower) {
        UserManager manager = UserManager.getInstance();
        final Context context = getContext();
        final Dialog dialog = MkzDialogUtils.showProgressDialog(context, "", false, null);
        MkzRetrofit.getInstance(context)
                .cancelFollowUser(manager.getUid(), manager.getSign(), follower.getUid())
                .compose(this.<FollowResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FollowResult>() {
                    @Override
                    public void call(FollowResult followResult) {
                        MkzDialogUtils.dismissDialog(dialog);
                        MkzDialogUtils.showToast(context, followResult.getMessage(), false);
                        if (followResult.isSuccess()) {
                            // Cleared before onFollowStatusChange so the follow count is
                            // decremented.
                            follower.setIsFollow(false);
                            getAdapter().notifyDataSetChanged();

                            UserFocusManager.getInstance().deleteFocusUser(follower.getUid());
                            FollowDataCenter.onFollowStatusChange(follower);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(dialog);
                    }
                });
    }
}
