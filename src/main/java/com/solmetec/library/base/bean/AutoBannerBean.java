package com.solmetec.library.base.bean;

/**
 * An item shown by the auto-scrolling banners: image, link and, for comics, the comic id.
 */
public interface AutoBannerBean {

    String getImageUrl();

    String getComicId();

    String getLink();

}
