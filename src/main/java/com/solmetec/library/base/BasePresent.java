/*
 * Presenter base that holds its view only through a WeakReference, so mView() returns null once
 * the view has been collected.
 */
package com.solmetec.library.base;

import java.lang.ref.WeakReference;

/**
 * 基类Present.
 */

public class BasePresent<T> {
    private WeakReference<T> mView;

    public BasePresent(T view) {
        this.mView = new WeakReference<>(view);
    }

    protected T mView() {
        return this.mView.get();
    }

    /**
     * 释放资源
     */
    protected void onDestory() {
        this.mView = null;
    }
}
