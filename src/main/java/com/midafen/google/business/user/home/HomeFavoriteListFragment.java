/*
 * Lists a user's favorite comics in a three-column grid, loading pages from one of two endpoints
 * depending on whether the uid belongs to the signed-in user. A class-wide PublishSubject lets
 * other code announce a favorites change. Every instance subscribed between onCreate and
 * destruction hears it, and refreshes if it shows the signed-in user's favorites. After each
 * successful load, the rows are scanned and comics with status 0 are passed to the adapter's
 * removeSelected. Row heights are recorded while scrolling, and adjustScroll aligns the list with
 * a host header on request.
 */
package com.midafen.google.business.user.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.midafen.google.BaseConfig;
import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.ComicBeanListResult;
import com.midafen.google.business.category.HorizontalComicListResult;
import com.midafen.google.business.detail.ScrollObserver;
import com.midafen.google.business.main.bookshelf.adapter.FavoriteComicListAdapter;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.pageheader.ScrollCallback;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class HomeFavoriteListFragment extends BasePageListFragment<List<ComicBean>, HorizontalComicListResult, ComicBeanListResult> implements ScrollObserver{

    /**
     * Owner of the favorites, read in onCreate. It is compared against the signed-in uid both when
     * choosing the endpoint and when deciding whether to refresh.
     */
    private String uid;

    private ScrollCallback callback;

    private static final String ARGS_TAB_INDEX = "args_tab_index";
    private static final String ARGS_UID = "args_uid";

    private static final String ARG_SPACE_HEIGHT = "args_space_scroll";

    /**
     * First-measured row height per list position, filled in onScroll and summed by getScrollY.
     */
    private SparseIntArray recordHeightMap = new SparseIntArray();

    /**
     * Only the uid is stored in the arguments, so no spacer row or extra top padding is set up in
     * this fragment.
     */
    public static HomeFavoriteListFragment newInstance(String uid) {
        HomeFavoriteListFragment fragment = new HomeFavoriteListFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Static, so one stream is shared by every instance. Being a PublishSubject, it only delivers
     * to instances that are already subscribed when changeComicFavorite fires.
     */
    private static final PublishSubject<Boolean> FAVORITE_PUBLISH_SUBJECT = PublishSubject.create();
    /**
     * Emits into the shared stream; each subscribed instance then decides for itself whether to
     * refresh.
     */
    public static void changeComicFavorite(){
        FAVORITE_PUBLISH_SUBJECT.onNext(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uid = getArguments().getString(ARGS_UID);
        }
        // bindUntilEvent(DESTROY) ends the subscription when the fragment is destroyed, so the
        // static subject stops reaching this instance after that point.
        FAVORITE_PUBLISH_SUBJECT.compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        //在其他用户的收藏中心不刷新
                        if(TextUtils.equals(UserManager.getInstance().getUid(), uid)){
                            refresh();
                        }
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Falls back to the activity when the context is not a callback; if neither is, callback
        // stays null.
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
    protected View createDefaultEmptyView(ViewGroup parent) {
        View view = super.createDefaultEmptyView(parent);
        ImageView emptyImg = (ImageView) view.findViewById(com.midafen.novel.R.id.empty_img);
        // Replaces the base empty view's image and texts with favorites-specific ones. The 20 dp
        // top margin is applied only when the image sits in a LinearLayout; other parent layouts
        // keep their margins.
        emptyImg.setImageResource(com.caldatec.google.R.drawable.mkz_default_collnull);
        ViewGroup.LayoutParams layoutParams = emptyImg.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.topMargin = DisplayUtils.dip2px(getContext(), 20);
            emptyImg.setLayoutParams(params);
        }
        TextView emptyText = (TextView) view.findViewById(com.velneren.R.id.empty_text);
        emptyText.setText(com.midafen.novel.R.string.mkz_load_data_favorite_empty);
        TextView actionText = (TextView) view.findViewById(com.midafen.novel.R.id.empty_action_text);
        actionText.setText(com.midafen.novel.R.string.mkz_load_data_favorite_empty_tip);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDividerHeight(0);
        getListView().setSelector(com.midafen.novel.R.color.mkz_transparent);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected Observable<ComicBeanListResult> getObservable(boolean pullToRefresh, int page, int pageSize) {
        // uid must be non-null here. The signed-in user's own favorites use the request carrying
        // getSign(), and any other uid uses the unsigned endpoint. Both request pageSize * 3
        // items, which is 27 with pageSize 9.
        if(uid.equals(UserManager.getInstance().getUid())){
            return MkzRetrofit.getInstance(getContext()).getFavoriteList(uid,UserManager.getInstance().getSign(), page, pageSize *3);
        }
        return MkzRetrofit.getInstance(getContext()).getOtherFavoriteList(uid,page, pageSize*3);
    }

    @Override
    protected BaseListAdapter<List<ComicBean>> createAdapter() {
        // Three columns with height 4/3 of width; see getWH.
        int[] wh = getWH(3, 3, 4);
        return new FavoriteComicListAdapter(getContext(), wh[0], wh[1], true);
    }

    /**
     * Splits BaseConfig.width into span cells separated by 10 dp, then sets height = width *
     * minRatio / maxRatio in integer math. For example, width 1080 with 30 px gaps gives (1080 -
     * 60) / 3 = 340 wide by 453 high.
     */
    private int[] getWH(int span, int maxRatio, int minRatio) {
        int widthSeparator = DisplayUtils.dip2px(getContext(), 10);
        int width = (BaseConfig.width - (span - 1) * widthSeparator) / span;
        int height = width * minRatio / maxRatio;
        return new int[]{width, height};
    }

    @Override
    protected HorizontalComicListResult getDataResult(ComicBeanListResult re) {
        return new HorizontalComicListResult(re);
    }

    @Override
    protected void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        View child = view.getChildAt(0);
        // Stores a position's height only the first time it is the first visible child; -1 is the
        // absent marker.
        if (child != null && recordHeightMap.get(firstVisibleItem, -1) == -1) {
            recordHeightMap.put(firstVisibleItem, child.getHeight());
        }
    }

    @Override
    protected void loadSuccess(HorizontalComicListResult result, boolean pullToRefresh) {
        // The base class handles the result first, so the adapter already holds the loaded rows
        // when they are scanned.
        super.loadSuccess(result, pullToRefresh);
        FavoriteComicListAdapter adapter = (FavoriteComicListAdapter) getAdapter();
        Iterator<List<ComicBean>> bookList = adapter.getData().iterator();
        while (bookList.hasNext()){
            List<ComicBean> bean = bookList.next();
            for(ComicBean book:bean){
                // Every comic with status 0, across all rows, is added to the adapter's selected
                // set by comic id before removeSelected runs over that set.
                if(book.getStatus() == 0){
                    adapter.getSelectedComic().add(book.getComicId());
                }
            }
        }
        adapter.removeSelected();
    }

    /**
     * Sums the recorded heights of positions above viewTag and adds how far the first child's top
     * is above the list. For example, heights 300 and 120 with top -40 give 460. Returns 0 when
     * the list has no children.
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

    /**
     * If less than controllerHeight of the host header remains, or the list is still at position
     * 0, position 0 is placed scrollHeight pixels from the top. Does nothing before the list view
     * exists.
     */
    @Override
    public void adjustScroll(int scrollHeight, int headerHeight, int controllerHeight) {
        if (pullToRefreshListView != null) {
            if (headerHeight - scrollHeight < controllerHeight) {
                // No header views are added in this fragment, so position 0 is the first favorites
                // row.
                getListView().setSelectionFromTop(0, scrollHeight);
            } else if (getListView().getFirstVisiblePosition() < 1) {
                getListView().setSelectionFromTop(0, scrollHeight);
            }
        }
    }

    @Override
    protected int pageSize() {
        // Tripled in getObservable, so each page requests 27 comics.
        return 9;
    }
}
