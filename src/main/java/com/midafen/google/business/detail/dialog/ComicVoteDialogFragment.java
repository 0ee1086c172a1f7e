/*
 * Shows a bottom dialog where the user picks 1, 2 or 5 monthly tickets and votes them to a comic.
 * onCreate reads the arguments built by newInstance. onViewCreated then fills in the cover, the
 * name, the current vote count and the user's ticket balance, and sets up a three-cell
 * VoteAdapter. Each change of selection calls onSelectionChanged, which enables the vote button
 * only when the balance covers the chosen amount. The vote button sends the request through
 * MkzRetrofit and, on success, refreshes the funds and tells the parent or target fragment through
 * Callback; the charge button closes the dialog and opens BuyTicketActivity.
 */
package com.midafen.google.business.detail.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.base.fragment.BaseDialogFragment;
import com.midafen.google.bean.ComicDetail;
import com.midafen.google.bean.task.UserDailyTasks;
import com.midafen.google.business.pay.BuyTicketActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ComicVoteDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String ARG_COMIC = "comic";
    private static final String ARG_SOURCE = "source";

    /**
     * The host to notify after a successful vote. onAttach sets it from the parent fragment first,
     * else from the target fragment, and onDetach clears it, so it may be null.
     */
    private Callback callback;
    private RecyclerView mVoteRecycler;
    private TextView mMonthTicketView;
    private TextView mVoteView;
    /**
     * Kept so that voteComic and onSelectionChanged can read the selected amount; initVoteItems
     * assigns it, so both methods need onViewCreated to have run.
     */
    private VoteAdapter mAdapter;

    private ComicBean mComicBean;
    private String mSource;

    /**
     * The layout entries (bottom gravity, match-parent width, wrap-content height) go into the
     * same bundle as the comic and the source under plain string keys; this class reads back only
     * the comic and the source.
     */
    public static ComicVoteDialogFragment newInstance(@NonNull ComicBean comicBean, String source) {
        ComicVoteDialogFragment dialogFragment = new ComicVoteDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("gravity", Gravity.BOTTOM);
        bundle.putInt("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        bundle.putInt("width", ViewGroup.LayoutParams.MATCH_PARENT);
        bundle.putString(ARG_SOURCE, source);
        bundle.putSerializable(ARG_COMIC, comicBean);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment wins when both it and the target fragment implement Callback; when
        // neither does, the vote still runs but no host is told about it.
        if (getParentFragment() instanceof Callback) {
            callback = (Callback) getParentFragment();
        } else if (getTargetFragment() instanceof Callback) {
            callback = (Callback) getTargetFragment();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; a fragment built any other way has no bundle
        // and fails here.
        Bundle arguments = getArguments();
        mSource = arguments.getString(ARG_SOURCE);
        mComicBean = (ComicBean) arguments.getSerializable(ARG_COMIC);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.caldatec.google.R.layout.mkz_dialog_vote_comic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(com.caldatec.google.R.id.tv_title)).setText(com.midafen.novel.R.string.mkz_title_vote);
        mVoteRecycler = (RecyclerView) view.findViewById(com.caldatec.google.R.id.vote_recycler);
        mMonthTicketView = (TextView) view.findViewById(com.caldatec.google.R.id.tv_month_ticket);
        view.findViewById(com.caldatec.google.R.id.btn_charge).setOnClickListener(this);
        mVoteView = (TextView) view.findViewById(com.caldatec.google.R.id.btn_vote);
        mVoteView.setOnClickListener(this);
        // These bindings run only after every view has been looked up. initVoteItems must come
        // before the status subscription, because the subscription's handler calls
        // onSelectionChanged, which reads mAdapter.
        bindComic(view);
        bindAccount();
        //投票数据选择
        initVoteItems();
        //登录状态变化
        UserManager.getInstance().getStatusObservable().compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        // Only status value 3 triggers a refresh: the balance text is rebuilt and
                        // the vote button is checked again against the new balance. The
                        // subscription lasts until the DESTROY event.
                        if (integer.intValue() == 3) {
                            bindAccount();
                            onSelectionChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    // The empty error handler stops an error on the status stream from being
                    // rethrown by RxJava as an unhandled error.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a vote result arriving after detach skips the host; voteComic guards the
        // call with a null check.
        callback = null;
    }

    private void bindComic(View view) {
        ImageView comicImg = (ImageView) view.findViewById(com.velneren.R.id.comic_img);
        // Loads the cover with the "!cover-200-x" quality suffix, showing a loading placeholder
        // until it arrives.
        ImageQualityUtil.loadImage(getContext(), ImageQualityUtil.getQualityUrl(mComicBean.getCover(), "!cover-200-x"), com.velneren.R.drawable.mkz_bg_loading_img_3_4, comicImg);
        TextView comicName = (TextView) view.findViewById(com.velneren.R.id.comic_name);
        comicName.setText(mComicBean.getComicName());
        TextView comicTicket = (TextView) view.findViewById(com.caldatec.google.R.id.comic_ticket);
        // Only a ComicDetail carries a vote count; any other ComicBean hides this line with
        // INVISIBLE, which keeps its space in the layout.
        if (mComicBean instanceof ComicDetail) {
            ComicDetail comicDetail = (ComicDetail) mComicBean;
            String str = getString(com.midafen.novel.R.string.mkz_current_month_tickets);
            // The label is joined to the count by a full-width colon; for example, a count of 42
            // gives the label followed by "：42".
            str = String.format(str + "：%d", comicDetail.getVoteCount());
            comicTicket.setText(str);
        } else {
            comicTicket.setVisibility(View.INVISIBLE);
        }
    }

    private void bindAccount() {
        // The balance is read from the fund info UserManager holds at call time, so the text is
        // only updated when bindAccount runs again on a login-status change.
        String str = getString(com.midafen.novel.R.string.mkz_my_month_ticket, UserManager.getInstance().getFundInfo().getTicket());
        mMonthTicketView.setText(str);
    }

    private void initVoteItems() {
        // The offered amounts are 1, 2 and 5, and the adapter starts at index 0, so a fresh dialog
        // has 1 ticket selected.
        List<Integer> votes = new ArrayList<>();
        votes.add(1);
        votes.add(2);
        votes.add(5);
        Context context = getContext();
        VoteAdapter adapter = new VoteAdapter(context, votes, 0);
        mVoteRecycler.setAdapter(adapter);
        mAdapter = adapter;
        // Three columns put all three amounts on one row; the decoration adds a 10dp left gap to
        // every cell except the first.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mVoteRecycler.setLayoutManager(layoutManager);
        mVoteRecycler.addItemDecoration(new HorizontalItemDecoration(DisplayUtils.dip2px(context, 10)));
        // Sets the button state for the initial selection before the user touches anything.
        onSelectionChanged();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == com.caldatec.google.R.id.btn_charge) {
            buyTicket();
        } else if (viewId == com.caldatec.google.R.id.btn_vote) {
            voteComic();
        }
    }

    private void buyTicket() {
        // The dialog closes before the purchase screen opens, so voting with the newly bought
        // tickets means opening a new dialog.
        dismissAllowingStateLoss();
        Activity activity = getActivity();
        Intent intent = new Intent(activity, BuyTicketActivity.class);
        activity.startActivity(intent);
    }

    private void voteComic() {
        final Context context = getContext();
        // The amount is read once, and that same value is both sent to the server and passed to
        // onAddVoteSuccess.
        final int amount = mAdapter.getSelectedVote();
        final UserManager userManager = UserManager.getInstance();
        // The progress dialog is created here and closed in both the result handler and the error
        // handler.
        final Dialog dialog = MkzDialogUtils.showProgressDialog(context, getString(com.velneren.R.string.mkz_requesting), true, null);
        // The request runs on the io scheduler and its result is handled on the main thread, where
        // views and toasts can be touched.
        MkzRetrofit.getInstance(context).voteComic(userManager.getUid(), userManager.getSign(), mComicBean.getComicId(), amount)
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult baseResult) {
                        // Every server reply closes both dialogs and toasts the server's message,
                        // whether or not the vote succeeded.
                        dismissAllowingStateLoss();
                        MkzDialogUtils.dismissDialog(dialog);
                        MkzDialogUtils.showToast(context, baseResult.getMessage(), false);
                        // Only a successful result checks the monthly-ticket daily task, refreshes
                        // the fund info so the spent tickets leave the balance, and reports the
                        // amount to the host.
                        if (baseResult.isSuccess()) {
                            UserDailyTasks.checkTaskStatus((BaseRxActivity) getActivity(), UserDailyTasks.TaskType.MONTHLYTICKET);
                            UserManager.getInstance().updateFundInfo(context);
                            if (callback != null) {
                                callback.onAddVoteSuccess(amount);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error from the request closes both dialogs and shows a generic
                        // failure toast; no callback is made.
                        dismissAllowingStateLoss();
                        MkzDialogUtils.dismissDialog(dialog);
                        MkzDialogUtils.showToast(context, com.velneren.R.string.mkz_request_failure, false);
                    }
                });
    }

    /**
     * Compares the selected amount with the ticket balance. With a balance of 3, choosing 5 dims
     * the button to half alpha and makes it unclickable, while choosing 2 restores full alpha and
     * clickability.
     */
    private void onSelectionChanged() {
        int selectedVote = mAdapter.getSelectedVote();
        if (UserManager.getInstance().getFundInfo().getTicket() < selectedVote) {
            mVoteView.setAlpha(0.5f);
            mVoteView.setClickable(false);
        } else {
            mVoteView.setAlpha(1f);
            mVoteView.setClickable(true);
            // Registering the listener again keeps the button clickable and wired to onClick
            // whenever the balance is enough.
            mVoteView.setOnClickListener(this);
        }
    }


    /**
     * Implemented by the parent or target fragment to learn how many tickets were just voted.
     */
    public interface Callback {
        void onAddVoteSuccess(int vote);
    }

    private static class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

        private int mDividerHeight;

        public HorizontalItemDecoration(int dividerHeight) {
            mDividerHeight = dividerHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // All four sides are reset on each call, then only the left side gets the gap.
            // Position 0 stays flush, so with 10dp the second and third cells each start 10dp
            // after their neighbour.
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.right = 0;
            outRect.left = 0;//不是第一个的格子都设一个左边的间距
            if (parent.getChildLayoutPosition(view) != 0) {
                outRect.left = mDividerHeight;
            }
        }

    }

    private static class VoteHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;


        public VoteHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(com.github.R.id.image);
            textView = (TextView) itemView.findViewById(com.github.R.id.text);
        }
    }

    /**
     * A non-static inner class, so it can call the fragment's getContext and onSelectionChanged.
     * mSelection is an index into mDataList, not an amount.
     */
    private class VoteAdapter extends RecyclerView.Adapter<VoteHolder> {

        private Context mContext;
        private List<Integer> mDataList;
        private int mSelection;

        public VoteAdapter(Context context, List<Integer> dataList, int selection) {
            mContext = context;
            mDataList = dataList;
            mSelection = selection;
        }

        @Override
        public VoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(com.caldatec.google.R.layout.mkz_comic_vote_item, parent, false);
            return new VoteHolder(itemView);
        }

        /**
         * Maps the selected index to its amount; for example, index 2 gives 5.
         */
        public int getSelectedVote() {
            return mDataList.get(mSelection);
        }

        @Override
        public void onBindViewHolder(final VoteHolder holder, int position) {
            Integer selectData = mDataList.get(position);
            // Each cell reads as "X" followed by the amount, for example "X 5".
            holder.textView.setText(String.format("X %d", selectData));
            // The selected cell gets the on icon, red text and the selected background; every
            // other cell gets the off icon, dark text and the plain background. Each bind sets all
            // three, so recycled holders keep nothing from their previous state.
            if (position == mSelection) {
                holder.imageView.setImageResource(com.midafen.novel.R.drawable.mkz_toast_ticket_on);
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), com.midafen.novel.R.color.mkz_red));
                holder.itemView.setBackgroundResource(com.midafen.novel.R.drawable.mkz_bg_vote_item_selected);
            } else {
                holder.imageView.setImageResource(com.midafen.novel.R.drawable.mkz_toast_ticket_off);
                holder.textView.setTextColor(ContextCompat.getColor(getContext(), com.midafen.novel.R.color.mkz_black3));
                holder.itemView.setBackgroundResource(com.midafen.novel.R.drawable.mkz_bg_vote_item);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's current position rather than the one
                    // captured at bind time. The full refresh then moves the highlight, and
                    // onSelectionChanged checks the button against the new amount.
                    mSelection = holder.getAdapterPosition();
                    notifyDataSetChanged();
                    onSelectionChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }

}
