/*
 * A singleton that inserts tapped emoji grid items into one attached EditText. A fragment calls
 * attachToEditText, and each emoji grid registers the listener from getOnItemClickListener. Taps
 * then splice the item's name into that field at the cursor.
 */
package com.midafen.google.emtion;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;

import com.midafen.google.common.views.EditTextWithClearButton;

/**
 * 实现表情的添加的工具类
 */
public class GlobalOnItemClickManagerUtils {
    private static Context mContext;
    private static GlobalOnItemClickManagerUtils instance;
    private EditText mEditText;

    /**
     * Creates the instance lazily with double-checked locking. Each call also replaces the stored
     * application context.
     */
    public static GlobalOnItemClickManagerUtils getInstance(Context context){
        mContext = context.getApplicationContext();
        if(instance == null){
            synchronized (GlobalOnItemClickManagerUtils.class){
                if(instance == null){
                    instance = new GlobalOnItemClickManagerUtils();
                }
            }
        }
        return instance;
    }

    // 给表情绑定输入框
    public void attachToEditText(EditText editText){
        mEditText = editText;
    }

    // 给表情添加内容时(表情点击监听)
    public AdapterView.OnItemClickListener getOnItemClickListener(final int type){
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: text "ab" with the cursor at 1 and item "[x]" gives "a[x]b", and the
                // cursor then moves to the end. EditTextWithClearButton gets plain text; other
                // fields get span-converted text from SpanStringUtils with type 2.
                // attachToEditText must have run before the first tap, and taps from other
                // adapters are ignored.
                Adapter adapter = parent.getAdapter();
                if(adapter instanceof EmotionGridViewAdapter){
                    EmotionGridViewAdapter emotionGridViewAdapter = (EmotionGridViewAdapter) adapter;
                    String emojiName = emotionGridViewAdapter.getItem(position);
                    int selectionStart = mEditText.getSelectionStart();
                    StringBuilder stringBuilder = new StringBuilder(mEditText.getText().toString());
                    stringBuilder.insert(selectionStart, emojiName);
                    if(mEditText instanceof EditTextWithClearButton){
                        mEditText.setText(stringBuilder.toString());
                    }else {
                        mEditText.setText(SpanStringUtils.getEmotionContent(2, mContext, mEditText, stringBuilder.toString()));
                    }
                    mEditText.setSelection(mEditText.getText().toString().length());
                }
            }
        };
    }
}
