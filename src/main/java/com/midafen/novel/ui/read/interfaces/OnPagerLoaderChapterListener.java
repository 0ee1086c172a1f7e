/*
 * Actions raised from a reader page for the host to handle: login, recharge, VIP, buying a chapter
 * now or with a read ticket, auto-buy, feedback, video-ad unlock, closing and clicking ads,
 * page-mode changes and showing hot novels.
 */
package com.midafen.novel.ui.read.interfaces;

import com.midafen.novel.ui.read.page.PageMode;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;

public interface OnPagerLoaderChapterListener {
    void tologin(String chapterId);
    void toRecharge();
    void dredgeVip();
    void buyNow(NovelChapter chapter, String chapterId, boolean isAlotType);
    void autoBuy(boolean autoType);
    void useReadTicketBuy(NovelChapter chapter);
    void toGetReadTicket(NovelChapter chapter);
    void toFeedBack(NovelChapter chapter);
    void toViewVideoAd(NovelChapter chapter);
    void toCloseAd(NovelChapter chapter);
    void clickAd(NovelChapter chapter);
    void onPageModeChange(PageMode oldPageMode, PageMode newPageMode);
    void toHotNovel();

}
