/*
 * Loads images into ImageViews through Glide, builds size-suffixed image URLs, and clears or
 * measures Glide's caches. The public loadImage and loadImageReCommend overloads all follow the
 * same steps. They cancel any earlier request on the view and reset a view tag. When the URL is
 * empty they show the placeholder resource directly; otherwise they hand the view to a private
 * ImageViewLoader, which builds the RequestOptions and starts the Glide request. The loader holds
 * the view weakly and listens to its own request: a failed load makes the view tappable to retry,
 * and a successful one removes that handler and passes the drawable to an optional callback. The
 * ImageQuality enum pairs display names with the page suffixes that getQualityUrl appends.
 */
package com.solmetec.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.solmetec.library.R;
import com.solmetec.library.base.BaseApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 加载各种情况看的图片的工具类
 * 各种情况指与漫画其他图片的区别
 */
@SuppressWarnings("ALL")
public final class ImageQualityUtil {

    /**
     * 特别注意：只能在主线程中调用该方法加载图片
     *
     * @param context     加载所用的上下文，不能为空
     * @param url         加载的图片URL
     * @param placeHolder 加载时默认显示的图片
     * @param imageView   加载到的ImageView
     */
    public static void loadImage(final Context context, String url, int placeHolder, ImageView imageView) {
        // Passes a null listener, so no callback runs when the image is ready.
        loadImage(context, url, placeHolder, imageView, null);
    }

    public static void loadImage(final Context context, String url, int placeHolder, ImageView imageView, OnImageLoadFinishedListener listener){
        // Passes true for the flag, which reaches the seven-argument overload as shouldAlphaAnim.
        loadImage(context, url, placeHolder, imageView, true, listener);
    }

    public static void loadImage(final Context context, String url, int placeHolder, ImageView imageView, boolean noFade, final OnImageLoadFinishedListener listener) {
        // forceLoad is false here, so localOnly depends only on isDisplayPic.
        loadImage(context, url, placeHolder, imageView, noFade, false, listener);
    }

    /**
     * 按指定宽高加载图片
     */
    public static void loadImage(final Context context, String url, int placeHolder, ImageView imageView,
                                 int width, int height, boolean isCenterCrop,String size) {
        // Same as the listener overload, with no completion callback.
        loadImage(context,url,placeHolder,imageView,width,height,isCenterCrop,size,null);
    }

    public static void loadImage(final Context context, String url, int placeHolder, ImageView imageView,
                                 int width, int height, boolean isCenterCrop,String size,OnImageLoadFinishedListener listener){
        final RequestManager request = Glide.with(context);
        // Clearing first cancels any pending or finished request on this view, so a reused view
        // cannot later receive an older image.
        request.clear(imageView);
        imageView.setTag(R.id.mkz_load_image_flag, null);
        final boolean displayPic = isDisplayPic(context);
        // A null or empty URL starts no request. With placeHolder 0 the view keeps whatever clear
        // left on it.
        if (TextUtils.isEmpty(url)) {
            if (placeHolder != 0) {
                imageView.setImageResource(placeHolder);
            }
        } else {
            // The URL gets a size suffix from getQualityUrl, and a URL ending in ".gif" always
            // gets READ_SIZE1 instead. If width or height is above zero, the loader passes them to
            // override.
            new ImageViewLoader(imageView, request, getQualityUrl(url,size), placeHolder, true, !displayPic,
                    width, height, isCenterCrop).setOnImageLoadFinishedListener(listener).load();
        }
    }

    /**
     * 推荐加载方式
     */
    public static void loadImageReCommend(final Context context, String url, int placeHolder, ImageView imageView,
                                          int width, int height, boolean isCenterCrop,String size) {
        loadImageReCommend(context,url,placeHolder,imageView,width,height,isCenterCrop,size,null);
    }

    public static void loadImageReCommend(final Context context, String url, int placeHolder, ImageView imageView,
                                          int width, int height, boolean isCenterCrop,String size,OnImageLoadFinishedListener listener) {
        //不要使用GPU硬件加速
        final RequestOptions requestOptions = new RequestOptions();
        requestOptions.disallowHardwareConfig();
        final RequestManager request = Glide.with(context);
        request.clear(imageView);
        // Default options on a RequestManager apply to every later load started through that
        // manager, not only this one.
        request.applyDefaultRequestOptions(requestOptions);
        imageView.setTag(R.id.mkz_load_image_flag, null);
        final boolean displayPic = isDisplayPic(context);
        if (TextUtils.isEmpty(url)) {
            if (placeHolder != 0) {
                imageView.setImageResource(placeHolder);
            }
        } else {
            // The load(int) path fixes the error and fallback images to mkz_bg_loading_img instead
            // of reusing the placeholder.
            new ImageViewLoader(imageView, request, getQualityUrl(url,size), placeHolder, true, !displayPic,
                    width, height, isCenterCrop).
                    setOnImageLoadFinishedListener(listener).load(R.drawable.mkz_recommend_bg_holder);
        }

    }


    /**
     * 加载图片
     *
     * @param context         加载所用的上下文，不能为空
     * @param url             加载的图片URL
     * @param placeHolder     加载时默认显示的图片
     * @param imageView       加载到的ImageView
     * @param shouldAlphaAnim 是否需要alpha动画
     * @param forceLoad       是否强制加载
     */
    public static void loadImage(final Context context, String url, int placeHolder, ImageView imageView,
                                 boolean shouldAlphaAnim, boolean forceLoad, final OnImageLoadFinishedListener listener) {
        final RequestManager request = Glide.with(context);
        request.clear(imageView);
        imageView.setTag(R.id.mkz_load_image_flag, null);
        final boolean displayPic = isDisplayPic(context);
        if (TextUtils.isEmpty(url)) {
            if (placeHolder != 0) {
                imageView.setImageResource(placeHolder);
            }
        } else {
            // Unlike the sized overloads, the URL is passed without a size suffix. localOnly is
            // true only when forceLoad is false and isDisplayPic returns false.
            new ImageViewLoader(imageView, request, url, placeHolder, shouldAlphaAnim, !forceLoad && !displayPic)
                    .setOnImageLoadFinishedListener(listener).load();
        }
    }

    public static RequestOptions getDefaultAlphaOption() {
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. GIF frames keep Glide's
        // default format. Each call returns a fresh, unlocked instance, so callers can mutate it.
        return new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .set(GifOptions.DECODE_FORMAT, DecodeFormat.DEFAULT);
    }


    /**
     * 清除glide缓存
     *
     * @param context 清除所用的上下文，不能为空
     */
    public static void clearImageDiskCache(final Context context) {
        try {
            // Glide requires clearDiskCache to run off the main thread, so on the main thread the
            // work moves to a new thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            // Only exceptions thrown on the calling thread land here. A failure inside the spawned
            // thread's run is not caught by this block.
            e.printStackTrace();
        }
    }

    /**
     * 清除glide内存缓存
     *
     * @param context 清除所用的上下文，不能为空
     */
    public static void clearImageMemoryCache(final Context context) {
        try {
            //只能在主线程调用
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Called from any other thread this does nothing, with no error.
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除glide内存缓存与磁盘缓存
     * 以及外部cache目录下image_manager_disk_cache中的缓存
     *
     * @param context 清除所用的上下文，不能为空
     */
    public static void clearImageAllCache(final Context context) {
        // Called from the main thread, the disk clear may still be running in the background while
        // the folder deletion below starts.
        clearImageDiskCache(context);
        //清除内存缓存，只能在主线程调用
        clearImageMemoryCache(context);
        //删除cache目录下的缓存
        FileUtils.deleteFolderFile(context.getExternalCacheDir() + "/image_manager_disk_cache", true);

    }

    /**
     * 获取缓存大小
     *
     * @return 缓存大小
     */
    public String getCacheSize(Context context) {
        try {
            // Any failure while measuring yields an empty string instead of a size.
            return FileUtils.getFormatSize(FileUtils.getFolderSize(new File(context.getFilesDir() + "/image_manager_disk_cache")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Matches a hyphen, digits, "x", digits, for example "-300x200".
     */
    private static final Pattern PATTERN = Pattern.compile("-\\d+x\\d+");

    /**
     * 获取图片的宽高
     *
     * @param url 图片的路径
     * @return 图片的宽高数组，第一项为宽度，第二项为高度
     */
    public static int[] getImageSize(String url) {
        // A null url throws a NullPointerException at matcher. With no match the result stays {0,
        // 0}.
        int[] imageSizes = new int[2];
        Matcher matcher = PATTERN.matcher(url);
        int width;
        int height;
        String tempWidth;
        String tempHeight;
        // Every match overwrites the result, so the last valid one wins: "a-10x20-300x400.jpg"
        // gives {300, 400}. A number too large for int fails parseInt and is skipped, keeping the
        // earlier values.
        while (matcher.find()) {
            String group = matcher.group();
            int index = group.indexOf("x");
            if (index == -1) {
                continue;
            }
            tempWidth = group.substring(1, index);
            tempHeight = group.substring(index + 1);
            try {
                width = Integer.parseInt(tempWidth);
                height = Integer.parseInt(tempHeight);
                imageSizes[0] = width;
                imageSizes[1] = height;
            } catch (NumberFormatException e) {
                continue;
            }
        }
        return imageSizes;
    }

    public static boolean isDisplayPic(Context context) {
        return true;
    }

    public interface OnImageLoadFinishedListener {
        /**
         * Receives resource.getCurrent(), the drawable's current state rather than the wrapper
         * Glide delivered.
         */
        void onImageLoadFinished(final Drawable drawable);
    }

    /**
     * Holds one view's request parameters and serves as both the Glide listener and the
     * tap-to-retry handler for that view.
     */
    private static class ImageViewLoader implements View.OnTouchListener, RequestListener<Drawable> {

        /**
         * A weak reference keeps a pending request or touch handler from holding the view alive.
         * Both load methods and both callbacks skip their work once the view is collected.
         */
        final WeakReference<ImageView> imageViewRef;
        final RequestManager request;
        /**
         * Not final, because each load call replaces it with the StringUtils.getCnText result
         * before requesting.
         */
        String url;
        final int placeHolder;
        final boolean noFade;
        final boolean localOnly;
        /**
         * Keeps repeated taps from starting overlapping retries. Both listener callbacks reset it.
         */
        boolean isForceLoading;
        final Drawable placeholderDrawable;
        final boolean centerCrop;
        /**
         * -1 means no square override. imageWith and imageHeight default to 0, meaning no
         * width/height override.
         */
        final int imageSize;
        int imageWith;
        int imageHeight;
        private OnImageLoadFinishedListener onImageLoadFinishedListener;

        /**
         * Returns this so the caller can chain load after it.
         */
        public ImageViewLoader setOnImageLoadFinishedListener(OnImageLoadFinishedListener onImageLoadFinishedListener) {
            this.onImageLoadFinishedListener = onImageLoadFinishedListener;
            return this;
        }

        private ImageViewLoader(@NonNull ImageView imageView,
                                @NonNull RequestManager request,
                                String url,
                                int placeHolder,
                                boolean noFade,
                                boolean localOnly) {
            // Uses no square override and center crop.
            this(imageView, request, url, placeHolder, noFade, localOnly, -1, true);
        }

        private ImageViewLoader(@NonNull ImageView imageView,
                                @NonNull RequestManager request,
                                String url,
                                Drawable placeholderDrawable,
                                boolean noFade,
                                boolean localOnly) {
            this(imageView, request, url, placeholderDrawable, noFade, localOnly, -1, true);
        }

        public ImageViewLoader(@NonNull ImageView imageView, @NonNull RequestManager request, String url, int placeHolder,
                               boolean noFade, boolean localOnly, int imageSize, boolean isCenterCrop) {
            this.imageViewRef = new WeakReference<>(imageView);
            this.request = request;
            this.url = url;
            this.placeHolder = placeHolder;
            this.noFade = noFade;
            this.localOnly = localOnly;
            this.centerCrop = isCenterCrop;
            this.imageSize = imageSize;
            this.placeholderDrawable = null;
        }

        public ImageViewLoader(@NonNull ImageView imageView, @NonNull RequestManager request, String url, int placeHolder,
                               boolean noFade, boolean localOnly, int imageWith, int imageHeight, boolean isCenterCrop) {
            // Only the width/height override can apply, because imageSize is fixed at -1.
            this.imageViewRef = new WeakReference<>(imageView);
            this.request = request;
            this.url = url;
            this.placeHolder = placeHolder;
            this.noFade = noFade;
            this.localOnly = localOnly;
            this.centerCrop = isCenterCrop;
            this.imageHeight = imageHeight;
            this.imageWith = imageWith;
            this.imageSize = -1;
            this.placeholderDrawable = null;
        }

        public ImageViewLoader(@NonNull ImageView imageView, @NonNull RequestManager request, String url, Drawable placeholderDrawable,
                               boolean noFade, boolean localOnly, int imageSize, boolean isCenterCrop) {
            this.imageViewRef = new WeakReference<>(imageView);
            this.request = request;
            this.url = url;
            this.placeHolder = 0;
            this.placeholderDrawable = placeholderDrawable;
            this.noFade = noFade;
            this.localOnly = localOnly;
            this.centerCrop = isCenterCrop;
            this.imageSize = imageSize;
        }

        @SuppressLint("CheckResult")
        public void load(int holder) {
            ImageView imageView = imageViewRef.get();
            if (imageView == null) {
                return;
            }
            RequestOptions requestBuilder = getDefaultAlphaOption()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .error(R.drawable.mkz_bg_loading_img)
                    .fallback(R.drawable.mkz_bg_loading_img);

            if (centerCrop) {
                // RequestOptions mutators change this unlocked instance in place, which is why the
                // returned value can be ignored.
                requestBuilder.centerCrop();
            }
            if (imageSize > 0) {
                requestBuilder.override(imageSize);
            }
            // This runs after the square override, so when both are set the width/height pair
            // replaces it.
            if (imageWith > 0 || imageHeight > 0) {
                requestBuilder.override(imageWith, imageHeight);
            }
            // Placeholder precedence is the resource id, then the drawable, then the library
            // default.
            if (placeHolder != 0) {
                requestBuilder.placeholder(placeHolder);
            } else if (placeholderDrawable != null) {
                requestBuilder.placeholder(placeholderDrawable);
            } else {
                requestBuilder.placeholder(R.drawable.mkz_recommend_bg_holder);
            }
            url = StringUtils.getCnText(url);
            // listener(this) sends the outcome to onLoadFailed and onResourceReady. into replaces
            // any request already bound to the view.
            request.load(url)
                    .apply(requestBuilder)
                    .listener(this)
                    .into(imageView);
        }

        void load() {
            load(false);
        }

        @SuppressLint("CheckResult")
        void load(boolean force) {
            ImageView imageView = imageViewRef.get();
            if (imageView == null) {
                return;
            }
            RequestOptions requestBuilder = getDefaultAlphaOption()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            if (centerCrop) {
                requestBuilder.centerCrop();
            }
            if (imageSize > 0) {
                requestBuilder.override(imageSize);
            }
            if (imageWith > 0 || imageHeight > 0) {
                requestBuilder.override(imageWith, imageHeight);
            }
            if (placeHolder != 0) {
                requestBuilder.placeholder(placeHolder);
                requestBuilder.error(placeHolder);
            } else if (placeholderDrawable != null) {
                requestBuilder.placeholder(placeholderDrawable);
                requestBuilder.error(placeholderDrawable);
            } else {
                requestBuilder.placeholder(R.drawable.mkz_bg_place_holder);
                requestBuilder.error(R.drawable.mkz_bg_place_holder);
            }
            url = StringUtils.getCnText(url);
            request.load(url)
                    .apply(requestBuilder)
                    .listener(this)
                    .into(imageView);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the first ACTION_DOWN while no retry is running restarts the load. Returning
            // true consumes the gesture.
            if (MotionEvent.ACTION_DOWN == event.getAction() && !isForceLoading) {
                isForceLoading = true;
                load(true);
                return true;
            }
            return false;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                // After a failure the view itself becomes the retry button. Returning false lets
                // Glide show the error drawable.
                imageView.setOnTouchListener(this);
            }
            isForceLoading = false;
            return false;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                // Removes the retry handler once an image arrives. Returning false lets Glide set
                // the resource on the view.
                imageView.setOnTouchListener(null);
            }
            isForceLoading = false;
            if (onImageLoadFinishedListener != null) {
                onImageLoadFinishedListener.onImageLoadFinished(resource.getCurrent());
            }
            return false;
        }
    }

    /**
     * Query parameter that marks a cache URL. isCacheUrl checks for the value "1".
     */
    private static final String PARAM_CACHE = "for_cache";

    private ImageQualityUtil() {
    }

    public enum ImageQuality {
        /**
         * The names are read from the application instance when the enum is first loaded, so
         * BaseApplication must be created before ImageQuality is touched.
         */
        FLUENT(BaseApplication.getInstance().getString(R.string.mkz_read_size), READ_SIZE),
        SD(BaseApplication.getInstance().getString(R.string.mkz_read_size_sd), READ_SIZE_SD),
        HD(BaseApplication.getInstance().getString(R.string.mkz_read_size_hd), READ_SIZE_HD);

        private String name;

        /**
         * Re-reads the string resource on each call, so the result follows the current locale
         * instead of the name stored when the enum was created.
         */
        public String getName() {
            if (qualitySize.equals(READ_SIZE)) {
                return BaseApplication.getInstance().getString(R.string.mkz_read_size);
            } else if (qualitySize.equals(READ_SIZE_SD)) {
                return BaseApplication.getInstance().getString(R.string.mkz_read_size_sd);
            } else if (qualitySize.equals(READ_SIZE_HD)) {
                return BaseApplication.getInstance().getString(R.string.mkz_read_size_hd);
            }
            return name;
        }

        private String qualitySize;

        public String getQualitySize() {
            return qualitySize;
        }

        ImageQuality(String name, String qualitySize) {
            this.name = name;
            this.qualitySize = qualitySize;
        }

        /**
         * An out-of-range index falls back to the first constant: valueAt(2) gives HD, while
         * valueAt(5) or valueAt(-1) gives FLUENT.
         */
        public static ImageQuality valueAt(int idx) {
            ImageQuality[] imageQualities = ImageQuality.values();
            if (idx < 0 || idx >= imageQualities.length) {
                return imageQualities[0];
            }
            return imageQualities[idx];
        }

    }

    /**
     * Suffixes appended directly to image URLs by getQualityUrl.
     */
    public static final String MIDDLE_SIZE = "!cover-200";
    public static final String GIF_SIZE = "!face-100";
    public static final String READ_SIZE = "!page-800-x";//阅读的大小
    public static final String AVATAR_SIZE = "!avatar-100";//头像参数
    public static final String BANNER_SIZE = "!banner-600-x";
    public static final String MIDDLE_SIZE1 = "!cover-200-x";
    public static final String MIDDLE_SIZE2 = "!cover-400-x";
    public static final String MIDDLE_SIZE2_600 = "!cover-600-x";
    public static final String FIND_SIZE = "!cover-400-x";
    public static final String READ_SIZE_SD = "!page-1000-x";//标清阅读的大小
    public static final String READ_SIZE_HD = "!page-1200-x";//高清阅读的大小
    public static final String MIDDLE_SIZE3 = "!banner-600";
    public static final String READ_SIZE1 = "!page-800";//图片阅读的大小，跟gif区分开来
    public static final String ADVERT_SIZE1 = "!banner-800-x";
    public static final String ADVERT_SIZE2 = "!banner-1000-x";
    public static final String ADVERT_SIZE3 = "!banner-1200-x";


    public static String getQualityUrl(String url, String size) {
        // A ".gif" URL ignores the requested size: "a.gif" with READ_SIZE becomes
        // "a.gif!page-800".
        size = url != null && url.endsWith(".gif") ? READ_SIZE1 : size;
        return getQualityUrl(url, size, false);
    }

    public static String getQualityUrl(String url, String size, boolean forCache) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String result = url + size;
        if (forCache) {
            Uri uri = Uri.parse(result);
            result = uri.buildUpon()
                    .appendQueryParameter(PARAM_CACHE, "1")
                    .build().toString();
        }
        return result;
    }


    /**
     * True only when the for_cache query value is exactly "1".
     */
    public static boolean isCacheUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        String param = uri.getQueryParameter(PARAM_CACHE);
        return TextUtils.equals("1", param);
    }


    /**
     * 移除URL中的缓存标识
     */
    public static String stripCacheFlag(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return url;
        }
        // clearQuery drops every query parameter, not only for_cache. The result is then
        // URL-decoded, so "%20" becomes a space. If decoding throws, the encoded form is returned.
        String newUrl = uri.buildUpon().clearQuery().build().toString();
        try {
            newUrl = URLDecoder.decode(newUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        return newUrl;
    }

    private static final String ENCODING = "UTF-8";


    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        loadCircleImage(context, url, imageView, 0);
    }

    /**
     * 加载圆形图片
     *
     * @param context   加载所用的上下文
     * @param url       要加载的url
     * @param imageView 加载图片的view
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView, int imageSize) {
        url = StringUtils.getCnText(url);
        RequestManager request = Glide.with(context);
        request.clear(imageView);
        imageView.setTag(R.id.mkz_load_image_flag, null);
        // A size of 0 means Glide's SIZE_ORIGINAL, so the source size is used. override with one
        // number sets both width and height to it.
        imageSize = imageSize == 0 ? Target.SIZE_ORIGINAL : imageSize;
        RequestOptions owner = getDefaultAlphaOption()
                .placeholder(R.drawable.mkz_default_avatar)
                .circleCrop()
                .override(imageSize);
        request
                .load(url)
                .apply(owner)
                .into(imageView);
    }

    /**
     * 加载圆形图片
     *
     * @param context   加载所用的上下文
     * @param url       要加载的url
     * @param imageView 加载图片的view
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView, int imageSize, int defImg) {
        url = StringUtils.getCnText(url);
        RequestManager request = Glide.with(context);
        request.clear(imageView);
        imageView.setTag(R.id.mkz_load_image_flag, null);
        // Same as the four-argument overload, but the caller picks the placeholder.
        imageSize = imageSize == 0 ? Target.SIZE_ORIGINAL : imageSize;
        RequestOptions owner = getDefaultAlphaOption()
                .placeholder(defImg)
                .circleCrop()
                .override(imageSize);
        request
                .load(url)
                .apply(owner)
                .into(imageView);
    }

    /**
     * 设置imageview的bitmap为圆形
     */
    public static void loadCircleImage(Context mContext, ImageView mImageView, Bitmap mBitmap) {
        // Draws a bitmap the caller already has, without Glide. Any Glide request still bound to
        // the view is not cleared here.
        RoundedBitmapDrawable bitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), mBitmap);
        // Circular mode sets the corner radius to half the shorter side.
        bitmapDrawable.setCircular(true);
        mImageView.setImageDrawable(bitmapDrawable);
    }


}
