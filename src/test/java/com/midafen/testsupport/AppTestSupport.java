package com.midafen.testsupport;

import com.midafen.stubserver.StubServer;
import com.solmetec.library.network.interceptor.DevSettingStore;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * Starts the server stand-in (once per test JVM, reseeded on every call) and saves its address
 * as the app's developer host, so every request of the app's client reaches it.
 */
public final class AppTestSupport {

    private static StubServer server;

    private AppTestSupport() {
    }

    public static synchronized StubServer startServer() throws IOException {
        if (server == null) {
            server = new StubServer();
            server.start();
        } else {
            server.reset();
        }
        DevSettingStore.saveDevHost(RuntimeEnvironment.getApplication(), server.baseUrl());
        return server;
    }
}
