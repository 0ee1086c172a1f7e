/*
 * Keeps one process-wide list of the user ids that the current user follows, and uses it to set
 * the follow flag on entries of fetched follower lists. The two observable builders zip a
 * caller-supplied follower list with a request for the current user's own follow list, mark the
 * entries that match, and refill the id list. The cached variant skips that request once the list
 * holds ids and marks entries from memory instead. addFocusUser and deleteFocusUser keep the list
 * in step after single follow changes, and logOut empties it.
 */
package com.midafen.google.business.user;

import android.content.Context;

import com.midafen.google.bean.UserFollower;
import com.midafen.google.bean.UserFollowerListResult;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public final class UserFocusManager {

    /**
     * Static, so it is shared by every instance and lives for the whole process;
     * getUserFocusManagerList hands out this same object.
     */
    private static List<String> mUserFocusManager = new ArrayList<>();

    /**
     * Holder idiom: INSTANCE is created when Holder is first loaded, which happens on the first
     * call here, and class initialisation runs only once.
     */
    public static UserFocusManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final UserFocusManager INSTANCE = new UserFocusManager();
    }

    public void addUserFocusManager(List<UserFollower> followNewList) {
        // When the list is empty, every uid is appended as given, so duplicates inside
        // followNewList stay; otherwise each uid is added only if it is not already stored.
        if (CollectionUtils.isEmpty(mUserFocusManager)) {
            for (UserFollower userFollow : followNewList) {
                mUserFocusManager.add(userFollow.getUid());
            }
        } else { //只插入尚未记录的用户
            for (UserFollower userFollow : followNewList) {
                boolean isFollow = false;
                // Linear scan per new follower; for example, 3 new entries against 500 stored ids
                // cost up to 1500 comparisons.
                for (String uid : mUserFocusManager) {
                    if (uid.equals(userFollow.getUid())) {
                        isFollow = true;
                        break;
                    }
                }
                if (!isFollow) {
                    mUserFocusManager.add(userFollow.getUid());
                }
            }
        }
    }

    public List<String> getUserFocusManagerList() {
        // Returns the live list, not a copy, so callers that modify it change the shared state.
        return mUserFocusManager;
    }

    public Observable<UserFollowerListResult> getNoCacheUserFocusManagerObservale(Observable<UserFollowerListResult> dataObservale, Context context){

       // zip emits only after both sources have emitted, pairing their first items; an error from
       // either source ends the result with that error.
       return Observable.zip(dataObservale, MkzRetrofit.getInstance(context)
                .getMyFollowList(UserManager.getInstance().getUid(), UserManager.getInstance
                        ().getSign(), 1, 1000), new Func2<UserFollowerListResult, UserFollowerListResult, UserFollowerListResult>() {
            @Override
            public UserFollowerListResult call(final UserFollowerListResult userFollowerListResult, final UserFollowerListResult userFollowListResult) {
                //合并数据
                List<UserFollower> followList = userFollowerListResult.getDataList(10);
                List<UserFollower> myFollowList = userFollowListResult.getDataList(10);
                // Entries with no match in the follow list keep whatever flag they arrived with;
                // nothing is reset to false.
                for (UserFollower userData : followList) {
                    for (UserFollower userFollow : myFollowList) {
                        if (userData.getUid().equals(userFollow.getUid())) {
                            userData.setIsFollow(true);
                        }
                    }
                }
                // Clearing first makes the list exactly the fetched follows rather than a merge;
                // with the list now empty, addUserFocusManager takes its append-all branch.
                mUserFocusManager.clear();
                addUserFocusManager(myFollowList);
                // A fresh result object receives the marked list through setList.
                UserFollowerListResult result=new UserFollowerListResult();
                result.setList(followList);
                return result;
            }
        }).flatMap(new Func1<UserFollowerListResult, Observable<UserFollowerListResult>>() {
            @Override
            public Observable<UserFollowerListResult> call(final UserFollowerListResult userFollowerListResult) {
                // Re-emits the zipped result unchanged through fromCallable.
                return Observable.fromCallable(new Callable<UserFollowerListResult>() {
                    @Override
                    public UserFollowerListResult call() throws Exception {
                        return userFollowerListResult;
                    }
                });
            }
        });
   }

    public Observable<UserFollowerListResult> getUserFocusManagerObservale(Observable<UserFollowerListResult> dataObservale, Context context){
        // The path is chosen when this method is called, not when the observable is subscribed.
        if(CollectionUtils.isEmpty(mUserFocusManager)){
            return Observable.zip(dataObservale, MkzRetrofit.getInstance(context)
                    .getMyFollowList(UserManager.getInstance().getUid(), UserManager.getInstance
                            ().getSign(), 1, 1000), new Func2<UserFollowerListResult, UserFollowerListResult, UserFollowerListResult>() {
                @Override
                public UserFollowerListResult call(final UserFollowerListResult userFollowerListResult, final UserFollowerListResult userFollowListResult) {
                    //合并数据
                    List<UserFollower> followList = userFollowerListResult.getDataList(10);
                    List<UserFollower> myFollowList = userFollowListResult.getDataList(10);
                    for (UserFollower userData : followList) {
                        for (UserFollower userFollow : myFollowList) {
                            if (userData.getUid().equals(userFollow.getUid())) {
                                userData.setIsFollow(true);
                            }
                        }
                    }
                    // No clear here; if other calls filled the list after the check, the else
                    // branch of addUserFocusManager skips ids that are already recorded.
                    addUserFocusManager(myFollowList);
                   UserFollowerListResult result=new UserFollowerListResult();
                      result.setList(followList);
                return result;
                }
            }).flatMap(new Func1<UserFollowerListResult, Observable<UserFollowerListResult>>() {
                @Override
                public Observable<UserFollowerListResult> call(final UserFollowerListResult userFollowerListResult) {
                    return Observable.fromCallable(new Callable<UserFollowerListResult>() {
                        @Override
                        public UserFollowerListResult call() throws Exception {
                              return userFollowerListResult;
                        }
                    });
                }
            });
        }

       // Cached path: only dataObservale emits, and no request is made. For example, with stored
       // ids {"a","b"} and entries a and c, only a is flagged.
       return dataObservale.flatMap(new Func1<UserFollowerListResult, Observable<UserFollowerListResult>>() {
            @Override
            public Observable<UserFollowerListResult> call(final UserFollowerListResult userFollowerListResult) {
                return Observable.fromCallable(new Callable<UserFollowerListResult>() {
                    @Override
                    public UserFollowerListResult call() throws Exception {
                        List<UserFollower> followList = userFollowerListResult.getDataList(10);
                        for (UserFollower userData : followList) {
                            for (String uid : mUserFocusManager) {
                                if (userData.getUid().equals(uid)) {
                                    userData.setIsFollow(true);
                                }
                            }
                        }
                        UserFollowerListResult result=new UserFollowerListResult();
                        result.setList(followList);
                        return result;
                    }
                });
            }
        });
    }

    public void addFocusUser(String uid){
        // The contains check makes repeated adds of the same uid no-ops.
        if (!mUserFocusManager.contains(uid)){
            mUserFocusManager.add(uid);
        }
    }

    public void deleteFocusUser(String uid){
        // With a String argument, remove(Object) is called, which drops the first equal element.
        if (mUserFocusManager.contains(uid)){
            mUserFocusManager.remove(uid);
        }
    }
    public void logOut(){
        // Once the list is empty, the next getUserFocusManagerObservale call fetches the follow
        // list again.
        if (!CollectionUtils.isEmpty(mUserFocusManager)) {
            mUserFocusManager.clear();
        }
    }

}
