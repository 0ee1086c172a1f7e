/*
 * Glide bitmap transformation that shrinks a bitmap proportionally so its longer side equals
 * maxSize when it is larger, and otherwise returns the input itself. The requested output size is
 * not used. equals, hashCode and the disk cache key all include maxSize, so Glide keeps results
 * for different limits apart.
 */
package com.midafen.google.business.read;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Scales a page bitmap down so that neither side exceeds the largest size OpenGL can draw
 * (tall reel pages); smaller bitmaps pass unchanged.
 */
public class BigBitmapTransformation extends BitmapTransformation {
    private static final String ID = "com.midafen.google.business.read.BigBitmapTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private final int maxSize;

    public BigBitmapTransformation(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int longest = Math.max(width, height);
        // A maxSize of 0 or less turns the scaling off.
        if (maxSize <= 0 || longest <= maxSize) {
            return toTransform;
        }
        // Example: maxSize 4096 on an 800 x 12000 page gives a scale of 4096/12000 ≈ 0.3413. The
        // result is 273 x 4096.
        float scale = (float) maxSize / longest;
        // The floor of 1 keeps a very thin side from rounding to 0. For example, a 1 x 10000
        // bitmap with maxSize 4096 would round to width 0 and becomes 1.
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(toTransform, targetWidth, targetHeight, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BigBitmapTransformation && ((BigBitmapTransformation) o).maxSize == maxSize;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + maxSize;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // maxSize is written as four bytes after the id, so disk cache entries differ for each
        // limit.
        messageDigest.update(ByteBuffer.allocate(4).putInt(maxSize).array());
    }
}
