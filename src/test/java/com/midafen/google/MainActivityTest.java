package com.midafen.google;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldatec.google.R;
import com.midafen.google.business.category.CategoryFragment;
import com.midafen.google.business.main.MainPageFragment;
import com.midafen.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void freshInstallPassesGuideAndHomeListsServerComics() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("start") instanceof WelcomeFragment);

        // The guide turns its three pages every 3 s and then closes itself.
        run(13000);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("start"));
        assertEquals(View.GONE, activity.findViewById(R.id.start_container).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab_0") instanceof MainPageFragment);

        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains("Sky Harbor"); i++) {
            run(100);
            texts.clear();
            collect(activity.findViewById(R.id.main_content), texts);
        }
        assertTrue(texts.toString(), texts.contains("Sky Harbor"));
    }

    @Test
    public void homeLinkOpensCategoryTabAfterPlainStartPage() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("caldatec://home?link=app://category/fee/"));
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(13000);
        first.finish();

        // Second start: no guide, no cached advert, so the plain start page closes after 2 s.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("start") instanceof StartFragment);
        run(2500);
        Fragment category = activity.getSupportFragmentManager().findFragmentByTag("tab_1");
        assertTrue(category instanceof CategoryFragment);
        assertFalse(category.isHidden());
        assertTrue(activity.findViewById(R.id.tab_category).isSelected());
    }

    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
