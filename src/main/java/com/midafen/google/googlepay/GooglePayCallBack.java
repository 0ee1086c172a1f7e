/*
 * Receives a purchase once the billing helper has consumed or acknowledged it.
 */
package com.midafen.google.googlepay;

import com.android.billingclient.api.Purchase;

public interface GooglePayCallBack {

    void paySuccess(Purchase purchase);

}
