/*
 * Builds the activity's view tree as a vertical LinearLayout. Its first child is the inflated
 * toolbar layout, its second is a one-pixel divider, and any content given later through
 * setContentView(int) follows them. onCreate applies the theme and calls super. It then hands the
 * body view built by getBodyView() to the View overload of setContentView, which also sets
 * mToolbar. Only after that can the toolbar become the support action bar with a back button. The
 * title setters change only the default toolbar content, so they have no effect once a subclass
 * supplies its own toolbar layout.
 */
package com.solmetec.library.base.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.solmetec.library.R;

/**
 * 自带toolbar的BaseActivity
 */
public abstract class BaseToolBarActivity extends BaseRxActivity {

    protected Toolbar mToolbar;
    protected LinearLayout mBodyView;
    //分割线
    private View divider;

    /**
     * 设置主题样式，如果要换主题返回更改主题Id即可
     */
    protected int activityTheme() {
        return R.style.MkzToolBarStyle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Returning 0 or less from activityTheme() keeps the theme the activity already has. The
        // theme is applied before super.onCreate so that it is in place before any view is
        // created.
        if (activityTheme() > 0) {
            setTheme(activityTheme());
        }
        // getBodyView() returns a View, so this calls the platform's setContentView(View) and not
        // the int overload below.
        super.onCreate(savedInstanceState);
        setContentView(getBodyView());
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            enableBackButton();
        }
        //设置默认布局的背景色
        getToolbar().setBackgroundColor(getResources().getColor(R.color.mkz_theme_color));

    }

    private View getBodyView() {
        mBodyView = new LinearLayout(this);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mBodyView.setLayoutParams(layoutParams);
        mBodyView.setOrientation(LinearLayout.VERTICAL);

        View rootView = View.inflate(this, R.layout.mkz_layout_base_toolbar, null);
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // Sets a single space as the title. The visible title is the TextView from the inflated
        // toolbar content, not the Toolbar's own title.
        mToolbar.setTitle(" ");

        int toolBarCustomLayout = getCustomToolBarLayout();
        if (toolBarCustomLayout != 0 && mToolbar != null) {
            // The custom layout is attached as a child of the Toolbar, and it replaces the default
            // content completely.
            View.inflate(this, toolBarCustomLayout, mToolbar);
        } else {
            //以及在toolbar中设置默认的内容布局
            View.inflate(this, R.layout.mkz_layout_toolbar_content_default, mToolbar);
        }
        mBodyView.addView(rootView);

        divider = new View(this);
        // The height is 1 raw pixel, not 1 dp, so the line stays one pixel thick on every screen
        // density.
        ViewGroup.LayoutParams paramsDevider = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(paramsDevider);
        divider.setBackgroundResource(R.color.mkz_divider1);

        mBodyView.addView(divider);

        return mBodyView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the navigation button that enableBackButton turns on, so tapping it
        // acts like the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 子activity中需要覆写header中toolbar中内容布局，重写该方法
     */
    protected int getCustomToolBarLayout() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Children 0 and 1 are the toolbar root and the divider, and index 2 holds the current
        // content. Removing index 2 lets this method be called again to swap pages. mBodyView
        // exists only after onCreate, so call this after super.onCreate.
        if (mBodyView != null && mBodyView.getChildCount() > 2) {
            mBodyView.removeViewAt(2);
        }
        View.inflate(this, layoutResID, mBodyView);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * 显示Toolbar返回按钮
     */
    public void enableBackButton() {
        enableBackButton(0);
    }

    /**
     * 显示Toolbar返回按钮，deaultIcon为顶部返回按钮图标，如果该参数为0则使用默认资源
     *
     * @param deaultIcon
     */
    public void enableBackButton(int deaultIcon) {
        // The action bar is null unless setSupportActionBar ran in onCreate, and then this method
        // does nothing.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            if (deaultIcon != 0) {
                mToolbar.setNavigationIcon(deaultIcon);
            } else {
                mToolbar.setNavigationIcon(R.drawable.mkz_ic_nav_back_red1);
            }
        }
    }

    public void enableDivider(boolean enable) {
        if (enable) {
            // divider is created in onCreate, so this must not be called before it.
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    public void setDividerColor(int resColorId) {
        if (divider != null) {
            divider.setBackgroundColor(getResources().getColor(resColorId));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The R.id.title lookup assumes the default toolbar content, so a custom layout turns this
        // into a no-op.
        if (mToolbar != null && getCustomToolBarLayout() == 0) {
            ((TextView) mToolbar.findViewById(R.id.title)).setText(title);
        }
    }

    @Override
    public void setTitleColor(int color) {

        // Despite overriding the platform method, this expects a color resource id, not a color
        // value, and resolves it through getResources().
        if (mToolbar != null && getCustomToolBarLayout() == 0) {
            ((TextView) mToolbar.findViewById(R.id.title)).setTextColor(getResources().getColor(color));
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the string and goes through setTitle(CharSequence), so the same rule about
        // custom layouts applies.
        setTitle(getResources().getString(titleId));
    }

    /**
     * The size is taken in scaled pixels (sp), for example 18 means 18sp.
     */
    public void setTitleTextSize(int textSize) {
        if (mToolbar != null) {
            if (getCustomToolBarLayout() == 0) {
                ((TextView) mToolbar.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }
    }

    /**
     * 设置mBodyView的padding
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setBodyViewPadding(int left, int top, int right, int bottom) {
        // The padding applies to the whole column, so the toolbar and the divider are inset along
        // with the content.
        mBodyView.setPadding(left, top, right, bottom);
    }

    /**
     * 设置mBodyView的背景颜色
     *
     * @param colorId
     */
    public void setBodyViewBackground(int colorId) {
        mBodyView.setBackgroundColor(getResources().getColor(colorId));
    }
}
