package com.github.mivaza;

import android.net.Uri;

import com.github.mivaza.loader.ImageLoader;

/**
 * Holds the process-wide image loader that big image views use.
 */
public final class BigImageViewer {

    private static volatile BigImageViewer sInstance;

    private final ImageLoader mImageLoader;

    private BigImageViewer(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public static void initialize(ImageLoader imageLoader) {
        sInstance = new BigImageViewer(imageLoader);
    }

    public static ImageLoader imageLoader() {
        if (sInstance == null) {
            throw new IllegalStateException("You must initialize BigImageViewer before use it!");
        }
        return sInstance.mImageLoader;
    }

    /** Downloads the image into the disk cache ahead of showing it. */
    public static void prefetch(Uri... uris) {
        if (uris == null) {
            return;
        }
        ImageLoader imageLoader = imageLoader();
        for (Uri uri : uris) {
            imageLoader.prefetch(uri);
        }
    }
}
