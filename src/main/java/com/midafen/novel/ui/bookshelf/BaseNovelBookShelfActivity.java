/*
 * Abstract bookshelf screen that inflates the bookshelf layout in onCreate and then calls the
 * subclass's initView, so subclasses can look up views there.
 */
package com.midafen.novel.ui.bookshelf;

import android.os.Bundle;

import com.midafen.novel.R;
import com.solmetec.library.base.activity.BaseRxActivity;

public abstract class BaseNovelBookShelfActivity extends BaseRxActivity {

    public static final String FRAGMENT_TAG = "fragment_novel_bookshelf_fragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_activity_novel_bookshelf);
        initView();
    }

    public abstract void initView();
}
