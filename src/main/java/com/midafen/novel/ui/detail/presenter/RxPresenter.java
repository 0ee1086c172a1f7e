package com.midafen.novel.ui.detail.presenter;

import com.midafen.novel.ui.base.BaseContract;

/**
 * Presenter base that holds its view between attachView and detachView.
 */
public class RxPresenter<T extends BaseContract.BaseView> implements BaseContract.BasePresenter<T> {

    protected T mView;

    @Override
    public void attachView(T view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }
}
