/*
 * Puts an empty ComicFansListAdapter, in FANS_ACTIVE_RANK mode, into a ListView on a bare
 * Activity. After the main looper runs, no row view may exist.
 */
package com.midafen.google.business.detail.fanslist;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ComicFansListAdapterTest {

    @Test
    public void emptyFanListShowsNoRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new ComicFansListAdapter(activity, ComicFansListFragment.FANS_ACTIVE_RANK));
        activity.setContentView(list);
        // Runs the pending layout so the child count reflects what the adapter produced.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
    }
}
