/*
 * Relays follow and unfollow results across the app. Each change first moves the logged-in user's
 * stored follow count by one in the direction of the new state. It is then published on a
 * PublishSubject that screens such as the fans list subscribe to. A PublishSubject replays
 * nothing, so only subscribers present at that moment see the event.
 */
package com.midafen.google.business.user.social;

import com.midafen.google.bean.UserFollower;
import com.midafen.google.business.user.UserManager;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 负责关注和取关的结果派发。
 */
public final class FollowDataCenter {
    private static final PublishSubject<UserFollower> FOLLOW_SUBJECT = PublishSubject.create();

    private FollowDataCenter() {
    }

    /**
     * The caller must already have set isFollow to the new state: with count 5 and isFollow true
     * the count becomes 6, with false it becomes 4.
     */
    public static void onFollowStatusChange(UserFollower follower) {
        UserManager manager = UserManager.getInstance();
        int followCount = manager.getUserRelationInfo().getFollowCount();
        if (follower.isFollow()) {
            followCount = followCount + 1;
        } else {
            followCount = followCount - 1;
        }
        manager.getUserRelationInfo().setFollowCount(followCount);

        FOLLOW_SUBJECT.onNext(follower);
    }

    public static void onFollowStatusChange(String uid, boolean isFollow) {
        UserFollower follower = new UserFollower();
        follower.setUid(uid);
        follower.setIsFollow(isFollow);
        onFollowStatusChange(follower);
    }

    public static Observable<UserFollower> getFollowObservable() {
        return FOLLOW_SUBJECT;
    }
}
