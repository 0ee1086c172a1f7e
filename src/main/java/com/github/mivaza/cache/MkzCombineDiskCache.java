/*
 * Combines a comic disk cache and a general image cache behind one DiskCache. A source URL whose
 * for_cache query parameter equals 1 marks the entry for the comic tier. Before each get or put,
 * the key's source URL is rewritten in place with its whole query removed, so the entry is keyed
 * by the bare address. Reads of unmarked keys try the comic tier first and fall back to the
 * general one, while delete and clear touch only the general tier.
 */
package com.github.mivaza.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;

/**
 * 磁盘缓存代理，
 */
public final class MkzCombineDiskCache implements DiskCache {

    private static final String ENCODING = "UTF-8";
    private static final String PARAM_CACHE = "for_cache";

    private final DiskCache comicCache;
    private final DiskCache glideCache;

    public MkzCombineDiskCache(DiskCache comicCache, DiskCache glideCache) {
        this.comicCache = comicCache;
        this.glideCache = glideCache;
    }

    @Override
    public File get(Key key) {
        final boolean isCacheModel = stripCacheFlag(key);
        if (isCacheModel) {
            // Marked keys are looked up only in the comic tier, never in the general one.
            return comicCache.get(key);
        }
        File file = comicCache.get(key);
        if (file == null) {
            file = glideCache.get(key);
        }
        return file;
    }

    @Override
    public void put(Key key, Writer writer) {
        final boolean isCacheModel = stripCacheFlag(key);
        if (isCacheModel) {
            comicCache.put(key, writer);
        } else {
            glideCache.put(key, writer);
        }
    }

    @Override
    public void delete(Key key) {
        // GLide 清除对应资源缓存
        glideCache.delete(key);
    }

    @Override
    public void clear() {
        // 清除仅Glide的缓存
        glideCache.clear();
    }


    /**
     * Reflectively reads a field named sourceKey declared on the concrete key class; if that class
     * does not declare it, or the value is not a GlideUrl, the key is left unchanged and false is
     * returned.
     */
    private static boolean stripCacheFlag(Key key) {
        if (key == null) {
            return false;
        }
        Class<?> clzz = key.getClass();
        try {
            Field field = clzz.getDeclaredField("sourceKey");
            field.setAccessible(true);
            Object mSourceKey;

            mSourceKey = field.get(key);
            if (mSourceKey != null && mSourceKey instanceof GlideUrl) {
                String url = ((GlideUrl) mSourceKey).toStringUrl();
                if (isCacheUrl(url)) {
                    String converted = stripCacheFlag(url);
                    // Mutates the caller's key, so the cache call that follows, and any later use
                    // of the same key object, sees the stripped URL.
                    field.set(key, new GlideUrl(converted));
                    return true;
                }
            }
        } catch (NoSuchFieldException e) {
            // nothing
        } catch (IllegalAccessException e) {
            // nothing
        }
        return false;
    }

    public static boolean isCacheUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        String cacheFlag = uri.getQueryParameter(PARAM_CACHE);
        return TextUtils.equals(cacheFlag, "1");

    }

    public static String stripCacheFlag(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Uri uri = Uri.parse(url);
        if (uri == null) {
            return url;
        }
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        Uri fixUri = builder.build();
        String strUrl = fixUri.toString();

        try {
            // Percent escapes in the rebuilt string are decoded as UTF-8; if the encoding is
            // unsupported the undecoded string is returned.
            strUrl = URLDecoder.decode(strUrl, ENCODING);
        } catch (UnsupportedEncodingException e) {
            // nothing
        }
        return strUrl;
    }
}
