/*
 * End-to-end tests of the novel screens. Each test opens an activity through a deep-link intent,
 * or hosts NovelHomeFragment, lets it talk to the StubServer started in setUp, and then waits for
 * expected text on screen or expected data on the server. Shared helpers do the work: waitFor
 * polls a condition while advancing the main looper, hasText searches a view tree for exact text,
 * logIn drives LoginActivity, and onShelf reads the server's collections for uid 10001.
 * NovelReadActivityTest reuses startSignedOut, logIn and waitFor. Tests that change server data or
 * routes do so before opening the screen that reads them.
 */
package com.midafen.novel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.caldatec.google.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midafen.google.business.detail.comment.CommentReplyListActivity;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.novel.bookshelf.NovelBookShelfActivity;
import com.midafen.novel.ui.NovelCacheService;
import com.midafen.novel.ui.category.NovelCategoryActivity;
import com.midafen.novel.ui.category.list.NovelCategoryListActivity;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.ui.detail.activity.NovelDetailActivity;
import com.midafen.novel.ui.detail.activity.NovelDirectoryActivity;
import com.midafen.novel.ui.home.NovelChannelActivity;
import com.midafen.novel.ui.home.NovelHomeFragment;
import com.midafen.novel.ui.rank.NovelRankActivity;
import com.midafen.novel.ui.read.activity.NovelReadActivity;
import com.midafen.novel.ui.search.NovelSearchActivity;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;
import com.solmetec.library.greendao_bean.NovelCacheBean;
import com.solmetec.library.greendao_bean.NovelChapterCacheInfo;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.DbUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The novel screens driven through their own links against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NovelScreensTest {

    /**
     * A fresh server per test. Tests add to its lists to arrange data, and read them to check what
     * the screens sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startSignedOut();
    }

    /**
     * Starts the server stand-in. Statics outlive a test in Robolectric's sandbox: start signed out,
     * with no cached novels.
     */
    public static StubServer startSignedOut() throws Exception {
        StubServer server = AppTestSupport.startServer();
        // Clearing uid and sign leaves the app signed out, so only tests that call logIn act as a
        // user.
        BaseUserManager.mUid = null;
        BaseUserManager.mSign = null;
        // NovelInfoManager's instance is held in the private static field novelInfoManager.
        // Nulling it through reflection keeps one test from seeing the instance left by another.
        Field cache = NovelInfoManager.class.getDeclaredField("novelInfoManager");
        cache.setAccessible(true);
        cache.set(null, null);
        return server;
    }

    @Test
    public void homeTabFillsItsSectionsFromTheServer() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NovelHomeFragment.newInstance(0)).commitNow();
        // One known title marks that the home data arrived. Each of the four section lists must
        // then gain at least one child, each waited for in turn.
        waitFor(() -> hasText(host.getWindow().getDecorView(), "Star Bakery"));
        for (int id : new int[]{R.id.novel_rv_rs, R.id.novel_rv_rq, R.id.novel_rv_new, R.id.novel_rv_sell}) {
            waitFor(() -> ((ViewGroup) host.findViewById(id)).getChildCount() > 0);
        }
    }

    @Test
    public void channelListsTheNovelsOfItsSection() throws Exception {
        Activity channel = open(NovelChannelActivity.class, "xmtj://mkz/novel/channel?channelType=0");
        waitFor(() -> hasText(channel.getWindow().getDecorView(), "The Quiet Sword"));
    }

    @Test
    public void rankListsThePopularNovels() throws Exception {
        Activity rank = open(NovelRankActivity.class, "xmtj://mkz/novel/rank?gender=1&index=1");
        waitFor(() -> hasText(rank.getWindow().getDecorView(), "Wind Letters"));
    }

    @Test
    public void categoryListKeepsToItsTheme() throws Exception {
        Activity list = open(NovelCategoryListActivity.class, "xmtj://mkz/novel/category/list?themeId=2");
        waitFor(() -> hasText(list.getWindow().getDecorView(), "The Quiet Sword"));
        // The absent title is checked only once, right after the first expected title shows.
        assertFalse(hasText(list.getWindow().getDecorView(), "Wind Letters"));
    }

    @Test
    public void categoryFirstTabShowsTheThemesForHim() throws Exception {
        Activity category = open(NovelCategoryActivity.class, "xmtj://mkz/novel/category");
        ViewPager pager = category.findViewById(R.id.view_pager);
        Fragment first = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // The null check comes first because the page's view may not exist yet when the activity
        // finishes setup.
        waitFor(() -> first.getView() != null && hasText(first.getView(), "Fantasy"));
        assertFalse(hasText(first.getView(), "Romance"));
    }

    @Test
    public void searchFindsANovelByItsTitle() throws Exception {
        Activity search = open(NovelSearchActivity.class, "xmtj://novel/search?searchWord=Bakery");
        // The search word comes from the link, and clicking cancel_sure runs the search. Results
        // are searched only inside result_content, so the word typed in the input box cannot
        // satisfy the check.
        search.findViewById(R.id.cancel_sure).performClick();
        waitFor(() -> hasText(search.findViewById(R.id.result_content), "Star Bakery"));
        assertFalse(hasText(search.findViewById(R.id.result_content), "Wind Letters"));
    }

    @Test
    public void directoryShowsAnAfternoonChapterTime() throws Exception {
        Activity directory = open(NovelDirectoryActivity.class, "xmtj://novel/directory?storyId=2001");
        // Chapter 200101 starts at 1765086400 s, 13:46 in the app's GMT+8.
        waitFor(() -> hasText(directory.getWindow().getDecorView(), "Chapter 1"));
        assertTrue(hasText(directory.getWindow().getDecorView(), "2025-12-07 13:46"));
    }

    @Test
    public void detailPutsTheNovelOnTheShelf() throws Exception {
        // onShelf reads collections for uid 10001, so this account must belong to that user in the
        // server's data.
        logIn("5550001", "secret1");
        Activity detail = open(NovelDetailActivity.class, "xmtj://novel/detail?novelId=2001");
        waitFor(() -> hasText(detail.getWindow().getDecorView(), "Wind Letters"));
        // 2001 is ongoing and has an intro text.
        assertTrue(((TextView) detail.findViewById(R.id.novel_detail_intro_theme)).getText().toString().endsWith("Ongoing"));
        assertTrue(detail.findViewById(R.id.introduction).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.novel_content_collect_parent).performClick();
        // The collect request is asynchronous, so the test polls the server's collections instead
        // of checking once.
        waitFor(() -> onShelf("2001"));
    }

    @Test
    public void loginReloadShowsEachRelatedNovelOnce() throws Exception {
        Activity detail = open(NovelDetailActivity.class, "xmtj://novel/detail?novelId=2001");
        ViewGroup related = detail.findViewById(R.id.recommend_scroll_layout);
        // The old first child is kept so the test can see when login rebuilds the list.
        waitFor(() -> related.getChildCount() == 5);
        View first = related.getChildAt(0);
        logIn("5550001", "secret1");
        // A new first child shows the list was rebuilt after login. Exactly 5 children then shows
        // the reload replaced the earlier five instead of appending to them, which would give 10.
        waitFor(() -> related.getChildCount() > 0 && related.getChildAt(0) != first);
        assertEquals(5, related.getChildCount());
    }

    @Test
    public void replyOpensWithTheWholeComment() throws Exception {
        // A deep copy of comment 3 gets a new id and content containing a percent sign, and is
        // added before the detail opens. The copy leaves comment 3 unchanged.
        JsonObject comment = server.find("comments", "comment_id", "3").deepCopy();
        comment.addProperty("comment_id", "30");
        comment.addProperty("content", "Worth 100% of my time");
        server.list("comments").add(comment);
        logIn("5550001", "secret1");
        Activity detail = open(NovelDetailActivity.class, "xmtj://novel/detail?novelId=2001");
        waitFor(() -> hasText(detail.findViewById(R.id.novel_detail_comment_content), "Worth 100% of my time"));
        ViewGroup rows = detail.findViewById(R.id.novel_detail_comment_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (hasText(rows.getChildAt(i), "Worth 100% of my time")) {
                rows.getChildAt(i).performClick();
            }
        }
        // The click only records an intent on the shadow application. The reply screen is built
        // from that intent, so it gets exactly the extras the detail passed.
        Intent reply = shadowOf(detail.getApplication()).getNextStartedActivity();
        Activity replies = Robolectric.buildActivity(CommentReplyListActivity.class, reply).setup().get();
        waitFor(() -> hasText(replies.getWindow().getDecorView(), "Worth 100% of my time"));
    }

    @Test
    public void shelfShowsTheCollectedNovels() throws Exception {
        logIn("5550001", "secret1");
        Activity detail = open(NovelDetailActivity.class, "xmtj://novel/detail?novelId=2004");
        waitFor(() -> hasText(detail.getWindow().getDecorView(), "Lantern Street"));
        detail.findViewById(R.id.novel_content_collect_parent).performClick();
        waitFor(() -> onShelf("2004"));
        // Reading chapter 2 moves the cell's progress on.
        open(NovelReadActivity.class, "xmtj://novel/read?novelId=2004&chapterId=200402");
        // Waiting for novel_read on user 10001 ensures the reading progress reached the server
        // before the shelf loads it.
        waitFor(() -> server.find("users", "uid", "10001").has("novel_read"));

        Activity shelf = open(NovelBookShelfActivity.class, "xmtj://mkz/novel/bookshelf");
        ((ViewPager) shelf.findViewById(R.id.pager)).setCurrentItem(1);
        waitFor(() -> hasText(shelf.getWindow().getDecorView(), "Lantern Street"));
        // "Read 2 ch./3 ch." means chapter 2 of the novel's 3 is the progress saved by the read
        // above.
        waitFor(() -> hasText(shelf.getWindow().getDecorView(), "Read 2 ch./3 ch."));
    }

    @Test
    public void shelfRetriesAFailedNextPageOnlyFromItsFooter() throws Exception {
        logIn("5550001", "secret1");
        server.list("collections").add(JsonParser.parseString("{\"uid\":\"10001\",\"story_id\":\"2004\"}"));
        // The original handler is saved so the override can pass requests to it, and so it can be
        // put back at the end.
        StubServer.Route shelfPage = server.route("GET", "/story/collection/");
        AtomicInteger secondPageAsked = new AtomicInteger();
        // Only the first page_num=2 request fails, with a 500. Later page-2 requests and all other
        // pages go to the saved handler. The counter counts every page-2 request, including the
        // failed one.
        server.on("GET", "/story/collection/", req -> "2".equals(req.param("page_num")) && secondPageAsked.getAndIncrement() == 0
                ? StubServer.fail("500", "busy") : shelfPage.handle(req));

        Activity shelf = open(NovelBookShelfActivity.class, "xmtj://mkz/novel/bookshelf");
        ViewPager pager = shelf.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        waitFor(() -> hasText(shelf.getWindow().getDecorView(), "Lantern Street"));
        View retry = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.loading_error);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // Layout passes with the list's end in sight ask for nothing more until the footer is tapped.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // After about 50 looper rounds with the list's end in view, the single page-2 request
        // shows no retry happened on its own.
        assertEquals(1, secondPageAsked.get());
        retry.performClick();
        // One tap on the footer must cause exactly one more page-2 request, bringing the count to
        // 2.
        waitFor(() -> secondPageAsked.get() == 2);
        server.on("GET", "/story/collection/", shelfPage);
    }

    @Test
    public void downloadKeepsOnlyTheChaptersTheServerLetsThrough() throws Exception {
        logIn("5550001", "secret1");
        Activity detail = open(NovelDetailActivity.class, "xmtj://novel/detail?novelId=2001");
        waitFor(() -> hasText(detail.getWindow().getDecorView(), "Wind Letters"));
        // The download icon opens a popup, which lives in its own window, so popupView is used to
        // find its pay button.
        detail.findViewById(R.id.novel_iv_download).performClick();
        waitFor(() -> popupView(R.id.download_cache_btn_pay) != null);
        popupView(R.id.download_cache_btn_pay).performClick();
        // The pay button's service start is only recorded. The test then builds NovelCacheService
        // from that intent and starts it by hand.
        waitFor(() -> shadowOf(detail.getApplication()).peekNextStartedService() != null);

        Intent start = shadowOf(detail.getApplication()).getNextStartedService();
        Robolectric.buildService(NovelCacheService.class, start).create().startCommand(0, 1);
        // Chapters 200101 and 200102 must be stored with text, and 200103 must not be.
        waitFor(() -> downloaded("200102"));
        assertTrue(downloaded("200101"));
        assertFalse(downloaded("200103"));
    }

    @Test
    public void downloadQueueMarksEachNovelComplete() throws Exception {
        queueAndStart();
        waitFor(() -> DbUtils.query("2005").getCacheStatus() == NovelCacheBean.STATUS_SUCCESS
                && DbUtils.query("2006").getCacheStatus() == NovelCacheBean.STATUS_SUCCESS);
    }

    @Test
    public void downloadQueueKeepsANovelWithAFailedChapterFromComplete() throws Exception {
        // Empty content on 2006's first chapter makes that chapter fail. The test expects 2005 to
        // complete while 2006 stays in STATUS_CACHING.
        server.find("novels", "story_id", "2006").getAsJsonArray("chapters").get(0).getAsJsonObject().addProperty("content", "");
        queueAndStart();
        waitFor(() -> DbUtils.query("2005").getCacheStatus() == NovelCacheBean.STATUS_SUCCESS);
        assertEquals(NovelCacheBean.STATUS_CACHING, DbUtils.query("2006").getCacheStatus());
    }

    /** Queues 2005 and 2006 with their chapters and starts caching from 2006, the newest. */
    private static void queueAndStart() {
        // Chapter ids are story id plus "01" or "02", for example "200501" and "200502". Every
        // novel starts PENDING and every chapter WAITING.
        for (String storyId : new String[]{"2005", "2006"}) {
            NovelCacheBean novel = new NovelCacheBean();
            novel.setStory_id(storyId);
            novel.setTitle(storyId);
            novel.setCacheStatus(NovelCacheBean.STATUS_PENDING);
            DbUtils.insertOrUpdate(novel);
            for (String chapterId : new String[]{storyId + "01", storyId + "02"}) {
                NovelChapterCacheInfo chapter = new NovelChapterCacheInfo();
                chapter.setStory_id(storyId);
                chapter.setChapter_id(chapterId);
                chapter.setCacheStatus(NovelChapterCacheInfo.CACHE_STATUS_WAITING);
                DbUtils.insertOrUpdate(chapter);
            }
        }
        // The start intent names 2006, so caching begins there.
        Intent start = NovelCacheService.getServiceIntent(RuntimeEnvironment.getApplication(), "2006", NovelCacheService.ACTION_START);
        Robolectric.buildService(NovelCacheService.class, start).create().startCommand(0, 1);
    }

    /**
     * A chapter of novel 2001 counts as downloaded only when its cache row exists and has
     * non-empty content.
     */
    private static boolean downloaded(String chapterId) {
        NovelChapterCacheInfo info = DbUtils.query("2001", chapterId);
        return info != null && !TextUtils.isEmpty(info.getContent());
    }

    /** A view of the shown popup (popups are windows of their own). */
    @SuppressWarnings("unchecked")
    private static View popupView(int id) {
        try {
            // WindowManagerGlobal is a hidden platform class, so it is reached through reflection.
            // Its mViews list holds the root view of each attached window, popups included.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            for (View root : (List<View>) views.get(global)) {
                // The first window root that contains the id wins. The method returns null when no
                // root contains it.
                if (root.findViewById(id) != null) {
                    return root.findViewById(id);
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            // A reflection failure is turned into an AssertionError so the test fails instead of
            // quietly getting null.
            throw new AssertionError(e);
        }
    }

    private boolean onShelf(String storyId) {
        for (JsonElement e : server.filter("collections", "uid", "10001")) {
            // Entries without a story_id are skipped before the comparison.
            if (e.getAsJsonObject().has("story_id") && storyId.equals(e.getAsJsonObject().get("story_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills in the account and password, taps login, and waits until LoginActivity is finishing.
     * waitFor fails the test if a wrong login keeps the screen open.
     */
    public static void logIn(String account, String password) throws InterruptedException {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(login::isFinishing);
        // A finished screen is destroyed, as on a device, so its login listener is gone.
        controller.pause().stop().destroy();
    }

    private static Activity open(Class<? extends Activity> screen, String link) {
        // The link goes in as the intent's data, and each screen reads its parameters from the
        // link's query.
        return Robolectric.buildActivity(screen, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the whole text, so a partial match does not count. Children are
        // searched depth first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs at most 300 rounds. Each round sleeps 20 ms of real time so background threads can
     * progress, then moves the main looper's clock 100 ms so posted and delayed tasks run. The
     * worst case is about 6 s real and 30 s looper time before the final check reports "timed
     * out".
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
