/*
 * Receives the outcome of an HTTP call: typed data, or an error text.
 */
package com.solmetec.library.ad.factory;

public interface HttpCallBack<T> {

    void onSuccess(T data);

    void onFailure(String error);

}
