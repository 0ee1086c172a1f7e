/*
 * Keeps per-comic chapter read records in the ReadRecordForRedDotShow table.
 * saveCurrentReadChapter writes one record on the io scheduler without waiting or reporting
 * errors. getReadRecordComicBean returns a comic's records after pruning stale ones from both the
 * table and the returned list. The age check uses the chapter's start time copied in at save time,
 * not the moment the chapter was read.
 */
package com.midafen.google.business.cache.data;

import android.database.sqlite.SQLiteException;

import com.solmetec.library.dao.ReadRecordForRedDotShowDao;
import com.solmetec.library.greendao_bean.ReadRecordForRedDotShow;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.MkzDbHelper;
import com.solmetec.library.utils.MkzTimeUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public final class ReadRecordUtils {

    private ReadRecordUtils() {
    }

    /**
     * Reads every record for the comic id and deletes expired ones as a side effect, so each call
     * may write to the database.
     */
    public static List<ReadRecordForRedDotShow> getReadRecordComicBean(String comicID) {
        ReadRecordForRedDotShowDao recordForRedDotShowDao = MkzDbHelper.createSession()
                .getReadRecordForRedDotShowDao();
        QueryBuilder qb = recordForRedDotShowDao.queryBuilder();
        qb.where(ReadRecordForRedDotShowDao.Properties.ComicID.eq(comicID));
        List<ReadRecordForRedDotShow> list = qb.list();
        // Removal goes through the iterator so the list can shrink during the loop without a
        // ConcurrentModificationException.
        for (Iterator<ReadRecordForRedDotShow> it = list.iterator(); it.hasNext(); ) {
            ReadRecordForRedDotShow record = it.next();
            // startTime is in seconds and is scaled to milliseconds. Records older than 7 days
            // (604,800,000 ms) are deleted from the database and removed from the returned
            // list.
            if (MkzTimeUtils.getCurrentTimeMillis() - record.getStartTime() * 1000L > 7 * 24 * 60 * 60 * 1000L) {
                ReadRecordUtils.deleteReadRecordComicBean(record);
                it.remove();
            }
        }
        return list;
    }

    /**
     * Fire-and-forget: returns at once while the save runs on the io scheduler, and the empty
     * subscriber callbacks discard completion and any error.
     */
    public static void saveCurrentReadChapter(final ChapterInfo chapterInfo, final String comicId) {
        Observable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // A fresh record is built on each call from the chapter id, the comic id and the
                // chapter's start time; whether save inserts or updates depends on the entity's
                // key.
                ReadRecordForRedDotShow record = new ReadRecordForRedDotShow();
                record.setChapterID(chapterInfo.getChapterId());
                record.setComicID(comicId);
                record.setStartTime(chapterInfo.getStartTime());
                ReadRecordUtils.saveReadRecordComicBean(record);
                return null;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(Void aVoid) {
            }
        });
    }

    /**
     * greenDAO's save inserts or updates by key. An SQLiteException is printed and swallowed, so
     * callers never learn of the failure.
     */
    private static void saveReadRecordComicBean(ReadRecordForRedDotShow entry) {
        ReadRecordForRedDotShowDao recordDao = MkzDbHelper.createSession()
                .getReadRecordForRedDotShowDao();
        try {
            recordDao.save(entry);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the record by its key; exceptions are not caught here.
     */
    private static void deleteReadRecordComicBean(ReadRecordForRedDotShow entry) {
        ReadRecordForRedDotShowDao recordDao = MkzDbHelper.createSession()
                .getReadRecordForRedDotShowDao();
        recordDao.delete(entry);
    }
}
