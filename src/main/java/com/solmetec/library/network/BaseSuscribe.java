/*
 * An Rx subscriber that passes each emitted item to onSuccess and ignores completion and errors
 * unless a subclass overrides them.
 */
package com.solmetec.library.network;

import rx.Subscriber;

public abstract class BaseSuscribe<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        //由具体去实现是否完成的回调
    }

    @Override
    public void onError(Throwable e) {
        //错误的回调由具体去实现
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * 成功回调
     *
     * @param t 泛型
     */
    protected abstract void onSuccess(T t);

}
