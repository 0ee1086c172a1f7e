/*
 * Downloads one URL into a file with OkHttp and reports progress while the body is read. The
 * constructor builds a client whose network interceptor swaps each response body for a
 * ProgressResponseBody. When download copies the body to the file, those reads pass through its
 * counting source and call the listener. downloadAPK runs download on an io thread and passes the
 * file or the IOException to the subscriber. The base URL is parsed once, and each request url is
 * resolved against it.
 */
package com.midafen.google.business.update.net;

import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.network.interceptor.DevUrlInterceptor;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 文件下载: fetches a URL into a file with OkHttp, reporting progress to a listener. Relative
 * URLs are resolved against the base URL.
 */
public class FileDownloadAPI {

    private static final int TIMEOUT_SECONDS = 30;

    /**
     * Null when the base string does not parse; download then treats each url as absolute.
     */
    private final HttpUrl baseUrl;
    private final OkHttpClient client;

    public FileDownloadAPI(String baseUrl, final DownloadProgressListener listener) {
        this.baseUrl = HttpUrl.parse(baseUrl);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // As a network interceptor it wraps the body of the response actually
                        // fetched; the listener may be null, which ProgressResponseBody checks
                        // before each call.
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener))
                                .build();
                    }
                });
        // DevUrlInterceptor is added only when the application instance exists.
        if (BaseApplication.getInstance() != null) {
            builder.addInterceptor(new DevUrlInterceptor(BaseApplication.getInstance()));
        }
        client = builder.build();
    }

    /**
     * Downloads on an io thread; the subscriber gets the written file, or an error when the
     * request fails or the server answers other than 2xx.
     */
    public void downloadAPK(final String url, final File destFile, Subscriber subscriber) {
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> emitter) {
                try {
                    emitter.onNext(download(url, destFile));
                    emitter.onCompleted();
                } catch (IOException e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }

    private File download(String url, File destFile) throws IOException {
        // A relative url is resolved against the base the way a link in a page is, and an absolute
        // one replaces it; a url that cannot be read gives null either way.
        HttpUrl httpUrl = baseUrl == null ? HttpUrl.parse(url) : baseUrl.resolve(url);
        if (httpUrl == null) {
            throw new IOException("bad url: " + url);
        }
        Request request = new Request.Builder().url(httpUrl).build();
        Response response = client.newCall(request).execute();
        try {
            // An answer outside 2xx throws with the HTTP code, and the finally below closes the
            // response on every path.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("download failed: " + response.code());
            }
            File parent = destFile.getParentFile();
            if (parent != null) {
                // If the folders cannot be made, opening the sink below throws and the error
                // reaches the subscriber.
                parent.mkdirs();
            }
            BufferedSink sink = Okio.buffer(Okio.sink(destFile));
            try {
                // writeAll reads the body to its end, which drives the progress callbacks, the
                // last one with done true.
                sink.writeAll(response.body().source());
            } finally {
                // Closing flushes the buffer to the file and runs even when the copy fails, which
                // leaves a partial file behind.
                sink.close();
            }
            return destFile;
        } finally {
            response.close();
        }
    }

    /**
     * Response body that counts the bytes read through it.
     */
    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final DownloadProgressListener listener;
        /**
         * Created once in source() and reused, so the counter keeps a single total for the whole
         * body.
         */
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, DownloadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        private Source counting(Source delegate) {
            return new ForwardingSource(delegate) {
                // Running count of bytes read; the -1 at end of stream adds nothing.
                long total = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    total += read != -1 ? read : 0;
                    if (listener != null) {
                        // Example: a 1000-byte body read as 600 then 400 bytes reports (600, 1000,
                        // false), then (1000, 1000, false), then (1000, 1000, true) at end of
                        // stream. With no length header, count is -1 throughout.
                        listener.update(total, body.contentLength(), read == -1);
                    }
                    return read;
                }
            };
        }
    }
}
