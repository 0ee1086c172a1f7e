/*
 * Shows a confirm-style dialog with an optional title, message, divider and up to two buttons,
 * configured through the nested Builder. The builder collects settings through chainable setters,
 * and build copies them into a MkzDialog whose showDialog inflates a fresh Dialog on each call.
 * Empty strings hide their views, zero colors and backgrounds keep the layout's look, and each
 * button dismisses the dialog before calling its listener.
 */
package com.solmetec.library.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solmetec.library.R;

public class MkzDialog {

    /**
     * The activity that this instance's showDialog builds on.
     */
    private Activity activity;
    private String title;
    private String msg;
    private boolean cancelable;
    private boolean showLine;
    private String btn1Text;
    /**
     * Packed color int for the text; 0 means keep the layout's color.
     */
    private int btn1Color;
    /**
     * Drawable resource id passed to setBackgroundResource; 0 means keep the layout's background.
     */
    private int btn1Bg;
    /**
     * Button 2 is the sure view; its fields follow the same 0-means-unset rule as button 1.
     */
    private String btn2Text;
    private int btn2Color;
    private int btn2Bg;

    /**
     * Called with which = 0 by the sure button.
     */
    private DialogInterface.OnClickListener sureClickListener = null;
    /**
     * Called with which = 1 by the cancel button.
     */
    private DialogInterface.OnClickListener cancelClickListener = null;

    /**
     * Copies each setting once, so changes made to the builder afterwards don't affect this
     * dialog.
     */
    public MkzDialog(Builder builder) {
        activity = builder.activity;
        title = builder.title;
        msg = builder.msg;
        cancelable = builder.cancelable;
        showLine = builder.showLine;

        btn1Text = builder.btn1Text;
        btn1Color = builder.btn1Color;
        btn1Bg = builder.btn1Bg;

        btn2Text = builder.btn2Text;
        btn2Color = builder.btn2Color;
        btn2Bg = builder.btn2Bg;

        sureClickListener = builder.sureClickListener;
        cancelClickListener = builder.cancelClickListener;
    }

    /**
     * Each call builds and shows a new Dialog. The activity must be set, because it is used
     * without a null check to create the dialog and inflate the layout.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(activity);
        // Removes the window's own title bar so that only the layout's title view can show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(R.layout.mkz_layout_dialog_common2, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);

        // A null or empty title hides the view with GONE, so it takes no space.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        TextView msgView = (TextView) view.findViewById(R.id.msg);
        if (TextUtils.isEmpty(msg)) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(msg);
        }
        // showLine defaults to true in the builder, so the divider shows unless it is turned off.
        if (!showLine) {
            view.findViewById(R.id.view_line).setVisibility(View.GONE);
        }
        TextView cancelView = (TextView) view.findViewById(R.id.cancel);
        // Button 1 is the cancel view; with no text, both it and its cancel_ll container are
        // hidden.
        if (TextUtils.isEmpty(btn1Text)) {
            view.findViewById(R.id.cancel_ll).setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(btn1Text);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, and then the listener is told with which = 1.
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (cancelClickListener != null) {
                        cancelClickListener.onClick(dialog, 1);
                    }
                }
            });
        }

        // Applied even when the button is hidden; a color value of 0 can't be set here because 0
        // is the unset value.
        if (0 != btn1Color) {
            cancelView.setTextColor(btn1Color);
        }
        if (0 != btn1Bg) {
            cancelView.setBackgroundResource(btn1Bg);
        }

        TextView sureView = (TextView) view.findViewById(R.id.sure);
        if (TextUtils.isEmpty(btn2Text)) {
            view.findViewById(R.id.sure_ll).setVisibility(View.GONE);
            sureView.setVisibility(View.GONE);
        } else {
            sureView.setText(btn2Text);
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (sureClickListener != null) {
                        sureClickListener.onClick(dialog, 0);
                    }
                }
            });
        }

        if (0 != btn2Color) {
            sureView.setTextColor(btn2Color);
        }
        if (0 != btn2Bg) {
            sureView.setBackgroundResource(btn2Bg);
        }

        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // Showing a dialog over a finishing activity can fail with a bad window token, so in that
        // case the dialog is simply not shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Defaults: cancelable and divider on, no button texts, colors and backgrounds 0 (unset), no
     * listeners. build can be called more than once and gives separate dialogs with the same
     * settings.
     */
    public static class Builder {
        private Activity activity;
        private String title;
        private String msg;
        private boolean cancelable = true;
        private boolean showLine = true;

        private String btn1Text;
        private int btn1Color = 0;
        private int btn1Bg = 0;

        private String btn2Text;
        private int btn2Color = 0;
        private int btn2Bg = 0;

        private DialogInterface.OnClickListener sureClickListener = null;
        private DialogInterface.OnClickListener cancelClickListener = null;

        /**
         * Takes an Activity rather than any Context because showDialog calls isFinishing on it.
         */
        public Builder setContext(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * false stops both the back key and outside touches from cancelling the dialog; the
         * default is true.
         */
        public Builder setCancelable(boolean flag) {
            this.cancelable = flag;
            return this;
        }

        public Builder showLine(boolean flag) {
            this.showLine = flag;
            return this;
        }

        public Builder setBtn1(String text) {
            this.btn1Text = text;
            return this;
        }

        public Builder setBtn2(String text) {
            this.btn2Text = text;
            return this;
        }

        public Builder setBtn1Color(int color) {
            this.btn1Color = color;
            return this;
        }

        /**
         * Despite the parameter name, this is a drawable resource id that is passed to
         * setBackgroundResource.
         */
        public Builder setBtn1Bg(int color) {
            this.btn1Bg = color;
            return this;
        }

        public Builder setBtn2Color(int color) {
            this.btn2Color = color;
            return this;
        }

        public Builder setBtn2Bg(int color) {
            this.btn2Bg = color;
            return this;
        }

        public Builder setSureClickListener(DialogInterface.OnClickListener l) {
            this.sureClickListener = l;
            return this;
        }

        public Builder setCancelClickListener(DialogInterface.OnClickListener l) {
            this.cancelClickListener = l;
            return this;
        }

        public MkzDialog build() {
            return new MkzDialog(this);
        }
    }
}
