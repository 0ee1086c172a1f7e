/*
 * Shows a bottom dialog where the user picks a gift from a four-column grid and donates it to the
 * novel passed in the arguments, paying from the gold balance held in BaseUserManager. Once the
 * view exists it shows the balance and requests the gift list; an error, null reply or empty list
 * falls back to a built-in list of eight gifts. Every change of selection, including the first
 * grid setup, compares the chosen gift's price with the balance. It then wires the button either
 * to the charge page or to the donate request. A finished request closes the dialog, and on
 * success it refreshes the user's funds and passes the gift to the parent or target fragment
 * through DetailCallback.
 */
package com.midafen.novel.ui.detail.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.base.fragment.BaseDialogFragment;
import com.midafen.novel.R;
import com.midafen.novel.bean.MkzGift;
import com.midafen.google.bean.MkzGiftCountListResult;
import com.midafen.novel.network.NovelCall;
import com.midafen.novel.ui.detail.DetailCallback;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.RoterUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NovelDonateDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String ARG_NOVEL = "novel";
    private static final String ARG_SOURCE = "source";
    /**
     * Taken from the parent fragment first, otherwise from the target fragment, whichever
     * implements DetailCallback. It stays null if neither does, and a successful donation then
     * notifies nobody.
     */
    private DetailCallback callback;
    private GiftAdapter mAdapter;
    private TextView mBalanceView;
    private TextView mDonateView;
    private RecyclerView mVoteRecycler;
    /**
     * Read back in onCreate from the serialized argument; its story id names the novel in the
     * donate request.
     */
    private NovelIntroBean novelBean;
    private TextView tvBuy;

    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof DetailCallback) {
            this.callback = (DetailCallback) getParentFragment();
        } else if (getTargetFragment() instanceof DetailCallback) {
            this.callback = (DetailCallback) getTargetFragment();
        }
    }

    /**
     * Packs the novel and the source into the arguments together with gravity, height and width
     * entries. The novel goes in as Serializable, which onCreate depends on to read it back.
     */
    public static NovelDonateDialogFragment newInstance(NovelIntroBean novelIntroBean, String source) {
        NovelDonateDialogFragment fragment = new NovelDonateDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("gravity", Gravity.BOTTOM);
        arguments.putInt("height", -2);
        arguments.putInt("width", -1);
        arguments.putString(ARG_SOURCE, source);
        arguments.putSerializable(ARG_NOVEL, novelIntroBean);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to have been built through newInstance; Fragment.getArguments
        // returns null when no arguments were set.
        this.novelBean = (NovelIntroBean) getArguments().getSerializable(ARG_NOVEL);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mkz_dialog_donate_novel, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mVoteRecycler = (RecyclerView) view.findViewById(R.id.vote_recycler);
        this.tvBuy = (TextView) view.findViewById(R.id.tv_buy);
        this.tvBuy.getPaint().setFlags(8);
        this.tvBuy.getPaint().setAntiAlias(true);
        this.tvBuy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The buy link opens the charge page without closing the dialog.
                RoterUtils.startActivity("xmtj://mkz/chargeMoney");
            }
        });
        this.mBalanceView = (TextView) view.findViewById(R.id.tv_balance);
        this.mDonateView = (TextView) view.findViewById(R.id.btn_donate);
        // This class's onClick does nothing, so the donate button has no effect until a gift grid
        // is built. At that point onSelectionChanged replaces this listener.
        this.mDonateView.setOnClickListener(this);
        bindAccount();
        loadGiftList();
    }

    private void bindAccount() {
        // The balance is read once, when the view is created, and is not refreshed while the
        // dialog stays open.
        String accountBalance = getString(R.string.mkz_novel_detail_money_balance, Long.valueOf(BaseUserManager.mGoldCount));
        this.mBalanceView.setText(accountBalance);
    }

    private void loadGiftList() {
        // Requests gifts off the main thread and builds the grid on it. A failed request, a null
        // reply and an empty list all fall back to getDefault, so the user still gets a grid of
        // eight gifts.
        NovelCall.obtain().giftList(1, 10).compose(avoidStateLoss()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MkzGiftCountListResult>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                NovelDonateDialogFragment.this.initGiftGrid(NovelDonateDialogFragment.getDefault());
            }

            public void onNext(MkzGiftCountListResult giftResult) {
                if (giftResult == null || !CollectionUtils.isNotEmpty(giftResult.getList())) {
                    NovelDonateDialogFragment.this.initGiftGrid(NovelDonateDialogFragment.getDefault());
                } else {
                    NovelDonateDialogFragment.this.initGiftGrid(giftResult.getList());
                }
            }
        });
    }

    private void initGiftGrid(List<MkzGift> gifts) {
        // An empty or null list leaves mAdapter unset, which donateComic checks before sending
        // anything.
        if (gifts != null && !gifts.isEmpty()) {
            Context context = getContext();
            // Selection starts at index 0, so the first gift is preselected and onSelectionChanged
            // can read it at once.
            GiftAdapter adapter = new GiftAdapter(context, gifts, 0);
            this.mVoteRecycler.setAdapter(adapter);
            this.mAdapter = adapter;
            // Four columns per row, so the eight default gifts fill two rows.
            GridLayoutManager manager = new GridLayoutManager(context, 4);
            manager.setOrientation(RecyclerView.VERTICAL);
            this.mVoteRecycler.setLayoutManager(manager);
            onSelectionChanged();
        }
    }

    private void donateComic() {
        if (this.mAdapter != null) {
            MkzGift gift = this.mAdapter.getSelectedGift();
            final Dialog dialog = MkzDialogUtils.showProgressDialog(getContext(), getString(R.string.mkz_requesting), true, null);
            // Sends the user's uid and sign, the novel's story id, and the selected gift's id and
            // price, together with the fixed value 1.
            NovelCall.obtain().donateNovel(BaseUserManager.mUid, BaseUserManager.mSign, this.novelBean.getStory_id(), gift.getId(), 1, gift.getPrice()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResult>() {
                public void call(BaseResult result) {
                    // Both the dialog fragment and the progress dialog close on any reply. The
                    // state-loss-tolerant dismiss avoids an exception if the host's state was
                    // already saved.
                    NovelDonateDialogFragment.this.dismissAllowingStateLoss();
                    dialog.dismiss();
                    if (result.isSuccess()) {
                        // On success the stored funds are refreshed first, then the callback, if
                        // any, receives the donated gift. An unsuccessful result shows the
                        // server's message instead.
                        BaseUserManager.updateUserFundInfo.refresh();
                        if (NovelDonateDialogFragment.this.callback != null) {
                            NovelDonateDialogFragment.this.callback.addVoteSuccess(gift);
                            return;
                        }
                        return;
                    }
                    MkzDialogUtils.showToast(NovelDonateDialogFragment.this.getContext(), result.getMessage(), false);
                }
            }, new Action1<Throwable>() {
                public void call(Throwable throwable) {
                    // An error from the request also closes both dialogs and shows a generic
                    // failure toast.
                    NovelDonateDialogFragment.this.dismissAllowingStateLoss();
                    dialog.dismiss();
                    MkzDialogUtils.showToast(NovelDonateDialogFragment.this.getContext(), R.string.mkz_request_failure, false);
                }
            });
        }
    }

    private void onSelectionChanged() {
        // Example: with a balance of 30 gold, a gift priced 50 turns the button into the charge
        // prompt, while one priced 10 makes it donate. A balance equal to the price counts as
        // enough.
        int price = this.mAdapter.getSelectedGift().getPrice();
        if (BaseUserManager.mGoldCount < price) {
            this.mDonateView.setText(getText(R.string.mkz_read_balance_less_to_charge2));
            // Each call replaces the previous listener, so the button always reflects whether the
            // latest selection is affordable.
            this.mDonateView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RoterUtils.startActivity("xmtj://mkz/chargeMoney");
                }
            });
            return;
        }
        this.mDonateView.setText(getText(R.string.mkz_novel_reward));
        this.mDonateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NovelDonateDialogFragment.this.donateComic();
            }
        });
    }

    private static List<MkzGift> getDefault() {
        // Eight gifts of seven consecutive fields each, in the setter order below: id, title,
        // price, cover, thumb, intro, remark.
        String[] DEFAULT = {"9", "爱心猫粮", "1", "https://images.example/image/20171201/5a210a1e2f1cc-100x100.jpg", "https://images.example/image/20180806/5b67bcd590cb1-100x100.png", "", "", "10", "南瓜喵", "10", "https://images.example/image/20171204/5a24c3b13ae09-100x100.jpg", "https://images.example/image/20180806/5b67bcc231388-100x100.png", "", "", "11", "喵喵玩具", "50", "https://images.example/image/20171204/5a24c42c6f170-100x100.jpg", "https://images.example/image/20180806/5b67bc8942639-100x100.png", "", "", "12", "喵喵毛线", "88", "https://images.example/image/20171204/5a24c46b9d267-100x100.jpg", "https://images.example/image/20180806/5b67bc76beb4f-100x100.png", "", "", "13", "喵喵项圈", "100", "https://images.example/image/20171204/5a24c4ab8eb59-100x100.jpg", "https://images.example/image/20180806/5b67bc6535896-100x100.png", "", "", "14", "喵喵手纸", "200", "https://images.example/image/20171204/5a24c4cd354c2-100x100.jpg", "https://images.example/image/20180806/5b67bc54584ce-100x100.png", "", "", "15", "喵喵跑车", "520", "https://images.example/image/20171204/5a24c50323919-100x100.jpg", "https://images.example/image/20180806/5b67bc3a6bf6e-100x100.png", "", "", "16", "喵喵别墅", "1314", "https://images.example/image/20171204/5a24c52db5823-100x100.jpg", "https://images.example/image/20180806/5b67bc19a06a4-100x100.png", "", ""};
        List<MkzGift> gifts = new ArrayList<>(8);
        // Gift i reads entries i*7 through i*7+6; for i = 2 that is entries 14 to 20. The loop
        // count of 8 must match the table's 56 entries.
        for (int i = 0; i < 8; i++) {
            MkzGift gift = new MkzGift();
            gift.setId(DEFAULT[i * 7]);
            gift.setTitle(DEFAULT[(i * 7) + 1]);
            gift.setPrice(DEFAULT[(i * 7) + 2]);
            gift.setCover(DEFAULT[(i * 7) + 3]);
            gift.setThumb(DEFAULT[(i * 7) + 4]);
            gift.setIntro(DEFAULT[(i * 7) + 5]);
            gift.setRemark(DEFAULT[(i * 7) + 6]);
            gifts.add(gift);
        }
        return gifts;
    }

    /**
     * Does nothing; the donate button's working listener is set in onSelectionChanged.
     */
    public void onClick(View v) {
    }

    private class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {

        private Context mContext;
        private List<MkzGift> mDataList;
        /**
         * Index of the highlighted gift. getSelectedGift reads it, so it must stay inside
         * mDataList.
         */
        private int mSelection;
        /**
         * 60dp converted to pixels for this screen, used as both the width and height of each
         * thumbnail request.
         */
        private int imageSize;

        public GiftAdapter(Context context, List<MkzGift> giftList, int selection) {
            this.mContext = context;
            this.mDataList = giftList;
            this.mSelection = selection;
            this.imageSize = BaseDisPlayUtils.dip2px(context, 60.0F);
        }

        public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.mkz_novel_donate_item, parent, false);
            return new GiftHolder(view);
        }

        public MkzGift getSelectedGift() {
            return this.mDataList.get(this.mSelection);
        }

        /**
         * With a payload only the highlight background is updated, so a selection change neither
         * rebinds text nor reloads images. An empty payload list falls through to the full bind
         * below.
         */
        public void onBindViewHolder(GiftHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else if (position == this.mSelection) {
                holder.selected.setBackgroundResource(R.drawable.mkz_bg_donate_item_selected_2ccccc);
            } else {
                holder.selected.setBackgroundColor(0);
            }
        }

        public void onBindViewHolder(final GiftHolder holder, int position) {
            MkzGift gift = this.mDataList.get(position);
            holder.textView.setText(gift.getTitle());
            ImageQualityUtil.loadImage(this.mContext, gift.getThumb(), R.drawable.default_donate_circle_bg, holder.imageView, this.imageSize, this.imageSize, true, "!avatar-100");
            // Shows the numeric price followed by the gold unit string.
            holder.tvPrice.setText(gift.getPrice() + NovelDonateDialogFragment.this.getString(R.string.mkz_gold));
            if (position == this.mSelection) {
                holder.selected.setBackgroundResource(R.drawable.mkz_bg_donate_item_selected_2ccccc);
            } else {
                holder.selected.setBackgroundColor(0);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Refreshes every item with a payload so both the old and the new highlight
                    // update. The dialog then rechecks the price against the balance for the new
                    // selection.
                    GiftAdapter.this.mSelection = holder.getAdapterPosition();
                    GiftAdapter.this.notifyItemRangeChanged(0, GiftAdapter.this.mDataList.size(), "changeViewStatus");
                    NovelDonateDialogFragment.this.onSelectionChanged();
                }
            });
        }

        public int getItemCount() {
            return this.mDataList.size();
        }
    }

    /**
     * Static, so it holds no reference to the dialog. selected is the container whose background
     * shows the highlight.
     */
    private static class GiftHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        LinearLayout selected;

        TextView textView;
        TextView tvPrice;

        public GiftHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.image);
            this.textView = (TextView) itemView.findViewById(R.id.text);
            this.tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            this.selected = (LinearLayout) itemView.findViewById(R.id.selected);
        }
    }
}
