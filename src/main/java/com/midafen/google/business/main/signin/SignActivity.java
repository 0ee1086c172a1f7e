/*
 * Runs a daily sign-in screen: it reads the current streak and signed-in flag from the launching
 * intent, fetches an eight-entry award list and a banner advert, and binds a seven-cell award
 * grid, a lucky-box panel and today's reward line. The list's first seven entries are the daily
 * cells and entry index 7 is the box used once the streak passes seven. The shared fields
 * continuityCount, isSign and the two "today" award lists drive every bind method, so each
 * successful sign-in (plain, or after a rewarded video) sets isSign, increments the streak and
 * rebinds all panels. Days signed through a video are kept per user as a string of day numbers in
 * shared preferences, and isMotivate consults it to swap in the video award list for those days.
 */
package com.midafen.google.business.main.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.midafen.google.BaseConfig;
import com.midafen.google.bean.SignAwardListBean;
import com.midafen.google.business.WebViewActivity;
import com.midafen.google.business.ad.mvp.ReadAdView;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.midafen.google.common.utils.DisplayUtils;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.base.bean.Advert;
import com.solmetec.library.base.bean.BaseResult;
import com.solmetec.library.greendao_bean.dependbean.ChapterPage;
import com.solmetec.library.network.BaseSuscribe;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.MyActivityManager;
import com.solmetec.library.utils.RoterUtils;
import com.solmetec.library.utils.SharedPreferencesUtils;
import com.solmetec.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements ReadAdView so a finished ad video can call back into adPlayFinish, which performs the
 * video-type sign-in.
 */
public class SignActivity extends BaseToolBarActivity implements ReadAdView {

    private TextView title;//标题
    private TextView rule;//规则规则
    private TextView tvSignDays;//已连续签到天数
    private TextView tvAwardToday;//获得今天奖励
    LinearLayout viewAward01;//奖励布局01
    LinearLayout viewAward02;//奖励布局02
    ImageView ivBox;//幸运宝箱
    private TextView tvObtainBoxDesc;//获取宝箱描述
    private View viewAwardBox;//幸运宝箱点击区域
    private View llAwardBox;
    private TextView tvBoxtitle;
    private TextView tvBoxDesc;
    private ImageView ivAdvert;
    private GridLayoutManager gridLayoutManager;
    /**
     * Frame animation of the unopened box; kept in a field so onDestroy can stop it.
     */
    AnimationDrawable frameAnim;
    /**
     * False until a sign-in succeeds here; while false, several binds are shifted one day ahead
     * and auto-open award dialogs.
     */
    private boolean isSign = false;
    /**
     * Intent extra key for the starting streak; public so callers can use the same key.
     */
    public static String CONTINUITYCOUNT = "continuityCount";
    /**
     * Streak of consecutive signed days; incremented by updateSignStatus after each successful
     * sign-in.
     */
    private int continuityCount;
    /**
     * Assigned by bindBoxData from the entry matching the bound day, then read one second after a
     * video sign-in to fill the award dialog.
     */
    private List<SignAwardListBean.AwardBean> todayMotivateAwardBeans = new ArrayList<>();//观看视频奖励
    private List<SignAwardListBean.AwardBean> todayAwardBeans = new ArrayList<>();//今日奖励
    /**
     * Last accepted server list; always has exactly eight entries once set, because setData
     * rejects any other size.
     */
    private List<SignAwardListBean> signAwardListBeans = new ArrayList<>();

    /**
     * Link of the first loaded banner; stays null until getAvdert succeeds with a non-empty list.
     */
    private String mButtomLinkUrl;


    /**
     * initView must run before any bind call, since it reads the streak and flag from the intent;
     * both network requests finish asynchronously, so only the streak text is filled at creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.caldatec.google.R.layout.mkz_activity_sign);
        initView();
        getSignAward();
        getAvdert();

        // Uses the intent value directly, without the +1 shift setData applies for an unsigned
        // user.
        bindContinuityData(continuityCount);

    }

    private void initView() {
        continuityCount = getIntent().getIntExtra(CONTINUITYCOUNT, 0);
        isSign = getIntent().getBooleanExtra("isSign", false);

        // Toolbar back returns RESULT_OK with an empty intent, the same result as the hardware
        // back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        title = findViewById(com.caldatec.google.R.id.web_tv_title);
        title.setText(getText(com.midafen.novel.R.string.mkz_sign_title));
        rule = findViewById(com.caldatec.google.R.id.tv_rule);
        rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // Picks one of two help pages depending on StringUtils.isZhHant(), then opens it
                // in WebViewActivity with the rule title.
                if (StringUtils.isZhHant()) {
                    url = "https://m.comic-help.example/help/10051.html";
                } else {
                    url = "https://m.comic-help.example/help/10050.html";
                }
                Intent intentWeb = WebViewActivity.genIntent(url, getString(com.midafen.novel.R.string.mkz_sign_rule));
                startActivity(intentWeb);
            }
        });
        tvSignDays = findViewById(com.caldatec.google.R.id.tv_continuity);
        tvAwardToday = findViewById(com.caldatec.google.R.id.tv_award_today);
        viewAward01 = findViewById(com.caldatec.google.R.id.ll_award_01);
        viewAward02 = findViewById(com.caldatec.google.R.id.ll_award_02);
        ivBox = findViewById(com.caldatec.google.R.id.iv_box);
        tvObtainBoxDesc = findViewById(com.caldatec.google.R.id.tv_obtain_box_desc);
        viewAwardBox = findViewById(com.caldatec.google.R.id.ll_award_box);
        llAwardBox = findViewById(com.caldatec.google.R.id.iv_box_selected_img);
        tvBoxtitle = findViewById(com.caldatec.google.R.id.tv_box_title);
        tvBoxDesc = findViewById(com.caldatec.google.R.id.tv_box_desc);
        ivAdvert = findViewById(com.caldatec.google.R.id.iv_advert);
        ivAdvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to a fixed link when no banner has loaded or the banner had no link.
                if (TextUtils.isEmpty(mButtomLinkUrl)) {
                    mButtomLinkUrl = "https://m.comic-shop.example/shop/integral/#/lottery";
                }
                RoterUtils.startActivity(mButtomLinkUrl);
            }
        });

    }


    private void bindContinuityData(int continuityCount) {
        //已连续签到天数
        SpannableString spannableString = new SpannableString(getString(com.midafen.novel.R.string.mkz_sign_continuityCount, continuityCount + ""));
        // The formatted text is enlarged to 30dp and recoloured from index 6 up to, but excluding,
        // its last character; for a 10-character result that is indices 6 to 8.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#fff56d"));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(30, true);
        spannableString.setSpan(sizeSpan, 6, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, 6, spannableString.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvSignDays.setText(spannableString);
    }


    /**
     * Past day seven the box entry (index 7) supplies today's text; otherwise each entry whose day
     * equals the count is passed to todayAward, so with a count of 0 nothing matches and the text
     * keeps its layout value, and with duplicate days the last match wins.
     */
    private void bindTodayData(List<SignAwardListBean> listData, int continuityCount) {

        if (continuityCount > 7) {
            todayAward(listData.get(7));
        } else {
            for (SignAwardListBean awardBean : listData) {
                if (awardBean.getContinuity_count() == continuityCount) {
                    todayAward(awardBean);
                }
            }
        }


    }

    /**
     * Binds the lucky-box panel and sets the two today lists; called with the shifted day for an
     * unsigned user, so the auto dialogs preview the award that signing would grant.
     */
    private void bindBoxData(List<SignAwardListBean> listData, int continuityCount) {
        // A streak above seven shows the box as opened and claimed; its click replays index 7's
        // award, choosing the video list only if the user is signed and day 8 is in the motivate
        // record.
        if (continuityCount > 7) {
            tvObtainBoxDesc.setText(String.format(getResources().getString(com.midafen.novel.R.string.mkz_sign_tip6), "" + continuityCount));
            viewAwardBox.setBackgroundDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_bg_rectangle_ff3b3b_fff1e9));
            llAwardBox.setVisibility(View.VISIBLE);
            //已领取
            tvBoxtitle.setText(getResources().getString(com.midafen.novel.R.string.mkz_sign_lucky_box2));
            tvBoxDesc.setText(getResources().getString(com.midafen.novel.R.string.mkz_sign_lucky_box_open2));
            viewAwardBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards the click against a list that is not the full eight entries.
                    if (CollectionUtils.isNotEmpty(listData) && listData.size() == 8) {
                        if (isSign) {
                            if (isMotivate(listData.get(7).getContinuity_count())) {
                                MkzDialogUtils.showAwardDialog(MyActivityManager.getInstance().getCurrentActivity(),
                                        SignActivity.this,
                                        listData.get(7).getAward_motivate(),
                                        1, true);

                            }else {
                                MkzDialogUtils.showAwardDialog(MyActivityManager.getInstance().getCurrentActivity(),
                                        SignActivity.this,
                                        listData.get(7).getAward(),
                                        1, true);
                            }
                        } else {
                            MkzDialogUtils.showAwardDialog(MyActivityManager.getInstance().getCurrentActivity(),
                                    SignActivity.this,
                                    listData.get(7).getAward(),
                                    1, false);
                        }


                    }
                }
            });
        } else {
            // Seven or fewer days resets the box to its closed look; the empty listener replaces
            // any click set by an earlier bind.
            viewAwardBox.setBackgroundDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_bg_rectangle_fff1e9));
            tvObtainBoxDesc.setText(getResources().getString(com.midafen.novel.R.string.mkz_sign_tip4));
            llAwardBox.setVisibility(View.GONE);
            tvBoxtitle.setText(getResources().getString(com.midafen.novel.R.string.mkz_sign_lucky_box));
            tvBoxDesc.setText(getResources().getString(com.midafen.novel.R.string.mkz_sign_lucky_box_open));
            viewAwardBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // The int passed to showAwardDialog is 3 for the box, 2 when a day has more than one award
        // and 1 otherwise; the trailing flag mirrors isSign.
        if (continuityCount > 7) {
            todayAwardBeans = listData.get(7).getAward();
            todayMotivateAwardBeans = listData.get(7).getAward_motivate();
            ivBox.setImageDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_ic_qd_bx9));//最终状态
            if (!isSign) {
                MkzDialogUtils.showAwardDialog(
                        MyActivityManager.getInstance().getCurrentActivity(),
                        this,
                        listData.get(7).getAward(),
                        3,
                        false);
            }
        } else {
            // A fresh animation is loaded and started on every bind in this branch; the isRunning
            // check skips start if it already runs.
            frameAnim = (AnimationDrawable) getResources().getDrawable(com.caldatec.google.R.drawable.mkz_award_animation_box);
            ivBox.setBackgroundDrawable(frameAnim);
            if (frameAnim != null && !frameAnim.isRunning()) {
                frameAnim.start();
            }
            // Only the entry whose day equals the bound count updates the today lists, so a count
            // matching no entry leaves them as they were.
            for (SignAwardListBean awardBean : listData) {
                if (awardBean.getContinuity_count() == continuityCount) {
                    if (awardBean.getAward().size() > 1) {
                        todayAwardBeans = awardBean.getAward();
                        todayMotivateAwardBeans = awardBean.getAward_motivate();
                        if (!isSign) {
                            MkzDialogUtils.showAwardDialog(
                                    MyActivityManager.getInstance().getCurrentActivity(),
                                    this,
                                    awardBean.getAward(),
                                    2,
                                    false);

                        }

                    } else {
                        todayAwardBeans = awardBean.getAward();
                        todayMotivateAwardBeans = awardBean.getAward_motivate();
                        if (!isSign) {
                            MkzDialogUtils.showAwardDialog(
                                    MyActivityManager.getInstance().getCurrentActivity(),
                                    this,
                                    awardBean.getAward(),
                                    1,
                                    false);
                        }

                    }
                }
            }
        }
    }

    /**
     * Rebuilds the grid from scratch on each call, so clearing both rows first keeps repeat binds
     * from stacking cells.
     */
    private void bindAwardData(final List<SignAwardListBean> listData, int continuityCount) {
        viewAward01.removeAllViews();
        viewAward02.removeAllViews();
        for (int i = 0; i < listData.size(); i++) {
            // Inflating with a null parent drops the layout's root params, so the 70dp-wide,
            // full-height params are set by hand right after.
            View view = LayoutInflater.from(this).inflate(com.caldatec.google.R.layout.mkz_layout_sign, null);
            final View awardView = view.findViewById(com.caldatec.google.R.id.awardView);//单日奖励区域
            TextView tvDay = view.findViewById(com.caldatec.google.R.id.tv_day);//对应天数显示
            ImageView ivUnSelected = view.findViewById(com.caldatec.google.R.id.iv_award_img);//未选中奖励图片
            View viewSelected = view.findViewById(com.caldatec.google.R.id.fl_selected);//选中时跟未选中都有
            ImageView ivSelected = view.findViewById(com.caldatec.google.R.id.iv_award_img_selected);//选中时奖励图片
            ImageView ivSelectedImg = view.findViewById(com.caldatec.google.R.id.iv_award_selected_img);//选中时右下角图标类型
            ImageView ivYl = view.findViewById(com.caldatec.google.R.id.iv_award_yl);//已领取图标
            View ivAwardCover = view.findViewById(com.caldatec.google.R.id.iv_award_cover);//遮罩层
            TextView tvCount = view.findViewById(com.caldatec.google.R.id.tv_count);//奖励数值数值
            view.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dip2px(70f), ViewGroup.LayoutParams.MATCH_PARENT));

            final SignAwardListBean signAwardListBean = listData.get(i);
            // A day recorded as video-signed shows its video award list instead of the plain one.
            List<SignAwardListBean.AwardBean> award = isMotivate(signAwardListBean.getContinuity_count()) ? listData.get(i).getAward_motivate() : listData.get(i).getAward();
            tvDay.setText(signAwardListBean.getContinuity_count() + "天");
            //设置类型
            if (award.size() > 1) {
                //福袋类型图标
                ivUnSelected.setImageDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_ic_qd_fd));
                ivSelected.setImageDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_ic_qd_fd));
                //多个奖励,统一按福袋类型去设置
                tvCount.setText("1" + getText(com.midafen.novel.R.string.mkz_sign_award_unit_ge) + getText(com.midafen.novel.R.string.mkz_sign_award_fd));
            } else {
                // Expects a single-award list to hold one element; an unlisted type keeps the
                // layout's default image and leaves the count text unset.
                int award_type = award.get(0).getType();
                switch (award_type) {
                    case 1:
                        ivUnSelected.setBackgroundDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_ic_qd_ydq));
                        ivSelected.setBackgroundDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_ic_qd_ydq));
                        //vip
                        tvCount.setText(awardCount(award.get(0)));
                        break;
                    case 3:
                         ivUnSelected.setBackgroundDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_ic_qd_jf));
                        ivSelected.setBackgroundDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_ic_qd_jf));
                        tvCount.setText(awardCount(award.get(0)));
                        break;
                    case 2:
                        ivUnSelected.setBackgroundDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_ic_qd_ydq));
                        ivSelected.setBackgroundDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_ic_qd_ydq));
                        tvCount.setText(awardCount(award.get(0)));
                        break;
                    case 4:
                        ivUnSelected.setBackgroundDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_ic_qd_xmq));
                        ivSelected.setBackgroundDrawable(getResources().getDrawable(com.caldatec.google.R.drawable.mkz_ic_qd_xmq));
                        tvCount.setText(awardCount(award.get(0)));
                        break;

                }
            }

            //设置可领取状态
            if (signAwardListBean.getContinuity_count() == continuityCount) {//当天 显示选中框
                // Only today's cell is clickable; it reopens that day's award, using the video
                // list only when signed and the day is in the motivate record.
                awardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSign) {
                            if (isMotivate(signAwardListBean.getContinuity_count())) {
                                MkzDialogUtils.showAwardDialog(MyActivityManager.getInstance().getCurrentActivity(),
                                        SignActivity.this,
                                        signAwardListBean.getAward_motivate(),
                                        1, true);

                            }else {
                              MkzDialogUtils.showAwardDialog(MyActivityManager.getInstance().getCurrentActivity(),
                                        SignActivity.this,
                                        signAwardListBean.getAward(),
                                        1, true);

                            }

                        } else {
                            MkzDialogUtils.showAwardDialog(MyActivityManager.getInstance().getCurrentActivity(),
                                    SignActivity.this,
                                    signAwardListBean.getAward(),
                                    1, false);
                        }

                    }
                });
                tvCount.setTextColor(getResources().getColor(com.velneren.R.color.mkz_black1));
                tvDay.setTextColor(getResources().getColor(com.caldatec.google.R.color.mkz_color_666666));
                viewSelected.setVisibility(View.VISIBLE);
                ivUnSelected.setVisibility(View.GONE);
                ivYl.setVisibility(View.GONE);
                ivAwardCover.setVisibility(View.GONE);
            } else if (signAwardListBean.getContinuity_count() < continuityCount) {//已过天数 显示已领取
                awardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                tvDay.setTextColor(getResources().getColor(com.velneren.R.color.mkz_color_999999));
                tvCount.setTextColor(getResources().getColor(com.velneren.R.color.mkz_color_999999));
                viewSelected.setVisibility(View.GONE);
                ivUnSelected.setVisibility(View.VISIBLE);
                ivYl.setVisibility(View.VISIBLE);
                ivAwardCover.setVisibility(View.GONE);

            } else {
                //不可选状态
                awardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                tvDay.setTextColor(getResources().getColor(com.velneren.R.color.mkz_color_999999));
                tvCount.setTextColor(getResources().getColor(com.velneren.R.color.mkz_color_999999));
                viewSelected.setVisibility(View.GONE);
                ivUnSelected.setVisibility(View.VISIBLE);
                ivYl.setVisibility(View.GONE);
                ivAwardCover.setVisibility(View.VISIBLE);
            }
            // Cells 0 to 3 go in the first row and the rest in the second, so seven entries split
            // four and three.
            if (i < 4) {
                viewAward01.addView(view);
            } else {
                viewAward02.addView(view);

            }

        }
    }

    /**
     * Fetches the award list on an IO thread and binds it on the main thread; onError does
     * nothing, so on failure the grid and today text stay unbound.
     */
    private void getSignAward() {
        MkzRetrofit.getInstance(this)
                .getSignAwardList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Observer<List<SignAwardListBean>>() {
                   @Override
                   public void onCompleted() {

                   }

                   @Override
                   public void onError(Throwable e) {

                   }

                   @Override
                   public void onNext(List<SignAwardListBean> signAwardListBeans) {
                       SignActivity.this.setData(signAwardListBeans);
                   }
               });
    }

    /**
     * Loads the banner shown below the grid; an empty list or a failed request hides it.
     */
    private void getAvdert() {

        MkzRetrofit.getInstance(this).getFundAdvert()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSuscribe<List<Advert>>() {
                    @Override
                    public void onSuccess(List<Advert> advertList) {
                        // Skips binding if the view is gone by the time the response arrives.
                        if (ivAdvert == null) {
                            return;
                        }

                        if (CollectionUtils.isNotEmpty(advertList)) {
                            // Banner height keeps a 345:56 ratio to a width of screen width minus
                            // 30dp; a 1050px width gives 1050 * 56 / 345 = 170px after integer
                            // division.
                            int width = BaseConfig.width - DisplayUtils.dip2px(getApplicationContext(), 30.0F);
                            int height = width * 56 / 345;
                            Advert advert = advertList.get(0);
                            mButtomLinkUrl = advert.getLink();
                            ImageQualityUtil.loadImage(getApplicationContext(), advert.getImageUrl(), com.velneren.R.color.mkz_gray1, ivAdvert, width, height, false, "!banner-600-x");

                        } else {
                            if (ivAdvert != null) {
                                ivAdvert.setVisibility(View.GONE);
                            }

                        }

                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (ivAdvert != null) {
                            ivAdvert.setVisibility(View.GONE);

                        }

                    }
                });

    }

    /**
     * Accepts only an eight-entry list: seven cells go to the grid and the full list to the box,
     * which reads index 7.
     */
    private void setData(List<SignAwardListBean> signAwardListBeans) {

        if (!CollectionUtils.isNotEmpty(signAwardListBeans) || signAwardListBeans.size() != 8) return;
        this.signAwardListBeans = signAwardListBeans;
        // Signed users see today's cell as the current streak; unsigned users see the next day
        // highlighted, e.g. a streak of 2 highlights day 3.
        if (isSign) {
            bindAwardData(signAwardListBeans.subList(0, 7), continuityCount);
            bindBoxData(signAwardListBeans, continuityCount);
        } else {
            bindAwardData(signAwardListBeans.subList(0, 7), continuityCount + 1);
            bindBoxData(signAwardListBeans, continuityCount + 1);
        }
        // Unlike the grid and box, today's text always uses the unshifted count.
        bindTodayData(signAwardListBeans, continuityCount);


    }

    /**
     * The video list is chosen by the activity's continuityCount (days past the seventh looked up
     * as 8, as they are stored), not by the entry's own day.
     */
    private void todayAward(SignAwardListBean awardBean) {
        // Indexing with 8 matches the day number saveMotivateRecord stores once the streak passes
        // seven.
        List<SignAwardListBean.AwardBean> award = isMotivate(continuityCount > 7 ? 8 : continuityCount) ? awardBean.getAward_motivate() : awardBean.getAward();
        if (CollectionUtils.isNotEmpty(award)) {
            // An empty list leaves the previous text. Several awards are joined with " + ", then
            // the last two characters are cut; awards "10A" and "1B" build "10A + 1B + " and show
            // "10A + 1B ".
            if (award.size() > 1) {
                String number = "";
                for (SignAwardListBean.AwardBean number_sign : award) {
                    number += (awardCount(number_sign) + " + ");
                }

                tvAwardToday.setText(getText(com.midafen.novel.R.string.mkz_sign_obtain) + number.substring(0, number.length() - 2));

            } else {
                tvAwardToday.setText(getText(com.midafen.novel.R.string.mkz_sign_obtain) + " " + awardCount(award.get(0)));
            }
        }
    }

    /**
     * 奖励类型显示
     */
    public String awardCount(SignAwardListBean.AwardBean awardBean) {

        // Builds the number first, then appends a day, month or year unit from num_type.
        String numberType = "";

        numberType += awardBean.getNum();
        //天 月 年类型
        switch (awardBean.getNum_type()) {
            case 1:
                numberType += getText(com.midafen.novel.R.string.mkz_day);
                break;
            case 2:
                numberType += getText(com.midafen.novel.R.string.mkz_month);
                break;
            case 3:
                numberType += getText(com.midafen.novel.R.string.mkz_year);
                break;
        }
        //奖励类型 vip 阅读券 积分 限免券
        switch (awardBean.getType()) {
            case 1:
                numberType += "vip";
                break;
            case 3:
                numberType = "" + awardBean.getNum() + getText(com.midafen.novel.R.string.mkz_integral);
                break;
            case 2:
                numberType = "" + awardBean.getNum() + getText(com.midafen.novel.R.string.mkz_sign_award_unit_zhang) + getText(com.velneren.R.string.mkz_ticket_type_read);
                break;
            case 4:
                numberType = "" + awardBean.getNum() + getText(com.midafen.novel.R.string.mkz_sign_award_unit_zhang) + getText(com.midafen.novel.R.string.mkz_ticket_type_limit);
                break;
        }
        return numberType;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the box animation and drops the reference so it does not keep running once the
        // screen is destroyed.
        super.onDestroy();
        if (frameAnim != null) {
            frameAnim.stop();
            frameAnim = null;
        }
    }

    @Override
    public void adPlayFinish(int conut, ChapterPage pageInfo) {
        MkzRetrofit.getInstance(this)
                .addSign(UserManager.getInstance().getUid(), UserManager.getInstance().getSign(), "2")
                .compose(this.<BaseResult>avoidStateLoss())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures with a message are shown as a toast; state is left unchanged,
                        // so the user stays unsigned.
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            MkzDialogUtils.showToast(getApplicationContext(), e.getMessage(), false);
                        }
                    }

                    @Override
                    public void onNext(BaseResult baseBean) {
                        // The dialog runs one second later, after updateSignStatus below has
                        // reassigned the today lists for the new streak, so it shows the video
                        // award of the day just signed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (todayMotivateAwardBeans.size() > 1) {
                                    MkzDialogUtils.showAwardDialog(
                                            MyActivityManager.getInstance().getCurrentActivity(),
                                            SignActivity.this,
                                            todayMotivateAwardBeans,
                                            2,
                                            true);
                                } else {
                                    MkzDialogUtils.showAwardDialog(
                                            MyActivityManager.getInstance().getCurrentActivity(),
                                            SignActivity.this,
                                            todayMotivateAwardBeans,
                                            1,
                                            true);
                                }
                            }

                        }, 1000);
                        // The record must be written before updateSignStatus so the rebind finds
                        // this day via isMotivate; the day is capped at 8, so a streak of 7 or
                        // more records 8.
                        saveMotivateRecord(continuityCount + 1 > 8 ? 8 : continuityCount + 1);
                        // isSign is set before the rebind so bindBoxData skips its unsigned auto
                        // dialogs.
                        isSign = true;
                        updateSignStatus();
                        UserManager.getInstance().updateSignStatus();

                    }
                });

    }

    /**
     * Increments first, then rebinds all panels with the new streak unshifted, since the user is
     * now signed; a streak entered as 2 unsigned becomes 3, keeping day 3 highlighted.
     */
    private void updateSignStatus() {
        //更新签到界面，签到状态
        continuityCount++;
        bindAwardData(signAwardListBeans.subList(0, 7), continuityCount);
        bindTodayData(signAwardListBeans, continuityCount);

        bindContinuityData(continuityCount);
        bindBoxData(signAwardListBeans, continuityCount);
    }

    /**
     * 签到成功后 保存激励视频奖励记录 --可用number标识
     */
    private void saveMotivateRecord(int number) {
        // Appends the day number to the user's existing record, so saving 3 then 5 gives "35"; the
        // record is stored under the user's uid as key.
        String motivateRecord = getMotivateRecord() + number;
        SharedPreferences.Editor editor = SharedPreferencesUtils.getSharedPreferences(SignActivity.this).edit();
        editor.putString(UserManager.getInstance().getUid(), motivateRecord);
        editor.apply();

    }

    /**
     * @return 获取激励视频记录
     */
    private String getMotivateRecord() {

        SharedPreferences sharedPreferences = SharedPreferencesUtils.getSharedPreferences(SignActivity.this);
        // A user with no saved record gets an empty string.
        return sharedPreferences.getString(UserManager.getInstance().getUid(), "");
    }

    /**
     * @param key 可用number标识；用key去判断当前天数对应的奖励就是可以激励视频
     */
    private boolean isMotivate(int key) {
        // Membership is a substring search of the record, so with "35" saved key 5 returns true
        // and key 4 returns false.
        if (StringUtils.isEmpty(getMotivateRecord())){
            return false;
        }
        return getMotivateRecord().indexOf(key + "")==-1?false:true;

    }


    /**
     * Plain sign-in with type "1"; on success it shows a toast and runs the same state update as
     * the video path, but records no motivate day.
     */
    public void addSign() {
        MkzRetrofit.getInstance(this)
                .addSign(UserManager.getInstance().getUid(), UserManager.getInstance().getSign(), "1")
                .compose(this.<BaseResult>avoidStateLoss())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            MkzDialogUtils.showToast(getApplicationContext(), e.getMessage(), false);
                        }
                    }

                    @Override
                    public void onNext(BaseResult baseBean) {
                        MkzDialogUtils.showToast(getApplicationContext(), SignActivity.this.getResources().getString(com.midafen.novel.R.string.mkz_sign_success), false);
                        isSign = true;
                        updateSignStatus();
                        UserManager.getInstance().updateSignStatus();

                    }
                });

    }
    /**
     * ReadAdView requires both dialog hooks; this screen shows nothing for them.
     */
    @Override
    public void showDialog() {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    protected int getCustomToolBarLayout() {
        return com.caldatec.google.R.layout.mkz_layout_sign_toolbar_content;
    }

}
