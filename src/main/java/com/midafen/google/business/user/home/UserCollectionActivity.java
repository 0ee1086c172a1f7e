/*
 * Shows one user's collection screen, keyed by the uid extra. genIntent puts the uid into the
 * launching Intent. onCreate reads it back and picks the own-collection title when it matches the
 * logged-in uid, otherwise the other-user title. It then hands the same uid to a one-page
 * ViewPager adapter whose only page is a HomeFavoriteListFragment for that uid. Tapping the back
 * view finishes the activity.
 */
package com.midafen.google.business.user.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.business.user.UserManager;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;

public class UserCollectionActivity extends BaseRxActivity implements View.OnClickListener {


    private static final String EXTRA_TAB = "tab_id";
    private static final String EXTRA_UID = "uid";

    public static final int TAB_FOLLOW = 0; //我的关注
    public static final int TAB_FANS = 1;

    private TextView titleName;

    /**
     * Only the uid extra is set, so onCreate gets whatever is passed here, null included.
     */
    public static Intent genIntent(Context context, String uid) {
        Intent intent = new Intent(context, UserCollectionActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_user_collection);
        findViewById(com.caldatec.google.R.id.white_back).setOnClickListener(this);
        titleName= (TextView) findViewById(com.caldatec.google.R.id.user_collect_title_name);

        Intent intent = getIntent();
        String uid = intent.getStringExtra(EXTRA_UID);
        // TextUtils.equals compares content and accepts nulls, so a missing extra does not throw
        // at this point.
        if (TextUtils.equals(uid, UserManager.getInstance().getUid())){
            titleName.setText(com.midafen.novel.R.string.mkz_user_my_collect);
        }else{
            titleName.setText(com.midafen.novel.R.string.mkz_user_other_collect);
        }
        ViewPager pager = (ViewPager) findViewById(com.caldatec.google.R.id.pager);
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), uid));

    }
    @Override
    public void onClick(View v) {
        if (v.getId() == com.caldatec.google.R.id.white_back){
            finish();
        }
    }

    /**
     * Pager with exactly one page that carries the uid given at construction.
     */
    private static class PagerAdapter extends MkzFragmentPageAdapter {

        private String uid;

        public PagerAdapter(FragmentManager fm, String uid) {
            super(fm);
            this.uid = uid;
        }

        @Override
        public Fragment getItem(int position) {
            // position is ignored because getCount is fixed at 1.
            return HomeFavoriteListFragment.newInstance(uid);
        }

        @Override
        public int getCount() {
            return 1;
        }

    }
}
