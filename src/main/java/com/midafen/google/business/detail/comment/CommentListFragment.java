/*
 * Shows a paged, pull-to-refresh list of comments for one object and carries back the changes made
 * on the screens it opens. newInstance stores objectId, type and isComic as arguments, and
 * onCreate reads them back. getCommentObservable fetches each page; on page 1 for a non-visitor it
 * combines the server page with comments stored locally for that user and object, putting local
 * ones the server has not returned first. loadSuccess and loadFailed switch a floating add-comment
 * button and the footer state. onActivityResult applies like, reply, login and new-comment
 * results, and like taps keep their row in fields that changeLikeComment and updateLikeView read
 * later.
 */
package com.midafen.google.business.detail.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.midafen.google.addpic.ViewPicActivity;
import com.midafen.google.bean.task.UserDailyTasks;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.novel.network.CommentCall;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.CommentAddResult;
import com.solmetec.library.base.bean.CommentBean;
import com.solmetec.library.base.bean.CommentListResult;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.comment.db.CommentDbUtils;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func2;

/**
 * 评论列表
 */
public class CommentListFragment extends BaseCommentListFragment<CommentListResult> implements View.OnClickListener {

    /**
     * Argument key for isComic, with the same text as the key CommentReplyListActivity uses for
     * the same flag.
     */
    public static final String COMMENT_IS_COMIC = "comment_is_comic";
    /**
     * Read in onCreate with true as the default when the key is missing, then passed to the
     * adapter and to every screen this fragment opens.
     */
    public boolean isComic;

    /**
     * Request codes for activities started through the host activity; onActivityResult branches on
     * them.
     */
    public static final int REQUEST_CODE_REPLY_LIST = 1301;
    public static final int REQUEST_CODE_LIKE_LOGIN = 1302;
    public static final int REQUEST_CODE_ADD_COMMENT = 1303;
    public static final int REQUEST_CODE_COMMENT_LOGIN = 1304;

    private static final String ARGS_COMIC_ID = "args_comic_id";
    private static final String ARGS_TYPE = "type";

    private View addCommentView;
    /**
     * Row position and view of the last tapped like button, kept across the login round trip so
     * the pending like can be replayed afterwards.
     */
    private int clickLikePosition;
    private View clickLikeView;
    /**
     * Comment last opened or reported; onMainEvent removes it from the list when an event carries
     * its id.
     */
    private CommentBean mCurrentCommentBean;
    /**
     * Optional listener that receives the result's count after every successful load.
     */
    private LoadSuccessCallBack loadSuccessCallBack;

    public void setLoadSuccessCallBack(LoadSuccessCallBack loadSuccessCallBack) {
        this.loadSuccessCallBack = loadSuccessCallBack;
    }

    /**
     * Arguments survive fragment recreation, so the id, type and comic flag are passed this way
     * rather than set on fields directly.
     */
    public static CommentListFragment newInstance(String objectId, String type, boolean isComic) {
        CommentListFragment commentListFragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_COMIC_ID, objectId);
        bundle.putString(ARGS_TYPE, type);
        bundle.putBoolean(COMMENT_IS_COMIC, isComic);
        commentListFragment.setArguments(bundle);
        return commentListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, objectId and type keep the values they already had and isComic stays
        // false.
        if (getArguments() != null) {
            objectId = getArguments().getString(ARGS_COMIC_ID);
            type = getArguments().getString(ARGS_TYPE);
            isComic = getArguments().getBoolean(COMMENT_IS_COMIC, true);
        }
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        return layoutInflater.inflate(com.caldatec.google.R.layout.mkz_fragment_comment_list, parent, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The list view is looked up before super.onViewCreated runs, so the base setup finds
        // pullToRefreshListView already assigned.
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(com.midafen.novel.R.id.pull_to_refresh);
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        // Builds a 50 x 60 dp floating button placed 15 dp from the bottom-right corner of
        // rootLayout; it stays invisible until a page loads.
        ImageView addCommentView = new ImageView(context);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(DisplayUtils.dip2px(context, 50), DisplayUtils.dip2px(context, 60));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = DisplayUtils.dip2px(context, 15);
        params.bottomMargin = DisplayUtils.dip2px(context, 15);
        addCommentView.setImageResource(com.caldatec.google.R.drawable.mkz_ic_comment_release);
        addCommentView.setOnClickListener(this);
        addCommentView.setVisibility(View.INVISIBLE);
        this.addCommentView = addCommentView;
        rootLayout.addView(addCommentView, params);
        // Paired with the unregister in onDestroyView, so events arrive only while this view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean eventBusMsgBean) {
        if (eventBusMsgBean != null) {
            int code = eventBusMsgBean.getCode();
            if (code == 203 && mCurrentCommentBean != null) {
                String commentId = eventBusMsgBean.getMsg();
                // An empty or missing id is ignored and the remembered comment is kept.
                if (!StringUtils.isNotEmpty(commentId)) {
                    return;
                }
                if (mCurrentCommentBean.getCommentId().equals(commentId)) {
                    getAdapter().getData().remove(mCurrentCommentBean);
                    getAdapter().notifyDataSetChanged();
                    mCurrentCommentBean = null;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void loadFailed(Throwable throwable, boolean isRefresh, boolean isNext) {
        super.loadFailed(throwable, isRefresh, isNext);
        // A failed load hides the add-comment button again.
        if (addCommentView != null) {
            addCommentView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void loadSuccess(CommentListResult commentListResult, boolean isRefresh) {
        super.loadSuccess(commentListResult, isRefresh);
        // Picks one of three footer states: more pages gives the loading footer, no more pages but
        // some rows gives the no-more footer, and no rows gives FOOTER_NULL without adding the
        // footer. The count check keeps the footer from being added twice.
        if (hasNext()) {
            if (getListView().getFooterViewsCount() == 0) {
                getListView().addFooterView(footerView);
            }
            showFooterLoading(FOOTER_LOADING);
        } else if (CollectionUtils.isNotEmpty(dataList)) {
            if (getListView().getFooterViewsCount() == 0) {
                getListView().addFooterView(footerView);
            }
            showFooterLoading(FOOTER_NO_MORE);
        } else {
            showFooterLoading(FOOTER_NULL);
        }
        if (addCommentView != null) {
            addCommentView.setVisibility(View.VISIBLE);
        }
        if (loadSuccessCallBack != null) {
            // The count is the server total, or the local list size when the server page was empty
            // and only local comments were returned.
            loadSuccessCallBack.loadSuccess(commentListResult.getCount());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_REPLY_LIST) {
            // Changes from the reply screen are applied to the row at the returned position. The
            // like count is applied only if that extra is present, and the reply list only if it
            // is not empty.
            if (resultCode == Activity.RESULT_OK && data.hasExtra(CommentReplyListActivity.EXTRA_POSITION)) {
                int pos = data.getIntExtra(CommentReplyListActivity.EXTRA_POSITION, 0);
                if (getAdapter() instanceof CommentListAdapter) {
                    CommentListAdapter adapter = (CommentListAdapter) getAdapter();
                    if (data.hasExtra(CommentReplyListActivity.EXTRA_LIKE_COUNT)) {
                        int likeCount = data.getIntExtra(CommentReplyListActivity.EXTRA_LIKE_COUNT, 0);
                        adapter.updateLikeStatus(pos, likeCount);
                    }
                    if (data.hasExtra(CommentReplyListActivity.EXTRA_COMMENT_LIST)) {
                        List<CommentBean> replayList =
                                (List<CommentBean>) data.getSerializableExtra(CommentReplyListActivity.EXTRA_COMMENT_LIST);
                        if (!CollectionUtils.isEmpty(replayList)) {
                            adapter.updateCommentReplyList(pos, replayList);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_LIKE_LOGIN) {
            // After a login started from a like tap returns result code 32, the pending like is
            // sent for the stored row and like states are refreshed for the user who is now logged
            // in.
            if (resultCode == 32) {
                changeLikeComment();
                if (getAdapter() instanceof CommentListAdapter) {
                    CommentListAdapter adapter = (CommentListAdapter) getAdapter();
                    adapter.updateLikeStatusForLogin();
                }
            }
        } else if (requestCode == REQUEST_CODE_COMMENT_LOGIN) {
            // A login started from the add-comment button only refreshes like states; the
            // add-comment screen is not opened.
            if (resultCode == 32) {
                if (getAdapter() instanceof CommentListAdapter) {
                    CommentListAdapter adapter = (CommentListAdapter) getAdapter();
                    adapter.updateLikeStatusForLogin();
                }
            }
        } else if (requestCode == REQUEST_CODE_ADD_COMMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // The daily comment task is checked before the returned comment is added to the
                // list.
                UserDailyTasks.checkTaskStatus((BaseRxActivity) getActivity(), UserDailyTasks.TaskType.COMMENT);
                CommentBean commentBean = (CommentBean) data.getSerializableExtra("comment");
                if (getAdapter() instanceof CommentListAdapter) {
                    CommentListAdapter adapter = (CommentListAdapter) getAdapter();
                    adapter.updateExtraComment(commentBean);
                } else {
                    // Emptiness is read before the new adapter is attached, because attaching it
                    // changes the answer; setState(1) is called only when the list was empty
                    // beforehand.
                    boolean empty = isEmpty();
                    CommentListAdapter adapter = (CommentListAdapter) createAdapter();
                    adapter.updateExtraComment(commentBean);
                    setListAdapter(adapter);
                    if (empty) {
                        setState(1);
                    }
                }
            }
        }
    }

    @Override
    protected void clickSendComment() {
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        View view = super.createDefaultEmptyView(parent);
        ImageView imgView = view.findViewById(com.midafen.novel.R.id.empty_img);
        imgView.setImageResource(com.caldatec.google.R.drawable.mkz_default_commentnull);
        ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            final LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams) layoutParams;
            imgLp.topMargin = DisplayUtils.dip2px(getContext(), 60);
            imgView.setLayoutParams(imgLp);
        }
        TextView infoView = (TextView) view.findViewById(com.velneren.R.id.empty_text);
        infoView.setText(com.velneren.R.string.mkz_load_data_comment_list_empty);
        TextView btnView = (TextView) view.findViewById(com.midafen.novel.R.id.empty_action_text);
        btnView.setText(com.velneren.R.string.mkz_please_comment);
        return view;
    }

    @Override
    protected Observable<CommentListResult> getCommentObservable(final int pageStart, int pageSize) {
        getContext();
        // A missing user id becomes "0" and a missing sign becomes an empty string, so the request
        // always carries both values.
        String userId = UserManager.getUserUid();
        if (TextUtils.isEmpty(userId)) {
            userId = "0";
        }
        String userToken = UserManager.getUserSign();
        if (TextUtils.isEmpty(userToken)) {
            userToken = "";
        }
        Observable<CommentListResult> originObserver =
                CommentCall.obtain().getCommentList(userId,userToken, objectId, pageStart, pageSize, type, "1");
        // Only page 1 is merged with local comments; visitors and later pages get the server
        // result unchanged.
        if (pageStart == 1) {
            if (UserManager.getInstance().isVisitor()) {
                return originObserver;
            } else {
                // fromCallable defers the database read until subscription, so it runs with the
                // network request rather than when the observable is built.
                Observable<List<CommentBean>> localObservable = Observable.fromCallable(new Callable<List<CommentBean>>() {
                    @Override
                    public List<CommentBean> call() {
                        return CommentDbUtils.getComment(UserManager.getInstance().getUid(), objectId);
                    }
                });
                // zip waits for both sources. Example: server ids [A, B] and local ids [C, A] give
                // [C, A, B], because the local A is dropped as a duplicate. The server count is
                // kept, so local extras do not change the total.
                return Observable.zip(originObserver, localObservable, new Func2<CommentListResult, List<CommentBean>, CommentListResult>() {
                    @Override
                    public CommentListResult call(CommentListResult commentRecord, List<CommentBean> localComments) {
                        if (CollectionUtils.isEmpty(localComments)) {
                            return commentRecord;
                        } else {
                            List<CommentBean> originComments = commentRecord.getDataList(pageStart);
                            if (CollectionUtils.isEmpty(originComments)) {
                                // When the server page is empty, the local comments alone form the
                                // page and their size is the count.
                                return new CommentListResult(localComments, localComments.size());
                            }
                            List<CommentBean> dataList = new ArrayList<>();
                            for (CommentBean localComment : localComments) {
                                boolean findSameIdComment = false;
                                for (CommentBean originComment : originComments) {
                                    if (TextUtils.equals(localComment.getCommentId(), originComment.getCommentId())) {
                                        findSameIdComment = true;
                                        break;
                                    }
                                }
                                if (!findSameIdComment) {
                                    dataList.add(localComment);
                                }
                            }
                            dataList.addAll(originComments);
                            return new CommentListResult(dataList, commentRecord.getCount());
                        }
                    }
                });
            }
        } else {
            return originObserver;
        }
    }

    @Override
    protected BaseListAdapter<CommentBean> createAdapter() {
        // Builds the adapter and attaches listeners for likes, images and reports; the fragment's
        // fields connect these listeners to later callbacks.
        CommentListAdapter adapter =
                new CommentListAdapter(getActivity(), glide, objectId, false, type, isComic);

        adapter.setCommentLikeListener(new CommentListAdapter.CommentLikeListener() {
            @Override
            public void onClick(View view, int position, CommentBean commentBean) {
                // Stored before the login check so the same row can be liked once login returns.
                clickLikePosition = position;
                clickLikeView = view;
                if (UserManager.getInstance().isLogin()) {
                    changeLikeComment();
                } else {
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class),
                            REQUEST_CODE_LIKE_LOGIN);
                }
            }

        });

        adapter.setCommentImageListner(new CommentListAdapter.CommentImageListner() {
            @Override
            public void onClick(View view, int position, CommentBean commentBean) {

                // Opens the image viewer, scaling up from the centre of the tapped view.
                Intent intent = new Intent(getActivity(), ViewPicActivity.class);
                intent.putExtra("url", commentBean.getImage());

                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
                ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
            }
        });

        adapter.setCommentReportListener(new CommentListAdapter.CommentReportListner() {
            @Override
            public void onClick(View view, int position, CommentBean commentBean) {
                // Remembered so that a later removal event with this id can delete the row.
                mCurrentCommentBean = commentBean;
                new CommentReportPupupWindow(getActivity(), commentBean.getCommentId(), commentBean.getUid())
                        .showInBottom(view, "0");
            }
        });
        return adapter;
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position) {
        // The position is passed on and returned by the reply screen, so its results update the
        // same row.
        mCurrentCommentBean = (CommentBean) getAdapter().getItem(position);
        Intent intent = CommentReplyListActivity.genIntent(getContext(), objectId, position, mCurrentCommentBean, type, isComic);
        getActivity().startActivityForResult(intent, REQUEST_CODE_REPLY_LIST);
    }

    /**
     * Disables the like view until updateLikeView enables it again, which blocks repeat taps while
     * the request runs. It passes the row's current liked flag and its id to the base-class
     * overload.
     */
    private void changeLikeComment() {
        if (getAdapter() instanceof CommentListAdapter) {
            CommentListAdapter adapter = (CommentListAdapter) getAdapter();
            CommentBean commentBean = (CommentBean) adapter.getItem(clickLikePosition);
            clickLikeView.setEnabled(false);
            changeLikeComment(commentBean.isMyLike(), commentBean.getCommentId());
        }
    }

    @Override
    protected void updateLikeView(Throwable throwable, boolean isLiked) {
        // The like view is enabled again whether the request failed or not; the row's like state
        // changes only on success.
        if (clickLikeView != null) {
            clickLikeView.setEnabled(true);
        }
        if (throwable == null && getAdapter() instanceof CommentListAdapter) {
            CommentListAdapter adapter = (CommentListAdapter) getAdapter();
            adapter.updateLikeStatus(clickLikePosition, isLiked);
        }
    }

    @Override
    protected void updateReplyComment(Throwable throwable, CommentAddResult result, String content) {
        // The server message is shown as a toast. On success, the returned comment is filled with
        // the current user's id, name (the nickname, or the username when the nickname is empty),
        // avatar, the sent content and the VIP and identify flags.
        if (throwable == null) {
            MkzDialogUtils.showToast(getContext(), result.getMessage(), false);
            if (getAdapter() instanceof CommentListAdapter) {
                if (result.isSuccess()) {
                    if (result.isSuccess()) {
                        UserManager userManager = UserManager.getInstance();
                        CommentBean commentBean = result.getData();
                        commentBean.setUid(userManager.getUid());
                        String nickname = userManager.getUserInfo().getNickname();
                        commentBean.setUsername(TextUtils.isEmpty(nickname) ? userManager.getUserInfo().getUsername() : nickname);
                        commentBean.setAvatar(userManager.getUserInfo().getAvatar());
                        commentBean.setContent(content);
                        commentBean.setIsVip(userManager.isVip());
                        commentBean.setIsIdentify(userManager.getUserInfo().isIdentify());
                        List<CommentBean> newDataList = new ArrayList<>();
                        newDataList.add(commentBean);
                    }
                }
            }
        }
    }

    @Override
    protected void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onClick(View v) {
        if (v == addCommentView) {
            if (UserManager.getInstance().isLogin()) {
                Intent intent = AddCommentActivity.genIntent(getContext(), objectId, type, isComic);
                getActivity().startActivityForResult(intent, REQUEST_CODE_ADD_COMMENT);
            } else {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getActivity().startActivityForResult(intent, REQUEST_CODE_COMMENT_LOGIN);
            }
        }
    }

    /**
     * Lets the host learn the comment count after each successful load.
     */
    public interface LoadSuccessCallBack {
        void loadSuccess(int count);
    }
}
