/*
 * Turns danmaku requests into network Observables and, for a page load, blends in danmaku this
 * device sent that are still in the local database. The comic id is fixed at construction and used
 * for page lists and chapter counts, while sending takes its comic id per call. Page results keep
 * server items first and append local ones whose text no server item has.
 */
package com.midafen.google.business.read.danmaku;

import android.content.Context;

import com.midafen.google.bean.PageDataList;
import com.midafen.google.bean.PageTalkInfo;
import com.midafen.google.business.read.danmaku.db.TalkInfoDbUtils;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.greendao_bean.TalkInfoCache;
import com.solmetec.library.greendao_bean.dependbean.TalkInfo;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class DanmakuModel implements DanmakuContract.Model {
    /**
     * Fixed comic id; getPageTalkInfo and getChapterTalkInfoList take it from here rather than
     * from their arguments.
     */
    private String mComicId;
    private Context mContext;

    public DanmakuModel(Context context, String comicId) {
        this.mContext = context;
        this.mComicId = comicId;
    }

    public Context getmContext() {
        return mContext;
    }

    @Override
    public Observable<BaseResult> addTalkInfo(String uid, String content, String comicId, String chapterId, String pageId, String avatar, int isVip, int vipUtinType) {
        return MkzRetrofit.getInstance(getmContext()).addTalkInfo(uid, content, comicId, chapterId, pageId, avatar, isVip, vipUtinType);
    }

    @Override
    public Observable<List<TalkInfo>> getPageTalkInfo(String pageId, String chapterId, String cacheConfig) {
        return MkzRetrofit.getInstance(getmContext()).getPageTalkList(mComicId, chapterId, pageId, cacheConfig)
                .map(new Func1<PageDataList<TalkInfo>, List<TalkInfo>>() {
                    @Override
                    public List<TalkInfo> call(PageDataList<TalkInfo> pageDataList) {
                        //这里最大取十条数据
                        List<TalkInfo> talkInfoList = pageDataList.getDataList(10);
                        if (!talkInfoList.isEmpty()) {
                            talkInfoList.get(0).pageId = pageId;
                        }
                        Ln.d("talkInfoList size = " + talkInfoList.size());
                        List<TalkInfo> cacheTalkInfos = new ArrayList<>();
                        // Reads this comic and page's rows from the database; rows older than one
                        // day are deleted during this call and are not returned.
                        List<TalkInfoCache> talkInfoCaches = TalkInfoDbUtils.getTalkInfoWithPageId(mComicId, pageId);
                        // With no local rows the server list goes out unchanged, already capped.
                        if (CollectionUtils.isEmpty(talkInfoCaches)) {
                            return talkInfoList;
                        }
                        /**
                         * 1、优化数据显示，将本地库弹幕 与接口返回的弹幕进行过滤
                         */

                        for (TalkInfoCache talkInfoCache : talkInfoCaches) {
                            boolean isSimilar = false;
                            for (TalkInfo talkInfo : talkInfoList) {
                                // A local row is dropped if any server item has exactly the same
                                // text; local rows are not compared with each other, so two
                                // identical local texts missing from the server both survive.
                                if (talkInfo.getContent().contentEquals(talkInfoCache.getContent())) {
                                    //已有相同的弹幕
                                    isSimilar = true;
                                    break;
                                }
                            }

                            if (!isSimilar) {
                                cacheTalkInfos.add(new TalkInfo(talkInfoCache));
                            }
                        }
                        /**
                         * 2、并将新的弹幕List 显示优先级降低
                         */
                        Ln.d("talkInfoList  1 size" + talkInfoList.size());
                        // Local items go after server items. Example: the server gives "hi","ok"
                        // and local rows hold "ok","new", so the result is "hi","ok","new".
                        talkInfoList.addAll(cacheTalkInfos);
                        return talkInfoList;
                    }
                });
    }

    @Override
    public Observable<List<PageTalkInfo>> getChapterTalkInfoList(String chapterId, String cacheConfig) {
        return MkzRetrofit.getInstance(getmContext()).getTalkInfoList(chapterId, mComicId, cacheConfig);
    }




}
