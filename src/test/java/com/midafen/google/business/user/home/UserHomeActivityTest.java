/*
 * Tests UserHomeActivity with user 10003 logged in, and tearDown logs that user out after each
 * test. Following another user's page must reach the server's record of 10003. On the user's own
 * page, a RESULT_OK answer must replace the content fragment with a new one.
 */
package com.midafen.google.business.user.home;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.caldatec.google.R;
import com.midafen.google.business.user.UserManager;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.midafen.google.business.user.LoginActivityTest.loginAs;
import static com.midafen.google.business.user.LoginActivityTest.waitFor;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UserHomeActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        loginAs("10003");
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void followOnAnotherUsersPageIsSavedOnServer() throws Exception {
        UserHomeActivity activity = Robolectric.buildActivity(UserHomeActivity.class,
                UserHomeActivity.genIntent("10002", false)).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        // The name arrives asynchronously, so the follow button is clicked only after the page
        // shows user 10002.
        waitFor(() -> "Reader Two".contentEquals(name.getText()));
        activity.findViewById(R.id.btn_follow).performClick();
        // If follows is still absent, get returns null and String.valueOf gives "null". The check
        // then stays false instead of throwing.
        waitFor(() -> String.valueOf(server.find("users", "uid", "10003").get("follows")).contains("10002"));
    }

    @Test
    public void ownPageReloadsItsActivityListAfterSettingsReturnOk() throws Exception {
        UserHomeActivity activity = Robolectric.buildActivity(UserHomeActivity.class,
                UserHomeActivity.genIntent("10003", false)).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.layout_content_info) != null);
        final Fragment first = activity.getSupportFragmentManager().findFragmentById(R.id.layout_content_info);
        // The settings screen answered OK: the profile and the collection strip load again.
        activity.onActivityResult(100, Activity.RESULT_OK, null);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.layout_content_info) != first);
        // The old fragment must be removed, not merely covered by the new one.
        assertFalse(first.isAdded());
    }
}
