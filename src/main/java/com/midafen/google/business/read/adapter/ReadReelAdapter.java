/*
 * Binds comic pages in a vertical reel list: each page row gets a frame height from the image's
 * known size or a cached height, shows a page-index placeholder, then swaps in the image once
 * loading succeeds and asks the activity to refresh danmaku for that row. Partial rebinds carry a
 * string payload that drives the row's marquee: close, open, pause, resume, send a user message,
 * or fetch talk info. The isDanmakuClose flag is shared by payload handling and the asynchronous
 * talk-info callback, so a callback arriving after a close clears the marquee instead of filling
 * it. Talk info is looked up in TalkInfoLruCache under a comicId+chapterId+pageId key.
 */
package com.midafen.google.business.read.adapter;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.mivaza.loader.ImageLoader;
import com.github.mivaza.view.BigImageView;
import com.github.mivaza.view.FrescoImageViewFactory;
import com.github.mivaza.view.ImageViewFactory;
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
import com.solmetec.library.utils.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadReelAdapter extends ReadAdapter {
    /**
     * Both option sets skip the memory cache and scale with BigBitmapTransformation at the OpenGL
     * image width; only the "fix" variant also sets a disk cache strategy.
     */
    private RequestOptions requestOptions;
    private RequestOptions fixRequestOptions;
    /**
     * Cached frame heights keyed by page id: this map is read for pages whose image has no size
     * info, fixPageHeightMap for pages that have it.
     */
    private HashMap<String,Integer> pageHeightMap;
    private HashMap<String,Integer> fixPageHeightMap;
    private int phoneWidth;
    private int phoneHeight;
    private String mComicId;
    private DanmakuContract.Presenter danmakuPresenter;

    /**
     * comicBean must be non-null because its id, ad and coupon flags are read here; the danmaku
     * flag is stored inverted as isDanmakuClose.
     */
    public ReadReelAdapter(ReadActivity context, List<ChapterPage> list, int phoneWidth, int phoneHeight, boolean isAutoBuy, ComicBean comicBean, boolean isDanmakuOpen, DanmakuContract.Presenter danmakuPresenter){
        super(list);
        this.danmakuPresenter=danmakuPresenter;
        this.isDanmakuClose = !isDanmakuOpen;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.phoneWidth = phoneWidth;
        this.phoneHeight = phoneHeight;
        this.pageHeightMap = new HashMap<>();
        this.fixPageHeightMap = new HashMap<>();
        this.mComicId = comicBean.getComicId();
        this.is_ad = comicBean.getIs_ad();
        this.is_coupon = comicBean.getIs_coupon();
        this.isAutoBuy = isAutoBuy;

        // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk for this
        // option set.
        fixRequestOptions = ImageQualityUtil.getDefaultAlphaOption()
                . skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transforms(new BigBitmapTransformation(OpenGlUtils.getOpenGlImageWidth()));

        requestOptions =ImageQualityUtil.getDefaultAlphaOption()
                . skipMemoryCache(true)
                .transforms(new BigBitmapTransformation(OpenGlUtils.getOpenGlImageWidth()));

    }
    //<editor-fold desc="GLOpt">
    //是否是竖直方向
    @Override
    protected boolean isPortrait(){
        // Portrait is decided by comparing the height passed in against BaseConfig.height; the
        // result is handed to each BigImageView in loadFixImage.
        return phoneHeight==BaseConfig.height;
    }


    @Override
    public void onBindViewHolder(MkzViewHolder holder, final int position, List<Object> payloads) {
        // An empty payload list means a full rebind; a non-empty one only updates the danmaku of a
        // ReelHolder. The super call at the end runs in both cases.
        if (payloads.isEmpty()) {
            Ln.d("position="+position+"    payloads=null");
            onBindViewHolder(holder, position);
        } else if (holder instanceof ReelHolder) {
            // Only the first payload is used, and the cast requires every payload for this row to
            // be a String.
            final String payload= (String) payloads.get(0);
            Ln.d("position="+position+"    payloads="+payload);
            final ReelHolder reelHolder= (ReelHolder) holder;
            final ChapterPage item=getItem(position);
            // The key has the form comicId+chapterId+pageId, for example comic 12, chapter 5, page
            // 30 gives "12+5+30". The cache lookups below use this exact format.
            final StringBuilder key=new StringBuilder(16);
            key.append(mComicId).append('+').append(item.getChapterId()).append("+").append(item.getPageId());
            // Setting the flag before clearing also makes any talk-info callback still in flight
            // clear the marquee instead of showing messages.
            if ("mkz_danmaku_close".equals(payload)) {
                isDanmakuClose=true;
                reelHolder.mDanmakuView.clearMarquee();
            }else if("mkz_danmaku_open".equals(payload)){
                // The marquee is cleared before reloading so old messages are not mixed with the
                // refreshed set.
                isDanmakuClose=false;
                reelHolder.mDanmakuView.clearMarquee();
                getPageTalkInfo(reelHolder,item,key);
            } else  if("mkz_pause".equals(payload)){
                reelHolder.mDanmakuView.stopScrollMarquee();
            }else if("mkz_destory".equals(payload)){
                reelHolder.mDanmakuView.stopScrollMarquee();
            } else if("mkz_resume".equals(payload)){
                reelHolder.mDanmakuView.startScrollMarquee();
            }else if(payload.contains("send_damaku")){
                String[] split=payload.split("\\|");
                if(split.length==3){
                    String talk_text=split[1];
                    TalkInfo talkInfo = TalkInfoLruCache.getInstance().putTalkInfo(key.toString(), talk_text, split[2]);
                    item.talkInfoList.add(talkInfo);
                    reelHolder.mDanmakuView.sendUserMarquee(talkInfo);
                }
            }else {
                // Any unrecognised payload falls back to loading the page's talk info.
                getPageTalkInfo(reelHolder,item,key);
            }

        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * A request is made only while danmaku is open, no request for this page is pending, and the
     * cache reports talk info for the key. isLoadTalkInfo blocks duplicate requests until
     * onCompleted resets it.
     */
    private void getPageTalkInfo(final ReelHolder reelHolder, final ChapterPage item, final StringBuilder key) {
        if (!isDanmakuClose&&!item.isLoadTalkInfo) {
            if (TalkInfoLruCache.getInstance().hasPageTalkInfo(key.toString())) {
                item.isLoadTalkInfo = true;
                danmakuPresenter.getPageTalkInfo(item.getPageId(), mComicId, item.getChapterId(), new DanmakuPresenter.ITalkInfoCallBack() {
                    @Override
                    public void showTalkInfo() {
                        // Messages are shown only if danmaku is still open and the placeholder is
                        // GONE, which happens once the image has loaded. Otherwise the marquee is
                        // cleared, unless its isDestory flag is set.
                        if (!isDanmakuClose){
                            if(reelHolder.indexLoad.getVisibility()==View.GONE){
                                refrushDanmaku(reelHolder,item,key);
                            }else{
                                if(!reelHolder.mDanmakuView.isDestory){
                                    reelHolder.mDanmakuView.clearMarquee();
                                }
                            }
                        }else {
                            if(!reelHolder.mDanmakuView.isDestory){
                                reelHolder.mDanmakuView.clearMarquee();
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        item.isLoadTalkInfo = false;
                    }
                });
            }
        }
    }

    /**
     * Acts only when the marquee's isDestory flag is set. An empty page list is first filled from
     * the cache under the same key, then a non-empty list is handed to the marquee.
     */
    private void refrushDanmaku(ReelHolder reelHolder, ChapterPage item, StringBuilder key) {
        if(reelHolder.mDanmakuView.isDestory){
            if(item.talkInfoList.isEmpty()){
                Ln.d("refreshChapterPage index = "+item.getPageId());
                List<TalkInfo> talkInfos = TalkInfoLruCache.getInstance().getTalkInfos(key.toString());
                if (CollectionUtils.isNotEmpty(talkInfos)) {
                    item.talkInfoList.addAll(talkInfos);
                }
            }
            if(!item.talkInfoList.isEmpty()){
                Ln.d("mDanmakuView.addItem");
                reelHolder.mDanmakuView.setMarquees(item.talkInfoList);
            }

        }
    }

    @Override
    public void onViewRecycled(MkzViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing on recycle keeps a reused row from scrolling the previous page's messages.
        if (holder instanceof ReelHolder) {
            ReelHolder reelHolder= (ReelHolder) holder;
            if(!reelHolder.mDanmakuView.isDestory){
                reelHolder.mDanmakuView.clearMarquee();
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="BindView">
    @Override
    protected void bindDataToComicView(final MkzViewHolder holder,final ChapterPage item,final int position) {
        if (holder instanceof ReelHolder) {
            Ln.d("bindDataToComicView ReelHolder+"+position);
            ReelHolder reelHolder = (ReelHolder) holder;


            // The image string is converted through getCnText and stored back before the quality
            // URL and size are derived from it.
            item.setImage(StringUtils.getCnText(item.getImage()));
            String url= ImageQualityUtil.getQualityUrl(item.getImage(),item.getImageQuality());
            // size holds width at index 0 and height at index 1; a zero in either means the size
            // is unknown.
            int[] size= ImageQualityUtil.getImageSize(item.getImage());
            String fileUrl=url;

            // Without a size, the frame uses a cached height if present, otherwise the full phone
            // height as a placeholder. A height of 0 is then passed on.
            if (size[0]== 0||size[1]==0) {//该章节图片没有宽高信息
                Ln.d("DataOpt", "该章节图片没有宽高信息");
                if (pageHeightMap.containsKey(item.getPageId())) {
                    reelHolder.frameLayout.getLayoutParams().height=pageHeightMap.get(item.getPageId());
                    loadFixImage(reelHolder,fileUrl,item,0,position);
                }else{
                    resetLayout(reelHolder,item,phoneHeight);
                    loadFixImage(reelHolder,fileUrl,item,0,position);
                }
            } else {//有图片的宽度信息
                Ln.d("DataOpt", "item.getPageId()");
                // With a size, a cached fixed height wins over recomputing it.
                if (fixPageHeightMap.containsKey(item.getPageId())) {
                    ViewGroup.LayoutParams layoutParams=reelHolder.frameLayout.getLayoutParams();
                    layoutParams.height=fixPageHeightMap.get(item.getPageId());

                    loadFixImage(reelHolder,fileUrl,item,layoutParams.height,position);
                } else {
                    Ln.d("DataOpt", "item.getPageId()  有值");
                    // The height scales the image to the screen width. For example, an 800x1200
                    // image on a 1080-wide phone gives 1200*1080/800 = 1620. Multiplying before
                    // dividing keeps integer precision, and this branch guarantees size[0] is
                    // non-zero.
                    int height = size[1] * phoneWidth / size[0];
                    resetLayout(reelHolder, item, height);
                    loadFixImage(reelHolder,fileUrl,item,height,position);
                }
            }
        }
    }

    /**
     * The parameter is the target frame height, not the field of the same name. The index text set
     * here is later parsed as the page number in loadFixImage.
     */
    private void resetLayout(ReelHolder reelHolder, ChapterPage item, int phoneHeight) {
        reelHolder.frameLayout.getLayoutParams().height=phoneHeight;
        reelHolder.indexView.setText(String.valueOf(item.getPageIndex()));
        reelHolder.indexLoad.setVisibility(View.VISIBLE);
        reelHolder.imageView.setVisibility(View.GONE);
    }

    /**
     * Clears any earlier click listener, sets orientation and URL, and registers the callback
     * before calling showImage. The final call parses indexView's text with Integer.parseInt, so
     * the text must be numeric or a NumberFormatException is thrown.
     */
    private void loadFixImage(final ReelHolder holder, final String url, final ChapterPage item, final int height, final int position) {
        final WeakReference<ReelHolder> reelHolderWeakReference=new WeakReference<>(holder);
        holder.imageView.setOnClickListener(null);
        holder.imageView.setPortrait(isPortrait());
        holder.imageView.setUrl(url);
        System.currentTimeMillis();
        holder.imageView.setImageLoaderCallback(new ImageLoader.Callback() {
            @Override
            public void onCacheMiss(int imageType, Bitmap  bitmap, File file, int bitmapSize) {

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
            public void onSuccess(Bitmap bitmap, File file) {
                Log.i("lostboy","加载Index = "+reelHolderWeakReference.get().indexView.getText()+", 文件路径"+file.getPath());
                reelHolderWeakReference.get().indexLoad.setVisibility(View.GONE);
                reelHolderWeakReference.get().imageView.setVisibility(View.VISIBLE);
                context.refrushCurrentDanmaku(holder.getAdapterPosition());
                CnZz.onPageLoad(url);
            }

            @Override
            public void onFail(Exception e) {
                Ln.d("加载失败"+"  position = "+position+" url = "+url);
                Map<String,String> map=new HashMap<>();
                map.put("exception",e.toString());
                map.put("exception_message",e.getMessage());
                map.put("url","图片地址 ="+url);
                map.put("comicId",mComicId);
                map.put("clazz","readreelAdapter");
                map.put("phoneInfo","device-name = "+ BaseConfig.DEVICE_NAME+",system-name = Android" + ",system-version = " + Build.VERSION.SDK_INT + ",app-version = " +BaseConfig.versionName);
                map.put("network",String.valueOf(NetworkUtils.getNetType(context)));
                item.setLoadFailure(true);//代表该图片已经加载失败
            }
        });
        holder.imageView.showImage(url,Integer.parseInt(reelHolderWeakReference.get().indexView.getText().toString()));
    }
    @Override
    protected void bindHeaderItemView(MkzViewHolder holder, int position) {
        // Precedence is no-previous, then previous-load failure, then the plain loading text.
        if (showNoPre) {
            TextView text = holder.itemView.findViewById(com.midafen.novel.R.id.loading);
            text.setText(com.midafen.novel.R.string.mkz_read_no_pre);
        } else if (showPreFailure) {
            TextView text = holder.itemView.findViewById(com.midafen.novel.R.id.loading);
            text.setText(com.midafen.novel.R.string.mkz_loading_error);
        } else {
            TextView text = holder.itemView.findViewById(com.midafen.novel.R.id.loading);
            text.setText(com.midafen.novel.R.string.mkz_loading);
        }
    }
    @Override
    protected void bindFooterItemView(MkzViewHolder holder, int position) {
        super.bindFooterItemView(holder, position);
        // The loading text is hidden only once there is nothing more to load; otherwise it is made
        // visible again, since footers can be reused.
        if (holder instanceof FooterHolder) {
            if (showNoMore) {
                ((FooterHolder)holder).loadingTextView.setVisibility(View.GONE);
            } else {
                ((FooterHolder)holder).loadingTextView.setVisibility(View.VISIBLE);
            }
        }
    }


    //</editor-fold>

    //<editor-fold desc="ViewHolder">
    @Override
    protected MkzViewHolder onCreateComicViewHolder(ViewGroup parent) {
        // Every comic row uses the reel item layout; attachToRoot is false so the RecyclerView
        // adds the view itself.
        return new ReelHolder(layoutInflater.inflate(R.layout.mkz_layout_read_reel_item,parent,false));
    }


    /**
     * Looks up and holds the row's views once. Each holder gets its own FrescoImageViewFactory,
     * and tap-to-retry lets the user reload a failed image by tapping it.
     */
    public static class ReelHolder extends MkzViewHolder{

        MyMarqueeView mDanmakuView;
        BigImageView imageView;
        TextView indexView;
        View indexLoad;
        View frameLayout;
        private ImageViewFactory viewFactory = new FrescoImageViewFactory();

        ReelHolder(View itemView) {
            super(itemView);
            mDanmakuView= itemView.findViewById(R.id.marqueeView);
            frameLayout = itemView.findViewById(R.id.frame_layout);
            imageView = itemView.findViewById(com.github.R.id.image);
            indexView = itemView.findViewById(R.id.index);
            indexLoad = itemView.findViewById(R.id.index_load);
            imageView.setTapToRetry(true);
            imageView.setImageViewFactory(viewFactory);
        }
    }
    //</editor-fold>

    @Override
    public void refreshChapterPage(List<TalkInfo> talkInfoList) {

    }
}
