/*
 * Shows two book-list tabs in a ViewPager, with a tab strip bound to it. The adapter builds a
 * hottest list for page 0 and a recommended list for page 1, in the same order as the tab titles
 * added in onCreate. The top bar's book button opens the user's own lists, or the login screen
 * when no one is signed in, and the back button closes the activity.
 */
package com.midafen.google.booklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.solmetec.library.views.pageindicator.MkzPageIndicatorLayout;

public class BookListActivity extends BaseRxActivity implements View.OnClickListener {

    MkzPageIndicatorLayout tabLayout;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Caches the recommended-list fragment so that page 1 always reuses one instance.
     */
    BookListFragment bookListFragment;
    private ImageView imgBack;
    private final static String FRAGMENT_TAG = "my_booklist";

    private ImageView imgBook;

    public static Intent genIntent(Context context){
        return new Intent(context, BookListActivity.class);
    }

    private MenuItem menuItem;

    /**
     * Shows the rank_search item, swaps its icon for the book-list drawable and sends clicks on
     * its action view to onClick.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.caldatec.google.R.menu.mkz_menu_rank_search, menu);
        menuItem = menu.findItem(com.caldatec.google.R.id.rank_search);
        menuItem.setVisible(true);
        View view = menuItem.getActionView();
        ImageView imageView = view.findViewById(com.caldatec.google.R.id.iv_search);
        imageView.setImageResource(com.midafen.xmtj.book.R.drawable.ic_nav_booklist);
        menuItem.getActionView().setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_book_list);
        tabLayout = (MkzPageIndicatorLayout) findViewById(com.velneren.R.id.tab_layout);
        viewPager = (ViewPager) findViewById(com.caldatec.google.R.id.view_pager);

        imgBook = (ImageView) findViewById(com.caldatec.google.R.id.book);
        imgBack = findViewById(com.caldatec.google.R.id.book_back);
        imgBack.setOnClickListener(this);
        imgBook.setOnClickListener(this);
        // The page adapter is set before the tab strip is bound to the pager with page 0 selected.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tab titles must be added in the same order as the pages in getItem: hottest first, then
        // recommended.
        tabLayout.addTabView(getString(com.midafen.novel.R.string.mkz_hot_book_list));
        tabLayout.addTabView(getString(com.midafen.novel.R.string.mkz_recommend_book_list));
        tabLayout.setViewPager(viewPager, 0);
    }

    @Override
    public void onClick(View view) {
        // Handles only the book and back ids; clicks from any other view fall through without
        // action.
        switch (view.getId()) {
            case com.caldatec.google.R.id.book:
                //启动我的漫单
                if(UserManager.getInstance().isLogin()) {
                    // Opening the user's own lists requires a login; otherwise the login screen is
                    // shown instead.
                    startActivity(MyBookListActivity.genIntent(this));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case com.caldatec.google.R.id.book_back:
                this.finish();
                break;
        }
    }

    class PagerAdapter extends MkzFragmentPageAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Stays null for positions other than 0 and 1, which getCount never produces.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Page 0 gets a new hottest-list fragment each time getItem is called for it.
                    fragment = BookListFragment.newInstance(BookListFragment.TYPE_HOTTEST);
                    break;
                case 1:
                    // Page 1 reuses the cached fragment after it is first created.
                    if(bookListFragment == null){
                        bookListFragment = BookListFragment.newInstance(BookListFragment.TYPE_RECOMMEND);
                    }
                    fragment = bookListFragment;
                    break;
            }
            return fragment;
        }

        /**
         * Does not call the base implementation, so pages that leave the screen are not removed by
         * this adapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        /**
         * Fixed at two pages, matching the two tab titles.
         */
        @Override
        public int getCount() {
            return 2;
        }
    }
}
