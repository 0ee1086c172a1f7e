/*
 * Wraps Glide's DiskLruCache so that each integer id has one shared instance, each over its own
 * directory and byte limit. The journal-backed store opens lazily on first access, and clear drops
 * it so the next call reopens it. Writes to the same safe key are serialized by a
 * reference-counted lock map, while reads and removals go straight to the store. IOExceptions are
 * swallowed, so get returns null and put or delete do nothing.
 */
package com.github.mivaza.cache;

import android.util.SparseArray;


import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 自定的 LruDiskCache
 * 支持多目录缓存，管理每个目录的缓存大小
 *
 */
public final class MkzDiskCache implements DiskCache {

    /**
     * Passed to DiskLruCache.open; changing it makes an existing journal count as mismatched, and
     * the stored entries are discarded.
     */
    private static final int APP_VERSION = 2;
    /**
     * One file per entry, so entries are always read and written at index 0.
     */
    private static final int VALUE_COUNT = 1;
    /**
     * Registry of shared instances keyed by tier id, guarded by the static synchronized get
     * methods.
     */
    private static final SparseArray<MkzDiskCache> INSTANCE = new SparseArray<>(2);
    /**
     * Per-key locks and the count of threads holding or waiting on each, both guarded by the
     * writeLock map's monitor.
     */
    private final Map<String, Lock> writeLock = new HashMap<>();
    private final Map<String, Integer> writeLockUsers = new HashMap<>();
    private final File directory;
    private final long maxSize;
    private final SafeKeyGenerator safeKeyGenerator;
    private DiskLruCache diskLruCache;

    private MkzDiskCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.safeKeyGenerator = new SafeKeyGenerator();
    }

    /**
     * The first call for an id fixes its directory and size; later calls return that instance
     * whatever arguments they pass.
     */
    public static synchronized MkzDiskCache get(int id, File directory, long maxSize) {
        MkzDiskCache cache = INSTANCE.get(id);
        if (cache == null) {
            cache = new MkzDiskCache(directory, maxSize);
            INSTANCE.put(id, cache);
        }
        return cache;
    }

    /**
     * Returns null when no instance has been created for the id.
     */
    public static synchronized MkzDiskCache get(int id) {
        return INSTANCE.get(id);
    }

    /**
     * Synchronized so that concurrent first calls open the store only once.
     */
    private synchronized DiskLruCache getDiskCache() throws IOException {
        if (diskLruCache == null) {
            diskLruCache = DiskLruCache.open(directory, APP_VERSION, VALUE_COUNT, maxSize);
        }
        return diskLruCache;
    }

    public long getSize() {
        // Reads the field without opening the store, so before first use it reports 0 bytes.
        DiskLruCache diskLruCache = this.diskLruCache;
        if (diskLruCache == null) {
            return 0;
        }
        return diskLruCache.size();
    }

    public long getMaxSize() {
        DiskLruCache diskLruCache = this.diskLruCache;
        if (diskLruCache == null) {
            // Before the store is opened, the configured limit is reported.
            return maxSize;
        }
        return diskLruCache.getMaxSize();
    }

    @Override
    public File get(Key key) {
        // SafeKeyGenerator turns the key into a digest string that is safe as a file name, so
        // equal keys map to the same entry.
        String safeKey = safeKeyGenerator.getSafeKey(key);
        File result = null;
        try {
            final DiskLruCache.Value value = getDiskCache().get(safeKey);
            if (value != null) {
                result = value.getFile(0);
            }
        } catch (IOException e) {
            // nothing
        }
        return result;
    }

    @Override
    public void put(Key key, Writer writer) {
        String safeKey = safeKeyGenerator.getSafeKey(key);
        acquireWriteLock(safeKey);
        try {
            DiskLruCache diskCache = getDiskCache();
            if (diskCache.get(safeKey) != null) {
                // The key is already on disk, we don't have to write it
                return;
            }

            DiskLruCache.Editor editor = diskCache.edit(safeKey);
            // edit returns null while another editor is open for the key. The exception is not
            // caught below, so it leaves put after the finally block releases the lock.
            if (editor == null) {
                // 一般不会为空
                throw new IllegalStateException("Had two simultaneous puts for: " + safeKey);
            }
            try {
                File file = editor.getFile(0);
                // A writer returning false leaves the edit uncommitted, and the abort below
                // discards the partial file.
                if (writer.write(file)) {
                    editor.commit();
                }
            } finally {
                // Runs on every path, so a failed or skipped write never leaves the entry's editor
                // open.
                editor.abortUnlessCommitted();
            }
        } catch (IOException e) {
            // nothing
        } finally {
            releaseWriteLock(safeKey);
        }
    }

    @Override
    public void delete(Key key) {
        String safeKey = safeKeyGenerator.getSafeKey(key);
        try {
            DiskLruCache diskCache = getDiskCache();
            diskCache.remove(safeKey);
        } catch (IOException e) {
            // nothing
        }
    }

    @Override
    public synchronized void clear() {
        try {
            // delete closes the store and removes its directory, so the reference is cleared for
            // the next call to reopen it.
            getDiskCache().delete();
            resetDiskCache();
        } catch (IOException e) {
            // nothing
        }
    }

    private void acquireWriteLock(String key) {
        Lock lock;
        // The user count keeps the lock in the map while any thread holds or waits on it, so two
        // writers of one key always share one lock object.
        synchronized (writeLock) {
            lock = writeLock.get(key);
            if (lock == null) {
                lock = new ReentrantLock();
                writeLock.put(key, lock);
            }
            Integer users = writeLockUsers.get(key);
            writeLockUsers.put(key, users == null ? 1 : users + 1);
        }
        // Locked outside the map monitor, so a writer blocked on one key does not stall writers of
        // other keys.
        lock.lock();
    }

    private void releaseWriteLock(String key) {
        Lock lock;
        synchronized (writeLock) {
            lock = writeLock.get(key);
            Integer users = writeLockUsers.get(key);
            // Example: two writers bring the count to 2. The first release lowers it to 1, and the
            // second removes both entries.
            if (users == null || users <= 1) {
                writeLock.remove(key);
                writeLockUsers.remove(key);
            } else {
                writeLockUsers.put(key, users - 1);
            }
        }
        if (lock != null) {
            // Unlocked only after leaving the monitor; a waiting writer then takes the lock it
            // already fetched.
            lock.unlock();
        }
    }

    private synchronized void resetDiskCache() {
        diskLruCache = null;
    }
}
