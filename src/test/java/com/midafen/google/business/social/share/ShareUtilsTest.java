/*
 * Checks that sharing a comic starts the system chooser around a plain-text send intent. A comic
 * with only its name set gets that name as subject, and the name plus link as text, with the empty
 * feature left out.
 */
package com.midafen.google.business.social.share;

import android.app.Activity;
import android.content.Intent;

import com.solmetec.library.base.bean.ComicBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing hands a plain-text ACTION_SEND intent to the system chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void shareComicSendsTitleFeatureAndLinkSkippingEmptyParts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComicBean comic = new ComicBean();
        comic.setComicName("Sky Harbor");
        // Only the name is set, so the feature part is empty.
        ShareUtils.shareComic(activity, comic, "https://example.org/c/1");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Sky Harbor", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the name and the link joined by one newline, with no blank line where the
        // feature would be.
        assertEquals("Sky Harbor\nhttps://example.org/c/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
