package com.solmetec.library.utils;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UriUtilsTest {

    @Test
    public void builderMakesAppLinkAndLeavesOutNullParams() {
        Intent intent = new UriUtils.Builder("comic/detail")
                .appendParam("id", "7")
                .appendParam("auto_buy", true)
                .appendParam("title", null)
                .toIntent();

        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Parameters keep the order they were added in, a boolean is written as "true", and the
        // null title is left out.
        assertEquals("xmtj://mkz/comic/detail?id=7&auto_buy=true", intent.getDataString());
    }

    @Test
    public void webAndAppLinksAreRoutedToTheirScreens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UriUtils.startActivityByUri(activity, "https://m.example/help?id=3");
        // A web address becomes the web route, with its full text as url and, as expected here,
        // its own id parameter added again.
        assertEquals("xmtj://mkz/web?url=https://m.example/help?id=3&id=3",
                shadowOf(activity).getNextStartedActivity().getDataString());

        UriUtils.startActivityByUri(activity, "app://user/exchange/");
        assertEquals("xmtj://mkz/vipExchange", shadowOf(activity).getNextStartedActivity().getDataString());

        // An empty address returns false.
        assertFalse(UriUtils.startActivityByUri(activity, ""));
    }
}
