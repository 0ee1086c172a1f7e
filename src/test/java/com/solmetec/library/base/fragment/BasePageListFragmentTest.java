/*
 * Checks paging in a list fragment against a five-item source that serves two items per page.
 * NumbersFragment records each page number it is asked for and counts each success. The test adds
 * the fragment to an activity and waits until four pages have loaded. It then expects pages 1 to 4
 * to have been requested in order, all five items to be in the adapter, no next page, the footer's
 * no-more view to be shown, and the content to be visible.
 */
package com.solmetec.library.base.fragment;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solmetec.library.R;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.PageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasePageListFragmentTest {

    /** One page of the fixed list "1".."5". */
    static class Page implements PageData<String> {
        /**
         * Kept as given; getDataList hands out a copy, so changes made by the adapter never reach
         * this page.
         */
        final List<String> items;

        Page(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Always 5, the size of the whole source rather than of this page, even for the empty
            // fourth page.
            return 5;
        }

        @Override
        public List<String> getDataList(int type) {
            return new ArrayList<>(items);
        }
    }

    public static class NumbersFragment extends BasePageListFragment<String, Page, Page> {
        final List<Integer> requestedPages = new ArrayList<>();
        int loads;

        @Override
        protected void onLoadSuccess(Page response, boolean isPageFirst) {
            // Counted before the base handling, so waitForPage sees each page as soon as it is
            // delivered.
            loads++;
            // The base call appends the page and updates the next-page state that the test asserts
            // on.
            super.onLoadSuccess(response, isPageFirst);
        }

        @Override
        protected BaseListAdapter<String> createAdapter() {
            return new BaseListAdapter<String>(getContext()) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = new TextView(mContext);
                    view.setText(getItem(position));
                    return view;
                }
            };
        }

        @Override
        protected Page getDataResult(Page response) {
            return response;
        }

        @Override
        protected Observable<Page> getObservable(boolean needDialog, int page, int pageSize) {
            // Records every request, so the test can tell whether a page was skipped or asked for
            // twice.
            requestedPages.add(page);
            List<String> all = Arrays.asList("1", "2", "3", "4", "5");
            // With page size 2: page 1 gives from 0 to 2 ("1","2"); page 3 gives from 4 to 5
            // ("5"); page 4 gives from min(6,5)=5 to 5, an empty page. The min keeps both bounds
            // inside the list.
            int from = Math.min((page - 1) * pageSize, all.size());
            int to = Math.min(from + pageSize, all.size());
            return Observable.just(new Page(from < to ? all.subList(from, to) : Collections.<String>emptyList()));
        }

        @Override
        protected int pageSize() {
            // Two per page splits the five items into pages of 2, 2, 1 and 0.
            return 2;
        }
    }

    @Test
    public void pagesAdvanceUntilAnEmptyPageThenNoMoreIsShown() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NumbersFragment fragment = new NumbersFragment();
        // commitNow attaches the fragment at once, so its view and first request exist before the
        // waiting starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Each page laid out with the list's end in view makes the list's own scroll paging ask for
        // the next one, until page 4 comes back empty.
        waitForPage(fragment, 4);

        assertEquals(Arrays.asList(1, 2, 3, 4), fragment.requestedPages);
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), fragment.getAdapter().getData());
        // The empty fourth page is expected to end paging.
        assertTrue(!fragment.hasNext());
        assertEquals(View.VISIBLE, fragment.footerView.findViewById(R.id.no_more).getVisibility());
        assertEquals(View.VISIBLE, fragment.contentView.getVisibility());
    }

    /** Lets io-thread requests finish and their results, layout and scroll paging run on the main thread. */
    private static void waitForPage(NumbersFragment fragment, int pages) throws InterruptedException {
        // First phase: at most 300 rounds, ending once the number of loads reaches the target.
        for (int i = 0; i < 300 && fragment.loads < pages; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(fragment.loads >= pages);
        // Second phase: ten more rounds after the target, so any request queued after the last
        // result would still run and show up in requestedPages.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
