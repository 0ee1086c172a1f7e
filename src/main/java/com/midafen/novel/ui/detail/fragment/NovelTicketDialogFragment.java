/*
 * Shows a bottom sheet where the user spends monthly tickets on a novel. It displays the novel's
 * cover, title and ticket total, the user's ticket balance, and a three-column grid of vote
 * amounts from 1 to 6. Tapping an amount in the adapter calls back into the fragment, which sets
 * the vote button to either submit a vote or open the buy-ticket route, depending on whether the
 * balance covers the amount. Submitting sends the selected amount to the server and dismisses the
 * dialog whatever the outcome. On success it refreshes user funds and reports the amount to the
 * parent or target fragment through DetailCallback.
 */
package com.midafen.novel.ui.detail.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.base.fragment.BaseDialogFragment;
import com.midafen.novel.R;
import com.midafen.novel.network.NovelCall;
import com.midafen.novel.ui.detail.DetailCallback;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.ImageLoadUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.RoterUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NovelTicketDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument keys; the novel goes in with putSerializable, so NovelIntroBean must be
     * Serializable.
     */
    private static final String ARG_NOVEL = "novel";
    private static final String ARG_SOURCE = "source";

    private NovelIntroBean novelBean;
    private TextView mMonthTicketView;
    private TextView mVoteView;
    private TextView tvBuy;
    private RecyclerView mVoteRecycler;
    private VoteAdapter mAdapter;

    /**
     * Receives the amount of a successful vote. It is resolved in onAttach and cleared in
     * onDetach, so it is null whenever the host does not implement DetailCallback.
     */
    private DetailCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment wins over the target fragment when both implement DetailCallback. If
        // neither does, votes still go through but nothing is notified.
        if (getParentFragment() instanceof DetailCallback) {
            callback = (DetailCallback) getParentFragment();
        }else if(getTargetFragment() instanceof DetailCallback){
            callback = (DetailCallback) getTargetFragment();
        }
    }

    /**
     * Build instances here rather than with the constructor: onCreate reads the novel from these
     * arguments and would throw without them. Besides the novel and the source, it stores bottom
     * gravity, match-parent width and wrap-content height under plain string keys.
     */
    public static NovelTicketDialogFragment newInstance(NovelIntroBean novelBean, String source) {
        NovelTicketDialogFragment fragment = new NovelTicketDialogFragment();
        Bundle args = new Bundle();
        args.putInt("gravity", Gravity.BOTTOM);
        args.putInt("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        args.putInt("width", ViewGroup.LayoutParams.MATCH_PARENT);
        args.putString(ARG_SOURCE,source);
        args.putSerializable(ARG_NOVEL, novelBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        novelBean = (NovelIntroBean) getArguments().getSerializable(ARG_NOVEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mkz_dialog_vote_novel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVoteRecycler = (RecyclerView) view.findViewById(R.id.vote_recycler);
        mMonthTicketView = (TextView) view.findViewById(R.id.tv_month_ticket);
        tvBuy = (TextView) view.findViewById(R.id.tv_buy);
        tvBuy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvBuy.getPaint().setAntiAlias(true);//抗锯齿
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoterUtils.startActivity("xmtj://mkz/buyTicket");
            }
        });
        // mVoteView has to be found before initVoteItems runs, because that method ends in
        // onSelectionChanged, which rewrites this button. The listener set on the next line is
        // replaced there straight away.
        mVoteView = (TextView) view.findViewById(R.id.btn_vote);
        mVoteView.setOnClickListener(this);

        // These three calls depend on the lookups above: bindAccount writes into mMonthTicketView,
        // and initVoteItems needs mVoteRecycler and mVoteView.
        bindNovel(view, novelBean);
        bindAccount();
        initVoteItems();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    /**
     * Fills the header from the bean. The cover URL gets the "!cover-200-x" quality suffix and
     * loads with corner radius 8, using the same loading drawable as placeholder and error image.
     * The total is the number with the sheet unit string appended, e.g. 120 shows "120" followed
     * by that string.
     */
    private void bindNovel(View view, NovelIntroBean bean) {

        ImageView mImgView = (ImageView) view.findViewById(R.id.comic_img);
        ImageLoadUtils.loadRoundCornerImage(mImgView, ImageQualityUtil.getQualityUrl(bean.getCover(), "!cover-200-x"), R.drawable.mkz_bg_loading_img_3_4, R.drawable.mkz_bg_loading_img_3_4, null, 8);

        TextView titleView = (TextView) view.findViewById(R.id.comic_name);
        titleView.setText(bean.getTitle());
        TextView mTicketView = (TextView) view.findViewById(R.id.comic_ticket);
        mTicketView.setText("" + bean.getTicketNum() + getText(R.string.mkz_sheet));
    }

    private void bindAccount() {
        // Reads the shared static balance once. Since bindAccount runs only from onViewCreated,
        // the label keeps the balance from when the view was built.
        long mTicketCount = BaseUserManager.mTicketCount;
        String monthTicket = getString(R.string.mkz_novel_detail_month_ticket, mTicketCount);
        mMonthTicketView.setText(monthTicket);
    }

    private void initVoteItems() {
        // Fixed vote amounts 1 to 6. The adapter's selection is an index into this list, so the
        // starting index 0 makes 1 the default amount.
        List<Integer> dataList = new ArrayList<>();
        dataList.add(1);
        dataList.add(2);
        dataList.add(3);
        dataList.add(4);
        dataList.add(5);
        dataList.add(6);
        Context mContext = getContext();
        VoteAdapter adapter = new VoteAdapter(mContext, dataList, 0);
        mVoteRecycler.setAdapter(adapter);
        mAdapter = adapter;

        // Three columns over six amounts gives two rows of three.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mVoteRecycler.setLayoutManager(manager);

        // Sets the vote button for the default amount before any tap happens.
        onSelectionChanged();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_buy) {
            RoterUtils.startActivity("xmtj://mkz/buyTicket");
        }
    }

    /**
     * Reads the amount before the request starts, so the callback reports the amount chosen at tap
     * time even if the selection changes while waiting. Context, amount and progress dialog are
     * finals so the observer can use them. Both outcomes close this dialog with
     * dismissAllowingStateLoss and hide the progress dialog. An error shows a generic failure
     * toast, while any server reply shows its own message, whatever its status.
     */
    private void voteComic() {
        final Context context = getContext();
        final int amount = mAdapter.getSelectedVote();
        final Dialog dialog = MkzDialogUtils.showProgressDialog(context, getString(R.string.mkz_requesting), true, null);

        NovelCall.obtain().addVote(BaseUserManager.mUid, BaseUserManager.mSign, novelBean.getStory_id(), amount)
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        NovelTicketDialogFragment.this.dismissAllowingStateLoss();
                        MkzDialogUtils.dismissDialog(dialog);
                        MkzDialogUtils.showToast(context,R.string.mkz_request_failure,false);
                    }

                    @Override
                    public void onNext(BaseResult result) {
                        NovelTicketDialogFragment.this.dismissAllowingStateLoss();
                        MkzDialogUtils.dismissDialog(dialog);
                        MkzDialogUtils.showToast(context,result.getMessage(),false);
                        // Only a successful result refreshes the user's funds and tells the host,
                        // e.g. a vote of 3 calls addTicketSuccess(3).
                        if (result.isSuccess()) {
                            BaseUserManager.updateUserFundInfo.refresh();
                            if(callback != null) {
                                callback.addTicketSuccess(amount);
                            }
                        }
                    }
                });

    }

    /**
     * Compares the shared balance with the selected amount. With a balance of 2 and an amount of
     * 3, the button shows the charge text and opens the buy-ticket route. With a balance of 3 or
     * more, it shows the vote text and calls voteComic. Each call installs a new listener in place
     * of the previous one.
     */
    private void onSelectionChanged() {
        int amount = mAdapter.getSelectedVote();
        if (BaseUserManager.mTicketCount < amount) {
            mVoteView.setText(getText(R.string.mkz_novel_ticket_to_charge));
            mVoteView.setClickable(false);
            mVoteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoterUtils.startActivity("xmtj://mkz/buyTicket");
                }
            });
        } else {
            mVoteView.setText(getText(R.string.mkz_novel_vote));
            mVoteView.setClickable(true);
            mVoteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    voteComic();
                }
            });
        }
    }

    /**
     * Holds the item's views so binding does no lookups; the selected image marks the chosen
     * amount.
     */
    private static class VoteHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;
        RelativeLayout relativeLayout;
        ImageView selected;

        public VoteHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            textView = (TextView) itemView.findViewById(R.id.text);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            selected = (ImageView) itemView.findViewById(R.id.selected);

        }
    }

    /**
     * A non-static inner class, so item taps can call the fragment's onSelectionChanged directly.
     */
    private class VoteAdapter extends RecyclerView.Adapter<VoteHolder> {

        private Context mContext;
        private List<Integer> mDataList;
        /**
         * Index of the chosen entry in mDataList, not the amount itself.
         */
        private int mSelection;

        public VoteAdapter(Context context, List<Integer> dataList, int selection) {
            this.mContext = context;
            this.mDataList = dataList;
            this.mSelection = selection;
        }

        @Override
        public VoteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.mkz_novel_vote_item, parent, false);
            return new VoteHolder(view);
        }

        /**
         * Maps the index to the amount, e.g. index 2 gives 3.
         */
        public int getSelectedVote() {
            return mDataList.get(mSelection);
        }

        @Override
        public void onBindViewHolder(final VoteHolder holder, int position) {
            final Integer amount = mDataList.get(position);
            // Labels each cell, e.g. amount 5 shows "X 5".
            holder.textView.setText(String.format("X %d", amount));

            // Only the cell at mSelection gets the selected background and a visible check image.
            // Every other cell gets the plain background with the image gone, which also resets
            // recycled cells.
            if (position == mSelection) {
                holder.relativeLayout.setBackgroundResource(R.drawable.mkz_bg_vote_item_selected_2ccccc);
                holder.selected.setVisibility(View.VISIBLE);
            } else {
                holder.relativeLayout.setBackgroundResource(R.drawable.mkz_bg_vote_item_selected_dddddd);
                holder.selected.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the holder's current adapter position rather than the bound one. It
                    // then redraws every cell so both the old and the new selection change, and
                    // finally updates the vote button for the new amount.
                    mSelection = holder.getAdapterPosition();
                    NovelTicketDialogFragment.VoteAdapter.this.notifyDataSetChanged();
                    onSelectionChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

    }

    /**
     * Adds a horizontal gap of mDividerHeight to the left of every item except the one at layout
     * position 0.
     */
    private static class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

        private int mDividerHeight;

        public HorizontalItemDecoration(int dividerHeight) {
            mDividerHeight = dividerHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // All sides start at zero, so the left offset is the only one that can be non-zero.
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.right = 0;
            outRect.left = 0;

            int pos = parent.getChildLayoutPosition(view);

            // E.g. with a divider of 10, position 0 gets a left offset of 0, and positions 1 and
            // up get 10.
            if (pos != 0) {
                outRect.left = mDividerHeight;
            }
        }
    }
}
