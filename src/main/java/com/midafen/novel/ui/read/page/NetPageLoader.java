/*
 * Paginates chapters from text held on the chapter object. getChapterReader wraps the chapter's
 * content in a reader, or its abort text when the content is empty. loadPages then wraps the title
 * and each paragraph into lines measured with the drawer's paints and starts a new page whenever
 * the remaining height runs out. For a chapter whose check result is not successful, only the
 * first page is kept, tagged with the price and a sold-out or buy state. refreshChapterList swaps
 * in the chapter list and current index that PageLoader works from.
 */
package com.midafen.novel.ui.read.page;

import android.app.Activity;
import android.text.TextPaint;
import android.text.TextUtils;

import com.midafen.novel.bean.NovelPage;
import com.midafen.novel.bean.NovelReadCheckBean;
import com.midafen.novel.bean.NovelStatisticsBean;
import com.solmetec.library.ad.factory.adfliter.AdDataSource;
import com.solmetec.library.ad.factory.adfliter.MkzAdFactory;
import com.solmetec.library.ad.factory.adfliter.NovelReadFeedAd;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.greendao_bean.NovelBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.utils.IOUtils;
import com.solmetec.library.utils.MkzStringUtils;
import com.solmetec.library.utils.ScreenAdapterUtils;
import com.solmetec.library.utils.ScreenUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class NetPageLoader extends PageLoader {
    private static final String TAG = "PageFactory";

    public NetPageLoader(PageView pageView, NovelBean novelBean, String readChapterId) {
        super(pageView, novelBean, readChapterId);
    }
    /** * 刷新章节列表 */
    @Override
    public void refreshChapterList(List<NovelChapter> NovelChapters, int readchapterIndex) {
        // Copies the list, so later changes to the caller's list do not alter mChapterList.
        mChapterList = new ArrayList<>(NovelChapters);
        if (mPageChangeListener != null) {
            mPageChangeListener.onCategoryFinish(mChapterList);
        }
        // Marks the list ready and moves to the given chapter index; the listener above is told
        // before these fields change.
        isChapterListPrepare = true;
        mCurChapterPos = readchapterIndex;
    }

    @Override
    protected BufferedReader getChapterReader(NovelChapter chapter) throws Exception {
        ByteArrayInputStream is;
        // An empty content string falls back to the abort text, which is the same field
        // hasChapterData checks.
        if (TextUtils.isEmpty(chapter.getContent())) {
            is = new ByteArrayInputStream(chapter.getAbort().getBytes());
        } else {
            is = new ByteArrayInputStream(chapter.getContent().getBytes());

        }
        // getBytes and InputStreamReader both use the platform default charset, so encoding and
        // decoding match.
        return new BufferedReader(new InputStreamReader(is));
    }

    @Override
    public boolean hasChapterData(NovelChapter chapter) {
        // Counts a chapter as having data only when its abort text is non-empty; the content field
        // is not checked.
        return !TextUtils.isEmpty(chapter.getAbort());
    }
    @Override
    boolean parsePrevChapter(int unlockCount, NovelReadCheckBean chapterInfoBean) {
       // Delegates unchanged to PageLoader, as do the two overrides below.
       return super.parsePrevChapter(unlockCount, chapterInfoBean) ;
    }
    @Override
    boolean parseCurChapter(NovelReadCheckBean chapterInfoBean) {
        return super.parseCurChapter(chapterInfoBean) ;
    }
    @Override
    boolean parseNextChapter(int unlockCount, NovelReadCheckBean chapterInfoBean) {
        return super.parseNextChapter(unlockCount, chapterInfoBean);
    }



    @Override
    public List<NovelPage> loadPages(NovelChapter chapter, BufferedReader br, NovelReadCheckBean chapterInfoBean) {
        List<NovelPage> pages = new ArrayList<>();
        // 可绘制区域
        int height = pageFreeDrawer.getVisibleHeight();
        int width = pageFreeDrawer.getVisibleWidth();
        // 段落间距
        int mTitlePara = pageFreeDrawer.mTitlePara;
        int mTextPara = pageFreeDrawer.mTextPara;
        TextPaint paint = pageFreeDrawer.mTitlePaint;
        TextPaint paint2 = pageFreeDrawer.mTextPaint;
        // 行间距
        int titleInterval = pageFreeDrawer.mTitleInterval;
        int textInterval = pageFreeDrawer.mTextInterval;


        String paragraph = null;
        float paragraphHeight;
        boolean isParagraphTitle = true;
        // 标题行数
        int curLines = 0;
        // 当前页的行
        List<String> lines = new ArrayList<>();
        // On notch screens the status bar height is taken off the usable height, here and again
        // after every page break.
        int topHeight = height;
        if (ScreenAdapterUtils.hasNotchScreen((Activity) mContext)) {
            topHeight = height - ScreenUtils.getStatusBarHeight();
        }

        // 当前页剩余高度
        int useHeight;
        String bookChapterName = chapter.getTitle();
        try {
            // A chapter whose check failed starts its first page from getmVisiblePayHeight instead
            // of the full text height.
            if (!chapterInfoBean.isSuccess()) {
                useHeight = pageFreeDrawer.getmVisiblePayHeight();
            } else {
                useHeight = topHeight;
            }
            // While isParagraphTitle is true the condition short-circuits, so the first pass lays
            // out the chapter title without reading a line.
            while (isParagraphTitle || (paragraph = br.readLine()) != null) {
                if (isParagraphTitle) {
                    paragraph = bookChapterName;
                    useHeight -= mTitlePara;
                } else {
                    // All whitespace is removed, including spaces inside the paragraph, and a
                    // paragraph left empty is skipped.
                    paragraph = paragraph.replaceAll("\\s", "");
                    if (paragraph.equals("")) continue;
                    //段首空两格并转为全角
                    paragraph = MkzStringUtils.halfToFull("  " + paragraph + "\n");
                }
                while (paragraph.length() > 0) {
                    if (isParagraphTitle) {
                        paragraphHeight = paint.getTextSize();
                    } else {
                        paragraphHeight = paint2.getTextSize();
                    }
                    // Height is charged before the fit check, so a line that does not fit still
                    // triggers the page break, and its text is retried on the fresh page. For
                    // example, with 100 left, text size 40 and interval 10, the first line leaves
                    // 60 and then 50, the second leaves 10 and then 0, and the third drops to -40,
                    // which closes the page.
                    useHeight = (int) (useHeight - paragraphHeight);
                    if (useHeight > 0) {
                        String warpLine;
                        int charCount;
                        if (isParagraphTitle) {
                            // breakText measures forward and returns how many characters fit
                            // within the visible width.
                            charCount = paint.breakText(paragraph, true, width, null);
                        } else {
                            charCount = paint2.breakText(paragraph, true, width, null);
                        }
                        warpLine = paragraph.substring(0, charCount);
                        // A piece that is only the trailing newline adds no line, although its
                        // text size has already been charged.
                        if (!warpLine.equals("\n")) {
                            lines.add(warpLine);
                            if (isParagraphTitle) {
                                curLines++;
                                useHeight = useHeight - titleInterval;
                            } else {
                                useHeight = useHeight - textInterval;
                            }
                        }
                        paragraph = paragraph.substring(charCount);
                    } else {
                        // 当前页已满
                        NovelPage page = new NovelPage();
                        page.setCurrentChapter(chapter);
                        page.setPosition(pages.size());
                        //设置标题和标题行数
                        page.setTitle(chapter.getTitle());
                        // The lines are copied because the shared list is cleared and refilled for
                        // the next page.
                        page.setLines(new ArrayList<>(lines));
                        page.setTitleLines(curLines);
                        // A successful chapter keeps every full page and resets the height and the
                        // title line count for the next one.
                        if (chapterInfoBean.isSuccess()) {
                            pages.add(page);
                            lines.clear();
                            if (ScreenAdapterUtils.hasNotchScreen((Activity) mContext)) {
                                useHeight = height - ScreenUtils.getStatusBarHeight();
                            } else {
                                useHeight = height;
                            }
                            curLines = 0;
                        } else {//只在第一页添加包购及其他购买方式
                            // A chapter whose check failed keeps only its first page, marked with
                            // the price and either sold out or buy. The break drops the rest of
                            // this paragraph. Later paragraphs are still read, but their lines
                            // never become a page, because the closing check below skips them too.
                            if (pages.size() == 0) {
                                page.setPrice(chapter.getPrice());
                                if (chapterInfoBean.isSlodOut()) {
                                    page.setChapterSlodOut(true);
                                } else {
                                    page.setShowBuy(true);
                                }

                                pages.add(page);
                                lines.clear();
                                if (ScreenAdapterUtils.hasNotchScreen((Activity) mContext)) {
                                    useHeight = height - ScreenUtils.getStatusBarHeight();
                                } else {
                                    useHeight = height;
                                }
                                curLines = 0;
                            }
                            break;
                        }
                    }
                }
                // After a body paragraph, the last line interval is replaced by the paragraph
                // spacing.
                if (!isParagraphTitle && lines.size() != 0) {
                    // 段落间距
                    useHeight = useHeight - mTextPara + textInterval;
                }
                if (isParagraphTitle) {
                    // The title gets the same swap with its own spacing, and the flag turns off so
                    // the title is laid out only once.
                    useHeight = useHeight - mTitlePara + titleInterval;
                    //默认后面所有的字段都为Content
                    isParagraphTitle = false;
                }
            }
            // 剩余的行作为最后一页
            if (lines.size() != 0 && (chapterInfoBean.isSuccess() || pages.size() == 0)) {
                NovelPage page = new NovelPage();
                page.setCurrentChapter(chapter);
                page.setPosition(pages.size());
                page.setTitle(chapter.getTitle());
                page.setLines(new ArrayList<>(lines));
                page.setTitleLines(curLines);
                if (!chapterInfoBean.isSuccess()) {
                    page.setPrice(chapter.getPrice());
                    if (chapterInfoBean.isSlodOut()) {
                        page.setChapterSlodOut(true);
                    } else {
                        page.setShowBuy(true);
                    }
                }
                pages.add(page);
                lines.clear();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed on both the normal path and the error path.
            IOUtils.close(br);
        }
        NovelPage page=null;
        //判断是否有信息流广告 放在最后一页最后一个
        AdDataSource adDataSource = MkzAdFactory.creatAdData(NovelReadFeedAd.ID);
        List<ReadAdvert> portraitAdverts = adDataSource.getPortraitAdverts();
        // A feed-ad page with no lines is appended after the text pages, but only for a successful
        // chapter, and only when portrait adverts exist and isCanShowAd allows them.
        if (portraitAdverts != null && adDataSource.isCanShowAd(portraitAdverts)) {
            if (chapterInfoBean.isSuccess()) {
                page = new NovelPage();
                page.setCurrentChapter(chapter);
                page.setFeedAd(true);
                page.setTitle(chapter.getTitle());
                page.setPosition(pages.size());
                page.setLines(new ArrayList<>());
                pages.add(page);
            }
        }
        return pages;
    }

    @Override
    public void updateStatistics(String novelId, NovelStatisticsBean novelStatisticsBean) {
        novelId.equals(mNovelBean.getStory_id());
    }
}
