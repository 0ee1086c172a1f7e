/*
 * Tests the comic reader against the stub server. Each test opens a ReadActivity for a seeded
 * comic and chapter, then drives it through the fee page, buying with gold, auto-buy of the next
 * chapter, page images, tap gestures, an empty chapter, a taken-down comic, and a video advert
 * with no player. The helper open builds the intent, page finds the shown page image, and
 * requested checks the stub's request log. The class's own waitFor polls longer than the shared
 * one. Some tests run fixed wait loops because the state they check can still change after it
 * first appears.
 */
package com.midafen.google.business.read;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caldatec.google.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mivaza.view.BigImageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.midafen.google.bean.auth.AccountInfo;
import com.midafen.google.business.ad.MkzTaskManage;
import com.midafen.google.business.user.UserManager;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;
import com.solmetec.library.ad.factory.adfliter.ReadVideoAd;
import com.solmetec.library.base.bean.ComicBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new stub server starts for each test, before the account that points requests at it is
        // saved.
        server = AppTestSupport.startServer();
        // Signed in as the seeded reader 10001 (500 gold, not VIP), as the login answer would save it.
        UserManager.getInstance().saveAccount(RuntimeEnvironment.getApplication(), new Gson().fromJson(
                "{\"code\":\"200\",\"data\":{\"uid\":\"10001\",\"sign\":\"sign-10001\"}}", AccountInfo.class));
        UserManager.getInstance().updateFundInfo(RuntimeEnvironment.getApplication());
        // Fee pages compare the price with the user's gold, so reading starts only once fund info
        // shows 500 gold.
        waitFor(() -> UserManager.getInstance().getFundInfo() != null && UserManager.getInstance().getFundInfo().getGold() == 500);
    }

    @Test
    public void paidChapterShowsFeePageAndBuyingWithGoldOpensIt() throws Exception {
        ReadActivity activity = open("1002", "100203");
        waitFor(() -> activity.findViewById(R.id.normal_buy) != null && activity.findViewById(R.id.normal_buy).isShown());
        // The reader asks for the access check but not the pages, so a locked chapter's content is
        // never fetched before purchase.
        assertTrue(requested("chapter/read/check/?chapter_id=100203"));
        assertTrue(!requested("chapter/content/?chapter_id=100203"));
        // The fee page fills the reader, so the next chapter's fee page is not stacked under it.
        View feePage = (View) activity.findViewById(R.id.normal_layout).getParent();
        assertEquals(activity.findViewById(R.id.scale_recycler).getHeight(), feePage.getHeight());

        activity.findViewById(R.id.normal_buy).performClick();
        waitFor(() -> requested("chapter/content/?chapter_id=100203"));
        // 500 gold less 470 left means this chapter costs 30 gold.
        assertEquals(470, server.find("users", "uid", "10001").get("gold").getAsInt());
        assertTrue(server.filter("purchases", "chapter_id", "100203").size() == 1);
        // Buying also sends a click event to the server's event log.
        assertTrue(server.filter("events", "kind", "click").size() > 0);
    }

    @Test
    public void buyingTheChapterReadOnIntoShowsThatChapter() throws Exception {
        ReadActivity activity = open("1002", "100202");
        TextView chapter = activity.findViewById(R.id.chapter);
        // The chapter title is shown only once the chapter has loaded, so it is awaited before
        // moving on.
        waitFor(() -> chapter.getText().toString().startsWith("Ch. 2"));
        activity.findViewById(R.id.next_chapter).performClick();
        waitFor(() -> activity.findViewById(R.id.normal_buy) != null && activity.findViewById(R.id.normal_buy).isShown());
        // The paid pages answer after the chapter list that the purchase reloads.
        StubServer.Route content = server.route("GET", "/comic/chapter/content/");
        server.on("GET", "/comic/chapter/content/", req -> {
            Thread.sleep(500);
            return content.handle(req);
        });
        activity.findViewById(R.id.normal_buy).performClick();
        // A fixed 30 rounds of about 100 ms run both the reload and the delayed pages, whatever
        // order they answer in. Polling for "Ch. 3" could stop before a late answer changed the
        // title again.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        server.on("GET", "/comic/chapter/content/", content);
        assertTrue(chapter.getText().toString().startsWith("Ch. 3"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nextChapterBoughtAutomaticallyOpens() throws Exception {
        ReadActivity activity = open("1002", "100203");
        TextView chapter = activity.findViewById(R.id.chapter);
        waitFor(() -> activity.findViewById(R.id.normal_buy) != null && activity.findViewById(R.id.normal_buy).isShown());
        // Turning on auto-buy before buying makes the reader buy chapter 100204 as well when it
        // loads.
        activity.findViewById(R.id.normal_auto_check).performClick();
        activity.findViewById(R.id.normal_buy).performClick();
        // The next chapter, bought automatically, loads while the purchase reloads the chapter list.
        waitFor(() -> requested("chapter/content/?chapter_id=100204"));
        // About 2 s of extra rounds let the chapter-list reload settle, so the next-chapter click
        // works on the final list.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        activity.findViewById(R.id.next_chapter).performClick();
        // Going to Ch. 4 without a fee page shows chapter 100204 was bought automatically.
        waitFor(() -> chapter.getText().toString().startsWith("Ch. 4"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void freeChapterShowsItsPageAtTheReadersWidth() throws Exception {
        ReadActivity activity = open("1002", "100201");
        View recycler = activity.findViewById(R.id.scale_recycler);
        // hasImage becomes true only after the image has been set on the drawee, so the width is
        // checked on a laid-out, loaded page.
        waitFor(() -> page(recycler) != null && page(recycler).getHierarchy().hasImage());
        assertEquals(recycler.getWidth(), page(recycler).getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapInTheMiddleOfAShownPageTogglesTheMenu() throws Exception {
        ReadActivity activity = open("1002", "100201");
        View recycler = activity.findViewById(R.id.scale_recycler);
        waitFor(() -> page(recycler) != null && page(recycler).getHierarchy().hasImage());
        boolean menuShown = activity.isShowMenu();
        // The page's image takes clicks, so the tap must still reach the reader's gesture detector.
        float x = recycler.getWidth() / 2f;
        float y = recycler.getHeight() / 2f + 40;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a single tap.
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recycler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The test checks that the menu state changes, so it passes whether the menu started shown
        // or hidden.
        waitFor(() -> activity.isShowMenu() != menuShown);
    }

    @Test
    public void chapterWithNoPagesShowsTheErrorView() throws Exception {
        // The content route answers with an empty page list; the route is not put back in this
        // test.
        server.on("GET", "/comic/chapter/content/", req -> StubServer.ok(new JsonArray()));
        ReadActivity activity = open("1002", "100201");
        // Waiting for the request first makes sure the error view comes from the empty answer and
        // not from a load still in progress.
        waitFor(() -> requested("chapter/content/?chapter_id=100201"));
        waitFor(() -> activity.findViewById(R.id.error).getVisibility() == View.VISIBLE);
    }

    @Test
    public void takenDownComicOpensUnshelvesPage() throws Exception {
        ReadActivity activity = open("1009", "100901");
        waitFor(activity::isFinishing);
        // The reader finishes itself and starts the unshelved page in its place.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComicUnshelvesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void videoAdvertWithoutLoaderClosesTheLoadingDialog() throws Exception {
        // A Tencent video advert: no loader in the app plays it.
        server.state().getAsJsonObject("adverts").add("read", JsonParser.parseString(
                "[{\"record_id\":\"read-1\",\"type\":\"2\",\"advertiser\":\"3\",\"read_type\":\"1\",\"vip\":\"0\","
                        + "\"weight\":1,\"link\":\"unit-read-1\",\"start_time\":\"0\",\"end_time\":\"4102444800\"}]"));
        // Loads advert data from the server into the read-video advert store, which the wait below
        // polls.
        MkzTaskManage.getInstance().getReadAdData();
        waitFor(() -> !ReadVideoAd.getInstance().getPortraitAdverts().isEmpty());
        // Any status but "2" lets the fee page offer the video.
        MkzTaskManage.getInstance().setAd_status("1");
        ComicBean comic = new ComicBean();
        comic.setComicId("1002");
        // The comic is marked as showing adverts, so its fee page can offer the video button.
        comic.setIs_ad("1");
        ReadActivity activity = Robolectric.buildActivity(ReadActivity.class,
                ReadActivity.genIntent(RuntimeEnvironment.getApplication(), comic, "100203", null, false)).setup().get();
        waitFor(() -> activity.findViewById(R.id.normal_read_view_ad_ticket_btn) != null
                && activity.findViewById(R.id.normal_read_view_ad_ticket_btn).isShown());
        activity.findViewById(R.id.normal_read_view_ad_ticket_btn).performClick();
        // Runs the main-thread work the click posted, so the dialog has already opened and closed
        // when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds a comic holding only its id and opens the reader at the given chapter, with the extra
     * argument null and the flag false.
     */
    private ReadActivity open(String comicId, String chapterId) {
        ComicBean comic = new ComicBean();
        comic.setComicId(comicId);
        return Robolectric.buildActivity(ReadActivity.class,
                ReadActivity.genIntent(RuntimeEnvironment.getApplication(), comic, chapterId, null, false)).setup().get();
    }

    /** The drawee the first page's image is shown in, once the loader has handed it the file. */
    private static SimpleDraweeView page(View recycler) {
        BigImageView image = recycler.findViewById(com.github.R.id.image);
        // Null until the image view exists and has been handed its first child, so callers can
        // poll it without a null check.
        return image == null || image.getChildCount() == 0 ? null : (SimpleDraweeView) image.getChildAt(0);
    }

    /**
     * Matches any part of a logged request, query included; a short part can match longer ids that
     * start with it.
     */
    private boolean requested(String part) {
        for (String r : server.requests()) {
            if (r.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * At most 300 rounds: each sleeps 20 ms so background requests can answer, then runs up to 100
     * ms of main-looper work. That is at least 6 s of real time before failing with "timed out".
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
