/*
 * Declares the image URL, comic id and link accessors for banner items.
 */
package com.midafen.google.common.views.autopager;

public interface AutoBannerBean {

    String getImageUrl();

    String getComicId();

    String getLink();

}
