/*
 * Shows a full-width popup at the top of an activity's window where the user picks category tabs,
 * an ordering and a search. The constructor stores the caller's tab lists, starting indices,
 * expand flag and order code, then inflates the layout and binds the views; show() displays it.
 * Three seven-column tab grids, three order radio buttons, an expand toggle and the search row
 * report user actions through CategoryPopCallBack. The popup itself keeps only the current order
 * code and handles visibility and bold text, leaving tab selection to the callback.
 */
package com.midafen.google.business.category;

import android.app.Activity;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.midafen.google.bean.CategoryTabBean;
import com.midafen.google.business.category.adapter.ThemeAdapter;
import com.caldatec.google.R;
import com.solmetec.library.base.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectPopupWindow extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Fixed text shown in the search row and passed to searchSelect; nothing reassigns it, so
     * every search click sends this same text.
     */
    private final String searchStr = "斗破苍穹";

    private List<CategoryTabBean> themeTabList = new ArrayList<>();
    private List<CategoryTabBean> finishTabList = new ArrayList<>();
    private List<CategoryTabBean> priceTabList = new ArrayList<>();
    private List<String> searchList = new ArrayList<>();
    //Radio Group
    private String orderType = "3";

    private int statusBarHeight;
    //搜索
    private LinearLayout searchLl;
    private TextView searchTv;
    private ImageView searchIv1;
    //Theme
    private ThemeAdapter themeAdapter, finishAdapter, priceAdapter;
    private RecyclerView themeRv;
    private RecyclerView finishRv;
    private RecyclerView priceRv;

    //展开
    private LinearLayout expandLl;
    private ToggleButton expandTgBtn;

    private boolean isPortrait;
    private View bottomView;
    /**
     * Starting highlighted positions for the three grids, applied once through setSelectionIndex
     * when the adapters are built.
     */
    private int selectThemeIndex = 0;
    private int selectFinishIndex = 0;
    private int selectPriceIndex = 0;
    private LinearLayout headerLayout;
    //popwin默认展开状态
    private boolean expand;
    private RadioGroup rgAll;
    private RadioButton rbRecommend;
    private RadioButton rbHot;
    private RadioButton rbNew;


    /**
     * Receives every user action; onClick and onCheckedChanged check it for null, but the grid
     * click listeners call it directly, so it must be non-null whenever tabs can be tapped.
     */
    CategoryPopCallBack categoryPopCallBack;
    private Activity context;

    /**
     * Callers pass the order code as "1" for hot, "2" for new, or any other value for recommend;
     * all arguments are stored before initPopupWindow runs because initData reads them while
     * binding views.
     */
    public CategorySelectPopupWindow(Activity context, List<CategoryTabBean> themeTabList, int selectThemeIndex,
                                     List<CategoryTabBean> finishTabList, int selectFinishIndex,
                                     List<CategoryTabBean> priceTabList, int selectPriceIndex, boolean expand,
                                     String orderType, List<String> searchList, CategoryPopCallBack categoryPopCallBack) {
        this.context = context;
        this.themeTabList = themeTabList;
        this.finishTabList = finishTabList;
        this.priceTabList = priceTabList;
        this.selectThemeIndex = selectThemeIndex;
        this.selectFinishIndex = selectFinishIndex;
        this.selectPriceIndex = selectPriceIndex;
        this.expand = expand;
        this.orderType = orderType;
        this.searchList = searchList;
        this.categoryPopCallBack = categoryPopCallBack;

        initPopupWindow(context);
    }

    private void initPopupWindow(Activity context) {
        // Inflated with a null parent because the popup window becomes the container; views are
        // bound before setContentView hands the tree to the window.
        View view = LayoutInflater.from(context).inflate(R.layout.mkz_layout_category_top, null);
        initData(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);  //能否获取焦点
        setOutsideTouchable(true);//能否可触摸
        setAnimationStyle(com.midafen.novel.R.style.mkz_ani_top); //popwin动画
    }

    private void initData(View view) {
        headerLayout = view.findViewById(com.midafen.xmtj.book.R.id.content_layout);

        expandTgBtn = view.findViewById(R.id.expand_radiobutton);
        // The saved state is applied before the listener is attached, so opening the popup never
        // fires expandSelect; the panel visibility is then set by hand to match the toggle.
        expandTgBtn.setChecked(expand);
        expandTgBtn.setOnCheckedChangeListener(this);
        expandLl = view.findViewById(R.id.expand_ll);
        //根据是否选中 显示隐藏隐藏
        expandLl.setVisibility(expandTgBtn.isChecked() ? View.VISIBLE : View.GONE);

        //Radio Group
        rgAll = view.findViewById(R.id.rg_hot_new);
        rbRecommend = view.findViewById(R.id.rb_recommend);
        rbHot = view.findViewById(R.id.rb_hot);
        rbNew = view.findViewById(R.id.rb_new);
        // Maps the incoming code to a checked button: "1" checks hot, "2" checks new, and anything
        // else, including null since TextUtils.equals treats it as unequal, checks recommend.
        // Listeners are attached afterwards, so this initial check sends no orderSelect.
        if (TextUtils.equals(orderType, "1")) {
            rbHot.setChecked(true);
            updateRbUI(rbHot, true);
        } else if (TextUtils.equals(orderType, "2")) {
            rbNew.setChecked(true);
            updateRbUI(rbNew, true);
        } else {
            rbRecommend.setChecked(true);
            updateRbUI(rbRecommend, true);
        }
        rbRecommend.setOnCheckedChangeListener(this);
        rbHot.setOnCheckedChangeListener(this);
        rbNew.setOnCheckedChangeListener(this);

        //搜索
        searchLl = view.findViewById(R.id.search_ll);
        searchLl.setOnClickListener(this);
        searchIv1 = view.findViewById(R.id.search_iv1);
        searchIv1.setOnClickListener(this);
        searchTv = view.findViewById(R.id.search_tv);
        searchTv.setOnClickListener(this);


        // The search row shows the fixed text, and the marquee view is hidden only when the layout
        // contains one, so the lookup is guarded against a missing view.
        searchTv.setText(searchStr);
        searchTv.setVisibility(View.VISIBLE);
        if (view.findViewById(R.id.simpleMarqueeView) != null) {
            view.findViewById(R.id.simpleMarqueeView).setVisibility(View.GONE);
        }

        themeRv = view.findViewById(R.id.theme_rv);
        finishRv = view.findViewById(R.id.finish_rv);
        priceRv = view.findViewById(R.id.fee_rv);

        themeRv.setNestedScrollingEnabled(false);
        // Seven spans in vertical orientation: a list of 10 tabs fills one row of seven and wraps
        // three onto a second row. Nested scrolling is turned off on each grid so they move with
        // the popup content instead of scrolling on their own.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
        themeRv.setLayoutManager(layoutManager);

        StaggeredGridLayoutManager layoutManager2 = new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
        finishRv.setNestedScrollingEnabled(false);
        finishRv.setLayoutManager(layoutManager2);

        StaggeredGridLayoutManager layoutManager3 = new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL);
        priceRv.setNestedScrollingEnabled(false);
        priceRv.setLayoutManager(layoutManager3);

        themeAdapter = new ThemeAdapter(themeTabList, context, true);
        themeAdapter.setSelectionIndex(selectThemeIndex);
        // Each grid reports a fixed section number, 0 here, 1 for the second grid and 2 for the
        // third, matching the pos codes in the callback; the adapter is passed along so the
        // receiver can move its highlight.
        themeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CategoryTabBean>() {
            @Override
            public void clickItem(CategoryTabBean data, int position) {
                //返回第几个tab
                categoryPopCallBack.themeSelect(themeAdapter, 0, position, data);

            }
        });
        themeRv.setAdapter(themeAdapter);

        finishAdapter = new ThemeAdapter(finishTabList, context, false);
        finishAdapter.setSelectionIndex(selectFinishIndex);
        finishAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CategoryTabBean>() {
            @Override
            public void clickItem(CategoryTabBean data, int position) {
                //返回第几个tab
                categoryPopCallBack.themeSelect(finishAdapter, 1, position, data);


            }
        });
        finishRv.setAdapter(finishAdapter);

        priceAdapter = new ThemeAdapter(priceTabList, context, false);
        priceAdapter.setSelectionIndex(selectPriceIndex);
        priceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CategoryTabBean>() {
            @Override
            public void clickItem(CategoryTabBean data, int position) {
                //返回第几个tab
                categoryPopCallBack.themeSelect(priceAdapter, 2, position, data);

            }
        });
        priceRv.setAdapter(priceAdapter);

        bottomView = view.findViewById(R.id.bottom_view);
        bottomView.setVisibility(View.VISIBLE);
    }

    public void show() {
        // Anchors to the activity's decor view with top gravity and zero offsets, so the popup
        // spans the width from the top edge; the activity window must already have a token when
        // this is called.
        showAtLocation(context.getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }


    @Override
    public void onClick(View v) {
        // Every search view leads to goSearch, which hands the text to the callback and then
        // dismisses.
        switch (v.getId()) {
            //搜索 选中条目
            case R.id.search_iv:
            case R.id.search_iv1:
            case R.id.search_tv:
                goSearch();
                break;
            case R.id.search_ll:
                goSearch();
                break;
        }
    }

    private void goSearch() {

        // When no callback is set, neither branch dismisses, so the popup stays open after a
        // search click.
        if (!TextUtils.isEmpty(searchStr)) {
            if (categoryPopCallBack != null) {
                categoryPopCallBack.searchSelect(searchStr);
                dismiss();
            }
        } else {
            if (categoryPopCallBack != null) {
                categoryPopCallBack.searchSelect("");
                dismiss();
            }
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.expand_radiobutton:
                // Shows or hides the extra rows and swaps the toggle's end drawable between two
                // images depending on state, then reports the new state so the caller can reopen
                // the popup with the same expand flag.
                expandLl.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                expandTgBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, isChecked ? R.drawable.mkz_ic_fl_sq : R.drawable.mkz_ic_fl_zk, 0);
                if (categoryPopCallBack != null) {
                    categoryPopCallBack.expandSelect(isChecked);
                }
                break;
            case R.id.rb_recommend:
                // Each order button un-bolds on an unchecked event and bolds on a checked one;
                // only the checked event updates orderType and calls orderSelect, so moving from
                // one button to another reports a single change.
                updateRbUI(rbRecommend, isChecked);
                if (isChecked) {
                    orderType = "3";
                    if (categoryPopCallBack != null) {
                        categoryPopCallBack.orderSelect(orderType);
                    }
                }
                break;
            case R.id.rb_hot:
                updateRbUI(rbHot, isChecked);
                if (isChecked) {
                    orderType = "1";
                    if (categoryPopCallBack != null) {
                        categoryPopCallBack.orderSelect(orderType);
                    }
                }
                break;
            case R.id.rb_new:
                updateRbUI(rbNew, isChecked);
                if (isChecked) {
                    orderType = "2";
                    if (categoryPopCallBack != null) {
                        categoryPopCallBack.orderSelect(orderType);
                    }
                }
                break;
        }
    }

    /**
     * Bolds by turning on fake bold in the button's own paint, changing the drawn weight without
     * swapping the typeface.
     */
    private void updateRbUI(RadioButton rb, boolean isChecked) {
        TextPaint tp = rb.getPaint();
        tp.setFakeBoldText(isChecked);
    }


    /**
     * Implemented by the host to react to popup actions; each method is called from view listeners
     * on the UI thread.
     */
    public interface CategoryPopCallBack {
        /**
         * @param pos         0 (题材) 1 （状态）  2 （价格）
         * @param selectIndex
         * @param data
         */
        void themeSelect(RecyclerView.Adapter adapter, int pos, int selectIndex, CategoryTabBean data);

        /**
         * 展开或折叠
         *
         * @param isExpand
         */
        void expandSelect(boolean isExpand);

        /**
         * @param rgString
         */
        void orderSelect(String rgString);

        /**
         * @param data
         */
        void searchSelect(String data);

    }

}
