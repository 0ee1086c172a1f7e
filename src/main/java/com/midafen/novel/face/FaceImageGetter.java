/*
 * Html.ImageGetter that loads emoticon images through Glide into placeholder UrlDrawables, which
 * it returns at once, then re-sets the TextView's text so the filled placeholders are laid out and
 * drawn. The constructor stores the instance on the TextView under a view tag, which lets the
 * static helpers find it from the view alone. Loaded GIFs are started, looped forever and kept in
 * gifDrawables, so pauseGif, resumeGif and clearGifInsideView can stop, restart or release them.
 */
package com.midafen.novel.face;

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
import com.midafen.google.business.detail.comment.face.UrlDrawable;
import com.midafen.novel.R;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 表情ImageGetter
 */
public class FaceImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private RequestManager glide;
    private Set<SimpleTarget> targets;
    /**
     * GIFs that have finished loading; GifTarget.onResourceReady adds them and only stopGif
     * empties the set.
     */
    private Set<GifDrawable> gifDrawables;

    /**
     * Returns the instance the constructor stored under the view tag, or null for a null view or a
     * missing tag.
     */
    public static FaceImageGetter get(View view) {
        if (view == null) return null;
        Object flag = view.getTag(R.id.mkz_face_image_flag);
        if (flag != null) {
            return (FaceImageGetter) flag;
        }
        return null;
    }

    // 停止并清空
    private static void stopGif(final Set<GifDrawable> gifDrawables) {
        if (gifDrawables == null) return;
        for (GifDrawable gifDrawable : gifDrawables) {
            if (gifDrawable != null) {
                gifDrawable.stop();
                // Dropping the callback detaches the GIF from the view, so its frame updates no
                // longer invalidate it; clearing the set afterwards keeps resumeGif from
                // restarting released drawables.
                gifDrawable.setCallback(null);
            }
        }
        gifDrawables.clear();
    }

    // 停止
    public static void pauseGif(final TextView textView) {
        FaceImageGetter faceImageGetter = get(textView);
        if (faceImageGetter == null) return;
        // Unlike stopGif, this keeps the set, so resumeGif can later restart the same drawables.
        final Set<GifDrawable> gifDrawables = faceImageGetter.gifDrawables;
        if (gifDrawables == null) return;
        for (GifDrawable gifDrawable : gifDrawables) {
            if (gifDrawable != null) {
                gifDrawable.stop();
                gifDrawable.setCallback(null);
            }
        }
    }

    public static void resumeGif(final TextView textView) {
        FaceImageGetter faceImageGetter = get(textView);
        if (faceImageGetter == null) return;
        final Set<GifDrawable> gifDrawables = faceImageGetter.gifDrawables;
        if (gifDrawables == null) return;
        for (GifDrawable gifDrawable : gifDrawables) {
            if (gifDrawable != null) {
                // The callback is set before start, so the first frames already invalidate the
                // TextView.
                gifDrawable.setCallback(textView);
                gifDrawable.start();
            }
        }
    }

    public static void clearGifInsideView(final TextView textView) {
        FaceImageGetter imageGetter = get(textView);
        // The text is cleared even when no getter is registered, and a null view throws here
        // before any check.
        textView.setText(null);
        if (imageGetter == null) return;
        stopGif(imageGetter.gifDrawables);
        clearTarget(imageGetter.targets, textView.getContext());
        // Removing the tag makes get return null, so later pause and resume calls on this view do
        // nothing until a new getter is constructed.
        textView.setTag(R.id.mkz_face_image_flag, null);
    }

    private static void clearTarget(Set<SimpleTarget> targets, Context context) {
        if (targets == null) return;
        for (SimpleTarget simpleTarget : targets) {
        }
    }

    public FaceImageGetter(RequestManager glide, TextView textView) {
        this.glide = glide;
        this.textView = textView;
        targets = new HashSet<>();
        gifDrawables = new HashSet<>();
        textView.setTag(R.id.mkz_face_image_flag, this);
    }

    /**
     * 获取图片
     *
     * @param s 图片url
     */
    @Override
    public Drawable getDrawable(String s) {
        // Html calls this once for each img tag; the empty placeholder is returned immediately and
        // filled asynchronously by the target once Glide delivers the image.
        final UrlDrawable urlDrawable = new UrlDrawable();
        RequestBuilder requestBuilder = null;
        SimpleTarget target;
        if (isGif(s)) {//gif
            // GIFs are decoded as GifDrawable and cache the decoded resource on disk; other images
            // load as a Bitmap with Glide's default caching.
            requestBuilder = glide.asGif()
                    .load(ImageQualityUtil.getQualityUrl(s, "!face-100", false))
                    .apply(ImageQualityUtil.getDefaultAlphaOption().diskCacheStrategy(DiskCacheStrategy.RESOURCE));
            target = new GifTarget(urlDrawable);
        } else {
            requestBuilder = glide.asBitmap()
                    .load(ImageQualityUtil.getQualityUrl(s, "!face-100"));
            target = new BitmapTarget(urlDrawable);
        }
        targets.add(target);
        requestBuilder.into(target);
        return urlDrawable;
    }

    /**
     * This is a case-sensitive suffix test only: "a.gif" counts as a GIF, while "a.GIF" or
     * "a.gif?x=1" take the bitmap path.
     */
    private static boolean isGif(String s) {
        return s.endsWith("gif");
    }


    private final class BitmapTarget extends SimpleTarget<Bitmap> {

        private final UrlDrawable urlDrawable;

        private BitmapTarget(UrlDrawable urlDrawable) {
            this.urlDrawable = urlDrawable;
        }


        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            Drawable anotherDrawable = new BitmapDrawable(textView.getResources(), resource);
            // Bounds are fixed to a 25 dp square whatever the source size, and applied to both the
            // inner drawable and the placeholder that the span measures.
            int imageSize = BaseDisPlayUtils.dip2px(textView.getContext(), 25);
            Rect rect = new Rect(0, 0, imageSize, imageSize);
            anotherDrawable.setBounds(rect);
            urlDrawable.setBounds(rect);
            urlDrawable.setDrawable(anotherDrawable);
            // Setting the same text again makes the TextView rebuild its layout, so the
            // placeholder's new bounds take effect; invalidate then requests the redraw.
            textView.setText(textView.getText());
            textView.invalidate();
        }
    }

    private final class GifTarget extends SimpleTarget<GifDrawable> {
        private final UrlDrawable urlDrawable;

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
            int imageSize = BaseDisPlayUtils.dip2px(textView.getContext(), 25);
            Rect rect = new Rect(0, 0, imageSize, imageSize);
            resource.setBounds(rect);
            urlDrawable.setBounds(rect);
            urlDrawable.setDrawable(resource);
            // Recorded so the static pause, resume and clear helpers can reach this GIF through
            // the view tag.
            gifDrawables.add(resource);
            // With the TextView as callback, each new frame calls invalidateDrawable on it, which
            // FaceTextView turns into a full redraw.
            resource.setCallback(textView);
            resource.start();
            //GIF无限循环播放
            resource.setLoopCount(GifDrawable.LOOP_FOREVER);
            textView.setText(textView.getText());
            textView.invalidate();
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            if (placeholder instanceof GifDrawable) {
                ((GifDrawable) placeholder).stop();
            }
            super.onLoadCleared(placeholder);
        }
    }
}
