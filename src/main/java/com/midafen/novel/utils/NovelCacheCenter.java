/*
 * Sets up offline caching for one novel from its cache record and full chapter list.
 * cacheChapterList checks the selection, buys paid chapters over the network when a price is due,
 * then calls doCacheNovel to write records to the local database and starts NovelCacheService.
 * Create an instance with the static build(bean, chapters), then optionally attach a
 * NovelCacheListener with build(listener); every callback is skipped while no listener is set.
 * mNovelCacheBean, novelId and mAllNovelChapter are fixed at construction and read by the purchase
 * callbacks and by doCacheNovel.
 */
package com.midafen.novel.utils;

import android.text.TextUtils;

import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.network.NovelCall;
import com.midafen.novel.ui.NovelCacheService;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.greendao_bean.NovelCacheBean;
import com.solmetec.library.greendao_bean.NovelChapterCacheInfo;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.DbUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.RoterUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NovelCacheCenter {
	    private NovelCacheBean mNovelCacheBean;
	    private List<NovelChapter>  mAllNovelChapter = new ArrayList<NovelChapter>();
	    private NovelCacheListener mNovelCacheListener ;
	    
	    private String novelId;
	    /**
	     * The bean must be non-null because its story id is read here. The given list reference
	     * replaces the initial empty list and may be null, since doCacheNovel tests it with
	     * isNotEmpty.
	     */
	    public  NovelCacheCenter(NovelCacheBean NovelCacheBean,List<NovelChapter> allNovelChapter) {
	        mNovelCacheBean = NovelCacheBean;
	        novelId = NovelCacheBean.getStory_id();
	        mAllNovelChapter = allNovelChapter;
	    }
	 
	    public static NovelCacheCenter build(NovelCacheBean NovelCacheBean,List<NovelChapter> allNovelChapter){
	        return new NovelCacheCenter(NovelCacheBean,allNovelChapter);
	    }
	    
	    /**
	     * Returns this so calls can chain, as in NovelCacheCenter.build(bean,
	     * chapters).build(listener).
	     */
	    public NovelCacheCenter build(NovelCacheListener novelCacheListener){
	        mNovelCacheListener = novelCacheListener;
	        return this;
	    }
	    
	    /**
	     * toCacheChapterList holds the chapters to download, toBuyChapterList the chapters to buy
	     * first, and toBuyPrice the gold needed. An empty selection only toasts and hides the
	     * dialog. A positive price requires a non-empty user id, otherwise the page is closed and
	     * the login route opened. Zero or a negative price skips buying entirely.
	     */
	    public void cacheChapterList(final List<NovelChapter> toCacheChapterList,final List<NovelChapter> toBuyChapterList,final int toBuyPrice) {
            //需要判断当前缓存列表中是否有付费章节
	        if (CollectionUtils.isEmpty(toCacheChapterList)) {
                if (mNovelCacheListener != null) {
                    mNovelCacheListener.toastMsg("未选中缓存章节!");
                    mNovelCacheListener.hideLoadDialog();
                }
            } else {
                //开始缓存之前先校验当前的钱是否足够,如果不够直接弹出一个充值弹框
                if (toBuyPrice > 0) {
                    if (TextUtils.isEmpty(BaseUserManager.mUid)) {
                        if (mNovelCacheListener != null) {
                        	mNovelCacheListener.destoryCurrentPage();
                        }
                        RoterUtils.startActivity("xmtj://mkz/login");
                        return;
                    }
                    // The shortfall goes to the pay dialog: a price of 120 with 50 gold opens
                    // payDialog(70). When mFundInfo is null, this check is skipped and buying goes
                    // ahead.
                    if (BaseUserManager.mFundInfo != null && toBuyPrice > BaseUserManager.mFundInfo.getGold()) {
                    	 if (mNovelCacheListener != null) {
                           mNovelCacheListener.hideLoadDialog();
                         }
                        BaseApplication.getInstance().payDialog((int) (toBuyPrice - BaseUserManager.mFundInfo.getGold()));
                        return;
                    }
                    //这里开始购买可以下载的章节
                	  Observable.from(toBuyChapterList).flatMap(new Func1<NovelChapter, Observable<BaseResult>>() {
                          @Override
                          public Observable<BaseResult> call(NovelChapter NovelChapter) {
                        	  // The auto-buy choice comes from the user's stored info for this
                        	  // novel and is sent as "2" when on and "1" otherwise; missing info
                        	  // counts as off.
                        	  MyNovelInfo myNovelInfo = NovelInfoManager.getInstance().getMyNovelInfo(novelId);
                        	  boolean auto = false;
                              if (myNovelInfo != null) {
                            	  auto = myNovelInfo.isAutoBuy();
                              }
                              int price = NovelChapter.getPrice();
                              // The VIP price is rounded up after the discount: with a factor of
                              // 0.8, a price of 13 gives 10.4, which ceil turns into 11.
                              if (BaseUserManager.misVip) {
                                  price = (int) Math.ceil(price * BaseUserManager.VIP_DISCOUNT);
                              }
                              return NovelCall.obtain().novelChapterBuy(novelId, 
                                      NovelChapter.getChapter_id(), price + "", auto ? "2" : "1",
                                      BaseUserManager.mUid, BaseUserManager.mSign);
                          }
                      }).toList().map(new Func1<List<BaseResult>, Boolean>() {

                          @Override
                          public Boolean call(List<BaseResult> baseResults) {
                              boolean buySuccessAll = true;
                              for (BaseResult result : baseResults) {
                                  // The batch succeeds only if every code is "200" or "201"; the
                                  // first other code ends the loop. Then no chapter is marked
                                  // bought and nothing is cached.
                                  if (!"200".equals(result.getCode()) && !"201".equals(result.getCode())) {
                                      buySuccessAll = false;
                                      break;
                                  }
                              }
                              if (buySuccessAll) {
                                  // This runs inside map on the io scheduler, so chapters are
                                  // marked bought, fund info is refreshed, the code 17 event is
                                  // posted and the cache records are written before the subscriber
                                  // gets the result.
                                  for (NovelChapter comicChapter : toBuyChapterList) {
                                      comicChapter.setHasBought(true);
                                  }
                                  //同步金币和代金券
                                  BaseUserManager.updateUserFundInfo.refresh();
                                  EventBusMsgBean msgBean = new EventBusMsgBean();
                                  msgBean.setCode(17);
                                  msgBean.setMsg("小说购买列表有变动，购买章节");
                                  EventBus.getDefault().post(msgBean);
                                  //开始执行下载
                                  doCacheNovel(toCacheChapterList);
                              }
                              return buySuccessAll;
                           }
                      })
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new BaseSuscribe<Boolean>() {
                          @Override
                          protected void onSuccess(Boolean aBoolean) {
                              // The cache service starts only after a fully successful batch; a
                              // failed batch is only logged here.
                              if (aBoolean) {
                                  BaseApplication.getInstance().startService(NovelCacheService
                                          .getServiceIntent(BaseApplication.getInstance(), novelId ,
                                                  "com.solmetec.mkz.cache.ACTION_START"));
                              } else {
                                  Ln.d("DataOpt", "小说购买失败");
                              }
                          }

                          @Override
                          public void onError(Throwable e) {
                              // Reached by a failed buy request or an exception inside map; the
                              // loading dialog is hidden so the page does not stay blocked.
                              super.onError(e);
                              Ln.d("DataOpt", "小说下载失败");
                              if (mNovelCacheListener != null) {
                              	mNovelCacheListener.hideLoadDialog();
                              }
                          }
                      });
                }else{
                	//如果都是免费章节，直接开启的缓存
                	doCacheNovel(toCacheChapterList);
                	//开始缓存
			        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSuscribe<String>() {
			            @Override
			            protected void onSuccess(String userinfo) {
			            	if (mNovelCacheBean.getCacheStatus() == 5) {
                                BaseApplication.getInstance().startService(NovelCacheService
                                        .getServiceIntent(BaseApplication.getInstance(), mNovelCacheBean.getStory_id(),
                                                "com.solmetec.mkz.cache.ACTION_START"));
                            }
			            }
			        });
                }
            }
        }
	    //执行缓存操作
        private void doCacheNovel(List<NovelChapter> needCacheList){
        	// The listener is told first, and the page is closed before any database write. The
        	// novel record is then saved, followed by the selected chapters, and finally any
        	// chapter records that are still missing.
        	if (mNovelCacheListener != null) {
        		mNovelCacheListener.toastMsg("主人，正在为您下载小说");
        		mNovelCacheListener.destoryCurrentPage();
        	}
        	// Status 5 and the current time mark the novel record; the free path in
        	// cacheChapterList checks this same status before starting the service.
        	mNovelCacheBean.setCacheStatus(5);
        	mNovelCacheBean.setCacheTime(System.currentTimeMillis());
        	//存储缓存小说
        	DbUtils.insertOrUpdate(mNovelCacheBean);
        	//更新章节缓存状态
        	for (NovelChapter novelChapter : needCacheList) {
        		// Each selected chapter gets its own record, filled from the chapter and the story
        		// id, with status 10, written one at a time; a chapter listed twice just
        		// overwrites its record.
        		NovelChapterCacheInfo novelChapterCacheInfo = new NovelChapterCacheInfo();
        		novelChapterCacheInfo.fill(novelChapter, mNovelCacheBean.getStory_id());
        		novelChapterCacheInfo.setCacheStatus(10);
        		DbUtils.insertOrUpdate(novelChapterCacheInfo);
        	}
        	//补全该小说所有章节的缓存记录
        	if (CollectionUtils.isNotEmpty(mAllNovelChapter)) {
        		// If the database holds no records for this novel, one record is built for every
        		// known chapter without setting a status and inserted in one batch. Otherwise only
        		// chapters whose id is not stored yet are added, so existing records, including
        		// the status-10 ones just written, are left unchanged.
        		List<NovelChapterCacheInfo> all = DbUtils.getNovelChapterCacheInfos(novelId);
        		if (all == null || all.isEmpty()) {
        			all = new ArrayList<NovelChapterCacheInfo>();
        			for (NovelChapter novelChapter : mAllNovelChapter) {
        				NovelChapterCacheInfo chapterCacheInfo = new NovelChapterCacheInfo();
        				chapterCacheInfo.fill(novelChapter, novelId);
        				all.add(chapterCacheInfo);
        			}
        			DbUtils.insertOrUpdate(all);
        		} else {
        			List<NovelChapterCacheInfo> needUpdate = new ArrayList<NovelChapterCacheInfo>();
        			for (NovelChapter novelChapter : mAllNovelChapter) {
        				boolean newChapter = true;
        				// This is a linear match by chapter id using TextUtils.equals, which also
        				// treats two null ids as equal. For 500 chapters against 500 stored
        				// records it can take up to 250,000 comparisons.
        				for (NovelChapterCacheInfo chapterCacheInfo : all) {
        					if (TextUtils.equals(novelChapter.getChapter_id(), chapterCacheInfo.getChapter_id())) {
        						newChapter = false;
        						break;
        					}
        				}
        				if (newChapter) {
        					NovelChapterCacheInfo chapterCacheInfo = new NovelChapterCacheInfo();
        					chapterCacheInfo.fill(novelChapter, novelId);
        					needUpdate.add(chapterCacheInfo);
        				}
        			}
        			if (!needUpdate.isEmpty()) {
        				DbUtils.insertOrUpdate(needUpdate);
        			}
        		}
        	}
        }
	    
	    /**
	     * The callbacks through which this class drives the calling page: toasting, hiding the
	     * loading dialog and closing the page once caching begins.
	     */
	    public interface NovelCacheListener{
	        public void hideLoadDialog();
	        public void showLoadDialog(String msg);
	        public void toastMsg(String msg);
        	public void destoryCurrentPage();
	    }
}
