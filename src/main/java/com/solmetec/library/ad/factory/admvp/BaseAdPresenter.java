/*
 * Drives one rewarded-video view from the UI side. It picks a portrait advert from the data source
 * for a reading type, adds the advert's record_id to the caller's extra data, and hands it to the
 * BaseAdModel loader for that advertiser. readAdTaskCallBack receives the loader events: it closes
 * the waiting dialog on cached or failed, and on close it has the model report completion before
 * the subclass's adClosed runs. Subclasses supply the dialog and close hooks and must assign
 * baseAdModel before any load or lifecycle call.
 */
package com.solmetec.library.ad.factory.admvp;

import android.widget.Toast;

import com.solmetec.library.R;
import com.solmetec.library.ad.factory.HttpCallBack;
import com.solmetec.library.ad.factory.adcallback.VideoAdEventCallBack;
import com.solmetec.library.ad.factory.adfliter.AdDataSource;
import com.solmetec.library.ad.factory.adfliter.MkzAdFactory;
import com.solmetec.library.ad.factory.adload.LoadAdFactory;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.utils.MkzDialogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAdPresenter {
    public BaseAdModel baseAdModel;
    public int LoadAdType;
    /**
     * Advertiser codes compared with ReadAdvert.getAdvertiser(); only "4", "5" and "8" start a
     * loader.
     */
    public static String TYPE_MKZ = "1";
    public static String TYPE_BYTEDANCE = "2";
    public static String TYPE_TENCENT = "3";
    public static String TYPE_BAIDU = "4";
    public static String TYPE_GOOGLE = "5";
    public static String TYPE_InMoBi = "8";
    /**
     * Advert chosen by the latest loadVideoAd call. readAdTaskCallBack.adClosed uses it later, so
     * a new load before the close replaces it.
     */
    ReadAdvert currentReadAdvert;
    List<ReadAdvert> readAdverts;
    /**
     * 初始化广告加载基本数据
     */
    public void initLoadAd(int type) {

    }

    /**
     * 加载视频广告
     */
    public void loadVideoAd(String extra_data, int readType) {
        AdDataSource adDataSource = MkzAdFactory.creatAdData(readType);
        readAdverts = adDataSource.getPortraitAdverts();
        if (readAdverts != null && readAdverts.size() > 0) {
            // The dialog shown here is dismissed by adCached or adFailed from the loader callback,
            // or below when no loader runs for the advertiser.
            showDialog();
            // The advert is read at getPortraitAdPos before setPortraitAdPos is called, so the
            // position used is the one current on entry.
            currentReadAdvert = readAdverts.get(adDataSource.getPortraitAdPos());
            adDataSource.setPortraitAdPos();
            String link = currentReadAdvert.getLink();//视频地址
            String record_id = currentReadAdvert.getRecord_id();//记录id
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(extra_data);
                // record_id is merged into the caller's JSON because every completion branch in
                // BaseAdModel reads it. For example, {"comic_id":"12","chapter_id":"34"} with
                // record id "56" becomes the same object plus "record_id":"56".
                jsonObject.put("record_id", record_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            extra_data = jsonObject.toString();
            // ByteDance, MKZ, Tencent and any unknown code start no loader, so the dialog is
            // dismissed right after being shown.
            if (TYPE_BYTEDANCE.equals(currentReadAdvert.getAdvertiser())) {
                dismissDialog();
            } else if (TYPE_BAIDU.equals(currentReadAdvert.getAdvertiser())) {
                baseAdModel.initBaiduAd(link, extra_data, readAdTaskCallBack);
            } else if (TYPE_GOOGLE.equals(currentReadAdvert.getAdvertiser())) {
                baseAdModel.initGoogleAd(link, extra_data, readAdTaskCallBack);
            } else if (TYPE_InMoBi.equals(currentReadAdvert.getAdvertiser())) {
                baseAdModel.iniInMobi(link, extra_data, readAdTaskCallBack);
            } else {
                dismissDialog();
            }
        } else {
            // A null or empty advert list only shows a toast; no dialog opens, so there is nothing
            // to dismiss.
            MkzDialogUtils.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getResources().getString(R.string.mkz_no_ad_tips), false);
        }

    }

    /**
     * 关闭广告
     */
    public abstract void adClosed();

    /**
     * 显示弹窗
     */
    public abstract void showDialog();

    /**
     * 关闭弹窗
     */
    public abstract void dismissDialog();

    public void onPause() {
        baseAdModel.onRause();
    }

    public void onResume() {
        baseAdModel.onResume();
    }

    VideoAdEventCallBack readAdTaskCallBack = new VideoAdEventCallBack() {

        @Override
        public void adCached() {
            dismissDialog();
        }

        @Override
        public void adFailed(String msg) {
            dismissDialog();
            Toast.makeText(BaseApplication.getInstance(), "adFailed" + msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void adClicked() {

        }

        @Override
        public void adClosed(float fl) {
            // fl is ignored, and completion is reported with the model's LoadAdType rather than
            // this class's. The subclass adClosed runs after either outcome of the report.
            baseAdModel.addAdFinishCallBack(currentReadAdvert, new HttpCallBack() {
                @Override
                public void onSuccess(Object result) {
                    BaseAdPresenter.this.adClosed();
                }

                @Override
                public void onFailure(String message) {
                    Toast.makeText(BaseApplication.getInstance(), "adFailed" + message, Toast.LENGTH_SHORT).show();
                    BaseAdPresenter.this.adClosed();
                }
            });
        }

        @Override
        public void adPlayFinish() {

        }

        @Override
        public void startShowAd(LoadAdFactory.PLATFORM platform) {

        }
    };
}
