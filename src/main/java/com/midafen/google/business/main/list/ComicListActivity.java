/*
 * Opens a comic list screen for one recommendation category. genIntent packs the category into the
 * launch intent, and onCreate reads it back to choose the toolbar title and passes it to a
 * ComicListFragment placed in the content container. The options menu adds a search entry that
 * opens SearchActivity.
 */
package com.midafen.google.business.main.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.business.main.search.SearchActivity;

/**
 * 描述：列表
 */
public class ComicListActivity extends BaseToolBarActivity {

    /**
     * Intent key shared by genIntent and onCreate; it is private, so callers must go through
     * genIntent to set the category.
     */
    private static final String EXTRA_RECOMMEND_TYPE = "extra_recommend_type";

    public static final int RECOMMEND_TYPE_FINE = 1;//精品推荐
    public static final int RECOMMEND_TYPE_EXCLUSIVE = 2;//独家专享
    public static final int RECOMMEND_TYPE_ASCENSION = 3;//签约专区
    public static final int RECOMMEND_TYPE_COOPERATION = 4;//合作漫画

    public static Intent genIntent(Context context, int recommendType){
        Intent intent = new Intent(context, ComicListActivity.class);
        intent.putExtra(EXTRA_RECOMMEND_TYPE, recommendType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.velneren.R.layout.mkz_activity_content);
        // A missing extra reads as 0, which matches no category, so the title becomes empty while
        // the fragment still receives 0 and loads the fine list through its default branch.
        int recommendType = getIntent().getIntExtra(EXTRA_RECOMMEND_TYPE, 0);

        String title = recommendType == RECOMMEND_TYPE_FINE ? getString(com.midafen.novel.R.string.mkz_fine) : 
                recommendType == RECOMMEND_TYPE_EXCLUSIVE ? getString(com.midafen.novel.R.string.mkz_exclusive) :
                recommendType == RECOMMEND_TYPE_ASCENSION ? getString(com.midafen.novel.R.string.mkz_ascension) :
                recommendType == RECOMMEND_TYPE_COOPERATION ? getString(com.midafen.novel.R.string.mkz_cooperation) : "";
        setTitle(title);
        // replace swaps out whatever fragment the container already holds, so when onCreate runs
        // again after recreation the new fragment takes the place of the restored one instead of
        // stacking on top of it.
        getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content, ComicListFragment.newInstance(recommendType)).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.caldatec.google.R.menu.mkz_menu_searach, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here, and every item, search included, is still passed
        // on to the superclass.
        if(item.getItemId() == com.caldatec.google.R.id.search){
            startActivity(SearchActivity.genIntent(this));
        }
        return super.onOptionsItemSelected(item);
    }
}
