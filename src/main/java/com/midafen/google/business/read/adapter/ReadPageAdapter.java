/*
 * Displays a comic chapter's pages as RecyclerView items, each with a big-image view sized from
 * the image's dimensions and a scrolling danmaku marquee over it. A full bind goes through
 * bindDataToComicView, which sizes the view, resets the page's loading state and calls loadImage.
 * When the image loads, the callback hides the loading index and asks the activity to refresh
 * danmaku for that position. A partial bind carries one string payload that opens, closes, pauses,
 * resumes or stops the marquee, posts a user message, or otherwise requests the page's talk info
 * from the danmaku presenter. The open or closed danmaku flag is adapter-wide state that the
 * payload handlers and presenter callbacks all read, and talk info is cached per page under a
 * comicId+chapterId+pageId key.
 */
package com.midafen.google.business.read.adapter;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.github.mivaza.loader.ImageLoader;
import com.github.mivaza.view.BigImageView;
import com.midafen.google.BaseConfig;
import com.midafen.google.business.read.BigBitmapTransformation;
import com.midafen.google.business.read.ReadActivity;
import com.midafen.google.business.read.danmaku.DanmakuContract;
import com.midafen.google.business.read.danmaku.DanmakuPresenter;
import com.midafen.google.business.read.danmaku.db.TalkInfoLruCache;
import com.midafen.google.data.CnZz;
import com.caldatec.google.R;
import com.velneren.MyMarqueeView;
import com.solmetec.library.base.adapter.BaseRecyclerViewAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;
import com.solmetec.library.greendao_bean.dependbean.TalkInfo;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.utils.OpenGlUtils;
import com.solmetec.library.views.MkzLoadingView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadPageAdapter extends ReadAdapter {

    /**
     * Screen width in pixels, used as the width of every page image view; the height is scaled
     * from the image's aspect ratio.
     */
    private int phoneWidth;
    private int phoneHeight;
    /**
     * Page heights keyed by page id; when a page id is present, its stored height is used instead
     * of one computed from the image size.
     */
    private HashMap<String, Integer> pageHeightMap;
    private RequestOptions requestOptions;
    /**
     * Fetches talk info for a page and reports back through DanmakuPresenter.ITalkInfoCallBack.
     */
    private DanmakuContract.Presenter danmakuPresenter;
    /**
     * Comic id from the ComicBean; it is the first part of the talk info cache key and is sent
     * with every talk info request.
     */
    private String mComicId;
    /**
     * The page from the most recent full bind, returned by getCurrentChapterPage; it is the last
     * page bound, which need not be the one on screen.
     */
    private ChapterPage mCurrentChapterPage;




    public ReadPageAdapter(ReadActivity context, List<ChapterPage> datas,
                           int phoneWidth, int phoneHeight, boolean isAutoBuy, ComicBean comicBean,
                           boolean isDanmakuOpen, DanmakuContract.Presenter danmakuPresenter) {
        super(datas);
        this.danmakuPresenter = danmakuPresenter;
        // The adapter tracks closed rather than open, so the constructor flag is inverted.
        this.isDanmakuClose = !isDanmakuOpen;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.phoneWidth = phoneWidth;
        this.phoneHeight = phoneHeight;
        pageHeightMap = new HashMap<>();
        this.isAutoBuy = isAutoBuy;
        this.mComicId = comicBean.getComicId();
        this.is_ad = comicBean.getIs_ad();
        this.is_coupon = comicBean.getIs_coupon();
        this.requestOptions = ImageQualityUtil.getDefaultAlphaOption()
                .skipMemoryCache(true)
                .transforms(new BigBitmapTransformation(OpenGlUtils.getOpenGlImageWidth()));
    }

    @Override
    public void onBindViewHolder(MkzViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise only the first payload is read and
        // cast to String, so callers must pass string payloads.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof PageHolder) {
                String payload = (String) payloads.get(0);
                PageHolder pageHolder = (PageHolder) holder;
                ChapterPage chapterPage = getItem(position);
                // Talk info cache key: comicId+chapterId+pageId
                StringBuilder stringBuilder = new StringBuilder(16);
                stringBuilder.append(mComicId);
                stringBuilder.append('+')
                        .append(chapterPage.getChapterId())
                        .append("+")
                        .append(chapterPage.getPageId());
                // Closing sets the shared flag, so later talk info callbacks also clear the
                // marquee instead of showing items.
                if ("mkz_danmaku_close".equals(payload)) {
                    isDanmakuClose = true;
                    pageHolder.mDanmakuView.clearMarquee();
                } else if ("mkz_danmaku_open".equals(payload)) {
                    // Opening drops old items, then requests this page's talk info again.
                    isDanmakuClose = false;
                    pageHolder.mDanmakuView.clearMarquee();
                    getPageTalkInfo(pageHolder, chapterPage, stringBuilder);
                } else if ("mkz_pause".equals(payload)) {
                    // Pause and stop both halt scrolling without clearing items; resume restarts
                    // it.
                    pageHolder.mDanmakuView.stopScrollMarquee();
                } else if ("mkz_destory".equals(payload)) {
                    pageHolder.mDanmakuView.stopScrollMarquee();
                } else if ("mkz_resume".equals(payload)) {
                    pageHolder.mDanmakuView.startScrollMarquee();
                } else if (payload.contains("send_damaku")) {
                    // A send payload is used only when splitting on '|' gives exactly three parts.
                    // For "send_damaku|hello|x", "hello" is the content and "x" is passed as the
                    // third argument to putTalkInfo. The new entry is cached, added to the page's
                    // list and shown at once.
                    String[] split = payload.split("\\|");
                    if (split.length == 3) {
                        String content = split[1];
                        TalkInfo talkInfo = TalkInfoLruCache.getInstance().putTalkInfo(stringBuilder.toString(), content, split[2]);
                        chapterPage.talkInfoList.add(talkInfo);
                        pageHolder.mDanmakuView.sendUserMarquee(talkInfo);
                    }
                } else {
                    // Any other payload string triggers a talk info request for the page.
                    getPageTalkInfo(pageHolder, chapterPage, stringBuilder);
                }
            }
        }
        // The base class gets every call after the handling above, including calls with empty
        // payloads.
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Starts a presenter request only when danmaku is open, no request for this page is in flight,
     * and the cache reports talk info for the key. isLoadTalkInfo is set before the call and
     * cleared in onCompleted, so repeated payloads for the same page do not start overlapping
     * requests.
     */
    private void getPageTalkInfo(final PageHolder pageHolder,
                                 final ChapterPage chapterPage, final StringBuilder stringBuilder) {
        if (!isDanmakuClose && !chapterPage.isLoadTalkInfo &&
                TalkInfoLruCache.getInstance().hasPageTalkInfo(stringBuilder.toString())) {
            chapterPage.isLoadTalkInfo = true;
            danmakuPresenter.getPageTalkInfo(chapterPage.getPageId(),
                    mComicId, chapterPage.getChapterId(), new DanmakuPresenter.ITalkInfoCallBack() {

                        @Override
                        public void showTalkInfo() {
                            // Talk info is shown only after the page image has loaded, which
                            // onSuccess signals by hiding indexLoad. While the page is still
                            // loading, or while danmaku is closed, the marquee is cleared instead.
                            if (!isDanmakuClose && pageHolder.indexLoad.getVisibility() == View.GONE) {
                                refrushDanmaku(pageHolder, chapterPage, stringBuilder);
                            } else {
                                if (!pageHolder.mDanmakuView.isDestory) {
                                    pageHolder.mDanmakuView.clearMarquee();
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {
                            chapterPage.isLoadTalkInfo = false;
                        }
                    });
        }
    }

    /**
     * Fills the page's talk info list from the cache when the list is empty, then gives the list
     * to the marquee.
     */
    private void refrushDanmaku(final PageHolder pageHolder, final ChapterPage chapterPage, final StringBuilder stringBuilder) {
        if (!pageHolder.mDanmakuView.isDestory) {
            return;
        }
        // Items are pulled from the cache only when the page has none, so entries already added,
        // such as a message just sent, are not duplicated.
        if (chapterPage.talkInfoList.isEmpty()) {
            Ln.d("refreshChapterPage index = " + chapterPage.getPageId());
            List<TalkInfo> talkInfos = TalkInfoLruCache.getInstance().getTalkInfos(stringBuilder.toString());
            if (CollectionUtils.isNotEmpty(talkInfos)) {
                chapterPage.talkInfoList.addAll(talkInfos);
            }
        }
        if (!chapterPage.talkInfoList.isEmpty()) {
            Ln.d("mDanmakuView.addItem");
            pageHolder.mDanmakuView.setMarquees(chapterPage.talkInfoList);
        }
    }


    @Override
    public void refreshChapterPage(List<TalkInfo> talkInfos) {

    }

    @Override
    public void onViewRecycled(MkzViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof PageHolder) {
            PageHolder pageHolder = (PageHolder) holder;
            if (!pageHolder.mDanmakuView.isDestory) {
                pageHolder.mDanmakuView.clearMarquee();
            }
        }
    }

    @Override
    protected void bindDataToComicView(MkzViewHolder holder, final ChapterPage chapterPage, int position) {
        if (holder instanceof PageHolder) {
            final PageHolder pageHolder = (PageHolder) holder;
            mCurrentChapterPage = chapterPage;
            String imageQualityUrl = ImageQualityUtil.getQualityUrl(chapterPage.getImage(), chapterPage.getImageQuality());
            int[] imageSize = ImageQualityUtil.getImageSize(chapterPage.getImage());
            // Both image dimensions must be nonzero, since the height is derived by dividing by
            // the width; unknown sizes keep the layout's existing size.
            if (imageSize[0] != 0 && imageSize[1] != 0) {
                if (pageHeightMap.containsKey(chapterPage.getPageId())) {
                    ViewGroup.LayoutParams layoutParams = pageHolder.imageView.getLayoutParams();
                    layoutParams.height = pageHeightMap.get(chapterPage.getPageId());
                    pageHolder.imageView.setLayoutParams(layoutParams);
                    // This branch skips resetLayout, so the index text and loading views keep
                    // their current state.
                    loadImage(pageHolder, imageQualityUrl, chapterPage);
                } else {
                    // The height keeps the image's aspect ratio at full screen width: an 800x1200
                    // image on a 1080-pixel-wide screen gives ratio 1.5 and height 1620.
                    float ratio = (float) imageSize[1] / imageSize[0];
                    ViewGroup.LayoutParams layoutParams = pageHolder.imageView.getLayoutParams();
                    layoutParams.width = phoneWidth;
                    layoutParams.height = (int) (layoutParams.width * ratio);
                    pageHolder.imageView.setLayoutParams(layoutParams);
                    resetLayout(pageHolder, chapterPage);
                    loadImage(pageHolder, imageQualityUrl, chapterPage);
                }
            } else {
                // resetLayout runs before loadImage because loadImage parses the page index from
                // indexView's text.
                resetLayout(pageHolder, chapterPage);
                loadImage(pageHolder, imageQualityUrl, chapterPage);
            }
        }
    }

    @Override
    public MkzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 100 is the header; the supplied header view is used only when one is set,
        // otherwise the base class creates the holder.
        if (viewType == 100 && mHeaderView != null) {
            return new HeaderHolder(mHeaderView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void bindHeaderItemView(final MkzViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            // showNoPre decides which one of loadingView and noPreLayout is visible; the other is
            // hidden.
            if (showNoPre) {
                ((HeaderHolder) holder).loadingView.setVisibility(View.GONE);
                ((HeaderHolder) holder).noPreLayout.setVisibility(View.VISIBLE);
            } else {
                ((HeaderHolder) holder).loadingView.setVisibility(View.VISIBLE);
                ((HeaderHolder) holder).noPreLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindLargeAdView(MkzViewHolder holder, ChapterPage chapterPage, int position) {
        super.bindLargeAdView(holder, chapterPage, position);
        if (holder instanceof LargeAdViewHold) {
            LargeAdViewHold largeAdViewHold = (LargeAdViewHold) holder;
            ViewGroup.LayoutParams layoutParams = largeAdViewHold.mRoot.getLayoutParams();
            // After the base class binds the ad, its root is forced to fill the parent in both
            // directions.
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            largeAdViewHold.mRoot.setLayoutParams(layoutParams);
        }
    }

    @Override
    public ChapterPage getCurrentChapterPage() {
        return mCurrentChapterPage;
    }

    private void loadImage(final PageHolder pageHolder, final String url, final ChapterPage page) {
        final WeakReference<PageHolder> pageHolderWeakReference =
                new WeakReference<>(pageHolder);
        // The click listener is cleared so a recycled view keeps no handler from an earlier page.
        pageHolder.imageView.setOnClickListener(null);
        pageHolder.imageView.setUrl(url);
        pageHolder.imageView.setImageLoaderCallback(new ImageLoader.Callback() {
            @Override
            public void onCacheMiss(int imageType, Bitmap bitmap, File image, int originalWidth) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Bitmap bitmap, File image) {
                // Hiding indexLoad marks the page as loaded, which showTalkInfo checks before
                // displaying danmaku. The activity is then asked to refresh danmaku for this
                // holder's adapter position, and the loaded URL is reported through CnZz.
                pageHolderWeakReference.get().indexLoad.setVisibility(View.GONE);
                pageHolderWeakReference.get().scrollLayout.setVisibility(View.VISIBLE);
                context.refrushCurrentDanmaku(pageHolder.getAdapterPosition());
                CnZz.onPageLoad(url);
            }

            @Override
            public void onFail(Exception error) {
                Map<String, String> map = new HashMap<>();
                map.put("exception", error.toString());
                map.put("exception_message", error.getMessage());
                map.put("url", "图片地址 =" + url);
                map.put("comicId", mComicId);
                map.put("clazz", "readreelAdapter");
                map.put("phoneInfo", "device-name = " + BaseConfig.DEVICE_NAME +
                        ",system-name = Android" +
                        ",system-version = " + Build.VERSION.SDK_INT +
                        ",app-version = " + BaseConfig.versionName);
                map.put("network", String.valueOf(NetworkUtils.getNetType(context)));
                // Marking the page as failed is the only state change made on an error.
                page.setLoadFailure(true);
            }
        });
        // The page number comes from indexView's text, so that text must be a plain integer or
        // parseInt throws NumberFormatException.
        pageHolder.imageView.showImage(url, Integer.parseInt(pageHolderWeakReference.get().indexView.getText().toString()));
    }

    /**
     * Shows the page number and the loading indicator, and hides the scroll layout until onSuccess
     * reverses both.
     */
    private void resetLayout(final PageHolder pageHolder, final ChapterPage chapterPage) {
        pageHolder.indexView.setText(String.valueOf(chapterPage.getPageIndex()));
        pageHolder.indexLoad.setVisibility(View.VISIBLE);
        pageHolder.scrollLayout.setVisibility(View.GONE);
    }

    @Override
    protected MkzViewHolder onCreateComicViewHolder(ViewGroup parent) {
        // Inflated without attaching, because RecyclerView attaches item views itself.
        return new PageHolder(layoutInflater.inflate(R.layout.mkz_layout_read_page_item, parent, false));
    }

    private static class HeaderHolder extends MkzViewHolder {

        MkzLoadingView loadingView;
        View noPreLayout;

        public HeaderHolder(View itemView) {
            super(itemView);
            // The loading view id comes from the com.velneren resources, while noPreLayout's id
            // comes from the app's own resources.
            loadingView = (MkzLoadingView) itemView.findViewById(com.velneren.R.id.loading_layout);
            noPreLayout = itemView.findViewById(R.id.no_pre_layout);
        }
    }

    /**
     * Non-static, so each holder belongs to an adapter instance. It holds the marquee, the big
     * image view, and the index and loading views that resetLayout and onSuccess toggle.
     */
    private class PageHolder extends MkzViewHolder {

        MyMarqueeView mDanmakuView;
        View scrollLayout;
        View frameLayout;
        BigImageView imageView;
        TextView indexView;
        View indexLoad;

        PageHolder(View itemView) {
            super(itemView);
            mDanmakuView = (MyMarqueeView) itemView.findViewById(R.id.marqueeView);
            scrollLayout = itemView.findViewById(R.id.scroll_layout);
            frameLayout = itemView.findViewById(R.id.frame_layout);
            imageView = (BigImageView) itemView.findViewById(com.github.R.id.image);
            indexView = (TextView) itemView.findViewById(R.id.index);
            indexLoad = itemView.findViewById(R.id.index_load);
        }
    }

}
