/*
 * Carries the hosting activity and ad-load type into the shared ad model that the video-ad
 * presenter queries.
 */
package com.midafen.novel.ui.ad;

import com.solmetec.library.ad.factory.admvp.BaseAdModel;
import com.solmetec.library.base.activity.BaseRxActivity;

public class NovelVideoAdModel extends BaseAdModel {

    public NovelVideoAdModel(BaseRxActivity context, int loadAdType) {
        mContext = context;
        LoadAdType = loadAdType;
    }
}
