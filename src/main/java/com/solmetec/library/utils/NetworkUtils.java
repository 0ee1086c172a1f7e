/*
 * Reports connectivity from the active NetworkInfo. getActiveInfo fetches it through the
 * ConnectivityManager, isNetworkAvailable checks that it is connected, and getNetType maps its
 * type and mobile subtype to the NET_ codes.
 */
package com.solmetec.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具类.
 */
public final class NetworkUtils {

    /** No connection. */
    public static final int NET_NONE = 0;
    /** Wi-Fi (the same value as ConnectivityManager.TYPE_WIFI). */
    public static final int NET_WIFI = 1;
    /**
     * Mobile generations as returned by getNetType.
     */
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;
    public static final int NET_5G = 5;

    private NetworkUtils() {
    }

    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        // Looked up through the application context. A null manager or a missing permission
        // (SecurityException) is reported as null, which callers treat as no network.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 0 offline, 1 Wi-Fi, otherwise the mobile generation (2, 3, 4 or 5); other connected
     * networks (ethernet, unknown mobile type) count as 4.
     */
    public static int getNetType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A failed lookup and a real disconnection both give NET_NONE, so callers cannot tell them
        // apart.
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        // The subtype only carries a mobile generation for mobile networks, so it is read after
        // this check.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_4G;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NET_3G;
            case 20: // TelephonyManager.NETWORK_TYPE_NR
                return NET_5G;
            // Subtypes not listed above, LTE among them, land here. For example, HSPA returns 3
            // while LTE returns 4.
            default:
                return NET_4G;
        }
    }
}
