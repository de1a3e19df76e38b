/*
 * Robolectric tests, run by PackageRunner against the df package, that drive the SDK as a user
 * would. They cover the login dialog and its customer-service dialog, the progress dialog's icon,
 * the float menu, and ControlCenterActivity's inner pages for changing the password, binding a
 * phone and the real-name check. Each test starts from freshServer with the player1 account and
 * checks results both on screen and in StandInServer's account records. Control-centre pages are
 * tracked through YJInnerViewOperator's current view. The local until helper runs the main looper
 * while it waits, because those pages are posted rather than shown at once.
 */
package com.cyvera.game.sdk;

import static com.cyvera.testing.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvera.host.PackageRunner;
import com.cyvera.host.server.StandInServer;
import com.cyvera.mobile.activity.ControlCenterActivity;
import com.cyvera.mobile.dialog.YJKeFuDialog;
import com.cyvera.mobile.dialog.YJLoginDialog;
import com.cyvera.mobile.dialog.progress.CustProgressDialog;
import com.cyvera.mobile.fragment.MHGzhDialogFragment;
import com.cyvera.mobile.fragment.YJFcmDialogFragment;
import com.cyvera.mobile.widget.YJInnerViewOperator;
import com.cyvera.mobile.widget.view.YJInnerBindingPhone;
import com.cyvera.mobile.widget.view.YJInnerChangePwdView;
import com.cyvera.mobile.widget.view.YJInnerFcmView;
import com.cyvera.sdk.R;
import com.cyvera.theme.DFTheme;
import com.cyvera.theme.YJThemeFactory;
import com.pellalix.unity.NirvanaPlayerActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Issue 6: the df package, its DF screens and the ControlCenterActivity personal centre (game type 0). */
@RunWith(PackageRunner.class)
@PackageRunner.Package("df")
public class DfPackageTest {

    /**
     * A field so that the controlCentre helper can set it; each test assigns it before use.
     */
    private NirvanaPlayerActivity game;

    @Before
    public void server() {
        freshServer();
        // Runs before every test, so each one begins with a fresh server that holds only this
        // account.
        StandInServer.addAccount("player1", "secret1");
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void dfScreensOpenAndLoginWorksThroughThem() {
        game = startInitialisedGame();
        // The package annotation must already have selected DFTheme before any screen is opened.
        assertTrue(YJThemeFactory.get() instanceof DFTheme);
        tapGame(game, "btn_login");
        waitFor("the login dialog", () -> dialog() instanceof YJLoginDialog);
        Dialog login = dialog();

        // The customer-service dialog opens above the login dialog, and dismissing it leaves the
        // kept login reference as the dialog to type into.
        tap(login, "yj_login_customer");
        assertTrue(dialog() instanceof YJKeFuDialog);
        assertEquals("400-800-1234", text(dialog(), "gr_kefu_phone_tv_dialog"));
        dialog().dismiss();

        type(login, "gr_account_login_account", "player1");
        type(login, "gr_account_login_password", "secret1");
        // The agreement box is ticked before the login tap.
        tap(login, "gr_cb_agreement");
        tap(login, "gr_account_login_log");
        // Login answers asynchronously, so the test waits on the game's result text instead of
        // asserting at once.
        waitFor("onLoginResult", () -> result(game).contains("onLoginResult: suc=true"));
        CustProgressDialog progress = null;
        // Goes over every dialog shown so far and keeps the last progress dialog, because it need
        // not be the top dialog once login has finished.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustProgressDialog) {
                progress = (CustProgressDialog) d;
            }
        }
        assertNotNull("the progress dialog", progress);
        ImageView icon = view(progress, "cyvera_progress_icon");
        // Compares the resource the drawable was created from, so any other icon fails, not only a
        // missing one.
        assertEquals(R.drawable.cyvera_df_custom_icon_loading, shadowOf(icon.getDrawable()).getCreatedFromResId());

        View menu = openMenu(game);
        assertEquals("player1", text(menu, "cyvera_new_float_dialog_text_account_name"));
        click(menu, "gr_rbtn_float_gzh_left");
        // The float menu's WeChat account item opens a dialog fragment on the game, and its name
        // text is checked.
        assertEquals("Cyvera游戏", text(shownFragment(game, MHGzhDialogFragment.class).getDialog(), "mh_gzh_name"));
    }

    @Test
    public void controlCentreOpensOnTheTappedPageAndItsInnerViewsWorkAgainstTheServer() {
        // Opens the centre from the menu's message item, so the first page shown is the message
        // list.
        ControlCenterActivity centre = controlCentre("gr_rbtn_float_msg_left");
        View root = centre.getWindow().getDecorView();
        assertEquals("欢迎来到游戏", text(rows(root, "gr_listview_fragment_msg"), "cyvera_gr_tv_msg_title"));
        // The tabs switch between the message, gift and home pages inside the same activity.
        click(root, "cyvera_gr_personcenter_gift");
        assertNotNull(withText(rows(root, "gr_listview_fragment_gift"), "新手礼包"));
        click(root, "cyvera_gr_personcenter_homepage");
        until("the home page", () -> has(root, "gr_personal_center_changepwd_layout"));

        click(root, "gr_personal_center_changepwd_layout");
        // current() reads YJInnerViewOperator, so this waits until the change-password page is on
        // top of the back stack, not just until it is visible.
        until("change password", () -> current() instanceof YJInnerChangePwdView);
        typeIn(root, "cyvera_gr_changepwd_old_pwd", "secret1");
        typeIn(root, "cyvera_gr_changepwd_new_pwd", "newpass8");
        typeIn(root, "cyvera_gr_changepwd_confirm_pwd", "newpass8");
        click(root, "cyvera_gr_changepwd_confirm_btn");
        // Success is judged by the server's account record, not by anything on screen.
        until("the password changed", () -> "newpass8".equals(StandInServer.account("player1").pwd));
        // After success the page must leave the top of the stack.
        until("back on home", () -> !(current() instanceof YJInnerChangePwdView));

        click(root, "gr_personal_center_changebindphone_layout");
        until("bind phone", () -> current() instanceof YJInnerBindingPhone);
        typeIn(root, "cyvera_gr_bindingphone_phone_edit", "13800138000");
        click(root, "cyvera_gr_bindingphone_phone_Btn");
        // The SMS code is read back from StandInServer for the number just typed, so the test
        // needs no fixed code.
        until("the SMS code", () -> StandInServer.lastSmsCode("13800138000") != null);
        typeIn(root, "cyvera_gr_bindingphone_code_edit", StandInServer.lastSmsCode("13800138000"));
        click(root, "cyvera_gr_bindingphone_code_btn");
        // The status view must be shown before its text is read, so both conditions are checked
        // together.
        until("已绑定", () -> has(root, "gr_personal_center_changebindphone_status")
                && "已绑定".equals(text(root, "gr_personal_center_changebindphone_status")));
        assertEquals("13800138000", StandInServer.account("player1").phone);

        click(root, "gr_personal_center_fcm_layout");
        until("real name", () -> current() instanceof YJInnerFcmView);
        // Back from the real-name form must land on the home page before the form is opened and
        // filled on a second visit.
        pressBack(centre); // back to home, the form left
        until("back on home", () -> has(root, "gr_personal_center_fcm_status"));
        click(root, "gr_personal_center_fcm_layout");
        until("real name", () -> current() instanceof YJInnerFcmView);
        typeIn(root, "cyvera_gr_realname_edit", "张三");
        typeIn(root, "cyvera_gr_idCard", "110101199001011234");
        click(root, "cyvera_gr_fcm_confirm_btn");
        until("已认证", () -> has(root, "gr_personal_center_fcm_status")
                && "已认证".equals(text(root, "gr_personal_center_fcm_status")));
        assertEquals("张三", StandInServer.account("player1").realName);

        // Back on the home page, with no page left behind it, must finish the activity.
        pressBack(centre);
        assertTrue(centre.isFinishing());
    }

    // ---- rules and error paths these jobs rest on --------------------------------------------

    @Test
    public void realNameAskedAtLoginIsTheDialogEvenWithoutGameType() {
        // The server is set to ask for the real name at login, and the game is started without a
        // game type.
        StandInServer.setRealNameCheck(1);
        game = startInitialisedGame();
        sendLogin(game, "player1", "secret1");
        shownFragment(game, YJFcmDialogFragment.class); // waits for the real-name dialog
        // The real-name step must be the dialog fragment, and no activity is started for it.
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Logs in, taps the float menu's item and starts the ControlCenterActivity it asks for. */
    private ControlCenterActivity controlCentre(String menuItem) {
        // Logs in first, because the float menu is only shown after login.
        game = loggedIn("player1", "secret1");
        click(openMenu(game), menuItem);
        // Robolectric records the started intent without launching it, so the test builds the
        // activity from that intent itself.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ControlCenterActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume; idle then runs what those
        // steps posted.
        ControlCenterActivity centre = Robolectric.buildActivity(ControlCenterActivity.class, intent).setup().get();
        idle();
        return centre;
    }

    /** The inner view on top of the control centre's back stack. */
    private static Object current() {
        // Returns Object so that callers can test any page type with instanceof.
        return YJInnerViewOperator.getInstance().getCurrentView();
    }

    /** The back key as the system sends it to the activity. */
    private static void pressBack(Activity activity) {
        // Both the down and the up event are sent with the same time, so handlers that act on
        // either one see a full press.
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        idle();
    }

    /** Like Phone.waitFor, but lets the main looper's clock run too (the control centre posts its pages). */
    private static void until(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each poll first advances the main looper by 20 ms, so delayed posts become due while
            // waitFor keeps asking.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private static ListView rows(View root, String listId) {
        until(listId, () -> {
            // The id is resolved from its name at run time, because the test works with resource
            // names rather than R fields.
            View list = root.findViewById(app().getResources().getIdentifier(listId, "id", app().getPackageName()));
            // Waits until the list is shown and has at least one row, since the rows arrive from
            // the server after the page appears.
            return list != null && list.isShown() && ((ListView) list).getChildCount() > 0;
        });
        return view(root, listId);
    }

    private static boolean has(View root, String idName) {
        View v = root.findViewById(app().getResources().getIdentifier(idName, "id", app().getPackageName()));
        // Only a shown view counts, so a view left in a hidden page does not end a wait.
        return v != null && v.isShown();
    }

    private static void typeIn(View root, String idName, String text) {
        ((TextView) view(root, idName)).setText(text);
    }
}
