/*
 * Checks that MyMarqueeView creates one row per TalkInfo and that setting a new list replaces the
 * old rows.
 */
package com.velneren;

import com.solmetec.library.greendao_bean.dependbean.TalkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyMarqueeViewTest {

    @Test
    public void settingNewMarqueesReplacesTheRows() {
        MyMarqueeView view = new MyMarqueeView(RuntimeEnvironment.getApplication());
        view.setMarquees(talks(2));
        // One child view per talk.
        assertEquals(2, view.getChildCount());

        view.setMarquees(talks(1));
        // The second call replaces the two rows instead of adding to them.
        assertEquals(1, view.getChildCount());
    }

    /**
     * Builds the given number of talks with distinct texts; only how many there are matters to the
     * test.
     */
    private static List<TalkInfo> talks(int count) {
        List<TalkInfo> talks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            talks.add(new TalkInfo("u" + i, "hello " + i, "0", null, "1"));
        }
        return talks;
    }
}
