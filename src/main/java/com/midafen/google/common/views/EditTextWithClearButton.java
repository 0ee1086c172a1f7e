/*
 * EditText that shows a clear icon in the right compound drawable slot only while it is focused
 * and not empty, checked again on every text change and focus change; a tap released over the
 * icon's strip empties the text. An optional extra touch listener runs first and can consume the
 * event, and a back key released before the IME handles it notifies an optional keyboard-hide
 * listener.
 */
package com.midafen.google.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.caldatec.google.R;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示清除图标，点击清空；收起键盘时回调
 */
public class EditTextWithClearButton extends AppCompatEditText {

    private Drawable clearDrawable;
    private OnTouchListener mtOnTouchListener;
    private OnKeyBoardHideListener onKeyBoardHideListener;

    public EditTextWithClearButton(Context context) {
        super(context);
        init(context);
    }

    public EditTextWithClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditTextWithClearButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setClearButton(R.drawable.mkz_ic_edit_clear1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        // A View holds a single focus listener, so a later outside setOnFocusChangeListener
        // replaces this one and focus changes stop updating the icon.
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearButton();
            }
        });
    }

    /**
     * 设置清除按钮图标
     */
    public void setClearButton(int resId) {
        // A null drawable leaves the right slot empty whatever the text is.
        clearDrawable = ContextCompat.getDrawable(getContext(), resId);
        if (clearDrawable != null) {
            // Bounds are needed because setCompoundDrawables draws with the drawable's own bounds;
            // without them the icon has no size.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        updateClearButton();
    }

    private void updateClearButton() {
        // Slots are left, top, right, bottom. Only the right one is toggled, and the others are
        // kept as they are.
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && getText() != null && getText().length() > 0;
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    /**
     * 额外的触摸监听，在清除按钮的处理之前调用
     */
    public void setMtOnTouchListener(OnTouchListener listener) {
        this.mtOnTouchListener = listener;
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
        this.onKeyBoardHideListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A listener that returns true skips both the clear check and the normal EditText touch
        // handling.
        if (mtOnTouchListener != null && mtOnTouchListener.onTouch(this, event)) {
            return true;
        }
        Drawable right = getCompoundDrawables()[2];
        // Only x is tested. For example width 600, padding 20 and icon width 48 mean any release
        // with x above 532 clears the text, at any height.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - right.getBounds().width()) {
            // Emptying the text fires afterTextChanged, which hides the icon again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The event still goes on to super, so the normal back handling is not blocked by the
        // listener.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onKeyBoardHideListener != null) {
            onKeyBoardHideListener.onKeyHide(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * 键盘收起回调
     */
    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }
}
