/*
 * Checks that a load cancelled before its response arrives calls none of onCacheMiss, onSuccess or
 * onFail. A loopback server accepts one connection and holds its reply until the test releases it.
 * The test starts a load for a URL on that server with id 7 and cancels that same id. It then lets
 * the server answer 404 and waits three seconds for any of the three callbacks.
 */
package com.github.mivaza.fresco;

import android.graphics.Bitmap;

import com.github.mivaza.BigImageViewer;
import com.github.mivaza.loader.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FrescoImageLoaderTest {

    @Test
    public void cancelledRequestGetsNoCallback() throws Exception {
        // The cast throws ClassCastException unless BigImageViewer holds a FrescoImageLoader.
        FrescoImageLoader loader = (FrescoImageLoader) BigImageViewer.imageLoader();
        final CountDownLatch answered = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port. The backlog of 1 and the loopback address keep
        // the server to a single local connection.
        try (final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (Socket socket = server.accept()) {
                        // The reply waits here until after cancel(7) has run, so it cannot arrive
                        // before the cancel.
                        release.await();
                        OutputStream out = socket.getOutputStream();
                        // An empty 404 makes a load that was not cancelled fail, and onFail would
                        // then count as an answer.
                        out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                        out.flush();
                    } catch (Exception ignored) {
                    }
                }
            }).start();

            loader.dealData(new ImageLoader.Callback() {
                @Override
                public void onCacheMiss(int imageType, Bitmap bitmap, File image, int index) {
                    answered.countDown();
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(Bitmap bitmap, File image) {
                    answered.countDown();
                }

                @Override
                public void onFail(Exception error) {
                    answered.countDown();
                }
            }, new File(""), null, 0, "http://127.0.0.1:" + server.getLocalPort() + "/page.jpg", 7);
            loader.cancel(7);
            release.countDown();

            // Passes only if the latch is still at one after three seconds. onStart, onProgress
            // and onFinish are not counted.
            assertFalse(answered.await(3, TimeUnit.SECONDS));
        }
    }
}
