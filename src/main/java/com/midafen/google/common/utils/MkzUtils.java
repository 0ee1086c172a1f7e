/*
 * Turns comma-separated theme ids into names through MkzConst.THEME_MAP, marks chapters as
 * downloaded from cache records, decides whether an update prompt applies to this user or device,
 * compares dotted version strings and reads a device identifier. The label helpers only read the
 * map, so they depend on MkzConst being loaded or refreshed by setThemeInfo. The comic-id form of
 * updateChapterCacheInfo fetches cache records and hands them to the list form, which rewrites
 * each chapter's download flag.
 */
package com.midafen.google.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.google.gson.JsonObject;
import com.midafen.google.BaseConfig;
import com.midafen.google.MkzApplication;
import com.midafen.google.business.cache.data.CacheDataUtils;
import com.midafen.google.business.user.UserManager;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.MkzBaseUtils;
import com.solmetec.library.utils.MkzDataParseUtils;
import com.solmetec.library.utils.SpUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MkzUtils extends MkzBaseUtils {

    /**
     * 获取设备的 IMEI，非手机设备返回 ANDROID_ID
     * @return IMEI，无权限时为 null
     */
    public static String getDeviceIMEI(Context context) {
        // The argument is replaced by the application instance, so the context passed in is not
        // used.
        context = MkzApplication.getInstance();
        String IEMI;
        if (isPhone(context)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            //获取IEMI
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // On the phone path the method returns null without READ_PHONE_STATE; the
                // ANDROID_ID path needs no such check.
                return null;
            }
            IEMI = tm.getDeviceId();
        } else {
            IEMI = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        }

        return IEMI;
    }

    public static List<String> getLabelList(String labels){
        // Null input returns null; any non-null input returns a list, possibly empty.
        List<String> list = null;

        if(labels!=null){
            String[] themeIds = labels.split(",");
            list = new ArrayList<>();
            // Only the first three parts are examined, not the first three that resolve: for
            // "x,5,25,7", x fails to parse, 5 is looked up, 25 has no map entry, and 7 is never
            // reached, giving one name.
            for (int i = 0; i < themeIds.length&&i<MkzConst.MAX_LABEL_NUMBER; i++) {
                try{
                    // parseInt does not trim, so a part like " 5" throws and is skipped.
                    int id = Integer.parseInt(themeIds[i]);
                    String labelName = MkzConst.THEME_MAP.get(id);
                    if(labelName !=null){
                        list.add(labelName);
                    }
                }catch (NumberFormatException e){
                    //跳过非数字的id
                }
            }
        }
        return list;
    }

    public static String getStatisticsLabel(String labels){
        String string = null;
        if(!TextUtils.isEmpty(labels)){
            String[] split = labels.split(",");
            // Input of only commas, such as ",", splits into an empty array because trailing empty
            // strings are dropped, and this check then leaves null.
            if(split.length>0){
                try{
                    int id = Integer.parseInt(split[0]);
                    string = MkzConst.THEME_MAP.get(id);
                }catch (NumberFormatException e){
                    //非数字的id返回 null
                }
            }
        }
        return string;
    }

    /**
     * 更新章节下载信息
     *
     * @param chapterList   原章节信息
     * @param cacheInfoList 更新源
     */
    public static void updateChapterCacheInfo(List<ChapterInfo> chapterList,List<ChapterCacheInfo> cacheInfoList){
        // A null cache list returns before touching chapters, leaving their flags as they were;
        // chapterList itself must not be null.
        if(cacheInfoList==null)
            return;
        // Ids of records with status 50 go into a set for constant-time lookups below; null
        // records are skipped.
        Set<String> chapterIdList=new HashSet<>();
        for (ChapterCacheInfo chapterCacheInfo:cacheInfoList) {
            //状态 50 为缓存成功
            if(chapterCacheInfo !=null&& chapterCacheInfo.getStatus()==50)
                chapterIdList.add(chapterCacheInfo.getChapterId());
        }
        // Every chapter's flag is overwritten: one with no status-50 record becomes false even if
        // it was true.
        for (ChapterInfo chapterInfo:chapterList) {
            if(chapterIdList.contains(chapterInfo.getChapterId())){
                chapterInfo.setDownload(true);
            }else {
                chapterInfo.setDownload(false);
            }
        }
    }

    /**
     * 更新章节下载信息
     *
     * @param chapterList 原章节信息
     * @param comicId     漫画id
     */
    public static void updateChapterCacheInfo(List<ChapterInfo> chapterList,String comicId){
        // No cache lookup is made when there is nothing to update.
        if(chapterList==null||chapterList.isEmpty())
            return;
       List<ChapterCacheInfo> cacheInfoList= CacheDataUtils.getChapterInfo(comicId);
       updateChapterCacheInfo(chapterList,cacheInfoList);
    }

    /**
     * 更新判断
     *
     * @param updateInfo 更新配置
     * @return true-显示更新，false-不显示
     */
    public static boolean isNeedUpdate(JsonObject updateInfo) {

        //判断uid白名单
        boolean isTrue = false;
        try {
            // All five fields are read before any check, so if one is missing or null the
            // exception is caught and the result is false even for a listed uid.
            String updateUid = updateInfo.get("uid").getAsString();
            String myUid = UserManager.getInstance().getUid();
            String cityCode = updateInfo.get("citycode").getAsString();
            String device = updateInfo.get("device").getAsString();
            String brand = updateInfo.get("brand").getAsString();

            // Checks run in order uid, city code, device name, brand; each later one runs only
            // while isTrue is false, so the first match decides.
            if (StringUtils.isNotEmpty(myUid) && StringUtils.isNotEmpty(updateUid)) {

                if (updateUid.equals(myUid)) {
                    isTrue = true;
                } else if (updateUid.contains("~") && updateUid.length() >= 3) {
                    String[] startEndUid = updateUid.split("~");
                    int start = MkzDataParseUtils.parseInt(startEndUid[0], 0);
                    int end = MkzDataParseUtils.parseInt(startEndUid[1], 0);
                    int uid = MkzDataParseUtils.parseInt(myUid, 0);
                    if (uid >= start && uid <= end) {
                        isTrue = true;
                    }
                } else {
                    // Comma lists match whole entries exactly, without trimming, so in "1, 2" uid
                    // 2 does not match " 2".
                    List<String> updateList = Arrays.asList(updateUid.split(","));
                    if (updateList.contains(myUid)) {
                        isTrue = true;
                    }
                }
            }

            if (!isTrue) {
                // The stored city code defaults to an empty string, which skips this check.
                String city = SpUtils.get("city_code", "");
                if (StringUtils.isNotEmpty(city) && StringUtils.isNotEmpty(cityCode)) {
                    if (city.equals(cityCode)) {
                        isTrue = true;
                    } else {
                        List<String> cityCodeList = Arrays.asList(cityCode.split(","));
                        if (cityCodeList.contains(city)) {
                            isTrue = true;
                        }
                    }
                }
            }

            if (!isTrue) {
                String deviceName = BaseConfig.DEVICE_NAME;
                if (StringUtils.isNotEmpty(deviceName) && StringUtils.isNotEmpty(device)) {
                    if (deviceName.equals(device)) {
                        isTrue = true;
                    } else {
                        List<String> deviceList = Arrays.asList(device.split(","));
                        if (deviceList.contains(deviceName)) {
                            isTrue = true;
                        }
                    }
                }

            }

            if (!isTrue) {
                String b = Build.BRAND;
                if (StringUtils.isNotEmpty(b) && StringUtils.isNotEmpty(brand)) {
                    if (b.equals(brand)) {
                        isTrue = true;
                    } else {
                        List<String> deviceList = Arrays.asList(brand.split(","));
                        if (deviceList.contains(b)) {
                            isTrue = true;
                        }
                    }
                }

            }
        } catch (Exception e) {
            //配置异常时保留已判断的结果
        }
        return isTrue;

    }

    /**
     * 比较APP升级版本
     *
     * @param version1 版本1
     * @param version2 版本2
     * @return 1-版本1大，2-版本2大，0-相同，-1-参数为空
     */
    public static int compareVersion(String version1, String version2) {
        int result = 0;
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return -1;
        }

        //注意此处为正则匹配，不能用"."；
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int len1 = versionArr1.length;
        int len2 = versionArr2.length;

        int arrLen = Math.min(len1, len2);
        for (int i = 0; i < arrLen; i++) {
            // Parts compare as integers, so "1.10" beats "1.9" (10 - 9 > 0, result 1); a
            // non-numeric part throws NumberFormatException, which is not caught.
            int num = Integer.valueOf(versionArr1[i]) - Integer.valueOf(versionArr2[i]);
            if (num == 0) {
                continue;
            } else if (num > 0) {
                result = 1;
                break;
            } else {
                result = 2;
                break;
            }
        }

        if (result == 0) {
            //数组长度多的大；
            if (len1 != len2){
                // With equal common parts the longer string wins, so "1.2.0" against "1.2" returns
                // 1.
                result = len2 > len1 ? 2 : 1;
            }

        }

        return result;
    }



}
