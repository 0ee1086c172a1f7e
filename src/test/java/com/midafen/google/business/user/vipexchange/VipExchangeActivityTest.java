/*
 * Tests redeeming a VIP code through VipExchangeActivity with user 10001 logged in, then redeeming
 * the same code a second time. Also tests the row shown for an already redeemed code in
 * MyExchangeActivity. exchange builds a fresh exchange screen, types the code and presses the
 * button. The server's user record is read to check the VIP end time and the stored exchanges.
 */
package com.midafen.google.business.user.vipexchange;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.caldatec.google.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midafen.google.business.user.UserManager;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.midafen.google.business.user.LoginActivityTest.loginAs;
import static com.midafen.google.business.user.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipExchangeActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        loginAs("10001");
    }

    @Test
    public void codeMakesUserVipOnceAndIsRefusedTheSecondTime() throws Exception {
        // The user starts without VIP, so the later isVip result shows the change came from the
        // code.
        assertFalse(UserManager.getInstance().isVip());
        VipExchangeActivity activity = exchange("VIP7DAYS");
        // A successful exchange finishes the screen, and it must do so with RESULT_OK.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject user = server.find("users", "uid", "10001");
        // vip_end_time is in seconds, so it is compared with the current milliseconds divided by
        // 1000.
        assertTrue(user.get("vip_end_time").getAsLong() > System.currentTimeMillis() / 1000);

        // The local VIP state is reloaded through updateFundInfo before isVip is awaited.
        UserManager.getInstance().updateFundInfo(RuntimeEnvironment.getApplication());
        waitFor(() -> UserManager.getInstance().isVip());

        VipExchangeActivity again = exchange("VIP7DAYS");
        // The refusal is a custom toast whose view holds R.id.text, matched on "already used". The
        // null checks keep the wait from throwing before such a toast exists.
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString().contains("already used"));
        assertFalse(again.isFinishing());
        // Two tries, one stored exchange: the second use of the same code adds nothing.
        assertEquals(1, user.getAsJsonArray("exchanges").size());
    }

    @Test
    public void redeemedCodeRowShowsItsTitleAndPeriod() throws Exception {
        // start_time and end_time are Unix seconds. The subtitle is expected to end with end_time
        // formatted as year-month-day hours:minutes.
        server.find("users", "uid", "10001").add("exchanges", JsonParser.parseString("[{\"title\":\"14 days VIP\","
                + "\"cdkey\":\"SUMMER14\",\"status\":\"1\",\"start_time\":1700000000,\"end_time\":1701209600}]"));
        MyExchangeActivity activity = Robolectric.buildActivity(MyExchangeActivity.class).setup().get();
        // The row's views exist only once the exchange list has loaded.
        waitFor(() -> activity.findViewById(R.id.exchange_tv_title) != null);
        assertEquals("14 days VIP", ((TextView) activity.findViewById(R.id.exchange_tv_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.exchange_tv_sub_title)).getText().toString().endsWith("2023-11-29 06:13"));
    }

    private static VipExchangeActivity exchange(String code) {
        VipExchangeActivity activity = Robolectric.buildActivity(VipExchangeActivity.class,
                VipExchangeActivity.genIntent(RuntimeEnvironment.getApplication())).setup().get();
        ((EditText) activity.findViewById(R.id.exchange_code_et)).setText(code);
        activity.findViewById(R.id.exchange_btn).performClick();
        return activity;
    }
}
