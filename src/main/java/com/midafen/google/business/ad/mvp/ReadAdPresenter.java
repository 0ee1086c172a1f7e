/*
 * Presenter that starts video ads through the inherited loadVideoAd and, when an ad is closed,
 * reports the finish back to the ReadAdView. The chapter-aware loadAd overload records the page
 * and index so adClosed can hand them back; the two-argument overload leaves whatever was last
 * recorded. For COMIC_READ ads, closing also refreshes the ad task status held in MkzTaskManage
 * unless that status is already "2". SIGN and TASK ads only report the finish, and any other load
 * type does nothing on close.
 */
package com.midafen.google.business.ad.mvp;

import com.midafen.google.business.ad.MkzTaskManage;
import com.solmetec.library.ad.factory.admvp.BaseAdModel;
import com.solmetec.library.ad.factory.admvp.BaseAdPresenter;
import com.solmetec.library.base.bean.AdTaskInfo;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;

public class ReadAdPresenter extends BaseAdPresenter {

	public   ReadAdView readAdView;
	int dataIndex;
	ChapterPage chapterPage;

	public ReadAdPresenter(ReadAdModel baseAdModel,
			ReadAdView itemAdView, int LoadAdType) {
		this.baseAdModel = baseAdModel;
		this.readAdView = itemAdView;
		this.LoadAdType = LoadAdType;
	}

	/**
	 * Index and page are stored before loading so adClosed can return them later; this overload
	 * always requests ad type 1.
	 */
	public void loadAd(String comicId, int index, ChapterPage chapterPage) {
		this.chapterPage=chapterPage;
		this.dataIndex = index;
		loadVideoAd(comicId,1);
	}

	public void loadAd(String comicId, int adtype) {
		loadVideoAd(comicId, adtype);
	}

	/**
	 * 获取广告任务完成状态
	 */
	public void getAdTaskInfo(boolean isload) {
		// With isload false the status is always fetched again; with true it is fetched only when
		// none has been stored yet. Failures are ignored, so the stored status stays as it was.
		if (!isload) {
			baseAdModel.getAdTaskinfo(new com.solmetec.library.ad.factory.HttpCallBack<AdTaskInfo>() {
				@Override
				public void onSuccess(AdTaskInfo adTaskInfo) {
					MkzTaskManage.getInstance().setAd_status(adTaskInfo.status);
				}

				@Override
				public void onFailure(String error) {

				}
			});
		} else {
			if (MkzTaskManage.getInstance().getAd_status() == null) {
				baseAdModel.getAdTaskinfo(new com.solmetec.library.ad.factory.HttpCallBack<AdTaskInfo>() {
					@Override
					public void onSuccess(AdTaskInfo adTaskInfo) {
						MkzTaskManage.getInstance().setAd_status(
								adTaskInfo.status);
					}

					@Override
					public void onFailure(String error) {

					}
				});
			}
		}
	}


	@Override
	public void adClosed() {
		if (LoadAdType==BaseAdModel.COMIC_READ){
			if (!"2".equals(MkzTaskManage.getInstance().getAd_status()))
				getAdTaskInfo(false);
			readAdView.adPlayFinish(dataIndex,chapterPage);
		}else if (LoadAdType==BaseAdModel.SIGN){
			readAdView.adPlayFinish(dataIndex,chapterPage);
		}else if (LoadAdType==BaseAdModel.TASK){
			readAdView.adPlayFinish(dataIndex,chapterPage);
		}
	}

	@Override
	public void showDialog() {
		readAdView.showDialog();
	}

	@Override
	public void dismissDialog() {
		readAdView.dismissDialog();
	}
}
