/*
 * Generic MVP contract: presenters attach to and detach from a view, and views expose error,
 * completion and their host activity.
 */
package com.midafen.novel.ui.base;

import com.solmetec.library.base.activity.BaseRxActivity;

public interface BaseContract {

    interface BasePresenter<T> {
        void attachView(T view);

        void detachView();
    }

    interface BaseView {
        void showError();
        void complete();
        BaseRxActivity getContext();
    }
}
