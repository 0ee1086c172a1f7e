/*
 * Sends tagged messages at five levels through one private log method, which forwards them to
 * Android's Log and, while MYLOG_WRITE_TO_FILE is set, appends a timestamped line to a per-day
 * text file on external storage. The Object overloads call toString first, so a null message
 * throws there. delFile removes the file dated SDCARD_LOG_FILE_SAVE_DAYS back; it and the writer
 * do nothing when storage is not mounted.
 */
package com.midafen.google.common.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogUtil {
  /**
   * Both flags are unboxed in log, so setting either to null makes every log call throw.
   */
  public static Boolean MYLOG_SWITCH = true;
  public static Boolean MYLOG_WRITE_TO_FILE = true;
  private static char MYLOG_TYPE = 'v';
  private static String MYLOG_PATH_SDCARD_DIR = "LOST-BOY";
  private static int SDCARD_LOG_FILE_SAVE_DAYS = 1;
  private static String MYLOGFILEName = "top_task_log.txt";
  /**
   * These formatters are shared, and writeLogtoFile and delFile, the only methods using them, are
   * synchronized on the class, so they never run at once.
   */
  private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");

  public static void w(String tag, Object msg) {
    log(tag, msg.toString(), 'w');
  }

  public static void e(String tag, Object msg) {
    log(tag, msg.toString(), 'e');
  }

  public static void d(String tag, Object msg) {
    log(tag, msg.toString(), 'd');
  }

  public static void i(String tag, Object msg) {
    log(tag, msg.toString(), 'i');
  }

  public static void v(String tag, Object msg) {
    log(tag, msg.toString(), 'v');
  }

  public static void w(String tag, String text) {
    log(tag, text, 'w');
  }

  public static void e(String tag, String text) {
    log(tag, text, 'e');
  }

  public static void d(String tag, String text) {
    log(tag, text, 'd');
  }

  public static void i(String tag, String text) {
    log(tag, text, 'i');
  }

  public static void v(String tag, String text) {
    log(tag, text, 'v');
  }

  private static void log(String tag, String msg, char level) {
    if (MYLOG_SWITCH) {
      // With MYLOG_TYPE 'v', each level reaches its own Log method; a level that matches no branch
      // falls through to Log.v, so nothing is dropped while MYLOG_SWITCH is on.
      if (('e' == level) && (('e' == MYLOG_TYPE) || ('v' == MYLOG_TYPE))) {
        Log.e(tag, msg);
      } else if (('w' == level) && (('w' == MYLOG_TYPE) || ('v' == MYLOG_TYPE))) {
        Log.w(tag, msg);
      } else if (('d' == level) && (('d' == MYLOG_TYPE) || ('v' == MYLOG_TYPE))) {
        Log.d(tag, msg);
      } else if (('i' == level) && (('d' == MYLOG_TYPE) || ('v' == MYLOG_TYPE))) {
        Log.i(tag, msg);
      } else {
        Log.v(tag, msg);
      }
      // The file copy is written for every level, whichever Log branch ran above.
      if (MYLOG_WRITE_TO_FILE) writeLogtoFile(String.valueOf(level), tag, msg);
    }
  }

  private static String getLogPath() {
    if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
      return Environment.getExternalStorageDirectory().getAbsolutePath()
          + File.separator
          + MYLOG_PATH_SDCARD_DIR;
    } else {
      return "";
    }
  }

  private static synchronized void writeLogtoFile(String mylogtype, String tag, String text) {
    Date nowtime = new Date();
    // The date part of the file name has the form yyyy-MM-dd and is joined directly to
    // top_task_log.txt, so each day gets its own file.
    String needWriteFiel = logfile.format(nowtime);
    String needWriteMessage =
        myLogSdf.format(nowtime) + "    " + mylogtype + "    " + tag + "    " + text;
    String path = getLogPath();
    if (path == null || "".equals(path)) {
      return;
    }
    try {
      File filePath = new File(path);
      // mkdir creates only the last folder and its result is ignored; if it fails, opening the
      // writer below throws and the IOException is only printed.
      if (!filePath.exists()) filePath.mkdir();
      File file = new File(path + File.separator + needWriteFiel + MYLOGFILEName);
      // The writer opens in append mode, so entries build up in the day's file, and
      // try-with-resources closes both writers.
      try (FileWriter filerWriter = new FileWriter(file, true);
          BufferedWriter bufWriter = new BufferedWriter(filerWriter)) {
        bufWriter.write(needWriteMessage);
        bufWriter.newLine();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static synchronized void delFile() {
    String _logPath = getLogPath();
    if (_logPath == null || "".equals(_logPath)) {
      return;
    }
    String needDelFiel = logfile.format(getDateBefore());
    // Only the single file for that one date is checked and deleted, and the result of delete is
    // not used.
    File file = new File(_logPath, needDelFiel + MYLOGFILEName);
    if (file.exists()) {
      file.delete();
    }
  }

  private static Date getDateBefore() {
    Date nowtime = new Date();
    Calendar now = Calendar.getInstance();
    now.setTime(nowtime);
    // Calendar rolls over month and year, so subtracting 7 from the 3rd lands on a day of the
    // previous month; with 1 day this is yesterday.
    now.set(Calendar.DATE, now.get(Calendar.DATE) - SDCARD_LOG_FILE_SAVE_DAYS);
    return now.getTime();
  }
}
