/*
 * Base for paged account record lists shown as one tab under a header that a parent fragment
 * scrolls. A transparent list header of spaceHeight pixels leaves room for the parent's header,
 * and the progress, error and empty views get the same top padding. While the list scrolls, it
 * records the height of each first-visible row and reports an estimated pixel offset, with its tab
 * index, to the parent's ScrollCallback. adjustScroll lets the parent move this list when tabs
 * switch. Loading runs only for a logged-in user.
 */
package com.midafen.google.business.user.account;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.google.bean.PageDataList;
import com.midafen.google.bean.record.AccountRecord;
import com.midafen.google.business.detail.ScrollObserver;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.pageheader.ScrollCallback;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.solmetec.library.base.fragment.BasePageListFragment;

public abstract class BaseRecordListFragment<T extends AccountRecord> extends
        BasePageListFragment<T, PageDataList<T>, PageDataList<T>> implements ScrollObserver {
    private static final String ARG_SPACE_HEIGHT = "args_space_scroll";
    private static final String ARGS_TAB_INDEX = "args_tab_index";
    private int spaceHeight; //距离顶部多少距离开始显示加载框
    /**
     * Set in onAttach only when the parent fragment implements ScrollCallback, and cleared in
     * onDetach; while it is null, scrolling is not reported.
     */
    private ScrollCallback callback;
    private int tabIndex;
    /**
     * Maps a list position to the height of that row, measured the first time the row was the top
     * visible child; -1 marks a row not yet measured. Stored heights are never updated.
     */
    private SparseIntArray recordHeightMap = new SparseIntArray();
    protected UserManager userManager;


    /**
     * Packs both values under the keys that onCreate reads back.
     */
    protected static Bundle initArgs(int spaceHeight, int tabIndex) {
        Bundle args = new Bundle();
        args.putInt(ARG_SPACE_HEIGHT, spaceHeight);
        args.putInt(ARGS_TAB_INDEX, tabIndex);
        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof ScrollCallback) {
            callback = (ScrollCallback) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = UserManager.getInstance();
        // Without arguments, both values stay 0, so the header has zero height and the tab index
        // is 0.
        if (getArguments() != null) {
            spaceHeight = getArguments().getInt(ARG_SPACE_HEIGHT);
            tabIndex = getArguments().getInt(ARGS_TAB_INDEX);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshListView.setBackgroundColor(ContextCompat.getColor(getActivity(), com.midafen.novel.R.color
                .mkz_color_f6f6f7));

        //放置空白表头
        View transparentView = new View(getContext());
        // Width 1 and height spaceHeight; for example, a spaceHeight of 300 reserves 300 px above
        // the first record.
        transparentView.setLayoutParams(
                new AbsListView.LayoutParams(1, spaceHeight));
        getListView().setVerticalScrollBarEnabled(false);
        getListView().addHeaderView(transparentView);
        // API 21 and later use nested scrolling; older versions emulate it with the touch listener
        // below.
        if (Build.VERSION.SDK_INT >= 21) {
            getListView().setNestedScrollingEnabled(true);
        } else {
            getListView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only DOWN and UP are handled. On DOWN the parent is asked not to intercept,
                    // so the list receives the whole gesture, and UP releases that request.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;

                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    // Passes the event to the list's own handling and returns true so the event is
                    // consumed here.
                    v.onTouchEvent(event);
                    return true;
                }
            });
        }
        getListView().setSelector(com.midafen.novel.R.color.mkz_transparent);
    }

    @Override
    protected void load(boolean isRefresh) {
        // When no user is logged in, no request is made and the base state is set to 3.
        if (userManager.isLogin()) {
            super.load(isRefresh);
        } else {
            setState(3);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    protected PageDataList<T> getDataResult(PageDataList<T> dataList) {
        return dataList;
    }

    @Override
    protected int pageSize() {
        // Number of records requested per page.
        return 12;
    }

    protected String getHeader(boolean isNetData) {
        if (isNetData) {
            return NetAccessStrategy.getRequestNetHeader(0, 60);
        } else {
            return NetAccessStrategy.NET_ONE_MINUTE;
        }
    }

    @Override
    protected View createProgressContainer(ViewGroup parent) {
        View progress = super.createProgressContainer(parent);
        // The same top inset as the header keeps the spinner below the parent's header area.
        progress.setPadding(0, spaceHeight, 0, 0);
        return progress;
    }

    @Override
    protected View createFooterView() {
        View footerView = super.createFooterView();
        footerView.setBackgroundColor(ContextCompat.getColor(getActivity(), com.midafen.novel.R.color
                .mkz_color_f6f6f7));
        return footerView;
    }

    @Override
    protected View createErrorView(ViewGroup parent) {
        View errorView = super.createErrorView(parent);
        errorView.setPadding(0, spaceHeight, 0, 0);
        return errorView;
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        // Besides the inset, swaps in the record-specific empty image and text.
        View defaultEmptyView = super.createDefaultEmptyView(parent);
        defaultEmptyView.setPadding(0, spaceHeight, 0, 0);
        ImageView emptyImg = defaultEmptyView.findViewById(com.midafen.novel.R.id.empty_img);
        emptyImg.setImageResource(com.caldatec.google.R.drawable.mkz_user_home_activity_empty);
        TextView emptyText = defaultEmptyView.findViewById(com.velneren.R.id.empty_text);
        emptyText.setText(com.midafen.novel.R.string.mkz_empty_account_record);
        return defaultEmptyView;
    }

    @Override
    protected void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Child 0 is the row at firstVisibleItem; its height is stored only once per position.
        View child = view.getChildAt(0);
        if (child != null && recordHeightMap.get(firstVisibleItem, -1) == -1) {
            recordHeightMap.put(firstVisibleItem, child.getHeight());
        }
        if (null != callback) {
            callback.scrollTo(getScrollY(firstVisibleItem), tabIndex);
        }
    }

    /**
     * Adds up the stored heights of every position above firstVisibleItem, plus how far the top
     * child is scrolled past the top. For example, with heights 300, 200, 200, firstVisibleItem 2
     * and child top -50, the result is 50+300+200=550. Rows never measured count as 0, so a jump
     * past unseen rows gives a low estimate.
     */
    private int getScrollY(int firstVisibleItem) {
        ListView listView = getListView();
        View child = listView.getChildAt(0);
        if (child == null) {
            return 0;
        }
        int scrollY = -child.getTop();
        for (int i = 0; i < firstVisibleItem; i++) {
            int recordHeight = recordHeightMap.get(i, -1);
            if (recordHeight != -1) {
                scrollY += recordHeight;
            }
        }
        return scrollY;
    }

    /**
     * Moves the list so that position 2 sits at the given offset from the top,
     * either when the remaining distance is smaller than the extra header height
     * or when the list is still at its top.
     */
    @Override
    public void adjustScroll(int currTab, int scrollToDistance, int scrollExtraHeight) {
        // Before the view exists, this call does nothing.
        if (null == pullToRefreshListView) {
            return;
        }
        // For example, with currTab 100, scrollToDistance 150 and scrollExtraHeight 80, the gap of
        // 50 is below 80, so the list moves. Otherwise it moves only when the first visible
        // position is 0, and is left as it is in every other case.
        if (scrollToDistance - currTab < scrollExtraHeight) {
            getListView().setSelectionFromTop(2, currTab);
        } else if (getListView().getFirstVisiblePosition() < 1) {
            getListView().setSelectionFromTop(2, currTab);
        }
    }
}
