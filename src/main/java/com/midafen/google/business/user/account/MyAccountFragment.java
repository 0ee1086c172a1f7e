/*
 * Shows the signed-in user's account summary (VIP status or expiry date, points and monthly ticket
 * count) and routes taps to the VIP, points, ticket and record screens. The data comes from
 * UserManager's cached user, fund, relation and third-party binding info. getObservable zips these
 * into one AccountResult, and showUserInfo renders it. Status events from UserManager either
 * trigger a reload or re-render straight from the cache. A separate gold-transfer query made at
 * creation reveals an operation row when a non-zero balance comes back, and the dialog opened from
 * that row calls back into goldTransfer or goldRefund. When the user is not logged in,
 * pull-to-refresh is disabled and the load is skipped.
 */
package com.midafen.google.business.user.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midafen.google.AccountResult;
import com.midafen.google.bean.GoldTransferInfo;
import com.midafen.google.bean.UserInfo;
import com.midafen.google.bean.UserRelationInfo;
import com.midafen.google.bean.update.UserThridPartBindInfo;
import com.midafen.google.business.WebViewActivity;
import com.midafen.google.business.pay.BuyTicketActivity;
import com.midafen.google.business.pay.ChargeMoneyActivity;
import com.midafen.google.business.pay.ChargeVipActivity;
import com.midafen.google.business.user.GoldTransferInterface;
import com.midafen.google.business.user.LoginActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.business.user.task.MyTaskCenterActivity;
import com.midafen.google.common.pageheader.ScrollCallback;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.caldatec.google.R;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.base.bean.BaseUserFundInfo;
import com.solmetec.library.base.fragment.BaseRefreshDetailFragment;
import com.solmetec.library.utils.MkzTimeUtils;
import com.solmetec.library.utils.StringUtils;
import com.solmetec.library.views.pulltorefresh.PullToRefreshBase;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func4;
import rx.schedulers.Schedulers;

/**
 * Acts as the header scroll callback, the click listener for every tappable view it wires up, and
 * the receiver of the gold dialog's choice.
 */
public class MyAccountFragment extends BaseRefreshDetailFragment<AccountResult> implements ScrollCallback, View.OnClickListener, GoldTransferInterface {

    private ImageView avatarIv;
    private TextView nameTv;
    private TextView vipTipTV;
    private LinearLayout buyVipTv;
    private TextView goldNumTV;
    private TextView monthTicketNumTV;
    private LinearLayout getIntegralTv;
    private LinearLayout buyMonthTicketTv;
    private TextView scanAccountRecord;

    /**
     * Upper bound, in pixels, on how far scrollTo may shift the header upward; read from a
     * dimension resource once the view exists.
     */
    private int maxHeaderTranslationY;
    private View headerLayout;

    /**
     * Makes the very first loadData call behave as a refresh, so the first load also asks
     * UserManager to update fund info.
     */
    private boolean isFirstLoading = true;

    private UserManager userManager;
    private TextView integralNumTv;

    private String mButtomLinkUrl;//底部链接地址


    private LinearLayout llOperation;
    private View viewOperation;
    private TextView tvOperation;


    private TextView tvScoreTip;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = UserManager.getInstance();

        isNeedRefresh = false;

        // The subscription is bound to DESTROY so events stop reaching this fragment once it is
        // destroyed. Status 1 goes through load(false), which re-checks login, while 4, 5 and 7
        // re-render synchronously from cached data; any other value is ignored. An error handler
        // is supplied so an error is not rethrown by RxJava's default handling.
        UserManager.getInstance().getStatusObservable()
                .compose(this.<Integer>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        if (status == 1) {
                            load(false);
                        } else if (status == 4) {
                            updateUserInfo();
                        } else if (status == 5) {
                            updateUserInfo();
                        } else if (status == 7) {
                            updateUserInfo();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });

        // Requested once per creation, whatever the login state; the result only toggles the gold
        // row and fills goldNum.
        getGoldTransferInfo();
    }

    @Override
    protected View createRefreshContent() {
        // Lets the content stretch to the scroll view's full height even when it is shorter than
        // the screen.
        pullToRefreshScrollView.getRefreshableView().setFillViewport(true);
        return layoutInflater.inflate(R.layout.mkz_fragment_account, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        maxHeaderTranslationY = getResources().getDimensionPixelOffset(R.dimen.mkz_account_tab_header_height);
        headerLayout = view.findViewById(com.midafen.xmtj.book.R.id.content_layout);
        avatarIv = view.findViewById(R.id.avatar);
        nameTv = view.findViewById(R.id.name);
        vipTipTV = view.findViewById(R.id.vip_tip);
        buyVipTv = view.findViewById(R.id.login_layout);
        buyVipTv.setOnClickListener(this);
        goldNumTV = view.findViewById(R.id.tv_gold_num);
        integralNumTv = view.findViewById(R.id.integral_value_tv);
        monthTicketNumTV = view.findViewById(R.id.month_ticket_value_tv);
        getIntegralTv = view.findViewById(R.id.integral_ll);
        buyMonthTicketTv = view.findViewById(R.id.month_ticket_ll);
        scanAccountRecord = view.findViewById(R.id.acoount_record);
        scanAccountRecord.setOnClickListener(this);
        getIntegralTv.setOnClickListener(this);
        buyMonthTicketTv.setOnClickListener(this);

        llOperation = view.findViewById(R.id.ll_operation);
        viewOperation = view.findViewById(R.id.view_operation);
        tvOperation = view.findViewById(R.id.tv_operation);
        tvOperation.setOnClickListener(this);

        tvScoreTip = view.findViewById(R.id.tv_score_tip);
        // Characters 22 to 28 of the resource text are coloured and bolded, so these indices must
        // track the string's wording; a string shorter than 28 characters makes setSpan throw.
        SpannableString spannableString = new SpannableString(getText(com.midafen.novel.R.string.mkz_account_score_tip1));
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7830")), 22, 28, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),22,28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvScoreTip.setText(spannableString);
    }

    @Override
    protected void loadData(boolean refresh) {
        // The first call always passes true. For example, the first loadData(false) becomes
        // super.loadData(true), and every later loadData(false) stays false.
        super.loadData(isFirstLoading || refresh);
        isFirstLoading = false;
    }

    @Override
    protected void load(boolean refresh) {
        // Logged-in users get pull-to-refresh and a real load. Otherwise pulling is disabled, and
        // showUserInfo(null) leaves the views untouched, so earlier values stay on screen.
        if (UserManager.isLogin()) {
            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            super.load(refresh);
        } else {
            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            setState(1);
            showUserInfo(null);
        }
    }


    @Override
    protected Observable<AccountResult> getObservable(boolean refresh) {
        // Observable.just captures each cached value now, so the fund info zipped here is the one
        // held before updateFundInfo below is called.
        Observable<UserInfo> userInfoObservable = Observable.just(userManager.getUserInfo());
        Observable<BaseUserFundInfo> fundInfoObservable = Observable.just(userManager.getFundInfo());
        Observable<UserRelationInfo> userRelationObservable = Observable.just(userManager.getUserRelationInfo());
        Observable<UserThridPartBindInfo> userThridPartRelationObservable = Observable.just(userManager.getUserThridPartBindInfo());
        if (refresh) {
            userManager.updateFundInfo(getContext());
        }
        // Each source emits exactly one item, so zip yields a single AccountResult.
        return Observable.zip(userInfoObservable, fundInfoObservable, userRelationObservable, userThridPartRelationObservable, new Func4<UserInfo, BaseUserFundInfo, UserRelationInfo, UserThridPartBindInfo, AccountResult>() {
            @Override
            public AccountResult call(UserInfo userInfo, BaseUserFundInfo userFundInfo, UserRelationInfo userRelationInfo, UserThridPartBindInfo thridPartBindInfo) {
                return new AccountResult(userInfo, userFundInfo, userRelationInfo, thridPartBindInfo);
            }
        });
    }

    @Override
    protected void onLoadSuccess(AccountResult accountResult) {
        if (accountResult != null) {
            showUserInfo(accountResult);
        }
    }

    @Override
    protected void onLoadFailed(Throwable e) {
    }

    /**
     * Visitors get no rendering. Otherwise an AccountResult is built from the cache without any
     * request and shown immediately.
     */
    private AccountResult updateUserInfo() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isVisitor()) {
            showUserInfo(null);
            return null;
        }
        AccountResult accountResult = new AccountResult(userManager.getUserInfo(), userManager.getFundInfo(), userManager.getUserRelationInfo(), userManager.getUserThridPartBindInfo());
        showUserInfo(accountResult);
        return accountResult;
    }

    private void showUserInfo(AccountResult accountResult) {
        // Callers include status events and loads that can arrive before the view exists or after
        // it is torn down.
        if (getView() == null) {
            return;
        }
        if (accountResult != null) {

            // getUserFundInfo must be non-null here. The VIP end time is treated as seconds and
            // converted to milliseconds before formatting as yyyy-MM-dd; for example, 86400
            // becomes 86400000 ms.
            if(accountResult.getUserFundInfo().isVip()){
                long timeMills = accountResult.getUserFundInfo().getVipEndTime();
                String time = MkzTimeUtils.buildSimpleDateFormat("yyyy-MM-dd").format(timeMills * 1000);
                vipTipTV.setText(getString(com.midafen.novel.R.string.mkz_vip_time_format,time));
            }else{//开通VIP，畅享会员特权
                vipTipTV.setText(com.midafen.novel.R.string.mkz_open_vip_get_more_right);
            }

            integralNumTv.setText(String.valueOf(accountResult.getUserFundInfo().getIntegral()));
            monthTicketNumTV.setText(String.valueOf(accountResult.getUserFundInfo().getTicket()));
        }
    }


    @Override
    public void scrollTo(int scrollX, int scrollY) {
        if (UserManager.isLogin()) {
            // The translation is clamped between -maxHeaderTranslationY and 0. With a maximum of
            // 200: a scrollX of 50 gives -50, 300 gives -200, and -20 gives 0. Pull-to-refresh
            // stays enabled only while the header is fully shown, that is, at translation 0.
            float translationY = Math.min(0, Math.max(-scrollX, -maxHeaderTranslationY));
            headerLayout.setTranslationY(translationY);
            if (translationY >= 0) {
                pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }

    private void login() {
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    private void charge() {
        startActivity(new Intent(getContext(), ChargeMoneyActivity.class));
    }

    private void getVip() {
        startActivity(new Intent(getContext(), ChargeVipActivity.class));
    }

    private void showReadTicket() {
        startActivity(MyReadTicketActivity.genIntent(getActivity()));
    }

    private void getIntegral() {
        // Decides from the points text that showUserInfo last wrote: a positive count opens the
        // points shop in a web view, and zero or less opens the task center.
        if (Integer.parseInt(integralNumTv.getText().toString()) > 0) {
            startActivity(WebViewActivity.genIntent("http://m.comic.example/shop/integral/", getString(com.midafen.novel.R.string.mkz_integral_shop_title)));
        } else {
            startActivity(new Intent(getContext(), MyTaskCenterActivity.class));
        }
    }

    private void buyMonthTicket() {
        // Visitors are sent to login instead of the purchase screen.
        if (UserManager.getInstance().isVisitor()) {
            login();
            return;
        }
        startActivity(new Intent(getContext(), BuyTicketActivity.class));
    }

    private void seekAccoutRecord() {
        if (UserManager.getInstance().isVisitor()) {
            login();
            return;
        }
        startActivity(new Intent(getContext(), MyAccountRecordActivity.class));
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; each id here was given this listener in onViewCreated.
        if (view.getId() == R.id.login_layout) {
            getVip();
        } else if (view.getId() == R.id.integral_ll) {
            getIntegral();
        } else if (view.getId() == R.id.month_ticket_ll) {
            buyMonthTicket();
        } else if (view.getId() == R.id.acoount_record) {
            seekAccoutRecord();
        } else if (view.getId() == R.id.tv_operation) {
            // goldNum holds the balance parsed in getGoldTransferInfo and stays 0.0 until a
            // non-zero balance arrives.
            MkzDialogUtils.showGoldDiscountDialog(getActivity(), goldNum, MyAccountFragment.this);
        }
    }


    @Override
    public void goldTransfer() {
        // Sends type "1" with an empty remark. The request runs on the io scheduler and results
        // arrive on the main thread, so hiding the row on a response is UI-safe. Errors leave the
        // row visible.
        MkzRetrofit.getInstance(getActivity()).goldTransfer(UserManager.getInstance().getUid(), UserManager.getInstance().getSign(), "1", "").observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<BaseResult>() {
            @Override
            public void onNext(BaseResult result) {
                setGoldOperationViewVisible(false);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void goldRefund(String remark) {
        // Same endpoint with type "2" and the user's remark; no response or error changes the
        // screen.
        MkzRetrofit.getInstance(getActivity()).goldTransfer(UserManager.getInstance().getUid(), UserManager.getInstance().getSign(), "2", remark).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<BaseResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResult baseResult) {

            }
        });
    }


    public void getGoldTransferInfo() {
        // The row is shown only when the gold string is non-empty and not exactly "0" after
        // trimming. "0.00", for example, passes the check and is shown. An error hides the row.
        MkzRetrofit.getInstance(getActivity()).getGoldTransferInfo(UserManager.getInstance().getUid(), UserManager.getInstance().getSign()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<GoldTransferInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                setGoldOperationViewVisible(false);
            }

            @Override
            public void onNext(GoldTransferInfo baseResult) {
                if (baseResult != null && StringUtils.isNotEmpty(baseResult.getGold()) && !baseResult.getGold().trim().equals("0")) {
                    setGoldOperationViewVisible(true);
                    goldNumTV.setText("剩余元宝：" + baseResult.getGold());
                    goldNum = Double.parseDouble(baseResult.getGold());
                }
            }
        });
    }

    private double goldNum;

    /**
     * The row and its companion view are always toggled together; GONE also frees their layout
     * space.
     */
    private void setGoldOperationViewVisible(boolean visible) {
        if (visible) {
            llOperation.setVisibility(View.VISIBLE);
            viewOperation.setVisibility(View.VISIBLE);
        } else {
            llOperation.setVisibility(View.GONE);
            viewOperation.setVisibility(View.GONE);
        }
    }

}
