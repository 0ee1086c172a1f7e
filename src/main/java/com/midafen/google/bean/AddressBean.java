package com.midafen.google.bean;

import java.io.Serializable;

/**
 * 逆地理编码结果
 */
public class AddressBean implements Serializable {
}
