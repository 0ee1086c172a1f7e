package com.midafen.google.business.update.net;

/**
 * 下载进度回调
 */
public interface DownloadProgressListener {

    /**
     * @param read  bytes read so far
     * @param count total bytes, -1 when the server does not say
     * @param done  true once the body has been read to its end
     */
    void update(long read, long count, boolean done);
}
