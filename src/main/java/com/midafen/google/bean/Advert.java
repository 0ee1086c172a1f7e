/*
 * Lets a read advert act as an auto banner item: its image field supplies the banner image, and it
 * never carries a comic id.
 */
package com.midafen.google.bean;

import com.midafen.google.bean.ad.ReadAdvert;
import com.midafen.google.common.views.autopager.AutoBannerBean;

public class Advert extends ReadAdvert  implements AutoBannerBean {

    @Override
    public String getImageUrl() {
        return image;
    }

    @Override
    public String getComicId() {
        return null;
    }
}
