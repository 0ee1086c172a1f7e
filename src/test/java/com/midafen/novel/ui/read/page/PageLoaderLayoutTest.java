/*
 * Tests PageLoader.loadPageList directly, with no server, on a PageView measured and laid out at
 * 720 by 1280. A long chapter with check code "200" must become several numbered pages. Their body
 * lines must fit the drawer's visible width and rejoin into all 40 paragraphs. A chapter with
 * check code "102" and a price gives one buy page carrying that price, and a chapter without
 * content gives null.
 */
package com.midafen.novel.ui.read.page;

import android.app.Activity;
import android.view.View;

import com.midafen.novel.bean.NovelPage;
import com.midafen.novel.bean.NovelReadCheckBean;
import com.solmetec.library.greendao_bean.NovelBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.utils.MkzStringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The page layout rule: chapter text is broken into lines by the measured width and into pages
 * by the height, the title leads the first page and nothing is lost.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLoaderLayoutTest {

    private PageLoader loader;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageView pageView = new PageView(activity);
        // Measuring and laying out at exact sizes gives the page view known dimensions before any
        // lines or pages are computed.
        pageView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pageView.layout(0, 0, 720, 1280);
        NovelBean novelBean = new NovelBean();
        novelBean.setStory_id("2001");
        // The NovelBean carries only story id "2001".
        loader = pageView.getPageLoader(novelBean, null);
    }

    @Test
    public void longChapterIsSplitIntoFittingPagesWithoutLosingText() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            text.append("Paragraph ").append(i).append(" walks along the quiet street in the evening light.\n");
        }
        NovelChapter chapter = chapter("Chapter 1", text.toString());

        // Forty paragraphs of about fifty characters each are far more than one page, so several
        // pages are expected.
        List<NovelPage> pages = loader.loadPageList(chapter, check("200"));

        assertTrue(pages.size() > 1);
        assertEquals(1, pages.get(0).getTitleLines());
        assertEquals("Chapter 1", pages.get(0).getLines().get(0));
        StringBuilder joined = new StringBuilder();
        float width = loader.pageFreeDrawer.getVisibleWidth();
        for (int p = 0; p < pages.size(); p++) {
            NovelPage page = pages.get(p);
            // Each page must report its own index, starting at 0.
            assertEquals(p, page.getPosition());
            // Lines before getTitleLines are skipped, so only body text is measured and joined.
            for (int i = page.getTitleLines(); i < page.getLines().size(); i++) {
                String line = page.getLines().get(i);
                // The newline that ends a paragraph is stripped before measuring because it takes
                // no drawn width.
                assertTrue(loader.pageFreeDrawer.mTextPaint.measureText(line.replace("\n", "")) <= width);
                joined.append(line);
            }
        }
        // Each paragraph comes back whole: spaces dropped, turned full-width, ended by a newline.
        String all = MkzStringUtils.fullToHalf(joined.toString());
        assertTrue(all.contains("Paragraph40walksalongthequietstreetintheeveninglight."));
        // Each of the 40 paragraphs ends with a newline. split drops the trailing empty piece,
        // giving exactly 40 parts when no paragraph was merged or broken.
        assertEquals(40, all.split("\n").length);
    }

    @Test
    public void lockedChapterKeepsOnlyOnePreviewPageWithTheBuyArea() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            text.append("A preview paragraph that is long enough to fill several lines of the page.\n");
        }
        NovelChapter chapter = chapter("Chapter 3", text.toString());
        chapter.setPrice(30);

        // Check code "102", with a price set, lays out a single page carrying the buy area.
        List<NovelPage> pages = loader.loadPageList(chapter, check("102"));

        assertEquals(1, pages.size());
        assertTrue(pages.get(0).isShowBuy());
        // The chapter's price of 30 is carried onto the buy page.
        assertEquals(30, pages.get(0).getPrice());
    }

    @Test
    public void chapterWithoutTextHasNoPages() throws Exception {
        NovelChapter chapter = new NovelChapter();
        chapter.setTitle("Empty");
        // No content is set on this chapter, so loadPageList returns null instead of an empty
        // list.
        assertNull(loader.loadPageList(chapter, check("200")));
    }

    private static NovelChapter chapter(String title, String text) {
        NovelChapter chapter = new NovelChapter();
        chapter.setChapter_id(title);
        chapter.setTitle(title);
        // The chapter id equals the title, and abort holds the text before the first newline,
        // which is the first paragraph.
        chapter.setAbort(text.substring(0, text.indexOf('\n')));
        chapter.setContent(text);
        return chapter;
    }

    /**
     * Only the code is set on the check bean; the tests use "200" and "102".
     */
    private static NovelReadCheckBean check(String code) {
        NovelReadCheckBean bean = new NovelReadCheckBean();
        bean.setCode(code);
        return bean;
    }
}
