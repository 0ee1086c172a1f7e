/*
 * Lazily created singleton that holds one RouteDataChangeCallback, which any caller can set or
 * read. Setting a new callback replaces the previous one, and null clears it.
 */
package com.solmetec.library.utils;

import com.solmetec.library.listener.RouteDataChangeCallback;

public class RouteDataChangeUtils {

    private volatile static RouteDataChangeUtils sInstance;

    private RouteDataChangeUtils() {

    }


    public static RouteDataChangeUtils getInstance() {
        // This uses double-checked locking; the volatile field makes sure other threads only see a
        // fully constructed instance.
        if (sInstance == null) {
            synchronized (RouteDataChangeUtils.class) {
                if (sInstance == null) {
                    sInstance = new RouteDataChangeUtils();
                }
            }
        }
        return sInstance;
    }


    public RouteDataChangeCallback routeDataChangeCallback;


    public RouteDataChangeCallback getRouteDataChangeCallback() {
        return routeDataChangeCallback;
    }

    public void setRouteDataChangeCallback(RouteDataChangeCallback routeDataChangeCallback) {
        this.routeDataChangeCallback = routeDataChangeCallback;
    }
}
