package com.midafen.google.addpic;

import android.net.Uri;
import android.widget.ImageView;

/**
 * Receives taps on a picture cell with its image view and URI.
 */
public interface CustomClickCallBack {
    void customAddClick(ImageView imageView, Uri imageUri);
}
