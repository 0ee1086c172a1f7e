/*
 * Builds the activity layout as a vertical LinearLayout holding an inflated toolbar, a one-pixel
 * divider and then the subclass content. onCreate applies the theme, installs that container as
 * the content view, makes the toolbar the support action bar with a back button, and paints its
 * background. Subclasses then call setContentView(int), which inflates their layout as the third
 * child and replaces any earlier one. The title setters reach the title TextView inside the
 * default toolbar content, and do nothing when a custom toolbar layout is supplied.
 */
package com.midafen.google.base.activity;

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

import com.android.billingclient.api.Purchase;
import com.solmetec.library.base.activity.BaseRxActivity;

/**
 * 界面导航条基类，关于元素添加和隐藏，请参考整体布局结构。
 *
 */
public abstract class BaseToolBarActivity extends BaseRxActivity {

    private static final String TAG = "BaseToolBarActivity";

    protected Toolbar mToolbar;
    protected LinearLayout mBodyView;

    private View divider;

    /**
     * Callback that receives the Purchase from a successful charge.
     */
    public interface GooglePayOver {
        void onChargeSuccess(Purchase purchase);
    }

    protected void initGooglePay2() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate so that views are created with the theme; a
        // value of 0 or below keeps the theme the activity already has.
        if (activityTheme() > 0) {
            setTheme(activityTheme());
        }
        super.onCreate(savedInstanceState);
        // This passes a View, so it goes to the framework overload and not to the int override
        // below; the container built in getBodyView becomes the content root.
        setContentView(getBodyView());
        // The support action bar and the back button are wired only when the toolbar was found in
        // the inflated layout.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            enableBackButton();
        }
        getToolbar().setBackgroundColor(getResources().getColor(com.midafen.novel.R.color.mkz_theme_color));
    }

    /**
     * 返回主体view，包括toolbar。
     */
    private View getBodyView() {
        mBodyView = new LinearLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                .MATCH_PARENT);
        mBodyView.setLayoutParams(params);
        mBodyView.setOrientation(LinearLayout.VERTICAL);
        View toolbarView = View.inflate(this, com.midafen.novel.R.layout.mkz_layout_base_toolbar, null);
        mToolbar = (Toolbar) toolbarView.findViewById(com.velneren.R.id.toolbar);
        mToolbar.setTitle(" ");
        // A nonzero id is inflated into the toolbar instead of the default content, and the
        // default content is what holds the title TextView used by the title setters.
        int customToolBarLayout = getCustomToolBarLayout();
        if (customToolBarLayout != 0 && mToolbar != null) {
            View.inflate(this, customToolBarLayout, mToolbar);
        } else {
            View.inflate(this, com.midafen.novel.R.layout.mkz_layout_toolbar_content_default, mToolbar);
        }
        mBodyView.addView(toolbarView);
        // The divider is a full-width view 1 pixel tall at child index 1, directly under the
        // toolbar at index 0.
        divider = new View(this);
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        divider.setBackgroundResource(com.midafen.novel.R.color.mkz_divider1);
        mBodyView.addView(divider);
        return mBodyView;
    }

    /**
     * 该导航条所在依赖的 activity 主题，默认为`MkzToolBarStyle`
     *
     * @return 依赖的主题
     */
    protected int activityTheme() {
        return com.velneren.R.style.MkzToolBarStyle;
    }

    /**
     * 自定义导航条布局，子类可重写。
     */
    protected int getCustomToolBarLayout() {
        return 0;
    }

    /**
     * The home id belongs to the navigation button enabled by enableBackButton, so tapping it acts
     * like the system back key.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 子类通过此方法添加视图，参照系统设置参数。
     */
    @Override
    public void setContentView(int layoutResID) {
        // Children 0 and 1 are the toolbar and the divider, so anything at index 2 is an earlier
        // content layout. Removing it makes a second call replace the content instead of stacking
        // it.
        if (mBodyView != null && mBodyView.getChildCount() > 2) {
            mBodyView.removeViewAt(2);
        }
        View.inflate(this, layoutResID, mBodyView);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void enableBackButton() {
        enableBackButton(0);
    }

    /**
     * An icon of 0 selects the default back drawable. Nothing happens before setSupportActionBar
     * has run, because getSupportActionBar returns null until then.
     */
    public void enableBackButton(int icon) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            if (icon != 0) {
                mToolbar.setNavigationIcon(icon);
            } else {
                mToolbar.setNavigationIcon(com.midafen.novel.R.drawable.mkz_ic_nav_back_red);
            }
        }
    }

    public void enableDivider(boolean enable) {
        if (enable) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a color resource id rather than a color value and resolves it through the resources;
     * setTitleColor and setBodyViewBackground work the same way.
     */
    public void setDividerColor(int color) {
        if (divider != null) {
            divider.setBackgroundColor(getResources().getColor(color));
        }
    }

    /**
     * With a custom toolbar layout the default title TextView is absent, so the call is ignored.
     * It does not call super, so the framework title is left unchanged.
     */
    public void setTitle(CharSequence title) {
        if (mToolbar != null && getCustomToolBarLayout() == 0) {
            TextView titleTV = (TextView) mToolbar.findViewById(com.github.R.id.title);
            titleTV.setText(title);
        }
    }

    public void setTitleColor(int color) {
        if (mToolbar != null && getCustomToolBarLayout() == 0) {
            TextView titleTV = (TextView) mToolbar.findViewById(com.github.R.id.title);
            titleTV.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * Resolves the string resource and routes it through setTitle(CharSequence), so the same
     * custom-layout rule applies.
     */
    public void setTitle(int stringId) {
        String title = getResources().getString(stringId);
        setTitle(title);
    }

    /**
     * The size is in scale-independent pixels, so 18 gives 18sp.
     */
    public void setTitleTextSize(int textSize) {
        if (mToolbar != null && getCustomToolBarLayout() == 0) {
            TextView titleTV = (TextView) mToolbar.findViewById(com.github.R.id.title);
            titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /**
     * Pads the whole container, so the toolbar and divider move inward along with the content.
     */
    public void setBodyViewPadding(int left, int top, int right, int bottom) {
        mBodyView.setPadding(left, top, right, bottom);
    }

    public void setBodyViewBackground(int color) {
        mBodyView.setBackgroundColor(getResources().getColor(color));
    }

}
