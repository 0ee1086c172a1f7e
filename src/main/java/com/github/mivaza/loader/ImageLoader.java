package com.github.mivaza.loader;

import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Loads big images for {@link com.github.mivaza.view.BigImageView}, from a disk cache or the
 * network, and hands back the file (or decoded bitmap).
 */
public interface ImageLoader {

    /**
     * Starts loading url. Results go to callback, possibly on a background thread; index is the
     * caller's page number, passed back in onCacheMiss.
     */
    void loadImage(int requestId, String url, Callback callback, int index);

    /** Downloads uri into the disk cache without showing it. */
    void prefetch(Uri uri);

    void setRequestOptions(RequestOptions options);

    void cancel(int requestId);

    /**
     * Progress and outcome of one load.
     */
    interface Callback {
        /** The image was fetched (it was not shown from memory); image or bitmap holds it. */
        void onCacheMiss(int imageType, Bitmap bitmap, File image, int index);

        void onStart();

        void onProgress(int progress);

        void onFinish();

        void onSuccess(Bitmap bitmap, File image);

        void onFail(Exception error);
    }
}
