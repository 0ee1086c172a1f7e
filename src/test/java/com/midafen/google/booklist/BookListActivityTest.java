/*
 * Robolectric tests for the booklist screens, run against the stub server from AppTestSupport.
 * They cover the public list hiding private booklists, the comic count drawn on the cover, the
 * create screen's name check, the own-lists screen reloading after a result across a rebuild, and
 * the history picker's result. Tests that need an account call signIn first. Every wait goes
 * through waitFor, which advances the main looper until a condition holds. texts and byText search
 * the view tree.
 */
package com.midafen.google.booklist;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldatec.google.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.midafen.google.bean.auth.AccountInfo;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.UserManager;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {

    /**
     * Set before each test; tests edit its booklists before a screen loads them.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @Test
    public void sharedBooklistsAreListedAndPrivateOnesAreNot() throws Exception {
        // A private booklist of reader 10002 stays out of the public lists.
        server.find("booklists", "book_id", "502").addProperty("status", 0);
        // Built after the status change so the first load already sees booklist 502 as private.
        BookListActivity activity = Robolectric.buildActivity(BookListActivity.class,
                BookListActivity.genIntent(RuntimeEnvironment.getApplication())).setup().get();
        View root = activity.findViewById(android.R.id.content);
        // Waiting for a shared list first makes sure the load finished before checking that the
        // private one is absent.
        waitFor(() -> texts(root).contains("Weekend reads"));
        assertFalse(texts(root).contains("Action picks"));
    }

    @Test
    public void comicCountSitsOnTheCover() throws Exception {
        BookListActivity activity = Robolectric.buildActivity(BookListActivity.class,
                BookListActivity.genIntent(RuntimeEnvironment.getApplication())).setup().get();
        View root = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("3 comics"));
        // The white count is drawn over the cover, which is narrower than its cell.
        View number = byText(root, "3 comics");
        // The count's right edge must not pass the right edge of the cover image found in the same
        // parent.
        assertTrue(number.getRight() <= ((View) number.getParent()).findViewById(R.id.book_list_bg).getRight());
    }

    @Test
    public void createScreenOpensAndItsPublishActionChecksTheName() throws Exception {
        signIn();
        CreatBookListActivity activity = Robolectric.buildActivity(CreatBookListActivity.class,
                CreatBookListActivity.genIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Runs all pending main-thread tasks without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) activity.findViewById(R.id.tv_status).getParent()).performClick();
        assertEquals("Name your booklist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listMadeWhileMyBooklistsWasRecreatedShowsOnReturn() throws Exception {
        signIn();
        ActivityController<MyBookListActivity> controller = Robolectric.buildActivity(MyBookListActivity.class,
                MyBookListActivity.genIntent(RuntimeEnvironment.getApplication())).setup();
        // The add button opens the create screen, which is not run here; the test plays its part
        // below.
        controller.get().findViewById(R.id.book_mine_add).performClick();
        // The screen is rebuilt (e.g. rotated) while the create screen is open.
        MyBookListActivity activity = controller.recreate().get();
        View root = activity.findViewById(android.R.id.content);
        shadowOf(Looper.getMainLooper()).idle();
        // The list that the create screen saved for reader 10001.
        JsonObject made = server.find("booklists", "book_id", "502").deepCopy();
        made.addProperty("book_id", "590");
        made.addProperty("title", "Fresh list");
        server.list("booklists").add(made);

        // 0x10 is the request code sent back as the create screen's RESULT_OK; the recreated
        // activity must reload and show the new list.
        shadowOf(activity).callOnActivityResult(0x10, Activity.RESULT_OK, null);
        waitFor(() -> texts(root).contains("Fresh list"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void historyPickerReturnsOneTickedComic() throws Exception {
        signIn();
        ComicBean comic = new ComicBean();
        comic.setComicId("1005");
        ChapterInfo chapter = new ChapterInfo();
        chapter.setChapterId("100502");
        // A reading-history entry for comic 1005, chapter 100502, so the picker has a comic to
        // list.
        ReadSettingStore.saveComicBean(RuntimeEnvironment.getApplication(), comic, chapter, "1005021", "Chapter 2");
        AddBookComicFromHistoryActivity activity = Robolectric.buildActivity(AddBookComicFromHistoryActivity.class,
                AddBookComicFromHistoryActivity.genIntent(RuntimeEnvironment.getApplication())).setup().get();
        View root = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("Tide Runner"));
        // A tap on the comic's name goes to the nearest view that takes clicks: the row.
        View target = byText(root, "Tide Runner");
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
        // Ticks the row, then finishes; the result's "add_history_comic_list" extra must start
        // with comic 1005.
        activity.findViewById(R.id.finish_tv).performClick();
        List<ComicBean> picked = (List<ComicBean>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("add_history_comic_list");
        assertEquals("1005", picked.get(0).getComicId());
    }

    /** Signed in as the seeded reader 10001, as the login answer would save it. */
    private static void signIn() {
        // JSON shaped like a login answer, code "200" with uid and sign, parsed into AccountInfo
        // and saved as the current account.
        UserManager.getInstance().saveAccount(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"code\":\"200\",\"data\":{\"uid\":\"10001\",\"sign\":\"sign-10001\"}}", AccountInfo.class));
    }

    /**
     * Unlike texts, matches a TextView even when it is not shown; returns the first exact match
     * depth-first, or null.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins the shown texts, each followed by '|', depth-first; callers use contains, so "3
     * comics" would also match "13 comics".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Up to 150 rounds of 20 ms real sleep and 100 ms looper time, 15 s of app time, then fails
     * with "timed out" if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
