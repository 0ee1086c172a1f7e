/*
 * Loads images into an ImageView with Glide, and fetches a remote image as a Bitmap or File by
 * waiting on Glide. Every non-GIF view loader passes its model and settings into the private load
 * method. That method skips null views or models and views whose Activity is destroyed, then
 * copies the caller's options and adds only the placeholder, error image and transformation that
 * were asked for. The GIF loaders build their own request without these checks. getBitmap and
 * getFile go through getResource, which waits on a future and returns null whenever the request
 * cannot complete.
 */
package com.solmetec.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ImageLoadUtils {


    /**
     * Holds only static helpers, so instances are never created.
     */
    private ImageLoadUtils() {
    }


    /**
     * All settings passed as -1 mean unset. When circleCrop is true, roundCornerRadius is ignored.
     * The model can be a String, File, Uri or boxed Integer resource id, and Glide picks the
     * loader from its runtime type.
     */
    private static void load(ImageView imageView, Object model, RequestOptions options,
                             int placeholderResId, int errorResId,
                             RequestListener requestListener,
                             boolean circleCrop,
                             int roundCornerRadius) {
        // Returns without any side effect, so the view keeps whatever it showed before and no
        // placeholder appears.
        if (imageView == null || model == null) {
            return;
        }
        Activity activity = getActivity(imageView.getContext());
        // Starting a Glide request for a destroyed Activity is skipped here. A view whose context
        // does not unwrap to an Activity yields null and still loads.
        if (isActivityDestroyed(activity)) {
            return;
        }
        // The placeholder, error and transform calls below change the options and ignore their
        // return values, so working on a copy leaves the caller's object unchanged for later
        // calls.
        if (options == null) {
            options = new RequestOptions();
        } else {
            options = options.clone();
        }

        // Only positive ids are applied, so both the -1 used by the overloads and 0 count as no
        // placeholder or error image.
        if (placeholderResId > 0)
            options.placeholder(placeholderResId);
        if (errorResId > 0)
            options.error(errorResId);
        // Circle crop takes precedence. For example, circleCrop true with radius 20 gives a circle
        // only, and circleCrop false with radius 0 or less gives no transformation.
        if (circleCrop) {
            options.transform(buildCircleTransformation(imageView));
        } else if (roundCornerRadius > 0) {
            options.transform(buildRoundCornerTransformation(imageView, roundCornerRadius));
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext())
                .load(model)
                .apply(options);
        // Without a listener, load results are not reported back to the caller.
        if (requestListener != null) {
            requestBuilder.listener(requestListener);
        }
        // Starts the request and binds it to the view.
        requestBuilder.into(imageView);
    }

    /**
     * Unwraps ContextWrapper layers recursively until an Activity is found. For example, a theme
     * wrapper around an Activity returns that Activity, while an application context ends in null.
     */
    private static Activity getActivity(Context context) {
        if (context == null) return null;
        if (context instanceof Activity) return (Activity) context;
        if (context instanceof ContextWrapper)
            return getActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    private static boolean isActivityDestroyed(Activity activity) {
        // Activity.isDestroyed exists only from API 17. On older devices, or when there is no
        // Activity, the Activity is treated as alive and loading continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity != null) {
            return activity.isDestroyed();
        }
        return false;
    }


    /**
     * URL overloads with no error image and no transformation.
     */
    public static void loadImage(ImageView imageView, String url, int placeHolderResId) {
        load(imageView, url, null, placeHolderResId, -1, null, false, -1);
    }

    public static void loadImage(ImageView imageView, String url, int placeHolderResId, int errorResId) {
        load(imageView, url, null, placeHolderResId, errorResId, null, false, -1);
    }

    public static void loadImage(ImageView imageView, String url, int placeHolderResId, RequestListener requestListener) {
        load(imageView, url, null, placeHolderResId, -1, requestListener, false, -1);
    }

    public static void loadImage(ImageView imageView, String url, int placeHolderResId, int errorResId, RequestListener requestListener) {
        load(imageView, url, null, placeHolderResId, errorResId, requestListener, false, -1);
    }

    /**
     * When RequestOptions are passed, the placeholder and error come only from those options,
     * because the int settings are -1.
     */
    public static void loadImage(ImageView imageView, String url, RequestOptions requestOptions) {
        load(imageView, url, requestOptions, -1, -1, null, false, -1);
    }

    public static void loadImage(ImageView imageView, String url, RequestOptions requestOptions, RequestListener requestListener) {
        load(imageView, url, requestOptions, -1, -1, requestListener, false, -1);
    }


    public static void loadImage(ImageView imageView, File file, int placeHolderResId) {
        load(imageView, file, null, placeHolderResId, -1, null, false, -1);
    }

    public static void loadImage(ImageView imageView, File file, int placeHolderResId, int errorResId) {
        load(imageView, file, null, placeHolderResId, errorResId, null, false, -1);
    }

    public static void loadImage(ImageView imageView, File file, RequestOptions requestOptions) {
        load(imageView, file, requestOptions, -1, -1, null, false, -1);
    }


    public static void loadImage(ImageView imageView, Uri uri, int placeHolderResId) {
        load(imageView, uri, null, placeHolderResId, -1, null, false, -1);
    }

    public static void loadImage(ImageView imageView, Uri uri, int placeHolderResId, int errorResId) {
        load(imageView, uri, null, placeHolderResId, errorResId, null, false, -1);
    }

    public static void loadImage(ImageView imageView, Uri uri, RequestOptions requestOptions) {
        load(imageView, uri, requestOptions, -1, -1, null, false, -1);
    }


    /**
     * The resource id is boxed to Integer when it reaches load, and Glide treats that as a
     * drawable resource model.
     */
    public static void loadImage(ImageView imageView, int resId, int placeHolderResId) {
        load(imageView, resId, null, placeHolderResId, -1, null, false, -1);
    }

    public static void loadImage(ImageView imageView, int resId, int placeHolderResId, int errorResId) {
        load(imageView, resId, null, placeHolderResId, errorResId, null, false, -1);
    }

    public static void loadImage(ImageView imageView, int resId, RequestOptions requestOptions) {
        load(imageView, resId, requestOptions, -1, -1, null, false, -1);
    }


    /**
     * Delegates with -1, so no error image is set.
     */
    public static void loadGif(ImageView imageView, int resId, int placeHolderResId) {
        loadGif(imageView, resId, placeHolderResId, -1);
    }

    /**
     * Unlike load, this skips the destroyed-Activity check and applies the placeholder as given.
     * It caches the decoded resource on disk.
     */
    public static void loadGif(ImageView imageView, int resId, int placeHolderResId, int errorResId) {
        if (imageView == null)
            return;
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolderResId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (errorResId > 0)
            options.error(errorResId);
        Glide.with(imageView.getContext())
                .asGif()
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    /**
     * The caller's options are applied directly, without the copy that load makes.
     */
    public static void loadGif(ImageView imageView, int resId, RequestOptions requestOptions) {
        if (imageView == null)
            return;
        Glide.with(imageView.getContext())
                .asGif()
                .load(resId)
                .apply(requestOptions)
                .into(imageView);

    }


    /**
     * Circle-cropped variants: each passes circleCrop true, so the scale type of the view decides
     * the crop.
     */
    public static void loadCircleImage(ImageView imageView, String url, int placeholderResId, int errorResId, RequestListener requestListener) {
        load(imageView, url, null, placeholderResId, errorResId, requestListener, true, -1);
    }

    public static void loadCircleImage(ImageView imageView, String url, RequestOptions requestOptions, RequestListener requestListener) {
        load(imageView, url, requestOptions, -1, -1, requestListener, true, -1);
    }


    public static void loadCircleImage(ImageView imageView, File file, int placeHolderResId, int errorResId) {
        load(imageView, file, null, placeHolderResId, errorResId, null, true, -1);
    }


    public static void loadCircleImage(ImageView imageView, File file, RequestOptions requestOptions) {
        load(imageView, file, requestOptions, -1, -1, null, true, -1);
    }


    public static void loadCircleImage(ImageView imageView, Uri uri, int placeHolderResId, int errorResId) {
        load(imageView, uri, null, placeHolderResId, errorResId, null, true, -1);
    }


    public static void loadCircleImage(ImageView imageView, Uri uri, RequestOptions requestOptions) {
        load(imageView, uri, requestOptions, -1, -1, null, true, -1);
    }


    public static void loadCircleImage(ImageView imageView, int resId, int placeHolderResId, int errorResId) {
        load(imageView, resId, null, placeHolderResId, errorResId, null, true, -1);
    }

    public static void loadCircleImage(ImageView imageView, int resId, RequestOptions requestOptions) {
        load(imageView, resId, requestOptions, -1, -1, null, true, -1);
    }

    /**
     * Fit scale types first scale the image to fit inside the view and then cut the circle. Every
     * other type, including CENTER and CENTER_INSIDE, crops to fill first. For example, FIT_XY
     * gives FitCenter then CircleCrop.
     */
    private static MultiTransformation buildCircleTransformation(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_START:
            case FIT_END:
            case FIT_XY:
                return new MultiTransformation<>(new FitCenter(), new CircleCrop());
            case CENTER_CROP:
            default:
                return new MultiTransformation<>(new CenterCrop(), new CircleCrop());
        }
    }


    /**
     * The radius goes to Glide's RoundedCorners. A radius of 0 or less makes load apply no
     * transformation at all.
     */
    public static void loadRoundCornerImage(ImageView imageView, String url, int placeholderResId, int errorResId, RequestListener requestListener, int roundCornerRadius) {
        load(imageView, url, null, placeholderResId, errorResId, requestListener, false, roundCornerRadius);
    }

    public static void loadRoundCornerImage(ImageView imageView, String url, RequestOptions requestOptions, RequestListener requestListener, int roundCornerRadius) {
        load(imageView, url, requestOptions, -1, -1, requestListener, false, roundCornerRadius);
    }


    public static void loadRoundCornerImage(ImageView imageView, File file, int placeHolderResId, int errorResId, int roundCornerRadius) {
        load(imageView, file, null, placeHolderResId, errorResId, null, false, roundCornerRadius);
    }


    public static void loadRoundCornerImage(ImageView imageView, File file, RequestOptions requestOptions, int roundCornerRadius) {
        load(imageView, file, requestOptions, -1, -1, null, false, roundCornerRadius);
    }


    public static void loadRoundCornerImage(ImageView imageView, Uri uri, int placeHolderResId, int errorResId, int roundCornerRadius) {
        load(imageView, uri, null, placeHolderResId, errorResId, null, false, roundCornerRadius);
    }


    public static void loadRoundCornerImage(ImageView imageView, Uri uri, RequestOptions requestOptions, int roundCornerRadius) {
        load(imageView, uri, requestOptions, -1, -1, null, false, roundCornerRadius);
    }


    public static void loadRoundCornerImage(ImageView imageView, int resId, int placeHolderResId, int errorResId, int roundCornerRadius) {
        load(imageView, resId, null, placeHolderResId, errorResId, null, false, roundCornerRadius);
    }

    public static void loadRoundCornerImage(ImageView imageView, int resId, RequestOptions requestOptions, int roundCornerRadius) {
        load(imageView, resId, requestOptions, -1, -1, null, false, roundCornerRadius);
    }


    /**
     * Rounding runs after scaling, so the corners are cut on the final bitmap. For example,
     * CENTER_INSIDE with radius 16 gives CenterInside then RoundedCorners(16), and CENTER falls to
     * the default CenterCrop.
     */
    private static MultiTransformation buildRoundCornerTransformation(ImageView imageView, int roundCornerRadius) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_START:
            case FIT_END:
            case FIT_XY:
                return new MultiTransformation<>(new FitCenter(), new RoundedCorners(roundCornerRadius));
            case CENTER_INSIDE:
                return new MultiTransformation<>(new CenterInside(), new RoundedCorners(roundCornerRadius));
            case CENTER_CROP:
            default:
                return new MultiTransformation<>(new CenterCrop(), new RoundedCorners(roundCornerRadius));
        }
    }


    /**
     * Passing timeout -1 with a null unit makes getResource wait without a limit, and a null
     * strategy falls back to RESOURCE disk caching.
     */
    public static Bitmap getBitmap(final Context context, String url) {
        return getBitmap(context, url, -1, null, null);
    }

    public static Bitmap getBitmap(final Context context, String url, DiskCacheStrategy diskCacheStrategy) {
        return getBitmap(context, url, -1, null, diskCacheStrategy);
    }

    /**
     * The cast is safe only because getResource requests exactly Bitmap.class. A null result stays
     * null.
     */
    public static Bitmap getBitmap(final Context context, String url, long timeout, TimeUnit timeUnit, DiskCacheStrategy diskCacheStrategy) {
        return (Bitmap) getResource(context, url, timeout, timeUnit, diskCacheStrategy, Bitmap.class);
    }


    /**
     * Same path as getBitmap, but Glide is asked for a File instead of a decoded bitmap.
     */
    public static File getFile(final Context context, String url) {
        return getFile(context, url, -1, null, null);
    }

    public static File getFile(final Context context, String url, DiskCacheStrategy diskCacheStrategy) {
        return getFile(context, url, -1, null, diskCacheStrategy);
    }

    public static File getFile(final Context context, String url, long timeout, TimeUnit timeUnit, DiskCacheStrategy diskCacheStrategy) {
        return (File) getResource(context, url, timeout, timeUnit, diskCacheStrategy, File.class);
    }


    /**
     * Blocks the calling thread until Glide finishes, fails or times out. The raw Class fixes the
     * result type, which the callers then cast.
     */
    private static Object getResource(final Context context, String url, long timeout, TimeUnit timeUnit, DiskCacheStrategy diskCacheStrategy, Class clazz) {
        // Null is returned at once for a missing context or an empty url, as judged by
        // StringUtils.isEmpty, before any request starts.
        if (context == null || StringUtils.isEmpty(url)) return null;
        Activity activity = getActivity(context);
        if (isActivityDestroyed(activity)) {
            return null;
        }
        RequestOptions requestOptions;
        // A null strategy means RESOURCE, the same default the GIF loader uses.
        if (diskCacheStrategy == null) {
            requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        } else {
            requestOptions = new RequestOptions()
                    .diskCacheStrategy(diskCacheStrategy);
        }
        // SIZE_ORIGINAL asks for the source dimensions, because there is no view to size against.
        FutureTarget submit = Glide.with(context)
                .as(clazz)
                .load(url)
                .apply(requestOptions)
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        Object result = null;
        try {
            // The timed wait is used only when both values are usable. For example, timeout 5 with
            // a null unit waits without limit, and so does timeout 0 with SECONDS.
            if (timeout > 0 && timeUnit != null) {
                result = submit.get(timeout, timeUnit);
            } else {
                result = submit.get();
            }
        } catch (InterruptedException e) {
            Log.d("Exception",e.toString());
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // A failed load is only logged, and result stays null.
            Log.d("Exception",e.toString());
        } catch (TimeoutException e) {
            Log.d("Exception",e.toString());
        }
        // Null here cannot be told apart from bad input, a destroyed Activity, an interrupt, a
        // failure or a timeout.
        return result;
    }

}
