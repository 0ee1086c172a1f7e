/*
 * Logging helpers that write debug and error lines, tagging them with the caller's file name and
 * line number.
 */
package com.solmetec.library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public final class Ln {
    private Ln() {
    }

    private static boolean isDebug;
    public static void init(Context context){
        // Stores whether the app was built with the debuggable flag set.
        isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugEnabled(){
        return true;
    }

    public static void d(Object obj){
        if(isDebugEnabled()){
            Log.println(Log.DEBUG, getTag(),"  " + obj);
        }
    }

    public static void d(String tag, Object obj){
        if(isDebugEnabled()) {
            Log.println(Log.DEBUG, tag,"  " + obj);
        }
    }

    public static void e(Object obj){
        // Error lines are written without any debug check.
        Log.println(Log.ERROR, getTag(),"  " + obj);
    }

    private static String getTag(){
        if(isDebugEnabled()) {
            // The fixed depth of 4 assumes exactly one Ln method sits between getTag and the
            // calling code. Adding another wrapper layer would point the tag at the wrong frame.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
            return caller.getFileName() + ":" + caller.getLineNumber();
        }
        return "";
    }
}
