/*
 * Builds a VIP area screen with a header showing the user's avatar and membership text, an
 * auto-scrolling advert banner, a two-column grid of recommended adverts, a channel grid and two
 * three-column comic sections. getObservable starts four requests in parallel, fills one shared
 * VipFeatureResult and emits it through a PublishSubject once a shared counter reaches zero.
 * onLoadSuccess then binds it to the grids and keeps it in a field, so later EventBus messages can
 * re-filter or restore the banner and hide or show the advert grid without reloading. Login status
 * changes redraw the header, and banner playback follows the fragment's pause and resume.
 */
package com.midafen.google.business.main.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midafen.google.BaseConfig;
import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.bean.VipFeatureResult;
import com.midafen.google.business.detail.ComicDetailActivity;
import com.midafen.google.business.pay.ChargeVipActivity;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.retrofit.NetAccessStrategy;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.views.autopager.AutoVipBanner;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.solmetec.library.base.bean.Advert;
import com.solmetec.library.base.bean.AutoBannerBean;
import com.solmetec.library.base.bean.BaseUserFundInfo;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.base.bean.PurifyUseBean;
import com.solmetec.library.base.fragment.BaseRefreshDetailFragment;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MkzAdUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Overrides the base refresh fragment's hooks (content view, data observable, success and failure)
 * and acts as click listener for the header button and section titles, the banner, and all three
 * grids.
 */
public class VipPrefectureFragment extends BaseRefreshDetailFragment<VipFeatureResult>
        implements View.OnClickListener, AutoVipBanner.OnBannerItemClickListener, AdapterView.OnItemClickListener {
    /**
     * Reassigned on every initVipStatus call rather than once.
     */
    private UserManager mUserManager;
    private ImageView vipAvatarImageView;
    private TextView vipHint;
    private TextView vipBtn;
    private AutoVipBanner vipBanner;
    private FrameLayout vipBannerLayout;
    private View vipPopularLayout;
    private View vipFinishLayout;
    private GridView firstGridView;
    private GridView popularGridView;
    private GridView latestGridView;
    private View vipTitleTab;
    private RecommendVIPTopView vipTopView;
    /**
     * Last successfully loaded result; null until the first onLoadSuccess, and read by the
     * EventBus filtering methods.
     */
    private VipFeatureResult vipFeatureResult;
    private RecyclerView mVipRvChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // life, including while its view is destroyed; this is why the banner handlers check
        // getView() first.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These three views must be bound before initVipStatus, which writes into them.
        vipAvatarImageView = view.findViewById(com.caldatec.google.R.id.vip_avatar);
        vipHint = view.findViewById(com.caldatec.google.R.id.vip_hint);
        vipBtn = view.findViewById(com.caldatec.google.R.id.vip_business);
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(com.midafen.xmtj.book.R.color.mkz_vip_title));
        vipBtn.setOnClickListener(this);
        // Order matters: header first, then banner sizing, tab titles and grids, and only then the
        // login subscription that can call initVipStatus again.
        initVipStatus();
        initView(view);
        initTabTitleView(view);
        initGridView(view);
        monitorLoginStatus();
    }

    /**
     * 监听登录状态变化
     */
    private void monitorLoginStatus() {
        // bindUntilEvent(DESTROY) ends the subscription with the fragment; only status value 6
        // refreshes the header, and errors are swallowed by the empty handler.
        UserManager.getInstance().getStatusObservable().compose(bindUntilEvent(FragmentEvent.DESTROY)).
                subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (integer == 6) {
                            initVipStatus();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * When the user is not logged in nothing is changed, so the header keeps whatever the layout
     * or an earlier call set. Logged-in users get one of three texts: VIP gets the continue text
     * and button; a non-VIP with a nonzero VIP end time gets the ended text; everyone else gets
     * the register text, and both non-VIP cases get the start button.
     */
    private void initVipStatus() {
        mUserManager = UserManager.getInstance();
        if (mUserManager.isLogin()) {
            String avatar = mUserManager.getUserInfo().getAvatar();
            ImageQualityUtil.loadCircleImage(getContext(), ImageQualityUtil.getQualityUrl(avatar, "!avatar-100"), vipAvatarImageView);
            if (mUserManager.isVip()) {
                vipHint.setText(getText(com.midafen.novel.R.string.mkz_vip_continue));
                vipBtn.setText(getText(com.midafen.novel.R.string.mkz_vip_continue_btn));
            } else {
                // Null fund info is treated the same as an end time of zero.
                BaseUserFundInfo fundInfo = mUserManager.getFundInfo();
                if (fundInfo != null && fundInfo.getVipEndTime() != 0) {
                    vipHint.setText(getText(com.midafen.novel.R.string.mkz_vip_end));
                } else {
                    vipHint.setText(getText(com.midafen.novel.R.string.mkz_vip_register));
                }
                vipBtn.setText(getText(com.midafen.novel.R.string.mkz_vip_start_btn));
            }
        }
    }

    /**
     * Returns {width, height} of one grid cell: screen width minus a 30dp margin minus an 8dp gap
     * between each pair of columns, split over num columns, with height scaled by
     * ratioHeight/ratioWidth. Example at 1080px and density 3: num 3 gives (1080 - 90 - 48) / 3 =
     * 314, height 4 * 314 / 3 = 418 after integer truncation.
     */
    private int[] getWH(int num, int ratioWidth, int ratioHeight) {
        int spacing = DisplayUtils.dip2px(getContext(), 8);
        int w = (BaseConfig.width - DisplayUtils.dip2px(getContext(), 30) - spacing * (num - 1)) / num;
        return new int[]{w, ratioHeight * w / ratioWidth};
    }

    private void initView(View view) {
        vipBanner = view.findViewById(com.caldatec.google.R.id.auto_banner);
        vipBannerLayout = view.findViewById(com.caldatec.google.R.id.banner_layout);
        vipBanner.setBannerClickListener(this);
        // The banner is screen width minus 30dp, with height 41/73 of that; at 1080px and density
        // 3 that is 990 wide and 990 * 41 / 73 = 556 high. The outer layout spans the full width
        // at the same height, and centering the banner leaves 15dp on each side.
        int bannerWidth = BaseConfig.width - DisplayUtils.dip2px(getActivity(), 30);
        int bannerHeight = bannerWidth * 41 / 73;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BaseConfig.width, bannerHeight);
        vipBannerLayout.setLayoutParams(lp);
        FrameLayout.LayoutParams lpp = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
        lpp.gravity = Gravity.CENTER_HORIZONTAL;
        vipBanner.setLayoutParams(lpp);
    }

    private void initTabTitleView(View view) {
        vipPopularLayout = view.findViewById(com.caldatec.google.R.id.vip_popularity_layout);
        // Both sections contain a view with the same tab_title id, so each lookup is scoped to its
        // own container to get two distinct TextViews.
        TextView textView1 = vipPopularLayout.findViewById(com.midafen.novel.R.id.tab_title);
        textView1.setText(com.midafen.novel.R.string.mkz_vip_serialize);
        textView1.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.vip_ic_vip_lefttitle, 0, 0, 0);
        vipFinishLayout = view.findViewById(com.caldatec.google.R.id.vip_finish_layout);
        TextView textView2 = vipFinishLayout.findViewById(com.midafen.novel.R.id.tab_title);
        textView2.setText(com.midafen.novel.R.string.mkz_vip_comic_finish);
        textView2.setCompoundDrawablesWithIntrinsicBounds(com.caldatec.google.R.drawable.vip_ic_vip_lefttitle, 0, 0, 0);
        // Both titles route through onClick to the same category link.
        vipPopularLayout.setOnClickListener(this);
        vipFinishLayout.setOnClickListener(this);
    }

    private void initGridView(View view) {
		mVipRvChannel = view.findViewById(com.caldatec.google.R.id.vip_rv_channel);
		// Three-column channel grid filled from the static list VipChannelBean provides; it does
		// not depend on loaded data.
		mVipRvChannel.setLayoutManager(new GridLayoutManager(getContext(), 3));
		VipChannelAdapter vipChannelAdapter = new VipChannelAdapter(VipChannelBean.getVipChannelList(), getContext());
		mVipRvChannel.setAdapter(vipChannelAdapter);

        firstGridView = view.findViewById(com.caldatec.google.R.id.vip_first_grid_layout);
        // Column counts must match the getWH calls in onLoadSuccess: two columns sized 16:9 here,
        // three columns sized 3:4 for the comic grids.
        firstGridView.setNumColumns(2);
        popularGridView = view.findViewById(com.caldatec.google.R.id.vip_popularity_grid_layout);
        popularGridView.setNumColumns(3);
        latestGridView = view.findViewById(com.caldatec.google.R.id.vip_finish_grid_layout);
        latestGridView.setNumColumns(3);

        // All three grids share one listener; onItemClick tells them apart by adapter type.
        firstGridView.setOnItemClickListener(this);
        popularGridView.setOnItemClickListener(this);
        latestGridView.setOnItemClickListener(this);
        vipTopView = view.findViewById(com.caldatec.google.R.id.vip_finish);
    }

    @Override
    protected View createRefreshContent() {
        return layoutInflater.inflate(com.caldatec.google.R.layout.mkz_fragment_vip_prefecture, null);
    }

    @Override
    protected Observable<VipFeatureResult> getObservable(boolean forceRefresh) {
        //用于计数 如果完成了指定次数的onNext 就会发射数据
        final AtomicInteger atomicInteger = new AtomicInteger(4);
        //汇总后的数据流
        final PublishSubject<VipFeatureResult> publishSubject = PublishSubject.create();
        // Local result shared by the four callbacks; it shadows the field, which is only set in
        // onLoadSuccess.
        final VipFeatureResult vipFeatureResult = new VipFeatureResult();
        String head;
        // A forced refresh asks NetAccessStrategy for a 30-second header; otherwise the literal
        // "no-control" is sent. Only the two advert requests take this header.
        if (forceRefresh) {
            head = NetAccessStrategy.getHeaderBySecond(30L);
        } else {
            head = "no-control";
        }
        //会员专区轮播广告
        MkzRetrofit.getInstance(getContext())
                .getVipAdvert(head)
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Advert>>() {
                    @Override
                    public void call(List<Advert> adverts) {
                        // Only a non-empty advert list sets the field. Every list counts down,
                        // including an empty or null one.
                        if (CollectionUtils.isNotEmpty(adverts)) {
                            //判断是否有匹配的广告 如果有则使用匹配的列表，否则使用全部
                            List<Advert> advertList = new ArrayList<>();
                            // matchAdvertData fills advertList with the matching entries; when
                            // none match, the full response is kept.
                            MkzAdUtils.getInstance().matchAdvertData(adverts, advertList);
                            if (!advertList.isEmpty()) {
                                adverts = advertList;
                            }
                            BaseUserFundInfo info = UserManager.getInstance().getFundInfo();
                            List<Advert> advertList1 = new ArrayList<>();
                            // All adverts are kept unless the user is logged in, fund info and its
                            // purify bean exist, and type 6 is available. In that case only
                            // adverts of type "1" survive; types "1", "2", "1" keep two.
                            if (!UserManager.isLogin() || info == null || info.getPurifyUseBean() == null || !info.isPuirfyUseBeanTypeAvailable(6)) {
                                advertList1.addAll(adverts);
                            } else {
                                for (Advert advert : adverts) {
                                    if (advert.getType().equals("1")) {
                                        advertList1.add(advert);
                                    }
                                }
                            }
                            vipFeatureResult.setVipAdvert(advertList1);

                        }
                        // Counting down even when nothing was stored keeps an empty advert
                        // response from stalling the merge.
                        if (atomicInteger.decrementAndGet() == 0) {
                            publishSubject.onNext(vipFeatureResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        publishSubject.onError(throwable);
                    }
                });

        //推荐广告，最多取4条
        MkzRetrofit.getInstance(getContext())
                .getVipRecommend(head)
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Advert>>() {
                    @Override
                    public void call(List<Advert> adverts) {
                        if (CollectionUtils.isNotEmpty(adverts)) {
                            //判断是否有匹配的广告 如果有则使用匹配的列表，否则使用全部
                            List<Advert> advertList = new ArrayList<>();
                            MkzAdUtils.getInstance().matchAdvertData(adverts, advertList);
                            if (!advertList.isEmpty()) {
                                adverts = advertList;
                            }
                            BaseUserFundInfo info = UserManager.getInstance().getFundInfo();
                            List<Advert> advertList1 = new ArrayList<>();
                            // Same filtering as the banner, but checked against type 7.
                            if (!UserManager.isLogin() || info == null || info.getPurifyUseBean() == null || !info.isPuirfyUseBeanTypeAvailable(7)) {
                                advertList1.addAll(adverts);
                            } else {
                                for (Advert advert : adverts) {
                                    if (advert.getType().equals("1")) {
                                        advertList1.add(advert);
                                    }
                                }
                            }
                            // Caps the recommendations at four. Six filtered adverts keep the
                            // first four through a subList view of advertList1.
                            if (advertList1.size() > 4) {
                                vipFeatureResult.setVipPerOneAdvert(advertList1.subList(0, 4));
                            } else {
                                vipFeatureResult.setVipPerOneAdvert(advertList1);
                            }
                        }
                        if (atomicInteger.decrementAndGet() == 0) {
                            publishSubject.onNext(vipFeatureResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        publishSubject.onError(throwable);
                    }
                });

        //热门追漫
        MkzRetrofit.getInstance(getContext())
                .getRankPopularVipList(1, 1, 6)
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ComicBeanNoCountResult>() {
                    @Override
                    public void call(ComicBeanNoCountResult comicBeanResult) {
                        // Unlike the advert callbacks, the ranked list is stored without an
                        // emptiness check before counting down.
                        vipFeatureResult.setVipPopularItem(comicBeanResult.getDataList(6));
                        if (atomicInteger.decrementAndGet() == 0) {
                            publishSubject.onNext(vipFeatureResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        publishSubject.onError(throwable);
                    }
                });

        //最新完结
        MkzRetrofit.getInstance(getContext())
                .getRankVipFinishList(3, 1, 6)
                .compose(avoidStateLoss())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ComicBeanNoCountResult>() {
                    @Override
                    public void call(ComicBeanNoCountResult comicBeanResult) {
                        // Same pattern as the popular list, with a different first request
                        // argument.
                        vipFeatureResult.setVipLatestItem(comicBeanResult.getDataList(6));
                        if (atomicInteger.decrementAndGet() == 0) {
                            publishSubject.onNext(vipFeatureResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        publishSubject.onError(throwable);
                    }
                });

        // asObservable hides the subject, so callers can subscribe but cannot push values into it.
        return publishSubject.asObservable();
    }

    @Override
    protected void onLoadSuccess(VipFeatureResult temp) {
        // Stored before the view check so the EventBus handlers can still work from the latest
        // data.
        vipFeatureResult = temp;
        UserManager.getInstance().getFundInfo();
        //如果fragment的视图已经不可用就直接返回
        if (getView() == null) {
            return;
        }
        // The first load creates adapters sized by getWH; later loads reuse them and only swap
        // data, so cell sizes are computed once.
        if (firstGridView.getAdapter() instanceof VipBannerGridAdapter) {
            ((VipBannerGridAdapter) firstGridView.getAdapter()).setData(temp.getVipPerOneAdvert());
        } else {
            int[] ints = getWH(2, 16, 9);
            VipBannerGridAdapter vipBannerGridAdapter = new VipBannerGridAdapter(getContext(), temp.getVipPerOneAdvert(), ints[0], ints[1]);
            firstGridView.setAdapter(vipBannerGridAdapter);
        }

        if (popularGridView.getAdapter() instanceof VipGridAdapter) {
            ((VipGridAdapter) popularGridView.getAdapter()).setData(temp.getPopularItem());
        } else {
            int[] ints = getWH(3, 3, 4);
            VipGridAdapter vipGridAdapter = new VipGridAdapter(getContext(), temp.getPopularItem(), ints[0], ints[1]);
            popularGridView.setAdapter(vipGridAdapter);
        }
        // The top view is shown only when the result has a first latest item, and is hidden
        // otherwise.
        if (temp.getVipLatestFirstItem() != null) {
            vipTopView.setVisibility(View.VISIBLE);
            vipTopView.bind(temp.getVipLatestFirstItem());
        } else {
            vipTopView.setVisibility(View.GONE);
        }
        if (latestGridView.getAdapter() instanceof VipGridAdapter) {
            ((VipGridAdapter) latestGridView.getAdapter()).setData(temp.getVipLatestItem());
        } else {
            int[] ints = getWH(3, 3, 4);
            VipGridAdapter vipGridAdapter = new VipGridAdapter(getContext(), temp.getVipLatestItem(), ints[0], ints[1]);
            latestGridView.setAdapter(vipGridAdapter);
        }
        // The banner area is hidden when the result holds no banner adverts, for example when the
        // advert request returned none.
        if (CollectionUtils.isEmpty(temp.getVipAdvert())) {
            getView().findViewById(com.caldatec.google.R.id.banner_layout).setVisibility(View.GONE);
        } else {
            getView().findViewById(com.caldatec.google.R.id.banner_layout).setVisibility(View.VISIBLE);
            vipBanner.setData(temp.getVipAdvert());
        }
    }

    @Override
    protected void onLoadFailed(Throwable throwable) {
    }

    /**
     * Runs on the main thread. Code 1 with a PurifyUseBean payload filters the banner when type 6
     * is available and hides the advert grid when type 7 is available, each only for a logged-in
     * user, and both can apply. Code 2 restores both. Other codes and null are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean eventBusMsgBean) {
        if (eventBusMsgBean != null && eventBusMsgBean.getCode() == 1) {
            if (eventBusMsgBean.getMsgBean() instanceof PurifyUseBean && ((PurifyUseBean) eventBusMsgBean.getMsgBean()).isTypeAvailable(6) && UserManager.getInstance().isLogin()) {
                screenBannerAd();
            }
            if (eventBusMsgBean.getMsgBean() instanceof PurifyUseBean && ((PurifyUseBean) eventBusMsgBean.getMsgBean()).isTypeAvailable(7) && UserManager.getInstance().isLogin()) {
                screenPerOneAd();
            }
        } else if (eventBusMsgBean != null && eventBusMsgBean.getCode() == 2) {
            noScreenBannerAd();
            noScreenPerOneAd();
        }
    }

    /**
     * Re-filters the stored banner adverts and drops those of type "2". If none remain, the
     * background changes and the banner is hidden.
     */
    private void screenBannerAd() {
        if (getView() == null) {
            return;
        }
        // Works from the stored result, so it does nothing before the first load. Unlike the
        // load-time filter, which keeps only type "1", this keeps every type other than "2",
        // including null types, because "2".equals is null-safe.
        if (vipFeatureResult != null && CollectionUtils.isNotEmpty(vipFeatureResult.getVipAdvert())) {
            List<Advert> advertList = new ArrayList<>();
            for (Advert advert : vipFeatureResult.getVipAdvert()) {
                if (!"2".equals(advert.getType())) {
                    advertList.add(advert);
                }
            }
            if (CollectionUtils.isEmpty(advertList)) {
                getView().findViewById(com.caldatec.google.R.id.banner_layout).setBackgroundResource(com.midafen.novel.R.drawable.mkz_bg_loading_img);
                getView().findViewById(com.caldatec.google.R.id.banner_layout).setVisibility(View.GONE);
            } else {
                getView().findViewById(com.caldatec.google.R.id.banner_layout).setVisibility(View.VISIBLE);
                vipBanner.setData(advertList);
            }
        }
    }
    /**
     * Hides the whole recommendation grid instead of filtering its items; noScreenPerOneAd shows
     * it again.
     */
    private void screenPerOneAd() {
        firstGridView.setVisibility(View.GONE);
    }
    /**
     * Restores the full stored banner list, or hides the banner when none was loaded.
     */
    private void noScreenBannerAd() {
        if (getView() == null) {
            return;
        }
        if (vipFeatureResult != null && !CollectionUtils.isEmpty(vipFeatureResult.getVipAdvert())) {
            getView().findViewById(com.caldatec.google.R.id.banner_layout).setVisibility(View.VISIBLE);
            vipBanner.setData(vipFeatureResult.getVipAdvert());
        } else {
            getView().findViewById(com.caldatec.google.R.id.banner_layout).setVisibility(View.GONE);
        }
    }

    private void noScreenPerOneAd() {
        firstGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id because one listener serves the header button and both section
        // titles.
        int id = v.getId();
        if (id == com.caldatec.google.R.id.vip_business) {
            vipBusiness();
        } else if (id == com.caldatec.google.R.id.vip_popularity_layout || id == com.caldatec.google.R.id.vip_finish_layout) {
            // Both section titles open the same fixed in-app route.
            RoterUtils.startActivity("caldatec://home?link=app://vipCategory/");
        }
    }

    /**
     * Opens the VIP purchase screen without checking login or VIP state.
     */
    private void vipBusiness() {
        FragmentActivity activity = getActivity();
        startActivity(new Intent(activity, ChargeVipActivity.class));
    }

    @Override
    public void onClickItem(int index, AutoBannerBean result) {
        // Opens whatever link the clicked banner item carries.
        UriUtils.startActivityByUri(getActivity(), result.getLink());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Comic adapters open the detail screen only when the item has a non-empty comic id; the
        // advert grid opens the item's link without such a check.
        if (parent.getAdapter() instanceof VipGridAdapter) {
            String comicId = ((VipGridAdapter) parent.getAdapter()).getItem(position).getComicId();
            if (!TextUtils.isEmpty(comicId)) {
                startActivity(ComicDetailActivity.genIntent(comicId));
            }
        } else if (parent.getAdapter() instanceof VipBannerGridAdapter) {
            String link = ((VipBannerGridAdapter) parent.getAdapter()).getItem(position).getLink();
            UriUtils.startActivityByUri(getActivity(), link);
        } else if (parent.getAdapter() instanceof VipAscensionGridAdapter) {
            String comicId = ((VipAscensionGridAdapter) parent.getAdapter()).getItem(position).getComicId();
            if (!TextUtils.isEmpty(comicId)) {
                startActivity(ComicDetailActivity.genIntent(comicId));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // vipBanner is only assigned in initView, so the check covers a fragment whose view was
        // never created; pause gets false here and true in onPause.
        if (vipBanner != null) {
            vipBanner.pause(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vipBanner != null) {
            vipBanner.pause(true);
        }
    }
}
