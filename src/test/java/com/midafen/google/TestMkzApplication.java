package com.midafen.google;

import android.provider.Settings;

/**
 * The app as Robolectric starts it (found by its name): gives the device the ANDROID_ID that every
 * real device has, which MkzApplication reads as the device id, then starts the app.
 */
public class TestMkzApplication extends MkzApplication {

    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        super.onCreate();
    }
}
