package com.midafen.google.bean.pay;

import java.io.Serializable;

/**
 * 金币充值档位
 */
public class PaymentMoney implements Serializable {
}
