/*
 * Hosts one image view inside a frame layout and loads it through the loader held by
 * BigImageViewer. showImage cancels the previous request, takes a new id from a static counter and
 * passes the loader an inner callback that posts each step to the main thread. post drops any step
 * whose id is no longer current, so a late result for an earlier url is never shown. On success
 * display creates the child view through the factory on first use and fills it; on failure the
 * failed flag lets a tap load the same url again.
 */
package com.github.mivaza.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.mivaza.BigImageViewer;
import com.github.mivaza.loader.ImageLoader;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shows one (possibly large) image loaded through {@link BigImageViewer}'s loader. The caller's
 * callback hears every step of the load on the main thread.
 */
public class BigImageView extends FrameLayout {

    /**
     * Shared by every view, so ids never repeat across views; incrementAndGet starts at 1, which
     * keeps -1 free to mean no request.
     */
    private static final AtomicInteger REQUEST_IDS = new AtomicInteger();

    /**
     * The loader may call back on a background thread, so every step is moved to the main looper
     * through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageViewFactory imageViewFactory = new ImageViewFactory();
    private View mainView;
    private ImageLoader.Callback userCallback;
    private String url;
    private int index;
    /**
     * While this is -1, showImage has nothing to cancel.
     */
    private int currentRequestId = -1;
    private boolean tapToRetry;
    private boolean portrait = true;
    private boolean failed;
    private OnClickListener userClickListener;

    public BigImageView(Context context) {
        this(context, null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner listener is installed once; the override of setOnClickListener below stores
        // the caller's listener instead of replacing this one.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap retries only after a failure with a known url and tap-to-retry on; any
                // other tap goes to the caller's listener.
                if (failed && tapToRetry && url != null) {
                    showImage(url, index);
                } else if (userClickListener != null) {
                    userClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Super is not called, so the retry listener set in the constructor stays in place.
        userClickListener = listener;
    }

    public void setImageViewFactory(ImageViewFactory imageViewFactory) {
        this.imageViewFactory = imageViewFactory;
        // Removing the old view makes the next successful load create one with the new factory;
        // until then no image is shown.
        if (mainView != null) {
            removeView(mainView);
            mainView = null;
        }
    }

    public void setImageLoaderCallback(ImageLoader.Callback callback) {
        this.userCallback = callback;
    }

    /** A failed image is loaded again when tapped. */
    public void setTapToRetry(boolean tapToRetry) {
        this.tapToRetry = tapToRetry;
    }

    /**
     * Portrait shows the image at full width; otherwise it is fitted into the view.
     */
    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Loads url and shows it; index is the page number passed on to the loader.
     */
    public void showImage(String url, int index) {
        // Throws IllegalStateException when BigImageViewer was not initialized, before any field
        // of this view changes.
        ImageLoader imageLoader = BigImageViewer.imageLoader();
        if (currentRequestId != -1) {
            imageLoader.cancel(currentRequestId);
        }
        this.url = url;
        this.index = index;
        this.failed = false;
        // Example: view A loads (id 1), view B loads (id 2), then A loads again (id 3); only steps
        // carrying id 3 now reach A.
        final int requestId = REQUEST_IDS.incrementAndGet();
        currentRequestId = requestId;
        // The caller's onStart runs here, on the calling thread, before the loader starts; the
        // loader's own onStart and onFinish are ignored below.
        if (userCallback != null) {
            userCallback.onStart();
        }
        imageLoader.loadImage(requestId, url, new ImageLoader.Callback() {
            @Override
            public void onCacheMiss(final int imageType, final Bitmap bitmap, final File image, final int index) {
                post(requestId, new Runnable() {
                    @Override
                    public void run() {
                        if (userCallback != null) {
                            userCallback.onCacheMiss(imageType, bitmap, image, index);
                        }
                    }
                });
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(final int progress) {
                post(requestId, new Runnable() {
                    @Override
                    public void run() {
                        if (userCallback != null) {
                            userCallback.onProgress(progress);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(final Bitmap bitmap, final File image) {
                post(requestId, new Runnable() {
                    @Override
                    public void run() {
                        // The image is put into the view before the caller hears onFinish and
                        // onSuccess.
                        display(bitmap, image);
                        if (userCallback != null) {
                            userCallback.onFinish();
                            userCallback.onSuccess(bitmap, image);
                        }
                    }
                });
            }

            @Override
            public void onFail(final Exception error) {
                post(requestId, new Runnable() {
                    @Override
                    public void run() {
                        // Set only when this request is still current, because post drops stale
                        // steps; it enables tap-to-retry.
                        failed = true;
                        if (userCallback != null) {
                            userCallback.onFinish();
                            userCallback.onFail(error);
                        }
                    }
                });
            }
        }, index);
    }

    /** Runs the step on the main thread, unless a newer request has replaced this one. */
    private void post(final int requestId, final Runnable step) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The id is compared when the step runs, not when it was queued, so a showImage
                // call in between still discards it.
                if (requestId == currentRequestId) {
                    step.run();
                }
            }
        });
    }

    private void display(Bitmap bitmap, File image) {
        if (mainView == null) {
            mainView = imageViewFactory.createMainView(getContext());
            // The height mode is fixed when the view is created; calling setPortrait later does
            // not change an existing child view.
            int height = portrait ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            addView(mainView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        // Before the first layout getWidth is 0, so the screen width is used as the limit for
        // decoding.
        int maxWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // A file that exists is preferred over the bitmap; with neither, the view is left as it
        // was while the caller still gets onSuccess.
        if (image != null && image.exists()) {
            imageViewFactory.showFile(mainView, image, maxWidth);
        } else if (bitmap != null) {
            imageViewFactory.showBitmap(mainView, bitmap);
        }
    }
}
