/*
 * Turns a list of NovelPage items into a vertically scrolling reader, where each row is either
 * chapter text or a large feed ad, both built from one item layout and shown or hidden per item.
 * Page style, font size and the auto-buy flag are adapter state changed through setters, and
 * setColor and setSize rebind every row. Ad rows go through bindLargeAdView, which picks a loader
 * by the advertiser string and passes it a MyFeedAdEventCallBack. That callback fills the ad views
 * on success, and on failure retries once before hiding the ad area. currentTime and errorTimes
 * are shared by all rows, so one throttle window and one failure count cover the whole adapter.
 */
package com.midafen.novel.ui.read.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.midafen.novel.R;
import com.midafen.novel.bean.MyNovelInfo;
import com.midafen.novel.bean.NovelPage;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.ui.read.ThemeManager;
import com.midafen.novel.ui.read.page.NovelReadConfig;
import com.midafen.novel.ui.read.page.PageStyle;
import com.solmetec.library.ad.factory.adcallback.FeedAdEventCallBack;
import com.solmetec.library.ad.factory.adfliter.MkzAdFactory;
import com.solmetec.library.ad.factory.adfliter.NovelReadFeedAd;
import com.solmetec.library.ad.factory.adload.AdEventBean;
import com.solmetec.library.ad.factory.adload.AdLoadSource;
import com.solmetec.library.ad.factory.adload.LoadAdFactory;
import com.solmetec.library.ad.factory.admvp.BaseAdPresenter;
import com.solmetec.library.base.BaseApplication;
import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.adapter.BaseRecyclerViewAdapter;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.greendao_bean.NovelBean;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.views.SelectableRoundedImageView;

import java.io.IOException;
import java.util.List;

public class NovelScrollReadAdapter extends NovelReadAdapter{


    /**
     * Time in ms of the last ad load that bindLargeAdView let through. A value of 0 lets the next
     * bind pass the 2 s gate, which is how loadFailed forces its retry.
     */
    long currentTime = 0;
    /**
     * Consecutive ad load failures since the last success, counted across every row: loadSuccess
     * sets it to 0 and loadFailed adds one.
     */
    int errorTimes = 0;
    /**
     * Only set and returned by the two accessors below; nothing else in this class reads it.
     */
    private int currentPosition;

    /**
     * Overwrites the auto-buy flag that the constructor first read from the saved MyNovelInfo.
     */
    public void updataAutoBuy(boolean autoBuy) {
        isAutoBuy =autoBuy;
    }


    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * mNovelBean must be non-null, since its story id is read at once. When no MyNovelInfo is
     * saved for that story, isAutoBuy keeps the value the parent class gives it.
     */
    public NovelScrollReadAdapter(Context context, List<NovelPage> data, NovelBean novelBean) {
        super(data,context);
        this.mNovelBean =novelBean;
        this.layoutInflater = LayoutInflater.from(context);
        MyNovelInfo myNovelInfo = NovelInfoManager.getInstance().getMyNovelInfo(mNovelBean.getStory_id());
        if (myNovelInfo != null) {
            isAutoBuy = myNovelInfo.isAutoBuy();
        }
    }



    /**
     * 设置页面风格
     *
     * @param pageStyle
     */
    public void setColor(PageStyle pageStyle){
        // A full rebind is needed because every visible row paints its background and text colors
        // from pageStyle.
        this.pageStyle = pageStyle;
        notifyDataSetChanged();
    }


    public void setSize(final int mFontSize){
        // mFontSize drives the body size, the paired title size and the extra line spacing in
        // bindDataToNovelView, so all rows are rebound.
        this.mFontSize = mFontSize;
        notifyDataSetChanged();
    }


    public void remove(int position) {
        // Only that slot is notified, so later rows shift up by one. position must be in 0..size-1
        // or List.remove throws.
        mData.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    protected BaseRecyclerViewAdapter.MkzViewHolder onCreateNovelViewHolder(ViewGroup parent) {
        // Inflated with a null parent, so the inflater does not apply the root layout params from
        // the XML.
        return new ScrollReadHolder(layoutInflater.inflate(R.layout.mkz_layout_novel_read_scroll_item,null));
    }

    @Override
    protected void bindDataToNovelView(BaseRecyclerViewAdapter.MkzViewHolder novelHolder, NovelPage item, int position) {
        // Holders of any other type are left unchanged.
        if (novelHolder instanceof ScrollReadHolder){
            ScrollReadHolder holder = (ScrollReadHolder) novelHolder;
            // Ad rows show the ad container and hide both text views, and text rows do the
            // reverse. The text setup below still runs for ad rows as well.
            if (item.isFeedAd()){
                holder.mparent.setVisibility(View.VISIBLE);
                holder.mScrollReadContent.setVisibility(View.GONE);
                holder.mScrollReadTitle.setVisibility(View.GONE);
                bindLargeAdView(holder,item);
            }else {
                holder.mparent.setVisibility(View.GONE);
                holder.mScrollReadContent.setVisibility(View.VISIBLE);
                holder.mScrollReadTitle.setVisibility(View.VISIBLE);
            }
            holder.mScrollReadTitle.setText(item.getTitle());
            String content = getContent(item);
            //根据阅读页面的字体大小获取对应的标题字体大小
            int positon = NovelReadConfig.getNumPosition(mFontSize, NovelReadConfig.CONTENTTEXTSIZE);
            // The title size is taken from TITLETEXTSIZE at the same index that mFontSize has in
            // CONTENTTEXTSIZE, which keeps title and body sizes paired.
            final int title = NovelReadConfig.TITLETEXTSIZE[positon];
            holder.mScrollReadTitle.setTextSize(title);
            holder.mScrollReadContent.setTextSize(mFontSize);
            // Width is the screen width in BaseLibConfig minus 15 dp on each side. For example, a
            // 1080 px screen where dip2px(15) gives 45 px yields 1080 - 90 = 990 px.
            holder.mScrollReadContent.getLayoutParams().width = BaseLibConfig.width - BaseDisPlayUtils.dip2px(15) * 2;
            holder.mScrollReadContent.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), pageStyle.getFontColor()));
            holder.mScrollReadTitle.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), pageStyle.getFontColor()));
            // Title visibility is decided again here by page position, overriding the choice made
            // above: only the page at position 0 of a chapter shows the title.
            if (item.getPosition() == 0) {
                holder.mScrollReadTitle.setVisibility(View.VISIBLE);
            } else {
                holder.mScrollReadTitle.setVisibility(View.GONE);
            }
            // The text root and the ad root both get the style background, so ad rows match the
            // page color.
            holder.mScrollReadRootView.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), pageStyle.getBgColor()));
            holder.mRoot.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInstance(), pageStyle.getBgColor()));
            try {
                holder.mScrollReadContent.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), pageStyle.getFontColor()));
                // The first argument is extra spacing in px and the second is a multiplier on the
                // normal line height. With mFontSize 18, each line gets 18 px more on top of 1.2
                // times its height.
                holder.mScrollReadContent.setLineSpacing(mFontSize, 1.2f);
                holder.mScrollReadContent.setText(dealContent(content));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text as given. The IOException in its signature is the reason the call above
     * sits inside try/catch.
     */
    private String dealContent(String content) throws IOException{

        return content;
    }



    /**
     * Holds both the text views and the large feed ad views from one layout, so any row can switch
     * between text and ad without a second view type.
     */
    public class  ScrollReadHolder extends BaseRecyclerViewAdapter.MkzViewHolder {
        LinearLayout mScrollReadRootView;
        TextView mScrollReadTitle;
        TextView mScrollReadContent;
        //large feed ad
        RelativeLayout mRoot, mparent;
        FrameLayout mListItemParent;
        TextView mTitle, mDescription, mSource;
        SelectableRoundedImageView mLargeImage;
        Button mCreativeButton;
        ImageView mMark;
        RelativeLayout mImageParent;
        TextView mActionType;
        ImageView mPlatfromIcon;
        ImageView mClose ;
        public ScrollReadHolder(View itemView) {
            super(itemView);
            mScrollReadRootView = itemView.findViewById(R.id.novel_read_scroll_parent);
            mScrollReadTitle = itemView.findViewById(R.id.novel_read_scroll_title);
            mScrollReadContent = itemView.findViewById(R.id.novel_read_scroll_content);

            mRoot = itemView.findViewById(R.id.root_ad_large_layout);
            mparent = itemView.findViewById(R.id.parent_ad_large_layout);
            mListItemParent = itemView.findViewById(R.id.iv_listitem_parent);
            mTitle = itemView.findViewById(R.id.tv_listitem_ad_title);
            mDescription = itemView.findViewById(R.id.tv_listitem_ad_desc);
            mSource = itemView.findViewById(R.id.tv_listitem_ad_source);
            mLargeImage = itemView.findViewById(R.id.iv_listitem_image);
            mCreativeButton = itemView.findViewById(R.id.btn_listitem_creative);
            mMark = itemView.findViewById(R.id.tv_listitem_ad_mark);
            mImageParent = itemView.findViewById(R.id.iv_listitem_image_parent);
            mActionType = itemView.findViewById(R.id.tv_listitem_ad_action_type);
            mPlatfromIcon = itemView.findViewById(R.id.iv_listitem_ad_platfrom_icon);
            mClose = itemView.findViewById(R.id.iv_close);
            // Close taps go to the adapter's own click handler. The tag set in bindLargeAdView
            // holds the chapter of the ad.
            mClose.setOnClickListener(NovelScrollReadAdapter.this);

        }
    }

    /**
     * Starts one feed ad load into hold.mRoot. The ad settings come from MkzAdFactory, and with no
     * ReadAdvert nothing loads and mRoot is not made visible. An advertiser matching none of the
     * four types leaves mRoot visible with nothing loaded into it.
     */
    protected void bindLargeAdView(final ScrollReadHolder hold, final NovelPage item) {
        long currentT = System.currentTimeMillis();
        // Only one ad load may start per 2 s across the whole adapter, because currentTime is
        // shared by every holder, except the single retry after a failed load. A bind inside that
        // window returns at once and leaves mRoot as it was.
        if (currentT - currentTime < 2000L) {
            return;
        }
        currentTime = currentT;
        final NovelReadFeedAd adData = (NovelReadFeedAd) MkzAdFactory.creatAdData(NovelReadFeedAd.ID);
        final ReadAdvert readAdvert = adData.getReadAdvert();
        if (readAdvert == null) {
            return;
        }
        adData.setLoopTimes(0);
        hold.mClose.setTag(item.getCurrentChapter());
        hold.mRoot.setVisibility(View.VISIBLE);
        final String codeBit = readAdvert.getLink();
        // Only the ByteDance loader receives the screen width and height; the other three
        // platforms get 0, 0.
        if (BaseAdPresenter.TYPE_BYTEDANCE.equals(readAdvert.getAdvertiser())) {
            // adLoadSource is a single field, so each load that passes the gate replaces the
            // previous loader reference.
            adLoadSource = LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.BYTEDANCE);
            adLoadSource.setSourceType(AdLoadSource.SourceType.COMIC);
            adLoadSource.loadFeedAd(codeBit, BaseLibConfig.width, BaseLibConfig.height, hold.mRoot, new MyFeedAdEventCallBack(hold, codeBit, item));
        } else if (BaseAdPresenter.TYPE_BAIDU.equals(readAdvert.getAdvertiser())) {
            adLoadSource = LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.BAIDU);
            adLoadSource.setSourceType(AdLoadSource.SourceType.COMIC);
            adLoadSource.loadFeedAd(codeBit, 0, 0, hold.mRoot, new MyFeedAdEventCallBack(hold, codeBit, item));
        } else if (BaseAdPresenter.TYPE_TENCENT.equals(readAdvert.getAdvertiser())) {
            adLoadSource = LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.TENCENT);
            adLoadSource.setSourceType(AdLoadSource.SourceType.COMIC);
            adLoadSource.loadFeedAd(codeBit, 0, 0, hold.mRoot, new MyFeedAdEventCallBack(hold, codeBit, item));
        } else if (BaseAdPresenter.TYPE_GOOGLE.equals(readAdvert.getAdvertiser())) {
            //google
            adLoadSource = LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.GOOGLE);
            adLoadSource.setSourceType(AdLoadSource.SourceType.COMIC);
            adLoadSource.loadFeedAd(codeBit, 0, 0, hold.mRoot, new MyFeedAdEventCallBack(hold, codeBit, item));
        }
    }

    /**
     * Keeps the holder, code slot and page of one load, so a success fills that holder and a first
     * failure can rebind the same holder with the same item.
     */
    public class MyFeedAdEventCallBack implements FeedAdEventCallBack {
        ScrollReadHolder largeAdViewHold = null;
        String codeBit;
        NovelPage item;

        MyFeedAdEventCallBack(ScrollReadHolder largeAdViewHold, String codeBit, NovelPage item) {
            this.largeAdViewHold = largeAdViewHold;
            this.codeBit = codeBit;
            this.item = item;
        }

        @Override
        public void loadSuccess(LoadAdFactory.PLATFORM source, AdEventBean data) {
            // Resetting the shared count means the next failure, on any row, again gets one retry.
            errorTimes = 0;
            largeAdViewHold.mTitle.setText(data.getTitle());
            largeAdViewHold.mTitle.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), ThemeManager.getCurrentThemeRes(R.color.read_dir_text_color)));
            // Falls back to the title when the description is null or empty.
            largeAdViewHold.mDescription.setText(TextUtils.isEmpty(data.getDescription()) ? data.getTitle() : data.getDescription());
            largeAdViewHold.mDescription.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), ThemeManager.getCurrentThemeRes(R.color.read_dir_text_self_silver_color)));
            // The source label is shown only when debug logging is enabled.
            if (Ln.isDebugEnabled()) {
                largeAdViewHold.mSource.setVisibility(View.VISIBLE);
            } else {
                largeAdViewHold.mSource.setVisibility(View.GONE);
            }
            // The image is requested only when a URL is present; otherwise the view keeps whatever
            // it showed before.
            if (!TextUtils.isEmpty(data.getImage())) {
                Glide.with(BaseApplication.getInstance()).load(data.getImage()).into(largeAdViewHold.mLargeImage);
            }


            // The first child tagged "video" is removed and the loop stops there, so at most one
            // such child is removed per success.
            for (int i = 0; i < largeAdViewHold.mListItemParent.getChildCount(); i++) {
                if ("video".equals(largeAdViewHold.mListItemParent.getChildAt(i).getTag())) {
                    largeAdViewHold.mListItemParent.removeViewAt(i);
                    break;
                }
            }

            if (source == LoadAdFactory.PLATFORM.BAIDU || source == LoadAdFactory.PLATFORM.TENCENT) {

            } else if (source == LoadAdFactory.PLATFORM.BYTEDANCE) {

            }
        }


        @Override
        public void loadFailed(String code) {
            // The count is shared, so failures on different rows add up. Two rows failing in a row
            // means the second one hides its ad with no retry.
            errorTimes = errorTimes + 1;

            if (errorTimes == 1) {
                // The first failure after a success or at start retries exactly once. The retry
                // skips the 2 s gate that other binds pass through.
                currentTime = 0;
                bindLargeAdView(largeAdViewHold, item);
                return;
            } else if (errorTimes >= 2) {
                largeAdViewHold.mRoot.setVisibility(View.GONE);
            }
        }
    }


}
