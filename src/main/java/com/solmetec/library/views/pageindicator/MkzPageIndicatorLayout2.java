/*
 * A tab strip laid over a ViewPager: tab cells sit side by side with equal weight in a horizontal
 * row, and a thin bar is drawn along the bottom of this view. Callers add tabs one at a time, then
 * bind a pager with setViewPager, which registers this view as the pager's page-change listener.
 * Drags move the bar continuously in onPageScrolled, while selections and tab clicks slide it with
 * a short animation. Every bar position comes from tabWidth, which is recomputed on each measure
 * as this view's width divided by the tab count. The selected tab is shown through its selected
 * state, a larger text size and optional fake-bold text. The unselected tabs use the normal text
 * size and their own bold flag.
 */
package com.solmetec.library.views.pageindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solmetec.library.R;
import com.solmetec.library.utils.CollectionUtils;

import java.util.List;

/**
 * Pager events are handled here first; every callback is then forwarded to the optional mListener,
 * so callers can still observe the pager.
 */
public class MkzPageIndicatorLayout2 extends RelativeLayout implements PageIndicator {
    /**
     * Length in milliseconds of the bar's slide when a tab becomes selected.
     */
    private static final int DURATION = 200;


    /**
     * Values read from the icon_type attribute; icons go on the right unless the attribute asks
     * for the left.
     */
    private static final int TYPE_ICON_LEFT = 1;
    private static final int TYPE_ICON_RIGHT = 2;

    /**
     * Bar size in pixels; the width is also used to centre the bar under a tab.
     */
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorColor;
    private int iconType;

    private int indicatorBackground;
    private int tabTextSize;
    private ColorStateList tabTextColor;
    private int tabBackgroundResId;
    private int tabSelectTextSize;
    private int paddingTop;
    /**
     * Fake-bold flags for selected and unselected text, applied on every selection update.
     */
    private boolean selectTabBold = false;
    private boolean unselectTabBold = false;

    private LinearLayout tabLayout;
    private View indicatorView;
    /**
     * Last index passed to setCurrentItem; the first measure uses it to place the bar.
     */
    private int mSelectedTabIndex;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Width of one tab cell in pixels, 0 until the first measure with at least one tab.
     */
    private int tabWidth;
    private OnTabClickListener tabClickListener;


    public MkzPageIndicatorLayout2(Context context) {
        this(context, null);
    }

    public MkzPageIndicatorLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MkzPageIndicatorLayout2(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // Unset attributes fall back to raw pixel defaults: a blue bar 2 px high and 80 px wide,
        // and 10 px text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MkzPageIndicator);
        indicatorColor = typedArray.getColor(R.styleable.MkzPageIndicator_indicator_color, Color.BLUE);
        indicatorHeight = typedArray.getDimensionPixelOffset(R.styleable.MkzPageIndicator_indicator_height, 2);
        indicatorWidth = typedArray.getDimensionPixelOffset(R.styleable.MkzPageIndicator_indicator_width, 80);
        iconType = typedArray.getInt(R.styleable.MkzPageIndicator_icon_type, TYPE_ICON_RIGHT);
        indicatorBackground = typedArray.getResourceId(R.styleable.MkzPageIndicator_indicator_background, 0);
        tabTextSize = typedArray.getDimensionPixelSize(R.styleable.MkzPageIndicator_android_textSize, 10);
        tabTextColor = typedArray.getColorStateList(R.styleable.MkzPageIndicator_android_textColor);
        tabBackgroundResId = typedArray.getResourceId(R.styleable.MkzPageIndicator_tab_background, 0);
        tabSelectTextSize = typedArray.getDimensionPixelSize(R.styleable.MkzPageIndicator_tab_selectTextSize, 0);
        paddingTop = typedArray.getDimensionPixelOffset(R.styleable.MkzPageIndicator_indicator_padding_top, 0);
        selectTabBold = typedArray.getBoolean(R.styleable.MkzPageIndicator_tab_selecttextbold, false);
        unselectTabBold = typedArray.getBoolean(R.styleable.MkzPageIndicator_tab_unselecttextbold, false);
        // A selected text size of 0 means not set, so selected tabs then keep the normal size.
        if (tabSelectTextSize == 0)
            tabSelectTextSize = tabTextSize;
        typedArray.recycle();
        init();
    }

    /**
     * Only stores the sizes; they are applied on the next setCurrentItem, updateTabs or scroll
     * callback, and tabs added afterwards start at the new normal size.
     */
    public void setTabTextSize(int tabTextSize, int tabSelectTextSize) {
        this.tabTextSize = tabTextSize;
        this.tabSelectTextSize = tabSelectTextSize;
    }

    public boolean isSelectTabBold() {
        return selectTabBold;
    }

    public void setSelectTabBold(boolean selectTabBold) {
        this.selectTabBold = selectTabBold;
    }

    public boolean isUnselectTabBold() {
        return unselectTabBold;
    }

    public void setUnselectTabBold(boolean unselectTabBold) {
        this.unselectTabBold = unselectTabBold;
    }

    /**
     * The tab row fills the width and is vertically centred, while the bar is pinned to the bottom
     * centre; the bar is moved later by setting its x.
     */
    private void init() {
        tabLayout = new LinearLayout(getContext());
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(tabLayout, layoutParams);

        indicatorView = new View(getContext());
        indicatorView.setBackgroundColor(indicatorColor);
        // A background resource, when given, replaces the plain colour set just above.
        if (indicatorBackground != 0) {
            indicatorView.setBackgroundResource(indicatorBackground);
        }
        // Top padding has no visible effect on a plain View without children, but is kept on the
        // bar.
        indicatorView.setPadding(0, paddingTop, 0, 0);
        LayoutParams lp = new LayoutParams(indicatorWidth, indicatorHeight);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(indicatorView, lp);
    }

    /**
     * Each tab stores its own index, equal to its position at the time it is added; the click
     * listener uses that index to pick the pager page.
     */
    public void addTabView(String name) {
        TabView tabView = new TabView(getContext());
        tabView.index = tabLayout.getChildCount();

        tabView.setOnClickListener(mTabClickListener);

        TextView textView = new TextView(getContext());
        if (tabTextColor != null)
            textView.setTextColor(tabTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        textView.setText(name);
        textView.setGravity(Gravity.CENTER);
        // Only this variant gives the text a bold typeface, independent of the fake-bold flags
        // applied on selection.
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tabView.addView(textView, frameLayoutParams);
        tabView.textView = textView;
        // Width 0 with weight 1 gives every tab an equal share of the row, which is what the bar
        // maths assumes.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1F);
        tabLayout.addView(tabView, lp);
    }

    /**
     * Like addTabView(String), but with the tab background resource, padding on all four sides of
     * the text and no bold typeface.
     */
    public void addTabViewStyle1(String name, int padding) {
        TabView tabView = new TabView(getContext());
        tabView.index = tabLayout.getChildCount();

        // A resource id of 0 clears the background.
        tabView.setBackgroundResource(tabBackgroundResId);
        tabView.setOnClickListener(mTabClickListener);

        TextView textView = new TextView(getContext());
        if (tabTextColor != null)
            textView.setTextColor(tabTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        textView.setText(name);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tabView.addView(textView, frameLayoutParams);
        tabView.textView = textView;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1F);
        tabLayout.addView(tabView, lp);
    }

    @Override
    public void removeViewAt(int index) {
        // Tabs after the removed one are renumbered so their index matches their position.
        tabLayout.removeViewAt(index);
        for (int i = index; i < tabLayout.getChildCount(); i++) {
            ((TabView) tabLayout.getChildAt(i)).index = i;
        }
    }

    /**
     * Counts tab views only; the bar is not part of the tab row.
     */
    public int getCount() {
        return tabLayout.getChildCount();
    }

    /**
     * The icon side comes from iconType: with the default right, drawableId goes in the end slot,
     * otherwise in the start slot.
     */
    public void addTabView(String name, int drawableId, int drawablePadding) {
        TabView tabView = new TabView(getContext());
        tabView.index = tabLayout.getChildCount();

        tabView.setBackgroundResource(tabBackgroundResId);
        tabView.setOnClickListener(mTabClickListener);

        TextView textView = new TextView(getContext());
        if (tabTextColor != null)
            textView.setTextColor(tabTextColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        textView.setText(name);
        textView.setGravity(Gravity.CENTER);
        boolean isRight = (iconType == TYPE_ICON_RIGHT);
        if (isRight) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }
        textView.setCompoundDrawablePadding(drawablePadding);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tabView.addView(textView, frameLayoutParams);
        tabView.textView = textView;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1F);
        tabLayout.addView(tabView, lp);
    }

    /**
     * Shared by all tabs. A click only changes the pager's page; the strip itself is updated when
     * the pager reports the change back.
     */
    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            // The page shown before the click is passed to the callback as lastPosition.
            final int oldSelected = mViewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            mViewPager.setCurrentItem(newSelected);
            if (tabClickListener != null) {
                tabClickListener.onTabClick(tabView, oldSelected);
            }
        }
    };

    /**
     * Set after the bar is first placed in onMeasure, so later measures do not jump the bar away
     * from a running animation.
     */
    boolean isFirst = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = tabLayout.getChildCount();
        if (childCount > 0) {
            // Integer division: a 1080 px view with 4 tabs gives 270 px per tab, and any remainder
            // is dropped.
            tabWidth = getMeasuredWidth() / tabLayout.getChildCount();
            if (!isFirst) {
                // place the indicator under the selected tab once the width is known
                int w = tabWidth * mSelectedTabIndex + (tabWidth - indicatorWidth) / 2;
                // Before the first measure, tabWidth is 0, so animateToTab would aim the bar at (0
                // - 80) / 2 = -40. This near-instant move puts it under the selected tab instead:
                // for tab 2 that is 270 * 2 + 95 = 635.
                indicatorView.animate().x(w).setDuration(10);
                isFirst = true;
            }
        }
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Binding the same pager twice would register this listener twice, so it returns early.
        if (mViewPager == viewPager) {
            return;
        }
        // Detaches from the previous pager so that pager no longer drives this strip.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Selection always goes through the pager, so a pager is required.
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        // All tabs are visited so only one stays selected, with the selected size and bold flag;
        // the others are reset.
        int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TabView child = (MkzPageIndicatorLayout2.TabView) tabLayout.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(item);
                child.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, tabSelectTextSize);
                child.getTextView().getPaint().setFakeBoldText(selectTabBold);
            } else {
                child.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                child.getTextView().getPaint().setFakeBoldText(unselectTabBold);
            }
        }
    }

    private void animateToTab(int position) {
        // Centres the bar in the tab cell: with 270 px tabs and an 80 px bar, position 1 gives 270
        // + 95 = 365.
        int w = tabWidth * position + (tabWidth - indicatorWidth) / 2;
        indicatorView.animate().x(w).setDuration(MkzPageIndicatorLayout2.DURATION);
    }

    /**
     * Relabels the existing tabs without adding or removing any and without touching the pager.
     * With 3 tabs, 5 titles and currentPosition 4, only 3 tabs are renamed and tab 0 is selected.
     */
    public void updateTabs(List<String> titles, int currentPosition) {
        if (CollectionUtils.isEmpty(titles)) {
            return;
        }
        int countView = tabLayout.getChildCount();
        int effectCount = titles.size();
        // The smaller of the tab count and the title count: extra titles are ignored and extra
        // tabs keep their old text.
        int actualCount = countView > effectCount ? effectCount : countView;
        int targetPosition = currentPosition >= actualCount ? 0 : currentPosition;
        for (int i = 0; i < actualCount; i++) {
            TabView child = (MkzPageIndicatorLayout2.TabView) tabLayout.getChildAt(i);
            child.getTextView().setText(titles.get(i));
            // Renumbers each relabelled tab so its click index matches its position.
            child.index = i;
            boolean isSelected = (i == targetPosition);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(i);
                child.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, tabSelectTextSize);
                child.getTextView().getPaint().setFakeBoldText(selectTabBold);
            } else {
                child.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                child.getTextView().getPaint().setFakeBoldText(unselectTabBold);
            }
        }
    }


    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one forwarding listener is kept; setting another replaces it.
        mListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        // The selection is clamped to the new page count, so a count of 3 turns index 5 into 2
        // before it is reapplied.
        int maxTabCount = mViewPager.getAdapter().getCount();
        for (int i = 0; i < maxTabCount; i++) {
        }
        if (mSelectedTabIndex >= maxTabCount)
            mSelectedTabIndex = maxTabCount - 1;
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The bar tracks the finger directly. With tabWidth 270, bar 80, position 1 and offset
        // 0.25, x = 270 + 95 + 67.5 = 432.5. A slide still running from a selection would pull the
        // bar away from the drag.
        indicatorView.animate().cancel();
        indicatorView.setX((tabWidth) * position + (tabWidth - indicatorWidth) / 2 + tabWidth * positionOffset);
        int tabCount = tabLayout.getChildCount();
        // the tab that is more than half visible counts as selected
        int curSelect = position + (positionOffset > 0.5f ? 1 : 0);

        // Text styling follows the drag, so labels change size as soon as the next page is more
        // than half visible.
        for (int i = 0; i < tabCount; i++) {
            TabView child = (MkzPageIndicatorLayout2.TabView) tabLayout.getChildAt(i);
            boolean isSelected = (i == curSelect);
            child.setSelected(isSelected);
            if (isSelected) {
                // At rest the bar also slides to the same spot, so it stays there if this view is
                // laid out after the pager (setX alone is measured from the old left).
                if (positionOffsetPixels == 0)
                    animateToTab(position);
                child.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, tabSelectTextSize);
                child.getTextView().getPaint().setFakeBoldText(selectTabBold);
            } else {
                child.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                child.getTextView().getPaint().setFakeBoldText(unselectTabBold);
            }
        }

        // The forwarding listener is called after the strip has updated.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Reuses the full selection path, which also sets the pager's current item to the position
        // it has just reported.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State changes only need forwarding; the strip does not use them.
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.tabClickListener = onTabClickListener;
    }

    /**
     * An index past the last tab returns the whole tab row instead of a single tab.
     */
    public View getChildTabView(int index) {
        if (index < tabLayout.getChildCount()) {
            return tabLayout.getChildAt(index);
        }
        return tabLayout;
    }

    public LinearLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * A cell in the tab row holding one centred label. Its index is what a click selects, so
     * removeViewAt and updateTabs keep it in step with the tab's position.
     */
    public class TabView extends FrameLayout {
        private TextView textView;
        /**
         * Set by the add methods and renumbered by removeViewAt and updateTabs.
         */
        private int index;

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

    /**
     * lastPosition is the pager page before the click; the new page is the tab's getIndex.
     */
    public interface OnTabClickListener {
        void onTabClick(TabView v, int lastPosition);
    }
}
