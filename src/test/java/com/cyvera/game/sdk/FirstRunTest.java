/*
 * Robolectric tests of the app's first start: the agreement dialog on SdkSplashActivity and the
 * SDK init, which ends in an onInitResult line in the game's result text. Each test begins from
 * freshServer and then sets the server's answers before starting the game, so init takes a
 * different path. The cases are agreeing and declining, the permission step, a startup bulletin
 * that stops init, red-packet config before login, an unknown login type or an unreachable server
 * ending with -6, and keeping files after an upgrade.
 */
package com.cyvera.game.sdk;

import static com.cyvera.testing.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cyvera.host.PackageRunner;
import com.cyvera.host.server.StandInServer;
import com.cyvera.mobile.dialog.YJBulletinDialog;
import com.cyvera.mobile.dialog.YJAgreementConfirmDialog;
import com.cyvera.mobile.dialog.YJAgreementDialog;
import com.cyvera.mobile.dialog.YJFirstAgreementDialog;
import com.pellalix.channelsdk.SdkSplashActivity;
import com.pellalix.unity.NirvanaPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Issue 2: the first run's agreement and the SDK's init, from the start. */
@RunWith(PackageRunner.class)
public class FirstRunTest {

    @Before
    public void server() {
        freshServer();
    }

    @Test
    public void agreementOpensGameOnceAgreedAndIsNotAskedAgain() {
        // setup() runs the splash through create, start and resume, so the first-run dialog is
        // already showing.
        SdkSplashActivity splash = Robolectric.buildActivity(SdkSplashActivity.class).setup().get();
        Dialog first = dialog();
        assertTrue(first instanceof YJFirstAgreementDialog);

        // the 《用户协议》 link opens the agreement page
        TextView content = view(first, "cyvera_agreement_content");
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        // The link's span opens the agreement page as a new dialog on top.
        assertTrue(dialog() instanceof YJAgreementDialog);
        dialog().dismiss();

        // declining asks again and leaves the agreement open
        tap(first, "cyvera_agreement_not_agree");
        assertTrue(dialog() instanceof YJAgreementConfirmDialog);
        dialog().dismiss();
        assertTrue(first.isShowing());
        // Declining must not move on, so no activity may have been started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());

        tap(first, "cyvera_agreement_agree");
        // Agreeing starts the game activity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(NirvanaPlayerActivity.class.getName(), next.getComponent().getClassName());

        // a second start with the same app data goes straight to the game
        SdkSplashActivity again = Robolectric.buildActivity(SdkSplashActivity.class).setup().get();
        // The second splash must skip the dialog and go straight to starting the game, because the
        // agreement is stored in the app data.
        assertEquals(NirvanaPlayerActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initRunsThroughThePermissionStepToResultZero() {
        NirvanaPlayerActivity game = startGame(false);
        settle(200);
        // Before the permissions are answered, init has written nothing to the result.
        assertEquals("", result(game));
        answerPermissions(game, true);
        waitFor("onInitResult: 0", () -> result(game).contains("onInitResult: 0"));
    }

    @Test
    public void startupAnnouncementShowsAndStopsInit() {
        StandInServer.setAnnouncement(1, "停服公告", "<p>维护中</p>");
        NirvanaPlayerActivity game = startGame(true);
        waitFor("the bulletin", () -> dialog() instanceof YJBulletinDialog);
        // Another 300 ms with the bulletin open must still produce no onInitResult line.
        settle(300);
        assertFalse(result(game).contains("onInitResult"));
    }

    @Test
    public void redBagConfigBeforeAnyLoginStillEndsInitWithZero() {
        StandInServer.setFloatWinLinks("/redpacket.php", null, null);
        // Passes only if startInitialisedGame sees init finish; a red-packet link set before any
        // login must not stop that.
        startInitialisedGame();
    }

    @Test
    public void unknownLoginTypeEndsInitWithMinusSix() {
        StandInServer.setLoginType(1001, -1);
        NirvanaPlayerActivity game = startGame(true);
        waitFor("onInitResult: -6", () -> result(game).contains("onInitResult: -6"));
    }

    @Test
    public void startAfterAnUpgradeAboveTheClearDataVersionKeepsTheFiles() throws Exception {
        // Worked case: the stored last version 0.9 is above the threshold 0.5, and the app is now
        // 1.0.0, so onAppCreate must leave the files in place.
        SDKManager.getManager().getSDKConfig().put("CLEAR_DATA_MIN_VERSION", "0.5");
        com.cyvera.mobile.utils.YJSharePreferences.setLastAppVersion(app(), "0.9"); // now 1.0.0
        java.io.File kept = new java.io.File(app().getFilesDir(), "kept");
        assertTrue(kept.createNewFile());
        // onAppCreate is called again directly, after the version settings and the file are in
        // place.
        SDKManager.getManager().onAppCreate();
        settle(300);
        assertTrue(kept.exists());
    }

    @Test
    public void serverDownEndsInitWithMinusSix() {
        StandInServer.stop();
        // The server is started again in finally, so later tests find it running even when the
        // wait fails.
        try {
            NirvanaPlayerActivity game = startGame(true);
            waitFor("onInitResult: -6", () -> result(game).contains("onInitResult: -6"));
        } finally {
            StandInServer.start();
        }
    }
}
