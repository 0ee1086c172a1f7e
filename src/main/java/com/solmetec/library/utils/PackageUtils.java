/*
 * Checks whether a package is installed by looking it up in PackageManager.
 */
package com.solmetec.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageUtils {

    private PackageUtils() {

    }

    /**
     * 判读程序是否已经下载安装
     *
     * @param uri 程序的包名
     * @return 如果安装返回true,否则返回false
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        try {
            // NameNotFoundException means false. Packages hidden by Android's package visibility
            // rules also report false.
            pm.getApplicationInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
