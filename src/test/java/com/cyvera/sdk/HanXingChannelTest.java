/*
 * Runs the hanxing package under Robolectric and checks that the SDK hands agreement, init, login,
 * pay, role data and logout to the HanXing channel through WeltaNiaApi, with StandInServer as the
 * backend. The system starts no activities here, so opened() takes the next intent the shadow
 * application recorded, checks its class and builds that activity with it. launch() and loggedIn()
 * chain these steps from the splash to a signed-in game. Results are read from the game's result
 * text and from what WeltaNiaApi and StandInServer recorded last; each test begins from
 * freshServer().
 */
package com.cyvera.sdk;

import static com.cyvera.testing.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.YJUserExtraData;
import com.cyvera.host.PackageRunner;
import com.cyvera.host.server.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hx.android.bean.WeltaNiaPay;
import com.hx.android.bean.WeltaNiaRole;
import com.hx.android.core.WeltaNiaActivity;
import com.hx.android.core.WeltaNiaApi;
import com.pellalix.channelsdk.SdkSplashActivity;
import com.pellalix.unity.NirvanaPlayerActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Issue 10: the hanxing package, the HanXing channel (CXHanXingSDK through the WeltaNiaApi stand-in). */
@RunWith(PackageRunner.class)
@PackageRunner.Package("hanxing")
public class HanXingChannelTest {

    @Before
    public void server() {
        freshServer();
    }

    /** The activity the app (or the channel) starts next, opened as the system would. */
    private static <T extends Activity> T opened(Class<T> cls) {
        // A one-element array because the lambda cannot assign a local variable; it carries out
        // the intent that ended the wait.
        Intent[] next = new Intent[1];
        // The wait stops at the first recorded intent; if that one is for another class, the
        // assert below fails rather than skipping it.
        waitFor(cls.getSimpleName(), () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        // Built with the recorded intent, so the activity gets the extras its starter put in.
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** A first run from the launcher: the channel's protocol agreed, permissions given, init done. */
    private static NirvanaPlayerActivity launch() {
        // Only launch() grants these; the agreement tests build the splash without them.
        shadowOf(app()).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Robolectric.buildActivity(SdkSplashActivity.class).setup();
        tapGame(opened(WeltaNiaActivity.class), "hx_agree");
        NirvanaPlayerActivity game = opened(NirvanaPlayerActivity.class);
        // one from the channel's init (CXHanXingSDK), one from the SDK's login-type step
        waitFor("onInitResult: 0 twice", () -> result(game).equals("onInitResult: 0\nonInitResult: 0"));
        return game;
    }

    /** The game's 登录, then the channel's sign-in screen with this account. */
    private static NirvanaPlayerActivity loggedIn(String account) {
        NirvanaPlayerActivity game = launch();
        tapGame(game, "btn_login");
        Activity signIn = opened(WeltaNiaActivity.class);
        ((EditText) signIn.getWindow().getDecorView().findViewWithTag("hx_account")).setText(account);
        tapGame(signIn, "hx_login");
        // Matches a failed result too; callers check success themselves.
        waitFor("onLoginResult", () -> result(game).contains("onLoginResult"));
        return game;
    }

    private static WeltaNiaPay payThroughTheChannel(NirvanaPlayerActivity game) {
        settle(500); // YJAPI drops a call that comes within 500 ms of the last one
        tapGame(game, "btn_pay");
        waitFor("the channel's pay", () -> WeltaNiaApi.getInstance().lastPay() != null);
        return WeltaNiaApi.getInstance().lastPay();
    }

    // ---- job 1: agreement

    @Test
    public void agreementGoesToTheChannelAndAgreeingOpensTheGame() {
        SdkSplashActivity splash = Robolectric.buildActivity(SdkSplashActivity.class).setup().get();
        Activity protocol = opened(WeltaNiaActivity.class);
        // dialog() null shows the SDK shows no agreement of its own when the channel provides one.
        assertNull("not the SDK's own agreement dialog", dialog());

        tapGame(protocol, "hx_agree");
        // Agreeing starts the game's activity and finishes the splash.
        assertEquals(NirvanaPlayerActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningTheChannelsProtocolLeavesTheGameClosed() {
        SdkSplashActivity splash = Robolectric.buildActivity(SdkSplashActivity.class).setup().get();
        tapGame(opened(WeltaNiaActivity.class), "hx_disagree");
        // Declining starts nothing and leaves the splash open, so the game never starts.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    // ---- job 2: init and login

    @Test
    public void loginSignsInWithTheChannelAndGivesTheGameItsToken() {
        NirvanaPlayerActivity game = loggedIn("hx001");

        // The server holds the channel user under the name "hx_" plus the channel account.
        int uid = StandInServer.account("hx_hx001").uid;
        // The message argument prints the whole result text when the prefix does not match.
        assertTrue(result(game), result(game).startsWith("onLoginResult: suc=true uid=" + uid + " username=hx_hx001 token="));
        assertTrue(YJAPI.getInstance().isLogged());
        assertEquals(String.valueOf(uid), YJAPI.getInstance().getUid());

        // the channel's token, with the device and channel ids
        Map<String, String> request = StandInServer.lastTokenRequest();
        // The token request carries the channel's token inside the agent_info JSON field.
        assertEquals(StandInServer.channelToken("hx001"),
                JsonParser.parseString(request.get("agent_info")).getAsJsonObject().get("token").getAsString());
        JsonObject ids = JsonParser.parseString(request.get("extension")).getAsJsonObject();
        assertFalse(ids.get("uuid").getAsString().isEmpty());
        // The extension JSON carries fixed channel ids: platflag 67, channelKey HanXing, and agent
        // and site ids of 0; uuid must only be non-empty.
        assertEquals("67", ids.get("platflag").getAsString());
        assertEquals("HanXing", ids.get("channelKey").getAsString());
        assertEquals("0", ids.get("agent_id").getAsString());
        assertEquals("0", ids.get("site_id").getAsString());
    }

    @Test
    public void cancellingTheChannelsSignInGivesTheGameAFailedLogin() {
        NirvanaPlayerActivity game = launch();
        tapGame(game, "btn_login");
        // Back on the channel's sign-in screen counts as a cancel and yields suc=false.
        opened(WeltaNiaActivity.class).onBackPressed();
        waitFor("onLoginResult: suc=false", () -> result(game).contains("onLoginResult: suc=false"));
    }

    @Test
    public void loginIsDroppedWhenTheChannelsInitFailed() {
        // started without the channel's protocol: the channel refuses to init
        NirvanaPlayerActivity game = startGame(true);
        // startsWith because the init failure is the first result line; -6 is the code the game
        // receives.
        waitFor("onInitResult: -6", () -> result(game).startsWith("onInitResult: -6"));

        tapGame(game, "btn_login");
        // Gives a late sign-in screen or login result time to appear before asserting that neither
        // did.
        settle(1500);
        assertNull("no sign-in screen", shadowOf(app()).getNextStartedActivity());
        assertFalse(result(game).contains("onLoginResult"));
        assertFalse(YJAPI.getInstance().isLogged());
    }

    // ---- job 3: pay

    @Test
    public void payCreatesTheOrderAndHandsTheChannelThePaidAmountInFen() {
        // A paid amount with a currency suffix: 4.35 yuan becomes 435 fen below.
        StandInServer.setPaidAmount("4.35元");
        NirvanaPlayerActivity game = loggedIn("hx001");

        WeltaNiaPay pay = payThroughTheChannel(game);
        assertEquals("435", pay.getProductPrice());
        // The channel's extInfo carries the order id the server issued last; the order stays
        // unpaid.
        assertEquals(StandInServer.lastOrderId(), pay.getExtInfo());
        assertFalse(StandInServer.order(pay.getExtInfo()).paid);
        // the channel answers cancelled; CXHanXingSDK only logs it
        settle(300);
        assertFalse(result(game).contains("onPayResult"));
    }

    @Test
    public void aZeroPaidAmountFallsBackToThePrice() {
        StandInServer.setPaidAmount("0.00");
        NirvanaPlayerActivity game = loggedIn("hx001");
        // With a zero paid amount the price is used instead: 6 yuan is 600 fen.
        assertEquals("600", payThroughTheChannel(game).getProductPrice()); // price 6 yuan
    }

    // ---- job 4: role data

    @Test
    public void roleDataReachesTheChannelWithItsEventAndGender() {
        NirvanaPlayerActivity game = launch();
        // Each row is data type, gender, expected event, expected gender. Types 1 to 4 give
        // online, create, other and levelUp, and type 5 gives unknown. 男 gives male and 女 gives
        // female, while null and the English "male" give unknown.
        Object[][] cases = {
                {1, "男", WeltaNiaRole.Event.online, WeltaNiaRole.Gender.male},
                {2, "女", WeltaNiaRole.Event.create, WeltaNiaRole.Gender.female},
                {3, null, WeltaNiaRole.Event.other, WeltaNiaRole.Gender.unknown},
                {4, "男", WeltaNiaRole.Event.levelUp, WeltaNiaRole.Gender.male},
                {5, "male", WeltaNiaRole.Event.unknown, WeltaNiaRole.Gender.unknown},
        };
        for (Object[] c : cases) {
            YJUserExtraData data = new YJUserExtraData();
            data.setDataType((Integer) c[0]);
            data.setGender((String) c[1]);
            data.setRoleID("10001");
            YJAPI.getInstance().submitExtendData(game, data);
            // Read with no wait, so this test relies on the role reaching WeltaNiaApi during
            // submitExtendData itself.
            WeltaNiaRole role = WeltaNiaApi.getInstance().lastRole();
            // The messages name the case, so a failure shows which row broke.
            assertEquals("type " + c[0], c[2], role.getRoleEvent());
            assertEquals("gender " + c[1], c[3], role.getGender());
        }
    }

    // ---- job 5: logout, switch account

    @Test
    public void switchAccountAndLogoutGoThroughTheChannel() {
        NirvanaPlayerActivity game = loggedIn("hx001");
        tapGame(game, "btn_switch_account");
        // Switching account reports logout code 0 and clears the SDK login.
        waitFor("onLogoutResult: 0", () -> result(game).startsWith("onLogoutResult: 0"));
        assertFalse(YJAPI.getInstance().isLogged());

        // no one is signed in with the channel now, so its logout fails
        tapGame(game, "btn_logout");
        // -250 is the code the game receives for this failed logout.
        waitFor("onLogoutResult: -250", () -> result(game).startsWith("onLogoutResult: -250"));
    }
}
