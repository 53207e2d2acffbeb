package com.talvavia.snake.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavia.snake.module.game.GameScreen;
import com.talvavia.snake.module.game.SnakeSurfaceView;
import com.talvavia.snake.testutil.StandIn;
import com.talvavia.snake.stub.server.StubGameServer;
import com.talsaren.stub.server.StubSdkServer;
import com.adsdk.stub.server.StubAdServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The start: runs the program as a phone does, under Robolectric, and takes the steps given on the
 * command line (see the README, section "Start"). It plays only the Android system (activities
 * created from the intents the app sends, finished ones taken away, results handed back), the GL
 * thread (surface created and changed, one frame per 1/60 s) and a finger (clicks, keys, touches).
 * Not a test: surefire's default includes don't match its name, so `mvn test` never runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = GameScreen.SCREEN)
public class Start {
    private static final String STEPS = "start.steps";
    /** A step that is not a wait lasts as long as a tap. */
    private static final long STEP_MILLIS = 100;
    private static final long FRAME_MICROS = 1_000_000 / 60;

    /** Runs the start in this JVM: java ... com.talvavia.snake.start.Start step step ... */
    public static void main(String[] args) {
        System.setProperty(STEPS, String.join("\n", args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.graphicsMode", hasNativeRuntime() ? "NATIVE" : "LEGACY");
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("start failed: " + failure.getTrace());
        }
        // The app's timers and the stand-ins' threads would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Whether Robolectric's native runtime has a library for this machine. */
    private static boolean hasNativeRuntime() {
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        String arch = System.getProperty("os.arch").toLowerCase(Locale.ROOT);
        String dir = (os.contains("mac") ? "mac" : os.contains("win") ? "windows" : "linux") + "/"
                + (arch.equals("amd64") || arch.equals("x86_64") ? "x86_64" : "aarch64") + "/";
        ClassLoader loader = Start.class.getClassLoader();
        for (String lib : new String[] {"librobolectric-nativeruntime.so", "librobolectric-nativeruntime.dylib",
                "robolectric-nativeruntime.dll"}) {
            if (loader.getResource("native/" + dir + lib) != null) {
                return true;
            }
        }
        return false;
    }

    /** One activity of the task, as the system keeps it. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final int requestCode;
        boolean resumed = true;
        boolean stopped;
        GameScreen game;
        boolean surface;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Entry> task = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private int toastsSeen;
    private int shots;
    private long frames;
    private long clock;
    private long realStart;
    private final List<float[]> fingers = new ArrayList<>();
    private long fingerDownAt;
    private boolean ended;

    @Test
    public void run() throws Exception {
        standIns();
        // The package as an installer leaves it: signed (the app's tamper check reads this).
        StandIn.installSignature();
        // A phone has a device id (the SDK's fast login sends it).
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                "5a1e0f3c9b7d2e48");
        realStart = System.currentTimeMillis();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setComponent(new ComponentName(app.getPackageName(), info.activityInfo.name));
        launcher.setPackage(null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        System.out.println("== start: " + info.activityInfo.name);
        launch(launcher, null, -1);
        // The splash and the loading, until another screen is up (or the loading screen stays).
        String first = top().activity().getClass().getName();
        for (int i = 1; i <= 15_000 / STEP_MILLIS && !ended && top().activity().getClass().getName().equals(first); i++) {
            advance(STEP_MILLIS);
            if (i % 10 == 0) {
                System.out.println("== loading, " + i * STEP_MILLIS + " ms");
                print();
            }
        }
        System.out.println();
        System.out.println("== started");
        print();

        String steps = System.getProperty(STEPS, "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split("\n")) {
            if (ended) {
                System.out.println("== no activity left: the program has ended; the steps stop here");
                return;
            }
            System.out.println();
            System.out.println("== step: " + step);
            try {
                step(step.trim());
            } catch (StepException e) {
                System.out.println("!! " + e.getMessage());
            }
            print();
        }
    }

    /**
     * The stand-ins the app talks to on this machine (game and match server, the SDK's server, the
     * ad-mediation server) at their default ports, unless settings point at running ones; and the
     * Play Store's billing service, registered as the phone's Play Store provides it.
     */
    private static void standIns() throws Exception {
        if (System.getProperty("snake.api.base") == null) {
            StubGameServer game = new StubGameServer();
            game.start(8090, 10020);
            // The app config's latest version: a setting of the stand-in (0: the asking client's own).
            game.getState().setLatestVersion(Integer.getInteger("snake.latest.version", 0),
                    Boolean.getBoolean("snake.latest.forced"));
            System.setProperty("snake.api.base", game.getBaseUrl());
            System.out.println("== game server stand-in: " + game.getBaseUrl() + ", match server on port 10020");
        } else {
            System.out.println("== game server at " + System.getProperty("snake.api.base"));
        }
        if (System.getProperty("snake.sdk.base") == null) {
            StubSdkServer sdk = new StubSdkServer();
            sdk.start(8091);
            System.setProperty("snake.sdk.base", sdk.getBaseUrl());
            // It stands for the Facebook and Google sign-in too, unless a setting names another.
            System.setProperty("snake.oauth.base", System.getProperty("snake.oauth.base", sdk.getBaseUrl()));
            System.out.println("== SDK server stand-in: " + sdk.getBaseUrl());
        } else {
            System.out.println("== SDK server at " + System.getProperty("snake.sdk.base"));
        }
        if (System.getProperty("snake.ad.base") == null) {
            StubAdServer ads = new StubAdServer();
            ads.start(8092);
            System.setProperty("snake.ad.base", ads.getBaseUrl());
            System.out.println("== ad-mediation stand-in: " + ads.getBaseUrl());
        } else {
            System.out.println("== ad-mediation server at " + System.getProperty("snake.ad.base"));
        }
        StandIn.playStore();
        System.out.println("== billing stand-in registered as the Play Store's billing service (it answers unpaid)");
    }

    // ---------------------------------------------------------------- the system

    private Entry top() {
        return task.isEmpty() ? null : task.get(task.size() - 1);
    }

    /** Creates the activity for an intent the app sent, as the system does. */
    private void launch(Intent intent, Entry caller, int requestCode) throws ClassNotFoundException {
        ActivityInfo info = intent.resolveActivityInfo(app.getPackageManager(), 0);
        if (info == null || !app.getPackageName().equals(info.packageName)) {
            System.out.println("== sent outside the app: " + intent
                    + (intent.getData() != null ? " " + intent.getData() : ""));
            if (caller != null && caller.resumed) {
                // The other app comes up over this one.
                caller.controller.pause().stop();
                if (requestCode >= 0) {
                    // It waits for the user: pick:PATH answers it, any other step comes back with nothing.
                    System.out.println("== the other app waits (pick:PATH answers it)");
                    otherApp = new Object[] {caller, intent, requestCode};
                    return;
                }
                System.out.println("== back from the other app");
                caller.controller.restart().resume();
            }
            return;
        }
        for (int i = 0; i < task.size(); i++) {
            Entry e = task.get(i);
            if (e.activity().getClass().getName().equals(info.name)
                    && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                while (top() != e) {
                    top().activity().finish();
                    finishTop();
                }
                e.controller.newIntent(intent);
                return;
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
        Entry below = top();
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Entry entry = new Entry(Robolectric.buildActivity(type, intent), caller, requestCode);
        task.add(entry);
        System.out.println("== the system starts " + type.getSimpleName());
        entry.controller.setup();
        if (below != null) {
            below.controller.stop();
            below.stopped = true;
            if (below.activity().isFinishing()) {
                destroy(below);
            }
        }
    }

    /** The top activity has finished: it goes away and the one below comes back with its result. */
    private void finishTop() {
        Entry gone = top();
        if (gone.resumed) {
            gone.controller.pause();
            gone.resumed = false;
        }
        task.remove(gone);
        Entry back = top();
        if (back != null) {
            if (gone.caller == back && gone.requestCode >= 0) {
                ShadowActivity finished = shadowOf(gone.activity());
                shadowOf(back.activity()).callOnActivityResult(gone.requestCode, finished.getResultCode(),
                        finished.getResultIntent());
            }
            if (back.stopped) {
                back.controller.restart();
                back.stopped = false;
            }
            back.controller.resume();
            back.resumed = true;
        }
        gone.controller.stop();
        gone.stopped = true;
        destroy(gone);
        if (task.isEmpty()) {
            ended = true;
        }
    }

    private void destroy(Entry entry) {
        task.remove(entry);
        System.out.println("== the system destroys " + entry.activity().getClass().getSimpleName());
        if (entry.game != null) {
            entry.game.close();
        }
        entry.controller.destroy();
    }

    /** Starts what the app asked for and takes away what finished. */
    private void manage() throws ClassNotFoundException {
        for (int guard = 0; guard < 20; guard++) {
            Entry current = top();
            if (current == null) {
                return;
            }
            ShadowActivity.IntentForResult next = shadowOf(current.activity()).getNextStartedActivityForResult();
            if (next != null) {
                launch(next.intent, current, next.requestCode);
                continue;
            }
            boolean changed = false;
            for (int i = task.size() - 1; i >= 0; i--) {
                Entry e = task.get(i);
                if (e.activity().isFinishing()) {
                    if (e == top()) {
                        finishTop();
                    } else {
                        destroy(e);
                    }
                    changed = true;
                    break;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    /**
     * Lets the given time of the app's clock pass: the main looper runs, the GL thread draws one
     * frame per 1/60 s, and real time keeps pace so the app's own threads and the stand-ins answer.
     */
    private void advance(long millis) throws Exception {
        long end = clock + millis;
        while (clock < end && !ended) {
            long nextFrame = (frames + 1) * FRAME_MICROS / 1000;
            long to = Math.min(end, Math.max(nextFrame, clock + 1));
            ShadowLooper.idleMainLooper(to - clock, java.util.concurrent.TimeUnit.MILLISECONDS);
            clock = to;
            manage();
            if (clock >= nextFrame) {
                frames++;
                glFrame();
            }
            long behind = clock - (System.currentTimeMillis() - realStart);
            if (behind > 0) {
                Thread.sleep(behind);
            }
        }
        ShadowLooper.idleMainLooper();
        manage();
    }

    /** The GL thread of a resumed screen that holds the game's surface. */
    private void glFrame() {
        Entry current = top();
        if (current == null || !current.resumed) {
            return;
        }
        SnakeSurfaceView surface = current.activity().findViewById(com.talvavia.snakeoff.R.id.main_snake_surface_view);
        if (surface == null) {
            return;
        }
        if (current.game == null) {
            @SuppressWarnings("unchecked")
            ActivityController<com.talvavia.snake.activity.GameActivity> controller =
                    (ActivityController<com.talvavia.snake.activity.GameActivity>) current.controller;
            current.game = new GameScreen(controller);
        }
        if (!current.surface) {
            // A surface comes (again) when the screen is shown.
            current.game.surface();
            current.surface = true;
        }
        current.game.frames(1);
    }

    // ---------------------------------------------------------------- windows

    /** The windows of the current screen, bottom first: the activity, then its dialogs and popups. */
    private List<View> windows() {
        List<View> result = new ArrayList<>();
        Entry current = top();
        if (current == null) {
            return result;
        }
        Activity activity = current.activity();
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), "android.view.WindowManagerGlobal"),
                "getInstance");
        List<View> roots = ReflectionHelpers.getField(global, "mViews");
        for (View root : new ArrayList<>(roots)) {
            if (root == activity.getWindow().getDecorView()) {
                result.add(root);
            } else if (root.getVisibility() == View.VISIBLE && activityOf(root.getContext()) == activity
                    && root != activity.getWindow().getDecorView()) {
                if (isActivityDecor(root)) {
                    continue;
                }
                result.add(root);
            }
        }
        if (!result.contains(activity.getWindow().getDecorView())) {
            result.add(0, activity.getWindow().getDecorView());
        }
        return result;
    }

    private boolean isActivityDecor(View root) {
        for (Entry e : task) {
            if (e.activity().getWindow().getDecorView() == root) {
                return true;
            }
        }
        return false;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private String windowName(View root) {
        if (root == top().activity().getWindow().getDecorView()) {
            return "activity " + top().activity().getClass().getSimpleName();
        }
        Object window = root.getClass().getSimpleName().equals("DecorView") ? ReflectionHelpers.getField(root, "mWindow") : null;
        Object owner = window == null ? null : ((android.view.Window) window).getCallback();
        View shown = firstOwnView(root);
        return (owner != null ? "dialog " + owner.getClass().getSimpleName() : "popup")
                + (shown != null ? " showing " + shown.getClass().getSimpleName() : "");
    }

    /** The outermost view of the app's own classes in a window (what a dialog or popup shows). */
    private static View firstOwnView(View v) {
        if (!v.getClass().getName().startsWith("android.") && !v.getClass().getName().startsWith("com.android.")
                && v.getClass() != com.talvavia.snake.helper.dialog.DialogContainer.class) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = firstOwnView(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- output

    private void print() {
        Entry current = top();
        if (current == null) {
            System.out.println("-- no activity");
            return;
        }
        System.out.println("-- activity: " + current.activity().getClass().getName()
                + (current.activity().isFinishing() ? " (finishing)" : ""));
        List<View> windows = windows();
        for (int i = 1; i < windows.size(); i++) {
            System.out.println("-- showing: " + windowName(windows.get(i)));
        }
        View topWindow = windows.get(windows.size() - 1);
        System.out.println("-- views of the top window (" + windowName(topWindow) + "):");
        java.util.Map<String, Integer> seen = new java.util.HashMap<>();
        listViews(topWindow, 1, seen);
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            String text = ReflectionHelpers.getField(shadowOf(toasts.get(i)), "text");
            System.out.println("-- toast: " + text);
        }
        toastsSeen = toasts.size();
    }

    private void listViews(View v, int depth, java.util.Map<String, Integer> seen) {
        if (!v.isShown()) {
            return;
        }
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        boolean listed = id != null || (text != null && text.length() > 0);
        if (listed) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            if (id != null) {
                int n = seen.merge(id, 1, Integer::sum);
                line.append(id).append(n > 1 ? "#" + n : "");
            } else {
                line.append('-');
            }
            int[] at = new int[2];
            v.getLocationInWindow(at);
            line.append("  ").append(v.getClass().getSimpleName())
                    .append(" @").append(at[0]).append(',').append(at[1]).append(' ')
                    .append(v.getWidth()).append('x').append(v.getHeight());
            if (text != null && text.length() > 0) {
                line.append("  \"").append(text.toString().replace("\n", "\\n")).append('"');
            }
            if (v instanceof Checkable) {
                line.append(((Checkable) v).isChecked() ? "  [checked]" : "  [unchecked]");
            } else if (v.isSelected()) {
                line.append("  [selected]");
            }
            try {
                // Progress bars, the app's own included.
                Object progress = v.getClass().getMethod("getProgress").invoke(v);
                line.append("  [progress ").append(progress).append(']');
            } catch (ReflectiveOperationException e) {
                // not a progress bar
            }
            if (!v.isEnabled()) {
                line.append("  [disabled]");
            }
            System.out.println(line);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                listViews(g.getChildAt(i), listed ? depth + 1 : depth, seen);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
            return null;
        }
        try {
            String pkg = v.getResources().getResourcePackageName(v.getId());
            String name = v.getResources().getResourceEntryName(v.getId());
            return "android".equals(pkg) ? "android:" + name : name;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- steps

    private static final class StepException extends Exception {
        StepException(String message) {
            super(message);
        }
    }

    /** The caller, intent and request code of another app's screen that waits for the user. */
    private Object[] otherApp;

    /** The other app's answer: the picture at path (the gallery's or the camera's), or nothing. */
    private void answerOtherApp(String path) throws Exception {
        Entry caller = (Entry) otherApp[0];
        Intent intent = (Intent) otherApp[1];
        int requestCode = (Integer) otherApp[2];
        otherApp = null;
        Intent result = null;
        if (path != null) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                // The camera writes its photo where the app asked.
                try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                    Files.copy(Paths.get(path), out);
                }
            } else {
                result = new Intent().setData(Uri.fromFile(new File(path).getAbsoluteFile()));
            }
        }
        System.out.println("== back from the other app" + (path != null ? " with " + path : ""));
        shadowOf(caller.activity()).callOnActivityResult(requestCode,
                path != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        caller.controller.restart().resume();
    }

    private void step(String step) throws Exception {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        if (otherApp != null) {
            answerOtherApp("pick".equals(verb) ? arg : null);
            if ("pick".equals(verb)) {
                advance(STEP_MILLIS);
                return;
            }
        }
        switch (verb) {
            case "click":
                click(find(arg));
                break;
            case "longclick":
                find(arg).performLongClick();
                break;
            case "type": {
                int eq = arg.indexOf('=');
                if (eq < 0) {
                    throw new StepException("type:ID=TEXT");
                }
                View v = find(arg.substring(0, eq));
                if (!(v instanceof TextView)) {
                    throw new StepException(arg.substring(0, eq) + " takes no text");
                }
                TextView field = (TextView) v;
                field.requestFocus();
                field.setText(arg.substring(eq + 1));
                int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
                break;
            }
            case "back":
                key(KeyEvent.KEYCODE_BACK);
                break;
            case "touch": {
                int[] p = numbers(arg, 2);
                finger(MotionEvent.ACTION_DOWN, p[0], p[1]);
                advance(STEP_MILLIS);
                finger(MotionEvent.ACTION_UP, p[0], p[1]);
                break;
            }
            case "drag": {
                int[] p = numbers(arg, 4);
                finger(MotionEvent.ACTION_DOWN, p[0], p[1]);
                for (int i = 1; i <= 10; i++) {
                    advance(STEP_MILLIS / 5);
                    finger(MotionEvent.ACTION_MOVE, p[0] + (p[2] - p[0]) * i / 10, p[1] + (p[3] - p[1]) * i / 10);
                }
                finger(MotionEvent.ACTION_UP, p[2], p[3]);
                break;
            }
            case "press": {
                int[] p = numbers(arg, 2);
                finger(MotionEvent.ACTION_DOWN, p[0], p[1]);
                break;
            }
            case "release":
                if (fingers.isEmpty()) {
                    throw new StepException("no finger is down");
                }
                float[] f = fingers.get(fingers.size() - 1);
                finger(MotionEvent.ACTION_UP, (int) f[0], (int) f[1]);
                break;
            case "sdk-login":
                // The SDK's own login entry, on the current screen; its callback's result is printed.
                com.quavoto.LoginDispatcher.startLogin(top().activity(),
                        new com.talsaren.android.TalsaRenActivity.ProductCallback() {
                            @Override
                            public void onResult(String type, int code, String msg, String data) {
                                System.out.println("== sdk-login result: type=" + type + " code=" + code + " msg=" + msg
                                        + " data=" + data);
                            }
                        });
                break;
            case "away": {
                // The player goes to the phone's home screen and comes back MS later.
                Entry current = top();
                System.out.println("== the player leaves the app");
                if (current.resumed) {
                    current.controller.pause();
                    current.resumed = false;
                }
                current.controller.stop();
                current.stopped = true;
                advance(Long.parseLong(arg.trim()));
                if (ended || top() != current) {
                    return;
                }
                System.out.println("== the player comes back");
                current.controller.restart().resume();
                current.stopped = false;
                current.resumed = true;
                break;
            }
            case "wait":
                advance(Long.parseLong(arg.trim()));
                return;
            case "shoot":
                shoot(arg.isEmpty() ? null : arg);
                return;
            case "pick":
                throw new StepException("no other app waits for a pick");
            default:
                throw new StepException("unknown step " + step + " (click, longclick, type, back, touch, drag, "
                        + "press, release, sdk-login, pick, away, wait, shoot)");
        }
        advance(STEP_MILLIS);
    }

    private static int[] numbers(String arg, int count) throws StepException {
        String[] parts = arg.split(",");
        if (parts.length != count) {
            throw new StepException("expected " + count + " numbers: " + arg);
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    /** A shown view with this id name, in the top window first; NAME#N is the N-th one shown. */
    private View find(String arg) throws StepException {
        String name = arg;
        int index = 1;
        int hash = arg.lastIndexOf('#');
        if (hash > 0) {
            name = arg.substring(0, hash);
            index = Integer.parseInt(arg.substring(hash + 1));
        }
        int id = name.startsWith("android:")
                ? app.getResources().getIdentifier(name.substring(8), "id", "android")
                : app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            throw new StepException("no view id named " + name);
        }
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(w), id, found);
            if (found.size() >= index) {
                return found.get(index - 1);
            }
        }
        throw new StepException("no shown view " + arg);
    }

    private static void collect(View v, int id, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), id, found);
            }
        }
    }

    /** A tap on the view, as a finger makes it: its click, its list's item click, or a touch on it. */
    private void click(View v) throws Exception {
        for (View node = v; node != null; node = node.getParent() instanceof View ? (View) node.getParent() : null) {
            if (node.hasOnClickListeners()) {
                node.performClick();
                return;
            }
            if (node.getParent() instanceof AdapterView && ((AdapterView<?>) node.getParent()).getOnItemClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) node.getParent();
                int position = list.getPositionForView(node);
                list.performItemClick(node, position, list.getItemIdAtPosition(position));
                return;
            }
            if (node.isClickable()) {
                break;
            }
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        int x = at[0] + v.getWidth() / 2;
        int y = at[1] + v.getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        down.recycle();
        advance(STEP_MILLIS);
        MotionEvent up = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        up.recycle();
    }

    private void key(int code) {
        List<View> windows = windows();
        View root = windows.get(windows.size() - 1);
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, code, 0));
    }

    /**
     * One finger goes down, moves or goes up at a screen point, on the top window; with another
     * finger held (press), the event carries both pointers, as a phone's does.
     */
    private void finger(int action, int x, int y) {
        List<View> windows = windows();
        View root = windows.get(windows.size() - 1);
        int index;
        if (action == MotionEvent.ACTION_DOWN) {
            fingers.add(new float[] {x, y});
            index = fingers.size() - 1;
            if (index == 0) {
                fingerDownAt = SystemClock.uptimeMillis();
            } else {
                action = MotionEvent.ACTION_POINTER_DOWN;
            }
        } else {
            index = fingers.size() - 1;
            fingers.get(index)[0] = x;
            fingers.get(index)[1] = y;
            if (action == MotionEvent.ACTION_UP && index > 0) {
                action = MotionEvent.ACTION_POINTER_UP;
            }
        }
        int count = fingers.size();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers.get(i)[0];
            coords[i].y = fingers.get(i)[1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        int masked = action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP
                ? action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : action;
        MotionEvent event = MotionEvent.obtain(fingerDownAt, SystemClock.uptimeMillis(), masked, count, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            fingers.remove(index);
        }
    }

    /**
     * Where the window manager puts a window on the screen: by its gravity and offsets, on the
     * screen or, for a popup (a sub-window), within the window it hangs from.
     */
    private Rect frameOf(View root) {
        Rect within = new Rect(0, 0, app.getResources().getDisplayMetrics().widthPixels,
                app.getResources().getDisplayMetrics().heightPixels);
        Rect frame = new Rect(within);
        if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if (params.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && params.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                for (View parent : windows()) {
                    if (parent != root && parent.getWindowToken() == params.token) {
                        within = frameOf(parent);
                    }
                }
            }
            Gravity.apply(params.gravity == 0 ? Gravity.TOP | Gravity.START : params.gravity,
                    root.getWidth(), root.getHeight(), within, params.x, params.y, frame);
        }
        return frame;
    }

    /** Writes the screen as a PNG under target/shots (native graphics only). */
    private void shoot(String name) throws Exception {
        String mode = System.getProperty("robolectric.graphicsMode", "LEGACY");
        if (!"NATIVE".equals(mode)) {
            System.out.println("== no native graphics runtime on this machine: no PNG, the text above stands");
            return;
        }
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            WindowManager.LayoutParams params = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) root.getLayoutParams() : null;
            if (params != null && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = frameOf(root);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/shots");
        dir.mkdirs();
        File file = new File(dir, (name != null ? name : "shot-" + (++shots)) + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote " + file.getPath() + " (" + width + "x" + height + ")");
    }
}
