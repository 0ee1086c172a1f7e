/*
 * Keeps one lazily created MkzBaseCall per host (base, comic, member and story), each holding a
 * MkzBaseApiService proxy bound to that host. All four getters lock on MkzBaseApiService.class, so
 * each host's call is created once even when callers arrive at the same time.
 */
package com.solmetec.library.network;

public class MkzBaseCall extends BaseCall<MkzBaseApiService> {

    public static final String HOST_BASE = "https://api.reader-host.example/base/";
    public static final String HOST_STORY = "https://api.reader-host.example/story/";
    public static final String HOST_MEMBER = "https://api.reader-host.example/member/";
    public static final String HOST_HISTORY = "https://api.reader-host.example/history/";
    public static final String HOST_COMIC = "https://api.reader-host.example/comic/";

    /**
     * Each of these four fields caches the call for one host and is only assigned inside the
     * shared lock.
     */
    private static MkzBaseCall mCall;

    private static MkzBaseCall mMemberCall;
    private static MkzBaseCall mStoryCall;
    private static MkzBaseCall mComicCall;


    public MkzBaseCall(String baseUrl) {
        super(baseUrl);
    }


    @Override
    protected Class<MkzBaseApiService> getApiServiceClass() {
        return MkzBaseApiService.class;
    }

    /**
     * Returns the proxy for HOST_BASE, so the endpoint paths in MkzBaseApiService resolve against
     * that prefix.
     */
    public static MkzBaseApiService obtain() {
        synchronized (MkzBaseApiService.class) {
            if (mCall == null) {
                mCall = new MkzBaseCall(HOST_BASE);
            }
        }
        return mCall.mService;
    }

    /**
     * Returns the proxy for HOST_COMIC, which is separate from the HOST_BASE proxy that obtain
     * returns.
     */
    public static MkzBaseApiService getInstance() {
        synchronized (MkzBaseApiService.class) {
            if (mComicCall == null) {
                mComicCall = new MkzBaseCall(HOST_COMIC);
            }
        }
        return mComicCall.mService;
    }

    public static MkzBaseApiService getMemberService() {
        synchronized (MkzBaseApiService.class) {
            if (mMemberCall == null) {
                mMemberCall = new MkzBaseCall(HOST_MEMBER);
            }
        }
        return mMemberCall.mService;
    }

    public static MkzBaseApiService getStoryService() {
        synchronized (MkzBaseApiService.class) {
            if (mStoryCall == null) {
                mStoryCall = new MkzBaseCall(HOST_STORY);
            }
        }
        return mStoryCall.mService;
    }
}
