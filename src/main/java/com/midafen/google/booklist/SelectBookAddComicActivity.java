/*
 * Lets the user pick a book list for some comics, or start a new list with them. The comics arrive
 * as a serialized list, and onCreate passes it to SelectBookAddComicFragment, which closes this
 * screen through its callback. The create button converts each comic to a ComicBean and opens
 * CreatBookListActivity with request code 101. A RESULT_OK answer to that request closes this
 * screen as well.
 */
package com.midafen.google.booklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midafen.xmtj.book.bean.BookComicBean;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectBookAddComicActivity extends BaseToolBarActivity implements View.OnClickListener {

    private static final String FRAGMENT_TAG = "fragment_select_book_add_comic";
    /**
     * Request code for the create-list screen. onActivityResult finishes this activity when that
     * screen returns RESULT_OK for this code.
     */
    public final static int REQUEST_CODE_FINISH_THIS = 101;

    /**
     * Extra key shared by genIntent, which writes the list, and onCreate, which reads it.
     */
    private final static String COMIC_LIST = "comic_list";

    private TextView creatBookTv;
    private LinearLayout creatBookLl;

    private SelectBookAddComicFragment selectBookAddComicFragment;

    private List<BookComicBean> bookComicBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_select_book_add_comic);
        enableBackButton(com.midafen.novel.R.drawable.mkz_ic_nav_back_red1);
        creatBookLl = (LinearLayout) findViewById(com.caldatec.google.R.id.creat_book_ll);
        creatBookTv = (TextView) findViewById(com.caldatec.google.R.id.creat_book_tv);
        creatBookLl.setOnClickListener(this);
        creatBookTv.setOnClickListener(this);
        if (getIntent() != null) {
            setTitle(getString(com.midafen.novel.R.string.mkz_add_to_booklist));
            // The cast is unchecked. If the extra is absent, the list is null, and both the
            // fragment and the create button receive that null.
            bookComicBeanList = (List<BookComicBean>) getIntent().getSerializableExtra(COMIC_LIST);
            selectBookAddComicFragment = SelectBookAddComicFragment.newInstance();
            selectBookAddComicFragment.setBookComicBeanList(bookComicBeanList);
            selectBookAddComicFragment.setCallBack(new SelectBookAddComicFragment.CallBack() {
                @Override
                public void finish() {
                    SelectBookAddComicActivity.this.finish();
                }
            });
            // commitAllowingStateLoss lets the transaction commit even after the state has been
            // saved, where commit would throw. A transaction committed that way is not part of the
            // saved state.
            getSupportFragmentManager().beginTransaction()
                    .replace(com.github.R.id.content, selectBookAddComicFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    public static Intent genIntent(Context context, List<BookComicBean> bookComicBeanList) {
        Intent intent = new Intent(context, SelectBookAddComicActivity.class);

        Bundle bundle = new Bundle();
        // The cast needs a Serializable list type such as ArrayList. Any other list type throws
        // ClassCastException here.
        bundle.putSerializable(COMIC_LIST, (Serializable) bookComicBeanList);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.caldatec.google.R.id.creat_book_ll:
            case com.caldatec.google.R.id.creat_book_tv:
                // When comics are present, each BookComicBean is converted in order and passed to
                // the create screen. Otherwise the create screen opens with no comics passed.
                if (CollectionUtils.isNotEmpty(bookComicBeanList)) {
                    List<ComicBean> comicBeanList = new ArrayList<>();
                    for (int i = 0; i < bookComicBeanList.size(); i++) {
                        comicBeanList.add(bookComicBeanList.get(i).covertComicBean());
                    }

                    startActivityForResult(CreatBookListActivity.genIntent(this, comicBeanList), REQUEST_CODE_FINISH_THIS);
                } else {
                    startActivityForResult(CreatBookListActivity.genIntent(this), REQUEST_CODE_FINISH_THIS);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Creating a list from here finishes the add flow, so this chooser closes too. A cancelled
        // creation leaves it open.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FINISH_THIS) {
            finish();
        }
    }
}
