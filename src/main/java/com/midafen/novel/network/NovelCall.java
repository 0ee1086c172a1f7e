/*
 * Lazily creates one shared NovelCall for the fixed novel host and returns its service, so every
 * caller of obtain reuses the same instance.
 */
package com.midafen.novel.network;

import com.solmetec.library.network.BaseCall;

public class NovelCall extends BaseCall<NovelApiService> {

    public static final String HOST_NOVEL = "https://api.novel.example/story/";

    public NovelCall(String baseUrl) {
        super(baseUrl);
    }

    public static NovelApiService obtain() {

        // Locking on the class keeps concurrent first calls from each creating their own instance.
        synchronized (NovelCall.class) {
            if (mCall == null) {
                mCall = new NovelCall(HOST_NOVEL);
            }
        }
        return mCall.mService;
    }

    @Override
    protected Class<NovelApiService> getApiServiceClass() {
        return NovelApiService.class;
    }


    private static NovelCall mCall;

}
