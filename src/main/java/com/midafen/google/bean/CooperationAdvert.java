/*
 * Adapts a read advert for the banner pager: the image becomes the banner image, the title becomes
 * the comic name, and no comic id is given. The getImage and getLink overrides return the
 * superclass values unchanged.
 */
package com.midafen.google.bean;

import com.solmetec.library.base.bean.AutoBannerBean;
import com.solmetec.library.base.bean.ReadAdvert;

public class CooperationAdvert extends ReadAdvert implements AutoBannerBean {

    @Override
    public String getImageUrl() {
        return super.getImage();
    }

    @Override
    public String getComicId() {
        return null;
    }

    public String getComicName(){
        return super.getTitle();
    }

    @Override
    public String getImage() {
        return super.getImage();
    }

    @Override
    public String getLink() {
        return super.getLink();
    }
}
