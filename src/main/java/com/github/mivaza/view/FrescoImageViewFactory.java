/*
 * Replaces the default factory with a Fresco drawee view that scales the image with FIT_CENTER.
 * showFile reads only the image bounds to set the view's aspect ratio and then gives the file URI
 * to Fresco, so maxWidth plays no part here.
 */
package com.github.mivaza.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Shows the loaded file in a Fresco drawee view, which decodes it (animated images included) off
 * the main thread.
 */
public class FrescoImageViewFactory extends ImageViewFactory {

    @Override
    public View createMainView(Context context) {
        SimpleDraweeView draweeView = new SimpleDraweeView(context);
        draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        return draweeView;
    }

    @Override
    public void showFile(View mainView, File file, int maxWidth) {
        SimpleDraweeView draweeView = (SimpleDraweeView) mainView;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        // When the file can't be decoded, the bounds stay zero or negative and the aspect ratio is
        // left unchanged.
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            draweeView.setAspectRatio((float) bounds.outWidth / bounds.outHeight);
        }
        draweeView.setImageURI(Uri.fromFile(file));
    }
}
