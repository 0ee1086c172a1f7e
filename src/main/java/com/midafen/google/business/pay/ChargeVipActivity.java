/*
 * Shows the VIP purchase screen: it loads VIP price options from the server into a list, shows the
 * chosen option's price and savings, and shows the VIP status of the logged-in account or visitor.
 * Tapping pay sends visitors to login first; otherwise GooglePayUtils starts the Google purchase
 * and later calls paySuccess. The purchase's original JSON and signature are written to SpUtils
 * before they go to the VIP payment endpoint, and are emptied only after the server answers code
 * 200, so a failed confirmation leaves a retry button that resends the stored pair. A confirmed
 * purchase refreshes VIP and fund info, returns RESULT_OK and closes the screen.
 */
package com.midafen.google.business.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.midafen.google.MkzApplication;
import com.midafen.google.base.activity.BaseToolBarActivity;
import com.midafen.google.bean.VipPriceBean;
import com.midafen.google.bean.pay.OrderInfo;
import com.midafen.google.business.WebViewActivity;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.googlepay.GooglePayCallBack;
import com.midafen.google.googlepay.GooglePayEventReport;
import com.midafen.google.googlepay.GooglePayUtils;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.SpUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.utils.StatusBarUtils;
import com.solmetec.library.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as click listener for its own views, as the selection callback of VipPriceAdapter and as
 * the Google Pay result callback registered in initGooglePay.
 */
public class ChargeVipActivity extends BaseToolBarActivity implements View.OnClickListener, VipPriceAdapter.VipSelectCallback, GooglePayCallBack {


    private TextView tvPrice;
    private TextView tvDiscountsPrice;
    private TextView tvPay;
    private LinearLayout llUser;
    private ImageView ivUserIcon;
    private TextView tvUserName, tvVipValidity;
    private TextView tvVisitorLogin;

    /**
     * Currently selected price option; a default bean until updatePrice replaces it with a loaded
     * option.
     */
    private VipPriceBean currentVipBean = new VipPriceBean();


    private static final int SDK_PAY_FLAG = 16;
    /**
     * Request code for LoginActivity; onActivityResult matches it to refresh the account block.
     */
    private static final int CODE_LOGIN = 32;
    private static final int CODE_CHARGE = 48;
    private static final int RC_REQUEST = 10001;
    TextView tvRetry;

    VipPriceAdapter vipPriceAdapter;
    RecyclerView vipPriceRv;
    List<VipPriceBean> priceList = new ArrayList<>();
    private static final String TAG = "ChargeVipActivity";
    /**
     * Progress dialog shown while a purchase is confirmed with the server; both onNext and onError
     * dismiss it.
     */
    Dialog dialog;
    GooglePayUtils googlePayUtils;

    LinearLayout llVipProtocol;
    LinearLayout llBuyProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar is configured before super.onCreate and before the layout is set.
        initStatusBar();
        //设置沉浸式状态栏
        StatusBarUtils.StatusBarLightMode(this, StatusBarUtils.StatusBarLightMode(this));
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_charge_vip);
        //设置标题栏背景色
        getToolbar().setBackgroundColor(getResources().getColor(com.midafen.xmtj.book.R.color.mkz_bg_charge_vip));
        setBodyViewPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);
        setBodyViewBackground(com.midafen.xmtj.book.R.color.mkz_bg_charge_vip);

        setTitle(com.midafen.novel.R.string.mkz_mkz_vip);
        setTitleColor(com.midafen.novel.R.color.mkz_color_cba06a);

        enableBackButton(com.caldatec.google.R.drawable.mkz_ic_orange_back);
        setDividerColor(com.midafen.xmtj.book.R.color.mkz_bg_charge_vip);

        initGooglePay();

        // initView must run before setUserInfo and showRetryView, because both write to the views
        // it looks up.
        initView();
        initPriceList();
        setUserInfo();
        bindAccountInfo();

        // Shows the retry button at once if a purchase from an earlier session is still stored
        // unconfirmed.
        showRetryView();

    }


    void initGooglePay() {
        googlePayUtils = new GooglePayUtils("vip");
        // Registers this activity so paySuccess is called after a completed Google purchase.
        googlePayUtils.setGooglePayCallBack(this);

    }


    private void bindAccountInfo() {
        // Redraws the account block whenever the user status stream emits 6 or 1; other values and
        // any error are ignored.
        UserManager.getInstance().getStatusObservable()
                .compose(avoidStateLoss())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer value) {
                        if (value == 6) {
                            setUserInfo();
                        } else if (value == 1) {
                            setUserInfo();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    private void setUserInfo() {
        UserManager manager = UserManager.getInstance();
        // Three cases: a logged-in uid shows avatar, name and VIP end date; otherwise a stored
        // visitor uid shows the visitor label and the login button; otherwise only a login prompt
        // is shown.
        if (StringUtils.isNotEmpty(manager.getUid())) {
            //登录了，不显示登录按钮
            ImageQualityUtil.loadCircleImage(this, ImageQualityUtil.getQualityUrl(manager.getUserInfo().getAvatar(),
                    "!avatar-100"), ivUserIcon, 0, com.midafen.novel.R.drawable.mkz_mine_default_avatar);
            tvUserName.setText(manager.getUserInfo().getUsername());

            if (manager.getFundInfo().isVip()) {
                // VIP end time is held in seconds, so it is multiplied by 1000 to give Date
                // milliseconds, then formatted as yyyy-MM-dd into the validity text.
                long startDate = manager.getFundInfo().getVipEndTime();
                Date date = new Date(startDate * 1000L);
                String startTime = MkzTimeUtils.buildSimpleDateFormat("yyyy-MM-dd").format(date);
                tvVipValidity.setText(getString(com.midafen.novel.R.string.mkz_vip_time_format2, startTime));

                // VIP badge is drawn to the right of the name with 2dp padding.
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.velneren.R.drawable.mkz_ic_me_name_vip2, 0);
                tvUserName.setCompoundDrawablePadding(DisplayUtils.dip2px(this, 2));
            } else {
                tvVipValidity.setText(com.midafen.novel.R.string.mkz_not_vip);
            }
            tvVisitorLogin.setVisibility(View.GONE);
        } else if (StringUtils.isNotEmpty(UserManager.getVisitorUid())) {
            tvUserName.setText(getString(com.midafen.novel.R.string.mkz_visitor));
            tvVisitorLogin.setVisibility(View.VISIBLE);

            if (manager.getVisitorIsVip()) {
                long startDate = UserManager.getVisitorVipEndTime();
                Date date = new Date(startDate * 1000L);
                String startTime = MkzTimeUtils.buildSimpleDateFormat("yyyy-MM-dd").format(date);
                tvVipValidity.setText(getString(com.midafen.novel.R.string.mkz_vip_time_format2, startTime));
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.velneren.R.drawable.mkz_ic_me_name_vip2, 0);
                tvUserName.setCompoundDrawablePadding(DisplayUtils.dip2px(this, 2));
            } else {
                tvVipValidity.setText(com.midafen.novel.R.string.mkz_not_vip);
            }

        } else {
            // With neither a uid nor a visitor uid, only the two texts change; the avatar, badge
            // and login button are left as they are.
            tvUserName.setText(getString(com.midafen.novel.R.string.mkz_vip_to_login));
            tvVipValidity.setText(getString(com.midafen.novel.R.string.mkz_open_vip_get_more_right));
        }
    }


    /**
     * Sends the Google purchase data to the server for VIP activation. Called from paySuccess with
     * a fresh purchase and from retryOrder with the pair kept in SpUtils; the stored pair is
     * emptied only when the reply code is 200.
     */
    public void order(String originalJson, String signature) {
        GooglePayEventReport.getInstance().reportPayLog("google扣费成功 调用vip/payment/google/");
        UserManager manager = UserManager.getInstance();
        String uid = manager.getUid();
        String sign = manager.getSign();
        // Dialog is kept in a field so the asynchronous callbacks can dismiss it.
        dialog = MkzDialogUtils.showProgressDialog(this, "", false, null);


        MkzRetrofit.getInstance(this)
                .vipPayment(uid, sign, originalJson, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<OrderInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        GooglePayEventReport.getInstance().reportPayLog("接口vip/payment/google/  --- onError");
                        // On a network failure the stored purchase stays in place, so
                        // showRetryView makes the retry button visible.
                        showRetryView();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        MkzDialogUtils.showToast(MkzApplication.getInstance(), com.midafen.novel.R.string.mkz_toast_order_failure, false);
                    }

                    @Override
                    public void onNext(OrderInfo status) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        // Any reply code other than 200 counts as failure: the server's message is
                        // shown and the stored purchase is kept for a retry.
                        if (status.getCode() != 200) {
                            GooglePayEventReport.getInstance().reportPayLog("接口vip/payment/google/  --- success code= " + status.getCode());

                            showRetryView();
                            MkzDialogUtils.showToast(MkzApplication.getInstance(), status.getMessage(), false);

                            return;
                        }

                        GooglePayEventReport.getInstance().reportPayLog("接口vip/payment/google/  --- success code= " + status.getCode());

                        //成功之后清除数据
                        clearPurchase();

                        //修改vip状态
                        UserManager.getInstance().updateVipInfo(getApplicationContext(), 3);
                        UserManager.getInstance().updateFundInfo(getApplicationContext());

                        MkzDialogUtils.showToast(MkzApplication.getInstance(), com.midafen.novel.R.string.mkz_charge_success, true);

                        // RESULT_OK tells the caller the purchase went through; showRetryView now
                        // hides the button because clearPurchase emptied the stored pair above.
                        setResult(Activity.RESULT_OK);

                        showRetryView();
                        finish();
                    }
                });
    }

    private void doPay(VipPriceBean b) {
        // Visitors are sent to login instead of buying; otherwise the selected bean's id starts
        // the Google purchase flow.
        if (UserManager.getInstance().isVisitor()) {
            login();
        } else {
            googlePayUtils.doPay(b.getId());
        }
    }

    private void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Started for a result so onActivityResult can update the account block on return.
        startActivityForResult(intent, CODE_LOGIN);

    }


    void hideLoginLayout() {
        tvVisitorLogin.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_LOGIN:
                // After the login screen returns, the visitor login button is hidden if a login
                // took place, and the status stream is subscribed again to redraw the account
                // details.
                if (UserManager.isLogin()) {
                    hideLoginLayout();
                }
                bindAccountInfo();
                break;
            case CODE_CHARGE:
                break;
            default:
                break;
        }
    }

    @Override
    public void updatePrice(VipPriceBean vipPrice) {
        // Called by the adapter when a row is tapped and by setData with the first option. The
        // price text is the raw double, e.g. 18.0; the discount is original minus price, e.g.
        // original 30.0 and price 18.0 give 12.0.
        this.currentVipBean = vipPrice;
        //原价及价格数据
        double price = currentVipBean.getPrice();
        double originalPrice = currentVipBean.getOriginal_price();

        tvPrice.setText(price + "");
        // Rounding half-up to two places removes floating-point noise from the subtraction, e.g.
        // 29.99 minus 19.99 comes out as 10.0.
        double sub = new BigDecimal(originalPrice - price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        tvDiscountsPrice.setText(getString(com.midafen.novel.R.string.mkz_vip_discounts_price, sub + ""));
    }

    /**
     * Looks up every view and registers this activity as their click listener; anything that
     * writes to these views has to run after it.
     */
    private void initView() {
        tvPrice = findViewById(com.caldatec.google.R.id.tv_price);
        tvDiscountsPrice = findViewById(com.caldatec.google.R.id.tv_discounts_price);
        tvPay = findViewById(com.caldatec.google.R.id.tv_pay);
        tvPay.setOnClickListener(this);
        llUser = findViewById(com.caldatec.google.R.id.ll_user);
        llUser.setOnClickListener(this);
        ivUserIcon = findViewById(com.caldatec.google.R.id.iv_user_icon);
        tvUserName = findViewById(com.caldatec.google.R.id.tv_user_name);
        tvVipValidity = findViewById(com.caldatec.google.R.id.tv_vip_validity);
        tvVisitorLogin = findViewById(com.caldatec.google.R.id.tv_visitor_login);
        tvUserName.setOnClickListener(this);
        tvVisitorLogin.setOnClickListener(this);
        tvRetry = findViewById(com.caldatec.google.R.id.tv_retry);
        tvRetry.setOnClickListener(this);


        vipPriceRv = findViewById(com.caldatec.google.R.id.vipPriceRv);
        vipPriceRv.setLayoutManager(new LinearLayoutManager(this));

        llVipProtocol = findViewById(com.caldatec.google.R.id.ll_vip_protocol);
        llBuyProtocol = findViewById(com.caldatec.google.R.id.ll_buy_protocol);
        llVipProtocol.setOnClickListener(this);
        llBuyProtocol.setOnClickListener(this);

    }

    private void initPriceList() {


        getVipGoodsList();
    }

    /**
     * 设置购买价格数据
     *
     * @param goodPrices
     */
    private void setData(List<VipPriceBean> goodPrices) {
        // Expects a non-empty list: the first option becomes the selected price, which matches the
        // adapter highlighting the first item's id when it is built.
        updatePrice(goodPrices.get(0));
        vipPriceAdapter = new VipPriceAdapter(goodPrices, this);
        vipPriceAdapter.setVipSelectCallback(this);
        vipPriceRv.setAdapter(vipPriceAdapter);
    }

    @Override
    public void onClick(View v) {
        UserManager manager = UserManager.getInstance();
        Intent intent;
        switch (v.getId()) {
            // Visitors are checked here and again in doPay, so a visitor tapping pay lands on
            // login either way.
            case com.caldatec.google.R.id.tv_pay:// 立即开启会员
                //先登录
                if (manager.isVisitor()) {
                    login();
                } else {
                    doPay(currentVipBean);
                }
                break;
            case com.caldatec.google.R.id.tv_visitor_login:
                login();
                break;

            case com.caldatec.google.R.id.ll_vip_protocol:
                // The help page for the VIP agreement is chosen by whether the app is set to
                // Traditional Chinese.
                String protocolLink = StringUtils.isZhHant()?"https://m.comics.example/help/10047.html":"https://m.comics.example/help/10035.html";
                String title =getString(com.midafen.novel.R.string.mkz_vip_protocol1);
                intent = WebViewActivity.genIntent(protocolLink, title);
                startActivity(intent);
                break;



            // Resends the stored purchase; nothing happens if either stored string is empty.
            case com.caldatec.google.R.id.tv_retry:
                retryOrder();
                break;

            default:
                break;
        }
    }


    @Override
    public void paySuccess(Purchase purchase) {
        // The purchase is stored before the server call so it survives a failed confirmation or a
        // closed screen and can be resent through retryOrder.
        recordPurchase(purchase);
        order(purchase.getOriginalJson(), purchase.getSignature());
    }

    void recordPurchase(Purchase purchase) {
        GooglePayEventReport.getInstance().reportPayLog("google扣费成功 记录Purchase");
        // Keys originalJson and signature are shared with clearPurchase, retryOrder and
        // showRetryView.
        SpUtils.put("originalJson", purchase.getOriginalJson());
        SpUtils.put("signature", purchase.getSignature());
    }

    void clearPurchase() {
        // Overwritten with empty strings rather than removed; every reader treats an empty value
        // as no pending purchase.
        SpUtils.put("originalJson", "");
        SpUtils.put("signature", "");
    }

    void retryOrder() {
        String originalJson = SpUtils.get("originalJson", "");
        String signature = SpUtils.get("signature", "");
        if (StringUtils.isNotEmpty(originalJson) && StringUtils.isNotEmpty(signature)) {
            order(originalJson, signature);
        }
    }

    void showRetryView() {
        // Retry button is visible only while both stored strings are non-empty.
        String originalJson = SpUtils.get("originalJson", "");
        String signature = SpUtils.get("signature", "");
        if (StringUtils.isNotEmpty(originalJson) && StringUtils.isNotEmpty(signature)) {
            tvRetry.setVisibility(View.VISIBLE);
        } else {
            tvRetry.setVisibility(View.GONE);
        }
    }


    void getVipGoodsList() {
        // Fetches the price options on the io scheduler and delivers them on the main thread
        // straight into setData; errors are left to BaseSuscribe.
        MkzRetrofit.getInstance(this)
                .vipGoodsList()
                .compose(avoidStateLoss())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSuscribe<List<VipPriceBean>>() {
                    @Override
                    protected void onSuccess(List<VipPriceBean> retVal) {
                        setData(retVal);
                    }
                });
    }


}
