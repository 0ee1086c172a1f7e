/*
 * Hosts AddBookComicFromHistoryFragment under a bottom bar of select-all and finish buttons,
 * titled with the history string. The launching intent's book_id picks the mode. With none, finish
 * returns the chosen comics to the caller under the key add_history_comic_list. With one, finish
 * has the fragment add them to that book, and addComicToBookFinish then broadcasts and closes. The
 * fragment's CallBack sets the bar's visibility and the select-all icon, while the buttons call
 * back into the fragment.
 */
package com.midafen.google.booklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class AddBookComicFromHistoryActivity extends BaseToolBarActivity implements View.OnClickListener {
    private static final String FRAGMENT_TAG = "fragment_add_book_comic_from_history";

    /**
     * Empty selects return-selection mode. onCreate may replace it with null, which every isEmpty
     * check here treats the same way.
     */
    private String bookId = "";

    private LinearLayout bottomLl;
    private TextView finishTv;
    private TextView selectAllTv;

    /**
     * Written by both the button handler and CallBack.selectAll, so the icon shows whichever wrote
     * last.
     */
    private boolean bSelectAll;
    private AddBookComicFromHistoryFragment addBookComicFromHistoryFragment;

    public static Intent genIntent(Context context) {
        Intent intent = new Intent(context, AddBookComicFromHistoryActivity.class);
        return intent;
    }

    public static Intent genIntent(Context context, String bookId) {
        Intent intent = new Intent(context, AddBookComicFromHistoryActivity.class);
        intent.putExtra("book_id", bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_add_book_comic);
        enableBackButton(com.midafen.novel.R.drawable.mkz_ic_nav_back_red1);

        bottomLl = (LinearLayout) findViewById(com.caldatec.google.R.id.bottom_select_ll);
        // Stays hidden until the fragment calls hasData(true).
        bottomLl.setVisibility(View.GONE);

        selectAllTv = (TextView) findViewById(com.caldatec.google.R.id.select_all_tv);
        finishTv = (TextView) findViewById(com.caldatec.google.R.id.finish_tv);

        selectAllTv.setOnClickListener(this);
        finishTv.setOnClickListener(this);

        if (getIntent() != null) {
            setTitle(getString(com.midafen.novel.R.string.mkz_user_my_history));

            bookId = getIntent().getStringExtra("book_id");

            // An empty or absent id builds the plain fragment, and that choice must match the
            // branch onClick takes for finish.
            if (TextUtils.isEmpty(bookId)) {
                addBookComicFromHistoryFragment = AddBookComicFromHistoryFragment.newInstance();
            } else {
                addBookComicFromHistoryFragment = AddBookComicFromHistoryFragment.newInstance(bookId);
            }

            addBookComicFromHistoryFragment.setCallBack(new AddBookComicFromHistoryFragment.CallBack() {
                @Override
                public void hasData(boolean hasData) {
                    bottomLl.setVisibility(hasData ? View.VISIBLE : View.GONE);
                }

                @Override
                public void selectAll(boolean selectAll) {
                    bSelectAll = selectAll;
                    selectAllTv.setCompoundDrawablesWithIntrinsicBounds(selectAll ? com.midafen.xmtj.book.R.drawable.mkz_ic_add_comic_select_on : com.midafen.xmtj.book.R.drawable.mkz_ic_add_comic_select_off, 0, 0, 0);
                }
            });

            // Allowing state loss avoids an exception if the state was already saved, though the
            // commit may then be dropped.
            getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content, addBookComicFromHistoryFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.caldatec.google.R.id.select_all_tv) {
            // Flips the icon first and then tells the fragment to select or clear all rows to
            // match.
            bSelectAll = !bSelectAll;
            selectAllTv.setCompoundDrawablesWithIntrinsicBounds(bSelectAll ? com.midafen.xmtj.book.R.drawable.mkz_ic_add_comic_select_on : com.midafen.xmtj.book.R.drawable.mkz_ic_add_comic_select_off, 0, 0, 0);
            addBookComicFromHistoryFragment.selectAllComic(bSelectAll);
        } else if (id == com.caldatec.google.R.id.finish_tv) {
            if (TextUtils.isEmpty(bookId)) {
                addBookComicFromHistoryFragment.selectFinish();
            } else {
                addBookComicFromHistoryFragment.addComicToBook();
            }
        }
    }

    /**
     * 完成将选择的漫画返回到书单创建类
     */
    public void finishBackData(List<ComicBean> list) {
        // Without a selection no result is set, so the caller gets RESULT_CANCELED.
        if (CollectionUtils.isNotEmpty(list)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The key here is a literal string that callers must read back exactly. The cast needs
            // the runtime list to be Serializable.
            bundle.putSerializable("add_history_comic_list", (Serializable) list);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * 将漫画添加到书单成功, 发广播刷新数据, 返回给调用页
     */
    public void addComicToBookFinish() {
        // The intent is broadcast within the app to receivers of this action and then reused as
        // the result data before closing.
        Intent intent = new Intent();
        intent.setAction("bc_book_add_comic");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        setResult(RESULT_OK, intent);
        finish();
    }
}
