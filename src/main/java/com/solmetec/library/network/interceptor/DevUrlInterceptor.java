package com.solmetec.library.network.interceptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solmetec.library.utils.SharedPreferencesUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 开发环境的 host 拦截器
 */

public class DevUrlInterceptor implements Interceptor, SharedPreferences.OnSharedPreferenceChangeListener {
    private String devHost;
    private Context context;

    public DevUrlInterceptor(Context context) {
        this.context = context;
        // SharedPreferences holds change listeners weakly, so this interceptor must stay
        // referenced for host edits to keep applying.
        SharedPreferencesUtils.getSharedPreferences(context, DevSettingStore.SP_KEY_DEV).registerOnSharedPreferenceChangeListener(this);
        devHost = DevSettingStore.getDevHost(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();


        String url = request.url().toString();
        if (!url.startsWith(devHost)) {
            if (!TextUtils.isEmpty(devHost)) {
                // Every request goes to the saved host, the original host kept as the first path
                // segment ("https://h.example/a?b" -> devHost + "h.example/a?b"), so the saved
                // host must end with its own slash.
                url = devHost + url.substring(url.indexOf("://") + 3);
            }
        }

        Request newRequest = request.newBuilder().url(url).build();
        return chain.proceed(newRequest);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A change to any key in the file reloads the host.
        devHost = DevSettingStore.getDevHost(context);
    }
}
