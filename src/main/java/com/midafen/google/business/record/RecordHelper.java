/*
 * Tracks reading for a single comic by watching page changes and sending records through RxJava
 * calls on the io scheduler, with every error ignored. The first page seen reports a chapter click
 * and starts a timer. Each change of chapter reports the end of the previous chapter, with its
 * start and end times in seconds and the number of distinct pages read, and then restarts the
 * timer. A read log is uploaded for free or bought chapters, and for unbought VIP chapters when
 * the user is VIP. onUserLeave reports the current chapter as finished and resets the state, so
 * the next page starts a new session.
 */
package com.midafen.google.business.record;

import android.content.Context;
import android.text.TextUtils;

import com.midafen.google.bean.task.UserDailyTasks;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;
import com.solmetec.library.record.RecordResponse;
import com.solmetec.library.record.RecordRetrofit;
import com.solmetec.library.utils.Ln;

import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 *  阅读阅记录辅助类
 */

public final class RecordHelper {

    /**
     * uploadReadLog casts this to BaseRxActivity when a response arrives, so the success path
     * needs an activity of that type.
     */
    private final Context context;
    private final ComicBean comicBean;
    /**
     * Holds the distinct page ids seen in the current chapter. Its size is sent as the page count,
     * so seeing a page again does not increase it.
     */
    private final Set<String> readPageSet;

    /**
     * Read once in the constructor and used only by uploadReadLog; the other report calls read the
     * id from comicBean.
     */
    private String comicId;
    private ChapterInfo chapterInfo;
    private ChapterPage chapterPage;
    private long startTime;

    public RecordHelper(Context context, ComicBean comicBean) {
        this.context = context;
        this.comicBean = comicBean;
        readPageSet = new HashSet<>();
        comicId = comicBean.getComicId();
    }

    /**
     * There are three cases. If no chapter is being tracked, this starts one. If the chapter id
     * differs, it ends the old chapter and starts the new one. If the chapter is the same, it only
     * records the page. For example, pages p1, p2, p1 in chapter A and then p1 in chapter B report
     * chapter A as ended with a page count of 2.
     */
    public void onPageChanged(ChapterInfo chapterInfo, ChapterPage chapterPage) {

        if (this.chapterInfo == null) {

            // init first
            this.chapterInfo = chapterInfo;
            // The click is reported using the index of the page that opened the session.
            onChapterClick(chapterPage.getChapterIndex());
            onChapterReadStart();
            // A chapter that is unbought and has a non-zero price is uploaded only when both the
            // chapter and the user are VIP. A price of 0, or a bought chapter, is always uploaded.
            if (!chapterInfo.hasBought() && chapterInfo.getPrice() != 0) {
                if (chapterInfo.isVip() && UserManager.getInstance().isVip()) {
                    uploadReadLog(chapterInfo);
                }
            } else {
                // 不是收费章节或已经购买过的收费章节 上传阅读记录给服务器
                uploadReadLog(chapterInfo);
            }

            // The set is cleared before the add below, so the first page of the session counts.
            readPageSet.clear();

        } else if (!this.chapterInfo.getChapterId().equals(chapterInfo.getChapterId())){

            if (!chapterInfo.hasBought() && chapterInfo.getPrice() != 0) {
                if (chapterInfo.isVip() && UserManager.getInstance().isVip()) {
                    uploadReadLog(chapterInfo);
                }
            } else {
                // 不是收费章节或已经购买过的收费章节 上传阅读记录给服务器
                uploadReadLog(chapterInfo);
            }

            // 章节改变了 必须注册阅读结束
            onChapterReadEnd(this.chapterPage.getChapterIndex(), readPageSet.size());

            // 这里要重新赋值
            this.chapterInfo = chapterInfo;
            // This has to come after the end report, because onChapterReadEnd reads the old
            // startTime before it is overwritten here.
            onChapterReadStart();

            readPageSet.clear();

        }// ignore other situation


        // The page is added after every branch, which means the first page of a new chapter counts
        // toward that chapter.
        readPageSet.add(chapterPage.getPageId());
        // Keeping the last page means a chapter change or a leave reports the index of the chapter
        // that was just finished.
        this.chapterPage = chapterPage;
    }

    // 退出的时候
    public void onUserLeave() {

        // A leave before any page has been seen does nothing. After the reset, the next
        // onPageChanged takes the first-page path again, including the click report.
        if (chapterPage != null) {

            onChapterReadEnd(chapterPage.getChapterIndex(), readPageSet.size());
            // 恢复成初始
            chapterInfo = null;
            chapterPage = null;
            readPageSet.clear();

        }
    }

    /**
     * Sends the sequence as a string. The response is only logged when debug logging is on, and
     * failures are ignored.
     */
    private void onChapterClick(int sequence) {

        RecordRetrofit
                .getInstance(context)
                .onComicClick(comicBean.getComicId(),comicBean.getComicName(), String.valueOf(sequence))
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<RecordResponse>() {
                    @Override
                    public void call(RecordResponse recordResponse) {
                        if (Ln.isDebugEnabled()) {
                            Ln.d(String.format("recordResponse.code=%s", recordResponse.code));
                            Ln.d(String.format("recordResponse.msg=%s", recordResponse.message));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // ignore
                    }
                });

    }

    private void onChapterReadStart() {
        // Seconds since the epoch, the same unit as endTime. Set on the first page after
        // construction or after onUserLeave, and on each chapter change.
        startTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Sends the page count together with both timestamps, each in seconds since the epoch.
     */
    private void onChapterReadEnd(int sequence,
                                  int pageCount) {
        // 调接口上报结束阅读
        long endTime = System.currentTimeMillis() / 1000;
        RecordRetrofit
                .getInstance(context)
                .onComicRead(comicBean.getComicId(),comicBean.getComicName(), String.valueOf(sequence), pageCount, startTime, endTime)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<RecordResponse>() {
                    @Override
                    public void call(RecordResponse recordResponse) {
                        if (Ln.isDebugEnabled()){
                            Ln.d(String.format("recordResponse.code=%s",recordResponse.code));
                            Ln.d(String.format("recordResponse.msg=%s",recordResponse.message));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // ignore
                    }
        });
    }

    /**
     * 上传阅读记录
     */
    private void uploadReadLog(ChapterInfo chapterInfo){
        String providerUid = UserManager.getInstance().getUid();
        String sign =UserManager.getInstance().getSign();

        // An empty uid is sent as "0" and an empty sign as "". vipComicFree is "1" only when the
        // chapter is VIP.
        providerUid = TextUtils.isEmpty(providerUid)?"0":providerUid;
        sign = TextUtils.isEmpty(sign)?"":sign;
        String vipComicFree = chapterInfo.isVip()?"1":"0";

        MkzRetrofit.getInstance(context).addReadLog(providerUid,sign,comicId,chapterInfo.getChapterId(),vipComicFree,chapterInfo.getPrice())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<RecordResponse>() {
                    @Override
                    public void call(RecordResponse recordResponse) {

                        // A successful upload triggers a READ daily-task status check against the
                        // hosting activity.
                        UserDailyTasks.checkTaskStatus(((BaseRxActivity) context),
                                UserDailyTasks.TaskType.READ);


                        if (Ln.isDebugEnabled()){
                            Ln.d(String.format("recordReadLogResponse.code=%s",recordResponse.code));
                            Ln.d(String.format("recordReadLogResponse.msg=%s",recordResponse.message));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    //ignore
                    }
        });
    }
}
