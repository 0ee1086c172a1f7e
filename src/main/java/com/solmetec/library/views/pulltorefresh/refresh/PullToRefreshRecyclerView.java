/*
 * Adapts PullToRefreshBase to a vertical RecyclerView inflated from a layout resource.
 * createRefreshableView stores the inflated view in mRefreshableView. The two readiness checks
 * read that view's attached children to decide whether a pull at the top or the bottom may start,
 * so they rely on the field being set before they run.
 */
package com.solmetec.library.views.pulltorefresh.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetec.library.R;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

/**
 * 使下拉刷新组件可以使用RecyclerView的类
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    private RecyclerView mRefreshableView;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // An empty list counts as ready. Otherwise the last attached child must be the adapter's last
        // item and its bottom must not be below the RecyclerView's bottom.
        int total = mRefreshableView.getChildCount();
        return total<=0 || ((mRefreshableView.getChildPosition(mRefreshableView.getChildAt(total-1)) >=mRefreshableView.getAdapter().getItemCount()-1)
                && mRefreshableView.getChildAt(total-1).getBottom() <= mRefreshableView.getBottom());
    }

    @Override
    protected boolean isReadyForPullStart() {
        int total = mRefreshableView.getChildCount();
        // The view is ready when the first attached child is adapter position 0 and its top sits
        // exactly at 0. For example, a first item scrolled up by 5 px has top -5 and blocks the
        // pull. Having no children also counts as ready.
        return total<=0 || (mRefreshableView.getChildPosition(mRefreshableView.getChildAt(0))==0&&mRefreshableView.getChildAt(0).getTop()==0);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView refreshableView= (RecyclerView) View.inflate(context,R.layout.mkz_layout_pull_recyclerview,null);
        refreshableView.setVerticalScrollBarEnabled(true);
        mRefreshableView=refreshableView;
        return refreshableView;
    }
}
