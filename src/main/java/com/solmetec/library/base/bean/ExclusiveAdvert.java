/*
 * Presents a ReadAdvert as an AutoBannerBean: the image doubles as the banner URL, the title as
 * the comic name, and the comic id is always null.
 */
package com.solmetec.library.base.bean;

public class ExclusiveAdvert extends ReadAdvert implements AutoBannerBean {
    @Override
    public String getImageUrl() {
        return super.getImage();
    }

    public String getComicName() {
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

    @Override
    public String getComicId() {
        return null;
    }
}
