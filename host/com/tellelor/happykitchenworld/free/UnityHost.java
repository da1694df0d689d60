/*
 * Launches the app's launcher activity under Robolectric and replays a calls file, one line per
 * step: an input event, a reflective call into UnityPlayerActivity's bridge made on a thread of
 * its own, or an action on the letter activity that a call started. After every step settle()
 * waits out new threads and the main looper. It then reports only what is new since the last step.
 * The counters, the thread snapshot and lastStarted carry that state from step to step, so
 * launch() must run before run(), and close() comes last.
 */
package com.tellelor.happykitchenworld.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.google.android.gms.ads.MobileAds;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * Host example: launches the app under Robolectric as Android launches it, then plays the Unity
 * engine's part from a calls file, one line a step, and prints what each step sent.
 * <ul>
 * <li>{@code UnityPlayerActivity.method arg…}: a static bridge method, or one reached through a
 * public static field ({@code UnityPlayerActivity.ad_admob.ShowAdInspector}), called from Unity's
 * own thread; {@code $persistentDataPath} in an argument is Unity's data folder;</li>
 * <li>{@code back}, {@code key CODE}, {@code touch X Y}: what Android hands on;</li>
 * <li>{@code open}: opens the activity that a call started (the parents' letter); there
 * {@code js METHOD} calls the page's {@code forparentmail} interface as its links would, and
 * {@code click} presses its back button.</li>
 * </ul>
 * Run: {@code mvn -q test-compile exec:exec -Dcalls=FILE}
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * Snapshot taken when the host is built; settle() waits only on threads outside it, which are
     * the ones the steps started.
     */
    private final Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> shown = new ArrayList<>();
    private ActivityController<? extends Activity> app;
    /**
     * Non-null only from an "open" step until the letter finishes or close() runs; while it is
     * set, "back" goes to the letter instead of the app.
     */
    private ActivityController<? extends Activity> letter;
    /**
     * Latest intent seen by settle(); "open" builds its activity from it, so a step must have
     * started one first.
     */
    private Intent lastStarted;
    /**
     * Last letter URL reported, so a page is reported only when it changes.
     */
    private String pageShown;
    /**
     * Index of the first log entry not yet looked at; entries already present when the host is
     * built are never reported.
     */
    private int logsShown = ShadowLog.getLogs().size();
    private int broadcastsShown = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();

    public static void main(String[] args) {
        // Needs the calls file as the first argument. The run goes through JUnit so the
        // Robolectric runner builds the Android environment before play(), and the exit code is 0
        // only on success.
        System.setProperty("calls", args[0]);
        Result result = new JUnitCore().run(UnityHost.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        launch();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Once the app's activity is finishing, for example after "back", every later line is
            // skipped, but close() still runs.
            if (line.isBlank() || line.startsWith("#") || app.get().isFinishing()) {
                continue;
            }
            System.out.println("> " + line.trim());
            run(line);
        }
        close();
    }

    /** Starts the launcher activity of the manifest through create, start and resume. */
    public List<String> launch() throws Exception {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        app = Robolectric.buildActivity(activityClass(intent), intent).setup();
        return settle();
    }

    /** Runs one line of a calls file and returns what it sent. */
    public List<String> run(String line) throws Exception {
        // Splits on runs of whitespace, so "touch 10 20" gives ["touch", "10", "20"].
        String[] words = line.trim().split("\\s+");
        Activity top = letter != null ? letter.get() : app.get();
        switch (words[0]) {
            case "back":
                top.onBackPressed();
                break;
            case "key":
                // Key and touch input always go to the app's activity, even while the letter is
                // open.
                int code = Integer.parseInt(words[1]);
                app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "touch":
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    // Down then up at the same point, with zero times and meta state; each event
                    // is recycled once dispatched.
                    MotionEvent event = MotionEvent.obtain(0, 0, action,
                            Float.parseFloat(words[1]), Float.parseFloat(words[2]), 0);
                    app.get().dispatchTouchEvent(event);
                    event.recycle();
                }
                break;
            case "open":
                // Builds whatever lastStarted names and reports the size its window ended up with.
                letter = Robolectric.buildActivity(activityClass(lastStarted), lastStarted).setup();
                shown.add("letter window " + letter.get().getWindow().getAttributes().width
                        + "x" + letter.get().getWindow().getAttributes().height);
                break;
            case "js":
                Object page = shadowOf(webView()).getJavascriptInterface("forparentmail");
                // With no parameter types given, getDeclaredMethod finds only a no-argument
                // method; setAccessible lets it be invoked even where it or its class is not
                // public.
                Method method = page.getClass().getDeclaredMethod(words[1]);
                method.setAccessible(true);
                offMainThread("JavaBridge", () -> method.invoke(page));
                break;
            case "click":
                letter.get().findViewById(R.id.img_back).performClick();
                break;
            default:
                offMainThread("UnityMain", () -> call(words));
        }
        return settle();
    }

    /** Ends the run as Android does: pause, stop and destroy. */
    public List<String> close() throws Exception {
        if (letter != null) {
            letter.pause().stop().destroy();
            letter = null;
        }
        app.pause().stop().destroy();
        return settle();
    }

    private Object call(String[] words) throws Exception {
        // For "UnityPlayerActivity.ad_admob.ShowAdInspector" the loop reads the public static
        // field ad_admob with get(null), moves to its declared type and then seeks ShowAdInspector
        // on that object. With only two parts the loop is skipped and target stays null, so a
        // static method is called.
        String[] path = words[0].split("\\.");
        if (!path[0].equals(UnityPlayerActivity.class.getSimpleName())) {
            throw new IllegalArgumentException("not a line of a calls file: " + words[0]);
        }
        Class<?> type = UnityPlayerActivity.class;
        Object target = null;
        for (int i = 1; i < path.length - 1; i++) {
            Field field = type.getField(path[i]);
            target = field.get(target);
            type = field.getType();
        }
        // Matches by name and argument count only, among public methods including inherited ones;
        // parameter types play no part in the choice.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(path[path.length - 1])
                    && method.getParameterCount() == words.length - 1) {
                Object[] args = new Object[words.length - 1];
                for (int i = 0; i < args.length; i++) {
                    String word = words[i + 1].replace("$persistentDataPath",
                            context.getFilesDir().getPath());
                    Class<?> parameter = method.getParameterTypes()[i];
                    // int and boolean parameters are parsed, and Boolean.valueOf gives false for
                    // anything but "true" in any case. Every other parameter gets the word as a
                    // String.
                    args[i] = parameter == int.class ? Integer.valueOf(word)
                            : parameter == boolean.class ? Boolean.valueOf(word) : word;
                }
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }

    /** Runs a call on a thread of its own, as Unity and the page's scripts call from theirs. */
    private void offMainThread(String name, Callable<?> work) throws Exception {
        // One-slot array so the lambda can hand its exception back; only Exceptions are caught
        // there.
        Exception[] failure = new Exception[1];
        Thread thread = new Thread(() -> {
            try {
                work.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        }, name);
        thread.start();
        // Joining right after start makes the step synchronous for the caller even though the call
        // ran elsewhere.
        thread.join();
        if (failure[0] != null) {
            // Rethrown on the caller's thread so a failing call fails the step.
            throw failure[0];
        }
    }

    /**
     * Lets background work and the main looper run to rest, then prints and returns what reached
     * Unity, the ads, the started activities, the broadcasts and the letter since the last step.
     */
    public List<String> settle() throws InterruptedException {
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        boolean busy;
        // Repeats until a pass finds no new thread that ended and an idle main looper. A new
        // RUNNABLE thread is joined for up to a second, and only its ending sets busy, since it
        // may have posted work. Dead threads drop out of getAllStackTraces, so a thread is not met
        // again once it has ended. For example, pass one joins a finished worker and idles the
        // looper, and pass two finds nothing and stops.
        do {
            busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!threadsBefore.contains(thread) && thread.getState() == Thread.State.RUNNABLE) {
                    thread.join(1000);
                    busy |= !thread.isAlive();
                }
            }
            if (!mainLooper.isIdle()) {
                mainLooper.idle();
                busy = true;
            }
        } while (busy);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // The index passes every entry, filtered or not; only the two tags are reported, as "tag:
        // message".
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            if (item.tag.equals(UnityPlayer.TAG) || item.tag.equals(MobileAds.TAG)) {
                shown.add(item.tag + ": " + item.msg);
            }
        }
        // Drains the app activity's started-activity queue; the last one drained is what "open"
        // will build.
        for (Intent started; (started = shadowOf(app.get()).getNextStartedActivity()) != null; ) {
            lastStarted = started;
            shown.add("started " + describe(started));
        }
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (; broadcastsShown < broadcasts.size(); broadcastsShown++) {
            shown.add("broadcast " + describe(broadcasts.get(broadcastsShown)));
        }
        if (letter != null) {
            String page = shadowOf(webView()).getLastLoadedUrl();
            if (!page.equals(pageShown)) {
                pageShown = page;
                shown.add("letter page " + page);
            }
            // A letter that finished during the step is taken through the rest of its lifecycle
            // here and forgotten, so "back" reaches the app again.
            if (letter.get().isFinishing()) {
                letter.pause().stop().destroy();
                letter = null;
                pageShown = null;
                shown.add("letter closed");
            }
        }
        // Reported after each step while the app is finishing but not yet destroyed; after close()
        // destroys it, nothing is reported.
        if (app.get().isFinishing() && !app.get().isDestroyed()) {
            shown.add("finished " + app.get().getLocalClassName());
        }
        shown.forEach(System.out::println);
        List<String> step = new ArrayList<>(shown);
        shown.clear();
        return step;
    }

    public WebView webView() {
        return letter.get().findViewById(R.id.webview);
    }

    public Activity activity() {
        return app.get();
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Needs an intent with an explicit component naming an Activity subclass.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static String describe(Intent intent) {
        // Starts with the action, or with the component's short class name such as ".WebViewDemo".
        // Then come type, data and extras sorted by key so the text is stable, with a nested
        // Intent such as a chooser's in brackets.
        StringBuilder text = new StringBuilder(intent.getAction() != null ? intent.getAction()
                : intent.getComponent().getShortClassName());
        if (intent.getType() != null) {
            text.append(" type=").append(intent.getType());
        }
        if (intent.getData() != null) {
            text.append(" data=").append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            text.append(' ').append(key).append('=')
                    .append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
        }
        return text.toString();
    }
}
