/*
 * Settings screen for reading mode, reading and caching options, and the account. onCreate loads
 * each stored value into its switch or label and remembers the starting reading mode and
 * bottom-tip setting. Toggling a switch only changes the view, and onPause writes every switch
 * back to ReadSettingStore and CacheSettingStore. onBackPressed compares the current state with
 * the starting values and reports RESULT_OK when the reading mode, bottom tip or read quality
 * differs. Quality choices go through ReadQualityDialogFragment, which calls onQualityChanged.
 * Logout asks for confirmation, clears local user data, signs out of Google and falls back to a
 * visitor account.
 */
package com.midafen.google.business.user;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.github.mivaza.cache.CacheUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.midafen.google.business.AboutUsActivity;
import com.midafen.google.business.cache.CacheSettingStore;
import com.midafen.google.business.main.recommend.RecommendTabFragment;
import com.midafen.google.business.read.ReadQualityDialogFragment;
import com.midafen.google.business.read.ReadSettingStore;
import com.midafen.google.business.user.visitor.VisitorPresent;
import com.midafen.google.common.utils.MkzDialogUtils;
import com.midafen.google.novel.read.NovelRepository;
import com.midafen.novel.store.NovelReadStore;
import com.caldatec.google.R;
import com.solmetec.library.base.activity.BaseToolBarActivity;
import com.solmetec.library.base.bean.EventBusMsgBean;
import com.solmetec.library.utils.ImageQualityUtil;
import com.solmetec.library.utils.SpUtils;
import com.solmetec.library.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseToolBarActivity implements View.OnClickListener, ReadQualityDialogFragment.Callback {

    /**
     * Request code checked in onActivityResult; a RESULT_OK with this code re-evaluates which
     * account controls are shown.
     */
    private static final int CODE_USER_CENTER = 18;
    private static final int CODE_MESSAGE = 20;
    private static final String EXTRA_PAGE_ENABLE = "extra_page_enable";
    private static final String EXTRA_PAGE_MODE = "extra_page_mode";

    private View reelSwitch;
    private View pagerSwitch;
    private Switch readTipSwitch;
    private Switch readVolumeSwitch;
    private Switch pushNotifySwitch;
    private Switch wifiAutoCacheSwitch;
    private Switch noneWifiRemindSwitch;
    private String readQuality;
    private TextView readQualityView;
    private String cityCode;
    private TextView cacheQualityView;
    private VisitorPresent visitorPresent;

    /**
     * Opens the screen with reading-mode selection enabled. The mode shown then comes from
     * ReadSettingStore, because EXTRA_PAGE_MODE is not set.
     */
    public static Intent genIntent(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra(EXTRA_PAGE_ENABLE, true);
        return intent;
    }

    public static Intent genIntent(Context context, boolean pageEnable) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra(EXTRA_PAGE_ENABLE, pageEnable);
        return intent;
    }

    /**
     * Overload that also passes the starting reading mode. When this extra is present it overrides
     * the stored mode in onCreate.
     */
    public static Intent genIntent(Context context, boolean pageEnable, boolean isReelMode) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra(EXTRA_PAGE_ENABLE, pageEnable);
        intent.putExtra(EXTRA_PAGE_MODE, isReelMode);
        return intent;
    }

    /**
     * Values captured in onCreate. onBackPressed compares them with the current UI state to decide
     * whether to report a change.
     */
    private boolean isReelModeWhenFirst;
    private boolean isShowTipWhenFirst;
    /**
     * Read from EXTRA_PAGE_ENABLE, defaulting to true. When false, the mode views get no click
     * listeners and onPause does not save the reading mode.
     */
    private boolean pageEnable;
    private TextView cachePathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mkz_activity_read_setting);
        setTitle(com.midafen.novel.R.string.mkz_setting);
        cityCode = SpUtils.get("city_code", "0");
        pageEnable = getIntent().getBooleanExtra(EXTRA_PAGE_ENABLE, true);
        pagerSwitch = findViewById(R.id.pager);
        reelSwitch = findViewById(R.id.reel);

        if (getIntent().hasExtra(EXTRA_PAGE_MODE)) {
            isReelModeWhenFirst = getIntent().getBooleanExtra(EXTRA_PAGE_MODE, true);
        } else {
            isReelModeWhenFirst = ReadSettingStore.isReelMode(this);
        }
        isShowTipWhenFirst = ReadSettingStore.isShowBottomTip(this);


        // When enabled, the pager and reel views act as a pair where exactly one is selected. When
        // disabled, pager is greyed out and reel is shown selected without touching the stored
        // mode.
        if (pageEnable) {
            pagerSwitch.setSelected(!isReelModeWhenFirst);
            reelSwitch.setSelected(isReelModeWhenFirst);
            pagerSwitch.setOnClickListener(this);
            reelSwitch.setOnClickListener(this);
        } else {
            findViewById(R.id.pager).setEnabled(false);
            findViewById(R.id.reel).setSelected(true);
        }

        // The switches below are only initialised here. Their checked state is persisted in
        // onPause, not when toggled.
        readTipSwitch = (Switch) findViewById(R.id.read_tip_switch);
        readTipSwitch.setChecked(isShowTipWhenFirst);
        readTipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        readVolumeSwitch = (Switch) findViewById(R.id.read_volume_switch);
        readVolumeSwitch.setChecked(ReadSettingStore.canUseVolumePage(this));
        readVolumeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        findViewById(R.id.tv_clear_cache).setOnClickListener(this);
        findViewById(R.id.quality_layout).setOnClickListener(this);
        findViewById(R.id.cache_quality_layout).setOnClickListener(this);
        findViewById(R.id.about_layout).setOnClickListener(this);
        mLogoutView = (TextView) findViewById(R.id.tv_logout);
        mLogoutView.setOnClickListener(this);
        mCancelLogoutView = findViewById(R.id.cancel_layout);
        mCancelLogoutView.setOnClickListener(this);
        cachePathView = (TextView) findViewById(R.id.tv_cache_path);
        // Shows the absolute path of the comic cache directory as reported by CacheUtil.
        cachePathView.setText(CacheUtil.getComicCacheDir(this).getAbsolutePath());
        noneWifiRemindSwitch = (Switch) findViewById(R.id.none_wifi_remind_switch);
        boolean isRemindInNoneWifi = CacheSettingStore.isRemindInNoneWifi(this);
        noneWifiRemindSwitch.setChecked(isRemindInNoneWifi);
        noneWifiRemindSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        wifiAutoCacheSwitch = (Switch) findViewById(R.id.wifi_auto_cache_switch);
        boolean isAutoCacheInWifi = CacheSettingStore.isAutoCacheInWifi(this);
        wifiAutoCacheSwitch.setChecked(isAutoCacheInWifi);
        wifiAutoCacheSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        readQualityView = (TextView) findViewById(R.id.tv_read_quality);
        readQuality = ReadSettingStore.getReadQuality(this).getName();
        readQualityView.setText(readQuality);
        cacheQualityView = (TextView) findViewById(R.id.tv_cache_quality);
        cacheQualityView.setText(ReadSettingStore.getCacheQuality(this).getName());
        pushNotifySwitch = (Switch) findViewById(R.id.push_notify_switch);
        pushNotifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        // Account controls depend on whether the current user is a visitor. visitorPresent is
        // bound to this activity so that logout can start a visitor login.
        bindAccountData();
        visitorPresent = new VisitorPresent();
        visitorPresent.setActivity(this);
    }

    /**
     * Runs on every pause, including when another screen opens from here, so stored settings
     * always match the switches at that point.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ReadSettingStore.showBottomTip(this, readTipSwitch.isChecked());
        ReadSettingStore.setVolumePageSwitch(this, readVolumeSwitch.isChecked());
        CacheSettingStore.setRemindInNoneWifi(this, noneWifiRemindSwitch.isChecked());
        CacheSettingStore.setAutoCacheInWifi(this, wifiAutoCacheSwitch.isChecked());
        if (pageEnable) {
            // Saved only when mode selection was enabled. Otherwise the forced reel display would
            // overwrite the stored mode.
            ReadSettingStore.setReelMode(this, reelSwitch.isSelected());
        }
        pushNotifySwitch.isChecked();
    }

    @Override
    public void onBackPressed() {
        // Example: the screen opened with the bottom tip shown and the user unchecked it, so the
        // values differ and RESULT_OK is set. Read quality is compared by name between the value
        // captured in onCreate and the one stored now. The result is set before
        // super.onBackPressed finishes the activity.
        if (isShowTipWhenFirst != readTipSwitch.isChecked() ||
                (pageEnable && isReelModeWhenFirst != reelSwitch.isSelected()) ||
                !TextUtils.equals(readQuality, ReadSettingStore.getReadQuality(this).getName())) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Builds a dot-terminated sequence of label|value segments describing the current settings,
     * with booleans written as 1 or 0. Reading mode and both qualities come from the views. The
     * other values come from the stores, so they reflect what was last saved, not unsaved switch
     * changes.
     */
    private String userSettingValue() {
        return new StringBuilder(64).append(reelSwitch.isSelected() ? "阅读模式|卷轴" : "阅读模式|翻页").append(".")
                .append("阅读画质|" + readQualityView.getText()).append(".")
                .append("底部信息显示|" + (ReadSettingStore.isShowBottomTip(this) ? 1 : 0)).append(".")
                .append("使用音量键翻页|" + (ReadSettingStore.canUseVolumePage(this) ? 1 : 0)).append(".")
                .append("缓存画质|" + cacheQualityView.getText()).append(".")
                .append("非WIFI提醒|" + (CacheSettingStore.isRemindInNoneWifi(this) ? 1 : 0)).append(".")
                .append("WIFI自动缓存|" + (CacheSettingStore.isAutoCacheInWifi(this) ? 1 : 0)).append(".").toString();
    }


    @Override
    public void onClick(View v) {
        // Pager and reel are kept mutually exclusive here. These branches are reached only when
        // pageEnable attached the listeners.
        if (v.getId() == R.id.pager) {
            pagerSwitch.setSelected(true);
            reelSwitch.setSelected(false);
        } else if (v.getId() == R.id.reel) {
            pagerSwitch.setSelected(false);
            reelSwitch.setSelected(true);
        } else if (v.getId() == R.id.tv_clear_cache) {
            clearCache();
        } else if (v.getId() == R.id.quality_layout) {
            selectReadQuality();
        } else if (v.getId() == R.id.cache_quality_layout) {
            selectCacheQuality();
        } else if (v.getId() == R.id.about_layout) {
            showAbout();
        } else if (v.getId() == R.id.tv_logout) {
            logout();
        } else if (v.getId() == R.id.cancel_layout) {
            showCancel();
        }
    }

    /**
     * Set when a cache clear starts and not reset in this class. The disk clear therefore runs at
     * most once per activity instance, while every tap still shows the toast.
     */
    private boolean isClearingCache;

    private void clearCache() {
        if (!isClearingCache) {
            isClearingCache = true;
            ImageQualityUtil.clearImageDiskCache(this);
        }
        MkzDialogUtils.showToast(this, com.midafen.novel.R.string.mkz_cache_cleared, false);
    }

    private void selectReadQuality() {
        ReadQualityDialogFragment.newReadInstance().show(getSupportFragmentManager(), "readQuality");
    }

    /**
     * Both quality dialogs are the same fragment type, told apart by factory method and tag.
     * Either one reports back through onQualityChanged.
     */
    private void selectCacheQuality() {
        ReadQualityDialogFragment.newCacheInstance().show(getSupportFragmentManager(), "cacheQuality");
    }

    /**
     * Re-reads both qualities from ReadSettingStore and updates a label only when its displayed
     * name differs. The readQuality field is not changed, so onBackPressed can still detect a new
     * read quality.
     */
    @Override
    public void onQualityChanged() {
        ImageQualityUtil.ImageQuality quality = ReadSettingStore.getReadQuality(this);
        if (!TextUtils.equals(quality.getName(), readQualityView.getText())) {
            readQualityView.setText(quality.getName());

        }
        if (!TextUtils.equals(ReadSettingStore.getCacheQuality(this).getName(), cacheQualityView.getText())) {
            cacheQualityView.setText(ReadSettingStore.getCacheQuality(this).getName());
        }
    }

    private void showAbout() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    private TextView mLogoutView;
    private View mCancelLogoutView;

    /**
     * Visitors get the cancel entry removed from the layout (GONE) and the logout entry hidden
     * while keeping its space (INVISIBLE). Signed-in users see both.
     */
    private void bindAccountData() {
        if (UserManager.getInstance().isVisitor()) {
            mCancelLogoutView.setVisibility(View.GONE);
            mLogoutView.setVisibility(View.INVISIBLE);
        } else {
            mCancelLogoutView.setVisibility(View.VISIBLE);
            mLogoutView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_USER_CENTER && resultCode == RESULT_OK) {
            bindAccountData();
        }
    }

    /**
     * Work happens only when the dialog's confirm button is pressed. On confirm, the user session,
     * followed users, reading history, novel records, recommend login state and Google sign-in are
     * cleared in that order. Then login_type is reset to 0 and the user falls back to a visitor
     * account.
     */
    private void logout() {
        final SettingActivity context = this;
        MkzDialogUtils.showDialogWithBtn(this, null, getString(com.midafen.novel.R.string.mkz_logout_title), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserManager.getInstance().logout(context);
                UserFocusManager.getInstance().logOut();
                ReadSettingStore.clearHistory(context);
                NovelReadStore.clearHistory(context);
                NovelRepository.getInstance().delectAllRecord();
                RecommendTabFragment.loginStatusChange(false);
                clearGoogleAccountInfo();
                mLogoutView.setVisibility(View.INVISIBLE);
                MkzDialogUtils.showToast(context, getString(com.midafen.novel.R.string.mkz_loginout_success), false);
                SpUtils.put("login_type", 0);
                // With no stored visitor uid, a visitor login is started with 402. Otherwise the
                // existing visitor's VIP status is refreshed.
                String visitorUid = UserManager.getInstance().getVisitorUid();
                if (StringUtils.isEmpty(visitorUid)) {
                    visitorPresent.visitorLogin(402);
                } else {
                    UserManager.getInstance().updateVisitorVipStatus();
                }
                // Broadcasts code 202 on the default EventBus so other subscribers can react to
                // the logout. The account views are then rebound for the now-visitor user.
                EventBusMsgBean eventBusMsgBean = new EventBusMsgBean();
                eventBusMsgBean.setCode(202);
                EventBus.getDefault().post(eventBusMsgBean);
                SettingActivity.this.bindAccountData();
            }
        }, null);
    }

    @Override
    protected int activityTheme() {
        return com.midafen.novel.R.style.MkzToolBarStyle_Gray;
    }


    /**
     * Builds sign-in options requesting an ID token and email, gets a client for them and signs
     * out asynchronously. The completion listener is registered against this activity's lifecycle.
     */
    private void clearGoogleAccountInfo() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * Opens CancelActivity; this entry is reachable only by non-visitor users, since
     * bindAccountData hides it otherwise.
     */
    private void showCancel() {
        startActivity(new Intent(this, CancelActivity.class));
    }

}
