/*
 * Shows one comic's chapter directory as a RecyclerView with a header row that carries the
 * finished/serializing label, a sort-direction toggle and a layout-mode picker. When there are no
 * chapters, or the comic's status calls for it, it switches to a scroll view with error panels and
 * a strip of recommended comics. newInstance packs a ComicDetailResult into the arguments as JSON.
 * onCreate parses it back and keeps a private chapter copy, already in display order.
 * onViewCreated builds the header and picks the layout type, then setRecyclerViewLayoutManager
 * creates the adapter. Because setSortView calls mOnClickCallBack without a null check,
 * setOnClickCallBack must be called before the view is created with a non-null result.
 */
package com.midafen.google.business.detail.directory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.midafen.google.bean.ComicDetail;
import com.midafen.google.bean.ComicDetailResult;
import com.midafen.google.business.cache.CacheDetailActivity;
import com.midafen.google.business.cache.CacheService;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.detail.ScrollObserver;
import com.midafen.google.business.read.ReadActivity;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.common.pageheader.ScrollCallback;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.solmetec.library.views.GridSpacingItemDecoration;
import com.midafen.google.common.views.LayoutModelPopupWindow;
import com.midafen.google.common.views.MkzScrollView;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.greendao_bean.ChapterCacheInfo;
import com.solmetec.library.greendao_bean.ComicCacheBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterInfo;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.SpUtils;
import com.solmetec.library.utils.adapter.divier.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Serves as the tab content for ScrollObserver through adjustScroll, handles header,
 * recommendation and return-to-top taps through onClick, and receives chapter taps from
 * DirectoryAdapter through onItemClick.
 */
public class DirectoryFragment extends BaseRxFragment implements ScrollObserver, View.OnClickListener, DirectoryAdapter.OnGridClickListener {

    private static final String ARG_DETAIL_RESULT = "arg_detail_result";
    private static final String ARG_SELECT_CHAPTER_ID = "arg_select_chapter_id";
    public static final String ARG_SPACE_HEIGHT = "args_space_scroll";
    private static final String ARG_COMIC_ID = "comic_id";
    private static final String ARG_AUTO_BUY = "arg_auto_buy";
    public static final String ARGS_TAB_INDEX = "args_tab_index";
    private RecyclerView recyclerView;
    private DirectoryAdapter adapter;
    /**
     * Top padding applied to the header row and, with 30dp added, to the error panel; nothing in
     * this class changes it from 0.
     */
    private int spaceHeight = 0;
    private String selectedChapterId;
    private boolean autoBuy;
    private int tabIndex;
    private ScrollCallback callback;
    private TextView sortView;
    private TextView sortTypeView;
    private int sortType;
    private FrameLayout contentsListLayout;
    /**
     * A private copy in display order. It is reversed relative to comicDetailResult's list
     * whenever isSortAsc is false.
     */
    private List<ChapterInfo> chapterInfoList;
    private View errorNoChapterInfoList;
    private View errorView;
    private View fastReturnTopView;
    /**
     * Null when the arguments carried no result. notify(ComicDetail), updateComicStatus,
     * setRecyclerViewLayoutManager and both cache observers dereference it without a check, so
     * they assume a result was passed.
     */
    private ComicDetailResult comicDetailResult;
    private LinearLayout recommendLayout;
    protected MkzScrollView scrollView;
    /**
     * Sum of RecyclerView dy since the last reset to 0. For example, scrolling down 120px and then
     * up 40px leaves 80. adjustScroll compares it with the shared header offset.
     */
    private int realScrollY;
    private String comicId;
    private View headerView;
    /**
     * True when chapterInfoList has the same order as the result's list and false when it is
     * reversed. Every in-place reverse must flip it, or onItemClick will hand the reader the wrong
     * order.
     */
    public boolean isSortAsc;
    /**
     * The inflated root is kept across onCreateView calls, so a recreated view hierarchy reuses
     * the same instance and its scroll listener is added only once.
     */
    public View view;
    protected RecyclerView.LayoutManager mLayoutManager;
    GridSpacingItemDecoration decoration;
    DividerItemDecoration dividerItemDecoration;
    protected GridLayoutManager gridLayoutManager;
    /**
     * The active layout. Its ordinal is the value stored under "type" in SpUtils.
     */
    protected LayoutManagerType mCurrentLayoutManagerType;
    OnClickCallBack mOnClickCallBack;
    /**
     * 布局切换监听
     */
    LayoutModelPopupWindow.ModelCallBack modelCallBack = new LayoutModelPopupWindow.ModelCallBack() {
        @Override
        public void selectModel(int position) {
            // Maps the popup position to the enum by ordinal: 0 is grid, 1 is linear and anything
            // else is text, so position 2 gives TEXT. The raw position is persisted, so
            // onViewCreated reads it back with the same mapping before rebuilding the manager and
            // adapter.
            if (position == LayoutManagerType.GRID_LAYOUT_MANAGER.ordinal()) {
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
            } else if (position == LayoutManagerType.LINEAR_LAYOUT_MANAGER.ordinal()) {
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
            } else {
                mCurrentLayoutManagerType = LayoutManagerType.TEXT_LAYOUT_MANAGER;
            }

            SpUtils.put("type", position);
            setRecyclerViewLayoutManager(mCurrentLayoutManagerType);
        }
    };

    /**
     * Span count in grid mode. Header and footer rows take all four spans.
     */
    private static final int CHAPTER_COLUMN = 4;
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        mOnClickCallBack = onClickCallBack;
    }


    /**
     * The ordinals 0, 1 and 2 are persisted under "type". Reordering the constants would change
     * which layout a stored value restores.
     */
    public enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER,
        TEXT_LAYOUT_MANAGER
    }

    /**
     * If result is null, the JSON key is left out. Gson then returns null for the missing string
     * in onCreate, and onViewCreated stops early in its loading state.
     */
    public static DirectoryFragment newInstance(String comicId, String selectedChapterId, int spaceScroll, int tabIndex, ComicDetailResult result, boolean autoBuy) {
        DirectoryFragment fragment = new DirectoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COMIC_ID, comicId);
        args.putString(ARG_SELECT_CHAPTER_ID, selectedChapterId);
        args.putInt(ARG_SPACE_HEIGHT, spaceScroll);
        args.putInt(ARGS_TAB_INDEX, tabIndex);
        if (result != null) {
            // The result is put in the arguments as JSON, which onCreate parses back.
            args.putString(ARG_DETAIL_RESULT, new Gson().toJson(result));
        }
        args.putBoolean(ARG_AUTO_BUY, autoBuy);
        fragment.setArguments(args);
        return fragment;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void refreshAutoBuy(boolean b) {
        autoBuy = b;
    }

    /**
     * Ignores null or empty ids. It also ignores calls made before an adapter exists, and then the
     * new id is not remembered either.
     */
    public void notify(String selectedChapterId) {
        if (!TextUtils.isEmpty(selectedChapterId)) {
            if (adapter != null) {
                this.selectedChapterId = selectedChapterId;
                adapter.selectChapter(selectedChapterId);
            }
        }
    }

    /**
     * Replaces only the detail inside the held result and does not refresh any view. The next
     * updateComicStatus or adapter rebuild reads the new value.
     */
    public void notify(ComicDetail comicDetail) {
        comicDetailResult.setComicDetail(comicDetail);
    }

    //更新章节信息
    public void notify(List<ChapterInfo> chapterInfoList) {
        // Does nothing without a result or when the detail status is 0.
        if (comicDetailResult != null && comicDetailResult.getComicDetail().getStatus() != 0) {
            if (!chapterInfoList.isEmpty()) {
                // The ArrayList copy below is shallow, so cache info written onto the caller's
                // elements here also shows in this.chapterInfoList. Copying keeps the caller's
                // list from being reversed in place. With isSortAsc false, an incoming [c1,c2,c3]
                // is shown as [c3,c2,c1].
                MkzUtils.updateChapterCacheInfo(chapterInfoList, comicDetailResult.getComicDetail().getComicId());
                this.chapterInfoList = new ArrayList<>(chapterInfoList);
                if (!isSortAsc) {
                    reversData(this.chapterInfoList);
                }
                contentsListLayout.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(this.chapterInfoList);
            } else {//没有章节列表
                // With an empty list, the scroll view replaces the list. Status 1 shows the
                // no-chapter panel and any other non-zero status shows the generic error panel.
                recyclerView.setVisibility(View.GONE);
                contentsListLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                if (comicDetailResult.getComicDetail().getStatus() == 1) {
                    errorNoChapterInfoList.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                } else {
                    errorNoChapterInfoList.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
                // Recommendations are added only when the result carries a non-empty related list.
                if (!CollectionUtils.isEmpty(this.comicDetailResult.getComicRelatedList())) {
                    updateRecommendView(comicDetailResult.getComicRelatedList());
                }
            }
            // Reapplies visibility by status after the branches above and can override them.
            // Status 2, for example, hides contentsListLayout even when chapters arrived. Its
            // empty check reads the result's own chapter list, not the list passed in.
            updateComicStatus();
        }
    }

    /**
     * Does nothing before chapters are loaded. Otherwise it reverses the list in place, flips
     * isSortAsc, redraws the same label and icon as the first half of setSortView, and reports the
     * new direction to mOnClickCallBack.
     */
    public void sortReverse() {
        if (chapterInfoList != null) {
            isSortAsc = !isSortAsc;
            reversData(chapterInfoList);
            if (adapter != null) {
                adapter.setData(chapterInfoList);
            }
            if (isSortAsc) {
                sortView.setText(getText(com.velneren.R.string.mkz_sort_asc));
                sortView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_detail_zx, 0, 0, 0);
            } else {
                sortView.setText(getText(com.velneren.R.string.mkz_sort_desc));
                sortView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_detail_dx, 0, 0, 0);
            }
            mOnClickCallBack.sortReverse(isSortAsc);
        }
    }

    /**
     * Returns true only when the chapter list is non-null and has at least one item.
     */
    public boolean isNullChapterInfoList() {
        return chapterInfoList != null && !chapterInfoList.isEmpty();
    }


    //数据排序
    private void reversData(List<ChapterInfo> reversData) {
        Collections.reverse(reversData);
    }

    /**
     * Subscribed in onCreate and dropped at FragmentEvent.DESTROY through bindUntilEvent. Events
     * arrive on the main thread, so the adapter is touched on the UI thread.
     */
    private void observerDownStatus() {
        CacheService.getStatusObservable()
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChapterCacheInfo>() {
                    @Override
                    public void call(ChapterCacheInfo chapterCacheInfo) {
                        // Refreshes cache flags only for events with this comic's id and status
                        // 50. All other events are ignored.
                        if (TextUtils.equals(comicDetailResult.getComicDetail().getComicId(), chapterCacheInfo.getComicId())
                                && chapterCacheInfo.getStatus() == 50) {
                            MkzUtils.updateChapterCacheInfo(chapterInfoList, comicDetailResult.getComicDetail().getComicId());
                            if (adapter != null) {
                                adapter.setData(chapterInfoList);
                            }
                        }
                    }
                });
    }

    private void observerDeleteStatus() {
        CacheDetailActivity.getStatusObservable().compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ComicCacheBean>() {
                    @Override
                    public void call(ComicCacheBean comicCacheBean) {
                        // Unlike the download observer, any delete event for this comic id
                        // refreshes the flags, whatever its status.
                        if (TextUtils.equals(comicCacheBean.getComicId(), comicDetailResult.getComicDetail().getComicId())) {
                            MkzUtils.updateChapterCacheInfo(chapterInfoList, comicDetailResult.getComicDetail().getComicId());
                            if (adapter != null) {
                                adapter.setData(chapterInfoList);
                            }
                        }
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity gets scroll sync only if it implements ScrollCallback. Otherwise
        // callback stays null and every scrollTo report is skipped.
        if (context instanceof ScrollCallback) {
            callback = (ScrollCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // comicId is read from its own argument, separate from the id inside the parsed
            // result.
            comicDetailResult = new Gson().fromJson(getArguments().getString(ARG_DETAIL_RESULT), ComicDetailResult.class);
            selectedChapterId = getArguments().getString(ARG_SELECT_CHAPTER_ID);
            autoBuy = getArguments().getBoolean(ARG_AUTO_BUY, false);
            tabIndex = getArguments().getInt(ARGS_TAB_INDEX);
            comicId = getArguments().getString(ARG_COMIC_ID);
            // The chapter copy and both cache subscriptions exist only when the result carries a
            // chapter list. With no list, chapterInfoList stays null and sortReverse does nothing.
            if (comicDetailResult != null && comicDetailResult.getChapterInfoList() != null) {

                chapterInfoList = new ArrayList<>(comicDetailResult.getChapterInfoList());
                MkzUtils.updateChapterCacheInfo(chapterInfoList, comicDetailResult.getComicDetail().getComicId());
                // No preselected chapter means ascending order. A preselected chapter reverses the
                // copy, so a result list 1..10 is shown as 10..1.
                if (selectedChapterId == null) {
                    isSortAsc = true;
                } else {
                    isSortAsc = false;
                    reversData(chapterInfoList);
                }
                observerDownStatus();
                observerDeleteStatus();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        if (view == null) {
            view = inflater.inflate(com.caldatec.google.R.layout.mkz_fragment_detail_dir, container, false);
            RecyclerView list = view.findViewById(com.caldatec.google.R.id.recycler);
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // Accumulates vertical movement only. adjustScroll and the return-to-top
                    // handler reset it to 0 after jumping to the top.
                    realScrollY += dy;
                }
            });
        }
        return view;
    }

    /**
     * 保存RecyclerView布局
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved type is restored in onViewCreated in preference to the SpUtils value.
        outState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(com.caldatec.google.R.id.recycler);

        contentsListLayout = view.findViewById(com.caldatec.google.R.id.contents_list_layout);
        errorNoChapterInfoList = view.findViewById(com.caldatec.google.R.id.datail_dir_error);

        //默认展示
        mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;

        if (savedInstanceState != null) {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        } else {
            //读取本地记录的章节展示布局
            int type = SpUtils.get("type", 0);

            if (type == LayoutManagerType.GRID_LAYOUT_MANAGER.ordinal()) {
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
            } else if (type == LayoutManagerType.LINEAR_LAYOUT_MANAGER.ordinal()) {
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
            } else {
                mCurrentLayoutManagerType = LayoutManagerType.TEXT_LAYOUT_MANAGER;
            }

        }

        // Stops the RecyclerView from dispatching nested scroll events to its parents. Header
        // offset sync goes through callback instead.
        recyclerView.setNestedScrollingEnabled(false);

        final Context context = getContext();

        // A 50x60dp return-to-top button pinned bottom-right with 15dp and 38dp margins. It starts
        // invisible, and clicking it scrolls the list to the top and hides it again.
        ImageView returnTop = new ImageView(context);
        FrameLayout.LayoutParams paramsReturn =
                new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 50),
                        DisplayUtils.dip2px(context, 60));
        paramsReturn.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        paramsReturn.rightMargin = DisplayUtils.dip2px(context, 15);
        paramsReturn.bottomMargin = DisplayUtils.dip2px(context, 38);
        returnTop.setImageResource(com.caldatec.google.R.drawable.mkz_ic_detail_gotop);
        returnTop.setOnClickListener(this);
        returnTop.setVisibility(View.INVISIBLE);
        // onViewCreated can run again on the reused root view. Removing the previous button keeps
        // only one attached.
        if (fastReturnTopView != null) {
            contentsListLayout.removeView(fastReturnTopView);
        }
        fastReturnTopView = returnTop;
        contentsListLayout.addView(fastReturnTopView, paramsReturn);

        scrollView = view.findViewById(com.caldatec.google.R.id.scroll);
        recommendLayout = view.findViewById(com.caldatec.google.R.id.recommend_layout);

        scrollView.setOnScrollChangedListener(new MkzScrollView.OnScrollChangedListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                if (callback != null) {
                    // The largest scrollY that is still reported to the host. For example, with
                    // recommendLayout measured at 900px and a 600px scroll view, offsets are
                    // reported only while scrollY is at most 300.
                    int mAdjustScrollY = recommendLayout.getMeasuredHeight() - scrollView.getHeight();
                    if (scrollView.getScrollY() <= mAdjustScrollY) {
                        callback.scrollTo(scrollView.getScrollY(), tabIndex);
                    }
                }
            }
        });

        // Without a result, the header, adapter, layout manager and error-button handler are never
        // set up.
        if (comicDetailResult == null) {
            //加载中
            return;
        }
        if (comicDetailResult != null && !CollectionUtils.isEmpty(comicDetailResult.getChapterInfoList())) {
            int size = comicDetailResult.getChapterInfoList().size();
            String lastChapterTime = MkzTimeUtils.buildSimpleDateFormat("yyyy.MM.dd").format(comicDetailResult.getChapterInfoList().get(size - 1).getStartTime() * 1000L);
        }
        // Inflated with no parent because the adapter attaches it as its header row. Its top
        // padding reserves spaceHeight.
        headerView = LayoutInflater.from(context).inflate(com.caldatec.google.R.layout.mkz_comic_detail_dir_header, null);
        headerView.setPadding(headerView.getPaddingLeft(), spaceHeight, headerView.getPaddingRight(), 0);
        TextView updateCount = headerView.findViewById(com.caldatec.google.R.id.tv_finish_txt);

        // Picks the finished or serializing label and appends the chapter count when there is one.
        // For example, 25 chapters give "<label>(25)".
        String str = getString(comicDetailResult.getComicDetail().isFinish() ? com.midafen.novel.R.string.mkz_update_finish : com.velneren.R.string.mkz_status_serialize);
        if (!CollectionUtils.isEmpty(comicDetailResult.getChapterInfoList())) {
            updateCount.setText(str + "(" + comicDetailResult.getChapterInfoList().size() + ")");
        } else {
            updateCount.setText(str);
        }
        sortView = headerView.findViewById(com.caldatec.google.R.id.tv_sort);
        sortTypeView = headerView.findViewById(com.caldatec.google.R.id.tv_sort_type);

        sortView.setOnClickListener(this);
        sortTypeView.setOnClickListener(this);
        // setSortView needs sortView and sortTypeView found above. It also sets sortType, which
        // changeLayout later hands to the popup.
        setSortView();
        // The first adapter is created here, after headerView exists so the header can be
        // attached.
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);


        errorView = view.findViewById(com.caldatec.google.R.id.error);
        // The retry button on the error panel is forwarded to the host only when a callback has
        // been set.
        errorView.findViewById(com.velneren.R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickCallBack != null) {
                    mOnClickCallBack.btnOnClick();
                }

            }
        });
        errorView.setPadding(0, spaceHeight + DisplayUtils.dip2px(getContext(), 30), 0, 0);

        // Applies the status-based visibility once every view reference above is assigned.
        updateComicStatus();

    }

    public void updateComicStatus() {

        // Status 1 shows the list. It falls back to the scroll view with the no-chapter panel when
        // the result's chapter list is empty.
        if (comicDetailResult.getComicDetail().getStatus() == 1) {
            scrollView.setVisibility(View.GONE);
            contentsListLayout.setVisibility(View.VISIBLE);
            if (comicDetailResult.getChapterInfoList().isEmpty()) {
                errorNoChapterInfoList.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                //没有章节列表
                recyclerView.setVisibility(View.GONE);
                contentsListLayout.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }
        } else if (comicDetailResult.getComicDetail().getStatus() == 0) {
            errorView.setVisibility(View.GONE);
            // Status 0 hides the first error panel and points errorView at R.id.error1, so later
            // notify calls toggle error1 instead. Status 2 shows only the scroll view. Any other
            // value leaves visibility as it was.
            errorView = view.findViewById(com.caldatec.google.R.id.error1);
            errorView.setVisibility(View.VISIBLE);

            recommendLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            contentsListLayout.setVisibility(View.GONE);
        } else if (comicDetailResult.getComicDetail().getStatus() == 2) {
            scrollView.setVisibility(View.VISIBLE);
            contentsListLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Skips null or empty lists, so an existing recommendation strip is never hidden through this
     * path.
     */
    public void updateRecommendList(List<ComicBean> recommendList) {
        if (!CollectionUtils.isEmpty(recommendList)) {
            updateRecommendView(recommendList);
        }
    }

    private void updateRecommendView(List<ComicBean> recommendList) {

        // Uses getView(), so it must only run while the view exists. Each call adds one item per
        // comic to whatever children recommend_scroll_layout already holds.
        View rootView = getView();
        LinearLayout recommendScrollLayout = rootView.findViewById(com.caldatec.google.R.id.recommend_scroll_layout);
        View recommendLayout2 = rootView.findViewById(com.caldatec.google.R.id.recommend_layout);
        if (CollectionUtils.isEmpty(recommendList)) {
            recommendLayout2.setVisibility(View.GONE);
        } else {
            recommendLayout2.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Each cover is 96x128dp with 24dp below it for the title and 10dp of right margin.
            // One params object is shared by every item.
            int margin = DisplayUtils.dip2px(getContext(), 10);
            int width = DisplayUtils.dip2px(getContext(), 96);
            int height = DisplayUtils.dip2px(getContext(), 128);
            int tipsHeight = DisplayUtils.dip2px(getContext(), 24);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height + tipsHeight);
            params.rightMargin = margin;
            for (ComicBean comic : recommendList) {
                View item = inflater.inflate(com.velneren.R.layout.mkz_layout_detail_recommend_item, recommendScrollLayout, false);
                // The tag carries the ComicBean, so onClick recognizes recommendation taps by the
                // tag's type before checking view ids.
                item.setTag(comic);
                item.setOnClickListener(this);
                ImageView comicImg = item.findViewById(com.velneren.R.id.comic_img);
                ViewGroup.LayoutParams layoutParams = comicImg.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;

                comicImg.setLayoutParams(layoutParams);
                // Loads a quality variant of the cover URL, with a loading drawable shown until
                // the image arrives.
                ImageQualityUtil.loadImage(getContext(),
                        ImageQualityUtil.getQualityUrl(comic.getCover(), "!cover-200-x"),
                        com.velneren.R.drawable.mkz_bg_loading_img_3_4, comicImg);
                ((TextView) item.findViewById(com.velneren.R.id.comic_name)).setText(comic.getComicName());
                recommendScrollLayout.addView(item, params);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }


    @Override
    public void adjustScroll(int headerHeight, int scrollHeight, int currentScroll) {

        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {

            // The cast also holds in grid mode because GridLayoutManager extends
            // LinearLayoutManager.
            if (scrollHeight - headerHeight < currentScroll || realScrollY < currentScroll) {

                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                if (callback != null) {
                    callback.scrollTo(0, tabIndex);
                }
                realScrollY = 0;
            }
        } else {
            if (scrollView != null) {
                if (scrollHeight - headerHeight < currentScroll) {
                    scrollView.scrollTo(0, scrollHeight - headerHeight);
                    if (callback != null) {
                        callback.scrollTo(scrollView.getScrollY(), tabIndex);
                    }
                } else if (scrollView.getScrollY() < currentScroll) {
                    scrollView.scrollTo(0, currentScroll);
                    if (callback != null) {
                        callback.scrollTo(scrollView.getScrollY(), tabIndex);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tags are checked first, so a recommendation item is matched by its ComicBean tag before
        // any id or identity comparison.
        if (v.getTag() instanceof ComicBean) {
            ComicBean comic = (ComicBean) v.getTag();
            startActivity(ComicDetailActivity.genIntent(comic.getComicId()));
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("comicTitle", comic.getComicName());
            map.put("authorTitle", comic.getAuthorName());
            map.put("themeTitle", MkzUtils.getStatisticsLabel(comic.getLabel()));
        } else if (v.getId() == com.caldatec.google.R.id.tv_sort) {
            sortReverse();
        } else if (v.getId() == com.caldatec.google.R.id.tv_sort_type) {
            changeLayout(sortTypeView);
        } else if (v == fastReturnTopView) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            if (callback != null) {
                callback.scrollTo(0, tabIndex);
            }
            // The list is now at the top, so the accumulated offset starts again from zero.
            realScrollY = 0;
            fastReturnTopView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 设置显示状态
     */
    public void setSortView() {

        // sortType values are 2 for grid, 0 for linear and 1 for text. These are the popup's
        // indices, not the enum ordinals, and changeLayout hands them on as the current selection.
        if (isSortAsc) {
            sortView.setText(getText(com.velneren.R.string.mkz_sort_asc));
            sortView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_detail_zx, 0, 0, 0);
        } else {
            sortView.setText(getText(com.velneren.R.string.mkz_sort_desc));
            sortView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_detail_dx, 0, 0, 0);
        }

        if (mCurrentLayoutManagerType == LayoutManagerType.GRID_LAYOUT_MANAGER) {
            sortType = 2;
            sortTypeView.setText(com.midafen.novel.R.string.mkz_order);
            sortTypeView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_detail_list_xh, 0, 0, 0);
        } else if (mCurrentLayoutManagerType == LayoutManagerType.LINEAR_LAYOUT_MANAGER) {
            sortType = 0;
            sortTypeView.setText(com.midafen.novel.R.string.mkz_map);
            sortTypeView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_detail_list_tw, 0, 0, 0);
        } else {
            sortType = 1;
            sortTypeView.setText(com.midafen.novel.R.string.mkz_char);
            sortTypeView.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.mkz_ic_detail_list_wz, 0, 0, 0);
        }
        // Reports the direction and layout to the host on every call, including the first from
        // onViewCreated, so the callback must already be set.
        mOnClickCallBack.setSortView(isSortAsc, mCurrentLayoutManagerType);
    }

    /**
     * 设置选中的状态
     */
    public void setSortViewOn() {
        // Writes the highlighted layout label, a fixed color and an "on" icon on the right into
        // sortView, not sortTypeView.
        sortView.setTextColor(Color.parseColor("#FF7830"));
        if (mCurrentLayoutManagerType == LayoutManagerType.GRID_LAYOUT_MANAGER) {
            sortView.setText(com.midafen.novel.R.string.mkz_order);
            sortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.caldatec.google.R.drawable.ic_detail_list_xh_on, 0);
        } else if (mCurrentLayoutManagerType == LayoutManagerType.LINEAR_LAYOUT_MANAGER) {
            sortView.setText(com.midafen.novel.R.string.mkz_map);
            sortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.caldatec.google.R.drawable.ic_detail_list_tw_on, 0);
        } else {
            sortView.setText(com.midafen.novel.R.string.mkz_char);
            sortView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.caldatec.google.R.drawable.ic_detail_list_wz_on, 0);
        }
    }

    /**
     * 切换布局
     */
    public void changeLayout(TextView sortTv) {
        // Each call builds a new popup seeded with sortType. A selection goes through
        // modelCallBack, which persists it and rebuilds the list. Dismissing the popup runs
        // setSortView to refresh both labels.
        final LayoutModelPopupWindow popupWindow = new LayoutModelPopupWindow(getActivity(), sortType);
        popupWindow.showInBottom(sortTv);
        popupWindow.setModelCallBack(modelCallBack);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setSortView();
            }
        });
    }

    @Override
    public void onItemClick(View view, ChapterInfo mChapterData) {
        // A saved page id is passed only when the tapped chapter is already the selected one and a
        // local reading record exists. That lets the reader resume at the last page; otherwise it
        // gets null.
        String readPageId = null;
        String selectedChapterId = mChapterData.getChapterId();
        if (TextUtils.equals(adapter.getSelectedChapterId(), selectedChapterId)) {//选中同一章
            ComicBean localComic = ReadSettingStore.getLocalComicForId(getContext(), comicDetailResult.getComicDetail().getComicId());
            if (localComic != null) {//本地记录了阅读的页面id
                readPageId = localComic.getLastPageId();
            }
        }

        // The reader receives an ascending copy whatever the display order. For example, a
        // displayed [c3,c2,c1] is reversed back to [c1,c2,c3], and the fragment's own list is left
        // untouched.
        List<ChapterInfo> chapterInfoList = new ArrayList<>(this.chapterInfoList);
        if (!isSortAsc) {
            reversData(chapterInfoList);
        }
        Intent intent = ReadActivity.genIntent(getContext(), comicDetailResult.getComicDetail(), true, chapterInfoList, mChapterData.getChapterId(),
                readPageId, comicDetailResult.getComicRelatedList(), autoBuy);
        // Started through the activity, so the result with request code 100 goes to the activity's
        // onActivityResult.
        getActivity().startActivityForResult(intent, 100);
    }

    /**
     * 切换布局方式
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION when no item
            // is fully visible. The cast works for both modes because GridLayoutManager extends
            // LinearLayoutManager.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())

                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                gridLayoutManager = new GridLayoutManager(getContext(), CHAPTER_COLUMN);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Header and footer rows span all four columns and chapters take one. With
                        // a header and 10 chapters, the rows are the header, then 4, 4 and 2
                        // chapters.
                        return adapter.isHeaderOrFooter(position) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });

                // Old decorations are removed before new ones are added, so switching layouts
                // repeatedly never stacks spacing or dividers.
                if (decoration != null) {
                    recyclerView.removeItemDecoration(decoration);
                }
                decoration = new GridSpacingItemDecoration(gridLayoutManager.getSpanCount(),
                        DisplayUtils.dip2px(getContext(), 15), true, 1, 0);
                recyclerView.addItemDecoration(decoration);

                if (dividerItemDecoration != null) {
                    recyclerView.removeItemDecoration(dividerItemDecoration);
                }
                recyclerView.setLayoutManager(gridLayoutManager);

                break;
            // Linear falls through to text. Both use the same vertical manager with dividers, and
            // the adapter tells them apart by mCurrentLayoutManagerType.
            case LINEAR_LAYOUT_MANAGER:

            case TEXT_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                if (decoration != null) {
                    recyclerView.removeItemDecoration(decoration);
                }
                if (dividerItemDecoration != null) {
                    recyclerView.removeItemDecoration(dividerItemDecoration);
                }
                dividerItemDecoration = new DividerItemDecoration(getActivity());
                recyclerView.addItemDecoration(dividerItemDecoration);

                recyclerView.setLayoutManager(mLayoutManager);


                break;

        }

        // Scroll to previously visible item.
        recyclerView.scrollToPosition(scrollPosition);

        // A new adapter is built on every switch from the current list, selectedChapterId and the
        // field mCurrentLayoutManagerType, not the parameter. Callers therefore set the field
        // first, and the header view and click listener are attached again.
        adapter = new DirectoryAdapter(getContext(),
                chapterInfoList,
                selectedChapterId,
                mCurrentLayoutManagerType, comicDetailResult.getComicDetail().isReadCard());

        adapter.setHeaderView(headerView);

        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Implemented by the host to mirror the sort label state, handle the error retry button and
     * learn about sort-direction changes.
     */
    public interface OnClickCallBack {
        void setSortView(boolean sortAsc, LayoutManagerType mCurrentLayoutManagerType);

        void btnOnClick();

        void sortReverse(boolean sortAsc);
    }
}
