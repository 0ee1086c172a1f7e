/*
 * Stand-in for Android Query (com.googlecode.android-query:android-query), which no registry here
 * serves. Own code with only the members the app calls.
 */
package com.androidquery.util;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * Utility that holds the application context.
 */
public class AQUtility {

    private static Context context;

    public static void setContext(Application app) {
        context = app.getApplicationContext();
    }

    /**
     * The context that was set, or else the running process's application.
     */
    public static Context getContext() {
        if (context == null) {
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Method currentApplication = activityThread.getMethod("currentApplication");
                Application app = (Application) currentApplication.invoke(null);
                if (app != null) {
                    context = app.getApplicationContext();
                }
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }
}
