/*
 * Drives the novel search screen, which switches between three views: the hot-keyword grid and
 * history list, live suggestions while text is typed, and a hosted result-list fragment. Typing
 * changes the visible view at once and queries suggestions after a 100 ms pause. Every search path
 * adds its keyword to a recent-history list whose order matches the history views one to one; that
 * list is loaded on create and saved on each pause. Choosing a hot novel or a suggestion opens its
 * detail page through a route URI instead of showing results, and choosing a suggestion also
 * records the keyword.
 */
package com.midafen.novel.ui.search;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midafen.novel.R;
import com.midafen.novel.bean.NovelBeanNoCountResult;
import com.midafen.novel.bean.NovelListBean;
import com.midafen.novel.bean.NovelSearchSuggest;
import com.midafen.novel.network.NovelCall;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.record.RecordRetrofit;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.views.AutoGridLayout;
import com.midafen.google.common.views.EditTextWithClearButton;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class NovelSearchActivity extends BaseRxActivity implements View.OnClickListener, NovelSearchSuggestLayout.Callback {

    /**
     * View states passed to setState; any value other than STATE_SEARCH or STATE_SUGGEST shows the
     * result view.
     */
    private static final int STATE_SEARCH = 1;
    private static final int STATE_SUGGEST = 2;
    private static final int STATE_SEARCH_RESULT = 3;
    /**
     * Debounce delay in milliseconds between the last text change and the suggestion query.
     */
    private static final long LOAD_SUGGEST_DELAYED = 100;
    private TextView actionTextView;
    private EditTextWithClearButton editText;
    private LinearLayout historyLayout;
    private ScrollView searchLayout;
    /**
     * Kept index-aligned with historyLayout's children: entry i is the keyword of child view i, so
     * removeViewAt(index) and remove(index) must always change both together.
     */
    private List<String> historyList;
    private Handler handler;
    private NovelSearchSuggestLayout suggestResultLayout;
    private View searchResultLayout;
    private View historyTitleLayout;
    /**
     * Optional keyword from the launching intent; shown as the hint and searched when the user
     * submits an empty box.
     */
    private String searchWord;
    private String searType = "1";
    private String searchRecord;


    public static Intent genIntent(Context context) {
        return new Intent(context, NovelSearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_activity_novel_search);
        handler = new Handler();
        initHistoryData();
        actionTextView = findViewById(R.id.cancel_sure);
        editText = findViewById(R.id.edit);
        // Defaults to "" when the extra is absent, so the hint and fallback search only apply when
        // a keyword was passed in.
        searchWord = RoterUtils.getExtra(getIntent(), "searchWord", "");
        if (StringUtils.isNotEmpty(searchWord)){
            editText.setHint(searchWord);
        }
        editText.setClearButton(R.drawable.mkz_ic_edit_clear1);
        historyLayout = findViewById(R.id.history_layout);
        historyTitleLayout = findViewById(R.id.history_title_layout);
        searchLayout = findViewById(R.id.search_layout);
        suggestResultLayout = findViewById(R.id.suggest_result);
        // Gives the suggestion layout this activity as its Callback, so taps come back through
        // onClickSuggest.
        suggestResultLayout.update(this, avoidStateLoss());
        searchResultLayout = findViewById(R.id.result_content);
        actionTextView.setOnClickListener(this);
        findViewById(R.id.clear_history).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        setState(STATE_SEARCH);
        updateHistoryVisible();
        initGrid((AutoGridLayout) findViewById(R.id.hot_key_layout));
        initEditTextView();
        initHistoryView();
        // After a restore the fragment manager re-creates the result fragment itself, so adding it
        // again would stack a second copy in the same container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.result_content, new NovelSearchResultListFragment()).commit();
        }
    }

    private void initHistoryData() {
        // A null from storage becomes an empty list, so later contains, add and clear calls need
        // no null checks.
        historyList = NovelSearchSetting.getNovelHistory(this);
        if (historyList == null)
            historyList = new ArrayList<>();
    }

    private void updateHistoryVisible() {
        if (CollectionUtils.isEmpty(historyList)) {
            historyLayout.setVisibility(View.GONE);
            historyTitleLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persisting on every pause, not just on destroy, keeps keywords added in this session if
        // the process is later killed in the background.
        NovelSearchSetting.saveNovelHistory(this, historyList);
    }

    @Override
    public void finish() {
        // Hidden before finishing so the keyboard does not stay on screen over the previous
        // activity.
        hideSoftInput();
        super.finish();
    }

    private void initEditTextView() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box returns to the hot/history view; any text switches to
                // suggestions and relabels the action button as search.
                if (TextUtils.isEmpty(s)) {
                    setState(STATE_SEARCH);
                } else {
                    actionTextView.setText(R.string.mkz_search);
                    setState(STATE_SUGGEST);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancelling the pending query first makes a burst of keystrokes produce one
                // query, e.g. typing "abc" within 100 ms queries only "abc".
                handler.removeCallbacks(loadSuggestRunnable);
                handler.postDelayed(loadSuggestRunnable, LOAD_SUGGEST_DELAYED);
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty box with a launch keyword searches that keyword; an empty box without
                // one does nothing here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(v.getText())) {
                        searType = "3";
                        search(v.getText().toString());
                    } else {
                        if (StringUtils.isNotEmpty(searchWord)) {
                            searType = "2";
                            search(searchWord);
                        }
                    }
                }
                // Returning false leaves the key event unconsumed, so the default editor action
                // handling still runs.
                return false;
            }
        });
    }

    private final Runnable loadSuggestRunnable = new Runnable() {
        @Override
        public void run() {
            if (suggestResultLayout != null) {
                // Reads the box at run time rather than capturing it, so the query uses the latest
                // text after the debounce.
                suggestResultLayout.query(editText.getText().toString());
            }
        }
    };

    private void initGrid(final AutoGridLayout gridLayout) {
        // Fills the grid after its first layout pass, then removes the listener so later layouts
        // do not add the items again.
        gridLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener only exists from API 16; older versions use the
                // earlier name of the same method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    gridLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    gridLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                gridLayout.setColumnSpace(BaseDisPlayUtils.dip2px(NovelSearchActivity.this, 15));
                gridLayout.setRowSpace(BaseDisPlayUtils.dip2px(NovelSearchActivity.this, 10));
                // Uses the cached hot list when present and fetches from the network only when
                // nothing was cached.
                List<NovelListBean> beanList = NovelSearchSetting.getHotNovelList(NovelSearchActivity.this);
                LayoutInflater inflater = LayoutInflater.from(NovelSearchActivity.this);
                if (beanList != null) {
                    for (NovelListBean novelListBean : beanList) {
                        String title = novelListBean.getTitle();
                        TextView textView = (TextView) inflater.inflate(R.layout.mkz_layout_item_novel_search_grid, null);
                        textView.setOnClickListener(NovelSearchActivity.this);
                        textView.setTag(novelListBean);
                        textView.setText(title);
                        // Each item's width is its measured text plus horizontal padding, which
                        // the grid uses to fit items per row.
                        float textWidth = textView.getPaint().measureText(title)
                                + textView.getPaddingLeft()
                                + textView.getPaddingRight();
                        gridLayout.addChildView(textView, textWidth);
                    }
                } else {
                    initConfig(gridLayout);
                }
            }
        });
    }


    private void initConfig(final AutoGridLayout gridLayout) {
        // avoidStateLoss ties the request to the activity's lifecycle; the network call runs on
        // the io scheduler and views are built on the main thread.
        NovelCall.obtain().getHotSearch().compose(NovelSearchActivity.this.<NovelBeanNoCountResult>avoidStateLoss()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NovelBeanNoCountResult>() {
            @Override
            public void call(NovelBeanNoCountResult novelBeanNoCountResult) {
                if (novelBeanNoCountResult != null) {
                    // A null result or an empty list leaves the grid empty but visible; only a
                    // request error hides it.
                    if (CollectionUtils.isNotEmpty(novelBeanNoCountResult.getList())) {
                        List<NovelListBean> list = novelBeanNoCountResult.getList();
                        // At most the first 10 hot novels are cached and shown, e.g. 14 returned
                        // gives items 0 to 9.
                        if (list.size() > 10) {
                            list = list.subList(0, 10);
                        }
                        NovelSearchSetting.saveHotNovelList(NovelSearchActivity.this, list);
                        LayoutInflater inflater = LayoutInflater.from(NovelSearchActivity.this);
                        if (list != null) {
                            for (NovelListBean novelListBean : list) {
                                String title = novelListBean.getTitle();
                                TextView textView = (TextView) inflater.inflate(R.layout.mkz_layout_item_novel_search_grid, null);
                                textView.setOnClickListener(NovelSearchActivity.this);
                                textView.setTag(novelListBean);
                                textView.setText(title);
                                float textWidth = textView.getPaint().measureText(title)
                                        + textView.getPaddingLeft()
                                        + textView.getPaddingRight();
                                gridLayout.addChildView(textView, textWidth);
                            }
                        } else {
                            gridLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                gridLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initHistoryView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        if (historyList != null) {
            // Adds views in list order so child index i matches historyList index i from the
            // start.
            for (String history : historyList) {
                historyLayout.addView(createHistoryItemView(inflater, history));
            }
        }
    }

    private View createHistoryItemView(LayoutInflater inflater, String keyword) {
        // Inflated with historyLayout as parent for layout params but not attached; the callers
        // add it.
        View itemView = inflater.inflate(R.layout.mkz_layout_novel_search_history_item, historyLayout, false);
        TextView textView = (TextView) itemView.findViewById(R.id.title);
        textView.setText(keyword);
        // The String tag identifies this view in onClick as a history item and holds the keyword
        // to search or remove.
        itemView.setTag(keyword);
        itemView.setOnClickListener(this);
        itemView.findViewById(R.id.item_clear).setOnClickListener(this);
        return itemView;
    }

    /**
     * Opens a chosen suggestion's detail page directly and logs the query, all current suggestion
     * ids and the chosen id.
     */
    private void searchNovel(String keyword, String novelId) {
        updateHistory(keyword);
        StringBuilder novelIds = new StringBuilder();
        List<NovelSearchSuggest> suggests = suggestResultLayout.getSuggestList();
        // Runs only when at least one id was appended, so lastIndexOf always finds a trailing
        // comma to delete, e.g. ids 12 and 34 give "12,34," and then "12,34".
        if (suggests != null && CollectionUtils.isNotEmpty(suggests)) {
            for (NovelSearchSuggest novelSearchSuggest : suggests) {
                novelIds.append(novelSearchSuggest.getStory_id()).append(",");
            }
            novelIds = novelIds.deleteCharAt(novelIds.lastIndexOf(","));
        }
        // Fire-and-forget log with a fresh random UUID per call; both success and error are
        // ignored and nothing is observed on the main thread.
        RecordRetrofit.getInstance(this)
                .addNovelKeyword(suggestResultLayout.getQuery(), UUID.randomUUID().toString(), novelIds.toString(), novelId, "1")
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), Actions.empty());
        RoterUtils.startActivity(String.format("xmtj://novel/detail?novelId=%s", novelId));
    }

    private void search(String keyword) {
        // Whitespace-only input is rejected with a toast, but a valid keyword is used and stored
        // untrimmed.
        if (TextUtils.isEmpty(keyword.trim())) {
            MkzDialogUtils.showToast(this, R.string.mkz_search_key_empty_tip, false);
            return;
        }
        // Setting the text fires the TextWatcher, which switches to the suggestion view and
        // schedules a query; setState below must come after it to end on the result view.
        editText.setText(keyword);
        editText.requestFocus();
        editText.setSelection(keyword.length());
        updateHistory(keyword);
        setState(STATE_SEARCH_RESULT);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.result_content);
        if (fragment instanceof NovelSearchResultListFragment) {
            ((NovelSearchResultListFragment) fragment).search(keyword);
        }
    }

    /**
     * Moves an existing keyword to the top or inserts a new one there, changing the list and the
     * views at the same index. E.g. [a, b, c] with "b" removes index 1 from both, then inserts at
     * 0, giving [b, a, c]. Matching is exact and case-sensitive, and the list has no size cap
     * here.
     */
    private void updateHistory(String keyword) {
        LayoutInflater inflater = LayoutInflater.from(this);
        if (historyList.contains(keyword)) {
            int index = historyList.indexOf(keyword);
            historyLayout.removeViewAt(index);
            historyList.remove(index);
            historyList.add(0, keyword);
            historyLayout.addView(createHistoryItemView(inflater, keyword), 0);
        } else {
            historyList.add(0, keyword);
            historyLayout.addView(createHistoryItemView(inflater, keyword), 0);
        }
        updateHistoryVisible();
    }

    /**
     * A keyword not in the list changes nothing except refreshing the history visibility.
     */
    private void removeHistory(String keyword) {
        if (historyList.contains(keyword)) {
            int index = historyList.indexOf(keyword);
            historyLayout.removeViewAt(index);
            historyList.remove(index);
        }
        updateHistoryVisible();
    }

    /**
     * Exactly one of the three containers is visible after each call.
     */
    private void setState(int state) {
        if (state == STATE_SEARCH) {
            searchLayout.setVisibility(View.VISIBLE);
            suggestResultLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
        } else if (state == STATE_SUGGEST) {
            searchLayout.setVisibility(View.GONE);
            suggestResultLayout.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.GONE);
            suggestResultLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideSoftInput() {
        // getCurrentFocus can return null when no view has focus; the resulting exception is
        // swallowed so finishing still proceeds.
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    private void clickClearHistory() {
        // Clears only from the confirm button; the null second listener makes the other button
        // just dismiss the dialog.
        MkzDialogUtils.showDialogWithBtn(this, "", getString(R.string.mkz_clear_history_list)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // List and views are cleared together to keep their indices aligned.
                        historyList.clear();
                        historyLayout.removeAllViews();
                        updateHistoryVisible();
                    }
                }, null);
    }

    @Override
    public void onClick(View v) {
        // Dispatch below goes by tag type first and view id second: hot-grid items carry a
        // NovelListBean, history items a String keyword. The history clear button reaches the
        // item_clear branch only while it has no String tag of its own.
        if (!historyList.isEmpty()) {
            searchRecord = historyList.get(0);
        }
        if (v.getTag() instanceof NovelListBean) {
            NovelListBean bean = (NovelListBean) v.getTag();
            // A hot novel is added to history by title but opens the detail page directly instead
            // of running a search.
            updateHistory(bean.getTitle());
            RoterUtils.startActivity(String.format("xmtj://novel/detail?novelId=%s", bean.getStory_id()));
            searType = "1";
        } else if (v.getTag() instanceof String) {
            searType = "4";
            search((String) v.getTag());

        } else if (v.getId() == R.id.item_clear) {
            // The clear button sits two levels below the history item view, so its grandparent
            // carries the keyword tag; changing the item layout's nesting breaks this lookup.
            ViewParent parent = v.getParent();
            if (parent != null) {
                parent = parent.getParent();
                if (parent instanceof View) {
                    final View parentView = (View) parent;
                    if (parentView.getTag() instanceof String) {
                        removeHistory((String) parentView.getTag());
                    }
                }
            }
        } else if (v.getId() == R.id.cancel_sure) {
            // Same fallback as the keyboard search action: the launch keyword when the box is
            // empty, otherwise a toast.
            if (TextUtils.isEmpty(editText.getText())) {
                if (StringUtils.isNotEmpty(searchWord)) {
                    searType = "2";
                    search(searchWord);
                } else {
                    MkzDialogUtils.showCustomToast(this, getString(R.string.mkz_search_hint1), false);
                }
            } else {
                searType = "3";
                search(editText.getText().toString());
            }
        } else if (v.getId() == R.id.clear_history) {
            clickClearHistory();
        } else if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void onClickSuggest(NovelSearchSuggest suggest, String keyword) {
        searType = "2";
        if (suggest != null) {
            searchNovel(suggest.getTitle(), suggest.getStory_id());
        } else {
            search(keyword);
        }
    }

}
