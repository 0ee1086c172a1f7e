/*
 * Paged comment list shared by subclasses that supply the request (getCommentObservable) and the
 * UI reactions to like and reply results (updateLikeView, updateReplyComment). Loading, paging and
 * empty handling come from BasePageListFragment; this class runs each page request on an IO
 * thread, returns results on the main thread, and uses 15 items per page unless setPageSize
 * changes it. Like/unlike and reply calls use the uid, sign and the objectId/type fields
 * subclasses set. It also controls animated emotion images inside rows: paused during fling
 * scrolling, resumed when slow or idle, and cleared when rows are recycled or the fragment is
 * destroyed.
 */
package com.midafen.google.business.detail.comment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.midafen.google.business.detail.comment.face.FaceImageGetter;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.novel.network.CommentCall;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.CommentAddResult;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.base.bean.PageData;
import com.solmetec.library.base.fragment.BasePageListFragment;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 评论列表
 */
public abstract class BaseCommentListFragment<T extends PageData<CommentBean>> extends BasePageListFragment<CommentBean, T, T> {
    /**
     * Glide request manager bound to the fragment's context, created in onCreate for subclasses to
     * load images.
     */
    protected RequestManager glide;
    protected String objectId;
    protected String comicAuthor;
    protected String type;
    /**
     * Page size returned by pageSize(); defaults to 15, changeable by setPageSize.
     */
    private int PAGE_SIZE = 15;

    /**
     * Commands passed to operateGifView to choose which FaceImageGetter call is made.
     */
    private static final int TYPE_CLEAR_GIF = 1;
    private static final int TYPE_PAUSE_GIF = 2;
    private static final int TYPE_RESUME_GIF = 3;

    public BaseCommentListFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glide = Glide.with(getContext());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDividerHeight(1);
        getListView().setSelector(com.midafen.novel.R.color.mkz_divider1);
        getListView().setSelector(new ColorDrawable(0));

        // Rows moved to the scrap heap have their GIFs cleared so a reused row does not keep
        // animating old content.
        getListView().setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                operateGifView(view, TYPE_CLEAR_GIF);
            }
        });

        addOnScrollListener(new AbsListView.OnScrollListener() {
            // True only while the list is in fling state; onScroll reads it to pause or resume.
            boolean isFastScroll;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any state other than fling (touch scroll or idle) clears the flag, so onScroll
                // resumes GIFs.
                isFastScroll = scrollState == SCROLL_STATE_FLING;
                if (scrollState == SCROLL_STATE_IDLE) {
                    operateListGifView(TYPE_RESUME_GIF);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (isFastScroll) {
                    //快速滚动的时候暂停gif
                    operateListGifView(TYPE_PAUSE_GIF);
                } else {
                    operateListGifView(TYPE_RESUME_GIF);
                }
            }
        });
        // Pull-to-refresh is turned off for every comment list.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected boolean isEmpty() {
        // Only a CommentListAdapter with zero rows counts as empty; other adapters defer to the
        // base rule.
        if (getAdapter() instanceof CommentListAdapter) {
            int count = getAdapter().getCount();
            //这里只有通用评论的时候才要空页面
            return count == 0;
        }
        return super.isEmpty();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and clears any GIFs still in visible rows when the fragment goes away.
        operateListGifView(TYPE_CLEAR_GIF);
    }

    @Override
    protected void loadFailed(Throwable throwable, boolean isRefresh, boolean isLocal) {
        super.loadFailed(throwable, isRefresh, isLocal);
    }

    @Override
    protected T getDataResult(T data) {
        return data;
    }

    @Override
    protected void loadSuccess(T data, boolean isRefresh) {
        super.loadSuccess(data, isRefresh);
    }


    @Override
    protected int pageSize() {
        return PAGE_SIZE;
    }

    @Override
    protected Observable<T> getObservable(final boolean isRefresh, int nextPages, int pageCount) {
        Observable<T> observable = getCommentObservable(nextPages, pageCount);
        // avoidStateLoss is applied before the scheduler steps; the request runs on IO and results
        // arrive on the main thread.
        return observable.compose(this.<T>avoidStateLoss()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Subclasses return the request for the given page position and size; threading is added by
     * getObservable.
     */
    protected abstract Observable<T> getCommentObservable(int nextPages, int pageCount);

    /**
     * 更新关于like相关的信息
     *
     * @param throwable
     * @param isLike
     */
    protected abstract void updateLikeView(Throwable throwable, boolean isLike);

    /**
     * 点赞或者取消点赞
     *
     * @param isLiked   true：当前已点赞，需要取消点赞
     *                  false：当前没点赞，请求服务器去点赞
     * @param commentId
     */
    protected void changeLikeComment(final boolean isLiked, String commentId) {
        final UserManager userManager = UserManager.getInstance();
        // The like state sent in decides the call: true cancels the like, false adds one.
        if (isLiked) {
            //已点赞操作 需要去取消点赞
            CommentCall.obtain().cancelCommentLike(userManager.getUid(), userManager.getSign(), objectId, commentId, type)
                    .compose(this.<BaseResult>avoidStateLoss()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResult>() {
                        @Override
                        public void call(BaseResult result) {
                            if (result.isSuccess()) {
                                // Only a successful result updates the view; an unsuccessful one
                                // is silently ignored.
                                updateLikeView(null, false);
                                MkzDialogUtils.showToast(getContext(), result.getMessage(), false);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On error the throwable goes to the subclass together with the state
                            // that was being set, so it can roll back.
                            updateLikeView(throwable, false);
                            MkzDialogUtils.showToast(getContext(), com.midafen.novel.R.string.mkz_comment_cancel_like_failure, false);
                        }
                    });
        } else {
            CommentCall.obtain().addCommentLike(userManager.getUid(), userManager.getSign(), objectId, commentId, type)
                    .compose(this.<BaseResult>avoidStateLoss()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResult>() {
                        @Override
                        public void call(BaseResult result) {
                            // Result code "199" is also treated as liked, so the view is set as
                            // for success.
                            if (result.isSuccess() || "199".equals(result.getCode())) {
                                updateLikeView(null, true);
                                MkzDialogUtils.showToast(getContext(), result.getMessage(), false);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            updateLikeView(throwable, true);
                            MkzDialogUtils.showToast(getContext(), com.midafen.novel.R.string.mkz_comment_submit_like_failure, false);
                        }
                    });
        }
    }

    /**
     * Must be called before pages are requested to take effect for them.
     */
    public void setPageSize(int pageSize) {
        PAGE_SIZE = pageSize;
    }

    /**
     * 更新回复评论信息
     *
     * @param source
     * @param object
     * @param content
     */
    protected abstract void updateReplyComment(Throwable source, CommentAddResult object, String content);

    /**
     * 执行回复评论
     *
     * @param commentId
     * @param inputContent
     */
    protected void addReplyComment(final String commentId, final String inputContent) {
        UserManager userManager = UserManager.getInstance();
        // Sends the reply under objectId and type; the target comment is commentId.
        CommentCall.obtain().addReplyComment(userManager.getUid(), userManager.getSign(), objectId, commentId, inputContent, type)
                .compose(this.<CommentAddResult>avoidStateLoss())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CommentAddResult>() {
                    @Override
                    public void call(CommentAddResult commentAddResult) {
                        // The result is forwarded whether or not it reports success; the subclass
                        // decides what to show.
                        updateReplyComment(null, commentAddResult, inputContent);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors pass a null result with the throwable, so subclasses tell the two
                        // cases apart by which argument is null.
                        updateReplyComment(throwable, null, inputContent);
                        MkzDialogUtils.showToast(getContext(), com.midafen.novel.R.string.mkz_comment_reply_failure, false);
                    }
                });
    }

    /**
     * 打开评论输入页
     */
    protected abstract void clickSendComment();

    /**
     * Applies the GIF command to list children for positions 0 up to the adapter count; getChildAt
     * gives null past the visible rows, which operateGifView skips.
     */
    private void operateListGifView(int type) {
        if (getAdapter() instanceof CommentListAdapter) {
            for (int i = 0; i < getAdapter().getCount(); i++) {
                operateGifView(getListView().getChildAt(i), type);
            }
        }
    }

    /**
     * Acts only on row views tagged with a CommentListAdapter.Holder that has a content text view;
     * any other view is left alone.
     */
    private void operateGifView(View view, int type) {
        if (view != null) {
            Object tag = view.getTag();
            if (tag instanceof CommentListAdapter.Holder) {
                TextView textView = ((CommentListAdapter.Holder) tag).contentTextView;
                if (textView != null) {
                    // The text view hosts the animated emotion images, so the GIF calls act on it
                    // directly.
                    if (type == TYPE_CLEAR_GIF) {
                        FaceImageGetter.clearGifInsideView(textView);
                    } else if (type == TYPE_RESUME_GIF) {
                        FaceImageGetter.resumeGif(textView);
                    } else if (type == TYPE_PAUSE_GIF) {
                        FaceImageGetter.pauseGif(textView);
                    }
                }
            }
        }
    }

}
