/*
 * Receives the local broadcasts sent by ActionBroadcast for one game id. It marks the extras as
 * coming from a broadcast, copies the sender name back in, pops the container stored for the
 * action code and passes all three to the shared ActionListenerSet.
 */
package com.cyvera.game.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class ActionBroadcastReceiver extends BroadcastReceiver {

    private IActionListener actionListener;
    private int gameId;

    ActionBroadcastReceiver(int gameId) {
        // Holds the ActionListenerSet singleton, so listeners added to it after this receiver is
        // built are still reached.
        actionListener = ActionListenerSet.get();
        this.gameId = gameId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(String.format("%s-%s", ActionCode.Argument.ARGUMENT_KEY_SEND_ACTION_NAME, gameId))) {
            // An intent without the code gives 0, which no constant in ActionCode uses.
            int actionCode = intent.getIntExtra(ActionCode.Argument.ARGUMENT_KEY_ACTION_CODE, 0);
            Bundle arguments = intent.getExtras();
            // onActionResponse returns early unless this flag is present in the bundle it gets
            // back.
            arguments.putBoolean(ActionCode.Argument.ARGUMENT_KEY_FROM_BROADCAST_ACTION, true);
            arguments.putString(ActionCode.Argument.ARGUMENT_KEY_BROADCAST_ACTION_SENDER, intent.getStringExtra(ActionCode.Argument.ARGUMENT_KEY_BROADCAST_ACTION_SENDER));
            if (actionListener != null) {
                IActionContainer container = ActionBroadcast.getInstance().popActionContainer(actionCode);
                actionListener.handleAction(actionCode, container, arguments);
            }
        }
    }
}
