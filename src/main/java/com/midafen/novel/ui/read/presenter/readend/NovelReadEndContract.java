/*
 * Groups the three roles of the end-of-book screen. A model returns RxJava 1 observables for a
 * novel's intro, related recommendations, collection changes, the user's own record and
 * statistics. A presenter starts those requests by novel id, and a view receives the results on
 * screen.
 */
package com.midafen.novel.ui.read.presenter.readend;

import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.bean.NovelRelatedRecomBean;
import com.midafen.novel.bean.NovelRelatedResult;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.greendao_bean.NovelIntroBean;

import java.util.List;

import rx.Observable;

public class NovelReadEndContract {

    /**
     * Each method only builds an observable; the presenter chooses threads and subscribes.
     */
    public interface NovelReadEndModel {
        Observable<NovelIntroBean> getNovelIntro(String novelId);

        Observable<NovelRelatedResult> getNovelRelateRecom(String novelId);

        Observable<BaseResult> addCollect(String novelId);

        Observable<BaseResult> cancelCollect(String novelId);

        Observable<MyNovelInfo> getMyNovelInfo(String novelId);

        Observable<NovelStatisticsBean> getNovelStatistics(String novelId);
    }

    public interface NovelReadEndPresenter {

        void loadNovelIntro(String novelId);

        void loadNovelRelateRecom(String novelId);

        void addCollect(String novelId);

        void cancelCollect(String novel_id);

        void getMyNovelInfo(String novel_id);

        void getNovelStatistics(String novel_id);
    }

    /**
     * viewAvoidStateLoss supplies a transformer that the presenter composes into every request
     * before the scheduler steps.
     */
    public interface NovelReadEndView {
        void setNovelIntro(NovelIntroBean novelIntroBean);

        void addRelateRecom(List<NovelRelatedRecomBean> recomList);

        void showCollectStatus(boolean isCollect);

        void setNovelStatistics(NovelStatisticsBean statisticsBean);

        <T> Observable.Transformer<T, T> viewAvoidStateLoss();
    }
}
