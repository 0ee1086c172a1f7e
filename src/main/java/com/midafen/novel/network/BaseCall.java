/*
 * Gives the base API one shared service: obtain builds a single BaseCall with HOST_NOVEL under a
 * class lock on first use and afterwards returns that instance's mService, typed by
 * getApiServiceClass as BaseApiService.
 */
package com.midafen.novel.network;

/**
 * desc:小说模块公共接口
 */
public class BaseCall extends com.solmetec.library.network.BaseCall<BaseApiService> {

    public static final String HOST_NOVEL = "https://api.comicsite.example/base/";
    private static BaseCall mCall;

    public static BaseApiService obtain() {
        synchronized (BaseCall.class) {
            if (mCall == null) {
                mCall = new BaseCall(HOST_NOVEL);
            }
        }
        return mCall.mService;
    }

    public BaseCall(String host) {
        super(host);
    }

    @Override
    protected Class<BaseApiService> getApiServiceClass() {
        return BaseApiService.class;
    }

}
