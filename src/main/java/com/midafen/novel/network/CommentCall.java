/*
 * Gives the comment API one shared service: obtain builds a single CommentCall with HOST_NOVEL
 * under a class lock on first use and afterwards returns that instance's mService, typed by
 * getApiServiceClass as CommentApiService.
 */
package com.midafen.novel.network;

public class CommentCall extends com.solmetec.library.network.BaseCall<CommentApiService> {


    public static final String HOST_NOVEL = "https://api.comicsite.example/comment/";
    private static CommentCall mCall;

    public static CommentApiService obtain() {
        synchronized (CommentCall.class) {
            if (mCall == null) {
                mCall = new CommentCall(HOST_NOVEL);
            }
        }
        return mCall.mService;
    }

    public CommentCall(String host) {
        super(host);
    }

    @Override
    protected Class<CommentApiService> getApiServiceClass() {
        return CommentApiService.class;
    }
}
