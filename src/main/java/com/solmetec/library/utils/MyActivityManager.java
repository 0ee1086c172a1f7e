/*
 * Process-wide registry of activities. One eagerly created instance keeps the activity last passed
 * to setCurrentActivity through a weak reference, plus an ordered list of registered activities
 * that can be finished all at once or by class. It also checks whether a service class is among
 * the running services. The list holds strong references until removeActivity or finishAllActivity
 * drops them.
 */
package com.solmetec.library.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MyActivityManager {

    private static MyActivityManager sInstance = new MyActivityManager();


    private LinkedList<Activity> activityLinkedList = new LinkedList<>();


    public static MyActivityManager getInstance() {

        return sInstance;
    }


    /**
     * The weak reference keeps this registry from holding the activity alive. getCurrentActivity
     * returns null before any set or once the activity has been collected.
     */
    private WeakReference<Activity> sCurrentActivityWeakRef;

    private MyActivityManager() {

    }

    public Activity getCurrentActivity() {
        Activity currentActivity = null;
        if (sCurrentActivityWeakRef != null) {
            currentActivity = sCurrentActivityWeakRef.get();
        }
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        sCurrentActivityWeakRef = new WeakReference<>(activity);
    }


    public boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 30 services are examined. On recent Android versions getRunningServices reports
        // only the caller's own services. The match is on the exact class name string.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public void addActivity(Activity activity) {
        if (activityLinkedList == null) {
            activityLinkedList = new LinkedList<>();
        }
        activityLinkedList.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activityLinkedList != null) {
            activityLinkedList.remove(activity);
        }
    }

    public void finishAllActivity() {
        if (CollectionUtils.isEmpty(activityLinkedList)) {
            return;
        }
        // finish() only requests finishing, so the list is walked by index and then cleared. Null
        // entries are skipped.
        for (int i = 0; i < activityLinkedList.size(); i++) {
            if (null != activityLinkedList.get(i)) {
                activityLinkedList.get(i).finish();
            }
        }
        if (CollectionUtils.isNotEmpty(activityLinkedList)) {
            activityLinkedList.clear();
        }
    }

    /**
     * Only the exact runtime class matches, not subclasses. Finished activities stay in the list
     * until removeActivity is called.
     */
    public void finshActivities(Class<? extends Activity>... classes) {
        for (Activity activity : activityLinkedList) {
            if (Arrays.asList(classes).contains(activity.getClass())) {
                activity.finish();
            }
        }
    }
}
