/*
 * Shows one author's comics as a three-column grid list, placed below a blank spacer row that
 * leaves room for a page header owned by the host. Pages are loaded from MkzRetrofit by uid. Each
 * result updates the comic count in the header row, then is wrapped for the base paging fragment.
 * While the list scrolls, the height of each first-visible row is recorded once and summed into a
 * scroll offset. That offset is reported with tabIndex to the host's ScrollCallback, and the host
 * calls adjustScroll back to line this list up with its header.
 */
package com.midafen.google.business.user.home;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midafen.google.BaseConfig;
import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.AuthorComic;
import com.midafen.google.bean.AuthorComicListResult;
import com.midafen.google.bean.AuthorComicResult;
import com.midafen.google.business.detail.ScrollObserver;
import com.midafen.google.common.pageheader.ScrollCallback;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import java.util.List;

import rx.Observable;

public class AuthorComicListFragment extends BasePageListFragment<List<AuthorComic>, AuthorComicListResult, AuthorComicResult> implements ScrollObserver{

    /**
     * Pixel height of the blank spacer row, also used as top padding for the progress, error and
     * empty views so they start below the host header.
     */
    private int spaceHeight;
    private int tabIndex;
    private String uid;
    private View headerView;


    /**
     * Host that receives scroll offsets. It is set in onAttach and cleared in onDetach, so every
     * use checks it for null.
     */
    private ScrollCallback callback;

    private static final String ARG_SPACE_HEIGHT = "args_space_scroll";
    private static final String ARGS_TAB_INDEX = "args_tab_index";
    private static final String ARGS_UID = "args_uid";

    /**
     * Maps a list position to the height of its row as first measured. Positions that were never
     * the first visible child have no entry.
     */
    private SparseIntArray recordHeightMap = new SparseIntArray();

    /**
     * All three values go into the arguments bundle so they survive the fragment being recreated;
     * onCreate reads them back.
     */
    public static AuthorComicListFragment newInstance(int spaceHeight, int tabIndex, String uid) {
        AuthorComicListFragment fragment = new AuthorComicListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SPACE_HEIGHT, spaceHeight);
        args.putInt(ARGS_TAB_INDEX, tabIndex);
        args.putString(ARGS_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            spaceHeight = getArguments().getInt(ARG_SPACE_HEIGHT);
            tabIndex = getArguments().getInt(ARGS_TAB_INDEX);
            uid = getArguments().getString(ARGS_UID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context is checked first, then the activity. If neither implements
        // ScrollCallback, the field stays null and scroll reports are skipped.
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
    protected AuthorComicListResult getDataResult(AuthorComicResult re) {
        // headerView is only inflated in onViewCreated, so this relies on results arriving after
        // the view exists. A count of 0 or less leaves the layout's own title text unchanged.
        TextView comicTitle = (TextView) headerView.findViewById(com.caldatec.google.R.id.user_author_title);
        if(re.getCount() > 0) {
            comicTitle.setText(getString(com.midafen.novel.R.string.mkz_author_comic, re.getCount()));
        }
        return new AuthorComicListResult(re);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDividerHeight(0);
        getListView().setSelector(com.midafen.novel.R.color.mkz_transparent);
        // Header order fixes list positions: 0 is the spacer, 1 is this header and 2 is the first
        // comic row, which is the row adjustScroll targets.
        headerView = View.inflate(getContext(), com.caldatec.google.R.layout.mkz_layout_user_author_header, null);
        View spaceView = new View(getContext());
        spaceView.setLayoutParams(new AbsListView.LayoutParams(1, spaceHeight));
        getListView().addHeaderView(spaceView);
        getListView().addHeaderView(headerView);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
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
        view.setPadding(0, spaceHeight, 0, 0);
        ImageView emptyImg = (ImageView) view.findViewById(com.midafen.novel.R.id.empty_img);
        emptyImg.setImageResource(com.caldatec.google.R.drawable.mkz_default_worksnull);
        ViewGroup.LayoutParams layoutParams = emptyImg.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.topMargin = DisplayUtils.dip2px(getContext(), 20);
            emptyImg.setLayoutParams(params);
        }
        TextView emptyTextView = (TextView) view.findViewById(com.velneren.R.id.empty_text);
        emptyTextView.setText(com.midafen.novel.R.string.mkz_empty_comic_tip);
        TextView actionTextView = (TextView) view.findViewById(com.midafen.novel.R.id.empty_action_text);
        actionTextView.setText(com.midafen.novel.R.string.mkz_empty_comic_action);
        return view;
    }

    @Override
    protected Observable<AuthorComicResult> getObservable(boolean pullToRefresh, int page, int pageSize) {
        // The request size is three times pageSize(), so with 33 each page asks for 99 comics.
        return MkzRetrofit.getInstance(getContext()).getAuthorComicList(uid,page, pageSize*3);
    }

    @Override
    protected BaseListAdapter<List<AuthorComic>> createAdapter() {
        // Arguments are span 3, maxRatio 3 and minRatio 4, giving three columns of cells taller
        // than they are wide.
        int[] wh = getWH(3,3,4);
        return new AuthorComicAdapter(getContext(), wh[0], wh[1]);
    }

    /**
     * Splits the screen width into span equal cells with 10 dp gaps between them, then scales
     * height by minRatio / maxRatio using integer division. For example, with BaseConfig.width
     * 1080 and 10 dp equal to 30 px, width = (1080 - 2 * 30) / 3 = 340 and height = 340 * 4 / 3 =
     * 453.
     */
    private int[] getWH(int span, int maxRatio, int minRatio) {
        int widthSeparator = DisplayUtils.dip2px(getContext(), 10);
        int width = (BaseConfig.width - (span - 1) * widthSeparator) / span;
        int height = width * minRatio / maxRatio;
        return new int[]{width, height};
    }

    @Override
    protected void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        View child = view.getChildAt(0);
        // Only the first measurement per position is kept, with -1 marking an absent key. Later
        // size changes to that row are not reflected in the map.
        if (child != null && recordHeightMap.get(firstVisibleItem, -1) == -1) {
            recordHeightMap.put(firstVisibleItem, child.getHeight());
        }
        if (callback != null) {
            // Reports the computed offset on every scroll event while a host callback is attached.
            callback.scrollTo(getScrollY(firstVisibleItem), tabIndex);
        }
    }

    /**
     * Approximates how far the list has scrolled: the recorded heights of all positions above the
     * first visible one, plus how far that child's top sits above the list top. For example, with
     * heights 300 and 120 recorded for positions 0 and 1, first visible position 2 and top -40, it
     * returns 420 + 40 = 460. Unrecorded positions count as 0, and a list with no children gives
     * 0.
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
        // An empty list is not repositioned; instead the host is told this tab sits at offset 0.
        if (isEmpty() && callback != null) {
            callback.scrollTo(0, tabIndex);
            return;
        }
        if (pullToRefreshListView != null) {
            // Repositions when less than controllerHeight of the header is left: for example,
            // headerHeight 600, scrollHeight 500 and controllerHeight 150 give 100 < 150. It also
            // repositions when the spacer at position 0 is still first visible. In both cases the
            // first comic row is placed scrollHeight pixels from the top.
            if (headerHeight - scrollHeight < controllerHeight) {
                getListView().setSelectionFromTop(2, scrollHeight);
            } else if (getListView().getFirstVisiblePosition() < 1) {
                getListView().setSelectionFromTop(2, scrollHeight);
            }
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position) {
        getAdapter();
    }

    @Override
    protected int pageSize() {
        // Base page size; getObservable triples it for each request.
        return 33;
    }
}
