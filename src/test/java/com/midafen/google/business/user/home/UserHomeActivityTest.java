package com.midafen.google.business.user.home;

import android.widget.TextView;

import com.caldatec.google.R;
import com.midafen.google.business.user.UserManager;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.midafen.google.business.user.LoginActivityTest.loginAs;
import static com.midafen.google.business.user.LoginActivityTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class UserHomeActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        loginAs("10003");
    }

    @After
    public void tearDown() {
        UserManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void followOnAnotherUsersPageIsSavedOnServer() throws Exception {
        UserHomeActivity activity = Robolectric.buildActivity(UserHomeActivity.class,
                UserHomeActivity.genIntent("10002", false)).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        waitFor(() -> "Reader Two".contentEquals(name.getText()));
        activity.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> String.valueOf(server.find("users", "uid", "10003").get("follows")).contains("10002"));
    }
}
