/*
 * Tests the task center screen with user 10001 logged in. taskRow finds a shown row by its title,
 * the test clicks that row's action button, and the stub server's data is read to see the effect.
 * The effects checked are a gold award, a reported video task, no report when the screen finishes
 * before the video, a toast for a task still inside its interval, and a deep link that selects a
 * tab. task209 reads the completion count of task 209 from the user's record.
 */
package com.midafen.google.business.user.task;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.caldatec.google.R;
import com.midafen.google.business.ad.MkzTaskManage;
import com.google.gson.JsonObject;
import com.solmetec.library.ad.factory.adfliter.TaskVideoAd;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.midafen.google.business.user.LoginActivityTest.loginAs;
import static com.midafen.google.business.user.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyTaskCenterActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        loginAs("10001");
    }

    @Test
    public void takingAFinishedTaskAwardAddsItsGold() throws Exception {
        MyTaskCenterActivity activity = Robolectric.buildActivity(MyTaskCenterActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // Rows arrive from the server, so each row is looked up again after the wait rather than
        // held from before.
        waitFor(() -> taskRow(content, "Read 3 chapters") != null);
        taskRow(content, "Read 3 chapters").findViewById(R.id.task_center_op).performClick();
        // 520 is the gold balance the server should hold once the award is added to the seeded
        // balance.
        waitFor(() -> server.find("users", "uid", "10001").get("gold").getAsLong() == 520);
    }

    @Test
    public void watchedTaskVideoIsReportedAndCountsForTheVideoTask() throws Exception {
        MyTaskCenterActivity activity = Robolectric.buildActivity(MyTaskCenterActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> taskRow(content, "Watch a video ad") != null
                && !TaskVideoAd.getInstance().getPortraitAdverts().isEmpty());
        taskRow(content, "Watch a video ad").findViewById(R.id.task_center_op).performClick();
        waitFor(() -> "1".equals(task209()));
    }

    @Test
    public void taskVideoLoadedAfterTheScreenIsLeftIsNotShown() throws Exception {
        MyTaskCenterActivity activity = Robolectric.buildActivity(MyTaskCenterActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        waitFor(() -> taskRow(content, "Watch a video ad") != null
                && !TaskVideoAd.getInstance().getPortraitAdverts().isEmpty());
        // Compares against the count before the click, so whatever earlier tests left on the
        // server does not matter.
        String before = task209();
        taskRow(content, "Watch a video ad").findViewById(R.id.task_center_op).performClick();
        // Finishing right after the click leaves the screen before the video can load.
        activity.finish();
        // 20 rounds of a 20 ms real sleep plus 100 ms of looper time. That is about 0.4 s of wall
        // time and 2 s of looper time for background replies and their callbacks to run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // An unchanged count shows the late video was neither shown nor reported.
        assertEquals(before, task209());
    }

    private String task209() {
        JsonObject user = server.find("users", "uid", "10001");
        // Both misses, a user with no tasks and a missing task 209, return the same value. A
        // never-recorded task therefore compares equal before and after.
        if (!user.has("tasks")) {
            return "";
        }
        for (com.google.gson.JsonElement t : user.getAsJsonArray("tasks")) {
            if ("209".equals(t.getAsJsonObject().get("task_id").getAsString())) {
                return t.getAsJsonObject().get("complete_num").getAsString();
            }
        }
        return "";
    }

    @Test
    public void taskInItsIntervalSaysWhenItCanBeDoneAgain() throws Exception {
        JsonObject task = server.find("tasks", "task_id", "208");
        task.addProperty("interval", "600");
        // Times are in seconds. Completed 60 seconds ago with a 600-second interval, the task is
        // still inside its interval when clicked.
        task.addProperty("complete_time", String.valueOf(System.currentTimeMillis() / 1000 - 60));
        MyTaskCenterActivity activity = Robolectric.buildActivity(MyTaskCenterActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        // The task list of an earlier screen stays in MkzTaskManage until this screen's list arrives.
        waitFor(() -> taskRow(content, "Watch a video in the reader") != null && MkzTaskManage.getInstance().getMkzDialyTasks()
                .stream().anyMatch(t -> "208".equals(t.task_id) && "600".equals(t.getInterval())));
        // Runs 100 ms of pending main-thread work before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        taskRow(content, "Watch a video in the reader").findViewById(R.id.task_center_op).performClick();
        // Reads only the most recent toast, so no other toast may follow the click.
        assertEquals("Watch a video in the reader can be done again in 10 minutes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkTypeSelectsItsTab() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xmtj://mkz/task?type=top"));
        MyTaskCenterActivity activity = Robolectric.buildActivity(MyTaskCenterActivity.class, link).setup().get();
        // MKZTOP is expected to be the page index chosen for type=top.
        assertEquals(MkzTaskFragment.MKZTOP, ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** The shown task row whose title starts with the given text. */
    public static View taskRow(View view, String title) {
        // Depth-first in child order, returning the first match. If two shown titles start with
        // the same text, the earlier one wins.
        if (view.getId() == R.id.task_center_title && view.isShown()
                && ((TextView) view).getText().toString().startsWith(title)) {
            View row = view;
            // Walks up from the title to the nearest ancestor that contains a task_center_op view,
            // and takes that ancestor as the row.
            while (row.findViewById(R.id.task_center_op) == null) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = taskRow(((ViewGroup) view).getChildAt(i), title);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
