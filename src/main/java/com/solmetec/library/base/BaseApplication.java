/*
 * Application base that stores itself as a static singleton and, on creation, sets up the Fresco
 * image pipeline used by BigImageViewer. The pipeline downloads through a new OkHttpClient and
 * caches to disk in the app cache directory. It decodes bitmaps as ARGB_8888 with downsampling and
 * prefetch turned on. isMain lets subclasses check whether the current process is the main app
 * process.
 */
package com.solmetec.library.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.github.mivaza.BigImageViewer;
import com.github.mivaza.fresco.FrescoImageLoader;

import java.io.File;
import java.util.Locale;

import okhttp3.OkHttpClient;

/**
 * 基口类.
 */

public class BaseApplication extends Application {
    public static Locale CURRENT_LAUNGUAGE;
    public static boolean marqueeStop;
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the pipeline setup, so getInstance returns this object from here on; until
        // onCreate runs it returns null.
        instance = this;

        // 20 * 1024 * 1024 = 20971520 bytes, a 20 MB cap on the main disk cache.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setMaxCacheSize((long) (20 * 1024 * 1024))
                .setBaseDirectoryPathSupplier(new Supplier<File>() {
                    @Override
                    public File get() {
                        return BaseApplication.this.getCacheDir();
                    }
                }).build();
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(this,
                new OkHttpClient())
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true).setIsPrefetchEnabledSupplier(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        return true;
                    }
                }).setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .build();

        BigImageViewer.initialize(FrescoImageLoader.with(getApplicationContext(), config));
    }

    public void payDialog(int payResult) {

    }

    /**
     * Finds this process by pid in the running-process list and compares its name with the package
     * name. If no entry matches, the name stays empty and the result is false.
     */
    protected boolean isMain() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        if (processName.equals(getPackageName())) {
            return true;
        }
        return false;
    }
}
