/*
 * Holds the reader's shared constants: load and parse status codes, the no-previous and no-next
 * markers, default text sizes and margins, the selectable body and title text sizes, and the
 * purchase and ad prompt strings.
 */
package com.midafen.novel.ui.read.page;

import com.midafen.novel.R;
import com.solmetec.library.base.BaseApplication;

public class NovelReadConfig {

    /**
     * The status codes are distinct values from 1 to 7.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_EMPTY = 4;
    public static final int STATUS_PARING = 5;
    public static final int STATUS_PARSE_ERROR = 6;
    public static final int STATUS_CATEGORY_EMPTY = 7;


    public static final int NOPRE = 0;
    public static final int NONEXT = 1;

    public static final int DEFAULT_NEEDPAY_TEXT_SIZE = 20;
    public static final int DEFAULT_PROCESS_SIZE = 12;
    public static final int DEFAULT_TIP_SIZE = 13;

    public static final int DEFAULT_MARGIN_WIDTH = 15;
    public static final int DEFAULT_MARGIN_HEIGHT = 40;

    public static final int EXTRA_TITLE_SIZE = 4;
    /**
     * The two arrays run in parallel: index i pairs a body size with a larger title size, so index
     * 2 gives 18 and 24.
     */
    public static int[] CONTENTTEXTSIZE = {14, 16, 18, 20, 22, 24};
    public static int[] TITLETEXTSIZE = {20, 22, 24, 28, 32, 34};


    /**
     * These strings are read from the application resources when the class is first loaded, so
     * BaseApplication.getInstance() must already return the application by then.
     */
    public static String autoBuyTxt = BaseApplication.getInstance().getString(R.string.mkz_read_auto_buy_next);
    /**
     * This string and mMoneyBalance are fixed literals rather than resources.
     */
    public static String mPayText1 = "此章节为VIP章节";
    public static String mPayUnit = BaseApplication.getInstance().getString(R.string.mkz_gold);
    public static String mMoneyBalance = "开通VIP后免费阅读该小说";

    public static String mChapterSoldOutTipsStr = BaseApplication.getInstance().getString(R.string.mkz_chapter_slod_out);
    public static String mChapterSoldOutBtnTxt = BaseApplication.getInstance().getString(R.string.mkz_novel_to_view_hot_novel);
    public static String mChapterSoldOutFeedBack = BaseApplication.getInstance().getString(R.string.mkz_to_feedback);

    //看广告免费解锁这个章节
    public static String viewAd2Free = BaseApplication.getInstance().getString(R.string.mkz_novel_open_chapter_by_viewad);
    public static String buyByReadTicket = BaseApplication.getInstance().getString(R.string.mkz_use_read_ticket);
    public static String buyByReadTicketGet = BaseApplication.getInstance().getString(R.string.mkz_get_read_ticket);

    /**
     * Linear search that returns the first index whose value equals size, or -1 when none does.
     * getNumPosition(18, CONTENTTEXTSIZE) returns 2, and getNumPosition(15, CONTENTTEXTSIZE)
     * returns -1.
     */
    public static int getNumPosition(int size, int[] sizes) {
        int Position = -1;
        for (int i = 0; i < sizes.length; i++) {
            if (size == sizes[i]) {
                return i;
            }
        }
        return Position;
    }
}
