/*
 * Tests the region lock in MkzDialogUtils.limitArea. setUp starts the server, clears the cached
 * country and empties the HTTP cache. answerCountry swaps the server's country answer, and
 * waitForCountry pumps the main looper until the cached country matches. Online from Japan the
 * country is cached and no dialog shows. Online from China a non-cancelable dialog shows. Offline,
 * a cached China also shows the dialog. tearDown sets the answer back to Japan.
 */
package com.midafen.google.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;
import com.solmetec.library.network.RawCallFactory;
import com.solmetec.library.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mainland-China region lock: online it asks ip-api (through the server stand-in) and caches
 * the country; offline it decides from the cached country.
 */
@RunWith(RobolectricTestRunner.class)
public class MkzDialogUtilsTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the stored country keeps one test's answer from deciding the next.
        SpUtils.remove("local_country");
        // ip-api's answer is kept in the app's HTTP cache; each test asks afresh.
        ((OkHttpClient) RawCallFactory.getOkHttpRawCallFactory(activity)).cache().evictAll();
    }

    @After
    public void tearDown() {
        answerCountry("Japan");
    }

    @Test
    public void onlineOutsideChinaCachesCountryAndShowsNoDialog() throws Exception {
        MkzDialogUtils.limitArea(activity);
        waitForCountry("Japan");
        assertEquals("Japan", SpUtils.get("local_country", ""));
        // A null latest dialog means no dialog was shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void onlineInChinaShowsExitDialogThatCannotBeClosed() throws Exception {
        answerCountry("China");
        MkzDialogUtils.limitArea(activity);
        waitForCountry("China");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Not cancelable, so neither back nor an outside tap can dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        // The dialog's message must match this text exactly.
        assertEquals("该版本不支持中国大陆区使用",
                ((TextView) dialog.findViewById(com.midafen.novel.R.id.msg)).getText().toString());
    }

    @Test
    public void offlineUsesCachedChina() {
        SpUtils.put("local_country", "China");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, limitArea decides from the cached country alone.
        shadowOf(cm).setActiveNetworkInfo(null);
        MkzDialogUtils.limitArea(activity);
        // Only main-thread work is run here; no reply is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    private void answerCountry(final String country) {
        // The handler answers with status success and the given country. tearDown relies on a
        // later call for the same method and path taking over.
        server.on("GET", "ip-api.com/json/", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", "success");
            o.addProperty("country", country);
            return o;
        });
    }

    private static void waitForCountry(String country) throws InterruptedException {
        // Up to 300 tries of a 10 ms sleep plus a looper idle, about 3 s in total, stopping early
        // once the country matches. It does not fail on its own; the asserts that follow do.
        for (int i = 0; i < 300 && !country.equals(SpUtils.get("local_country", "")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle runs work posted after the country was stored, such as showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
