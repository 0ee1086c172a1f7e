/*
 * Tests that a paid monthly-ticket purchase is credited on the server for signed-in reader 10001.
 * No billing store runs, so the test hands a purchase object straight to paySuccess.
 */
package com.midafen.google.business.pay;

import com.android.billingclient.api.Purchase;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.midafen.google.business.user.LoginActivityTest.loginAs;
import static com.midafen.google.business.user.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BuyTicketActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        loginAs("10001");
    }

    /** No store runs here; the test hands over a paid purchase of 8 monthly tickets. */
    @Test
    public void paidTicketPurchaseAddsTicketsOnServer() throws Exception {
        BuyTicketActivity activity = Robolectric.buildActivity(BuyTicketActivity.class).setup().get();
        // The JSON has purchaseState 1 and product google_ticket_8; the signature is a plain
        // string, so the server side here does not verify it.
        activity.paySuccess(new Purchase("{\"productId\":\"google_ticket_8\",\"purchaseToken\":\"t8\",\"purchaseState\":1}", "test-signature"));
        // The screen finishes once the server has confirmed the purchase, so the balance is
        // checked only after that.
        waitFor(activity::isFinishing);
        // The expected 11 counts the 8 bought tickets on top of the tickets the seeded user
        // already holds.
        assertEquals(11, server.find("users", "uid", "10001").get("ticket").getAsInt());
    }
}
