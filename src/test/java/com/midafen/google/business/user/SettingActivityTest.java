package com.midafen.google.business.user;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.caldatec.google.R;
import com.midafen.testsupport.AppTestSupport;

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
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sure).performClick();
        assertFalse(UserManager.isLogin());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_logout).getVisibility());
        waitFor(() -> !TextUtils.isEmpty(UserManager.getVisitorUid()));
    }
}
