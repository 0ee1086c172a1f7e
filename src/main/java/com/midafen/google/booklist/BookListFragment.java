/*
 * Shows paged book lists for one of four kinds chosen by the "type" argument: recommended, ordered
 * by collection count, the user's collected lists, or the user's created lists. getObservable
 * picks the request for the type. Each response is wrapped in HorizontalBookListResult, whose rows
 * are List<BookBean>, and the adapter gets two-column cell sizes from getWH. A local broadcast
 * receiver, registered in onCreate and removed in onDestroy, reloads the list on six book-related
 * actions. Tapping a book opens its detail screen.
 */
package com.midafen.google.booklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.midafen.google.BaseConfig;
import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.xmtj.book.bean.BookBean;
import com.midafen.xmtj.book.httpresult.BookListResult;
import com.midafen.xmtj.book.httpresult.HorizontalBookListResult;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookListFragment extends BasePageListFragment<List<BookBean>, HorizontalBookListResult, BookListResult> implements BookListAdapter.ClickCallBack {

    /**
     * These values go into the "type" argument. getObservable sends any value other than 1, 2 or 3
     * to the recommend request.
     */
    public static int TYPE_RECOMMEND = 0;
    public static int TYPE_HOTTEST = 1;
    public static int TYPE_MINE_COLLECT = 2;
    public static int TYPE_MINE_CREATE = 3;

    /**
     * Order value passed to getBookList for the hottest type.
     */
    public static String ORDER_COLLECT = "1";

    /**
     * Stays as recommend when the fragment has no arguments.
     */
    public int type = TYPE_RECOMMEND;
    BookListAdapter bookListAdapter;

    /**
     * The type travels in the arguments Bundle, which Android keeps when the fragment is
     * recreated.
     */
    public static BookListFragment newInstance(int type) {
        BookListFragment fragment = new BookListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered for the fragment's whole lifetime, not just while its view
        // exists; onDestroy removes it.
        super.onCreate(savedInstanceState);
        //注册广播
        IntentFilter filter = new IntentFilter();
        // These six actions must match the ones tested in onReceive, or a broadcast would be
        // filtered out or ignored.
        filter.addAction("bc_book_delete");
        filter.addAction("bc_book_delete_comic");
        filter.addAction("bc_book_add_comic");
        filter.addAction("bc_add_comic_creat_book");
        filter.addAction("bc_book_favorite");
        filter.addAction("bc_book_cancel_favorite");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localBroadCast, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localBroadCast);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read on each view creation, before the base class builds the view and list.
            type = getArguments().getInt("type");
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(com.velneren.R.color.mkz_white));

        // Adds a divider as the list's first header row, inflated with no parent.
        View layoutVisibleDivider = inflater.inflate(com.caldatec.google.R.layout.mkz_layout_divider_item, null);
        getListView().addHeaderView(layoutVisibleDivider);

        return view;
    }

    @Override
    protected View createProgressContainer(ViewGroup root) {
        return super.createProgressContainer(root);
    }

    @Override
    protected View createErrorView(ViewGroup parent) {
        return super.createErrorView(parent);
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        // Reuses the base empty view but swaps in this screen's image, message and action text.
        View view = super.createDefaultEmptyView(parent);
        ImageView imageView = (ImageView) view.findViewById(com.midafen.novel.R.id.empty_img);
        imageView.setImageResource(com.caldatec.google.R.drawable.mkz_default_worksnull);

        TextView textView = (TextView) view.findViewById(com.velneren.R.id.empty_text);
        textView.setText(com.midafen.novel.R.string.mkz_no_message_describe);

        TextView textAction = (TextView) view.findViewById(com.midafen.novel.R.id.empty_action_text);
        textAction.setText(com.midafen.novel.R.string.mkz_book_tip_describe);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user cannot pull to refresh; the broadcast receiver triggers reloads through
        // refresh().
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        getListView().setDividerHeight(0);
        getListView().setSelector(com.midafen.novel.R.color.mkz_transparent);
        getListView().setVerticalScrollBarEnabled(false);
    }

    @Override
    protected Observable<BookListResult> getObservable(boolean isFirstPage, int page, int pageSize) {
        //分页 双倍获取数据
        if (type == TYPE_MINE_COLLECT) {
            // Each branch requests pageSize * 2 items (12 with pageSize 6) and applies
            // avoidStateLoss. It does the network work on io and delivers results on the main
            // thread, where the base class updates views.
            return MkzRetrofit.getInstance(getContext()).bookUserCollect(UserManager.getInstance().getUid(), UserManager.getInstance().getSign(), page, pageSize * 2)
                    .compose(this.<BookListResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else if (type == TYPE_MINE_CREATE) {
            return MkzRetrofit.getInstance(getContext()).bookUserCreate(UserManager.getInstance().getUid(), UserManager.getInstance().getSign(), page, pageSize * 2)
                    .compose(this.<BookListResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else if (type == TYPE_HOTTEST) {
            // Hottest is the general book list sorted with ORDER_COLLECT.
            return MkzRetrofit.getInstance(getContext()).getBookList(ORDER_COLLECT, page, pageSize * 2)
                    .compose(this.<BookListResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            // Recommend, and any type value not matched above.
            return MkzRetrofit.getInstance(getContext()).getRecommendBookList(page, pageSize * 2)
                    .compose(this.<BookListResult>avoidStateLoss())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    @Override
    protected int pageSize() {
        return 6;
    }

    @Override
    protected BaseListAdapter<List<BookBean>> createAdapter() {
        // Two columns at a 3:2 width-to-height ratio, so each cell's height is two thirds of its
        // width.
        int[] compute = getWH(2, 3, 2);
        bookListAdapter =  new BookListAdapter(getContext(), compute[0], compute[1]);
        bookListAdapter.setOnClickCallBack(this);
        return bookListAdapter;
    }

    /**
     * Example: BaseConfig.width 1080 and 15dp = 45px. colLeftRightPadding = 1080 - 45*1 - 45*2 =
     * 945, width = 945/2 = 472 (integer division), height = 472*2/3 = 314. Returns {width,
     * height}.
     */
    private int[] getWH(int numColumns, int ratioW, int ratioH) {
        int colPadding, colLeftRightPadding;
        colPadding = DisplayUtils.dip2px(getContext(), 15f);

        colLeftRightPadding = BaseConfig.width - colPadding * (numColumns - 1) - DisplayUtils.dip2px(getContext(), 15f) * 2;
        int columnWidth = colLeftRightPadding / numColumns;
        int columnHeight = columnWidth * ratioH / ratioW;
        return new int[]{columnWidth, columnHeight};
    }

    @Override
    protected HorizontalBookListResult getDataResult(BookListResult data) {
        // Converts the raw response into the grouped form the base paging class hands to the
        // adapter.
        return new HorizontalBookListResult(data);
    }


    /**
     * Created with the fragment, so the same instance is both registered and unregistered.
     */
    private BroadcastReceiver localBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("mkz_log", "BookListFragment onReceive: " );
            String action = intent.getAction();
            if ("bc_book_delete".equals(action)
                    || "bc_book_delete_comic".equals(action)
                    || "bc_book_add_comic".equals(action)
                    || "bc_add_comic_creat_book".equals(action)
                    || "bc_book_favorite".equals(action)
                    || "bc_book_cancel_favorite".equals(action)) {
                // Reloads the list on any of the listed actions.
                refresh();
            }
        }
    };

    @Override
    public void onItemClick(BookBean data) {
        // Called by BookListAdapter when a book is tapped.
        startActivity(MkzBookDetailActivity.genIntent(getActivity(), data));
    }
}
