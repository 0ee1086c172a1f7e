/*
 * Writes tagged messages to logcat and, when enabled, appends each one as a timestamped line to a
 * per-day text file in a folder on external storage. Every public w/e/d/i/v overload funnels into
 * log, which picks the logcat method from the message level and MYLOG_TYPE and then passes the
 * same text to writeLogtoFile. The file name and the deletion target are both built from the
 * logfile date format plus MYLOGFILEName, which is how delFile finds the file written on an
 * earlier day. The static fields act as process-wide settings shared by all callers.
 */
package com.solmetec.library.utils;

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

    /************SD卡日志start********************/
    public static Boolean MYLOG_SWITCH = true; // 日志文件总开关
    /**
     * Checked only after MYLOG_SWITCH passes, so turning the master switch off also stops file
     * output; both are boxed Booleans, so assigning null makes log throw NullPointerException when
     * it unboxes them.
     */
    public static Boolean MYLOG_WRITE_TO_FILE = true;// 日志写入文件开关
    private static char MYLOG_TYPE = 'v';// 输入日志类型，w代表只输出告警信息等，v代表输出所有信息
    private static String MYLOG_PATH_SDCARD_DIR = "LOST-BOY";// 日志文件在sdcard中的路径
    /**
     * delFile removes the file dated this many days back, so with 1 it removes yesterday's file and
     * keeps the current day's.
     */
    private static int SDCARD_LOG_FILE_SAVE_DAYS = 1;// sd卡中日志文件的最多保存天数
    private static String MYLOGFILEName = "mkz_log.txt";// 本类输出的日志文件名称
    /**
     * Both formatters are shared statics; writeLogtoFile and delFile are static synchronized, so
     * they hold the same class lock while using them.
     */
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 日志的输出格式
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");// 日志文件格式

    /**
     * A String argument binds to the String overloads below, as String is the more specific type;
     * any other object is converted with toString, so a null msg here throws NullPointerException.
     */
    public static void w(String tag, Object msg) { // 警告信息
        log(tag, msg.toString(), 'w');
    }

    public static void e(String tag, Object msg) { // 错误信息
        log(tag, msg.toString(), 'e');
    }

    public static void d(String tag, Object msg) {// 调试信息
        log(tag, msg.toString(), 'd');
    }

    public static void i(String tag, Object msg) {//一般信息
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

    /**
     * 根据tag, msg和等级，输出日志
     */
    private static void log(String tag, String msg, char level) {
        if (MYLOG_SWITCH) {
            // With the default 'v' each level reaches its own Log method; a level that its branch
            // does not admit under MYLOG_TYPE falls through to Log.v, so the message is still
            // printed rather than dropped.
            if ('e' == level && ('e' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.e(tag, msg);
            } else if ('w' == level && ('w' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.w(tag, msg);
            } else if ('d' == level && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.d(tag, msg);
            } else if ('i' == level && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.i(tag, msg);
            } else {
                Log.v(tag, msg);
            }
            // The file line uses the single level letter, such as w, as its type column.
            if (MYLOG_WRITE_TO_FILE)
                writeLogtoFile(String.valueOf(level), tag, msg);
        }
    }

    private static String getLogPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + MYLOG_PATH_SDCARD_DIR;
        } else {
            // An empty result tells both callers to skip file work while external storage is not
            // mounted.
            return "";
        }
    }

    /**
     *打开日志文件并写入日志
     **/
    private static synchronized void writeLogtoFile(String mylogtype, String tag, String text) {
        // One Date feeds both the file name and the line timestamp, so a line written just before
        // midnight lands in the file whose date matches its own timestamp.
        Date nowtime = new Date();
        String needWriteFile = logfile.format(nowtime);
        String needWriteMessage = myLogSdf.format(nowtime) + "    " + mylogtype + "    " + tag + "    " + text;

        String logPath = getLogPath();
        if (logPath == null || "".equals(logPath)) {
            return;
        }

        try {
            File path = new File(logPath);
            if (!path.exists()) {
                // mkdir makes only this last folder, whose parent is the mounted storage root; if
                // it fails, the FileWriter below throws IOException and the line is lost.
                path.mkdir();
            }
            // The date and MYLOGFILEName are joined with no separator, giving one file per
            // calendar day.
            File logFile = new File(logPath + File.separator + needWriteFile + MYLOGFILEName);
            // The file is opened in append mode and closed after each line; closing the
            // BufferedWriter flushes it, so every line is on disk when the method returns.
            try (FileWriter filerWriter = new FileWriter(logFile, true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
                 BufferedWriter bufWriter = new BufferedWriter(filerWriter)) {
                bufWriter.write(needWriteMessage);
                bufWriter.newLine();
            }
        } catch (IOException e) {
            // A write failure is only printed, so the caller's log call still completes normally.
            e.printStackTrace();
        }
    }

    /**
     * 删除制定的日志文件
     */
    public static synchronized void delFile() {
        String logPath = getLogPath();
        if (logPath == null || "".equals(logPath)) {
            return;
        }

        // Only the single file dated exactly SDCARD_LOG_FILE_SAVE_DAYS back is removed; files from
        // earlier days are left in place.
        String needDelFile = logfile.format(getDateBefore());
        File needDelete = new File(logPath, needDelFile + MYLOGFILEName);
        if (needDelete.exists()) {
            needDelete.delete();
        }
    }

    /**
     * 得到现在时间前的几天日期，用来得到需要删除的日志文件名
     */
    private static Date getDateBefore() {
        Date nowTime = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowTime);
        // Calendar is lenient by default, so a day value of zero or below rolls back into the
        // previous month; for example day 1 minus 1 becomes the last day of the month before.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - SDCARD_LOG_FILE_SAVE_DAYS);
        return calendar.getTime();
    }

}
