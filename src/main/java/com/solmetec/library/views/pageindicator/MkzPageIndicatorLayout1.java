/*
 * Shows a row of equal-width text tabs above a thin indicator bar and keeps both in step with a
 * bound ViewPager. The constructor reads the style values from XML attributes, then init builds a
 * vertical layout that holds the horizontal tab row and the bar. Tabs are added one at a time, and
 * each stores its own index so that a click can ask the pager to move to that page. The pager's
 * callbacks come back in: onPageScrolled drags the bar and restyles the tabs during a swipe, and
 * onPageSelected goes through setCurrentItem, which marks the selected tab, sets its text size and
 * bold flag, and slides the bar. Every pager callback is also passed on to an optional listener.
 */
package com.solmetec.library.views.pageindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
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
import com.solmetec.library.utils.CollectionUtils;

import java.util.List;

/**
 * The pager drives it through the PageIndicator callbacks once setViewPager has registered it as a
 * page-change listener on that pager.
 */
public class MkzPageIndicatorLayout1 extends LinearLayout implements PageIndicator {

    /**
     * Length in milliseconds of the bar's slide in animateToTab.
     */
    private static final int DURATION = 200;
    /**
     * Values of the icon_type attribute. Only TYPE_ICON_RIGHT is compared, so any other value puts
     * the icon on the left.
     */
    private static final int TYPE_ICON_LEFT = 1;
    private static final int TYPE_ICON_RIGHT = 2;
    private LinearLayout tabLayout;
    private View indicatorView;
    private int indicatorHeight;
    private int indicatorWidth;
    private int indicatorColor;
    private int iconType;
    private int tabTextSize;
    private int tabSelectTextSize;
    private ColorStateList tabTextColor;
    private int tabBackgroundResId;
    /**
     * Width of one tab in pixels. onMeasure sets it to the measured width divided by the tab
     * count, and it stays 0 until the first measure with tabs. Any bar position computed before
     * then uses 0, which gives -indicatorWidth / 2.
     */
    private int tabWidth;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int indicatorBackground;
    private OnTabClickListener tabClickListener;
    /**
     * onMeasure also uses it for the first placement of the bar, and notifyDataSetChanged clamps
     * it to the adapter's page count.
     */
    private int mSelectedTabIndex;//当前视图的下标

    private boolean selectTabBold = false;// tab，选中时是否加粗
    private boolean unselectTabBold = false;// tab，未选中时是否加粗

    /**
     * Applied as the indicator view's top padding in init.
     */
    private int paddingTop;

    public MkzPageIndicatorLayout1(Context context) {
        this(context, null);
    }

    public MkzPageIndicatorLayout1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MkzPageIndicatorLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MkzPageIndicator);
        // The fallbacks are raw pixel values, not dp: an opaque blue bar that is 2 px high and 80
        // px wide, and 10 px text.
        indicatorColor = typedArray.getColor(R.styleable.MkzPageIndicator_indicator_color, 0xFF0000FF);
        indicatorHeight = typedArray.getDimensionPixelOffset(R.styleable.MkzPageIndicator_indicator_height, 2);
        indicatorWidth = typedArray.getDimensionPixelOffset(R.styleable.MkzPageIndicator_indicator_width, 80);
        iconType = typedArray.getInt(R.styleable.MkzPageIndicator_icon_type, TYPE_ICON_RIGHT);
        indicatorBackground = typedArray.getResourceId(R.styleable.MkzPageIndicator_indicator_background, 0);


        tabTextSize = typedArray.getDimensionPixelSize(R.styleable.MkzPageIndicator_android_textSize, 10);
        // This is null when the attribute is absent, and the add methods then leave each TextView
        // with its default colour.
        tabTextColor = typedArray.getColorStateList(R.styleable.MkzPageIndicator_android_textColor);
        tabBackgroundResId = typedArray.getResourceId(R.styleable.MkzPageIndicator_tab_background, 0);
        tabSelectTextSize = typedArray.getDimensionPixelSize(R.styleable.MkzPageIndicator_tab_selectTextSize, 0);

        paddingTop = typedArray.getDimensionPixelOffset(R.styleable.MkzPageIndicator_indicator_padding_top, 0);

        selectTabBold = typedArray.getBoolean(R.styleable.MkzPageIndicator_tab_selecttextbold, false);
        unselectTabBold = typedArray.getBoolean(R.styleable.MkzPageIndicator_tab_unselecttextbold, false);

        // A selected size of 0 means the attribute was unset, so selected tabs fall back to the
        // normal size instead of being set to size 0.
        if (tabSelectTextSize == 0) {
            tabSelectTextSize = tabTextSize;
        }
        // The array is recycled before init runs, and every value init needs has already been
        // copied into a field.
        typedArray.recycle();
        init();
    }


    /*
     * 文字大小
     */
    public void setTabTextSize(int size, int selectSize) {
        // Only stores the sizes. Tabs pick them up the next time setCurrentItem, updateTabs or
        // onPageScrolled restyles them, and new tabs start at tabTextSize.
        tabTextSize = size;
        tabSelectTextSize = selectSize;
    }

    public boolean isSelectTabBold() {
        return selectTabBold;
    }

    /**
     * Applied through the text Paint's fake-bold flag whenever the selected tab is restyled.
     */
    public void setSelectTabBold(boolean selectTabBold) {
        this.selectTabBold = selectTabBold;
    }

    public boolean isUnselectTabBold() {
        return unselectTabBold;
    }

    public void setUnselectTabBold(boolean unselectTabBold) {
        this.unselectTabBold = unselectTabBold;
    }

    private void init() {
        // Child 0 is the tab row and child 1 is the bar. The bar's horizontal place is later set
        // through x(), so the centre gravity only decides where it starts.
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        indicatorView = new View(getContext());
        indicatorView.setBackgroundColor(indicatorColor);
        // A background resource, if one is given, replaces the plain colour set just above.
        if (indicatorBackground != 0) {
            indicatorView.setBackgroundResource(indicatorBackground);
        }
        indicatorView.setPadding(0, paddingTop, 0, 0);
        addView(indicatorView, new ViewGroup.LayoutParams(indicatorWidth, indicatorHeight));
    }

    /**
     * 添加自定义的Tab选项卡
     */
    public void addTabView(String title) {
        TabView tabView = new TabView(getContext());
        // The child count before adding equals the new tab's position, and the click listener
        // passes this index to the pager as the page to show.
        tabView.index = tabLayout.getChildCount();
        // A resource id of 0 leaves the tab with no background.
        tabView.setBackgroundResource(tabBackgroundResId);
        tabView.setOnClickListener(mTabClickListener);

        TextView textView = new TextView(getContext());
        if (tabTextColor != null) {
            textView.setTextColor(tabTextColor);
        }
        // The size is given in pixels because the attribute was read with getDimensionPixelSize.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tabView.addView(textView, textParams);

        tabView.textView = textView;
        // Width 0 with weight 1 gives every tab an equal share of the row, which matches the width
        // / count that onMeasure uses to place the bar.
        tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * Builds a tab the same way as addTabView(String), and also pads the text by the same amount
     * on all four sides.
     */
    public void addTabViewStyle1(String title, int padding) {
        TabView tabView = new TabView(getContext());
        tabView.index = tabLayout.getChildCount();
        tabView.setBackgroundResource(tabBackgroundResId);
        tabView.setOnClickListener(mTabClickListener);

        TextView textView = new TextView(getContext());
        if (tabTextColor != null) {
            textView.setTextColor(tabTextColor);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tabView.addView(textView, textParams);

        tabView.textView = textView;
        tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    @Override
    public void removeViewAt(int position) {
        // Removes from the tab row, not from this layout. The tabs after it are renumbered so their
        // index matches their position.
        tabLayout.removeViewAt(position);
        // Each tab after the removed one moves down a slot. For example, removing tab 1 of 4 sets
        // the old tabs 2 and 3 to index 1 and 2.
        for (int i = position; i < tabLayout.getChildCount(); i++) {
            ((TabView) tabLayout.getChildAt(i)).index = i;
        }
    }

    /**
     * Counts the tabs, which can differ from the adapter's page count.
     */
    public int getCount() {
        return tabLayout.getChildCount();
    }

    /**
     * 添加自定义的Tab选项卡
     */
    public void addTabView(String title, int indicatorResId, int padding) {
        // Builds a tab like the other add methods, with a drawable beside the text.
        TabView tabView = new TabView(getContext());
        tabView.index = tabLayout.getChildCount();
        tabView.setBackgroundResource(tabBackgroundResId);
        tabView.setOnClickListener(mTabClickListener);

        TextView textView = new TextView(getContext());
        if (tabTextColor != null) {
            textView.setTextColor(tabTextColor);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        // The icon goes on the right or left according to iconType, and padding is the gap between
        // the icon and the text.
        boolean iconRight = iconType == TYPE_ICON_RIGHT;
        if (iconRight) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, indicatorResId, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(indicatorResId, 0, 0, 0);
        }
        textView.setCompoundDrawablePadding(padding);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        tabView.addView(textView, textParams);

        tabView.textView = textView;
        tabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * The current page is read before the pager moves, so onTabClick receives the page that was
     * showing before the click. The pager's own selection callback then restyles the tabs and
     * moves the bar.
     */
    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            TabView tabView = (TabView) v;
            final int oldSelected = mViewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            mViewPager.setCurrentItem(newSelected);
            if (tabClickListener != null) {
                tabClickListener.onTabClick(tabView, oldSelected);
            }
        }
    };
    /**
     * Stays false until onMeasure first runs with at least one tab.
     */
    boolean isFirst = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (tabLayout.getChildCount() > 0) {
            // This is integer division. For example, 1080 px with 3 tabs gives 360, and 1000 px
            // with 3 tabs gives 333, leaving the last pixel unused.
            tabWidth = ((getMeasuredWidth()) / tabLayout.getChildCount());
            if (!isFirst) {
                // The first measure with tabs snaps the indicator to the centre of the selected tab
                // with a 10 ms animation. isFirst keeps later measures from pulling it back there.
                int x = mSelectedTabIndex * tabWidth + (tabWidth - indicatorWidth) / 2;
                indicatorView.animate().x(x).setDuration(10);
                isFirst = true;
            }
        }
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Binding the same pager again returns at once, so this view is never added twice as its
        // listener.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            //clear us from the old pager.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        // The pager is bound first because setCurrentItem throws while no pager is bound.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // The index is stored before the pager moves, so a later first measure places the bar
        // under this tab.
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);

        final int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final TabView child = (TabView) tabLayout.getChildAt(i);
            // Only the tab at the item gets the selected size and bold flag, and the bar slides
            // under it. The others get the normal size and flag.
            final boolean b = (i == item);
            child.setSelected(b);

            if (b) {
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
        // Centres the bar in the tab. For example, position 2 with tabWidth 360 and indicatorWidth
        // 80 gives 720 + 140 = 860.
        int x = position * tabWidth + (tabWidth - indicatorWidth) / 2;
        indicatorView.animate().x(x).setDuration(DURATION);
    }


    public void updateTabs(List<String> titleList, int position) {
        // When CollectionUtils reports the list empty, the tabs stay as they are.
        if (CollectionUtils.isEmpty(titleList)) {
            return;
        }
        int childrenCount = tabLayout.getChildCount();
        // Only the first min(tabs, titles) tabs are renamed and restyled. With 5 tabs and 3
        // titles, tabs 3 and 4 keep their old text and state.
        if (childrenCount > titleList.size()) {
            childrenCount = titleList.size();// 可能出现下标越界
        }
        if (position >= childrenCount) {
            position = 0;// 如果当前viewpage下标不正确，导致选中title会选中到第一个。。。
        }
        for (int i = 0; i < childrenCount; i++) {
            TabView tabView = (TabView) tabLayout.getChildAt(i);
            tabView.getTextView().setText(titleList.get(i));
            // The indices are rewritten so that a click maps to the same position as the title.
            tabView.index = i;
            final boolean b = (i == position);
            tabView.setSelected(b);

            if (b) {
                animateToTab(i);
                tabView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, tabSelectTextSize);
                tabView.getTextView().getPaint().setFakeBoldText(selectTabBold);
            } else {
                tabView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                tabView.getTextView().getPaint().setFakeBoldText(unselectTabBold);
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept, and a new one replaces the old. It receives every pager
        // callback after this view has handled it.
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
        // Clears the tab row and clamps the selection to the adapter's last page, so 5 pages with
        // index 7 gives 4. A pager with an adapter must already be bound.
        tabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
        }
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        // Reapplies the selection and restyles any tabs present in the row.
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator follows the finger. (tabWidth - indicatorWidth) / 2 is integer division
        // and centres the bar in a tab. For example, with tabWidth 360, indicatorWidth 80,
        // position 1 and offset 0.5: 360 + 140 + 180 = 680. A slide still running from a selection
        // would pull the bar away from the drag.
        indicatorView.animate().cancel();
        float x = position * tabWidth + (tabWidth - indicatorWidth) / 2 + tabWidth * positionOffset;
        indicatorView.setX(x);
        final int tabCount = tabLayout.getChildCount();

        int selected;
        // The tab nearer the current position is highlighted. For example, position 1 at offset
        // 0.6 marks tab 2, and exactly 0.5 still marks tab 1.
        if (positionOffset > 0.5f) {
            selected = position + 1;
        } else {
            selected = position;
        }

        for (int i = 0; i < tabCount; i++) {
            final TabView child = (TabView) tabLayout.getChildAt(i);
            final boolean b = (i == selected);
            child.setSelected(b);

            if (b) {
                // At rest the bar also slides to the same spot, so it stays there if this view is
                // laid out after the pager (setX alone is measured from the old left).
                if (positionOffsetPixels == 0) {
                    animateToTab(position);
                }
                child.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, tabSelectTextSize);
                child.getTextView().getPaint().setFakeBoldText(selectTabBold);
            } else {
                child.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                child.getTextView().getPaint().setFakeBoldText(unselectTabBold);
            }
        }

        // The listener is called after the bar and the tabs have been updated.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The selection goes through setCurrentItem so that the tab styling and the bar slide
        // match a tap.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Called after a tab click has moved the pager.
     */
    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }


    /**
     * The second argument is the pager page that was showing before the click, not the clicked
     * tab's index.
     */
    public interface OnTabClickListener {
        void onTabClick(TabView tabView, int position);
    }

    /**
     * 自定义Tab
     */
    public class TabView extends FrameLayout {
        /**
         * The tab's position in the tab row. The add methods set it, removeViewAt and updateTabs
         * keep it in step, and the click listener turns it into a page.
         */
        private int index;
        /**
         * The single text child set by the add methods. Selection changes restyle it through
         * getTextView.
         */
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
}
