/*
 * Shows a user's activity events in a list placed below a blank spacer row and a titled header
 * row, so content starts under a host page header. Pages come from a signed endpoint for the
 * signed-in user or an unsigned one for anyone else, with one event per adapter item. Heights of
 * first-visible rows are recorded and summed into a scroll offset reported to the host's
 * ScrollCallback. adjustScroll moves the list back in line when the host asks. For the empty
 * state, a separate copy of the header can be added hidden and then shown once setState receives
 * 3.
 */
package com.midafen.google.business.user.home;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.UserActiveEvent;
import com.midafen.google.bean.UserActiveEventList;
import com.midafen.google.business.detail.ScrollObserver;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.pageheader.ScrollCallback;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import rx.Observable;

public class UserActivityFragment extends BasePageListFragment<UserActiveEvent,UserActiveEventList, UserActiveEventList> implements ScrollObserver {

    /**
     * Height of the spacer row, and top padding for the progress, error and empty views and the
     * fallback header.
     */
    private int spaceHeight;
    private String avatar,uid;
    /**
     * Decides whether the list header shows its divider. In createDefaultEmptyView it also decides
     * whether a blank view replaces the empty view.
     */
    private boolean isEnableDivider;
    private String headerTitle;

    /**
     * Fallback header built for the empty state. It is null until createDefaultEmptyView runs,
     * which is why setState checks it.
     */
    private View headView;

    private ScrollCallback callback;

    /**
     * Sent with each scroll report so the host knows which tab reported.
     */
    private int tabIndex;

    private static final String ARG_SPACE_HEIGHT = "args_space_scroll";
    private static final String ARGS_AVATAR = "args_avatar";
    private static final String ARGS_UID = "args_uid";
    private static final String ENABLE_DIVIDER = "args_enable_divider";
    private static final String HEADER_TITLE = "args_header_title";

    private SparseIntArray recordHeightMap = new SparseIntArray();

    /**
     * All five values go into the arguments bundle so they are restored after recreation; onCreate
     * reads them back.
     */
    public static UserActivityFragment newInstance(int spaceHeight,String avatar,String uid, boolean enableDivider,String headerTitle) {
        UserActivityFragment fragment = new UserActivityFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SPACE_HEIGHT, spaceHeight);
        args.putString(ARGS_AVATAR, avatar);
        args.putString(ARGS_UID, uid);
        args.putBoolean(ENABLE_DIVIDER,enableDivider);
        args.putString(HEADER_TITLE,headerTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            spaceHeight = getArguments().getInt(ARG_SPACE_HEIGHT);
            avatar = getArguments().getString(ARGS_AVATAR);
            uid = getArguments().getString(ARGS_UID);
            isEnableDivider = getArguments().getBoolean(ENABLE_DIVIDER);
            headerTitle = getArguments().getString(HEADER_TITLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context is checked first, then the activity; if neither is a callback,
        // scroll reports are skipped.
        if (context instanceof ScrollCallback) {
            callback = (ScrollCallback) context;
        } else if(getActivity() instanceof ScrollCallback){
            callback = (ScrollCallback) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    protected View createProgressContainer(ViewGroup parent) {
        View progress = super.createProgressContainer(parent);
        progress.setPadding(0, spaceHeight, 0, 0);
        return progress;
    }

    @Override
    protected View createErrorView(ViewGroup parent) {
        View errorView = super.createErrorView(parent);
        errorView.setPadding(0, spaceHeight, 0, 0);
        return errorView;
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        View view = super.createDefaultEmptyView(parent);
        // Padding pushes the empty content below the host header. The image gets a 65 dp top
        // margin only when its parent is a LinearLayout.
        view.setPadding(0, spaceHeight, 0, 0);
        ImageView emptyImg = (ImageView) view.findViewById(com.midafen.novel.R.id.empty_img);
        emptyImg.setImageResource(com.caldatec.google.R.drawable.mkz_default_dynamicnull);
        ViewGroup.LayoutParams layoutParams = emptyImg.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.topMargin = DisplayUtils.dip2px(getContext(), 65);
            emptyImg.setLayoutParams(params);
        }
        // A second header instance, separate from the list's own header row. It is padded by
        // spaceHeight so it lines up under the host header.
        headView = View.inflate(getContext(), com.caldatec.google.R.layout.mkz_layout_user_activity_header, null);
        headView.setPadding(0,spaceHeight,0,0);
        // With the divider enabled, a blank View replaces the configured empty view. In that case
        // the texts below are never set, and headView is not added to the layout.
        if(isEnableDivider){
            return new View(getContext());
        } else {
            headView.findViewById(com.caldatec.google.R.id.header_divider).setVisibility(View.GONE);
            ((TextView)headView.findViewById(com.caldatec.google.R.id.user_author_title)).setText(headerTitle);
            // Added hidden; setState makes it visible once state 3 is reached.
            headView.setVisibility(View.GONE);
            rootLayout.addView(headView);
        }
        TextView emptyTextView = (TextView) view.findViewById(com.velneren.R.id.empty_text);
        emptyTextView.setText(com.midafen.novel.R.string.mkz_empty_activity_tip);
        TextView actionTextView = (TextView) view.findViewById(com.midafen.novel.R.id.empty_action_text);
        actionTextView.setText(com.midafen.novel.R.string.mkz_empty_activity_action);
        return view;
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        // Only state 3 affects the fallback header, and nothing in this class hides it again once
        // it is shown.
        if(state == 3){
            if(headView != null){
                headView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        getListView().setDividerHeight(0);
        getListView().setSelector(com.midafen.novel.R.color.mkz_transparent);
        View spaceView = new View(getContext());
        spaceView.setLayoutParams(new AbsListView.LayoutParams(1, spaceHeight));
        // Header order fixes positions: 0 is the spacer, 1 is headView2 and 2 is the first event,
        // which is the row adjustScroll targets.
        getListView().addHeaderView(spaceView);
        View headView2 =  View.inflate(getContext(), com.caldatec.google.R.layout.mkz_layout_user_activity_header, null);
        if(isEnableDivider){
            headView2.findViewById(com.caldatec.google.R.id.header_divider).setVisibility(View.VISIBLE);
        } else {
            headView2.findViewById(com.caldatec.google.R.id.header_divider).setVisibility(View.GONE);
        }
        ((TextView)headView2.findViewById(com.caldatec.google.R.id.user_author_title)).setText(headerTitle);
        getListView().addHeaderView(headView2);
    }

    @Override
    protected Observable<UserActiveEventList> getObservable(boolean pullToRefresh, int page, int pageSize) {
        // uid must be non-null. The signed-in user's own list uses the request carrying getSign(),
        // and other users use the unsigned one. pageSize is sent unchanged because each adapter
        // item is a single event.
        if(uid.equals(UserManager.getInstance().getUid())){
            return MkzRetrofit.getInstance(getContext()).getMyActivityList(uid,UserManager.getInstance().getSign(),page, pageSize);
        }
        return MkzRetrofit.getInstance(getContext()).getHisActivityList(uid,page,pageSize);
    }

    @Override
    protected BaseListAdapter<UserActiveEvent> createAdapter() {
        // The avatar from the arguments is handed to the adapter along with the context.
        return new ActivityListAdapter(getContext(),avatar);
    }

    @Override
    protected void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        View child = view.getChildAt(0);
        // Keeps only the first height seen for each position; -1 marks an absent key.
        if (child != null && recordHeightMap.get(firstVisibleItem, -1) == -1) {
            recordHeightMap.put(firstVisibleItem, child.getHeight());
        }
        if (callback != null) {
            callback.scrollTo(getScrollY(firstVisibleItem), tabIndex);
        }
    }

    @Override
    protected UserActiveEventList getDataResult(UserActiveEventList list) {
        return list;
    }

    /**
     * Estimates scroll distance as the recorded heights above viewTag plus the first child's
     * distance above the list top. For example, with 300 recorded for the spacer and 120 for the
     * header, first visible position 2 and top -40, it gives 460. Missing entries count as 0, and
     * a list with no children gives 0.
     */
    private int getScrollY(int viewTag) {
        ListView lv = getListView();
        View c = lv.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = viewTag;
        int top = c.getTop();
        int headerHeight = 0;
        for (int i = 0; i < firstVisiblePosition; ++i) {
            if (recordHeightMap.get(i, -1) != -1) {
                headerHeight += recordHeightMap.get(i);
            }
        }

        return headerHeight + top * -1;
    }

    @Override
    public void adjustScroll(int scrollHeight, int headerHeight, int controllerHeight) {
        // An empty list is reported at offset 0 rather than repositioned.
        if (isEmpty() && callback != null) {
            callback.scrollTo(0, tabIndex);
            return;
        }
        if (pullToRefreshListView != null) {
            // Repositions when less than controllerHeight of the host header remains, for example
            // 600 - 500 = 100 < 150, or when the spacer is still first visible. In both cases the
            // first event row is put scrollHeight pixels from the top.
            if (headerHeight - scrollHeight < controllerHeight) {
                getListView().setSelectionFromTop(2, scrollHeight);
            } else if (getListView().getFirstVisiblePosition() < 1) {
                getListView().setSelectionFromTop(2, scrollHeight);
            }
        }
    }

    @Override
    protected int pageSize() {
        // Page size sent unchanged to both activity endpoints.
        return 9;
    }
}
