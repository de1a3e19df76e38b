/*
 * Checks what follows a login in the default package: the real-name dialog, anti-addiction timers
 * and logouts for minors, and the bind-phone tip, with finding accounts by the bound phone. Each
 * test sets server switches (real-name check, NPPA verify, holiday, bind tip) before the game
 * starts, logs in through sendLogin, and waits for the dialog fragment or result line it expects.
 * localTimeNow shifts the JVM's default time zone so that the local hour is the one a rule needs;
 * the zone captured at construction is put back after every test. Alarms set by the SDK are read
 * and fired through Robolectric's alarm manager shadow.
 */
package com.cyvera.game.sdk;

import static com.cyvera.testing.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;

import com.cyvera.host.PackageRunner;
import com.cyvera.host.server.StandInServer;
import com.cyvera.mobile.dialog.YJBoundAccountDialog;
import com.cyvera.mobile.dialog.YJFindPasswordDialog;
import com.cyvera.mobile.dialog.YJLoginDialog;
import com.cyvera.mobile.fragment.YJBindingPhoneDialogFragment;
import com.cyvera.mobile.fragment.YJFcmDialogFragment;
import com.cyvera.mobile.fragment.YJTipDialogFragment;
import com.pellalix.unity.NirvanaPlayerActivity;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: real name, anti-addiction and bind phone after login (default package). */
@RunWith(PackageRunner.class)
public class RealNameAntiAddictionBindPhoneTest {

    /**
     * The number bound in the bind test and preset on bound1.
     */
    private static final String PHONE = "13800138000";
    /**
     * Milliseconds in an hour, for alarm times and time-zone offsets.
     */
    private static final long HOUR = 3600_000L;

    /**
     * Captured when the test instance is made, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void server() {
        // Runs before every test; both accounts share one password and are added after
        // freshServer.
        freshServer();
        StandInServer.addAccount("player1", "secret1");
        StandInServer.addAccount("player2", "secret1");
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void realNameDialogAfterLoginShowsRefusalsThenAcceptsAndCloses() {
        // Mode 1 asks for real-name details but, as the closing test shows, can be closed without
        // logging out.
        StandInServer.setRealNameCheck(1);
        NirvanaPlayerActivity game = startInitialisedGame();
        sendLogin(game, "player1", "secret1");
        Dialog fcm = shownFragment(game, YJFcmDialogFragment.class).getDialog();

        // An empty name is refused with a toast before anything is sent.
        tap(fcm, "cyvera_gr_fcm_confirm_btn");
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        type(fcm, "cyvera_gr_realname_edit", "张三");
        type(fcm, "cyvera_gr_idCard", "110101199013071234"); // month 13: the server refuses it
        tap(fcm, "cyvera_gr_fcm_confirm_btn");
        // The server's refusal comes back as a toast, and the dialog stays open for another try.
        waitFor("the server's message", () -> "身份证号码中的出生日期不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(fcm.isShowing());

        type(fcm, "cyvera_gr_idCard", "110101199003071234");
        tap(fcm, "cyvera_gr_fcm_confirm_btn");
        waitFor("the login", () -> result(game).contains("onLoginResult: suc=true"));
        assertFalse(fcm.isShowing());
        // The birth year comes from the accepted ID number; the NPPA flag stays false without NPPA
        // verification.
        assertEquals(1990, StandInServer.account("player1").birthYear);
        assertFalse(StandInServer.account("player1").nppa);
    }

    @Test
    public void minorIsLoggedOutWithTheTipWhenTodaysTimeIsUpAndAgainOnTheNextLogin() {
        // Local noon on a holiday, so both the play-time timer and the curfew timer are set.
        localTimeNow(12);
        StandInServer.setHolidayToday(true);
        minor("child01");
        NirvanaPlayerActivity game = startInitialisedGame();
        sendLogin(game, "child01", "secret1");
        waitFor("the login", () -> result(game).contains("onLoginResult: suc=true"));
        // Two alarms: one for the day's play time, one for the curfew.
        waitFor("the timers", () -> alarms().getScheduledAlarms().size() == 2);

        // the holiday answer of the stand-in (through the JVM's proxy) allows 3 hours; the curfew is at 22:00
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms().getScheduledAlarms();
        // Sorted by trigger time, the play-time alarm comes first: noon plus 3 hours is 15:00,
        // before 22:00.
        set.sort(Comparator.comparingLong(a -> a.triggerAtTime));
        // A 60-second tolerance covers the time between login and this check.
        assertEquals(Instant.now().toEpochMilli() + 3 * HOUR, set.get(0).triggerAtTime, 60_000);
        // The curfew alarm is today's 22:00 in the shifted zone, to the millisecond.
        assertEquals(LocalDate.now(ZoneId.systemDefault()).atTime(22, 0).atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli(), set.get(1).triggerAtTime);

        alarms().fireAlarm(set.get(0)); // the 3 hours are up
        // The fired alarm logs the minor out, shows the tip and clears both alarms.
        waitFor("the logout", () -> result(game).contains("onLogoutResult: 0"));
        Dialog tip = shownFragment(game, YJTipDialogFragment.class).getDialog();
        assertEquals("根据防沉迷规定，您今日的游戏时长已用完，请注意休息。", text(tip, "gr_tip_dialogfragment_msg"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // the same day a new login is ended at once
        tap(tip, "gr_tip_dialogfragment_confirm_btn");
        sendLogin(game, "child01", "secret1");
        // split with limit -1 gives one more piece than there are matches, so more than 2 pieces
        // means two logouts.
        waitFor("the second logout", () -> result(game).split("onLogoutResult: 0", -1).length > 2);
        assertTrue(shownFragment(game, YJTipDialogFragment.class).getDialog().isShowing());
        settle(500);
        // The second line, counting from the start of the result text, is a login line rather than
        // a second logout.
        assertTrue("one logout for that login", result(game).split("\n")[1].startsWith("onLoginResult"));
    }

    @Test
    public void bindTipOpensTheBindDialogAndTheBoundPhoneFindsTheAccount() {
        // The tip appears after a login of an account with no phone bound.
        StandInServer.setBindPhoneTip(true);
        NirvanaPlayerActivity game = startInitialisedGame();
        sendLogin(game, "player1", "secret1");
        Dialog tip = shownFragment(game, YJTipDialogFragment.class).getDialog();
        assertEquals("您的账号尚未绑定手机，为了账号安全，请尽快绑定手机。", text(tip, "gr_tip_dialogfragment_msg"));
        tap(tip, "gr_tip_dialogfragment_confirm_btn");

        Dialog bind = shownFragment(game, YJBindingPhoneDialogFragment.class).getDialog();
        type(bind, "cyvera_gr_bindingphone_phone_edit", PHONE);
        tap(bind, "cyvera_gr_bindingphone_phone_Btn");
        waitFor("the SMS code", () -> StandInServer.lastSmsCode(PHONE) != null);
        String code = StandInServer.lastSmsCode(PHONE);
        // Enters a code certain to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(bind, "cyvera_gr_bindingphone_code_edit", code.equals("000000") ? "111111" : "000000");
        tap(bind, "cyvera_gr_bindingphone_code_btn");
        waitFor("the server's message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.isShowing());
        type(bind, "cyvera_gr_bindingphone_code_edit", code);
        tap(bind, "cyvera_gr_bindingphone_code_btn");
        // The right code binds the phone, closes the dialog and stores the number for player1.
        waitFor("绑定成功", () -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isShowing());
        assertEquals(PHONE, StandInServer.account("player1").phone);

        // find the password by that phone
        tapGame(game, "btn_logout");
        waitFor("the logout", () -> result(game).contains("onLogoutResult: 0"));
        tapGame(game, "btn_login");
        waitFor("the login dialog", () -> dialog() instanceof YJLoginDialog);
        tap(dialog(), "gr_login_forget_password");
        Dialog find = dialog();
        assertTrue(find instanceof YJFindPasswordDialog);
        type(find, "gr_forgetpwd_phone_dialog", PHONE);
        tap(find, "gr_getcode_forgetpwd_dialog");
        // The find-password request sends a new code, so the wait is for one that differs from the
        // binding code.
        waitFor("a new SMS code", () -> !code.equals(StandInServer.lastSmsCode(PHONE)));
        type(find, "gr_code_forgetpwd_dialog", StandInServer.lastSmsCode(PHONE));
        tap(find, "gr_account_forgetpwd_log_dialog");
        // The bound-account dialog lists every account bound to that phone, here player1.
        waitFor("the bound accounts", () -> dialog() instanceof YJBoundAccountDialog
                && withText(dialog().getWindow().getDecorView(), "player1") != null);
    }

    // ---- rules -----------------------------------------------------------------------------

    @Test
    public void nppaGameVerifiesThroughTheNppaCalls() {
        StandInServer.setRealNameCheck(1);
        // With NPPA verification on, the same real-name form goes through the NPPA calls and sets
        // the account's nppa flag.
        StandInServer.setNppaVerify(true);
        NirvanaPlayerActivity game = startInitialisedGame();
        sendLogin(game, "player1", "secret1");
        Dialog fcm = shownFragment(game, YJFcmDialogFragment.class).getDialog();
        type(fcm, "cyvera_gr_realname_edit", "李四");
        type(fcm, "cyvera_gr_idCard", "110101199003071234");
        tap(fcm, "cyvera_gr_fcm_confirm_btn");
        waitFor("the login", () -> result(game).contains("onLoginResult: suc=true"));
        assertTrue(StandInServer.account("player1").nppa);
    }

    @Test
    public void nppaGameLogsInWhenTheNppaQueryFails() {
        // A birth year makes the account verified without NPPA, so login triggers only the NPPA
        // query, which is dropped.
        StandInServer.account("player1").birthYear = 1990; // verified, but not through nppa
        StandInServer.setNppaVerify(true);
        StandInServer.dropRequests("nppa_query", true);
        NirvanaPlayerActivity game = startInitialisedGame();
        sendLogin(game, "player1", "secret1");
        waitFor("the float ball", () -> floatBall(game) != null);
        // The query runs alongside the end of the login, so the test waits for it before checking
        // the result.
        settle(500); // the query runs alongside the login's end
        assertTrue(result(game).contains("onLoginResult: suc=true"));
    }

    @Test
    public void closingTheAskDialogLogsInAndClosingTheMustDialogLogsOut() {
        StandInServer.setRealNameCheck(1);
        NirvanaPlayerActivity game = startInitialisedGame();
        sendLogin(game, "player1", "secret1");
        // With mode 1, closing the dialog still completes the login.
        tap(shownFragment(game, YJFcmDialogFragment.class).getDialog(), "gr_dialog_title_bar_button_right");
        waitFor("the login", () -> result(game).contains("onLoginResult: suc=true") && floatBall(game) != null);

        logout(game);
        // Mode 2 makes the dialog mandatory: closing it returns to the login dialog without a
        // login result.
        StandInServer.setRealNameCheck(2);
        sendLogin(game, "player2", "secret1");
        tap(shownFragment(game, YJFcmDialogFragment.class).getDialog(), "gr_dialog_title_bar_button_right");
        waitFor("the login dialog again", () -> dialog() instanceof YJLoginDialog);
        // Exactly one successful login in the whole text, the one from mode 1.
        assertEquals(1, result(game).split("onLoginResult: suc=true", -1).length - 1);
    }

    @Test
    public void adultPlaysOnWithoutTimers() {
        // 23:00 is inside the curfew, yet an adult gets no timers and no logout.
        localTimeNow(23);
        // addAccount returns the account, so its birth year can be set in the same statement.
        StandInServer.addAccount("adult1", "secret1").birthYear = 1990;
        NirvanaPlayerActivity game = loggedIn("adult1", "secret1");
        settle(300);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(result(game).contains("onLogoutResult"));
    }

    @Test
    public void minorAtNightIsLoggedOutWithTheCurfewTip() {
        // At 23:00 a minor is logged out at once with the curfew tip; no timers are set and no
        // float ball remains.
        localTimeNow(23);
        minor("child01");
        NirvanaPlayerActivity game = startInitialisedGame();
        sendLogin(game, "child01", "secret1");
        waitFor("the logout", () -> result(game).contains("onLogoutResult: 0"));
        Dialog tip = shownFragment(game, YJTipDialogFragment.class).getDialog();
        assertEquals("根据防沉迷规定，每日22时至次日8时未成年人无法进行游戏，请合理安排时间。",
                text(tip, "gr_tip_dialogfragment_msg"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertNull(floatBall(game));
    }

    @Test
    public void bindTipShowsOnlyOnTheFirstLoginOfAnUnboundAccount() {
        StandInServer.setBindPhoneTip(true);
        // bound1 already has a phone, so its login must show no tip.
        StandInServer.addAccount("bound1", "secret1").phone = PHONE;
        NirvanaPlayerActivity game = loggedIn("bound1", "secret1");
        settle(300);
        assertNull(game.getFragmentManager().findFragmentByTag("YJTipDialogFragment"));
        logout(game);

        sendLogin(game, "player1", "secret1");
        // player1's first login shows the tip, and its second login must not.
        shownFragment(game, YJTipDialogFragment.class).dismiss();
        logout(game);
        sendLogin(game, "player1", "secret1");
        waitFor("the float ball", () -> floatBall(game) != null);
        settle(300);
        assertNull(game.getFragmentManager().findFragmentByTag("YJTipDialogFragment"));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** A verified account born 12 years ago. */
    private static void minor(String name) {
        // Twelve years by calendar year, always under adult age; addAccount returns the account,
        // so its birth year is set directly.
        StandInServer.addAccount(name, "secret1").birthYear = LocalDate.now().getYear() - 12;
    }

    /** Sets the device's time zone so that it is now HOUR o'clock there. */
    private static void localTimeNow(int hour) {
        // Finds the UTC offset in minutes, in 0 to 1439, that puts the current instant at hour:00
        // local. For example, at 09:30 UTC with hour 12, 720 − 570 = 150 gives GMT+02:30.
        long minutes = Math.floorMod(Math.round((hour * HOUR - Instant.now().toEpochMilli()) / 60_000.0), 24 * 60);
        // Offsets of 12 hours or more are moved below zero to keep within −12:00 to +11:59. For
        // example, hour 23 at 09:30 UTC gives 810, then −630, so GMT−10:30.
        if (minutes >= 12 * 60) {
            minutes -= 24 * 60;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
        // The offset is rounded to the nearest minute, so local time may be a few seconds before
        // the hour; adding a minute makes the hour check hold.
        assertEquals(hour, LocalDateTime.now(ZoneId.systemDefault()).plusMinutes(1).getHour());
    }

    private static ShadowAlarmManager alarms() {
        // The shadow of the app's alarm service, where the SDK's anti-addiction alarms are
        // recorded.
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

}
