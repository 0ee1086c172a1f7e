/*
 * Builds and shows the app's stock dialogs and toasts on top of the library class it extends.
 * showDialogWithBtn inflates a layout with a title, a message and two buttons. It hides each part
 * whose text is empty, and each button tap goes through dismissDialog before the caller's listener
 * is called. The two showItemChooseDialog variants fill a list layout from a string array, report
 * the tapped position to one listener, and restyle the window as a full-width sheet docked at the
 * bottom. showToast turns an Integer, any other object or null into toast text.
 */
package com.midafen.xmtj.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class MkzDialogUtils extends com.solmetec.library.utils.MkzDialogUtils {


    /**
     * Empty or null text hides that part instead of showing it blank. A null or empty sure string
     * removes the confirm button entirely, so sureClickListener can never be reached in that case;
     * the same holds for cancel. cancelotutch becomes the dialog's cancelable flag, which decides
     * whether a back press or an outside tap may close it.
     */
    public static void showDialogWithBtn(Activity activity, String title, CharSequence message, boolean cancelotutch,
                                         String sure, String cancel, final DialogInterface.OnClickListener sureClickListener, final DialogInterface.OnClickListener cancelClickListener) {

        final Dialog dialog = new Dialog(activity);
        // Drops the platform title bar; the title is shown by the inflated layout's own TextView
        // instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(activity).inflate(R.layout.mkz_layout_dialog_common, null);

        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        TextView tvMsg = (TextView) view.findViewById(R.id.msg);
        if (TextUtils.isEmpty(message)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(message);
        }

        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        TextView tvSure = (TextView) view.findViewById(R.id.sure);
        if (TextUtils.isEmpty(sure)) {
            tvSure.setVisibility(View.GONE);
        } else {
            tvSure.setText(sure);
            tvSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so the listener runs only after the dialog
                    // has been closed.
                    MkzDialogUtils.dismissDialog(dialog);
                    if (sureClickListener != null) {
                        // 0 = sure button
                        sureClickListener.onClick(dialog, 0);
                    }

                }
            });
        }

        if (TextUtils.isEmpty(cancel)) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setText(cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MkzDialogUtils.dismissDialog(dialog);
                    if (cancelClickListener != null) {
                        // 1 = cancel button
                        cancelClickListener.onClick(dialog, 1);
                    }
                }
            });
        }
        dialog.setContentView(view);

        // With false, the dialog only closes through one of its buttons.
        dialog.setCancelable(cancelotutch);
        // While the activity is finishing, the dialog is built but never shown, so neither
        // listener can fire.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Convenience overload that uses the sure and cancel labels from string resources and a
     * non-cancelable dialog.
     */
    public static void showDialogWithBtn(Activity activity, String title, CharSequence message, final DialogInterface.OnClickListener sureClickListener, final DialogInterface.OnClickListener cancelClickListener) {
        showDialogWithBtn(activity, title, message, false, activity.getString(R.string.mkz_sure),
                activity.getString(R.string.mkz_cancel), sureClickListener, cancelClickListener);
    }


    /**
     * Null dialogs and dialogs that are not showing are ignored, so a second call, or a call on a
     * dialog that was never shown, does nothing.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示列表Dialog
     */
    public static void showItemChooseDialog(Activity activity, String[] datas, final DialogInterface.OnClickListener listener) {
        // A row tap calls the listener with the row index before dismissing, so the listener gets
        // the dialog while it is still showing. The cancel view only dismisses and calls no
        // listener.
        final Dialog dialog = new Dialog(activity, R.style.mkz_progress_dialog);

        View view = LayoutInflater.from(activity).inflate(R.layout.mkz_layout_dialog_list, null);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ListView list = (ListView) view.findViewById(R.id.list);
        // Each string becomes one row in the item layout, so row n maps to datas[n].
        list.setAdapter(new ArrayAdapter<String>(activity, R.layout.mkz_layout_dialog_list_item, datas));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onClick(dialog, position);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        // The window is styled after show: it is docked to the bottom, fills the width, wraps its
        // height to the list, and has a transparent background so only the inflated layout is
        // drawn.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.mkz_ani_push_top);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Dims the content behind the sheet to 60 percent on the 0 to 1 scale.
            lp.dimAmount = 0.6f;
            window.setAttributes(lp);
        }
    }

    /**
     * 显示全局 Toast
     */
    public static void showToast(Context context, Object msg, boolean longtime) {
        // A null context makes the call a no-op, with no toast shown.
        if (context == null) {
            return;
        }
        String resultMsg;
        // Only an Integer is read as a string resource id. showToast(ctx, R.string.x, false) shows
        // that resource's text, while a Long such as 42L is shown literally as "42". A null msg
        // shows an empty toast.
        if (msg instanceof Integer) {
            resultMsg = context.getString((Integer) msg);
        } else if (msg != null) {
            resultMsg = String.valueOf(msg);
        } else {
            resultMsg = "";
        }

        // longtime picks LENGTH_LONG; otherwise LENGTH_SHORT is used.
        Toast.makeText(context, resultMsg, longtime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }


    /**
     * 显示列表Dialog
     */
    public static void showItemChooseDialog(Activity activity, View headView, String[] datas, final DialogInterface.OnClickListener listener) {
        // Same flow as the overload above, with an optional header row placed above the strings.
        final Dialog dialog = new Dialog(activity, R.style.mkz_progress_dialog);

        View view = LayoutInflater.from(activity).inflate(R.layout.mkz_layout_dialog_list, null);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ListView list = (ListView) view.findViewById(R.id.list);
        // ListView positions count the header. With a header, the first string reaches the
        // listener as position 1, and a tap on the header itself reports 0.
        if (headView != null) {
            list.addHeaderView(headView);
        }
        list.setAdapter(new ArrayAdapter<String>(activity, R.layout.mkz_layout_dialog_list_item, datas));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onClick(dialog, position);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.mkz_ani_push_top);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0.6f;
            window.setAttributes(lp);
        }
    }

}
