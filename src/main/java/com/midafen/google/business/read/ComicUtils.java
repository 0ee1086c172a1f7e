/*
 * Builds the chapter list a comic reader shows by combining the server's chapter list with the
 * chapters read on this device and, for paid comics, the chapters the user has bought.
 * getChapterList picks one of two pipelines from the user's state and the comic's price and VIP
 * flag. The two updateChapterStatus overloads then set the read and bought flags on the fetched
 * ChapterInfo objects in place. Chapters are matched to records only by chapter id string.
 */
package com.midafen.google.business.read;

import android.content.Context;

import com.midafen.google.bean.BuyChapter;
import com.midafen.google.business.cache.data.ReadRecordUtils;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.greendao_bean.ReadRecordForRedDotShow;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.CollectionUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func2;
import rx.functions.Func3;

public class ComicUtils {


    /**
     * 获取章节列表
     */
    public static Observable<List<ChapterInfo>> getChapterList(Context mContext, final String comicId,
                                                               String mode, ComicBean comicBean) {
        // Neither source does work until the zipped result is subscribed; fromCallable below
        // defers the local read-record query in the same way.
        Observable<List<ChapterInfo>> obFromNet
                = MkzRetrofit.getInstance(mContext).getChapterInfoList(comicId, mode); //从网络获取列表
        Observable<List<ReadRecordForRedDotShow>> obFromLocal =  Observable.fromCallable(new Callable<List<ReadRecordForRedDotShow>>() {//本地阅读过的章节列表
            @Override
            public List<ReadRecordForRedDotShow> call() throws Exception {
                return ReadRecordUtils.getReadRecordComicBean(comicId);
            }
        });
        // Visitors, free comics and VIP users reading a VIP comic all take the same two-source
        // zip, so only read flags are set; every other case also fetches the purchase list.
        if(UserManager.getInstance().isVisitor()){//游客啥权限都没有
            return Observable.zip(obFromNet, obFromLocal, new Func2<List<ChapterInfo>, List<ReadRecordForRedDotShow>, List<ChapterInfo>>() {
                @Override
                public List<ChapterInfo> call(List<ChapterInfo> chapterInfoList, List<ReadRecordForRedDotShow> readRecordForRedDotShowList) {
                    updateChapterStatus(chapterInfoList, readRecordForRedDotShowList);
                    return chapterInfoList;
                }
            });
        }else{//登录用户
            //是否免费
            boolean isFree = comicBean != null ? "0".contentEquals(comicBean.getPrice()) : false;
            if(isFree){//此漫画免费
                return Observable.zip(obFromNet, obFromLocal, new Func2<List<ChapterInfo>, List<ReadRecordForRedDotShow>, List<ChapterInfo>>() {
                    @Override
                    public List<ChapterInfo> call(List<ChapterInfo> chapterInfoList, List<ReadRecordForRedDotShow> readRecordForRedDotShowList) {
                        updateChapterStatus(chapterInfoList, readRecordForRedDotShowList);
                        return chapterInfoList;
                    }
                });
            }else{//此漫画收费
                boolean isVipComic = false;
                // A null comicBean or a non-VIP user leaves isVipComic false and sends the request
                // down the purchase-merging path.
                if(UserManager.getInstance().isVip() && comicBean != null){
                    isVipComic = comicBean.isVip();//如果是VIP用户，则VIP漫画都可以看
                }
                if(isVipComic){
                    return Observable.zip(obFromNet, obFromLocal, new Func2<List<ChapterInfo>, List<ReadRecordForRedDotShow>, List<ChapterInfo>>() {
                        @Override
                        public List<ChapterInfo> call(List<ChapterInfo> chapterInfoList, List<ReadRecordForRedDotShow> readRecordForRedDotShowList) {
                            updateChapterStatus(chapterInfoList, readRecordForRedDotShowList);
                            return chapterInfoList;
                        }
                    });
                }else{//需要判断每章是不是购买了  即合入购买状态
                    String uid = UserManager.getInstance().getUid();
                    String sign = UserManager.getInstance().getSign();
                    Observable<List<BuyChapter>> obFromBuyLocal =
                            MkzRetrofit.getInstance(mContext).getChapterBuyList(comicId, uid, sign, mode);
                    // zip emits only after all three sources have emitted, and an error from any
                    // of them, including the purchase request, fails the whole chapter list.
                    return Observable.zip(obFromNet, obFromBuyLocal, obFromLocal, new Func3<List<ChapterInfo>, List<BuyChapter>, List<ReadRecordForRedDotShow>, List<ChapterInfo>>() {
                        @Override
                        public List<ChapterInfo> call(List<ChapterInfo> chapterInfoList, List<BuyChapter> buyChapterList, List<ReadRecordForRedDotShow> readRecordForRedDotShowList) {
                            updateChapterStatus(chapterInfoList, buyChapterList, readRecordForRedDotShowList);
                            return chapterInfoList;
                        }
                    });
                }
            }

        }
    }

    /**
     * Marks each chapter read when its id appears among the read records and unread otherwise.
     * Example: records for ids a and c with chapters a, b, c give read = true, false, true. If
     * either list is null or empty nothing is touched, so chapters keep the read flags they
     * arrived with.
     */
    private static void updateChapterStatus(List<ChapterInfo> chapterInfoList, List<ReadRecordForRedDotShow> readRecords){
        if(!CollectionUtils.isEmpty(chapterInfoList) && !CollectionUtils.isEmpty(readRecords)){
            // A set gives constant-time lookups and collapses duplicate records for the same
            // chapter.
            Set<String> hashSet = new HashSet<>();
            for(ReadRecordForRedDotShow readRecord: readRecords){
                hashSet.add(readRecord.getChapterID());
            }
            for(ChapterInfo chapterInfo: chapterInfoList){
                chapterInfo.setRead(hashSet.contains(chapterInfo.getChapterId()));
            }
        }
    }

    /**
     * Sets the bought and read flags in one pass. Example: bought {b} and read {a} make chapter a
     * unbought and read, and chapter b bought and unread. With a null or empty purchase list it
     * falls back to the read-only overload and leaves every hasBought flag as it was.
     */
    private static void updateChapterStatus(List<ChapterInfo> chapterInfoList, List<BuyChapter> buyChapterList, List<ReadRecordForRedDotShow> readRecords){
        if(!CollectionUtils.isEmpty(chapterInfoList) && !CollectionUtils.isEmpty(buyChapterList)){
            Set<String> set = new HashSet<>();
            Set<String> readSet = new HashSet<>();
            for(BuyChapter buyChapter: buyChapterList){
                set.add(buyChapter.getChapterId());
            }

            for(ReadRecordForRedDotShow readRecord: readRecords){
                readSet.add(readRecord.getChapterID());
            }
            for(ChapterInfo chapterInfo: chapterInfoList){
                chapterInfo.setHasBought(set.contains(chapterInfo.getChapterId()));
                chapterInfo.setRead(readSet.contains(chapterInfo.getChapterId()));
            }
        }else{
            updateChapterStatus(chapterInfoList, readRecords);
        }
    }

}
