/*
 * Tests the daily sign-in screen against the stub server, signed in as reader 10001. Each test
 * first opens the screen as not yet signed in, which pops up the award dialog. It then either
 * claims the award, finishes a reward video, or claims while the sign-in route fails. It checks
 * the user's points and streak on the server, the sign-in task row, or the error toast. The
 * failing test swaps the server route and puts it back in a finally block, so later tests get the
 * normal handler.
 */
package com.midafen.google.business.main.signin;

import android.content.Intent;
import android.view.View;

import com.caldatec.google.R;
import com.midafen.google.business.user.task.MyTaskCenterActivity;
import com.midafen.google.business.user.task.MyTaskCenterActivityTest;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.midafen.google.business.user.LoginActivityTest.loginAs;
import static com.midafen.google.business.user.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        loginAs("10001");
    }

    @Test
    public void obtainingTodaysAwardSignsInAddsItsPointsAndCountsForTheSignInTask() throws Exception {
        openSignScreen();
        // tv_obtain is the claim button inside the award dialog that opens with the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_obtain).performClick();
        // Points are read from the server record, so this waits until the sign-in request has been
        // handled there and the total has reached 130.
        waitFor(() -> server.find("users", "uid", "10001").get("integral").getAsLong() == 130);
        assertEquals(1, server.find("users", "uid", "10001").get("continuity_count").getAsInt());
        // A fresh task center is built after the sign-in, so it loads task progress that already
        // includes today's sign-in.
        View tasks = Robolectric.buildActivity(MyTaskCenterActivity.class).setup().get().findViewById(android.R.id.content);
        waitFor(() -> MyTaskCenterActivityTest.taskRow(tasks, "Sign in today(1/1)") != null);
    }

    @Test
    public void videoSignInAddsTheDaysVideoAward() throws Exception {
        // Sets the video award of the first sign-award entry to 25 points before the screen loads,
        // so the screen reads that value.
        server.list("sign_awards").get(0).getAsJsonObject().getAsJsonArray("award_motivate").get(0).getAsJsonObject()
                .addProperty("num", 25);
        // adPlayFinish is called directly as if a reward video had just ended; no advert actually
        // plays.
        openSignScreen().adPlayFinish(0, null);
        waitFor(() -> server.find("users", "uid", "10001").get("integral").getAsLong() == 145);
    }

    @Test
    public void failedSignInSaysSo() throws Exception {
        // Keeps the normal sign-in handler so it can be restored once this test is done.
        StubServer.Route sign = server.route("POST", "/member/sign/add/");
        // The handler throws on every call, and the toast assertion below expects that to reach
        // the app as an HTTP 500 answer.
        server.on("POST", "/member/sign/add/", req -> {
            throw new IllegalStateException("server down");
        });
        try {
            openSignScreen();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_obtain).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("HTTP 500 Internal Server Error", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restoring the route inside finally means a failed assertion still leaves the stub
            // server with its normal sign-in handler.
            server.on("POST", "/member/sign/add/", sign);
        }
    }

    /** Opens the sign-in screen before today's sign-in; its award dialog shows by itself. */
    private static SignActivity openSignScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class);
        // A streak of 0 and isSign false make the screen treat today as not signed in, which is
        // what makes the award dialog open.
        intent.putExtra(SignActivity.CONTINUITYCOUNT, 0);
        intent.putExtra("isSign", false);
        SignActivity activity = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        // Both checks are needed: the dialog may not exist yet, and an existing dialog may not be
        // showing yet.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }
}
