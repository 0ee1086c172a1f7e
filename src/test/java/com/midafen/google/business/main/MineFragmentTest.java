/*
 * Starts logged out and opens MainActivity, then switches to the mine tab once the start view is
 * gone. It checks that the login row starts LoginActivity for a result with
 * MineFragment.CODE_LOGIN. It then signs in with loginAs and waits for the name "reader1" to
 * appear. Finally it checks that the task row opens MyTaskCenterActivity. waitFor and loginAs come
 * from LoginActivityTest.
 */
package com.midafen.google.business.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caldatec.google.R;
import com.midafen.google.MainActivity;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.task.MyTaskCenterActivity;
import com.midafen.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.midafen.google.business.user.LoginActivityTest.loginAs;
import static com.midafen.google.business.user.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // Logging out first makes the tab start in the visitor state whatever earlier tests left
        // behind.
        UserManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mineTabSendsVisitorToLoginAndShowsLoggedInUser() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab bar is used only once start_container is gone.
        waitFor(() -> activity.findViewById(R.id.start_container).getVisibility() == View.GONE);
        activity.findViewById(R.id.tab_mine).performClick();
        // The tab's views are not in the hierarchy until the fragment creates them, so the test
        // waits for login_tv.
        waitFor(() -> activity.findViewById(R.id.login_tv) != null);

        activity.findViewById(R.id.login_tv).performClick();
        // The login screen is started for a result, so the captured entry carries the request
        // code.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(MineFragment.CODE_LOGIN, login.requestCode);

        // Signs in directly, not through the opened login screen; the fragment is expected to
        // refresh itself, which the next wait checks.
        loginAs("10001");
        waitFor(() -> "reader1".equals(((TextView) activity.findViewById(R.id.tv_name)).getText().toString()));
        activity.findViewById(R.id.task_layout).performClick();
        Intent task = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyTaskCenterActivity.class.getName(), task.getComponent().getClassName());
    }
}
