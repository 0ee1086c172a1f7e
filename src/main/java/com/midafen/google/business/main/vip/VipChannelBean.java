/*
 * Holds one VIP channel entry as public fields and supplies the fixed list of entries that
 * VipChannelAdapter shows.
 */
package com.midafen.google.business.main.vip;

import com.caldatec.google.R;

import java.util.ArrayList;
import java.util.List;

public class VipChannelBean {
    public String title;//标题
    public String describe;//描述
    public int resId;//图片资源id
    public String link;//跳转链接

    /**
     * Builds a new list on every call with three entries in display order. The first two share the
     * same charge link, and the third opens an invite web page through a link with its own query
     * parameters. Because each call creates new beans, a caller may change their fields without
     * affecting later lists.
     */
    public static List<VipChannelBean> getVipChannelList(){
        List<VipChannelBean> list = new ArrayList<>();
        VipChannelBean channelBean = new VipChannelBean();
        channelBean.title = "新客专享";
        channelBean.describe = "买一送一";
        channelBean.resId = R.drawable.mkz_pic_vip_channel1;
        channelBean.link = "xmtj://mkz/chargeVip";
        list.add(channelBean);

        final VipChannelBean channelBean2 = new VipChannelBean();
        channelBean2.title = "VIP特权";
        channelBean2.describe = "专属福利";
        channelBean2.resId = R.drawable.mkz_pic_vip_channel3;
        channelBean2.link = "xmtj://mkz/chargeVip";
        list.add(channelBean2);

        VipChannelBean channelBean3 = new VipChannelBean();
        channelBean3.title = "同享壕礼";
        channelBean3.describe = "领7天VIP";
        channelBean3.resId = R.drawable.mkz_pic_vip_channel4;
        channelBean3.link = "xmtj://mkz/inviteweb?url=https://m.comicsite.example/topic/invite/&showShare=0";
        list.add(channelBean3);
        return list;
    }
}
