/*
 * Renders one GoldRecord row through GoldRecordListAdapter outside any activity and lays it out at
 * a fixed width of 480 pixels. It then checks that the first row's top divider has height and that
 * the amount sits to the right of the title, inside the title's grandparent.
 */
package com.midafen.google.business.user.account;

import android.view.View;
import android.widget.FrameLayout;

import com.caldatec.google.R;
import com.google.gson.Gson;
import com.midafen.google.bean.record.GoldRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordListAdapterTest {

    @Test
    public void firstRowShowsItsDividerAndTheAmountBesideTheTitle() {
        GoldRecordListAdapter adapter = new GoldRecordListAdapter(RuntimeEnvironment.getApplication());
        // Gson fills the bean straight from its JSON field names, so no setters are needed to
        // build the record.
        adapter.setData(Collections.singletonList(new Gson().fromJson(
                "{\"title\":\"Top-up\",\"amount\":\"250\",\"sun_title\":\"Play store\",\"create_time\":\"0\"}", GoldRecord.class)));
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        // The height is left unspecified so the row picks its own. Without measure and layout
        // every view reports zero size, and the getHeight and getLeft checks would fail.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        row.layout(0, 0, 480, row.getMeasuredHeight());
        View title = row.findViewById(com.github.R.id.content);
        View amount = row.findViewById(R.id.value);
        assertTrue(row.findViewById(R.id.top_divider).getHeight() > 0);
        assertTrue(amount.getLeft() > title.getLeft() && amount.getParent() == title.getParent().getParent());
    }
}
