/*
 * Declares the contract between the novel detail screen and its presenter. The presenter loads
 * intro, comments, statistics, recommendations, author info, collect state and read record, and
 * passes each result to the matching View method. It also reports the outcome of collect and
 * comment-like actions.
 */
package com.midafen.novel.ui.detail.presenter;

import com.midafen.novel.bean.AuthorInfoBean;
import com.midafen.novel.bean.NovelListBean;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.midafen.novel.ui.base.BaseContract;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;

import java.util.List;

public interface DetailContract {

    /**
     * DetailPresenter calls these on the main thread from its observers, except
     * setNovelReadRecord, which runs on whatever thread calls getReadRecord.
     */
    interface View extends BaseContract.BaseView {

        void setNovelIntro(NovelIntroBean novelIntro);

        void setNovelComment(List<CommentBean> comments);

        void updateStatistics(NovelStatisticsBean statisticsBean);

        void setNovelRecommend(List<NovelListBean> list);

        void updateAuthorInfo(AuthorInfoBean authorInfo);

        void addCollect(boolean isSuccess,String msg);

        void cancelCollect(boolean isSuccess,String msg);

        void updateCommentLikeStatus(boolean isLike);

        void updateCollectStatus(boolean isCollect);

        void setNovelReadRecord(NovelChapter readRecord);
    }

    interface presenter extends BaseContract.BasePresenter<View> {

        /**
         * Sets how many load results must arrive before the view's complete() is called.
         */
        void initAtomicInteger(int number);
        void loadNovelIntro(String novelId);

        void loadNovelComment(String novelId);

        void loadNovelStatistics(String novelId);

        void loadNovelRecommend(String novelId);

        void getAuthorInfo(String authorId);

        void collectNovel(boolean isCollected, String storyId);

        void addCommentLike(String comicId, String commentId);

        void cancelCommentLike(String comicId, String commentId);

        void getMyNovelInfo(String comitId);

        /**
         * Passes the record to View.setNovelReadRecord and also returns it; both can be null.
         */
        NovelChapter getReadRecord(String novelId);

    }
}
