/*
 * Tests the bookshelf against the stub server as reader 10001. setUp saves a local read of comic
 * 1005 kept only by ids and hosts a BookshelfFragment in a bare FragmentActivity. The shelf tests
 * use shelfShowingIronBlossom, which adds a favourite of comic 1002 on the server and hosts a
 * FavoriteListFragment in its own activity. All checks look for strings in texts(), which joins
 * every shown TextView's text with '|'.
 */
package com.midafen.google.business.main.bookshelf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caldatec.google.R;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.midafen.google.bean.auth.AccountInfo;
import com.midafen.google.booklist.BookListActivity;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.UserManager;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookshelfFragmentTest {

    private FragmentActivity activity;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Signed in as the seeded reader 10001, as the login answer would save it.
        UserManager.getInstance().saveAccount(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"code\":\"200\",\"data\":{\"uid\":\"10001\",\"sign\":\"sign-10001\"}}", AccountInfo.class));
        // A read kept on the phone, known only by its ids.
        ComicBean comic = new ComicBean();
        comic.setComicId("1005");
        ChapterInfo chapter = new ChapterInfo();
        chapter.setChapterId("100502");
        ReadSettingStore.saveComicBean(RuntimeEnvironment.getApplication(), comic, chapter, "1005021", "Chapter 2");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow makes the fragment's views exist before setUp returns.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BookshelfFragment()).commitNow();
    }

    @Test
    public void historyTabShowsLocalReadWithServerDetails() throws Exception {
        // Only ids were saved locally, so "Tide Runner" appearing shows the server details were
        // fetched.
        waitFor(() -> texts(activity.findViewById(android.R.id.content)).contains("Tide Runner"));
    }

    @Test
    public void shelfTabShowsTheReadChapter() throws Exception {
        // Iron Blossom is read to chapter 2 in the seeded history.
        FragmentActivity host = shelfShowingIronBlossom().getActivity();
        // Each text ends in '|', so this matches a view reading "Iron Blossom" followed, in
        // traversal order, by one reading "Read 2/4".
        waitFor(() -> texts(host.findViewById(android.R.id.content)).contains("Iron Blossom|Read 2/4"));
    }

    @Test
    public void pullDownAfterTheLastFavouriteIsGoneEmptiesTheShelf() throws Exception {
        FavoriteListFragment shelf = shelfShowingIronBlossom();
        FragmentActivity host = shelf.getActivity();
        // Unfavourited elsewhere: the next first page comes back empty.
        for (int i = server.list("collections").size() - 1; i >= 0; i--) {
            if ("10001".equals(server.list("collections").get(i).getAsJsonObject().get("uid").getAsString())) {
                server.list("collections").remove(i);
            }
        }
        // A null refresh view is passed; only the reload matters.
        shelf.onPullDownToRefresh(null);
        waitFor(() -> !texts(host.findViewById(android.R.id.content)).contains("Iron Blossom"));
    }

    @Test
    public void shelfSwipedAwayAndBackStillShowsItsComics() throws Exception {
        FavoriteListFragment shelf = shelfShowingIronBlossom();
        FragmentActivity host = shelf.getActivity();
        // A pager drops the page's view when it scrolls away and makes it again, first as a
        // neighbour, when the user comes back.
        host.getSupportFragmentManager().beginTransaction().detach(shelf).commitNow();
        // The visibility hint is toggled as a pager would: hidden while detached, visible once
        // attached again.
        shelf.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().attach(shelf).commitNow();
        shelf.setUserVisibleHint(true);
        waitFor(() -> texts(host.findViewById(android.R.id.content)).contains("Iron Blossom"));
    }

    @Test
    public void booklistButtonOpensBooklists() throws Exception {
        // The button belongs to the BookshelfFragment added in setUp.
        activity.findViewById(R.id.iv_booklist).performClick();
        assertEquals(BookListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first walk that appends the text of each shown TextView, subclasses included, followed
     * by '|'. isShown also needs every ancestor visible, so hidden pages add nothing.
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

    /** The shelf of 10001, who favourites Iron Blossom, once it lists that comic. */
    private FavoriteListFragment shelfShowingIronBlossom() throws Exception {
        // Adds the favourite straight into the server's collections list before the shelf loads.
        server.list("collections").add(JsonParser.parseString("{\"uid\":\"10001\",\"comic_id\":\"1002\"}"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FavoriteListFragment shelf = new FavoriteListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shelf).commitNow();
        // The load is started explicitly, then the helper waits for the comic to appear.
        shelf.refreshListView();
        waitFor(() -> texts(host.findViewById(android.R.id.content)).contains("Iron Blossom"));
        return shelf;
    }

    /**
     * Makes up to 150 rounds of a 20 ms sleep plus 100 ms of main-looper time before failing with
     * "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
