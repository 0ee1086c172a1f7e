package com.midafen.google.bean;

import com.solmetec.library.base.bean.BaseUserFundInfo;

/**
 * 用户资金信息
 */

public class UserFundInfo extends BaseUserFundInfo {

}
