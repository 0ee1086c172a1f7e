/*
 * Tests the VIP purchase screen against the stub server for reader 10001. One test gives the user
 * a VIP end time and checks the header shows the date. The other hands a paid purchase to
 * paySuccess. It checks that the screen finishes with RESULT_OK, that the server extends
 * vip_end_time past now, and that the local user becomes VIP. Local VIP state comes from fund info
 * fetched from the server, so each test waits for it before asserting.
 */
package com.midafen.google.business.pay;

import android.app.Activity;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.caldatec.google.R;
import com.midafen.google.business.user.UserManager;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.midafen.google.business.user.LoginActivityTest.loginAs;
import static com.midafen.google.business.user.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChargeVipActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        loginAs("10001");
    }

    @Test
    public void vipHeaderShowsWhenVipEnds() throws Exception {
        // vip_end_time is in seconds, which matches how the purchase test compares it with
        // currentTimeMillis divided by 1000.
        server.find("users", "uid", "10001").addProperty("vip_end_time", 1893456000L);
        // The app learns the new end time only when fund info is fetched again, and the header
        // reads the local state when the screen is set up.
        UserManager.getInstance().updateFundInfo(RuntimeEnvironment.getApplication());
        waitFor(() -> UserManager.getInstance().isVip());
        ChargeVipActivity activity = Robolectric.buildActivity(ChargeVipActivity.class).setup().get();
        assertEquals("VIP until 2030-01-01", ((TextView) activity.findViewById(R.id.tv_vip_validity)).getText().toString());
    }

    /** Play billing has no store here, so nothing is bought; the test hands a paid purchase over itself. */
    @Test
    public void paidPurchaseIsConfirmedByServerAndMakesUserVip() throws Exception {
        ChargeVipActivity activity = Robolectric.buildActivity(ChargeVipActivity.class).setup().get();
        // Confirms the seeded user starts without VIP, so the final check proves the purchase is
        // what made the user VIP.
        assertFalse(UserManager.getInstance().isVip());
        activity.paySuccess(new Purchase("{\"productId\":\"google_vip_1\",\"purchaseToken\":\"test-token\",\"purchaseState\":1}",
                "test-signature"));
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The server value is read in seconds, so the current time is brought down from
        // milliseconds before comparing.
        assertTrue(server.find("users", "uid", "10001").get("vip_end_time").getAsLong() > System.currentTimeMillis() / 1000);
        // Local VIP status updates after the server confirms, possibly after the screen has
        // finished, so it is polled rather than asserted at once.
        waitFor(() -> UserManager.getInstance().isVip());
    }
}
