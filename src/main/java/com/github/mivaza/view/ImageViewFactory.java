package com.github.mivaza.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Creates the view a {@link BigImageView} shows its image in, and puts a loaded image into it.
 * This default uses a plain ImageView and decodes the file scaled down to the view's width.
 */
public class ImageViewFactory {

    public View createMainView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    public void showFile(View mainView, File file, int maxWidth) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (maxWidth > 0) {
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth) {
                options.inSampleSize *= 2;
            }
        }
        showBitmap(mainView, BitmapFactory.decodeFile(file.getPath(), options));
    }

    public void showBitmap(View mainView, Bitmap bitmap) {
        ((ImageView) mainView).setImageBitmap(bitmap);
    }
}
