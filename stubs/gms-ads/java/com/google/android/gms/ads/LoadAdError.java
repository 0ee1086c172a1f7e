/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no registry here
 * serves. Own code with only the members the app calls; it loads a plain local ad and, when shown,
 * reports it as watched to the end.
 */
package com.google.android.gms.ads;

/**
 * Error reported when an ad fails to load.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
