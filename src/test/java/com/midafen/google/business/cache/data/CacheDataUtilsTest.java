/*
 * Tests CacheDataUtils against the database opened by MkzDbHelper, under a plain Application
 * instead of the app's own. The chapter test checks that chapters come back sorted by number and
 * that a re-save replaces the stored row. It also checks that only chapters with a non-zero status
 * count as cachable. The comic test checks that a save never lowers the stored total chapter
 * count.
 */
package com.midafen.google.business.cache.data;

import android.app.Application;

import com.midafen.google.bean.ComicDetail;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;
import com.solmetec.library.greendao_bean.ComicCacheBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.MkzDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheDataUtilsTest {

    @Before
    public void openDatabase() {
        // The database is initialised before each test, ahead of any CacheDataUtils call.
        MkzDbHelper.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chaptersComeBackInNumberOrderAndResavingUpdatesTheStoredRow() {
        assertEquals(true, CacheDataUtils.insertOrUpdate(chapter("c1", "ch2", 2, 0)));
        // ch1 is saved after ch2 but has a lower number, so insertion order alone would fail the
        // ordering checks below.
        CacheDataUtils.insertOrUpdate(chapter("c1", "ch1", 1, 0));
        // A fresh entity without id for a stored chapter takes over that row.
        CacheDataUtils.insertOrUpdate(chapter("c1", "ch1", 1, 50));

        List<ChapterCacheInfo> chapters = CacheDataUtils.getChapterInfo("c1");
        // Two rows, not three: the third save replaced ch1's row.
        assertEquals(2, chapters.size());
        assertEquals("ch1", chapters.get(0).getChapterId());
        assertEquals(50, chapters.get(0).getStatus());
        assertEquals("ch2", chapters.get(1).getChapterId());
        // Only chapters chosen for caching (status other than 0) can be cached.
        ComicCacheBean comic = new ComicCacheBean();
        comic.setComicId("c1");
        // Only ch1 has a non-zero status (50); ch2 was saved with 0.
        assertEquals(1, CacheDataUtils.getCachableChapter(comic).size());
    }

    @Test
    public void savingAComicNeverLowersItsStoredChapterCount() {
        ComicDetail detail = new ComicDetail();
        detail.setComicId("c2");
        detail.setComicName("Comic two");
        ComicCacheBean comic = ComicCacheBean.create("u1", detail);
        comic.setTotalChapter(120);
        CacheDataUtils.insertOrUpdate(comic);

        ComicCacheBean stored = CacheDataUtils.getComicBean("c2");
        // The stored total is lowered from 120 to 100 and saved again, yet 120 is read back.
        stored.setTotalChapter(100);
        CacheDataUtils.insertOrUpdate(stored);

        assertEquals(120, CacheDataUtils.getComicBean("c2").getTotalChapter());
        // The second save updated the existing comic instead of adding another.
        assertEquals(1, CacheDataUtils.getAllComic().size());
    }

    /**
     * Builds an unsaved chapter entity for user "u1" with the given ids, number and status.
     */
    private static ChapterCacheInfo chapter(String comicId, String chapterId, int number, int status) {
        ChapterInfo info = new ChapterInfo();
        info.setChapterId(chapterId);
        info.setNumber(number);
        ChapterCacheInfo cacheInfo = ChapterCacheInfo.create("u1", comicId, info, "!page-800-x");
        cacheInfo.setStatus(status);
        return cacheInfo;
    }
}
