/*
 * Stores, in a shared application field, the time at which a connectivity broadcast found a
 * connected network. It also offers a static check that reports whether any network is currently
 * in the CONNECTED state.
 */
package com.midafen.google.common.utils.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.midafen.google.MkzApplication;

import java.util.Calendar;

public class NetworkChangeReceiver extends BroadcastReceiver {
    Context context;

    public void onReceive(final Context context, Intent intent) {
        this.context = context;
        // Only a connected result updates the timestamp, so a broadcast about losing connection
        // leaves the last recorded time in place.
        if (NetworkChangeReceiver.isNetworkAvailable(context)) {
            //记录网络可用的时间
            MkzApplication.HISTOR_YSYNC_TIME = Calendar.getInstance().getTimeInMillis();
        }
    }

    /*
     * 网络可用则返回true 否则返回false
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo ni;
        ConnectivityManager cm  = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 21 each Network is queried, and any exception during the loop yields false.
        // Older versions use getAllNetworkInfo, guarded against a null manager and a null array.
        if (Build.VERSION.SDK_INT >= 21) {
            Network[] networks = cm.getAllNetworks();
            try {
                for (Network network : networks) {
                    ni = cm.getNetworkInfo(network);
                    if (ni != null && ni.getState() != null) {
                        if (ni.getState().equals(NetworkInfo.State.CONNECTED)) return true;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            if (cm != null) {
                NetworkInfo[] networks = cm.getAllNetworkInfo();
                if (networks != null) {
                    for (NetworkInfo mValue : networks) {
                        if (mValue.getState() == NetworkInfo.State.CONNECTED) return true;
                    }
                }
            }
        }
        // Reached when no network is CONNECTED, including when the array is empty.
        return false;
    }


}
