/*
 * Hosts the bookshelf screen: view setup places one bookshelf fragment into the content container,
 * and a static helper builds the Intent that opens this activity.
 */
package com.midafen.google.novel.bookshelf;

import android.content.Context;
import android.content.Intent;

import com.midafen.novel.ui.bookshelf.BaseNovelBookShelfActivity;

public class NovelBookShelfActivity extends BaseNovelBookShelfActivity{
    private static final String FRAGMENT_TAG = "fragment_novel_bookshelf_fragment";
    private NovelBookShelfFragment novelBookShelfFragment;

    public static Intent genIntent(Context context){
        return new Intent(context, NovelBookShelfActivity.class);
    }

    @Override
    public void initView(){
        novelBookShelfFragment = new NovelBookShelfFragment();
        // Replace keeps a single fragment under this tag in the container, and the
        // state-loss-tolerant commit does not throw if the activity state was already saved.
        getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content, novelBookShelfFragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }
}
