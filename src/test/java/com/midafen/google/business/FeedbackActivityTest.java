package com.midafen.google.business;

import android.widget.EditText;

import com.caldatec.google.R;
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
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("Pages load slowly");
        activity.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> server.find("users", "uid", "10001").has("feedback"));
        assertEquals("Pages load slowly", server.find("users", "uid", "10001").getAsJsonArray("feedback")
                .get(0).getAsJsonObject().get("content").getAsString());
    }
}
