/*
 * Checks two things. A deep link into the read ticket screen must select the ticket type page
 * named by its query. The records button must then start the same activity with an intent that
 * shows the matching record fragment. The second activity is built from the captured intent, so
 * the test sees exactly what the click would launch.
 */
package com.midafen.google.business.user.account;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.caldatec.google.R;
import com.midafen.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.midafen.google.business.user.LoginActivityTest.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyReadTicketActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        loginAs("10001");
    }

    @Test
    public void cardLinkOpensItsTicketTypeAndRecordsButtonItsRecords() {
        // The query parameters are expected to select the pager page whose index equals
        // TICKET_PURIFY.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xmtj://mkz/myreadticket?tab_index=3&sub_tab_index=1"));
        MyReadTicketActivity activity = Robolectric.buildActivity(MyReadTicketActivity.class, link).setup().get();
        assertEquals(MyTicketTypeFragment.TICKET_PURIFY, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());

        activity.findViewById(R.id.tv_ticket_record).performClick();
        Intent records = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        MyReadTicketActivity recordActivity = Robolectric.buildActivity(MyReadTicketActivity.class, records).setup().get();
        // In the records screen the fragment sits in the content container, not in a pager page.
        Fragment fragment = recordActivity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(fragment instanceof MyPurifyRecordFragment);
    }
}
