/*
 * Loads an image for a request id and reports it to an ImageLoader.Callback, trying three sources
 * in turn. A file already in Fresco's main disk cache is returned at once. Otherwise an AsyncTask
 * has Glide download the original bytes to a file, and if no file exists afterwards, Fresco's
 * pipeline fetches and decodes a bitmap. Each success reports onCacheMiss and then onSuccess, with
 * either the file or the bitmap set. Only the pipeline stage is registered by request id, so
 * cancel closes just that stage. Fresco must be initialized through a with() factory before
 * getCacheFile or any instance call.
 */
package com.github.mivaza.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.nativecode.ImagePipelineNativeLoader;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.github.mivaza.loader.ImageLoader;
import com.github.mivaza.utils.LogUtil;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class FrescoImageLoader implements ImageLoader {

    /**
     * Passed to Glide.with in FileTask for the download stage.
     */
    private final Context mAppContext;
    /**
     * Sized from the processor count; supplies the background executor that receives pipeline
     * events and the local-storage-read executor on which cache-hit and pipeline results reach the
     * callback.
     */
    private final DefaultExecutorSupplier mExecutorSupplier;
    /**
     * Maps a request id to its in-flight Fresco data source; filled in getPicData, and removed and
     * closed by cancel.
     */
    @SuppressWarnings("SparseArrayIntegerUsage")
    private final ConcurrentHashMap<Integer, DataSource> mRequestSourceMap =
            new ConcurrentHashMap<>();

    /**
     * Passes null for both configs, so Fresco uses its defaults.
     */
    public static FrescoImageLoader with(Context context) {
        return with(context, null, null);
    }

    public static FrescoImageLoader with(Context context, ImagePipelineConfig config) {
        return with(context, config, null);
    }

    /**
     * getCacheFile and getPicData use Fresco's static singletons, so this must run before any
     * loader call. If the native libraries fail to load, Fresco is shut down and re-initialized
     * with native code disabled and Java buffer memory; that retry uses a fresh builder, so the
     * given config and draweeConfig are not applied.
     */
    public static FrescoImageLoader with(
            Context context,
            ImagePipelineConfig config,
            DraweeConfig draweeConfig) {
        Fresco.initialize(context, config, draweeConfig);
        try {
            ImagePipelineNativeLoader.load();
        } catch (UnsatisfiedLinkError e) {
            Fresco.shutDown();
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
            // disable native code
            builder.experiment().setNativeCodeDisabled(true);
            builder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
            Fresco.initialize(context, builder.build());
        }

        return new FrescoImageLoader(context);
    }

    private FrescoImageLoader(Context appContext) {
        mAppContext = appContext;
        // The argument is the processor count, so the executor pool follows the device's core
        // count.
        mExecutorSupplier = new DefaultExecutorSupplier(Runtime.getRuntime().availableProcessors());
    }

    @Override
    public void loadImage(final int requestId, String url, final Callback callback, final int index) {
        // The disk-cache lookup runs synchronously on the caller's thread, before any task is
        // started.
        final File localCache = getCacheFile(ImageRequest.fromUri(url));

        LogUtil.d("imgtrace", "Fresco 开始加载 " + index);
        if (localCache.exists()) {
            mExecutorSupplier.forLocalStorageRead()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            // A disk hit is still reported through onCacheMiss, with status 0 and
                            // no bitmap, before onSuccess gets only the file.
                            callback.onCacheMiss(0, null, localCache, index);
                            callback.onSuccess(null, localCache);
                        }
                    });
        } else {
            // A new task per call; AsyncTask.execute runs tasks one after another on a shared
            // serial executor, so queued downloads wait for earlier ones.
            new FileTask(callback,index,requestId).execute(url);
        }
    }

    /**
     * Inner class so it can reach mAppContext and dealData; url is set in doInBackground and read
     * back in onPostExecute.
     */
    class FileTask extends AsyncTask<String, Integer, File> {
        String url;
        Callback mUserCallback;
        int index;
        int requestId;
        public FileTask(Callback callback, int index, int requestId){
            mUserCallback = callback;
            this.index = index;
            this.requestId = requestId;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            LogUtil.d("imgtrace", "onPostExecute" + index + "，url = " + url);
            // onPostExecute runs on the main thread, so a file result reaches the callback there
            // rather than on an executor thread.
            dealData(mUserCallback, file, null, index, url, requestId);
        }

        @Override
        protected File doInBackground(String... strings) {
            url = strings[0];
            LogUtil.d("imgtrace", "doInBackground开始glide加载 " + index + "，url = " + url);
            // downloadOnly at original size yields the downloaded source file, and get() below
            // blocks this background thread until it finishes or fails.
            FutureTarget<File> futureTarget =
                    Glide.with(mAppContext)
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            LogUtil.d("imgtrace", "结束glide加载" + index + "，url = " + url);
            File f = null;
            try {
                f = futureTarget.get();
            } catch (InterruptedException e) {
                // On interruption the download is cancelled and f stays null, to be replaced
                // below.
                futureTarget.cancel(true);
                LogUtil.d("imgtrace", "InterruptedException" + index);
            } catch (ExecutionException e) {
                futureTarget.cancel(true);
                f = new File("");
                LogUtil.d("imgtrace", "ExecutionException" + index);
            }

            // Replacing null guarantees dealData a non-null File, so its exists() check can decide
            // whether to fall back to the Fresco pipeline.
            if (f == null) {
                f = new File("");
            }
            return f;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false when there is no active network at all.
        return activeNetworkInfo != null ? activeNetworkInfo.isAvailable() : false;
    }

    /**
     * Final fallback: decodes the image through Fresco's pipeline and reports a bitmap instead of
     * a file.
     */
    private void getPicData(final Callback mUserCallback, final int index, String url, int requestId) {
        // With progressive rendering off, the subscriber should only see the final decoded image.
        ImageRequest request =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setProgressiveRenderingEnabled(false)
                        .build();

        DataSource<CloseableReference<CloseableImage>> fetchDecodedImage =
                Fresco.getImagePipeline().fetchDecodedImage(request, Boolean.valueOf(true));
        // Registered before subscribing so that cancel(requestId) can close the source while it is
        // still loading.
        mRequestSourceMap.put(requestId, fetchDecodedImage);

        Executor executor =
                mExecutorSupplier.forBackgroundTasks();
        // Subscriber events are delivered on the background executor, and each outcome is then
        // reposted to the local-storage-read executor before the user callback runs.
        fetchDecodedImage.subscribe(
                new ImageDownloadSubscriber() {
                    @Override
                    protected void onProgress(int i) {
                        LogUtil.d("imgtrace", "Fresco 正在加载 index= " + index + ",进度 progress = " + i);
                    }

                    @Override
                    protected void onSuccess(final Bitmap bitmap) {

                        LogUtil.d("imgtrace", "Fresco 加载阅读页成功 index= " + index);

                        mExecutorSupplier.forLocalStorageRead()
                                .execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The file is null on this path; the bitmap is the only
                                        // result.
                                        mUserCallback.onCacheMiss(0, bitmap, null, index);
                                        mUserCallback.onSuccess(bitmap, null);
                                    }
                                });
                    }

                    @Override
                    protected void onFail(final Throwable throwable) {
                        mExecutorSupplier.forLocalStorageRead()
                                .execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.d("imgtrace", "Fresco onFail index= " + index);
                                        // The pipeline's cause is wrapped so the callback always
                                        // receives an Exception.
                                        mUserCallback.onFail(new Exception(throwable));
                                    }
                                });
                    }
                },
                executor);
    }

    /**
     * Called from onPostExecute with a null bitmap; an existing file is reported synchronously on
     * the caller's thread, otherwise the request goes on to getPicData.
     */
    public void dealData(Callback callback, File file, Bitmap bitmap, int index, String url, int requestId) {
        if (file.exists()) {
            callback.onCacheMiss(0, bitmap, file, index);
            callback.onSuccess(bitmap, file);
        } else {
            getPicData(callback, index, url, requestId);
        }
    }

    @Override
    public void prefetch(Uri uri) {
        Fresco.getImagePipeline()
                .prefetchToDiskCache(ImageRequest.fromUri(uri), Boolean.valueOf(false));
    }

    @Override
    public void setRequestOptions(RequestOptions options) {
    }

    @Override
    public void cancel(int requestId) {
        closeSource(requestId);
    }

    private void closeSource(int requestId) {
        // Removing before closing means a repeated cancel for the same id finds nothing and does
        // nothing.
        DataSource source = mRequestSourceMap.remove(requestId);
        if (source != null) {
            source.close();
        }
    }

    /**
     * Looks up the disk-cache file for a request using the same encoded cache key factory as the
     * pipeline; when there is no entry it falls back to the request's own source file.
     */
    public static File getCacheFile(ImageRequest imageRequest) {
        FileCache mainFileCache = ImagePipelineFactory.getInstance().getMainFileCache();
        CacheKey encodedCacheKey =
                DefaultCacheKeyFactory.getInstance()
                        .getEncodedCacheKey(imageRequest, Boolean.valueOf(false));
        File cacheFile = imageRequest.getSourceFile();
        if (mainFileCache.hasKey(encodedCacheKey)) {
            BinaryResource binaryResource =
                    mainFileCache.getResource(encodedCacheKey);
            if (binaryResource != null) {
                // The cast assumes the main disk cache stores its entries as files.
                cacheFile = ((FileBinaryResource) binaryResource).getFile();
            }
        }
        return cacheFile;
    }
}
