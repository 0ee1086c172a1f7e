package com.midafen.google.bean;

import java.io.Serializable;

/**
 * 签到奖励
 */
public class SignAwardBean implements Serializable {
}
