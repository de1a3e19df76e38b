/*
 * Drives the app under Robolectric the way a player and the game would: it starts the game
 * activity, taps its tagged buttons, fills in and sends the login dialog, opens the float menu and
 * answers permission requests. Everything runs on the test thread. waitFor and settle keep
 * draining the main looper and sleeping 20 ms, so work finished on worker threads gets delivered,
 * and every tap is followed by idle(). Views are found by resource id name in the app's package,
 * by tag on the game's decor view, or by exact text. Login flows start with freshServer, then
 * loggedIn or startInitialisedGame followed by login or sendLogin.
 */
package com.cyvera.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvera.host.ConsoleSession;
import com.cyvera.host.server.StandInServer;
import com.pellalix.unity.NirvanaPlayerActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Test helper: drives the app as the player and the game would, through its own classes. */
public final class Phone {

    /**
     * Only static helpers, so no instances.
     */
    private Phone() {
    }

    /** Starts the stand-in server in a fresh state. */
    public static void freshServer() {
        StandInServer.start();
        StandInServer.reset();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper and the app's worker threads run until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses the wall clock, so worker threads get up to 8 real seconds. The
        // condition is checked right after idle(), so a result posted to the main looper is
        // counted in the same round, and a condition that is already true returns after one idle()
        // with no sleep.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test at once instead of letting the wait go on.
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the main looper run what it has due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets everything run for a while (to show that something does NOT happen). */
    public static void settle(long ms) {
        // No condition is checked here, so the full time is always spent; settle(600) makes about
        // 30 rounds of idle() and a 20 ms sleep.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the game stand-in as SdkSplashActivity would, with the agreement given. */
    public static NirvanaPlayerActivity startGame(boolean grantPermissions) {
        // This must come before buildActivity, because setup() runs create, start and resume at
        // once, before the method returns.
        com.cyvera.mobile.utils.YJSharePreferences.setPrivacyAgreement(app(), true);
        if (grantPermissions) {
            // These are granted on the application shadow, so permission checks report them as
            // granted. With false they stay ungranted, and the test can answer the activity's
            // request through answerPermissions.
            shadowOf(app()).grantPermissions("android.permission.READ_PHONE_STATE",
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        return Robolectric.buildActivity(NirvanaPlayerActivity.class).setup().get();
    }

    /** Starts the game and waits for onInitResult(0). */
    public static NirvanaPlayerActivity startInitialisedGame() {
        NirvanaPlayerActivity game = startGame(true);
        // This is a substring test on all the callback lines so far, so a matching line written
        // earlier also satisfies it.
        waitFor("onInitResult: 0", () -> result(game).contains("onInitResult: 0"));
        return game;
    }

    /** Starts the initialised game and logs in through its login dialog (the account made on the server if new). */
    public static NirvanaPlayerActivity loggedIn(String name, String pwd) {
        // The account is only added when the server lacks it, so a second call with the same name
        // and another password leaves the stored password unchanged and logs in with the new one.
        if (StandInServer.account(name) == null) {
            StandInServer.addAccount(name, pwd);
        }
        NirvanaPlayerActivity game = startInitialisedGame();
        // The tap opens the login dialog, which login then waits for.
        tapGame(game, "btn_login");
        login(game, name, pwd);
        return game;
    }

    /** Logs in through the login dialog once it has filled itself in; done when the float ball shows. */
    public static void login(Activity game, String name, String pwd) {
        sendLoginDialog(name, pwd);
        waitFor("the float ball", () -> floatBall(game) != null && floatBall(game).isShown());
    }

    /** Taps the game's login button and sends the login dialog filled in; waits for no answer (a refusal, real name, ...). */
    public static void sendLogin(Activity game, String name, String pwd) {
        settle(600); // YJAPI.login drops a login 500 ms or less after the last one
        tapGame(game, "btn_login");
        sendLoginDialog(name, pwd);
    }

    private static void sendLoginDialog(String name, String pwd) {
        // The dialog counts as ready only once its account field holds text, so the values typed
        // below replace what it filled in itself rather than being written before it.
        waitFor("the login dialog", () -> dialog() instanceof com.cyvera.mobile.dialog.YJLoginDialog
                && ((TextView) view(dialog(), "gr_account_login_account")).length() > 0);
        Dialog login = dialog();
        type(login, "gr_account_login_account", name);
        type(login, "gr_account_login_password", pwd);
        ((android.widget.CheckBox) view(login, "gr_cb_agreement")).setChecked(true);
        // tap runs idle() after the click, so the dialog's click handling is delivered before this
        // returns.
        tap(login, "gr_account_login_log");
    }

    /** Taps the game's logout button and waits for the next onLogoutResult, whatever its code. */
    public static void logout(Activity game) {
        // Occurrences are counted by splitting with limit -1, which keeps trailing empty pieces,
        // so n occurrences always give n + 1 pieces. For example, "x onLogoutResult" splits into 2
        // pieces; without -1 the trailing empty piece would drop and the count would look like 0.
        int before = result(game).split("onLogoutResult", -1).length;
        tapGame(game, "btn_logout");
        waitFor("the logout", () -> result(game).split("onLogoutResult", -1).length > before);
    }

    /** The game stand-in's callback lines. */
    public static String result(Activity game) {
        // Each call takes a fresh snapshot of the view tagged "result"; if that view is missing,
        // this throws rather than returning empty text.
        return ((TextView) game.getWindow().getDecorView().findViewWithTag("result")).getText().toString();
    }

    /** Taps the game stand-in's button with that tag (btn_login, btn_pay, ...). */
    public static void tapGame(Activity game, String tag) {
        // findViewWithTag compares tags with equals, so the string must match exactly.
        View v = game.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull(tag, v);
        v.performClick();
        // This runs whatever the click handler posted to the main looper.
        idle();
    }

    /** The float ball that the SDK shows on the activity once login has finished, or null. */
    public static View floatBall(Activity activity) {
        // The id is looked up by name at run time, because it belongs to the app's resources in
        // the app's package.
        return activity.getWindow().getDecorView().findViewById(
                app().getResources().getIdentifier("cyvera_float_view_icon", "id", app().getPackageName()));
    }

    /** Taps the float ball once it shows and returns the content of the float menu it opens. */
    public static View openMenu(Activity game) {
        waitFor("the float ball", () -> floatBall(game) != null && floatBall(game).isShown());
        settle(350); // for 300 ms after the menu closes a tap on the ball does not open it again
        floatBall(game).performClick();
        idle();
        // Robolectric records popups shown in the app, and the latest one is taken as the menu
        // that this tap opened.
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue("the float menu", menu != null && menu.isShowing());
        return menu.getContentView();
    }

    /** The last dialog shown, if it is still showing. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was last shown but has since been dismissed gives null, so waitFor polling
        // never sees a stale dialog. Older dialogs still showing underneath are never returned.
        return d != null && d.isShowing() ? d : null;
    }

    /** A view of the window by resource id name. */
    public static <T extends View> T view(View root, String idName) {
        // getIdentifier gives 0 for an unknown name, so the lookup finds nothing and the assertion
        // below fails with that name. T is taken from the caller's target type, so a wrong type
        // fails at the call site with a ClassCastException.
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        T v = root.findViewById(id);
        assertNotNull("no view " + idName, v);
        return v;
    }

    public static <T extends View> T view(Dialog dialog, String idName) {
        return view(dialog.getWindow().getDecorView(), idName);
    }

    /** The first view in the tree whose text is exactly this one. */
    public static View withText(View root, String text) {
        // The search is depth-first, with a parent checked before its children. contentEquals
        // compares characters only, so styled text still matches, but the match is case-sensitive
        // and whole. Buttons count because they are TextViews, and hidden views are searched too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * This throws ClassCastException if the named view is not a TextView.
     */
    public static String text(View root, String idName) {
        return ((TextView) view(root, idName)).getText().toString();
    }

    public static String text(Dialog dialog, String idName) {
        return text(dialog.getWindow().getDecorView(), idName);
    }

    /** Waits for the activity's dialog fragment of that class (tagged with its simple name) to show. */
    @SuppressWarnings("unchecked")
    public static <T extends android.app.DialogFragment> T shownFragment(Activity activity, Class<T> type) {
        String tag = type.getSimpleName();
        waitFor(tag, () -> {
            android.app.DialogFragment f = (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
            // Having the fragment added is not enough: its dialog must exist and be showing.
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        // The fragment is fetched again after the wait. The cast is unchecked, so a fragment with
        // this tag but another class fails at the caller.
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    public static void tap(Dialog dialog, String idName) {
        view(dialog, idName).performClick();
        idle();
    }

    /** Taps the view of the window by resource id name and lets the main looper run. */
    public static void click(View root, String idName) {
        view(root, idName).performClick();
        idle();
    }

    /**
     * No idle() is needed here, because setText runs text watchers synchronously.
     */
    public static void type(Dialog dialog, String idName, String text) {
        ((TextView) view(dialog, idName)).setText(text);
    }

    /** Answers the last runtime permission request of the activity as the player would. */
    public static void answerPermissions(Activity activity, boolean allow) {
        // Only the latest request is answered; earlier ones are ignored.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission request", request);
        // The new array is all zeros, which is PERMISSION_GRANTED, so allowing leaves it as it is.
        // The permissions are also granted on the app so that later checks agree. Denying fills
        // the array with PERMISSION_DENIED but does not revoke permissions granted before.
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The request's own code and permission list are passed back, so the result matches the
        // request the activity made.
        ConsoleSession.deliverPermissionResult(activity, request.requestCode, request.requestedPermissions, results);
        idle();
    }
}
