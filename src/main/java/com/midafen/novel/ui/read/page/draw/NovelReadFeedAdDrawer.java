/*
 * Draws one native feed advert on a reading-page canvas and fetches the next advert in the
 * background. cacheFeedAdBitmap asks the ad factory for the configured advertiser and picks a
 * matching AdLoadSource. It loads the feed ad, then downloads its image with Glide. When the image
 * is ready, it stores the ad data and label fields, and the RxJava subscriber scales and rounds
 * the image into bitmap and reports success. drawFeedAdContent promotes the stored ad to the
 * current one and lays everything out around the page's vertical centre. It records closeRectF and
 * adTouchRectF for touch handling, so initDisplay from the parent must have run first.
 */
package com.midafen.novel.ui.read.page.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.midafen.novel.R;
import com.midafen.novel.ui.read.ThemeManager;
import com.solmetec.library.ad.factory.HttpCallBack;
import com.solmetec.library.ad.factory.adcallback.FeedAdEventCallBack;
import com.solmetec.library.ad.factory.adfliter.MkzAdFactory;
import com.solmetec.library.ad.factory.adfliter.NovelReadFeedAd;
import com.solmetec.library.ad.factory.adload.AdEventBean;
import com.solmetec.library.ad.factory.adload.AdLoadSource;
import com.solmetec.library.ad.factory.adload.LoadAdFactory;
import com.solmetec.library.ad.factory.admvp.BaseAdPresenter;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.BitmapFillet;
import com.solmetec.library.utils.Ln;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class NovelReadFeedAdDrawer extends PageDrawer {

    /**
     * Scaled and rounded ad image set by cacheFeedAdBitmap; while it is null, drawFeedAdContent
     * draws nothing.
     */
    public Bitmap bitmap;
    /**
     * 广告触摸区域
     */
    public RectF adTouchRectF;
    /**
     * 关闭按钮的 区域
     */
    public RectF closeRectF;
    /**
     * Chosen by advertiser in cacheFeedAdBitmap; when the advertiser matches none of the three
     * types it keeps its previous value.
     */
    public AdLoadSource adLoadSource;
    private Button clickview, creativeView;
    //穿山甲
    private Bitmap csjActionType;
    /**
     * These icons are decoded once in the constructor for the current theme, so a later theme
     * change does not redecode them; only close and adLogon are decoded again in
     * drawFeedAdContent, and only when they are null.
     */
    private Bitmap csjLogo;
    private Bitmap close;
    private Bitmap adLogon;
    /**
     * Holds the advert's link from the latest cacheFeedAdBitmap call and is passed as the first
     * argument to loadFeedAd.
     */
    private String codeBit;
    /**
     * Drawn at the bottom right only for sources other than TYPE_BYTEDANCE, and only when debug
     * logging is enabled.
     */
    String sourceText = "";
    /**
     * 广告源
     */
    String sourceType = "";
    /**
     * 广告下次显示的数据
     */
    AdEventBean mNextAdEventBean;
    /**
     * The ad actually drawn; drawFeedAdContent replaces it with mNextAdEventBean only when their
     * image URLs differ.
     */
    private AdEventBean mCurrentAdEventBean;
    /**
     * Height of the ad block used to centre it vertically: 220dp, e.g. 660px at density 3.
     */
    private int viewHeight = BaseDisPlayUtils.dip2px(220);
    private String currentChapterId;

    public NovelReadFeedAdDrawer() {
        super();
        csjActionType = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), ThemeManager.getCurrentThemeRes(R.drawable.ic_gg_ljxz));
        csjLogo = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), ThemeManager.getCurrentThemeRes(R.drawable.ic_logo_csj));
        close = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), ThemeManager.getCurrentThemeRes(R.drawable.pic_readad_close));
        adLogon = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), ThemeManager.getCurrentThemeRes(R.drawable.ic_read_gg));
    }

    public void setCurrentChapterId(String currentChapterId) {
        this.currentChapterId = currentChapterId;
    }

    public void setView(Button clickview, Button creativeView) {
        this.clickview = clickview;
        this.creativeView = creativeView;
    }

    public Button getClickview() {
        return clickview;
    }

    public String getCurrentChapterId() {
        return currentChapterId;
    }

    /**
     * Returns without drawing, leaving the touch rectangles as they were, until cacheFeedAdBitmap
     * has delivered both an ad and its bitmap.
     */
    public void drawFeedAdContent(Canvas canvas, View view, int textcolor) {
        Paint paint = new Paint();
        paint.setColor(textcolor);

        // Example: a 1920px display with viewHeight 660px gives adTop = 630; the title sits above
        // this line, and the image and labels sit below it.
        int adTop = (getDisplayHeight() - viewHeight) / 2;
        if (mNextAdEventBean != null) {
            // A fetched ad replaces the current one only when its image URL changes, so refetching
            // the same ad keeps the existing object.
            if (mCurrentAdEventBean == null || !mCurrentAdEventBean.getImage().equals(mNextAdEventBean.getImage())) {
                mCurrentAdEventBean = mNextAdEventBean;
            }
        }
        if (bitmap == null || mCurrentAdEventBean == null) {
            return;
        }
        //绘制标题
        TextPaint textPaint = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_color), BaseDisPlayUtils.sp2px(16), false, Paint.Align.LEFT);

        // Puts the title baseline 10dp plus the font's descent above adTop, so the title's lowest
        // glyph parts end 10dp above adTop.
        float startNameY = adTop - BaseDisPlayUtils.dip2px(10) - textPaint.getFontMetrics().descent;
        canvas.drawText(mCurrentAdEventBean.getTitle() == null ? "" : mCurrentAdEventBean.getTitle(), getMarginWidth(), startNameY, textPaint);

        String adtipTextStr = mCurrentAdEventBean.getDescription() != null ? mCurrentAdEventBean.getDescription() : "";
        TextPaint textPaint1 = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_self_silver_color), BaseDisPlayUtils.sp2px(12), false, Paint.Align.LEFT);
        // Available text width between the margins, e.g. 1080 − 2×45 = 990px; a wider description
        // is cut to one line ending in an ellipsis.
        int descWidth = getDisplayWidth() - getMarginWidth() * 2;
        if (textPaint1.measureText(adtipTextStr) > descWidth) {
            adtipTextStr = TextUtils.ellipsize(adtipTextStr, textPaint1, descWidth, TextUtils.TruncateAt.END).toString();
        }
        int bitmapInterval = BaseDisPlayUtils.dip2px(1);
        if (!TextUtils.isEmpty(adtipTextStr)) {
            canvas.drawText(adtipTextStr, getMarginWidth(), adTop + bitmapInterval, textPaint1);
        }
        // Ascent is negative, so the image top lands |ascent| pixels below adTop, under the
        // description, whose baseline is only 1dp below adTop.
        int beginHeight = adTop - (int) textPaint1.getFontMetrics().ascent;
        canvas.drawBitmap(bitmap, getMarginWidth(), beginHeight, null);

        // Decodes again in case the constructor's decode returned null.
        if (close == null) {
            close = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), ThemeManager.getCurrentThemeRes(R.drawable.pic_readad_close));
        }

        if (adLogon == null) {
            adLogon = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), ThemeManager.getCurrentThemeRes(R.drawable.ic_read_gg));
        }

        if (close != null) {
            //绘制 右下角 叉掉
            canvas.drawBitmap(close, getDisplayWidth() - getMarginWidth() - close.getWidth(), beginHeight + bitmap.getHeight() - close.getHeight(), null);

            // The close hit area matches exactly where the close icon is drawn: flush with the
            // right margin and the image's bottom edge.
            closeRectF = new RectF(getDisplayWidth() - getMarginWidth() - close.getWidth(), beginHeight + bitmap.getHeight() - close.getHeight(), getDisplayWidth() - getMarginWidth(), beginHeight + bitmap.getHeight());
        }

        // The label row starts 10dp below the image's bottom edge.
        int bottomHeight = beginHeight + bitmap.getHeight() + BaseDisPlayUtils.dip2px(10);

        adTouchRectF = new RectF(getMarginWidth(), startNameY, getDisplayWidth() - getMarginWidth(), bottomHeight + BaseDisPlayUtils.dip2px(16));

        if (adLogon != null) {
            canvas.drawBitmap(adLogon, getMarginWidth(), bottomHeight + BaseDisPlayUtils.dip2px(2), null);
        }

        TextPaint adLogTextPaint = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_color), BaseDisPlayUtils.sp2px(10), false, Paint.Align.LEFT);

        // Non-TYPE_BYTEDANCE sources get only the debug source label; TYPE_BYTEDANCE gets a
        // right-aligned action label with an icon, plus a logo.
        if (!BaseAdPresenter.TYPE_BYTEDANCE.equals(sourceType)) {
            if (Ln.isDebugEnabled()) {
                canvas.drawText(sourceText, getDisplayWidth() - getMarginWidth() - adLogTextPaint.measureText(sourceText), bottomHeight - adLogTextPaint.getFontMetrics().ascent + bitmapInterval, adLogTextPaint);
            }
        } else {
            String actionTypeName;
            // Interaction type 4 selects the first label; any other value selects the second.
            if (mCurrentAdEventBean.getInterActionType() == 4) {
                actionTypeName = "立即下载";
            } else {
                actionTypeName = "查看详情";
            }
            TextPaint textPaintCsj = getTextPaint(ThemeManager.getCurrentThemeRes(R.color.read_dir_text_money_color), BaseDisPlayUtils.sp2px(13), false, Paint.Align.LEFT);

            canvas.drawText(actionTypeName, getDisplayWidth() - getMarginWidth() - textPaintCsj.measureText(actionTypeName), bottomHeight - textPaintCsj.getFontMetrics().ascent + bitmapInterval, textPaintCsj);
            if (csjActionType != null) {
                // The icon sits 4dp to the left of the right-aligned action text.
                canvas.drawBitmap(csjActionType, getDisplayWidth() - getMarginWidth() - textPaintCsj.measureText(actionTypeName) - BaseDisPlayUtils.dip2px(4) - csjActionType.getWidth(), BaseDisPlayUtils.dip2px(1) + bottomHeight, null);
            }
        }


        if (BaseAdPresenter.TYPE_BYTEDANCE.equals(sourceType)) {
            if (csjLogo != null && adLogon != null) {
                // The logo goes 6dp to the right of the ad marker icon, so both bitmaps are needed
                // to compute its x position.
                canvas.drawBitmap(csjLogo, getMarginWidth() + adLogon.getWidth() + BaseDisPlayUtils.dip2px(6), bottomHeight + BaseDisPlayUtils.dip2px(2), null);
            }
        }
    }


    /**
     * 广告专用
     *
     * @param view
     * @param callBack
     */
    public void cacheFeedAdBitmap(final View view, final HttpCallBack callBack) {
        // The block runs on an io thread when subscribed below and emits at most one bitmap;
        // loadFailed only logs, so callBack runs only after both the ad and its image load.
        Observable<Bitmap> ob = Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                // sourceType and sourceText are applied together with the new image, so
                // drawFeedAdContent renders them with the bitmap they belong to.
                ReadAdvert readAdvert = ((NovelReadFeedAd) MkzAdFactory.creatAdData(NovelReadFeedAd.ID)).getReadAdvert();
                int creenWidth = 0;
                int creenHeight = 0;
                codeBit = readAdvert.getLink();
                final String nextSourceType = readAdvert.getAdvertiser();
                String nextSourceText = sourceText;

                // Only TYPE_BYTEDANCE requests a 200×200 size; the other sources pass 0×0.
                if (BaseAdPresenter.TYPE_BYTEDANCE.equals(readAdvert.getAdvertiser())) {
                    creenWidth = 200;
                    creenHeight = 200;
                    adLoadSource = LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.BYTEDANCE);
                    adLoadSource.setSourceType(AdLoadSource.SourceType.NOVEL);
                    nextSourceText = "来源 :穿山甲";
                } else if (BaseAdPresenter.TYPE_BAIDU.equals(readAdvert.getAdvertiser())) {
                    adLoadSource = LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.BAIDU);
                    adLoadSource.setSourceType(AdLoadSource.SourceType.NOVEL);
                    nextSourceText = "来源 :百度";
                } else if (BaseAdPresenter.TYPE_TENCENT.equals(readAdvert.getAdvertiser())) {
                    adLoadSource = LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.TENCENT);
                    adLoadSource.setSourceType(AdLoadSource.SourceType.NOVEL);
                    nextSourceText = "来源 :广点通";
                }
                // A final copy, so the anonymous callbacks can read the label chosen above.
                final String loadedSourceText = nextSourceText;
                adLoadSource.loadFeedAd(codeBit, creenWidth, creenHeight, view, new FeedAdEventCallBack() {
                    @Override
                    public void loadSuccess(LoadAdFactory.PLATFORM platform, final AdEventBean adEventBean) {

                        Glide.with(BaseApplication.getInstance())
                                .asBitmap()
                                .load(adEventBean.getImage())
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                                        Ln.d("jdoe , 缓存图片 Bitmap");
                                        // Stored once the image has loaded, so the next draw pairs
                                        // this ad's text with its own bitmap.
                                        sourceType = nextSourceType;
                                        sourceText = loadedSourceText;
                                        // The ad data is stored before emitting, so it is already
                                        // in place when onNext sets the matching bitmap.
                                        mNextAdEventBean = adEventBean;
                                        subscriber.onNext(resource);
                                        subscriber.onCompleted();
                                    }
                                });
                    }

                    @Override
                    public void loadFailed(String msg) {
                        Ln.d("jdoe , loadFailed msg =  " + msg);

                    }
                });
            }
        });
        // subscribeOn only moves the create block; onNext runs on whichever thread the Glide
        // callback calls it from.
        ob.subscribeOn(Schedulers.io()).subscribe(new Subscriber<Bitmap>() {
            @Override
            public void onCompleted() {
                Ln.d("jdoe , onCompleted ");
            }

            @Override
            public void onError(Throwable e) {
                Ln.d("jdoe , onError ");
            }

            @Override
            public void onNext(Bitmap bitmap) {
                Ln.d("jdoe , 缓存图片 成功");

                // The image is stretched to the text width and a fixed 200dp height whatever its
                // aspect ratio, e.g. 990×600px at density 3, then passed through
                // BitmapFillet.fillet with 4dp.
                NovelReadFeedAdDrawer.this.bitmap = Bitmap.createScaledBitmap(bitmap, getDisplayWidth() - getMarginWidth() * 2, BaseDisPlayUtils.dip2px(200), true);
                NovelReadFeedAdDrawer.this.bitmap = BitmapFillet.fillet(NovelReadFeedAdDrawer.this.bitmap, BaseDisPlayUtils.dip2px(4), 15);
                // callBack may be null; on success it receives an empty string.
                if (callBack != null) {
                    callBack.onSuccess("");
                }
            }
        });


    }


}
