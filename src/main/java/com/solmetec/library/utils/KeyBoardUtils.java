/*
 * Hides the soft keyboard for a view and tests whether a touch landed outside an EditText's
 * on-screen bounds.
 */
package com.solmetec.library.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 小键盘工具类
 */

public class KeyBoardUtils {

    private KeyBoardUtils() {}

    /**
     * 隐藏软键盘
     */
    public static Boolean hideInputMethod(Context context, View editText) {
        InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false when no InputMethodManager is available, or when hiding did not change the
        // keyboard's state.
        return mInputMethodManager != null && mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && v instanceof EditText) {
            // The bounds are in window coordinates, so the event's X and Y must be in the same
            // space. Points exactly on an edge count as outside: with left 0 and width 100, x =
            // 100 returns true.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
