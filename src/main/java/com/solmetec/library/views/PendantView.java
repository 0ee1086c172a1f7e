/*
 * Shows an avatar image with a pendant frame image stacked over it in one compound view, whose two
 * child images come from an inflated layout. Constructors inflate the layout first and then apply
 * any drawables given as XML attributes. The public methods set each image from a URL (via Glide
 * or the circular loader, always with the "!banner-600" quality suffix), from a resource id, or
 * clear it. They also size both children as squares in dp, so callers can reuse one view for rows
 * with or without a frame.
 */
package com.solmetec.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.solmetec.library.R;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.StringUtils;

/**
 * 挂件
 */
public class PendantView extends RelativeLayout {

    private ImageView mPendantImg;
    private ImageView mAvatarImg;
    /**
     * Sizes here are in dp; setViewSize converts them to pixels with dip2px.
     */
    public static final int DEFAULT_SIZE_NO_PENDANT = 60;
    public static final int DEFAULT_SIZE_COMMENT_PENDANT = 38;
    public static final int DEFAULT_SIZE_COMMENT_AVATAR = 30;
    /**
     * Frame size used whenever a caller gives only the avatar size.
     */
    private final int DEFAULT_SIZE = 76;

    /**
     * No attribute set exists here, so both images keep whatever the inflated layout gives them.
     */
    public PendantView(Context context) {
        super(context);
        initView(context);
    }

    public PendantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Must follow initView, since it writes into the child views that initView looks up;
        // reversed, both fields would still be null.
        initTypeValue(context, attrs);

    }

    public PendantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initTypeValue(context, attrs);
    }

    private void initTypeValue(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PendantView);
        Drawable pendantImgSrc = typedArray.getDrawable(R.styleable.PendantView_pendant_src);
        if(pendantImgSrc != null) {
            mPendantImg.setImageDrawable(pendantImgSrc);
        }

        Drawable avatarImgSrc = typedArray.getDrawable(R.styleable.PendantView_avatar_src);
        if(avatarImgSrc != null) {
            mAvatarImg.setImageDrawable(avatarImgSrc);
        }
        // Recycling must come after both reads, because a recycled TypedArray may no longer be
        // read.
        typedArray.recycle();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mkz_item_pendant_view, this, true);
        mPendantImg = (ImageView) findViewById(R.id.img_pendant);
        mAvatarImg = (ImageView) findViewById(R.id.img_avatar);
    }

    public void addPendant(String pendantUrl, String avatarUrl) {
        // For example, addPendant(p, a) ends up as addPendant(p, a, 76, 60): a 76 dp frame around
        // a 60 dp avatar.
        addPendant(pendantUrl, avatarUrl, DEFAULT_SIZE_NO_PENDANT);
    }

    public void addPendant(String pendantUrl, String avatarUrl, int avatarDefaultSize) {
        addPendant(pendantUrl, avatarUrl, DEFAULT_SIZE, avatarDefaultSize);
    }

    public void addPendant(String pendantUrl, String avatarUrl, int defalutSize, int avatarDefaultSize) {
        if(StringUtils.isNotEmpty(pendantUrl)) {
            Glide.with(getContext())
                    .load(ImageQualityUtil.getQualityUrl(pendantUrl, "!banner-600"))
                    .into(mPendantImg);
        } else {
            // Clearing stops a reused view from keeping the frame of an earlier call.
            mPendantImg.setImageDrawable(null);
        }
        setViewSize(mPendantImg, defalutSize);



        // With an empty avatar URL, the avatar keeps its current image and only its size changes.
        if(StringUtils.isNotEmpty(avatarUrl)) {
            ImageQualityUtil.loadCircleImage(getContext(),
                    ImageQualityUtil.getQualityUrl(avatarUrl, "!banner-600"),
                    mAvatarImg);
        }
        setViewSize(mAvatarImg, avatarDefaultSize);
    }

    private void setViewSize(ImageView img, int size) {
        LayoutParams layoutParams = (LayoutParams) img.getLayoutParams();
        // Width and height get the same value, so each child is square. For example, 38 dp becomes
        // dip2px(38) pixels on both axes.
        layoutParams.width = layoutParams.height = BaseDisPlayUtils.dip2px(size);
    }

    public void addPendantByDefaultId(String pendantUrl, String avatarUrl,
                                      int avatarDefaultImg, int pendantDefaultImg, int defalutSize, int avatarDefaultSize) {
        // Both sizes are set before loading here, while addPendant sets them after.
        setViewSize(mPendantImg, defalutSize);
        setViewSize(mAvatarImg, avatarDefaultSize);
        if(StringUtils.isNotEmpty(pendantUrl)) {
            Glide.with(getContext())
                    .load(ImageQualityUtil.getQualityUrl(pendantUrl, "!banner-600"))
                    .into(mPendantImg);
        } else if(pendantDefaultImg != 0){
            mPendantImg.setImageResource(pendantDefaultImg);
        } else {
            mPendantImg.setImageDrawable(null);
        }



        // No avatar fallback is applied in this method when the URL is empty; avatarDefaultImg
        // only goes to the loader.
        if(StringUtils.isNotEmpty(avatarUrl)) {
            ImageQualityUtil.loadCircleImage(getContext(),
                    ImageQualityUtil.getQualityUrl(avatarUrl, "!banner-600"),
                    mAvatarImg, 0, avatarDefaultImg);
        }
    }

    /**
     * 无挂件时以圆形图片填充
     */
    public void addNoPendantByDefaultId(String pendantUrl, String avatarUrl,
                                      int avatarDefaultImg, int pendantDefaultImg, int defalutSize, int avatarDefaultSize) {
        setViewSize(mPendantImg, defalutSize);
        setViewSize(mAvatarImg, avatarDefaultSize);
        // The frame is loaded as a circle here, and an empty pendant URL leaves the frame
        // untouched. This is the reverse of addPendantByDefaultId, where the frame gets the
        // fallback chain.
        if(StringUtils.isNotEmpty(pendantUrl)) {
            ImageQualityUtil.loadCircleImage(getContext(),
                    ImageQualityUtil.getQualityUrl(pendantUrl, "!banner-600"),
                    mPendantImg, 0, pendantDefaultImg);
        }

        if(StringUtils.isNotEmpty(avatarUrl)) {
            ImageQualityUtil.loadCircleImage(getContext(),
                    ImageQualityUtil.getQualityUrl(avatarUrl, "!banner-600"),
                    mAvatarImg, 0, avatarDefaultImg);
        }else if(avatarDefaultImg != 0) {
            mAvatarImg.setImageResource(avatarDefaultImg);
        }else {
            mAvatarImg.setImageDrawable(null);
        }
    }

    /**
     * Sets both images from resource ids directly, with no network load, and then sizes them.
     */
    public void setAvatarImageSource(int pendantSource, int avatarSource, int pendantDefaultSize, int avatarDefaultSize) {
        mPendantImg.setImageResource(pendantSource);
        mAvatarImg.setImageResource(avatarSource);
        setViewSize(mPendantImg, pendantDefaultSize);
        setViewSize(mAvatarImg, avatarDefaultSize);
    }
}
