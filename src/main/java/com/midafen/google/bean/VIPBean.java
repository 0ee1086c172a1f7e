package com.midafen.google.bean;

import java.io.Serializable;

/**
 * VIP 套餐
 */
public class VIPBean implements Serializable {
}
