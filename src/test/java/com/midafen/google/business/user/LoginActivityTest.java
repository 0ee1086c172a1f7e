/*
 * Tests the login screen against the stub server and provides the helpers the other screen tests
 * share. setUp starts the stub server and logs out, so each test starts signed out. One test shows
 * the server's error for a wrong password, then logs in with the right one. The other shows the
 * empty-field tip. loginAs saves a seeded account and fetches its data, and waitFor polls while
 * running the main looper.
 */
package com.midafen.google.business.user;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldatec.google.R;
import com.google.gson.Gson;
import com.midafen.google.bean.auth.AccountInfo;
import com.midafen.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        // Logging out after starting the server clears any account a previous test left behind.
        UserManager.getInstance().logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void wrongPasswordShowsServerErrorThenRightPasswordLogsIn() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        TextView error = activity.findViewById(R.id.tv_login_error);
        ((EditText) activity.findViewById(R.id.et_account)).setText("5550001");
        ((EditText) activity.findViewById(R.id.et_password)).setText("wrong");
        activity.findViewById(R.id.tv_login).performClick();
        // The error shows only after the server answers, so it is awaited rather than checked at
        // once.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Wrong account or password", error.getText().toString());
        // A failed login must leave no account saved.
        assertFalse(UserManager.isLogin());

        ((EditText) activity.findViewById(R.id.et_password)).setText("secret1");
        activity.findViewById(R.id.tv_login).performClick();
        waitFor(activity::isFinishing);
        // The screen reports RESULT_LOGIN, and the uid saved is 10001, the seeded user for account
        // 5550001.
        assertEquals(LoginActivity.RESULT_LOGIN, shadowOf(activity).getResultCode());
        assertEquals("10001", UserManager.getInstance().getUid());
        // A finished screen is destroyed, as on a device, so its login listener is gone.
        controller.pause().stop().destroy();
        assertEquals("Reader One", UserManager.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void emptyFieldsAskForAccountWithoutRequest() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the tip shows at once after the click, with no idling.
        activity.findViewById(R.id.tv_login).performClick();
        TextView error = activity.findViewById(R.id.tv_login_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.mkz_login_empty_tip), error.getText().toString());
        // The screen stays open so the user can fill in the fields.
        assertFalse(activity.isFinishing());
    }

    /** Logs a seeded user in the way a finished login leaves it (account saved, user data fetched). */
    public static void loginAs(String uid) throws InterruptedException {
        // The sign is "sign-" plus the uid, so loginAs("10001") sends sign-10001, the value the
        // stub server expects for that user.
        AccountInfo account = new Gson().fromJson("{\"code\":\"200\",\"message\":\"\",\"data\":{\"uid\":\"" + uid
                + "\",\"sign\":\"sign-" + uid + "\"}}", AccountInfo.class);
        UserManager.getInstance().saveAccount(RuntimeEnvironment.getApplication(), account);
        // User data is fetched in the background after the account is saved.
        UserManager.getInstance().updateUserAllInfo(RuntimeEnvironment.getApplication());
        // A non-null nickname means the fetched user data has been stored, so callers can rely on
        // it once this returns.
        waitFor(() -> UserManager.getInstance().getUserInfo().getNickname() != null);
    }

    /**
     * At most 200 rounds: each sleeps 20 ms so background requests can answer, then runs up to 100
     * ms of main-looper work. That is at least 4 s of real time before failing with "timed out".
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is checked once more after the loop, so a condition met in the last round
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
