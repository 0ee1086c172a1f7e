/*
 * Hosts a CreatBookListFragment under a fixed tag. It can seed the fragment with comics passed in
 * the intent as a Serializable extra. onCreate reuses a fragment the manager restored and adds a
 * new one only otherwise. The toolbar's publish action finds the fragment by the same tag and
 * calls publishBookList on it.
 */
package com.midafen.google.booklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class CreatBookListActivity extends BaseToolBarActivity {
    private static final String COMIC_LIST = "comic_list";
    /**
     * Shared by the restore lookup in onCreate and the publish click; both must use the same tag
     * to find the fragment.
     */
    private static final String FRAGMENT_TAG = "creat_booklist";

    private MenuItem menuItem;
    private CreatBookListFragment creatBookListFragment;
    private List<ComicBean> comicBeanList;

    public static Intent genIntent(Context context) {
        return new Intent(context, CreatBookListActivity.class);
    }

    /**
     * The list must be Serializable at runtime, such as an ArrayList; otherwise the cast throws
     * ClassCastException.
     */
    public static Intent genIntent(Context context, List<ComicBean> comicList) {
        Intent intent = new Intent(context, CreatBookListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(COMIC_LIST, (Serializable) comicList);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.velneren.R.layout.mkz_activity_content);
        enableBackButton(com.midafen.novel.R.drawable.mkz_ic_nav_back_red1);
        if (getIntent() != null) {
            setTitle(getString(com.midafen.novel.R.string.mkz_creat_booklist));
            // Null when started through the genIntent overload that takes no list. The cast is
            // unchecked.
            comicBeanList = (List<ComicBean>) getIntent().getSerializableExtra(COMIC_LIST);
            // After recreation the fragment manager has already re-added the fragment under this
            // tag. Reusing it avoids a second copy and keeps its state.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (restored instanceof CreatBookListFragment) {
                creatBookListFragment = (CreatBookListFragment) restored;
            } else if (CollectionUtils.isNotEmpty(comicBeanList)) {
                creatBookListFragment = CreatBookListFragment.newInstance(comicBeanList);
            } else {
                // A null or empty list gives an unseeded fragment.
                creatBookListFragment = CreatBookListFragment.newInstance();
            }
            if (creatBookListFragment != restored) {
                // Only a newly made fragment is committed. commitAllowingStateLoss lets the commit
                // run even after state was saved, though that transaction can then be lost on
                // restore.
                getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content, creatBookListFragment, FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.caldatec.google.R.menu.mkz_menu_publish_booklist, menu);
        menuItem = menu.findItem(com.caldatec.google.R.id.publish_status);
        menuItem.setVisible(true);
        TextView mTvStatus = ((TextView) menuItem.getActionView().findViewById(com.caldatec.google.R.id.tv_status));
        mTvStatus.setTextColor(ContextCompat.getColor(this, com.midafen.novel.R.color.mkz_red));
        mTvStatus.setText(com.midafen.novel.R.string.mkz_publish);
        mTvStatus.setVisibility(View.VISIBLE);
        // The click goes to the action view, not through onOptionsItemSelected. The fragment is
        // looked up by tag at click time, so it reaches the current instance even after
        // recreation.
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                if (fragment instanceof CreatBookListFragment) {
                    ((CreatBookListFragment) fragment).publishBookList();
                }
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

}
