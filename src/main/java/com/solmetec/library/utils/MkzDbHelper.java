/*
 * Opens the app's local SQLite database through a greenDAO helper and hands out sessions from one
 * shared DaoMaster. init builds that master eagerly and only logs on failure. createSession builds
 * it on demand from the application instance while it is still null, so calling init first is
 * optional, and every session shares the same database. The nested helper holds the schema
 * migrations: each step is guarded by the old version, and the steps run cumulatively, so an older
 * database replays every later step in order. The helper also sets a temp-store directory the
 * first time a readable database is requested in the process.
 */
package com.solmetec.library.utils;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.dao.ChapterCacheInfoDao;
import com.solmetec.library.dao.CnzzDataDao;
import com.solmetec.library.dao.ComicCacheBeanDao;
import com.solmetec.library.dao.CommentCacheBeanDao;
import com.solmetec.library.dao.DaoMaster;
import com.solmetec.library.dao.DaoSession;
import com.solmetec.library.dao.NovelCacheBeanDao;
import com.solmetec.library.dao.NovelChapterCacheInfoDao;
import com.solmetec.library.dao.NovelRecordBeanDao;
import com.solmetec.library.dao.ReadRecordForRedDotShowDao;
import com.solmetec.library.dao.TalkInfoCacheDao;

import java.io.File;

import org.greenrobot.greendao.database.Database;

public final class MkzDbHelper {

    private static final String DB_NAME = "mkz-db";

    /**
     * Shared by init and createSession; it stays null if init failed, which lets createSession try
     * the open again.
     */
    private static DaoMaster sDaoMaster;

    /**
     * Opens the database writably at once, so table creation or upgrade happens here; any
     * exception is only logged, and sDaoMaster then keeps its previous value.
     */
    public static void init(Context context) {
        try {
            SQLiteDatabase db = new MkzOpenHelper(context, "mkz-db").getWritableDatabase();
            sDaoMaster = new DaoMaster(db);
        } catch (Exception e) {
            Ln.e("MkzDbHelper 数据库初始化失败");
        }
    }

    /**
     * 获取数据库会话
     *
     * @return DaoSession
     */
    public static DaoSession createSession() {
        // Opens the database on demand for callers that skipped init or whose init failed; unlike
        // init, an exception here reaches the caller.
        if (sDaoMaster == null) {
            SQLiteDatabase db = new MkzOpenHelper(BaseApplication.getInstance(), "mkz-db").getWritableDatabase();
            sDaoMaster = new DaoMaster(db);
        }
        // Each call returns a new session over the same master and the same database.
        return sDaoMaster.newSession();
    }

    private MkzDbHelper() {

    }

    private static class MkzOpenHelper extends DaoMaster.OpenHelper {

        private static boolean mainTmpDirSet = false;

        MkzOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onCreate(Database db) {
            super.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // greenDAO's helper wraps the platform database and forwards to the Database overload
            // below, where the migrations live.
            super.onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // The version checks are not exclusive: a database at version 4 skips this branch and
            // the <=3 branch, then runs every step from <=5 through <=16 in order.
            if (oldVersion <= 2) {
                // schema <=2: 删除所有表, 然后重新创建
                DaoMaster.dropAllTables(db, true);
                onCreate(db);
                // Recreating the tables already gives the current schema, so returning here skips
                // the incremental steps, which would add existing columns again.
                return;
            }
            if (oldVersion <= 3) {
                // ComicCacheBean/ChapterCacheInfo 各新增一个ChangeTime字段
                db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0", "COMIC_CACHE_BEAN", ComicCacheBeanDao.Properties.ChangeTime.columnName));
                db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0", "CHAPTER_CACHE_INFO", ChapterCacheInfoDao.Properties.ChangeTime.columnName));
            }

            if (oldVersion <= 5) {
                // 只针对ChapterCacheInfo 新增两个字段
                // 防止重复加字段
                boolean alterFieldExists = false;
                try {
                    // The SELECT only compiles if the ImageQuality column exists, so success marks
                    // the columns as present; a missing column throws and leaves the flag false.
                    // Only ImageQuality is probed, and DiskConsume is added together with it.
                    db.execSQL(String.format("SELECT * FROM %s WHERE %s=123", "CHAPTER_CACHE_INFO", ChapterCacheInfoDao.Properties.ImageQuality.columnName));
                    alterFieldExists = true;
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (!alterFieldExists) {
                    db.execSQL(String.format("ALTER TABLE %s ADD %s TEXT", "CHAPTER_CACHE_INFO", ChapterCacheInfoDao.Properties.ImageQuality.columnName));
                    db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 0", "CHAPTER_CACHE_INFO", ChapterCacheInfoDao.Properties.DiskConsume.columnName));
                }

            }

            if (oldVersion <= 6) {
                // 新增评论缓存表
                CommentCacheBeanDao.createTable(db, true);
            }

            if (oldVersion <= 7) {
                //新增COMIC_CACHE_BEAN 表新增status字段
                try {
                    // DEFAULT 1 fills existing rows with 1; if the column is already there, SQLite
                    // rejects the ALTER and the catch logs it so the later steps still run.
                    db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 1", "COMIC_CACHE_BEAN", ComicCacheBeanDao.Properties.Status.columnName));
                } catch (SQLException e) {
                    Ln.d("Status字段已更新入库");
                    e.printStackTrace();
                }

            }
            if (oldVersion <= 8) {
                // createTable with true adds IF NOT EXISTS, so the table-creating steps do nothing
                // if the table is already there.
                CnzzDataDao.createTable(db, true);
            }
            if (oldVersion <= 9) {
                TalkInfoCacheDao.createTable(db, true);
            }
            if (oldVersion <= 10) {
                ReadRecordForRedDotShowDao.createTable(db, true);
            }

            if (oldVersion <= 11) {
                try {
                    db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 1", "CHAPTER_CACHE_INFO", ChapterCacheInfoDao.Properties.IsRead.columnName));
                } catch (SQLException e) {
                    Ln.d("IsRead字段已更新入库");
                    e.printStackTrace();
                }
            }
            if (oldVersion <= 12) {
                try {
                    db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 1", "TALK_INFO_CACHE", TalkInfoCacheDao.Properties.Color_type.columnName));
                } catch (SQLException e) {
                    Ln.d("Color_type字段已更新入库");
                    e.printStackTrace();
                }
            }
            if (oldVersion <= 13) {
                NovelRecordBeanDao.createTable(db, true);
            }
            if (oldVersion <= 14) {
                NovelChapterCacheInfoDao.createTable(db, true);
            }
            // Dropping first replaces the chapter table made by the <=14 step with its current
            // definition; rows cached in it are lost.
            if (oldVersion <= 15) {
                //更换旧表
                NovelChapterCacheInfoDao.dropTable(db, true);
                NovelCacheBeanDao.createTable(db, true);
                NovelChapterCacheInfoDao.createTable(db, true);
            }

            if (oldVersion <= 16) {
                try {
                    db.execSQL(String.format("ALTER TABLE %s ADD %s INTEGER DEFAULT 1", "NOVEL_CHAPTER_CACHE_INFO", TalkInfoCacheDao.Properties.Is_vip.columnName));

                } catch (SQLException e) {
                    Ln.d("Color_type字段已更新入库");
                    e.printStackTrace();
                }
            }
        }

        @Override
        public SQLiteDatabase getReadableDatabase() {
            if (!mainTmpDirSet) {
                File mainTmpDir = new File("/data/data/com.solmetec.mkz/databases/main");
                mainTmpDir.mkdir();
                super.getReadableDatabase().execSQL("PRAGMA temp_store_directory = '/data/data/com.cmp.pkg/databases/main'");
                mainTmpDirSet = true;
                return super.getReadableDatabase();
            }
            return super.getReadableDatabase();
        }

    }

}
