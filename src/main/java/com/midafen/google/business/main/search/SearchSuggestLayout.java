/*
 * Shows live search suggestions for typed text inside a frame layout. update() supplies the
 * callback and a transformer, and should be called before query(), which composes the request with
 * that transformer. query() cancels any request still running, fetches one page of up to MAX_SIZE
 * results, turns each comic into a SearchSuggest, and shows the list on the main thread; an empty
 * list or an error shows a text for the query instead. Row taps upload the keyword and pass the
 * suggestion to the callback, and a tap on the text passes null. The adapter colours the first
 * case-insensitive match of the query in each name.
 */
package com.midafen.google.business.main.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midafen.google.bean.SearchResult;
import com.midafen.google.bean.SearchSuggest;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description:搜索提示
 */
public class SearchSuggestLayout extends FrameLayout implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * Page size of the single suggestion request; only page 1 is ever asked for.
     */
    private static final int MAX_SIZE = 20;

    private ListView suggestListView;
    private TextView noSuggestTextView;

    /**
     * The latest suggestion request, unsubscribed on each new query so results for older text
     * cannot overwrite newer ones.
     */
    private Subscription subscription;
    private String query;
    private Callback callback;
    /**
     * Applied after mapping and before the threading operators, so the host decides what extra
     * handling each request gets.
     */
    private Observable.Transformer<List<SearchSuggest>, List<SearchSuggest>> transformer;
    private boolean isScroll;

    /**
     * The text of the most recent query, also passed to the callback on clicks.
     */
    public String getQuery() {
        return query;
    }

    /**
     * The cast relies on init having set a SuggestAdapter as the list adapter.
     */
    public List<SearchSuggest> getSuggestList() {
        return ((SuggestAdapter) suggestListView.getAdapter()).getData();
    }

    public SearchSuggestLayout(Context context) {
        super(context);
        init();
    }

    public SearchSuggestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchSuggestLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaching to this layout means rootView is this view, so the lookups below find the
        // inflated children.
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.mkz_layout_suggest_list, this, true);

        noSuggestTextView = (TextView) rootView.findViewById(R.id.no_suggest_text);
        suggestListView = (ListView) rootView.findViewById(R.id.suggest_list);
        suggestListView.setAdapter(new SuggestAdapter(getContext()));
        suggestListView.setOnItemClickListener(this);
        suggestListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                isScroll = scrollState != SCROLL_STATE_IDLE;
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem,
                                           int visibleItemCount, int totalItemCount) {
                // Hides the keyboard only while the list is actually being scrolled, as set by the
                // state callback above.
                if (isScroll) {
                    hideSoftInput();
                }
            }
        });

        noSuggestTextView.setOnClickListener(this);
    }

    public void update(Callback callback,
                       Observable.Transformer<List<SearchSuggest>, List<SearchSuggest>> transformer) {
        this.callback = callback;
        this.transformer = transformer;
    }

    public void query(final String query) {
        this.query = query;

        // Cancelling the previous request before starting the next means only the latest text's
        // suggestions are shown.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription =
                MkzRetrofit.getInstance(getContext()).getSearchResultList(query, 1, MAX_SIZE)
                        .map(new Func1<SearchResult, List<SearchSuggest>>() {
                            @Override
                            public List<SearchSuggest> call(
                                    SearchResult searchResult) {
                                List<SearchSuggest> list = new ArrayList<>();
                                // Reads page 1 of the result, matching the page number requested
                                // above.
                                for (ComicBean c : searchResult.getDataList(1)) {
                                    list.add(new SearchSuggest(c));
                                }
                                return list;
                            }
                        })
                        .compose(transformer)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<SearchSuggest>>() {
                            @Override public void call(List<SearchSuggest> list) {
                                // The query captured for this request is shown with its own
                                // results.
                                showListData(list, query);
                            }
                        }, new Action1<Throwable>() {
                            @Override public void call(Throwable throwable) {
                                // An error is shown the same way as an empty result.
                                showListData(null, query);
                            }
                        });
    }

    private void showListData(List<SearchSuggest> datas, String query) {
        // Empty or null data hides the list and shows the mkz_search_item text filled with the
        // query; tapping that text sends a null suggestion.
        if (CollectionUtils.isEmpty(datas)) {
            suggestListView.setVisibility(View.GONE);
            noSuggestTextView.setVisibility(View.VISIBLE);
            noSuggestTextView
                    .setText(getResources().getString(com.velneren.R.string.mkz_search_item,
                            query));
        } else {
            suggestListView.setVisibility(View.VISIBLE);
            // The keyword is set before the data, so rows are drawn with the current highlight.
            if (suggestListView.getAdapter() instanceof SuggestAdapter) {
                ((SuggestAdapter) suggestListView.getAdapter()).setKeyWords(query);
                ((SuggestAdapter) suggestListView.getAdapter()).setData(datas);
            }
            noSuggestTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens until update() has supplied a callback.
        if (parent.getAdapter() instanceof SuggestAdapter && callback != null) {
            SearchSuggest suggest = ((SuggestAdapter) parent.getAdapter()).getItem(position);
            // The keyword is uploaded with flag "1" before the callback runs, and upload failures
            // are ignored.
            uploadSearchKeyword(query);
            callback.onClickSuggest(suggest, query);
        }
    }

    private void hideSoftInput() {
        try {
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses this view's window token; any exception, such as when the view is detached, is
            // swallowed.
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    private void uploadSearchKeyword(String keyword) {
        MkzRetrofit.getInstance(getContext()).searchKeyAdd(keyword, "1")
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new Action1<BaseResult>() {
                            @Override public void call(BaseResult result) {
                                if (Ln.isDebugEnabled()) {
                                    Ln.d(String.format("recordSearchKeywordResponse.code=%s",
                                            result.getCode()));
                                    Ln.d(String.format("recordSearchKeywordResponse.msg=%s",
                                            result.getMessage()));
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override public void call(Throwable throwable) {
                            }
                        }
                );
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.no_suggest_text) {
            // A null suggestion tells the callback that the no-suggestion text was tapped for this
            // query.
            callback.onClickSuggest(null, query);
        }
    }

    public interface Callback {
        void onClickSuggest(SearchSuggest suggest, String query);
    }

    private static final class SuggestAdapter extends BaseListAdapter<SearchSuggest> {
        private String keyWords;

        public SuggestAdapter(Context context) {
            super(context);
        }

        /**
         * The text to highlight in each row, set from the query whose results are shown.
         */
        public void setKeyWords(String keyWords) {
            this.keyWords = keyWords;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            Holder holder;
            // A new row is inflated only when no recycled view is given; recycled views reuse
            // their stored holder.
            if (view == null) {
                view = inflater.inflate(R.layout.mkz_layout_item_suggest, parent, false);
                holder = new Holder(view);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            SearchSuggest suggest = getItem(position);
            holder.comicTextView.setText(getSuggestText(suggest.getComicName()));
            // The author line is hidden when empty, so a recycled row never shows the author of
            // another item.
            if (TextUtils.isEmpty(suggest.getAuthorName())) {
                holder.authorTextView.setVisibility(GONE);
            } else {
                holder.authorTextView.setVisibility(VISIBLE);
                holder.authorTextView.setText(getSuggestText(suggest.getAuthorName()));
            }
            return view;
        }

        /**
         * Null text becomes empty and no keyword means no highlight; otherwise only the first
         * case-insensitive match is coloured, e.g. "One Piece" with keyword "pie" matches at index
         * 4 and colours characters 4 to 7, "Pie".
         */
        private Spannable getSuggestText(String text) {
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            if (TextUtils.isEmpty(keyWords)) {
                return new SpannableString(text);
            }

            Spannable spannableString = new SpannableString(text);
            int index = text.toUpperCase().indexOf(keyWords.toUpperCase());
            if (index > -1) {
                spannableString.setSpan(
                        new ForegroundColorSpan(mContext.getResources().getColor(com.midafen.novel.R.color.mkz_red)),
                        index, index + keyWords.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            return spannableString;
        }

        /**
         * Caches the two text views of a row so a recycled view skips the lookups.
         */
        private static class Holder {
            private final TextView comicTextView;
            private final TextView authorTextView;

            Holder(View itemView) {
                comicTextView = (TextView) itemView.findViewById(com.velneren.R.id.comic_name);
                authorTextView = (TextView) itemView.findViewById(R.id.author_name);
            }
        }
    }
}
