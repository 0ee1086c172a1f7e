/*
 * Closes streams without letting an IOException escape, so a close failure in a finally block
 * cannot replace the result already computed.
 */
package com.solmetec.library.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * IO 工具类.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Closes closeable quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
