package com.midafen.google.bean.find;

import java.io.Serializable;

/**
 * 发现页点赞状态
 */
public class LikeBean implements Serializable {
}
