/*
 * Supplies the images that Html.fromHtml asks for in a TextView's HTML text. Each getDrawable call
 * returns a UrlDrawable at once and starts a Glide load. When the load finishes, a target fills
 * that drawable in at a fixed 25dp square and re-sets the text so the view lays out and redraws.
 * The getter stores itself as a tag on the TextView, so the static helpers can find it from the
 * view alone and stop, restart or release the animated GIFs it has gathered in a set that the
 * targets and helpers share.
 */
package com.midafen.google.business.detail.comment.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.midafen.google.common.utils.DisplayUtils;
import com.velneren.R;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.HashSet;
import java.util.Set;

public class FaceImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private RequestManager glide;
    /**
     * Gets every target that getDrawable hands to Glide, one per image request.
     */
    private Set<SimpleTarget> targets;
    /**
     * Filled by GifTarget.onResourceReady as each GIF finishes loading. pauseGif and resumeGif
     * read it, and stopGif empties it.
     */
    private Set<GifDrawable> gifDrawables;

    /**
     * Returns the getter that the constructor registered on the view under the face-image tag key.
     * Returns null when the view is null or has no getter registered.
     */
    public static FaceImageGetter get(View v) {
        if (v == null) {
            return null;
        }

        Object object = v.getTag(R.id.mkz_face_image_flag);
        return (object == null ? null : (FaceImageGetter) object);
    }

    /**
     * Stops each GIF and removes its callback so it no longer invalidates the view. It then clears
     * the set, so a later resumeGif finds nothing to restart.
     */
    private static void stopGif(Set<GifDrawable> drawables) {
        if (drawables == null) {
            return;
        }

        for (GifDrawable drawable : drawables) {
            if (drawable == null) {
                continue;
            }

            drawable.stop();
            drawable.setCallback(null);
        }

        drawables.clear();
    }

    /**
     * Stops and detaches the GIFs like stopGif but keeps the set. This lets resumeGif start the
     * same drawables again.
     */
    public static void pauseGif(TextView textView) {
        FaceImageGetter faceImageGetter = FaceImageGetter.get(textView);
        if (faceImageGetter == null) {
            return;
        }

        Set<GifDrawable> gifDrawables = faceImageGetter.gifDrawables;
        if (gifDrawables == null) {
            return;
        }

        for (GifDrawable gifDrawable : gifDrawables) {
            if (gifDrawable == null) {
                continue;
            }
            gifDrawable.stop();
            gifDrawable.setCallback(null);
        }
    }

    public static void resumeGif(TextView textView) {
        FaceImageGetter faceImageGetter = FaceImageGetter.get(textView);
        if (faceImageGetter == null) {
            return;
        }

        Set<GifDrawable> gifDrawables = faceImageGetter.gifDrawables;
        if (gifDrawables == null) {
            return;
        }

        for (GifDrawable gifDrawable : gifDrawables) {
            if (gifDrawable == null) {
                continue;
            }
            // The callback must be reattached before start, or the new frames never reach the
            // view's invalidateDrawable.
            gifDrawable.setCallback(textView);
            gifDrawable.start();
        }
    }

    /**
     * The text is cleared before the null check, so it is emptied even when no getter is
     * registered. The textView must therefore be non-null.
     */
    public static void clearGifInsideView(TextView textView) {
        FaceImageGetter faceImageGetter = FaceImageGetter.get(textView);
        textView.setText(null);
        if (faceImageGetter == null) {
            return;
        }

        stopGif(faceImageGetter.gifDrawables);
        clearTarget(faceImageGetter.targets, textView.getContext());
        // Removing the tag makes later get calls return null, so pauseGif and resumeGif become
        // no-ops for this view.
        textView.setTag(R.id.mkz_face_image_flag, null);
    }

    private static void clearTarget(Set<SimpleTarget> targets, Context context) {
        if (targets == null) {
            return;
        }

        for (SimpleTarget target : targets) {
        }
    }

    /**
     * Registers itself on the view right away. A second getter built for the same view replaces
     * the first in the tag.
     */
    public FaceImageGetter(RequestManager glide, TextView textView) {
        this.glide = glide;
        this.textView = textView;
        targets = new HashSet<>();
        gifDrawables = new HashSet<>();
        textView.setTag(R.id.mkz_face_image_flag, this);
    }

    /**
     * The URL suffix picks the path, and both paths rewrite the URL through getQualityUrl with the
     * same face-100 suffix. The UrlDrawable is returned before the load ends and is filled in
     * later by the target.
     */
    @Override
    public Drawable getDrawable(String s) {
        UrlDrawable urlDrawable = new UrlDrawable();
        RequestBuilder builder;
        SimpleTarget target;
        // The test is case-sensitive, so "a.gif" takes the GIF path and "a.GIF" loads as a bitmap.
        if (isGif(s)) {
            s = ImageQualityUtil.getQualityUrl(s, "!face-100", false);
            builder = glide.asGif()
                    .load(s)
                    .apply(ImageQualityUtil.getDefaultAlphaOption().diskCacheStrategy(DiskCacheStrategy.RESOURCE));

            target = new GifTarget(urlDrawable);
        } else {
            s = ImageQualityUtil.getQualityUrl(s, "!face-100");
            builder = glide.asBitmap()
                    .load(s);
            target = new BitmapTarget(urlDrawable);
        }

        // Records the target before the load starts.
        targets.add(target);

        builder.into(target);
        return urlDrawable;
    }

    private final class BitmapTarget extends SimpleTarget<Bitmap> {

        final UrlDrawable urlDrawable;

        private BitmapTarget(UrlDrawable urlDrawable) {
            this.urlDrawable = urlDrawable;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            // The bitmap is shown as a 25dp square whatever its pixel size. Both the inner
            // drawable and the wrapper get the bounds, so the text layout reserves exactly that
            // space.
            Drawable drawable = new BitmapDrawable(textView.getResources(), resource);
            int size = DisplayUtils.dip2px(textView.getContext(), 25);
            Rect bounds = new Rect(0, 0, size, size);
            drawable.setBounds(bounds);
            urlDrawable.setBounds(bounds);
            urlDrawable.setDrawable(drawable);
            // Setting the same text again makes the layout re-measure the image span with its new
            // bounds. Invalidate alone would only repaint the old layout.
            textView.setText(textView.getText());
            textView.invalidate();
        }
    }

    /**
     * A null URL throws a NullPointerException here. Any URL that ends in the three letters "gif"
     * counts, with or without a dot before them.
     */
    private static boolean isGif(String url) {
        return url.endsWith("gif");
    }

    private final class GifTarget extends SimpleTarget<GifDrawable> {
        final UrlDrawable urlDrawable;

        private GifTarget(UrlDrawable urlDrawable) {
            this.urlDrawable = urlDrawable;

        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
        }

        @Override
        public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
            // Uses the same 25dp square as BitmapTarget, so GIF and still faces line up in the
            // text.
            int size = DisplayUtils.dip2px(textView.getContext(), 25);
            final Rect bounds = new Rect(0, 0, size, size);
            resource.setBounds(bounds);
            urlDrawable.setBounds(bounds);
            urlDrawable.setDrawable(resource);
            // Adding the drawable to the shared set lets pauseGif, resumeGif and
            // clearGifInsideView reach it later.
            gifDrawables.add(resource);

            // With the TextView as callback, each new frame calls the view's invalidateDrawable,
            // which FaceTextView turns into a full redraw.
            resource.setCallback(textView);
            resource.start();
            // loop forever
            resource.setLoopCount(-1);
            textView.setText(textView.getText());
            textView.invalidate();
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            // Only a GIF placeholder is stopped. Any other kind of placeholder goes straight to
            // the superclass.
            if (placeholder instanceof GifDrawable) {
                ((GifDrawable) placeholder).stop();
            }

            super.onLoadCleared(placeholder);
        }
    }
}
