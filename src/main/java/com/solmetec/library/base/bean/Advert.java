/*
 * Presents a ReadAdvert as an AutoBannerBean: its image doubles as the banner URL, and the comic
 * id is always null.
 */
package com.solmetec.library.base.bean;

public class Advert extends ReadAdvert implements AutoBannerBean {
    @Override
    public String getImageUrl() {
        return getImage();
    }

    public void setImageUrl(String img) {
        image = img;
    }

    @Override
    public String getComicId() {
        return null;
    }

}
