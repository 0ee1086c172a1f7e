/*
 * Shows a bottom popup that lets the user cache a novel's chapters offline: every free chapter not
 * yet downloaded, or the first 20, 50 or 100 paid chapters, with a 元宝 price that VIP users see
 * discounted. Calling show() first fetches the novel's limited-free status, then loads the chapter
 * list, splits it into fee and free lists and tallies a price per tier, and only then dims the
 * activity and displays the window. The cache button runs cacheNovelInfo on an io thread, which
 * picks chapters for the checked option and hands them to NovelCacheCenter. Its listener callbacks
 * route toasts, the progress dialog and dismissal back through helpers that post to the main
 * thread, while an EventBus subscription keeps the shown balance current for as long as the popup
 * is registered.
 */
package com.midafen.novel.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.midafen.novel.R;
import com.midafen.novel.bean.NovelDiscountsBean;
import com.midafen.novel.manager.NovelInfoManager;
import com.midafen.novel.network.NovelCall;
import com.midafen.novel.utils.NovelCacheCenter;
import com.solmetec.library.base.BaseLibConfig;
import com.solmetec.library.base.activity.BaseRxActivity;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.greendao_bean.NovelBean;
import com.solmetec.library.greendao_bean.NovelCacheBean;
import com.solmetec.library.greendao_bean.NovelIntroBean;
import com.solmetec.library.greendao_bean.dependbean.NovelChapter;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.BaseUserManager;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.DbUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.MkzDialogUtils;
import com.solmetec.library.utils.NetworkUtils;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NovelDownLoadPopupWindow extends PopupWindow {

    /**
     * Activity used for inflation, window dimming, routing, toasts and for binding network calls
     * to its lifecycle through avoidStateLoss.
     */
    private BaseRxActivity context;
    /**
     * Progress dialog shown while data loads or caching runs; each showDialogMsg call creates a
     * new one and overwrites this reference, and every dismiss path checks it for null first.
     */
    private Dialog mDialog;

    /* 缓存选项 */
    private RadioButton mBox20Cache;
    private RadioButton mBox50Cache;
    private RadioButton mBox100Cache;
    private TextView mBoxSelfCache;
    private RadioButton mBoxAllCache;
    /**
     * The option treated as selected: the shared listener unchecks it by hand when another is
     * picked, and cacheNovelInfo reads its id to decide which chapters to cache.
     */
    private CompoundButton currentCheckBox;

    /* 缓存的费用统计 */
    private TextView mDownloadTvStart;
    private TextView mDownloadTvVip;
    private View mDownloadLlFee;
    private TextView mDownloadTvBalance;
    private TextView mDownloadTvPayMoney;
    private TextView mDownloadTvOriginalMoney;
    private TextView mDownloadBtnCache;

    /* 要缓存的小说信息 */
    private int cache20PayCount = 0;
    private int cache50PayCount = 0;
    private int cache100PayCount = 0;
    private String novelId;
    /**
     * Price of the currently checked option; it stays 0 for the cache-all option.
     */
    private int mNeedFee;
    /**
     * Full chapter list after reversal, handed to NovelCacheCenter together with the chapters
     * picked for caching.
     */
    private List<NovelChapter> mAllNovelChapter = new ArrayList<>();
    /**
     * Replaced, not filled, when the chapter load succeeds; until then both lists are empty.
     */
    private List<NovelChapter> mFeeNovelChapters = new ArrayList<>();
    private List<NovelChapter> mFreeNovelChapters = new ArrayList<>();
    /**
     * Filled from the bean passed to a constructor and supplies the story id used for every
     * request and route.
     */
    private NovelCacheBean mNovelCacheBean = new NovelCacheBean();

    /* 限免状态 */
    /* 0不是限免的状态，1需要登录的限免状态，2不需要登录的限免状态 */
    private int mLimitType = 0;

    /**
     * Builds and configures the window without showing it; show() must be called to load data and
     * display it.
     */
    public NovelDownLoadPopupWindow(BaseRxActivity context, NovelBean novelBean) {
        super(context);

        this.context = context;

        // 转化成缓存数据类型
        mNovelCacheBean.fill(novelBean);
        novelId = mNovelCacheBean.getStory_id();

        initPopupWindow(context);
    }

    /**
     * Same as the other constructor, but starts from an intro bean.
     */
    public NovelDownLoadPopupWindow(BaseRxActivity context, NovelIntroBean novelBean) {
        super(context);

        this.context = context;

        // 转化成缓存数据类型
        mNovelCacheBean.fill(novelBean);
        novelId = mNovelCacheBean.getStory_id();

        initPopupWindow(context);
    }

    private void initPopupWindow(Activity context) {
        // The window registers here and unregisters in onDismiss, or when its chapter list fails
        // to load, so every shown popup must be dismissed to release it.
        EventBus.getDefault().register(this);

        // Inflated with no parent, so the width and height have to be set explicitly on the window
        // below.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_popup_novel_download, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        initView(contentView);
        setFocusable(true);

        //计算popupwindow的宽度
        int popupWidth = BaseLibConfig.width - BaseDisPlayUtils.dip2px(20);
        setWidth(popupWidth);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mkz_shape_novel_download_popup_bg));

        // Together with the background drawable and focusability, a touch outside dismisses the
        // window, which runs the listener below.
        setOutsideTouchable(true);
        setAnimationStyle(R.style.mkz_ani_push_top);
        setOnDismissListener(new OnDismissListener() {
            // 消失时后面背景颜色的变化处理
            @Override
            public void onDismiss() {
                // Undoes the 0.4 alpha and dim flag that getNovelInfo applies just before showing
                // the window.
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                context.getWindow().setAttributes(params);
                // 关闭EventBus的监听
                EventBus.getDefault().unregister(NovelDownLoadPopupWindow.this);
            }
        });
    }

    /**
     * Binds the views, fills the initial balance and VIP state, and wires every click and check
     * listener.
     */
    private void initView(View contentView) {
        mBoxAllCache = (RadioButton) contentView.findViewById(R.id.download_cache_all);
        mBox20Cache = (RadioButton) contentView.findViewById(R.id.download_cache_20);
        mBox50Cache = (RadioButton) contentView.findViewById(R.id.download_cache_50);
        mBox100Cache = (RadioButton) contentView.findViewById(R.id.download_cache_100);
        mBoxSelfCache = (TextView) contentView.findViewById(R.id.download_cache_self);
        mDownloadTvStart = (TextView) contentView.findViewById(R.id.download_tv_start);
        TextView tvVipTip = (TextView) contentView.findViewById(R.id.download_tv_vip_tip);

        mDownloadLlFee = contentView.findViewById(R.id.download_ll_fee);
        mDownloadTvBalance = (TextView) contentView.findViewById(R.id.download_cache_tv_balance);
        mDownloadTvPayMoney = (TextView) contentView.findViewById(R.id.download_cache_tv_money);
        mDownloadTvOriginalMoney = (TextView) contentView.findViewById(R.id.download_cache_tv_original_money);
        mDownloadBtnCache = (TextView) contentView.findViewById(R.id.download_cache_btn_pay);

        mDownloadTvVip = (TextView) contentView.findViewById(R.id.download_cache_tv_vip_balance);
        // The balance shows a dash until fund info is known; it is overwritten here if cached fund
        // info exists and later by onMainEvent.
        mDownloadTvBalance.setText("-");
        mDownloadTvPayMoney.setText("0元宝");
        // Strikes through the original price that refreshMoneyStatu shows to VIP users next to the
        // discounted one.
        mDownloadTvOriginalMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if (BaseUserManager.mFundInfo != null) {
            mDownloadTvBalance.setText(String.valueOf(BaseUserManager.mFundInfo.getGold() + "元宝"));
        }
        // VIP users get the tip text; everyone else gets the link that opens the VIP charge page.
        if (BaseUserManager.misVip) {
            mDownloadTvVip.setVisibility(View.GONE);
            tvVipTip.setVisibility(View.VISIBLE);
        } else {
            mDownloadTvVip.setVisibility(View.VISIBLE);
            tvVipTip.setVisibility(View.GONE);
        }
        // Closes the popup before routing, and request code 1001 delivers the charge result to the
        // hosting activity.
        mDownloadTvVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                //跳转 充值vip界面
                RoterUtils.startActivityForResult(context, "xmtj://mkz/chargeVip", 1001);
            }
        });

        // Checks run in order: no network shows a toast, then any limited-free type (1 or 2)
        // blocks downloading, and only otherwise does caching start.
        mDownloadBtnCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.getNetType(context) == 0) {
                    MkzDialogUtils.showToast(context, R.string.mkz_toast_no_network, false);
                } else if (mLimitType != 0) {
                    MkzDialogUtils.showToast(context, "限免小说暂不提供下载哦~", false);
                } else {
                    startCacheNovel();
                }
            }
        });

        // 默认选中全部缓存
        mBoxAllCache.setChecked(true);
        // The default check is made before any listener is attached, so refreshMoneyStatu does not
        // run for it and mNeedFee stays 0.
        currentCheckBox = mBoxAllCache;
        // One listener serves all four buttons: it unchecks the previous option itself, records
        // the new one and maps its id to that tier's price; picking the 50 option with 35 paid
        // chapters sets mNeedFee to 35.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (currentCheckBox != null) {
                    currentCheckBox.setChecked(false);
                }
                currentCheckBox = buttonView;
                int id = buttonView.getId();
                // Resetting first means an id outside the paid tiers, such as the cache-all
                // option, always charges nothing.
                mNeedFee = 0;
                if (id == R.id.download_cache_all) {
                    mNeedFee = 0;
                } else if (id == R.id.download_cache_20) {
                    mNeedFee = cache20PayCount;
                } else if (id == R.id.download_cache_50) {
                    mNeedFee = cache50PayCount;
                } else if (id == R.id.download_cache_100) {
                    mNeedFee = cache100PayCount;
                }
                refreshMoneyStatu();
            }
        };
        mBoxAllCache.setOnCheckedChangeListener(listener);
        mBox20Cache.setOnCheckedChangeListener(listener);
        mBox50Cache.setOnCheckedChangeListener(listener);
        mBox100Cache.setOnCheckedChangeListener(listener);

        // The self-pick option opens a separate batch page keyed by novelId, is blocked the same
        // way for limited-free novels, and closes this popup first.
        mBoxSelfCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLimitType != 0) {
                    MkzDialogUtils.showToast(context, "限免小说暂不提供下载哦~", false);
                } else {
                    dismiss();
                    RoterUtils.startActivity("xmtj://mkz/novel/batch?novelId=" + novelId);
                }
            }
        });
    }

    /**
     * 根据需要支付的数量刷新费用显示
     */
    private void refreshMoneyStatu() {
        // Shows the full price first; for VIP users with a fee it moves that to the struck-out
        // field and shows the rounded-up discount instead, so a fee of 35 with a factor of 0.8
        // shows 28. A price of 0 only changes the button to start caching.
        mDownloadTvPayMoney.setText(String.valueOf(mNeedFee + "元宝"));
        if (mNeedFee > 0) {
            if (BaseUserManager.misVip) {
                mDownloadTvOriginalMoney.setVisibility(View.VISIBLE);
                mDownloadTvOriginalMoney.setText(String.valueOf(mNeedFee + "元宝"));
                // VIP折扣价只用于显示，不覆盖原价
                int payFee = (int) Math.ceil(mNeedFee * BaseUserManager.VIP_DISCOUNT);
                mDownloadTvPayMoney.setText(String.valueOf(payFee + "元宝"));
                mDownloadBtnCache.setText("购买并缓存");
            } else {
                // If fund info is unknown the comparison is skipped and the button reads 购买并缓存; it
                // reads 充值后并购买 only when the known gold is below the fee.
                if (BaseUserManager.mFundInfo != null && mNeedFee > BaseUserManager.mFundInfo.getGold()) {
                    mDownloadBtnCache.setText("充值后并购买");
                } else {
                    mDownloadBtnCache.setText("购买并缓存");
                }
            }
        } else {
            mDownloadBtnCache.setText("开始缓存");
        }
    }

    /**
     * Runs cacheNovelInfo off the main thread because it touches the chapter cache database; the
     * returned bean is ignored and errors go to BaseSuscribe.
     */
    private void startCacheNovel() {
        //使用rxjava，异步线程来更新数据库中的数据
        Observable
                .fromCallable(new Callable<NovelCacheBean>() {
                    @Override
                    public NovelCacheBean call() throws Exception {
                        // 不需要处理结果
                        cacheNovelInfo();
                        return mNovelCacheBean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<NovelCacheBean>() {
                    @Override
                    protected void onSuccess(NovelCacheBean s) {}
                });
    }

    /**
     * Runs on an io thread, so every UI change it causes goes through helpers that post to the
     * main thread.
     */
    private void cacheNovelInfo() {
        // Opens an empty-message progress dialog, which the NovelCacheCenter listener later hides
        // or replaces.
        showDialogMsg("");
        // 获取需要缓存的内容有哪些免费的，哪些收费的。
        int checkedRadioButtonId = currentCheckBox.getId();
        int needPay = 0;
        List<NovelChapter> needCacheChapters = new ArrayList<>();
        // For cache-all, the free chapters are refreshed against the stored cache records and only
        // those not yet downloaded are queued, with needPay left at 0.
        if (checkedRadioButtonId == R.id.download_cache_all) {
            // 缓存所有免费的
            // 排除已经缓存的章节内容
            if (CollectionUtils.isNotEmpty(mFreeNovelChapters)) {
                DbUtils.updateChapterCacheInfo(mFreeNovelChapters, DbUtils.getNovelChapterCacheInfos(novelId));
                for (NovelChapter chapter : mFreeNovelChapters) {
                    if (!chapter.isDownload()) {
                        needCacheChapters.add(chapter);
                    }
                }
            }
        } else if (checkedRadioButtonId == R.id.download_cache_20) {
            // 在收费章节列表中拿20个章节数据
            if (CollectionUtils.isNotEmpty(mFeeNovelChapters)) {
                // Takes the first 20 fee chapters, or all of them if there are fewer; with 12 fee
                // chapters it queues 12 and charges cache20PayCount, which is also 12.
                needCacheChapters.addAll(mFeeNovelChapters.size() >= 20 ? mFeeNovelChapters.subList(0, 20) : mFeeNovelChapters);
                needPay = cache20PayCount;
            }
        } else if (checkedRadioButtonId == R.id.download_cache_50) {
            // 在收费章节列表中拿50个章节数据
            if (CollectionUtils.isNotEmpty(mFeeNovelChapters)) {
                needCacheChapters.addAll(mFeeNovelChapters.size() >= 50 ? mFeeNovelChapters.subList(0, 50) : mFeeNovelChapters);
                needPay = cache50PayCount;
            }
        } else if (checkedRadioButtonId == R.id.download_cache_100) {
            // 在收费章节列表中拿100个章节数据
            if (CollectionUtils.isNotEmpty(mFeeNovelChapters)) {
                needCacheChapters.addAll(mFeeNovelChapters.size() >= 100 ? mFeeNovelChapters.subList(0, 100) : mFeeNovelChapters);
                needPay = cache100PayCount;
            }
        } else if (checkedRadioButtonId == R.id.download_cache_self) {
            // 自选下载由单独的界面处理
        }

        // 在后台执行下载操作
        NovelCacheCenter
                .build(mNovelCacheBean, mAllNovelChapter)
                .build(new NovelCacheCenter.NovelCacheListener() {
                    // Each callback forwards to a helper that posts to the main thread, so it
                    // works from whatever thread NovelCacheCenter calls it on.
                    @Override
                    public void toastMsg(String ss) {
                        NovelDownLoadPopupWindow.this.toastMsg(ss);
                    }

                    @Override
                    public void showLoadDialog(String dialog) {
                        showDialogMsg(dialog);
                    }

                    @Override
                    public void destoryCurrentPage() {
                        // Closes both the progress dialog and the popup, and closing the popup
                        // runs onDismiss, which restores the window and unregisters from EventBus.
                        dismissPop();
                    }

                    @Override
                    public void hideLoadDialog() {
                        hideDialogMsg();
                    }
                })
                .cacheChapterList(needCacheChapters, needCacheChapters, needPay);
    }

    /**
     * Only messages with code 45 are handled: the balance text is refreshed from fund info and the
     * button label is recomputed against it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(EventBusMsgBean msg) {
        if (msg != null && msg.getCode() == 45) {
            if (BaseUserManager.mFundInfo != null) {
                // Guards against an event arriving while the view fields are not yet bound.
                if (mDownloadTvBalance != null) {
                    mDownloadTvBalance.setText(String.valueOf(BaseUserManager.mFundInfo.getGold() + "元宝"));
                    refreshMoneyStatu();
                }
            }
        }
    }

    /**
     * 吐出消息
     */
    private void toastMsg(final String msg) {
        // Posts the toast to the main thread, so it can be called from NovelCacheCenter's
        // callbacks on any thread.
        Observable.just(msg)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 销毁当前正在显示的界面
     */
    private void dismissPop() {
        // Closes the progress dialog before the window, on the main thread; dismissing the window
        // also triggers the onDismiss cleanup.
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        NovelDownLoadPopupWindow.this.dismiss();
                    }
                });
    }


    private void showDialogMsg(final String dialogMsg) {
        // Creates a new progress dialog on the main thread and stores it in mDialog, so later hide
        // calls act on the most recent one.
        Observable.just(dialogMsg)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        mDialog = MkzDialogUtils.showProgressDialog(context, s, true, null);
                    }
                });
    }

    private void hideDialogMsg() {
        // Hides the current progress dialog on the main thread; a null mDialog is skipped.
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * 获取小说的限免信息
     */
    private void getNovelLimitFreeStatus() {
        // First step of show(): a failed request still loads chapters, with limit type 0, so the
        // popup can appear without limit info.
        NovelCall
                .obtain()
                .getNovelLimitInfo(novelId)
                .compose(context.<NovelDiscountsBean>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NovelDiscountsBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Ln.d("获取小说限免信息失败");
                        getNovelInfo(0);
                    }

                    @Override
                    public void onNext(NovelDiscountsBean novelDetailBasicInfo) {
                        // Stores the type so the cache and self-pick buttons can block downloads,
                        // then passes it on.
                        mLimitType = limitFreeType(novelDetailBasicInfo);
                        getNovelInfo(mLimitType);
                    }
                });
    }

    /**
     * 判断章节是否是收费的章节
     */
    private boolean isFeeChapter(NovelChapter chapter) {
        // A VIP chapter counts as paid only for a user without VIP; for a VIP user every chapter
        // lands in the free list, so the fee section is hidden.
        if (chapter.isVip()) {
            return !BaseUserManager.misVip;
        }
        return false;
    }

    /**
     * 获取下载的小说章节信息
     */
    private void getNovelInfo(final int limitType) {
        // Second step of show(): it splits the chapters, prices the tiers and, on success,
        // displays the window.
        showDialogMsg("");
        NovelInfoManager.getInstance().getChapterList(novelId)
                .flatMap(new Func1<List<NovelChapter>, Observable<Pair<List<NovelChapter>, List<NovelChapter>>>>() {
                    @Override
                    public Observable<Pair<List<NovelChapter>, List<NovelChapter>>> call(List<NovelChapter> allList) {
                        // 反转章节列表的顺序
                        Collections.reverse(allList);

                        mAllNovelChapter.clear();
                        mAllNovelChapter.addAll(allList);

                        List<NovelChapter> feeList = new ArrayList<>();
                        List<NovelChapter> freeList = new ArrayList<>();
                        for (NovelChapter chapter : allList) {
                            if (isFeeChapter(chapter)) {
                                if (chapter.isVip()) {
                                    feeList.add(chapter);
                                    // After the add, the list size is the chapter's 1-based
                                    // position, so each counter counts positions up to its limit;
                                    // 35 fee chapters give 20, 35 and 35.
                                    if (feeList.size() <= 20) {
                                        cache20PayCount++;
                                    }
                                    if (feeList.size() <= 50) {
                                        cache50PayCount++;
                                    }
                                    if (feeList.size() <= 100) {
                                        cache100PayCount++;
                                    }
                                }
                            } else {
                                freeList.add(chapter);
                            }
                        }
                        return Observable.just(new Pair<>(feeList, freeList));
                    }
                })
                .compose(context.<Pair<List<NovelChapter>, List<NovelChapter>>>avoidStateLoss())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<Pair<List<NovelChapter>, List<NovelChapter>>>() {
                    @Override
                    protected void onSuccess(Pair<List<NovelChapter>, List<NovelChapter>> pair) {
                        // The lists are swapped in on the main thread; cacheNovelInfo reads them
                        // later when the user starts caching.
                        mFeeNovelChapters = pair.first;
                        mFreeNovelChapters = pair.second;

                        // With no paid chapters, the fee section and the VIP link are both hidden.
                        if (CollectionUtils.isEmpty(mFeeNovelChapters)) {
                            // 没有要付费的章节，隐藏指定的付费相关内容
                            mDownloadLlFee.setVisibility(View.GONE);
                            mDownloadTvVip.setVisibility(View.GONE);
                        } else {
                            mDownloadLlFee.setVisibility(View.VISIBLE);
                            mDownloadTvStart.setText(String.valueOf("起始付费章节： " + mFeeNovelChapters.get(0).getTitle()));
                            // 如果付费章节不足20章，需要重新书写20,50,100
                            mBox20Cache.setText("后20章");
                            mBox50Cache.setText("后50章");
                            mBox100Cache.setText("后100章");
                            if (mFeeNovelChapters.size() < 20) {
                                mBox20Cache.setText(String.valueOf("后" + mFeeNovelChapters.size() + "章"));
                                mBox20Cache.setEnabled(true);
                                mBox50Cache.setEnabled(false);
                                mBox100Cache.setEnabled(false);
                            } else if (mFeeNovelChapters.size() < 50) {
                                mBox50Cache.setText(String.valueOf("后" + mFeeNovelChapters.size() + "章"));
                                mBox20Cache.setEnabled(true);
                                mBox50Cache.setEnabled(true);
                                mBox100Cache.setEnabled(false);
                            } else if (mFeeNovelChapters.size() < 100) {
                                mBox100Cache.setText(String.valueOf("后" + mFeeNovelChapters.size() + "章"));
                                mBox20Cache.setEnabled(true);
                                mBox50Cache.setEnabled(true);
                                mBox100Cache.setEnabled(true);
                            }
                        }

                        // The loading dialog is closed before the popup appears over the dimmed
                        // activity.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }

                        // The popup is only shown here, after the limit-free status and the
                        // chapter list have both loaded, so show() returns before anything is on
                        // screen.
                        // 窗口显示时后面背景颜色的变化处理
                        final WindowManager.LayoutParams params = context.getWindow().getAttributes();
                        // Dims the activity behind the popup to 40% alpha; onDismiss restores full
                        // alpha and clears the flag.
                        params.alpha = 0.4f;
                        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        context.getWindow().setAttributes(params);
                        // Anchored to the decor view at the bottom, raised 10dp.
                        showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, BaseDisPlayUtils.dip2px(10));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The popup was never shown, so onDismiss will not run; unregistering here
                        // is the only release in this case.
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        EventBus.getDefault().unregister(NovelDownLoadPopupWindow.this);
                    }
                });
    }

    /**
     * Only starts the two-step asynchronous load; the window appears later, and not at all if the
     * chapter list fails to load.
     */
    public void show() {
        getNovelLimitFreeStatus();
    }

    /**
     * 免费类型
     */
    private int limitFreeType(NovelDiscountsBean novelDiscountsBean) {
        // Returns 0 unless the bean, its free part and its rule are all present, and returns 1 or
        // 2 only when free status is "1" and the start time has passed.
        int status = 0;
        if (novelDiscountsBean != null
                && novelDiscountsBean.getFree() != null
                && novelDiscountsBean.getFree().getRule() != null) {
            Calendar instance = Calendar.getInstance();
            long now = instance.getTimeInMillis() / 1000;
            int preState = 0;
            // Both values are in seconds; the start must be strictly earlier than now, so a start
            // time 100 seconds ago sets preState to 1 while one equal to now does not.
            if (now - novelDiscountsBean.getFree().getRule().getStart_time() > 0) {
                preState = 1;
            }
            if (StringUtils.isNotEmpty(novelDiscountsBean.getFree().getStatus()) &&
                    novelDiscountsBean.getFree().getStatus().equals("1")
                    && preState == 1) {
                // An is_login value of "1" means the free period requires login (type 1); any
                // other or empty value gives type 2.
                if (StringUtils.isNotEmpty(novelDiscountsBean.getFree().getRule().getIs_login())
                        && novelDiscountsBean.getFree().getRule().getIs_login().equals("1")) {
                    //限免需要登录
                    status = 1;
                } else {
                    //限免不需要登录
                    status = 2;
                }
            }
        }
        return status;
    }

}
