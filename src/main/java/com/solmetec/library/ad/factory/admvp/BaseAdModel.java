/*
 * Handles the data side of rewarded-ad tasks: fetching task info for comic or novel reading,
 * starting a platform loader for a video advert, and afterwards reporting a finished view to the
 * matching server endpoint. LoadAdType selects both the task-info service and the completion
 * endpoint. Each init method stores extra_data, the JSON that is later parsed for the ids the
 * report needs, so an init call must come before addAdFinishCallBack. Network calls run on the io
 * scheduler and deliver on the Android main thread.
 */
package com.solmetec.library.ad.factory.admvp;

import com.solmetec.library.ad.factory.HttpCallBack;
import com.solmetec.library.ad.factory.adcallback.VideoAdEventCallBack;
import com.solmetec.library.ad.factory.adload.LoadAdFactory;
import com.solmetec.library.ad.factory.adload.LoadBaiduAd;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.AdTaskInfo;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.network.MkzBaseCall;
import com.solmetec.library.utils.BaseUserManager;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseAdModel {
    /**
     * Ad-type codes compared with LoadAdType and adType. The values 1 to 4 each have one branch,
     * and any other value matches none.
     */
    public static int SIGN = 1;//签到福利位
    public static int TASK = 3;//任务福利位
    public static int COMIC_READ = 2;//漫画版
    public static int NOVEL_READ = 4;//小说版
    public BaseRxActivity mContext;
    /**
     * Selects the service used by getAdTaskinfomation and the two-argument addAdFinishCallBack. It
     * is a separate field from BaseAdPresenter.LoadAdType.
     */
    public int LoadAdType;
    /**
     * JSON string of ids for the completion report. Every init call overwrites it, so it only
     * reflects the latest advert.
     */
    public String extra_data;
    /**
     * Kept so that onResume and onRause can forward to the Baidu loader. It stays null until
     * initBaiduAd runs, and until then those calls do nothing.
     */
    LoadBaiduAd loadBaiduAd;


    /**
     * 获取付费章节任务观看广告信息
     */
    public Observable<AdTaskInfo> getAdTaskinfomation() {
        // Only the two reading types have a task-info service. SIGN, TASK and any other value
        // return null, which callers must check.
        if (LoadAdType == COMIC_READ) {
            return MkzBaseCall.getInstance().getTaskInfo(BaseUserManager.mUid, BaseUserManager.mSign);
        } else if (LoadAdType == NOVEL_READ) {
            return MkzBaseCall.getStoryService().getNovelTaskInfo(BaseUserManager.mUid, BaseUserManager.mSign);
        } else {
            return null;
        }
    }

    /**
     * 加载百度视频广告
     */
    public void initBaiduAd(String link, String extra_data, VideoAdEventCallBack videoAdEventCallBack) {
        this.extra_data = extra_data;
        // The factory returns a new LoadBaiduAd for BAIDU, so the cast holds, and -1 fills the
        // gravity slot.
        loadBaiduAd = (LoadBaiduAd) LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.BAIDU);
        loadBaiduAd.loadVideoAd(link, extra_data, -1, videoAdEventCallBack);
    }

    /**
     * 加载Google视频广告 5
     */
    public void initGoogleAd(String link, String extra_data, VideoAdEventCallBack videoAdEventCallBack) {

        this.extra_data = extra_data;
        // Unlike the Baidu loader, this one is not kept, because the factory hands back the shared
        // singleton for GOOGLE anyway.
        LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.GOOGLE).loadVideoAd(link, extra_data, -1, videoAdEventCallBack);
    }

    /**
     * 加载IniMobi视频广告 8
     */
    public void iniInMobi(String link, String extra_data, VideoAdEventCallBack videoAdEventCallBack) {

        this.extra_data = extra_data;
        LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.INMOBI).loadVideoAd(link, extra_data, -1, videoAdEventCallBack);
    }
    /**
     * 展示google视频激励广告 5
     */
    public void showGoogleAd(String link, VideoAdEventCallBack videoAdEventCallBack) {

    }

    /**
     * 发起广告完成回调,额外数据需要主要
     */
    public void addAdFinishCallBack(ReadAdvert readAdvert, HttpCallBack httpCallBack) {
        addAdFinishCallBack(readAdvert, LoadAdType, httpCallBack);
    }

    /**
     * 发起广告完成回调,额外数据需要主要
     */
    public void addAdFinishCallBack(ReadAdvert readAdvert, int adType, HttpCallBack httpCallBack) {
        Observable<?> observable = null;
        // SIGN needs no server call: success is reported at once with an empty result, and
        // observable stays null so nothing is subscribed. A type matching no branch also leaves
        // observable null, and in that case httpCallBack is never invoked.
        if (adType == SIGN) {
            if (httpCallBack != null) httpCallBack.onSuccess("");
        } else if (adType == TASK) {
            String record_id = "";
            try {
                // A parse failure or a missing key is only logged, and the request still goes out
                // with an empty record_id.
                JSONObject obj = new JSONObject(extra_data);
                record_id = obj.getString("record_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            observable = MkzBaseCall.getMemberService().adTaskCallback(BaseUserManager.mUid, BaseUserManager.mSign, record_id);
        } else if (adType == COMIC_READ) {
            String comic_id = "", chapter_id = "", record_id = "";
            try {
                // Keys are read in order and the first missing one throws, so the ids after it
                // stay empty. With {"comic_id":"12","record_id":"56"}, comic_id becomes "12", but
                // chapter_id and record_id both stay "" because chapter_id is read first and is
                // missing.
                JSONObject obj = new JSONObject(extra_data);
                comic_id = obj.getString("comic_id");
                chapter_id = obj.getString("chapter_id");
                record_id = obj.getString("record_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            observable = MkzBaseCall.getInstance().adCallback(
                    BaseUserManager.mUid,
                    BaseUserManager.mSign, comic_id,
                    chapter_id, record_id);

        } else if (adType == NOVEL_READ) {
            String story_id = "", chapter_id = "", record_id = "";
            try {
                // Uses the same parsing rule as the comic branch, with story_id in place of
                // comic_id.
                JSONObject obj = new JSONObject(extra_data);
                story_id = obj.getString("story_id");
                chapter_id = obj.getString("chapter_id");
                record_id = obj.getString("record_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            observable = MkzBaseCall.getStoryService().novelAdCallback(
                    BaseUserManager.mUid,
                    BaseUserManager.mSign, story_id,
                    chapter_id, record_id);

        }
        if (observable != null) {
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {

                        if (httpCallBack != null) {
                            // Forwards whatever the endpoint's observable emits. On error, only
                            // the throwable's message is passed on, and that message can be null.
                            httpCallBack.onSuccess(result);
                        }
                    }, error -> {
                        if (httpCallBack != null) {
                            httpCallBack.onFailure(error.getMessage());
                        }
                    });
        }
    }

    /**
     * 获取广告任务信息
     */
    public void getAdTaskinfo(HttpCallBack<AdTaskInfo> httpCallBack) {
        Observable<AdTaskInfo> observable = getAdTaskinfomation();
        // 只有漫画和小说阅读类型有任务信息
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<AdTaskInfo>() {
                    @Override
                    protected void onSuccess(AdTaskInfo result) {
                        if (httpCallBack != null) {
                            httpCallBack.onSuccess(result);
                        }
                    }
                });
    }

    public void onResume() {
        if (loadBaiduAd != null) {
            loadBaiduAd.onResume();
        }
    }

    public void onRause() {
        if (loadBaiduAd != null) {
            loadBaiduAd.onRause();
        }
    }
}
