/*
 * Holds the url returned for an uploaded image; there is no setter.
 */
package com.solmetec.library.base.bean;

public class UploadImageResult {
    /**
     * 图片路径
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
