/*
 * Two-tab feedback screen: one tab sends feedback and the other lists the user's past feedback.
 * The source and prefilled text from the intent go only to the submit fragment. Each tab's
 * fragment is tagged "tab" plus the tab view's id, and onCreate places the submit fragment under
 * the submit tab's tag, so switchFragment can find it later. Switching hides the shown fragment,
 * shows or adds the chosen one, then restyles the tabs from mSelectedTab, the one field both
 * methods share.
 */
package com.midafen.google.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.midafen.google.business.user.LoginActivity;
import com.solmetec.library.base.activity.BaseRxActivity;

public class FeedbackActivity extends BaseRxActivity implements View.OnClickListener {

    private TextView mMyFeedbackTab;
    private TextView mSubmitTab;
    private TextView mSelectedTab;

    private View feedbackBottomLine;
    private View myFeedbackBottomLine;

    private String from;
    private String fromDetail;
    private String text;

    /**
     * @param from 来源
     * @param fromDetail 来源详情
     */
    public static Intent genIntent(Context context, String from, String fromDetail) {
        // An empty string stands in for the text when no prefilled feedback is given.
        return genIntent(context,from,fromDetail,"");
    }

    public static Intent genIntent(Context context, String from, String fromDetail, String text) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("from_detail", fromDetail);
        intent.putExtra("feedback", text);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Missing extras leave these fields null, and they go to the submit fragment as they are.
        if (intent != null) {
            from  = intent.getStringExtra("from");
            fromDetail = intent.getStringExtra("from_detail");
            text = intent.getStringExtra("feedback");
        }

        setContentView(com.caldatec.google.R.layout.mkz_activity_feedback);

        findViewById(com.caldatec.google.R.id.btn_back).setOnClickListener(this);

        mSubmitTab = (TextView) findViewById(com.caldatec.google.R.id.tv_feedback);
        mSubmitTab.setOnClickListener(this);
        mMyFeedbackTab = (TextView) findViewById(com.caldatec.google.R.id.tv_my_feedback);
        mMyFeedbackTab.setOnClickListener(this);

        feedbackBottomLine = findViewById(com.caldatec.google.R.id.bottom_line_feedback);
        myFeedbackBottomLine = findViewById(com.caldatec.google.R.id.bottom_line_my_feedback);

        // mSelectedTab must be set before updateTabSelectUi, which compares against it.
        mSelectedTab = mSubmitTab;
        updateTabSelectUi();

        getSupportFragmentManager().beginTransaction()
                .replace(com.github.R.id.content, newInstanceByView(mSubmitTab), getFragmentTag(mSubmitTab))
                .commit();
    }

    private void updateTabSelectUi() {
        // The selected tab gets red 18sp text and a visible underline; the other gets black 15sp
        // text and no underline.
        if (mSubmitTab.equals(mSelectedTab)) {
            mSubmitTab.setTextColor(getResources().getColor(com.midafen.novel.R.color.mkz_red));
            mSubmitTab.setTextSize(18f);
            mMyFeedbackTab.setTextColor(getResources().getColor(com.velneren.R.color.mkz_black1));
            mMyFeedbackTab.setTextSize(15f);

            feedbackBottomLine.setVisibility(View.VISIBLE);
            myFeedbackBottomLine.setVisibility(View.GONE);

        } else {
            mSubmitTab.setTextColor(getResources().getColor(com.velneren.R.color.mkz_black1));
            mSubmitTab.setTextSize(15f);
            mMyFeedbackTab.setTextColor(getResources().getColor(com.midafen.novel.R.color.mkz_red));
            mMyFeedbackTab.setTextSize(18f);

            feedbackBottomLine.setVisibility(View.GONE);
            myFeedbackBottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == com.caldatec.google.R.id.btn_back) {
            finish();
        } else if (viewId == com.caldatec.google.R.id.tv_feedback) {
            switchFragment(mSubmitTab);
        } else if (viewId == com.caldatec.google.R.id.tv_my_feedback) {
            switchFragment(mMyFeedbackTab);
        }
    }

    private void login() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Maps a tab view to a new fragment; any other view id gives null.
     */
    private Fragment newInstanceByView(View view) {
        int viewId = view.getId();
        if (viewId == com.caldatec.google.R.id.tv_feedback) {
            return SubmitFeedbackFragment.newInstance(from,fromDetail,text);
        } else if (viewId == com.caldatec.google.R.id.tv_my_feedback) {
            return new MyFeedbackFragment();
        }
        return null;
    }

    private void switchFragment(TextView selectedTab) {
        Fragment selectedFragment = null;
        // Despite the names, selectedFragmentTag is the tag of the tab now shown, and
        // originFragmentTag is the tag of the tab being opened.
        String selectedFragmentTag = getFragmentTag(mSelectedTab);
        String originFragmentTag = getFragmentTag(selectedTab);
        Fragment originFragment = getSupportFragmentManager().findFragmentByTag(selectedFragmentTag);

        // An existing fragment is reused, so a tab keeps its state between switches; one is
        // created only on the first visit.
        selectedFragment = getSupportFragmentManager().findFragmentByTag(originFragmentTag);
        if (selectedFragment == null) {
            selectedFragment = newInstanceByView(selectedTab);
        }

        // A view that is no tab leaves the screen and mSelectedTab unchanged.
        if (selectedFragment == null) {
            return;
        }

        FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();
        if (originFragment != null) {
            transaction.hide(originFragment);
        }

        // A fragment already added is just shown. Otherwise it is added under its tag so later
        // lookups find it. commitAllowingStateLoss lets the switch commit even after the state has
        // been saved.
        if (selectedFragment.isAdded()) {
            transaction.show(selectedFragment).commitAllowingStateLoss();
        } else {
            transaction.add(com.github.R.id.content, selectedFragment, originFragmentTag).commitAllowingStateLoss();
        }

        // Recording the new tab makes the next switch hide this fragment.
        mSelectedTab = selectedTab;
        updateTabSelectUi();
    }

    private String getFragmentTag(View v) {
        // The tag is "tab" followed by the decimal view id, e.g. id 42 gives "tab42", so each tab
        // view maps to one fragment.
        return "tab" + v.getId();
    }
}
