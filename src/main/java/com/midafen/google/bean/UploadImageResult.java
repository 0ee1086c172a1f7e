/*
 * Holds the image url from the data part of an upload response.
 */
package com.midafen.google.bean;

/**
 * {"code":"000000","message":"上传成功","data":{"url":"..."}}
 */

public class UploadImageResult {
    private String url;

    public String getUrl() {
        return url;
    }
}
