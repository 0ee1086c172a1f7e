/*
 * Builds a talk entry by filling the five fields inherited from BaseTalkInfo, either copied from a
 * cached TalkInfoCache record or taken directly from the five string arguments in the same order.
 */
package com.solmetec.library.greendao_bean.dependbean;

import com.solmetec.library.base.BaseTalkInfo;
import com.solmetec.library.greendao_bean.TalkInfoCache;

public class TalkInfo extends BaseTalkInfo {

    public TalkInfo(TalkInfoCache cacheTalkInfo) {
        this.uid = cacheTalkInfo.getUid();
        this.content = cacheTalkInfo.getContent();
        this.is_vip = cacheTalkInfo.getIs_vip();
        this.avatar = cacheTalkInfo.getAvatar();
        this.color_type = cacheTalkInfo.getColor_type();
    }

    public TalkInfo(String uid, String content, String is_vip, String avatar, String color_type) {
        this.uid = uid;
        this.content = content;
        this.is_vip = is_vip;
        this.avatar = avatar;
        this.color_type = color_type;
    }
}
