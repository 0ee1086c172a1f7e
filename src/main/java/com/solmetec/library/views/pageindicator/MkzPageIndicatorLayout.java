/*
 * Draws a row of equal-width tabs above a fixed-size coloured bar and keeps both in step with a
 * bound ViewPager, acting as that pager's page change listener. Tabs are added one at a time with
 * addTabView, each getting the next index, and a tab click sets the pager's current item. Scroll
 * callbacks slide the bar with the drag and restyle the tab nearest the offset, while selection
 * callbacks and setCurrentItem animate the bar and restyle the chosen tab. Bar positions rely on
 * tabWidth from the last measure pass, and setViewPager must come before setCurrentItem. Pager
 * events are passed on to an optional listener.
 */
package com.solmetec.library.views.pageindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solmetec.library.R;

public class MkzPageIndicatorLayout extends LinearLayout implements PageIndicator {

    private static final int TYPE_ICON_LEFT = 0x01;

    private static final int TYPE_ICON_RIGHT = 0x02;


    /**
     * Length in milliseconds of the bar's slide to a selected tab.
     */
    private static final int DURATION = 200;

    private OnTabClickListener tabClickListener;

    private ViewPager.OnPageChangeListener mListener;
    private boolean selectTabBold = false;
    private ViewPager mViewPager;

    private int indicatorColor;

    private int indicatorWidth;

    private int indicatorHeight;


    /**
     * Sets which side of the text addTabView puts a tab icon on; any value other than
     * TYPE_ICON_RIGHT puts it on the left.
     */
    private int iconType;

    /**
     * Width in pixels of one tab, recomputed in onMeasure and used for every bar position.
     */
    private int tabWidth;

    /**
     * Holds the last index passed to setCurrentItem; notifyDataSetChanged clamps this value and
     * applies it again.
     */
    private int mSelectedTabIndex;

    // 下标view
    private View indicatorView;

    // tab布局
    private LinearLayout tabLayout;

    // tab text选中状态的文字大小(px)
    private int tabSelectTextSize;

    // tab text默认状态的文字大小(px)
    private int tabTextSize;

    // tab text 变化颜色
    private ColorStateList tabTextColor;

    // tab background 选中状态
    private int tabBackgroundResId;

    /**
     * Both sizes are in pixels and reach existing tabs only at the next restyle by setCurrentItem
     * or onPageScrolled; tabs added later start at the new default size.
     */
    public void setTabTextSize(int defaultTextSize, int selectTextSize) {
        tabTextSize = defaultTextSize;
        tabSelectTextSize = selectTextSize;
    }

    public boolean isSelectTabBold() {
        return selectTabBold;
    }

    /**
     * 设置是否加粗
     */
    public void setSelectTabBold(boolean selectTabBold) {
        this.selectTabBold = selectTabBold;
    }

    /**
     * Reads the pager's current item before changing it, so the tab click listener gets the
     * previously selected position along with the clicked tab. This needs a pager already bound by
     * setViewPager.
     */
    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            int oldSelected = mViewPager.getCurrentItem();
            int newSelected = tabView.getIndex();
            mViewPager.setCurrentItem(newSelected);
            if (tabClickListener != null) {
                tabClickListener.onTabClick(tabView, oldSelected);
            }
        }
    };


    public MkzPageIndicatorLayout(Context context) {
        this(context, null);
    }

    public MkzPageIndicatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MkzPageIndicatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Sizes are read as pixels. With no attributes set, the bar is 80 by 2 px, tab text is 10
        // px and the icon goes on the right.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MkzPageIndicator);
        indicatorColor = typedArray.getColor(R.styleable.MkzPageIndicator_indicator_color, Color.BLUE);
        indicatorHeight = typedArray.getDimensionPixelOffset(R.styleable.MkzPageIndicator_indicator_height, 2);
        indicatorWidth = typedArray.getDimensionPixelOffset(R.styleable.MkzPageIndicator_indicator_width, 80);
        iconType = typedArray.getInt(R.styleable.MkzPageIndicator_icon_type, TYPE_ICON_RIGHT);

        tabTextSize = typedArray.getDimensionPixelSize(R.styleable.MkzPageIndicator_android_textSize, 10);
        tabTextColor = typedArray.getColorStateList(R.styleable.MkzPageIndicator_android_textColor);
        tabBackgroundResId = typedArray.getResourceId(R.styleable.MkzPageIndicator_tab_background, 0);
        tabSelectTextSize = typedArray.getDimensionPixelSize(R.styleable.MkzPageIndicator_tab_selectTextSize, 0);
        selectTabBold = typedArray.getBoolean(R.styleable.MkzPageIndicator_tab_selecttextbold, false);
        // An unset or zero selected size falls back to the default size, so that selection alone
        // changes no text size.
        if (tabSelectTextSize == 0) {
            tabSelectTextSize = tabTextSize;
        }

        typedArray.recycle();

        init();
    }

    private void init() {
        // With zero height and weight 1, the tab row takes all the height left over after the bar.
        setOrientation(LinearLayout.VERTICAL);

        tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        indicatorView = new View(getContext());
        indicatorView.setBackgroundColor(indicatorColor);
        // The bar is placed by its x position alone, and it sits at the left edge until a tab is
        // selected or the pager scrolls.
        addView(indicatorView, new ViewGroup.LayoutParams(indicatorWidth, indicatorHeight));
    }


    public void addTabView(String tabName) {

        TabView tabView = new TabView(getContext());
        // The new tab's index is the number of tabs already present, so tabs map to pager pages in
        // the order they are added.
        tabView.index = tabLayout.getChildCount();
        tabView.setBackgroundResource(tabBackgroundResId);
        tabView.setOnClickListener(mTabClickListener);

        TextView textView = new TextView(getContext());
        if (tabTextColor != null) {
            textView.setTextColor(tabTextColor);

        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        textView.setText(tabName);
        textView.setGravity(Gravity.CENTER);
        tabView.addView(textView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tabView.textView = textView;
        // Zero width with weight 1 gives every tab the same share of the row.
        tabLayout.addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void addTabView(String tabName, int tabIcon, int paddingX) {

        TabView tabView = new TabView(getContext());
        tabView.index = tabLayout.getChildCount();
        tabView.setBackgroundResource(tabBackgroundResId);
        tabView.setOnClickListener(mTabClickListener);

        TextView textView = new TextView(getContext());
        if (tabTextColor != null) {
            textView.setTextColor(tabTextColor);

        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        textView.setText(tabName);
        textView.setGravity(Gravity.CENTER);


        // The icon is a resource id drawn at its own size beside the text, with paddingX pixels
        // between the icon and the text.
        if (iconType == TYPE_ICON_RIGHT) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, tabIcon, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(tabIcon, 0, 0, 0);
        }

        textView.setCompoundDrawablePadding(paddingX);

        tabView.addView(textView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tabView.textView = textView;
        tabLayout.addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tabLayout.getChildCount() > 0) {
            // For example, 1080 px across 4 tabs gives 270, and any remainder of the integer
            // division is dropped. With no tabs, the previous width is kept.
            tabWidth = getMeasuredWidth() / tabLayout.getChildCount();
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager returns early, so this view is not registered twice as its
        // listener.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // If we already have a ViewPager, unregister ourselves as it's listener
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Stores the index and moves the pager, then marks only the tab at that index selected,
        // with the selected size and optional bold. Every other tab gets the default size and no
        // bold, and an index with no tab leaves all tabs unselected.
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        final int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TabView child = (TabView) tabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(item);
                child.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, tabSelectTextSize);
                child.getTextView().getPaint().setFakeBoldText(selectTabBold);
            } else {
                child.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                child.getTextView().getPaint().setFakeBoldText(false);
            }
        }
    }

    private void animateToTab(final int position) {
        // Centres the bar under the tab: with tabWidth 270, indicatorWidth 80 and position 2 this
        // gives 540 + 95 = 635 px.
        final int destination = tabWidth * position + (tabWidth - indicatorWidth) / 2;
        indicatorView.animate().x(destination).setDuration(DURATION);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        // Needs a bound pager that has an adapter.
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
        }
        // A selection past the new page count moves to the last page, so index 5 with 3 pages
        // becomes 2.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    public LinearLayout getTabLayout() {
        return tabLayout;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Follows the drag: i 1, v 0.25, tabWidth 270, indicatorWidth 80 gives 270 + 95 + 67.5 =
        // 432.5. A slide still running from a selection would pull the bar away from the drag.
        indicatorView.animate().cancel();
        indicatorView.setX(tabWidth * i + (tabWidth - indicatorWidth) / 2 + tabWidth * v);

        final int tabCount = tabLayout.getChildCount();
        // The highlighted tab switches once the offset passes one half: i 1 with v 0.6 highlights
        // tab 2, while v 0.5 keeps tab 1.
        int tempPosition = i + (v > 0.5f ? 1 : 0);
        for (int j = 0; j < tabCount; j++) {
            TabView child = (TabView) tabLayout.getChildAt(j);
            final boolean isSelected = (j == tempPosition);
            child.setSelected(isSelected);
            if (isSelected) {
                child.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, tabSelectTextSize);
                child.getTextView().getPaint().setFakeBoldText(selectTabBold);

            } else {
                child.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                child.getTextView().getPaint().setFakeBoldText(false);
            }
        }
        // Pager callbacks are passed on only after this view has updated itself.
        if (mListener != null) {
            mListener.onPageScrolled(i, v, i1);
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Selection runs through setCurrentItem so that the bar animates to the tab and the text
        // styles settle on it.
        setCurrentItem(i);

        if (mListener != null) {
            mListener.onPageSelected(i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(i);
        }
    }

    /**
     * Holds a tab's pager index and its label; addTabView sets both, not the constructor.
     */
    public class TabView extends FrameLayout {

        private int index;

        private TextView textView;

        public TabView(Context context) {
            super(context);
        }

        public int getIndex() {
            return index;
        }

        public TextView getTextView() {
            return textView;
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        tabClickListener = onTabClickListener;
    }

    /**
     * The position argument receives the pager item selected before the click, not the clicked
     * tab's index, which getIndex on the tab gives.
     */
    public interface OnTabClickListener {
        void onTabClick(TabView tabView, int position);
    }
}
