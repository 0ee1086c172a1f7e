package com.solmetec.library.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Short notice after the reader switches the channel gender: the gender's picture and a message
 * in the gender's colour.
 */
public class MkzSexChoiceDialog extends Dialog {

    public MkzSexChoiceDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Creates and shows the dialog.
     *
     * @param choice  colour of the message text
     * @param mystyle drawable resource of the picture shown above the message
     */
    public static MkzSexChoiceDialog show(Context context, CharSequence message, boolean cancelable, int choice,
                                          DialogInterface.OnCancelListener cancelListener, int mystyle) {
        MkzSexChoiceDialog dialog = new MkzSexChoiceDialog(context);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(mystyle);
        content.addView(imageView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(choice);
        messageView.setPadding(0, padding / 2, 0, 0);
        content.addView(messageView);
        dialog.setContentView(content);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
