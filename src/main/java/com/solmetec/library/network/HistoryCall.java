/*
 * Lazily creates a single HistoryCall for HOST_HISTORY, locking on the service interface class,
 * and hands every caller that call's shared HistoryApiService proxy.
 */
package com.solmetec.library.network;

public class HistoryCall extends BaseCall<HistoryApiService> {

    public static final String HOST_HISTORY = "https://api.reader-host.example/history/";
    private static HistoryCall mCall;
    public HistoryCall(String baseUrl) {
        super(baseUrl);
    }

    public static HistoryApiService obtain(){
        synchronized (HistoryApiService.class){
            if (mCall==null){
                mCall = new HistoryCall(HOST_HISTORY);
            }
        }
        return mCall.mService;
    }

    @Override
    protected Class<HistoryApiService> getApiServiceClass() {
        return HistoryApiService.class;
    }
}
