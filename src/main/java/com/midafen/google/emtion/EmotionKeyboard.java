/*
 * Switches a bottom area between an emoticon panel and the soft keyboard without the rest of the
 * screen jumping. It is configured as a chain: with, then setEmotionView, bindToContent,
 * bindToEditText and bindToEmotionButton, then build. Each switch locks the content view at its
 * current pixel height, swaps panel and keyboard, and restores the saved height 200 ms later,
 * giving the window time to resize. The keyboard height is measured from the visible window frame
 * and saved in shared preferences, so the panel can open at that height even while the keyboard is
 * hidden.
 */
package com.midafen.google.emtion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.DisplayUtils;

/**
 * 表情面板和软键盘的切换：表情面板占用软键盘的高度，切换时先锁定内容区高度，避免界面跳动
 */
public class EmotionKeyboard {
    private static final String SHARE_PREFERENCE_NAME = "EmotionKeyboard";
    private static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";
    /** 还没弹出过软键盘时表情面板的高度（dp） */
    private static final int DEFAULT_EMOTION_HEIGHT_DP = 260;

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private SharedPreferences sp;
    /**
     * Must be set before any click, touch or back press, since those paths use it directly.
     */
    public View mEmotionLayout;
    private EditText mEditText;
    private View mContentView;
    /**
     * The content view's saved layout height, restored by unlockContentHeightDelayed. It starts as
     * MATCH_PARENT.
     */
    private int mContentHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    private EmotionKeyboard() {
    }

    public static EmotionKeyboard with(Activity activity) {
        EmotionKeyboard emotionKeyboard = new EmotionKeyboard();
        emotionKeyboard.mActivity = activity;
        emotionKeyboard.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emotionKeyboard.sp = activity.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return emotionKeyboard;
    }

    /**
     * 绑定表情面板
     */
    public EmotionKeyboard setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    /**
     * 绑定内容区（可为空），切换时锁定它的高度
     */
    public EmotionKeyboard bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    /**
     * 绑定输入框：点击输入框时若表情面板在显示，则换成软键盘
     */
    public EmotionKeyboard bindToEditText(EditText editText) {
        mEditText = editText;
        // Focus is requested so that a keyboard shown later targets this field.
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below lets the field still handle the touch, so the cursor moves
                // as usual.
                if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                }
                return false;
            }
        });
        return this;
    }

    /**
     * 绑定表情按钮：游客点击时去登录，否则在表情面板和软键盘之间切换
     */
    public EmotionKeyboard bindToEmotionButton(View emotionButton, final FragmentCallBack fragmentCallBack) {
        emotionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.getInstance().isVisitor()) {
                    if (fragmentCallBack != null) {
                        fragmentCallBack.goLogin();
                    }
                    return;
                }
                // Three cases. An open panel goes back to the keyboard. An open keyboard is
                // replaced by the panel. With neither open, the panel opens without a height lock,
                // since no keyboard is closing.
                if (mEmotionLayout.isShown()) {
                    lockContentHeight();
                    hideEmotionLayout(true);
                    unlockContentHeightDelayed();
                } else if (isSoftInputShown()) {
                    lockContentHeight();
                    showEmotionLayout();
                    unlockContentHeightDelayed();
                } else {
                    showEmotionLayout();
                }
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        // ADJUST_RESIZE makes the window shrink for the keyboard, which is why the content height
        // is locked during each switch.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }

    /**
     * 返回键：表情面板在显示时收起它并消费返回键
     */
    public boolean interceptBackPress() {
        if (mEmotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    public boolean isEmotionShow() {
        return mEmotionLayout.getVisibility() == View.VISIBLE;
    }

    private void showEmotionLayout() {
        // Measuring also saves the height when the keyboard is up. Otherwise the saved height is
        // used, or 260dp (780px at density 3) when none was saved.
        int softInputHeight = getSupportSoftInputHeight();
        if (softInputHeight == 0) {
            softInputHeight = sp.getInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT,
                    (int) (DEFAULT_EMOTION_HEIGHT_DP * mActivity.getResources().getDisplayMetrics().density));
        }
        // The keyboard is hidden only after its height has been read.
        hideSoftInput();
        mEmotionLayout.getLayoutParams().height = softInputHeight;
        mEmotionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏表情面板
     *
     * @param showSoftInput 是否随后弹出软键盘
     */
    public void hideEmotionLayout(boolean showSoftInput) {
        // isShown also requires visible ancestors, so a panel inside a hidden parent is left as it
        // is.
        if (mEmotionLayout.isShown()) {
            mEmotionLayout.setVisibility(View.GONE);
            if (showSoftInput) {
                showSoftInput();
            }
        }
    }

    /**
     * 锁定内容区高度，防止面板切换时跳动
     */
    public void lockContentHeight() {
        if (mContentView == null) {
            return;
        }
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        // Keeps the layout height to restore later, for example 0 under a weight. The weight is
        // zeroed so the LinearLayout uses the fixed pixel height.
        mContentHeight = params.height;
        params.height = mContentView.getHeight();
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).weight = 0.0F;
        }
        mContentView.setLayoutParams(params);
    }

    /**
     * 软键盘弹出后释放锁定的内容区高度
     */
    public void unlockContentHeightDelayed() {
        if (mEditText == null || mContentView == null) {
            return;
        }
        // Posted on the EditText with a 200 ms delay so the lock lasts through the keyboard or
        // panel change.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = mContentView.getLayoutParams();
                params.height = mContentHeight;
                // Weight 1 is restored only when the saved height is 0. Any other saved height is
                // put back alone.
                if (params instanceof LinearLayout.LayoutParams && mContentHeight == 0) {
                    ((LinearLayout.LayoutParams) params).weight = 1.0F;
                }
                mContentView.setLayoutParams(params);
            }
        }, 200L);
    }

    private void showSoftInput() {
        mEditText.requestFocus();
        // Posted so that the show request runs after the focus change has been handled.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    public void hideSoftInput() {
        if (mEditText != null) {
            mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }

    private boolean isSoftInputShown() {
        return getSupportSoftInputHeight() != 0;
    }

    /**
     * 当前软键盘高度，弹出时记下以便表情面板使用同样的高度
     */
    private int getSupportSoftInputHeight() {
        Rect r = new Rect();
        View decorView = mActivity.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        int screenHeight = decorView.getRootView().getHeight();
        // For example, a root height of 2340, a visible frame bottom of 1400 and no navigation bar
        // give 940px of keyboard. With the keyboard hidden, the frame reaches the bottom and the
        // result clamps to 0.
        int softInputHeight = screenHeight - r.bottom - getSoftButtonsBarHeight();
        if (softInputHeight < 0) {
            softInputHeight = 0;
        }
        if (softInputHeight > 0) {
            // Any positive measurement overwrites the stored height, so later panels follow the
            // last keyboard seen.
            sp.edit().putInt(SHARE_PREFERENCE_SOFT_INPUT_HEIGHT, softInputHeight).apply();
        }
        return softInputHeight;
    }

    /**
     * 底部虚拟导航栏的高度，没有时为 0
     */
    private int getSoftButtonsBarHeight() {
        // The difference between the two DisplayUtils heights, never negative.
        return Math.max(0, DisplayUtils.getScreenRealHeight(mActivity) - DisplayUtils.getScreenHeight(mActivity));
    }
}
