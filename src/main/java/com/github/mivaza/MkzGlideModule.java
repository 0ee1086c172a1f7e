package com.github.mivaza;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.github.mivaza.cache.MkzCacheFactory;

/**
 * The app's Glide module: Glide's disk cache is the one MkzCacheFactory builds (Glide's images and
 * the downloaded comic pages), so that MkzDiskCache.get(id) finds it.
 */
@GlideModule
public final class MkzGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(MkzCacheFactory.createInstance(context));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
