/*
 * Hosts the favorites picker fragment under a bottom bar with select-all and finish buttons. The
 * launching intent's book id picks one of two modes. With no id, finish returns the chosen comics
 * to the caller as an activity result. With an id, finish has the fragment add them to that book
 * on the server, and addComicToBookFinish then broadcasts and closes. The fragment drives the bar
 * through its CallBack, and the buttons call back into the fragment, so bSelectAll is written from
 * both sides.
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

public class AddBookComicFromFavoriteActivity extends BaseToolBarActivity implements View.OnClickListener {
    private static final String FRAGMENT_TAG = "fragment_add_book_comic_from_favorite";

    /**
     * Empty means selection mode. onCreate may overwrite it with null when the intent has no
     * book_id extra, and TextUtils.isEmpty treats null as empty too.
     */
    private String bookId = "";

    private LinearLayout bottomLl;
    private TextView finishTv;
    private TextView selectAllTv;

    /**
     * Tracks the select-all icon. It is flipped by the button and overwritten whenever the
     * fragment reports through CallBack.selectAll.
     */
    private boolean bSelectAll;
    private AddBookComicFromFavoriteFragment addBookComicFromFavoriteFragment;

    public static Intent genIntent(Context context) {
        Intent intent = new Intent(context, AddBookComicFromFavoriteActivity.class);
        return intent;
    }

    public static Intent genIntent(Context context, String bookId) {
        Intent intent = new Intent(context, AddBookComicFromFavoriteActivity.class);
        intent.putExtra("book_id", bookId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_add_book_comic);
        enableBackButton(com.midafen.novel.R.drawable.mkz_ic_nav_back_red1);

        bottomLl = (LinearLayout) findViewById(com.caldatec.google.R.id.bottom_select_ll);
        // Kept hidden until the fragment reports through hasData that its list has items.
        bottomLl.setVisibility(View.GONE);

        selectAllTv = (TextView) findViewById(com.caldatec.google.R.id.select_all_tv);
        finishTv = (TextView) findViewById(com.caldatec.google.R.id.finish_tv);

        selectAllTv.setOnClickListener(this);
        finishTv.setOnClickListener(this);

        if (getIntent() != null) {
            setTitle(getString(com.midafen.novel.R.string.mkz_user_my_collect));

            bookId = getIntent().getStringExtra("book_id");

            // Only the instance built with an id can post comics to a book; the plain one returns
            // a selection.
            if (TextUtils.isEmpty(bookId)) {
                addBookComicFromFavoriteFragment = AddBookComicFromFavoriteFragment.newInstance();
            } else {
                addBookComicFromFavoriteFragment = AddBookComicFromFavoriteFragment.newInstance(bookId);
            }

            // Set before the fragment is added, so it is in place when the first page arrives.
            addBookComicFromFavoriteFragment.setCallBack(new AddBookComicFromFavoriteFragment.CallBack() {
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

            // commitAllowingStateLoss does not throw if the activity state was already saved,
            // though the transaction may then be lost on restore.
            getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content, addBookComicFromFavoriteFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.caldatec.google.R.id.select_all_tv) {
            // Toggles the icon locally, then pushes the new state down so the adapter selects or
            // clears every loaded row.
            bSelectAll = !bSelectAll;
            selectAllTv.setCompoundDrawablesWithIntrinsicBounds(bSelectAll ? com.midafen.xmtj.book.R.drawable.mkz_ic_add_comic_select_on : com.midafen.xmtj.book.R.drawable.mkz_ic_add_comic_select_off, 0, 0, 0);
            addBookComicFromFavoriteFragment.selectAllComic(bSelectAll);
        } else if (id == com.caldatec.google.R.id.finish_tv) {
            // Uses the same emptiness test as onCreate, so the finish button follows the mode the
            // fragment was built in.
            if (TextUtils.isEmpty(bookId)) {
                addBookComicFromFavoriteFragment.selectFinish();
            } else {
                addBookComicFromFavoriteFragment.addComicToBook();
            }
        }
    }

    /**
     * 完成将选择的漫画返回到书单创建类
     */
    public void finishBackData(List<ComicBean> list) {
        // A null or empty list finishes without setResult, so the caller sees RESULT_CANCELED.
        if (CollectionUtils.isNotEmpty(list)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The cast needs a Serializable list at runtime, and the fragment passes an ArrayList.
            // The key is the fragment's public constant, so the caller can read it back.
            bundle.putSerializable(AddBookComicFromFavoriteFragment.ADD_FAVORITE_COMIC_LIST, (Serializable) list);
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
        // One intent is sent as the in-process broadcast for receivers of this action and is also
        // handed back as the result data.
        Intent intent = new Intent();
        intent.setAction("bc_book_add_comic");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        setResult(RESULT_OK, intent);
        finish();
    }
}
