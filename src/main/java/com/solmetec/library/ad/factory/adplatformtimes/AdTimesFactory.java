/*
 * Builds an AdPlatformTimes counter that is already bound to the given storage key.
 */
package com.solmetec.library.ad.factory.adplatformtimes;

/**
 * 创建平台次数对象
 */

public class AdTimesFactory {

    public static AdPlatformTimes creatAdData(String spName) {
        AdPlatformTimes object = new AdPlatformTimes();
        object.setSpName(spName);
        return object;
    }

}
