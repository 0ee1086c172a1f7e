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
        final List<String> items;

        Page(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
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
            loads++;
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
            requestedPages.add(page);
            List<String> all = Arrays.asList("1", "2", "3", "4", "5");
            int from = Math.min((page - 1) * pageSize, all.size());
            int to = Math.min(from + pageSize, all.size());
            return Observable.just(new Page(from < to ? all.subList(from, to) : Collections.<String>emptyList()));
        }

        @Override
        protected int pageSize() {
            return 2;
        }

        void nextPage() {
            load(false);
        }
    }

    @Test
    public void pagesAdvanceUntilAnEmptyPageThenNoMoreIsShown() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NumbersFragment fragment = new NumbersFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        for (int i = 0; i < 3; i++) {
            waitForPage(fragment, i + 1);
            fragment.nextPage();
        }
        waitForPage(fragment, 4);

        assertEquals(Arrays.asList(1, 2, 3, 4), fragment.requestedPages.subList(0, 4));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), fragment.getAdapter().getData());
        assertTrue(!fragment.hasNext());
        assertEquals(View.VISIBLE, fragment.footerView.findViewById(R.id.no_more).getVisibility());
        assertEquals(View.VISIBLE, fragment.contentView.getVisibility());
    }

    /** Lets the io-thread request finish and its result reach the main thread. */
    private static void waitForPage(NumbersFragment fragment, int pages) throws InterruptedException {
        for (int i = 0; i < 300 && fragment.loads < pages; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(fragment.loads >= pages);
    }
}
