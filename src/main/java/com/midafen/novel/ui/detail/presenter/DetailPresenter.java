/*
 * Loads the novel detail screen's data and performs its actions through RxJava observables that
 * run on the io scheduler and deliver to mView on the main thread. The intro, comment, recommend
 * and statistics loads share one AtomicInteger. Each successful result decrements it, and
 * whichever result brings it to zero calls mView.complete(). Those loads call showError on failure
 * and do not decrement. A successful intro is cached in NovelInfoManager and triggers an
 * author-info request. Collect and like actions report back to the view, and the read record is
 * parsed locally from JSON.
 */
package com.midafen.novel.ui.detail.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.midafen.novel.bean.AuthorInfoBean;
import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.bean.NovelRecomBean;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.network.CommentCall;
import com.midafen.novel.network.NovelCall;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.CommentListResult;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.RouteDataChangeUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DetailPresenter extends RxPresenter<DetailContract.View> implements DetailContract.presenter{

    /**
     * Number of load results still awaited before complete(). It starts at 4, matching the four
     * counted loads, and only initAtomicInteger resets it, so a second round of loads needs that
     * call first.
     */
    AtomicInteger counter = new AtomicInteger(4);

    @Override
    public void initAtomicInteger(int number) {
        counter.set(number);
    }

    @Override
    public void loadNovelIntro(final String novelId) {

        NovelCall.obtain()
                .getNovelIntro(novelId)
                .compose(mView.getContext().<NovelIntroBean>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NovelIntroBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showError();
                    }

                    @Override
                    public void onNext(NovelIntroBean result) {
                        // Caches the bean under novelId before updating the view, so later
                        // NovelInfoManager lookups for this id return it.
                        NovelInfoManager.getInstance().setNovelIntroBean(novelId,result);
                        mView.setNovelIntro(result);
                        // The author request is not counted, so complete() can fire before author
                        // info arrives.
                        getAuthorInfo(result.getAuthor_id());

                        if(counter.decrementAndGet() == 0){
                            mView.complete();
                        }
                    }
                });

    }

    @Override
    public void loadNovelComment(String novelId) {
        // A missing uid is sent as "0" and a missing sign as an empty string, so the list still
        // loads when no user is stored.
        String uid = TextUtils.isEmpty(BaseUserManager.getUserUid()) ? "0": BaseUserManager.getUserUid();
        String sign = TextUtils.isEmpty(BaseUserManager.getUserSign()) ? "" : BaseUserManager.getUserSign();
        // Requests page 1 with 15 entries; the view receives getDataList(3) of the result.
        CommentCall.obtain()
                .getCommentList(uid,sign,novelId,1, 15,"401","1")
                .compose(mView.getContext().<CommentListResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommentListResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showError();
                    }

                    @Override
                    public void onNext(CommentListResult result) {

                        mView.setNovelComment(result.getDataList(3));
                        if(counter.decrementAndGet() == 0){
                            mView.complete();
                        }
                    }
                });

    }

    @Override
    public void loadNovelRecommend(String novelId) {

        NovelCall.obtain()
                .getNovelRecommend(1,10,novelId)
                .compose(mView.getContext().<NovelRecomBean>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NovelRecomBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        mView.showError();
                    }

                    @Override
                    public void onNext(NovelRecomBean result) {

                        // A null result or empty list leaves the view untouched but still counts
                        // toward completion.
                        if(result != null && CollectionUtils.isNotEmpty(result.getList())) {
                            mView.setNovelRecommend(result.getList());
                        }
                        if(counter.decrementAndGet() == 0){
                            mView.complete();
                        }
                    }
                });


    }

    @Override
    public void loadNovelStatistics(String novelId) {

        NovelCall.obtain()
                .getNovelStatistics(novelId)
                .compose(mView.getContext().<NovelStatisticsBean>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NovelStatisticsBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.showError();
                    }

                    @Override
                    public void onNext(NovelStatisticsBean result) {

                        // A null result skips the view update but still counts toward completion.
                        if(result != null) {
                            mView.updateStatistics(result);
                        }
                        if(counter.decrementAndGet() == 0){
                            mView.complete();
                        }
                    }
                });


    }

    @Override
    public void getAuthorInfo(String authorId) {
        // Not part of the completion count; errors are ignored and leave the author section as it
        // was.
        NovelCall.obtain()
                .getNovelAuthorInfo(authorId)
                .compose(mView.getContext().<AuthorInfoBean>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AuthorInfoBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AuthorInfoBean result) {

                        mView.updateAuthorInfo(result);
                    }
                });
    }

    @Override
    public void collectNovel(boolean isCollected, final String storyId) {
        // The flag is the current state: false adds a collect, true cancels it. On success
        // NovelInfoManager gets the new collected flag before the view hears the result. On error
        // the view gets false with the exception's message.
        if(!isCollected){
            NovelCall.obtain()
                    .addCollect(storyId, BaseUserManager.mUid,BaseUserManager.mSign)
                    .compose(mView.getContext().<BaseResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.addCollect(false,e.getMessage());
                        }

                        @Override
                        public void onNext(BaseResult result) {
                            if(result.isSuccess()){
                                NovelInfoManager.getInstance().updateMyNovelInfo(storyId,true,false);
                                mView.addCollect(true,result.getMessage());
                            }else{
                                mView.addCollect(false,result.getMessage());
                            }

                        }
                    });
        }else{
            NovelCall.obtain()
                    .cancelCollect(storyId, BaseUserManager.mUid,BaseUserManager.mSign)
                    .compose(mView.getContext().<BaseResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResult>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.cancelCollect(false,e.getMessage());
                        }

                        @Override
                        public void onNext(BaseResult result) {
                            if(result.isSuccess()){
                                NovelInfoManager.getInstance().updateMyNovelInfo(storyId,false,false);
                                mView.cancelCollect(true,result.getMessage());
                            }else{
                                mView.cancelCollect(false,result.getMessage());
                            }

                        }
                    });
        }
    }

    @Override
    public void addCommentLike(String comicId, String commentId) {

        CommentCall.obtain()
                .addCommentLike(BaseUserManager.mUid,BaseUserManager.mSign,comicId,commentId, "401")
                .compose(mView.getContext().<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                        // A result code of "199" is handled like success, so the view marks the
                        // comment liked in both cases. Other failures and errors change nothing.
                        if(baseResult.isSuccess() || "199".equals(baseResult.getCode())){
                            mView.updateCommentLikeStatus(true);
                        }
                    }
                });

    }

    @Override
    public void cancelCommentLike(String comicId, String commentId) {
        CommentCall.obtain()
                .cancelCommentLike(BaseUserManager.mUid,BaseUserManager.mSign,comicId,commentId, "401")
                .compose(mView.getContext().<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseResult baseResult) {

                        // Only a success removes the like mark; failures and errors leave the view
                        // unchanged.
                        if(baseResult.isSuccess()){
                            mView.updateCommentLikeStatus(false);
                        }
                    }
                });

    }

    @Override
    public void getMyNovelInfo(final String novelId) {
        NovelCall.obtain()
                .getMyNovelInfo(BaseUserManager.mUid,novelId,BaseUserManager.mSign)
                .compose(mView.getContext().<MyNovelInfo>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MyNovelInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        mView.updateCollectStatus(false);
                    }

                    @Override
                    public void onNext(MyNovelInfo result) {

                        // The reply is cached even when null, before the collect flag is worked
                        // out.
                        NovelInfoManager.getInstance().setMyNovelInfo(novelId,result);

                        // Only an is_collection value of exactly "1" counts as collected. A null
                        // result, an empty value, any other value or a request error all report
                        // not collected.
                        if(result != null && StringUtils.isNotEmpty(result.getIs_collection()) && result.getIs_collection().equals("1")) {
                            mView.updateCollectStatus(true);
                        }else{
                            mView.updateCollectStatus(false);
                        }
                    }
                });
    }

    @Override
    public NovelChapter getReadRecord(String movieId) {
        // Runs synchronously, reading the stored record as JSON through the route callback. An
        // empty or null string gives a null record, which is still passed to the view and
        // returned.
        String json = RouteDataChangeUtils.getInstance().getRouteDataChangeCallback().getNovelReadRecord(movieId);
        NovelChapter novelChapter = null;
        if (!TextUtils.isEmpty(json)){
            Gson gson = new Gson();
            novelChapter = gson.fromJson(json, NovelChapter.class);
        }
        mView.setNovelReadRecord(novelChapter);
        return novelChapter;
    }

}
