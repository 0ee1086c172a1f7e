/*
 * Hosts two pager pages of book lists: the user's collected lists on page 0 and the lists the user
 * created on page 1, with tab titles added in the same order. The add button opens
 * CreatBookListActivity with request code 0x10 when the user is signed in, and opens the login
 * screen otherwise. When creation returns RESULT_OK, onActivityResult asks the page-1 fragment to
 * refresh.
 */
package com.midafen.google.booklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

/**
 * 我的书单列表
 */

public class MyBookListActivity extends BaseRxActivity implements View.OnClickListener {
    /**
     * Holds the page-1 fragment built by PagerAdapter, so repeated getItem calls for that page
     * return the same instance.
     */
    BookListFragment bookListFragment;
    MkzPageIndicatorLayout tabLayout;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private ImageView imgAdd;
    private ImageView imgBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_mine_book_list_layout);
        tabLayout = (MkzPageIndicatorLayout) findViewById(com.velneren.R.id.tab_layout);
        viewPager = (ViewPager) findViewById(com.caldatec.google.R.id.view_pager);
        imgAdd =(ImageView) findViewById(com.caldatec.google.R.id.book_mine_add);
        imgBack =(ImageView) findViewById(com.caldatec.google.R.id.book_mine_back);
        imgBack.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Tabs are added in page order, so the first title labels page 0 and the second labels
        // page 1.
        tabLayout.addTabView(getString(com.midafen.novel.R.string.mkz_my_collection));
        tabLayout.addTabView(getString(com.midafen.novel.R.string.mkz_my_create));

        // The pager starts on page 0.
        tabLayout.setViewPager(viewPager,0);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.caldatec.google.R.id.book_mine_back) {
            finish();
        } else if (v.getId() == com.caldatec.google.R.id.book_mine_add) {

            // Login is checked on each tap, so after signing in the user can tap again to create a
            // list. The login screen is started without waiting for a result.
            if(UserManager.getInstance().isLogin()){
                startActivityForResult(CreatBookListActivity.genIntent(MyBookListActivity.this), 0x10);
            }else{
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }

    }

    class PagerAdapter extends MkzFragmentPageAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Left empty, so the base class's removal of a page's fragment never runs when the pager
         * drops that page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            // Must match the two tab titles added in onCreate.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 gets a new collection fragment on every call, while page 1 is built once and
            // kept in bookListFragment.
            if (position == 0) {
                return BookListFragment.newInstance(BookListFragment.TYPE_MINE_COLLECT);
            } else {
                if (bookListFragment == null) {
                    bookListFragment = BookListFragment.newInstance(BookListFragment.TYPE_MINE_CREATE);
                }
                return bookListFragment;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs page 1 to exist. With two pages, the ViewPager's default offscreen limit builds it
        // together with page 0.
        // After recreation the result can arrive before the pager has attached page 1, and the
        // page shown is then a restored instance rather than bookListFragment.
        Fragment created = pagerAdapter.getCurrentFragment(1);
        // All three checks must pass. Nothing is refreshed for any other request code, a cancelled
        // creation, or a page 1 that is not a BookListFragment.
        if (requestCode == 0x10 && resultCode == Activity.RESULT_OK && created instanceof BookListFragment) {
            // a new book list was created, reload the created list
            ((BookListFragment) created).refresh(true);
        }
    }

    /**
     * Needs no extras, and the pager always opens on page 0.
     */
    public static Intent genIntent(Context context) {
        return new Intent(context, MyBookListActivity.class);
    }
}
