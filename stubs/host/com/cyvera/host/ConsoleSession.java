/*
 * Between commands the app's main looper does not run: its tasks run only inside settle() and
 * wait, whereas a phone's system runs them without pause. settle() repeats rounds of looper,
 * started and finished activities, permission requests and downloads until one round changes
 * nothing. Each activity is an Entry holding its controller, its resumed and stopped flags, and
 * the caller that gets its result. The console makes the pause, stop, restart, result and resume
 * calls itself.
 */
package com.cyvera.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device console (README: "The start"): runs the app as a phone would and reads typed
 * commands from System.in until {@code quit} or end of input. Started by {@link DeviceConsole};
 * its name does not end in Test, so surefire leaves it alone.
 *
 * <p>Robolectric builds the Application from the package's manifest ({@link PackageRunner}); the
 * console launches the launcher activity and keeps a back stack of the activities the app starts.
 * Commands: texts, tap ID|TEXT, type ID TEXT, back, wait MS, shot NAME, activities, allow, deny,
 * server, js, link, start, meta, alarm, help, quit. After each command it idles the main looper, follows started and finished
 * activities, prints new toasts and permission requests, then prints {@code > done: CMD}.
 */
@RunWith(PackageRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConsoleSession {

    /** One activity of the back stack. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        /** requestCode of startActivityForResult, -1 for startActivity */
        final int requestCode;
        final Entry caller;
        boolean resumed = true;
        boolean stopped;
        ShadowActivity.PermissionsRequest seenPermission;
        int resultRequestCode = -1;
        int resultCode;
        Intent resultData;
        boolean hasResult;

        Entry(ActivityController<? extends Activity> controller, int requestCode, Entry caller) {
            this.controller = controller;
            this.activity = controller.get();
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    private final PrintStream out = System.out;
    /** index 0 is the bottom of the back stack */
    private final List<Entry> stack = new ArrayList<>();
    private Application app;
    /** any activity's shadow reads the started-activity list of the one Instrumentation */
    private ShadowActivity anyShadow;
    private int toastsSeen;
    private Entry permissionEntry;
    private ShadowActivity.PermissionsRequest pendingPermission;
    private int shots;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no launcher activity in the manifest of " + app.getPackageName());
        }
        start(launch, -1, null);
        settle();
        long startup = System.currentTimeMillis() - ManagementFactory.getRuntimeMXBean().getStartTime();
        out.println("READY app=" + app.getClass().getName() + " activity=" + topName()
                + " package=" + PackageRunner.packageOf(ConsoleSession.class) + " startup_ms=" + startup);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                settle();
                command(line);
            } catch (Throwable e) {
                out.println("error: " + e);
                e.printStackTrace(out);
            }
            try {
                settle();
            } catch (Throwable e) {
                out.println("error: " + e);
                e.printStackTrace(out);
            }
            out.println("> done: " + line);
            out.flush();
        }
        out.println("BYE");
    }

    private void command(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String cmd = parts[0];
        String arg = parts.length > 1 ? parts[1].trim() : "";
        switch (cmd) {
            case "texts":
                texts();
                break;
            case "tap":
                tap(arg);
                break;
            case "type": {
                String[] a = arg.split("\\s+", 2);
                type(a[0], a.length > 1 ? a[1] : "");
                break;
            }
            case "back":
                back();
                break;
            case "wait":
                waitFor(arg.isEmpty() ? 1000 : Long.parseLong(arg));
                break;
            case "shot":
                shot(arg.isEmpty() ? "shot-" + (++shots) : arg);
                break;
            case "activities":
                activities();
                break;
            case "allow":
                answerPermission(true);
                break;
            case "deny":
                answerPermission(false);
                break;
            case "server":
                server(arg);
                break;
            case "js":
                js(arg);
                break;
            case "link":
                link(arg);
                break;
            case "start":
                startActivity(arg);
                break;
            case "meta":
                meta(arg);
                break;
            case "alarm":
                alarm();
                break;
            case "help":
                out.println("commands: texts | tap ID|TEXT | type ID TEXT | back | wait MS | shot NAME | activities"
                        + " | allow | deny (a permission request) | server HOOK ARGS | js METHOD ARGS | link URL"
                        + " | start CLASSNAME | meta KEY VALUE | alarm | quit");
                break;
            default:
                out.println("unknown command: " + cmd + " (help lists them)");
        }
    }

    // ---- activities -------------------------------------------------------------------------

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private Activity topActivity() {
        Entry top = top();
        return top == null ? null : top.activity;
    }

    private String topName() {
        Activity a = topActivity();
        return a == null ? "(none)" : a.getClass().getName();
    }

    /** Opens the activity an intent names, on top of the back stack, as the system would. */
    private void start(Intent intent, int requestCode, Entry caller) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the system's permission dialog: checkPermissionRequest() shows it
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        Class<?> cls = null;
        if (component != null) {
            try {
                cls = Class.forName(component.getClassName(), false, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                cls = null;
            }
        }
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            // A phone would start the other app's activity here, or throw
            // ActivityNotFoundException when nothing resolves; the console only prints the intent
            // and keeps the current top.
            out.println("started outside the app (not followed): " + intent.toUri(0));
            return;
        }
        try {
            app.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            out.println("warning: " + cls.getName() + " is not in the manifest (a phone would throw ActivityNotFoundException)");
        }

        Entry below = top();
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        // Launch modes and intent flags such as FLAG_ACTIVITY_CLEAR_TOP or singleTop are not
        // applied: every start pushes a new instance, where Android may reuse the top activity or
        // clear the ones above an existing one.
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) cls, intent);
        Entry entry = new Entry(controller, requestCode, caller);
        stack.add(entry);
        anyShadow = shadowOf(entry.activity);
        controller.setup();
        out.println("started " + cls.getName() + (requestCode >= 0 ? " (for result " + requestCode + ")" : ""));
        // The activity below is always stopped, even under a translucent or dialog-themed
        // activity, which Android leaves only paused.
        if (below != null && !below.stopped && !below.activity.isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** {@code start CLASSNAME}: opens an activity of the app on top, as a launcher or a shell's {@code am start} would. */
    private void startActivity(String name) throws Exception {
        if (name.isEmpty()) {
            out.println("start: give an activity class name");
            return;
        }
        start(new Intent().setClassName(app.getPackageName(), name), -1, top());
    }

    /**
     * {@code meta KEY VALUE}: sets a meta-data value of the installed app, as a build with that value
     * in its manifest would have it (true/false a boolean, digits an int, else text).
     */
    private void meta(String arg) {
        String[] a = arg.split("\\s+", 2);
        if (a.length < 2) {
            out.println("meta: give KEY VALUE");
            return;
        }
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new android.os.Bundle();
        }
        if (a[1].equals("true") || a[1].equals("false")) {
            info.metaData.putBoolean(a[0], Boolean.parseBoolean(a[1]));
        } else if (a[1].matches("-?\\d{1,9}")) {
            info.metaData.putInt(a[0], Integer.parseInt(a[1]));
        } else {
            info.metaData.putString(a[0], a[1]);
        }
        out.println("meta: " + a[0] + " = " + info.metaData.get(a[0]));
    }

    /**
     * {@code alarm}: the time of the earliest alarm set with the system AlarmManager comes, as on a
     * phone left running until then: lists the alarms set and fires that one. (Under Robolectric an
     * alarm fires only when a test or this command makes it.)
     */
    private void alarm() {
        org.robolectric.shadows.ShadowAlarmManager alarms =
                shadowOf((android.app.AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            out.println("alarm set: " + new java.util.Date(a.triggerAtTime) + " "
                    + (a.operation == null ? "" : shadowOf(a.operation).getSavedIntent().toUri(0)));
        }
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        if (next == null) {
            out.println("alarm: none set");
            return;
        }
        out.println("alarm: firing the one at " + new java.util.Date(next.triggerAtTime));
        alarms.fireAlarm(next);
    }

    /** Starts what the app asked for since last time, in the order it asked. */
    private boolean followStarted() throws Exception {
        if (anyShadow == null) {
            return false;
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = anyShadow.getNextStartedActivityForResult()) != null) {
            started.add(0, next); // the list is read newest first
        }
        shadowOf(app).clearNextStartedActivities();
        // Every intent read here gets the current top as its caller, so a result goes to the top
        // entry even when a lower activity made the request, while Android returns it to the
        // activity that called startActivityForResult.
        Entry caller = top();
        for (ShadowActivity.IntentForResult s : started) {
            start(s.intent, s.requestCode, caller);
        }
        return !started.isEmpty();
    }

    /** Destroys finished activities and resumes the one that comes to the top. */
    private boolean reapFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity.isFinishing() && !e.activity.isDestroyed()) {
                continue;
            }
            if (!e.activity.isDestroyed()) {
                if (e.resumed) {
                    e.controller.pause();
                    e.resumed = false;
                }
                if (!e.stopped) {
                    e.controller.stop();
                    e.stopped = true;
                }
                e.controller.destroy();
            }
            stack.remove(i);
            out.println("finished " + e.activity.getClass().getName());
            if (e.requestCode >= 0 && e.caller != null && stack.contains(e.caller)) {
                ShadowActivity shadow = shadowOf(e.activity);
                e.caller.hasResult = true;
                e.caller.resultRequestCode = e.requestCode;
                e.caller.resultCode = shadow.getResultCode();
                e.caller.resultData = shadow.getResultIntent();
            }
            changed = true;
            if (permissionEntry == e) {
                pendingPermission = null;
                permissionEntry = null;
            }
        }
        Entry top = top();
        if (top != null && !top.resumed) {
            if (top.stopped) {
                top.controller.restart();
                top.stopped = false;
            }
            if (top.hasResult) {
                top.hasResult = false;
                shadowOf(top.activity).callOnActivityResult(top.resultRequestCode, top.resultCode, top.resultData);
            }
            top.controller.resume();
            top.controller.topActivityResumed(true);
            top.resumed = true;
            out.println("resumed " + top.activity.getClass().getName());
            changed = true;
        }
        if (changed && top == null) {
            out.println("no activity left: the app has closed (quit ends the console)");
        }
        return changed;
    }

    /**
     * {@code server HOOK ARGS...}: sets the stand-in server's state through one of its static
     * hooks (setAnnouncement 1 标题 内容, setUpdate 2 1.0.1, stop, start ...), as its operator would.
     * markPaid and setCoins are refused: only a test's own call may mark an order paid or give
     * paid-for platform coins.
     */
    private void server(String arg) throws Exception {
        String[] a = arg.isEmpty() ? new String[0] : arg.split("\\s+");
        if (a.length == 0 || a[0].equals("markPaid") || a[0].equals("setCoins")) {
            out.println("server: give a hook of StandInServer (markPaid and setCoins are for tests only)");
            return;
        }
        for (java.lang.reflect.Method m : com.cyvera.host.server.StandInServer.class.getMethods()) {
            if (m.getName().equals(a[0]) && java.lang.reflect.Modifier.isStatic(m.getModifiers())
                    && m.getParameterCount() == a.length - 1) {
                Object[] values = new Object[a.length - 1];
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < values.length; i++) {
                    String v = a[i + 1];
                    values[i] = types[i] == int.class ? (Object) Integer.parseInt(v)
                            : types[i] == long.class ? (Object) Long.parseLong(v)
                            : types[i] == boolean.class ? (Object) Boolean.parseBoolean(v)
                            : "null".equals(v) ? null : v;
                }
                out.println("server: " + a[0] + " -> " + m.invoke(null, values));
                return;
            }
        }
        out.println("server: no hook " + a[0] + " with " + (a.length - 1) + " arguments");
    }

    /**
     * {@code js METHOD ARGS...}: what the page's script would call on the bridge object that the top
     * activity registered on its web view ("AndroidCallBack"); Robolectric's WebView runs no script.
     */
    private void js(String arg) throws Exception {
        String[] a = arg.isEmpty() ? new String[0] : arg.split("\\s+");
        Activity top = topActivity();
        WebView web = top == null ? null : findWebView(top.getWindow().getDecorView());
        Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface("AndroidCallBack");
        if (a.length == 0 || bridge == null) {
            out.println(bridge == null ? "js: no bridge on a web view of the top activity" : "js: give a method");
            return;
        }
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(a[0]) && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)
                    && m.getParameterCount() == a.length - 1) {
                Object[] values = new Object[a.length - 1];
                Class<?>[] types = m.getParameterTypes();
                for (int i = 0; i < values.length; i++) {
                    String v = a[i + 1];
                    values[i] = types[i] == int.class ? (Object) Integer.parseInt(v)
                            : types[i] == boolean.class ? (Object) Boolean.parseBoolean(v) : v;
                }
                out.println("js: " + bridge.getClass().getSimpleName() + "." + a[0] + " -> " + m.invoke(bridge, values));
                return;
            }
        }
        out.println("js: the bridge has no method " + a[0] + " with " + (a.length - 1) + " arguments");
    }

    /** {@code link URL}: a link the page opens: the web view's client may take it, else the web view loads it. */
    private void link(String url) {
        Activity top = topActivity();
        WebView web = top == null ? null : findWebView(top.getWindow().getDecorView());
        if (web == null || url.isEmpty()) {
            out.println(web == null ? "link: no web view in the top activity" : "link: give a URL");
            return;
        }
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        if (client != null && client.shouldOverrideUrlLoading(web, url)) {
            out.println("link: taken by " + client.getClass().getName());
        } else {
            web.loadUrl(url);
            out.println("link: loaded in the web view");
        }
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    private void activities() {
        if (stack.isEmpty()) {
            out.println("  (none)");
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            out.println("  " + e.activity.getClass().getName()
                    + (e.resumed ? " (resumed)" : e.stopped ? " (stopped)" : " (paused)"));
        }
    }

    // ---- settling ---------------------------------------------------------------------------

    /** Runs what is due on the main looper and follows what it caused, until nothing changes. */
    private void settle() throws Exception {
        // Stops after 50 rounds even if the app is still changing things, and the rest waits for
        // the next command, where a phone's main thread would keep running it.
        for (int round = 0; round < 50; round++) {
            idleMain();
            printToasts();
            boolean changed = followStarted();
            changed |= reapFinished();
            checkPermissionRequest();
            // the system's download service: the stand-in fetches what the app enqueued
            for (String line : StandInDownloads.deliver(app)) {
                out.println("download: " + line);
                changed = true;
            }
            if (!changed) {
                return;
            }
        }
    }

    private void idleMain() {
        // A task that throws stops idle() with the rest still queued: report it and go on.
        for (int i = 0; i < 20; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            } catch (Throwable e) {
                // On a phone an exception escaping a main-thread task ends the app's process; here
                // it is printed and idling resumes, giving up after 20 such failures in one call.
                out.println("error on the main thread: " + e);
                e.printStackTrace(out);
            }
        }
    }

    private void waitFor(long ms) throws Exception {
        // settle() runs only tasks already due, so a delayed post waits for this command, unlike
        // on a phone, where it runs when its time comes without anyone waiting.
        long end = System.currentTimeMillis() + ms;
        long left;
        while ((left = end - System.currentTimeMillis()) > 0) {
            long step = Math.min(50, left);
            Thread.sleep(step);
            // the main looper's clock moves with the wall clock, so delayed tasks run as they would
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            } catch (Throwable e) {
                out.println("error on the main thread: " + e);
                e.printStackTrace(out);
            }
            settle();
        }
    }

    private void printToasts() {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            if (text == null && toast.getView() != null) {
                List<String> parts = new ArrayList<>();
                collectTexts(toast.getView(), parts);
                text = String.join(" ", parts);
            }
            out.println("toast: \"" + escape(text) + "\"");
        }
    }

    private static void collectTexts(View v, List<String> parts) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            parts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), parts);
            }
        }
    }

    // ---- permissions: the system dialog a phone shows -----------------------------------------

    private void checkPermissionRequest() {
        Entry top = top();
        if (top == null) {
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top.activity).getLastRequestedPermission();
        if (request == null || request == top.seenPermission) {
            return;
        }
        top.seenPermission = request;
        boolean allGranted = true;
        for (String p : request.requestedPermissions) {
            allGranted &= app.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
        }
        String names = String.join(", ", request.requestedPermissions);
        if (allGranted) {
            out.println("permission request: " + names + " (code " + request.requestCode + ", already granted)");
            permissionEntry = top;
            pendingPermission = request;
            answerPermission(true);
            return;
        }
        permissionEntry = top;
        pendingPermission = request;
        out.println("permission request: " + names + " (code " + request.requestCode + "): answer allow or deny");
    }

    private void answerPermission(boolean allow) {
        if (pendingPermission == null) {
            out.println("no permission request is waiting");
            return;
        }
        String[] permissions = pendingPermission.requestedPermissions;
        int[] results = new int[permissions.length];
        // One answer covers every permission of the request, where Android asks per permission
        // group so each group can be allowed or denied on its own.
        if (allow) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
        }
        for (int i = 0; i < permissions.length; i++) {
            results[i] = app.checkSelfPermission(permissions[i]);
        }
        Activity activity = permissionEntry.activity;
        int code = pendingPermission.requestCode;
        pendingPermission = null;
        permissionEntry = null;
        out.println("permission " + (allow ? "allowed" : "denied") + ": " + String.join(", ", permissions));
        deliverPermissionResult(activity, code, permissions, results);
    }

    /**
     * Answers the activity's permission request as the system's permission screen does: a result to
     * the request, which also ends it (Activity.dispatchRequestPermissionsResult), so the next one can
     * be made.
     */
    public static void deliverPermissionResult(Activity activity, int code, String[] permissions, int[] results) {
        Intent answer = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ReflectionHelpers.ClassParameter.from(String.class, "@android:requestPermissions:"),
                ReflectionHelpers.ClassParameter.from(int.class, code),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer),
                ReflectionHelpers.ClassParameter.from(String.class, "permission answer"));
    }

    // ---- windows ----------------------------------------------------------------------------

    /** The windows on screen, bottom first: the top activity, then its dialogs and popups. */
    private List<View> windows() {
        List<View> result = new ArrayList<>();
        Activity top = topActivity();
        View decor = top == null ? null : top.getWindow().peekDecorView();
        if (decor != null) {
            result.add(decor);
        }
        for (View root : new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews())) {
            if (root == decor || root.getVisibility() != View.VISIBLE) {
                continue;
            }
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (lp instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) lp).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                continue; // another activity's window
            }
            Activity owner = ownerOf(root);
            if (owner == null || owner == top) {
                result.add(root);
            }
        }
        return result;
    }

    /**
     * Index of the window that takes keys: the topmost one that can take focus. Windows above it
     * (a drop-down list, a PopupWindow that is not focusable) are shown on top but get no keys.
     */
    private static int keyWindowIndex(List<View> windows) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            ViewGroup.LayoutParams lp = windows.get(i).getLayoutParams();
            if (!(lp instanceof WindowManager.LayoutParams)
                    || (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return i;
            }
        }
        return windows.size() - 1;
    }

    private static Activity ownerOf(View root) {
        Context c = root.getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private Dialog dialogOf(View root) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().peekDecorView() == root) {
                return d;
            }
        }
        return null;
    }

    private String describe(View root) {
        Activity top = topActivity();
        if (top != null && root == top.getWindow().peekDecorView()) {
            return "activity " + top.getClass().getName();
        }
        Dialog dialog = dialogOf(root);
        if (dialog != null) {
            Activity owner = ownerOf(root);
            if (owner != null && owner.getFragmentManager() != null) {
                for (Fragment f : owner.getFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() == dialog) {
                        return "dialog fragment " + f.getClass().getName();
                    }
                }
            }
            return "dialog " + dialog.getClass().getName();
        }
        if (root.getClass().getName().startsWith("android.widget.PopupWindow")) {
            return "popup window";
        }
        return "window " + root.getClass().getName();
    }

    // ---- texts ------------------------------------------------------------------------------

    private void texts() {
        if (pendingPermission != null) {
            out.println("  [system] permission request: " + String.join(", ", pendingPermission.requestedPermissions)
                    + " (allow | deny)");
        }
        List<View> windows = windows();
        if (windows.isEmpty()) {
            out.println("  (no window)");
            return;
        }
        // the top window, and any window shown above it that takes no keys (a drop-down list)
        for (int i = keyWindowIndex(windows); i < windows.size(); i++) {
            View root = windows.get(i);
            out.println("  [" + describe(root) + "]");
            List<String> lines = new ArrayList<>();
            listTexts(root, lines);
            for (String l : lines) {
                out.println("  " + l);
            }
        }
    }

    private void listTexts(View v, List<String> lines) {
        if (!visible(v)) {
            return;
        }
        String name = nameOf(v);
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText() == null ? "" : t.getText().toString();
            StringBuilder extra = new StringBuilder();
            if (v instanceof EditText) {
                extra.append("edit");
                if (t.getHint() != null && t.getHint().length() > 0) {
                    extra.append(", hint \"").append(escape(t.getHint().toString())).append('"');
                }
                int variation = t.getInputType() & InputType.TYPE_MASK_VARIATION;
                if ((t.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                        && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)) {
                    extra.append(", password");
                }
            } else if (v instanceof CompoundButton) {
                extra.append(v instanceof CheckBox ? "checkbox" : v instanceof RadioButton ? "radio" : "toggle")
                        .append(((CompoundButton) v).isChecked() ? ", checked" : ", unchecked");
            }
            if (!v.isEnabled()) {
                extra.append(extra.length() > 0 ? ", " : "").append("disabled");
            }
            List<String> links = links(t);
            if (!links.isEmpty()) {
                extra.append(extra.length() > 0 ? ", " : "").append("links ").append(String.join(" ", links));
            }
            if (name != null || !text.isEmpty() || v instanceof EditText) {
                lines.add((name != null ? name : "[" + v.getClass().getSimpleName() + "]") + ": \"" + escape(text) + "\""
                        + (extra.length() > 0 ? " (" + extra + ")" : ""));
            }
        } else if (v instanceof WebView) {
            String url = shadowOf((WebView) v).getLastLoadedUrl();
            org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL html = shadowOf((WebView) v).getLastLoadDataWithBaseURL();
            lines.add((name != null ? name : "[WebView]") + ": (web page "
                    + (url == null && html != null ? "\"" + escape(html.data) + "\"" : url) + ")");
        } else if (name != null && v.isClickable()) {
            lines.add(name + ": (" + v.getClass().getSimpleName() + ", clickable"
                    + (v.getContentDescription() != null ? ", \"" + escape(v.getContentDescription().toString()) + "\"" : "")
                    + ")");
        }
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                listTexts(g.getChildAt(i), lines);
            }
        }
    }

    private static List<String> links(TextView t) {
        List<String> links = new ArrayList<>();
        if (t.getText() instanceof Spanned) {
            Spanned s = (Spanned) t.getText();
            for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                links.add("\"" + escape(s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString()) + "\"");
            }
        }
        return links;
    }

    /** Shown on screen: visible up to the window and not scrolled sideways out (ViewPager pages). */
    private static boolean visible(View v) {
        // A view with alpha 0 counts as hidden, so texts, find() and tap never reach it, though on
        // a phone a touch where it lies still reaches it.
        if (!v.isShown() || v.getAlpha() == 0f) {
            return false;
        }
        View child = v;
        ViewParent p = v.getParent();
        while (p instanceof View) {
            View parent = (View) p;
            if (child.getWidth() > 0 && parent.getWidth() > 0
                    && (child.getRight() <= parent.getScrollX() || child.getLeft() >= parent.getScrollX() + parent.getWidth())) {
                return false;
            }
            child = parent;
            p = parent.getParent();
        }
        return true;
    }

    /** The view's id name, else its String tag (views built in code), else null. */
    private static String nameOf(View v) {
        int id = v.getId();
        if (id != View.NO_ID && (id & 0xff000000) != 0) { // ids made in code have no package byte
            try {
                return v.getResources().getResourceEntryName(id);
            } catch (Resources.NotFoundException e) {
                // not a resource id
            }
        }
        Object tag = v.getTag();
        if (tag instanceof String && !((String) tag).isEmpty()) {
            return (String) tag;
        }
        return null;
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    // ---- finding and acting -----------------------------------------------------------------

    /** What a key names: a view, or a link inside a TextView. */
    private static final class Found {
        final View view;
        final ClickableSpan link;

        Found(View view, ClickableSpan link) {
            this.view = view;
            this.link = link;
        }
    }

    /**
     * Finds the view a key names, in the top window first: by id name (or tag), then by its text,
     * hint or content description, then a link text, then text containing the key.
     */
    private Found find(String key) {
        List<View> windows = windows();
        for (int mode = 0; mode < 4; mode++) {
            for (int w = windows.size() - 1; w >= 0; w--) {
                Found f = find(windows.get(w), key, mode);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private Found find(View v, String key, int mode) {
        if (!visible(v)) {
            return null;
        }
        switch (mode) {
            case 0:
                if (key.equals(nameOf(v))) {
                    return new Found(v, null);
                }
                break;
            case 1:
                if (v instanceof TextView) {
                    TextView t = (TextView) v;
                    if (key.equals(t.getText().toString().trim())
                            || (t.getText().length() == 0 && t.getHint() != null && key.equals(t.getHint().toString().trim()))) {
                        return new Found(v, null);
                    }
                }
                if (v.getContentDescription() != null && key.equals(v.getContentDescription().toString().trim())) {
                    return new Found(v, null);
                }
                break;
            case 2:
                if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
                    Spanned s = (Spanned) ((TextView) v).getText();
                    for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                        String text = s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().trim();
                        if (text.equals(key) || text.replaceAll("^[《\"“]|[》\"”]$", "").equals(key)) {
                            return new Found(v, span);
                        }
                    }
                }
                break;
            default:
                if (v instanceof TextView && ((TextView) v).getText().toString().contains(key)) {
                    return new Found(v, null);
                }
        }
        if (v instanceof ViewGroup && !(v instanceof WebView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Found f = find(g.getChildAt(i), key, mode);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private void tap(String key) {
        if (key.isEmpty()) {
            out.println("tap what? (an id name or a visible text)");
            return;
        }
        Found found = find(key);
        if (found == null) {
            out.println("not found: " + key);
            return;
        }
        View v = found.view;
        noteIfCovered(v, key);
        if (found.link != null) {
            found.link.onClick(v);
            out.println("tapped link \"" + key + "\" in " + label(v));
            return;
        }
        // the view that takes the tap: the view or the nearest clickable parent, or a list item
        View target = v;
        while (target != null && !target.isClickable() && !(target.getParent() instanceof AdapterView)) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        if (target != null && !target.isClickable() && target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            out.println("tapped item " + position + " of " + label(list));
            return;
        }
        if (target == null) {
            touch(v);
            out.println("touched " + label(v) + " (not clickable)");
            return;
        }
        // The click below still happens on a disabled view, where on a phone a tap on it is
        // swallowed without a click.
        if (!target.isEnabled()) {
            out.println("note: " + label(target) + " is disabled");
        }
        if (target.hasOnClickListeners() || target instanceof CompoundButton) {
            target.performClick();
        } else {
            touch(target);
        }
        out.println("tapped " + label(target));
    }

    /** Says so when the view is in a window under the top one, which on a phone would take the touch. */
    private void noteIfCovered(View v, String key) {
        List<View> windows = windows();
        int top = keyWindowIndex(windows);
        int at = windows.indexOf(v.getRootView());
        if (at >= 0 && at < top) {
            out.println("note: " + key + " is under " + describe(windows.get(top)) + " (on a phone that window takes the touch)");
        }
    }

    /** A finger down and up in the middle of the view, for views that listen to touches. */
    private static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static String label(View v) {
        String name = nameOf(v);
        if (name != null) {
            return name;
        }
        if (v instanceof TextView) {
            return "\"" + escape(((TextView) v).getText().toString()) + "\"";
        }
        return v.getClass().getSimpleName();
    }

    private void type(String key, String text) {
        if (key.isEmpty()) {
            out.println("type where? (type ID TEXT)");
            return;
        }
        Found found = find(key);
        if (found == null) {
            out.println("not found: " + key);
            return;
        }
        if (!(found.view instanceof EditText)) {
            out.println("not a text field: " + label(found.view));
            return;
        }
        EditText edit = (EditText) found.view;
        noteIfCovered(edit, key);
        // The text goes in with one setText, with no key events or input method and even into a
        // disabled field, where on a phone typing reaches only an enabled field through the
        // keyboard, character by character.
        edit.requestFocus();
        edit.setText(text);
        edit.setSelection(edit.getText().length());
        out.println("typed into " + label(edit));
    }

    /** The back key, to the top window: a dialog gets the key (and cancels), an activity its key events. */
    private void back() {
        if (pendingPermission != null) {
            answerPermission(false);
            return;
        }
        List<View> windows = windows();
        View root = windows.isEmpty() ? null : windows.get(keyWindowIndex(windows));
        Activity top = topActivity();
        if (root == null || top == null) {
            out.println("nothing to go back from");
            return;
        }
        if (root == top.getWindow().peekDecorView()) {
            // as the system does: the key goes to the activity (onKeyDown, then onBackPressed on key up)
            long now = SystemClock.uptimeMillis();
            top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            top.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
            out.println("back pressed in " + top.getClass().getName());
            return;
        }
        String what = describe(root);
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        out.println("back pressed in " + what);
    }

    // ---- screenshots ------------------------------------------------------------------------

    /** A PNG of the screen: the top activity, then its dialogs and popups where the window manager puts them. */
    private void shot(String name) throws Exception {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            out.println("nothing on screen");
            return;
        }
        View base = windows.get(0);
        int width = base.getWidth();
        int height = base.getHeight();
        if (width <= 0 || height <= 0) {
            width = app.getResources().getDisplayMetrics().widthPixels;
            height = app.getResources().getDisplayMetrics().heightPixels;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows) {
            if (root.getWidth() <= 0 || root.getHeight() <= 0) {
                continue;
            }
            int x = 0;
            int y = 0;
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (root != base && params instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) params;
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(Math.round(lp.dimAmount * 255), 0, 0, 0));
                }
                Rect frame = new Rect();
                Gravity.apply(lp.gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : lp.gravity,
                        root.getWidth(), root.getHeight(), new Rect(0, 0, width, height), lp.x, lp.y, frame,
                        root.getLayoutDirection());
                x = frame.left;
                y = frame.top;
            }
            canvas.save();
            canvas.translate(x, y);
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, name.replaceAll("[^\\w.\\-\\u4e00-\\u9fa5]", "_") + ".png");
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        out.println("saved " + file.getAbsolutePath() + " (" + width + "x" + height + ")");
    }
}
