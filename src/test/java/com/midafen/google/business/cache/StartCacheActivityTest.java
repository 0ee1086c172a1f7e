/*
 * Exercises the chapter caching screen for comic 1001. setUp starts the stub server, resets and
 * reopens the disk caches, reports Wi-Fi and saves the account of reader 10001. The first test
 * selects every chapter and checks that four rows are stored through CacheDataUtils and that
 * CacheService is started. It then runs that service until the first chapter's stored status
 * changes. The second test taps a single cell and checks the selection label. Every wait goes
 * through the local waitFor, which interleaves real sleeps with main-looper time.
 */
package com.midafen.google.business.cache;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.caldatec.google.R;
import com.bumptech.glide.signature.ObjectKey;
import com.github.mivaza.cache.MkzCacheFactory;
import com.github.mivaza.cache.MkzDiskCache;
import com.google.gson.Gson;
import com.midafen.google.bean.auth.AccountInfo;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.user.UserManager;
import com.midafen.testsupport.AppTestSupport;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartCacheActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // The app's disk caches (MkzGlideModule's), opened once as reading a chapter opens them; an
        // earlier test's caches (kept in a static map, in its own files dir) are dropped first.
        java.lang.reflect.Field caches = MkzDiskCache.class.getDeclaredField("INSTANCE");
        // The field is private, so it must be made accessible before its static value can be read
        // with a null target.
        caches.setAccessible(true);
        ((android.util.SparseArray<?>) caches.get(null)).clear();
        MkzCacheFactory.createInstance(RuntimeEnvironment.getApplication()).build();
        // The lookup result is discarded; only the side effect of opening the comic cache is
        // wanted.
        MkzDiskCache.get(MkzCacheFactory.COMIC_CACHE_TYPE).get(new ObjectKey("opened"));
        // On Wi-Fi, so no mobile-data reminder is asked first.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are the detailed state, the network type, subtype 0, available, and the coarse
        // state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Signed in as the seeded reader 10001, as the login answer would save it.
        UserManager.getInstance().saveAccount(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"code\":\"200\",\"data\":{\"uid\":\"10001\",\"sign\":\"sign-10001\"}}", AccountInfo.class));
    }

    @Test
    public void selectedChaptersAreSavedAndDownloadedByCacheService() throws Exception {
        StartCacheActivity activity = Robolectric.buildActivity(StartCacheActivity.class,
                StartCacheActivity.genIntent(RuntimeEnvironment.getApplication(), "1001", false, false)).setup().get();
        GridView grid = activity.findViewById(R.id.grid_layout);
        // Chapters arrive from the server asynchronously; four is the count the later assertions
        // rely on.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);

        activity.findViewById(R.id.btn_select_all).performClick();
        activity.findViewById(R.id.btn_cache_selected).performClick();
        waitFor(activity::isFinishing);
        // The chapters are saved after the page closes; the service starts once they are.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // One stored row is expected per selected chapter.
        assertEquals(4, CacheDataUtils.getChapterInfo("1001").size());

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CacheService.class.getName(), start.getComponent().getClassName());
        // Runs the service by hand with flags 0 and start id 1, since Robolectric does not start
        // services on its own.
        Robolectric.buildService(CacheService.class, start).create().startCommand(0, 1);
        // Polls the database, because the download runs off the main thread. The row is null until
        // it exists.
        waitFor(() -> {
            ChapterCacheInfo first = CacheDataUtils.query("1001", "100101");
            return first != null && first.getStatus() == 50;
        });
    }

    @Test
    public void aChapterIsPickedByTappingItInTheGrid() throws Exception {
        StartCacheActivity activity = Robolectric.buildActivity(StartCacheActivity.class,
                StartCacheActivity.genIntent(RuntimeEnvironment.getApplication(), "1001", false, false)).setup().get();
        GridView grid = activity.findViewById(R.id.grid_layout);
        // Waits on laid-out child views rather than the adapter count, because performItemClick
        // needs a real child view.
        waitFor(() -> grid.getChildCount() == 4);

        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        // The label is expected to begin with the selected count, here 1.
        assertTrue(((TextView) activity.findViewById(R.id.tv_selection)).getText().toString().startsWith("1 "));
    }

    /**
     * Makes up to 500 rounds, each a 30 ms real sleep followed by 100 ms of main-looper time. This
     * lets background threads advance and posted UI work run. The final assertion fails with
     * "timed out" if the condition never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
