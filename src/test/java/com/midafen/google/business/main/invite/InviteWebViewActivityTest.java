/*
 * Tests the invite screens against the stub server, signed in as seeded reader 10001. One test
 * opens the invite web page and checks that its share title and description come from the server's
 * invitation config. The other seeds two invite records and checks the counts and reward text on
 * the record screen. The screens load their data in the background, so each test polls with
 * waitFor before asserting.
 */
package com.midafen.google.business.main.invite;

import android.widget.TextView;

import com.caldatec.google.R;
import com.google.gson.JsonParser;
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
public class InviteWebViewActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        loginAs("10001");
    }

    @Test
    public void shareTextsComeFromTheInvitationConfig() throws Exception {
        InviteWebViewActivity activity = Robolectric.buildActivity(InviteWebViewActivity.class,
                InviteWebViewActivity.genIntent("https://m.comic-portal.example/topic/invite/", "", "0")).setup().get();
        // The description is set only once the config answer has been handled, so the title is
        // read after it rather than straight after setup.
        waitFor(() -> "Join and get free VIP days".equals(activity.sharedescribe));
        assertEquals("Read comics with me", activity.shareTitle);
    }

    @Test
    public void recordsShowTheirCountsAndRewards() throws Exception {
        // Two records: Ann has status 1 with a reward of type 1 and number 7, and Bob has status 0
        // with no reward fields.
        server.find("users", "uid", "10001").add("invites", JsonParser.parseString("[{\"usernick\":\"Ann\",\"status\":1,"
                + "\"invited_reward_type\":1,\"invited_reward_num\":7,\"update_time\":1700000000},{\"usernick\":\"Bob\",\"status\":0}]"));
        InviteRecordActivity activity = Robolectric.buildActivity(InviteRecordActivity.class).setup().get();
        // The total is 2 because both records count, whatever their status.
        waitFor(() -> "2".equals(((TextView) activity.findViewById(R.id.tv_all)).getText().toString()));
        assertEquals("7", ((TextView) activity.findViewById(R.id.tv_reward)).getText().toString());
        // The expected text pairs Ann's reward number 7 with VIP days.
        assertEquals("7 VIP days", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
    }
}
