/*
 * Base fragment for detail screens. It stacks four views (content, loading, empty and error) in
 * one FrameLayout, and setState shows exactly one of them. onCreateView inflates the shell and
 * gets the content view from the subclass through createContentView. It builds the other three
 * views from default layouts that subclasses may override. onViewCreated then starts in the
 * loading state. Tapping the error view switches to loading and calls clickErrorRefresh, which the
 * subclass implements to retry.
 */
package com.solmetec.library.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solmetec.library.R;

/**
 * 适用于详情界面底层的布局，包含四种状态的忙碌指示器以及错误提示
 */
public abstract class BaseDetailFragment extends BaseRxFragment {

    /**
     * Passing any value other than these four to setState leaves every visibility unchanged.
     */
    protected static final int STATE_OK = 1; //显示内容
    protected static final int STATE_LOADING = 2; //显示进度条
    protected static final int STATE_EMPTY = 3;//显示无内容提示
    protected static final int STATE_ERROR = 4;//显示错误信息

    protected FrameLayout rootLayout;
    protected View contentView;
    protected View loadingView;
    protected View emptyView;
    protected View errorView;
    protected LayoutInflater layoutInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.mkz_fragment_base_detail, container, false);
        // Must be assigned before the create calls below, since each of them inflates through this
        // field; moving it after them would make them fail on a null inflater.
        this.layoutInflater = inflater;
        // The four state views are added to this FrameLayout, not to the returned root, so they
        // overlap in the same area.
        rootLayout = (FrameLayout) view.findViewById(
                R.id.content);
        contentView = createContentView(rootLayout);
        loadingView = createProgressContainer(rootLayout);
        emptyView = createDefaultEmptyView(rootLayout);
        errorView = createErrorView(rootLayout);
        // The create methods inflate without attaching, so these calls do the attaching. The order
        // gives the z-order: content at the bottom, error on top.
        rootLayout.addView(contentView);
        rootLayout.addView(loadingView);
        rootLayout.addView(emptyView);
        rootLayout.addView(errorView);
        return view;
    }

    /**
     * 创造内容布局
     *
     * @param container 父布局
     * @return 返回实际显示的布局
     */
    @SuppressWarnings("ConstantConditions")
    protected abstract View createContentView(ViewGroup container);

    /**
     * 创造默认的空布局
     *
     * @param container 父布局
     * @return 返回实际显示的布局
     */
    protected View createDefaultEmptyView(ViewGroup container) {
        // The container supplies layout parameters only; attachToRoot is false because
        // onCreateView adds the view itself.
        return layoutInflater.inflate(R.layout.mkz_layout_empty_default, container, false);
    }

    /**
     * 创造进度条布局
     *
     * @param container 父布局
     * @return 返回实际显示的布局
     */
    @SuppressWarnings("ConstantConditions")
    protected View createProgressContainer(ViewGroup container) {
        return layoutInflater.inflate(R.layout.mkz_layout_list_progress_default, container, false);
    }

    /**
     * 创造错误布局
     *
     * @param container 父布局
     * @return 返回实际显示的布局
     */
    protected View createErrorView(ViewGroup container) {
        View view =  layoutInflater.inflate(R.layout.mkz_layout_error_default, container, false);
        // The listener covers the whole error view. The state switches to loading before the
        // retry, so the spinner shows immediately even if clickErrorRefresh is slow.
        view.setOnClickListener(view1 -> {
            setState(STATE_LOADING);
            clickErrorRefresh();
        });
        return view;
    }

    protected abstract void clickErrorRefresh();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every screen starts on the loading view; the subclass must later call setState to show
        // content, empty or error.
        setState(STATE_LOADING);
    }

    /**
     * 设置目前的状态
     *
     * @param state 状态值
     */
    protected void setState(int state) {
        // Each case sets all four visibilities, so exactly one view is visible. For example,
        // STATE_EMPTY hides content, loading and error. This must run only after onCreateView,
        // because the views are null before that.
        switch (state) {
            case STATE_OK:
                contentView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
