/*
 * Adapter for the comic update feed, where each row shows either a comic card or an ad slot in a
 * recycled view. getView reuses a Holder kept in the view tag, and updateHolder first copies saved
 * reading progress from the stored records onto the bean, then fills one of two layouts. The
 * stored records are loaded in the constructor and reloaded by refreshContinueReadStatus. Taps on
 * the cover or the read button go through checkAutoBuyStatus, which fetches the auto-buy flag when
 * logged in, and read then opens the reader at the saved chapter and page or from the start. The
 * title opens the detail screen, and the ad close icon is handed to CloseAdListener.
 */
package com.midafen.google.business.main.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.BaseConfig;
import com.midafen.google.bean.ComicUserInfo;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.read.ReadActivity;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzConst;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.common.utils.MkzUtils;
import com.caldatec.google.R;
import com.solmetec.library.ad.factory.adcallback.MyBannerAdEventCallBack;
import com.solmetec.library.ad.factory.adload.LoadAdFactory;
import com.solmetec.library.base.adapter.BaseListAdapter;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageLoadUtils;
import com.solmetec.library.utils.ImageQualityUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ComicUpdateListAdapter extends BaseListAdapter<ComicBean> implements View.OnClickListener{

    /**
     * Width in pixels shared by the cover, the ad image and the ad container; height keeps a 16:9
     * ratio to it.
     */
    private final int imageWidth;
    private final int imageHeight;
    private Dialog progressDialog;

    /**
     * Saved reading records matched by comic id in updateHolder; they are stale until
     * refreshContinueReadStatus reloads them.
     */
    private List<ComicBean> beans;
    /**
     * Reloads the records and redraws every row, so the read button switches between start and
     * continue without a new data set.
     */
    public void refreshContinueReadStatus() {
        beans = ReadSettingStore.getAllComicIds(mContext);
        notifyDataSetChanged();
    }
    /**
     * May be null; the close-icon handler checks it before calling.
     */
    private CloseAdListener closeAdListener;
    /**
     * Label id to background drawable; the ids in each colour group here match the case groups of
     * the text-colour switch in updateHolder.
     */
    private HashMap<Integer, Integer> labelStyle;

    public ComicUpdateListAdapter(Context context, CloseAdListener closeAdListener) {
        super(context);
        this.initLabelStyle();
        // Separate copy of the context used by checkAutoBuyStatus and read; the other click paths
        // use mContext.
        this.context = context;
        // Example: a 1080 px screen at density 3 gives 1080 - 48 = 1032, and the height is 1032 *
        // 9 / 16 = 580 after integer division.
        imageWidth = BaseConfig.width - DisplayUtils.dip2px(context, 16f);
        imageHeight = imageWidth * 9 / 16;
        this.closeAdListener = closeAdListener;
        beans = ReadSettingStore.getAllComicIds(context);
    }

//---------------------去重-----------------------
    @Override
    public void setData(List<ComicBean> data) {
        // Drops repeated beans by their equals/hashCode and keeps first-seen order, so [A, B, A]
        // becomes [A, B]; the caller's list is changed in place before it reaches the base class.
        LinkedHashSet<ComicBean> unique = new LinkedHashSet<>(data);
        data.clear();
        data.addAll(unique);
        super.setData(data);
    }
//----------------------标签--------------------------
    private void initLabelStyle() {
        // Five groups share one drawable each; a new label id must be added both here and to the
        // colour switch, or it gets a background but no text colour.
        labelStyle = new HashMap<>();

        labelStyle.put(1, R.drawable.mkz_update_comic_label_red);
        labelStyle.put(6, R.drawable.mkz_update_comic_label_red);
        labelStyle.put(8, R.drawable.mkz_update_comic_label_red);
        labelStyle.put(16, R.drawable.mkz_update_comic_label_red);
        labelStyle.put(18, R.drawable.mkz_update_comic_label_red);
        labelStyle.put(5, R.drawable.mkz_update_comic_label_red);


        labelStyle.put(2, R.drawable.mkz_update_comic_label_blue);
        labelStyle.put(9, R.drawable.mkz_update_comic_label_blue);
        labelStyle.put(21, R.drawable.mkz_update_comic_label_blue);
        labelStyle.put(17, R.drawable.mkz_update_comic_label_blue);
        labelStyle.put(20, R.drawable.mkz_update_comic_label_blue);


        labelStyle.put(4, R.drawable.mkz_update_comic_label_blue1);
        labelStyle.put(7, R.drawable.mkz_update_comic_label_blue1);
        labelStyle.put(24, R.drawable.mkz_update_comic_label_blue1);
        labelStyle.put(26, R.drawable.mkz_update_comic_label_blue1);
        labelStyle.put(23, R.drawable.mkz_update_comic_label_blue1);
        labelStyle.put(19, R.drawable.mkz_update_comic_label_blue1);


        labelStyle.put(3, R.drawable.mkz_update_comic_label_purple);
        labelStyle.put(10, R.drawable.mkz_update_comic_label_purple);
        labelStyle.put(12, R.drawable.mkz_update_comic_label_purple);
        labelStyle.put(22, R.drawable.mkz_update_comic_label_purple);
        labelStyle.put(11, R.drawable.mkz_update_comic_label_purple);



        labelStyle.put(15, R.drawable.mkz_update_comic_label_gray);
        labelStyle.put(13, R.drawable.mkz_update_comic_label_gray);
        labelStyle.put(14, R.drawable.mkz_update_comic_label_gray);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // First use inflates the row and stores its Holder in the tag; recycled rows read the
        // Holder back, so every field must be reset in updateHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mkz_layout_update_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ComicBean comicBean = mData.get(position);
        updateHolder(position, holder, comicBean);
        return convertView;
    }

    private void updateHolder(final int position, Holder holder, final ComicBean comicBean) {
        //设置关联阅读的id、章节
        if(!CollectionUtils.isEmpty(beans)){
            // Linear scan for the first record with the same comic id; when none matches, the bean
            // keeps whatever progress it already carried.
            for(int i=0; i< beans.size(); i++){
                if(beans.get(i).getComicId().equals(comicBean.getComicId())){
                    comicBean.setLastReadChapterId(beans.get(i).getLastReadChapterId());
                    comicBean.setLastPageId(beans.get(i).getLastPageId());
                    break;
                }
            }

        }else{
            // With no stored records at all, the progress is cleared so the button falls back to
            // starting from the beginning.
            comicBean.setLastReadChapterId("");
            comicBean.setLastPageId("");
        }


        // The bean rides on the button's tag because the shared onClick(View) has no other way to
        // know which row was tapped.
        holder.readFirst.setTag(comicBean);
        holder.readFirst.setOnClickListener(this);
        // Cover taps on ad rows do nothing; comic rows go through the auto-buy lookup before
        // opening the reader.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comicBean.isAdvert()) {
                } else {
                    checkAutoBuyStatus(comicBean);
                }
            }
        });
        holder.nameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comicBean.isAdvert()) {
                } else {
                    mContext.startActivity(ComicDetailActivity.genIntent(comicBean.getComicId()));
                }
            }
        });
        // One LayoutParams object is applied to all three views, so the cover, ad image and ad
        // container get the same size.
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        lp.width = imageWidth;
        lp.height = imageHeight;
        holder.imageView.setLayoutParams(lp);
        holder.adImageView.setLayoutParams(lp);
        holder.adRl.setLayoutParams(lp);

        // Ad rows keep the cover INVISIBLE rather than GONE so it still holds its space, and clear
        // the texts left over from a recycled comic row.
        if (comicBean.isAdvert()) {
            holder.adRl.setVisibility(View.VISIBLE);
            holder.adImageView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.readFirst.setVisibility(View.GONE);
            holder.featureBgmageView.setVisibility(View.GONE);
            holder.featureDes.setVisibility(View.GONE);
            holder.popularNum.setVisibility(View.GONE);
            holder.labelText.setVisibility(View.GONE);
            holder.nameTextView.setText("");
            holder.chapterTextView.setText("");

            holder.closeAdIv.setVisibility(View.VISIBLE);
            // The advertiser code selects the ad platform, and the advert link is passed on as the
            // ad request argument.
            showAdvertView2(comicBean.getReadAdvert().getAdvertiser(),comicBean.getReadAdvert().getLink(),holder.adRl, holder);
            // The position captured here is the one bound at this time, and it is passed to the
            // listener with the bean.
            holder.closeAdIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(closeAdListener != null) {
                        closeAdListener.closeAdItem(comicBean, position);
                    }
                }
            });
        } else {

            // Restores every view an ad row may have hidden, since this row may have been an ad
            // before recycling.
            holder.adRl.setVisibility(View.GONE);
            holder.closeAdIv.setVisibility(View.GONE);
            holder.adImageView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.featureBgmageView.setVisibility(View.VISIBLE);
            holder.featureDes.setVisibility(View.VISIBLE);
            holder.readFirst.setVisibility(View.VISIBLE);
            holder.popularNum.setVisibility(View.VISIBLE);
            holder.labelText.setVisibility(View.VISIBLE);

            // Removes the close handler a recycled ad row may have left on the icon.
            holder.closeAdIv.setOnClickListener(null);
            String imgUrl = "";
            // Prefers the landscape cover and falls back to the regular cover, both requested with
            // the same quality suffix.
            if (TextUtils.isEmpty(comicBean.getCoverLateral())) {
                imgUrl = ImageQualityUtil.getQualityUrl(comicBean.getCover(), "!banner-600-x");
            } else {
                imgUrl = ImageQualityUtil.getQualityUrl(comicBean.getCoverLateral(), "!banner-600-x");
            }

            // Corner radius 10, with the 16:9 loading image as both placeholder and error image.
            ImageLoadUtils.loadRoundCornerImage(holder.imageView, imgUrl, com.midafen.novel.R.drawable.mkz_bg_loading_img_16_9, com.midafen.novel.R.drawable.mkz_bg_loading_img_16_9,null, 10);
            holder.nameTextView.setText(comicBean.getComicName());
            holder.featureDes.setText(comicBean.getFeature());



            //----------------------按钮显示判断--------------------------
            if(!TextUtils.isEmpty(comicBean.getLastReadChapterId()) &&  !TextUtils.isEmpty(comicBean.getLastPageId())){
                // Same test as read(): both the chapter id and the page id must be non-empty for
                // the continue label, matching where the reader will open.
                holder.readFirstTv.setText(com.midafen.novel.R.string.mkz_continue_read6);
            }else{
                holder.readFirstTv.setText(com.midafen.novel.R.string.mkz_start_read);
            }
            //-----------------------标签-----------------------------

            String label = comicBean.getLabel();
            // Stays 0 for an empty label; no colour case matches 0, so the text colour is left
            // unchanged in that case.
            int stylePosition = 0;
            int res = 0;
            if(TextUtils.isEmpty(label)){
                holder.labelText.setText("");
                holder.labelText.setBackgroundResource(0);
            }else if (label.contains(",")) {
                // For a label like "12,5" only the first id is used: 12 picks the purple drawable,
                // purple text and the theme name THEME_MAP.get(12).
                stylePosition = Integer.valueOf(label.split(",")[0]);
                res = labelStyle.get(stylePosition);
                String lab = MkzConst.THEME_MAP.get(stylePosition);
                holder.labelText.setText(lab);
                holder.labelText.setBackgroundResource(res);
            }else{
                stylePosition = Integer.valueOf(label);
                res = labelStyle.get(stylePosition);
                String lab = MkzConst.THEME_MAP.get(stylePosition);
                holder.labelText.setText(lab);
                holder.labelText.setBackgroundResource(res);
            }
//          字体颜色
            switch (stylePosition){
                // Colour groups mirror the drawable groups in initLabelStyle, so the text colour
                // matches its background.
                case 1:
                case 6:
                case 8:
                case 16:
                case 18:
                case 5:
                    holder.labelText.setTextColor(Color.parseColor("#DE4925"));
                    break;

                case 2:
                case 9:
                case 21:
                case 17:
                case 20:
                    holder.labelText.setTextColor(Color.parseColor("#4F99E9"));
                    break;

                case 4:
                case 7:
                case 24:
                case 26:
                case 23:
                case 19:
                    holder.labelText.setTextColor(Color.parseColor("#16C8C8"));
                    break;

                case 3:
                case 10:
                case 12:
                case 22:
                case 11:
                    holder.labelText.setTextColor(Color.parseColor("#9B47E1"));
                    break;

                case 15:
                case 13:
                case 14:
                    holder.labelText.setTextColor(Color.parseColor("#663D59"));
                    break;
            }

            //------------更新信息----------------
            if (comicBean.isFinish()) {
                // A finished comic shows the finished text even when it has a chapter title.
                holder.chapterTextView.setText(com.midafen.novel.R.string.mkz_update_finish);
            }else if(TextUtils.isEmpty(comicBean.getChapterTitle())){
                holder.chapterTextView.setText("");
            } else {
                holder.chapterTextView.setText(comicBean.getChapterTitle());
            }

            // 阅读量
            if (comicBean.getReadCount() > 0) {
                // Zero or negative counts hide the field; positive counts are formatted by
                // MkzUtils.getShowCount.
                holder.popularNum.setVisibility(View.VISIBLE);
                holder.popularNum.setText(MkzUtils.getShowCount(comicBean.getReadCount()));
            } else {
                holder.popularNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used as a plain tag holder for the list-style getView; it looks its views up once per
     * inflated row.
     */
    private class Holder extends RecyclerView.ViewHolder {
        final FrameLayout frameLayout;
        final ImageView imageView, adImageView,featureBgmageView;
        final RelativeLayout adRl;
        final ImageView closeAdIv;
        final TextView popularNum,featureDes, chapterTextView, nameTextView, labelText;
        final LinearLayout readFirst;
        final TextView readFirstTv;

        public Holder(View convertView) {
            super(convertView);
            frameLayout = (FrameLayout) convertView.findViewById(R.id.frame_layout);
            imageView = (ImageView) convertView.findViewById(com.github.R.id.image);
            adImageView = (ImageView) convertView.findViewById(R.id.ad_image);
            featureBgmageView = (ImageView)convertView.findViewById(R.id.feature_bg_image);
            adRl = (RelativeLayout)convertView.findViewById(R.id.advert_item_root_view);
            closeAdIv = (ImageView)convertView.findViewById(R.id.iv_close_ad);
            popularNum = (TextView) convertView.findViewById(R.id.popular_count);
            featureDes = (TextView)convertView.findViewById(R.id.feature);
            chapterTextView = (TextView) convertView.findViewById(R.id.update_comic_latest);
            nameTextView = (TextView) convertView.findViewById(R.id.update_comic_title);
            labelText = (TextView)convertView.findViewById(R.id.update_comic_label);
            readFirst = (LinearLayout) convertView.findViewById(R.id.read_ll);
            readFirstTv = (TextView)convertView.findViewById(R.id.read_first);

        }
    }

    /**
     * Code "3" loads through the Tencent loader and "4" through Baidu; "2" and any other code load
     * nothing and leave the container empty.
     */
    private void showAdvertView2(final String adType,String imgUrl, final ViewGroup adRl,  final Holder holder) {

        switch (adType) {
            case "2":
                break;
            case "3":
                convertGDTView(imgUrl, adRl);
                break;
            case "4":
                convertBaiduView(imgUrl, adRl);
                break;

            default:
                break;

        }
    }

    /**
     * The loader takes height before width; the callback receives the container that should show
     * the banner.
     */
    public void convertBaiduView(String imgUrl, ViewGroup adRl) {
        LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.BAIDU)
                .loadBannerAd(imgUrl, imageHeight, imageWidth, new MyBannerAdEventCallBack(adRl));
    }
    private void convertGDTView(String imgUrl, ViewGroup adRl) {
        LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.TENCENT)
                .loadBannerAd(imgUrl, imageHeight, imageWidth, new MyBannerAdEventCallBack(adRl));
    }

    private Context context;
    /**
     * Notified when an ad row's close icon is tapped, with the bean and the row position bound at
     * that time.
     */
    public interface CloseAdListener{
        void closeAdItem(ComicBean bean, int position);
    }


    /**
     * Logged-in users see a progress dialog while the per-comic user info is fetched on an IO
     * thread and handled on the main thread. Both success and error dismiss the dialog and then
     * open the reader, and an error or no login means auto-buy is false.
     */
    private void checkAutoBuyStatus(final ComicBean comic) {
        UserManager userManager = UserManager.getInstance();
        if (UserManager.isLogin()) {
            progressDialog = MkzDialogUtils.showProgressDialog(context, "", false, null);
            MkzRetrofit.getInstance(context)
                    .getComicUserInfo(comic.getComicId(), userManager.getUid(), userManager.getSign())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ComicUserInfo>() {
                        @Override
                        public void call(ComicUserInfo comicUserInfo) {
                            MkzDialogUtils.dismissDialog(progressDialog);
                            read(comic, comicUserInfo.isAutoBuy());
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            MkzDialogUtils.dismissDialog(progressDialog);
                            read(comic, false);
                        }
                    });
        } else {
            read(comic, false);
        }
    }
    /**
     * 开始阅读或者继续阅读
     */
    private void read(ComicBean comicBean, boolean isAutoBuy) {
        // Null guard before reading progress fields.
        if (comicBean == null) return;
        // Resumes at the saved chapter and page only when both are known; otherwise the reader
        // opens from its default start.
        if(!TextUtils.isEmpty(comicBean.getLastReadChapterId()) && !TextUtils.isEmpty(comicBean.getLastPageId())){
            context.startActivity(ReadActivity.genIntent(context,comicBean,comicBean.getLastReadChapterId(),
                    comicBean.getLastPageId(), isAutoBuy));
        }else{
            context.startActivity(ReadActivity.genIntent(context,comicBean,isAutoBuy));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the read button is routed here; its tag must be a non-ad ComicBean before the
        // auto-buy lookup starts.
        if(v.getId() == R.id.read_ll){
            if(v.getTag() instanceof ComicBean){
                if(!((ComicBean) v.getTag()).isAdvert()){
                    checkAutoBuyStatus(((ComicBean) v.getTag()));
                }
            }
        }

    }
}
