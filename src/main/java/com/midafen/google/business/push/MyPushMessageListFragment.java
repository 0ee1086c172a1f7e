/*
 * Loads the signed-in user's push messages from the server page by page, opens a related screen
 * when an item is tapped, and reports the read state of the loaded list to the host. Each page
 * comes from getObservable and passes through getDataResult into the base list fragment. After
 * every successful load, calcReadStatus counts unread items off the main thread and fires one
 * MsgReadListener callback. A row tap routes by the message's type code and then goes through
 * markAsRead, while markAllMsgRead sends a single request for every message behind a progress
 * dialog.
 */
package com.midafen.google.business.push;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.midafen.google.addpic.ViewPicActivity;
import com.midafen.google.base.fragment.BasePageListFragment;
import com.midafen.google.bean.MyPushMessage;
import com.midafen.google.bean.PageDataList;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.detail.comment.CommentListActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.home.UserHomeActivity;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.BaseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Also serves as the adapter's MessageOpListener, so avatar and picture taps inside a row come
 * back here, while whole-row taps arrive through onItemClick.
 */
public class MyPushMessageListFragment extends
        BasePageListFragment<MyPushMessage, PageDataList<MyPushMessage>, PageDataList<MyPushMessage>>
        implements MessageListAdapter.MessageOpListener {

    /**
     * Set in createAdapter and shared by the click, read-status and mark-all code; it may still be
     * null before the base class builds the adapter, hence the null checks in calcReadStatus and
     * markAllMsgRead.
     */
    MessageListAdapter msgListAdapter;
    /**
     * Obtained in onCreate and supplies the uid and sign for every server request here, so no
     * request may run before onCreate.
     */
    UserManager userManager;
    /**
     * Held only between onAttach and onDetach, so every callback site checks it for null and
     * silently skips the notification when it is missing.
     */
    MsgReadListener msgReadListener;

    @Override
    public void viewUserInfo(String uid) {
        Intent intent = UserHomeActivity.genIntent(uid, false);
        getContext().startActivity(intent);
    }

    /**
     * Opens the full picture screen with the original URL under the "url" extra, scaling it up
     * from the centre of the tapped view (a 200-pixel-wide view starts at x = 100) and from zero
     * size.
     */
    @Override
    public void viewCommentImage(View view, String originPicUrl, int position, MyPushMessage bean) {
        Intent intent = new Intent(getActivity(), ViewPicActivity.class);
        intent.putExtra("url", originPicUrl);
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat
                .makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
        ActivityCompat.startActivity(getActivity(), intent, activityOptions.toBundle());
    }

    /**
     * Implemented by the hosting screen, which gets exactly one of these calls after each count in
     * calcReadStatus, or onAllMsgRead(true) after mark-all succeeds.
     */
    public interface MsgReadListener {
        void onAllMsgRead(boolean markManully);

        void onAllMsgUnread();

        void onMsgPartiallyRead();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = UserManager.getInstance();
    }

    /**
     * Prefers the attached context, then falls back to the activity; if neither implements the
     * interface the listener stays null and read-state updates are dropped.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MsgReadListener) {
            this.msgReadListener = (MsgReadListener) context;
        } else if (getActivity() instanceof MsgReadListener) {
            this.msgReadListener = (MsgReadListener) getActivity();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.msgReadListener = null;
    }

    /**
     * The first load and load-more use the same request: isPullUpRefresh is ignored, page and
     * pageSize are passed through, and the final argument is fixed at 0.
     */
    @Override
    protected Observable<PageDataList<MyPushMessage>> getObservable(boolean isPullUpRefresh, int page, int pageSize) {
        return MkzRetrofit.getInstance(getContext()).getMyPushMessage(userManager.getUid(), userManager.getSign(), page, pageSize, 0);
    }

    @Override
    protected View createDefaultEmptyView(ViewGroup parent) {
        MyMessageActivity.setisHasMsg(true);//显示无动态消息
        View emptyView = super.createDefaultEmptyView(parent);
        ((ImageView) emptyView.findViewById(com.midafen.novel.R.id.empty_img)).setImageResource(com.caldatec.google.R.drawable.mkz_default_messagenull);
        ((TextView) emptyView.findViewById(com.velneren.R.id.empty_text)).setText(com.midafen.novel.R.string.mkz_no_message);
        ((TextView) emptyView.findViewById(com.midafen.novel.R.id.empty_action_text)).setText(com.midafen.novel.R.string.mkz_no_message_action);
        return emptyView;
    }

    @Override
    protected BaseListAdapter<MyPushMessage> createAdapter() {
        msgListAdapter = new MessageListAdapter(getContext(), this);
        return msgListAdapter;
    }

    /**
     * Recounts after every page, including load-more, with markedManully false because the change
     * came from the server rather than a user action.
     */
    @Override
    protected void onLoadSuccess(PageDataList<MyPushMessage> result, boolean isLoadMore) {
        super.onLoadSuccess(result, isLoadMore);
        calcReadStatus(false);
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position) {
        // Types other than the three below open nothing but still reach markAsRead; missing extras
        // default to "" and the helpers then skip navigation.
        final MyPushMessage msg = msgListAdapter.getItem(position);
        final String msgType = msg.getType();
        switch (msgType) {
            case "301":
                showUserHome(msg.getExtra("uid", ""));
                break;
            case "901":
                showComicDetail(msg.getExtra("comic_id", ""));
                break;
            case "109":
                viewCommentReply(msg.getExtra("comic_id", ""));
                break;
        }
        markAsRead(msg);
    }

    private void showUserHome(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            Intent intent = UserHomeActivity.genIntent(uid, false);
            startActivity(intent);
        }
    }

    private void showComicDetail(String comicId) {
        if (!TextUtils.isEmpty(comicId)) {
            Intent intent = ComicDetailActivity.genIntent(comicId);
            startActivity(intent);
        }
    }

    private void viewCommentReply(String comicId) {
        if (!TextUtils.isEmpty(comicId)) {
            // Opens the comment list for the comic with the fixed arguments 0, "101" and true.
            Intent intent = CommentListActivity.genIntent(getActivity(), comicId, 0, "101", true);
            startActivity(intent);
        }
    }

    private void markAsRead(final MyPushMessage msg) {
        if (!msg.isRead()) {
            return;
        }
        // The request runs on the io thread and its result is handled on the main thread through
        // the base class's avoidStateLoss transformer.
        MkzRetrofit.getInstance(getContext()).markPushMessageRead(userManager.getUid(), userManager.getSign(), msg.getId())
                .compose(this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        if (baseResult.isSuccess()) {
                            // Every adapter item with a matching id is updated, so a message that
                            // appears on several pages changes everywhere, and the recount
                            // afterwards passes true.
                            for (MyPushMessage item : msgListAdapter.getData()) {
                                if (msg.getId().equals(item.getId())) {
                                    item.markAsRead();
                                }
                            }
                            msgListAdapter.notifyDataSetChanged();
                            calcReadStatus(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    private void calcReadStatus(final boolean markedManully) {
        // Copies the adapter data on the main thread so the background count never iterates the
        // live list while pages are appended; with no adapter or no data it returns without
        // notifying the listener.
        final List<MyPushMessage> data = new ArrayList<>();
        if (msgListAdapter != null && msgListAdapter.getData() != null) {
            data.addAll(msgListAdapter.getData());
        }
        if (data.isEmpty()) {
            return;
        }
        // Counts on the computation scheduler and dispatches on the main thread; for example, 15
        // items with 4 unread match neither 15 nor 0, so onMsgPartiallyRead fires.
        Observable
                .fromCallable(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        int unreadCount = 0;
                        for (MyPushMessage item : data) {
                            if (!item.isRead()) {
                                unreadCount++;
                            }
                        }
                        return unreadCount;
                    }
                })
                .compose(this.<Integer>avoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer unreadCount) {
                        if (unreadCount == data.size()) {
                            if (msgReadListener != null) {
                                msgReadListener.onAllMsgRead(markedManully);
                            }
                        } else if (unreadCount == 0) {
                            if (msgReadListener != null) {
                                msgReadListener.onAllMsgUnread();
                            }
                        } else {
                            if (msgReadListener != null) {
                                msgReadListener.onMsgPartiallyRead();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * The progress dialog is shown before the request and dismissed on every outcome: success, a
     * non-success result and an error.
     */
    public void markAllMsgRead() {
        final Context context = getContext();
        final Dialog progressDialog = MkzDialogUtils.showProgressDialog(getContext(), "", true, null);
        MkzRetrofit.getInstance(context).markAllPushMessageRead(userManager.getUid(), userManager.getSign())
                .compose(this.<BaseResult>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        // On a non-success result the local list and the listener are left
                        // untouched; only the dialog closes.
                        if (baseResult.isSuccess()) {
                            if (msgListAdapter != null) {
                                msgListAdapter.markAllMsgRead();
                            }
                            if (msgReadListener != null) {
                                msgReadListener.onAllMsgRead(true);
                            }
                        }
                        MkzDialogUtils.dismissDialog(progressDialog);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        MkzDialogUtils.dismissDialog(progressDialog);
                    }
                });
    }

    @Override
    protected PageDataList<MyPushMessage> getDataResult(PageDataList<MyPushMessage> pageDataList) {
        return pageDataList;
    }

    @Override
    protected int pageSize() {
        // Fifteen items per page, handed to getObservable as pageSize.
        return 15;
    }
}
