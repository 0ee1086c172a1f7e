/*
 * Static helpers that build and show dialogs and toasts. Each dialog method inflates a fresh
 * layout into a new Dialog, hides views whose text is empty, and wires click handlers that dismiss
 * the dialog and report back. It shows the dialog only while the activity is not finishing. Button
 * callbacks pass which = 0 for the confirm view and 1 for the cancel view, while list dialogs pass
 * the clicked row position. Progress and choice dialogs are handed to MkzProgressDialog and
 * MkzSexChoiceDialog, and toasts treat Integer content as a string resource id.
 */
package com.solmetec.library.utils;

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

import com.solmetec.library.R;
import com.solmetec.library.utils.adapter.DialogListAdapter;
import com.solmetec.library.views.MkzProgressDialog;
import com.solmetec.library.views.MkzSexChoiceDialog;

import java.util.Arrays;
import java.util.List;

public class MkzDialogUtils {

    /**
     * 弹出自定义按钮的提示弹框
     *
     * @param isCancelable 点外面或者后退键能不能取消
     */
    public static void showDialogWithBtn(Activity context, String title, CharSequence msg, boolean isCancelable, String okTitle, String cancelTitle, final DialogInterface.OnClickListener sureClickListener, final DialogInterface.OnClickListener cancelClickListener) {
        // Unlike MkzDialog, only the button views themselves are hidden for empty labels; no
        // container views are touched.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.mkz_layout_dialog_common, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        // The message is a CharSequence, so styled text such as spans keeps its formatting; null
        // or empty hides the view.
        TextView msgView = (TextView) view.findViewById(R.id.msg);
        if (TextUtils.isEmpty(msg)) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(msg);
        }
        TextView cancelView = (TextView) view.findViewById(R.id.cancel);
        TextView sureView = (TextView) view.findViewById(R.id.sure);
        if (TextUtils.isEmpty(okTitle)) {
            sureView.setVisibility(View.GONE);
        } else {
            sureView.setText(okTitle);
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismissDialog checks for null and for showing, then the listener runs with
                    // which = 0.
                    dismissDialog(dialog);
                    if (sureClickListener != null) {
                        sureClickListener.onClick(dialog, 0);
                    }
                }
            });
        }

        if (TextUtils.isEmpty(cancelTitle)) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancelTitle);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog(dialog);
                    if (cancelClickListener != null) {
                        cancelClickListener.onClick(dialog, 1);
                    }
                }
            });
        }
        dialog.setContentView(view);
        dialog.setCancelable(isCancelable);
        // A finishing activity can't take a new dialog window, so the dialog is not shown then.
        if (!context.isFinishing()) {
            dialog.show();
        }
    }


    /**
     * 弹出带两个按钮的提示弹框
     */
    public static void showDialogWithBtn(Activity context, String title, CharSequence msg, final DialogInterface.OnClickListener sureClickListener, final DialogInterface.OnClickListener cancelClickListener) {
        // Fixed choices: the dialog can't be cancelled by the back key or an outside touch, and
        // the buttons use the library's sure and cancel strings.
        showDialogWithBtn(context, title, msg, false, context.getString(R.string.mkz_sure), context.getString(R.string.mkz_cancel), sureClickListener, cancelClickListener);
    }

    /**
     * The content is read by type: an Integer is a string resource id, null becomes an empty
     * string, and anything else goes through String.valueOf. A Long 5L therefore shows as "5"
     * rather than being looked up. A null context does nothing.
     */
    public static void showToast(Context context, Object content, boolean isLongTime) {
        if (context == null) {
            return;
        }
        String text = content instanceof Integer ? context.getString((Integer) content) : content != null ? String.valueOf(content) : "";
        Toast.makeText(context, StringUtils.getSystemText(text), isLongTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the same conversion as showToast but skips getSystemText and returns the toast unshown,
     * so the caller decides when to show or cancel it; a null context gives null.
     */
    public static Toast getToast(Context context, Object content, boolean isLongTime) {
        if (context == null) {
            return null;
        }
        String text = content instanceof Integer ? context.getString((Integer) content) : content != null ? String.valueOf(content) : "";
        return Toast.makeText(context, text, isLongTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * A centered toast with the custom layout's text view; a null str shows empty text.
     */
    public static void showCustomToast(Context context,String str, boolean isLongTime) {
        if (context == null) {
            return;
        }
        Toast toast = new Toast(context);
        if (isLongTime) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.setView(LayoutInflater.from(context).inflate(R.layout.mkz_layout_toast, null));
        TextView textView = (TextView) toast.getView().findViewById(R.id.text);
        textView.setText(str);
        toast.show();
    }

    public static Dialog showProgressDialog(Context context, CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return MkzProgressDialog.show(context, message, cancelable, cancelListener);
    }

    /**
     * choice and mystyle are passed straight through, and MkzSexChoiceDialog decides what they
     * mean.
     */
    public static Dialog showMkzSexChoiceDialog(Context context, CharSequence message, boolean cancelable, int choice, DialogInterface.OnCancelListener cancelListener, int mystyle) {
        return MkzSexChoiceDialog.show(context, message, cancelable, choice, cancelListener, mystyle);
    }

    /**
     * Accepts null and already-dismissed dialogs; dismiss runs only while the dialog is showing,
     * so repeated calls do nothing.
     */
    public static void dismissDialog(Dialog dialog) {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 底部弹出显示选择项的弹框
     */
    public static void showItemChooseDialog(final Activity activity, String[] items, final DialogInterface.OnClickListener listener) {
        // The progress dialog style serves as a bare frame; the cancel row only dismisses and
        // tells the listener nothing.
        final Dialog dlg = new Dialog(activity, R.style.mkz_progress_dialog);
        View layout = LayoutInflater.from(activity).inflate(R.layout.mkz_layout_dialog_list, null);
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        ListView listView = (ListView) layout.findViewById(R.id.list);
        // This ArrayAdapter constructor needs the item layout's root to be a TextView; otherwise
        // binding a row throws.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.mkz_layout_dialog_list_item, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Unlike the button dialogs, the listener runs before dismissal and gets the row
                // position as which; the listener must not be null.
                listener.onClick(dlg, i);
                dlg.dismiss();
            }
        });

        dlg.setContentView(layout);
        if (!activity.isFinishing()) {
            dlg.show();
        }

        // After show, the window is anchored to the bottom at full width and content height, with
        // a 0.6 dim behind it and a transparent background so only the layout draws.
        Window w = dlg.getWindow();
        if (w != null) {
            w.setWindowAnimations(R.style.mkz_ani_push_top);
            w.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wlp = w.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.dimAmount = 0.6f;
            w.setAttributes(wlp);
        }
    }

    /**
     * 底部弹出显示选择项的弹框，define head
     */
    public static void showItemChooseDialog(final Activity activity, View headView, String[] items, final DialogInterface.OnClickListener listener) {
        // Works like the overload above, plus an optional header view at the top of the list.
        final Dialog dlg = new Dialog(activity, R.style.mkz_progress_dialog);
        View layout = LayoutInflater.from(activity).inflate(R.layout.mkz_layout_dialog_list, null);
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        ListView listView = (ListView) layout.findViewById(R.id.list);
        if (headView != null) {
            // A header shifts ListView positions: the first item arrives as which = 1 and a tap on
            // the header reports 0, so callers index items with which - 1 when headView is set.
            listView.addHeaderView(headView);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.mkz_layout_dialog_list_item, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                listener.onClick(dlg, i);
                dlg.dismiss();
            }
        });

        dlg.setContentView(layout);
        if (!activity.isFinishing()) {
            dlg.show();
        }

        Window w = dlg.getWindow();
        if (w != null) {
            w.setWindowAnimations(R.style.mkz_ani_push_top);
            w.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wlp = w.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.dimAmount = 0.6f;
            w.setAttributes(wlp);
        }
    }

    /**
     * 底部弹出显示选择项的弹框，define head，每项带图标
     */
    public static void showItemChooseDialog(final Activity activity, View headView, String[] items, List<Integer> picList, final DialogInterface.OnClickListener listener) {
        // Same bottom list with optional header, but the rows come from DialogListAdapter with
        // icons from picList; items is wrapped by Arrays.asList, a fixed-size list backed by the
        // array.
        final Dialog dlg = new Dialog(activity, R.style.mkz_progress_dialog);
        final View layout = LayoutInflater.from(activity).inflate(R.layout.mkz_layout_dialog_list, null);
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        ListView listView = (ListView) layout.findViewById(R.id.list);
        if (headView != null) {
            listView.addHeaderView(headView);
        }
        DialogListAdapter adapter = new DialogListAdapter(activity, Arrays.asList(items), picList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The header offset applies here as well whenever headView is non-null.
                listener.onClick(dlg, i);
                dlg.dismiss();
            }
        });

        dlg.setContentView(layout);
        if (!activity.isFinishing()) {
            dlg.show();
        }

        Window w = dlg.getWindow();
        if (w != null) {
            w.setWindowAnimations(R.style.mkz_ani_push_top);
            w.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams wlp = w.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.dimAmount = 0.6f;
            w.setAttributes(wlp);
        }
    }

    /**
     * 在UI线程弹出带两个圆角按钮的提示弹框
     */
    public static void showTwoConnerBtnConnerDialog(final Activity context, final String title, final String subTitle, final String leftBtnString, final String rightBtnString, final DialogAgreeRefuseListener dialogAgreeRefuseListener) {
        // runOnUiThread lets callers use this from any thread; on the UI thread the block runs at
        // once, otherwise it is posted.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View view = LayoutInflater.from(context).inflate(R.layout.mkz_conner_dialog_two_conner_btn, null);
                TextView titleView = (TextView) view.findViewById(R.id.title);
                TextView subTitleView = (TextView) view.findViewById(R.id.sub_title);
                TextView cancelView = (TextView) view.findViewById(R.id.cancel);
                TextView sureView = (TextView) view.findViewById(R.id.sure);
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                } else {
                    titleView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(subTitle)) {
                    subTitleView.setText(subTitle);
                } else {
                    subTitleView.setVisibility(View.GONE);
                }
                // Empty button labels keep the text the layout defines, while empty titles hide
                // their views.
                if (!TextUtils.isEmpty(leftBtnString)) {
                    cancelView.setText(leftBtnString);
                }
                if (!TextUtils.isEmpty(rightBtnString)) {
                    sureView.setText(rightBtnString);
                }

                sureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With a null listener the buttons do nothing and the dialog stays open;
                        // it can still be cancelled because it is cancelable.
                        if (dialogAgreeRefuseListener != null) {
                            dialog.dismiss();
                            dialogAgreeRefuseListener.agree(dialog);
                        }
                    }
                });

                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialogAgreeRefuseListener != null) {
                            dialog.dismiss();
                            dialogAgreeRefuseListener.refuse(dialog);
                        }
                    }
                });

                dialog.setContentView(view);
                Window window = dialog.getWindow();
                if (window != null) {
                    // Sets the window background to the rounded-corner drawable in place of the
                    // default dialog frame.
                    window.setBackgroundDrawableResource(R.drawable.mkz_bg_white_round_conner_dialog);
                }
                dialog.setCancelable(true);
                if (!context.isFinishing()) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * agree is called by the right (sure) button and refuse by the left (cancel) button, each
     * after the dialog is dismissed.
     */
    public interface DialogAgreeRefuseListener {
        void agree(Dialog dialogInterface);

        void refuse(Dialog dialogInterface);

        void dialogDismiss(Dialog dialog);
    }

    public interface DialogDismissListener {

        void dialogDismiss();
    }
}
