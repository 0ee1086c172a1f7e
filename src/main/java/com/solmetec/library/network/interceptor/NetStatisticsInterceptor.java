/*
 * Rewrites each outgoing request before it proceeds: disposeParam first puts form or query
 * parameters in key order, then device, app and channel headers are appended, plus a uid header
 * for two fixed hosts. Only the rewritten request is passed on, and the response comes back
 * untouched.
 */
package com.solmetec.library.network.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.Ln;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 描述：统计拦截器，为请求添加设备及应用信息头，并按key重排请求参数
 */

public class NetStatisticsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = disposeParam(chain.request());

        Request.Builder builder = request.newBuilder();
        // addHeader appends rather than replaces, so a request already carrying one of these names
        // goes out with both values; OkHttp also throws on a null value, and these calls sit
        // outside the try, so each config field must be set before the first request.
        builder.addHeader("device-udid", BaseLibConfig.deviceId);
        builder.addHeader("device-name", BaseLibConfig.DEVICE_NAME);
        builder.addHeader("device-resolution", BaseDisPlayUtils.showDisplay);
        builder.addHeader("platform", "Android");
        builder.addHeader("system-name", "Android");
        builder.addHeader("system-version", String.valueOf(Build.VERSION.SDK_INT));
        builder.addHeader("app-id", "104");
        builder.addHeader("app-version", BaseLibConfig.versionName);
        builder.addHeader("device-utm", BaseLibConfig.channel);//下载渠道号


        // Only this block is guarded: a failure while choosing the uid is logged and the request
        // still goes out with the headers already added.
        try {
            String currentUrl = request.url().toString();
            if ((currentUrl.startsWith("https://suggest.comicapp.example/") || currentUrl.startsWith("https://news.comicapp.example/"))) {
                // A missing or empty user id is sent as "0" rather than leaving the header off.
                if (TextUtils.isEmpty(BaseUserManager.mUid)) {
                    builder.addHeader("uid", "0");
                } else {
                    builder.addHeader("uid", BaseUserManager.mUid);
                }
            }
        } catch (Exception e) {
            Ln.d("DataOpt", "NetStatisticsInterceptor 拼接异常");
        }


        return chain.proceed(builder.build());
    }

    private static Response logDataOpt(Chain chain, Request.Builder builder) throws IOException {
        try {
            String request = logRequest(chain.request());
            Ln.d(request);
            Response response = chain.proceed(builder.build());

            String resUrl = request.substring(request.lastIndexOf("/") + 1);
            ResponseBody body = response.body();

            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();


            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = body.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }

            String bodyString = buffer.clone().readString(charset);
            Ln.d(resUrl + "——>" + bodyString);
            return response;
        } catch (IOException e) {
            Ln.d("DataOpt", e.toString());
            e.printStackTrace();
            throw e;
        }
    }

    // 包装请求体打印
    private static String logRequest(Request request) throws IOException {
        String urlParameters = "";
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }
            urlParameters = buffer.readString(charset);
        }
        return request.url() + "?" + urlParameters;
    }


    /**
     * @param request 重新根据key排序一下
     * @return 重排序后的 request
     */
    public Request disposeParam(Request request) {
        // Rebuilds the request with its parameters in ascending key order by String.compareTo, so
        // uppercase keys sort before lowercase ones. In the POST branch only a FormBody is
        // rewritten; JSON, multipart and other bodies pass untouched. Every other method, not just
        // GET, goes through the query branch, and its body is kept by newBuilder.
        boolean isPost = "POST".equals(request.method());
        if (isPost) {//对post上传的请求body 进行二次包装
            RequestBody requestBody = request.body();
            if (requestBody instanceof FormBody) {
                FormBody body = (FormBody) requestBody;

                Request.Builder newBody = request.newBuilder();
                FormBody.Builder builder = new FormBody.Builder();

                int bodySize = body.size();
                // An empty form is replaced by one field named data with an empty value, so the
                // rebuilt body always holds a field.
                if (bodySize == 0) {
                    builder.add("data", "");
                } else {
                    TreeMap<String, String> treeParamMap = new TreeMap<>();// 将参数按key排序后
                    for (int i = 0; i < bodySize; i++) {
                        // TreeMap.put keeps only the last value for a repeated name, so a form
                        // with a=1 and a=2 goes out with just a=2.
                        treeParamMap.put(body.name(i), body.value(i));
                    }
                    for (Object o : treeParamMap.keySet()) {
                        String key = o.toString();
                        String value = treeParamMap.get(key).toString();
                        builder.add(key, value);
                    }
                }

                request = newBody.post(builder.build()).build();
            }


        } else {//对get上传的请求 进行二次包装
            // Splitting on '?' keeps only the text between the first and second '?'; the query is
            // taken as already-encoded text and is not re-encoded when reassembled.
            String[] paramArr = request.url().toString().split("[?]");

            TreeMap<String, String> treeParamMap = new TreeMap<>();// 将参数按key排序后

            if (paramArr.length > 1) {//解析重新组装 get的请求参数
                String[] idValArr = paramArr[1].split("&");
                for (String str : idValArr) {
                    // Pairs without an equals sign are dropped: "a" vanishes, while "a=" and
                    // "a=b=c" are kept, and a repeated key keeps all its values in their order.
                    // E.g. "?b=2&a=1&c" becomes "?a=1&b=2".
                    String[] param = str.split("=", 2);
                    if (param.length == 2) {
                        String prev = treeParamMap.get(param[0]);
                        treeParamMap.put(param[0], prev == null ? param[1] : prev + "&" + param[0] + "=" + param[1]);
                    }
                }
            }

            StringBuilder stringBuilder = new StringBuilder();

            Iterator<String> iterator = treeParamMap.keySet().iterator();
            int mapSize = treeParamMap.size(), index = 0;
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String value = treeParamMap.get(key).toString();
                // Every entry but the last gets a trailing '&', so three keys a, b, c give
                // "a=1&b=2&c=3" with no separator at the end.
                if (index++ < mapSize - 1) {
                    stringBuilder.append(key + "=" + value + "&");
                } else {
                    stringBuilder.append(key + "=" + value);
                }
            }

            Request.Builder newBuilder = request.newBuilder();
            // When no key=value pair survives, the URL keeps no '?' at all, e.g. "/list?x" becomes
            // "/list".
            if (TextUtils.isEmpty(stringBuilder)) {
                newBuilder.url(paramArr[0]);
            } else {
                newBuilder.url(paramArr[0] + "?" + stringBuilder);
            }
            request = newBuilder.build();
        }

        return request;
    }
}
