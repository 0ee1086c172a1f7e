/*
 * Gives a subclass a pull-to-refresh RecyclerView from a fixed layout; a pull calls the abstract
 * refresh, and the subclass calls stopViewRefresh when its load finishes to end the animation.
 */
package com.solmetec.library.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetec.library.R;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;
import com.solmetec.library.views.pulltorefresh.refresh.PullToRefreshRecyclerView;

public abstract class BaseRefreshFragment extends BaseRxFragment {

    protected PullToRefreshRecyclerView pullToRefreshRecyclerView;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mkz_layout_base_refresh, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout must hold a PullToRefreshRecyclerView with the id refresh_view, or this cast
        // fails.
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) view.findViewById(R.id.refresh_view);
        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refresh();
            }
        });

    }

    protected RecyclerView getRecyclerView() {
        return pullToRefreshRecyclerView.getRefreshableView();
    }

    protected abstract void refresh();

    protected void stopViewRefresh() {
        // Valid only after onViewCreated has set the view.
        pullToRefreshRecyclerView.onRefreshComplete();
    }
}
