/*
 * Runs the h5 package's H5Activity under Robolectric against StandInServer and checks which URL
 * its web view loads at start, after a background tap, after login and after reLogin. It also
 * checks how the page bridge and the web view client route the page's calls. Each test begins from
 * freshServer() and launches through start(). start() stores the agreement and grants permissions
 * before setup, then waits for the SDK's init log line. Results are read from the shadow of the
 * first WebView child of the activity's frame. The page side is played by calling the registered
 * bridge object directly, on whatever thread a test picks.
 */
package com.cyvera.mobile.web.activity;

import static com.cyvera.testing.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyvera.common.CommonUtils;
import com.cyvera.game.sdk.YJAPI;
import com.cyvera.host.PackageRunner;
import com.cyvera.host.server.StandInServer;
import com.cyvera.mobile.dialog.YJLoginDialog;
import com.cyvera.mobile.utils.YJSharePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/**
 * Issue 9: the h5 package, H5Activity as the game's main activity. Robolectric's WebView runs no
 * script, so the page's calls go to the bridge object registered on the web view, as the page's
 * script would make them.
 */
@RunWith(PackageRunner.class)
@PackageRunner.Package("h5")
public class H5GameShellTest {

    /**
     * The asset page the web view shows before login and again after reLogin; tests compare it
     * with the shadow's last loaded URL.
     */
    private static final String BACKGROUND = "file:///android_asset/background.html";

    @Before
    public void server() {
        // Runs before every test, so each test sees the server state freshServer sets up rather
        // than one an earlier test left.
        freshServer();
    }

    @Test
    public void startShowsTheBackgroundAndATapLoadsTheH5LoginPage() throws Exception {
        H5Activity h5 = start();
        // AssetManager.open throws IOException when the asset is absent, so this line fails the
        // test unless background.html is really packaged, not just named in a URL.
        app().getAssets().open("background.html").close();
        assertEquals(BACKGROUND, url(h5));
        assertEquals(View.VISIBLE, h5.getBackground().getVisibility());

        h5.getBackground().performClick();
        // The load after the tap is asynchronous, so the test polls; the "?" in the prefix also
        // requires a query string after the login page path.
        waitFor("the H5 login page", () -> url(h5).startsWith(StandInServer.baseUrl() + "/login.html?"));
        Uri login = Uri.parse(url(h5));
        // The game id is compared as text because query parameters are strings.
        assertEquals(String.valueOf(StandInServer.H5_GAME_ID), login.getQueryParameter("appid"));
        assertEquals("android", login.getQueryParameter("os"));
    }

    /** A token comes from the SDK's own login (login type 1); the H5 login page's bridge has no login call. */
    @Test
    public void aTokenLoadsTheGamePageAndThePageBridgePassesTheUser() {
        // Set before loggedIn() starts anything, so every request for this game id made afterwards
        // sees login type 1.
        StandInServer.setLoginType(StandInServer.H5_GAME_ID, 1);
        H5Activity h5 = loggedIn();
        // The expected URL is built by YJAPI itself for the app's version, so the check follows
        // the SDK's rules rather than a fixed string.
        assertEquals(YJAPI.getInstance().getGameLoginUrl(CommonUtils.getVersion(h5)), url(h5));
        assertEquals(View.GONE, h5.getBackground().getVisibility());

        // The user fields the bridge must pass on are taken from the game page's own query string,
        // so the test needs no knowledge of the account.
        Uri game = Uri.parse(url(h5));
        bridge(h5).showSDKWeb(StandInServer.baseUrl() + "/kf.php");
        // getNextStartedActivity removes the intent it returns, so each call yields the next one,
        // or null when none is left.
        Intent web = shadowOf(h5).getNextStartedActivity();
        assertEquals(SDKWebActivity.class.getName(), web.getComponent().getClassName());
        // Mapping checked here: uname becomes user_name, uid becomes user_id and sessionid becomes
        // sdk_session.
        assertEquals(game.getQueryParameter("uname"), web.getStringExtra("user_name"));
        assertEquals(game.getQueryParameter("uid"), web.getStringExtra("user_id"));
        assertEquals(game.getQueryParameter("sessionid"), web.getStringExtra("sdk_session"));
    }

    @Test
    public void backShowsTheExitDialogAndLogoutReloadsTheBackgroundAndLogsInAgain() {
        StandInServer.setLoginType(StandInServer.H5_GAME_ID, 1);
        H5Activity h5 = loggedIn();

        // Back does not finish the activity; it shows the exit dialog fragment under the tag
        // exitFragment.
        h5.onBackPressed();
        waitFor("the exit dialog", () -> h5.getFragmentManager().findFragmentByTag("exitFragment") != null);
        ((DialogFragment) h5.getFragmentManager().findFragmentByTag("exitFragment")).getDialog().findViewById(
                app().getResources().getIdentifier("cyvera_mh_exit_img_cancel", "id", app().getPackageName())).performClick();
        // The cancel image is found by resource name in the app's package; tapping it must leave
        // the activity running.
        assertFalse(h5.isFinishing());

        bridge(h5).reLogin();
        waitFor("the login dialog again", () -> dialog() instanceof YJLoginDialog);
        // reLogin reloads the background page and clears the SDK login before the login dialog
        // comes back.
        assertEquals(BACKGROUND, url(h5));
        assertFalse(YJAPI.getInstance().isLogged());
        // the pages that the bridge opens no longer carry the user
        bridge(h5).showSDKWeb(StandInServer.baseUrl() + "/kf.php");
        assertNull(shadowOf(h5).getNextStartedActivity().getStringExtra("user_name"));
    }

    /** A page's script calls the bridge on a thread of its own. */
    @Test
    public void bridgeCallsFromThePageReachTheWebViewOnTheMainThread() throws Exception {
        H5Activity h5 = start();
        WebViewJsInterfaceImp bridge = bridge(h5);
        // Robolectric's web view reports no history unless told otherwise; without this, back()
        // could never reach goBack and the count below would stay 0.
        shadowOf(web(h5)).setCanGoBack(true);
        Thread page = new Thread(() -> {
            bridge.load(StandInServer.baseUrl() + "/kf.php");
            bridge.loadJs("showTips(1)");
            bridge.back();
        });
        page.start();
        // join guarantees all three bridge calls have returned before any assert runs.
        page.join();
        // Still the background right after the calls: they were posted to the main looper and none
        // has run yet.
        assertEquals(BACKGROUND, url(h5));
        idle();
        // idle() runs the posted tasks in order, so load runs first and loadJs last; the final URL
        // shows loadJs prefixes the script with "javascript:".
        assertEquals("javascript:showTips(1)", url(h5));
        assertEquals(1, shadowOf(web(h5)).getGoBackInvocations());
    }

    @Test
    public void payAppLinksLeaveTheWebViewAndOtherLinksStay() {
        H5Activity h5 = start();
        WebView web = web(h5);
        // true means the web view does not load the link itself; the alipays URL is handed whole
        // to a started activity as its data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=1"));
        assertEquals("alipays://platformapi/startapp?appId=1", shadowOf(h5).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(h5).getNextStartedActivity().getAction());

        // An http page and an mqqwpa link both return false and stay in the web view. The null
        // below proves neither started anything, since the two earlier reads emptied the intent
        // queue.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, StandInServer.baseUrl() + "/kf.php"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mqqwpa://im/chat?uin=1"));
        assertNull(shadowOf(h5).getNextStartedActivity());
    }

    /** Starts the package's launcher with the agreement given and permissions granted; waits for onInitResult(0). */
    private static H5Activity start() {
        // Stored before setup(), so the activity's create and resume steps already find the
        // agreement given and the permissions granted.
        YJSharePreferences.setPrivacyAgreement(app(), true);
        shadowOf(app()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class).setup().get();
        // Init ends asynchronously, so the helper polls the log for the SDK's "init success" line
        // under the CyveraSDK tag instead of a callback.
        waitFor("init success", () -> ShadowLog.getLogsForTag("CyveraSDK").stream()
                .anyMatch(l -> "init success".equals(l.msg)));
        return h5;
    }

    /** Taps the background and logs in with the guest account that the login dialog offers. */
    private static H5Activity loggedIn() {
        H5Activity h5 = start();
        h5.getBackground().performClick();
        waitFor("the login dialog", () -> dialog() instanceof YJLoginDialog);
        // The agreement box must be ticked before the login tap; without it the tap would only
        // show a toast.
        tap(dialog(), "gr_cb_agreement");
        tap(dialog(), "gr_account_login_log");
        waitFor("the game page", () -> url(h5).startsWith(StandInServer.baseUrl() + "/h5/login_skip.php?"));
        // The float ball marks the end of the steps after login; waiting for it keeps those steps
        // from changing the URL or dialogs under a test's asserts.
        waitFor("the end of the post-login steps", () -> floatBall(h5) != null);
        return h5;
    }

    private static WebView web(H5Activity h5) {
        ViewGroup frame = h5.getFrame();
        // Scans the frame's direct children and returns the first WebView; a missing one fails the
        // test with a clear message instead of a null pointer later.
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof WebView) {
                return (WebView) frame.getChildAt(i);
            }
        }
        throw new AssertionError("no web view");
    }

    private static String url(H5Activity h5) {
        // The last URL given to loadUrl, which includes "javascript:" loads, not a URL the page
        // navigated to.
        return shadowOf(web(h5)).getLastLoadedUrl();
    }

    private static WebViewJsInterfaceImp bridge(H5Activity h5) {
        // The object registered under the bridge's interface name. The cast fails if another class
        // was registered, and the result is null if none was.
        return (WebViewJsInterfaceImp) shadowOf(web(h5)).getJavascriptInterface(SchemeWebViewJsInterface.JS_INTERFACE_NAME);
    }
}
