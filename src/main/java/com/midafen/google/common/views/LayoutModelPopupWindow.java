/*
 * A drop-down popup with three text rows for choosing a catalog layout. The constructor marks the
 * given row as selected. A click converts the row index through ROW_TO_MODEL, reports the result
 * to the callback, then closes the popup. Row indices and callback values use different orderings,
 * and ROW_TO_MODEL converts from one to the other.
 */
package com.midafen.google.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldatec.google.R;

/**
 * 目录布局切换弹窗：图文、文字、序号三种。
 * 传入的当前选中项按行序号（0 图文、1 文字、2 序号），回调的是 DirectoryFragment.LayoutManagerType 的序号
 * （0 序号、1 图文、2 文字）
 */
public class LayoutModelPopupWindow extends PopupWindow implements View.OnClickListener {
    /** 每一行对应的布局类型序号 */
    private static final int[] ROW_TO_MODEL = {1, 2, 0};

    /**
     * The index in this array is the row index that is stored as each view's tag and then looked
     * up in ROW_TO_MODEL.
     */
    private final TextView[] rows = new TextView[3];
    private ModelCallBack modelCallBack;

    public LayoutModelPopupWindow(Context context, int selectedRow) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.mkz_popup_layout_model, null);
        rows[0] = (TextView) contentView.findViewById(R.id.tv_model_map);
        rows[1] = (TextView) contentView.findViewById(R.id.tv_model_char);
        rows[2] = (TextView) contentView.findViewById(R.id.tv_model_order);
        // A selectedRow outside 0 to 2 leaves every row unselected and in the plain color.
        for (int i = 0; i < rows.length; i++) {
            rows[i].setTag(i);
            rows[i].setSelected(i == selectedRow);
            rows[i].setTextColor(i == selectedRow ? context.getResources().getColor(com.midafen.novel.R.color.mkz_red)
                    : context.getResources().getColor(com.midafen.novel.R.color.mkz_works_num));
            rows[i].setOnClickListener(this);
        }
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setModelCallBack(ModelCallBack modelCallBack) {
        this.modelCallBack = modelCallBack;
    }

    /**
     * 显示在 anchor 的下方
     */
    public void showInBottom(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // The tag set in the constructor is the row index. For example, tapping the middle text
        // row gives row 1 and reports ROW_TO_MODEL[1] = 2.
        int row = (Integer) v.getTag();
        if (modelCallBack != null) {
            modelCallBack.selectModel(ROW_TO_MODEL[row]);
        }
        // Dismisses even when no callback is set, so every tap closes the popup.
        dismiss();
    }

    /**
     * 布局选择回调
     */
    public interface ModelCallBack {
        void selectModel(int position);
    }
}
