/*
 * Robolectric tests of SettingActivity. Before each test the stub server is started and user 10001
 * is logged in. The tests cover three things: a logout confirmed through a dialog, a read image
 * quality picked from a dialog fragment that is then stored and shown, and a reading mode switched
 * between the pager and reel labels. Each test builds its own activity with setup(), so view state
 * does not carry from one test to the next.
 */
package com.midafen.google.business.user;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldatec.google.R;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.testsupport.AppTestSupport;
import com.solmetec.library.utils.ImageQualityUtil.ImageQuality;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.midafen.google.business.user.LoginActivityTest.loginAs;
import static com.midafen.google.business.user.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        loginAs("10001");
    }

    @Test
    public void confirmedLogoutEndsAccountAndKeepsAVisitor() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.tv_logout).performClick();
        // The most recently shown dialog is the confirmation opened by the logout click. Logout
        // takes effect only once its sure button is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sure).performClick();
        assertFalse(UserManager.isLogin());
        // INVISIBLE, not GONE, so the logout entry keeps its space in the layout while no user is
        // logged in.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_logout).getVisibility());
        // The visitor uid can be set after logout returns, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> !TextUtils.isEmpty(UserManager.getVisitorUid()));
    }

    @Test
    public void readQualityRowTappedInDialogIsSavedAndShown() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.quality_layout).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("readQuality") != null);
        RecyclerView rows = activity.getSupportFragmentManager().findFragmentByTag("readQuality").getView()
                .findViewById(R.id.quality_recycler);
        // The fragment's list fills asynchronously. Clicking only after every ImageQuality has a
        // row keeps the index lookup below valid.
        waitFor(() -> rows.getChildCount() == ImageQuality.values().length);
        // Rows are reached by enum ordinal, so this assumes the list shows ImageQuality values in
        // declaration order, with HD at its ordinal.
        rows.getChildAt(ImageQuality.HD.ordinal()).performClick();
        assertEquals(ImageQuality.HD, ReadSettingStore.getReadQuality(activity));
        assertEquals(ImageQuality.HD.getName(), ((TextView) activity.findViewById(R.id.tv_read_quality)).getText().toString());
    }

    @Test
    public void chosenReadingModeShowsInItsOwnColour() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView pager = activity.findViewById(R.id.pager);
        TextView reel = activity.findViewById(R.id.reel);
        reel.performClick();
        // Only asks that the chosen and unchosen labels differ in colour, not which colour each
        // one has.
        assertNotEquals(pager.getCurrentTextColor(), reel.getCurrentTextColor());
    }
}
