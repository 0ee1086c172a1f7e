package com.solmetec.library.record.http;

import android.content.Context;

import com.solmetec.library.network.RawCallFactory;

import okhttp3.Call;

/**
 * Call factory of the tracking calls: the app's shared client, so the developer host takes them too.
 */
public final class OkHttpCallFactory {

    private OkHttpCallFactory() {
    }

    public static Call.Factory getOkHttpCallFactory(Context context) {
        return RawCallFactory.getOkHttpRawCallFactory(context.getApplicationContext());
    }
}
