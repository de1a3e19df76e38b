/*
 * Drives the default package's own account screens against StandInServer. It covers password login
 * and its checks, saved accounts, the welcome dialog, and registration by account and by phone. It
 * also covers password recovery, forced and optional updates, the announcement after login, guest
 * login and a denied permission. Each test starts an initialised game and opens dialogs by tapping
 * the game's buttons. It fills their views by resource name and waits on toasts, the latest dialog
 * and the game's result text. openLoginDialog() and the settle() calls keep login taps over 500 ms
 * apart, since YJAPI drops a sooner one. waitForLogin() also waits for the float ball, so the
 * steps after login end before the next action.
 */
package com.cyvera.sdk;

import static com.cyvera.testing.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvera.game.sdk.YJAPI;
import com.cyvera.game.sdk.net.model.AccountInfo;
import com.cyvera.host.PackageRunner;
import com.cyvera.host.StandInDownloads;
import com.cyvera.host.server.StandInServer;
import com.cyvera.mobile.dialog.YJBulletinDialog;
import com.cyvera.mobile.dialog.YJAccountShowDialog;
import com.cyvera.mobile.dialog.YJBoundAccountDialog;
import com.cyvera.mobile.dialog.YJFindPasswordDialog;
import com.cyvera.mobile.dialog.YJLoginByPhoneDialog;
import com.cyvera.mobile.dialog.YJLoginDialog;
import com.cyvera.mobile.dialog.YJRegisterByAccountDialog;
import com.cyvera.mobile.dialog.YJRegisterByPhoneDialog;
import com.cyvera.mobile.dialog.YJSetPwdDialog;
import com.cyvera.mobile.dialog.YJWelcomeDialog;
import com.cyvera.mobile.fragment.YJRegisterAgreementDialogFragment;
import com.cyvera.mobile.utils.YJSharePreferences;
import com.pellalix.unity.NirvanaPlayerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: own-account login and registration (default package). */
@RunWith(PackageRunner.class)
public class OwnAccountLoginRegistrationTest {

    /**
     * One number shared by registration, login by code and recovery; the server's SMS codes are
     * looked up by it.
     */
    private static final String PHONE = "13700137000";

    @Before
    public void server() {
        freshServer();
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void accountAndPasswordLogIn() {
        // Created on the server before the app starts, so the login below finds it.
        StandInServer.addAccount("player01", "secret1");
        NirvanaPlayerActivity game = startInitialisedGame();
        YJLoginDialog login = openLoginDialog(game);

        // the dialog's own checks send nothing: the game hears nothing and the dialog stays
        fill(login, "player01", "secret1", false);
        tap(login, "gr_account_login_log");
        // Both fields are valid here, so only the unticked agreement box can cause this toast.
        assertTrue(ShadowToast.showedToast("请阅读并同意用户协议"));
        fill(login, "", "secret1", true);
        tap(login, "gr_account_login_log");
        // An empty account fails the 6 to 20 character rule before the password is looked at.
        assertTrue(ShadowToast.showedToast("账号长度须为6-20个字符"));
        fill(login, "player01", "", true);
        tap(login, "gr_account_login_log");
        assertTrue(ShadowToast.showedToast("请输入不少于6位的密码"));
        // Gives any request that had been sent time to reach the game before the two asserts
        // below.
        settle(300);
        assertTrue(login.isShowing());
        assertFalse(result(game).contains("onLoginResult"));

        // a wrong password: the server's message, and the game gets a failed login
        fill(login, "player01", "wrong99", true);
        tap(login, "gr_account_login_log");
        waitFor("the refusal", () -> result(game).contains("onLoginResult: suc=false"));
        // The toast text comes from the server's refusal, not from a check in the dialog.
        assertTrue(ShadowToast.showedToast("密码错误"));
        assertFalse(YJAPI.getInstance().isLogged());

        sendLogin(game, "player01", "secret1");
        waitForLogin(game, "player01");
        assertTrue(result(game).contains("username=player01 token="));
        assertTrue(YJAPI.getInstance().isLogged());
        // The SDK's uid must equal the uid the server gave the account.
        assertEquals(String.valueOf(StandInServer.account("player01").uid), YJAPI.getInstance().getUid());
        // The welcome toast uses a custom view, so its text is searched in the view; plain text
        // toasts have no view and are skipped.
        waitFor("the welcome toast", () -> shadowOf(app()).getShownToasts().stream()
                .anyMatch(t -> t.getView() != null && withText(t.getView(), "欢迎回来，player01") != null));
    }

    @Test
    public void savedAccountLogsInAndTheListFillsOneIn() {
        StandInServer.addAccount("player01", "secret1");
        StandInServer.addAccount("player02", "secret2");
        // the app data an earlier run left: its last account and the accounts kept on the device
        YJSharePreferences.saveAccount(app(), account("player02", "secret2"));
        YJSharePreferences.storageAll(app(), Arrays.asList(account("player01", "secret1"), account("player02", "secret2")));

        NirvanaPlayerActivity game = startInitialisedGame();
        tapGame(game, "btn_login");
        // With a last account saved, login goes straight through, and the login dialog never
        // appears.
        waitForLogin(game, "player02");
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof YJLoginDialog));

        // logout forgets the last account: the next login offers the saved ones
        logout(game);
        YJLoginDialog login = openLoginDialog(game);
        // The dialog fills in player02 from the saved data.
        assertEquals("player02", text(login, "gr_account_login_account"));
        tap(login, "gr_account_login_more");
        ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        // populateItems turns the adapter's rows into child views so withText can find and click
        // one.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        withText(list, "player01").performClick();
        // Picking a saved account fills both its name and its password.
        assertEquals("player01", text(login, "gr_account_login_account"));
        assertEquals("secret1", text(login, "gr_account_login_password"));
        ((CheckBox) view(login, "gr_cb_agreement")).setChecked(true);
        tap(login, "gr_account_login_log");
        waitFor("the login", () -> result(game).contains("username=player01"));
    }

    @Test
    public void welcomeOpensLoginRegisterAndGuest() {
        NirvanaPlayerActivity game = startInitialisedGame();
        YJSDK.getInstance().startLauncher(game, true); // doLogin's call with no saved account, when isShowWelcome
        // dialog() gives the most recently shown dialog.
        YJWelcomeDialog welcome = (YJWelcomeDialog) dialog();

        tap(welcome, "cyvera_btn_login");
        waitFor("the login dialog", () -> dialog() instanceof YJLoginDialog);
        // Each opened dialog is dismissed so that the next dialog() check sees the dialog the next
        // tap opens.
        dialog().dismiss();
        tap(welcome, "cyvera_btn_register");
        // The welcome's register button opens login by phone, not a registration dialog.
        assertTrue(dialog() instanceof YJLoginByPhoneDialog);
        dialog().dismiss();

        tap(welcome, "cyvera_layout_guest");
        assertFalse(welcome.isShowing());
        waitFor("the guest login", () -> result(game).contains("onLoginResult: suc=true"));
        // Pulls the guest name out of the result text; (?s) lets .* cross the newlines between
        // result lines.
        String guest = result(game).replaceAll("(?s).*username=(\\S+) token.*", "$1");
        assertTrue(guest.startsWith("yk"));
        assertNotNull("the server made the guest account", StandInServer.account(guest));
        // The guest login from the welcome shows no account dialog, unlike the one from the login
        // dialog tested below.
        settle(300);
        assertFalse(dialog() instanceof YJAccountShowDialog);
    }

    @Test
    public void registerByAccountLogsInAtOnce() {
        StandInServer.addAccount("player01", "secret1");
        NirvanaPlayerActivity game = startInitialisedGame();
        tap(openLoginDialog(game), "gr_account_login_reg");
        tap(dialog(), "cyvera_layout_account_register");
        Dialog register = dialog();
        assertTrue(register instanceof YJRegisterByAccountDialog);

        TextView links = view(register, "gr_tv_register_agreement_2");
        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[0].onClick(links);
        shownFragment(game, YJRegisterAgreementDialogFragment.class).dismiss();

        ((CheckBox) view(register, "gr_cbox_register_agreement")).setChecked(true);
        fillRegister(register, "newbie01", "abc");
        tap(register, "gr_account_register_log_dialog");
        // "abc" fails the 6 to 18 character password rule locally.
        assertTrue(ShadowToast.showedToast("密码长度须为6-18个字符"));

        fillRegister(register, "player01", "newpass1");
        tap(register, "gr_account_register_log_dialog");
        waitFor("the server's refusal", () -> ShadowToast.showedToast("该账号已被注册"));
        // A taken name is refused by the server and the dialog stays open for another try.
        assertTrue(register.isShowing());

        fillRegister(register, "newbie01", "newpass1");
        tap(register, "gr_account_register_log_dialog");
        waitFor("the login", () -> result(game).contains("username=newbie01"));
        // The server keeps the new password, and the account is logged in at once.
        assertEquals("newpass1", StandInServer.account("newbie01").pwd);
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertFalse(register.isShowing());
    }

    @Test
    public void phoneRegistersWithCodeAndLogsInWithCode() {
        NirvanaPlayerActivity game = startInitialisedGame();
        YJLoginDialog login = openLoginDialog(game);
        login.setDefaultRegPattern(101); // the phone registration page, as a UI with that default opens it
        tap(login, "gr_account_login_reg");
        Dialog register = dialog();
        // Compared by exact class, so only YJRegisterByPhoneDialog itself passes.
        assertTrue(register.getClass() == YJRegisterByPhoneDialog.class);
        type(register, "cyvera_et_register_phone", PHONE);
        tap(register, "cyvera_btn_get_verify_code");
        // Waits until the server has issued a code for the number.
        waitFor("the SMS code", () -> StandInServer.lastSmsCode(PHONE) != null);
        type(register, "cyvera_et_register_password", "phonepw1");
        ((CheckBox) view(register, "gr_cbox_register_agreement")).setChecked(true);
        // wrong() gives a code certain to differ from the real one.
        type(register, "cyvera_et_register_code", wrong(StandInServer.lastSmsCode(PHONE)));
        synchronized (StandInServer.class) { // a second tap before the server replies sends nothing
            tap(register, "cyvera_btn_register_phone");
            tap(register, "cyvera_btn_register_phone");
        }
        waitFor("the server's refusal", () -> ShadowToast.showedToast("验证码错误"));
        settle(300);
        // Exactly one refusal after two taps shows that the second tap sent nothing.
        assertEquals(1, toastCount("验证码错误"));
        assertNull(StandInServer.account(PHONE));
        type(register, "cyvera_et_register_code", StandInServer.lastSmsCode(PHONE));
        tap(register, "cyvera_btn_register_phone");
        waitForLogin(game, PHONE);
        // Phone registration logs in as the phone number and stores the chosen password.
        assertEquals("phonepw1", StandInServer.account(PHONE).pwd);

        logout(game);
        tap(openLoginDialog(game), "gr_account_login_reg");
        Dialog byCode = dialog();
        // After logout, the register link opens login by phone, not phone registration.
        assertTrue(byCode instanceof YJLoginByPhoneDialog);
        type(byCode, "cyvera_et_register_phone", PHONE);
        tap(byCode, "cyvera_btn_get_verify_code");
        // Waits on the sent toast, not on lastSmsCode, because the registration's code is already
        // stored and would end the wait at once.
        waitFor("the SMS code", () -> ShadowToast.showedToast("验证码已发送"));
        ((CheckBox) view(byCode, "gr_cbox_register_agreement")).setChecked(true);
        // The refusal count is taken before this attempt, so the wait below needs a new refusal
        // rather than the earlier one.
        int refusals = toastCount("验证码错误");
        type(byCode, "cyvera_et_register_code", wrong(StandInServer.lastSmsCode(PHONE)));
        tap(byCode, "cyvera_btn_register_phone");
        waitFor("the server's refusal", () -> toastCount("验证码错误") > refusals);
        assertTrue(byCode.isShowing());
        type(byCode, "cyvera_et_register_code", StandInServer.lastSmsCode(PHONE));
        tap(byCode, "cyvera_btn_register_phone");
        // split with limit -1 keeps empty trailing parts, so a length of 3 means the phone's login
        // appears exactly twice: once after registering and once by code.
        waitFor("the login by code", () -> result(game).split("username=" + PHONE, -1).length == 3);
    }

    @Test
    public void findPasswordSetsANewOne() {
        // Two accounts bound to one phone, so recovery lists both.
        StandInServer.addAccount("player01", "oldpass1").phone = PHONE;
        StandInServer.addAccount("player02", "other22").phone = PHONE;
        NirvanaPlayerActivity game = startInitialisedGame();
        tap(openLoginDialog(game), "gr_login_forget_password");
        Dialog find = dialog();
        assertTrue(find instanceof YJFindPasswordDialog);
        type(find, "gr_forgetpwd_phone_dialog", PHONE);
        tap(find, "gr_getcode_forgetpwd_dialog");
        waitFor("the SMS code", () -> StandInServer.lastSmsCode(PHONE) != null);
        type(find, "gr_code_forgetpwd_dialog", StandInServer.lastSmsCode(PHONE));
        tap(find, "gr_account_forgetpwd_log_dialog");

        // Waits for the list's adapter as well, since the dialog can show before the list has one.
        waitFor("the bound accounts", () -> dialog() instanceof YJBoundAccountDialog
                && ((ListView) view(dialog(), "cyvera_lv_bound_account")).getAdapter() != null);
        ListView accounts = view(dialog(), "cyvera_lv_bound_account");
        shadowOf(accounts).populateItems();
        assertEquals(2, accounts.getAdapter().getCount());
        withText(accounts, "player01").performClick();
        Dialog setPwd = dialog();
        assertTrue(setPwd instanceof YJSetPwdDialog);
        // Both fields take the same new password.
        type(setPwd, "gr_setpwd_account_dialog", "newpass1");
        type(setPwd, "gr_setpwd_password_dialog", "newpass1");
        tap(setPwd, "gr_setpwd_log_dialog");
        waitForLogin(game, "player01");
        // Setting the password logs the account in and changes it on the server.
        assertEquals("newpass1", StandInServer.account("player01").pwd);

        logout(game);
        sendLogin(game, "player01", "oldpass1");
        // The old password is refused after the change.
        waitFor("the refusal", () -> ShadowToast.showedToast("密码错误"));
    }

    @Test
    public void forgetPasswordChecksAnAccountOfTwentyCharacters() {
        String name = "player0123456789abcd"; // 20 characters, as registration allows
        StandInServer.addAccount(name, "oldpass1").phone = PHONE;
        NirvanaPlayerActivity game = startInitialisedGame();
        openLoginDialog(game).sendAction(108, null); // the action that opens this dialog
        Dialog forget = dialog();
        // The full 20-character name goes into the account field of this dialog.
        type(forget, "cyvera_gr_forgetpwd_account_dialog", name);
        type(forget, "gr_forgetpwd_phone_dialog", PHONE);
        tap(forget, "gr_getcode_forgetpwd_dialog");
        waitFor("the SMS code", () -> StandInServer.lastSmsCode(PHONE) != null);
        type(forget, "gr_code_forgetpwd_dialog", StandInServer.lastSmsCode(PHONE));
        tap(forget, "gr_account_forgetpwd_log_dialog");
        waitFor("the check", () -> ShadowToast.showedToast("验证成功"));
    }

    @Test
    public void forcedUpdateStopsLoginDownloadsAndInstalls() throws Exception {
        StandInServer.setUpdate(3, "2.0.0");
        NirvanaPlayerActivity game = startInitialisedGame();
        tapGame(game, "btn_login");
        waitFor("the update dialog", () -> dialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) dialog();
        // No visible negative button, so the update cannot be put off.
        assertEquals("立即更新", update.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(android.view.View.GONE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // A full back key press, down then up, leaves the dialog showing.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(update.isShowing());

        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The progress dialog is any dialog other than the update dialog.
        waitFor("the progress dialog", () -> dialog() != null && dialog() != update);
        Dialog progress = dialog();
        assertEquals("0%", text(progress, "cyvera_progress_percent"));
        // Gives login time to start and then checks that no login dialog appeared while the update
        // runs.
        settle(300);
        assertFalse("login waits for the update",
                ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof YJLoginDialog));

        StandInDownloads.deliver(app()); // the system's download service, done by the stand-in
        // After the download completes, the progress dialog closes and the completion receiver is
        // unregistered.
        assertFalse(progress.isShowing());
        assertFalse("the download's receiver is released", shadowOf(app()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
        Intent install = shadowOf(app()).getNextStartedActivity();
        // The installer is started with ACTION_VIEW and the APK MIME type.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file lives in the app's external Download folder under the last segment of the
        // install URI; its bytes must be those the download wrote.
        File apk = new File(app().getExternalFilesDir("Download"), install.getData().getLastPathSegment());
        assertEquals("stand-in update package game_2.0.0.apk\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void announcementShowsAfterLogin() {
        StandInServer.setAnnouncement(2, "登录公告", "<p>今晚维护</p>");
        StandInServer.addAccount("player01", "secret1");
        NirvanaPlayerActivity game = startInitialisedGame();
        sendLogin(game, "player01", "secret1");
        waitFor("the announcement", () -> dialog() instanceof YJBulletinDialog);
        // The announcement's title from the server is shown in the dialog's title view.
        assertEquals("登录公告", text(dialog(), "cyvera_dialog_title"));
        tap(dialog(), "cyvera_dialog_sure");
        // Confirming the announcement closes it without finishing the game.
        assertFalse(game.isFinishing());
    }

    // ---- rules -----------------------------------------------------------------------------

    @Test
    public void guestFromTheLoginDialogShowsTheMadeUpAccount() {
        NirvanaPlayerActivity game = startInitialisedGame();
        tap(openLoginDialog(game), "yj_tv_login_guest_tip");
        waitFor("the account dialog", () -> dialog() instanceof YJAccountShowDialog);
        String guest = text(dialog(), "cyvera_et_account");
        // The guest's name and password shown in the dialog match the account the server made.
        assertEquals(StandInServer.account(guest).pwd, text(dialog(), "cyvera_et_password"));
        assertTrue(result(game).contains("username=" + guest));
    }

    @Test
    public void optionalUpdateLetsLoginGoOnLater() {
        StandInServer.setUpdate(1, "1.0.1");
        NirvanaPlayerActivity game = startInitialisedGame();
        tapGame(game, "btn_login");
        waitFor("the update dialog", () -> dialog() instanceof AlertDialog);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the login dialog", () -> dialog() instanceof YJLoginDialog);
    }

    @Test
    public void deniedDevicePermissionAtLoginLetsTheNextLoginAskAgain() {
        StandInServer.dropRequests("floatwin_info", true); // init ends without it, so login asks for the device again
        NirvanaPlayerActivity game = startInitialisedGame();
        // Storage permission is denied so that the login must ask for it.
        shadowOf(app()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        tapGame(game, "btn_login");
        answerPermissions(game, false);
        settle(600); // YJAPI.login drops a login 500 ms or less after the last one
        tapGame(game, "btn_login");
        // The denied request does not leave a login marked as in progress, so the second tap is
        // not refused.
        assertFalse(ShadowToast.showedToast("正在登录中，请稍等"));
        answerPermissions(game, true); // asked again, and allowed this time
        waitFor("the login dialog", () -> dialog() instanceof YJLoginDialog);
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static YJLoginDialog openLoginDialog(NirvanaPlayerActivity game) {
        settle(600); // YJAPI.login drops a login 500 ms or less after the last one
        tapGame(game, "btn_login");
        // Waits until the account field is filled, not just until the dialog shows.
        waitFor("the login dialog", () -> dialog() instanceof YJLoginDialog
                && text(dialog(), "gr_account_login_account").length() > 0);
        return (YJLoginDialog) dialog();
    }

    /** Waits for the login's end: the game's onLoginResult and the float ball that the post-login steps show. */
    private static void waitForLogin(NirvanaPlayerActivity game, String name) {
        // Requires both the login result for this name and a float ball that is shown, not just
        // created.
        waitFor("the login of " + name, () -> result(game).contains("username=" + name + " token=")
                && floatBall(game) != null && floatBall(game).isShown());
    }

    private static void fill(Dialog login, String name, String pwd, boolean agreed) {
        type(login, "gr_account_login_account", name);
        type(login, "gr_account_login_password", pwd);
        ((CheckBox) view(login, "gr_cb_agreement")).setChecked(agreed);
    }

    private static void fillRegister(Dialog register, String name, String pwd) {
        type(register, "gr_account_register_account_dialog", name);
        type(register, "gr_account_register_password_dialog", pwd);
        // The confirmation always matches the password, so the tests reach the length and server
        // checks only.
        type(register, "et_account_register_confirm_password", pwd);
    }

    private static AccountInfo account(String name, String pwd) {
        // Name and password only, the fields the device's account storage is filled with here.
        AccountInfo a = new AccountInfo();
        a.setName(name);
        a.setPassword(pwd);
        return a;
    }

    private static String wrong(String code) {
        // Example: a real code of 000000 gives 111111; any other code gives 000000.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static int toastCount(String text) {
        int n = 0;
        // Counts each toast whose text is exactly equal. ShadowToast.showedToast only says whether
        // one matched, so the shadow's text field is read by reflection; two refusals give 2.
        for (android.widget.Toast t : shadowOf(app()).getShownToasts()) {
            n += text.equals(org.robolectric.util.ReflectionHelpers.getField(
                    org.robolectric.shadow.api.Shadow.extract(t), "text")) ? 1 : 0;
        }
        return n;
    }
}
