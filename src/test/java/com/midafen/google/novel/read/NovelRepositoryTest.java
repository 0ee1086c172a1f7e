/*
 * Checks that NovelRepository keeps one reading record per novel. A second save for "n1" replaces
 * its chapter title instead of adding a row, and getAllEffectiveRecord drops the record whose
 * chapter title is null. MkzDbHelper must be initialised with the application before the singleton
 * is used.
 */
package com.midafen.google.novel.read;

import android.app.Application;

import com.solmetec.library.greendao_bean.NovelRecordBean;
import com.solmetec.library.utils.MkzDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NovelRepositoryTest {

    @Test
    public void aNewRecordForTheSameNovelReplacesTheOldOne() {
        MkzDbHelper.init(RuntimeEnvironment.getApplication());
        NovelRepository repository = NovelRepository.getInstance();
        // The repository is a process-wide singleton: start from an empty history.
        repository.delectAllRecord();
        // Three saves over two novel ids (n1 twice, n2 once) should leave two records. n2's record
        // has no chapter title.
        repository.saveNovelRecord(record("n1", "chapter 1", 100));
        repository.saveNovelRecord(record("n2", null, 150));
        repository.saveNovelRecord(record("n1", "chapter 2", 200));

        assertEquals("chapter 2", repository.getNovelRecord("n1").getChapterTitle());
        assertEquals(2, repository.getAllRecord().size());
        // Records without a chapter title are not offered as reading history.
        assertEquals(1, repository.getAllEffectiveRecord().size());
    }

    /**
     * Builds a record with only the novel id, chapter title and read time set.
     */
    private static NovelRecordBean record(String novelId, String chapterTitle, long readTime) {
        NovelRecordBean bean = new NovelRecordBean();
        bean.setObject_id(novelId);
        bean.setChapterTitle(chapterTitle);
        bean.setReadTime(readTime);
        return bean;
    }
}
