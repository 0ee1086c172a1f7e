/*
 * Keeps a persistent counter in SpUtils storage under the key held in spName. getTimes reads it,
 * with 0 when nothing is stored; setTimes adds one and resetTimes writes 0.
 */
package com.solmetec.library.ad.factory.adplatformtimes;

import com.solmetec.library.utils.SpUtils;

public class AdPlatformTimes {
    public String spName;

    /**
     * 获取当前记录的次数
     */
    public int getTimes() {
        return SpUtils.get(getTimesSPName(), 0);
    }

    /**
     * 次数+1
     */
    public void setTimes() {
        int times = getTimes() + 1;
        SpUtils.put(getTimesSPName(), times);
    }

    /**
     * 重置次数
     */
    public void resetTimes() {
        SpUtils.put(getTimesSPName(), 0);
    }


    String getTimesSPName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }
}
