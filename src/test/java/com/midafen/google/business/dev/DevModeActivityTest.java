/*
 * Checks that a host typed on the dev mode screen is written to DevSettingStore when back is
 * pressed. The field first shows the beta host.
 */
package com.midafen.google.business.dev;

import android.widget.EditText;

import com.caldatec.google.R;
import com.solmetec.library.network.interceptor.DevSettingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DevModeActivityTest {

    @Test
    public void hostTypedInIsSavedOnBack() {
        DevModeActivity activity = Robolectric.buildActivity(DevModeActivity.class).setup().get();
        EditText host = activity.findViewById(R.id.host_edit);
        assertEquals("https://api.beta.example/", host.getText().toString());
        host.setText("https://api.dev-host.example/");
        // The store is read only after back, the point where this test expects the value to be
        // saved.
        activity.onBackPressed();
        assertEquals("https://api.dev-host.example/", DevSettingStore.getDevHost(RuntimeEnvironment.getApplication()));
    }
}
