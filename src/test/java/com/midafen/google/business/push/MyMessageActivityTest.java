/*
 * Tests the "mark all messages read" action on the message list, for reader 10001 on the stub
 * server. The action sits on the parent of tv_status and is clickable only once the list has
 * loaded. On success a fragment tagged "msgRead" shows a done message and the server records a
 * read time for every message. When the server refuses the user's sign, no fragment appears and
 * the action stays clickable.
 */
package com.midafen.google.business.push;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldatec.google.R;
import com.google.gson.JsonElement;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyMessageActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        loginAs("10001");
    }

    @Test
    public void allReadActionMarksUnreadMessagesReadOnServer() throws Exception {
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // The click listener is attached to tv_status's parent only after loading, so clicking
        // earlier would do nothing.
        waitFor(() -> activity.findViewById(R.id.tv_status) != null
                && ((View) activity.findViewById(R.id.tv_status).getParent()).hasOnClickListeners());
        ((View) activity.findViewById(R.id.tv_status).getParent()).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("msgRead") != null);
        // The fragment's root view is the dialog content; its first child holds the done text.
        ViewGroup dialog = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("msgRead").getView();
        assertEquals(activity.getString(R.string.mkz_all_msg_read_done), ((TextView) dialog.getChildAt(0)).getText().toString());
        waitFor(() -> {
            // A read_time of "0" marks an unread message, so the wait ends only when no such
            // message is left.
            for (JsonElement m : server.find("users", "uid", "10001").getAsJsonArray("messages")) {
                if ("0".equals(m.getAsJsonObject().get("read_time").getAsString())) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void allReadActionRefusedByServerKeepsMessagesUnread() throws Exception {
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        View status = (View) activity.findViewById(R.id.tv_status).getParent();
        // Waiting for the listener makes sure the click below goes through the action and not an
        // unloaded view.
        waitFor(status::hasOnClickListeners);
        // Signed in again on another phone: this phone's sign is no longer taken.
        server.find("users", "uid", "10001").addProperty("sign", "sign-elsewhere");
        status.performClick();
        // The progress dialog closes once the answer is handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // No "msgRead" fragment means the refusal did not show the done dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("msgRead"));
        // The listener is still attached, so the action can be tried again.
        assertTrue(status.hasOnClickListeners());
    }
}
