package com.midafen.google.bean;

import java.io.Serializable;

/**
 * 只关心成功与否的返回
 */
public class Bean implements Serializable {
}
