/*
 * Base dialog fragment that removes the title bar and, on each start, makes the window background
 * transparent and applies gravity, width and height from its arguments. Every lifecycle callback
 * pushes the matching FragmentEvent into a BehaviorSubject. The creating callbacks emit after
 * super and the tearing-down ones emit before super. bindUntilEvent and avoidStateLoss build Rx
 * transformers on that subject; avoidStateLoss holds each item until the dialog is started and
 * ends the stream on DESTROY.
 */
package com.midafen.google.base.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

/**
 * 对话框基类：无标题、透明背景，窗口的 gravity/width/height 取自参数（缺省为居中、全宽、自适应高度），
 * 子类可重写 windowDeploy 调整窗口；和 BaseRxFragment 一样按生命周期绑定请求
 */
public class BaseDialogFragment extends DialogFragment {
    /**
     * Argument keys read by windowDeploy, each holding an int; for example, Gravity.BOTTOM under
     * ARG_GRAVITY docks the dialog at the bottom.
     */
    protected static final String ARG_GRAVITY = "gravity";
    protected static final String ARG_WIDTH = "width";
    protected static final String ARG_HEIGHT = "height";

    /**
     * Replays the latest lifecycle event to new subscribers, so avoidStateLoss can pair each item
     * with the state current at that moment.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Android requires window features to be requested before content is added, so this is
        // done right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * 设置对话框窗口属性
     */
    protected void windowDeploy(Dialog dialog) {
        Window window = dialog.getWindow();
        // A null window leaves the dialog untouched.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Missing arguments give an empty Bundle, so every attribute falls back to its default:
        // centred, full width and wrap-content height.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = args.getInt(ARG_GRAVITY, Gravity.CENTER);
        params.width = args.getInt(ARG_WIDTH, WindowManager.LayoutParams.MATCH_PARENT);
        params.height = args.getInt(ARG_HEIGHT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The edited params take effect only once they are set back on the window.
        window.setAttributes(params);
    }

    /**
     * The returned transformer ends the stream when the given event is emitted; for example,
     * DESTROY_VIEW stops updates once the view is gone.
     */
    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * 结果延迟到对话框处于 START 状态后再发射，并在 onDestroy 时取消订阅
     */
    public <T> Observable.Transformer<T, T> avoidStateLoss() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> tObservable) {
                // share gives withLatestFrom and the delay selector one common subscription to the
                // subject.
                final Observable<FragmentEvent> sharedLifecycle = lifecycleSubject.asObservable().share();
                // Items are moved to the main thread before the lifecycle check. withLatestFrom
                // drops any item that arrives before the first event, which is ATTACH.
                return tObservable.observeOn(AndroidSchedulers.mainThread())
                        .withLatestFrom(sharedLifecycle, new Func2<T, FragmentEvent, Pair<T, FragmentEvent>>() {
                            @Override
                            public Pair<T, FragmentEvent> call(T t, FragmentEvent fragmentEvent) {
                                return new Pair<T, FragmentEvent>(t, fragmentEvent);
                            }
                        }).delay(new Func1<Pair<T, FragmentEvent>, Observable<FragmentEvent>>() {
                            @Override
                            public Observable<FragmentEvent> call(Pair<T, FragmentEvent> pair) {
                                // Uses enum order. An item arriving during START, RESUME or PAUSE
                                // is released at once, while one arriving during CREATE_VIEW or
                                // STOP waits for the next START.
                                if (pair.second.compareTo(FragmentEvent.START) >= 0
                                        && pair.second.compareTo(FragmentEvent.STOP) < 0) {
                                    return Observable.just(FragmentEvent.START);
                                }
                                // take(1) releases the item at the first later START. If none
                                // comes, the DESTROY binding applied after map ends the stream,
                                // and held items are dropped.
                                return sharedLifecycle.filter(new Func1<FragmentEvent, Boolean>() {
                                    @Override
                                    public Boolean call(FragmentEvent fragmentEvent) {
                                        return fragmentEvent == FragmentEvent.START;
                                    }
                                }).take(1);
                            }
                        }).map(new Func1<Pair<T, FragmentEvent>, T>() {
                            @Override
                            public T call(Pair<T, FragmentEvent> pair) {
                                return pair.first;
                            }
                        }).compose(BaseDialogFragment.this.<T>bindUntilEvent(FragmentEvent.DESTROY));
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs after super.onStart, on every start, so the window settings are applied again
            // each time the dialog returns.
            windowDeploy(dialog);
        }
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Teardown events are emitted before super, so subscribers bound to PAUSE and later events
        // stop while the fragment is still in its previous state.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
