/*
 * Presenter-to-screen callbacks: toggle a dialog and receive the chapter once the ad closes.
 */
package com.midafen.novel.ui.ad;

import com.solmetec.library.greendao_bean.dependbean.NovelChapter;

public interface NovelVideoAdView {

    void adPlayFinish(NovelChapter mNovelChapter);

    void showDialog();

    void dismissDialog();
}
