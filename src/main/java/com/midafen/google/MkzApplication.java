/*
 * Application entry point that, in the main process only, sets up logging, fills BaseConfig and
 * mirrors it into BaseLibConfig, opens MkzDbHelper, loads the stored user, starts CnZz, sets the
 * route-data callback, tracks the current activity and listens for connectivity changes. The
 * static instance is set before the main-process check, so getInstance returns the application in
 * every process. All other setup runs only where isMain returns true. initConfig runs before
 * MkzDbHelper and UserManager are initialised, so the shared config fields are filled first.
 */
package com.midafen.google;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.broadcast.NetworkChangeReceiver;
import com.midafen.google.data.CnZz;
import com.midafen.google.novel.read.RouteDataChangeImp;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzDbHelper;
import com.solmetec.library.utils.MyActivityManager;
import com.solmetec.library.utils.RouteDataChangeUtils;
import com.solmetec.library.utils.SharedPreferencesUtils;

/**
 * 应用入口: fills the configs and starts the app-wide helpers.
 */
public class MkzApplication extends BaseApplication {

    /**
     * 渠道号 of this build (Google Play).
     */
    private static final String CHANNEL = "google";

    /**
     * 网络可用的时间, written by NetworkChangeReceiver.
     */
    public static long HISTOR_YSYNC_TIME;

    /**
     * Set at the start of onCreate; it stays null until the framework has called onCreate.
     */
    private static MkzApplication instance;

    public static MkzApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the isMain check so that other processes also get an instance, even
        // though they skip the remaining setup.
        instance = this;
        if (!isMain()) {
            return;
        }
        Ln.init(this);
        // Config is filled before the database, user, route and network setup, so both config
        // classes hold their values by the time those steps run.
        initConfig();
        MkzDbHelper.init(this);
        UserManager.getInstance().load(this);
        CnZz.init(this);
        RouteDataChangeUtils.getInstance().setRouteDataChangeCallback(new RouteDataChangeImp());
        // The callbacks update MyActivityManager on every activity create and resume.
        registerActivityLifecycleCallbacks(new CurrentActivityCallbacks());
        // Registered on the application, so connectivity broadcasts reach NetworkChangeReceiver
        // for as long as the process runs.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Screen, device, version and channel data for both config classes.
     */
    private void initConfig() {
        // Runs before the BaseConfig display fields (displayMetrics, density, width, height) are
        // copied into BaseLibConfig below.
        DisplayUtils.initDisplay(this);
        BaseConfig.channel = CHANNEL;
        BaseConfig.versionName = BaseConfig.getLocalVersionName(this);
        // Gender comes from the saved preference mkz_choice_sex and is 1 when nothing has been
        // stored.
        BaseConfig.gender = SharedPreferencesUtils.getSharedPreferences(this).getInt("mkz_choice_sex", 1);

        // BaseLibConfig copies BaseConfig only after BaseConfig is filled, so the library sees the
        // same channel and version name.
        BaseLibConfig.channel = BaseConfig.channel;
        BaseLibConfig.versionName = BaseConfig.versionName;
        // If the package lookup fails, the exception is only printed and BaseLibConfig.versionCode
        // is left unchanged.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            BaseLibConfig.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // deviceId is not set in this method, so it carries whatever BaseConfig.deviceId already
        // held.
        BaseLibConfig.deviceId = BaseConfig.deviceId;
        BaseLibConfig.displayMetrics = BaseConfig.displayMetrics;
        BaseLibConfig.density = BaseConfig.density;
        BaseLibConfig.width = BaseConfig.width;
        BaseLibConfig.height = BaseConfig.height;
        BaseLibConfig.gender = BaseConfig.gender;
    }

    /**
     * Keeps the resumed activity in MyActivityManager (billing, ads and dialogs read it).
     */
    private static class CurrentActivityCallbacks implements ActivityLifecycleCallbacks {

        /**
         * The current activity is set on both create and resume, and the other callbacks do
         * nothing. The stored activity is therefore the one most recently created or resumed, even
         * after it pauses or is destroyed.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            MyActivityManager.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            MyActivityManager.getInstance().setCurrentActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
