/*
 * Tests UserSettingActivity against the stub server with user 10001 logged in. The nickname test
 * feeds an answer back through receiveResult as if ModifyUsernameActivity had returned, then
 * checks both the server record and the screen. The city tests drive CityListActivity from the
 * intent the settings screen started and hand its result back. They check that the city survives a
 * logout and a new login, and that two areas sharing a pinyin are both listed.
 */
package com.midafen.google.business.user.center;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caldatec.google.R;
import com.google.gson.JsonParser;
import com.midafen.google.bean.city.City;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.city.CityListActivity;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;
import com.solmetec.library.network.RawCallFactory;

import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.midafen.google.business.user.LoginActivityTest.loginAs;
import static com.midafen.google.business.user.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

    /**
     * Kept from startServer so the tests can seed the areas list and read user records directly.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        loginAs("10001");
    }

    @Test
    public void newNicknameIsSavedOnServerAndShown() throws Exception {
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // The seeded nickname of user 10001 must show before any edit.
        assertEquals("Reader One", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        activity.findViewById(R.id.layout_nickname).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyUsernameActivity.class.getName(), edit.getComponent().getClassName());

        Intent result = new Intent().putExtra(ModifyUsernameActivity.EXTRA_NICKNAME, "New Name");
        // Delivers the edit screen's answer to the settings screen's onActivityResult. The new
        // nickname is then expected both in the view and in the server's user record.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, result);
        waitFor(() -> "New Name".equals(((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString()));
        assertEquals("New Name", server.find("users", "uid", "10001").get("nickname").getAsString());
        // The settings screen is expected to report RESULT_OK to its own caller once the nickname
        // has changed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void cityPickedFromListIsShownAgainAfterLoggingInAnew() throws Exception {
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        activity.findViewById(R.id.layout_city).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
        ListView list = cities.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > 0);
        // Child i is paired with adapter position i, which holds only while the list starts at its
        // first item. No click happens if Shenzhen is not among the created rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getItemAtPosition(i) instanceof City && "Shenzhen".equals(((City) list.getItemAtPosition(i)).getName())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // The picker's own result intent, as set by the item click, is handed back to the settings
        // screen as its answer.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        // Waiting for citycode on the server shows the pick has been saved remotely before the
        // logout that follows.
        waitFor(() -> server.find("users", "uid", "10001").has("citycode"));

        // Logging out and back in makes the shown city come from the reloaded account, not from
        // the screen that made the pick.
        UserManager.getInstance().logout(activity);
        loginAs("10001");
        UserSettingActivity again = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertEquals("Shenzhen", ((TextView) again.findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void citiesOfTheSamePinyinAreBothListed() throws Exception {
        // Two provinces, each holding one child city, and both children share the pinyin taizhou.
        server.list("areas").add(JsonParser.parseString("{\"id\": 330000, \"title\": \"Zhejiang\", \"pinyin\": \"zhejiang\", \"son\": ["
                + "{\"id\": 331000, \"title\": \"Taizhou (Zhejiang)\", \"pinyin\": \"taizhou\", \"son\": []}]}"));
        server.list("areas").add(JsonParser.parseString("{\"id\": 320000, \"title\": \"Jiangsu\", \"pinyin\": \"jiangsu\", \"son\": ["
                + "{\"id\": 321200, \"title\": \"Taizhou (Jiangsu)\", \"pinyin\": \"taizhou\", \"son\": []}]}"));
        // The app keeps the area list in its HTTP cache for 30 days; an earlier test may have cached it.
        ((OkHttpClient) RawCallFactory.getOkHttpRawCallFactory(RuntimeEnvironment.getApplication())).cache().evictAll();
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        activity.findViewById(R.id.layout_city).performClick();
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = cities.findViewById(R.id.list);
        // Waits until at least one Taizhou is listed, then asks for exactly two. A list showing
        // only one therefore fails the assertion instead of timing out.
        waitFor(() -> countTaizhou(list) > 0);
        assertEquals(2, countTaizhou(list));
    }

    private static int countTaizhou(ListView list) {
        int count = 0;
        // Reads the adapter rather than the child views, so items scrolled out of view count too.
        // A null adapter gives 0.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // A prefix match lets both seeded titles count despite their different bracketed
            // province names.
            if (item instanceof City && ((City) item).getName().startsWith("Taizhou")) {
                count++;
            }
        }
        return count;
    }
}
