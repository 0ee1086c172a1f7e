/*
 * Hosts the ranking screen. It sets up the toolbar with a back icon, a title and no divider, then
 * places a RankContainerFragment in fl_content, giving it the tab name from the launch intent when
 * one is present. The options menu shows a search action whose custom view opens SearchActivity
 * when clicked.
 */
package com.midafen.google.business.main.rank;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.business.main.search.SearchActivity;

public class RankActivity extends BaseToolBarActivity implements View.OnClickListener{
    /**
     * Extra key written by the second genIntent and read in onCreate. The container fragment
     * matches its value against the tab names.
     */
    public static final String TAB_NAME = "tab_name";
    private FrameLayout frameLayout;
    private ImageView ivSearch;
    private RankContainerFragment rankContainerFragment;
    private MenuItem menuItem;

    public static Intent genIntent(Context context) {
        return new Intent(context, RankActivity.class);
    }

    /**
     * currentPageName selects the initial tab: the container picks the first tab whose name is
     * contained in this string.
     */
    public static Intent genIntent(Context context, String currentPageName) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra(TAB_NAME, currentPageName);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_rank);
        enableBackButton(com.midafen.novel.R.drawable.mkz_ic_nav_back_red1);
        setTitleColor(com.velneren.R.color.mkz_black1);
        setTitle(getString(com.midafen.novel.R.string.mkz_rank_list));
        enableDivider(false);
        String tabName = getIntent().getStringExtra(TAB_NAME);
        // A null or empty name produces a container without arguments, which stays on the first
        // tab.
        if (TextUtils.isEmpty(tabName)) {
            frameLayout = (FrameLayout) findViewById(com.caldatec.google.R.id.fl_content);
            rankContainerFragment = new RankContainerFragment();
        }else {
            rankContainerFragment = RankContainerFragment.getInstance(tabName);
        }
        getSupportFragmentManager().beginTransaction().replace(com.caldatec.google.R.id.fl_content,rankContainerFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.caldatec.google.R.menu.mkz_menu_rank_search, menu);
        // The item is made visible here, and clicks come from its action view rather than through
        // onOptionsItemSelected, so the listener is set on that view.
        menuItem = menu.findItem(com.caldatec.google.R.id.rank_search);
        menuItem.setVisible(true);
        ImageView imageView = (ImageView) menuItem.getActionView().findViewById(com.caldatec.google.R.id.iv_search);
        Drawable drawable = ContextCompat.getDrawable(this, com.midafen.novel.R.drawable.mkz_ic_menu_new_search);
        imageView.setImageDrawable(drawable);
        menuItem.getActionView().setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only a click from a view whose id equals rank_search opens search.
        if (i == com.caldatec.google.R.id.rank_search){
            startActivity(SearchActivity.genIntent(this));
        }
    }
}
