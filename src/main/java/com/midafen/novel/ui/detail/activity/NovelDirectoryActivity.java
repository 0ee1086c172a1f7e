/*
 * Hosts the chapter directory for one story. It reads storyId from the launch URI and passes it as
 * an argument to a new NovelDirectoryFragment placed into the content view.
 */
package com.midafen.novel.ui.detail.activity;

import android.net.Uri;
import android.os.Bundle;

import com.midafen.novel.R;
import com.midafen.novel.ui.detail.fragment.NovelDirectoryFragment;
import com.solmetec.library.base.activity.BaseRxActivity;

/**
 * 目录页容器页
 */
public class NovelDirectoryActivity extends BaseRxActivity {
    /**
     * One key names both the URI query parameter and the fragment's Bundle argument.
     */
    public static final String ARG_STORYID = "storyId";
    String storyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_activity_content);
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            storyId = uri.getQueryParameter(ARG_STORYID);
        }
        replaceFragment();
    }


    /**
     * 改变Fragment
     */
    public void replaceFragment() {

        NovelDirectoryFragment fragment = new NovelDirectoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_STORYID, storyId);
        fragment.setArguments(bundle);
        // replace ensures only one directory fragment occupies the content container.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

}
