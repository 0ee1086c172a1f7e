/*
 * Events an image grid reports: delete at a position, add, and image tap.
 */
package com.midafen.google.addpic;

import android.net.Uri;
import android.widget.ImageView;

public interface AddPicCallBack {
    void onDeleteClick(int position);
    void onAddClick();
    void onClickPic(ImageView image, Uri uri);
}
