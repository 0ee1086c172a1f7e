/*
 * Base fragment that republishes each lifecycle callback as a FragmentEvent on one
 * BehaviorSubject. Subclasses end Rx subscriptions at a chosen event through bindUntilEvent,
 * bindToLifecycle or avoidStateLoss, which all read that same subject; avoidStateLoss also holds
 * items back until the fragment is started. It also offers window helpers: getStatusView puts a
 * spacer the height of the status bar, tinted from the content's background, above a content view,
 * and setFullScreen and fullScreen change the host window's cutout mode and system UI flags.
 * newInstance builds any fragment class reflectively with arguments.
 */
package com.solmetec.library.base.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.android.RxLifecycleAndroid;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.utils.ScreenAdapterUtils;
import com.solmetec.library.utils.StatusBarCompat;
import com.solmetec.library.utils.StatusBarUtils;
import com.solmetec.library.views.StatusRootLinearLayout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

/**
 * RxFragment基类,管理RxFragment的生命周期
 */
public abstract class BaseRxFragment extends Fragment {
    public static final String ARG_TABS = "tabs";
    public boolean isVisible;
    /**
     * When true, getStatusView leaves out the status-bar spacer and wraps only the content, so it
     * must be set before getStatusView runs.
     */
    protected boolean notRuleStatusBar = false;
    /**
     * Keeps the latest event and replays it to each new subscriber. Creation-side events are
     * pushed after the super call and teardown-side events before it, so streams bound to PAUSE,
     * STOP or DESTROY end while the fragment is still in its previous state.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    /**
     * Status-bar spacer made by getStatusView; while it is null, setStatuViewBackground does
     * nothing.
     */
    private View view;


    /**
     * @return 返回Fragment生命周期的事件Observable
     */
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    /**
     * 根据FragmentEvent绑定生命周期事件
     */
    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
        // The stream completes as soon as the subject emits the given event, whatever the state
        // was at subscription.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * 绑定整个Fragment的生命周期
     */
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // Ends the stream at the event paired with the one current at subscription; for example,
        // subscribing while started ends it at STOP.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    /**
     * Replaces the view's layout params with full-width LinearLayout params of status-bar height,
     * so the height only applies inside a LinearLayout.
     */
    public void setStatusBarHeight(View view) {
        int statusBarHeight = BaseDisPlayUtils.getStatusBarHeight(getActivity());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        view.setLayoutParams(linearParams);
    }

    public void setStatuViewBackground(int res) {
        if (view != null) {
            view.setBackgroundResource(res);
        }
    }

    /**
     * The spacer takes the colour of a ColorDrawable background on the content's first child, or
     * shares that child's other drawable. Failing that, it takes the content's own ColorDrawable
     * colour, and otherwise it stays transparent.
     */
    public View getStatusView(View content) {
        view = new View(getContext());
        setStatusBarHeight(view);
        view.setBackgroundColor(0);
        StatusRootLinearLayout root = new StatusRootLinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (content instanceof ViewGroup) {
            ViewGroup group = ((ViewGroup) content);
            View view = group.getChildAt(0);
            if (view != null && view.getBackground() != null && view.getBackground() instanceof ColorDrawable) {
                this.view.setBackgroundColor(((ColorDrawable) view.getBackground()).getColor());
            } else if (view != null && view.getBackground() != null) {
                this.view.setBackgroundDrawable(view.getBackground());
            } else if (group.getBackground() != null && group.getBackground() instanceof ColorDrawable) {
                this.view.setBackgroundColor(((ColorDrawable) group.getBackground()).getColor());
            }
        }
        // Outside the block above, view names the spacer field again, not the shadowing local.
        if (!notRuleStatusBar)
            root.addView(view);
        root.addView(content);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
        // The flag changes after the event is pushed, so a subscriber reacting to RESUME still
        // reads the previous value.
        isOnPauseStatus = false;
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
        isOnPauseStatus = true;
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


    @Override
    public void setUserVisibleHint(boolean isUserVisibleHint) {
        super.setUserVisibleHint(isUserVisibleHint);
        // onVisible runs only when the hint becomes true, never when the fragment is hidden.
        if (getUserVisibleHint()) {
            onVisible();
        }
    }


    protected void onVisible() {
    }

    public void updateArgument(Bundle bundle) {

    }

    /**
     * 结果延迟到Fragment处于START状态后再发射，并在{@link #onDestroy()}时取消订阅
     */
    public <T> Observable.
            Transformer<T, T> avoidStateLoss() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> tObservable) {
                // Shared so that both the sampling in withLatestFrom and the wait for START below
                // use one subscription to the subject.
                final Observable<FragmentEvent> sharedLifecycle = lifecycle().share();
                // Each item is paired with the latest event; withLatestFrom drops any item that
                // arrives before the lifecycle stream has emitted.
                return tObservable.observeOn(AndroidSchedulers.mainThread())
                        .withLatestFrom(sharedLifecycle, new Func2<T, FragmentEvent, Pair<T, FragmentEvent>>() {
                            @Override
                            public Pair<T, FragmentEvent> call(T t, FragmentEvent fragmentEvent) {
                                return new Pair<T, FragmentEvent>(t, fragmentEvent);
                            }
                        }).delay(new Func1<Pair<T, FragmentEvent>, Observable<FragmentEvent>>() {
                            @Override
                            public Observable<FragmentEvent> call(Pair<T, FragmentEvent> pair) {
                                // In FragmentEvent's declared order only START, RESUME and PAUSE
                                // fall in this range, so those items pass at once. An item paired
                                // with STOP or DESTROY_VIEW waits for the next START.
                                if (pair.second.compareTo(FragmentEvent.START) >= 0
                                        && pair.second.compareTo(FragmentEvent.STOP) < 0) {
                                    return Observable.just(FragmentEvent.START);
                                }

                                // take(1) ends the delay trigger at the first START, so each held
                                // item is released once.
                                return sharedLifecycle.filter(new Func1<FragmentEvent, Boolean>() {
                                    @Override
                                    public Boolean call(FragmentEvent fragmentEvent) {
                                        return fragmentEvent == FragmentEvent.START;
                                    }
                                }).take(1);
                            }
                        }).map(new Func1<Pair<T, FragmentEvent>, T>() {
                            // After unwrapping, the chain completes at DESTROY, and any item still
                            // waiting for START is dropped.
                            @Override
                            public T call(Pair<T, FragmentEvent> pair) {
                                return pair.first;
                            }
                        }).compose(BaseRxFragment.this.<T>bindUntilEvent(FragmentEvent.DESTROY));
            }
        };
    }

    /**
     * Set true in onPause and false in onResume; false before the first resume.
     */
    private boolean isOnPauseStatus;

    public boolean isOnPauseStatus() {
        return isOnPauseStatus;
    }

    /**
     * Needs a public no-argument constructor on clazz. The cast to T is unchecked, so a mismatched
     * class only fails where the caller uses the result.
     */
    public static <T extends Fragment> T newInstance(Class clazz, Bundle args) {
        Fragment baseRxFragment = null;
        try {
            baseRxFragment = (Fragment) clazz.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        baseRxFragment.setArguments(args);
        return (T) baseRxFragment;
    }

    /**
     * 全面屏的全面屏设置
     */
    public void setFullScreen() {
        // On a notch screen, the cutout mode and fullscreen are applied only on API 28 or later,
        // and only when the attached decor view reports a cutout; getRootWindowInsets returns null
        // when the view is not attached. A notch device below API 28 gets neither change.
        if (ScreenAdapterUtils.hasNotchScreen(getActivity())) {
            //有刘海屏时，允许内容延伸到刘海区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                WindowInsets windowInsets = getActivity().getWindow().getDecorView().getRootWindowInsets();
                if (Build.VERSION.SDK_INT >= 28) {
                    if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
                        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        getActivity().getWindow().setAttributes(lp);
                        fullScreen(true);
                    }
                }
            }
        } else {
            fullScreen(true);
        }
        // The result of the one-argument StatusBarUtils call is passed into the two-argument one.
        // The translucent status bar is applied whichever branch ran above.
        StatusBarUtils.StatusBarLightMode(getActivity(), StatusBarUtils.StatusBarLightMode(getActivity()));

        StatusBarCompat.translucentStatusBar(getActivity(), false);

    }

    protected void fullScreen(boolean enable) {
        // setSystemUiVisibility replaces every existing flag with the one given. Enabling hides
        // the status bar; disabling keeps it visible but lays content out beneath it.
        View decorView = getActivity().getWindow().getDecorView();
        if (enable) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
