/*
 * Shows a bottom dialog with two swipeable pages: the discounts usable for the current price and
 * those that are not. newInstance packs the price, the current selection and both lists into the
 * arguments, and onCreate reads them back; a visitor user gets the dialog dismissed at once.
 * onViewCreated builds the two child fragments in a ViewPager under a SmartTabLayout whose tabs
 * show each list's size. A pick on the usable page is forwarded to Callback. Scrolling bolds the
 * tab of the page in view.
 */
package com.midafen.google.business.user.account;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.midafen.google.bean.DiscountBean;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;
import com.caldatec.google.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.solmetec.library.base.adapter.MkzFragmentPageAdapter;
import com.midafen.google.base.fragment.BaseDialogFragment;
import com.solmetec.library.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 点券弹出dialog
 */

public class DiscountDialogFragment extends BaseDialogFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * key.
     */
    public static final String SELECT_PRICE = "select_price";
    public static final String SELECT_DISCOUNT = "select_discount";
    public static final String ABLE_DISCOUNT_LIST = "able_discount_list";
    public static final String UNABLE_DISCOUNT_LIST = "unable_discount_list";

    private ViewPager viewPager;
    private TextView ableDiscountTV;
    private TextView unableDiscountTV;
    private ImageView closeIv;
    private SmartTabLayout smartTabLayout;
    DiscountUnableFragment discountUnableFragment;
    DiscountAbleFragment discountAbleFragment;
    private List<Fragment> discountFragmentList;
    UserManager userManager;

    private List<DiscountBean> ableDiscountBeanList;
    private List<DiscountBean> unablediscountBeanList;
    private DiscountBean selectedDiscountBean;
    private float price;

    /**
     * The lists are cast to Serializable for the Bundle, so callers must pass Serializable
     * implementations such as ArrayList or the cast throws ClassCastException.
     */
    public static DiscountDialogFragment newInstance(Context context, float money, DiscountBean selectedDiscountBean,
                                                     List<DiscountBean> ableDiscountBeanList,List<DiscountBean> unablediscountBeanList) {
        DiscountDialogFragment dialogFragment = new DiscountDialogFragment();
        Bundle args = new Bundle();
        args.putInt("gravity",Gravity.BOTTOM);
        // The dialog height is 534 dp, converted to pixels with the caller's context.
        args.putInt("height",DisplayUtils.dip2px(context,534));
        args.putInt("width", ViewGroup.LayoutParams.MATCH_PARENT);
        args.putFloat(SELECT_PRICE,money);
        args.putSerializable(SELECT_DISCOUNT,selectedDiscountBean);
        args.putSerializable(ABLE_DISCOUNT_LIST,(Serializable)ableDiscountBeanList);
        args.putSerializable(UNABLE_DISCOUNT_LIST,(Serializable)unablediscountBeanList);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * A callback set here stays in place unless onAttach finds a parent or target fragment that
     * implements Callback, which then replaces it.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private Callback callback;

    /**
     * Receives the bean picked on the usable page, forwarded from initView.
     */
    public interface Callback{
       void selectDiscountCloseDialog(DiscountBean selectedDiscount);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked first, so it wins over a target fragment when both
        // implement Callback.
        if (getParentFragment()instanceof Callback){
            callback = (Callback)getParentFragment();
        }else if (getTargetFragment()instanceof Callback){
            callback = (Callback)getTargetFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the price stays 0 and the lists stay null, and the tab labels then
        // show counts of 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            price = arguments.getFloat(SELECT_PRICE, 0f);
            selectedDiscountBean = (DiscountBean) arguments.getSerializable(SELECT_DISCOUNT);
            ableDiscountBeanList = (List<DiscountBean>) arguments.getSerializable(ABLE_DISCOUNT_LIST);
            unablediscountBeanList = (List<DiscountBean>) arguments.getSerializable(UNABLE_DISCOUNT_LIST);
        }
        userManager = UserManager.getInstance();
        // dismissAllowingStateLoss avoids the exception a normal dismiss would throw if state has
        // already been saved.
        if (userManager.isVisitor()) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mkz_dialog_discount,container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
      closeIv =(ImageView) view.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(this);
        smartTabLayout = view.findViewById(R.id.smart_tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Must run after the views above are found, since initView uses viewPager and
        // smartTabLayout.
        initView();
    }

    private void initView() {
        discountFragmentList = new ArrayList<>();
        // The usable page gets the price, selection and list; its pick is passed to this dialog's
        // callback, with a null check because onDetach clears it.
        discountAbleFragment = DiscountAbleFragment.newInstance(price,selectedDiscountBean,ableDiscountBeanList);
        discountAbleFragment.setCallback(new DiscountAbleFragment.Callback() {
            @Override
            public void selectDiscount(DiscountBean discountBean) {
                if(callback!= null){
                    callback.selectDiscountCloseDialog(discountBean);
                }
            }
        });
        discountUnableFragment = DiscountUnableFragment.newInstance(unablediscountBeanList);
        // Page order fixes the indexes: 0 is usable and 1 unusable, which createTabView and
        // updateTabTextStyle rely on.
        discountFragmentList.add(discountAbleFragment);
        discountFragmentList.add(discountUnableFragment);

        // The child fragment manager makes both pages belong to this dialog rather than to the
        // hosting activity.
        viewPager.setAdapter(new PagerAdapter(getChildFragmentManager(),discountFragmentList));
        viewPager.addOnPageChangeListener(this);

        // Two pages were just added, so this check passes every time here.
        if (CollectionUtils.isNotEmpty(discountFragmentList)){
            smartTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                @Override
                public View createTabView(ViewGroup container, int position,
                                          androidx.viewpager.widget.PagerAdapter adapter) {
                    // Each tab label counts its list, with a null or empty list counting 0; e.g.
                    // three usable and no unusable discounts fill the labels with "3" and "0".
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.mkz_layout_diacount_tab, container, false);
                    TextView tabView = (TextView) view.findViewById(R.id.tab_tv);
                    int availableCount = 0;
                    int lastCount = 0;
                    if (CollectionUtils.isNotEmpty(ableDiscountBeanList)) {
                        availableCount = ableDiscountBeanList.size();
                    }
                    if (CollectionUtils.isNotEmpty(unablediscountBeanList)) {
                        lastCount = unablediscountBeanList.size();
                    }
                    if (position == 0) {
                        // Tab TextViews are kept so updateTabTextStyle can restyle them later;
                        // until tabs are created they stay null.
                        ableDiscountTV = tabView;
                        ableDiscountTV.setText(getString(com.midafen.novel.R.string.mkz_can_use_discount, availableCount + ""));
                    } else if (position == 1) {
                        unableDiscountTV = tabView;
                        unableDiscountTV.setText(getString(com.midafen.novel.R.string.mkz_can_not_use_discount, lastCount + ""));

                    }
                    return view;
                }
            });

            }
        // Links the tabs to the pager and opens on the usable page.
        if (smartTabLayout != null && viewPager != null) {
            smartTabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon has this listener.
        int viewId = v.getId();
        if (viewId == R.id.close_iv) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Serves pages straight from the list it is given; a null or empty list yields a count of 0.
     */
    private class PagerAdapter extends MkzFragmentPageAdapter {

        private List<Fragment> discountFragmentList;

        PagerAdapter(FragmentManager fm,List<Fragment>discountFragmentList) {
            super(fm);
            this.discountFragmentList = discountFragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return discountFragmentList.get(position);
        }

        @Override
        public int getCount() {
            if (CollectionUtils.isNotEmpty(discountFragmentList)) {
                return discountFragmentList.size();
            }
            return 0;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            // 页面不销毁，保留已创建的fragment
        }

    }

    /**
     * Position 0 bolds the usable tab and any other position bolds the unusable one; null checks
     * cover calls before the tabs exist.
     */
    private void updateTabTextStyle(int position) {
        if (position == 0) {
            if (ableDiscountTV != null) {
                ableDiscountTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (unableDiscountTV != null) {
                unableDiscountTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else {
            if (ableDiscountTV != null) {
                ableDiscountTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            if (unableDiscountTV != null) {
                unableDiscountTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
    }

    /**
     * ViewPager reports the leftmost visible page here, so dragging from page 0 toward 1 keeps tab
     * 0 bold until page 1 fully settles, while dragging back from 1 bolds tab 0 at once.
     */
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateTabTextStyle(position);
    }

    @Override public void onPageSelected(int position) {
    }

    @Override public void onPageScrollStateChanged(int state) {

    }


}
