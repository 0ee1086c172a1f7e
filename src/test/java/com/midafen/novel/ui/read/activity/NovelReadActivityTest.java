/*
 * Tests NovelReadActivity through its PageLoader. Each test opens the reader by deep link, takes
 * the loader from the activity's PageView, and uses the shared waitFor until the chapter is laid
 * out. The tests cover turning pages within and across chapters, buying a paid chapter by tapping
 * its pay button while checking the user's gold on the server, and the feed advert choice when
 * every candidate has weight zero. setUp restarts the server signed out before each test.
 */
package com.midafen.novel.ui.read.activity;

import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.caldatec.google.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midafen.novel.ui.read.page.NovelReadConfig;
import com.midafen.novel.ui.read.page.PageLoader;
import com.midafen.novel.ui.read.page.PageView;
import com.midafen.stubserver.StubServer;
import com.solmetec.library.ad.factory.adfliter.NovelReadFeedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.midafen.novel.NovelScreensTest.logIn;
import static com.midafen.novel.NovelScreensTest.startSignedOut;
import static com.midafen.novel.NovelScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NovelReadActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startSignedOut();
    }

    @Test
    public void freeChapterIsLaidOutAndPagesTurn() throws Exception {
        PageLoader loader = open("2001", "200101");
        // Both the finished status and a current page are waited for, since the assertions read
        // that page.
        waitFor(() -> loader.getPageStatus() == NovelReadConfig.STATUS_FINISH && loader.getmCurPage() != null);

        assertEquals("Chapter 1", loader.getmCurPage().getLines().get(0));
        assertFalse(loader.getmCurPage().isShowBuy());
        assertTrue(loader.getmCurPageList().size() > 1);
        // next returns true when a turn happened, moving the position from 0 to 1.
        assertTrue(loader.next());
        assertEquals(1, loader.getPagePos());
    }

    @Test
    public void turningPastTheChapterEndOpensTheNextChapterAndBackAgain() throws Exception {
        PageLoader loader = open("2001", "200101");
        waitFor(() -> loader.getPageStatus() == NovelReadConfig.STATUS_FINISH && loader.getmCurPage() != null);
        // The loader skips to the last page of chapter 1 and stores its position, so the later
        // prev can be checked to land there and not on page 0.
        loader.skipToPage(loader.getmCurPageList().size() - 1);
        int lastPage = loader.getPagePos();

        // Turns at once when the next chapter was preloaded, else after it has been fetched.
        loader.next();
        waitFor(() -> "Chapter 2".equals(loader.getCurrentChapter().getTitle()));
        assertEquals(0, loader.getPagePos());

        // prev from page 0 of chapter 2 must go back to chapter 1's last page.
        assertTrue(loader.prev());
        assertEquals("Chapter 1", loader.getCurrentChapter().getTitle());
        assertEquals(lastPage, loader.getPagePos());
    }

    @Test
    public void paidChapterOpensOnlyAfterTheServerSellsIt() throws Exception {
        // This account must belong to uid 10002, whose gold is checked after buying.
        logIn("5550002", "secret2");
        PageLoader loader = open("2002", "200203");
        waitFor(() -> loader.getPageStatus() == NovelReadConfig.STATUS_FINISH && loader.getmCurPage() != null);
        assertTrue(loader.getmCurPage().isShowBuy());
        // An unbought chapter is laid out as a single page carrying the buy area.
        assertEquals(1, loader.getmCurPageList().size());

        // The tap goes to the centre of the pay button's rectangle on the pageView that open
        // stored.
        RectF buy = loader.pagePayDrawer.mBtnRectF;
        tap(pageView, buy.centerX(), buy.centerY());

        // Success is shown by the buy page being replaced with a page that has no buy area.
        waitFor(() -> loader.getmCurPage() != null && !loader.getmCurPage().isShowBuy());
        JsonObject user = server.find("users", "uid", "10002");
        // The VIP pays 80 percent of 30, rounded up.
        assertEquals(2000 - 24, user.get("gold").getAsInt());
    }

    @Test
    public void feedAdvertsAllWeightedZeroGiveNoAdvert() throws Exception {
        // The novel_read_bottom adverts are replaced with one entry of weight 0. Waiting for a
        // non-empty portrait list shows the fetch arrived, so the null that follows comes from the
        // weight, not from missing data.
        server.state().getAsJsonObject("adverts").add("novel_read_bottom", JsonParser.parseString(
                "[{\"record_id\":\"nrb-1\",\"type\":\"2\",\"advertiser\":\"5\",\"read_type\":\"1\",\"vip\":\"0\","
                        + "\"weight\":0,\"link\":\"unit-nrb-1\",\"start_time\":\"0\",\"end_time\":\"4102444800\"}]"));
        NovelReadFeedAd ads = NovelReadFeedAd.getInstance();
        ads.getAdData(null);
        waitFor(() -> !ads.getPortraitAdverts().isEmpty());
        // The reader's feed ad page asks this way; with none to show it gets null.
        assertNull(ads.getReadAdvert());
    }

    /**
     * Set by open to the most recently opened reader's page view; tap reads it in the paid-chapter
     * test.
     */
    private PageView pageView;

    private PageLoader open(String novelId, String chapterId) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("xmtj://novel/read?novelId=" + novelId + "&chapterId=" + chapterId));
        NovelReadActivity activity = Robolectric.buildActivity(NovelReadActivity.class, intent).setup().get();
        // The page view is looked up only once it exists in the activity.
        waitFor(() -> activity.findViewById(R.id.read_pv_page) != null);
        pageView = activity.findViewById(R.id.read_pv_page);
        return pageView.getPageLoader(null, null);
    }

    /**
     * Sends a down and an up at the same point 50 ms apart with no moves in between, so the view
     * receives a tap rather than a swipe.
     */
    private static void tap(PageView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
