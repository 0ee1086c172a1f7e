package com.midafen.google.business.main.signin;

import android.app.Dialog;
import android.content.Intent;

import com.caldatec.google.R;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
    public void obtainingTodaysAwardSignsInAndAddsItsGold() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class);
        intent.putExtra(SignActivity.CONTINUITYCOUNT, 0);
        intent.putExtra("isSign", false);
        Robolectric.buildActivity(SignActivity.class, intent).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_obtain).performClick();
        waitFor(() -> server.find("users", "uid", "10001").get("gold").getAsLong() == 510);
        assertEquals(1, server.find("users", "uid", "10001").get("continuity_count").getAsInt());
    }
}
