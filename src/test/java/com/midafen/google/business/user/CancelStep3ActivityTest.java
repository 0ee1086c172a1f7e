/*
 * Tests the last account-deletion step for seeded user 10002. Confirming opens a dialog; the test
 * checks its size, then presses sure. It expects the screen to finish, the user to be gone from
 * the stub server, and the app to be logged out. User 10002 is used, so the shared reader 10001 is
 * never deleted.
 */
package com.midafen.google.business.user;

import android.os.Looper;
import android.view.View;

import com.caldatec.google.R;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.midafen.google.business.user.LoginActivityTest.loginAs;
import static com.midafen.google.business.user.LoginActivityTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CancelStep3ActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        loginAs("10002");
    }

    @Test
    public void confirmedDeletionRemovesAccountAndLogsOut() throws Exception {
        CancelStep3Activity activity = Robolectric.buildActivity(CancelStep3Activity.class).setup().get();
        activity.findViewById(R.id.tv_confirm).performClick();
        // The confirm click posts the dialog to the main looper, so it exists only after this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        View sure = ShadowDialog.getLatestDialog().findViewById(R.id.sure);
        // The dialog is a box over the dimmed page, not a white sheet over the whole window.
        View box = (View) sure.getParent().getParent();
        // The box must be less than half as tall as the window.
        assertTrue(box.getHeight() < ((View) box.getParent()).getHeight() / 2);
        sure.performClick();
        // The screen finishes only after the delete answer is handled, so the server and login
        // checks come after it.
        waitFor(activity::isFinishing);
        assertNull(server.find("users", "uid", "10002"));
        assertFalse(UserManager.isLogin());
    }
}
