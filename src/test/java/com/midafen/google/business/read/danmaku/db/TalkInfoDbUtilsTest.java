/*
 * Tests that reading a page's stored talks drops entries older than a day, both from the result
 * and from the database. Three talks are saved for comic c1: an old and a new one on page p1, and
 * a new one on p2. Reading p1 should return only the new talk and leave one p1 row.
 */
package com.midafen.google.business.read.danmaku.db;

import android.app.Application;

import com.solmetec.library.dao.TalkInfoCacheDao;
import com.solmetec.library.greendao_bean.TalkInfoCache;
import com.solmetec.library.utils.MkzDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TalkInfoDbUtilsTest {

    @Test
    public void talksOlderThanADayAreDroppedWhenThePageIsRead() {
        // The helper must be set up before any save or query below.
        MkzDbHelper.init(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms, two days before now, past the one-day limit.
        TalkInfoDbUtils.save(talk("p1", "old", now - 2 * 24 * 60 * 60 * 1000L));
        TalkInfoDbUtils.save(talk("p1", "new", now));
        TalkInfoDbUtils.save(talk("p2", "other page", now));

        List<TalkInfoCache> talks = TalkInfoDbUtils.getTalkInfoWithPageId("c1", "p1");
        assertEquals(1, talks.size());
        assertEquals("new", talks.get(0).getContent());
        // Counting p1 rows straight from the DAO shows the old talk was deleted, not just left out
        // of the result.
        assertEquals(1, MkzDbHelper.createSession().getTalkInfoCacheDao().queryBuilder()
                .where(TalkInfoCacheDao.Properties.PageId.eq("p1")).count());
    }

    private static TalkInfoCache talk(String pageId, String content, long createTime) {
        TalkInfoCache cache = new TalkInfoCache();
        cache.setComicId("c1");
        cache.setPageId(pageId);
        cache.setContent(content);
        cache.setCreateTime(createTime);
        return cache;
    }
}
