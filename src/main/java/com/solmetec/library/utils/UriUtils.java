package com.solmetec.library.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the app's own deep links (xmtj://mkz/&lt;path&gt;?k=v) and starts links of any form
 * (app://, xmtj://, http) through RoterUtils.
 */
public final class UriUtils {

    public static final String SCHEME = "xmtj";
    public static final String HOST = "mkz";

    private UriUtils() {
    }

    /**
     * Opens link: RoterUtils maps it to an intent URI (web pages go to the web screen). Returns
     * false when the link is empty or no screen handles it.
     */
    public static boolean startActivityByUri(Context context, String link) {
        if (context == null) {
            return false;
        }
        String url = RoterUtils.getUrl(link);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Ln.d(e.getMessage());
            return false;
        }
    }

    /**
     * Builder of a VIEW intent for xmtj://mkz/&lt;path&gt; with query parameters.
     */
    public static class Builder {

        private final Uri.Builder builder;

        /**
         * path is the part after xmtj://mkz/, e.g. "web" or "comic/detail".
         */
        public Builder(String path) {
            builder = new Uri.Builder().scheme(SCHEME).authority(HOST).path(path);
        }

        /**
         * Starts from a complete URI; its own parameters are kept.
         */
        public Builder(Uri uri) {
            builder = uri.buildUpon();
        }

        /**
         * Adds key=value (the value's string form); a null value is left out.
         */
        public Builder appendParam(String key, Object value) {
            if (value != null) {
                builder.appendQueryParameter(key, String.valueOf(value));
            }
            return this;
        }

        public Uri build() {
            return builder.build();
        }

        public Intent toIntent() {
            Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            return intent;
        }
    }
}
