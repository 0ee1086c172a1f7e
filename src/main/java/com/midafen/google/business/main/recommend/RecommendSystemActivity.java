/*
 * Hosts a RecommendSystemFragment for one recommendation category, chosen by an integer type
 * passed in the launching Intent. genIntent stores the type, and onCreate reads it back and maps
 * it to a title string. onCreate shows that title in a white title bar padded below the status bar
 * and hides the base toolbar. The fragment tells a scroll listener whether the white bar should
 * show, and the bar's back icon closes the screen.
 */
package com.midafen.google.business.main.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldatec.google.R;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.utils.StatusBarUtils;
import com.solmetec.library.views.pulltorefresh.ObservableScrollView;

public class RecommendSystemActivity extends BaseToolBarActivity implements View.OnClickListener {

  /**
   * Intent key shared by genIntent and onCreate; it carries one of the type constants below.
   */
  private static final String EXTRA_RECOMMEND_TYPE = "extra_recommend_type";
  public static final int RECOMMEND_TYPE_FINE = 1;
  public static final int RECOMMEND_TYPE_EXCLUSIVE = 2;
  public static final int RECOMMEND_TYPE_LATEST = 3;
  public static final int RECOMMEND_TYPE_VIP = 4;
  public static final int RECOMMEND_TYPE_COOPERATION = 7;

  private View vWhiteTitleBar;
  private TextView tvTitle;
  private ImageView ivBack;


  public static Intent genIntent(Context context, int type) {
    Intent intent = new Intent(context, RecommendSystemActivity.class);
    intent.putExtra(EXTRA_RECOMMEND_TYPE, type);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    initStatusBar();
    //设置沉浸式状态栏字体的颜色
    StatusBarUtils.StatusBarLightMode(this, StatusBarUtils.StatusBarLightMode(this));
    super.onCreate(savedInstanceState);
    setContentView(R.layout.mkz_activity_recommend_system);

    // A missing extra reads as 0, which matches no constant, so the title stays empty.
    int recommendType = getIntent().getIntExtra(EXTRA_RECOMMEND_TYPE, 0);

    vWhiteTitleBar = findViewById(R.id.white_title_bar);
    tvTitle = findViewById(R.id.tv_title);
    ivBack = findViewById(R.id.iv_back);
    vWhiteTitleBar.setVisibility(View.VISIBLE);
    String title = "";

    if (recommendType == RECOMMEND_TYPE_FINE) {
      title = getString(com.midafen.novel.R.string.mkz_fine);
    } else if (recommendType == RECOMMEND_TYPE_EXCLUSIVE) {
      title = getString(com.midafen.novel.R.string.mkz_exclusive);
    } else if (recommendType == RECOMMEND_TYPE_LATEST) {
      title = getString(com.midafen.novel.R.string.mkz_latest);
    } else if (recommendType == RECOMMEND_TYPE_VIP) {
      title = getString(com.midafen.novel.R.string.mkz_vip_works);
    }else if(recommendType == RECOMMEND_TYPE_COOPERATION){
      title = getString(com.midafen.novel.R.string.mkz_cooperation);
    }
    int statusBarHeight = StatusBarCompat.getStatusBarHeight(this);
    // On Lollipop and later, the bar's top padding is set to the status bar height so its title
    // and back icon sit below the status bar; the other paddings are kept.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      vWhiteTitleBar.setPadding(vWhiteTitleBar.getPaddingLeft(), statusBarHeight,
          vWhiteTitleBar.getPaddingRight(), vWhiteTitleBar.getPaddingBottom());
    }
    tvTitle.setText(title);

    ivBack.setOnClickListener(this);
    setTitle(title);
    enableBackButton(com.midafen.novel.R.drawable.mkz_ic_nav_back_red1);
    enableDivider(false);
    RecommendSystemFragment fragment = RecommendSystemFragment.newInstance(recommendType);
    // Only showWhiteTitle does anything; the three scroll callbacks are left empty.
    fragment.setIScrollChangedListener(new RecommendSystemFragment.IScrollChangedListener() {
      @Override
      public void onScrolled(ObservableScrollView view, int dx, int dy, int oldx, int oldy) {

      }

      @Override
      public void onScrolledToTop() {
      }

      @Override
      public void onScrolledToBottom() {

      }

      @Override
      public void showWhiteTitle(boolean show) {
        // Visibility follows the fragment's calls after starting as VISIBLE in onCreate.
        vWhiteTitleBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
          Log.d("mkz_log", "show wihte title");
        } else {
          Log.d("mkz_log", "hide wihte title");
        }
      }
    });
    // Puts the fragment into the base layout's content container, replacing any fragment already
    // there.
    getSupportFragmentManager().beginTransaction().replace(com.github.R.id.content, fragment).commit();
    // The toolbar set up above is hidden, so the white title bar is the visible header.
    getToolbar().setVisibility(View.GONE);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.iv_back) {
      finish();
    }
  }
}
