/*
 * Shows a list of ticket goods, lets the user pick one, buys it through Google Play billing and
 * then reports the purchase to the server. onCreate registers this activity as the billing
 * callback, shows the ticket count and starts loading. Loading parses the goods list from a string
 * resource, sorts it and hands it to the adapter, whose selected item drives the total-price text
 * and the pay button. Paying sends visitors to login first; for other users a successful purchase
 * returns through paySuccess into order, which posts it to the server and finishes the activity.
 */
package com.midafen.google.business.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midafen.google.MkzApplication;
import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.bean.MkzGoods;
import com.midafen.google.bean.pay.OrderInfo;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.googlepay.GooglePayCallBack;
import com.midafen.google.googlepay.GooglePayUtils;
import com.caldatec.google.R;
import com.solmetec.library.utils.Ln;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BuyTicketActivity extends BaseToolBarActivity implements GooglePayCallBack {



    /**
     * Request code for the login screen; onActivityResult matches it to refresh the account info.
     */
    private static final int CODE_LOGIN = 32;
    private static final String TAG = "BuyTicketActivity";
    /**
     * Two fixed decimals and no grouping, so 4.5 formats as "4.50" and 1234.5 as "1234.50".
     */
    private static final DecimalFormat PRICE_FORMAT = new DecimalFormat("#0.00");
    private RecyclerView mPriceRecyleView;
    private TextView mTicketInfoView;
    private TextView mPriceView;
    private View mBtnPayView;
    private TicketPriceAdapter mTicketPriceAdapter;
    /**
     * Assigned inside the timer's flatMap on each tick and read back by the callable that emits
     * it.
     */
    private List<MkzGoods> mkzGoodsList;
    /**
     * Holds the loading subscription so the result and error callbacks can cancel the interval
     * after its first emission.
     */
    private Subscription timer;
    private static final int RC_REQUEST = 10001;

    GooglePayUtils googlePayUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_activity_buy_ticket);
        setTitle(com.midafen.novel.R.string.mkz_title_buy_ticket);
        initGooglePay();
        mTicketInfoView = (TextView) findViewById(R.id.tv_ticket_info);
        mPriceRecyleView = (RecyclerView) findViewById(R.id.ticket_price_recycler);
        mPriceView = (TextView) findViewById(R.id.tv_price);
        mBtnPayView = findViewById(R.id.btn_pay);
        mBtnPayView.setClickable(false);
        startLoading();
        bindAccountInfo();
    }

    /**
     * Tags the helper with "ticket" and registers this activity so paySuccess receives completed
     * purchases.
     */
    void initGooglePay() {
        googlePayUtils = new GooglePayUtils("ticket");
        googlePayUtils.setGooglePayCallBack(this);
    }

    /**
     * Writes the current ticket count at once, then keeps it current by listening to user status
     * changes on the main thread, with avoidStateLoss composed in before subscribing. It runs
     * again after login returns, which adds another subscription.
     */
    private void bindAccountInfo() {
        final UserManager userManager = UserManager.getInstance();
        mTicketInfoView.setText(String.format("我的月票：%d张",userManager.getFundInfo().getTicket()));
        userManager.getStatusObservable().compose(this.<Integer>avoidStateLoss()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer status) {
                // Only status 5 re-reads the ticket count; every other value is ignored, and
                // errors go to the empty handler.
                switch (status) {
                    case 5:
                        mTicketInfoView.setText(String.format("我的月票：%d张",userManager.getFundInfo().getTicket()));
                        break;
                    default:
                        break;
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }

    /**
     * Switches the screen to the loading state, then waits for one 500 ms interval tick before
     * parsing the goods list on the io scheduler and delivering it on the main thread. Both
     * callbacks cancel the interval, so each call loads once. A null or empty list and any error
     * show the error view, and tapping that view calls this method again.
     */
    private void startLoading() {
        // 显示加载
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        findViewById(com.velneren.R.id.mkz_loading_layout).setVisibility(View.VISIBLE);
        findViewById(com.github.R.id.content).setVisibility(View.GONE);
        findViewById(R.id.error).setVisibility(View.GONE);

        String strStrategy = NetAccessStrategy.NET;
        timer = Observable.interval(500, TimeUnit.MILLISECONDS).flatMap(new Func1<Long, Observable<List<MkzGoods>>>() {
            @Override
            public Observable<List<MkzGoods>> call(Long tick) {
                Gson gson = new Gson();
                // The parsed list is stored in the field so the callable below emits that same
                // list.
                mkzGoodsList = gson.fromJson(getString(R.string.mkz_goods_list), new TypeToken<List<MkzGoods>>(){}.getType());
                return Observable.fromCallable(new Callable<List<MkzGoods>>() {
                    @Override
                    public List<MkzGoods> call() throws Exception {
                        return mkzGoodsList;
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<MkzGoods>>() {
            @Override
            public void call(List<MkzGoods> goodsList) {
                // Cancelling on the first delivered list keeps the resource from being parsed
                // again every 500 ms.
                if (timer != null) {
                    timer.unsubscribe();
                }
                if (goodsList == null || goodsList.isEmpty()) {
                    // 显示出错
                    findViewById(R.id.progress).setVisibility(View.GONE);
                    findViewById(com.velneren.R.id.mkz_loading_layout).setVisibility(View.GONE);
                    findViewById(com.github.R.id.content).setVisibility(View.GONE);
                    findViewById(R.id.error).setVisibility(View.VISIBLE);
                } else {
                    // 显示数据
                    initGoodsData(goodsList);
                    initPayMethod();

                    findViewById(R.id.progress).setVisibility(View.GONE);
                    findViewById(com.velneren.R.id.mkz_loading_layout).setVisibility(View.GONE);
                    findViewById(com.github.R.id.content).setVisibility(View.VISIBLE);
                    findViewById(R.id.error).setVisibility(View.GONE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (timer != null) {
                    timer.unsubscribe();
                }
                // 显示出错
                findViewById(R.id.progress).setVisibility(View.GONE);
                findViewById(com.velneren.R.id.mkz_loading_layout).setVisibility(View.GONE);
                findViewById(com.github.R.id.content).setVisibility(View.GONE);
                findViewById(R.id.error).setVisibility(View.VISIBLE);
            }
        });
        // Each tap restarts the whole load and creates a new timer subscription.
        findViewById(R.id.error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoading();
            }
        });
        findViewById(com.velneren.R.id.btn_error_back).setVisibility(View.INVISIBLE);
        findViewById(com.velneren.R.id.btn_progress_back).setVisibility(View.INVISIBLE);
    }

    /**
     * Sorts in place by sale price, highest first, then sets up the list with spacing and the
     * adapter. For prices 600 and 300, compare(300-item, 600-item) returns 600 − 300 = 300 > 0, so
     * the 600 item comes first. Since the adapter selects index 0 by default, the highest-priced
     * goods start selected.
     */
    private void initGoodsData(List<MkzGoods> goodsList) {
        // 价格列表
        Collections.sort(goodsList, new Comparator<MkzGoods>() {
            @Override
            public int compare(MkzGoods goodInfo1, MkzGoods goodInfo2) {
                return goodInfo2.getSalePrice() - goodInfo1.getSalePrice();
            }
        });
        mPriceRecyleView.setNestedScrollingEnabled(false);
        // A transparent 6 dp rectangle used as the divider leaves a gap between rows without
        // drawing a visible line.
        DividerItemDecoration decoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setShape(new RectShape());
        drawable.setAlpha(0);
        drawable.setIntrinsicHeight(DisplayUtils.dip2px(this, 6.0F));
        decoration.setDrawable(drawable);
        mPriceRecyleView.addItemDecoration(decoration);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mPriceRecyleView.setLayoutManager(layoutManager);
        mTicketPriceAdapter = new TicketPriceAdapter(this, goodsList);
        mPriceRecyleView.setAdapter(mTicketPriceAdapter);
    }


    /**
     * The result comes back to onActivityResult with CODE_LOGIN.
     */
    private void login() {
        startActivityForResult(new Intent(this, LoginActivity.class), CODE_LOGIN);
    }

    /**
     * 接受登陆返回消息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancelled login, rebinds the account info. The purchase is
        // not resumed, so the user taps pay again.
        if (requestCode == CODE_LOGIN) {
            bindAccountInfo();
        }
    }

    /**
     * Builds a three-column span lookup in which position 0 spans the full row. It then shows the
     * adapter's current selection, index 0 on first load, as the total price and enables paying.
     */
    private void initPayMethod() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 3;
                }
                return 1;
            }
        };
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        MkzGoods mkzGoods = mTicketPriceAdapter.getSelectedItem();
        onGoodsSelected(mkzGoods);
    }

    /**
     * Builds the total-price text from the label plus the original price and colors it from
     * character index 3 to the end, so the first three characters keep the default color. It then
     * enables the pay button and rebinds its click listener to these goods, replacing any earlier
     * listener.
     */
    private void onGoodsSelected(final MkzGoods mkzGoods) {
        String priceTxt = getString(com.midafen.novel.R.string.mkz_total_price) + getPriceInRmb(mkzGoods.getOriginalPrice());
        SpannableString priceStr = new SpannableString(priceTxt);
        int color = ContextCompat.getColor(this, com.midafen.novel.R.color.mkz_red);
        priceStr.setSpan(new ForegroundColorSpan(color), 3, priceTxt.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mPriceView.setText(priceStr);
        mBtnPayView.setClickable(true);
        mBtnPayView.setBackgroundResource(R.drawable.mkz_bg_btn_pay);
        mBtnPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPay(mkzGoods);
            }
        });
    }

    /**
     * Formats with PRICE_FORMAT, so 0.99 becomes "0.99" and 0 becomes "0.00".
     */
    private String getPriceInRmb(double priceInRmb) {
        return PRICE_FORMAT.format(priceInRmb);
    }

    /**
     * Shows the success toast as soon as billing succeeds, then sends the purchase's original JSON
     * and signature with the user's uid and sign to the server. A response code of 200 refreshes
     * the fund info; any other code or an error shows the order-failure toast. Every outcome
     * finishes the activity.
     */
    public void order(final Purchase purchase) {
        MkzDialogUtils.showToast(BuyTicketActivity.this, com.midafen.novel.R.string.mkz_charge_success, true);
        UserManager userManager = UserManager.getInstance();
        String uid = userManager.getUid();
        String sign = userManager.getSign();
        Ln.d("uid = " + uid);
        MkzRetrofit.getInstance(BuyTicketActivity.this).ticketPayment(uid,sign,purchase.getOriginalJson(),purchase.getSignature())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MkzDialogUtils.showToast(BuyTicketActivity.this, com.midafen.novel.R.string.mkz_toast_order_failure, false);
                        finish();
                    }

                    @Override
                    public void onNext(OrderInfo orderInfo) {
                        if(orderInfo.getCode() != 200){
                            // The application context keeps this toast independent of the
                            // activity, which finishes right after.
                            MkzDialogUtils.showToast(MkzApplication.getInstance(), com.midafen.novel.R.string.mkz_toast_order_failure, false);
                        }else{
                            UserManager.getInstance().updateFundInfo(MkzApplication.getInstance());
                        }
                        finish();
                    }
                });
    }

    /**
     * Visitors are sent to login instead of paying. Other users start billing for the goods id,
     * and the result arrives through paySuccess.
     */
    private void doPay(MkzGoods mkzGoods) {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isVisitor()) {
            login();
            return;
        }
        googlePayUtils.doPay(mkzGoods.getGoodsId());
    }

    @Override
    public void paySuccess(Purchase purchase) {
        order(purchase);
    }

    /**
     * Caches the four views of one goods row so each bind avoids repeated lookups.
     */
    private static class TicketPriceHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView nameView;
        TextView originPriceView;
        TextView tagView;
        TextView priceView;

        public TicketPriceHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            originPriceView = (TextView) rootView.findViewById(R.id.tv_original_price);
            tagView = (TextView) rootView.findViewById(R.id.tv_tag);
            priceView = (TextView) rootView.findViewById(R.id.tv_price);
        }
    }

    /**
     * Non-static so it can call getString, getPriceInRmb and onGoodsSelected on the activity. It
     * tracks one selected position, starting at 0.
     */
    private class TicketPriceAdapter extends RecyclerView.Adapter<TicketPriceHolder> {

        private final List<MkzGoods> dataList;
        private final Context mContext;
        /**
         * Index into dataList of the highlighted row. getSelectedItem relies on the list holding
         * that index, and the loader never builds the adapter for an empty list.
         */
        private int mSelection;

        public TicketPriceAdapter(Context context, List<MkzGoods> dataList) {
            this.mContext = context;
            this.dataList = dataList;
            this.mSelection = 0;
        }

        public MkzGoods getSelectedItem() {
            return dataList.get(mSelection);
        }

        /**
         * Selecting the current position again does nothing. Otherwise both the old and the new
         * rows are rebound so their backgrounds swap, and the total price and pay button follow
         * the new item.
         */
        private void setSelection(int position) {
            if (mSelection != position) {
                int preSelect = mSelection;
                mSelection = position;
                notifyItemChanged(preSelect);
                notifyItemChanged(mSelection);

                MkzGoods MkzGoods = getSelectedItem();
                onGoodsSelected(MkzGoods);
            }
        }

        @Override
        public TicketPriceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.mkz_goods_ticket_item, parent, false);
            return new TicketPriceHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final TicketPriceHolder holder, final int position) {
            MkzGoods mkzGoods = dataList.get(position);
            holder.nameView.setText(mkzGoods.getTitle());
            // Only the first row, the highest sale price after sorting, shows the tag.
            if (position == 0) {
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }

            double origin = mkzGoods.getOriginalPrice();
            holder.originPriceView.setText(getString(com.midafen.novel.R.string.mkz_origin_price, getPriceInRmb(origin)));


            // Both price texts use the original price, so 4.5 shows as "$4.50".
            holder.priceView.setText("$"+getPriceInRmb(mkzGoods.getOriginalPrice()));

            if (position == mSelection) {
                holder.rootView.setBackgroundResource(R.drawable.mkz_bg_goods_selected);
            } else {
                holder.rootView.setBackgroundResource(R.drawable.mkz_bg_goods_normal);
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read from the holder at click time rather than captured at
                    // bind, so the row's current index is used.
                    setSelection(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }
}
