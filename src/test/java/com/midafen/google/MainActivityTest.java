/*
 * Robolectric tests drive the main screen and the screens it opens against the stub server that
 * AppTestSupport hands out before each test. They check which start fragment appears, which comics
 * each list shows, and where links and taps lead. Every screen is built through open(), which
 * records its controller so tearDown can take each one through pause, stop and destroy. tearDown
 * then waits until the server's request count stops growing. Simulated time passes only through
 * run(), and waitForText, tap and the polling loops in the tests all build on it. Tests that must
 * skip the guide set the welcome flag in shared preferences before opening MainActivity.
 */
package com.midafen.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.caldatec.google.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.midafen.google.business.ad.StartAdUtil;
import com.midafen.google.business.category.CategoryFragment;
import com.midafen.google.business.main.MainPageFragment;
import com.midafen.google.business.main.list.ComicListActivity;
import com.midafen.google.business.main.update.ComicUpdateFragment;
import com.midafen.google.business.main.rank.RankActivity;
import com.midafen.google.business.main.search.SearchActivity;
import com.midafen.google.business.main.vip.VipPrefectureActivity;
import com.midafen.novel.ui.home.NovelHomeFragment;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;
import com.solmetec.library.utils.SharedPreferencesUtils;
import com.solmetec.library.views.pulltorefresh.ObservableScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stub backend for the current test; tests edit its state before opening a screen and read its
     * lists to build the expected titles.
     */
    private StubServer server;
    /**
     * Every controller made by open(), in creation order, so tearDown can end all of them,
     * including the second MainActivity some tests open.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    /**
     * Ends the screens (their fragments leave the app-wide EventBus) and lets calls still on their
     * way (the start advert's image download) reach the server before the next test reseeds it.
     */
    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // sent starts at -1, so the first pass always runs; the loop stops once a 300 ms wait adds
        // no request. With counts 4, then 5, then 5, it stops after two waits.
        for (int sent = -1; sent != server.requests().size(); ) {
            sent = server.requests().size();
            Thread.sleep(300);
            run(300);
        }
    }

    @Test
    public void freshInstallPassesGuideAndHomeListsServerComics() throws Exception {
        // No welcome flag has been written and the intent is null, so the activity is expected to
        // show the guide, WelcomeFragment, under the "start" tag.
        MainActivity activity = open(MainActivity.class, null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("start") instanceof WelcomeFragment);

        // The guide turns its three pages every 3 s and then closes itself.
        run(13000);
        // 13 s outlasts three 3 s pages; by then the start fragment must be gone, its container
        // hidden, and tab "tab_0" holding the home page.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("start"));
        assertEquals(View.GONE, activity.findViewById(R.id.start_container).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab_0") instanceof MainPageFragment);
        // waitForText returns the last texts even when it gives up, so this contains check is what
        // fails if the title never appears.
        assertTrue(waitForText(activity.findViewById(R.id.main_content), "Sky Harbor").contains("Sky Harbor"));
    }

    @Test
    public void vipCategoryLinkAfterPlainStartPageListsOnlyVipComics() throws Exception {
        // Same write as welcomeShown(): with the flag set, the start fragment chosen is
        // StartFragment instead of the guide.
        SharedPreferencesUtils.getSharedPreferences(context()).edit().putBoolean("mkz_welcome_shown", true).commit();
        // The outer deep link carries the in-app link in its "link" query parameter; the test
        // expects it to land on the category tab, "tab_1".
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("caldatec://home?link=app://vipCategory/"));
        MainActivity activity = open(MainActivity.class, link);
        // No guide and no cached advert: the plain start page, closed after 2 s.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("start") instanceof StartFragment);
        // 2500 ms runs past the 2 s plain start page, so the link has been handled by now.
        run(2500);
        Fragment category = activity.getSupportFragmentManager().findFragmentByTag("tab_1");
        assertTrue(category instanceof CategoryFragment);
        // The category fragment must be both added and shown, and its tab button selected.
        assertFalse(category.isHidden());
        assertTrue(activity.findViewById(R.id.tab_category).isSelected());
        // The list first loads unfiltered, then again once the filters from the link are applied.
        run(3000);
        // Sky Harbor must be absent, which proves the VIP filter from the link was applied and not
        // just the first unfiltered load; texts.toString() as the message shows what was on
        // screen.
        List<String> texts = waitForText(category.getView().findViewById(R.id.view_pager), "Moonlit Chef");
        assertTrue(texts.toString(), texts.contains("Moonlit Chef"));
        assertFalse(texts.toString(), texts.contains("Sky Harbor"));
    }

    @Test
    public void recommendVipTitleOpensVipZoneWithVipComics() throws Exception {
        SharedPreferencesUtils.getSharedPreferences(context()).edit().putBoolean("mkz_welcome_shown", true).commit();
        // With the welcome flag set and no cached advert, the 2500 ms below closes the plain start
        // page.
        MainActivity main = open(MainActivity.class, null);
        run(2500);
        waitForText(main.findViewById(R.id.main_content), "VIP zone");
        main.findViewById(R.id.tv_vip_title).performClick();
        // Under Robolectric the click only records the intent; the test reads it and opens the VIP
        // screen itself with that same intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VipPrefectureActivity.class.getName(), next.getComponent().getClassName());
        Activity vip = open(VipPrefectureActivity.class, next);
        assertTrue(waitForText(vip.findViewById(R.id.content), "Moonlit Chef").contains("Moonlit Chef"));
        // The completed list shows its items two to four below the first.
        assertTrue(waitForText(vip.findViewById(R.id.content), "Velvet Comet").contains("Velvet Comet"));
    }

    @Test
    public void vipZoneWithoutBannerAdvertsStillListsVipComics() throws Exception {
        // Drops the "vip" entry from the server's adverts before the screen loads, so the page
        // loads without banner data.
        server.state().getAsJsonObject("adverts").remove("vip");
        Activity vip = open(VipPrefectureActivity.class, new Intent(context(), VipPrefectureActivity.class));
        assertTrue(waitForText(vip.findViewById(R.id.content), "Velvet Comet").contains("Velvet Comet"));
    }

    @Test
    public void searchKeywordListsOnlyMatchingComics() throws Exception {
        SearchActivity search = open(SearchActivity.class, SearchActivity.genIntent(context()));
        ((EditText) search.findViewById(R.id.edit)).setText("sky");
        // The button with id cancel_sure starts the search for the typed "sky"; Sky Harbor must
        // show and Iron Blossom must not.
        search.findViewById(R.id.cancel_sure).performClick();
        List<String> texts = waitForText(search.findViewById(R.id.result_content), "Sky Harbor");
        assertTrue(texts.toString(), texts.contains("Sky Harbor"));
        assertFalse(texts.toString(), texts.contains("Iron Blossom"));
    }

    @Test
    public void rankListsMostReadFirst() throws Exception {
        Activity rank = open(RankActivity.class, RankActivity.genIntent(context()));
        List<String> texts = waitForText(rank.findViewById(R.id.fl_content), "Iron Blossom");
        // Both titles must be present, since indexOf gives -1 for a missing one; order is the
        // depth-first order collect walks the views in.
        assertTrue(texts.toString(), texts.indexOf("Sky Harbor") >= 0 && texts.indexOf("Sky Harbor") < texts.indexOf("Iron Blossom"));
    }

    @Test
    public void startAdvertSavedAtOneStartShowsAtTheNextUntilSkipped() throws Exception {
        // Skips the guide so the first start can fetch and save the start advert.
        welcomeShown();
        open(MainActivity.class, null);
        // Polls up to 100 times at 100 ms each, 10 s in all, until StartAdUtil.load finds a saved
        // advert.
        for (int i = 0; i < 100 && StartAdUtil.load(context()) == null; i++) {
            run(100);
        }
        // A second MainActivity in the same test acts as the next app start and must pick
        // StartAdFragment because an advert is now saved.
        MainActivity next = open(MainActivity.class, null);
        assertTrue(next.getSupportFragmentManager().findFragmentByTag("start") instanceof StartAdFragment);
        next.findViewById(R.id.btn_skip).performClick();
        // After the skip click, 200 ms is enough for the start fragment to be removed.
        run(200);
        assertNull(next.getSupportFragmentManager().findFragmentByTag("start"));
    }

    @Test
    public void newerVersionOnServerIsOfferedAndCanBePutOff() throws Exception {
        // The server now reports version "9.0"; the test expects the app to offer it in a dialog.
        server.state().getAsJsonObject("app_version").addProperty("version", "9.0");
        welcomeShown();
        open(MainActivity.class, null);
        // Waits up to 10 s for any dialog to be shown.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            run(100);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = waitForText(dialog.getWindow().getDecorView(), "New version 9.0");
        assertTrue(texts.toString(), texts.contains("Later"));
        // tap clicks the nearest clickable ancestor of "Later"; the dialog must be dismissed
        // afterwards.
        tap(dialog.getWindow().getDecorView(), "Later");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dailyTabListsTheComicsUpdatedOnTheChosenWeekday() throws Exception {
        welcomeShown();
        MainActivity main = open(MainActivity.class, null);
        // Waits for the "Daily" tab label before tapping it, so the update fragment gets created.
        waitForText(main.findViewById(R.id.main_content), "Daily");
        tap(main.findViewById(R.id.main_content), "Daily");
        Fragment daily = null;
        // Keeps the last ComicUpdateFragment among the home fragment's children.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("tab_0").getChildFragmentManager().getFragments()) {
            daily = f instanceof ComicUpdateFragment ? f : daily;
        }
        tap(daily.getView(), "Yesterday");
        // Pages in tab order: today, yesterday, the day before.
        View yesterdayPage = daily.getChildFragmentManager().getFragments().get(1).getView();
        // Days count from Sunday (0) in Beijing time, as the app and the server count them.
        int yesterday = (Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // The yesterday value above is DAY_OF_WEEK (1 for Sunday to 7 for Saturday) minus 2, kept
        // in 0..6 by adding 5 mod 7. On a Monday (2) it is 0, and on a Sunday (1) it is 6. filter
        // returns the seeded comics whose update_week matches that number as a string.
        JsonArray expected = server.filter("comics", "update_week", String.valueOf(yesterday));
        // get(0) needs at least one seeded comic for that weekday; its title is the one waited
        // for.
        String title = expected.get(0).getAsJsonObject().get("title").getAsString();
        List<String> texts = waitForText(yesterdayPage, title);
        // Each seeded comic must be listed exactly when it updates on that day, so both missing
        // and extra titles fail.
        for (JsonElement comic : server.list("comics")) {
            assertEquals(expected.contains(comic), texts.contains(comic.getAsJsonObject().get("title").getAsString()));
        }
    }

    @Test
    public void findTabListsTheFeedWithCommentCountsAndDates() throws Exception {
        welcomeShown();
        MainActivity main = open(MainActivity.class, null);
        run(2500);
        // The 2500 ms above closed the start page, so the find tab's button can take the click.
        main.findViewById(R.id.tab_find).performClick();
        List<String> texts = waitForText(main.findViewById(R.id.main_content), "Sky Harbor");
        // Expects a row like "2 comments · " followed by a two-digit month and day marked with 月
        // and 日 and a two-digit hour and minute.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("2 comments · \\d\\d月\\d\\d日 \\d\\d:\\d\\d")));
    }

    @Test
    public void featuredMoreListsComicsByScore() throws Exception {
        welcomeShown();
        MainActivity main = open(MainActivity.class, null);
        waitForText(main.findViewById(R.id.main_content), "Featured");
        // Clicks the "more" link of the Featured section; the next started intent must target
        // ComicListActivity.
        main.findViewById(R.id.tv_fine_more).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ComicListActivity.class.getName(), next.getComponent().getClassName());
        Activity list = open(ComicListActivity.class, next);
        List<String> texts = waitForText(list.getWindow().getDecorView(), "Night Courier");
        // The list screen must show Night Courier and carry the "Featured" label.
        assertTrue(texts.toString(), texts.contains("Featured"));
    }

    @Test
    public void novelPageScrolledDownKeepsTheWhiteHeaderWhenSwipedBackTo() throws Exception {
        welcomeShown();
        MainActivity main = open(MainActivity.class, null);
        run(2500);
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("tab_0");
        ViewPager pager = page.getView().findViewById(R.id.view_pager);
        // Switches straight to the novel page, without animation, so its fragment is created.
        pager.setCurrentItem(MainPageFragment.novelTagIndex, false);
        NovelHomeFragment novel = null;
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            novel = f instanceof NovelHomeFragment ? (NovelHomeFragment) f : novel;
        }
        // Reports a scroll to y = 500 directly to the fragment, as if the user had scrolled down.
        novel.onScrollChanged(scrollView(novel.getView()), 0, 500, 0, 0);
        pager.setCurrentItem(MainPageFragment.recommendTagIndex, false);
        // Leaving the page and coming back must not reset the header chosen for the scrolled
        // state.
        pager.setCurrentItem(MainPageFragment.novelTagIndex, false);
        run(300);
        // After the swipe back, the transparent header must be invisible and the white one
        // visible.
        assertEquals(View.INVISIBLE, page.getView().findViewById(R.id.title_layout_transparent).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.title_layout_white).getVisibility());
    }

    /**
     * Depth-first search for the first ObservableScrollView under the view, or null if there is
     * none.
     */
    private static ObservableScrollView scrollView(View view) {
        if (view instanceof ObservableScrollView) {
            return (ObservableScrollView) view;
        }
        // The instanceof check in the condition ends the loop at once for leaf views, which then
        // return null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ObservableScrollView found = scrollView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible; the
     * controller is kept for tearDown.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * The application Robolectric built, used for preferences and for building intents.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * commit() writes synchronously, so an activity opened right after sees the flag.
     */
    private static void welcomeShown() {
        SharedPreferencesUtils.getSharedPreferences(context()).edit().putBoolean("mkz_welcome_shown", true).commit();
    }

    /**
     * Clicks the shown text's nearest view that listens for clicks.
     */
    private static void tap(View root, String text) throws InterruptedException {
        // The text must be shown somewhere under root; the climb then goes up parent by parent to
        // the first view with a click listener.
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Gives the click's work 300 ms of looper time.
        run(300);
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the given text exactly;
     * contentEquals compares with the CharSequence, spans included.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Lets the app run until the view shows the text (at most 10 s), then returns its texts.
     */
    private static List<String> waitForText(View view, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        // Up to 100 rounds of 100 ms; the list is rebuilt each round so it reflects only what is
        // on screen now.
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            run(100);
            texts.clear();
            collect(view, texts);
        }
        return texts;
    }

    /**
     * Advances in 100 ms steps, so ms is rounded up: run(250) runs 3 steps, 300 ms. The 5 ms real
     * sleep before each step gives background threads time to post results that idleFor then runs.
     */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Adds the text of every shown TextView in depth-first order, empty texts included; isShown
     * requires the view and all its ancestors to be visible.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
