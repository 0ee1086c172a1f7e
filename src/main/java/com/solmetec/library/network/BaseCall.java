/*
 * Builds a Retrofit client for baseUrl and stores its proxy for the subclass's getApiServiceClass,
 * which runs inside this constructor, before subclass fields are set.
 */
package com.solmetec.library.network;

public abstract class BaseCall<T> {
    public T mService;

    public BaseCall(String baseUrl) {
        mService = new BaseRetrofit(baseUrl).getApiService(getApiServiceClass());
        if (mService == null) {
            throw new RuntimeException("模块中AppCall的getApiServiceClass方法必须被复写并返回非空类型!");
        }
    }

    /**
     * 返回ApiService类
     *
     * @return 返回ApiService类
     */
    protected abstract Class<T> getApiServiceClass();
}
