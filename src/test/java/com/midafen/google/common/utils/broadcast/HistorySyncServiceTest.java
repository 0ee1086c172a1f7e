/*
 * Tests HistorySyncService against the stub server. With a signed-in user, a locally saved read is
 * merged into the cloud history. With a signed-out user, no history request is sent. The service
 * also stops itself and ends its foreground state. signIn saves an account directly, and read
 * finds user 10001's history entry for a comic. The local waitFor and idle alternate real sleeps
 * with looper time.
 */
package com.midafen.google.common.utils.broadcast;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.midafen.google.bean.auth.AccountInfo;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.UserManager;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistorySyncServiceTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @Test
    public void localReadIsMergedIntoCloudHistory() throws Exception {
        signIn();
        ComicBean comic = new ComicBean();
        comic.setComicId("1005");
        ChapterInfo chapter = new ChapterInfo();
        chapter.setChapterId("100502");
        // Saves comic 1005 at chapter 100502 as the local read progress that the service is
        // expected to upload.
        ReadSettingStore.saveComicBean(RuntimeEnvironment.getApplication(), comic, chapter, "1005021", "Chapter 2");

        // Flags 0 and start id 1 run onStartCommand as a plain start.
        Robolectric.buildService(HistorySyncService.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> read("1005") != null);
        // chapter_id must be the saved chapter 100502, not the value 1005021 also passed to
        // saveComicBean.
        assertEquals("100502", read("1005").get("chapter_id").getAsString());
        // The seeded cloud read (comic 1002) stays beside the merged one.
        assertEquals(2, server.filter("history", "uid", "10001").size());
    }

    @Test
    public void signedOutUserSyncsNothing() throws Exception {
        // setUp signs nobody in, but an earlier test may have, so the logout is explicit.
        UserManager.getInstance().logout(RuntimeEnvironment.getApplication());
        Robolectric.buildService(HistorySyncService.class, new Intent()).create().startCommand(0, 1);
        // With nothing to wait for, 30 idle rounds give about 1.5 s of real time and 3 s of looper
        // time for any history call to appear.
        for (int i = 0; i < 30; i++) {
            idle();
        }
        // Other screens' calls may still be in flight from earlier tests; none of them is a history call.
        assertTrue(server.requests().stream().noneMatch(r -> r.contains("/history/")));
    }

    @Test
    public void serviceStopsItselfOnceSyncIsSetUp() throws Exception {
        UserManager.getInstance().logout(RuntimeEnvironment.getApplication());
        HistorySyncService service = Robolectric.buildService(HistorySyncService.class, new Intent()).create().startCommand(0, 1).get();
        // isStoppedBySelf shows stopSelf was called; the next line checks that foreground mode was
        // ended too.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    private void signIn() {
        // Signed in as the seeded reader 10001, as the login answer would save it.
        UserManager.getInstance().saveAccount(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"code\":\"200\",\"data\":{\"uid\":\"10001\",\"sign\":\"sign-10001\"}}", AccountInfo.class));
    }

    private com.google.gson.JsonObject read(String comicId) {
        for (JsonElement e : server.filter("history", "uid", "10001")) {
            // Entries without object_id are skipped rather than failing on get.
            if (e.getAsJsonObject().has("object_id") && comicId.equals(e.getAsJsonObject().get("object_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        // The real sleep lets background network threads progress. idleFor then runs main-thread
        // work due within 100 ms of looper time.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds, about 5 s of real time. The assert below fails with "timed out" if the
        // condition is still false.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
