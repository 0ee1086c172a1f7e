/*
 * Drives the feedback screen against the stub server. setUp starts the server and signs in as
 * reader 10001 through the helpers borrowed from LoginActivityTest. The test picks a feedback type
 * in the grid, types a message and submits it. It then reads the stored entry back from that
 * user's record on the server.
 */
package com.midafen.google.business;

import android.widget.EditText;
import android.widget.GridView;

import com.caldatec.google.R;
import com.google.gson.JsonObject;
import com.midafen.google.data.FeedbackType;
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

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        loginAs("10001");
    }

    @Test
    public void submittedFeedbackReachesTheUsersFeedbackList() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                FeedbackActivity.genIntent(RuntimeEnvironment.getApplication(), "mine", "")).setup().get();
        GridView types = activity.findViewById(R.id.grid_feedback);
        // The type grid fills in asynchronously, so clicking waits until there is one child view
        // per FeedbackType value.
        waitFor(() -> types.getChildCount() == FeedbackType.values().length);
        // The test expects grid position 4 to be TYPE_CRASH, which the last assertion checks.
        types.performItemClick(types.getChildAt(4), 4, 4);
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("Pages load slowly");
        activity.findViewById(R.id.btn_submit).performClick();
        // The activity finishing is the sign that the submission has been handled, so the server
        // is read only after this.
        waitFor(activity::isFinishing);
        // Takes the first entry of the feedback array on user 10001's record in the stub server.
        JsonObject feedback = server.find("users", "uid", "10001").getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("Pages load slowly", feedback.get("content").getAsString());
        assertEquals(FeedbackType.TYPE_CRASH.type, feedback.get("type").getAsString());
    }
}
