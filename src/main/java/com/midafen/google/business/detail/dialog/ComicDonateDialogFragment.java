/*
 * Shows a bottom dialog where the user tips a comic with a gift paid for from their gold balance.
 * newInstance packs the comic and a source string into the arguments, and onCreate unpacks them.
 * onViewCreated shows the balance and requests the gift list, which falls back to a built-in list
 * when the request fails or returns nothing. The inner GiftAdapter holds the selected position and
 * calls onSelectionChanged on each change, which enables or fades the donate button against the
 * balance. Pressing donate sends the selected gift's id and price and closes the dialog; on
 * success it refreshes funds and reports the price to a Callback found on the parent or target
 * fragment.
 */
package com.midafen.google.business.detail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.base.fragment.BaseDialogFragment;
import com.midafen.novel.bean.MkzGift;
import com.midafen.google.bean.MkzGiftCountListResult;
import com.midafen.google.bean.task.UserDailyTasks;
import com.midafen.google.business.pay.ChargeMoneyActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 打赏漫画
 */
public class ComicDonateDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate, so both sides must use the
     * same constants.
     */
    private static final String ARG_SOURCE = "source";
    private static final String ARG_COMIC = "comic";

    private TextView mBalanceView;
    private RecyclerView mVoteRecycler;
    private TextView mDonateView;
    /**
     * Stays null until initGiftGrid receives a non-empty list; donateComic checks it so a tap
     * before the gifts load does nothing.
     */
    private GiftAdapter mAdapter;

    private ComicBean mComicBean;
    private String mSource;

    //打赏请求回调
    public interface Callback {

        /**
         * 打赏成功之后的回调
         *
         * @param donateNum 打赏的数量
         */
        void onAddDonateSuccess(int donateNum);
    }

    /**
     * Set only in onAttach; stays null when neither the parent nor the target fragment implements
     * Callback, and then a successful donation reports nothing.
     */
    private Callback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked first, so it wins over a target fragment when both
        // implement Callback.
        if (getParentFragment() instanceof Callback) {
            this.callback = (Callback) getParentFragment();
        } else if (getTargetFragment() instanceof Callback) {
            this.callback = (Callback) getTargetFragment();
        }
    }

    /**
     * Besides the comic and source, stores window placement values under the keys gravity, height
     * and width (bottom, wrap content, full width); this class never reads them back.
     */
    public static ComicDonateDialogFragment newInstance(ComicBean bean, String source) {
        ComicDonateDialogFragment fragment = new ComicDonateDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("gravity", Gravity.BOTTOM);
        arguments.putInt("height", WindowManager.LayoutParams.WRAP_CONTENT);
        arguments.putInt("width", WindowManager.LayoutParams.MATCH_PARENT);
        arguments.putString(ARG_SOURCE, source);
        arguments.putSerializable(ARG_COMIC, bean);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Reads the arguments without a null check, so the fragment has to be created through
        // newInstance.
        mSource = arguments.getString(ARG_SOURCE);
        mComicBean = (ComicBean) arguments.getSerializable(ARG_COMIC);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.caldatec.google.R.layout.mkz_dialog_donate_comic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(com.caldatec.google.R.id.btn_charge).setOnClickListener(this);
        mVoteRecycler = (RecyclerView) view.findViewById(com.caldatec.google.R.id.vote_recycler);
        mBalanceView = (TextView) view.findViewById(com.caldatec.google.R.id.tv_balance);
        mDonateView = (TextView) view.findViewById(com.caldatec.google.R.id.btn_donate);
        mDonateView.setOnClickListener(this);
        // mDonateView is assigned before loadGiftList starts, because the grid setup ends in
        // onSelectionChanged, which styles that view.
        bindAccount();
        loadGiftList();
    }

    @Override
    public void onClick(View v) {
        // The charge button closes this dialog before opening the recharge screen; the donate
        // button starts the donation request.
        int id = v.getId();
        if (id == com.caldatec.google.R.id.btn_charge) {
            dismissAllowingStateLoss();
            Context context = getContext();
            context.startActivity(new Intent(context, ChargeMoneyActivity.class));
        } else if (id == com.caldatec.google.R.id.btn_donate) {
            donateComic();
        }
    }

    /**
     * 绑定个人账户信息
     */
    private void bindAccount() {
        // The gold amount from the cached fund info is boxed as a Long to fill the placeholder in
        // the balance string resource.
        String balance = getString(com.midafen.novel.R.string.mkz_my_money_balance,
                Long.valueOf(UserManager.getInstance().getFundInfo().getGold()));
        mBalanceView.setText(balance);
    }

    /**
     * 请求赠送的礼物列表
     */
    private void loadGiftList() {
        MkzRetrofit mkzRetrofit = MkzRetrofit.getInstance(getContext());
        // Requests page 1 with 10 gifts using the one-day network strategy; the result is handled
        // on the main thread because it builds views.
        mkzRetrofit.getGiftList(NetAccessStrategy.NET_ONE_DAY, 1, 10)
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<MkzGiftCountListResult>() {
                            @Override
                            public void call(MkzGiftCountListResult result) {
                                // A null result or an empty list both fall back to the built-in
                                // gifts, so the grid is not left blank.
                                if (result == null || !CollectionUtils.isNotEmpty(result.getList())) {
                                    initGiftGrid(getDefault());
                                } else {
                                    initGiftGrid(result.getList());
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed request also falls back to the built-in gifts instead
                                // of showing an error.
                                initGiftGrid(getDefault());
                            }
                        }
                );
    }

    /**
     * 构造默认的打赏礼物列表
     */
    private static List<MkzGift> getDefault() {
        // Flat table of seven strings per gift, in the order id, title, price, cover, thumb,
        // intro, remark; any entry added must keep that width of seven.
        String[] arrays = {
                "9", "爱心猫粮", "1",
                "https://images.example/image/20171201/5a210a1e2f1cc-100x100.jpg",
                "https://images.example/image/20180806/5b67bcd590cb1-100x100.png",
                "", "",

                "10", "南瓜喵", "10",
                "https://images.example/image/20171204/5a24c3b13ae09-100x100.jpg",
                "https://images.example/image/20180806/5b67bcc231388-100x100.png",
                "", "",

                "11", "喵喵玩具", "50",
                "https://images.example/image/20171204/5a24c42c6f170-100x100.jpg",
                "https://images.example/image/20180806/5b67bc8942639-100x100.png",
                "", "",

                "12", "喵喵毛线", "88",
                "https://images.example/image/20171204/5a24c46b9d267-100x100.jpg",
                "https://images.example/image/20180806/5b67bc76beb4f-100x100.png",
                "", "",

                "13", "喵喵项圈", "100",
                "https://images.example/image/20171204/5a24c4ab8eb59-100x100.jpg",
                "https://images.example/image/20180806/5b67bc6535896-100x100.png",
                "", "",

                "14", "喵喵手纸", "200",
                "https://images.example/image/20171204/5a24c4cd354c2-100x100.jpg",
                "https://images.example/image/20180806/5b67bc54584ce-100x100.png",
                "", "",

                "15", "喵喵跑车", "520",
                "https://images.example/image/20171204/5a24c50323919-100x100.jpg",
                "https://images.example/image/20180806/5b67bc3a6bf6e-100x100.png",
                "", "",

                "16", "喵喵别墅", "1314",
                "https://images.example/image/20171204/5a24c52db5823-100x100.jpg",
                "https://images.example/image/20180806/5b67bc19a06a4-100x100.png",
                "", ""
        };
        // The 56 entries give 8 gifts; leftover entries that do not fill a complete group of seven
        // would be dropped by the integer division.
        int count = arrays.length / 7;
        List<MkzGift> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Start of the i-th group; for example, the gift at i = 2 reads entries 14 through 20,
            // with index advanced once per field.
            int index = i * 7;
            MkzGift gift = new MkzGift();
            gift.setId(arrays[index++]);
            gift.setTitle(arrays[index++]);
            gift.setPrice(arrays[index++]);
            gift.setCover(arrays[index++]);
            gift.setThumb(arrays[index++]);
            gift.setIntro(arrays[index++]);
            gift.setRemark(arrays[index++]);
            list.add(gift);
        }
        return list;
    }

    /**
     * 绑定礼物网格视图
     *
     * @param data 打赏的礼物列表
     */
    private void initGiftGrid(List<MkzGift> data) {
        // Returns early on an empty list, which leaves mAdapter null and the donate button
        // untouched.
        if (data == null || data.isEmpty()) {
            return;
        }
        Context context = getContext();
        GiftAdapter adapter = new GiftAdapter(context, data, 0);
        mVoteRecycler.setAdapter(adapter);
        mAdapter = adapter;
        // Four columns in a vertical grid.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mVoteRecycler.setLayoutManager(manager);
        // Runs once the adapter exists so the button state matches the default selection, position
        // 0, before the user taps anything.
        onSelectionChanged();
    }

    /**
     * 打赏漫画
     */
    private void donateComic() {
        if (mAdapter == null) {
            return;
        }
        // The adapter is non-null here, so its list is non-empty and the selected index refers to
        // an existing gift.
        final MkzGift gift = mAdapter.getSelectedGift();
        UserManager userManager = UserManager.getInstance();
        final Dialog dialog = MkzDialogUtils.showProgressDialog(getContext(),
                getString(com.velneren.R.string.mkz_requesting), true, null);
        MkzRetrofit retrofit = MkzRetrofit.getInstance(getContext());
        // Sends a quantity of 1 together with the gift's price, using the user's uid and sign for
        // the account.
        retrofit.donateComic(userManager.getUid(), userManager.getSign(), mComicBean.getComicId(),
                gift.getId(), 1, gift.getPrice())
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<BaseResult>() {
                            @Override
                            public void call(BaseResult baseResult) {
                                // Both the dialog fragment and the progress dialog are closed
                                // before the result is checked, so success and server-side failure
                                // each end with a toast and no open dialog.
                                dismissAllowingStateLoss();
                                dialog.dismiss();
                                if (baseResult.isSuccess()) {
                                    UserDailyTasks.checkTaskStatus((BaseRxActivity) getActivity(), UserDailyTasks.TaskType.REWARDAUTHOR);
                                    MkzDialogUtils.showToast(getContext(), getString(com.midafen.novel.R.string.mkz_reward)
                                            + gift.getTitle() + getString(com.midafen.novel.R.string.mkz_success), false);
                                    UserManager.getInstance().updateFundInfo(getContext());
                                    //更新打赏数量
                                    if (callback != null) {
                                        // Reports the gift's price, not a count of gifts, as the
                                        // donated amount.
                                        callback.onAddDonateSuccess(gift.getPrice());
                                    }
                                } else {
                                    // On a server-side failure the server's own message is shown
                                    // as the toast.
                                    MkzDialogUtils.showToast(getContext(), baseResult.getMessage(), false);
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                dismissAllowingStateLoss();
                                dialog.dismiss();
                                // On a network or parsing error the dialog is closed the same way,
                                // and a generic request-failure string is shown.
                                MkzDialogUtils.showToast(getContext(), com.velneren.R.string.mkz_request_failure, false);
                            }
                        }
                );
    }

    /**
     * 礼物选择发生变化的时候，修改打赏按钮样式
     */
    private void onSelectionChanged() {
        // Needs mAdapter to be set; only initGiftGrid and the item click handler call this, and
        // both run after an adapter exists.
        int price = mAdapter.getSelectedGift().getPrice();
        // Compares the cached balance with the selected price: with 50 gold, a gift costing 88
        // fades the button to half opacity and makes it unclickable, while a gift costing 50 keeps
        // it enabled because the balance is not less than the price.
        if (UserManager.getInstance().getFundInfo().getGold() < price) {
            mDonateView.setBackgroundColor(ContextCompat.getColor(getContext(), com.midafen.novel.R.color.mkz_red));
            mDonateView.setClickable(false);
            mDonateView.setAlpha(0.5f);
        } else {
            mDonateView.setBackgroundColor(ContextCompat.getColor(getContext(), com.midafen.novel.R.color.mkz_red));
            mDonateView.setClickable(true);
            mDonateView.setAlpha(1f);
        }
    }


    /**
     * Caches the icon, title and price views of one grid cell so binding does not look them up
     * again.
     */
    private static class GiftHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        TextView textView;

        TextView priceView;

        public GiftHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(com.github.R.id.image);
            textView = (TextView) itemView.findViewById(com.github.R.id.text);
            priceView = (TextView) itemView.findViewById(com.caldatec.google.R.id.tv_price);
        }
    }

    private class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {

        private Context mContext;

        private List<MkzGift> mDataList;

        /**
         * Index into mDataList of the highlighted gift, starting at the value passed in (0 from
         * initGiftGrid) and replaced on each item tap.
         */
        private int mSelection;

        private int imageSize;


        public GiftAdapter(Context context, List<MkzGift> dataList, int selection) {
            mContext = context;
            mDataList = dataList;
            mSelection = selection;
            // Icon size in pixels, converted from 60 dp once per adapter and passed to the image
            // loader for both width and height.
            imageSize = DisplayUtils.dip2px(context, 60);
        }


        @Override
        public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(com.caldatec.google.R.layout.mkz_comic_donate_item,
                    parent, false);
            return new GiftHolder(itemView);
        }

        /**
         * 获取选择的礼物数据
         *
         * @return 选择的礼物
         */
        public MkzGift getSelectedGift() {
            // Reads the list directly, so it relies on mSelection pointing inside the list.
            return mDataList.get(mSelection);
        }

        @Override
        public void onBindViewHolder(final GiftHolder holder, int position, List<Object> payloads) {
            // A call without payloads falls through to the full bind below; the change-status
            // payload only repaints the background, which avoids reloading the image and text.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (position == mSelection) {
                    holder.itemView.setBackgroundResource(com.midafen.novel.R.drawable.mkz_donate_item_bg);
                } else {
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }

        @Override
        public void onBindViewHolder(final GiftHolder holder, int position) {
            MkzGift gift = mDataList.get(position);

            holder.textView.setText(gift.getTitle());

            // Loads the thumb, not the cover, at the 60 dp size, showing the default circle
            // drawable until it is ready.
            ImageQualityUtil.loadImage(mContext, gift.getThumb(),
                    com.caldatec.google.R.drawable.default_donate_circle_bg, holder.imageView, imageSize,
                    imageSize, true,"!avatar-100");

            // The price text is the number followed by the gold unit string.
            holder.priceView.setText(gift.getPrice() + getString(com.velneren.R.string.mkz_gold));

            if (position == mSelection) {
                holder.itemView.setBackgroundResource(com.midafen.novel.R.drawable.mkz_donate_item_bg);
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the holder's current adapter position rather than the bound position
                    // captured at bind time.
                    mSelection = holder.getAdapterPosition();
                    // Notifies every item with a payload, so both the old and the new selected
                    // cells repaint their backgrounds through the payload branch above.
                    notifyItemRangeChanged(0, mDataList.size(), "changeViewStatus");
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
