/*
 * Activity base that republishes each lifecycle callback into a BehaviorSubject, so Rx streams can
 * be tied to the activity's life and cut off at a chosen event. CREATE, START and RESUME are
 * emitted after the super call; PAUSE, STOP and DESTROY are emitted before it. avoidStateLoss
 * builds on that stream to hold items until the activity is started. Both bind helpers end
 * subscriptions through RxLifecycle. initStatusBar makes the status bar transparent, and
 * setSyncStatus inserts a coloured spacer above the content. Orientation is locked to portrait
 * unless a subclass overrides setDefaultOrientation.
 */
package com.solmetec.library.base.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.trello.rxlifecycle.RxLifecycle;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.solmetec.library.utils.BaseDisPlayUtils;
import com.solmetec.library.views.StatusRootLinearLayout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;

/**
 * Activity基类.
 */
public abstract class BaseRxActivity extends AppCompatActivity {
    protected boolean mIsFullScreen = false;

    protected boolean isStatusBarTranslate = false;// 状态栏是否是透明的，默认不透明

    protected boolean isFragmentActivity = false;

    /**
     * A BehaviorSubject replays the latest event to new subscribers, so withLatestFrom in
     * avoidStateLoss sees the current state at once.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    public Observable<ActivityEvent> lifecycle() {
        return this.lifecycleSubject.asObservable();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before CREATE is published; subclasses override setDefaultOrientation to allow
        // other orientations.
        setDefaultOrientation();
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    /**
     * 设置默认的方向，默认竖屏
     */
    protected void setDefaultOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    /**
     * 在内容上方插入与内容背景同色的状态栏占位View
     */
    protected void setSyncStatus() {
        // Expects decor child 0 to hold the content at child 1, then child 0, then child 0; any
        // other hierarchy throws before the root is moved, and the exception is only logged.
        try {
            if (isFragmentActivity) {
                return;
            }

            //有些activity没有actionbar，getrootview方法获取的是No Decor，报Exception，换一种方式获取顶级view
            ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
            // Child 0 of the decor is the window's root. It is wrapped only once: after the first
            // call, child 0 is the StatusRootLinearLayout and the check below skips the wrap.
            rootView = (ViewGroup) rootView.getChildAt(0);

            if (!(rootView instanceof StatusRootLinearLayout)) {//如果不是StatusRootLinearLayout，则同步状态栏
                View statusView = new View(this);
                setStatusBarHeight(statusView);
                statusView.setBackgroundColor(0);

                StatusRootLinearLayout newRootLayout = new StatusRootLinearLayout(this);
                newRootLayout.setOrientation(LinearLayout.VERTICAL);

                //有的有toolbar，首View不一定是contentLayout，所以直接取的第二个
                ViewGroup decorChildLayout = (ViewGroup) rootView.getChildAt(1);
                ViewGroup contentViewGroup = (ViewGroup) decorChildLayout.getChildAt(0);
                // The spacer's background is chosen in this order: the first child's solid colour,
                // then that child's drawable as it is, then the content group's solid colour. If
                // none applies, the spacer stays transparent.
                View contentChildView = contentViewGroup.getChildAt(0);

                //获得content的child,并将状态栏颜色设为其background的颜色
                if (contentChildView.getBackground() != null && contentChildView.getBackground() instanceof ColorDrawable) {
                    statusView.setBackgroundColor(((ColorDrawable) contentChildView.getBackground()).getColor());
                } else if (contentChildView != null && contentChildView.getBackground() != null) {
                    statusView.setBackgroundDrawable(contentChildView.getBackground());
                } else if (contentViewGroup.getBackground() != null
                        && contentViewGroup.getBackground() instanceof ColorDrawable) {
                    statusView.setBackgroundColor(((ColorDrawable) contentViewGroup
                            .getBackground()).getColor());
                }

                //不再用Decor做父布局，改用新的父布局，加入View和根View
                ViewGroup decorRootView = (ViewGroup) getWindow().getDecorView();
                // The root has to be detached before it goes into the new layout, because a view
                // that has a parent cannot be added again. The spacer is added first so it sits
                // above the content.
                decorRootView.removeView(rootView);
                newRootLayout.addView(statusView);
                newRootLayout.addView(rootView);
                decorRootView.addView(newRootLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化状态栏
     */
    protected void initStatusBar() {
        Window window = getWindow();
        // requestFeature has to run before content is set, so with mIsFullScreen true,
        // initStatusBar must be called before setContentView.
        if (mIsFullScreen) {
            // 全屏
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        } else {
            // On API 23 and above, the layout extends under a transparent bar with dark status
            // icons. The translucent flag is added and then cleared, and the bar colour is set
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                View decorView = window.getDecorView();

                //状态栏字体颜色变黑
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);

                isStatusBarTranslate = true;
            } else {
                // Below API 23 there is no light-status-bar flag, so the content is only laid out
                // under the bar with stable insets.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                isStatusBarTranslate = true;
            }

            // This covers API 21 and 22; on 23 and above the colour is already set, and below 21
            // setStatusBarColor does not exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * 设置状态栏的高度
     *
     * @param statusBar
     */
    public void setStatusBarHeight(View statusBar) {
        // Gives the spacer full width and exactly the status bar height, as LinearLayout params
        // that match the vertical layout it goes into.
        int statusBarHeight = BaseDisPlayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusBar.setLayoutParams(params);
    }

    @Override
    protected void onPause() {
        // These events are sent before the super call, so bound streams end while the activity is
        // still in that state.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }


    /**
     * 避免状态丢失
     */
    public <T> Observable.Transformer<T, T> avoidStateLoss() {
        // Each item is paired with the latest lifecycle event. If that event is START, RESUME or
        // PAUSE, the item passes at once; otherwise it waits for the next START. For example, an
        // item that arrives after STOP is held until the activity restarts, and DESTROY drops
        // anything still pending.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                // Shared so that withLatestFrom and the waiting filters use one lifecycle
                // subscription. Because share does not replay, a waiting filter sees only events
                // published after it subscribes, which is why it waits for the next START.
                final Observable<ActivityEvent> sharedLifecycle = lifecycle().share();

                return source.observeOn(AndroidSchedulers.mainThread())
                        .withLatestFrom(sharedLifecycle, new Func2<T, ActivityEvent, Pair<T, ActivityEvent>>() {
                            @Override
                            public Pair<T, ActivityEvent> call(T t, ActivityEvent activityEvent) {
                                return new Pair<>(t, activityEvent);
                            }
                        })
                        .delay(new Func1<Pair<T, ActivityEvent>, Observable<ActivityEvent>>() {
                            @Override
                            public Observable<ActivityEvent> call(Pair<T, ActivityEvent> pair) {
                                // ActivityEvent is ordered CREATE, START, RESUME, PAUSE, STOP,
                                // DESTROY, so this range is START through PAUSE.
                                if (pair.second.compareTo(ActivityEvent.START) >= 0 && pair.second.compareTo(ActivityEvent.STOP) < 0) {
                                    // 生命周期处于活跃可见得生命周期
                                    return Observable.just(ActivityEvent.START);
                                } else {
                                    // take(1) ends the delay signal at the first START, which
                                    // releases the item.
                                    return sharedLifecycle.filter(new Func1<ActivityEvent, Boolean>() {
                                        @Override
                                        public Boolean call(ActivityEvent activityEvent) {
                                            return activityEvent == ActivityEvent.START;
                                        }
                                    }).take(1);
                                }
                            }
                        }).map(new Func1<Pair<T, ActivityEvent>, T>() {
                            @Override
                            public T call(Pair<T, ActivityEvent> pair) {
                                return pair.first;
                            }
                        }).compose(bindUntilEvent(ActivityEvent.DESTROY));
            }
        };

    }

    /**
     * 绑定生命周期
     */
    @NonNull
    @CheckResult
    public final <T> Observable.Transformer<T, T> bindToLifecycle() {
        return RxLifecycle.bind(lifecycleSubject);
    }

    /**
     * 绑定生命周期，调用该方法需要自己处理状态丢失问题，
     *
     * @param event
     * @param <T>
     * @return
     */
    @NonNull
    @CheckResult
    public final <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull ActivityEvent event) {
        // Streams composed with this stop when the given event is published. Unlike
        // avoidStateLoss, nothing delays delivery, hence the note about state loss.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException from the default back handling is swallowed, so that press then
        // does nothing.
        try {
            super.onBackPressed();
        } catch (IllegalStateException ignore) {

        }
    }
}
