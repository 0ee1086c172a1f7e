/*
 * Opens the comic detail screen against the stub server as reader 10001. One test waits for the
 * name loaded from the server and checks that the favourite tap adds a collection row. The test
 * for comic 1009 checks that the same tap adds nothing. The last test checks that tapping the
 * author name starts UserHomeActivity. waitFor polls for something that should happen. idle runs a
 * fixed time where nothing should happen, so there is no condition to poll.
 */
package com.midafen.google.business.detail;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caldatec.google.R;
import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.midafen.google.bean.auth.AccountInfo;
import com.midafen.google.business.user.home.UserHomeActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComicDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Signed in as the seeded reader 10001, as the login answer would save it.
        UserManager.getInstance().saveAccount(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"code\":\"200\",\"data\":{\"uid\":\"10001\",\"sign\":\"sign-10001\"}}", AccountInfo.class));
    }

    @Test
    public void detailShowsComicAndFavouriteReachesServer() throws Exception {
        ComicDetailActivity activity = Robolectric.buildActivity(ComicDetailActivity.class,
                ComicDetailActivity.genIntent("1005")).setup().get();
        TextView name = activity.findViewById(R.id.comic_name);
        // getText returns a CharSequence that may not be a String, so contentEquals compares
        // characters instead of using equals.
        waitFor(() -> "Tide Runner".contentEquals(name.getText()));

        activity.findViewById(R.id.view_collect).performClick();
        // Polls the server until exactly one favourite row exists for this comic.
        waitFor(() -> collections("1005") == 1);
    }

    @Test
    public void takenDownComicCannotBeFavourited() throws Exception {
        ComicDetailActivity activity = Robolectric.buildActivity(ComicDetailActivity.class,
                ComicDetailActivity.genIntent("1009")).setup().get();
        TextView name = activity.findViewById(R.id.comic_name);
        waitFor(() -> "Lost Lantern".contentEquals(name.getText()));

        activity.findViewById(R.id.view_collect).performClick();
        // Nothing is expected to change, so the looper runs for 1000 ms in steps before the count
        // of zero is checked.
        idle(1000);
        assertEquals(0, collections("1009"));
    }

    @Test
    public void tappingTheAuthorNameOpensTheAuthorsPage() throws Exception {
        ComicDetailActivity activity = Robolectric.buildActivity(ComicDetailActivity.class,
                ComicDetailActivity.genIntent("1005")).setup().get();
        TextView author = activity.findViewById(R.id.author_name);
        // The author view is shown and filled only after the detail has loaded.
        waitFor(() -> author.getVisibility() == View.VISIBLE && author.getText().length() > 0);
        // Clears activities started during loading, so the next started activity is the one from
        // this click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        author.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity gives null when nothing was started.
        assertNotNull("nothing opened", next);
        assertEquals(UserHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Counts the server's collection rows for user 10001 whose comic_id matches the given id.
     */
    private int collections(String comicId) {
        int n = 0;
        for (JsonElement e : server.filter("collections", "uid", "10001")) {
            n += comicId.equals(e.getAsJsonObject().get("comic_id").getAsString()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Runs ms/100 rounds, each a 10 ms real sleep plus 100 ms of main-looper time; for example,
     * 1000 gives 10 rounds.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Makes up to 300 rounds of a 20 ms sleep plus 100 ms of looper time, then fails with "timed
     * out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
