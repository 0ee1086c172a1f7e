/*
 * Base for detail-page tab fragments whose content scrolls inside a common scroll layout kept in
 * step with a collapsing header. Subclasses build their content in createRealContentView, which is
 * placed inside scroll_content. Each scroll position is reported, tagged with this tab's index, to
 * a ScrollCallback found on the attaching context or activity. The host calls adjustScroll through
 * ScrollObserver to align this tab with the header; the tab index and a space height come from the
 * fragment arguments.
 */
package com.midafen.google.business.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.midafen.google.common.pageheader.ScrollCallback;
import com.midafen.google.common.views.MkzScrollView;
import com.caldatec.google.R;
import com.solmetec.library.base.fragment.BaseDetailFragment;

/**
 * 详情页 Tab 切换布置Fragment
 */
public abstract class BaseDetailTabFragment extends BaseDetailFragment implements ScrollObserver {

    /**
     * Argument keys read in onCreate; a missing key or missing arguments leave the matching field
     * at 0.
     */
    public static final String ARG_SPACE_HEIGHT = "args_space_scroll";
    public static final String ARGS_TAB_INDEX = "args_tab_index";

    private LinearLayout scrollContentView;
    protected MkzScrollView scrollView;

    /**
     * 滚动位置的回调接口
     */
    private ScrollCallback callback;

    /**
     * tab 吸底偏移
     */
    private int spaceHeight;

    /**
     * 当前Tab的index
     */
    private int tabIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            spaceHeight = getArguments().getInt(ARG_SPACE_HEIGHT);
            tabIndex = getArguments().getInt(ARGS_TAB_INDEX);
        }
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is taken from the context or else the hosting activity; if neither
        // implements ScrollCallback it stays null and no scroll positions are reported.
        if (context instanceof ScrollCallback) {
            callback = (ScrollCallback) context;
        } else if (getActivity() instanceof ScrollCallback) {
            callback = (ScrollCallback) getActivity();
        }
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View scrollLayout = layoutInflater.inflate(R.layout.mkz_fragment_detail_scroll, parent, false);
        scrollContentView = (LinearLayout) scrollLayout.findViewById(R.id.scroll_content);
        // The subclass receives scrollContentView only as the parent for layout params and must
        // return a view with no parent, because it is added here and addView throws if the view is
        // already attached.
        View realContentView = createRealContentView(layoutInflater, scrollContentView);
        scrollContentView.addView(realContentView);
        return scrollLayout;
    }

    /**
     * 子类需要实现的方法：创建真正的内容布局
     * @param layoutInflater
     * @param parent
     * @return
     */
    protected abstract View createRealContentView(LayoutInflater layoutInflater, ViewGroup parent);

    @Override
    protected View createProgressContainer(ViewGroup parent) {
        return super.createProgressContainer(parent);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = (MkzScrollView) view.findViewById(R.id.scroll);
        scrollView.setOnScrollChangedListener(new MkzScrollView.OnScrollChangedListener() {
            @Override
            public void onScroll(int currentX, int currentY, int oldX, int oldY) {
                if (callback != null) {
                    // Positions past the real scrollable range are not reported: content 2000 px
                    // tall in a 1500 px scroll view gives maxScroll 500, so a scrollY above 500 is
                    // ignored.
                    int maxScroll = scrollContentView.getMeasuredHeight() - scrollView.getHeight();
                    if (scrollView.getScrollY() <= maxScroll) {
                        callback.scrollTo(scrollView.getScrollY(), tabIndex);
                    }
                }
            }
        });

    }

    @Override
    public void adjustScroll(int currentScroll, int scrollMax, int maxOffset) {
        if (scrollView != null) {
            // With scrollMax 600, currentScroll 200 and maxOffset 500, the remaining header
            // distance 400 is below 500, so this tab scrolls to 400 to match it. With
            // currentScroll 0 the remaining 600 is not below 500, so a scrollY under 500 is raised
            // to maxOffset; otherwise the position is left alone.
            if (scrollMax - currentScroll < maxOffset) {
                int transY = scrollMax - currentScroll;
                scrollView.scrollTo(0, transY);
                if (callback != null) {
                    // Reports getScrollY after scrollTo, which is the position the view actually
                    // reached, so the host sees where this tab really is.
                    callback.scrollTo(scrollView.getScrollY(), tabIndex);
                }
            } else if (scrollView.getScrollY() < maxOffset) {
                int transY = maxOffset;
                scrollView.scrollTo(0, transY);
                if (callback != null) {
                    callback.scrollTo(scrollView.getScrollY(), tabIndex);
                }
            }
        }
    }

    @Override
    protected void clickErrorRefresh() {

    }
}
