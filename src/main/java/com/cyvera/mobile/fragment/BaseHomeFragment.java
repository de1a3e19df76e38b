/*
 * Base for home-screen dialogs that can show a tip dialog whose confirm button sends
 * ACTION_SHOW_BIND_PHONE to the action listener, with this fragment as the container. showBindTips
 * gates tipDialog and returns true here, so a subclass overrides it to suppress the tip. A private
 * variant builds a message dialog that, on dismissal, saves its checkbox state under the user name
 * taken from loginCredentials.
 */
package com.cyvera.mobile.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.cyvera.game.sdk.base.ActionCode;
import com.cyvera.game.sdk.base.HomeActionContainer;
import com.cyvera.mobile.dialog.YJMessageTipsDialog;
import com.cyvera.mobile.utils.YJSharePreferences;

public abstract class BaseHomeFragment extends YJBaseFragment implements HomeActionContainer {

    protected void tipDialog(final Activity activity, String text) {
        // When a subclass returns false, nothing is shown; the text is passed only as the second
        // dialog argument.
        if(showBindTips()){
            YJTipDialogFragment yjTipDialogFragment = new YJTipDialogFragment();
            yjTipDialogFragment.setDialogArguments(null, text, null, null, null);
            yjTipDialogFragment.setPositiveClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The null check covers fragments shown without setActionListener; the bundle
                    // is null because the action carries no data.
                    if (actionListener != null) actionListener.handleAction(ActionCode.ACTION_SHOW_BIND_PHONE, BaseHomeFragment.this, null);
                }
            });
            yjTipDialogFragment.show(activity);
        }
    }

    private void showTipDialog(final Activity activity, String text) {
        final YJMessageTipsDialog dialog = new YJMessageTipsDialog(activity, null, null, null, null);
        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) actionListener.handleAction(ActionCode.ACTION_SHOW_BIND_PHONE, BaseHomeFragment.this, null);
            }
        };

        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dismissedDialog) {
                // Runs on every dismissal, not just after confirm, so the checkbox state is saved
                // however the dialog closes; loginCredentials must be set by then.
                YJSharePreferences.setNeverReminder(activity, loginCredentials.getUname(), dialog.isChecked());
            }
        };
        dialog.setConfirmClickListener(confirmListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    @Override
    public boolean showBindTips() {
        return true;
    }
}
