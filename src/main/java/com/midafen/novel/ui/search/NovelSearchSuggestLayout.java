/*
 * A frame that shows type-ahead suggestions for the search box. A caller first passes a Callback
 * and an Rx transformer to update(), then calls query() as the text changes. Each query cancels
 * the previous request and fetches the first page of search results. The results are mapped to
 * NovelSearchSuggest items, passed through the caller's transformer, and shown on the main thread.
 * With no results, or on failure, a single "search for this text" row is shown instead. Clicks on
 * a suggestion or on that row go back through the callback with the current query.
 */
package com.midafen.novel.ui.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.midafen.novel.R;
import com.midafen.novel.bean.NovelSearchBean;
import com.midafen.novel.bean.NovelSearchResult;
import com.midafen.novel.bean.NovelSearchSuggest;
import com.midafen.novel.network.NovelCall;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;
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
 * 搜索输入联想界面
 */

public class NovelSearchSuggestLayout extends FrameLayout implements AdapterView.OnItemClickListener,View.OnClickListener{

    /**
     * Page size for the suggestion request, so at most one page of 20 results becomes suggestions.
     */
    private static final int MAX_SIZE = 20;

    private ListView suggestListView;
    /**
     *无联想结果时的默认显示
     */
    private TextView noSuggestTextView;

    /**
     * The text of the most recent query() call. Both click paths pass it to the callback.
     */
    private String query;
    private boolean isScroll;

    private Callback callback;

    /**
     * The in-flight suggestion request. It is kept so a newer query can cancel it.
     */
    private Subscription subscription;

    /**
     * Supplied by update(). It is applied to every request chain in query(), so update must run
     * before the first query.
     */
    private Observable.Transformer<List<NovelSearchSuggest>,List<NovelSearchSuggest>> transformer;

    public String getQuery() {
        return query;
    }

    public List<NovelSearchSuggest> getSuggestList() {
        // The cast holds because init always installs a SuggestAdapter.
        return ((SuggestAdapter)suggestListView.getAdapter()).getData();
    }

    public NovelSearchSuggestLayout(Context context) {
        super(context);
        init();
    }

    public NovelSearchSuggestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NovelSearchSuggestLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.mkz_layout_novel_suggest_list, this, true);
        noSuggestTextView=(TextView) findViewById(R.id.no_suggest_text);
        suggestListView = (ListView) findViewById(R.id.suggest_list);
        suggestListView.setAdapter(new SuggestAdapter(getContext()));
        suggestListView.setOnItemClickListener(this);
        suggestListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                isScroll = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isScroll) {
                    hideSoftInput();
                }
            }
        });
        noSuggestTextView.setOnClickListener(this);
    }
    public void update(Callback callback, Observable.Transformer<List<NovelSearchSuggest>,List<NovelSearchSuggest>> transformer) {
        this.callback = callback;
        this.transformer = transformer;
    }
    public void query(final String text) {
        query = text;
        // Cancelling the earlier request keeps a slow response for old text from replacing the
        // list for newer text.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = NovelCall.obtain()
                .getSearchResultList(text, 1, MAX_SIZE)
                .map(new Func1<NovelSearchResult, List<NovelSearchSuggest>>() {
                    @Override
                    public List<NovelSearchSuggest> call(NovelSearchResult dataResult) {
                        // Only the first page of the result is used, which matches the page number
                        // 1 in the request.
                        List<NovelSearchBean> dataList = dataResult.getDataList(1);
                        List<NovelSearchSuggest> list = new ArrayList<>();
                        for (NovelSearchBean bean : dataList) {
                            list.add(new NovelSearchSuggest(bean));
                        }
                        return list;
                    }
                })
                .compose(transformer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<NovelSearchSuggest>>() {
                    @Override
                    public void call(List<NovelSearchSuggest> novelSearchSuggests) {
                        // The text captured for this request, not the query field, is used for
                        // highlighting, so the highlight always matches the results shown.
                        showListData(novelSearchSuggests, text);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On any error, the no-suggestion row is shown, just as it is for an empty
                        // result.
                        showListData(null, text);
                    }
                });
    }
    private void showListData(List<NovelSearchSuggest> data, String query) {
        if (CollectionUtils.isEmpty(data)) {
            suggestListView.setVisibility(View.GONE);
            noSuggestTextView.setVisibility(View.VISIBLE);
            // The no-suggestion row shows the query through the format string resource, so tapping
            // it searches that text.
            noSuggestTextView.setText(getResources().getString(R.string.mkz_search_item,query));
        } else {
            suggestListView.setVisibility(View.VISIBLE);
            // The keyword is set before the data, so the rows drawn for the new data highlight the
            // new text.
            if (suggestListView.getAdapter() instanceof SuggestAdapter) {
                ((SuggestAdapter)suggestListView.getAdapter()).setKeyWords(query);
                ((SuggestAdapter)suggestListView.getAdapter()).setData(data);
            }
            noSuggestTextView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored until a callback has been supplied through update.
        if (parent.getAdapter() instanceof SuggestAdapter && callback != null) {
            NovelSearchSuggest novelSearchSuggest = ((SuggestAdapter) parent.getAdapter()).getItem(position);
            // A suggestion click records the keyword with the flag "1". The request is
            // fire-and-forget and errors are ignored.
            uploadSearchKeyword(query);
            callback.onClickSuggest(novelSearchSuggest, query);
        }
    }
    private void hideSoftInput() {
        try {
            // Hides the keyboard using this view's own window token. Any failure is swallowed.
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            //
        }
    }
    private void uploadSearchKeyword(String query) {
        NovelCall.obtain().searchKeyAdd(query, "1").subscribeOn(Schedulers.io()).subscribe(new Action1<BaseResult>() {
            @Override
            public void call(BaseResult baseResponse) {
                if (Ln.isDebugEnabled()) {
                    Ln.d(String.format("recordSearchKeywordResponse.code=%s", baseResponse.getCode()));
                    Ln.d(String.format("recordSearchKeywordResponse.msg=%s", baseResponse.getMessage()));
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }
    @Override
    public void onClick(View view) {
        // Unlike onItemClick, this path does not check callback for null, so update must have been
        // called. It passes a null suggestion so the callback can search the raw query.
        if (view.getId() == R.id.no_suggest_text) {
            callback.onClickSuggest(null, query);
        }
    }
    /**
     * Receives the chosen suggestion, or null for the plain-query row, together with the keyword
     * that was typed.
     */
    public interface Callback {
        void onClickSuggest(NovelSearchSuggest suggest, String keyword);
    }
    private static final class SuggestAdapter extends BaseListAdapter<NovelSearchSuggest> {

        private String keyWords;

        public SuggestAdapter(Context context) {
            super(context);
        }

        public void setKeyWords(String keyWords) {
            this.keyWords = keyWords;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are recycled, and the Holder in the view tag saves repeated findViewById calls.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.mkz_layout_item_novel_suggest, parent, false);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            NovelSearchSuggest suggest = getItem(position);
            holder.comicTextView.setText(getSuggestText(suggest.getTitle()));
            // The author line is hidden when there is no author title. Otherwise it is formatted
            // from a string resource and highlighted the same way as the title.
            if (TextUtils.isEmpty(suggest.getAuthor_title())) {
                holder.authorTextView.setVisibility(View.GONE);
            } else {
                holder.authorTextView.setVisibility(View.VISIBLE);
                holder.authorTextView.setText(getSuggestText(getText(R.string.mkz_author_name, suggest.getAuthor_title())));
            }
            return convertView;
        }

        /**
         * Colors the first case-insensitive match of keyWords. For example, the title "Dragon
         * Tale" with the keyword "tale" matches at index 7, so characters 7 to 11 turn green. With
         * no keyword, or no match, the text is returned plain, and a null title becomes an empty
         * string.
         */
        private Spannable getSuggestText(String suggest) {
            if (TextUtils.isEmpty(suggest)) {
                suggest = "";
            }
            if (TextUtils.isEmpty(keyWords)) {
                return new SpannableString(suggest);
            }
            Spannable spannable = new SpannableString(suggest);
            int index = suggest.toUpperCase().indexOf(keyWords.toUpperCase());
            if (index > -1) {
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mkz_color_green)), index, index + keyWords.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            return spannable;
        }
        private static class Holder {
            private final TextView comicTextView;
            private final TextView authorTextView;
            Holder(View view) {
                comicTextView = (TextView) view.findViewById(R.id.comic_name);
                authorTextView = (TextView) view.findViewById(R.id.author_name);
            }
        }
    }
}
