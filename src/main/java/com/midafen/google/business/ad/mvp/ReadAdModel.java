/*
 * Ad model whose constructor copies the given activity and load type into fields inherited from
 * BaseAdModel.
 */
package com.midafen.google.business.ad.mvp;

import com.solmetec.library.ad.factory.admvp.BaseAdModel;
import com.solmetec.library.base.activity.BaseRxActivity;

public class ReadAdModel extends BaseAdModel {
    public ReadAdModel(BaseRxActivity activity, int loadAdType) {
        mContext = activity;
        LoadAdType = loadAdType;
    }
}
