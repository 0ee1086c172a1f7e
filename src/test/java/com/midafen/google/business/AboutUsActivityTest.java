/*
 * Checks that each agreement row on the about screen opens a web page whose title query parameter
 * equals the row's own label.
 */
package com.midafen.google.business;

import android.content.Intent;
import android.widget.TextView;

import com.caldatec.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void eachAgreementRowOpensThePageItIsLabelledWith() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // Both rows are clicked in turn.
        for (int id : new int[]{R.id.tv_agreement, R.id.tv_register_agreement}) {
            TextView row = about.findViewById(id);
            row.performClick();
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The started intent's data uri must carry the row's text under
            // WebViewActivity.KEY_TITLE.
            assertEquals(row.getText().toString(), page.getData().getQueryParameter(WebViewActivity.KEY_TITLE));
        }
    }
}
