/*
 * Hosts the comic-search fragment and drives it from a search box and a bottom bar. Each non-empty
 * text change or IME search action is forwarded to the fragment in the content container, and the
 * select-all and finish buttons call the fragment held in addBookComicFromSearchFragment. Without
 * a book id, finishing returns the selected comics as the activity result. With a book id, the
 * fragment adds them to the book on the server, after which addComicToBookFinish broadcasts and
 * closes. The fragment's callback shows the bottom bar, syncs the select-all icon and hides the
 * placeholder.
 */
package com.midafen.google.booklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.KeyBoardUtils;
import com.solmetec.library.utils.MkzDialogUtils;

import java.io.Serializable;
import java.util.List;

public class AddBookComicFromSearchActivity extends BaseRxActivity implements View.OnClickListener {

    private final static String FRAGMENT_TAG = "fragment_add_book_comic_from_search";

    private EditText editText;

    private TextView actionTextView;

    private final static int STATE_SEARCH = 1;

    private final static int STATE_SUGGEST = 2;

    private final static int STATE_SEARCH_RESULT = 3;

    /**
     * Set from the "book_id" extra; it is null when the extra is missing, which TextUtils.isEmpty
     * treats like empty, so the no-book-id path is taken.
     */
    private String bookId = "";

    private AddBookComicFromSearchFragment addBookComicFromSearchFragment;

    private TextView selectAllTv;
    private TextView finishTv;

    private LinearLayout bottomLl;

    private LinearLayout preHoldLl;

    /**
     * Local copy of the select-all state, set both by the fragment callback and by tapping the
     * select-all button.
     */
    private boolean bSelectAll;

    public static Intent genIntent(Context context) {
        return new Intent(context, AddBookComicFromSearchActivity.class);
    }

    /**
     * The extra key "book_id" must match the one onCreate reads.
     */
    public static Intent genIntent(Context context, String bookId) {
        Intent intent = new Intent(context, AddBookComicFromSearchActivity.class);
        intent.putExtra("book_id", bookId);
        return intent;
    }

    /**
     * Hides the bottom bar until the fragment reports data, and shows the placeholder until the
     * first load finishes; then it installs the fragment with its callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.caldatec.google.R.layout.mkz_activity_search_add_book_comic);

        actionTextView = (TextView) this.findViewById(com.caldatec.google.R.id.cancel_sure);
        editText = (EditText) this.findViewById(com.caldatec.google.R.id.edit);
        bottomLl = (LinearLayout) this.findViewById(com.caldatec.google.R.id.bottom_select_ll);
        bottomLl.setVisibility(View.GONE);
        selectAllTv = (TextView) this.findViewById(com.caldatec.google.R.id.select_all_tv);
        finishTv = (TextView) this.findViewById(com.caldatec.google.R.id.finish_tv);
        actionTextView.setOnClickListener(this);
        selectAllTv.setOnClickListener(this);
        finishTv.setOnClickListener(this);

        preHoldLl = (LinearLayout) this.findViewById(com.caldatec.google.R.id.pre_hold_ll);
        preHoldLl.setVisibility(View.VISIBLE);

        initEditTextView();
        if (getIntent() != null) {
            bookId = getIntent().getStringExtra("book_id");
            if (TextUtils.isEmpty(bookId)) {
                addBookComicFromSearchFragment = AddBookComicFromSearchFragment.newInstance();
            } else {
                addBookComicFromSearchFragment = AddBookComicFromSearchFragment.newInstance(bookId);
            }
            // The callback is set before the fragment is added, so its first reports reach this
            // activity.
            addBookComicFromSearchFragment.setCallBack(new AddBookComicFromSearchFragment.CallBack() {
                @Override
                public void hasData(boolean has) {
                    bottomLl.setVisibility(has ? View.VISIBLE : View.GONE);
                }

                @Override
                public void selectAll(boolean bSelected) {
                    bSelectAll = bSelected;
                    selectAllTv.setCompoundDrawablesWithIntrinsicBounds(bSelected ? com.midafen.xmtj.book.R.drawable.mkz_ic_add_comic_select_on :
                            com.midafen.xmtj.book.R.drawable.mkz_ic_add_comic_select_off, 0, 0, 0);
                }

                @Override
                public void loadFirstFinish(boolean bFinish) {
                    // Any call hides the placeholder, whatever bFinish holds.
                    preHoldLl.setVisibility(View.GONE);

                }
            });

            // commitAllowingStateLoss does not throw if state has already been saved, but the
            // transaction can then be lost; search later finds the fragment by this container id.
            getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content, addBookComicFromSearchFragment, FRAGMENT_TAG).commitAllowingStateLoss();

        }


    }


    /**
     * Searches on every non-empty text change, so typing "ab" searches "a" and then "ab"; clearing
     * the box sends no search and leaves the last results.
     */
    private void initEditTextView() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    search(editable.toString());
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(textView.getText())) {
                        search(textView.getText().toString());
                    }
                }
                // Returning false leaves the editor's default action handling in place.
                return false;
            }
        });
    }

    private void setState(int state) {
    }


    /**
     * Text made only of spaces passes the listeners' empty check but fails the trim check here, so
     * "  " shows the empty-key toast.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword.trim())) {
            MkzDialogUtils.showToast(this, com.velneren.R.string.mkz_search_key_empty_tip, false);
        } else {
            editText.requestFocus();
            // keyword is the full editor text, so its length puts the cursor at the end.
            editText.setSelection(keyword.length());
            // Looks up whatever fragment is in the container instead of using the field, and
            // searches only if it is the search fragment.
            Fragment fragment = getSupportFragmentManager().findFragmentById(com.github.R.id.content);
            if (fragment instanceof AddBookComicFromSearchFragment) {
                ((AddBookComicFromSearchFragment) fragment).search(keyword);
            }
        }
    }

    /**
     * Cancel closes the activity. Select all flips the local flag, updates the icon and passes the
     * flag to the fragment. Finish returns the selection when there is no book id and adds it to
     * the book otherwise.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.caldatec.google.R.id.cancel_sure) {
            finish();
        } else if (id == com.caldatec.google.R.id.select_all_tv) {
            bSelectAll = !bSelectAll;
            selectAllTv.setCompoundDrawablesWithIntrinsicBounds(bSelectAll ? com.midafen.xmtj.book.R.drawable.mkz_ic_add_comic_select_on :
                    com.midafen.xmtj.book.R.drawable.mkz_ic_add_comic_select_off, 0, 0, 0);
            addBookComicFromSearchFragment.selectAllComic(bSelectAll);
        } else if (id == com.caldatec.google.R.id.finish_tv) {
            if (TextUtils.isEmpty(bookId)) {
                addBookComicFromSearchFragment.selectFinish();
            } else {
                addBookComicFromSearchFragment.addComicToBook();
            }
        }

    }

    /**
     * On each touch down, hides the keyboard when KeyBoardUtils.isShouldHideInput accepts the
     * focused view and the event; the event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (KeyBoardUtils.isShouldHideInput(v, ev)) {
                KeyBoardUtils.hideInputMethod(this, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the list under "add_search_comic_list" with RESULT_OK. An empty or null list closes
     * without setting a result, so the caller sees the default RESULT_CANCELED.
     */
    public void finishBackData(List<ComicBean> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The cast requires the list to be a Serializable implementation.
            bundle.putSerializable("add_search_comic_list", (Serializable) list);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Broadcasts "bc_book_add_comic" locally and returns the same intent as an OK result before
     * closing.
     */
    public void addComicToBookFinish() {
        Intent intent = new Intent();
        intent.setAction("bc_book_add_comic");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        setResult(RESULT_OK, intent);
        finish();
    }
}
