/*
 * Checks that LogUtil.delFile deletes a log file named for yesterday's date and keeps the one for
 * today.
 */
package com.solmetec.library.utils;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @Test
    public void delFileRemovesYesterdaysLogAndKeepsTodays() throws Exception {
        // Marks external storage as mounted, so LogUtil has a place to write its files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The test relies on this log call to create today's file and its folder.
        LogUtil.d("tag", "line");
        File dir = new File(Environment.getExternalStorageDirectory(), "LOST-BOY");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        File today = new File(dir, day.format(new Date()) + "mkz_log.txt");
        // Names follow the date plus "mkz_log.txt"; yesterday's name is built from the current
        // time minus 24 hours.
        File yesterday = new File(dir, day.format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000)) + "mkz_log.txt");
        // This needs the folder made by the log call, and it fails if the file already exists.
        assertTrue(yesterday.createNewFile());

        LogUtil.delFile();

        assertTrue(today.exists());
        assertFalse(yesterday.exists());
    }
}
