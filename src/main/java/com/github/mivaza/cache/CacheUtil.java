/*
 * Resolves the directories and storage figures used to size the disk caches: a folder for
 * image-loader entries under the app cache, a cache folder under internal app files for comic
 * entries, and the free and total byte counts of the storage behind them.
 */
package com.github.mivaza.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.os.EnvironmentCompat;

import java.io.File;

/**
 * 缓存工具
 *
 */

public final class CacheUtil {

    private static final String GLIDE_DIR = ".caldatec";
    private static final String CACHE_DIR = "cache";

    private CacheUtil() {
    }

    public static File getGlideCacheDir(Context context) {
        // External cache is preferred; it is null when shared storage is unavailable, and then the
        // internal cache dir is used instead.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        File file = new File(cacheDir, GLIDE_DIR);
        // Created here so the path exists before the disk cache opens; an existing directory is
        // left as is.
        file.mkdirs();
        return file;
    }

    public static File getComicCacheDir(Context context) {
        // Only builds the path; nothing here creates the directory.
        return new File(context.getFilesDir(), CACHE_DIR);
    }

    public static long getCacheDirFreeSpace(Context context) {
        File cacheDir = new File(context.getFilesDir(), CACHE_DIR);
        // Free bytes of the partition holding that path; java.io.File reports 0 when the path does
        // not exist yet.
        return cacheDir.getFreeSpace();
    }

    @SuppressLint("UsableSpace")
    public static long getDeviceTotalSpace(Context context) {
        File file = context.getExternalFilesDir(null);
        // StatFs is queried only when external app storage exists and is mounted; otherwise the
        // internal files partition is measured.
        if (file != null && Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file))) {
            StatFs stat = new StatFs(file.getAbsolutePath());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return stat.getBlockCountLong() * stat.getBlockSizeLong();
            } else {
                // Widening to long before multiplying keeps count times size from overflowing int
                // on large volumes.
                long blockCount = stat.getBlockCount() * 1L;
                return blockCount * stat.getBlockSize();
            }
        }

        return context.getFilesDir().getTotalSpace();
    }
}
