/*
 * Follows payment in the default package, from the game's pay button through the pay dialog, the
 * web pay page, the QR dialog and platform coins, to the code that onPayResult gives the game.
 * Each test registers payer01 in a fresh server, usually logs in, and stores the game in a field
 * the helpers use. payDialog waits out the tap guard and opens the dialog, webPay follows the
 * started intent to the pay page, leave closes a page, and payResult waits for a code. The codes
 * checked are -150 for a failed request or check, -152 for closing an unpaid order, -153 for a
 * paid one, and -181 without a login.
 */
package com.cyvera.game.sdk;

import static com.cyvera.testing.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.host.PackageRunner;
import com.cyvera.host.server.StandInServer;
import com.cyvera.mobile.activity.YJWebReActivity;
import com.cyvera.mobile.dialog.YJMessageTipsDialog;
import com.cyvera.mobile.dialog.pay.YJPayDialog;
import com.cyvera.mobile.dialog.pay.YJPayQrcodeDialog;
import com.pellalix.unity.NirvanaPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: payment in the default package, from the game's pay button to onPayResult. */
@RunWith(PackageRunner.class)
public class PaymentTest {

    /**
     * Set by each test before it calls a helper, since every helper reads it.
     */
    private NirvanaPlayerActivity game;

    @Before
    public void server() {
        // Runs before every test; the account is added only after freshServer, so it belongs to
        // the state the test uses.
        freshServer();
        StandInServer.addAccount("payer01", "secret88");
    }

    private Dialog payDialog() {
        settle(500); // YJAPI.pay drops a tap within 500 ms of the last one
        // The button's order is for 6, which the dialog test asserts.
        tapGame(game, "btn_pay");
        waitFor("the pay dialog", () -> dialog() instanceof YJPayDialog);
        // The dialog is read again after the wait, so the caller gets the one that is showing.
        return dialog();
    }

    /** Opens the pay page for WeChat and returns it, started from the intent the SDK sent. */
    private YJWebReActivity webPay() {
        // Choosing WeChat starts the pay page as an activity rather than opening a dialog.
        tap(payDialog(), "gr_pay_gaore_layout_wechat");
        // peek leaves the intent in place, and the following get consumes it.
        waitFor("the pay page", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(YJWebReActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the SDK's own intent, so the page gets the pay URL extra.
        return Robolectric.buildActivity(YJWebReActivity.class, intent).setup().get();
    }

    private void leave(Activity page) {
        // The close button's id is looked up by name in the package's resources.
        page.findViewById(page.getResources().getIdentifier("gr_web_recharge_close", "id", page.getPackageName()))
                .performClick();
    }

    private void payResult(int code) {
        waitFor("onPayResult: " + code, () -> result(game).contains("onPayResult: " + code));
    }

    @Test
    public void payGoesOnAfterAFailedPayTypeRequest() {
        game = loggedIn("payer01", "secret88");
        // With the pay-type request dropped, the pay ends at once with -150; after re-enabling it,
        // the same button must reach the dialog.
        StandInServer.dropRequests("/pay/pay_type.php", true);
        tapGame(game, "btn_pay");
        payResult(-150);
        StandInServer.dropRequests("/pay/pay_type.php", false);
        payDialog();
    }

    @Test
    public void payDialogShowsAmountAndTheMethodsLeftOnAndAsksForTheChosenOne() {
        // Hidden before login, so the pay-type answer the dialog is built from already leaves both
        // methods out.
        StandInServer.hidePayMethod("wx");
        StandInServer.hidePayMethod("qrcode");
        game = loggedIn("payer01", "secret88");
        Dialog pay = payDialog();
        String order = StandInServer.lastOrderId();
        // The order was created with 6 at the server; the dialog shows it both as "6" and as
        // "6.00".
        assertEquals(6, StandInServer.order(order).money);
        assertEquals("6", ((TextView) view(pay, "gr_pay_paymoney_gaore")).getText().toString());
        assertEquals("6.00", ((TextView) view(pay, "df_tv_paid_amount")).getText().toString());
        assertEquals(View.GONE, view(pay, "gr_pay_gaore_layout_wechat").getVisibility());
        assertEquals(View.GONE, view(pay, "yj_pay_wechat_rb").getVisibility());
        assertEquals(View.GONE, view(pay, "yj_pay_qrcode").getVisibility());
        assertEquals(View.VISIBLE, view(pay, "yj_pay_alipay_rb").getVisibility());
        assertEquals(View.VISIBLE, view(pay, "yj_pay_balance_rb").getVisibility());

        tap(pay, "gr_pay_gaore_layout_alipay");
        // The tap sends the chosen method, and the server records it in the order's bg field.
        waitFor("the alipay order info", () -> "alipay".equals(StandInServer.order(order).bg));
    }

    @Test
    public void orderWithoutServerIdIsPaidForTheDefaultServer() {
        game = loggedIn("payer01", "secret88");
        // No server id is set, and the server is expected to fill in "1" for the order.
        YJPayParams params = new YJPayParams(); // a game's order that names no server
        params.setPrice(6);
        params.setProductId("gold_60");
        // The pay call is made directly, so the 500 ms guard is waited out here instead of in
        // payDialog.
        settle(500);
        YJAPI.getInstance().pay(game, params);
        waitFor("the pay dialog", () -> dialog() instanceof YJPayDialog);
        tap(dialog(), "gr_pay_gaore_layout_alipay");
        String order = StandInServer.lastOrderId();
        waitFor("the alipay order info", () -> "alipay".equals(StandInServer.order(order).bg));
        assertEquals("1", StandInServer.order(order).payServerId);
    }

    @Test
    public void leavingThePayPageOfAnUnpaidOrderGivesMinus152() {
        game = loggedIn("payer01", "secret88");
        YJWebReActivity page = webPay();
        String order = StandInServer.lastOrderId();
        // The page loads the server's pay page for exactly this order.
        assertEquals(StandInServer.baseUrl() + "/pay/page.php?order_id=" + order,
                page.getIntent().getStringExtra(YJWebReActivity.EXTRA_PAY_URL));
        leave(page);
        // Closing without payment gives -152 and leaves the order unpaid.
        payResult(-152);
        assertFalse(StandInServer.order(order).paid);
    }

    @Test
    public void payPageReportsAPaidOrderWithItsAmountAndAFailedCheckAsMinus150() {
        game = loggedIn("payer01", "secret88");
        Intent[] sent = new Intent[1];
        // Catches the SDK's local broadcast with action code 303, keeping the intent so the pay
        // count can be read.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra(ActionCode.Argument.ARGUMENT_KEY_ACTION_CODE, 0) == 303) {
                    sent[0] = intent;
                }
            }
        }, new IntentFilter(ActionCode.Argument.ARGUMENT_KEY_SEND_ACTION_NAME + "-" + YJAPI.getInstance().getGameId()));

        YJWebReActivity page = webPay();
        // The order is marked paid before the page closes, so the check made on closing finds it
        // paid.
        assertTrue(StandInServer.markPaid(StandInServer.lastOrderId()));
        leave(page);
        payResult(-153);
        // The broadcast carries the paid amount as a string.
        assertEquals("6", sent[0].getStringExtra("ActionCode.Argument.payCount"));

        YJWebReActivity again = webPay();
        // With the server stopped, the close check cannot complete, so the game gets -150.
        StandInServer.stop();
        try {
            leave(again);
            payResult(-150);
        } finally {
            // Restarted in finally so the server runs again even when the wait times out.
            StandInServer.start();
        }
    }

    @Test
    public void qrDialogShowsTheServersImageAndClosingGivesMinus152() {
        game = loggedIn("payer01", "secret88");
        Dialog pay = payDialog();
        // The QR radio is chosen first, and then the pay button makes the order with the qrcode
        // method.
        tap(pay, "yj_pay_qrcode");
        tap(pay, "gr_pay_gaore_pay_btn");
        waitFor("the QR dialog", () -> dialog() instanceof YJPayQrcodeDialog);
        Dialog qr = dialog();
        assertEquals("qrcode", StandInServer.order(StandInServer.lastOrderId()).bg);
        ImageView image = view(qr, "yj_qrcode_image");
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // A positive width shows the server's image was decoded, not merely that a drawable was
        // set.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        tap(qr, "gr_dialog_title_bar_button_right");
        payResult(-152);
    }

    /**
     * The balance radio, then pay, then the confirm button of the tip dialog that asks before
     * spending coins.
     */
    private void payWithCoins() {
        Dialog pay = payDialog();
        tap(pay, "yj_pay_balance_rb");
        tap(pay, "gr_pay_gaore_pay_btn");
        assertTrue(dialog() instanceof YJMessageTipsDialog);
        tap(dialog(), "cyvera_btn_msg_tip_confirm");
    }

    @Test
    public void platformCoinPaysWhenTheBalanceCovers() {
        // 10 coins against a 6 order; the server leaves 4.
        StandInServer.setCoins("payer01", 10);
        game = loggedIn("payer01", "secret88");
        payWithCoins();
        payResult(-153);
        assertEquals(4, StandInServer.account("payer01").coins);
    }

    @Test
    public void platformCoinRefusedByTheServerGivesMinus150() {
        game = loggedIn("payer01", "secret88");
        payWithCoins();
        payResult(-150);
        assertEquals("余额不足，当前余额 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payWithoutLoginGivesMinus181AndTheToast() {
        game = startInitialisedGame();
        settle(500);
        tapGame(game, "btn_pay");
        payResult(-181);
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        // No order was created, so the server has no last order id.
        assertNull(StandInServer.lastOrderId());
    }

    @Test
    public void refusedOrderShowsThePayLimitAndClosingTheDialogGivesMinus152() {
        game = loggedIn("payer01", "secret88");
        // While orders are refused, the pay gives -150, creates no order and shows the pay-limit
        // message.
        StandInServer.refuseOrders(true);
        settle(500);
        tapGame(game, "btn_pay");
        waitFor("the pay limit message", () -> dialog() != null
                && withText(dialog().getWindow().getDecorView(), "根据防沉迷规定，您的充值金额已达上限，暂时无法充值。") != null);
        assertTrue(result(game).contains("onPayResult: -150"));
        assertNull(StandInServer.lastOrderId());
        tap(dialog(), "gr_tip_dialogfragment_confirm_btn");

        // With orders allowed again, the normal dialog opens, and closing it gives -152.
        StandInServer.refuseOrders(false);
        tap(payDialog(), "gr_dialog_title_bar_button_right");
        payResult(-152);
    }
}
