/*
 * Wraps the Play Billing client for one product family, vip or ticket, chosen at construction. The
 * constructor builds the client with the purchase listener and connects; once setup reports OK,
 * the SKU details for that family are fetched asynchronously into lists. doPay picks the
 * subscription or one-time path from the goods id, looks the id up in the matching list and
 * launches the billing flow. Results arrive in purchasesUpdatedListener, which consumes one-time
 * purchases or acknowledges subscriptions according to currentPayType, then calls the registered
 * GooglePayCallBack and reports each step through GooglePayEventReport.
 */
package com.midafen.google.googlepay;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.midafen.google.MkzApplication;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.novel.R;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.MyActivityManager;

import java.util.ArrayList;
import java.util.List;

public class GooglePayUtils {

    /**
     * Goods-type values passed to the constructor; they select which SKU lists obtainSkuDetails
     * fetches and doPay searches.
     */
    public static final String TYPE_VIP = "vip";
    public static final String TYPE_TICKET = "ticket";
    /**
     * Pay-type markers kept in currentPayType, which decides between consume and acknowledge when
     * a purchase arrives.
     */
    public static final String TYPE_INAPP = "INAPP";
    public static final String TYPE_SUBS = "SUBS";

    BillingClient billingClient;
    BillingFlowParams billingFlowParams;

    /**
     * Notified with the purchase after a successful consume or acknowledge; if it is null at that
     * moment, only a log line is sent.
     */
    GooglePayCallBack googlePayCallBack;
    String currentGoodsType = TYPE_VIP;
    /**
     * Set by doPay from the goods id and read later by handlePurchase, so a purchase update is
     * handled with whichever type the latest doPay chose.
     */
    String currentPayType = TYPE_INAPP;

    /**
     * Filled by the SKU detail queries after connecting; they stay null until the matching query
     * answers, and doPay returns without paying while CollectionUtils reports the needed list
     * empty.
     */
    List<SkuDetails> skuVipListINAPP;
    List<SkuDetails> skuVipListSUBS;
    List<SkuDetails> skuTicketListINAPP;

    /**
     * True only between a successful setup and a disconnect; doPay reconnects and stops while it
     * is false.
     */
    boolean connectSuccess = false;

    /**
     * The type must be TYPE_VIP or TYPE_TICKET for any SKU details to be fetched; any other value
     * leaves every list unset, so doPay never launches a flow.
     */
    public GooglePayUtils(String type) {
        currentGoodsType = type;
        initGoogleConfig();
    }

    public void setGooglePayCallBack(GooglePayCallBack googlePayCallBack) {
        this.googlePayCallBack = googlePayCallBack;
    }

    void initGoogleConfig() {

        // purchasesUpdatedListener is declared further down, but as an instance field initializer
        // it is assigned before the constructor body calls this method, so it is non-null here.
        billingClient = BillingClient.newBuilder(MkzApplication.getInstance())
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // Connection is asynchronous; SKU details are fetched only from the setup callback.
        connectGoogleServer();

    }

    // 查询google补单情况
    void repairorder() {

        // Queries subscription purchases the store still holds and passes each to
        // handlePurchaseSUBS, which acknowledges any not yet acknowledged and then calls the
        // callback; the list is ignored unless the result is OK.
        billingClient.queryPurchasesAsync(
                BillingClient.SkuType.SUBS,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (Purchase p : list) {
                                handlePurchaseSUBS(p);
                            }
                        }
                    }
                }
        );
    }

    void connectGoogleServer() {
        // 连接 启动中
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // Only an OK setup marks the client connected and triggers the SKU fetch; any
                // other code leaves connectSuccess unchanged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connectSuccess = true;
                    obtainSkuDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect happens here; the next doPay sees false and calls
                // connectGoogleServer again.
                connectSuccess = false;
            }
        });
    }

    void obtainSkuDetails() {

        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();

        if (currentGoodsType.equals(TYPE_VIP)) {

            List<String> skuListSUBS = new ArrayList<>();
            skuListSUBS.add("google_sign_vip_1");
            // The vip family queries the subscription SKU and the one-time SKUs separately, each
            // result landing in its own list.
            builder.setSkusList(skuListSUBS).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    // The list is stored whatever the response code, so a failed query may leave
                    // it null or empty.
                    skuVipListSUBS = list;
                }
            });

            List<String> skuListINAPP = new ArrayList<>();
            skuListINAPP.add("google_vip_1");
            skuListINAPP.add("google_vip_3");
            skuListINAPP.add("google_vip_6");
            skuListINAPP.add("google_vip_12");
            builder.setSkusList(skuListINAPP).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    skuVipListINAPP = list;
                }
            });

        } else if (currentGoodsType.equals(TYPE_TICKET)) {

            List<String> skuList = new ArrayList<>();
            skuList.add("google_ticket_8");
            skuList.add("google_ticket_12");
            skuList.add("google_ticket_18");
            skuList.add("google_ticket_50");
            skuList.add("google_ticket_98");
            builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    skuTicketListINAPP = list;
                }
            });

        }

    }

    /**
     * Starts a purchase flow for goodsId, returning without one when the client is not connected,
     * the id is null, the needed SKU list is empty, the id is not in it, or subscriptions are
     * unsupported.
     */
    public void doPay(String goodsId) {

        if (!connectSuccess) {
            // Only the reconnect is started here; the call returns right after the toast, so the
            // user must try again once setup completes.
            connectGoogleServer();
            MkzDialogUtils.showToast(MkzApplication.getInstance(), R.string.mkz_pay_connect_tip, true);
            return;
        }

        if (goodsId == null) {
            return;
        }

        // Only this one id takes the subscription path; every other id is one-time, e.g.
        // "google_vip_3" sets TYPE_INAPP and is searched in skuVipListINAPP.
        if (goodsId.equals("google_sign_vip_1")) {
            currentPayType = TYPE_SUBS;
        } else {
            currentPayType = TYPE_INAPP;
        }

        SkuDetails skuDetails = null;

        if (currentGoodsType.equals(TYPE_VIP)) {

            if (currentPayType.equals(TYPE_INAPP)) {

                if (CollectionUtils.isEmpty(skuVipListINAPP)) {
                    return;
                }
                for (SkuDetails sd : skuVipListINAPP) {
                    if (sd.getSku().equals(goodsId)) {
                        skuDetails = sd;
                        break;
                    }
                }

            } else if (currentPayType.equals(TYPE_SUBS)) {

                if (CollectionUtils.isEmpty(skuVipListSUBS)) {
                    return;
                }
                for (SkuDetails sd : skuVipListSUBS) {
                    if (sd.getSku().equals(goodsId)) {
                        skuDetails = sd;
                        break;
                    }
                }

            }


        } else if (currentGoodsType.equals(TYPE_TICKET)) {

            if (CollectionUtils.isEmpty(skuTicketListINAPP)) {
                return;
            }
            for (SkuDetails sd : skuTicketListINAPP) {
                if (sd.getSku().equals(goodsId)) {
                    skuDetails = sd;
                    break;
                }
            }

        }

        // Reached when the id is not among the fetched details, for example a ticket id while the
        // goods type is vip.
        if (skuDetails == null) {
            Log.e("googlePay", "支付启动失败 skuDetails == null ");
            return;
        }

        if (currentPayType.equals(TYPE_SUBS)) {
            // Subscriptions need device support checked before launching; one-time purchases skip
            // this check.
            BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.e("googlePay", "当前设备暂不支持订阅功能");
                MkzDialogUtils.showToast(MkzApplication.getInstance(), R.string.mkz_pay_tip, true);
                return;
            }
        }

        billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // An OK result means only that the flow started; the purchase outcome arrives later in
        // purchasesUpdatedListener.
        BillingResult billingResult = billingClient.launchBillingFlow(
                MyActivityManager.getInstance().getCurrentActivity(),
                billingFlowParams);

        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            GooglePayEventReport.getInstance().reportPayLog("google支付启动成功");
            Log.e("googlePay", "支付启动成功");
        } else {
            GooglePayEventReport.getInstance().reportPayLog("google支付启动失败 responseCode = " + responseCode);
            Log.e("googlePay", "支付启动失败 responseCode = " + responseCode);
        }

    }

    /**
     * Receives the results of this client's billing flows; only an OK result with a non-null list
     * is processed, each purchase going to handlePurchase, while cancelled or failed flows are
     * only logged locally.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

                    Log.e("googlePay", "billingResult = " + billingResult.getDebugMessage());

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

                        // With the list already non-null, the else branch covers only an empty
                        // list, which is reported before the loop runs zero times.
                        if(CollectionUtils.isNotEmpty(purchases) && purchases.size() > 0){
                            GooglePayEventReport.getInstance().reportPayLog("google支付监听 billingResult = " + billingResult.getDebugMessage());
                        }else {
                            GooglePayEventReport.getInstance().reportPayLog("google支付监听 purchases == null");
                        }

                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }

                    }

                }
            };

    // 按当前支付类型处理购买结果
    void handlePurchase(Purchase purchase) {

        // The path is chosen from currentPayType as last set by doPay, not from the purchase
        // itself.
        if (currentPayType.equals(TYPE_INAPP)) {

            GooglePayEventReport.getInstance().reportPayLog("支付成功 处理Purchase - 消耗型");

            handlePurchaseINAPP(purchase);

        } else if (currentPayType.equals(TYPE_SUBS)) {

            GooglePayEventReport.getInstance().reportPayLog("支付成功 处理Purchase - 订阅型");

            handlePurchaseSUBS(purchase);

        } else {

            GooglePayEventReport.getInstance().reportPayLog("支付成功 处理Purchase 失败");
        }

    }

    /**
     * Acknowledges a purchased subscription, firing the callback only after the acknowledge
     * returns OK. An already acknowledged purchase gets neither an acknowledge nor a callback, and
     * any other state is only reported.
     */
    void handlePurchaseSUBS(final Purchase purchase) {

        if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.e("googlePay", "Handle the success of the consume operation.");
                            GooglePayEventReport.getInstance().reportPayLog("googlePay扣费成功");
                            if (googlePayCallBack != null) {
                                googlePayCallBack.paySuccess(purchase);
                            }else {
                                GooglePayEventReport.getInstance().reportPayLog("googlePayCallBack == null");
                            }
                        } else {
                            GooglePayEventReport.getInstance().reportPayLog("googlePay扣费失败= " + billingResult.getResponseCode() + billingResult.getDebugMessage());
                            Log.e("googlePay", "Handle the failure of the consume operation  billingResult.getResponseCode()= " + billingResult.getResponseCode() + billingResult.getDebugMessage());
                        }
                    }
                });
            }
        } else {
            GooglePayEventReport.getInstance().reportPayLog("googlePay扣费失败 PurchaseState.PURCHASED != p.getPurchaseState()");
        }
    }

    /**
     * Consumes a one-time purchase so the same SKU can be bought again; the callback runs only
     * after the consume answers OK, failures are reported with code and debug message, and any
     * state other than PURCHASED returns before consuming.
     */
    void handlePurchaseINAPP(final Purchase purchase) {

        if (Purchase.PurchaseState.PURCHASED != purchase.getPurchaseState()) {
            GooglePayEventReport.getInstance().reportPayLog("googlePay扣费失败 PurchaseState.PURCHASED != p.getPurchaseState()");
            return;
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    Log.e("googlePay", "Handle the success of the consume operation.");
                    GooglePayEventReport.getInstance().reportPayLog("googlePay扣费成功");
                    if (googlePayCallBack != null) {
                        googlePayCallBack.paySuccess(purchase);
                    }else {
                        GooglePayEventReport.getInstance().reportPayLog("googlePayCallBack == null");
                    }
                } else {
                    // Handle the failure of the consume operation.
                    GooglePayEventReport.getInstance().reportPayLog("googlePay扣费失败= " + billingResult.getResponseCode() + billingResult.getDebugMessage());
                    Log.e("googlePay", "Handle the failure of the consume operation  billingResult.getResponseCode()= " + billingResult.getResponseCode() + billingResult.getDebugMessage());
                }
            }
        };

        // Consumption is asynchronous; this method returns before the listener above decides
        // success.
        billingClient.consumeAsync(consumeParams, listener);

    }


}
