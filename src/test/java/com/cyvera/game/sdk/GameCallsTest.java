/*
 * Exercises the game's calls other than login and pay by tapping the game activity's buttons and
 * driving the SDK's own activities under Robolectric. The covered calls are logout, switch
 * account, exit, role data, ads, permissions, the reflective call method, lifecycle forwarding,
 * splash, the protocol screen and the info query. Every test starts from the server state built in
 * server(), with player1 and player2 registered, and reads the outcome from the game's result text
 * or the server's records. The helpers at the end find the showing exit dialog, build a game whose
 * storage permission is revoked after start-up, and write manifest meta-data into the installed
 * package info so a test can switch SDK flags before it taps a button.
 */
package com.cyvera.game.sdk;

import static com.cyvera.testing.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Choreographer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.cyvera.game.sdk.base.ActionBroadcast;
import com.cyvera.host.PackageRunner;
import com.cyvera.host.server.StandInServer;
import com.cyvera.mobile.activity.PermissionExplainActivity;
import com.cyvera.mobile.activity.ShowProtocolActivity;
import com.cyvera.mobile.dialog.YJCustomAlertDialog;
import com.cyvera.mobile.dialog.YJFirstAgreementDialog;
import com.cyvera.mobile.dialog.YJLoginDialog;
import com.cyvera.mobile.fragment.YJExitDialogFragment;
import com.cyvera.mobile.fragment.YJGiftDialogFragment;
import com.cyvera.mobile.utils.YJSharePreferences;
import com.pellalix.unity.NirvanaPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * Issue 8: the game's other calls (logout, switch account, exit, role data, ads, permissions,
 * call, lifecycle, splash, queries), from the game stand-in's buttons and the SDK's activities.
 */
@RunWith(PackageRunner.class)
public class GameCallsTest {

    /**
     * Granted at start-up and never revoked in these tests, so a strict permission request still
     * finds it granted.
     */
    private static final String READ_PHONE = "android.permission.READ_PHONE_STATE";
    /**
     * The permission the permission tests revoke after start-up and then ask for again through
     * btn_permission.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Runs before every test; the accounts are added only after freshServer, so they belong to the
     * server state the test actually runs against.
     */
    @Before
    public void server() {
        freshServer();
        // Added first, so later asserts expect uid 10001 for this account.
        StandInServer.addAccount("player1", "secret11");
        // Added second, which is why switching to it later yields uid 10002.
        StandInServer.addAccount("player2", "secret22");
    }

    // ---- 1. logout and switch account -------------------------------------------------------

    @Test
    public void switchAccountLogsInAnotherAndLogoutEndsTheSession() {
        // The game with player1's session in place, so the switch-account path has a session to
        // end.
        NirvanaPlayerActivity game = loggedIn("player1", "secret11");

        // Switching first ends the current session with logout code 10, which differs from the 0
        // that a plain logout gives below.
        tapGame(game, "btn_switch_account");
        waitFor("onLogoutResult: 10", () -> result(game).contains("onLogoutResult: 10"));
        // Logs in through the login dialog that the switch leaves open; player2 is the second
        // account added, hence uid 10002.
        login(game, "player2", "secret22");
        assertTrue(result(game).contains("onLoginResult: suc=true uid=10002 username=player2"));

        // A plain logout after the switch, to check it still ends the session opened for player2.
        tapGame(game, "btn_logout");
        waitFor("onLogoutResult: 0", () -> result(game).contains("onLogoutResult: 0"));
        // Both the SDK's login flag and the float ball must go once the logout code reaches the
        // game.
        assertFalse(YJAPI.getInstance().isLogged());
        assertNull("the float ball goes", floatBall(game));
    }

    @Test
    public void logoutWithoutALoginGivesTheGameNoResult() {
        // Initialised but with no session, so the logout button has nothing to end.
        NirvanaPlayerActivity game = startInitialisedGame();
        tapGame(game, "btn_logout");
        // Gives any late callback 300 ms to arrive before its absence is asserted.
        settle(300);
        assertFalse(result(game).contains("onLogoutResult"));
    }

    // ---- 2. exit ----------------------------------------------------------------------------

    @Test
    public void exitShowsTheWeChatPictureDialogAndExitGivesOnExit() {
        // With the default WeChat config the exit dialog shows the picture layout and hides the
        // text layout.
        NirvanaPlayerActivity game = startInitialisedGame();
        tapGame(game, "btn_exit");
        View box = exitDialog(game);
        assertEquals(View.VISIBLE, view(box, "cyvera_hx_exit_image_ll").getVisibility());
        assertEquals(View.GONE, view(box, "cyvera_hx_exit_content_ll").getVisibility());

        // the picture copies the WeChat account's name
        click(box, "cyvera_hx_exit_content_img");
        // The clipboard is read through the application context, which is where the tap on the
        // picture must have written.
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Cyvera游戏", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Cancel only dismisses the fragment; the activity must stay alive.
        click(box, "cyvera_mh_exit_img_cancel");
        assertNull(exitFragment(game));
        assertFalse(game.isFinishing());

        // The back key opens the same exit dialog as btn_exit, and confirming it goes the whole
        // way.
        game.onBackPressed();
        click(exitDialog(game), "cyvera_mh_exit_img_sure");
        assertTrue(result(game).contains("onExit"));
        assertTrue(game.isFinishing());
        // Confirming sends onExit, finishes the activity and kills the own process, which
        // Robolectric records rather than performs.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void exitWithoutAWeChatAccountShowsTheTextDialog() {
        // Set before the game starts, so the configuration read at init has no WeChat account and
        // the text layout is chosen.
        StandInServer.setWxConfig(false);
        NirvanaPlayerActivity game = startInitialisedGame();
        tapGame(game, "btn_exit");
        View box = exitDialog(game);
        assertEquals(View.VISIBLE, view(box, "cyvera_hx_exit_content_ll").getVisibility());
        assertEquals(View.GONE, view(box, "cyvera_hx_exit_image_ll").getVisibility());
        // The text layout has its own confirm button, and it gives the same onExit.
        click(box, "cyvera_gr_exit_sure");
        assertTrue(result(game).contains("onExit"));
    }

    // ---- 3. role data -----------------------------------------------------------------------

    @Test
    public void roleDataOfEachTypeReachesTheServerAndCreateRoleMarksTheGuideTip() {
        // The guide-tip flag for uid 10001 starts false, so the create-role record alone must set
        // it.
        NirvanaPlayerActivity game = loggedIn("player1", "secret11");
        assertFalse(YJSharePreferences.getIsShowGuideTip(game, "10001"));
        // Four taps, each waiting until the server holds i records, so the records arrive in tap
        // order; records is a copy because the lambda needs an effectively final value.
        for (int i = 1; i <= 4; i++) {
            tapGame(game, "btn_submit_role");
            int records = i;
            waitFor("role record " + i, () -> StandInServer.roleData().size() == records);
        }
        // Collects "dataType:roleLevel" per record in the order the server stored them.
        List<String> types = new ArrayList<>();
        for (Map<String, String> r : StandInServer.roleData()) {
            types.add(r.get("dataType") + ":" + r.get("roleLevel"));
            // Every record carries the logged-in uid, both as userid and as roleID.
            assertEquals("10001", r.get("userid"));
            assertEquals("10001", r.get("roleID"));
            assertEquals("测试角色", r.get("roleName"));
            assertEquals("1", r.get("serverID"));
            assertEquals("一区", r.get("serverName"));
            assertEquals("100", r.get("moneyNum"));
        }
        // enter game, create role, level up, exit
        assertEquals(List.of("1:1", "2:1", "4:2", "3:2"), types);
        // Only the create-role record (type 2) can have set the tip, since it was false before the
        // four taps.
        assertTrue(YJSharePreferences.getIsShowGuideTip(game, "10001"));
    }

    @Test
    public void roleDataWithoutALoginIsSentAsNologin() {
        // No session, so the role record must still be sent, but with a placeholder user id.
        NirvanaPlayerActivity game = startInitialisedGame();
        tapGame(game, "btn_submit_role");
        waitFor("the role record", () -> StandInServer.roleData().size() == 1);
        assertEquals("nologin", StandInServer.roleData().get(0).get("userid"));
    }

    // ---- 4. ads -----------------------------------------------------------------------------

    @Test
    public void showAdReachesTheAdPluginAndTheGameGetsItsCallbacks() {
        // The ad needs no session; the three ad callbacks are what reach the game.
        NirvanaPlayerActivity game = startInitialisedGame();
        tapGame(game, "btn_ad");
        waitFor("onAdClose", () -> result(game).contains("onAdClose"));
        // The exact string fixes both which callbacks arrive and their order in the result text,
        // so an extra or missing callback fails here.
        assertEquals("onAdClose\nonReward: 元宝 x10\nonAdShow", result(game));
    }

    // ---- 5. permissions ---------------------------------------------------------------------

    @Test
    public void strictRequestShowsTheExplanationDialogThenGivesTheGameItsCode() {
        // The game is past start-up with READ_PHONE still granted and only STORAGE revoked.
        NirvanaPlayerActivity game = gameWithStorageRevoked();
        // Switched on after start-up, so the strict mode applies to this request alone.
        meta("CXWLCNSDK_IS_STRICT_PERMISSION", true);
        assertTrue(YJAPI.getInstance().hasPermission(READ_PHONE));

        // The game first learns the permission is missing, and only then does the explanation
        // dialog open.
        tapGame(game, "btn_permission");
        assertTrue(result(game).contains("hasPermission: false"));
        Dialog explain = dialog();
        assertTrue(explain instanceof YJCustomAlertDialog);
        assertEquals("权限申请说明", text(explain, "cyvera_custom_alert_dialog_title"));
        // The positive button goes on to the system request, which answerPermissions then grants,
        // giving the game code 100.
        tap(explain, "cyvera_custom_alert_dialog_positive_btn");

        answerPermissions(game, true);
        assertTrue(result(game).contains("onPermissionGranted: 100"));
        assertTrue(YJAPI.getInstance().hasPermission(STORAGE));
    }

    @Test
    public void explainScreenAsksForThePermissionTheGameRequested() {
        NirvanaPlayerActivity game = gameWithStorageRevoked();
        // With the explain flag set, the SDK opens its explanation screen instead of requesting
        // directly; the text is keyed by the permission name.
        meta("CXWLCNSDK_IS_PERMISSION_EXPLAIN", true);
        metaText(STORAGE, "存储权限：保存截图");
        tapGame(game, "btn_permission");

        // Robolectric only records the start, so the test builds the explanation screen itself
        // from the intent the SDK sent.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionExplainActivity.class.getName(), next.getComponent().getClassName());
        PermissionExplainActivity screen = Robolectric.buildActivity(PermissionExplainActivity.class, next).setup().get();
        // The text shown is the meta-data line followed by a newline.
        assertEquals("存储权限：保存截图\n", text(screen.getWindow().getDecorView(), "yj_permission_explain"));
        // The screen requests exactly the permission the game asked for, and nothing more.
        assertArrayEquals(new String[]{STORAGE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        answerPermissions(screen, true);
        // Answering finishes the screen, and the grant code still reaches the game.
        assertTrue(screen.isFinishing());
        assertTrue(result(game).contains("onPermissionGranted: 100"));
    }

    @Test
    public void deniedPermissionEndsWithTheSettingsHintAndNoCallback() {
        NirvanaPlayerActivity game = gameWithStorageRevoked();
        tapGame(game, "btn_permission");
        // A refusal leads to the settings hint and never to a grant callback.
        answerPermissions(game, false);

        AlertDialog hint = (AlertDialog) dialog();
        assertTrue(shadowOf(hint).getMessage().toString().startsWith("获取权限失败，会影响您的游戏体验，请开启权限:存储空间"));
        // An empty negative button leaves the settings button as the only one offered.
        assertEquals("", hint.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString()); // no way but settings
        hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click posts its work to the main looper, so the looper is idled before reading the
        // started intent.
        idle();
        // Positive opens the app's details page in the system settings.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(game).getNextStartedActivity().getAction());
        assertFalse(result(game).contains("onPermissionGranted"));
    }

    // ---- 6. call ----------------------------------------------------------------------------

    @Test
    public void callRunsASupportedUserPluginMethodAndRefusesAnUnsupportedOne() {
        NirvanaPlayerActivity game = startInitialisedGame();
        // pay is not among the methods call can run, so it returns null and shows nothing, as the
        // dialog check after 300 ms confirms.
        assertNull(YJAPI.getInstance().call("pay", game));
        settle(300);
        assertNull(dialog());

        tapGame(game, "btn_call");
        // call returns the method's return value, and login returns nothing, so the null here
        // still comes with a login dialog.
        assertTrue(result(game).contains("call(login): null")); // login is void
        waitFor("the login dialog", () -> dialog() instanceof YJLoginDialog);
    }

    @Test
    public void callWithAnArgumentOfTheWrongTypeGivesNullAndRunsNothing() {
        NirvanaPlayerActivity game = startInitialisedGame();
        // The argument does not match exit's parameter type, so nothing runs and null comes back.
        assertNull(YJAPI.getInstance().call("exit", "not an activity"));
        settle(300);
        assertNull(exitFragment(game));
        // the same call with the activity runs exit (void: null)
        assertNull(YJAPI.getInstance().call("exit", game));
        // Fails by timeout if the second call did not open the dialog.
        exitDialog(game);
    }

    // ---- 7. lifecycle -----------------------------------------------------------------------

    /** The permission-result forward (to PermissionHelper) is what the tests of job 5 answer through. */
    @Test
    public void lifecycleForwardsReachTheSdk() {
        // The agreement and both permissions are set up front, so the game starts without the
        // agreement dialog or a permission request; the controller is kept to drive configuration
        // changes and destroy.
        YJSharePreferences.setPrivacyAgreement(app(), true);
        shadowOf(app()).grantPermissions(READ_PHONE, STORAGE);
        ActivityController<NirvanaPlayerActivity> controller = Robolectric.buildActivity(NirvanaPlayerActivity.class).setup();
        NirvanaPlayerActivity game = controller.get();
        waitFor("onInitResult: 0", () -> result(game).contains("onInitResult: 0"));
        tapGame(game, "btn_login");
        login(game, "player1", "secret11");

        // A copy of the current configuration with only the orientation changed, delivered through
        // the controller as a rotation would be.
        Configuration landscape = new Configuration(game.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // An activity result the game forwards to the SDK; it must be taken without any error.
        shadowOf(game).callOnActivityResult(1, Activity.RESULT_OK, null);
        idle();
        // The same instance afterwards shows the rotation was handled without recreating the
        // activity.
        assertSame("handled without a restart", game, controller.get());
        assertTrue(floatBall(game).isShown());

        // the SDK's action receiver takes the game's actions until the game is destroyed
        Intent action = new Intent("ActionCode.Argument.ActionBroadcastReceiver.sendAction-1001");
        // Action 118 from the game makes the SDK's receiver open the gift dialog.
        ActionBroadcast.getInstance().sendAction(game, 118, null);
        idle();
        assertNotNull("the gift dialog", game.getFragmentManager().findFragmentByTag(YJGiftDialogFragment.class.getSimpleName()));
        // After destroy no receiver is registered for the game's action name, so the local
        // broadcast finds no one and sendBroadcast returns false.
        controller.pause().stop().destroy();
        assertFalse(LocalBroadcastManager.getInstance(app()).sendBroadcast(action));
    }

    // ---- 8. splash and protocol -------------------------------------------------------------

    @Test
    public void splashShowsItsImagesInTurnThenOpensTheGame() {
        // The fit scale mode is expected to show as CENTER_INSIDE on every picture.
        metaText("CXWLCNSDK_SCALE_MODE", "fit");
        // Only create() runs here, so the frame callback is in place before start and resume begin
        // the splash sequence.
        ActivityController<YJSplashActivity> controller = Robolectric.buildActivity(YJSplashActivity.class).create();
        YJSplashActivity splash = controller.get();
        ImageView image = view(splash.getWindow().getDecorView(), "cyvera_splash_img");
        // what each frame shows: which picture, the scale type and the fade
        List<String> shown = new ArrayList<>();
        List<Bitmap> pictures = new ArrayList<>();
        // Samples the splash image on every frame and records a line each time what it shows
        // changes.
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // Runs the image's pre-draw listeners on each frame, so anything waiting for the
                // view to draw proceeds.
                image.getViewTreeObserver().dispatchOnPreDraw();
                Animation fade = image.getAnimation();
                if (image.getDrawable() instanceof BitmapDrawable && fade instanceof AlphaAnimation) {
                    // Bitmaps are numbered by first appearance, so "picture 1" is the second
                    // distinct bitmap shown.
                    Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
                    if (!pictures.contains(picture)) {
                        pictures.add(picture);
                    }
                    // The from and to alphas are private fields of AlphaAnimation, read through
                    // reflection.
                    String frame = "picture " + pictures.indexOf(picture) + " " + image.getScaleType() + " " + ReflectionHelpers.getField(fade, "mFromAlpha")
                            + "->" + ReflectionHelpers.getField(fade, "mToAlpha") + " " + fade.getDuration();
                    // Consecutive identical frames are dropped, so each picture adds one line; for
                    // example, 120 frames of the first picture give just "picture 0 …".
                    if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(frame)) {
                        shown.add(frame);
                    }
                }
                // Reposting stops once the splash is finishing; otherwise idle() would never run
                // out of frames.
                if (!splash.isFinishing()) {
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        });
        // The rest of the lifecycle starts the sequence, and idle() runs its frames and delays to
        // the end.
        controller.start().postCreate(null).resume().visible();
        idle();

        // The first picture fades in from 0.0, and the next two fade from 0.3, each over 2000 ms.
        assertEquals(List.of("picture 0 CENTER_INSIDE 0.0->1.0 2000", "picture 1 CENTER_INSIDE 0.3->1.0 2000",
                "picture 2 CENTER_INSIDE 0.3->1.0 2000"), shown);
        assertEquals(NirvanaPlayerActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void protocolActivityShowsTheAgreementThenStartsTheGameActivity() {
        // setup() shows the agreement dialog at once, and no activity starts before the user
        // agrees.
        ShowProtocolActivity protocol = Robolectric.buildActivity(ShowProtocolActivity.class).setup().get();
        Dialog agreement = dialog();
        assertTrue(agreement instanceof YJFirstAgreementDialog);
        assertNull(shadowOf(protocol).getNextStartedActivity());

        // Agreeing starts the game activity and finishes the protocol screen.
        tap(agreement, "cyvera_agreement_agree");
        assertEquals(NirvanaPlayerActivity.class.getName(),
                shadowOf(protocol).getNextStartedActivity().getComponent().getClassName());
        assertTrue(protocol.isFinishing());
    }

    // ---- 9. the game's queries --------------------------------------------------------------

    @Test
    public void gameQueriesGiveTheMetaDataAndTheLoginSkipUrl() {
        NirvanaPlayerActivity game = loggedIn("player1", "secret11");
        tapGame(game, "btn_info");
        // (?s) lets .* cross the newlines of the result text, so the token is taken from the login
        // line wherever it sits.
        String token = result(game).replaceAll("(?s).*onLoginResult: .* token=(\\w+).*", "$1");
        // The info line is read as the first line of the result text.
        String info = result(game).split("\n")[0];
        assertTrue(info, info.startsWith("info: gameId=1001 mainActivity=com.pellalix.unity.NirvanaPlayerActivity"
                + " isLogged=true uid=10001 loginUrl=http://127.0.0.1:18687/h5/login_skip.php?"));
        Map<String, String> query = new java.util.HashMap<>();
        // Splits the query into pairs; each pair must contain '=' and a value, or the [1] index
        // would throw.
        for (String pair : info.substring(info.indexOf('?') + 1).split("&")) {
            query.put(pair.split("=")[0], pair.split("=")[1]);
        }
        // The exact key set, so an extra or missing parameter fails.
        assertEquals(Set.of("gameversion", "uid", "uname", "appid", "logotype", "sessionid", "imei"), query.keySet());
        assertEquals("10001", query.get("uid"));
        assertEquals("player1", query.get("uname"));
        assertEquals("1001", query.get("appid"));
        assertEquals("1001", query.get("logotype"));
        // The session id in the URL is the token the login reported.
        assertEquals(token, query.get("sessionid"));
        assertEquals("1.0.0", query.get("gameversion")); // the game's version
        assertFalse(query.get("imei").isEmpty());
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** The game after a first run that allowed the start-up permissions, storage since revoked in the settings. */
    private static NirvanaPlayerActivity gameWithStorageRevoked() {
        // The game after its start-up permission request; granting it lets init finish before
        // storage is taken away.
        NirvanaPlayerActivity game = startGame(false);
        answerPermissions(game, true);
        waitFor("onInitResult: 0", () -> result(game).contains("onInitResult: 0"));
        // Revoked only after init, so the revocation matters only to later requests.
        shadowOf(app()).denyPermissions(STORAGE);
        return game;
    }

    /**
     * Returns the exit fragment only while its dialog exists and shows, and null otherwise, so
     * callers can assert it was dismissed.
     */
    private static DialogFragment exitFragment(Activity game) {
        DialogFragment f = (DialogFragment) game.getFragmentManager().findFragmentByTag("exitFragment");
        return f != null && f.getDialog() != null && f.getDialog().isShowing() ? f : null;
    }

    private static View exitDialog(Activity game) {
        // Waits for the showing fragment to be the exit dialog, then hands back its decor view for
        // looking up views by name.
        waitFor("the exit dialog", () -> exitFragment(game) instanceof YJExitDialogFragment);
        return exitFragment(game).getDialog().getWindow().getDecorView();
    }

    /** Sets a meta-data value of the installed app, as a build with it in the manifest would. */
    private static void meta(String key, boolean value) {
        // Writes into the same bundle metaData() returns, so the SDK sees the flag the next time
        // it reads its meta-data.
        metaData().putBoolean(key, value);
    }

    private static void metaText(String key, String value) {
        // The string counterpart of meta, used for scale mode and permission explanations.
        metaData().putString(key, value);
    }

    private static Bundle metaData() {
        // Takes the package manager's own mutable info rather than a copy, so the edits are
        // visible to later lookups.
        ApplicationInfo info = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo;
        // An app without manifest meta-data has a null bundle, so one is created before anything
        // is put into it.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        return info.metaData;
    }
}
