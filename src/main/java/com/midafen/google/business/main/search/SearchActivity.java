/*
 * Drives a search screen that switches among three panes: an idle pane with hot comics and search
 * history, a suggestion list, and a results fragment. The pane follows the edit box: typing
 * switches panes at once and, after a 100 ms debounce on a Handler, asks the suggestion layout to
 * query the current text. Submitting a keyword (IME search key, action button, history row, or a
 * suggestion without a comic) moves it to the front of the history and hands it to the
 * SearchResultListFragment in the result container. Picking a hot comic or a suggested comic opens
 * its detail screen instead. History is held in memory, mirrored row by row in historyLayout, and
 * saved in onPause.
 */
package com.midafen.google.business.main.search;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.bean.SearchSuggest;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.solmetec.library.views.AutoGridLayout;
import com.caldatec.google.R;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.record.RecordRetrofit;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseRxActivity implements View.OnClickListener, SearchSuggestLayout.Callback {
    /**
     * State codes for setState; any value other than STATE_SEARCH or STATE_SUGGEST shows the
     * results pane.
     */
    private static final int STATE_SEARCH = 1; //搜索
    private static final int STATE_SUGGEST = 2; //联想
    private static final int STATE_SEARCH_RESULT = 3;//搜索结果

    /**
     * Debounce in milliseconds between the last text change and the suggestion query.
     */
    private static final long LOAD_SUGGEST_DELAYED = 100;

    private LinearLayout historyLayout;
    private View historyTitleLayout;

    private EditText editText;
    private TextView actionTextView;

    private ScrollView searchLayout;
    private SearchSuggestLayout suggestResultLayout; //联想搜索
    private View searchResultLayout; //搜索结果

    /**
     * Keywords, newest first; entry i is shown by child i of historyLayout, and updateHistory and
     * removeHistory depend on that to remove rows by index.
     */
    private List<String> historyList;

    private Handler handler;

    public static Intent genIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    /**
     * Default keyword from the "searchWord" extra; when non-empty it is shown as the hint and
     * searched when an empty box is submitted.
     */
    private String searchWord;

    /**
     * Source of the current search: "1" hot comic, "2" default word or suggestion, "3" typed text,
     * "4" history row.
     */
    private String searType = "1";
    private String searchRecord;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_activity_search);
        handler = new Handler();

        // Must run before the views are built, because updateHistoryVisible and initHistoryView
        // read historyList.
        initHistoryData();

        actionTextView = findViewById(R.id.cancel_sure);

        editText = findViewById(R.id.edit);
        searchWord = RoterUtils.getExtra(getIntent(), "searchWord", "");

        // With a default word the action button reads "search" from the start, so pressing it
        // searches that word instead of cancelling.
        if (StringUtils.isNotEmpty(searchWord)) {
            editText.setHint(searchWord);
            actionTextView.setText(com.velneren.R.string.mkz_search);
        }

        historyLayout = findViewById(R.id.history_layout);
        historyTitleLayout = findViewById(R.id.history_title_layout);
        searchLayout = findViewById(R.id.search_layout);
        suggestResultLayout = findViewById(R.id.suggest_result);
        // Passes this activity, which implements SearchSuggestLayout.Callback, so suggestion taps
        // arrive in onClickSuggest.
        suggestResultLayout.update(this, avoidStateLoss());
        searchResultLayout = findViewById(R.id.result_content);

        actionTextView.setOnClickListener(this);
        findViewById(R.id.clear_history).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setState(STATE_SEARCH);
        updateHistoryVisible();
        AutoGridLayout autoGridLayout = findViewById(R.id.hot_key_layout);

        initGrid(autoGridLayout);
        initEditTextView();
        initHistoryView();


        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would put a second fragment in result_content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.result_content, new SearchResultListFragment()).commit();
        }
    }

    /**
     * Falls back to an empty list, so later contains, add and clear calls never see null.
     */
    private void initHistoryData(){
        historyList = SearchSetting.getHistory(this);
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
    }

    /**
     * The history rows and their title are hidden or shown together.
     */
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
        // Saves on every pause, so history edits survive the process being killed in the
        // background.
        SearchSetting.saveHistory(this, historyList);
    }

    @Override
    public void finish() {
        // Hides the keyboard before the screen closes, so it does not stay open over the previous
        // screen.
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
                // An empty box returns to the idle pane. The button reads "search" when a default
                // word exists and "cancel" otherwise, which matches what the cancel_sure branch of
                // onClick will do.
                if (TextUtils.isEmpty(s)) {
                    if (StringUtils.isNotEmpty(searchWord)) {
                        actionTextView.setText(com.velneren.R.string.mkz_search);
                    } else {
                        actionTextView.setText(com.midafen.novel.R.string.mkz_cancel);
                    }
                    setState(STATE_SEARCH);
                } else {
                    actionTextView.setText(com.velneren.R.string.mkz_search);
                    setState(STATE_SUGGEST);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing the pending runnable before reposting it means fast typing triggers one
                // query, 100 ms after the last change.
                handler.removeCallbacks(loadSuggestRunnable);
                handler.postDelayed(loadSuggestRunnable, LOAD_SUGGEST_DELAYED);
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Typed text takes priority over the default word; when both are empty nothing is
                // searched. Returning false leaves the keyboard's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(v.getText())) {
                        searType = "3";
                        search(v.getText().toString());
                    } else if (StringUtils.isNotEmpty(searchWord)) {
                        searType = "2";
                        search(searchWord);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Waits until the grid has been laid out once before spacing it and loading content. The
     * listener removes itself with the call that suits the SDK level, so setup runs one time only.
     */
    private void initGrid(final AutoGridLayout gridLayout) {
        gridLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    gridLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    gridLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                gridLayout.setColumnSpace(DisplayUtils.dip2px(SearchActivity.this, 12));
                gridLayout.setRowSpace(DisplayUtils.dip2px(SearchActivity.this, 12));
                initConfig(gridLayout);
            }
        });
    }

    /**
     * Requests up to 10 hot comics on the io scheduler and handles them on the main thread. Each
     * comic becomes a TextView tagged with its ComicBean, so onClick opens its detail. The width
     * passed to the grid is the text width plus horizontal padding, e.g. 80 px of text with 12 px
     * on each side gives 104. A null list or an error hides the grid; a null result leaves it
     * unchanged.
     */
    private void initConfig(final AutoGridLayout gridLayout) {
        MkzRetrofit.getInstance(SearchActivity.this).getHotSearch(1, 10)
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ComicBeanNoCountResult>() {
                    @Override
                    public void call(ComicBeanNoCountResult hotSearchResult) {
                        if (hotSearchResult == null) {
                            return;
                        }
                        List<ComicBean> hotComics = hotSearchResult.getDataList(10);
                        LayoutInflater inflater = LayoutInflater.from(SearchActivity.this);
                        if (hotComics != null) {
                            for (ComicBean comic : hotComics) {
                                String okeyword = comic.getComicName();
                                TextView textView = (TextView) inflater.inflate(R.layout.mkz_layout_item_search_grid, null);
                                textView.setOnClickListener(SearchActivity.this);
                                textView.setTag(comic);
                                textView.setText(okeyword);
                                float viewWidth = textView.getPaint().measureText(okeyword) + textView.getPaddingLeft() + textView.getPaddingRight();
                                gridLayout.addChildView(textView, viewWidth);
                            }
                        } else {
                            gridLayout.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        gridLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Adds one row per keyword in list order, which sets up the index match with historyList.
     */
    private void initHistoryView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        if (historyList != null) {
            for (String history : historyList) {
                historyLayout.addView(createHistoryItemView(inflater, history));
            }
        }
    }

    /**
     * The row is tagged with its keyword, so a row tap reaches onClick's String branch and
     * searches it. The clear button's parent tag gives removeHistory the keyword.
     */
    private View createHistoryItemView(LayoutInflater inflater, String history) {
        View view = inflater.inflate(R.layout.mkz_layout_search_history_item, historyLayout, false);
        TextView historyTextView = (TextView) view.findViewById(com.github.R.id.title);
        historyTextView.setText(history);
        view.setTag(history);
        view.setOnClickListener(this);
        view.findViewById(R.id.item_clear).setOnClickListener(this);
        return view;
    }

    /**
     * Adds the keyword to history, then joins the ids of the current suggestions with commas and
     * drops the last comma, e.g. ids 12 and 34 give "12,34". It sends these with the suggestion
     * layout's query and a random UUID, then opens the comic's detail screen.
     */
    private void searchComic(String keyword, String comicId) {
        updateHistory(keyword);
        StringBuilder sgId = new StringBuilder();
        List<SearchSuggest> list = suggestResultLayout.getSuggestList();
        if (list != null && CollectionUtils.isNotEmpty(list)) {
            for (SearchSuggest searchSuggest : list) {
                sgId.append(searchSuggest.getComicId());
                sgId.append(",");
            }
            //删掉末尾逗号
            sgId = sgId.deleteCharAt(sgId.lastIndexOf(","));
        }
        // Both the result and any error are discarded, so this request never holds up opening the
        // detail screen.
        RecordRetrofit.getInstance(this).addKeyword(suggestResultLayout.getQuery(), UUID.randomUUID().toString(), sgId.toString(), comicId, "1")
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), Actions.empty());
        startActivity(ComicDetailActivity.genIntent(comicId));
    }

    /**
     * A blank or whitespace-only keyword shows a toast and stops.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword.trim())) {
            MkzDialogUtils.showToast(SearchActivity.this, com.velneren.R.string.mkz_search_key_empty_tip, false);
            return;
        }

        // setText fires the TextWatcher, which switches to the suggestion pane and schedules a
        // suggestion query. setState(STATE_SEARCH_RESULT) therefore has to come after it, or the
        // results pane would be hidden again.
        editText.setText(keyword);
        editText.requestFocus();
        editText.setSelection(keyword.length());
        updateHistory(keyword);
        setState(STATE_SEARCH_RESULT);
        // The fragment is found by its container. If it is absent, the keyword still enters
        // history but no results load.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.result_content);
        if (f instanceof SearchResultListFragment) {
            ((SearchResultListFragment) f).search(keyword);
        }
    }


    /**
     * An existing keyword is moved to the front, with its row removed at the same index; a new one
     * is inserted at the front. No duplicates build up. E.g. ["a","b","c"] with "c" becomes
     * ["c","a","b"].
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
     * An unknown keyword changes nothing except refreshing the visibility.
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
     * Exactly one of the three panes is visible after each call.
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

    /**
     * Any exception, for example when no view holds focus, is caught, so closing the screen
     * continues.
     */
    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * History is cleared only in the confirm listener; the list and the rows are cleared together
     * so they stay matched.
     */
    private void clickClearHistory() {
        MkzDialogUtils.showDialogWithBtn(this
                ,""
                ,getString(com.velneren.R.string.mkz_clear_history_list)
                ,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                historyList.clear();
                historyLayout.removeAllViews();
                updateHistoryVisible();
            }
        }, null);
    }

    /**
     * Reads the box when it runs rather than when the text changed, so the query always uses the
     * latest text.
     */
    private final Runnable loadSuggestRunnable = new Runnable() {
        @Override
        public void run() {
            if (suggestResultLayout != null) {
                suggestResultLayout.query(editText.getText().toString());
            }
        }
    };

    /**
     * Before dispatching, the newest history entry is copied into searchRecord.
     */
    @Override
    public void onClick(View v) {
        if (!historyList.isEmpty()) {
            searchRecord = historyList.get(0);
        }
        // Tags are checked before ids: hot-comic views carry a ComicBean and history rows carry a
        // String. Views with neither tag fall through to the id checks.
        if (v.getTag() instanceof ComicBean) {
            // The detail screen opens first; the comic's name is then added to history as a
            // keyword.
            startActivity(ComicDetailActivity.genIntent(((ComicBean) v.getTag()).getComicId()));
            updateHistory(((ComicBean) v.getTag()).getComicName());
            searType = "1";
        } else if (v.getTag() instanceof String) {
            searType = "4";
            search((String) v.getTag());
        } else if (v.getId() == R.id.item_clear) {
            ViewParent viewParent = v.getParent();
            if (viewParent instanceof View && ((View) viewParent).getTag() instanceof String) {
                removeHistory((String) ((View) viewParent).getTag());
            }
        } else if (v.getId() == R.id.cancel_sure) {
            // With an empty box the button searches the default word, or closes the screen if
            // there is none; otherwise it searches the typed text.
            if (TextUtils.isEmpty(editText.getText())) {
                if (StringUtils.isNotEmpty(searchWord)) {
                    searType = "2";
                    search(searchWord);
                } else {
                    finish();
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

    /**
     * A suggestion with a comic opens that comic through searchComic; a null suggestion is treated
     * as a plain keyword search.
     */
    @Override
    public void onClickSuggest(SearchSuggest searchSuggest, String keyword) {
        searType = "2";
        if (searchSuggest != null) {
            searchComic(searchSuggest.getComicName(), searchSuggest.getComicId());
        } else {
            search(keyword);
        }
    }
}
