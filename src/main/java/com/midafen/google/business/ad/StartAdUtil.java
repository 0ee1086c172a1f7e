/*
 * Caches the launch advert on private storage and decides when it may be shown. load and
 * saveAdvertData read and write the advert as a single JSON file. save compares the incoming
 * advert with the stored one: when they match, it only retries unfinished video downloads;
 * otherwise it rewrites the file and downloads the media again. Images go into the same directory
 * as files named by content index, plus "logo", and are resolved through getImageFile. Videos are
 * stored as index plus ".MP4". Per-day show counters live in shared preferences under keys built
 * from the day of the year.
 */
package com.midafen.google.business.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.midafen.google.business.update.net.DownloadProgressListener;
import com.midafen.google.business.update.net.FileDownloadAPI;
import com.solmetec.library.base.bean.StartAdvert;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.FileUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.SharedPreferencesUtils;
import com.solmetec.library.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;

import rx.Subscriber;

public final class StartAdUtil {

    /**
     * Returns null when the file cannot be opened or read, for example before the first save. The
     * parsed JSON text goes through StringUtils.getSystemText before it is mapped to StartAdvert.
     */
    public static StartAdvert load(Context context) {
        File adFileDir = context.getDir(AD_DIR, Context.MODE_PRIVATE);
        adFileDir.mkdirs();
        File adFile = new File(adFileDir, AD_FILE);
        JsonReader jsonReader = null;
        try {
            jsonReader = new JsonReader(new InputStreamReader(new FileInputStream(adFile), "UTF-8"));
            JsonElement jsonElement = new JsonParser().parse(jsonReader);
            return new Gson().fromJson(StringUtils.getSystemText(jsonElement.toString()), StartAdvert.class);
        } catch (IOException e) {
            return null;
        } finally {
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * An advert without an id is ignored. The updateTime field is set to the advert's own JSON
     * form and used as a fingerprint. If it equals the stored one, only type "4" items of the
     * stored advert that are not yet marked downloaded are fetched again, and any exception in
     * that retry is swallowed. Otherwise the new advert is written first and its media cached
     * afterwards.
     */
    public static void save(Context context, StartAdvert startAdvert) {
        if (startAdvert == null || TextUtils.isEmpty(startAdvert.getId())) {
            return;
        }

        startAdvert.setUpdateTime(new Gson().toJson(startAdvert));
        StartAdvert oldAd = load(context);
        if (oldAd != null && startAdvert.getUpdateTime().equals(oldAd.getUpdateTime())) {
            try {
                File adFileDir = context.getDir(AD_DIR, Context.MODE_PRIVATE);
                // The retry works on the stored advert, not the new one, so saveVideo's success
                // handler rewrites the file with the stored advert and its isDownLoadSuccess flag.
                List<StartAdvert.AdContent> content = oldAd.getContent();
                if (CollectionUtils.isNotEmpty(content)) {
                    for (int i = 0; i < content.size(); i++) {
                        StartAdvert.AdContent adContent = content.get(i);
                        if (adContent.getType() != null && "4".equals(adContent.getType()) && !adContent.isDownLoadSuccess) {
                            saveVideo(context, oldAd, adFileDir, i, adContent);
                        }
                    }
                }
            }catch (Exception e){
            }
            return;
        } else {
            saveAdvertData(context, startAdvert);
            cacheAdImage(context, startAdvert);
        }
    }

    private static void saveAdvertData(final Context context, final StartAdvert startAdvert) {
        File adFileDir = context.getDir(AD_DIR, Context.MODE_PRIVATE);
        adFileDir.mkdirs();
        File adFile = new File(adFileDir, AD_FILE);
        JsonWriter jsonWriter = null;
        try {
            jsonWriter = new JsonWriter(new OutputStreamWriter(new FileOutputStream(adFile), "UTF-8"));
            // Fills updateTime only when it is empty, so an advert coming from save keeps the
            // fingerprint it was compared by.
            if (TextUtils.isEmpty(startAdvert.getUpdateTime())) {
                startAdvert.setUpdateTime(new Gson().toJson(startAdvert));
            }
            // Replaces the whole file; write errors are ignored and leave whatever was written.
            new Gson().toJson(startAdvert, StartAdvert.class, jsonWriter);
        } catch (IOException e) {
            //ignore
        } finally {
            if (jsonWriter != null) {
                try {
                    jsonWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Images are named by their index in the content list. For example, an image at position 2 is
     * saved as file "2", and a video there becomes "2.MP4". target.get() blocks until Glide
     * finishes, so this method waits on each image download in turn, and a failed image is only
     * logged.
     */
    private static void cacheAdImage(Context context, StartAdvert startAdvert) {
        List<StartAdvert.AdContent> content = startAdvert.getContent();
        if (content == null || content.isEmpty()) {
            return;
        }
        File adFileDir = context.getDir(AD_DIR, Context.MODE_PRIVATE);
        for (int i = 0; i < content.size(); i++) {
            StartAdvert.AdContent adContent = content.get(i);
            if ("1".equals(adContent.getType())) {//图片
                // Requests the "!banner-800-x" quality variant of the URL through
                // ImageQualityUtil, for both content images and the logo.
                String url = ImageQualityUtil.getQualityUrl(adContent.getUrl(), "!banner-800-x");
                FutureTarget<File> target = Glide.with(context).download(url).submit();
                try {
                    FileUtils.copyFile(target.get(), new File(adFileDir, i + ""));
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            } else if ("4".equals(adContent.getType())) {//视频
                saveVideo(context, startAdvert, adFileDir, i, adContent);
            }
        }

        if (StringUtils.isNotEmpty(startAdvert.getLogoUrl())) {
            String url = ImageQualityUtil.getQualityUrl(startAdvert.getLogoUrl(), "!banner-800-x");
            FutureTarget<File> target = Glide.with(context).download(url).submit();
            try {
                FileUtils.copyFile(target.get(), new File(adFileDir, "logo"));
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The download is asynchronous. Only its success handler marks the item downloaded and
     * rewrites the advert file, so a failed download leaves the flag false and the next matching
     * save retries it.
     */
    private static void saveVideo(final Context context, final StartAdvert startAdvert, File adFileDir, int i, final StartAdvert.AdContent adContent) {
        File destFile = new File(adFileDir, (i + ".MP4"));
        String url = adContent.getUrl();
        DownloadProgressListener listener = new DownloadProgressListener() {
            @Override
            public void update(long read, long count, boolean done) {
            }
        };
        FileDownloadAPI fileDownloadAPI = new FileDownloadAPI("https://oss.example/", listener);
        Subscriber subscriber = new Subscriber() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Ln.d("DataOpt", "视频下载失败");
                e.printStackTrace();
            }

            @Override
            public void onNext(Object o) {
                Ln.d("DataOpt", adContent.getUrl() + "视频下载完成");
                adContent.isDownLoadSuccess = true;
                saveAdvertData(context, startAdvert);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

        };
        fileDownloadAPI.downloadAPK(url, destFile, subscriber);
    }

    /**
     * Resolves a name inside the advert directory, such as an index like "0" or "logo", without
     * checking that the file exists.
     */
    public static File getImageFile(Context context, String fileName) {
        File adFileDir = context.getDir(AD_DIR, Context.MODE_PRIVATE);
        return new File(adFileDir, fileName);
    }

    /**
     * Times are compared in seconds since the epoch, inclusive at both ends. A show count of 0
     * means no daily limit. Otherwise today's counter must stay below the limit: with a limit of 3
     * and 2 shows already counted, it returns true; with 3 shows, it returns false.
     */
    public static boolean canShowAd(Context context, StartAdvert startAdvert) {
        if (startAdvert == null) {
            return false;
        }
        long currentTime = System.currentTimeMillis() / 1000;
        if (currentTime >= startAdvert.getStartTime() && currentTime <= startAdvert.getEndTime()) {
            if (startAdvert.getShowCount() == 0) {
                return true;
            }
            SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context);
            int today = MkzTimeUtils.getToday().get(Calendar.DAY_OF_YEAR);
            // The key embeds the day of the year; day 45 reads "mkz_startad_count_45", and a
            // missing key counts as 0.
            int showCount = sp.getInt(String.format(KEY_START_AD_SHOW_COUNT, today), 0);
            return showCount < startAdvert.getShowCount();
        }
        return false;
    }

    /**
     * Adds one to today's counter, which canShowAd then reads; apply writes it asynchronously.
     */
    public static void increaseAdShowCount(Context context) {
        int today = MkzTimeUtils.getToday().get(Calendar.DAY_OF_YEAR);
        String key = String.format(KEY_START_AD_SHOW_COUNT, today);
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context);
        int count = sp.getInt(key, 0);
        count += 1;
        sp.edit().putInt(key, count).apply();
    }

    public static void removeDeprecatedShowCount(Context context) {
        SharedPreferences sp = SharedPreferencesUtils.getSharedPreferences(context);
        // Starts from yesterday's day of the year. On day 45 the loop removes keys 0 through 44,
        // and on the first day of the year it removes only key 0.
        int today = MkzTimeUtils.getToday().get(Calendar.DAY_OF_YEAR) - 1;
        SharedPreferences.Editor editor = sp.edit();
        // removes the counters of all days before today
        for (int i = 0; i <= today; i++) {
            editor.remove(String.format(KEY_START_AD_SHOW_COUNT, i));
        }
        editor.apply();
    }

    private static final String KEY_START_AD_SHOW_COUNT = "mkz_startad_count_%d";
    private static final String AD_DIR = "ad";
    private static final String AD_FILE = "start_advert";

    private StartAdUtil() {
    }
}
