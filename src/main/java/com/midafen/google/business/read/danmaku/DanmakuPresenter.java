/*
 * Drives the danmaku screen: sending a danmaku, loading the list for one page, and loading
 * per-page counts for a chapter. Every request passes through the view's lifecycle transformer,
 * runs on the io scheduler with a 30 second timeout and reports on the main thread. Page lists and
 * counts land in the TalkInfoLruCache singleton under comicId, chapterId and pageId joined by '+',
 * such as "12+34+56". ITalkInfoCallBack carries no data, so callers read results from that cache.
 */
package com.midafen.google.business.read.danmaku;

import android.widget.Toast;

import com.midafen.google.MkzApplication;
import com.midafen.google.bean.PageTalkInfo;
import com.midafen.google.bean.task.UserDailyTasks;
import com.midafen.google.business.read.ReadPresenterData;
import com.midafen.google.business.read.danmaku.db.TalkInfoDbUtils;
import com.midafen.google.business.read.danmaku.db.TalkInfoLruCache;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.novel.R;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.greendao_bean.dependbean.TalkInfo;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DanmakuPresenter implements DanmakuContract.Presenter {

    private DanmakuContract.Model mModel;
    /**
     * Seconds; a request still running after this ends in onError.
     */
    private static final int REQUEST_TIMEOUT = 30;
    private DanmakuContract.View mReadView;

    public DanmakuPresenter(DanmakuContract.Model model, DanmakuContract.View readDanmakuView, ReadPresenterData readPresenterData, String mComicId) {
        this.mReadView = readDanmakuView;
        this.mModel = model;
    }

    @Override
    public void addTalkInfo(final BaseRxActivity context, final String uid, final String content, final String comicId, final String chapterId, final String pageId, String avatar, final int isVip, int vipUtinType, final String colorType) {
        // With no network nothing is sent and the user gets no message.
        if (NetworkUtils.isNetworkAvailable(MkzApplication.getInstance())) {
            mModel.addTalkInfo(uid, content, comicId, chapterId, pageId, avatar, isVip, vipUtinType)
                    .compose(mReadView.viewAvoidStateLoss())
                    .timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Timeouts and network errors land here, so they show the same failure
                            // toast as a server refusal.
                            Toast.makeText(context, context.getText(R.string.mkz_send_fail), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(BaseResult baseResult) {
                            if (baseResult.isSuccess()) {
                                Toast.makeText(context, context.getResources().getText(R.string.send_danm_success),Toast.LENGTH_SHORT).show();
                                // The local copy is written only after the server reports success,
                                // so a failed send leaves nothing behind. The model merges these
                                // rows into later page loads for one day. ReadActivity passes the
                                // sign as content and the typed text as avatar.
                                TalkInfoDbUtils.saveAsync(comicId, pageId, new TalkInfo(uid, avatar, UserManager.getInstance().getFundInfo().getIsVip(),
                                        UserManager.getInstance().getUserInfo().getAvatar(), colorType));

                                // The daily task check runs only after a confirmed send.
                                UserDailyTasks.checkTaskStatus(context, UserDailyTasks.TaskType.SENDBULLET);
                            } else {
                                Toast.makeText(context, context.getText(R.string.mkz_send_fail), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    @Override
    public void getPageTalkInfo(final String pageId, final String comicId, final String chapterId, final ITalkInfoCallBack callBack) {
        // The same key is rebuilt in onNext and in getTalkInfo; all of them must match or the
        // cache misses.
        StringBuilder builder = new StringBuilder(16)
                .append(comicId)
                .append('+')
                .append(chapterId)
                .append("+")
                .append(pageId);
        List<TalkInfo> talkInfos = TalkInfoLruCache.getInstance().getTalkInfos(builder.toString());
        // A non-empty cached list skips the request: the callback gets showTalkInfo then
        // onCompleted at once, on the caller's thread. An empty cached list counts as a miss.
        if (CollectionUtils.isNotEmpty(talkInfos)) {
            if (callBack != null) {
                callBack.showTalkInfo();
                callBack.onCompleted();
            }
            return;
        }
        // NET_ONE_HOUR is handed to the model as its cache setting for this request.
        mModel.getPageTalkInfo(pageId, chapterId, NetAccessStrategy.NET_ONE_HOUR)
                .compose(mReadView.viewAvoidStateLoss())
                .timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TalkInfo>>() {
                    @Override
                    public void onCompleted() {
                        if (callBack != null) {
                            callBack.onCompleted();
                        }
                    }

                    // On error neither callback method runs.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<TalkInfo> talkInfos) {
                        // An empty result is not cached, so the next call for this page asks the
                        // server again; onCompleted still follows.
                        if (talkInfos == null || talkInfos.isEmpty()) {
                            return;
                        }
                        StringBuilder builder = new StringBuilder(16)
                                .append(comicId)
                                .append('+')
                                .append(chapterId)
                                .append("+")
                                .append(pageId);
                        List<TalkInfo> cachedTalkInfos = TalkInfoLruCache.getInstance().getTalkInfos(builder.toString());
                        // Checked again because another load for the same page may have filled the
                        // key while this one was in flight; the first stored list wins, and this
                        // one neither overwrites it nor triggers showTalkInfo.
                        if (CollectionUtils.isNotEmpty(cachedTalkInfos)) {
                            return;
                        }
                        // The stored list is the model's own list object, so later additions
                        // through TalkInfoLruCache.putTalkInfo change it in place.
                        TalkInfoLruCache.getInstance().putTalkInfos(builder.toString(), talkInfos);
                        if (callBack != null) {
                            callBack.showTalkInfo();
                        }
                    }
                });
    }

    /**
     * 对于章节弹幕的统计请求
     *
     * @param comicId
     * @param chapterId
     */
    public void getTalkInfo(final String comicId, final String chapterId) {
        Ln.d("getTalkInfo");
        // Offline, no counts are requested and the view is not refreshed.
        if (NetworkUtils.isNetworkAvailable(MkzApplication.getInstance())) {
            mModel.getChapterTalkInfoList(chapterId, NetAccessStrategy.NET_ONE_HOUR)
                    .compose(mReadView.viewAvoidStateLoss())
                    .timeout(REQUEST_TIMEOUT, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<PageTalkInfo>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(List<PageTalkInfo> pageTalkInfos) {
                            // Each page's entry overwrites any earlier count under its key; pages
                            // missing from this response keep whatever count they had.
                            for (PageTalkInfo pageTalkInfo : pageTalkInfos) {
                                StringBuilder builder = new StringBuilder(16)
                                        .append(comicId)
                                        .append('+')
                                        .append(chapterId)
                                        .append("+")
                                        .append(pageTalkInfo.getPageId());
                                TalkInfoLruCache.getInstance().putTalkInfoCounts(builder.toString(), pageTalkInfo);
                            }
                            // The view is refreshed once per response, after every count is
                            // stored, with a fixed id rather than a danmaku id.
                            mReadView.refreshDanmakuView("mkz");
                        }
                    });
        }

    }

    /**
     * Lets the page view react to a load: showTalkInfo fires only when a non-empty list is in the
     * cache for the page, and onCompleted fires when the load ends without error.
     */
    public interface ITalkInfoCallBack {
        void showTalkInfo();

        void onCompleted();
    }


}
