/*
 * Builds a title-less modal dialog in code: a centred vertical column with a progress spinner and,
 * when the message is non-empty, a text line below it. The static show method does all the
 * building, applies the cancel settings and shows the dialog before returning it, so callers get a
 * dialog that is already on screen.
 */
package com.solmetec.library.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small modal dialog with a spinning progress and an optional message.
 */
public class MkzProgressDialog extends Dialog {

    public MkzProgressDialog(Context context) {
        super(context);
        // The title feature has to be requested before any content is set, and show sets the
        // content only after construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Creates and shows the dialog.
     */
    public static MkzProgressDialog show(Context context, CharSequence message, boolean cancelable,
                                         DialogInterface.OnCancelListener cancelListener) {
        MkzProgressDialog dialog = new MkzProgressDialog(context);
        // 20 dp in pixels: at density 2.0 this is 40 px, and the message gets half of it, 20 px,
        // as its top gap.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        // A null or empty message adds no text view, so the spinner stands alone.
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setPadding(0, padding / 2, 0, 0);
            content.addView(messageView);
        }
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        // Touches outside never cancel, even when cancelable is true; in that case only the back
        // key cancels.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
