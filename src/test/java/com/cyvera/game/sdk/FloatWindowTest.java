/*
 * Robolectric tests of the float ball shown after login and of the screens its menu opens in the
 * game: home with password change and logout, messages, gifts, customer service, the WeChat
 * account, red packet, top-up and an activity link. Each test logs in against a fresh
 * StandInServer and checks both the UI and the server's records. Views are found by resource name
 * through the Phone helpers, with waits wherever the SDK loads data from the server. The last
 * group pins down the rules those jobs rest on: where a dragged ball snaps, when the bind gift is
 * claimed and which web load errors hide the page.
 */
package com.cyvera.game.sdk;

import static com.cyvera.testing.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvera.host.PackageRunner;
import com.cyvera.host.server.StandInServer;
import com.cyvera.mobile.ActionContainerSet;
import com.cyvera.mobile.dialog.CYVERARedbagDialog;
import com.cyvera.mobile.dialog.YJKeFuDialog;
import com.cyvera.mobile.dialog.YJLoginDialog;
import com.cyvera.mobile.fragment.MHGzhDialogFragment;
import com.cyvera.mobile.fragment.YJBindingPhoneDialogFragment;
import com.cyvera.mobile.fragment.YJChangePwdDialogFragment;
import com.cyvera.mobile.fragment.YJFcmDialogFragment;
import com.cyvera.mobile.fragment.YJGiftDialogFragment;
import com.cyvera.mobile.fragment.YJHomeDialogFragment;
import com.cyvera.mobile.fragment.YJMsgDialogFragment;
import com.cyvera.mobile.fragment.YJOnlineServiceDialogFragment;
import com.cyvera.mobile.fragment.YJTipDialogFragment;
import com.cyvera.mobile.popwindows.YJGetGiftCodePop;
import com.cyvera.mobile.web.activity.SDKWebActivity;
import com.cyvera.mobile.web.activity.YJOnlineActivity;
import com.cyvera.mobile.widget.TipRadioButton;
import com.pellalix.unity.NirvanaPlayerActivity;

import java.lang.reflect.Proxy;
import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the float ball, its menu (game type 1) and the personal-centre screens it opens. */
@RunWith(PackageRunner.class)
public class FloatWindowTest {

    @Before
    public void server() {
        freshServer();
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void floatBallShowsAfterLoginFollowsPauseAndGoesOnLogout() {
        NirvanaPlayerActivity game = loggedIn("player1", "secret1");
        View ball = floatBall(game);
        // The ball's grandparent is the layout that moves on screen; an x of 0 puts it at the left
        // edge.
        assertEquals(0f, ((View) ball.getParent().getParent()).getX(), 0f); // at the left side

        View menu = openMenu(game);
        // Items shown by default, followed by those hidden when the server gives no float window
        // links, as after freshServer.
        for (String on : new String[]{"gr_rbtn_float_homepage_left", "gr_rbtn_float_msg_left", "gr_rbtn_float_gift_left",
                "gr_rbtn_float_suggest_left", "gr_rbtn_float_gzh_left"}) {
            // The id is the assertion message, so a failure names the item.
            assertEquals(on, View.VISIBLE, view(menu, on).getVisibility());
        }
        for (String off : new String[]{"gr_rbtn_float_redbag_left", "gr_rbtn_float_bigTopup_left", "gr_rbtn_float_ext_menu"}) {
            assertEquals(off, View.GONE, view(menu, off).getVisibility());
        }
        // The menu popup is dismissed first, so only the ball's visibility is tested across pause
        // and resume.
        shadowOf(app()).getLatestPopupWindow().dismiss();

        YJAPI.getInstance().onPause(game);
        // settle gives posted visibility changes time to run before the check.
        settle(50);
        assertFalse(ball.isShown());
        YJAPI.getInstance().onResume(game);
        settle(50);
        assertTrue(ball.isShown());

        tapGame(game, "btn_logout");
        waitFor("onLogoutResult", () -> result(game).contains("onLogoutResult: 0"));
        // After logout floatBall finds no ball at all, not just a hidden one.
        assertNull(floatBall(game));
    }

    @Test
    public void homeChangesPasswordOnTheServerAndLogsOut() {
        NirvanaPlayerActivity game = loggedIn("player1", "secret1");
        click(openMenu(game), "gr_rbtn_float_homepage_left");
        Dialog home = shownFragment(game, YJHomeDialogFragment.class).getDialog();
        // The home dialog shows the logged-in account.
        assertEquals("player1", ((TextView) view(home, "gr_current_account")).getText().toString());

        // The real-name and bind-phone items each open their own dialog fragment; here they are
        // only opened and dismissed.
        tap(home, "gr_personal_center_fcm_layout");
        shownFragment(game, YJFcmDialogFragment.class).dismiss();
        tap(home, "gr_personal_center_changebindphone_layout");
        shownFragment(game, YJBindingPhoneDialogFragment.class).dismiss();

        tap(home, "gr_personal_center_changepwd_layout");
        Dialog pwd = shownFragment(game, YJChangePwdDialogFragment.class).getDialog();
        type(pwd, "cyvera_gr_changepwd_old_pwd", "wrong12");
        type(pwd, "cyvera_gr_changepwd_new_pwd", "newpass8");
        type(pwd, "cyvera_gr_changepwd_confirm_pwd", "newpass8");
        tap(pwd, "cyvera_gr_changepwd_confirm_btn");
        // A wrong old password is refused by the server, its message appears in the dialog's tip
        // text and the dialog stays open.
        waitFor("the server's answer", () -> "原密码错误".equals(text(pwd, "tv_change_pwd_tips")));
        // Only the old password is retyped; the new and confirm fields keep their text.
        type(pwd, "cyvera_gr_changepwd_old_pwd", "secret1");
        tap(pwd, "cyvera_gr_changepwd_confirm_btn");
        waitFor("修改密码成功", () -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // On success the dialog closes itself after the toast.
        assertFalse(pwd.isShowing());

        tap(home, "gr_logout_account"); // action 103
        // Logging out from home brings back the login dialog and removes the ball.
        waitFor("the login dialog", () -> dialog() instanceof YJLoginDialog);
        assertNull(floatBall(game));
        login(game, "player1", "newpass8");
        // split with limit -1 keeps trailing empty parts, so parts minus one counts the successful
        // logins: two matches give three parts, and 3 - 1 = 2.
        assertEquals(2, result(game).split("onLoginResult: suc=true", -1).length - 1);
    }

    @Test
    public void openingAnUnreadMessageMarksItReadOnTheServerAndOnTheMenu() {
        NirvanaPlayerActivity game = loggedIn("player1", "secret1");
        View menu = openMenu(game);
        TipRadioButton msgItem = view(menu, "gr_rbtn_float_msg_left");
        // The menu item starts with its unread tip on, because the server's message is unread.
        assertTrue(msgItem.isShowTip());
        click(menu, "gr_rbtn_float_msg_left");
        Dialog box = shownFragment(game, YJMsgDialogFragment.class).getDialog();
        ListView list = waitForRows(box, "gr_listview_fragment_msg");
        assertEquals("欢迎来到游戏", text(list, "cyvera_gr_tv_msg_title"));
        // The row's unread dot is visible before the message is opened.
        assertEquals(View.VISIBLE, view(list, "iv_msg_item_point").getVisibility());

        tap(box, "cyvera_gr_msg_gotomsg");
        WebView content = view(box, "cyvera_gr_tv_msg_content_detail");
        // The body is loaded into the web view as data, so the test reads the last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("感谢您的支持"));
        // Opening the message alone must turn off the menu's tip.
        waitFor("the menu's tip off", () -> !msgItem.isShowTip());

        tap(box, "cyvera_gr_tv_msg_back_detail");
        // Going back lists the rows again, and the dot must now be hidden, so the read state comes
        // from the server.
        waitFor("the row listed afresh from the server as read", () -> View.GONE
                == view(waitForRows(box, "gr_listview_fragment_msg"), "iv_msg_item_point").getVisibility());

        tap(box, "cyvera_gr_msg_gotomsg"); // then the system ends the game and brings it back with the detail
        // Saves the game's state with the detail open and builds a new game from that state; the
        // test passes if nothing throws.
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(game, state);
        Robolectric.buildActivity(NirvanaPlayerActivity.class).setup(state);
    }

    @Test
    public void aFailedMessageListLeavesTheMessageBoxOpen() {
        NirvanaPlayerActivity game = loggedIn("player1", "secret1");
        // With the notice requests dropped, the message list gets no answer.
        StandInServer.dropRequests("notice", true);
        click(openMenu(game), "gr_rbtn_float_msg_left");
        Dialog box = shownFragment(game, YJMsgDialogFragment.class).getDialog();
        settle(500);
        // After 500 ms without a list the box must still be open.
        assertTrue(box.isShowing());
    }

    @Test
    public void giftCodeFromTheServerIsShownAndCopiedAndABindGiftAsksToBind() {
        NirvanaPlayerActivity game = loggedIn("player1", "secret1");
        click(openMenu(game), "gr_rbtn_float_gift_left");
        Dialog box = shownFragment(game, YJGiftDialogFragment.class).getDialog();
        // Waits until the server's gift rows have been drawn before looking for a button.
        ListView list = waitForRows(box, "gr_listview_fragment_gift");

        // The logged-in account has no phone bound, so the bind gift shows a tip instead of a
        // code.
        giftButton(list, "绑定手机礼包").performClick();
        idle();
        DialogFragment tip = shownFragment(game, YJTipDialogFragment.class);
        assertEquals("您的账号尚未绑定手机，为了账号安全，请尽快绑定手机。", text(tip.getDialog(), "gr_tip_dialogfragment_msg"));
        tip.dismiss();

        giftButton(list, "新手礼包").performClick();
        // The popup counts only once its code text carries the expected prefix, not while it is
        // still empty.
        waitFor("the code", () -> dialog() instanceof YJGetGiftCodePop && text(dialog(), "cyvera_gr_tv_giftcode").startsWith("CY1"));
        String code = text(dialog(), "cyvera_gr_tv_giftcode");
        tap(dialog(), "cyvera_gr_getgiftcode_copy");
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        // The copy button puts exactly the shown code on the clipboard.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void giftListArrivingAfterTheGameSavedItsStateShows() {
        NirvanaPlayerActivity game = loggedIn("player1", "secret1");
        View menu = openMenu(game);
        // The server answer is held until the block ends, so the gift list arrives only after
        // onSaveInstanceState has run.
        synchronized (StandInServer.class) { // the server answers once the game has gone to the background
            click(menu, "gr_rbtn_float_gift_left");
            InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(game, new Bundle());
        }
        // The rows must still appear although the answer came after the state was saved.
        waitForRows(shownFragment(game, YJGiftDialogFragment.class).getDialog(), "gr_listview_fragment_gift");
    }

    @Test
    public void customerServiceShowsTheServersContactsAndOpensOnlineService() {
        NirvanaPlayerActivity game = loggedIn("player1", "secret1");
        click(openMenu(game), "gr_rbtn_float_suggest_left");
        Dialog kefu = dialog();
        assertTrue(kefu instanceof YJKeFuDialog);
        assertEquals("400-800-1234", text(kefu, "gr_kefu_phone_tv_dialog"));
        // The QQ online row is visible with the server's contacts.
        assertEquals(View.VISIBLE, view(kefu, "gr_kefu_qqonline_layout_dialog").getVisibility());

        tap(kefu, "gr_kefu_online_layout_dialog");
        WebView page = view(shownFragment(game, YJOnlineServiceDialogFragment.class).getDialog(),
                "cyvera_gr_webview_online_service");
        // The online-service page is the server's base URL with the kf.php path and the game id.
        assertEquals(StandInServer.baseUrl() + "/kf.php?gameid=1001", shadowOf(page).getLastLoadedUrl());
        shownFragment(game, YJOnlineServiceDialogFragment.class).getDialog().onBackPressed();
        idle();
        // take returns null after back, so nothing is left stored under the fragment's class name.
        assertNull(ActionContainerSet.get().take(YJOnlineServiceDialogFragment.class.getName()));

        // With the display turned to 90 degrees, the same item starts YJOnlineActivity instead of
        // showing the dialog fragment.
        shadowOf(game.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        tap(kefu, "gr_kefu_online_layout_dialog");
        assertEquals(YJOnlineActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatRedPacketAndTopUpOpenWhatTheFloatWindowInfoGives() {
        // The red-packet and top-up paths are set; the third link stays null.
        StandInServer.setFloatWinLinks("/redpacket.php", "/topup.php", null);
        NirvanaPlayerActivity game = loggedIn("player1", "secret1");

        click(openMenu(game), "gr_rbtn_float_gzh_left");
        assertEquals("Cyvera游戏", text(shownFragment(game, MHGzhDialogFragment.class).getDialog(), "mh_gzh_name"));
        dialog().dismiss();

        click(openMenu(game), "gr_rbtn_float_redbag_left");
        waitFor("the red packet page", () -> dialog() instanceof CYVERARedbagDialog);
        String redPacket = shadowOf((WebView) view(dialog(), "cyvera_webview")).getLastLoadedUrl();
        // The red-packet URL must start with the configured path on the server and carry the
        // account and a sign parameter.
        assertTrue(redPacket, redPacket.startsWith(StandInServer.baseUrl() + "/redpacket.php?")
                && redPacket.contains("account=player1") && redPacket.contains("sign="));
        dialog().dismiss();

        click(openMenu(game), "gr_rbtn_float_bigTopup_left");
        String topUp = webPage(game);
        // The top-up URL names the user with user_name instead of account.
        assertTrue(topUp, topUp.startsWith(StandInServer.baseUrl() + "/topup.php?")
                && topUp.contains("user_name=player1") && topUp.contains("sign="));
    }

    // ---- rules and slips these jobs rest on ---------------------------------------------------

    @Test
    public void draggedBallGoesToTheNearerSideAndADragIsNoTap() {
        NirvanaPlayerActivity game = loggedIn("player1", "secret1");
        View ball = floatBall(game);
        // The ball's grandparent is the layout that moves, and its parent is the screen it moves
        // across.
        View layout = (View) ball.getParent().getParent();
        View screen = (View) layout.getParent();
        float y = layout.getY();
        // Drags right by 70% of the screen width and down by 100; on a 1000-wide screen the finger
        // moves 700, past the middle, so the layout must end at x = 1000 minus its own width.
        drag(ball, screen.getWidth() * 0.7f, 100);
        // Half a second of main-looper time lets any timed movement finish before positions are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(screen.getWidth() - layout.getWidth(), layout.getX(), 1f);
        // The vertical position keeps the dragged offset, within one pixel.
        assertEquals(y + 100, layout.getY(), 1f);
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        // A drag must not open the menu: there is either no popup or it is not showing.
        assertTrue(menu == null || !menu.isShowing());
    }

    @Test
    public void bindGiftIsClaimedStraightAwayWithABoundPhone() {
        // player2 is created with a phone, so the bind gift gives a code straight away.
        StandInServer.addAccount("player2", "secret2").phone = "13800138000";
        NirvanaPlayerActivity game = loggedIn("player2", "secret2");
        click(openMenu(game), "gr_rbtn_float_gift_left");
        ListView list = waitForRows(shownFragment(game, YJGiftDialogFragment.class).getDialog(), "gr_listview_fragment_gift");
        giftButton(list, "绑定手机礼包").performClick();
        // The code is checked by its prefix, which differs from the one expected for player1's
        // gift.
        waitFor("the code", () -> dialog() instanceof YJGetGiftCodePop && text(dialog(), "cyvera_gr_tv_giftcode").startsWith("CY2"));
    }

    @Test
    public void activityLinkOfTheGameSchemeOpensOverPlainHttpAndOnlyItsOwnLoadErrorHidesIt() {
        StandInServer.setFloatWinLinks(null, null, "dfgame://cyvera/activity.php");
        NirvanaPlayerActivity game = loggedIn("player1", "secret1");
        click(openMenu(game), "gr_rbtn_float_ext_menu");
        WebView web = view(webActivity(game).getWindow().getDecorView(), "cyvera_webview");
        String page = shadowOf(web).getLastLoadedUrl();
        // A link with the game's scheme is loaded as a plain http page on cyvera.com.
        assertTrue(page, page.startsWith("http://cyvera.com/activity.php?"));

        // One error object with fixed values is used for both calls, so only the main-frame flag
        // differs.
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // A failed sub-resource leaves the web view visible; only a failure of the main frame
        // hides it.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(false), error); // an image of the page
        assertEquals(View.VISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onReceivedError(web, request(true), error);
        assertEquals(View.GONE, web.getVisibility());
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static ListView waitForRows(Dialog box, String listId) {
        waitFor(listId, () -> {
            // The decor view is looked up on every poll, since the list may be added after the
            // dialog shows.
            View root = box.getWindow().getDecorView();
            int id = app().getResources().getIdentifier(listId, "id", app().getPackageName());
            ListView list = root.findViewById(id);
            return list != null && list.isShown() && list.getChildCount() > 0;
        });
        return view(box, listId);
    }

    /** The 领取 button of the gift row with that name. */
    private static View giftButton(ListView list, String giftName) {
        // withText finds the view holding the name; climbing parents until the list's direct child
        // gives the whole row.
        View row = withText(list, giftName);
        assertNotNull(giftName, row);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return view(row, "cyvera_gr_btn_getgift");
    }

    /** The SDKWebActivity that the game just started. */
    private static SDKWebActivity webActivity(Activity game) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(SDKWebActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SDKWebActivity.class, started).setup().get();
    }

    /** The page that the SDKWebActivity the game just started loads. */
    private static String webPage(Activity game) {
        return shadowOf((WebView) view(webActivity(game).getWindow().getDecorView(), "cyvera_webview")).getLastLoadedUrl();
    }

    /** A request of the page that the web view reports, for the page itself or for a part of it. */
    private static WebResourceRequest request(boolean mainFrame) {
        // A dynamic proxy answers only isForMainFrame and getUrl; every other method returns null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> "isForMainFrame".equals(m.getName()) ? (Object) mainFrame
                        : "getUrl".equals(m.getName()) ? Uri.parse("http://cyvera.com/activity.php") : null);
    }

    /** A finger down on the view, moved by dx, dy in steps, and lifted. */
    private static void drag(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // The touch starts at the view's centre in screen coordinates.
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 20 ms apart, each adding a quarter of dx and dy; with dx 700 the x rises by
        // 175 per step.
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
        }
        // The up event lands at the full offset at t + 100, after the last move at t + 80.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }
}
