/*
 * Serves the reading screen's data calls for a single story by forwarding each request to the
 * NovelCall or HistoryCall singletons. It adds the storyId captured at construction and the
 * current user's BaseUserManager.mUid and mSign wherever the remote call needs them. Those static
 * values are read when a method is invoked, not when the returned Observable is later subscribed,
 * so a login change in between is not seen. The chapter list is the one call that first tries
 * NovelInfoManager's stored chapters before falling back to a fetch.
 */
package com.midafen.novel.ui.read.presenter.read;

import android.content.Context;

import com.midafen.novel.bean.NovelChapterContent;
import com.midafen.novel.bean.NovelChapterInfo;
import com.midafen.novel.bean.NovelReadCheckBean;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.network.NovelCall;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ReadTicket;
import com.solmetec.library.base.bean.ReadTicketCountResult;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.network.HistoryCall;
import com.solmetec.library.utils.BaseUserManager;

import java.util.List;

import rx.Observable;

public class NovelReadModel implements NovelReadContract.NovelModel {

    Context context;
    /**
     * Public and non-final, so reassigning it redirects every later call; each method reads it
     * when invoked.
     */
    public String storyId = "";

    /**
     * The context is only stored here; storyId must be set now, because no contract method takes a
     * story id.
     */
    public NovelReadModel(Context context, String storyId) {
        this.context = context;
        this.storyId = storyId;
    }

    /**
     * 获得小说内容
     */
    @Override
    public Observable<NovelChapterContent> getNovelChapterContent(String curReadChapterId) {
        return NovelCall.obtain().getNovelChapterContent(curReadChapterId);

    }

    /**
     * 获得小说章节列表，优先使用已缓存的章节
     */
    @Override
    public Observable<List<NovelChapter>> getNovelChapteriList() {
        // Must return a non-null list, otherwise size() throws a NullPointerException before the
        // fallback is reached.
        List<NovelChapter> chapters=NovelInfoManager.getInstance().getChapters(storyId);
        // For example, with 120 stored chapters the list is emitted at once as one item; with 0
        // the call falls through to getChapterList.
        if (chapters.size()>0){
            return Observable.just(chapters);
        }
        // Used only when nothing is stored for this story.
        return NovelInfoManager.getInstance().getChapterList(storyId);
    }

    /**
     * 获取当前章节的信息（主要是是否购买）
     *
     * @param novelChapterId
     */
    @Override
    public Observable<NovelChapterInfo> getNovelChapterinfo(String novelChapterId) {
        return NovelCall.obtain().getNovelChapterInfo(novelChapterId, storyId);

    }

    /**
     * 得到是否登录和有没有对应vip/或者是不是需要开通vip(主要是检查是否登录和有没有)
     *
     * @param novelChapterId
     */
    @Override
    public Observable<NovelReadCheckBean> getNovelReadCheck(String novelChapterId) {
        // Besides the chapter id it passes the story, uid and sign, so the server can check this
        // user's access to this chapter.
        return NovelCall.obtain().getNovelReadCheck(novelChapterId, storyId, BaseUserManager.mUid, BaseUserManager.mSign);

    }

    /**
     * 订阅
     *
     * @param novelchapterid
     * @param buyType
     * @param buyValue
     */
    @Override
    public Observable<BaseResult> novelChapterBuy(String novelchapterid, String buyType, String buyValue) {
        // Arguments are forwarded in the order received, between storyId and the user credentials.
        return NovelCall.obtain().novelChapterBuy(storyId, novelchapterid, buyType, buyValue, BaseUserManager.mUid, BaseUserManager.mSign);

    }

    /**
     * 阅读订阅  用来增加阅读
     *
     * @param novelchapterid
     * @param readType
     * @param readValue
     */
    @Override
    public Observable<BaseResult> novelChapterReadAdd(String novelchapterid, String readType, String readValue) {
        // Records a chapter read with the given type and value for the current user and story.
        return NovelCall.obtain().novelChapterReadAdd(storyId, novelchapterid, readType, readValue, BaseUserManager.mUid, BaseUserManager.mSign);

    }

    /**
     * 添加阅读历史
     *
     * @param bookId
     * @param chapterName
     * @param chapterId
     * @param readTime
     */
    @Override
    public Observable<BaseResult> novelAddReadHistory(long bookId, String chapterName, int chapterId, long readTime) {

        // Unlike the other calls this goes through HistoryCall and does not use the stored
        // storyId; the book id comes from the caller.
        return HistoryCall.obtain().addReadHistory(BaseUserManager.mUid, BaseUserManager.mSign, bookId, chapterName, chapterId, readTime);
    }

    /**
     * 设置自动订阅
     *
     * @param autoBuy
     */
    @Override
    public Observable<BaseResult> setAutoBuyStatus(String autoBuy) {

        // autoBuy is passed as a string and applies to the whole story, not to a single chapter.
        return NovelCall.obtain().setAutoBuyState(storyId, autoBuy, BaseUserManager.mUid, BaseUserManager.mSign);
    }

    @Override
    public Observable<BaseResult> chapterExchangeByReadTicket(String novelchapterid, String ticketIds) {
        // ticketIds is a single string; how several ids are joined is left to the caller.
        return NovelCall.obtain().chapterExchangeByReadTicket(storyId, novelchapterid, ticketIds, BaseUserManager.mUid, BaseUserManager.mSign);

    }

    /**
     * 用户某本书如果有阅读券,
     * 是哪些阅读券，多少张可用
     */
    @Override
    public Observable<List<ReadTicket>> getNovelReadTicketListByStoryId() {

        // The two fixed string arguments "1" and "10" are sent unchanged on every call.
        return NovelCall.obtain().getNovelReadTicketList(storyId, BaseUserManager.mUid, "1", "10", BaseUserManager.mSign);

    }

    @Override
    public Observable<ReadTicketCountResult> getNovelReadTicketCount() {
        // Returns only the usable-ticket count for this story, so callers can check availability
        // without loading the full list.
        return NovelCall.obtain().getNovelReadTicketCount(storyId, BaseUserManager.mUid, BaseUserManager.mSign);

    }


}
