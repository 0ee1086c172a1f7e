/*
 * View that the presenter notifies when an ad finishes, and that shows or hides a dialog.
 */
package com.midafen.google.business.ad.mvp;

import com.solmetec.library.greendao_bean.dependbean.ChapterPage;

public interface ReadAdView{
    void adPlayFinish(int index, ChapterPage chapterPage);

    void showDialog();

    void dismissDialog();
}
