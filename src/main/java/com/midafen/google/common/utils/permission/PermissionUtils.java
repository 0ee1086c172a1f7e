/*
 * Requests runtime permissions by adding a headless PermissionFragment to the host
 * FragmentActivity. The fragment asks in onStart, reads the result in onRequestPermissionsResult,
 * calls the callback once and removes itself. Permissions that are all granted already never
 * create a fragment.
 */
package com.midafen.google.common.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 运行时权限申请：已全部授予时立即回调 true，否则弹出系统授权框，用户选择后回调结果
 */
public class PermissionUtils {
    private static final String FRAGMENT_TAG = "mkz_permission_fragment";
    /**
     * Checked in onRequestPermissionsResult so that results from other requests are ignored.
     */
    private static final int REQUEST_CODE = 0x51;

    /**
     * 申请权限，全部授予时回调 true；宿主不是 FragmentActivity 时无法得到结果，回调 false
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        // An empty permissions array passes the loop unchanged and reports true at once.
        if (isGranted(activity, permissions)) {
            callback.onPermissionGranted(true);
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            callback.onPermissionGranted(false);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.callback = callback;
        // commitAllowingStateLoss lets the add go through even after state was saved; the request
        // itself waits for the fragment's onStart.
        fragment.permissions = permissions;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private static boolean isGranted(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限申请结果回调
     */
    public interface PermissionCallback {
        void onPermissionGranted(Boolean isGranted);
    }

    /**
     * 无界面的 Fragment，代为申请权限并接收结果
     */
    public static class PermissionFragment extends Fragment {
        private PermissionCallback callback;
        private String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            // Cleared after asking, so a later onStart (for example after the system dialog
            // closes) does not ask again.
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
                permissions = null;
            } else if (callback == null) {
                // 进程重建后回调已丢失
                remove();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty grantResults counts as denied; for example {GRANTED, DENIED} gives false,
            // and all GRANTED gives true.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (callback != null) {
                callback.onPermissionGranted(granted);
            }
            remove();
        }

        private void remove() {
            // A detached fragment has no manager, and removal is skipped.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
