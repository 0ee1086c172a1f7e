/*
 * Tests PermissionUtils.requestPermissions in two steps on one Robolectric activity. A permission
 * already granted through the application shadow makes the callback fire at once with true. An
 * ungranted permission leads to a system request, whose result the test feeds back as denied, and
 * false is expected as the second answer.
 */
package com.midafen.google.common.utils.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A granted permission answers at once; otherwise the system prompt's answer is passed on.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void grantedAnswersAtOnceDeniedAfterPrompt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The callback appends each answer in arrival order, so the list size counts calls and the
        // index tells which request was answered.
        final List<Boolean> answers = new ArrayList<>();
        PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted(Boolean isGranted) {
                answers.add(isGranted);
            }
        };

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        PermissionUtils.requestPermissions(activity, callback, Manifest.permission.CALL_PHONE);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0));

        PermissionUtils.requestPermissions(activity, callback, Manifest.permission.CAMERA);
        // Flushing pending fragment transactions lets the camera request reach the shadow activity
        // before the last request is read back from it.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Replaying the recorded request code and permissions with PERMISSION_DENIED plays the
        // user's answer to the prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(2, answers.size());
        assertEquals(Boolean.FALSE, answers.get(1));
    }
}
