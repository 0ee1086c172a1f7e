/*
 * Hosts the user's tickets in one of two modes, chosen by the intent. With a record_type extra of
 * 0 or more, it shows only that type's record list in a content container. Otherwise it builds
 * four MyTicketTypeFragment tabs in a ViewPager with a SmartTabLayout strip. The start tab and sub
 * tab come from intent extras or, when a data URI is present, from its query. The record button
 * reopens this activity in record mode for the current tab.
 */
package com.midafen.google.business.user.account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.base.activity.BaseToolBarActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;

/**
 * 我的卡券：阅读券、折扣券、限免卡、净化卡四个标签（各为 MyTicketTypeFragment），以及每种卡券的记录。
 * Opened by genIntent or xmtj://mkz/myreadticket?tab_index=&sub_tab_index=.
 */
public class MyReadTicketActivity extends BaseToolBarActivity {
    private static final String EXTRA_TAB_INDEX = "tab_index";
    private static final String EXTRA_SUB_TAB_INDEX = "sub_tab_index";
    /** With this extra the page shows the records of that ticket type instead of the tabs. */
    private static final String EXTRA_RECORD_TYPE = "record_type";
    /**
     * Also bounds the start tab: any index outside 0 to 3 falls back to 0.
     */
    private static final int TAB_COUNT = 4;

    private ViewPager viewPager;

    public static Intent genIntent(Context context) {
        return genIntent(context, 0, 0);
    }

    public static Intent genIntent(Context context, int tabIndex, int subTabIndex) {
        Intent intent = new Intent(context, MyReadTicketActivity.class);
        intent.putExtra(EXTRA_TAB_INDEX, tabIndex);
        intent.putExtra(EXTRA_SUB_TAB_INDEX, subTabIndex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableDivider(false);
        Intent intent = getIntent();
        // -1 stands for a missing extra, so intents from genIntent always open the tab mode.
        int recordType = intent.getIntExtra(EXTRA_RECORD_TYPE, -1);
        if (recordType >= 0) {
            setTitle(com.caldatec.google.R.string.mkz_ticket_record_title);
            setContentView(com.velneren.R.layout.mkz_activity_content);
            // Record mode returns here, before the tab layout and the URI parsing.
            getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content, getRecordFragment(recordType)).commit();
            return;
        }
        setTitle(com.caldatec.google.R.string.mkz_my_read_ticket_title);
        int tabIndex = intent.getIntExtra(EXTRA_TAB_INDEX, 0);
        int subTabIndex = intent.getIntExtra(EXTRA_SUB_TAB_INDEX, 0);
        Uri uri = intent.getData();
        // A URI overrides both extras, and a missing or non-numeric parameter becomes 0. Example:
        // ?tab_index=2 with no sub_tab_index opens tab 2 at sub tab 0.
        if (uri != null) {
            tabIndex = parseInt(uri.getQueryParameter(EXTRA_TAB_INDEX));
            subTabIndex = parseInt(uri.getQueryParameter(EXTRA_SUB_TAB_INDEX));
        }
        // Only the tab index is range checked; the sub tab index is passed on as given.
        if (tabIndex < 0 || tabIndex >= TAB_COUNT) {
            tabIndex = 0;
        }
        setContentView(com.caldatec.google.R.layout.mkz_activity_my_read_ticket);
        // Final copies so the anonymous adapter can read them.
        final int selectedTab = tabIndex;
        final int selectedSubTab = subTabIndex;
        viewPager = (ViewPager) findViewById(com.caldatec.google.R.id.view_pager);
        SmartTabLayout smartTabLayout = (SmartTabLayout) findViewById(com.caldatec.google.R.id.smart_tab_layout);
        // getPageTitle indexes this array directly, so it needs at least TAB_COUNT entries.
        final String[] titles = getResources().getStringArray(com.caldatec.google.R.array.mkz_ticket_type_titles);
        viewPager.setAdapter(new MkzFragmentPageAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only the tab opened by the link starts on its sub tab.
                return MyTicketTypeFragment.getInstance(position, position == selectedTab ? selectedSubTab : 0);
            }

            @Override
            public int getCount() {
                return TAB_COUNT;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        smartTabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(tabIndex);
        findViewById(com.caldatec.google.R.id.tv_ticket_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent recordIntent = new Intent(MyReadTicketActivity.this, MyReadTicketActivity.class);
                // The current page index is used as the record type, so the tab order and
                // getRecordFragment's order have to match.
                recordIntent.putExtra(EXTRA_RECORD_TYPE, viewPager.getCurrentItem());
                startActivity(recordIntent);
            }
        });
    }

    /**
     * The record list of a ticket type, in MyTicketTypeFragment's order.
     */
    private Fragment getRecordFragment(int ticketType) {
        // Any type that matches none of the first three, including values above 3, gets the purify
        // record list.
        if (ticketType == MyTicketTypeFragment.TICKET_READ) {
            return ReadTicketListFragment.getInstance(0, 0);
        } else if (ticketType == MyTicketTypeFragment.TICKET_DISCOUNTS) {
            return MyDiscountRecordFragment.getInstance(0, 0);
        } else if (ticketType == MyTicketTypeFragment.TICKET_LIMIT) {
            return MyLimitRecordFragment.getInstance(0, 0);
        }
        return MyPurifyRecordFragment.getInstance(0, 0);
    }

    /**
     * Returns 0 for null or unparsable text, such as "abc". A negative number like "-1" parses as
     * -1, and the tab range check then turns it into 0.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
