/*
 * Adapts a list of ChapterPage items for a reader RecyclerView and shows each one as a comic page,
 * a paywall page, an image or chapter load-error page, or an in-feed ad page. The kind is decided
 * by the page's id and its failure flag. getCommonItemViewType picks the type,
 * onCreateCommonViewHolder inflates the matching holder, and bindDataToItemView routes to a bind
 * method; subclasses supply the comic-page holder and its binding. Clicks from the holders land in
 * the single onClick, which reads the ChapterPage or holder stored in the view's tag and forwards
 * purchases, reloads, feedback and ad actions to the Callback set through setCallback. Per-chapter
 * auto-buy choices live in checkMap, and the header and footer rows show their no-more or failure
 * states from the boolean flags.
 */
package com.midafen.google.business.read.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.midafen.google.BaseConfig;
import com.midafen.google.MkzApplication;
import com.midafen.google.business.ad.MkzTaskManage;
import com.midafen.google.business.ad.mvp.ReadAdPresenter;
import com.midafen.google.business.read.ReadActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.novel.R;
import com.solmetec.library.ad.factory.adcallback.FeedAdEventCallBack;
import com.solmetec.library.ad.factory.adfliter.AdDataSource;
import com.solmetec.library.ad.factory.adfliter.MkzAdFactory;
import com.solmetec.library.ad.factory.adfliter.ReadFeedAd;
import com.solmetec.library.ad.factory.adfliter.ReadVideoAd;
import com.solmetec.library.ad.factory.adload.AdEventBean;
import com.solmetec.library.ad.factory.adload.AdLoadSource;
import com.solmetec.library.ad.factory.adload.LoadAdFactory;
import com.solmetec.library.ad.factory.adload.LoadBaiduAd;
import com.solmetec.library.ad.factory.adload.LoadTencentAd;
import com.solmetec.library.base.adapter.BaseRecyclerViewAdapter;
import com.solmetec.library.base.adapter.BaseRecyclerViewAdapter.MkzViewHolder;
import com.solmetec.library.base.bean.ReadAdvert;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;
import com.solmetec.library.greendao_bean.dependbean.TalkInfo;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;

import java.util.List;

public abstract class ReadAdapter extends BaseRecyclerViewAdapter<ChapterPage, MkzViewHolder> implements View.OnClickListener {

    /**
     * bindFeedHolder compares is_ad with this value; watch-ad rows on paywall pages appear only
     * when is_ad equals it.
     */
    public static String IS_AD = "1";

    private final static String VIP_DISCOUNT_TIP = " 您是VIP会员，享8折优惠";

    /**
     * These are the view types returned by getCommonItemViewType; any other type falls through to
     * the base class and is bound as a comic page.
     */
    private static final int TYPE_FEE = 1;
    private static final int TYPE_IMAGE_ERROR = 2;
    private static final int TYPE_CHAPTER_ERROR = 3;
    private static final int TYPE_FEED_AD = 4;

    public boolean isDanmakuClose=false;
    private boolean mDanmabukaSwitch = true;
    /**
     * bindFeedHolder reads context for its resource strings. Nothing in this class assigns it, so
     * a subclass must set it before paywall pages are bound.
     */
    protected ReadActivity context;
    private Callback callback;
    private View.OnClickListener loginClickListener;
    protected LayoutInflater layoutInflater;
    private UserManager userManager;
    /**
     * This is the default state of a chapter's auto-buy checkbox the first time updateCheckView
     * sees that chapter; changing it later does not alter chapters already recorded in checkMap.
     */
    protected boolean isAutoBuy;
    /**
     * The header and footer binding read these flags. Their setters notify only position 0 or the
     * last adapter position, and only when the value actually changes.
     */
    protected boolean showNoMore;
    protected boolean showNoPre;
    protected boolean showPreFailure;
    protected boolean showMoreFailure;

    private final int discountIndex = 10;

    /**
     * Maps a chapter index to 1 (auto-buy on) or 0 (off); a missing key means the chapter has not
     * been shown yet. onClick reads it with the one-argument get, whose default of 0 counts as
     * off.
     */
    private SparseIntArray checkMap;

    /**
     * Only the value "1" (IS_AD) enables the watch-ad rows; null or empty hides them.
     */
    public String is_ad;
    public String is_coupon;

    public String TAG = "ReadAdapter";

    /**
     * Holds the loader created by the most recent bindLargeAdView, so each ad bind overwrites it;
     * MyFeedAdEventCallBack.loadSuccess checks its type against this shared field.
     */
    public AdLoadSource adLoadSource;

    /**
     * The list goes to the base class, which exposes it as mData; checkMap starts empty, so every
     * chapter's checkbox is first seeded from isAutoBuy.
     */
    public ReadAdapter(List<ChapterPage> data) {
        super(data);
        userManager = UserManager.getInstance();
        checkMap = new SparseIntArray();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Only a first payload equal to "mkz_update_status" has an effect, and it rebinds just the
     * paywall views at that position. The first payload must be a String, because it is cast
     * without a check.
     */
    @Override
    public void onBindViewHolder(MkzViewHolder holder, int position, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            String status = (String) payloads.get(0);
            Ln.d("position=" + position + "    payloads=" + status);
            if ("mkz_update_status".equals(status)) {
                bindFeedHolder(holder, getItem(position), position);
            }
        }
    }

    /**
     * Replaces the one item at position with pages. For example, a paywall placeholder replaced by
     * 20 loaded pages grows the list by 19; every later position shifts, which is why the whole
     * list is redrawn.
     */
    public void updateFeePage(int position, List<ChapterPage> pages, long versionCode) {
        mData.remove(position);
        mData.addAll(position, pages);
        notifyDataSetChanged();
    }

    /**
     * Replaces the entire list with pages, but only once: the isLoadFeeData flag makes every later
     * call return early until something clears it.
     */
    public void updateFeePage1(int position, List<ChapterPage> pages, long versionCode) {
        if (isLoadFeeData) {
            return;
        }
        isLoadFeeData = true;
        mData.clear();
        mData.addAll(pages);
        notifyDataSetChanged();
    }

    /**
     * A position of -1 (as returned by a failed indexOf) is ignored. The value is used both as an
     * mData index and as the adapter position passed to notifyItemRemoved.
     */
    public void remove(int position) {
        if (position != -1) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Balance texts and buy-button labels are read from UserManager during binding, so a full
     * refresh is how a new balance reaches the paywall views.
     */
    public void updateBalance() {
        notifyDataSetChanged();
    }

    /**
     * 设置头部和尾部 View
     */
    public void initHeaderView(View pre, View next) {
        // Setting the header and footer changes the adapter positions of every row, so the whole
        // list is redrawn.
        setHeaderView(pre);
        setFooterView(next);
        notifyDataSetChanged();
    }

    /**
     * 显示没有上一页
     */
    public void setNoPreHeaderView() {
        // Adapter position 0 is the header row, so only the header is redrawn.
        if (!showNoPre) {
            showNoPre = true;
            notifyItemChanged(0);
        }
    }

    /**
     * 设置上一页加载失败
     */
    public void setPreFailure(boolean preFailure) {
        if (this.showPreFailure != preFailure) {
            this.showPreFailure = preFailure;
            notifyItemChanged(0);
        }
    }

    public void setNoMoreFooterView() {
        // The last adapter position is the footer row, which bindFooterItemView redraws from
        // showNoMore.
        if (!showNoMore) {
            showNoMore = true;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * 设置下一页加载失败
     */
    public void setMoreFailure(boolean moreFailure) {
        if (this.showMoreFailure != moreFailure) {
            this.showMoreFailure = moreFailure;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * 清除所有页面的加载失败状态并刷新
     */
    public void autoLoadFailure() {
        // Clearing the flags turns image-error rows back into comic pages on their next bind. The
        // list is redrawn only when at least one flag was actually cleared.
        boolean hasFailure = false;
        for (ChapterPage page : mData) {
            if (page.isLoadFailure()) {
                hasFailure = true;
                page.setLoadFailure(false);
            }
        }
        if (hasFailure) {
            notifyDataSetChanged();
        }
    }

    @Override
    public MkzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For view type 101, when a footer view is set, it is wrapped in a FooterHolder so
        // bindFooterItemView can reach its fields; otherwise the base class builds the holder.
        if (viewType == 101 && mFooterView != null) {
            return new FooterHolder(mFooterView);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    protected abstract void bindDataToComicView(MkzViewHolder holder, ChapterPage data, int position);

    protected abstract MkzViewHolder onCreateComicViewHolder(ViewGroup parent);

    /**
     * This orientation switch picks the paywall layout, the ad size passed to the Google loader,
     * and which advert list decides the watch-ad rows. It returns true here, and subclasses may
     * override it.
     */
    protected boolean isPortrait() {
        return true;
    }

    public abstract void refreshChapterPage(List<TalkInfo> data);

    /**
     * Returns the gold balance, or 0 while no fund info is loaded. Callers compare it with a price
     * to choose between charging and paying.
     */
    private long getCurrentBalance() {
        if (UserManager.getInstance().getFundInfo() == null) {
            return 0;
        }
        return UserManager.getInstance().getFundInfo().getGold();
    }


    /**
     * Returns the read-ticket count, or 0 while no fund info is loaded; it is shown next to the
     * gold balance on the paywall.
     */
    private int getCurrentReadTicketBalance() {
        if (UserManager.getInstance().getFundInfo() == null){
            return 0;
        }
        return UserManager.getInstance().getFundInfo().getReadTicketCount();
    }

    /**
     * This is the last page handed to bindDataToComicView by bindDataToItemView, which is the most
     * recently bound comic page and not necessarily the one on screen.
     */
    private ChapterPage mCurrentPage;

    public ChapterPage getCurrentChapterPage() {
        return mCurrentPage;
    }

    @Override
    protected void bindDataToItemView(MkzViewHolder holder, ChapterPage data, int position,
                                      int viewType) {
        Ln.d("DataOpt1", "viewType = " + viewType);
        // The branch chosen follows the type from getCommonItemViewType; the default branch covers
        // ordinary comic pages and also records them as the current page.
        if (viewType == TYPE_FEE) {
            bindFeedHolder(holder, data, position);
        } else if (viewType == TYPE_IMAGE_ERROR) {
            // An image-error page retries by itself when rebound, provided the network type is
            // non-zero and more than 30 000 ms have passed since it failed. For example, a page
            // that failed at 0 s shows the comic view again when rebound at 31 s, but still shows
            // the error view at 10 s.
            long netType = callback.getNetworkType();
            if (netType != 0
                    && System.currentTimeMillis() - data.getFailTime() > 30 * 1000) {
                data.setLoadFailure(false);
                bindDataToComicView(holder, data, position);
                mCurrentPage = data;
            } else {
                bindImageError(holder, data, position);
            }
        } else if (viewType == TYPE_CHAPTER_ERROR) {
            // A chapter-error page keeps its error view, and each bind more than 50 000 ms after
            // the failure, with a non-zero network type, asks the callback to reload that chapter
            // again.
            bindChapterError(holder, data, position);
            long netType = callback.getNetworkType();
            if (netType != 0
                    && System.currentTimeMillis() - data.getFailTime() > 50 * 1000) {
                callback.reloadChapter(data.getChapterIndex());
            }
        } else if (viewType == TYPE_FEED_AD) {
            bindLargeAdView(holder, data, position);
        } else {
            bindDataToComicView(holder, data, position);
            mCurrentPage = data;
        }
    }

    /**
     * The buttons are tagged with the holder itself, so onClick reads the adapter position at
     * click time rather than the possibly stale position from bind time.
     */
    private void bindImageError(MkzViewHolder holder, ChapterPage data, int position) {
        if (holder instanceof LoadErrorHolder) {
            final LoadErrorHolder errorHolder = (LoadErrorHolder) holder;
            errorHolder.errorView.setText(R.string.mkz_image_load_error);
            errorHolder.reloadView.setTag(holder);
            errorHolder.reloadView.setOnClickListener(this);
            errorHolder.feedbackView.setTag(holder);
            errorHolder.feedbackView.setOnClickListener(this);
        }
    }

    private void bindChapterError(MkzViewHolder holder, ChapterPage data, int position) {
        if (holder instanceof LoadErrorHolder) {
            final LoadErrorHolder errorHolder = (LoadErrorHolder) holder;
            errorHolder.errorView.setText(R.string.mkz_chapter_load_error);
            errorHolder.reloadView.setTag(holder);
            errorHolder.reloadView.setOnClickListener(this);
            errorHolder.feedbackView.setTag(holder);
            errorHolder.feedbackView.setOnClickListener(this);
        }
    }

    int loopTimes = 0;

    /**
     * 获取 Ad
     */
    private ReadAdvert getReadAdvert() {
        // Takes the portrait feed adverts from the shared ReadFeedAd source, picks the one at its
        // rotating position, and then advances that position.
        ReadFeedAd mReadFeedAd = (ReadFeedAd) MkzAdFactory.creatAdData(ReadFeedAd.ID);
        List<ReadAdvert> mListReadAdverts = mReadFeedAd.getPortraitAdverts();
        int size = mListReadAdverts.size();
        ReadAdvert advert = null;
        if (size > 0) {
            advert = mListReadAdverts.get(mReadFeedAd.getPortraitAdPos());
            mReadFeedAd.setPortraitAdPos();
        }
        if (advert != null) {
            // An advert that isNeedLoop flags is skipped by recursing to the next one, and
            // loopTimes counts the tries. After size tries, platform hit counts are reset; if
            // nothing is showable the method returns null, otherwise a new round starts. For
            // example, with 3 adverts all skipped, tries 1 and 2 recurse and try 3 resets the
            // counts.
            boolean needLoop = mReadFeedAd.isNeedLoop(advert);
            loopTimes++;
            if (needLoop) {
                if (loopTimes >= size) {
                    //释放已经完成的合作方命中数
                    mReadFeedAd.resetPlatfromTimes(mListReadAdverts);
                    loopTimes = 0;
                    if (!mReadFeedAd.hasShowableAd(mListReadAdverts)) {
                        return null;
                    }
                }
                return getReadAdvert();
            }
        }
        return advert;
    }

    /**
     * Picks an advert on every bind, stores it on the page, and starts a platform load into the
     * holder's root. When no advert is available, the holder is left exactly as it was.
     */
    protected void bindLargeAdView(MkzViewHolder holder, ChapterPage data, int position) {
        ReadAdvert mReadAdvert = getReadAdvert();
        if (mReadAdvert == null) return;
        // The retry counter is cleared so the next search for an advert starts a fresh round.
        loopTimes = 0;
        data.setReadAdvert(mReadAdvert);
        if (holder instanceof LargeAdViewHold) {
            LargeAdViewHold hold = (LargeAdViewHold) holder;
            // The height is reset to wrap content because a recycled root may still carry another
            // height.
            hold.mRoot.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            hold.mClose.setTag(data);
            hold.mRoot.setVisibility(View.VISIBLE);
            String adId = data.getReadAdvert().getLink();
            // The Google loader gets the screen size, width first in portrait and swapped in
            // landscape. The other two platforms get 0 for both sizes, and an advertiser matching
            // none of the three constants loads nothing.
            if (ReadAdPresenter.TYPE_GOOGLE.equals(data.getReadAdvert().getAdvertiser())) {
                adLoadSource = LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.GOOGLE);
                adLoadSource.loadFeedAd(adId, isPortrait() ? BaseConfig.width : BaseConfig.height, isPortrait() ? BaseConfig.height : BaseConfig.width, hold.mRoot, new MyFeedAdEventCallBack(hold, data));
            } else if (ReadAdPresenter.TYPE_BAIDU.equals(data.getReadAdvert().getAdvertiser())) {
                adLoadSource = LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.BAIDU);
                adLoadSource.loadFeedAd(adId, 0, 0, hold.mRoot, new MyFeedAdEventCallBack(hold, data));
            } else if (ReadAdPresenter.TYPE_TENCENT.equals(data.getReadAdvert().getAdvertiser())) {
                adLoadSource = LoadAdFactory.creatLoadData(LoadAdFactory.PLATFORM.TENCENT);
                adLoadSource.loadFeedAd(adId, 0, 0, hold.mRoot, new MyFeedAdEventCallBack(hold, data));
            }
        }
    }

    /**
     * Shows one of three layouts: a logged-out user gets the login layout, a logged-in VIP gets
     * the vip layout, and any other logged-in user gets the normal layout.
     */
    private void bindFeedHolder(MkzViewHolder holder, ChapterPage data, int position) {
        if (holder instanceof FeeHolder) {
            FeeHolder feeHolder = (FeeHolder) holder;

            feeHolder.chapterTitleTextView.setText(data.getTitle());
            int price = data.getPrice();

            // The VIP price is ceil(price * 0.8): 11 gives 8.8, which rounds up to 9, and 10 gives
            // 8. It only decides the pay-or-charge label here; onClick repeats the calculation.
            int vipPrice = 0;
            if (userManager.isVip()) {
                vipPrice = (int) Math.ceil(data.getPrice() * 0.8f);
                price = vipPrice;
            }
            if (feeHolder.feeTvTip != null) {
                if (userManager.isVisitor()) {
                    feeHolder.feeTvTip.setText(R.string.mkz_comic_not_read_card);
                }
            }
            feeHolder.needPayPriceTextView.setText("开通VIP后免费阅读该漫画");

            //未登录
            if (!UserManager.isLogin()) {
                feeHolder.loginLayout.setVisibility(View.VISIBLE);
                feeHolder.normalLayout.setVisibility(View.GONE);
                feeHolder.vipLayout.setVisibility(View.GONE);
                AdDataSource adDataSource = MkzAdFactory.creatAdData(ReadVideoAd.ID);
                // For logged-out users, the watch-ad row appears when is_ad equals IS_AD and the
                // video-ad list for the current orientation is not empty. Unlike the logged-in
                // branches, there is no check on the ad task here.
                if (isPortrait()) {
                    if (CollectionUtils.isNotEmpty(adDataSource.getPortraitAdverts()) && !TextUtils.isEmpty(is_ad) && is_ad.equals(IS_AD)) {
                        feeHolder.loginReadViewAd.setVisibility(View.VISIBLE);
                        feeHolder.loginReadViewAdTicketBtn.setVisibility(View.VISIBLE);
                        feeHolder.loginReadSpace.setVisibility(View.VISIBLE);
                    } else {
                        feeHolder.loginReadViewAd.setVisibility(View.GONE);
                        feeHolder.loginReadViewAdTicketBtn.setVisibility(View.GONE);
                        feeHolder.loginReadSpace.setVisibility(View.GONE);
                    }
                } else {
                    if (CollectionUtils.isNotEmpty(adDataSource.getLandscapeAdverts()) && !TextUtils.isEmpty(is_ad) && is_ad.equals(IS_AD)) {
                        feeHolder.loginReadViewAd.setVisibility(View.VISIBLE);
                        feeHolder.loginReadViewAdTicketBtn.setVisibility(View.VISIBLE);
                        feeHolder.loginReadSpace.setVisibility(View.VISIBLE);
                    } else {
                        feeHolder.loginReadViewAd.setVisibility(View.GONE);
                        feeHolder.loginReadViewAdTicketBtn.setVisibility(View.GONE);
                        feeHolder.loginReadSpace.setVisibility(View.GONE);
                    }
                }
                feeHolder.vipNameTextView.setVisibility(View.GONE);
                feeHolder.vipOriginPriceTextView.setVisibility(View.GONE);
                feeHolder.normalBuyForVipBtn.setVisibility(View.GONE);
                feeHolder.loginReadTicketBtn.setVisibility(View.VISIBLE);

                if (data.isVip()) {
                    feeHolder.loginForVipBtn.setText(R.string.mkz_read_buy_vip_for_free);
                } else {
                    feeHolder.loginForVipBtn.setText(R.string.mkz_read_buy_vip_for_discount);
                }
                feeHolder.loginForVipBtn.setTag(data);
                feeHolder.loginBtn.setTag(data);
                feeHolder.loginAutoTextView.setTag(data);
                // The checkbox state comes from checkMap, and the page tag lets onClick record a
                // toggle under this chapter's index.
                updateCheckView(feeHolder.loginAutoTextView, data);
                feeHolder.loginReadTicketBtn.setTag(data);
                feeHolder.loginReadViewAdTicketBtn.setTag(data);
            } else {
                if (userManager.isVip()) {
                    feeHolder.loginLayout.setVisibility(View.GONE);
                    feeHolder.normalLayout.setVisibility(View.GONE);
                    feeHolder.vipLayout.setVisibility(View.VISIBLE);
                    // For logged-in users, the watch-ad row also requires MkzTaskManage to report
                    // the ad task as finished; otherwise the button and spacer are hidden.
                    if (!TextUtils.isEmpty(is_ad) && is_ad.equals(IS_AD) && MkzTaskManage.getInstance().isAdTaskFinish()) {
                        AdDataSource adDataSource = MkzAdFactory.creatAdData(ReadVideoAd.ID);
                        if (isPortrait()) {
                            if (adDataSource.getPortraitAdverts() != null && adDataSource.getPortraitAdverts().size() > 0) {
                                // In portrait, the spacer follows the read-ticket button's current
                                // visibility, which this method never sets, so it reflects the
                                // inflated or recycled state. In landscape, the spacer is always
                                // shown together with the ad row.
                                if (feeHolder.vipReadTicketBtn.getVisibility() == View.VISIBLE) {
                                    feeHolder.vipReadSpace.setVisibility(View.VISIBLE);
                                } else {
                                    feeHolder.vipReadSpace.setVisibility(View.GONE);
                                }
                                feeHolder.vipReadViewAd.setVisibility(View.VISIBLE);
                                feeHolder.vipViewAd.setVisibility(View.VISIBLE);
                            } else {
                                feeHolder.vipReadViewAd.setVisibility(View.GONE);
                                feeHolder.vipViewAd.setVisibility(View.GONE);
                                feeHolder.vipReadSpace.setVisibility(View.GONE);
                            }
                        } else {
                            if (adDataSource.getLandscapeAdverts() != null && adDataSource.getLandscapeAdverts().size() > 0) {
                                feeHolder.vipReadViewAd.setVisibility(View.VISIBLE);
                                feeHolder.vipViewAd.setVisibility(View.VISIBLE);
                                feeHolder.vipReadSpace.setVisibility(View.VISIBLE);
                            } else {
                                feeHolder.vipReadViewAd.setVisibility(View.GONE);
                                feeHolder.vipViewAd.setVisibility(View.GONE);
                                feeHolder.vipReadSpace.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        feeHolder.vipViewAd.setVisibility(View.GONE);
                        feeHolder.vipReadSpace.setVisibility(View.GONE);
                    }

                    feeHolder.vipNameTextView.setVisibility(View.VISIBLE);
                    feeHolder.vipOriginPriceTextView.setVisibility(View.VISIBLE);
                    // The undiscounted price is shown here; FeeHolder gives this view a
                    // strike-through paint flag.
                    feeHolder.vipOriginPriceTextView.setText(context.getString(R.string.mkz_read_origin_price_format, data.getPrice()));
                    feeHolder.vipNameTextView.setText(R.string.mkz_has_vip_discount);
                    feeHolder.vipBalanceTextView.setText(context.getString(com.velneren.R.string.mkz_gold) + " " + String.valueOf(getCurrentBalance()));
                    feeHolder.vipTicketBalance.setText(context.getString(R.string.mkz_read_ticket2) + " " + String.valueOf(getCurrentReadTicketBalance()));
                    getCurrentReadTicketBalance();
                    feeHolder.vipReadTicketBtn.setTag(data);
                    feeHolder.vipBuyBtn.setTag(data);
                    // Compares the discounted price with the gold balance: a lower balance
                    // relabels the button to charging. onClick makes the same comparison when the
                    // button is pressed.
                    if (price > getCurrentBalance()) {
                        feeHolder.vipBuyBtn.setText(R.string.mkz_read_balance_less_to_charge);
                    } else {
                        feeHolder.vipBuyBtn.setText(com.velneren.R.string.mkz_pay_now);
                    }
                    feeHolder.vipAutoTextView.setTag(data);
                    feeHolder.vipViewAd.setTag(data);
                    updateCheckView(feeHolder.vipAutoTextView, data);
                } else {
                    feeHolder.loginLayout.setVisibility(View.GONE);
                    feeHolder.normalLayout.setVisibility(View.VISIBLE);
                    feeHolder.vipLayout.setVisibility(View.GONE);
                    feeHolder.vipNameTextView.setVisibility(View.GONE);
                    feeHolder.vipOriginPriceTextView.setVisibility(View.GONE);
                    feeHolder.loginReadTicketBtn.setVisibility(View.VISIBLE);
                    feeHolder.loginForVipBtn.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(is_ad) && is_ad.equals(IS_AD) && MkzTaskManage.getInstance().isAdTaskFinish()) {
                        AdDataSource adDataSource = MkzAdFactory.creatAdData(ReadVideoAd.ID);
                        if (isPortrait()) {
                            if (adDataSource.getPortraitAdverts() != null && adDataSource.getPortraitAdverts().size() > 0) {
                                if (feeHolder.normalReadTicketBtn.getVisibility() == View.VISIBLE) {
                                    feeHolder.normalReadSpace.setVisibility(View.VISIBLE);
                                } else {
                                    feeHolder.normalReadSpace.setVisibility(View.GONE);
                                }
                                feeHolder.normalReadViewAd.setVisibility(View.VISIBLE);
                                feeHolder.normalViewAd.setVisibility(View.VISIBLE);
                            } else {
                                feeHolder.normalReadViewAd.setVisibility(View.GONE);
                                feeHolder.normalViewAd.setVisibility(View.GONE);
                                feeHolder.normalReadSpace.setVisibility(View.GONE);
                            }
                        } else {
                            if (adDataSource.getLandscapeAdverts() != null && adDataSource.getLandscapeAdverts().size() > 0) {
                                feeHolder.normalReadViewAd.setVisibility(View.VISIBLE);
                                feeHolder.normalViewAd.setVisibility(View.VISIBLE);
                                feeHolder.normalReadSpace.setVisibility(View.VISIBLE);
                            } else {
                                feeHolder.normalReadViewAd.setVisibility(View.GONE);
                                feeHolder.normalViewAd.setVisibility(View.GONE);
                                feeHolder.normalReadSpace.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        feeHolder.normalViewAd.setVisibility(View.GONE);
                        feeHolder.normalReadSpace.setVisibility(View.GONE);
                    }

                    // The page's own VIP flag decides whether the VIP offer reads as free reading
                    // or as a discount.
                    if (data.isVip()) {
                        feeHolder.normalBuyForVipBtn.setText(R.string.mkz_read_buy_vip_for_free);
                    } else {
                        feeHolder.normalBuyForVipBtn.setText(R.string.mkz_read_buy_vip_for_discount);
                    }
                    feeHolder.normalBalanceTextView.setText(context.getString(com.velneren.R.string.mkz_gold) + " " + String.valueOf(getCurrentBalance()));
                    feeHolder.normalTicketBalance.setText(context.getString(R.string.mkz_read_ticket2) + " " + String.valueOf(getCurrentReadTicketBalance()));
                    getCurrentReadTicketBalance();
                    feeHolder.normalReadTicketBtn.setTag(data);
                    feeHolder.normalViewAd.setTag(data);
                    feeHolder.normalBuyBtn.setTag(data);
                    // Normal users are compared at the full price, matching what the normal_buy
                    // branch of onClick charges.
                    if (price > getCurrentBalance()) {
                        feeHolder.normalBuyBtn.setText(R.string.mkz_read_balance_less_to_charge);
                    } else {
                        feeHolder.normalBuyBtn.setText(com.velneren.R.string.mkz_pay_now);
                    }
                    feeHolder.normalAutoTextView.setTag(data);
                    updateCheckView(feeHolder.normalAutoTextView, data);
                }
            }
        }
    }

    /**
     * The first time a chapter is seen, its checkbox is seeded from isAutoBuy and recorded. Later
     * rebinds show the stored choice, including toggles recorded by onClick.
     */
    private void updateCheckView(View checkView, ChapterPage data) {
        int checked = checkMap.get(data.getChapterIndex(), -1);
        if (checked == -1) {
            checkView.setSelected(isAutoBuy);
            checkMap.put(data.getChapterIndex(), isAutoBuy ? 1 : 0);
        } else {
            checkView.setSelected(checked == 1);
        }
    }

    @Override
    protected MkzViewHolder onCreateCommonViewHolder(ViewGroup parent, int viewType) {
        // Each orientation has its own paywall layout. Both error types share one layout, and the
        // bind methods set its text.
        if (viewType == TYPE_FEE) {
            if (isPortrait()) {
                return new FeeHolder(layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_read_fee_item, parent, false));
            } else {
                return new FeeHolder(layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_read_fee_item_h, parent, false));
            }
        } else if (viewType == TYPE_CHAPTER_ERROR) {
            return new LoadErrorHolder(layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_page_error_item, parent, false));
        } else if (viewType == TYPE_IMAGE_ERROR) {
            return new LoadErrorHolder(layoutInflater.inflate(com.caldatec.google.R.layout.mkz_layout_page_error_item, parent, false));
        } else if (viewType == TYPE_FEED_AD) {
            return new LargeAdViewHold(layoutInflater.inflate(com.caldatec.google.R.layout.mkz_listitem_ad_large_pic, parent, false));
        }
        return onCreateComicViewHolder(parent);
    }

    @Override
    public int getCommonItemViewType(int realPosition) {
        ChapterPage data = getItem(realPosition);
        if (data.getPageId() == null) {
            return TYPE_FEE;
        } else if (data.isLoadFailure()) {
            return TYPE_IMAGE_ERROR;
        } else if (TextUtils.equals(data.getPageId(), "dummy")) {
            return TYPE_CHAPTER_ERROR;
        } else if (TextUtils.equals(data.getPageId(), "isad")) {
            return TYPE_FEED_AD;
        }
        return super.getCommonItemViewType(realPosition);
    }

    @Override
    protected void bindFooterItemView(MkzViewHolder holder, int position) {
        if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            if (showNoMore) {
                footerHolder.loadMoreLayout.setVisibility(View.VISIBLE);
            } else {
                footerHolder.loadMoreLayout.setVisibility(View.GONE);
                if (showMoreFailure) {
                    footerHolder.loadingTextView.setText(R.string.mkz_loading_error);
                } else {
                    footerHolder.loadingTextView.setText(R.string.mkz_loading);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three auto-buy checkboxes flip their selection and store 1 or 0 under the tagged
        // page's chapter index, which updateCheckView reuses on rebind.
        if (v.getId() == com.caldatec.google.R.id.login_auto_check || v.getId() == com.caldatec.google.R.id.normal_auto_check || v.getId() == com.caldatec.google.R.id.vip_auto_check) {
            if (v.getTag() instanceof ChapterPage) {
                v.setSelected(!v.isSelected());
                checkMap.put(((ChapterPage) v.getTag()).getChapterIndex(),
                        v.isSelected() ? 1 : 0);
            }
        } else if (v.getId() == com.caldatec.google.R.id.normal_buy_vip) {
            if (callback != null) {
                callback.toBuyVip();
            }
        } else if (v.getId() == com.caldatec.google.R.id.normal_buy) {
            // The full price is checked against the balance. If the balance is enough, toBuy
            // receives the stored auto-buy state (a missing entry reads as 0, meaning off), the
            // page's index in mData, and the full price.
            if (v.getTag() instanceof ChapterPage) {
                if (callback != null) {
                    ChapterPage data = (ChapterPage) v.getTag();
                    if (data.getPrice() > getCurrentBalance()) {
                        callback.toCharge();
                    } else {
                        boolean isAuto = checkMap.get(data.getChapterIndex()) == 1;
                        callback.toBuy(isAuto, mData.indexOf(data), data, data.getPrice());
                    }
                }
            }
        } else if (v.getId() == com.caldatec.google.R.id.vip_buy) {
            if (v.getTag() instanceof ChapterPage) {
                if (callback != null) {
                    ChapterPage data = (ChapterPage) v.getTag();
                    //vip用户购买，计算得出此章节折扣后的价格
                    int vipPrice = (int) Math.ceil(data.getPrice() * 0.8f);
                    // For example, a price of 11 gives a vipPrice of 9, so a balance of 9 buys
                    // while a balance of 8 leads to toCharge.
                    if (vipPrice > getCurrentBalance()) {
                        callback.toCharge();
                    } else {
                        boolean isAuto = checkMap.get(data.getChapterIndex()) == 1;
                        callback.toBuy(isAuto, mData.indexOf(data), data, vipPrice);
                    }
                }
            }
        } else if (v.getId() == com.caldatec.google.R.id.btn_feedback) {
            if (v.getTag() instanceof MkzViewHolder) {
                if (callback != null) {
                    // The position is read at click time and is negative when the holder is no
                    // longer bound to an item, in which case nothing is sent.
                    int feedbackPos = ((MkzViewHolder) v.getTag()).getAdapterPosition();
                    if (feedbackPos < 0)
                        return;
                    ChapterPage data = getItem(feedbackPos);
                    if (data.isLoadFailure()) {
                        callback.feedbackPageLoadError(data);
                    } else if (TextUtils.equals(data.getPageId(), "dummy")) {
                        callback.feedbackChapterLoadError(data.getChapterIndex());
                    }
                }
            }
        } else if (v.getId() == com.caldatec.google.R.id.btn_reload) {
            if (v.getTag() instanceof MkzViewHolder) {
                if (callback != null) {
                    MkzViewHolder viewHolder = (MkzViewHolder) v.getTag();
                    // A click whose current position falls outside the checked range is ignored.
                    if (viewHolder.getAdapterPosition() < 0 || viewHolder.getAdapterPosition() > getData().size())
                        return;
                    ChapterPage data = getItem(viewHolder.getAdapterPosition());
                    // For an image failure, the flag is cleared and the row redrawn so the image
                    // loads again, and failed pages of the same chapter are reset too. For a
                    // chapter error, the callback is asked to reload the whole chapter.
                    if (data.isLoadFailure()) {
                        data.setLoadFailure(false);
                        notifyItemChanged(viewHolder.getAdapterPosition());
                        reloadOtherPage(data, viewHolder.getAdapterPosition());
                    } else if (TextUtils.equals(data.getPageId(), "dummy")) {
                        callback.reloadChapter(data.getChapterIndex());
                    }
                }
            }
        } else if (v.getId() == com.caldatec.google.R.id.normal_read_ticket_btn || v.getId() == com.caldatec.google.R.id.vip_read_ticket_btn || v.getId() == com.caldatec.google.R.id.login_read_view_ad_ticket_btn) {
            // These read-ticket and logged-out watch-ad ids all lead to the VIP purchase flow.
            if (callback != null) {
                callback.toBuyVip();
            }
        } else if (v.getId() == com.caldatec.google.R.id.vip_read_view_ad_ticket_btn || v.getId() == com.caldatec.google.R.id.normal_read_view_ad_ticket_btn) {
            // The watch-ad buttons pass the tagged page and its current index in mData; both
            // orientations make the same call.
            ChapterPage pag = (ChapterPage) v.getTag();
            if (isPortrait()) {
                this.callback.viewAd(mData.indexOf(pag), pag);
            } else {
                this.callback.viewAd(mData.indexOf(pag), pag);
            }
        } else if (v.getId() == com.caldatec.google.R.id.iv_close) {
            // The close button's tag is the ad page stored by bindLargeAdView, and its current
            // index is sent along with it.
            ChapterPage readAd = (ChapterPage) v.getTag();
            if (callback != null) {
                callback.toUserPurifyTicket(readAd, mData.indexOf(readAd));
            }
        }
    }

    /**
     * 重置同一章节中其他加载失败的页面
     */
    private void reloadOtherPage(ChapterPage page, int pos) {
        // Walks backwards, clearing failure flags and redrawing, until getRealPos leaves the data
        // or a page of an earlier chapter appears; the second loop mirrors this forwards up to a
        // later chapter. For example, with chapter 5 at positions 3 to 8 and a reload at 6,
        // positions 5, 4, 3, 7 and 8 are reset.
        for (int i = pos - 1; i >= 0; i--) {
            if (getRealPos(i) < 0) break;
            ChapterPage data = getItem(i);
            if (data.getChapterIndex() < page.getChapterIndex()) {
                break;
            }
            if (data.isLoadFailure()) {
                data.setLoadFailure(false);
                notifyItemChanged(i);
            }
        }
        for (int i = pos + 1; ; i++) {
            if (getRealPos(i) >= mData.size()) break;
            ChapterPage data = getItem(i);
            if (data.getChapterIndex() > page.getChapterIndex()) {
                break;
            }
            if (data.isLoadFailure()) {
                data.setLoadFailure(false);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Set this before any FeeHolder is created: each holder copies the current listener into its
     * login buttons in its constructor, so later calls do not reach existing holders.
     */
    public void setLoginClickListener(View.OnClickListener listener) {
        this.loginClickListener = listener;
    }

    /**
     * These are the host actions the adapter delegates. onClick makes most of the calls, binding
     * calls reloadChapter and getNetworkType, and a failed ad load calls adFailed.
     */
    public interface Callback {
        void userReadTicket(ChapterPage data, int chapterPosition);

        void getReadTicket(ChapterPage data);

        /**
         * 反馈图片加载失败
         *
         * @param page
         */
        void feedbackPageLoadError(ChapterPage page);

        /**
         * 重新加载章节
         */
        void reloadChapter(int chapterPosition);

        /**
         * 反馈章节加载失败
         */
        void feedbackChapterLoadError(int chapterPosition);

        /**
         * isBuyAllChapter receives the chapter's auto-buy checkbox state, and needPayPrice is
         * either the full price or the VIP price rounded up.
         */
        void toBuy(boolean isBuyAllChapter, int chapterPosition, ChapterPage page, int needPayPrice);

        void toBuyVip();

        void toCharge();

        void viewAd(int pos, ChapterPage pag);

        void adFailed(int pos);

        void toUserPurifyTicket(ChapterPage pag, int pos);

        /**
         * A value of 0 turns off the timed automatic retries in bindDataToItemView.
         */
        int getNetworkType();
    }

    /**
     * Holds the views of one in-feed ad row. The close button goes to the adapter's onClick, which
     * reads the ad page from its tag.
     */
    public class LargeAdViewHold extends MkzViewHolder {

        RelativeLayout mRoot;
        RelativeLayout mparent;
        TextView mTitle;
        TextView mDescription;
        TextView mSource;
        ImageView mLargeImage;
        Button mCreativeButton;
        TextView mMark;
        RelativeLayout mImageParent;
        ImageView mClose;
        FrameLayout mListItemParent;

        public LargeAdViewHold(View itemView) {
            super(itemView);
            mListItemParent = itemView.findViewById(com.caldatec.google.R.id.iv_listitem_parent);
            mRoot = itemView.findViewById(com.caldatec.google.R.id.root_ad_large_layout);
            mparent = itemView.findViewById(com.caldatec.google.R.id.parent_ad_large_layout);
            mTitle = itemView.findViewById(com.caldatec.google.R.id.tv_listitem_ad_title);
            mDescription = itemView.findViewById(com.caldatec.google.R.id.tv_listitem_ad_desc);
            mSource = itemView.findViewById(com.caldatec.google.R.id.tv_listitem_ad_source);
            mLargeImage = itemView.findViewById(com.caldatec.google.R.id.iv_listitem_image);
            mCreativeButton = itemView.findViewById(com.caldatec.google.R.id.btn_listitem_creative);
            mMark = itemView.findViewById(com.caldatec.google.R.id.tv_listitem_ad_mark);
            mImageParent = itemView.findViewById(com.caldatec.google.R.id.iv_listitem_image_parent);
            mClose = itemView.findViewById(com.caldatec.google.R.id.iv_close);
            mClose.setOnClickListener(ReadAdapter.this);
        }
    }

    /**
     * Each instance is bound to one holder and one page for a single load. Success fills that
     * holder's views, and failure reports the page's index at that moment, which is -1 if the page
     * has left the list.
     */
    public class MyFeedAdEventCallBack implements FeedAdEventCallBack {

        LargeAdViewHold largeAdViewHold = null;
        ChapterPage pag;

        MyFeedAdEventCallBack(LargeAdViewHold largeAdViewHold, ChapterPage pag) {
            this.largeAdViewHold = largeAdViewHold;
            this.pag = pag;
        }

        @Override
        public void loadSuccess(LoadAdFactory.PLATFORM platform, AdEventBean adEntity) {
            largeAdViewHold.mTitle.setText(adEntity.getTitle());
            // The description falls back to the title when the ad supplies none.
            largeAdViewHold.mDescription.setText(TextUtils.isEmpty(adEntity.getDescription()) ? adEntity.getTitle() : adEntity.getDescription());
            // The source label is visible only when debug logging is on, and the Google branch
            // below hides it in every case.
            if (Ln.isDebugEnabled()) {
                largeAdViewHold.mSource.setVisibility(View.VISIBLE);
            } else {
                largeAdViewHold.mSource.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(adEntity.getImage())) {
                // Glide is given the application context, so the image request follows the
                // application's lifecycle rather than an activity's.
                Glide.with(MkzApplication.getInstance()).load(adEntity.getImage()).into(largeAdViewHold.mLargeImage);
            }
            if (platform == LoadAdFactory.PLATFORM.BAIDU) {
                largeAdViewHold.mSource.setText("来源:百度");
                if (adLoadSource instanceof LoadBaiduAd) {
                }
            } else if (platform == LoadAdFactory.PLATFORM.TENCENT) {
                largeAdViewHold.mSource.setText("来源:广点通");
                if (adLoadSource instanceof LoadTencentAd) {
                }
            } else if (platform == LoadAdFactory.PLATFORM.BYTEDANCE) {

            } else if (platform == LoadAdFactory.PLATFORM.GOOGLE) {
                largeAdViewHold.mSource.setText("来源:Google");
                largeAdViewHold.mSource.setVisibility(View.GONE);
            }
        }

        @Override
        public void loadFailed(String ad_code) {
            if (ReadAdapter.this.callback != null) {
                // indexOf is evaluated at failure time, so it accounts for insertions or removals
                // made since the bind.
                ReadAdapter.this.callback.adFailed(ReadAdapter.this.mData.indexOf(pag));
            }
        }
    }

    /**
     * Holds the views of the login, normal and vip paywall layouts. Login buttons get
     * loginClickListener as it was when this holder was built; every other listener is set to the
     * adapter.
     */
    private class FeeHolder extends MkzViewHolder {

        final TextView chapterTitleTextView;
        final TextView needPayPriceTextView;
        final View loginLayout;
        final TextView loginForVipBtn;
        final Button loginBtn;
        final TextView loginAutoTextView;
        final Button loginReadTicketBtn;
        final View loginReadSpace;
        final View loginReadViewAd;
        final Button loginReadViewAdTicketBtn;

        final View normalLayout;
        final TextView normalTicketBalance;
        final TextView normalBuyForVipBtn;
        final TextView normalBalanceTextView;
        final Button normalBuyBtn;
        final TextView normalAutoTextView;
        final Button normalReadTicketBtn;
        final View normalReadSpace;
        final Button normalViewAd;
        final View normalReadViewAd;
        TextView feeTvTip;
        final View vipLayout;
        final TextView vipTicketBalance;
        final TextView vipOriginPriceTextView;
        final TextView vipNameTextView;
        final TextView vipBalanceTextView;
        final Button vipBuyBtn;
        final TextView vipAutoTextView;
        final Button vipReadTicketBtn;
        final View vipReadSpace;
        final Button vipViewAd;
        final View vipReadViewAd;

        public FeeHolder(View itemView) {
            super(itemView);
            chapterTitleTextView = itemView.findViewById(com.caldatec.google.R.id.chapter_title);
            needPayPriceTextView = itemView.findViewById(com.caldatec.google.R.id.price);

            loginLayout = itemView.findViewById(R.id.need_login_layout);
            loginForVipBtn = itemView.findViewById(com.caldatec.google.R.id.need_login_buy_vip);
            loginForVipBtn.setOnClickListener(loginClickListener);
            loginBtn = loginLayout.findViewById(com.caldatec.google.R.id.need_login);
            loginBtn.setOnClickListener(loginClickListener);
            loginAutoTextView = loginLayout.findViewById(com.caldatec.google.R.id.login_auto_check);
            loginAutoTextView.setOnClickListener(ReadAdapter.this);
            loginReadTicketBtn = loginLayout.findViewById(com.caldatec.google.R.id.login_read_ticket_btn);
            loginReadTicketBtn.setOnClickListener(loginClickListener);
            loginReadSpace = loginLayout.findViewById(com.caldatec.google.R.id.login_read_space);
            loginReadViewAd = loginLayout.findViewById(com.caldatec.google.R.id.login_read_view_ad);
            loginReadViewAdTicketBtn = loginLayout.findViewById(com.caldatec.google.R.id.login_read_view_ad_ticket_btn);
            loginReadViewAdTicketBtn.setOnClickListener(loginClickListener);


            normalLayout = itemView.findViewById(com.caldatec.google.R.id.normal_layout);
            normalTicketBalance = normalLayout.findViewById(com.caldatec.google.R.id.normal_read_ticket_balance);
            normalBuyForVipBtn = itemView.findViewById(com.caldatec.google.R.id.normal_buy_vip);
            normalBuyForVipBtn.setOnClickListener(ReadAdapter.this);
            normalBalanceTextView = normalLayout.findViewById(com.caldatec.google.R.id.normal_balance);
            normalBuyBtn = normalLayout.findViewById(com.caldatec.google.R.id.normal_buy);
            normalBuyBtn.setOnClickListener(ReadAdapter.this);
            normalAutoTextView = normalLayout.findViewById(com.caldatec.google.R.id.normal_auto_check);
            normalAutoTextView.setOnClickListener(ReadAdapter.this);
            normalReadTicketBtn = normalLayout.findViewById(com.caldatec.google.R.id.normal_read_ticket_btn);
            normalReadTicketBtn.setOnClickListener(ReadAdapter.this);
            normalReadSpace = normalLayout.findViewById(com.caldatec.google.R.id.normal_read_space);
            normalViewAd = normalLayout.findViewById(com.caldatec.google.R.id.normal_read_view_ad_ticket_btn);
            normalReadViewAd = normalLayout.findViewById(com.caldatec.google.R.id.normal_read_view_ad);
            feeTvTip = normalLayout.findViewById(com.caldatec.google.R.id.fee_tv_tip);
            normalViewAd.setOnClickListener(ReadAdapter.this);

            vipLayout = itemView.findViewById(com.caldatec.google.R.id.vip_layout);
            vipTicketBalance = vipLayout.findViewById(com.caldatec.google.R.id.read_ticket_balance);
            vipOriginPriceTextView = itemView.findViewById(com.caldatec.google.R.id.origin_price);
            // The strike-through marks the original price that the VIP discount replaces.
            vipOriginPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            vipNameTextView = itemView.findViewById(com.caldatec.google.R.id.vip_name);
            vipBalanceTextView = vipLayout.findViewById(com.caldatec.google.R.id.vip_balance);
            vipBuyBtn = vipLayout.findViewById(com.caldatec.google.R.id.vip_buy);
            vipBuyBtn.setOnClickListener(ReadAdapter.this);
            vipAutoTextView = vipLayout.findViewById(com.caldatec.google.R.id.vip_auto_check);
            vipAutoTextView.setOnClickListener(ReadAdapter.this);
            vipReadTicketBtn = vipLayout.findViewById(com.caldatec.google.R.id.vip_read_ticket_btn);
            vipReadTicketBtn.setOnClickListener(ReadAdapter.this);
            vipReadSpace = vipLayout.findViewById(com.caldatec.google.R.id.vip_read_space);
            vipViewAd = vipLayout.findViewById(com.caldatec.google.R.id.vip_read_view_ad_ticket_btn);
            vipReadViewAd = vipLayout.findViewById(com.caldatec.google.R.id.vip_read_view_ad);
            vipViewAd.setOnClickListener(ReadAdapter.this);
        }
    }

    /**
     * Holds the views of the shared error layout; the reload and feedback listeners and tags are
     * attached at bind time, not here.
     */
    private class LoadErrorHolder extends MkzViewHolder {

        final TextView errorView;
        final View reloadView;
        final View feedbackView;

        public LoadErrorHolder(View itemView) {
            super(itemView);
            errorView = itemView.findViewById(com.velneren.R.id.error_txt);
            reloadView = itemView.findViewById(com.caldatec.google.R.id.btn_reload);
            feedbackView = itemView.findViewById(com.caldatec.google.R.id.btn_feedback);
        }
    }

    /**
     * Wraps the footer view passed to onCreateViewHolder; bindFooterItemView switches between its
     * loading text and its no-more layout.
     */
    protected class FooterHolder extends MkzViewHolder {

        TextView loadingTextView;
        View loadMoreLayout;

        public FooterHolder(View itemView) {
            super(itemView);
            loadingTextView = itemView.findViewById(R.id.loading);
            loadMoreLayout = itemView.findViewById(com.caldatec.google.R.id.no_more_layout);
        }
    }
}
