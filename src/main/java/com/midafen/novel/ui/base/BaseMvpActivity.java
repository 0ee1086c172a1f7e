/*
 * Base activity that creates its presenter through bindPresenter during onCreate, attaches itself
 * as the view, and detaches it in onDestroy.
 */
package com.midafen.novel.ui.base;

import android.os.Bundle;

import com.solmetec.library.base.activity.BaseRxActivity;

public abstract class BaseMvpActivity<T extends BaseContract.BasePresenter> extends BaseRxActivity {
    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindPresenter must return a non-null presenter, because attachView dereferences it
        // immediately.
        attachView(bindPresenter());
    }

    protected abstract T bindPresenter();

    private void attachView(T t){
        mPresenter = t;
        mPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }
}
