/*
 * Shows a full-width, bottom-anchored dialog with no dim behind it and closes it by itself two
 * seconds after it starts. The factory stores gravity, height and width in the arguments, and
 * windowDeploy adds the zero dim on top of the base window setup. The fragment is not cancelable,
 * so the timer posted in onStart is what closes it, and onDestroy clears that timer.
 */
package com.midafen.google.business.push;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.midafen.google.base.fragment.BaseDialogFragment;
import com.caldatec.google.R;

public class AllMsgReadDialogFragment extends BaseDialogFragment {

    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread. It is the one queue
     * that onDestroy clears.
     */
    private final Handler dismissHandler = new Handler(Looper.getMainLooper());

    public static AllMsgReadDialogFragment newReadInstance() {
        AllMsgReadDialogFragment dialogFragment = new AllMsgReadDialogFragment();
        Bundle args = new Bundle();
        args.putInt("gravity", Gravity.BOTTOM);
        args.putInt("height", ViewGroup.LayoutParams.WRAP_CONTENT);
        args.putInt("width", ViewGroup.LayoutParams.MATCH_PARENT);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close the dialog; it waits for the timed dismiss
        // in onStart.
        setCancelable(false);
    }

    @Override
    protected void windowDeploy(Dialog dialog) {
        super.windowDeploy(dialog);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // With zero dim, the screen behind the dialog stays fully visible.
            dialogWindow.setDimAmount(0.f); // 无蒙层
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mkz_dialog_message_read, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted on every start, so the two-second delay restarts if the dialog is started again.
        // dismissAllowingStateLoss avoids an exception if the host's state has already been saved
        // when the timer fires.
        dismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 2000);
    }

    @Override
    public void onDestroy() {
        // Drops any pending dismiss so it cannot run against a destroyed fragment.
        dismissHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
