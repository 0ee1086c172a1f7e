/*
 * Declares the three roles of the danmaku feature. The view lends its lifecycle transformer and a
 * refresh hook. The model returns Observables for sending a danmaku, for loading one page's list
 * and for loading a chapter's per-page counts. The presenter chains them and applies the view's
 * transformer to each request it makes.
 */
package com.midafen.google.business.read.danmaku;

import com.midafen.google.bean.PageTalkInfo;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.greendao_bean.dependbean.TalkInfo;

import java.util.List;

import rx.Observable;

public interface DanmakuContract {
    interface View {
        <T> Observable.Transformer<T, T> viewAvoidStateLoss();


        void refreshDanmakuView(String talkInfoId);
    }

    interface Model {
        Observable<BaseResult> addTalkInfo(String uid, String content, String comicId, String chapterId, String pageId, String avatar, int isVip, int vipUtinType);
        Observable<List<TalkInfo>> getPageTalkInfo(String pageId, String chapterId, String cacheConfig);
        Observable<List<PageTalkInfo>> getChapterTalkInfoList(String chapterId, String cacheConfig);
    }

    interface Presenter {
        void addTalkInfo(BaseRxActivity context, String uid, String content, String comicId, String chapterId, String pageId,
                                String name, int position, int type,String colorType);

        void getPageTalkInfo(final String pageId, final String comicId, String chapterId, final DanmakuPresenter.ITalkInfoCallBack callBack);

        void getTalkInfo(final String comicId,final String chapterId);
    }
}
