/*
 * Builds the two-tier disk cache handed to Glide. createInstance sizes one cache for general image
 * entries and one for comic entries from the device's total storage. build opens both and wraps
 * them in MkzCombineDiskCache, which routes each key to one of them. Each inner factory returns
 * the shared MkzDiskCache registered for its type id, so repeated builds reuse the same instances.
 */
package com.github.mivaza.cache;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

/**
 * 缓存创建者
 */
public class MkzCacheFactory extends DiskLruCacheFactory {

    /**
     * Ids under which MkzDiskCache registers the shared instance for each tier.
     */
    public static final int GLIDE_CACHE_TYPE = 1;
    public static final int COMIC_CACHE_TYPE = 2;

    private static final long SIZE_1M = 1024L * 1024;

    public static final long SIZE_250M = 250L * 1024 * 1024;
    public static final long SIZE_500M = 500L * 1024 * 1024;
    /**
     * This unit is 1000 MiB, which is 1,048,576,000 bytes, and it is the step used in the size
     * tiers below.
     */
    public static final long SIZE_1G = 1000L * 1024 * 1024;

    private final DiskLruCacheFactory glideFactory;
    private DiskLruCacheFactory comicFactory;

    public MkzCacheFactory(DiskLruCacheFactory glideFactory, DiskLruCacheFactory comicFactory) {
        // The base directory and size go unused because build is overridden to delegate to the two
        // inner factories.
        super("", 0);
        this.glideFactory = glideFactory;
        this.comicFactory = comicFactory;
    }

    public static MkzCacheFactory createInstance(Context context) {
        SimpleCacheFactory glideFactory = new SimpleCacheFactory(
                GLIDE_CACHE_TYPE, CacheUtil.getGlideCacheDir(context), getGlideMaxCacheSize(context));

        SimpleCacheFactory comicFactory = new SimpleCacheFactory(
                COMIC_CACHE_TYPE, CacheUtil.getComicCacheDir(context), getComicMaxCacheSize(context));
        return new MkzCacheFactory(glideFactory, comicFactory);
    }

    private static long getGlideMaxCacheSize(Context context) {
        long deviceTotalSpace = CacheUtil.getDeviceTotalSpace(context);

        long size;
        // Example: a device of 32 × SIZE_1G fails the 64 test and passes the 16 test, getting 500
        // MiB. Anything under 16 units gets 250 MiB.
        if (deviceTotalSpace >= 64L * SIZE_1G) {
            size = SIZE_1G;
        } else if (deviceTotalSpace >= 16L * SIZE_1G) {
            size = 500L * SIZE_1M;
        } else {
            size = 250L * SIZE_1M;
        }
        return size;
    }

    public static long getComicMaxCacheSize(Context context) {
        long totalSpace = CacheUtil.getDeviceTotalSpace(context);

        long size;
        // Example: 64 units of SIZE_1G fails the 100 test and passes the 52 test, allowing 16000
        // MiB. Anything under 10 units gets 2000 MiB.
        if (totalSpace >= 100L * SIZE_1G) {
            size = 32000L * SIZE_1M;
        } else if (totalSpace >= 52L * SIZE_1G) {
            size = 16000L * SIZE_1M;
        } else if (totalSpace >= 25L * SIZE_1G) {
            size = 8000L * SIZE_1M;
        } else if (totalSpace >= 10L * SIZE_1G) {
            size = 4000L * SIZE_1M;
        } else {
            size = 2000L * SIZE_1M;
        }
        return size;
    }

    @Override
    public DiskCache build() {
        // Both tiers come from MkzDiskCache.get, so building again returns the same per-id
        // instances rather than new caches.
        DiskCache comicDiskCache = comicFactory.build();
        DiskCache glideDiskCache = glideFactory.build();

        return new MkzCombineDiskCache(comicDiskCache, glideDiskCache);
    }

    private static class SimpleCacheFactory extends DiskLruCacheFactory {

        private final int id;
        private final File cacheDir;
        private final long diskCacheSize;

        public SimpleCacheFactory(int id, final File cacheDir, long diskCacheSize) {
            // The directory getter and zero size only satisfy the base constructor; build below
            // ignores them and uses the stored fields.
            super(new CacheDirectoryGetter() {
                @Override
                public File getCacheDirectory() {
                    return cacheDir;
                }
            }, 0);

            this.id = id;
            this.cacheDir = cacheDir;
            this.diskCacheSize = diskCacheSize;
        }

        @Override
        public DiskCache build() {
            // If an instance already exists for this id, the directory and size passed here are
            // ignored and the first registered ones stay in effect.
            return MkzDiskCache.get(id, cacheDir, diskCacheSize);
        }
    }
}
