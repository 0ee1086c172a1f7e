/*
 * Checks that the FAQ row on the help screen starts an intent using the app's "xmtj" scheme. That
 * same intent, given to WebViewActivity, must load the help page URL into the web view.
 */
package com.midafen.google.business;

import android.content.Intent;
import android.webkit.WebView;

import com.caldatec.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void faqRowOpensItsPageInTheAppsWebView() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.ll_help_faq).performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("xmtj", link.getData().getScheme());

        // The captured intent is passed on unchanged, so this covers how WebViewActivity turns the
        // custom-scheme link into a loaded URL.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
        String loaded = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        // Passing the URL as the message shows what was actually loaded when the check fails.
        assertTrue(loaded, loaded.contains("/help/10001.html"));
    }
}
