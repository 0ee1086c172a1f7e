package com.midafen;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.midafen.stubserver.StubServer;
import com.midafen.testsupport.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start runner (not a test): runs the app from the manifest's launcher against the server
 * stand-in and follows -Dsteps="tap:<id or text>;touch:<id or text>;type:<id>=<text>;ime:<id>;link:<uri>;back;
 * relaunch;serve:<key>=<json>;wait:<ms>" (touch = a finger's tap at the view's middle, for views that read
 * gestures, ime = the keyboard's action key on a field, link = a link opened from
 * outside the app, relaunch = close every screen and start from the launcher again, serve = set an
 * entry of the server's state), printing the top activity, its texts and the latest toast after each
 * step and saving target/screens/step-N.png.
 * Run: mvn -B test -Dtest=AppRunner -Dsteps="wait:13000;tap:Category" -DfailIfNoTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intent each screen was started with, as the starter sent it (a result is matched to it). */
    private final Map<Activity, Intent> sent = new HashMap<>();
    private Toast lastToast;
    private StubServer server;

    @Test
    public void run() throws Exception {
        server = AppTestSupport.startServer();
        start(launcher());
        report(0, "launch");
        String[] steps = System.getProperty("steps", "wait:13000").split(";");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i].replaceAll("^\\s+", "");
            if (!step.isEmpty()) {
                perform(step);
                report(i + 1, step);
            }
        }
    }

    private static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            if (!answerImage(intent)) {
                System.out.println("[runner] nothing handles " + intent);
            }
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        int mode = info.activityInfo.launchMode;
        for (int i = stack.size() - 1; i >= 0; i--) {
            boolean single = mode == ActivityInfo.LAUNCH_SINGLE_TASK || (mode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1);
            if (single && stack.get(i).get().getClass() == cls) {
                // singleTask/singleTop: the activities above are cleared and the intent is delivered to it.
                for (boolean front = true; stack.size() > i + 1; front = false) {
                    close(front);
                }
                stack.get(i).restart().newIntent(intent).resume();
                settle(300);
                return;
            }
        }
        // The one beneath pauses, the new one comes in front, then the one beneath stops, as the system does.
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1).pause();
        // A copy: Robolectric adds the component to the intent it builds with.
        stack.add(Robolectric.buildActivity(cls, new Intent(intent)).setup());
        sent.put(top(), intent);
        if (below != null) {
            below.stop();
        }
        settle(300);
    }

    /**
     * Answers the system's image picker, cropper or camera, which the host lacks, as they would:
     * with an image made here (the picked file's URI, or the image written to EXTRA_OUTPUT).
     */
    private boolean answerImage(Intent intent) throws Exception {
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null && !MediaStore.ACTION_PICK_IMAGES.equals(intent.getAction())
                && !Intent.ACTION_OPEN_DOCUMENT.equals(intent.getAction())) {
            return false;
        }
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF5C6BC0);
        File picked = new File(top().getCacheDir(), "picked.jpg");
        try (OutputStream out = output != null ? top().getContentResolver().openOutputStream(output) : new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        System.out.println("[runner] answered " + intent.getAction() + " with an image");
        shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, output != null ? new Intent() : new Intent().setData(Uri.fromFile(picked)));
        return true;
    }

    /** The latest dialog while it shows; the system removes a dialog's window with its destroyed screen. */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.content.Context owner = dialog != null ? dialog.getContext() : null;
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        boolean gone = owner instanceof Activity && ((Activity) owner).isDestroyed();
        return dialog != null && dialog.isShowing() && !gone ? dialog : null;
    }

    private void perform(String step) throws Exception {
        Dialog dialog = shownDialog();
        if (stack.isEmpty() && !step.equals("relaunch") && !step.startsWith("serve:") && !step.startsWith("wait:")) {
            System.out.println("[runner] no activity for: " + step);
        } else if (step.equals("back") && dialog != null) {
            dialog.onBackPressed();
        } else if (step.equals("back")) {
            top().onBackPressed();
        } else if (step.startsWith("wait:")) {
            settle(Long.parseLong(step.substring(5)));
            return;
        } else if (step.startsWith("tap:")) {
            View view = find(step.substring(4));
            if (view == null) {
                System.out.println("[runner] not found: " + step);
            } else {
                click(view);
            }
        } else if (step.startsWith("touch:")) {
            View view = find(step.substring(6));
            if (view == null) {
                System.out.println("[runner] not found: " + step);
            } else {
                touch(view);
            }
        } else if (step.equals("relaunch")) {
            for (boolean front = true; !stack.isEmpty(); front = false) {
                close(front);
            }
            start(launcher());
        } else if (step.startsWith("serve:")) {
            String[] kv = step.substring(6).split("=", 2);
            server.state().add(kv[0], JsonParser.parseString(kv[1]));
        } else if (step.startsWith("ime:")) {
            View view = find(step.substring(4));
            if (view instanceof TextView) {
                ((TextView) view).onEditorAction(((TextView) view).getImeOptions() & EditorInfo.IME_MASK_ACTION);
            }
        } else if (step.startsWith("link:")) {
            start(new Intent(Intent.ACTION_VIEW, Uri.parse(step.substring(5))).setPackage(top().getPackageName()));
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            View view = find(kv[0]);
            if (view instanceof EditText) {
                ((EditText) view).setText(kv[1]);
            } else {
                System.out.println("[runner] no field: " + step);
            }
        }
        settle(500);
    }

    /**
     * Lets the main looper run for the given time while the app's background threads answer.
     */
    private void settle(long ms) throws Exception {
        for (long t = 0; t <= ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            followStarts();
        }
        boolean front = true;
        while (!stack.isEmpty() && top().isFinishing()) {
            Activity done = close(front);
            // The one beneath comes in front again unless it is finishing too: it restarts, gets its result, resumes.
            front = !stack.isEmpty() && !top().isFinishing();
            if (front) {
                stack.get(stack.size() - 1).restart();
            }
            if (!stack.isEmpty()) {
                try {
                    // A screen started for a result hands it back to the one below, as the system does.
                    shadowOf(top()).receiveResult(sent.remove(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // started with a plain startActivity
                }
            }
            if (front) {
                stack.get(stack.size() - 1).resume();
            }
        }
    }

    /** Closes the top screen: the one in front pauses and stops first, one beneath stopped when it went under. */
    private Activity close(boolean front) {
        ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
        return (front ? c.pause().stop() : c).destroy().get();
    }

    @SuppressWarnings("unchecked")
    private void followStarts() throws Exception {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(service, 0);
            if (info != null) {
                System.out.println("[runner] service " + info.serviceInfo.name);
                Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(info.serviceInfo.name), service).create().startCommand(0, 1);
            }
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null && !stack.isEmpty()) {
            next = shadowOf(top()).getNextStartedActivity();
        }
        if (next != null) {
            start(next);
        }
    }

    private View find(String key) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
        for (View root : roots()) {
            View found = find(root, key, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, String key, int id) {
        if (!view.isShown()) {
            return null;
        }
        if ((id != 0 && view.getId() == id)
                || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.hasOnClickListeners()) {
                if (v.isEnabled()) {
                    v.performClick();
                } else {
                    System.out.println("[runner] disabled: " + v);
                }
                return;
            }
        }
        view.performClick();
    }

    /** A finger's tap at the middle of the view, sent to its window as the screen sends it. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        try {
            java.lang.reflect.Field f = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
            f.setAccessible(true);
            for (Object v : (List<?>) f.get(Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null))) {
                if (v.getClass().getName().contains("PopupDecorView") && ((View) v).isShown()) {
                    roots.add((View) v);
                }
            }
        } catch (Exception e) {
            System.out.println("[runner] popups: " + e);
        }
        Dialog dialog = shownDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (!stack.isEmpty()) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private void report(int n, String step) {
        if (stack.isEmpty()) {
            System.out.println("== step " + n + " [" + step + "]: no activity");
            return;
        }
        List<String> texts = new ArrayList<>();
        List<View> windows = roots();
        for (View root : windows) {
            collect(root, texts);
        }
        System.out.println("== step " + n + " [" + step + "]: " + top().getClass().getName());
        System.out.println("   " + String.join(" | ", texts));
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            // a toast with its own view has no text of its own: the texts of its view stand for it
            List<String> shown = new ArrayList<>();
            if (toast.getView() != null) {
                collect(toast.getView(), shown);
            }
            System.out.println("   toast: " + (toast.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join(" | ", shown)));
        }
        lastToast = toast;
        View decor = top().getWindow().getDecorView();
        try {
            File dir = new File("target/screens");
            dir.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (int i = windows.size() - 1; i >= 0; i--) {
                // the activity first, then its dialog and popups where the window manager put them
                int[] at = new int[2];
                windows.get(i).getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                windows.get(i).draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(new File(dir, "step-" + n + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Throwable e) {
            System.out.println("[runner] no screenshot: " + e);
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
