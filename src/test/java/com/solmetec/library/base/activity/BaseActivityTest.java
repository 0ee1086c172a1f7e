/*
 * Robolectric tests of two base activity classes. A swipe-refresh activity that gets one non-paged
 * result should end with its content view visible and its empty view gone. An Rx activity that
 * calls setSyncStatus before it sets any content should keep the window's decor view as the root
 * of that content. The first test waits in rounds: a short real sleep, then main-looper idling, so
 * that results posted back to the main thread get to run.
 */
package com.solmetec.library.base.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solmetec.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** Loads one plain, non-paged object. */
    public static class TextActivity extends BaseSwipeRefreshActivity<String> {
        /**
         * Counts onLoadSuccess calls; the test polls this to know that a result has been
         * delivered.
         */
        int loads;

        @Override
        protected int createRefreshContent() {
            // Any layout resource works as the refresh content, because the test checks only the
            // base class's content and empty views.
            return R.layout.mkz_layout_empty_default;
        }

        @Override
        protected void initViewAndData() {
        }

        @Override
        protected Observable<String> getObservable(boolean readCache) {
            // Emits one fixed value whatever readCache is, so the result never depends on a cache.
            return Observable.just("text");
        }

        @Override
        protected void onLoadFailed(Throwable e) {
        }

        @Override
        protected void onLoadSuccess(String result) {
            loads++;
        }
    }

    /** Syncs the status bar before any content is set, so the content frame has no child yet. */
    public static class PlainActivity extends BaseRxActivity {
        TextView text;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs before setContentView, so the status bar is synced while the content frame is
            // still empty; this is the order the second test covers.
            setSyncStatus();
            text = new TextView(this);
            setContentView(text);
        }
    }

    @Test
    public void aNonPagedResultShowsTheContent() throws Exception {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        // Up to 300 rounds of a 10 ms sleep plus 20 ms of looper time, leaving as soon as one load
        // is counted.
        for (int i = 0; i < 300 && activity.loads == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(activity.loads > 0);

        // A single non-paged success is expected to show the content and hide the empty view.
        assertEquals(View.VISIBLE, activity.contentView.getVisibility());
        assertEquals(View.GONE, activity.emptyView.getVisibility());
    }

    @Test
    public void syncStatusBeforeTheContentKeepsTheWindowRoot() {
        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();

        // If syncing had wrapped or replaced the content root, the TextView's root would not be
        // the window's decor view.
        assertSame(activity.getWindow().getDecorView(), activity.text.getRootView());
    }
}
