/*
 * Builds the shared part of a book detail screen: a header with cover, title, intro, author,
 * collect and comment counts, and a paged list of the book's comics inside a pull-to-refresh
 * scroll view. initView reads the book and author ids from the arguments, binds the views, sizes
 * the header and starts the detail and collect requests that subclasses implement. When book data
 * arrives, initHeader fills the header, decides whether the current user is the author, and wires
 * the click handlers. Each page of comics goes through getObservable and then onLoadSuccess, which
 * fills the adapter.
 */
package com.midafen.xmtj.book.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midafen.xmtj.book.R;
import com.midafen.xmtj.book.adapter.BookComicAdapter;
import com.midafen.xmtj.book.bean.BookBean;
import com.midafen.xmtj.book.bean.BookComicBean;
import com.midafen.xmtj.book.callback.IScrollChangedListener;
import com.midafen.xmtj.book.httpresult.BookComicListResult;
import com.solmetec.library.base.fragment.BaseRefreshDetailFragment;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzBaseUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.views.NestedListView;
import com.solmetec.library.views.pulltorefresh.ObservableScrollView;
import com.solmetec.library.views.pulltorefresh.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * description:基础详情界面
 */

public abstract class MkzBaseBookDetailFragment extends BaseRefreshDetailFragment<BookComicListResult>
        implements AdapterView.OnItemClickListener, BookComicAdapter.OnBookComicCallBack, ScrollViewListener{

    /**
     * Status codes for the footer; subclasses receive them in showFooterLoading.
     */
    protected static final int FOOTER_LOADING = 1;
    protected static final int FOOTER_NO_MORE = 2;
    protected static final int FOOTER_ERROR = 3;
    protected static final int FOOTER_NULL = 4;

    protected NestedListView listView;
    protected View footerView;

    protected TextView bookTitle;
    protected TextView bookDetail;
    protected TextView bookAuthor;
    protected TextView bookCollect;
    protected TextView bookComment;
    protected TextView allText;
    protected LinearLayout addComicLl;

    protected ImageView bookCover;
    protected ImageView bookCoverBg;
    protected ImageView bookShare;
    protected ImageView addComicIv;
    protected ImageView batchManageIv;


    public BookComicAdapter bookComicAdapter;
    /**
     * Backing list handed to BookComicAdapter in initView, so changes here show up after
     * notifyDataSetChanged.
     */
    protected List<BookComicBean> bookComicBeans = new ArrayList<>();
    protected BookComicBean bookComicBean;

    protected BookBean mBookBean;

    private FrameLayout parent;

    RelativeLayout fragmentTab;
    LinearLayout detailConent;

    /**
     * Set false once the scroll reaches the bottom while more pages remain, and set true again by
     * onLoadSuccess.
     */
    private boolean bCanPullLoad = true;
    /**
     * Becomes true when a loaded page is empty or the total count is below pageSize.
     */
    private boolean bNoMore = false;
    /**
     * Records the clear flag from the latest getObservable call, so onLoadSuccess knows whether to
     * drop the old items first.
     */
    private boolean isRefresh = false;

    /**
     * Compared with the result's total count to decide whether more pages exist.
     */
    public int pageSize = 51;
    /**
     * Reset to 1 on every refresh in getObservable.
     */
    public int pageNum = 1;
    /**
     * Both ids start empty and are replaced from the fragment arguments. authorId is never left
     * null, so the equals checks on it are safe.
     */
    protected String bookId = "";
    protected String authorId = "";
    /**
     * Chooses both the collect icon and whether a collect tap calls bookCancelFavorite or
     * bookAddFavorite.
     */
    protected boolean isBookCollect = false;
    /**
     * Total comic count from the last loaded result, not the number of items in the list.
     */
    public int comicCount;

    /**
     * Set only through setNoPassText. It must be set before initHeader runs for a book whose
     * status is 5 and whose author is the current user.
     */
    TextView   bookBoPassReason;
    private IScrollChangedListener iScrollChangedListener;

    private ObservableScrollView mObservableScrollView;

    public BookBean getmBookBean() {
        return mBookBean;
    }

    public void setShowMoreCallBack(ShowMoreCallBack showMoreCallBack) {
        this.showMoreCallBack = showMoreCallBack;
    }

    /**
     * Tells the host whether to show author-only options: true for the author, false for anyone
     * else.
     */
    public ShowMoreCallBack showMoreCallBack;

    public interface ShowMoreCallBack{
        void callBack(boolean isShow);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound only after the base class has built its layout, because initView uses
        // pullToRefreshScrollView from the base class.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public RelativeLayout getFragmentTab() {
        return fragmentTab;
    }

    /**
     * Valid only after initView has bound bookTitle.
     */
    public String getTitle() {
        return bookTitle.getText().toString();
    }

    private void setAddComicButtonStatus(){

        // Author-only controls appear only when authorId is known and matches the logged-in user
        // id. An empty authorId hides them.
        if(!TextUtils.isEmpty(authorId) && authorId.equals(BaseUserManager.mUid)){
            addComicIv.setVisibility(View.VISIBLE);
            addComicLl.setVisibility(View.VISIBLE);
        }else{
            addComicIv.setVisibility(View.GONE);
            addComicLl.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化详情控件
     *
     * @param view
     */
    public void initView(View view) {
        // Without arguments, bookId and authorId keep their empty defaults.
        if (getArguments() != null) {
            bookId = getArguments().getString("book_id");
            authorId = getArguments().getString("author_id");
            // A missing author_id becomes "" so later comparisons never see null.
            if(authorId == null){
                authorId = "";
            }
        }
        pullToRefreshScrollView.getFooterLayout().showEndEmpty(false);
        parent = (FrameLayout) view.findViewById(R.id.mkz_book_head_parent);
        detailConent = (LinearLayout) view.findViewById(R.id.mkz_book_detail_parent);
        listView = (NestedListView) view.findViewById(R.id.listview);
        allText = (TextView) view.findViewById(R.id.book_count);

        fragmentTab = (RelativeLayout) view.findViewById(R.id.book_head_tab_parent);
        bookTitle = (TextView) view.findViewById(R.id.book_title);
        bookDetail = (TextView) view.findViewById(R.id.book_detail);
        bookAuthor = (TextView) view.findViewById(R.id.book_author);
        bookCollect = (TextView) view.findViewById(R.id.book_head_collect);
        bookComment = (TextView) view.findViewById(R.id.book_head_comment);
        bookCover = (ImageView) view.findViewById(R.id.book_head_img);
        bookCoverBg = (ImageView) view.findViewById(R.id.book_head_img_bg);
        bookShare = (ImageView) view.findViewById(R.id.book_head_share);
        batchManageIv = (ImageView) view.findViewById(R.id.book_comic_batch_manage);
        addComicIv = (ImageView) view.findViewById(R.id.book_add);
        addComicLl = (LinearLayout) view.findViewById(R.id.add_comic_ll);

        // First pass uses only the argument's authorId. initHeader repeats the check after it may
        // fill authorId from the book.
        setAddComicButtonStatus();

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Gives the header a 3:2 box at full screen width. For example, a width of 1080 gives a
        // height of 720.
        int screenHeight = screenWidth * 2 / 3;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight);
        parent.setLayoutParams(params);

        // The adapter reports row button taps through onBtnClick, and the list reports row taps
        // through onItemClick.
        bookComicAdapter = new BookComicAdapter(getActivity(), bookComicBeans);
        bookComicAdapter.setOnBookComicCallBack(this);
        listView.setAdapter(bookComicAdapter);
        listView.setOnItemClickListener(this);
        listView.setDivider(null);
        footerView = createFooterView();

        //中间的停靠栏加入监听事件
        mObservableScrollView = pullToRefreshScrollView.getRefreshableView();
        // Every scroll of the refreshable view reaches onScrollChanged.
        mObservableScrollView.setScrollViewListener(this);

        //设置相对于状态栏和ActionBar的空白
        int statusHeight = StatusBarCompat.getStatusBarHeight(getActivity());
        // Top padding is 44dp plus the status bar height, so the content starts below a bar that
        // overlays the header. Left and right get 15dp, and the bottom padding is kept as it is.
        detailConent.setPadding(BaseDisPlayUtils.dip2px
                        (getActivity(), 15),
                BaseDisPlayUtils.dip2px(getActivity(), 44) + statusHeight,
                BaseDisPlayUtils.dip2px(getActivity(), 15), detailConent.getPaddingBottom());

        // Both requests are left to the subclass and start as soon as the views exist.
        getDetailInfo();
        getCollectList();
    }


    //加载完毕之后，更改管理栏的状态
    protected void changeBookComicBatchStatus(){
        // The batch button shows its enabled image only when the adapter has at least one comic.
        if(bookComicAdapter != null && bookComicAdapter.getCount() > 0){
            //按钮可点击
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.mkz_ic_bookdetail_comic_batch_manage_on);
            batchManageIv.setImageDrawable(drawable);
        }else{
            //按钮禁用
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.mkz_ic_bookdetail_comic_batch_manage_off);
            batchManageIv.setImageDrawable(drawable);
        }
    }




    @Override
    protected void onLoadFailed(Throwable throwable) {

    }

    /**
     * 设置textview的左边图片
     *
     * @param tv       控件
     * @param drawable
     */
    public void setDrawableLeft(TextView tv, int drawable) {
        Drawable dr = getResources().getDrawable(drawable);
        // Bounds must be set explicitly because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws nothing without them.
        dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
        tv.setCompoundDrawables(dr, null, null, null);
    }

    public void setNoPassText(TextView tempDetail) {
        bookBoPassReason = tempDetail ;
    }

    public void initHeader(BookBean result) {
        // authorId is filled from the book only when the arguments did not supply one.
        mBookBean = result;
        if (mBookBean != null ) {
            if(TextUtils.isEmpty(authorId)){
                authorId = mBookBean.getAuthor_id();
            }
        }

        setAddComicButtonStatus();
        // For the author, collecting is disabled and greyed out. For a book with status 5, the
        // rejection reason is shown after the refuse_reason text.
        if(mBookBean.getAuthor_id().equals(BaseUserManager.mUid) && showMoreCallBack != null){
                showMoreCallBack.callBack(true);
                bookCollect.setEnabled(false);
                bookCollect.setTextColor(Color.parseColor("#b4b4b4"));
                if (mBookBean.getStatus() == 5) {
                    bookBoPassReason.setVisibility(View.VISIBLE);
                    bookBoPassReason.setText(getResources().getString(R.string.refuse_reason) +
                             mBookBean.getReason());
                } else {
                    bookBoPassReason.setVisibility(View.GONE);
                }

        }else{

                // Readers get false here when a callback is set: the current user is not the
                // author, or no callback was set.
                if (this.showMoreCallBack != null) {
                    this.showMoreCallBack.callBack(false);
                }
            bookCollect.setEnabled(true);
            bookCollect.setTextColor(Color.parseColor("#ffffff"));
        }
        // The header text comes from result, while the author check above uses mBookBean, which is
        // the same object.
        bookTitle.setText(result.getTitle());
        bookDetail.setText(result.getIntro());
        bookAuthor.setText(getString(R.string.mkz_create) + result.getAuthor_title());
        // A positive count is shown through getShowCount. Zero shows the plain collect label.
        if (result.getCollection_count() > 0) {
            bookCollect.setText(MkzBaseUtils.getShowCount(result.getCollection_count()));
        } else {
            bookCollect.setText(R.string.mkz_collect);
        }
        // A book that is not collected gets the coll_0 icon when the viewer is the author and the
        // coll icon otherwise. A collected book gets coll_on.
        if (!isBookCollect) {
            if (mBookBean.getAuthor_id().equals(BaseUserManager.mUid)) {
                setDrawableLeft(bookCollect, R.drawable.ic_bookdetail_coll_0);
            } else {
                setDrawableLeft(bookCollect, R.drawable.ic_bookdetail_coll);
            }
        } else {
            // A collected book with a count of 0 is shown as 1, and that 1 is also written back
            // into mBookBean.
            if(result.getCollection_count() == 0){
                mBookBean.setCollection_count(1);
                bookCollect.setText(MkzBaseUtils.getShowCount(mBookBean.getCollection_count()));
            }
            setDrawableLeft(bookCollect, R.drawable.ic_bookdetail_coll_on);
        }
        bookCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap goes to login. Otherwise the tap toggles between adding and
                // cancelling the favourite, based on isBookCollect.
                if (!TextUtils.isEmpty(BaseUserManager.mUid)) {
                    if (isBookCollect) {
                        bookCancelFavorite();
                    } else {
                        bookAddFavorite();
                    }
                } else {
                    gotoLogin();
                }
            }
        });
        bookComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoComment();
            }
        });
        if (result.getComment_count() > 0) {
            bookComment.setText(MkzBaseUtils.getShowCount(result.getComment_count()));
        } else {
            bookComment.setText(R.string.mkz_comment);
        }
        // Both the cover and its background load the same "!banner-600-x" quality URL, with the
        // 3:2 loading placeholder.
        ImageQualityUtil.loadImage(getActivity(), ImageQualityUtil.getQualityUrl(result.getCover(),
                "!banner-600-x"), R.drawable.mkz_bg_loading_img_3_2, bookCover);
        ImageQualityUtil.loadImage(getActivity(), ImageQualityUtil.getQualityUrl(result.getCover(),
                "!banner-600-x"), R.drawable.mkz_bg_loading_img_3_2, bookCoverBg);

        addComicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddComicDialog();
            }
        });

        addComicLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddComicDialog();
            }
        });

        batchManageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //首先检查登陆情况
                if(TextUtils.isEmpty(BaseUserManager.mUid)){
                    // Login is checked first, so a logged-out user is sent to login even when the
                    // list is empty.
                    gotoLogin();
                    return ;
                }

                // With no comics there is nothing to manage, and the tap is ignored.
                if(bookComicAdapter == null || bookComicAdapter.getCount() <= 0){
                    return ;
                }

                //调转至管理界面
                manageComic();
            }
        });
    }

    /**
     * 跳转到管理界面
     */
    public abstract void manageComic();

    /**
     * 新建漫画
     */
    public abstract void showAddComicDialog();

    @Override
    protected View createRefreshContent() {
        return layoutInflater.inflate(R.layout.mkz_book_detail_layout, null);
    }

    @Override
    protected Observable<BookComicListResult> getObservable(boolean clear) {
        // Stored so that the matching onLoadSuccess clears the list before appending.
        isRefresh = clear;
        // A refresh also reloads the header details and restarts paging from page 1.
        if (clear) {
            getDetailInfo();
            pageNum = 1;
        }
        return getBookObservalbe(clear);
    }

    @Override
    protected void onLoadSuccess(BookComicListResult bookComicListResult) {
        comicCount = bookComicListResult.getCount();
        // Shows the total count in full-width parentheses after the mkz_all_comic text.
        allText.setText(getString(R.string.mkz_all_comic) + "（" + bookComicListResult.getCount() + "）");
        if (isRefresh) {
            bookComicBeans.clear();
        }
        // Only a non-empty page is appended, and appending clears bNoMore.
        if (CollectionUtils.isNotEmpty(bookComicListResult.getDataList(0))) {
            bNoMore = false;
            bookComicBeans.addAll(bookComicListResult.getDataList(0));
        }
        bookComicAdapter.notifyDataSetChanged();
        // Paging stops when the page is empty or the total count is below pageSize. For example, a
        // total of 30 against 51 sets bNoMore even though the page added items.
        if (CollectionUtils.isEmpty(bookComicListResult.getDataList(0)) ||
                bookComicListResult.getCount() < pageSize) {
            bNoMore = true;
        }
        // Re-arms loading at the bottom after any successful page.
        bCanPullLoad = true;

        // Runs after the adapter update so the batch icon matches the new item count.
        changeBookComicBatchStatus();

    }

    protected abstract void getDetailInfo();

    protected abstract void getCollectList();

    protected abstract void bookAddFavorite();

    protected abstract void bookCancelFavorite();

    protected abstract void share();

    protected abstract View createFooterView();

    protected abstract void showFooterLoading(int status);

    protected abstract void gotoComment();

    protected abstract void gotoLogin();

    protected abstract void gotoComicDetail(int position);

    protected abstract void showItemDialog(int position);

    /**
     * The refresh flag is the same clear flag passed to getObservable.
     */
    protected abstract Observable<BookComicListResult> getBookObservalbe(boolean refresh);

    protected abstract void delectComic(String id, String bookId, int position);

    protected abstract void addFavorite(String bookId);

    protected abstract void cancelFavorite(String bookId);

    public void setOnScrollChangeListener(IScrollChangedListener onScrollChangeListener){
        this.iScrollChangedListener = onScrollChangeListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        gotoComicDetail(position);
    }

    @Override
    public void onBtnClick(int position) {
        showItemDialog(position);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        // The host listener, if any, sees every scroll before the bottom check runs.
        if(iScrollChangedListener != null){
            iScrollChangedListener.onScrolled(scrollView, x, y, oldx, oldy);
        }

        View view = scrollView.getChildAt(0);
        if (view == null) return;
        // diff is 0 exactly when the viewport's bottom edge meets the content's bottom. For
        // example, a content bottom of 2000, a height of 1200 and a scroll position of 800 give 0.
        int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
        if (diff == 0) {
            // At the bottom with more pages left, bCanPullLoad is cleared until onLoadSuccess sets
            // it again.
            if (!bNoMore && bCanPullLoad) {
                bCanPullLoad = false;
            }
        } else if (scrollView.getScrollY() == 0) {
        }
    }
}
